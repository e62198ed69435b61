package lanrivik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.color.ColorUtil;
import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.fonts.FontSet;

/**
 * A panel that provides a header with a title, a subtitle and an image.
 *
 */
public final class HeaderPanel2 extends JXPanel {

	/**
	 * The image in the header. Displays at maximum the full height of the
	 * header component.
	 */
	private Image image;

	/**
	 * The title label
	 */
	private JLabel titleLabel;

	/**
	 * The subtitle label
	 */
	private JLabel subtitleLabel;

	/**
	 * The color fading into the background.
	 */
	private Color accentColor;

	/**
	 * Create the header panel with the base components.
	 */
	public HeaderPanel2() {
		setLayout(new MigLayout(Strings.headerLayoutConstraints));
		titleLabel = new JLabel();
		subtitleLabel = new JLabel(Strings.defaultSubtitle);

		setBackground(UIManager.getColor(Strings.headerBackgroundColorKey));
		accentColor = UIManager.getColor(Strings.headerAccentColorKey);

		setBorder(BorderFactory.createEmptyBorder(5, 5, 4, 5));

		// The overridden validate sets the title font, so titleLabel must exist before this call.
		// It runs before the labels are added.
		validate();

		add(titleLabel, Strings.headerTitleConstraints);
		add(subtitleLabel, Strings.headerSubtitleConstraints);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;

		Dimension d = getSize();

		/*
		 * Create an accent panel to fade around the image.
		 */
		if (accentColor != null) {
			// switch paint
			Paint p = g2.getPaint();
			// Fades from transparent 200 px left of the right edge to accentColor at the edge. At
			// a width of 600 the fade spans x = 400 to 600.
			g2.setPaint(new GradientPaint(d.width - 200, 0, new Color(0, 0, 0, 0), d.width, 0, accentColor));
			// Stops one row short of the bottom, which is left for the dark line.
			g2.fillRect(d.width - 200, 0, 200, d.height - 1);
			g2.setPaint(p);
		}

		/*
		 * Draw the image.
		 */
		if (image != null) {
			Insets smallInsets = new Insets(3, 3, 3, 3);
			// A 3 px margin above and below: a 46 px high panel gives h = 40.
			int h = (int) (d.height - smallInsets.top - smallInsets.bottom);
			// Keeps the aspect ratio: with h = 40, a 200x100 image gets w = 80. The image sits 3
			// px from the right edge.
			int w = h * image.getWidth(this) / image.getHeight(this);
			g2.drawImage(image, d.width - w - smallInsets.right, smallInsets.top, w, h, this);
		}

		// draw a darker line on the bottom
		g2.setColor(ColorUtil.setBrightness(UIManager.getColor(Strings.headerBackgroundColorKey), 0.5f));
		// The bottom row is drawn at half the brightness of the header background.
		g2.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
	}

	/**
	 * Set a title.
	 */
	public final void setTitle(String title) {
		titleLabel.setText(title);
	}

	/**
	 * Set a subtitle. A null or blank value is replaced with the default one.
	 */
	public final void setSubtitle(String subtitle) {
		if (subtitle == null || Strings.defaultText.equals(subtitle)) {
			subtitle = Strings.defaultSubtitle;
		}
		subtitleLabel.setText(subtitle);
	}

	/**
	 * Set an image to display on the right.
	 */
	public final void setImage(Image image) {
		this.image = image;
		// The image is drawn only in paintComponent, so a repaint is needed to show it.
		repaint();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#validate()
	 */
	@Override
	public final void validate() {
		// get the currently used font family
		FontSet fontSet = SubstanceLookAndFeel.getFontPolicy().getFontSet(Strings.lookAndFeelName, null);

		/*
		 * update the title
		 */
		titleLabel.setFont(fontSet.getWindowTitleFont());

		// super
		super.validate();
	}
}
