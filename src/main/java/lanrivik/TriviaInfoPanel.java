/*
 * Shows a trivia request's details as caption and value rows plus flag icons. initContent creates
 * the value labels and sets two extra flag icons. updateFromRequest needs those labels to exist.
 * It refreshes the base parts, fills the topic, question, time and player rows from the request
 * and its TrContract, and then sets the combined flag mask.
 */
package lanrivik;

import base.game.Request;
import base.game.trivia.TrContract;
import base.game.trivia.TrRequest;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Request info panel
 *
 */
final class TriviaInfoPanel extends BaseInfoPanel
{
	private JLabel topicLabel, subtopicLabel, questionCountLabel,
		timeLabel, playersLabel;

	/**
	 * Ctor.
	 */
	TriviaInfoPanel()
	{}
	
	protected final void initContent()
	{
		topicLabel = new JLabel();
		subtopicLabel = new JLabel();
		questionCountLabel = new JLabel();
		timeLabel = new JLabel();
		playersLabel = new JLabel();

		add(new JLabel(Resources.getString(Keys.TOPIC_CAPTION) + Keys.CAPTION_SUFFIX));
		add(topicLabel, Keys.TOPIC_CONSTRAINTS);
		add(subtopicLabel, Keys.SUBTOPIC_CONSTRAINTS);
		add(new JLabel(Resources.getString(Keys.QUESTIONS_CAPTION) + Keys.CAPTION_SUFFIX));
		add(questionCountLabel, Keys.VALUE_CONSTRAINTS);
		add(new JLabel(Resources.getString(Keys.TIME_CAPTION) + Keys.CAPTION_SUFFIX));
		add(timeLabel, Keys.VALUE_CONSTRAINTS);
		add(new JLabel(Resources.getString(Keys.PLAYERS_CAPTION) + Keys.CAPTION_SUFFIX));
		add(playersLabel, Keys.VALUE_CONSTRAINTS);
		
		/* adjust the flag icons */
		flagPanel.setIconAt(256,
			new ImageIcon(Resources.getImage(Keys.CONTRACT_FLAG_ICON)));
		// Slots 256 and 512 match the 0x100 and 0x200 bits that updateFromRequest derives from the
		// contract.
		flagPanel.setIconAt(512,
			new ImageIcon(Resources.getImage(Keys.FILTER_FLAG_ICON)));
	}
	
	/**
	 * Updates UI components from request.
	 * @param request
	 */
	public final void updateFromRequest(TrRequest request)
	{
		updateRequest(request);
		
		TrContract contract = (TrContract)request.getContract();
		
		// Index 0 is read as the topic title and index 1 as the subtopic title.
		String[] topicData = TriviaGamePanel.getTopicTitles(
			contract.getTopicID(), contract.getSubtopicID());
		topicLabel.setText(topicData[0]);
		subtopicLabel.setText(topicData[1]);
		
		String maxComplexityStr;
		int maxComplexity = contract.getMaxComplexity();
		// A complexity below 5 shows the low caption, so 4 is low and 5 is high.
		if (maxComplexity < 5)
			maxComplexityStr = Resources.getString(Keys.COMPLEXITY_LOW);
		else
			maxComplexityStr = Resources.getString(Keys.COMPLEXITY_HIGH);
		
		questionCountLabel.setText(Keys.emptyText + contract.getQuestionCount() +
			Keys.COMPLEXITY_SEPARATOR + maxComplexityStr +Keys.COMPLEXITY_SUFFIX);
		// Integer division is used here, so a question time of 15500 shows as 15.
		timeLabel.setText(contract.getQuestionTime() / 1000 + Keys.SEPARATOR + 
			Resources.getString(Keys.TIME_UNIT));
		playersLabel.setText(request.getPlayers().size() + Keys.countOpen +
			request.getMinPlayers() + Keys.RANGE_SEPARATOR + request.getMaxPlayers() + 
			Keys.RANGE_SUFFIX);
		
		int flags = request.getFlagMask();
		
		/* extra flag bits derived from the contract */
		if ((contract.getFlags() & 1) != 0)
			flags |= 0x100;
		
		// A filter mask without bit 2, such as 5, adds 0x200, and contract flag bit 1 above adds
		// 0x100.
		if ((contract.getQuestionFilterMask() & 2) == 0)
			flags |= 0x200;
		
		flagPanel.setMask(flags);
	}
	
}
