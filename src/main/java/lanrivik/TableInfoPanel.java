/*
 * Builds a white, bordered panel with a bold title row carrying an icon, followed by two titled
 * sections whose wrapping labels hold rule text. The label fields are package-visible and start
 * empty, apart from a single-space title, so other classes in the package fill them in after
 * construction. Placement follows MigLayout constraint strings taken from Keys.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTitledSeparator;
import org.jvnet.substance.utils.border.SubstanceBorder;

/**
 * Panel to display the inner info of the table.
 *
 */
public final class TableInfoPanel extends JXPanel
{
  JLabel titleLabel;
  JLabel clubisLabel;
  JXLabel disabledRulesText;
  JXLabel enabledRulesText;
  JXTitledSeparator disabledRulesLabel;
  JXTitledSeparator enabledRulesLabel;

  public TableInfoPanel()
  {
    int fontSize;
    Font font;

    setLayout(new MigLayout(Keys.layoutConstraints, Keys.columnConstraints, Keys.rowConstraints));
    // init labels
    titleLabel = new JLabel();
    fontSize = 14;
    font = titleLabel.getFont().deriveFont(Font.BOLD, (float) fontSize);
    titleLabel.setFont(font);
    titleLabel.setHorizontalTextPosition(JLabel.LEFT);
    // A single space serves as placeholder text, so the label gets a height from its font before
    // any real title is set.
    titleLabel.setText(Keys.space);
    setBackground(Color.WHITE);
    // make the icon show the size of the title
    clubisLabel = new JLabel();
    clubisLabel.setFont(font);
    clubisLabel.setIcon(Resources.getIcon(Keys.iconKey));
    disabledRulesText = new JXLabel();
    // Line wrap lets long rule text break across several lines within the width of its cell.
    disabledRulesText.setLineWrap(true);
    disabledRulesText.setFont(disabledRulesText.getFont().deriveFont(Font.PLAIN,
        (float) 12));
    enabledRulesText = new JXLabel();
    enabledRulesText.setLineWrap(true);
    enabledRulesText.setFont(enabledRulesText.getFont().deriveFont(Font.PLAIN,
        (float) 12));
    disabledRulesLabel = new JXTitledSeparator(Resources.get(Keys.topTitleKey));
    enabledRulesLabel = new JXTitledSeparator(Resources.get(Keys.bottomTitleKey));
    disabledRulesLabel.setFont(disabledRulesLabel.getFont().deriveFont(Font.BOLD,
        (float) 12));
    // Derived from the other separator's font, so both separators end up with the same bold
    // 12-point font.
    enabledRulesLabel.setFont(disabledRulesLabel.getFont().deriveFont(Font.BOLD,
        (float) 12));
    // put required elements inside panels to make them show as a row
    {
      // A nested panel places the title and icon side by side in one cell of the outer layout.
      JPanel aux = new JPanel(new MigLayout(Keys.innerLayoutConstraints,
          Keys.innerColumnConstraints, Keys.innerRowConstraints));

      aux.add(titleLabel);
      aux.add(clubisLabel);
      // Not opaque, so the outer panel's white background shows through behind the title row.
      aux.setOpaque(false);
      add(aux, Keys.topCell);
    }
    add(disabledRulesLabel, Keys.fieldCell);
    add(disabledRulesText, Keys.descriptionCell);
    add(enabledRulesLabel, Keys.fieldCell);
    add(enabledRulesText, Keys.detailCell);
    add(new JLabel());
    setBorder(new SubstanceBorder());
  }
}
