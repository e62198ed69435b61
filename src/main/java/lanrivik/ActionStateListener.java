package lanrivik;

/**
 * Implemented by objects that make a BoundAction enabled while their triggers hold.
 */
public interface ActionStateListener {
    /** Invoked by {@link ListenerRegistry} when the enabled action is
     * performed while one of this listener's triggers is active.
     */
    void actionStateChanged(BoundAction action);
}
