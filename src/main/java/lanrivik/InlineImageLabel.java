package lanrivik;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * An image shown inside the chat text. It is the observer of its image, so the transcript is laid
 * out again when the size of an image that loads late becomes known.
 */
final class InlineImageLabel extends JLabel {
    private ChatPane owner;

    InlineImageLabel(ChatPane owner, ImageIcon icon) {
        super(icon);
        this.owner = owner;
    }

    @Override
    public final boolean imageUpdate(Image image, int flags, int x, int y, int width, int height) {
        if ((flags & (WIDTH | HEIGHT)) != 0)
            owner.textPane.revalidate();
        return super.imageUpdate(image, flags, x, y, width, height);
    }
}
