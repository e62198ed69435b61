/*
 * Lists per-question results for one request and owns the ContractHeader that summarises it.
 * showRequest clears the list, stores the request, appends every stat the state machine holds, and
 * then refreshes the header, which reads the stored request. appendStat adds one stat at a time.
 * When the selection is already on the last entry, it moves to the new entry and scrolls it into
 * view.
 */
package lanrivik;

import base.game.trivia.QuestionStat;
import base.game.trivia.TrRequest;
import base.game.trivia.TrStateMachine;

import java.awt.Color;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;

public final class QuestionStatList extends JList
{
    private DefaultListModel statModel = new DefaultListModel();
    private ContractHeader header;
    
    static final Color neutralColor = new Color(0xe2, 0xe0, 0xfa);
    static final Color correctColor = new Color(50, 200, 50);
    static final Color wrongColor = new Color(200, 50, 50);
    
    static Icon correctIcon = new ImageIcon(Resources.getImage(Keys.correctIconKey));
    static Icon wrongIcon = new ImageIcon(Resources.getImage(Keys.wrongIconKey));
    static Icon skippedIcon = new ImageIcon(Resources.getImage(Keys.skippedIconKey));
    
    /**
     * ContractHeader.refresh reads this field directly; while it is null, refresh leaves the
     * header unchanged.
     */
    TrRequest request;

    public QuestionStatList()
    {
    	super();
    	
    	setModel(statModel);
    	setCellRenderer(new QuestionStatCell(this));
    	header = new ContractHeader(this);
    }
    
    public final JComponent getHeader()
    {
    	return header;
    }

    public final void showRequest(TrRequest request, TrStateMachine contractState)
    {
    	statModel.clear();
    	
    	// The request is assigned before the header refresh below, because the header reads this
    	// field.
    	this.request = request;

    	if (contractState != null)
    	{
	    	for (int i = 0; i < contractState.getQuestionStatSize(); i++)
	    		appendStat(contractState.getQuestionStat(i));
    	}
    	
    	this.header.refresh();
    }

    public final void appendStat(QuestionStat stat)
    {
    	int idx = this.getSelectedIndex();
		// On an empty list with nothing selected, idx is -1 and size-1 is also -1, so the first
		// stat added becomes selected and is scrolled to.
		boolean atEnd = idx == this.statModel.size() - 1;
		
		this.statModel.addElement(stat);
    	    	
    	if (atEnd)
    	{
    		this.setSelectedIndex(idx + 1);
    		scrollRectToVisible(getCellBounds(idx + 1, idx + 1));
    	}
    }
}
