/*
 * Shows the login form, drives a ServerConnection through connecting and logging in, and reports
 * each step or failure as subtitle text. A card layout switches between the form and a progress
 * card with an abort button. Connect, Enter in either field, or Clear start connect(), which
 * builds the port list and asks the connection to connect. The connection's callbacks then log in
 * once connected, restore the form on failure, and on success hand over to ClientMain and save or
 * blank the stored nick and password.
 */
package lanrivik;

import client.main.TableroApplet;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/** Server login panel. */
public final class LoginPanel extends HeaderPanel implements ConnectionListener, ActionListener
{
	private JTextField nickField;
	private JPasswordField passwordField;
	private JPanel cardPanel;
	private JButton connectButton;
	private JButton closeButton;
	private JButton abortButton;
	private JButton clearButton;
	private JCheckBox saveCheckBox;
	private CardLayout cardLayout;

	private ServerConnection connection;
	/**
	 * Ports tried in the given order, after the last successful one if there is one.
	 */
	private int[] ports;
	/**
	 * Set by the failure callbacks so that the following onError() keeps the specific error
	 * text. Cleared when the form is shown or a login starts.
	 */
	private boolean failed;
	private String host;
	/**
	 * Set by loginWith and consumed by the next onConnectionChanged, which then sends it instead
	 * of the field's value.
	 */
	private String pendingPassword;

	private HeaderPanel2 statusLabel;

	public LoginPanel(ServerConnection conn, String host, int[] ports)
	{
		super(Resources.getString(Strings.LOGIN_TITLE_KEY));
		connection = conn;
		this.ports = ports;
		this.host = host;
		connection.addListener(this);

		// Outer grid holding the card panel and the buttons.
		JPanel p = new JPanel(new MigLayout(Strings.LOGIN_LAYOUT, Strings.LOGIN_COLUMNS, Strings.LOGIN_GRID));

		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);

		JPanel p2 = new JPanel(new MigLayout(Strings.CARD_LAYOUT, Strings.FORM_COLUMNS, Strings.FORM_ROWS));

		nickField = new JTextField();
		passwordField = new JPasswordField();
		String text = ClientMain.clientConfig.getNick();
		if (text != null)
			nickField.setText(text);
		text = ClientMain.clientConfig.getPwd();
		if (text != null)
			passwordField.setText(text);

		saveCheckBox = new JCheckBox(Resources.getString(Strings.SAVE_LOGIN_KEY));
		if (ClientMain.clientConfig.isSaveData())
			saveCheckBox.setSelected(true);

		p2.add(new JLabel(Resources.getString(Strings.NICKNAME_KEY) + Strings.LABEL_SUFFIX));
		p2.add(nickField, Strings.FIELD_CONSTRAINTS);
		p2.add(new JLabel(Resources.getString(Strings.PASSWORD_KEY) + Strings.LABEL_SUFFIX));
		p2.add(passwordField, Strings.FIELD_CONSTRAINTS);
		// TableroApplet.instance is non-null in applet mode, where saving is not offered;
		// onLoggedIn skips saving there as well.
		if (TableroApplet.instance == null)   // don't show the checkbox in the applet mode
			p2.add(saveCheckBox, Strings.CHECKBOX_CONSTRAINTS);

		cardPanel.add(p2, Strings.FORM_CARD);

		p2 = new JPanel(new MigLayout(Strings.CARD_LAYOUT, Strings.LOGIN_GRID, Strings.PROGRESS_ROWS));

		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		abortButton = new JButton(Resources.getString(Strings.ABORT_KEY));
		p2.add(progressBar);
		p2.add(abortButton);

		cardPanel.add(p2, Strings.PROGRESS_CARD);

		connectButton = new JButton(Resources.getString(Strings.CONNECT_KEY));
		closeButton = new JButton(Resources.getString(Strings.CLOSE_KEY));
		clearButton = new JButton(Resources.getString(Strings.CLEAR_KEY));

		p.add(cardPanel, Strings.CARD_PANEL_CONSTRAINTS);
		p.add(connectButton, Strings.BUTTON_CONSTRAINTS);
		if (TableroApplet.instance == null)
			p.add(closeButton, Strings.BUTTON_CONSTRAINTS);
		p.add(clearButton, Strings.BUTTON_CONSTRAINTS);

		connectButton.setSelected(true);
		cardLayout.show(cardPanel, Strings.FORM_CARD);

		statusLabel = new HeaderPanel2();
		statusLabel.setImage(Resources.getImage(Strings.LOGIN_IMAGE_KEY));
		statusLabel.setTitle(Resources.getString(Strings.LOGIN_HEADER_KEY));
		JPanel pp = new JPanel(new BorderLayout());
		pp.add(statusLabel, BorderLayout.NORTH);
		pp.add(p, BorderLayout.CENTER);
		add(pp);

		connectButton.addActionListener(this);
		closeButton.addActionListener(this);
		abortButton.addActionListener(this);
		clearButton.addActionListener(this);
		connectButton.setDefaultCapable(true);

		// Initial prompt; each connection callback replaces the subtitle.
		setStatus(Resources.getString(Strings.LOGIN_PROMPT_KEY));

		setPreferredSize(new Dimension(400, 260));

		// Enter in either text field fires actionPerformed, which connects just as the Connect
		// button does.
		passwordField.addActionListener(this);
		nickField.addActionListener(this);
	}

	private void setStatus(String msg)
	{
		statusLabel.setSubtitle(msg);
	}

	public final void showLogin()
	{
		// Returns to the form card with buttons enabled, and clears failed so a later onError can
		// again show the disconnected text.
		resetButtons();
		failed = false;
		ClientMain.mainWindow.setContent(this);
		nickField.requestFocus();
	}


	public final void loginWith(String aNick, String aPassword)
	{
		resetButtons();
		failed = false;
		pendingPassword = aPassword;
		nickField.setText(aNick);
		// connect() switches to the progress card before the panel is shown.
		connect();
		ClientMain.mainWindow.setContent(this);
		nickField.requestFocus();
	}

	private void resetButtons()
	{
		connectButton.setEnabled(true);
		closeButton.setEnabled(true);
		cardLayout.show(cardPanel, Strings.FORM_CARD);
	}

	public final void onConnecting()
	{
		setStatus(Resources.getString(Strings.STATUS_CONNECTING_KEY));
	}

	public final void onPortTrying(int secondsLeft)
	{
	}

	public final void onPortFailed()
	{
	}

	public final void onConnected()
	{
		setStatus(Resources.getString(Strings.STATUS_READY_KEY));
	}

	public final void onClosed()
	{
		// Each failure callback sets failed so that the onError which follows does not overwrite
		// its message.
		failed = true;
		setStatus(Resources.getString(Strings.STATUS_CONNECT_FAILED_KEY));
		resetButtons();
	}

	public final void onConnectFailed(String error)
	{
		failed = true;
		setStatus(error);
		resetButtons();
	}

	public final void onConnectionChanged(ServerConnection conn)
	{
		// Remembers the port that worked so the next connect() tries it first.
		ClientMain.clientConfig.setLastSucceededPort(conn.getPort());

		if (pendingPassword != null)
		{
			// Password handed in by the caller is sent as it is
			connection.login(nickField.getText(), pendingPassword.toCharArray());
			pendingPassword = null;
		}
		else
		{
			// The typed password is lowercased and passed through PasswordHasher.hexDigest with
			// the fixed salt before sending, so "Secret" and "secret" send the same value.
			char[] passwordHash = PasswordHasher.hexDigest(new String(passwordField.getPassword()).
				toLowerCase(), Strings.PASSWORD_SALT).toCharArray();

			connection.login(nickField.getText(), passwordHash);
		}
	}

	public final void onStatus(String message)
	{
		failed = true;
		setStatus(message);
		resetButtons();
	}

	public final void onAuthenticating()
	{
		setStatus(Resources.getString(Strings.STATUS_LOGGING_IN_KEY));
	}

	public final void onLoggedIn()
	{
		// Login succeeded
		setStatus(Strings.DEFAULT_TEXT);
		// Removes the login panel from the main window before ClientMain takes over.
		ClientMain.mainWindow.setContent((JComponent) null);
		ClientMain.onLoggedIn();

		if (TableroApplet.instance == null)
		{
			// Save user data
			if (saveCheckBox.isSelected())
			{
				ClientMain.clientConfig.setNick(nickField.getText());
				ClientMain.clientConfig.setPwd(passwordField.getText());
			}
			else
			{
				ClientMain.clientConfig.setNick(Strings.DEFAULT_TEXT);
				ClientMain.clientConfig.setPwd(Strings.DEFAULT_TEXT);
			}

			// The checkbox state is stored as well, so the next form opens with it checked or
			// unchecked to match.
			ClientMain.clientConfig.setSaveData(saveCheckBox.isSelected());
		}
	}

	public final void onLoginFailed(String error)
	{
		failed = true;
		setStatus(error);
		resetButtons();
	}

	public final void onError()
	{
		// Only a disconnect with no earlier failure resets the form here, for example after Abort.
		if (!failed)
		{
			setStatus(Resources.getString(Strings.STATUS_DISCONNECTED_KEY));
			resetButtons();
		}
	}

	public final void onServerTime(long latency)
	{
	}

	/** Try to connect to the server */
	private void connect()
	{
		connectButton.setEnabled(false);
		closeButton.setEnabled(false);
		failed = false;

		// Connect to the server
		int[] portList;
		// A stored port of 0 means none has succeeded yet, so ports is used unchanged.
		if (ClientMain.clientConfig.getLastSucceededPort() != 0)
		{
			// Try the port used last time first
			portList = new int[ports.length + 1];
			// With ports {a, b} and last port p the list becomes {p, a, b}; if p is already in
			// ports, it appears twice.
			System.arraycopy(ports, 0, portList, 1, ports.length);
			portList[0] = ClientMain.clientConfig.getLastSucceededPort();
		}
		else
			portList = ports;

		connection.connect(host, portList);
		// The progress card stays until a failure callback or onError calls resetButtons.
		cardLayout.show(cardPanel, Strings.PROGRESS_CARD);
	}

	public final void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == connectButton || e.getSource() == passwordField || e.getSource() == nickField)
		{
			connect();
		}
		else if (e.getSource() == clearButton)
		{
			nickField.setText(Strings.DEFAULT_TEXT);
			passwordField.setText(Strings.DEFAULT_TEXT);
			// Clear empties both fields and the checkbox, then connects with the empty values.
			saveCheckBox.setSelected(false);
			connect();
		}
		else if (e.getSource() == closeButton)
		{
			// Close only removes the panel from the main window and leaves the connection alone.
			ClientMain.mainWindow.setContent((JComponent) null);
		}
		else if (e.getSource() == abortButton)
		{
			// Abort disconnects. onError() then restores the form unless a failure came
			// first.
			connection.disconnect();
		}
	}
}
