/*
 * Mirrors one tournament on the client. As the manager's listener, it takes in tournament data,
 * state changes, pairings, game updates and subscriber changes, updates the cached TournamentData,
 * and sends row events to two lists. It is itself the list handler for a flat game table, where
 * each round is a header row with id 0 followed by that round's games. Its PlayerListHandler holds
 * the subscribed players. Listeners of both lists are reached through the default event bus, and
 * the optional TournamentPanel is asked to refresh after most changes.
 */
package lanrivik;

import base.ITournamentManager;
import base.ServiceException;
import base.TournamentData;
import base.game.Player;
import base.ui.IListHandler;
import base.ui.table.TournGameRow;

import com.nkdata.ebus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TournamentListener
        implements ITournamentManager.Listener, IListHandler {
    
    public TournamentListener() {
        playerList = new PlayerListHandler();
    }
    
    public final TournamentData getTournament() {
        return tournament;
    }
    
    public final IListHandler asListHandler() {
        return this;
    }
    
    public final void setUiListener(TournamentPanel listener) {
        uiListener = listener;
    }
    
    public final IListHandler getPlayerHandler() {
        return playerList;
    }
    
    public static void
            logTournamentMessage(long tid, String message) {
        // The message is the tournament status pattern, filled with the id as text and the given
        // message, and prefixed with the client's base URL.
        ClientMain.showStatus(
                ClientMain.baseUrl + Resources.format(
                Strings.tournamentStatusPattern,
                Strings.empty + tid,
                message));
    }
    
    /**
     * Switching managers detaches this listener from the old one and clears the player list, so
     * the previous tournament's events stop updating these lists. Exceptions from removing or
     * adding the listener are swallowed, so the switch still completes. Passing null only
     * detaches.
     */
    public final void setManager(ITournamentManager manager) {
        if (this.manager != null) {
            try {
                this.manager.removeListener(this);
            } catch (Exception err) {}
            playerList.clearPlayers();
        }
        this.manager = manager;
        if (this.manager != null) {
            try {
                this.manager.addListener(this);
            } catch (Exception err) {}
        }
    }
    
    public static void subscribeTournament(long uid) {
        try {
            ClientMain.getServerContext().tournamentService
                    .subscribe(ClientMain.getClient(), uid);
        } catch (ServiceException ex) {
            // Every failure's description is broadcast; error code 9 also opens the error dialog.
            ClientMain.broadcastMessage(ex.getDescription());
            if (ex.getErrorCode() == 9)
                ErrorDialog.showDialog();
        }
    }
    
    public static void unsubscribeTournament() {
        try {
            ClientMain.getServerContext().tournamentService
                    .unsubscribe(
                    ClientMain.getClient(),
                    ClientMain.startTime);
        } catch (ServiceException ex) {
            ClientMain.broadcastMessage(ex.getDescription());
        }
    }
    
    public final long getTournamentUid() {
        // Returns 0 when no tournament data has been received yet.
        if (tournament != null)
            return tournament.getUid();
        return 0;
    }
    
    @Override
    public void stateChanged(
            ITournamentManager manager,
            ITournamentManager.State oldState,
            ITournamentManager.State newState) {
        
        // For a closed tournament, winner nicknames are joined as prefix, first name, then
        // separator and name for each further winner; three winners give count 3, and null winners
        // give an empty string and 0. The game type's display name is looked up by adding the enum
        // ordinal to a key prefix.
        if (newState == ITournamentManager.State.closed) {
            Player[] winners = manager.getWinners();
            int wc = 0;
            String warr = Strings.empty;
            if (winners != null) {
                if (winners.length > 0) {
                    warr = Strings.winnersPrefix + winners[0].getNickname();
                }
                for (int i = 1; i < winners.length; i++) {
                    warr += Strings.winnersSeparator + winners[i].getNickname();
                }
                wc = winners.length;
            }
            ClientMain.broadcastMessage(Resources.format(
                    Strings.tournamentClosedKey,
                    Resources.getString(Strings.gameTypeKeyPrefix + tournament.getGameType().ordinal()),
                    tournament.getName(),
                    wc,
                    warr));
        } else if (newState == ITournamentManager.State.cancelled) {
            ClientMain.broadcastMessage(Resources.format(
                    Strings.tournamentCancelledKey,
                    Resources.getString(Strings.gameTypeKeyPrefix + tournament.getGameType().ordinal()),
                    tournament.getName(),
                    tournament.getStartDate()));
        } else if (newState == ITournamentManager.State.destroyed) {
            ClientMain.showLobby();
        } else if (newState == ITournamentManager.State.started) {
            ClientMain.broadcastMessage(Resources.format(
                    Strings.tournamentStartedKey,
                    Resources.getString(Strings.gameTypeKeyPrefix + tournament.getGameType().ordinal()),
                    tournament.getName()));
        }
        // The new state is stored for every transition, destroyed included. This relies on
        // onTournamentData having already set tournament.
        tournament.state = newState;
        if (uiListener != null)
            uiListener.refreshDetails();
    }
    
    public final void
            userSubscribed(ITournamentManager manager, Player subscriber) {
        // The subscriber count goes up in both branches. A player already listed is replaced and
        // reported as updated; a new player is appended and reported as inserted at the last
        // index.
        tournament.subscriberCount++;
        int index = playerList.indexOfPlayer(subscriber.getId());
        if (index >= 0) {
            playerList.players.set(index, subscriber);
            playerList.getListener().rowUpdated(index, subscriber);
        } else {
            playerList.players.add(subscriber);
            playerList.getListener().rowInserted(playerList.players.size() - 1, subscriber);
        }
        Resources.getString(Strings.gameTypeKeyPrefix + tournament.getGameType().ordinal());
        ClientMain.broadcastMessage(Resources.format(Strings.userSubscribedKey, subscriber.getNickname()));
        uiListener.refreshDetails();
    }
    
    public final void
            userUnsubscribed(ITournamentManager manager, int playerId, String name) {
        tournament.subscriberCount--;
        // An unknown id changes no rows, but the count still drops and the message is still
        // broadcast.
        int index = playerList.indexOfPlayer(playerId);
        if (index >= 0) {
            playerList.players.remove(index);
            playerList.getListener().rowDeleted(index);
        }
        Resources.getString(Strings.gameTypeKeyPrefix + tournament.getGameType().ordinal());
        ClientMain.broadcastMessage(Resources.format(Strings.userUnsubscribedKey, name));
        uiListener.refreshDetails();
    }
    
    // each round takes one header row plus one row per game
    private int countGames() {
        // Example: rounds of 3 and 2 games count as 1+3 + 1+2 = 7, the length of the list
        // getListData builds.
        int c = 0;
        if (tournament != null) {
            for (List<TournGameRow> round : (List<List<TournGameRow>>) (List) tournament.games) {
                c++;
                for (TournGameRow game : round) {
                    c++;
                }
            }
        }
        return c;
    }
    
    /**
     * Fills the row's players in the order of its player ids, using the tournament's players keyed
     * by id. An id with no matching player leaves null in that slot. The row is changed in place
     * and also returned.
     */
    private TournGameRow resolvePlayers(TournGameRow row) {
        Player[] preload = new Player[row.getPlayerIds().length];
        List<Player> players = tournament.getPlayers();
        Map<Integer, Player> pm = new HashMap<Integer, Player>();
        for (Player player : players) {
            pm.put(player.getId(), player);
        }
        for (int i = 0; i < preload.length; i++) {
            preload[i] = pm.get(row.getPlayerIds()[i]);
        }
        row.setPlayers(preload);
        return row;
    }
    
    public final void
            gameUpdated(ITournamentManager manager, TournGameRow row) {
        // Computes the row's position in the flat list getListData builds, counting header rows,
        // and matches rows with equals. Example: rounds [g1, g2] and [g3] map to header 0, g1 1,
        // g2 2, header 3, g3 4; for g3, i reaches 3 after the first round and 4 at g3's header
        // step, so index is 4. A row not found sends no event.
        int index = -1;
        int i = 0;
        if (tournament != null) {
            for (List<TournGameRow> round : (List<List<TournGameRow>>) (List) tournament.games) {
                i++;
                for (TournGameRow tempRow : round) {
                    if (tempRow.equals(row)) {
                        index = i;
                        break;
                    }
                    i++;
                }
                if (index >= 0)
                    break;
            }
        }
        if (index >= 0) {
            row = resolvePlayers(row);
            getRowListener().rowUpdated(index, row);
        }
    }
    
    public void
            onTournamentData(ITournamentManager manager, TournamentData data) {
        int s = 0;
        // The old rows are deleted using a count taken from the old data, before the field is
        // replaced, because countGames reads the current tournament.
        if (tournament != null) {
            s = countGames();
            if (s > 0)
                getRowListener().rowsDeleted(0, s);
        }
        tournament = data;
        for (List<TournGameRow> round : (List<List<TournGameRow>>) (List) tournament.games) {
            for (TournGameRow tournGameRow : round) {
                resolvePlayers(tournGameRow);
            }
        }
        // Every game gets its players resolved first, and then the whole flat list is sent as
        // inserted at 0.
        getRowListener().rowsInserted(0, getListData());
        
        PlayerListHandler mainPlayerList = playerList;
        List<Player> players = tournament.getPlayers();
        // Clearing reports the old players as deleted. The list object is then replaced by the
        // tournament's own player list, not a copy, and reported as inserted.
        mainPlayerList.clearPlayers();
        mainPlayerList.players = players;
        mainPlayerList.getListener().rowsInserted(0, players);
        if (uiListener != null)
            uiListener.refreshDetails();
    }
    
    @Override
    public List getListData() {
        List data = new ArrayList();
        int i = 0;
        if (tournament != null) {
            for (List<TournGameRow> round : (List<List<TournGameRow>>) (List) tournament.games) {
                // header row for the round, marked by id 0
                TournGameRow prow = new TournGameRow();
                // Header rows carry id 0 and the zero-based round position i.
                prow.id = 0;
                prow.setRound(i);
                data.add(prow);
                for (TournGameRow tournGameRow : round) {
                    data.add(tournGameRow);
                }
                i++;
            }
        }
        return data;
    }
    
    @Override
    public void pairingCreated(
            ITournamentManager manager,
            int round,
            List pairs,
            Date when,
            String renderedHtml) {
        
        // The offset is taken before the pairs are added, so the new rows go at the end of the
        // flat list. Example: with 7 rows present, a round of 2 pairs inserts 3 rows starting at
        // index 7.
        int offset = countGames();
        for (TournGameRow pair : (List<TournGameRow>) pairs) {
            resolvePlayers(pair);
        }
        tournament.games.add(pairs);
        tournament.renderedHtml = renderedHtml;
        TournGameRow group = new TournGameRow();
        group.id = 0;
        group.setRound(round);
        List rows = new ArrayList();
        rows.add(group);
        rows.addAll(pairs);
        getRowListener().rowsInserted(offset, rows);
        // Rounds are zero-based here and shown one-based as round + 1.
        ClientMain.broadcastMessage(Resources.format(Strings.pairingCreatedKey, round + 1, when));
        if (uiListener != null)
            uiListener.refreshDetails();
    }
    
    @Override
    public void roundFinished(
            ITournamentManager manager,
            int round,
            String renderedHtml) {
        tournament.renderedHtml = renderedHtml;
        ClientMain.broadcastMessage(Resources.format(Strings.roundFinishedKey, round + 1));
        if (uiListener != null)
            uiListener.refreshDetails();
    }
    
    @Override
    public void roundStarted(ITournamentManager manager, int round) {
        ClientMain.broadcastMessage(Resources.format(Strings.roundStartedKey, round + 1));
    }
    
    @Override
    public void addListener(IListHandler.Listener listener) {
        EventBus.getDefault().addListener(
                this,
                IListHandler.Listener.class,
                listener);
        // Right after registration, the whole game table is published as inserted at 0.
        getRowListener().rowsInserted(0, getListData());
    }
    
    @Override
    public void removeListener(IListHandler.Listener listener) {
        EventBus.getDefault().removeListener(
                this,
                IListHandler.Listener.class,
                listener);
    }
    
    private IListHandler.Listener getRowListener() {
        return EventBus.getDefault().sync(this, IListHandler.Listener.class);
    }
    
    @Override
    public void playersResults(
            ITournamentManager manager,
            int round,
            Map results) {
        
        // Results are keyed by player id, and only the local user's points are broadcast.
        if (results.containsKey(ClientMain.userData.getId())) {
            Object points = results.get(ClientMain.userData.getId());
            ClientMain.broadcastMessage(Resources.format(Strings.playerResultKey, points));
        }
    }
    
    private ITournamentManager manager;
    private TournamentData tournament;
    private PlayerListHandler playerList;
    private TournamentPanel uiListener;
}
