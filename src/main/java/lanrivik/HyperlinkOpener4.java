/*
 * Opens an activated hyperlink's URL through JnlpHelper.openUrl. Enter and exit events are
 * ignored.
 */
package lanrivik;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkOpener4 implements HyperlinkListener {
  public final void hyperlinkUpdate(HyperlinkEvent event) {
    if (event.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
      JnlpHelper.openUrl(event.getURL().toString());
    }
  }
}
