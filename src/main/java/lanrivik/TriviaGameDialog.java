/*
 * Collects the options for a new trivia game and turns them into a TrRequest. promptRequest lazily
 * builds one shared dialog, whose constructor lays out the controls and calls loadSettings to
 * restore the last saved TriviaPlayDialogConfig, build the topic tree once and reselect the saved
 * topic. Once the user confirms, promptRequest stores the current choices through saveSettings and
 * copies them into the request and its TrContract. Rank and confidence choices travel as bit
 * masks, one bit per check box in array order. While the user edits, stateChanged keeps the player
 * limits ordered and actionPerformed links the rated box with the lowest rank and confidence
 * boxes.
 */
package lanrivik;

import base.Const;
import base.game.trivia.Topic;
import base.game.trivia.TrContract;
import base.game.trivia.TrRequest;

import client.trivia.TriviaPlayDialogConfig;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTitledSeparator;
import org.jdesktop.swingx.graphics.GraphicsUtilities;

public final class TriviaGameDialog extends BaseGiftDialog implements ActionListener, ChangeListener
{
	/**
	 * Shared dialog, created by the first promptRequest call and reused afterwards, so control
	 * state carries over from one prompt to the next.
	 */
	private static TriviaGameDialog		instance;
	private JTree						topicTree				= null;
	private DefaultTreeModel			topicTreeModel;
	private JSpinner					questionsSpinner;
	private JSpinner					questionTimeSpinner;
	private JSpinner					minPlayersSpinner, maxPlayersSpinner;
	private JRadioButton				easyComplexityRadio, hardComplexityRadio;
	private JCheckBox					opExtraBonusCheck;
	private JCheckBox					onlyTextCheck;
	private JCheckBox					hiddenCheck;
	private JCheckBox					ratedCheck;
	private JCheckBox					reconnectCheck;
	private JCheckBox					awayCheck;
	private JTextField					descriptionField;

	/**
	 * Maps each top-level topic ID to whether its node was expanded; it comes from the saved
	 * config, selectTopic adds FALSE for unseen topics, and saveSettings rebuilds it from the
	 * tree.
	 */
	private Map							expandMask;
	/**
	 * Indexed by rank ordinal; box i supplies bit 1<<i of the rank mask in getRankMask and
	 * setRankMask.
	 */
	private JCheckBox[]					rankCheckBoxes			= new JCheckBox[Const.PlayerRank.values().length];
	/**
	 * Indexed by confidence ordinal; box i supplies bit 1<<i of the confidence mask.
	 */
	private JCheckBox[]					confidenceCheckBoxes	= new JCheckBox[Const.ConfidenceRank.values().length];

	private TriviaGameDialog(JComponent creator)
	{
		super(creator, Resources.get(Assets.TRIVIA_CREATE_TITLE), Resources.getImage(Assets.CREATE_DIALOG_HEADER_IMAGE));

		JXPanel panel = new JXPanel(new MigLayout(Assets.CREATE_DIALOG_LAYOUT));
		add(panel, "Center");
		setHeaderText(Resources.get(Assets.CREATE_DIALOG_HEADER_TEXT));

		// Create the controls

		topicTree = new JTree();

		// Question count is limited to 5–100; the spinner values themselves are written later by
		// loadSettings.
		questionsSpinner = new JSpinner();
		SpinnerNumberModel model;
		model = (SpinnerNumberModel) questionsSpinner.getModel();
		model.setMinimum(5);
		model.setMaximum(100);

		// Seconds per question, 2–300; promptRequest converts them to milliseconds.
		questionTimeSpinner = new JSpinner();
		model = (SpinnerNumberModel) questionTimeSpinner.getModel();
		model.setMinimum(2);
		model.setMaximum(300);

		// Both player spinners report to stateChanged, which keeps the minimum at or below the
		// maximum.
		minPlayersSpinner = new JSpinner();
		model = (SpinnerNumberModel) minPlayersSpinner.getModel();
		model.setMinimum(2);
		model.setMaximum(999);
		minPlayersSpinner.addChangeListener(this);

		maxPlayersSpinner = new JSpinner();
		model = (SpinnerNumberModel) maxPlayersSpinner.getModel();
		model.setMinimum(2);
		model.setMaximum(999);
		maxPlayersSpinner.addChangeListener(this);

		hiddenCheck = new JCheckBox(Resources.get(Assets.CREATE_DIALOG_HIDDEN_LABEL));
		ratedCheck = new JCheckBox(Resources.get(Assets.CREATE_DIALOG_RATED_LABEL));
		// ratedCheck is one of three boxes routed to actionPerformed, which links it with the
		// lowest rank box.
		ratedCheck.addActionListener(this);
		ratedCheck.setToolTipText(Resources.get(Assets.CREATE_DIALOG_RATED_TIP));
		hiddenCheck.setToolTipText(Resources.get(Assets.CREATE_DIALOG_HIDDEN_TIP));
		reconnectCheck = new JCheckBox(Resources.get(Assets.CREATE_DIALOG_RECONNECT_LABEL));
		reconnectCheck.setToolTipText(Resources.get(Assets.CREATE_DIALOG_RECONNECT_TIP));
		awayCheck = new JCheckBox(Resources.get(Assets.TRIVIA_AWAY_LABEL));
		awayCheck.setToolTipText(Resources.get(Assets.TRIVIA_AWAY_TIP));

		opExtraBonusCheck = new JCheckBox(Resources.get(Assets.TRIVIA_EXTRA_BONUS_LABEL));
		opExtraBonusCheck.setToolTipText(Resources.get(Assets.TRIVIA_EXTRA_BONUS_TIP));
		onlyTextCheck = new JCheckBox(Resources.get(Assets.TRIVIA_ONLY_TEXT_LABEL));
		onlyTextCheck.setToolTipText(Resources.get(Assets.TRIVIA_ONLY_TEXT_TIP));

		descriptionField = new JTextField();
		descriptionField.setToolTipText(Resources.get(Assets.CREATE_DIALOG_DESCRIPTION_TIP));

		// Make pretty checkboxes

		TriviaGameDialog.styleCheckBox(hiddenCheck, (ImageIcon) Resources.getIcon(Assets.CREATE_DIALOG_HIDDEN_ICON));
		// The icons are cast to ImageIcon because styleCheckBox reads their images as
		// BufferedImage.
		TriviaGameDialog.styleCheckBox(ratedCheck, (ImageIcon) Resources.getIcon(Assets.CREATE_DIALOG_RATED_ICON));
		TriviaGameDialog.styleCheckBox(reconnectCheck, (ImageIcon) Resources.getIcon(Assets.CREATE_DIALOG_RECONNECT_ICON));
		TriviaGameDialog.styleCheckBox(awayCheck, (ImageIcon) Resources.getIcon(Assets.TRIVIA_AWAY_ICON));

		// These two icons are wrapped from images instead of being loaded as icons, which still
		// gives styleCheckBox the ImageIcon it needs.
		TriviaGameDialog.styleCheckBox(opExtraBonusCheck, new ImageIcon(Resources.getImage(Assets.TRIVIA_EXTRA_BONUS_ICON)));
		TriviaGameDialog.styleCheckBox(onlyTextCheck, new ImageIcon(Resources.getImage(Assets.TRIVIA_ONLY_TEXT_ICON)));

		// Rank checkboxes

		for (Const.PlayerRank rank : Const.PlayerRank.values())
		{
			// Label keys are built from the rank ordinal, so array position, label and colour all
			// follow Const.PlayerRank order.
			JCheckBox rankCheckBox = new JCheckBox(Resources.get(Assets.CREATE_DIALOG_RANK_LABEL_PREFIX + rank.ordinal()));
			rankCheckBoxes[rank.ordinal()] = rankCheckBox;
			rankCheckBox.putClientProperty("substancelaf.colorizationFactor", new Double(0.8));
			rankCheckBox.setBackground(Resources.rankColors[rank.ordinal()]);
			// Default tooltip shows the rank's rating range from getLoRating to getHiRating.
			rankCheckBox.setToolTipText(Resources.get(Assets.CREATE_DIALOG_RATING_TIP) + Assets.CREATE_RANK_TIP_COLON + rank.getLoRating() + Assets.CREATE_RANK_TIP_RANGE_SEPARATOR + rank.getHiRating());
		}
		// The first, second and eighth ranks replace the range text: lowest, up to the student
		// floor, and from the wizard floor.
		rankCheckBoxes[0].setToolTipText(Resources.get(Assets.CREATE_DIALOG_RATING_TIP) + Assets.CREATE_RANK_TIP_LOWEST_SUFFIX);
		rankCheckBoxes[1].setToolTipText(Resources.get(Assets.CREATE_DIALOG_RATING_TIP) + Assets.CREATE_RANK_TIP_UP_TO + Const.PlayerRank.student.getLoRating());
		rankCheckBoxes[7].setToolTipText(Resources.get(Assets.CREATE_DIALOG_RATING_TIP) + Assets.CREATE_RANK_TIP_FROM + Const.PlayerRank.wizard.getLoRating());

		// Confidence checkboxes

		for (Const.ConfidenceRank rank : Const.ConfidenceRank.values())
		{
			// Confidence boxes use TintedCheckBox5 so the status colour is painted as a gradient
			// behind the text.
			TintedCheckBox5 confidenceCheckBox = new TintedCheckBox5(Resources.get(Assets.CREATE_DIALOG_CONFIDENCE_LABEL_PREFIX + rank.ordinal()));
			confidenceCheckBoxes[rank.ordinal()] = confidenceCheckBox;
			Color color = Resources.statusColors[rank.ordinal()];
			// Alpha 100 of 255 keeps the tint light, and the box is marked non-opaque so the
			// gradient painted by TintedCheckBox5 is what shows as its background.
			confidenceCheckBox.setBackground(new Color(color.getRed(), color.getGreen(), color.getBlue(), 100));
			confidenceCheckBox.setOpaque(false);
			confidenceCheckBox.setToolTipText(Resources.get(Assets.CREATE_DIALOG_CONFIDENCE_TIP_PREFIX + rank.ordinal()));
		}

		// Only the first rank and first confidence boxes are wired to actionPerformed; the others
		// need no linking.
		rankCheckBoxes[0].addActionListener(this);
		confidenceCheckBoxes[0].addActionListener(this);

		// Setup controls layout

		panel.add(new JXTitledSeparator(Resources.get(Assets.TRIVIA_OPTIONS_HEADING)), Assets.CREATE_DIALOG_SEPARATOR_CONSTRAINT);

		JXPanel triviaRequestPanel = new JXPanel(new MigLayout(Assets.SUB_PANEL_LAYOUT, Assets.TRIVIA_REQUEST_COLUMNS, Assets.TRIVIA_REQUEST_ROWS));

		JScrollPane scrollpanel;
		(scrollpanel = new JScrollPane(topicTree)).putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
		scrollpanel.putClientProperty(Assets.TRIVIA_TOPICS_WATERMARK_PROPERTY, new ImageIcon(Resources.getImage(Assets.TRIVIA_TOPICS_WATERMARK_IMAGE)));
		scrollpanel.setPreferredSize(new Dimension(250, 250));
		triviaRequestPanel.add(new JLabel(Resources.get(Assets.TRIVIA_TOPICS_LABEL) + Assets.LABEL_COLON), Assets.VALUE_CELL_WRAP);
		triviaRequestPanel.add(scrollpanel, Assets.TRIVIA_TOPIC_TREE_CONSTRAINT);
		triviaRequestPanel.add(new JLabel(Resources.get(Assets.TRIVIA_QUESTION_COUNT_LABEL) + Assets.LABEL_COLON));
		triviaRequestPanel.add(questionsSpinner, Assets.VALUE_CELL_WRAP);
		triviaRequestPanel.add(new JLabel(Resources.get(Assets.TRIVIA_QUESTION_TIME_LABEL) + Assets.TRIVIA_TIME_LABEL_SPACE + Resources.get(Assets.TRIVIA_SECONDS_LABEL) + Assets.TRIVIA_TIME_LABEL_SUFFIX));
		triviaRequestPanel.add(questionTimeSpinner, Assets.VALUE_CELL_WRAP);
		triviaRequestPanel.add(new JLabel(Resources.get(Assets.TRIVIA_MIN_PLAYERS_LABEL) + Assets.LABEL_COLON));
		triviaRequestPanel.add(minPlayersSpinner, Assets.VALUE_CELL_WRAP);
		triviaRequestPanel.add(new JLabel(Resources.get(Assets.TRIVIA_MAX_PLAYERS_LABEL) + Assets.LABEL_COLON), Assets.TRIVIA_REQUEST_CELL);
		triviaRequestPanel.add(maxPlayersSpinner, Assets.TRIVIA_MAX_PLAYERS_CONSTRAINT);
		easyComplexityRadio = new JRadioButton(Resources.get(Assets.TRIVIA_EASY_COMPLEXITY_LABEL));
		hardComplexityRadio = new JRadioButton(Resources.get(Assets.TRIVIA_HARD_COMPLEXITY_LABEL));
		// The button group makes easy and hard exclusive; loadSettings always selects one of them,
		// so promptRequest always sees a choice.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(easyComplexityRadio);
		buttonGroup.add(hardComplexityRadio);
		triviaRequestPanel.add(new JXTitledSeparator((Resources.get(Assets.TRIVIA_QUESTIONS_HEADING))), Assets.TRIVIA_QUESTIONS_SEPARATOR_CONSTRAINT);
		triviaRequestPanel.add(easyComplexityRadio, Assets.TRIVIA_REQUEST_CELL);
		triviaRequestPanel.add(hardComplexityRadio, Assets.TRIVIA_REQUEST_CELL);

		panel.add(triviaRequestPanel, Assets.CREATE_DIALOG_WIDE_ROW_CONSTRAINT);
		panel.add(new JXTitledSeparator(Resources.get(Assets.CREATE_DIALOG_CLUB_HEADING)), Assets.CREATE_DIALOG_SEPARATOR_CONSTRAINT);
		// hintLabel, optionBox and helpLink are inherited; optionBox holds club amounts as strings
		// that are later read with Integer.parseInt.
		panel.add(hintLabel, Assets.CREATE_DIALOG_HINT_CONSTRAINT);
		panel.add(optionBox, Assets.CREATE_DIALOG_CLUB_BOX_CONSTRAINT);
		panel.add(helpLink, Assets.CREATE_DIALOG_HELP_LINK_CONSTRAINT);
		panel.add(new JXTitledSeparator(Resources.get(Assets.CREATE_DIALOG_OPTIONS_HEADING)), Assets.CREATE_DIALOG_SEPARATOR_CONSTRAINT);
		panel.add(awayCheck, Assets.CREATE_DIALOG_OPTION_CELL);
		panel.add(ratedCheck, Assets.TRIVIA_MIDDLE_OPTION_CELL);
		panel.add(onlyTextCheck, Assets.CREATE_DIALOG_OPTION_ROW_WRAP);
		panel.add(hiddenCheck, Assets.CREATE_DIALOG_OPTION_CELL);
		panel.add(reconnectCheck, Assets.TRIVIA_MIDDLE_OPTION_CELL);
		panel.add(opExtraBonusCheck, Assets.TRIVIA_EXTRA_BONUS_CONSTRAINT);
		panel.add(new JXTitledSeparator(Resources.get(Assets.CREATE_DIALOG_RANKS_HEADING)), Assets.CREATE_DIALOG_SEPARATOR_CONSTRAINT);
		// Four rank boxes per row: the wrap constraint is appended after indices 3, 7 and so on.
		for (int i = 0; i < rankCheckBoxes.length; i++)
			panel.add(rankCheckBoxes[i], Assets.CREATE_DIALOG_RANK_CELL + ((i % 4 == 3) ? Assets.CREATE_DIALOG_RANK_CELL_WRAP : Assets.EMPTY_STRING));
		panel.add(new JXTitledSeparator(Resources.get(Assets.CREATE_DIALOG_CONFIDENCE_HEADING)), Assets.CREATE_DIALOG_SEPARATOR_CONSTRAINT);
		// Only the first confidence cell gets the extra leading constraint; the rest share the
		// same cell constraint.
		for (int i = 0; i < confidenceCheckBoxes.length; i++)
			panel.add(confidenceCheckBoxes[i], (((i == 0) ? Assets.CREATE_DIALOG_FIRST_CONFIDENCE_CELL : Assets.EMPTY_STRING)) + Assets.CREATE_DIALOG_CONFIDENCE_CELL);
		panel.add(descriptionField, Assets.CREATE_DIALOG_DESCRIPTION_CONSTRAINT);

		// pack runs on the empty controls; loadSettings then writes every spinner and box and
		// builds the topic tree on first use.
		pack();
		loadSettings();
		WindowUtils.centerWindow(this);
	}

	public static TrRequest promptRequest()
	{
		// Lazy creation: the first call builds the dialog against the main window's content panel.
		if (instance == null)
			instance = new TriviaGameDialog(ClientMain.mainWindow.contentPanel);
		// Cleared before showing, so closing without confirming yields null below.
		instance.confirmed = false;

		// Guests and blacklisted users get fixed, disabled options instead of their saved ones.
		if (ClientMain.isGuestOrBlacklisted())
		{
			for (JCheckBox checkBox : instance.rankCheckBoxes)
				checkBox.setEnabled(false);

			for (JCheckBox checkBox : instance.confidenceCheckBoxes)
				checkBox.setEnabled(false);

			// 0xFF ticks the first eight rank boxes and 0x1F the first five confidence boxes, and
			// those disabled boxes then supply the request's masks.
			instance.setRankMask(0xFF);
			instance.setConfidenceMask(0x1F);

			instance.hiddenCheck.setEnabled(false);
			instance.hiddenCheck.setSelected(false);

			instance.awayCheck.setEnabled(false);
			instance.awayCheck.setSelected(false);

			instance.ratedCheck.setEnabled(false);
			instance.ratedCheck.setSelected(false);

			instance.reconnectCheck.setEnabled(false);
			instance.reconnectCheck.setSelected(false);

			instance.descriptionField.setEnabled(false);
			instance.descriptionField.setText(null);

			// The club box is pinned to the default amount and locked.
			instance.optionBox.setSelectedItem(Assets.CREATE_DIALOG_DEFAULT_CLUBIS);
			instance.optionBox.setEnabled(false);
		}
		else
		{
			for (JCheckBox checkBox : instance.rankCheckBoxes)
				checkBox.setEnabled(true);

			for (JCheckBox checkBox : instance.confidenceCheckBoxes)
				checkBox.setEnabled(true);

			instance.hiddenCheck.setEnabled(true);
			instance.ratedCheck.setEnabled(true);
			instance.descriptionField.setEnabled(true);
			instance.reconnectCheck.setEnabled(true);
			instance.awayCheck.setEnabled(true);
			instance.optionBox.setEnabled(true);

			// Reloading restores the last saved choices, which also replaces values forced by an
			// earlier guest prompt on this shared dialog.
			instance.loadSettings();
		}

		// Show the dialog
		instance.setVisible(true);
		// confirmed is read once setVisible returns; anything but a confirmation makes the method
		// return null.
		if (instance.confirmed == false)
			return null;

		// Check the clubis is allowed
		int clubis = Integer.parseInt((String) instance.optionBox.getSelectedItem());
		// A club amount of zero or less is refused once trivia is in seenTournaments; the info
		// dialog is shown and nothing is saved or requested.
		if (clubis <= 0 && ClientMain.seenTournaments.contains(Const.GameId.trivia))
		{
			InfoDialog2.show(Const.GameId.trivia);
			return null;
		}

		// Save settings
		TriviaGameDialog.saveSettings(instance);

		// Build a game request
		TrRequest request = new TrRequest();

		request.gameId = Const.GameId.trivia;
		request.setClubis(clubis);
		// Flag bits: hidden 4, rated 8, away 16, reconnect 64; for example rated plus reconnect
		// gives 8 | 64 = 72.
		request.setFlagMask((instance.hiddenCheck.isSelected() ? 4 : 0) | (instance.ratedCheck.isSelected() ? 8 : 0)
				| (instance.awayCheck.isSelected() ? 16 : 0) | (instance.reconnectCheck.isSelected() ? 64 : 0));

		TrContract contract = new TrContract();
		request.setContract(contract);
		// Reads the single selected tree node, which selectTopic sets whenever settings load; its
		// user object must be a Topic carrying both IDs.
		Topic topic = (Topic) ((DefaultMutableTreeNode) instance.topicTree.getSelectionPath().getLastPathComponent()).getUserObject();
		contract.setTopicID(topic.getTopicID());
		contract.setSubtopicID(topic.getSubtopicID());
		contract.setQuestionCount((Integer) instance.questionsSpinner.getValue());
		// A quarter of the question count, rounded down by integer division: 20 questions give 5,
		// 10 give 2.
		contract.setAcceptJoinCountLimit(contract.getQuestionCount() * 25 / 100);
		// Filter mask 0x1 when only text questions are wanted, otherwise 0x3.
		contract.setQuestionFilterMask(instance.onlyTextCheck.isSelected() ? 0x1 : 0x3);
		contract.setFlags(instance.opExtraBonusCheck.isSelected() ? 1 : 0);
		// Spinner seconds become milliseconds, and the rest time is a quarter of that: 10 s gives
		// 10000 ms and 2500 ms.
		contract.setQuestionTime((Integer) instance.questionTimeSpinner.getValue() * 1000);
		contract.setRestTime(((Integer) instance.questionTimeSpinner.getValue()).intValue() * 1000 / 4);
		// Easy caps complexity at 3, or 4 when a subtopic ID is nonzero; hard caps it at 5.
		// saveSettings records only 3 or 5.
		if (instance.easyComplexityRadio.isSelected())
		{
			contract.setMaxComplexity(3);
			if (contract.getTopicID() != 0)
				contract.setMaxComplexity(3);
			if (contract.getSubtopicID() != 0)
				contract.setMaxComplexity(4);
		}
		else
			contract.setMaxComplexity(5);
		// The initial time matches the per-question time in milliseconds.
		request.setInitialTime((Integer) instance.questionTimeSpinner.getValue() * 1000);

		request.setRankMask(instance.getRankMask());
		request.setConfidenceMask(instance.getConfidenceMask());

		request.setMinPlayers((Integer) instance.minPlayersSpinner.getValue());
		request.setMaxPlayers((Integer) instance.maxPlayersSpinner.getValue());

		String description = instance.descriptionField.getText();
		// Descriptions longer than 50 characters are cut to their first 50; null and shorter text
		// pass unchanged.
		if (description != null && description.length() > 50)
			description = description.substring(0, 50);
		request.setDescription(description);

		return request;
	}

	/**
	 * Groups visible topics by topicID and then subtopicID in nested TreeMaps, so nodes appear in
	 * ascending ID order.
	 */
	private void buildTopicTree()
	{
		List topics = TriviaGamePanel.getTopics();
		Map tree = new TreeMap();

		// Group the visible topics by topic ID.
		for (Object element : topics)
		{
			Topic topic = (Topic) element;
			if (!topic.visible)
				continue;

			Map children = (Map) tree.get(topic.topicID);
			// A group map is created only when a topic is put into it, so every group holds at
			// least one topic, which iter.next() below relies on.
			if (children == null)
			{
				children = new TreeMap();
				tree.put(topic.topicID, children);
			}
			children.put(topic.subtopicID, topic);
		}

		// Build the tree.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		for (Object element : tree.values())
		{
			Collection children = ((Map) element).values();
			Iterator iter = children.iterator();
			// The lowest subtopicID of each group becomes the parent node and the rest its
			// children; topic 3 with subtopics 0, 2 and 5 yields a node for 0 with children 2 and
			// 5.
			Topic topic = (Topic) iter.next();

			// The topicID 0 group gets no node of its own: its first topic becomes the root's user
			// object and further entries in that group are not added.
			if (topic.topicID != 0)
			{
				DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(topic);
				while (iter.hasNext())
					treeNode.add(new DefaultMutableTreeNode(iter.next()));
				root.add(treeNode);
			}
			else
				root.setUserObject(topic);
		}

		// Stored in the field so loadSettings builds the tree only once.
		topicTreeModel = new DefaultTreeModel(root);
		topicTree.setModel(topicTreeModel);
		topicTree.setCellRenderer(new TopicTreeCellRenderer());
		// Single selection, because promptRequest and saveSettings read exactly one selection
		// path.
		topicTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	}

	private void selectTopic(int topicID, int subtopicID)
	{
		// topicID 0 or a topic not among the root's children falls back to row 0, the root.
		if (topicID != 0)
		{
			// Find topic node.
			DefaultMutableTreeNode topicNode = null;
			for (int i = 0; i < topicTreeModel.getChildCount(topicTreeModel.getRoot()); i++)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) topicTreeModel.getChild(topicTreeModel.getRoot(), i);
				Topic topic = (Topic) node.getUserObject();
				if (topic.topicID == topicID)
				{
					topicNode = node;
					break;
				}
			}

			// The subtopic is searched only among the found node's children; with no match the
			// topic node itself is selected.
			if (topicNode != null)
			{
				// Find subtopic node.
				DefaultMutableTreeNode subtopicNode = null;
				for (int i = 0; i < topicTreeModel.getChildCount(topicNode); i++)
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) topicTreeModel.getChild(topicNode, i);
					Topic subtopic = (Topic) node.getUserObject();
					if (subtopic.subtopicID == subtopicID)
					{
						subtopicNode = node;
						break;
					}
				}

				// Select subtopic node.
				if (subtopicNode != null)
					topicTree.setSelectionPaths(new TreePath[] { new TreePath(subtopicNode.getPath()) });
				else
					topicTree.setSelectionPaths(new TreePath[] { new TreePath(topicNode.getPath()) });
			}
			else
				topicTree.setSelectionRow(0);
		}
		else
			topicTree.setSelectionRow(0);

		// Expand tree
		for (int i = 0; i < topicTreeModel.getChildCount(topicTreeModel.getRoot()); i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) topicTreeModel.getChild(topicTreeModel.getRoot(), i);
			Topic topic = (Topic) node.getUserObject();
			// Topics missing from expandMask are recorded as collapsed, so the Boolean lookup on
			// the next line never unboxes null.
			if (expandMask.containsKey(topic.getTopicID()) == false)
				expandMask.put(topic.getTopicID(), Boolean.FALSE);
			if (((Boolean) expandMask.get(topic.topicID)).booleanValue())
				topicTree.expandPath(new TreePath(node.getPath()));
		}
	}

	/**
	 * Bit i is set when box i is selected; boxes 0 and 2 selected give 1 | 4 = 5.
	 */
	private int getRankMask()
	{
		int rankMask = 0;
		int bit = 1;
		for (JCheckBox checkBox : rankCheckBoxes)
		{
			if (checkBox.isSelected())
				rankMask |= bit;
			bit <<= 1;
		}
		return rankMask;
	}

	/**
	 * Inverse of getRankMask; mask bits beyond the number of boxes are ignored.
	 */
	private void setRankMask(int rankMask)
	{
		int bit = 1;
		for (JCheckBox checkBox : rankCheckBoxes)
		{
			checkBox.setSelected((rankMask & bit) != 0);
			bit <<= 1;
		}
	}

	/**
	 * Same bit layout as getRankMask, applied to the confidence boxes.
	 */
	private int getConfidenceMask()
	{
		int confidenceMask = 0;
		int bit = 1;
		for (JCheckBox checkBox : confidenceCheckBoxes)
		{
			if (checkBox.isSelected())
				confidenceMask |= bit;
			bit <<= 1;
		}
		return confidenceMask;
	}

	/**
	 * Inverse of getConfidenceMask; extra high bits are ignored.
	 */
	private void setConfidenceMask(int confidenceMask)
	{
		int bit = 1;
		for (JCheckBox checkBox : confidenceCheckBoxes)
		{
			checkBox.setSelected((confidenceMask & bit) != 0);
			bit <<= 1;
		}
	}

	private void loadSettings()
	{
		TriviaPlayDialogConfig config;
		config = (TriviaPlayDialogConfig) ClientMain.clientConfig.getBundle(Assets.TRIVIA_CREATE_BUNDLE_KEY);
		// Without a stored bundle, a new TriviaPlayDialogConfig supplies its own defaults.
		if (config == null)
			config = new TriviaPlayDialogConfig();

		// The number is turned into a string so it can match the String items of optionBox.
		optionBox.setSelectedItem(Assets.EMPTY_STRING + config.getClubis());
		questionsSpinner.setValue(config.getQuestions());
		questionTimeSpinner.setValue(config.getQuestionTime());
		minPlayersSpinner.setValue(config.getMinPlayers());
		maxPlayersSpinner.setValue(config.getMaxPlayers());
		hiddenCheck.setSelected(config.isHidden());
		ratedCheck.setSelected(config.isRated());
		setRankMask(config.getRankMask());
		setConfidenceMask(config.getConfidenceMask());
		reconnectCheck.setSelected(config.isAllowReconnect());
		awayCheck.setSelected(config.isAllowAway());
		opExtraBonusCheck.setSelected(config.isOpExtraBonus());
		onlyTextCheck.setSelected(config.isOnlyText());
		// Must be set before selectTopic, which reads and extends this map.
		expandMask = config.getExpandMask();
		if (expandMask == null)
			expandMask = new HashMap();
		// Built only on the first load; later loads reuse the existing tree and just reselect.
		if (topicTreeModel == null)
			buildTopicTree();
		selectTopic(config.getTopicId(), config.getSubtopicId());
		// Any saved complexity up to 3 selects easy, anything higher selects hard.
		if (config.getMaxComplexity() <= 3)
			easyComplexityRadio.setSelected(true);
		else
			hardComplexityRadio.setSelected(true);
	}

	/**
	 * Writes a fresh config from the dialog's controls into the client config bundle that
	 * loadSettings reads.
	 */
	private static void saveSettings(TriviaGameDialog dlg)
	{
		TriviaPlayDialogConfig config = new TriviaPlayDialogConfig();
		// Assumes a selected tree node, as promptRequest also does.
		Topic topic = (Topic) ((DefaultMutableTreeNode) dlg.topicTree.getSelectionPath().getLastPathComponent()).getUserObject();

		config.setClubis(Integer.parseInt((String) dlg.optionBox.getSelectedItem()));
		config.setTopicId(topic.getTopicID());
		config.setSubtopicId(topic.getSubtopicID());
		config.setQuestions((Integer) dlg.questionsSpinner.getValue());
		config.setQuestionTime((Integer) dlg.questionTimeSpinner.getValue());
		config.setMinPlayers((Integer) dlg.minPlayersSpinner.getValue());
		config.setMaxPlayers((Integer) dlg.maxPlayersSpinner.getValue());
		config.setOpExtraBonus(dlg.opExtraBonusCheck.isSelected());
		config.setOnlyText(dlg.onlyTextCheck.isSelected());
		config.setMaxComplexity(dlg.easyComplexityRadio.isSelected() ? 3 : 5);

		// The dialog's own map is cleared and refilled with each top-level node's current
		// expansion, then handed to the config.
		dlg.expandMask.clear();
		for (int i = 0; i < dlg.topicTreeModel.getChildCount(dlg.topicTreeModel.getRoot()); i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) dlg.topicTreeModel.getChild(dlg.topicTreeModel.getRoot(), i);
			topic = (Topic) node.getUserObject();
			dlg.expandMask.put(topic.getTopicID(), dlg.topicTree.isExpanded(new TreePath(node.getPath())));
		}
		config.setExpandMask(dlg.expandMask);

		// Guests skip these fields, so the saved config keeps a new config's values for them
		// instead of the forced guest choices.
		if (ClientMain.isGuestOrBlacklisted() == false)
		{
			config.setRated(dlg.ratedCheck.isSelected());
			config.setRankMask(dlg.getRankMask());
			config.setConfidenceMask(dlg.getConfidenceMask());
			config.setHidden(dlg.hiddenCheck.isSelected());
			config.setAllowReconnect(dlg.reconnectCheck.isSelected());
			config.setAllowAway(dlg.awayCheck.isSelected());
		}

		ClientMain.clientConfig.setBundle(Assets.TRIVIA_CREATE_BUNDLE_KEY, config);
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Base handling runs first, then the linking rules between the rated, lowest rank and
		// lowest confidence boxes.
		super.actionPerformed(e);

		// Clicking rated clears the lowest rank box and clicking that box clears rated, so these
		// clicks never leave both selected.
		if (e.getSource() == ratedCheck)
			rankCheckBoxes[0].setSelected(false);
		else if (e.getSource() == rankCheckBoxes[0])
		{
			ratedCheck.setSelected(false);
			// Selecting the lowest rank also selects the lowest confidence, and clearing the
			// lowest confidence below clears the lowest rank.
			if (rankCheckBoxes[0].isSelected())
				confidenceCheckBoxes[0].setSelected(true);
		}
		else if (e.getSource() == confidenceCheckBoxes[0])
		{
			if (!confidenceCheckBoxes[0].isSelected())
				rankCheckBoxes[0].setSelected(false);
		}
	}

	private static void styleCheckBox(JCheckBox check, ImageIcon bg)
	{
		// bg's image must be a BufferedImage or these casts throw ClassCastException.
		int w = ((BufferedImage) bg.getImage()).getWidth();
		int h = ((BufferedImage) bg.getImage()).getHeight();

		// Make semitransparent version

		BufferedImage normalVersion = GraphicsUtilities.createCompatibleTranslucentImage(w, h);
		// normalVersion is bg drawn at 40% opacity on a translucent image of the same size.
		Graphics2D g2d = normalVersion.createGraphics();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
		g2d.drawImage((BufferedImage) bg.getImage(), 0, 0, null);
		g2d.dispose();
	    
	    ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_GRAY);
	    ColorConvertOp op = new ColorConvertOp(colorSpace, null);
		// disabledVersion is a grayscale copy of the faded 40% image.
		BufferedImage disabledVersion = op.filter(normalVersion, null);
	    
		BufferedImage pressedVersion = GraphicsUtilities.createCompatibleTranslucentImage(w, h);
		g2d = pressedVersion.createGraphics();
		g2d.drawImage((BufferedImage) bg.getImage(), 0, 0, null);
		// SRC_ATOP limits the 60% white wash to pixels the icon already covers, so the transparent
		// surround stays clear.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.6f));
		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, pressedVersion.getWidth(), pressedVersion.getHeight());
		g2d.dispose();

		// Wrap the images as icons

		ImageIcon normalIcon = new ImageIcon(normalVersion);
		ImageIcon disabledIcon = new ImageIcon(disabledVersion);
		ImageIcon rolloverIcon = new ImageIcon(pressedVersion);

		// Unselected shows the grey faded image, selected the original bg, pressed the whitened
		// one, and both disabled states the faded colour image.
		check.setIcon(disabledIcon);
		check.setSelectedIcon(bg);
		check.setPressedIcon(rolloverIcon);
		check.setDisabledIcon(normalIcon);
		check.setDisabledSelectedIcon(normalIcon);
		check.setRolloverIcon(rolloverIcon);
		// With rollover off, the whitened image appears only while the box is pressed.
		check.setRolloverEnabled(false);
		check.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	/**
	 * Keeps min at or below max by moving the other spinner to the edited value: raising min to 10
	 * while max is 8 sets max to 10. That setValue fires stateChanged for the other spinner, which
	 * finds the pair ordered and changes nothing.
	 */
	public final void stateChanged(ChangeEvent e)
	{
		int minPlayers = ((Integer) minPlayersSpinner.getValue()).intValue();
		int maxPlayers = ((Integer) maxPlayersSpinner.getValue()).intValue();

		if (e.getSource() == minPlayersSpinner)
		{
			if (minPlayers > maxPlayers)
				maxPlayersSpinner.setValue(minPlayers);
		}
		else if (e.getSource() == maxPlayersSpinner)
		{
			if (maxPlayers < minPlayers)
				minPlayersSpinner.setValue(maxPlayers);
		}
	}
}
