package lanrivik;

import base.Const;
import base.IChatRoom;
import base.IClient;
import base.IUser;
import base.ServiceException;
import base.ui.IListHandler;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * One chat room inside ChatFrame. A chatId of 0 and a null roomName mark the placeholder, whose
 * recipient is read from the shared input field.
 */
final class ChatTab implements IChatRoom {

	public int chatId;

	public String roomName;

	public JPanel panel;

	public ChatInputPanel log;

	private ChatFrame owner;

	public IChatRoom.Listener listener;

	public ChatTab(ChatFrame parent) {
		this.owner = parent;
		chatId = 0;
		roomName = null;

		log = new ChatInputPanel();
		log.setChatRoom(this);

		panel = new JPanel(new MigLayout(Strings.LAYOUT,
				Strings.TAB_SIZE_CONSTRAINTS,
				Strings.TAB_SIZE_CONSTRAINTS));
	}

	public final void chatMessage(IUser sender, String message) {
		ChatTab tab;
		int result;
		String roomName, errorMessage;

		// Guests and blacklisted users only get a local notice; nothing is sent.
		if (ClientMain.isGuestOrBlacklisted())
			log.onChatMessage(this,
					0,
					Strings.NO_SENDER,
					Resources.getString(Strings.GUEST_MESSAGE),
					Const.Role.guest);
		else {
			// On the placeholder, the recipient comes from the input field. selectTab finds or
			// creates that room's tab, and the outcome is logged there.
			if (this.roomName == null) {
				roomName = owner.inputField.getText();
				if (roomName != null &&
						!Strings.NO_SENDER.equals(roomName)) {
					// result stays 0 when sending throws. selectTab ignores a chatId of 0, so the
					// tab is then found by name alone.
					result = 0;
					errorMessage = null;
					try {
						result = sender.sendPrivateMessage(roomName, message);
					} catch (ServiceException ex) {
						errorMessage = ex.getDescription();
					}
					tab = owner.selectTab(result, roomName);
					// An error is reported first. Otherwise a result of 0 means not delivered, and
					// anything else echoes the user's own message.
					if (errorMessage != null)
						tab.log.onChatMessage(this,
								0,
								Strings.NO_SENDER,
								errorMessage,
								Const.Role.guest);
					else if (result == 0)
						tab.log.onChatMessage(this,
								0,
								Strings.NO_SENDER,
								Resources.format(Strings.NOT_DELIVERED_FORMAT,
										roomName),
								Const.Role.guest);
					else {
						// The input field is cleared only after a successful send.
						owner.inputField.setText(null);
						tab.log.onChatMessage(this,
								ClientMain.userData.getId(),
								ClientMain.userData.getNickname(),
								message,
								ClientMain.userData.getRole());
					}
				} else {
					log.onChatMessage(this,
							0,
							Strings.NO_SENDER,
							Resources.getString(Strings.NO_ROOM_MESSAGE),
							Const.Role.guest);
				}
			} else {
				errorMessage = null;
				try {
					// A result of 0 resets chatId to 0. An exception leaves chatId unchanged.
					chatId = sender.sendPrivateMessage(this.roomName, message);
				} catch (ServiceException ex) {
					errorMessage = ex.getDescription();
				}
				if (errorMessage != null)
					log.onChatMessage(this,
							0,
							Strings.NO_SENDER,
							errorMessage,
							Const.Role.guest);
				else if (chatId == 0)
					log.onChatMessage(this,
							0,
							Strings.NO_SENDER,
							Resources.format(Strings.NOT_DELIVERED_FORMAT,
									this.roomName),
							Const.Role.guest);
				else {
					log.onChatMessage(this,
							ClientMain.userData.getId(),
							ClientMain.userData.getNickname(),
							message,
							ClientMain.userData.getRole());
				}
			}
		}
	}

	/**
	 * Always 0, whatever chatId holds.
	 */
	public final int getId() {
		return 0;
	}

	public final IListHandler getUserList() {
		return null;
	}

	/**
	 * Only the listener is kept. ChatFrame.receiveMessage delivers incoming messages through it.
	 */
	public final void registerClient(IClient client, IChatRoom.Listener listener) {
		this.listener = listener;
	}

	public final void unregisterClient(IClient client, IChatRoom.Listener listener) {
	}
}
