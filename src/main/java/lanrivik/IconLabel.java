package lanrivik;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label showing a composite of multiple icons.
 */
public final class IconLabel extends JLabel {
    private CompositeIcon composite = new CompositeIcon();

    public IconLabel() {
        setIcon(composite);
    }

    public final void setMask(int mask) {
        composite.setMask(mask);
        revalidate();
        repaint();
    }

    /**
     * Sets the icon for the lowest bit set in the given flag.
     */
    public final void setIconAt(int index, Icon icon) {
        int i = 0;

        while ((index & 1) == 0) {
            index >>= 1;
            i++;
        }

        composite.icons[i] = icon;
    }
}
