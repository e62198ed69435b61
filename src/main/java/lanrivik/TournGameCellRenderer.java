/*
 * Renders the two columns of a tournament game table: the first shows either a round heading or
 * the game's player nicknames, the second the players' scores as short text. Player rows in both
 * columns are coloured the same way, by whether the signed-in user's id is among the row's player
 * ids and by the game state, using the colour constants of TournGameTable. The owning table is
 * kept so its foreground can serve as the fallback colour.
 */
package lanrivik;

import base.game.IGameController;
import base.game.Player;
import base.ui.table.TournGameRow;

import java.awt.Color;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

final class TournGameCellRenderer extends StyledCellRenderer
{
    private TournGameTable table;
    
    TournGameCellRenderer(TournGameTable table)
    {
        super();
        
        this.table = table;
    }
    
    @Override
    protected final void decorateCell(JTable theTable, JComponent component, Object elem, int row, int col)
    {      
        TournGameRow gameRow = (TournGameRow)elem;
        
        JLabel label = (JLabel)component;
        
        switch(col)
        {
        case 0:
            // A row with id 0 is treated as a round heading rather than a game; rounds are counted
            // from zero, so round 0 is labelled 1.
            if (gameRow.getId() == 0)
            {
                label.setText(Strings.roundPrefix + Resources.getString(Strings.roundKey) + Strings.wordSeparator + (gameRow.getRound() + 1));

                label.setForeground(theTable.getForeground());
            }
            else
            {
                StringBuffer list = new StringBuffer();
                
                for (Player player : gameRow.getPlayers())
                {
                    if (player != null)
                        list.append(player.getNickname())
                            .append(Strings.listSeparator);
                }
                
                // Removes the trailing separator by cutting three characters, which matches only
                // while Strings.listSeparator is three characters long; with no non-null players
                // the text stays empty.
                if (list.length() > 0)
                    list.delete(list.length()-3, list.length());
                
                label.setText(list.toString());
                               
                // coloring follows
                
                if (gameRow != null && gameRow.getState() != null)
                {                    
                    // The row counts as the user's own when any player id equals
                    // ClientMain.userData's id; a null id list leaves it counted as another
                    // player's row.
                    boolean ownRow = false;
                    
                    IGameController.State gameState = gameRow.getState();
                    
                    if (gameRow.getPlayerIds() != null)
                    {
                        for (int playerId : gameRow.getPlayerIds())
                        {
                            if (playerId == ClientMain.userData.getId())
                            {
                                ownRow = true;
                                break;
                            }
                        }
                    }
                    
                    Color color = table.getForeground();
                    
                    // A state not named in the switch keeps the table foreground; own rows in the
                    // initialized and started states get the same green, since both constants hold
                    // the same colour.
                    if (ownRow)
                    {
                        switch (gameState)
                        {
                        case initialized: color = TournGameTable.ownActiveColor;  break;
                        case started:   color = TournGameTable.ownStartedColor; break;
                        case stopped:  color = TournGameTable.stoppedColor; break;  
                        }
                    }
                    else
                    {
                        switch (gameState)
                        {
                        case initialized:  color = TournGameTable.otherActiveColor; break;
                        case started:    color = TournGameTable.otherStartedColor; break;
                        case stopped:   color = TournGameTable.stoppedColor; break;
                        }
                    }
                        
                    label.setForeground(color);                        
                }
            }
            
            // Clears the icon so this column shows text only.
            label.setIcon(null);
            
            break;
        case 1:
            // A null score list gives blank text; otherwise each score becomes one entry, joined
            // and trimmed like the nickname list.
            if (gameRow.getScores() != null)
            {
                String desc;
                
                StringBuffer list = new StringBuffer();
                
                for (double score : gameRow.getScores())
                {
                    // Halves, quarters and 1.0 are exact in binary and compared with ==; thirds
                    // are not, so they are matched by narrow ranges, e.g. 1.0/3 (about 0.33333)
                    // falls inside 0.333 to 0.334.
                    if (score == 0.5)
                        desc = Strings.halfScoreText;
                    else if (score == 0.25)
                        desc = Strings.quarterScoreText;
                    else if (score == 0.75)
                        desc = Strings.threeQuartersScoreText;
                    else if (score == 1.0)
                        desc = Strings.fullScoreText;
                    else if (score == 0.0)
                    {
                        // A zero score shows the pending marker until the game is stopped, and
                        // Strings.padText after that.
                        if (gameRow.getState() == IGameController.State.stopped)
                            desc = Strings.padText;
                        else    
                            desc = Strings.pendingScoreText;
                    }
                    else if (0.333 <= score && score <= 0.334)
                        desc = Strings.oneThirdScoreText;
                    else if (0.666 <= score && score <= 0.667)
                        desc = Strings.twoThirdsScoreText;
                    else    
                    {
                        // Any other value is formatted with at most two fraction digits in the
                        // default locale; NumberFormat rounds half-even, so 0.125 shows as 0.12 in
                        // an English locale.
                        NumberFormat fmt = NumberFormat.getInstance();
                        
                        fmt.setMaximumFractionDigits(2);
                        
                        desc = fmt.format(score);
                    }
                    
                    list.append(desc)
                        .append(Strings.listSeparator);
                }
                
                if (list.length() > 0)
                    list.delete(list.length()-3, list.length());
                
                label.setText(list.toString());
            }
            else 
                label.setText(Strings.blankText);
            
            // coloring follows
            
            if (gameRow != null && gameRow.getState() != null)
            {                    
                // Same ownership and state colouring as the first column, but here it runs for
                // round heading rows as well.
                boolean ownRow = false;
                
                IGameController.State gameState = gameRow.getState();
                
                if (gameRow.getPlayerIds() != null)
                {
                    for (int playerId : gameRow.getPlayerIds())
                    {
                        if (playerId == ClientMain.userData.getId())
                        {
                            ownRow = true;
                            break;
                        }
                    }
                }
                
                Color color= table.getForeground();
                
                if (ownRow)
                {
                    switch (gameState)
                    {
                    case initialized: color = TournGameTable.ownActiveColor;  break;
                    case started:   color = TournGameTable.ownStartedColor; break;
                    case stopped:  color = TournGameTable.stoppedColor; break;  
                    }
                }
                else
                {
                    switch (gameState)
                    {
                    case initialized:  color = TournGameTable.otherActiveColor; break;
                    case started:    color = TournGameTable.otherStartedColor; break;
                    case stopped:   color = TournGameTable.stoppedColor; break;
                    }
                }
                    
                label.setForeground(color);                        
            }
            
            // Places the text to the left of the label's icon, if it has one.
            label.setHorizontalTextPosition(SwingConstants.LEFT);
            
            break;
        }
    }  
}
