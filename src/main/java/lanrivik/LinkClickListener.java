/*
 * Mouse listener on remote inline image labels. A single click fires a HyperlinkEvent through the
 * owning ChatPane, using the stored target as the description: ACTIVATED for a normal click,
 * ENTERED for a popup trigger. The target is null when the image markup had no '|' part.
 */
package lanrivik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;

final class LinkClickListener extends MouseAdapter
{

    public LinkClickListener(ChatPane chatPane, String target)
    {
        this.chatPane = chatPane;
        this.target = target;
    }

    public final void mouseClicked(MouseEvent event)
    {
        super.mouseClicked(event);
        if(event.getClickCount() == 1)
            try
            {
                // Any error from building the URL or from a listener is swallowed, so one click
                // can never break event dispatch.
                URL url = new URL(Strings.HYPERLINK_BASE_URL);
                chatPane.fireHyperlinkUpdate(new HyperlinkEvent(this, !PopupMenus.defaultMenu.isPopupTrigger(event) ? javax.swing.event.HyperlinkEvent.EventType.ACTIVATED : javax.swing.event.HyperlinkEvent.EventType.ENTERED, url, target));
            }
            catch(Exception exception) { }
    }

    private String target;
    private ChatPane chatPane;
}
