/*
 * Shows a summary of the request held by a QuestionStatList. The top row has the topic with
 * question count and per-question time, then flag icons, a rank indicator and an optional club
 * line. The description sits on a second row. Each refresh call reads the list's request field
 * directly, so the list must assign that field before calling refresh. With no request, refresh
 * returns early and every label keeps its previous content.
 */
package lanrivik;

import base.game.trivia.TrContract;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class ContractHeader extends JPanel
{
    private DotIndicator rankIcon;
    private IconLabel flagIcons = new IconLabel();
    private JLabel descriptionLabel;
    private JLabel contractLabel = new JLabel();
    private JLabel clubLabel;
    /**
     * This is the shared owner whose request field is read on every refresh; the header keeps no
     * request of its own.
     */
    private QuestionStatList requestList;

    public ContractHeader(QuestionStatList requestList)
    {
        super(new GridBagLayout());

        this.requestList = requestList;
        
        this.rankIcon = new DotIndicator();
        this.descriptionLabel = new JLabel();

        add(contractLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(flagIcons, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        add(rankIcon, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        add(descriptionLabel, new GridBagConstraints(0, 1, 4, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
        
        // refresh ORs bits 256 and 512 into the request's flag mask, which switches these two
        // icons on.
        flagIcons.setIconAt(256, new ImageIcon(Resources.getImage(Keys.contractFlagIconKey)));
        flagIcons.setIconAt(512, new ImageIcon(Resources.getImage(Keys.complexityFilterIconKey)));
        
		this.clubLabel = new JLabel();
		this.clubLabel.setIcon(Resources.getIcon(Keys.clubIconKey));
		this.add(clubLabel, new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    }

    public final void refresh()
    {
    	// Without a request there is nothing to show, so the labels keep whatever they last
    	// displayed.
    	if (this.requestList.request == null) return;

        TrContract contract = (TrContract) this.requestList.request.getContract();
        String name = TriviaGamePanel.getTopicTitle(contract.getTopicID(),
        	contract.getSubtopicID());

        // Question time is divided by 1000 before display, so 15000 is shown as 15.
        String con = name + Keys.contractCountPrefix + contract.getQuestionCount() + Keys.countSeparator +
            (contract.getQuestionTime() / 1000) + Keys.contractTimeSuffix;
        this.contractLabel.setText(con);
        this.rankIcon.setMask(this.requestList.request.getRankMask());
        this.descriptionLabel.setText(this.requestList.request.getDescription());
        int filter = this.requestList.request.getFlagMask();
        // Contract flag bit 1 turns on the icon at 256. A question filter mask lacking bit 2 turns
        // on the icon at 512.
        if ((((TrContract) this.requestList.request.getContract()).getFlags() & 1) != 0)
        	filter |= 256;
        if ((((TrContract) this.requestList.request.getContract()).getQuestionFilterMask() &
        	2) == 0)
        	filter |= 512;
        this.flagIcons.setMask(filter);
        
        if (this.requestList.request.getClubis() > 0)
        {
			this.clubLabel.setVisible(true);
			
        	// Players are grouped in fours, rounding up: 4 players give 1, 5 give 2 and 9 give 3.
        	// An empty list gives (0-1)/4+1 = 1, because integer division truncates toward zero.
        	int areas = (this.requestList.request.getPlayers().size() - 1) / 4 + 1;
	            
        	this.clubLabel.setText(Resources.get(Keys.clubTextKey, new Object[] {Integer.valueOf(this.requestList.request.getClubis()), Integer.valueOf(areas)}));
        }
        else
        	this.clubLabel.setVisible(false);
        
    }
    
}
