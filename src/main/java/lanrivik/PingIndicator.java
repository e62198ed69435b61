/*
 * Draws a 16-bar signal meter with an icon on its left and keeps a tooltip showing the last
 * latency. onServerTime passes the latency to updatePing, which maps it to a level from 1 to 15
 * and repaints. onConnected starts at the top level, and onError drops to 0, which paintComponent
 * draws as the idle icon with every bar unlit.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JComponent;

/** Information panel with current ping time */
public final class PingIndicator extends JComponent implements ConnectionListener
{
	/**
	 * 0 means offline; 1 to 15 are latency levels, where a higher level means lower latency.
	 */
	private int pingLevel;
	private Icon activeIcon;
	private Icon idleIcon;

	public PingIndicator(ServerConnection conn)
	{
		conn.addListener(this);

		setToolTipText(Resources.getString(Strings.PING_OFFLINE_TOOLTIP_KEY));

		pingLevel = 0;

		activeIcon = Resources.getIcon(Strings.PING_ACTIVE_ICON_KEY);
		idleIcon = Resources.getIcon(Strings.PING_IDLE_ICON_KEY);

		// 64 pixels for 16 bars spaced four apart, plus a small gap, to the right of the icon; the
		// height is fixed at 16.
		Dimension d = new Dimension(64 + 4 + activeIcon.getIconWidth(), 16);
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
	}

	@Override
	protected final void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		// Centres the 16-pixel strip vertically.
		int yOfs = (getHeight() - 16) / 2;

		for (int i = 0; i < 16; i++)
		{
			// Lit bars take their colour from the current level, unlit ones from their position
			if (i <= pingLevel && pingLevel != 0)
			{
				// At level 12, bars 0 to 12 are lit, all green because the level is above 10; at
				// level 15 all 16 bars are lit.
				Color c;
				if (pingLevel > 10)
					c = Color.green;
				else if (pingLevel > 5)
					c = Color.yellow;
				else
					c = Color.red;

				g.setColor(c.darker().darker().darker().darker());
				// Each bar starts four pixels after the previous one, counted from two pixels
				// right of the icon.
				g2.drawRect(activeIcon.getIconWidth() + 2 + (i << 2), yOfs + 1, 4, 13);

				g.setColor(c.brighter());
				BackgammonAnimator.fillVerticalGradient(g2, activeIcon.getIconWidth() + 2 + (i << 2) + 1, yOfs + 2, 3, 12, 0.3f);
			}
			else
			{
				Color c;
				if (i > 10)
					c = Color.green;
				else if (i > 5)
					c = Color.yellow;
				else
					c = Color.red;

				// Unlit bars take a darkened colour from their position, so red, yellow and green
				// zones stay visible with no signal.
				c = c.darker().darker().darker();
				g.setColor(c.darker());
				g2.drawRect(activeIcon.getIconWidth() + 2 + (i << 2), yOfs + 1, 4, 13);

				g.setColor(c);
				BackgammonAnimator.fillVerticalGradient(g2, activeIcon.getIconWidth() + 2 + (i << 2) + 1, yOfs + 2, 3, 12, 0.1f);
			}
		}

		if (pingLevel != 0)
			activeIcon.paintIcon(this, g, 0, yOfs);
		else
			idleIcon.paintIcon(this, g, 0, yOfs);
	}

	private void updatePing(long aPing)
	{
		setToolTipText(Resources.getString(Strings.PING_LABEL_KEY) + Strings.PING_VALUE_SEPARATOR + aPing + Strings.TEXT_SEPARATOR + Resources.getString(Strings.PING_UNIT_KEY));

		pingLevel = 0;
		// A latency of 800 falls below 900 and gives level 12; 7000 or more gives level 1.
		if (aPing < 300)
			pingLevel = 15;
		else if (aPing < 500)
			pingLevel = 14;
		else if (aPing < 700)
			pingLevel = 13;
		else if (aPing < 900)
			pingLevel = 12;
		else if (aPing < 1100)
			pingLevel = 11;
		else if (aPing < 1500)
			pingLevel = 10;
		else if (aPing < 1900)
			pingLevel = 9;
		else if (aPing < 2300)
			pingLevel = 8;
		else if (aPing < 2700)
			pingLevel = 7;
		else if (aPing < 3000)
			pingLevel = 6;
		else if (aPing < 4000)
			pingLevel = 5;
		else if (aPing < 5000)
			pingLevel = 4;
		else if (aPing < 6000)
			pingLevel = 3;
		else if (aPing < 7000)
			pingLevel = 2;
		else
			pingLevel = 1;

		repaint();
	}

	public final void onConnectionChanged(ServerConnection conn)
	{
	}

	public final void onStatus(String connInfo)
	{
	}

	public final void onConnected()
	{
		// Fills the meter on connect; the ready tooltip then replaces the one updatePing set.
		updatePing(0);
		setToolTipText(Resources.getString(Strings.PING_READY_TOOLTIP_KEY));
	}

	public final void onClosed()
	{
	}

	public final void onConnectFailed(String connInfo)
	{
	}

	public final void onConnecting()
	{
	}

	public final void onError()
	{
		setToolTipText(Resources.getString(Strings.PING_OFFLINE_TOOLTIP_KEY));
		// Back to 0, so paintComponent shows the idle icon and no lit bars.
		pingLevel = 0;
		repaint();
	}

	public final void onLoginFailed(String loginInfo)
	{
	}

	public final void onAuthenticating()
	{
	}

	public final void onLoggedIn()
	{
	}

	public final void onPortFailed()
	{
	}

	public final void onPortTrying(int newCount)
	{
	}

	public final void onServerTime(long latency)
	{
		updatePing(latency);
	}
}
