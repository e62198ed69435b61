/*
 * Shows a question as top text, an optional image and bottom text inside a translucent rounded
 * box. Each setter stores its part and calls refreshLayout. That method first lays out with
 * heading fonts and roomy image borders. It falls back to label fonts and tight borders when the
 * two texts need more height than the panel leaves after room for the image, or for padding when
 * no image is shown.
 */
package lanrivik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

final class QuestionPanel extends JPanel
{
	public QuestionPanel()
	{
		this.setPreferredSize(new Dimension(0, 95));
		this.setOpaque(false);
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));

		topText = new InertTextArea((byte) 0);
		topText.setOpaque(false);
		topText.setWrapStyleWord(true);
		topText.setLineWrap(true);
		topText.setFont(TriviaGamePanel2.headingFont);
		topText.setForeground(TriviaGamePanel2.whiteColor);
		topText.setEditable(false);
		topText.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
		this.add(topText, BorderLayout.NORTH);

		bottomText = new InertTextArea((byte) 0);
		bottomText.setWrapStyleWord(true);
		bottomText.setLineWrap(true);
		bottomText.setFont(TriviaGamePanel2.headingFont);
		bottomText.setForeground(TriviaGamePanel2.highlightColor);
		bottomText.setEditable(false);
		bottomText.setOpaque(false);
		bottomText.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
		this.add(bottomText, BorderLayout.SOUTH);

		this.imageView = new ImagePreviewPanel();
		// The minimum size keeps room for a 256x192 preview in the center.
		imageView.setMinimumSize(new Dimension(256,192));
		this.tightBorder = BorderFactory.createEmptyBorder(10, 0, 10, 0);
		this.roomyBorder = BorderFactory.createEmptyBorder(20, 0, 20, 0);
		this.add(imageView, BorderLayout.CENTER);
	}

	public final void setTopContent(String content)
	{
		this.topContent = content;
		this.refreshLayout();
	}

	/**
	 * Resets to the large fonts and the roomy border before measuring, so a later, shorter text
	 * can grow back after an earlier shrink.
	 */
	private void refreshLayout()
	{
		this.topText.setFont(TriviaGamePanel2.headingFont);
		this.bottomText.setFont(TriviaGamePanel2.headingFont);
		this.imageView.setBorder(this.roomyBorder);

		this.topText.setText(this.topContent);
		this.bottomText.setText(this.bottomContent);
		// validate before measuring so the preferred heights reflect the current fonts and width.
		this.validate();


		int requestedHeight = topText.getPreferredSize().height
			+ bottomText.getPreferredSize().height;

		// Switch to smaller fonts and borders when the texts do not fit
		if (imageView.isVisible() && requestedHeight
			> this.getSize().height - 300)
		{
			this.topText.setFont(TriviaGamePanel2.labelFont);
			this.bottomText.setFont(TriviaGamePanel2.labelFont);
			this.imageView.setBorder(this.tightBorder);

			this.validate();
		}
		else if (!imageView.isVisible() && requestedHeight
			> this.getSize().height - 100)
		{
			this.topText.setFont(TriviaGamePanel2.labelFont);
			this.bottomText.setFont(TriviaGamePanel2.labelFont);
			this.imageView.setBorder(this.tightBorder);

			this.validate();
		}

		this.topText.setText(this.topContent);
		this.bottomText.setText(this.bottomContent);
	}

	public final void setBottomContent(String content)
	{
		this.bottomContent = content;
		this.refreshLayout();
	}

	public final void setImage(Image image)
	{
		if (image != null)
		{
			this.imageView.setImage(image);
			this.imageView.setVisible(true);
		}
		else
			this.imageView.setVisible(false);
		// Layout is redone because the height limit differs with and without the image.
		this.refreshLayout();
	}

	public final void clear()
	{
		// Each setter redoes the layout, so clearing runs refreshLayout three times; the bottom
		// text becomes empty and the image is hidden.
		this.setTopContent(Keys.placeholder);
		this.setBottomContent(null);
		this.setImage(null);
	}

	public final void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		RenderingHints hints = g2d.getRenderingHints();

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Dimension size = getSize();

		// 40 percent black lets whatever lies behind show through, since the panel is not opaque.
		g.setColor(new Color(0.0f, 0.0f, 0.0f, 0.4f));
		g.fillRoundRect(0, 0, size.width - 1, size.height - 1, 25, 25);

		g.setColor(Color.BLACK);
		g.drawRoundRect(0, 0, size.width - 1, size.height - 1, 25, 25);

		g2d.setRenderingHints(hints);
	}

	private JTextArea topText;
	private JTextArea bottomText;
	private ImagePreviewPanel imageView;
	private Border tightBorder;
	private Border roomyBorder;
	private String topContent;
	private String bottomContent;
}
