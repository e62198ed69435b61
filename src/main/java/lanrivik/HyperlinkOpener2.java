/*
 * Opens the URL of each activated hyperlink through JnlpHelper; other hyperlink event types are
 * ignored.
 */
package lanrivik;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkOpener2 implements HyperlinkListener
{
	public final void hyperlinkUpdate(HyperlinkEvent e)
	{
		if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED))
			JnlpHelper.openUrl(e.getURL().toString());
	}
}
