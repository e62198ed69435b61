/*
 * A dialog owned by the frame at the root of the given component, with a HeaderPanel2 at the top
 * that shows the title and image. setHeaderText changes only the header's subtitle, not the window
 * title.
 */
package lanrivik;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class HeaderDialog extends JDialog
{
    private HeaderPanel2 header;

    public HeaderDialog(Component c, String s, Image img)
    {
        super((Frame)SwingUtilities.getRoot(c));
        setLocale(ClientMain.locale);
        setTitle(s);
        header = new HeaderPanel2();
        header.setTitle(s);
        header.setImage(img);
        super.getContentPane().add(header, BorderLayout.NORTH);
        // The dialog is attached to the listener hub only after its header is in place.
        ClientMain.listenerHub.attachTo(this);
    }
    public final void setHeaderText(String s)
    {
        header.setSubtitle(s);
    }
}
