/*
 * Stand-in game server: the IUser of one logged-in user.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import base.Const;
import base.IUser;
import base.ServiceException;
import base.dao.UserData;
import base.dao.UserQuestData;
import base.dao.UserTableData;
import base.dao.UserTriviaData;

final class UserSession implements IUser {

    private final GameServer server;
    final ClientSession client;
    final UserData data;
    final UserTableData tableData = new UserTableData();
    final UserTriviaData triviaData = new UserTriviaData();
    final UserQuestData questData = new UserQuestData();
    final List<Listener> listeners = new ArrayList<Listener>();

    UserSession(GameServer server, ClientSession client, GameServer.Account account) {
        this.server = server;
        this.client = client;
        data = new UserData(account.id, account.nickname, account.role, 0);
        for (Const.GameId id : Const.GameId.values()) {
            UserTableData.Statistics s = tableData.getStatistics(id);
            s.rating = 1500;
            s.bestRating = 1500;
        }
        // the same starting rating in every trivia topic
        for (base.game.trivia.Topic t : ((TriviaRequestFactory) server.factory(Const.GameId.trivia))
                .getTopicList())
            triviaData.getStatistics(t.topicID).rating = 1500;
        questData.quests.add("Gana una partida de reversi (0/1)");
        questData.quests.add("Juega un torneo (0/1)");
    }

    public UserData getUserData() {
        return data;
    }

    public UserTableData getUserTableData() {
        return tableData;
    }

    public UserTriviaData getUserTriviaData() {
        return triviaData;
    }

    public UserQuestData getQuestData() {
        return questData;
    }

    public void queryQuestData() {
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
        if (data.role == Const.Role.admin)
            listener.shellAttached(server.shell);
    }

    public int announce(String message) throws ServiceException {
        if (data.role.ordinal() < Const.Role.moderator.ordinal())
            throw new ServiceException(2, "Solo los moderadores pueden hacer anuncios");
        for (ChatRoom r : server.rooms.values())
            r.announce(message);
        return 0;
    }

    public int sendGift(String receiver, String idGift, String message, boolean secret,
            boolean notify) {
        UserSession u = server.findOnline(receiver);
        if (u == null)
            return 1;
        u.data.idGift = idGift;
        u.data.giftSender = secret ? null : data.nickname;
        u.data.giftMessage = message;
        for (Listener l : u.listeners)
            l.userDataChanged(u.data);
        // at a table where both are seated the table hears it too
        for (RequestFactory f : server.factories.values())
            for (GameController c : f.games.values()) {
                int from = c.request.getPlayerIndex(data.id), to = c.request.getPlayerIndex(u.data.id);
                if (from >= 0 && to >= 0)
                    c.giftSent(from, to, idGift, message, secret);
            }
        return 0;
    }

    public int sendGiftToAll(List receivers, String idGift, String message, boolean secret) {
        int failed = 0;
        for (Object r : receivers)
            failed += sendGift(String.valueOf(r), idGift, message, secret, false);
        return failed;
    }

    public int sendPrivateMessage(String receiver, String message) throws ServiceException {
        UserSession u = server.findOnline(receiver);
        if (u == null)
            throw new ServiceException(3, receiver + " no está conectado");
        for (Listener l : u.listeners)
            l.privateMessage(data.id, data.nickname, message, data.role);
        return u.data.id;
    }
}
