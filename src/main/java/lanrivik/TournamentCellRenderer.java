/*
 * Renders the four columns of the tournament list (start time, description, subscriber counts and
 * state), colouring each by the tournament state's ordinal through TournamentTable.stateColors.
 */
package lanrivik;

import base.ui.table.TournamentRow;

import java.text.SimpleDateFormat;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;

final class TournamentCellRenderer extends StyledCellRenderer
{
    /**
     * Loaded once per renderer; TournamentTable shares a single renderer, so all rows use this one
     * icon.
     */
    private Icon clubIcon = Resources.getIcon(Strings.clubIconKey);
    
    @Override
    protected final void decorateCell(JTable table, JComponent component, Object elem, int row, int col)
    {      
        TournamentRow tournamentRow = (TournamentRow)elem;
        
        JLabel label = (JLabel)component;
        
        // Cleared first so only the description column, and only for rows with clubis above 0,
        // shows the icon.
        label.setIcon(null);
        
        switch(col)
        {
        case 3:
            // The state's ordinal picks both the resource key suffix and the colour index, so both
            // must cover every state.
            label.setText(Resources.getString(Strings.tournamentStateKeyPrefix + tournamentRow.getState().ordinal()));
            label.setForeground(TournamentTable.stateColors[tournamentRow.getState().ordinal()]);
            label.setFont(TournamentTable.boldFont);
            
            break;
        case 2:
            label.setText(Strings.blankText + tournamentRow.getSubscriberCount() + Strings.minSubscribersPrefix + tournamentRow.getMinSubscribers() + 
                    Strings.maxSubscribersPrefix + tournamentRow.getMaxSubscribers() + Strings.subscribersSuffix);
            label.setForeground(table.getForeground());
            label.setFont(TournamentTable.boldFont);
            label.setForeground(TournamentTable.stateColors[tournamentRow.getState().ordinal()]);
            
            break;
        case 1:
            // Assembled as game name, tournament name, the optional clubis amount, then the
            // description, each wrapped in its affixes from Strings.
            String description = Strings.tournamentTextPrefix + Resources.getString(Strings.gameNameKeyPrefix + tournamentRow.getGameType().ordinal()) + 
            Strings.listSeparator + tournamentRow.getName() + Strings.tournamentNameSuffix;
            
            if (tournamentRow.getClubis() > 0)
                description+=Strings.clubisPrefix + tournamentRow.getClubis() + Strings.wordSeparator + Resources.getString(Strings.clubisKey).toLowerCase() + Strings.clubisSuffix;

            description+= Strings.descriptionPrefix + tournamentRow.getDescription() + Strings.descriptionSuffix;

            label.setText(description);
            
            if (tournamentRow.getClubis() > 0)
                label.setIcon(clubIcon);
               
            label.setForeground(TournamentTable.stateColors[tournamentRow.getState().ordinal()]);
          
            break;
        case 0:
            // Only the time of day of the start date is shown, in the default locale's short
            // style.
            label.setText(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(tournamentRow.getStartDate()));
            label.setForeground(TournamentTable.stateColors[tournamentRow.getState().ordinal()]);
            
            label.setFont(TournamentTable.boldFont);
            
            break;
        }
    }  
}
