package lanrivik;

import org.pushingpixels.trident.TimelinePropertyBuilder;

/**
 * Lets the timeline read and write TriviaPlayerTable.highlightAlpha, repainting the table only when the
 * value changes.
 */
final class HighlightAccessor implements TimelinePropertyBuilder.PropertyAccessor {

    private TriviaPlayerTable owner;

    HighlightAccessor(TriviaPlayerTable owner) {
        this.owner = owner;
    }

    public Object get(Object o, String s) {
        return owner.highlightAlpha;
    }

    public void set(Object o, String s, Object value) {
        Float newAlpha = (Float) value;
        if (owner.highlightAlpha != newAlpha.floatValue()) {
            owner.repaint();
        }
        owner.highlightAlpha = newAlpha;
    }
}
