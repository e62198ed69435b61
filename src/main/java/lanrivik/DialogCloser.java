package lanrivik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloser implements ActionListener
{
  private AboutDialog dialog;
  DialogCloser(AboutDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
    // Hides without disposing, so the dialog can be reused.
    dialog.setVisible(false);
  }
}
