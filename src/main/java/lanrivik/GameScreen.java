/*
 * A game view that listens to a game controller and turns its callbacks into chat announcements,
 * sounds and dialogs while keeping the request's player list in step. onEnter stores the
 * controller, joins the game and registers as a listener, and onExit reverses these and nulls
 * gameController. Many callbacks test gameController first, so their events after exit are
 * ignored. New game data replaces the request, state machine and state, and the abstract hooks
 * then let subclasses redraw. The report and profile actions are handled here as requesting a
 * rematch and confirming that the player wants to leave.
 */
package lanrivik;

import base.IChatRoom;
import base.game.IGameController;
import base.game.Player;
import base.game.TablePlayer;
import base.game.Request;
import base.game.StateMachine;
import base.ui.IListHandler;

import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

public abstract class GameScreen extends GameView implements IGameController.Listener
{
    protected StateMachine stateMachine;
    protected IGameController gameController;
    /**
     * Player indexes passed by the controller callbacks index into this request's player list.
     */
    protected Request request;
    protected UserTable listPanel;

    public void rematchRequested(IGameController game, int player)
    {
        if(gameController == null)
            return;

        // The prompt appears at most once while rematchPending is set, and only with a
        // non-negative gameIndex; a rematch the local player already requested also sets the flag
        // and suppresses it.
        if(gameIndex >= 0 && !rematchPending)
        {
            rematchPending = true;
            Player p = (Player)request.getPlayers().get(player);
            ((Playable)ClientMain.imageCache.get(StringDecoder.alertSoundKey)).play();
            String m = Resources.format(StringDecoder.rematchRequestedKey, p.getNickname());
            // The stake line is added only when the request's clubis value is positive.
            if(request.getClubis() > 0)
                m += StringDecoder.newline + Resources.format(StringDecoder.rematchStakeKey, Integer.valueOf(request.getClubis()));
            int choice = JOptionPane.showConfirmDialog(this, m, StringDecoder.empty, JOptionPane.YES_NO_OPTION);
            // The answer goes back under the same gameIndex, and the report action is then
            // detached from this view.
            gameController.rematchResponse(gameIndex, choice == JOptionPane.YES_OPTION);
            ActionSet.reportAction.removeListener(this);
        }
    }
    public void rematchResponsed(IGameController game, int player, boolean accepted)
    {
        if(gameController == null)
            return;

        Player p = (Player)request.getPlayers().get(player);
        if(accepted)
            ClientMain.broadcastMessage(Resources.format(StringDecoder.rematchAcceptedKey, p.getNickname()));
        else
            ClientMain.broadcastMessage(Resources.format(StringDecoder.rematchRejectedKey, p.getNickname()));
    }
    public void windowGainedFocus(WindowEvent e)
    {
        // Window focus changes are forwarded as game events, one code on gaining focus and another
        // on losing it.
        gameController.doGameEvent(gameIndex, "NAW");
    }
    public void windowLostFocus(WindowEvent e)
    {
    	gameController.doGameEvent(gameIndex, "AW");
    }
    @Override
    public final Request getRequest()
    {
        return request;
    }
    public void onAwaySanction(IGameController game, int player)
    {
        Player p = (Player)request.getPlayers().get(player);
        ClientMain.broadcastMessage(Resources.format(StringDecoder.awaySanctionKey, p.getNickname()));
    }
    @Override
    public void actionStateChanged(BoundAction a)
    {
    	super.actionStateChanged(a);
    	// The profile action asks for confirmation, and only a yes sends the "RES" game event.
    	if(a == ActionSet.profileAction)
        {
            ((Playable)ClientMain.imageCache.get(StringDecoder.alertSoundKey)).play();
            int x = JOptionPane.showConfirmDialog(this, Resources.getString(StringDecoder.leaveGameConfirmKey), StringDecoder.empty, JOptionPane.YES_NO_OPTION);
            if(x == JOptionPane.YES_OPTION)
                gameController.doGameEvent(gameIndex, "RES");
        }
    	else if(a == ActionSet.reportAction)
        {
            // The flag is set before the request is sent, so an incoming rematch request no longer
            // opens a prompt.
            rematchPending = true;
            if(!gameController.rematchRequest(gameIndex))
            	ClientMain.broadcastMessage(Resources.getString(StringDecoder.rematchFailedKey));
            ActionSet.reportAction.removeListener(this);
        }
    }
    public void newGameData(IGameController game, StateMachine sm, Request r, IGameController.State s)
    {
        if(gameController == null)
            return;
        // refresh runs before the new request, state machine and state are stored, so it still
        // sees the previous values.
        refresh();
        request = r;
        stateMachine = sm;
        state = s;
        onNewGame();
    }
    public void stateChanged(IGameController game, IGameController.State s1, IGameController.State s2)
    {
        if(gameController == null)
            return;

        // The start sound plays only on initialized to started, and the game-over message only on
        // started to stopped; the new state is stored either way.
        if(s1 == IGameController.State.initialized && s2 == IGameController.State.started)
            ((Playable)ClientMain.imageCache.get(StringDecoder.gameStartSoundKey)).play();
        if(s1 == IGameController.State.started && s2 == IGameController.State.stopped)
            ClientMain.broadcastMessage(Resources.getString(StringDecoder.gameOverKey));
        state = s2;
        onLocalStateChanged();
    }
    public void userEntered(IGameController game, int player, String nick)
    {
    	if(gameController == null)
            return;

        // A user who holds a seat in the request while the game is started is announced as
        // returning, any other as newly entered; the sound plays in both cases.
        if(request.getPlayer(player) != null && state == IGameController.State.started)
            ClientMain.broadcastMessage(Resources.format(StringDecoder.playerReturnedKey, nick));
        else
            ClientMain.broadcastMessage(Resources.format(StringDecoder.userEnteredKey, nick));
        ((Playable)ClientMain.imageCache.get(StringDecoder.userEnteredSoundKey)).play();
    }
    public void userExited(IGameController game, int player, String nick)
    {
        if(request.getPlayer(player) != null && state == IGameController.State.started)
            ClientMain.broadcastMessage(Resources.format(StringDecoder.playerLeftKey, nick));
        else
            ClientMain.broadcastMessage(Resources.format(StringDecoder.userLeftKey, nick));
    }
    public void playerUpdated(IGameController game, int i, Player p1)
    {
        if(gameController == null)
            return;

        // The replacement player takes over the old entry's time, reconnect time and state,
        // overwriting whatever the update carried.
        Player p2 = (Player)request.getPlayers().get(i);
       	request.getPlayers().set(i, (TablePlayer) p1);
        p1.setTime(p2.getTime());
        p1.setReconnectTime(p2.getReconnectTime());
        p1.setState(p2.getState());
        onPlayerChanged(i);
        // When the updated player is the local user and is no longer connected and playing, the
        // local state hook also runs.
        if(p1.getId() == ClientMain.userData.getId() && !p1.getState().isConnectedAndPlaying())
        	onLocalStateChanged();
    }
    public void playerStateChanged(IGameController game, int i, Player.State s1, Player.State s2)
    {
        if(gameController == null)
            return;

        Player p = (Player)request.getPlayers().get(i);
        p.setState(s2);
        // A local player who leaves play goes to onLocalStateChanged, and every other change goes
        // to onPlayerStateChanged.
        if(p.getId() == ClientMain.userData.getId() && !p.getState().isConnectedAndPlaying())
        	onLocalStateChanged();
        else
        	onPlayerStateChanged(i);
    }
    public void playerGiftChanged(IGameController game, int i, String s1, String s2)
    {
        if(gameController == null)
            return;
        Player p = (Player)request.getPlayers().get(i);
        p.setIdGift(s2);
        onGiftChanged(i);
    }
    @Override
    protected final void onEnter(IGameController game, IChatRoom chat, IListHandler list)
    {
    	// The controller is stored before enterGame and addListener, so guarded callbacks arriving
    	// during entry already pass the null check.
    	gameController = game;
        gameController.enterGame(ClientMain.getClient());
        gameController.addListener(this);
        contentPanel.setChatRoom(chat);
        listPanel.setListHandler(list);
        // On entry this view is detached from the report, profile and ban actions.
        ActionSet.reportAction.removeListener(this);
        ActionSet.profileAction.removeListener(this);
        ActionSet.banAction.removeListener(this);
        refresh();
    }
    @Override
    protected final void onExit()
    {
    	// Each controller call is wrapped so that a failure cannot stop the rest of the teardown,
    	// and nulling gameController afterwards makes the guarded callbacks return early.
    	unregisterActive();
    	listPanel.setListHandler(null);
    	contentPanel.setChatRoom(null);
    	try { gameController.removeListener(this); } catch(Exception e) { }
    	try { gameController.exitGame(ClientMain.getClient()); } catch(Exception e) { }
        gameController = null;
        ClientMain.listenerHub.removeListener(this);
        refresh();
    }
    protected abstract void refresh();
    protected abstract void onNewGame();
    protected abstract void onPlayerChanged(int i);
    protected abstract void onLocalStateChanged();
    protected abstract void onPlayerStateChanged(int i);
    protected abstract void onGiftChanged(int i);
}
