package lanrivik;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A message shown over the centre of the lobby's game lists. Without a message it is hidden, so
 * the lists below it stay usable.
 */
public final class TickerBanner extends JLabel {

    public TickerBanner() {
        setHorizontalAlignment(SwingConstants.CENTER);
        // The overlay layout places it at the centre of the lists.
        setAlignmentX(0.5f);
        setAlignmentY(0.5f);
        setFont(getFont().deriveFont(Font.BOLD, 16f));
        setOpaque(true);
        setBackground(Color.white);
        showMessage(null);
    }

    /**
     * null hides the banner.
     */
    public final void showMessage(String message) {
        setText(message);
        setVisible(message != null);
        refresh();
    }

    public final void refresh() {
        revalidate();
        repaint();
    }
}
