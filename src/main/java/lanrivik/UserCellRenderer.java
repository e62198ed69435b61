/*
 * Renders the user list's three columns: nickname with a badge icon and rank colour, country with
 * its flag image, and a rating whose form depends on ClientMain.gameBundle.
 */
package lanrivik;

import base.Const;
import base.Const;
import base.Const;
import base.ui.table.UserRow;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;

final class UserCellRenderer extends StyledCellRenderer
{
    @Override
    protected final void decorateCell(JTable table, JComponent component, Object elem, int row, int col)
    {
        UserRow userRow = (UserRow)elem;
        
        JLabel label = (JLabel)component;
        
        switch(col)
        {
        case 2:
            // Outside the trivia bundle the row data holds the game id of the user's best rating,
            // shown as rating, separator and game name; a missing id or a rating of 0 or below
            // shows the no-rating text.
            if (ClientMain.gameBundle != Const.GameBundle.trivia)
            {
                Const.GameId gameId = (Const.GameId)userRow.getData();
                
                if (gameId != null && userRow.getBestRating() > 0)
                    label.setText(Strings.blankText + userRow.getBestRating() + Strings.ratingSeparator + Resources.getString(Strings.gameNameKeyPrefix + gameId.ordinal()));
                else
                    label.setText(Resources.getString(Strings.noRatingKey));
            }
            else 
            {
                // In the trivia bundle the plain rating follows the separator, with the same
                // no-rating fallback.
                if (userRow.getRating() > 0)
                    label.setText(Strings.ratingSeparator + userRow.getRating());
                else
                    label.setText(Resources.getString(Strings.noRatingKey));
            }
        
            label.setIcon(null);
            label.setForeground(table.getForeground());
            label.setFont(UserTable.plainFont);
            
            break;
        case 1:
            // The country code selects the flag image; a null image leaves the cell without an
            // icon.
            BufferedImage image = Resources.getImageOrDefault(userRow.getCountry());
            
            if (image != null)
                label.setIcon(new ImageIcon(image));
            else
                label.setIcon(null);
            
            label.setText(userRow.getCountry().toUpperCase());
            
            label.setForeground(table.getForeground());
            label.setFont(UserTable.plainFont);
            
            break;
        case 0:
            label.setText(userRow.getNickname());
            label.setIcon(new PlayerBadgeIcon(userRow.getRole(), userRow.getConfRank()));
            // The name colour comes from the rank derived from the best rating, indexed by that
            // rank's ordinal in Resources.rankColorsAlt.
            label.setForeground(Resources.rankColorsAlt[Const.PlayerRank.playerRank(userRow.getBestRating()).ordinal()]);
            label.setFont(UserTable.boldFont);
            
            break;
        }        
    }
}
