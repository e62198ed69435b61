package base;

import java.util.Date;
import java.util.List;
import java.util.Map;

import base.game.Player;
import base.ui.table.TournGameRow;

import com.nkdata.rsb.Remote;

/**
 * Runs one tournament and tells its listeners what happens in it.
 */
public interface ITournamentManager extends Remote {

    /** Registers a listener; it gets the whole tournament at once through onTournamentData. */
    void addListener(Listener listener);

    void removeListener(Listener listener);

    /** The winners, best first; empty until the tournament is closed. */
    Player[] getWinners();

    /**
     * The life of a tournament. The ordinal picks the state's text and colour.
     */
    public enum State {
        scheduled, open, started, closed, cancelled, destroyed
    }

    /**
     * What the manager tells each listener.
     */
    public interface Listener extends Remote {

        void stateChanged(ITournamentManager manager, State oldState, State newState);

        void userSubscribed(ITournamentManager manager, Player subscriber);

        void userUnsubscribed(ITournamentManager manager, int playerId, String nickname);

        void gameUpdated(ITournamentManager manager, TournGameRow row);

        void onTournamentData(ITournamentManager manager, TournamentData data);

        /** The games of a round are paired (a list of {@link TournGameRow}). */
        void pairingCreated(ITournamentManager manager, int round, List pairs, Date when,
                String renderedHtml);

        void roundFinished(ITournamentManager manager, int round, String renderedHtml);

        void roundStarted(ITournamentManager manager, int round);

        /** The points of each player in a round: player id (Integer) to points. */
        void playersResults(ITournamentManager manager, int round, Map results);
    }
}
