package base;

import java.util.ArrayList;
import java.util.List;

import base.game.Player;
import base.ui.table.TournamentRow;

/**
 * The whole of one tournament, as its manager sends it to a new listener: its row, with the
 * subscribed players, the games of each round and the standing.
 */
public class TournamentData extends TournamentRow {

    private static final long serialVersionUID = 1L;

    /** The description of the tournament and its standing, as HTML. */
    public String renderedHtml;
    /** The subscribed players. */
    public List<Player> players = new ArrayList<Player>();
    /** One list of {@link base.ui.table.TournGameRow} per round. */
    public List games = new ArrayList();

    public List<Player> getPlayers() {
        return players;
    }

    public String getRenderedHtml() {
        return renderedHtml;
    }
}
