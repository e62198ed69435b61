/*
 * Timer task that, when it fires, sends its stored Escoba action to the owner panel's controller
 * under the owner's current game index.
 */
package lanrivik;

import base.game.escoba.EscobaAction;

import java.util.TimerTask;

final class ActionSendTask extends TimerTask {
	private EscobaAction action;
	private EscobaGamePanel owner;

	ActionSendTask(final EscobaGamePanel owner, final EscobaAction action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public final void run() {
		owner.gameController.doGameEvent(owner.gameIndex, action);
	}
}
