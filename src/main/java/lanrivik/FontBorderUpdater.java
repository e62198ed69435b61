/*
 * Runnable that reapplies the UIManager header font to the owner's header pane and a new 2.0
 * SubstanceBorder to its content panel, skipping whichever of the two is null.
 */
package lanrivik;

import javax.swing.UIManager;

import org.jvnet.substance.utils.border.SubstanceBorder;

final class FontBorderUpdater implements Runnable
{
    private TickerPanel owner;
    
    FontBorderUpdater(TickerPanel owner)
    {
        this.owner = owner;
    }
    
    public final void run()
    {
        if (owner.headerPane != null)
            owner.headerPane.setFont(UIManager.getFont(Strings.headerFontKey));
        
        if (owner.contentPanel != null)
            owner.contentPanel.setBorder(new SubstanceBorder(2.0f));
    }
}
