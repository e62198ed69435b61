/*
 * Builds a white header panel that holds a bold 14-point title label followed by an icon label,
 * laid out with MigLayout and framed by a Substance border. All text, the icon and the layout
 * strings come from Keys and Resources.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jvnet.substance.utils.border.SubstanceBorder;

public final class CheckersInfoHeader extends JXPanel {
	JLabel titleLabel, iconLabel;
	
	public CheckersInfoHeader() {
		super();
		
		setLayout(new MigLayout(Keys.headerLayout, Keys.headerColumns, Keys.headerRows));
		titleLabel = new JLabel();
		
		Font titleFont = titleLabel.getFont().deriveFont(Font.BOLD, 14);
		titleLabel.setFont(titleFont);
		titleLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		setBackground(Color.white);
		titleLabel.setText(Keys.headerTitle);
		
		iconLabel = new JLabel();
		iconLabel.setIcon(Resources.getIcon(Keys.headerIcon));
		// The icon label gets the same bold font so any text set on it later matches the title.
		iconLabel.setFont(titleFont);
		
		add(titleLabel);
		add(iconLabel);
		
		setBorder(new SubstanceBorder());
	}
}
