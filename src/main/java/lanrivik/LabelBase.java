package lanrivik;

import base.Const;
import base.game.Player;

import java.awt.Font;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

/**
 * One seat of a two-player board game: the player's name with a rank-coloured icon, the gift,
 * a counter and the seat's clock. Until a player sits, the name shows the text of getLabel for the
 * seat position.
 */
public abstract class LabelBase extends JXPanel {

	protected JLabel label = new JLabel();

	public ClockLabel clock = new ClockLabel();

	private JLabel giftLabel = new JLabel();

	private JLabel countLabel = new JLabel();

	private int position;

	public LabelBase(int position) {
		setLayout(new MigLayout());
		setOpaque(false);
		this.position = position;
		label.setText(getLabel(position));
		add(label);
		add(giftLabel);
		add(countLabel);
		add(clock);
	}

	/**
	 * The text shown for an empty seat at the given position.
	 */
	protected abstract String getLabel(int position);

	/**
	 * Null empties the seat.
	 */
	public void setPlayer(Player player) {
		if (player == null) {
			label.setText(getLabel(position));
			label.setIcon(null);
		} else {
			label.setText(player.getNickname());
			label.setIcon(new BaseIcon(Resources.rankColors[Const.PlayerRank.playerRank(player.getRating()).ordinal()]));
		}
	}

	/**
	 * Marks the seat of the local player.
	 */
	public void setHighlighted(boolean highlighted) {
		label.setFont(label.getFont().deriveFont(highlighted ? Font.BOLD : Font.PLAIN));
	}

	/**
	 * Score, captured pieces or pieces on the board, depending on the game.
	 */
	public void setCount(int count) {
		countLabel.setText(Strings.EMPTY + count);
	}

	/**
	 * Shows the gift image of the given id; null or an unknown id shows none.
	 */
	public void setGift(String gift) {
		BufferedImage image = gift == null ? null : Resources.getImage(gift + Strings.imageExtension);
		giftLabel.setIcon(image == null ? null : new ImageIcon(image));
	}
}
