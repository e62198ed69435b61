/*
 * Opens the address of an activated hyperlink through JnlpHelper. Entered and exited events are
 * ignored.
 */
package lanrivik;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkOpener
  implements HyperlinkListener
{
  /** our only constructor */
  HyperlinkOpener()
  {
  }

  public final void hyperlinkUpdate(HyperlinkEvent event)
  {
    if (event.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED))
      JnlpHelper.openUrl(event.getURL().toString());
  }
}
