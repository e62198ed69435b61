package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.junit.Test;

import base.Const;
import base.game.IGameController;
import base.game.StateMachine;
import base.game.poker.PokerAction;
import base.game.poker.PokerSMSupport;
import base.game.poker.PokerStateMachine;

/**
 * Poker end to end: ana creates a table for three with a stake through her setup dialog, luis
 * and marta (two more clients) join it from the list, the game opens in ana's poker panel, ana
 * calls by a click on her card table, a raise below the minimum is refused by the rules, then
 * everyone goes all-in (ana by clicks, her panel saying she is ready between hands) until one
 * has all the chips, a rematch
 * starts a new game, and ana resigns it: she leaves the table, the others play on until luis
 * resigns too and marta wins.
 */
public class PokerGameTest {

    @Test
    public void createJoinPlayToResultRematchAndResign() throws Exception {
        int port = Programs.startServer();
        Programs.startCards(port, "ana", "ana1");
        Programs.awaitLobby();
        RequestListPanel list = GameSteps.openList(Const.GameId.poker);
        GameSteps.User luis = new GameSteps.User(port, "luis", "luis1", Const.GameId.poker);
        GameSteps.User marta = new GameSteps.User(port, "marta", "marta1", Const.GameId.poker);

        // ana: 3 players, a stake of 30 clubis
        GameSteps.createFromDialog(PokerCreateDialog.class, new GameSteps.Options() {
            public void set(Object d) throws Exception {
                GameSteps.<JRadioButton> control(d, "playerCountButtons", 0).setSelected(true);
                ((JComboBox) Programs.field(BaseGiftDialog.class, d, "optionBox")).setSelectedItem("30");
            }
        });
        GameSteps.awaitRequest(list, luis, marta);
        assertEquals(3, luis.seen.getMaxPlayers());
        PokerRequestHeader details = GameSteps.details(list, luis.seen);
        assertTrue(details.timeLabel.getText(), details.timeLabel.getText().startsWith("20 "));

        // luis and marta join: the game starts and ana's poker panel shows the deal
        GameSteps.Table[] tables = GameSteps.join(luis, marta);
        final GameSteps.Table luisTable = tables[0], martaTable = tables[1];
        final PokerTablePanel panel = GameSteps.panel(Const.GameId.poker);
        Programs.waitFor("ana's game dealt", new Callable<Boolean>() {
            public Boolean call() {
                return panel.isShowing() && panel.state == IGameController.State.started
                        && panel.stateMachine.hand == 1 && ((PokerStateMachine) luisTable.copy()).hand == 1
                        && ((PokerStateMachine) martaTable.copy()).hand == 1;
            }
        });
        // the summary: three players, the bank of 90 clubis all to the first
        JLabel bank = (JLabel) Programs.field(PokerRequestSummaryPanel.class, panel.requestSummary, "bankTotalLabel");
        JLabel first = (JLabel) Programs.field(PokerRequestSummaryPanel.class, panel.requestSummary, "firstShareLabel");
        assertEquals("90 clubis", bank.getText());
        assertTrue(first.getText(), first.getText().startsWith("90 "));
        final JComponent scene = (JComponent) panel.cardTable;
        assertTrue(machine(panel).players[0].cards != null);

        // ana (the button) is first to move: she calls the big blind by a click on her table
        int before = luisTable.eventCount();
        assertTrue(GameSteps.clickTurn(scene, luisTable.copy(), pick(PokerAction.CALL)));
        luisTable.waitEvent(before);
        assertEquals(PokerAction.CALL, ((PokerAction) luisTable.lastEvent()).action);

        // luis raises less than the least raise: refused, every client is sent the game again
        PokerStateMachine m = (PokerStateMachine) luisTable.copy();
        assertEquals(1, m.player);
        luisTable.refused(1, new PokerAction(PokerAction.RAISE, 1, m.currentBet + m.minRaise - 1, null));
        assertEquals(before + 1, luisTable.eventCount());
        assertEquals(1, ((PokerStateMachine) luisTable.copy()).player);
        assertEquals(1, machine(panel).player);

        // everyone all-in, hand after hand, until one player has all the chips
        play(scene, luisTable, martaTable);
        List<?> winners = (List<?>) luisTable.result;
        assertEquals(1, winners.size());
        int winner = (Integer) winners.get(0);
        assertEquals(4500, ((PokerStateMachine) luisTable.copy()).players[winner].chips);
        Programs.waitFor("the result in ana's panel", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.state == IGameController.State.stopped && machine(panel).isGameOver()
                        && ((PokerStateMachine) GameSteps.tableState(scene)).isGameOver();
            }
        });
        assertEquals(winners, machine(panel).getResult());

        // ana asks for a rematch, luis and marta accept: a new game is dealt on every side
        luisTable.result = martaTable.result = null;
        final int luisStarts = luisTable.starts, martaStarts = martaTable.starts;
        GameSteps.rematch(luisTable, martaTable);
        Programs.waitFor("the rematch dealt", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.state == IGameController.State.started && luisTable.starts > luisStarts
                        && martaTable.starts > martaStarts && machine(panel).hand == 1 && !machine(panel).isGameOver();
            }
        });

        // ana resigns from her tool bar: she leaves the table and the others play on
        before = luisTable.eventCount();
        GameSteps.resign();
        final int resigned = before + 1;
        Programs.waitFor("ana's resignation and leave at luis's", new Callable<Boolean>() {
            public Boolean call() {
                return luisTable.eventCount() > resigned;
            }
        });
        assertEquals("RES", luisTable.events.get(before));
        assertEquals(PokerAction.LEAVE, ((PokerAction) luisTable.events.get(before + 1)).action);
        Programs.waitFor("ana out in her panel", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return machine(panel).players[0].status == 1 && panel.state == IGameController.State.started;
            }
        });
        assertTrue(luisTable.result == null);

        // luis resigns too: marta, the last at the table, wins
        luisTable.game.doGameEvent(1, "RES");
        Programs.waitFor("marta's win on every side", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Arrays.asList(2).equals(luisTable.result) && Arrays.asList(2).equals(martaTable.result)
                        && panel.state == IGameController.State.stopped && machine(panel).isGameOver();
            }
        });
        assertFalse(machine(panel).players[2].status == 1);
    }

    /** ana's copy of the game, the one the panel keeps. */
    private static PokerStateMachine machine(PokerTablePanel panel) {
        return panel.stateMachine;
    }

    /** ana's pick among her table's lines: the move of that code. */
    private static GameSteps.Player2 pick(final int code) {
        return new GameSteps.Player2() {
            public Object move(StateMachine m, int seat) {
                return new PokerAction(code, seat, 0, null);
            }

            public Object click(List<Object> clickable, StateMachine table, int seat) {
                for (Object move : clickable)
                    if (((PokerAction) move).action == code)
                        return move;
                return null;
            }
        };
    }

    /**
     * Plays to the result: luis (seat 1) and marta (seat 2) go all-in at their turn and say they
     * are ready between hands; ana goes all-in by clicks, her panel saying she is ready.
     */
    private static void play(JComponent scene, GameSteps.Table luis, GameSteps.Table marta)
            throws Exception {
        GameSteps.Table[] peers = { null, luis, marta };
        GameSteps.Player2 allIn = pick(PokerAction.ALL_IN);
        for (int step = 0; step < 300 && luis.result == null; step++) {
            PokerStateMachine m;
            int n;
            synchronized (luis) {
                m = (PokerStateMachine) luis.machine.clone();
                n = luis.events.size();
            }
            if (!m.isRoundClosed()) {
                if (m.player == 0)
                    GameSteps.clickTurn(scene, m, allIn);
                else
                    peers[m.player].game.doGameEvent(m.player, allIn.move(m, m.player));
            } else {
                for (int seat = 1; seat <= 2; seat++) {
                    PokerSMSupport.PlayerRecord p = m.players[seat];
                    if (!p.ready && p.state != PokerSMSupport.PlayerRecord.State.out) {
                        peers[seat].game.doGameEvent(seat, m.newPlayerOkAction(seat));
                        break;
                    }
                }
            }
            luis.waitEvent(n);
        }
        assertTrue("no result", luis.result != null);
    }
}
