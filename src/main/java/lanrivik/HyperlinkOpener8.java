/*
 * Opens a link through JnlpHelper.openUrl when it is activated; hover enter and exit events are
 * ignored.
 */
package lanrivik;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkOpener8 implements HyperlinkListener {

    public final void hyperlinkUpdate(HyperlinkEvent event) {
        if(event.getEventType().equals(javax.swing.event.HyperlinkEvent.EventType.ACTIVATED)) {
            JnlpHelper.openUrl(event.getURL().toString());
        }
    }

    HyperlinkOpener8() {
    }
}
