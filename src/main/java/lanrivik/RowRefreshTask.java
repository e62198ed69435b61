/*
 * Wraps one call to a tick thread's onTick with a fixed index, so the call can run later from any
 * executor of Runnables.
 */
package lanrivik;

final class RowRefreshTask implements Runnable {
    
    public RowRefreshTask(TickThread tick, int rows) {
        this.target = tick;
        this.index = rows;
    }
    
    @Override
    public final void run() {
        target.onTick(index);
    }
    
    private TickThread target;
    private int index;
}
