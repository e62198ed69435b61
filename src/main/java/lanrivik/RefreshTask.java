package lanrivik;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

final class RefreshTask extends TimerTask 
{
  private TickerPanel owner;
  
  RefreshTask(TickerPanel owner)
  {
    super();
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {   
    // The timer thread must not touch Swing, so the panel update is queued on the event thread.
    SwingUtilities.invokeLater(owner);
  }
}
