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
  JLabel iconLabel;
  JXLabel descriptionLabel;
  JXLabel detailLabel;
  JXTitledSeparator topSeparator;
  JXTitledSeparator bottomSeparator;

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
    // A single space, rather than empty text, keeps the label at its text height before a title is
    // set.
    titleLabel.setText(Keys.space);
    setBackground(Color.WHITE);
    // make the icon show the size of the title
    iconLabel = new JLabel();
    // The title font gives the icon row the title's height.
    iconLabel.setFont(font);
    iconLabel.setIcon(Resources.getIcon(Keys.iconKey));
    descriptionLabel = new JXLabel();
    // Wrapping lets long descriptions flow onto several lines.
    descriptionLabel.setLineWrap(true);
    descriptionLabel.setFont(descriptionLabel.getFont().deriveFont(Font.PLAIN,
        (float) 12));
    detailLabel = new JXLabel();
    detailLabel.setLineWrap(true);
    detailLabel.setFont(detailLabel.getFont().deriveFont(Font.PLAIN,
        (float) 12));
    topSeparator = new JXTitledSeparator(Resources.get(Keys.topTitleKey));
    bottomSeparator = new JXTitledSeparator(Resources.get(Keys.bottomTitleKey));
    topSeparator.setFont(topSeparator.getFont().deriveFont(Font.BOLD,
        (float) 12));
    // This is derived from the top separator's already bold 12-point font, so both separators
    // match.
    bottomSeparator.setFont(topSeparator.getFont().deriveFont(Font.BOLD,
        (float) 12));
    // put required elements inside panels to make them show as a row
    {
      // The inner panel is non-opaque so the white panel background shows behind the title row.
      JPanel aux = new JPanel(new MigLayout(Keys.innerLayoutConstraints,
          Keys.innerColumnConstraints, Keys.innerRowConstraints));

      aux.add(titleLabel);
      aux.add(iconLabel);
      aux.setOpaque(false);
      add(aux, Keys.topCell);
    }
    add(topSeparator, Keys.fieldCell);
    add(descriptionLabel, Keys.descriptionCell);
    add(bottomSeparator, Keys.fieldCell);
    add(detailLabel, Keys.detailCell);
    add(new JLabel());
    setBorder(new SubstanceBorder());
  }
}
