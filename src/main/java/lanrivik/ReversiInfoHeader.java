/*
 * Builds a white header panel with a bold 14-point title label followed by an icon label. The
 * panel is laid out by MigLayout using constraint strings from Assets and gets a Substance border.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jvnet.substance.utils.border.SubstanceBorder;

public final class ReversiInfoHeader extends JXPanel {
  JLabel titleLabel, iconLabel;

  public ReversiInfoHeader() {
    setLayout(new MigLayout(Assets.headerLayoutConstraints, Assets.headerColumnConstraints, Assets.headerRowConstraints));
    titleLabel = new JLabel();
    // Derives from the label's default font, so the family stays the same and only style and size
    // change.
    Font f = titleLabel.getFont().deriveFont(Font.BOLD, 14f);
    titleLabel.setFont(f);
    titleLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    setBackground(Color.white);
    titleLabel.setText(Assets.headerTitle);
    iconLabel = new JLabel();
    iconLabel.setIcon(Resources.getIcon(Assets.headerIconKey));
    // The icon label shares the title font, so any text it is given matches the title.
    iconLabel.setFont(f);
    iconLabel.setHorizontalTextPosition(SwingConstants.LEADING);
    add(titleLabel);
    add(iconLabel);
    setBorder(new SubstanceBorder());
  }
}
