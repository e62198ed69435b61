package lanrivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.ListModel;

import org.junit.Test;

import base.Const;
import base.game.IGameController;
import base.game.trivia.PlayerAnswer;
import base.game.trivia.Question;
import base.game.trivia.QuestionStat;
import base.game.trivia.TrStateMachine;

/**
 * A trivia game played through: ana creates a request of two questions through her dialog, luis
 * (a second client) joins it and the game starts; ana answers by clicking her answer tiles, luis
 * through his controller (wrong); between the questions ana's resign button asks her first and
 * she says no; luis then resigns, which takes him out while ana plays on; both sides score the
 * same, the statistics list each question, and the game ends with ana the winner.
 */
public class TriviaGameTest {

    @Test
    public void createJoinAnswerAndWin() throws Exception {
        int port = Programs.startServer();
        Programs.startTrivia(port, "ana", "ana1");
        Programs.awaitLobby();
        RequestListPanel list = GameSteps.openList(Const.GameId.trivia);
        GameSteps.User luis = new GameSteps.User(port, "luis", "luis1", Const.GameId.trivia);
        final int luisId = luis.peer.user.getUserData().getId();

        // ana: the create button, then two questions of 5 seconds, no bonus, in her dialog
        GameSteps.createFromDialog(TriviaGameDialog.class, new GameSteps.Options() {
            public void set(Object d) throws Exception {
                ((JSpinner) Programs.field(TriviaGameDialog.class, d, "questionsSpinner")).setValue(2);
                ((JSpinner) Programs.field(TriviaGameDialog.class, d, "questionTimeSpinner")).setValue(5);
                ((JCheckBox) Programs.field(TriviaGameDialog.class, d, "opExtraBonusCheck")).setSelected(false);
            }
        });
        GameSteps.awaitRequest(list, luis);

        // luis joins: the request has its least players and the game starts
        final GameSteps.Table peer = luis.join();
        final TriviaGamePanel panel = GameSteps.panel(Const.GameId.trivia);
        Programs.waitFor("ana's game started", new Callable<Boolean>() {
            public Boolean call() {
                return panel.isShowing() && panel.state == IGameController.State.started;
            }
        });
        final int anaId = ClientMain.userData.getId();

        // question 1: ana clicks the right answer, luis answers wrong
        Question q1 = awaitQuestion(panel, 0);
        click(panel, q1.getCorrectAnswer());
        peer.game.doGameEvent(1, new PlayerAnswer(0, false, luisId, q1.getUid(), (q1.getCorrectAnswer() + 1) % 4, 1000));
        awaitClosed(panel, 1);
        // between the questions ana's resign button asks her first; she says no and plays on
        final BoundAction resign = (BoundAction) Programs.field(TriviaGamePanel.class, null, "resignButton");
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                resign.actionPerformed(null);
            }
        });
        GameSteps.answerNo();
        assertEquals(IGameController.State.started, panel.state);
        assertEquals(10 * q1.getComplexity(), machine(panel).getPlayer(anaId).getScore());
        assertEquals(1, machine(panel).getPlayer(luisId).getWrongAnswers());
        assertEquals(0, machine(panel).getPlayer(luisId).getScore());
        // her right answer is marked so in the statistics
        final QuestionStatList stats = (QuestionStatList) Programs.field(TriviaGamePanel.class, panel, "scorePanel");
        final JLabel[] row = new JLabel[1];
        GameSteps.onSwing(new Runnable() {
            public void run() {
                QuestionStatCell cell = (QuestionStatCell) stats.getCellRenderer()
                        .getListCellRendererComponent(stats, stats.getModel().getElementAt(0), 0, false, false);
                try {
                    row[0] = (JLabel) Programs.field(QuestionStatCell.class, cell, "questionLabel");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        assertSame(QuestionStatList.correctIcon, row[0].getIcon());

        // question 2: luis resigns, which takes him out while ana plays on; her answer ends the game
        Question q2 = awaitQuestion(panel, 1);
        peer.game.doGameEvent(1, "RES");
        Programs.waitFor("luis out of ana's game", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return machine(panel).getPlayer(luisId).isNotInGame();
            }
        });
        assertEquals(IGameController.State.started, panel.state);
        click(panel, q2.getCorrectAnswer());
        Programs.waitFor("the result on both sides", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.state == IGameController.State.stopped && peer.result != null;
            }
        });
        TrStateMachine ana = machine(panel);
        assertEquals(TrStateMachine.State.finished, ana.getState());
        assertEquals(10 * (q1.getComplexity() + q2.getComplexity()), ana.getPlayer(anaId).getScore());
        assertEquals(2, ana.getPlayer(anaId).getRightAnswers());
        assertEquals(0, ana.getPlayer(luisId).getScore());
        TrStateMachine luisMachine = (TrStateMachine) peer.machine;
        assertEquals(ana.getPlayer(luisId).getScore(), luisMachine.getPlayer(luisId).getScore());
        assertEquals(ana.getPlayer(anaId).getScore(), luisMachine.getPlayer(anaId).getScore());
        ListModel model = stats.getModel();
        assertEquals(2, model.getSize());
        assertEquals(1, ((QuestionStat) model.getElementAt(1)).getRightAnswers());
        assertEquals(1, ((QuestionStat) model.getElementAt(1)).getTotalPlayers());
        // ana (seat 0) wins, luis does not
        List<?> result = (List<?>) peer.result;
        assertEquals(2, result.size());
        assertArrayEquals(new int[] { 0, 1 }, (int[]) result.get(0));
        assertArrayEquals(new int[] { 1, 0 }, (int[]) result.get(1));
    }

    /** Waits until ana's panel shows question n (0-based) open for answers. */
    private static Question awaitQuestion(final TriviaGamePanel panel, final int n) throws Exception {
        Programs.waitFor("question " + (n + 1), new Callable<Boolean>() {
            public Boolean call() throws Exception {
                TrStateMachine m = machine(panel);
                return m.getState() == TrStateMachine.State.answering && m.getQuestionStatSize() == n;
            }
        });
        return machine(panel).getCurrentQuestion();
    }

    private static void awaitClosed(final TriviaGamePanel panel, final int n) throws Exception {
        Programs.waitFor("question " + n + " closed", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return machine(panel).getQuestionStatSize() == n;
            }
        });
    }

    /** ana clicks the tile of an answer (0..3) in her question view. */
    private static void click(final TriviaGamePanel panel, final int answer) throws Exception {
        GameSteps.onSwing(new Runnable() {
            public void run() {
                try {
                    Object view = Programs.field(TriviaGamePanel.class, panel, "questionView");
                    AnswerButton tile = ((AnswerButton[]) Programs.field(TriviaGamePanel2.class, view,
                            "answerRows"))[answer];
                    tile.dispatchEvent(new MouseEvent(tile, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                            MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** ana's copy of the game, the one the panel keeps. */
    private static TrStateMachine machine(TriviaGamePanel panel) throws Exception {
        return (TrStateMachine) Programs.field(TriviaGamePanel.class, panel, "stateMachine");
    }
}
