package base;

import java.io.Serializable;

import base.game.IGameController;
import base.ui.IListHandler;
import base.ui.table.TournamentRow;

/**
 * The tournaments of the server. As a list handler it lists them ({@link TournamentRow} rows).
 */
public interface ITournamentService extends IListHandler {

    /** What a client needs to show one tournament; null when there is no such tournament. */
    TournamentInfo getTournamentData(long uid);

    void subscribe(IClient client, long uid) throws ServiceException;

    void unsubscribe(IClient client, long uid) throws ServiceException;

    /**
     * One tournament: its row, its chat room, its user list and its manager.
     */
    public static class TournamentInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public TournamentRow tournamentRow;
        public Const.GameId gameType;
        public IChatRoom chatRoom;
        public IListHandler userList;
        public ITournamentManager manager;

        public TournamentInfo() {
        }

        public TournamentInfo(TournamentRow tournamentRow, IChatRoom chatRoom,
                IListHandler userList, ITournamentManager manager) {
            this.tournamentRow = tournamentRow;
            this.gameType = tournamentRow.gameType;
            this.chatRoom = chatRoom;
            this.userList = userList;
            this.manager = manager;
        }
    }
}
