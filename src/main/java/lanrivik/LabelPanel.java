/*
 * Builds a white, bordered MigLayout panel holding two bold 14-point labels. The first shows text
 * placed to the left of any icon, and the second carries a fixed resource icon. Both fields are
 * package-visible so callers can fill them.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jvnet.substance.utils.border.SubstanceBorder;

public final class LabelPanel extends JXPanel {
    
    public LabelPanel() {
        setLayout(new MigLayout(Keys.LABEL_PANEL_LAYOUT, Keys.LABEL_PANEL_COLUMNS,
                Keys.LABEL_PANEL_ROWS));
        
        iconLabel = new JLabel();
        
        // Both labels share this derived font.
        Font font = iconLabel.getFont().deriveFont(Font.BOLD, 14);
        
        iconLabel.setFont(font);
        iconLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        
        setBackground(Color.WHITE);
        iconLabel.setText(Keys.SEPARATOR);
        
        valueLabel = new JLabel();
        valueLabel.setIcon(Resources.getIcon(Keys.LABEL_PANEL_ICON));
        
        valueLabel.setFont(font);
        add(iconLabel);
        add(valueLabel);
        setBorder(new SubstanceBorder());
    }
    
    JLabel iconLabel;
    JLabel valueLabel;
}
