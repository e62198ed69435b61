/*
 * Shows a request's flags, average rating, rank and clubis value as four caption-value rows in a
 * MigLayout grid. The constructor calls the subclass hook initContent before adding the rows.
 * updateRequest then refreshes the value components from a Request, and setFlagIcon swaps single
 * icons in the flag row.
 */
package lanrivik;

import base.game.Request;

import javax.swing.Icon;
import javax.swing.JLabel;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

public abstract class BaseInfoPanel extends JXPanel
{



	private JLabel lastLabel = new JLabel(Resources.getString(Strings.clubisLabelKey) + Strings.labelSuffix);
	private JLabel firstLabel = new JLabel(Resources.getString(Strings.flagsLabelKey) + Strings.labelSuffix);
	private JLabel secondLabel = new JLabel(Resources.getString(Strings.ratingLabelKey) + Strings.labelSuffix);
	private JLabel thirdLabel = new JLabel(Resources.getString(Strings.rankLabelKey) + Strings.labelSuffix);
	private JLabel clubisLabel = new JLabel();
	protected IconLabel flagPanel = new IconLabel();
	private JLabel ratingLabel = new JLabel();
	private DotIndicator rankPanel = new DotIndicator();

	public BaseInfoPanel()
	{
		setLayout(new MigLayout(new LC().insets(Strings.infoPanelInsets)));
		setOpaque(false);

		// This runs while the superclass constructor is still executing, so subclass field
		// initializers have not run yet when it is called.
		initContent();

		add(firstLabel);
		add(flagPanel,Strings.valueConstraints);

		add(secondLabel);
		add(ratingLabel,Strings.valueConstraints);

		add(thirdLabel);
		add(rankPanel,Strings.valueConstraints);

		add(lastLabel);
		add(clubisLabel,Strings.valueConstraints);

	}

	protected abstract void initContent();

	public final void updateRequest(Request request)
	{
	    // A zero or negative clubis count shows the placeholder text instead of a number, and the
	    // rating row below works the same way.
	    if (request.getClubis() > 0)
			this.clubisLabel.setText(Strings.numberPrefix + request.getClubis());
	    else
			this.clubisLabel.setText(Strings.noClubisText);

		this.flagPanel.setMask(request.getFlagMask());

		this.rankPanel.setMask(request.getRankMask());

		if (request.getAveragePlayerRating() > 0)
			ratingLabel.setText(Strings.numberPrefix + request.getAveragePlayerRating());
		else
			ratingLabel.setText(Strings.noRatingText);
	}

	public final void setFlagIcon(int index, Icon icon)
	{

		flagPanel.setIconAt(index,icon);

	}
}
