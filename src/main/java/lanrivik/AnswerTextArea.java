/*
 * Text area for long answer text that hands its mouse presses and hovers to its owning
 * AnswerButton and drops motion events.
 */
package lanrivik;

import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

final class AnswerTextArea extends JTextArea
{
	AnswerTextArea(AnswerButton parent)
	{
		super();
		owner = parent;
	}

	@Override
	protected final void processMouseEvent(MouseEvent e)
	{
		owner.processMouseEvent(e);
	}

	@Override
	protected final void processMouseMotionEvent(MouseEvent e)
	{
	}

	private AnswerButton owner;
}
