package lanrivik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ErrorDialogOkListener implements ActionListener {

	private ErrorDialog dialog;

	ErrorDialogOkListener(ErrorDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * The dialog is hidden rather than disposed, so showDialog can reuse the instance.
	 */
	public final void actionPerformed(ActionEvent e) {
		ClientMain.showStatus(Resources.getString(Strings.STATUS_MESSAGE));
		dialog.setVisible(false);
	}
}
