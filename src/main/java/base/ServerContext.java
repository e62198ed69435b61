package base;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import base.ui.IListHandler;

/**
 * What the server publishes to every client when the connection is registered. It travels by
 * value; the lists, the chat room factory and the tournament service inside are remote
 * references.
 */
public class ServerContext implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The tournaments (null on servers without tournaments). */
    public ITournamentService tournamentService;

    private IListHandler userList;
    private IListHandler gameList;
    private IChatRoomFactory chatRoomFactory;
    private Map giftTable;
    private Properties properties;
    private TimeZone timeZone;

    public ServerContext() {
    }

    public ServerContext(IListHandler userList, IListHandler gameList,
            IChatRoomFactory chatRoomFactory, Map giftTable, Properties properties,
            TimeZone timeZone, ITournamentService tournamentService) {
        this.userList = userList;
        this.gameList = gameList;
        this.chatRoomFactory = chatRoomFactory;
        this.giftTable = giftTable;
        this.properties = properties;
        this.timeZone = timeZone;
        this.tournamentService = tournamentService;
    }

    /** The users online (rows are {@link base.ui.table.UserRow}s). */
    public IListHandler getUserList() {
        return userList;
    }

    /** The games being played (rows are {@link base.ui.table.GameRow}s). */
    public IListHandler getGameList() {
        return gameList;
    }

    public IChatRoomFactory getChatRoomFactory() {
        return chatRoomFactory;
    }

    /** Gift id to its price in clubis (Integer). */
    public Map getGiftTable() {
        return giftTable;
    }

    /** The server settings (name and the like). */
    public Properties getProperties() {
        return properties;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }
}
