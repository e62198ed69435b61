package base.game;

import java.io.Serializable;

/**
 * The terms a game is played under (score limit, options...). Each game has its own contract
 * class (base.game.&lt;game&gt;.XContract) extending this one; a request carries one and the
 * game's state machine plays by it.
 */
public abstract class Contract implements Serializable {

    private static final long serialVersionUID = 1L;
}
