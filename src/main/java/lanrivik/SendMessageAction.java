/*
 * Passes the send-message resource string to ClientMain.showStatus on every action event.
 */
package lanrivik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendMessageAction implements ActionListener
{
	public final void actionPerformed(ActionEvent e)
	{
		ClientMain.showStatus(Resources.getString(Strings.SEND_MESSAGE_KEY));
	}
}
