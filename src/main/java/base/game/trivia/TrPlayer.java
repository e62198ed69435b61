package base.game.trivia;

import base.game.TablePlayer;

/** A player seated at a trivia game. */
public class TrPlayer extends TablePlayer {

    private static final long serialVersionUID = 1L;

    public TrPlayer() {
    }

    public TrPlayer(int id, String nickname) {
        super(id, nickname);
    }
}
