package base;

import java.util.List;

import base.dao.UserData;
import base.dao.UserQuestData;
import base.dao.UserTableData;
import base.dao.UserTriviaData;

import com.nkdata.rsb.Remote;

/**
 * The server side of a logged-in user.
 */
public interface IUser extends Remote {

    UserData getUserData();

    /** The ratings and statistics of the board and card games. */
    UserTableData getUserTableData();

    /** The ratings and statistics of trivia. */
    UserTriviaData getUserTriviaData();

    UserQuestData getQuestData();

    /** Asks the server to refresh the quest data; {@link #getQuestData} then returns it. */
    void queryQuestData();

    void addListener(Listener listener);

    /**
     * Sends an announcement to every user of the server.
     *
     * @return 0 when it was sent.
     */
    int announce(String message) throws ServiceException;

    /**
     * Sends a gift to one user.
     *
     * @return 0 when it was sent, otherwise an error code.
     */
    int sendGift(String receiver, String idGift, String message, boolean secret, boolean notify);

    /**
     * Sends a gift to each user of the list (nicknames).
     *
     * @return 0 when it was sent, otherwise an error code.
     */
    int sendGiftToAll(List receivers, String idGift, String message, boolean secret);

    /**
     * Sends a private message.
     *
     * @return the id of the private chat, 0 when the message could not be delivered.
     */
    int sendPrivateMessage(String receiver, String message) throws ServiceException;

    /**
     * Server-to-client notices for this user.
     */
    public interface Listener extends Remote {

        /** A private message arrived. */
        void privateMessage(int chatId, String sender, String message, Const.Role role);

        /** The user data changed (for instance a gift arrived). */
        void userDataChanged(UserData userData);

        /** An administration shell is offered to this user. */
        void shellAttached(IShell shell);
    }
}
