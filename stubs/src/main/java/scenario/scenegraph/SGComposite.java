/*
 * Stand-in for SGComposite of the Scenario scene graph (scenario.scenegraph), which no registry
 * serves: paints its child at an opacity (0 = not painted).
 */
package scenario.scenegraph;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

public class SGComposite extends SGFilter {

    private float opacity = 1f;

    public SGComposite() {
    }

    public SGComposite(float opacity, SGNode child) {
        this.opacity = opacity;
        setChild(child);
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        if (this.opacity != opacity) {
            this.opacity = opacity;
            repaint();
        }
    }

    @Override
    void render(Graphics2D g) {
        SGNode child = getChild();
        if (!isVisible() || child == null || opacity <= 0f) {
            return;
        }
        if (opacity >= 1f) {
            child.render(g);
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            float alpha = opacity;
            Composite c = g2.getComposite();
            if (c instanceof AlphaComposite && ((AlphaComposite) c).getRule() == AlphaComposite.SRC_OVER) {
                alpha *= ((AlphaComposite) c).getAlpha();
            }
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            child.render(g2);
        } finally {
            g2.dispose();
        }
    }
}
