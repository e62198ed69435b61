package base;

import base.ui.IListHandler;

import com.nkdata.rsb.Remote;

/**
 * A chat room: the lobby room of a language, the room of a game or of a tournament.
 */
public interface IChatRoom extends Remote {

    /** Sends a line to the room on behalf of the user. */
    void chatMessage(IUser sender, String message) throws ServiceException;

    int getId();

    /** The users in the room (rows are {@link base.ui.table.UserRow}s). */
    IListHandler getUserList();

    void registerClient(IClient client, Listener listener);

    void unregisterClient(IClient client, Listener listener);

    /**
     * What the room sends to each registered client.
     */
    public interface Listener extends Remote {

        void onChatMessage(IChatRoom chatRoom, int msgType, String sender, String message,
                Const.Role role);

        void onChatAnnounce(IChatRoom chatRoom, int msgType, String sender, String message,
                Const.Role role);

        void roomDestroyed(IChatRoom chatRoom);
    }
}
