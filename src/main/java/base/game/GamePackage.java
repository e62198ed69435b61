package base.game;

import com.nkdata.rsb.Remote;

/**
 * The server side of one game: what {@link base.IClient#getPackage} returns. Each game has its
 * own package interface (base.game.&lt;game&gt;.XPackage) extending this one.
 */
public interface GamePackage extends Remote {

    IRequestFactory getRequestFactory();
}
