/*
 * A shadowed panel whose body has a Substance border, a title row at the top (a label plus a
 * rounded JXHeader) and one swappable content component in the center. add and removeAll act on
 * that single content slot, so adding a second component replaces the first. updateUI defers
 * reapplying the label font and border to the event thread.
 */
package lanrivik;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXHeader;
import org.jvnet.substance.utils.border.SubstanceBorder;

public class HeaderPanel extends ShadowPanel
{
    private JXHeader header;
    private Component content;
    JLabel titleLabel;
    JPanel body = new JPanel(new BorderLayout());

    public HeaderPanel()
    {
    	header = new RoundedHeader();
    	body.setBorder(new SubstanceBorder(2f));

        titleLabel = new JLabel();
        titleLabel.setBorder(new EmptyBorder(0, 12, 0, 12));
        titleLabel.setFont(UIManager.getFont(StringDecoder.labelFontKey));
        
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(StringDecoder.panelLayoutConstraints));
        panel.add(titleLabel, StringDecoder.headerCellConstraints);
        panel.add(header, StringDecoder.headerCellConstraints);
        
    	header.setOpaque(false);
        body.add(panel, BorderLayout.NORTH);
        body.setOpaque(false);
        // The superclass setContent is called directly because this class overrides setContent to
        // manage the body's center instead.
        super.setContent(body);
        setShadowSize(3);
    }
    @Override
    public void updateUI()
    {
    	super.updateUI();
    	// updateUI can run from the superclass constructor before titleLabel and body are
    	// assigned, so the refresh is deferred and its task skips null fields.
    	SwingUtilities.invokeLater(new HeaderRefresher(this));
    }
    public HeaderPanel(String s)
    {
        this();
        setTitle(s);
    }
    public final void setTitle(String s)
    {
    	titleLabel.setText(s);
    }
    @Override
    public final void setContent(Component c)
    {
    	// The old content is removed before the new one is added, so the center holds at most one
    	// component, and null simply clears it.
    	if(content != null)
    		body.remove(content);
    	content = c;
    	if(content != null)
    	{
    		body.add(content, BorderLayout.CENTER);
    	}
    }
    @Override
    public Component add(Component c)
    {
    	setContent(c);
    	return c;
    }
    @Override
    public void remove(Component c)
    {
    	if((body.getComponents().length > 0 ? body.getComponents()[0] : null) == c)
    		setContent(null);
    }
    @Override
    public void removeAll()
    {
    	setContent(null);
    }
}
