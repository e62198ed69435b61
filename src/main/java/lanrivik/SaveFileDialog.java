package lanrivik;

import java.awt.Component;
import java.io.StringBufferInputStream;

import javax.jnlp.FileContents;
import javax.jnlp.FileSaveService;
import javax.jnlp.ServiceManager;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Present a file save dialog based on the execution context.
 */
public final class SaveFileDialog {

	/**
	 * The JNLP save service. Raw object because the service may not be
	 * reachable.
	 */
	private Object service;

	/**
	 * The non JNLP file chooser
	 */
	private JFileChooser chooser;

	/**
	 * A JNLP list of valid extensions
	 */
	private String[] extensionList;

	private Component parent;

	/**
	 * The dialog's description.
	 */
	private String dialogDescription;

	/**
	 * Initialize a save file dialog. extensionList is an array of valid
	 * extensions. Description will identify this dialog to the user.
	 */
	public SaveFileDialog(Component parent, String extensionList[], String filterDescription, String dialogDescription) {

		// save parent for later use
		this.parent = parent;

		// The JNLP state (service, extensionList) and the chooser are exclusive: the constructor
		// sets one or the other, depending on JnlpHelper.serviceAvailable.
		this.dialogDescription = dialogDescription;

		/*
		 * If service is available, look it up.
		 */
		if (JnlpHelper.serviceAvailable) {
			// Catching Throwable also covers errors such as classes missing at run time, not just
			// exceptions.
			try {
				service = ServiceManager.lookup(Strings.fileSaveServiceName);
			} catch (Throwable t) {
				/*
				 * Report the error.
				 */
				Log.logErrorWithMessage(Strings.serviceLookupErrorMessage, t);
				// The JNLP branch is still used later. A null service then fails inside
				// showSaveDialog, and its catch turns that into a logged null.
				service = null;
			}

			// save the extension filter list for later
			this.extensionList = extensionList;

			// all JNLP saved up
			return;
		}

		// otherwise create a Java chooser
		chooser = new JFileChooser((String) null);
		ExtensionFileFilter filter = new ExtensionFileFilter(extensionList, filterDescription);
		chooser.setFileFilter(filter);
	}

	/**
	 * Present the file saving dialog. Only filenames with valid extensions can
	 * be selected in the dialog. This method returns null if no file is
	 * selected. It presents a JNLP interface when the JNLP service is available
	 * and a JFileChooser-based interface otherwise.
	 */
	public final OutputTarget showSaveDialog() {
		try {

			// This must test the same flag as the constructor, since only the matching fields were
			// initialized.
			if (JnlpHelper.serviceAvailable) {
				/*
				 * present a JNLP save dialog
				 */
				FileContents contents = ((FileSaveService) service).saveFileDialog(null, extensionList,
						new StringBufferInputStream(Strings.defaultText), dialogDescription);

				/*
				 * If it was cancelled, contents is null.
				 */
				if (contents == null) {
					return null;
				}

				// limit the size of the file
				contents.setMaxLength(250 * 1024);

				// return a JNLP object
				return new JnlpOutputTarget(contents);
			} else {
				/*
				 * present a traditional Java Swing dialog
				 */
				chooser.setMultiSelectionEnabled(false);

				// The dialog is owned by the parent's root window. Cancel and error both return
				// null.
				if (chooser.showSaveDialog(SwingUtilities.getRoot(parent)) != JFileChooser.APPROVE_OPTION) {
					return null;
				}

				// return a regular file object
				return new FileOutputTarget(chooser.getSelectedFile());
			}
		} catch (Exception x) {
			// Any failure in either dialog is logged and reported as null, indistinguishable from
			// a cancel.
			Log.logErrorWithMessage(Strings.saveDialogErrorMessage, x);
			return null;
		}
	}
}
