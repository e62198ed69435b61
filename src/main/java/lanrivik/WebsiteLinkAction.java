package lanrivik;

import java.awt.event.ActionEvent;

import org.jdesktop.swingx.action.LinkAction;

final class WebsiteLinkAction extends LinkAction
{
  WebsiteLinkAction(Object text)
  {
    super(text);
  }

  public final void actionPerformed(ActionEvent e)
  {
    // Opens the base URL and marks the link visited so it renders as followed.
    ClientMain.showStatus(ClientMain.baseUrl);
    setVisited(true);
  }
}
