/*
 * Paints a row of icons chosen by a bit mask, where bit i of the mask selects slot i of a 16-slot
 * icon array whose first seven slots come from shared default icons loaded once when the class
 * initializes. setMask walks the mask from its lowest bit and caches the summed width and the
 * tallest height. paintIcon repeats the same walk, placing each selected icon left to right and
 * centering it within that cached height. The cached size changes only in setMask, so replacing a
 * slot needs a later setMask call before the reported size matches.
 */
package lanrivik;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A composite icon - the icons selected by a bit mask are lined up
 * horizontally and centered vertically.
 */
public class CompositeIcon implements Icon {
    /**
     * Shared by every instance; each constructor copies these references into slots 0 to 6,
     * leaving slots 7 to 15 null.
     */
    private static Icon[] defaultIcons;
    protected Icon[] icons;
    private int mask;
    private int height;
    private int width;

    static {
        defaultIcons = new Icon[]{
                Resources.getIcon(StringDecoder.iconKey0),
                Resources.getIcon(StringDecoder.iconKey1),
                Resources.getIcon(StringDecoder.iconKey2),
                Resources.getIcon(StringDecoder.iconKey3),
                Resources.getIcon(StringDecoder.iconKey4),
                Resources.getIcon(StringDecoder.iconKey5),
                Resources.getIcon(StringDecoder.iconKey6),
        };
    }

    public CompositeIcon() {
        icons = new Icon[16];
        System.arraycopy(defaultIcons, 0, icons, 0, defaultIcons.length);
    }

    public CompositeIcon(int mask) {
        this();
        setMask(mask);
    }

    public final void setMask(int mask) {
        this.mask = mask;
        int h = 0;
        int w = 0;
        Icon icon;
        int i = 0;

        while (true) {
            // The walk stops once no selected bits remain or after slot 15, so bits above 15 are
            // ignored; a negative mask keeps its sign bit under >>=, and the slot limit still ends
            // the loop.
            if (mask != 0 && i < icons.length) {
                // A null slot adds nothing even when its bit is set. Example: mask 0b101 with a
                // 16x10 icon in slot 0 and a 20x12 icon in slot 2 gives width 36 and height 12.
                if ((mask & 1) != 0 && (icon = icons[i]) != null) {
                    if (icon.getIconHeight() > h) {
                        h = icon.getIconHeight();
                    }

                    w += icon.getIconWidth();
                }

                mask >>= 1;
                i++;
                continue;
            }

            this.height = h;
            this.width = w;
            return;
        }
    }

    @Override
    public int getIconHeight() {
        return this.height;
    }

    @Override
    public int getIconWidth() {
        return this.width;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Icon icon;
        int i = 0;
        int mask = this.mask;
        int x0 = x;

        while (true) {
            if (mask != 0 && i < icons.length) {
                if ((mask & 1) != 0 && (icon = icons[i]) != null) {
                    // Vertical centering uses the cached height: with height 12, an icon 10 pixels
                    // high is drawn at y + 1.
                    icon.paintIcon(c, g, x0, y + (height - icon.getIconHeight()) / 2);
                    x0 += icon.getIconWidth();
                }

                mask >>= 1;
                i++;
                continue;
            }

            return;
        }
    }
}
