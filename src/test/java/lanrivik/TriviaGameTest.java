package lanrivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.ListModel;

import org.junit.Test;

import base.Const;
import base.IClient;
import base.ITournamentService;
import base.TickerQueue;
import base.game.IGameController;
import base.game.IRequestFactory;
import base.game.Player;
import base.game.Request;
import base.game.StateMachine;
import base.game.trivia.PlayerAnswer;
import base.game.trivia.Question;
import base.game.trivia.QuestionStat;
import base.game.trivia.TrStateMachine;

/**
 * A trivia game played through: ana creates a request of two questions through her dialog, luis
 * (a second client) joins it and the game starts; ana answers by clicking her answer tiles, luis
 * through his controller (wrong), then resigns, which takes him out while ana plays on; both
 * sides score the same, the statistics list each question, and the game ends with ana the
 * winner.
 */
public class TriviaGameTest {

    private volatile IClient.GameInfo luisGame;
    private volatile Request luisSees;
    private volatile TrStateMachine luisMachine;
    private volatile Object luisResult;

    @Test
    public void createJoinAnswerAndWin() throws Exception {
        int port = Programs.startServer();
        Programs.startTrivia(port, "ana", "ana1");
        Programs.waitFor("the lobby", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.userData != null && ClientMain.mainWindow.gameView.isShowing();
            }
        });
        final GameTabsPanel tabs = ClientMain.mainWindow.gameView.chatPanel;
        final RequestListPanel list = ((RequestListPanel[]) Programs.field(GameTabsPanel.class, tabs,
                "requestLists"))[ClientMain.gameCatalog.getGameIds().indexOf(Const.GameId.trivia)];
        Programs.waitFor("the trivia list subscribed", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return list.isShowing() && Programs.field(RequestListPanel.class, list, "requestFactory") != null;
            }
        });

        Programs.Peer luis = new Programs.Peer(port, "luis", "luis1", new IClient.Listener() {
            public void gameStarted(IClient.GameInfo game) {
                luisGame = game;
            }

            public void tournamentGameStarted(ITournamentService.TournamentInfo t, IClient.GameInfo g) {
            }

            public void tickersChanged(TickerQueue tickers) {
            }
        });
        final int luisId = luis.user.getUserData().getId();
        IRequestFactory requests = luis.client.getPackage(Const.GameId.trivia).getRequestFactory();
        requests.addListener(new IRequestFactory.Listener() {
            public void newRequestData(Collection all) {
            }

            public void requestAdded(Request request) {
                luisSees = request;
            }

            public void requestRemoved(int id) {
            }

            public void requestUpdated(Request request) {
            }
        });

        // ana: the create button, then two questions of 5 seconds, no bonus, in her dialog
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ActionSet.friendAction.actionPerformed(null);
            }
        });
        Programs.waitFor("the trivia dialog", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Object d = Programs.field(TriviaGameDialog.class, null, "instance");
                return d != null && ((JDialog) d).isShowing();
            }
        });
        onSwing(new Runnable() {
            public void run() {
                try {
                    Object d = Programs.field(TriviaGameDialog.class, null, "instance");
                    ((JSpinner) Programs.field(TriviaGameDialog.class, d, "questionsSpinner")).setValue(2);
                    ((JSpinner) Programs.field(TriviaGameDialog.class, d, "questionTimeSpinner")).setValue(5);
                    ((JCheckBox) Programs.field(TriviaGameDialog.class, d, "opExtraBonusCheck")).setSelected(false);
                    ((JButton) Programs.field(BaseGiftDialog.class, d, "primaryButton")).doClick();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        Programs.waitFor("the request in both lists", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return luisSees != null && ((java.util.Map) Programs.field(RequestListPanel.class,
                        list, "requestsById")).containsKey(luisSees.getId());
            }
        });

        // luis joins: the request has its least players and the game starts
        requests.subscribeClient(luisSees.getId(), luis.client);
        Programs.waitFor("luis told of the game", new Callable<Boolean>() {
            public Boolean call() {
                return luisGame != null;
            }
        });
        final IGameController game = luisGame.controller;
        game.addListener(new GameListener() {
            public void newGameData(IGameController g, StateMachine sm, Request r, IGameController.State s) {
                luisMachine = (TrStateMachine) sm;
            }

            public void onGameEvent(IGameController g, int seat, Object event) {
                luisMachine.applyTransition(event);
            }

            public void onGameResult(IGameController g, Object result) {
                luisResult = result;
            }
        });
        game.enterGame(luis.client);
        final TriviaGamePanel[] shown = new TriviaGamePanel[1];
        onSwing(new Runnable() {
            public void run() {
                shown[0] = (TriviaGamePanel) GameView.forId(Const.GameId.trivia);
            }
        });
        final TriviaGamePanel panel = shown[0];
        Programs.waitFor("ana's game started", new Callable<Boolean>() {
            public Boolean call() {
                return panel.isShowing() && panel.state == IGameController.State.started;
            }
        });
        final int anaId = ClientMain.userData.getId();

        // question 1: ana clicks the right answer, luis answers wrong
        Question q1 = awaitQuestion(panel, 0);
        click(panel, q1.getCorrectAnswer());
        game.doGameEvent(1, new PlayerAnswer(0, false, luisId, q1.getUid(), (q1.getCorrectAnswer() + 1) % 4, 1000));
        awaitClosed(panel, 1);
        assertEquals(10 * q1.getComplexity(), machine(panel).getPlayer(anaId).getScore());
        assertEquals(1, machine(panel).getPlayer(luisId).getWrongAnswers());
        assertEquals(0, machine(panel).getPlayer(luisId).getScore());
        // her right answer is marked so in the statistics
        final QuestionStatList stats = (QuestionStatList) Programs.field(TriviaGamePanel.class, panel, "scorePanel");
        final JLabel[] row = new JLabel[1];
        onSwing(new Runnable() {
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
        game.doGameEvent(1, "RES");
        Programs.waitFor("luis out of ana's game", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return machine(panel).getPlayer(luisId).isNotInGame();
            }
        });
        assertEquals(IGameController.State.started, panel.state);
        click(panel, q2.getCorrectAnswer());
        Programs.waitFor("the result on both sides", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return panel.state == IGameController.State.stopped && luisResult != null;
            }
        });
        TrStateMachine ana = machine(panel);
        assertEquals(TrStateMachine.State.finished, ana.getState());
        assertEquals(10 * (q1.getComplexity() + q2.getComplexity()), ana.getPlayer(anaId).getScore());
        assertEquals(2, ana.getPlayer(anaId).getRightAnswers());
        assertEquals(0, ana.getPlayer(luisId).getScore());
        assertEquals(ana.getPlayer(luisId).getScore(), luisMachine.getPlayer(luisId).getScore());
        assertEquals(ana.getPlayer(anaId).getScore(), luisMachine.getPlayer(anaId).getScore());
        ListModel model = stats.getModel();
        assertEquals(2, model.getSize());
        assertEquals(1, ((QuestionStat) model.getElementAt(1)).getRightAnswers());
        assertEquals(1, ((QuestionStat) model.getElementAt(1)).getTotalPlayers());
        // ana (seat 0) wins, luis does not
        List<?> result = (List<?>) luisResult;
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
        onSwing(new Runnable() {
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

    private static void onSwing(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /** luis's game listener: what the test doesn't look at is left empty. */
    private abstract static class GameListener implements IGameController.Listener {
        public void stateChanged(IGameController g, IGameController.State o, IGameController.State n) {
        }

        public void playerResult(IGameController g, int seat, int points, double rating, int place,
                boolean winner, boolean quitter) {
        }

        public void userEntered(IGameController g, int seat, String nickname) {
        }

        public void userExited(IGameController g, int seat, String nickname) {
        }

        public void playerUpdated(IGameController g, int seat, Player player) {
        }

        public void playerStateChanged(IGameController g, int seat, Player.State o, Player.State n) {
        }

        public void playerGiftChanged(IGameController g, int seat, String o, String n) {
        }

        public void onAwaySanction(IGameController g, int seat) {
        }

        public void rematchRequested(IGameController g, int seat) {
        }

        public void rematchResponsed(IGameController g, int seat, boolean accepted) {
        }

        public void onGiftSentEvent(IGameController g, String idGift, int senderSeat, int receiverSeat,
                String receiverName, String message, boolean secret, boolean onlySender) {
        }

        public void onGiftSentToAllEvent(IGameController g, String idGift, List receiverSeats,
                int senderSeat, String senderName, String message, boolean secret) {
        }
    }
}
