/*
 * Two callbacks, each passed an int layer: one for a change and one for a reset.
 */
package lanrivik;

public interface SelectionListener {
    void onChange(int layer);
    void onReset(int layer);
}
