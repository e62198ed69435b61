/*
 * Opens the URL of each activated hyperlink through JnlpHelper.openUrl and ignores every other
 * hyperlink event.
 */
package lanrivik;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens activated hyperlinks.
 */
final class HyperlinkOpener6 implements HyperlinkListener {

	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
			JnlpHelper.openUrl(e.getURL().toString());
		}
	}
}
