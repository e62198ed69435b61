/*
 * Draws the die for DiceView2, whose number and phi fields choose the picture. A number of 0 shows
 * two faces of a turning cube side by side, 1 to 6 shows one face image from the board, and any
 * larger value shows a shaded disc with a text label. DiceView2's setters call refresh after a
 * change, which asks for a repaint. The leaf width, 2·sqrt(800) ≈ 56.57, is the diagonal of a
 * 40-pixel face, so a face turned 45° still fits.
 */
package lanrivik;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import scenario.scenegraph.SGLeaf;

final class DiceLeaf extends SGLeaf {
    
    DiceLeaf(DiceView2 w) {
        dial = w;
    }

    @Override
    public void paint(final Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        
        if (dial.number == 0) {
            final int FaceHeight = 40;
            
            // Whole quarter turns of phi choose the leading face. The index is clamped to 3, so
            // phi at or past 2π still indexes faceMap.
            int face = (int) (dial.phi / (Math.PI/2));
            if (face > 3)
                face = 3;
            
            double phiInf = dial.phi;
            final double angle = Math.PI / 4;
            
            // phiInf becomes the angle within the current quarter turn, at most π/2.
            while (phiInf > Math.PI / 2)
                phiInf -= Math.PI / 2;
            
            final double r = Math.sqrt(800.);

            // Three corners of the face square are projected onto x. At phiInf 0, xInf ≈ 8.28 and
            // xCent = xSup ≈ 48.28, so the first face is 40 wide and the second is empty. At π/4,
            // xInf is 0, xCent ≈ 28.28 and xSup ≈ 56.57, giving two equal halves.
            final double xInf = r + r * Math.cos(5*angle - phiInf);
            final double xCent = r + r * Math.cos(7*angle - phiInf);
            final double xSup = r + r * Math.cos(angle - phiInf);
            
            // These are the image indices visited as the cube turns; (face+1) % 4 takes the next
            // one, wrapping from the last back to the first.
            final int faceMap[] = {0, 1, 5, 4};
            
            // The first image is drawn one pixel wider, so it reaches the x where the second image
            // starts.
            g.drawImage(
                    dial.board.diceFaceImages[faceMap[face]],
                    (int) xInf, 0, (int) (xCent-xInf) + 1, FaceHeight, null);
            
            g.drawImage(
                    dial.board.diceFaceImages[faceMap[(face+1) % 4]],
                    (int) xCent, 0, (int) (xSup-xCent) , FaceHeight, null);
            
        } else if (dial.number <= 6) {
            final int FaceWidth = 40, FaceHeight = 40;
            
            final double angle = Math.PI / 4;
            final double r = Math.sqrt(800.);
            // cos(225°) places the face at x ≈ 8.28, centring the 40-pixel image in the 56.57-wide
            // leaf. Here number must be 1 to 6 to index the image array.
            final double xCent = r + r * Math.cos(5*angle);
            
            g.drawImage(
                    dial.board.diceFaceImages[dial.number-1],
                    (int) xCent, 0, FaceWidth, FaceHeight, null);
            
        } else {
            final int altura = 40;
            final int ancho = 40;
            
            final double angle = Math.PI / 4;
            final double r = Math.sqrt(800.);
            final double xCent = r + r * Math.cos(5*angle);
            
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            
            final Color c1 = Color.white;
            // Halving each channel of white gives mid grey (127, 127, 127), the dark end of both
            // gradients.
            final Color c2 = new Color(
                    (int) (c1.getRed() * 0.5), (int) (c1.getGreen() * 0.5),
                    (int) (c1.getBlue() * 0.5));
            g.setPaint(new GradientPaint(0, 0, c1, 0, altura, c2));
            g.fillOval((int) xCent, 0, ancho, altura);
            g.setPaint(new GradientPaint(0, 5, c2, 0, 25, c1));
            g.fillOval((int) xCent+5, 5, ancho-10, altura-10);
            
            g.setStroke(new BasicStroke(1));
            g.setColor(Color.black);
            g.drawOval((int) xCent, 0, ancho, altura);
                    
            g.setFont(ParchisBoard.boldFont);
            // Exactly 10 shows DICE_TEN_LABEL; every other value above 6 shows DICE_DEFAULT_LABEL.
            final String number = (dial.number == 10) ?
                Keys.DICE_TEN_LABEL: Keys.DICE_DEFAULT_LABEL;
            final FontMetrics fm = g.getFontMetrics();
            // The label is centred horizontally on the disc, and its baseline sits half an ascent
            // below y 20, the middle of the disc.
            g.drawString(number, (int) xCent+ancho/2-fm.stringWidth(number)/2,
                    20 + fm.getAscent()/2-1);
            
        }

    }

    @Override
    public Rectangle2D getBounds(AffineTransform at){
        final double alto = 40;
        final double r = Math.sqrt(800.);
        
        // The same 56.57 by 40 box is returned whatever is drawn, and DiceView2 anchors at its
        // centre.
        Rectangle2D bounds = new Rectangle2D.Double(0, 0,
            2*r, alto);
        
        if (at != null && !at.isIdentity()) {
            Shape shape = at.createTransformedShape(bounds);
            bounds = shape.getBounds2D();
        }
        
        return bounds;
    }
    
    public void refresh() {
        repaint(false);
    }
    
    private DiceView2 dial;
}
