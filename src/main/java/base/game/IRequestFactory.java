package base.game;

import java.util.Collection;

import base.IClient;

import com.nkdata.rsb.Remote;

/**
 * The open requests of one game, and the seating at them.
 */
public interface IRequestFactory extends Remote {

    /** Registers a listener; it gets {@link Listener#newRequestData} at once. */
    void addListener(Listener listener);

    void removeListener(Listener listener);

    /** Opens a new request with the client's user at seat 0. */
    void createRequestAndSubscribeClient(Request request, IClient client);

    /** Seats the client's user at a request; the game starts when it is full. */
    void subscribeClient(int requestId, IClient client);

    /** Takes the client's user off the request he is seated at (his own one is removed). */
    void unsubscribeClient(IClient client);

    /**
     * The changes to the list of requests.
     */
    public interface Listener extends Remote {

        /** All the open requests (a collection of {@link Request}). */
        void newRequestData(Collection requests);

        void requestAdded(Request request);

        void requestRemoved(int requestId);

        void requestUpdated(Request request);
    }
}
