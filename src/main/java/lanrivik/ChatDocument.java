package lanrivik;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * The chat transcript. Text is only added at the end; once the transcript grows past MAX_LENGTH
 * its oldest lines are dropped. A batch of changes runs between beginUpdate and endUpdate, under
 * the document's write lock.
 */
final class ChatDocument extends DefaultStyledDocument {
    private static final int MAX_LENGTH = 20000;

    /**
     * Characters dropped from the start by trimExcess since the last beginUpdate. ChatPane uses it
     * to keep the scrolled view on the same text.
     */
    int removedLength;

    public final void beginUpdate() {
        writeLock();
        removedLength = 0;
    }

    public final void endUpdate() {
        writeUnlock();
    }

    public final void append(String text, AttributeSet style) {
        try {
            insertString(getLength(), text, style);
        } catch (BadLocationException e) {
        }
    }

    /**
     * Drops whole lines from the start until the text fits in MAX_LENGTH.
     */
    public final void trimExcess() {
        int excess = getLength() - MAX_LENGTH;
        if (excess <= 0)
            return;
        try {
            String text = getText(0, getLength());
            int end = text.indexOf('\n', excess);
            end = end < 0 ? excess : end + 1;
            remove(0, end);
            removedLength += end;
        } catch (BadLocationException e) {
        }
    }

    /**
     * Empties the transcript.
     */
    public final void flush() {
        try {
            remove(0, getLength());
        } catch (BadLocationException e) {
        }
    }

    /**
     * Tells the views that the whole text changed, so they lay it out again. It must run between
     * beginUpdate and endUpdate.
     */
    public final void refresh() {
        DefaultDocumentEvent event = new DefaultDocumentEvent(0, getLength(), DocumentEvent.EventType.CHANGE);
        event.end();
        fireChangedUpdate(event);
    }
}
