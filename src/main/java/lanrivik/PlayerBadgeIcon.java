/*
 * Paints a 21 by 14 badge: the player's role icon centred in the left 14 pixels, and a gradient
 * bar in the confidence-rank colour on the right over a translucent shadow.
 */
package lanrivik;

import base.Const;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public final class PlayerBadgeIcon implements Icon
{
	private static final String[] iconKeys =
	{
		Strings.ROLE_ICON_KEY_0,
		Strings.ROLE_ICON_KEY_1,
		Strings.ROLE_ICON_KEY_2,
		Strings.ROLE_ICON_KEY_3,
		Strings.ROLE_ICON_KEY_4,
		Strings.ROLE_ICON_KEY_5
	};

	/**
	 * Loaded by the first constructor call and shared by every instance; indexed by role ordinal,
	 * which must therefore be below six.
	 */
	private static Icon[] roleIcons;

	private Icon roleIcon;
	private Color rankColor;

	public PlayerBadgeIcon(Const.Role role, Const.ConfidenceRank rank)
	{
		if (roleIcons == null)
		{
			roleIcons = new Icon[iconKeys.length];
			for (int i = 0; i < roleIcons.length; i++)
				roleIcons[i] = Resources.getIcon(iconKeys[i]);
		}

		roleIcon = roleIcons[role.ordinal()];
		rankColor = Resources.statusColors[rank.ordinal()];
	}

	public final int getIconHeight()
	{
		return 14;
	}

	public final int getIconWidth()
	{
		return 21;
	}

	public final void paintIcon(Component comp, Graphics g, int x, int y)
	{
		Graphics2D g2 = (Graphics2D) g;

		// Player confidence rank
		g.setColor(new Color(0, 0, 0, 50));
		// The shadow sits one pixel right of and below the bar drawn next.
		g.fillRect(x + 1 + 16, y + 2, 5, 12);
		g.setColor(rankColor);
		WindowUtils.fillVerticalGradient(g2, x + 16, y + 1, 5, 12, 0.2f);

		// Player role
		int h = roleIcon.getIconHeight();
		int w = roleIcon.getIconWidth();
		roleIcon.paintIcon(comp, g, x + (14 - w) / 2, y + (14 - h) / 2);
	}
}
