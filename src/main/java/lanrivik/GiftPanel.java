package lanrivik;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * The gift a player shows on the seat panels (PlayerPanel, PlayerPanel2): the gift image read the
 * way GiftCellRenderer reads it, or nothing for no gift or a gift whose image is not shipped.
 */
public class GiftPanel extends JLabel {

	/** The gift the player had when seated. */
	public void setGiftId(String idGift) {
		setGift(idGift);
	}

	/** A gift received during the game. */
	public void setGift(String idGift) {
		Image image = null;
		if (idGift != null && Resources.flagResources != null) {
			image = Resources.flagResources.getImage(idGift + Strings.GIFT_IMAGE_SUFFIX);
		}
		setIcon(image == null ? null : new ImageIcon(image));
	}
}
