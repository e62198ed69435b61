/*
 * Draws a label as a rounded time bar whose fill, anchored at the right edge, is proportional to
 * value over maximum, both passed in milliseconds but stored as whole seconds. An inactive bar is
 * painted at 40% opacity. A flashing bar that is active switches between the active and default
 * color schemes on even and odd seconds. setActive, setActiveText and setFlashing call setValue
 * again with the stored seconds so the text is chosen again.
 */
package lanrivik;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.jvnet.substance.compat.SubstanceLookAndFeel;
import org.jvnet.substance.color.ColorScheme;
import org.jvnet.substance.painter.SubstanceGradientPainter;

public final class TimeBarLabel extends JLabel {
	private boolean active = false;
	private int value;
	private int maximum;
	private String activeText;
	private boolean flashing = false;

	public TimeBarLabel() {
		this.setOpaque(false);
		this.setFont(this.getFont().deriveFont(Font.BOLD, 10.0F));
		this.setHorizontalAlignment(SwingConstants.CENTER);
		this.setValue(0);
		this.setText(Keys.timeBarText);
	}

	@Override
	protected final void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Composite oldComposite = g2.getComposite();

		if (!this.active) {
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4F));
		}
		
		RenderingHints hints = g2.getRenderingHints();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		Insets insets = getInsets();
		Dimension size = getSize();
		RoundRectangle2D r = new RoundRectangle2D.Double(insets.left,
				insets.top, size.width, size.height, 15.0, 15.0);
		SubstanceGradientPainter substanceGradientPainter = SubstanceLookAndFeel
				.getCurrentGradientPainter();

		ColorScheme fill;
		if (this.flashing) {
			fill = this.active && this.value % 2 == 0 ? SubstanceLookAndFeel
					.getActiveColorScheme() : SubstanceLookAndFeel
					.getDefaultColorScheme();
		} else {
			fill = this.active ? SubstanceLookAndFeel.getActiveColorScheme()
					: SubstanceLookAndFeel.getDefaultColorScheme();
		}

		// Integer pixel width: value 30 s, maximum 60 s and width 120 give 60; a maximum of 0
		// draws no fill instead of dividing by zero.
		int valueX = this.maximum == 0 ? 0 : this.value * size.width
				/ this.maximum;
		if (valueX > 0) {
			RoundRectangle2D r2 = new RoundRectangle2D.Double(insets.left,
					insets.top, valueX, size.height, 15.0, 15.0);
			BufferedImage bg2 = substanceGradientPainter
					.getContourBackground(valueX, size.height, r2, false, fill,
							fill, 0.0F, true, false);
			// The fill sits at the right edge, so as the value drops the bar shrinks toward the
			// right.
			g.drawImage(bg2, insets.left + size.width - valueX, insets.top,
					null);
			g2.setColor(Color.gray);
			r2.setRoundRect(insets.left + size.width - valueX, insets.top,
					valueX - 1, size.height - 1, 15.0, 15.0);
			g2.draw(r2);
		}

		g2.setColor(Color.lightGray);
		r.setRoundRect(insets.left, insets.top,
				size.width - 1, size.height - 1, 15.0, 15.0);
		g2.draw(r);
		g2.setRenderingHints(hints);

		// The text is painted over the bar, still under the reduced opacity, before the original
		// composite is restored.
		super.paintComponent(g);
		g2.setComposite(oldComposite);
	}

	/**
	 * Truncates to whole seconds, so 1999 ms stores 1; the flashing text takes priority over the
	 * active text, which takes priority over the default text.
	 */
	public final void setValue(int value) {
		this.value = value / 1000;
		if (this.flashing) {
			this.setText(Resources.getString(Keys.timeBarFlashingText));
		} else if (this.active && this.activeText != null) {
			this.setText(this.activeText);
		} else {
			this.setText(Keys.timeBarText);
		}

		this.repaint();
	}

	/**
	 * A value above the new maximum is clamped by passing the millisecond maximum to setValue:
	 * maximum 30000 with value 45 stores 30 for both.
	 */
	public final void setMaximum(int maximum) {
		this.maximum = maximum / 1000;
		if (this.value > this.maximum) {
			this.setValue(maximum);
		}

		this.repaint();
	}

	public final void setActive(boolean active) {
		this.active = active;
		this.setValue(this.value * 1000);
	}

	public final void setActiveText(String text) {
		this.activeText = text;
		this.setValue(this.value * 1000);
	}

	public final void setFlashing(boolean flashing) {
		this.flashing = flashing;
		this.setValue(this.value * 1000);
	}
}
