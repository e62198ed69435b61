/*
 * Hands the URL of an activated hyperlink to JnlpHelper.openUrl; entered and exited events are
 * ignored.
 */
package lanrivik;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkOpener9 implements HyperlinkListener {

  public final void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
      JnlpHelper.openUrl(e.getURL().toString());
    }
  }

}
