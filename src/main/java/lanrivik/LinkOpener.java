/*
 * Hyperlink listener, used on the poker table's log pane, that passes an activated link's URL
 * string to JnlpHelper.openUrl and keeps no state.
 */
package lanrivik;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class LinkOpener implements HyperlinkListener
{
    public final void hyperlinkUpdate(HyperlinkEvent aEvent)
    {
        // Only clicks open a link, not hovering.
        if (aEvent.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED))
            JnlpHelper.openUrl(aEvent.getURL().toString());
    }
}
