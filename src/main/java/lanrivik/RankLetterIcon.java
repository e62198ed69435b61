/*
 * Draws a single bold 9-point letter centred in an 11x11 icon. The letter is the code of the
 * Language matching the flag mask, or a default letter when no Language matches. Bit 4 of the mask
 * switches the letter from black to white.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Draws the letter of the variant selected by a flag mask.
 */
public final class RankLetterIcon implements Icon {
	private int iconHeight = 11, iconWidth = 11, flags;
	private Font font;

	public RankLetterIcon(int rank) {
		super();
		this.flags = rank;
		this.font = new Font(Keys.iconFontName, Font.BOLD, 9);
	}

	public final int getIconHeight() {
		return iconHeight;
	}

	public final int getIconWidth() {
		return iconWidth;
	}

	public final void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D) g;
		RenderingHints rh = g2d.getRenderingHints();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		x+=1;
		y+=1;
		// Centring: with a one-pixel inset, the text starts at x+1+5 minus half its width. The
		// baseline sits at y+1+5 plus half the ascent, so an ascent of 8 puts it at y+10.
		int half2x = iconWidth/2;
		int half2y = iconHeight/2;
		if ((flags & 4) != 0)
			g.setColor(Color.white);
		else
			g.setColor(Color.black);
		Language language = Language.fromFlag(flags);
		String letter = language != null ? language.getCode() : Keys.defaultLetter;
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		int lwidth = fm.stringWidth(letter);
		int lheight = fm.getAscent();
		g.drawString(letter, x + half2x - lwidth / 2, y + half2y + lheight/2);
		
		g2d.setRenderingHints(rh);
	}
}
