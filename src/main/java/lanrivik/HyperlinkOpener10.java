/*
 * Opens an activated hyperlink's URL through JnlpHelper.openUrl; entered and exited events are
 * ignored.
 */
package lanrivik;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;


final class HyperlinkOpener10 implements HyperlinkListener {   
   public final void hyperlinkUpdate (HyperlinkEvent event) {
      if (event.getEventType().equals (HyperlinkEvent.EventType.ACTIVATED)) {
         JnlpHelper.openUrl (event.getURL().toString());
      }
   }
}
