/*
 * Receives a player's submitted answers and reports whether answering is currently allowed.
 */
package lanrivik;

import base.game.trivia.PlayerAnswer;

public interface AnswerListener
{
	public abstract void submit(PlayerAnswer playerAnswer);
	public abstract boolean canAnswer();
}
