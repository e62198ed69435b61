/*
 * Stand-in game server: a chat room (the lobby's, the admins', a table's).
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import base.Const;
import base.IChatRoom;
import base.IClient;
import base.IUser;
import base.ServiceException;
import base.ui.IListHandler;
import base.ui.table.UserRow;

final class ChatRoom implements IChatRoom {

    private final GameServer server;
    private final int id;
    private final Map<Listener, UserSession> members = new LinkedHashMap<Listener, UserSession>();
    private final ListHandler users = new ListHandler();

    ChatRoom(GameServer server, int id) {
        this.server = server;
        this.id = id;
    }

    public void chatMessage(IUser sender, String message) throws ServiceException {
        UserSession u = (UserSession) sender;
        for (Listener l : new ArrayList<Listener>(members.keySet()))
            l.onChatMessage(this, u.data.id, u.data.nickname, message, u.data.role);
    }

    public int getId() {
        return id;
    }

    public IListHandler getUserList() {
        return users;
    }

    public void registerClient(IClient client, Listener listener) {
        UserSession u = ((ClientSession) client).user;
        members.put(listener, u);
        if (u != null && countOf(u) == 1) {
            UserRow row = new UserRow();
            row.id = u.data.id;
            row.nickname = u.data.nickname;
            row.role = u.data.role;
            row.confRank = u.data.getConfidenceRank();
            row.country = "es";
            users.add(row);
        }
    }

    public void unregisterClient(IClient client, Listener listener) {
        UserSession u = members.remove(listener);
        if (u != null && countOf(u) == 0)
            users.removeId(u.data.id);
    }

    void userLeft(UserSession u) {
        members.values().removeIf(m -> m == u);
        users.removeId(u.data.id);
    }

    /** Tells every member something that no user said (a table's notices). */
    void announce(String message) {
        for (Listener l : new ArrayList<Listener>(members.keySet()))
            l.onChatAnnounce(this, 0, "", message, Const.Role.admin);
    }

    private int countOf(UserSession u) {
        int n = 0;
        for (UserSession m : members.values())
            if (m == u)
                n++;
        return n;
    }

    List<UserSession> members() {
        return new ArrayList<UserSession>(members.values());
    }
}
