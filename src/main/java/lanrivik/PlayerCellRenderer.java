/*
 * Renders every cell of the player table by filling one shared root panel with a panel chosen by
 * model column: photo and gift icon for column 0, and the rating, score and last-answer panels for
 * columns 1 to 3. getTableCellRendererComponent sets the striped background, maps the view column
 * to its model index and hands the root panel to decorateCell. Gift icons are scaled to 24 by 24
 * and kept in a cache keyed by image name. Column 0 reads the table's highlightedRow and
 * highlightAlpha, so its gift icon blinks while the table's highlight timeline changes the alpha.
 */
package lanrivik;

import com.nkdata.util.MemoryCache;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

final class PlayerCellRenderer extends StyledCellRenderer {

    private PhotoPanel photoCell = new PhotoPanel();
    private JLabel giftIcon = new JLabel();
    private JPanel contentPanel = new JPanel(new MigLayout(Keys.MIG_LAYOUT_CONSTRAINTS, Keys.MIG_GRID_CONSTRAINTS, Keys.MIG_GRID_CONSTRAINTS));
    private RatingCellPanel statsCell = new RatingCellPanel();
    private ScoreCellPanel answerCell = new ScoreCellPanel();
    private LastAnswerCellPanel rapidCell = new LastAnswerCellPanel();

    private MemoryCache iconCache = new MemoryCache();
    private JPanel rootPanel = new JPanel(new BorderLayout());

    private TriviaPlayerTable table;

    public PlayerCellRenderer(TriviaPlayerTable table) {
        super();
        this.table = table;
        rootPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        contentPanel.setOpaque(false);
        contentPanel.add(giftIcon, Keys.GIFT_ICON_CONSTRAINTS);
        contentPanel.add(photoCell, Keys.PHOTO_CONSTRAINTS);
    }

    protected void decorateCell(JTable table, JComponent component, Object value, int row, int column) {
        PlayerRow item = (PlayerRow) value;
        // The same root panel serves every cell, so the previous cell's child must be removed
        // first; for a model column outside 0 to 3 nothing is added and the cell stays empty.
        component.removeAll();

        switch (column) {
            case 0:
                photoCell.setPhoto(item.getPlayer().getPhotoName());
                // the gift icon blinks while the highlight animation runs for this player
                if (this.table.highlightedRow != item.getPlayer().getId() || this.table.highlightAlpha >= 0.5f) {
                    // Reached when this player is not the highlighted one or the alpha is at least
                    // 0.5; with the step interpolator the alpha is 0 for the first half of each
                    // 1000 ms cycle, which hides the icon then.
                    if (item.getPlayer().getIdGift() == null) {
                        giftIcon.setIcon(null);
                    } else {
                        String name = item.getPlayer().getIdGift() + Keys.GIFT_IMAGE_SUFFIX;
                        // The key is the gift id plus the image suffix, so a cache hit skips
                        // loading and rescaling the image.
                        ImageIcon icon = (ImageIcon) iconCache.get(name);
                        if (icon == null) {
                            Image img = Resources.flagResources.getImage(name).getScaledInstance(24, 24, Image.SCALE_AREA_AVERAGING);
                            icon = new ImageIcon(img);
                            iconCache.put(name, icon);
                        }
                        giftIcon.setIcon(icon);
                    }
                } else {
                    giftIcon.setIcon(null);
                }
                component.add(contentPanel);
                break;
            case 1:
                statsCell.setRow(item);
                component.add(statsCell);
                break;
            case 2:
                answerCell.setRow(item);
                component.add(answerCell);
                break;
            case 3:
                rapidCell.setRow(item);
                component.add(rapidCell);
                break;
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        rootPanel.setOpaque(false);
        rootPanel.setBackground(row % 2 == 0 ? StripedCellRenderer.evenRowColor : StripedCellRenderer.oddRowColor);

        // Columns can be reordered in the view, so decorateCell switches on the model index; a
        // moved column keeps showing its own content.
        int modelColumn = table.getColumnModel().getColumn(column).getModelIndex();
        decorateCell(table, rootPanel, value, row, modelColumn);

        return rootPanel;
    }
}
