/*
 * Drains the owner's queued tasks in order, stopping as soon as the card table reports busy, and
 * then lets the owner schedule its automatic ok action.
 */
package lanrivik;

final class PendingTasksRunner implements Runnable
{
    private PokerTablePanel owner;
    
    PendingTasksRunner(PokerTablePanel owner)
    {
        this.owner = owner;
    }
    
    public final void run()
    {
        while (!owner.cardTable.isBusy() && !owner.pendingTasks.isEmpty())
        {
            Runnable t = (Runnable)owner.pendingTasks.remove(0);
            t.run();
        }
                    
        owner.scheduleAutoOk();
    }
}
