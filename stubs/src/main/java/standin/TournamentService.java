/*
 * Stand-in game server: the tournament service (base.ITournamentService). It lists the
 * tournaments the server holds (one, from the settings file tournaments.properties) and
 * subscribes users to them.
 */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import base.IClient;
import base.ITournamentService;
import base.ServiceException;
import base.ui.table.TournamentRow;

final class TournamentService implements ITournamentService {

    final List<TournamentManager> tournaments = new ArrayList<TournamentManager>();
    private final List<Listener> listeners = new ArrayList<Listener>();

    TournamentService(GameServer server) throws IOException {
        tournaments.add(new TournamentManager(server, this,
                GameServer.load("tournaments.properties")));
    }

    /** A new listener (a list-backed table) gets the current rows at once. */
    public void addListener(Listener listener) {
        listeners.add(listener);
        listener.rowsInserted(0, getListData());
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public List getListData() {
        List<TournamentRow> rows = new ArrayList<TournamentRow>();
        for (TournamentManager t : tournaments)
            rows.add(t.row());
        return rows;
    }

    public TournamentInfo getTournamentData(long uid) {
        TournamentManager t = find(uid);
        return t == null ? null : t.info();
    }

    public void subscribe(IClient client, long uid) throws ServiceException {
        existing(uid).subscribe(((ClientSession) client).user);
    }

    public void unsubscribe(IClient client, long uid) throws ServiceException {
        existing(uid).unsubscribe(((ClientSession) client).user);
    }

    /** The row of a tournament changed. */
    void updated(TournamentManager t) {
        int i = tournaments.indexOf(t);
        for (Listener l : new ArrayList<Listener>(listeners))
            l.rowUpdated(i, t.row());
    }

    private TournamentManager find(long uid) {
        for (TournamentManager t : tournaments)
            if (t.data.uid == uid)
                return t;
        return null;
    }

    /** The tournament of the uid; an error for the user when there is none. */
    private TournamentManager existing(long uid) throws ServiceException {
        TournamentManager t = find(uid);
        if (t == null)
            throw new ServiceException(4, "No existe ese torneo");
        return t;
    }
}
