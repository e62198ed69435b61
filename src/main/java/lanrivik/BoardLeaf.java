/*
 * Paints the static parchís board into a fixed 631 by 631 scene-graph leaf. paint draws its layers
 * in this order: a white backdrop, then four corner squares and centre triangles in each player's
 * light colour, then the outlined central cross. After that come the 68 numbered track fields,
 * coloured from ParStateMachine's exit, entry and safe lists, and last each player's seven arrival
 * fields. Field geometry comes from ParchisBoard.getFieldShape. Later layers overwrite earlier
 * ones, so the order of these passes decides what stays visible.
 */
package lanrivik;

import base.game.parchis.ParStateMachine;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import scenario.scenegraph.SGLeaf;

final class BoardLeaf extends SGLeaf {
    
    BoardLeaf(ParchisBoard m) {
        board = m;
    }
    
    @Override
    public void paint(final Graphics2D g) {
        Rectangle bounds;
        
        // Pinta el fondo blanco del tablero.
        
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(1.1f));
        ParchisBoard.fillGradientRect(g, 0, 0, 630, 630);
        
        final Color color = Color.DARK_GRAY;
        
        
        // Bases coloreadas de llegada.
        int[] centerX1 = {240, 315, 390};
        // Each pair of arrays is a triangle with its apex at the board centre (315, 315) and its
        // base on one side of the 240–390 central square: the first on top, the second on the
        // left, the third at the bottom and the fourth on the right.
        int[] centerY1 = {240, 315, 240};
        int[] centerX2 = {240, 315, 240};
        int[] centerY2 = {240, 315, 390};
        int[] centerX3 = {240, 315, 390};
        int[] centerY3 = {390, 315, 390};
        int[] centerX4 = {390, 315, 390};
        int[] centerY4 = {240, 315, 390};
        
        // Each player index gets one 210-pixel corner square and the triangle listed above. The
        // right and bottom squares are 211 wide or high, so they reach 631, the edge that
        // getBounds reports.
        g.setColor(ParchisBoard.lightPlayerColors[0]);
        ParchisBoard.fillGradientRect(g, 0, 0, 210, 210);
        ParchisBoard.fillGradientTriangle(g, centerX1, centerY1);
        
        g.setColor(ParchisBoard.lightPlayerColors[1]);
        ParchisBoard.fillGradientRect(g, 0, 420, 210, 211);
        ParchisBoard.fillGradientTriangle(g, centerX2, centerY2);
        
        g.setColor(ParchisBoard.lightPlayerColors[2]);
        ParchisBoard.fillGradientRect(g, 420, 420, 211, 211);
        ParchisBoard.fillGradientTriangle(g, centerX3, centerY3);
        
        g.setColor(ParchisBoard.lightPlayerColors[3]);
        ParchisBoard.fillGradientRect(g, 420, 0, 211, 210);
        ParchisBoard.fillGradientTriangle(g, centerX4, centerY4);
        
        // Fondo de las casillas de salida y bolta.
        final int[] backColored = {8, 9,  25, 26,  42, 43,  59, 60};
        // These fields are filled through their real shape rather than their bounding rectangle.
        // The numbered-field loop below skips its own fill and outline for them, so backColored
        // must stay sorted for the binarySearch there.
        g.setColor(Color.WHITE);
        for (int f : backColored)
            board.fillGradient(g, ParchisBoard.getFieldShape(0, f));
        
        
        // Cruz central.
        g.setColor(color);
        // The square spans 240 to 390, and the diagonals run corner to corner of the 210–420 area,
        // crossing at the centre 315, 315.
        g.drawRect(240, 240, 150, 150);
        g.drawLine(210, 210, 420, 420);
        g.drawLine(210, 420, 420, 210);
        
        
        g.setFont(ParchisBoard.smallFont);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        
        // Metrics are read once, after the small font is set, and every label below is measured
        // with them.
        FontMetrics metrics = g.getFontMetrics();
        AffineTransform at;
        
        // Pinta las marcas y números de las casillas.
        for (int f = 1; f <= 68; f++) {
            // Only the bounding rectangle of each field is used here, both for the fill and to
            // place its number.
            bounds = ParchisBoard.getFieldShape(0, f).getBounds();
            
            // Si es una ficha de salida, entrada o casilla segura.
            int s = Arrays.binarySearch(ParStateMachine.SALIDAS, f);
            int e = Arrays.binarySearch(ParStateMachine.ENTRADAS, f);
            int p = Arrays.binarySearch(ParStateMachine.SEGUROS, f);
            
            // The lists are checked exit first, then entry, then safe, so a field found in more
            // than one takes the first matching colour.
            if (s >= 0)
                g.setColor(ParchisBoard.lightPlayerColors[s]);
            else if (e >= 0) {
                // An entry field takes the colour of the next player index, wrapping so that 3
                // gives 0. Each channel is averaged with 200 to lighten it: 255 becomes 227 and 0
                // becomes 100.
                Color c = ParchisBoard.lightPlayerColors[(e+1)%4];
                g.setColor(new Color((c.getRed() + 200) / 2,
                        (c.getGreen() + 200) / 2,
                        (c.getBlue() + 200) / 2));
            } else if (p >= 0)
                g.setColor(Color.LIGHT_GRAY);
            else
                g.setColor(Color.WHITE);
            
            // Fields already painted through their shape keep that fill and get no outline.
            if (Arrays.binarySearch(backColored, f) < 0) {
                ParchisBoard.fillGradientRect(g, bounds.x, bounds.y, bounds.width,
                        bounds.height);
                g.setColor(color);
                g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
            }
            
            // Número.
            if (bounds.width > bounds.height) {
                final String label = Keys.FIELD_NUMBER_PREFIX + f;
                final Color text = Color.GRAY;
                
                final Rectangle2D r = metrics.getStringBounds(label, g);
                final int width = metrics.stringWidth(label);
                final int height = (int) r.getHeight();
                // Centring example: with a 60-pixel-wide field and a 14-pixel label, wrap is 23.
                // The baseline adds ascent minus leading to the top offset.
                int wrap = (bounds.width - width) / 2;
                int vwrap = (bounds.height - height)/2;
                
                g.setColor(text);
                g.drawString(label, bounds.x + wrap, bounds.y+vwrap +
                        metrics.getAscent() - metrics.getLeading());
            } else {
                final String label = Keys.FIELD_NUMBER_PREFIX + f;
                // The transform is saved here and restored after drawing; otherwise the
                // translation and rotation would carry into every later field.
                at = g.getTransform();
                final Color text = Color.GRAY;
                
                final Rectangle2D r = metrics.getStringBounds(label, g);
                final int width = metrics.stringWidth(label);
                final int height = (int) r.getHeight();
                int wrap = (bounds.width - width) / 2;
                int vwrap = (bounds.height - height)/2;
                
                // The origin moves to the centre of where the text box would sit. The rotation
                // then turns the label about its own middle, and the label is drawn offset by half
                // its width and height.
                g.translate(bounds.x + wrap + width / 2, bounds.y + vwrap +
                        height / 2);
                // Fields left of the line x = 315 get their label rotated a quarter turn
                // clockwise, and all others counter-clockwise.
                g.rotate(bounds.x < 315 ?
                    Math.PI/2: -Math.PI/2);
                g.setColor(text);
                g.drawString(label, -width / 2,
                    -height / 2 + metrics.getAscent() - metrics.getLeading());
                g.setTransform(at);
                
            }
        }
        
        // Fondo de las filas de llegada de cada jugador.
        for (int p = 0; p < 4; p++)
            for (int f = -1; f >= -7; f--) {
                // Arrival fields use negative indices -1 to -7 for each player. They are painted
                // last, each filled in that player's light colour and outlined in dark grey.
                bounds = ParchisBoard.getFieldShape(p, f).getBounds();
                final Color base = ParchisBoard.lightPlayerColors[p];
                final int width = bounds.width;
                final int height = bounds.height;
                
                g.setColor(base);
                ParchisBoard.fillGradientRect(g,bounds.x, bounds.y, width, height);
                g.setColor(color);
                g.drawRect(bounds.x, bounds.y, width, height);
            }
        
    }

    @Override
    public Rectangle2D getBounds(AffineTransform at){
        // The extent is fixed at 631 square whatever is drawn. A non-identity transform returns
        // the bounding box of the transformed square.
        Rectangle2D bounds = new Rectangle2D.Double(0, 0,
            631, 631);
        
        if (at != null && !at.isIdentity()) {
            Shape shape = at.createTransformedShape(bounds);
            bounds = shape.getBounds2D();
        }
        
        return bounds;
    }
    
    // Variable de referencia al objeto contenedor.
    
    private ParchisBoard board;
    
}
