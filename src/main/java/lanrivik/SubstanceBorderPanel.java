/*
 * ShadowPanel that holds one content component in the center of an inner transparent panel with a
 * SubstanceBorder, and re-creates that border after each UI update.
 */
package lanrivik;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jvnet.substance.utils.border.SubstanceBorder;

public final class SubstanceBorderPanel extends ShadowPanel {
    
    private Component content;
    
    JPanel panel = new JPanel(new BorderLayout());

    
    public SubstanceBorderPanel() {
        this(0);
    }

    
    public SubstanceBorderPanel(int shadowSize) {
    	panel.setBorder(new SubstanceBorder(2.0F));
    	panel.setOpaque(false);
    	super.setContent(panel);
    	setShadowSize(shadowSize);
    }

    @Override
    public final void setContent(Component comp) {
        // Only one content component is kept; the previous one is removed first.
        if (content != null) {
        	panel.remove(content);
        }

        content = comp;
        panel.add(content, BorderLayout.CENTER);
    }

    
    @Override
    public final Component add(Component comp) {
        setContent(comp);
        return comp;
    }

   
    @Override
    public final void updateUI() {
        super.updateUI();

        // The refresh goes through the event queue, so it reads panel after construction has
        // finished, even when updateUI runs from a superclass constructor.
        SwingUtilities.invokeLater(new BorderRefresher(this));
    }
}
