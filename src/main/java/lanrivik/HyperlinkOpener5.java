/*
 * Passes the URL of an activated hyperlink, as a string, to JnlpHelper.openUrl; other hyperlink
 * events are ignored.
 */
package lanrivik;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkOpener5 implements HyperlinkListener {
	public final void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
			JnlpHelper.openUrl(e.getURL().toString());
		}
	}
}
