/*
 * Stand-in for SGEffect of the Scenario scene graph (scenario.scenegraph), which no registry
 * serves: paints its child with an effect; the only effect the board games use is a
 * DropShadow (a blurred copy of the child's shape in the shadow colour, offset, under it).
 */
package scenario.scenegraph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import scenario.effect.DropShadow;

public class SGEffect extends SGFilter {

    private DropShadow effect;

    public SGEffect() {
    }

    public void setEffect(DropShadow effect) {
        this.effect = effect;
        repaint();
    }

    @Override
    void render(Graphics2D g) {
        SGNode child = getChild();
        if (!isVisible() || child == null) {
            return;
        }
        if (effect == null) {
            child.render(g);
            return;
        }
        // Work in device space: paint the child into an image, make the shadow from its alpha.
        AffineTransform at = g.getTransform();
        Rectangle2D db = child.getBounds(at);
        Point2D off = at.deltaTransform(new Point2D.Double(effect.getOffsetX(), effect.getOffsetY()), null);
        int r = (int) Math.ceil(Math.max(0f, effect.getRadius()) * Math.sqrt(Math.abs(at.getDeterminant())));
        int pad = r + 2;
        int x0 = (int) Math.floor(db.getX()) - pad;
        int y0 = (int) Math.floor(db.getY()) - pad;
        int w = (int) Math.ceil(db.getWidth()) + 2 * pad + 1;
        int h = (int) Math.ceil(db.getHeight()) + 2 * pad + 1;
        if (db.isEmpty() || (long) w * h > 4000000L) {
            child.render(g);
            return;
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D ig = img.createGraphics();
        try {
            ig.setRenderingHints(g.getRenderingHints());
            ig.translate(-x0, -y0);
            ig.transform(at);
            child.render(ig);
        } finally {
            ig.dispose();
        }
        BufferedImage shadow = makeShadow(img, Math.min(r, 40), effect.getColor());
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setTransform(new AffineTransform());
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2.drawImage(shadow, AffineTransform.getTranslateInstance(x0 + off.getX(), y0 + off.getY()), null);
            g2.drawImage(img, x0, y0, null);
        } finally {
            g2.dispose();
        }
    }

    /** The source's alpha times the colour's alpha, box-blurred twice over radius r, in the colour. */
    private static BufferedImage makeShadow(BufferedImage src, int r, Color color) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = src.getRGB(0, 0, w, h, null, 0, w);
        int ca = color == null ? 255 : color.getAlpha();
        int rgb = color == null ? 0 : color.getRGB() & 0xffffff;
        int[] a = new int[w * h];
        for (int i = 0; i < a.length; i++) {
            a[i] = ((px[i] >>> 24) * ca) / 255;
        }
        if (r > 0) {
            int half = Math.max(1, r / 2);
            for (int pass = 0; pass < 2; pass++) {
                a = blur(a, w, h, half, true);
                a = blur(a, w, h, half, false);
            }
        }
        for (int i = 0; i < a.length; i++) {
            px[i] = (Math.min(255, a[i]) << 24) | rgb;
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        out.setRGB(0, 0, w, h, px, 0, w);
        return out;
    }

    private static int[] blur(int[] a, int w, int h, int r, boolean horizontal) {
        int[] out = new int[a.length];
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int size = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = horizontal ? l * w : l;
            int sum = 0;
            for (int k = -r; k <= r; k++) {
                if (k >= 0 && k < len) {
                    sum += a[base + k * step];
                }
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = sum / size;
                int in = i + r + 1, gone = i - r;
                if (in < len) {
                    sum += a[base + in * step];
                }
                if (gone >= 0) {
                    sum -= a[base + gone * step];
                }
            }
        }
        return out;
    }
}
