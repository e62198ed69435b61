/*
 * Timer task that, when it fires, schedules a PokerActionDispatcher on the Swing event thread, so
 * the stored action reaches the table's controller there rather than on the timer thread.
 */
package lanrivik;

import base.game.poker.PokerAction;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

final class PokerActionTask
  extends TimerTask
{
  final PokerAction action;
  final PokerTablePanel owner;
  
  PokerActionTask(PokerTablePanel owner, PokerAction action)
  {
    this.owner = owner;
    this.action = action;
  }
  
  @Override
  public final void run()
  {
    SwingUtilities.invokeLater(new PokerActionDispatcher(this));
  }
}
