/*
 * Draws one clickable answer choice for the trivia screen: a rounded panel with an index label on
 * the left and the answer text in the center, filled with a color picked by setColorState.
 * showText puts in whichever of three text components fits the width. processMouseEvent turns
 * presses into answer submissions on the owning TriviaGamePanel2, but only while its state machine
 * is in the answering state and this player has not answered yet. Hovering switches between the
 * normal and the dim fill.
 */
package lanrivik;

import base.game.trivia.TrStateMachine;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;


public final class AnswerButton extends JPanel
{
	/**
	 * Keeps the screen so mouse handling can read its state machine and player id and call
	 * submitAnswer.
	 */
	AnswerButton(TriviaGamePanel2 screen)
	{
		quizScreen=screen;

		this.setPreferredSize(new Dimension(10, 45));
		this.setMinimumSize(new Dimension(10, 45));
		this.setOpaque(false);
		this.setLayout(new BorderLayout(10, 0));
		this.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 15));

		indexLabel = new JLabel();
		indexLabel.setFont(TriviaGamePanel2.titleFont);
		indexLabel.setForeground(TriviaGamePanel2.highlightColor);
		// The index cell is square: both sides equal the 45-pixel preferred height of the button.
		indexLabel.setPreferredSize(new Dimension(
			this.getPreferredSize().height,
			this.getPreferredSize().height));
		indexLabel.setHorizontalAlignment(SwingConstants.CENTER);
		shortTextLabel = new JLabel();
		shortTextLabel.setFont(TriviaGamePanel2.headingFont);
		shortTextLabel.setForeground(TriviaGamePanel2.whiteColor);
		mediumTextLabel = new JLabel();
		mediumTextLabel.setFont(TriviaGamePanel2.labelFont);
		mediumTextLabel.setForeground(TriviaGamePanel2.whiteColor);

		// Wrapping fallback for long answers; AnswerTextArea passes its mouse presses back to this
		// button so clicks on the text still count.
		textArea = new AnswerTextArea(this);
		textArea.setOpaque(false);
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setFont(TriviaGamePanel2.labelFont);
		textArea.setForeground(TriviaGamePanel2.whiteColor);
		textArea.setEditable(false);
		textArea.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		textArea.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);


		// Only the index label is added here; showText adds the center text later, so the text
		// component is child index 1.
		this.add(indexLabel, BorderLayout.WEST);

		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Needed so processMouseEvent is called even though no mouse listener is registered.
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		this.setColorState(0);
	}

	/**
	 * Numbers from 1 up pick answerLabels[number - 1]; negative numbers show the placeholder. The
	 * stored number is turned back to 0-based when the answer is submitted.
	 */
	public final void setAnswerNumber(int number)
	{
		if (number >= 0)
			this.indexLabel.setText(TriviaGamePanel2.answerLabels[number - 1]);
		else
			this.indexLabel.setText(Keys.placeholder);

		this.answerIndex = number;
	}

	public final void showText(String text)
	{
		// A null text hides the whole button instead of showing an empty choice.
		if (text == null)
		{
			this.setVisible(false);
			return;
		}

		try
		{
			// Drops the previous text component at child index 1; on the first call there is none,
			// and the exception is ignored.
			this.remove(1);
		}
		catch (Exception e)
		{
		}

		// Fall back to a smaller label, then a wrapping text area, while the text does not fit
		this.shortTextLabel.setText(text);
		this.add(shortTextLabel, BorderLayout.CENTER);

		// validate lays out now, so getSize below gives the width the label really got, to compare
		// with the width its text wants.
		this.validate();

		// Example: if the heading-font label wants 400 pixels but got 300, the label-font version
		// replaces it, and if that still wants more than its width, the wrapping text area does.
		if (this.shortTextLabel.getPreferredSize().width > this.shortTextLabel.getSize().width)
		{
			this.remove(this.shortTextLabel);

			this.mediumTextLabel.setText(text);
			this.add(this.mediumTextLabel, BorderLayout.CENTER);
			this.validate();

			if (mediumTextLabel.getPreferredSize().width > mediumTextLabel.getSize().width)
			{
				this.remove(this.mediumTextLabel);

				textArea.setText(text);
				this.add(textArea, BorderLayout.CENTER);
				this.validate();
			}
		}

		this.setVisible(true);
	}

	@Override
	public final void paintChildren(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		RenderingHints hints = g2d.getRenderingHints();

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		super.paintChildren(g);

		g2d.setRenderingHints(hints);
	}

	/**
	 * Fills the button in fillColor, darkens a square as wide as the height behind the index
	 * label, and outlines the whole shape in black.
	 */
	public final void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		RenderingHints hints = g2d.getRenderingHints();

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

		Dimension size = getSize();

		g.setColor(fillColor);
		g.fillRoundRect(0, 0, size.width-1, size.height-1, 25, 25);

		g.setColor(new Color(0,0,0,50));
		g.fillRoundRect(0, 0, size.height-1, size.height-1, 25, 25);

		g.setColor(Color.BLACK);
		g.drawRoundRect(0, 0, size.width-1, size.height-1, 25, 25);
		
		Shape clip = g.getClip();
		// Clips to the 25-pixel strip at the square's right edge so only its rounded right side is
		// outlined, as a divider; with height 45 the strip spans x 20 to 45.
		g.setClip(size.height-25, 0, 25, size.height-1);
		g.drawRoundRect(0, 0, size.height-1, size.height-1, 25, 25);
		g.setClip(clip);

		g2d.setRenderingHints(hints);
	}

	/**
	 * States are 0 normal, 1 blue, 2 green, 3 red and 4 dim hover; any other value keeps the
	 * current fill but still repaints.
	 */
	public final void setColorState(int state)
	{
		switch (state)
		{
			case 0:
				this.fillColor = TriviaGamePanel2.shadeColor;
				break;

			case 1:
				this.fillColor = TriviaGamePanel2.blueFillColor;
				break;

			case 2:
				this.fillColor = TriviaGamePanel2.greenFillColor;
				break;

			case 3:
				this.fillColor = TriviaGamePanel2.redFillColor;
				break;

			case 4:
				this.fillColor = TriviaGamePanel2.dimShadeColor;
				break;
		}

		repaint();
	}

	@Override
	protected final void processMouseEvent(MouseEvent e)
	{

		// All three conditions must hold, so once the player has answered or the round leaves the
		// answering state, presses and hovering are ignored.
		if(	quizScreen.stateMachine!=null
		&&	quizScreen.stateMachine.getState()==TrStateMachine.State.answering
		&&	quizScreen.stateMachine.getPlayerAnswer(quizScreen.playerId)==null)
		{
			if (e.getID() == MouseEvent.MOUSE_PRESSED)
			{
				// Converts back to the 0-based answer index, so the button numbered 1 submits 0.
				quizScreen.submitAnswer(new Integer(this.answerIndex - 1).intValue());
			}

			else if (e.getID() == MouseEvent.MOUSE_ENTERED)
			{
				if (fillColor != TriviaGamePanel2.dimShadeColor)
					this.setColorState(4);
			}

			else if (e.getID() == MouseEvent.MOUSE_EXITED)
			{
				// Leaving restores the normal fill only from the dim hover state, so a color set
				// by setColorState in between is kept.
				if (fillColor == TriviaGamePanel2.dimShadeColor)
					this.setColorState(0);
			}
		}
	}

	private JTextArea textArea;
	private JLabel indexLabel;
	private JLabel shortTextLabel;
	private JLabel mediumTextLabel;
	private int answerIndex;
	private Color fillColor;
	private TriviaGamePanel2 quizScreen;
}
