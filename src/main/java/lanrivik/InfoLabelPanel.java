/*
 * Builds a white panel with a border, holding a bold text label followed by an icon label, both
 * placed by a MigLayout whose constraints come from Keys.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jvnet.substance.utils.border.SubstanceBorder;

/**
 * Pannello con un'etichetta di testo e un'etichetta con icona.
 */
public final class InfoLabelPanel extends JXPanel {

  /** Label di testo. */
  JLabel textLabel, iconLabel;

  /**
   * Costruttore standard.
   */
  public InfoLabelPanel() {

    super();

    setLayout(new MigLayout(Keys.PANEL_LAYOUT, Keys.LABEL_COLUMNS, Keys.LABEL_ROWS));

    textLabel = new JLabel();
    // Derived once from the text label's default font, so the text and icon labels share the same
    // bold 14-point face.
    Font boldFont = textLabel.getFont().deriveFont(Font.BOLD, 14.0F);
    textLabel.setFont(boldFont);
    textLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    setBackground(Color.white);
    textLabel.setText(Keys.SPACE);

    iconLabel = new JLabel();
    iconLabel.setIcon(Resources.getIcon(Keys.LABEL_ICON));
    iconLabel.setFont(boldFont);
    add(textLabel);
    add(iconLabel);

    setBorder(new SubstanceBorder());

  }

}
