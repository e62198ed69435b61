package lanrivik;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The player's photo box of the seat panels (PlayerPanel, PlayerPanel2) and the player list
 * (PlayerCellRenderer). Photos live on the site, which this client does not reach, so the box
 * paints a plain grey frame filler.
 */
public class PhotoPanel extends JComponent {

	public void setPhoto(String photo) {
		repaint();
	}

	protected void paintComponent(Graphics g) {
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
