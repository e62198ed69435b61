/*
 * Timer task that sends a prepared brisca action to the table's game controller, using the table's
 * game index at run time.
 */
package lanrivik;

import base.game.brisca.BriscaAction;

import java.util.TimerTask;

final class WinnerActionTask extends TimerTask 
{
	private BriscaAction action;
	private TableScreen table;
	
	WinnerActionTask(TableScreen table, BriscaAction action)
	{
		this.table = table;
		this.action = action;
	}
	
	@Override
	public final void run()
	{
		table.gameController.doGameEvent(table.gameIndex, action);
	}
}
