package lanrivik;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Handles clicks on links
 *
 */
final class LinkHandler implements HyperlinkListener
{
	/**
	 * Responds to activated links
	 */
	public final void hyperlinkUpdate(HyperlinkEvent e)
	{
		// Hover events (entered, exited) are ignored; only a click opens the URL.
		if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED))
			JnlpHelper.openUrl(e.getURL().toString());
	}
	
}
