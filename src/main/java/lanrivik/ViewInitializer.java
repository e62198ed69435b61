package lanrivik;

import base.IChatRoom;
import base.game.IGameController;
import base.ui.IListHandler;

/**
 * Enters the game on the event thread, once the view has been placed (GameView.startGameLater).
 */
final class ViewInitializer implements Runnable {
    private GameView view;
    private IGameController game;
    private IChatRoom chat;
    private IListHandler list;

    ViewInitializer(GameView view, IGameController game, IChatRoom chat, IListHandler list) {
        this.view = view;
        this.game = game;
        this.chat = chat;
        this.list = list;
    }

    public final void run() {
        view.onEnter(game, chat, list);
    }
}
