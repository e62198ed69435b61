package lanrivik;

import base.Const;

import javax.swing.JLabel;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

/**
 * Legend shown beside a game's request list: one row per player rank with its colour. Each game's
 * legend adds its own rows in buildContent, after calling super.
 */
public abstract class RankLegendPanel extends JXPanel {

	public RankLegendPanel() {
		setLayout(new MigLayout(new LC().wrapAfter(1)));
		setOpaque(false);
		// Runs inside this constructor, before subclass field initializers.
		buildContent();
	}

	protected void buildContent() {
		for (Const.PlayerRank rank : Const.PlayerRank.values()) {
			JLabel label = new JLabel(Resources.getString(Assets.RANK_LABEL_PREFIX + rank.ordinal()));
			label.setIcon(new BaseIcon(Resources.rankColors[rank.ordinal()]));
			add(label);
		}
	}
}
