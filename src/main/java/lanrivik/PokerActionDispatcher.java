/*
 * Runs on the Swing event thread and passes the task's poker action to its table's controller with
 * that table's game index; any exception thrown there is caught and dropped.
 */
package lanrivik;

final class PokerActionDispatcher
  implements Runnable
{
  private PokerActionTask task;
  
  PokerActionDispatcher(PokerActionTask task)
  {
    this.task = task;
  }
  
  public final void run()
  {
    try
    {
      task.owner.controller.doGameEvent(task.owner.gameIndex, task.action);
    }
    catch (Exception e) {}
  }
}
