package lanrivik;

import java.awt.event.ActionEvent;

import org.jdesktop.swingx.action.LinkAction;

/**
 * The help link of BaseGiftDialog; like WebsiteLinkAction it opens the site.
 */
final class HelpLinkAction extends LinkAction
{
  HelpLinkAction(Object text)
  {
    super(text);
  }

  public final void actionPerformed(ActionEvent e)
  {
    ClientMain.showStatus(ClientMain.baseUrl);
    setVisited(true);
  }
}
