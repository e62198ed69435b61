package lanrivik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the editable option combo of a BaseGiftDialog numeric: a typed value that is not a
 * whole number of zero or more goes back to the first item.
 */
final class NumericComboValidator implements ActionListener
{
  private BaseGiftDialog dialog;

  NumericComboValidator(BaseGiftDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
    Object item = dialog.optionBox.getSelectedItem();
    try
    {
      if (item != null && Integer.parseInt(item.toString().trim()) >= 0)
        return;
    }
    catch (NumberFormatException x)
    {
    }
    // Selecting fires this listener again, so the first item is only selected once.
    if (item == null || !item.equals(dialog.optionBox.getItemAt(0)))
      dialog.optionBox.setSelectedIndex(0);
  }
}
