/*
 * Scrolls a chat pane's scroll area to the bottom, validating the pane first so the scroll range
 * reflects newly added content; any failure is logged rather than thrown.
 */
package lanrivik;

import javax.swing.BoundedRangeModel;

final class ScrollToBottom implements Runnable {
    private ChatPane owner;

    private ScrollToBottom(ChatPane owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is ignored; it only selects this package-visible constructor over the
     * private one.
     */
    ScrollToBottom(ChatPane owner, byte marker) {
        this(owner);
    }

    @Override
    public final void run() {
        try {
            this.owner.validate();
            BoundedRangeModel model = this.owner.scrollPane.getVerticalScrollBar().getModel();
            // Maximum minus extent is the largest value the model accepts, which brings the last
            // line into view.
            this.owner.scrollPane.getVerticalScrollBar().getModel()
                    .setValue(model.getMaximum() - model.getExtent());
        } catch (Exception ex) {
            Log.logError(StringDecoder.scrollFailedLogMsg, ex);
        }

    }
}
