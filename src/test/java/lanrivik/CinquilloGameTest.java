package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;

import org.junit.Test;

import base.Const;
import base.game.StateMachine;
import base.game.cinquillo.CinqAction;
import base.game.cinquillo.CinqContract;
import base.game.cinquillo.CinqStateMachine;

/**
 * Cinquillo end to end: ana creates a table for two, one hand only, ten cards each, the seat
 * after the dealer opening, through her setup dialog; luis joins it from the list, the game opens
 * in ana's cinquillo panel, a card that doesn't fit is refused by the rules, marta watches, ana
 * lays cards and passes by clicks on her card table to the end of the hand, whose score shows;
 * a rematch starts a new game, and ana resigns it.
 */
public class CinquilloGameTest {

    @Test
    public void createJoinPlayToResultRematchAndResign() throws Exception {
        int port = Programs.startServer();
        Programs.startCards(port, "ana", "ana1");
        Programs.awaitLobby();
        RequestListPanel list = GameSteps.openList(Const.GameId.cinquillo);
        GameSteps.User luis = new GameSteps.User(port, "luis", "luis1", Const.GameId.cinquillo);

        // ana: one hand, 2 players, 10 cards, the seat after the dealer opens, the longest time
        GameSteps.createFromDialog(CinquilloSetupDialog.class, new GameSteps.Options() {
            public void set(Object d) throws Exception {
                GameSteps.<JRadioButton> control(d, "limitButtons", 0).setSelected(true);
                GameSteps.<JRadioButton> control(d, "playerCountButtons", 0).setSelected(true);
                GameSteps.<JRadioButton> control(d, "flagButtons", 1).setSelected(true);
                ((JSpinner) Programs.field(CinquilloSetupDialog.class, d, "cardsSpinner")).setValue(10);
                JSlider time = (JSlider) Programs.field(CinquilloSetupDialog.class, d, "timeSlider");
                time.setValue(time.getMaximum());
            }
        });
        GameSteps.awaitRequest(list, luis);
        CinqContract terms = (CinqContract) luis.seen.getContract();
        assertEquals(0, terms.getLimitValue());
        assertEquals(10, terms.getLimitInitCard());
        assertTrue(terms.hasOption(CinqContract.DEALER_NEXT_OPENS));
        CinquilloInfoPanel details = GameSteps.details(list, luis.seen);
        assertEquals(CinquilloSetupDialog.limitLabel(0), details.limitLabel.getText());
        assertTrue(details.timeLabel.getText(), details.timeLabel.getText().startsWith("85"));
        assertTrue(details.optionsLabel.getText(), details.optionsLabel.getText().endsWith("10"));

        // luis joins: the game starts and ana's cinquillo panel shows it, ana opening
        GameSteps.Table peer = luis.join();
        CinqTablePanel panel = GameSteps.startedPanel(Const.GameId.cinquillo, peer, 0);
        JComponent scene = (JComponent) Programs.field(CinqTablePanel.class, panel, "cardTable");

        // ana opens (or passes); luis then lays a card that doesn't fit, or passes though he can
        // lay one: refused, the game goes back to the server's state on both sides
        Cinquillo player = new Cinquillo();
        int n = peer.eventCount();
        assertTrue(GameSteps.clickTurn(scene, peer.copy(), player));
        peer.waitEvent(n);
        CinqStateMachine before = (CinqStateMachine) peer.copy();
        assertEquals(1, before.turn);
        CinqAction wrong = new CinqAction(CinqAction.PASS, 1, 0, null);
        for (int c : before.hands.get(1))
            if (!before.fits(c))
                wrong = new CinqAction(CinqAction.PLAY, 1, c, null);
        if (wrong.action == CinqAction.PASS)
            assertTrue(!before.getCardsToDrop().isEmpty());
        GameSteps.refused(panel, peer, 1, wrong);

        // marta watches; the hand is played to its end, which ends the game
        GameSteps.User marta = new GameSteps.User(port, "marta", "marta1", Const.GameId.cinquillo);
        GameSteps.Table watcher = marta.watch(luis.seen.getId());
        GameSteps.playToResult(scene, peer, 1, player);
        CinqStateMachine end = (CinqStateMachine) peer.copy();
        assertTrue(end.isGameOver());
        assertTrue(end.handWinner >= 0);
        assertEquals(1, end.scores.size());
        assertEquals(end.getResult(), peer.result);
        GameSteps.sameEnd(panel, peer, watcher, end);
        // ana's score panel: the hand's row
        final ScorePanel scores = (ScorePanel) Programs.field(CinqTablePanel.class, panel, "actionPanel");
        final String[] cell = new String[1];
        GameSteps.onSwing(new Runnable() {
            public void run() {
                cell[0] = scores.table.getRowCount() == 1 ? String.valueOf(scores.table.getValueAt(0, 0)) : null;
            }
        });
        assertEquals(String.valueOf(end.scores.get(0)[0]), cell[0]);

        // ana asks for a rematch, luis accepts: a new game; ana resigns it, luis wins it
        GameSteps.rematchStarted(panel, peer);
        assertEquals(Arrays.asList(1), GameSteps.resign(panel, peer));
        assertEquals("RES", peer.lastEvent());
    }

    /** Lays the first card that fits, else passes. */
    static final class Cinquillo implements GameSteps.Player2 {

        public Object move(StateMachine sm, int seat) {
            CinqStateMachine m = (CinqStateMachine) sm;
            if (m.turn != seat)
                return null;
            List<Integer> cards = m.getCardsToDrop();
            return cards.isEmpty() ? new CinqAction(CinqAction.PASS, seat, 0, null)
                    : new CinqAction(CinqAction.PLAY, seat, cards.get(0), null);
        }

        public Object click(List<Object> clickable, StateMachine table, int seat) {
            Object move = move(table, seat);
            return clickable.contains(move) ? move : null;
        }
    }
}
