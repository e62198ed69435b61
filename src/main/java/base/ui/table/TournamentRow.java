package base.ui.table;

import java.io.Serializable;
import java.util.Date;

import base.Const;
import base.ITournamentManager;
import base.ui.Sortable;

/**
 * A tournament in the tournament list. Columns: start, tournament, players, state.
 */
public class TournamentRow implements Sortable, Serializable {

    private static final long serialVersionUID = 1L;

    public long uid;
    public String name;
    public String description;
    /** The pairing system; also part of a resource key. */
    public String system;
    public int clubis;
    /** The request flags of the tournament's games. */
    public int gameFlags;
    public Const.GameId gameType;
    public int minSubscribers;
    public int maxSubscribers;
    public Date startDate;
    public ITournamentManager.State state;
    public int subscriberCount;
    /** The medal the winner gets. */
    public String medalName;

    public TournamentRow() {
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getClubis() {
        return clubis;
    }

    public int getGameFlags() {
        return gameFlags;
    }

    public Const.GameId getGameType() {
        return gameType;
    }

    public int getMinSubscribers() {
        return minSubscribers;
    }

    public int getMaxSubscribers() {
        return maxSubscribers;
    }

    public Date getStartDate() {
        return startDate;
    }

    public ITournamentManager.State getState() {
        return state;
    }

    public int getSubscriberCount() {
        return subscriberCount;
    }

    public String getMedalName() {
        return medalName;
    }

    public int compareTo(Object o, int column) {
        TournamentRow r = (TournamentRow) o;
        int res = 0;
        switch (column) {
        case 1:
            res = String.valueOf(name).compareToIgnoreCase(String.valueOf(r.name));
            break;
        case 2:
            res = subscriberCount < r.subscriberCount ? -1
                    : (subscriberCount == r.subscriberCount ? 0 : 1);
            break;
        case 3:
            res = state.compareTo(r.state);
            break;
        default:
            break;
        }
        if (res == 0 && startDate != null && r.startDate != null)
            res = startDate.compareTo(r.startDate);
        if (res == 0)
            res = uid < r.uid ? -1 : (uid == r.uid ? 0 : 1);
        return res;
    }

    public int compareTo(Object o) {
        return compareTo(o, 0);
    }
}
