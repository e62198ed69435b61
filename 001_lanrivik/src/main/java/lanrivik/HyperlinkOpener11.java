package lanrivik;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** an hyperlink opener */
final class HyperlinkOpener11 implements HyperlinkListener {

    /** our only constructor */
    HyperlinkOpener11() {
    }

    /**
     * Only clicks open the link; entering and leaving a link are ignored.
     */
    public final void hyperlinkUpdate(final HyperlinkEvent ev) {
        if (ev.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
            JnlpHelper.openUrl(ev.getURL().toString());
        }
    }
}
