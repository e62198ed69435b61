/*
 * Listens for hyperlink events on a text pane and opens each activated link through
 * JnlpHelper.openUrl.
 */
package lanrivik;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Apre i link attivati nel testo. */
final class HyperlinkOpener3 implements HyperlinkListener {

  public final void hyperlinkUpdate(HyperlinkEvent e) {
    // Hover enter and exit events are ignored; only a click opens the link.
    if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
      JnlpHelper.openUrl(e.getURL().toString());
    }
  }

}
