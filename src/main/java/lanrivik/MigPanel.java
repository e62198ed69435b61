package lanrivik;

import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel for the board's dialogs: it fills its background colour itself, so a translucent
 * colour shows the board under it.
 */
public class MigPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public MigPanel(LayoutManager layout) {
        super(layout);
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paintComponent(g);
    }
}
