/*
 * Action listener that ignores every event it receives.
 */
package lanrivik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener implements ActionListener
{
	public final void actionPerformed(ActionEvent e)
	{
	}
}
