/*
 * Stand-in for SGRenderCache of the Scenario scene graph (scenario.scenegraph), which no
 * registry serves. The original keeps its child's painting in an image; this one paints the
 * child directly each time (same picture), applying the interpolation hint it is given.
 */
package scenario.scenegraph;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class SGRenderCache extends SGFilter {

    private boolean enabled = true;
    private Object interpolationHint;

    public SGRenderCache() {
    }

    public static SGRenderCache createCache(SGNode child) {
        SGRenderCache cache = new SGRenderCache();
        cache.setChild(child);
        return cache;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A RenderingHints.VALUE_INTERPOLATION_* value. */
    public void setInterpolationHint(Object hint) {
        this.interpolationHint = hint;
        repaint();
    }

    @Override
    void render(Graphics2D g) {
        SGNode child = getChild();
        if (!isVisible() || child == null) {
            return;
        }
        if (!enabled || interpolationHint == null) {
            child.render(g);
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolationHint);
            child.render(g2);
        } finally {
            g2.dispose();
        }
    }
}
