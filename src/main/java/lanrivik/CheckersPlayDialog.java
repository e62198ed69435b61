/*
 * Builds one checkers setup dialog and reuses it: buildRequest shows it, then turns the chosen
 * variant, game type, time, clubis, option boxes and rank and confidence filters into a
 * CheckRequest. Choices round-trip through a CheckersPlayDialogConfig bundle in
 * ClientMain.clientConfig. loadSettings fills the controls from that bundle, and buildRequest
 * writes accepted choices back before building the request. Guests and blacklisted users get the
 * rank, confidence, hidden, rated, reconnect, description and clubis controls locked to fixed
 * values. actionPerformed keeps the rated box, the first rank box, the first confidence box and
 * the colour preference buttons consistent.
 */
package lanrivik;

import base.Const;
import base.Const;
import base.Const;
import base.game.checkers.CheckContract;
import base.game.checkers.CheckRequest;

import client.checkers.CheckersPlayDialogConfig;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXRadioGroup;
import org.jdesktop.swingx.JXTitledSeparator;
import org.jdesktop.swingx.graphics.GraphicsUtilities;

/**
 * Dialog for setting up a new checkers game request.
 */
public final class CheckersPlayDialog extends BaseGiftDialog implements
		ActionListener {
	/**
	 * Starting minutes indexed by slider position, 0 to 16; position 8 means 10 minutes.
	 */
	private static final int initTimes[] = { 1, 2, 3, 4, 5, 6, 7, 8, 10, 12,
		15, 17, 20, 30, 40, 50, 60 };

	private JXRadioGroup gameTypeGroup;
	private JSlider timeSlider;
	private JCheckBox hiddenBox, ratedBox, awayBox, reconnectBox, shuffleBox;
	private JRadioButton blackPrefButton, whitePrefButton;
	private JComboBox variantCombo;
	private StyledHyperlink configButton;
	private JTextField descriptionField;
	/**
	 * Indexed by PlayerRank ordinal, so box i maps to bit 1<<i of the rank mask.
	 */
	private JCheckBox rankBoxes[] = new JCheckBox[Const.PlayerRank.values().length];
	/**
	 * Indexed by ConfidenceRank ordinal, so box i maps to bit 1<<i of the confidence mask.
	 */
	private JCheckBox confidenceBoxes[] = new JCheckBox[Const.ConfidenceRank.values().length];

	private CheckersPlayDialog(JComponent owner) {
		super(owner, Resources.getText(Keys.playDialogTitle), Resources.getImage(Keys.playDialogSubtitle));
		JXPanel contay = new JXPanel(new MigLayout(Keys.playDialogLayout));
		add(contay, BorderLayout.CENTER);
		setHeaderText(Resources.getText(Keys.playDialogHeading));

		// game type
		gameTypeGroup = new JXRadioGroup();
		gameTypeGroup.setLayoutAxis(BoxLayout.X_AXIS);

		// Add order matters: child 0 is the normal type and child 1 the other type, and
		// loadSettings and buildRequest address them by these indices.
		JRadioButton normalButton = new JRadioButton(Resources.getText(Keys.normalTypeName));
		JRadioButton kibitzButton = new JRadioButton(Resources.getText(Keys.otherTypeName));

		gameTypeGroup.add(normalButton);
		gameTypeGroup.add(kibitzButton);
		normalButton.setToolTipText(Resources.getText(Keys.normalTypeTip));
		kibitzButton.setToolTipText(Resources.getText(Keys.otherTypeTip));

		// variant
		Vector<String> strs = new Vector<String>();
		// Combo indices follow Language.values() order, which buildRequest relies on to look up
		// the variant flag.
		for (Language language : Language.values())
			strs.add(Resources.getText(Keys.variantNamePrefix+language.getCode()));
		variantCombo = new JComboBox(strs);

		// time combo
		timeSlider = new JSlider();
		timeSlider.setSnapToTicks(true);
		timeSlider.setMinimum(0);
		// 16 is the last valid index into initTimes.
		timeSlider.setMaximum(16);
		Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
		timeSlider.setFont(timeSlider.getFont().deriveFont(
				timeSlider.getFont().getSize() - 1f));
		// Only every fourth position gets a label, so positions 0, 4, 8, 12 and 16 show 1, 5, 10,
		// 20 and 60.
		for (int i = 0; i <= 16; i++) {
			if ((i % 4) == 0) {
				JLabel label;
				label = new JLabel(Keys.blank + initTimes[i]);
				labels.put(i, label);
			}
		}
		timeSlider.setLabelTable(labels);
		timeSlider.setPaintLabels(true);

		timeSlider.setPaintTicks(true);
		timeSlider.setMinorTickSpacing(1);
		timeSlider.setMajorTickSpacing(2);
		timeSlider.setToolTipText(Resources.getText(Keys.timeSliderTip));

		hiddenBox = new JCheckBox(Resources.getText(Keys.hiddenText));
		ratedBox = new JCheckBox(Resources.getText(Keys.ratedText));
		// Both rated and shuffle report to actionPerformed, which adjusts the related controls.
		ratedBox.addActionListener(this);
		ratedBox.setToolTipText(Resources.getText(Keys.ratedTip));
		hiddenBox.setToolTipText(Resources.getText(Keys.hiddenTip));
		awayBox = new JCheckBox(Resources.getText(Keys.awayText));
		blackPrefButton = new JRadioButton(Resources.getText(Keys.blackPrefText));
		whitePrefButton = new JRadioButton(Resources.getText(Keys.whitePrefText));
		shuffleBox = new JCheckBox(Resources.getText(Keys.shuffleText));
		shuffleBox.addActionListener(this);
		reconnectBox = new JCheckBox(Resources.getText(Keys.reconnectText));
		awayBox.setToolTipText(Resources.getText(Keys.awayTip));
		reconnectBox.setToolTipText(Resources.getText(Keys.reconnectTip));
		// The group makes the black and white preferences mutually exclusive.
		ButtonGroup bg = new ButtonGroup();
		bg.add(blackPrefButton);
		bg.add(whitePrefButton);

		descriptionField = new JTextField();
		descriptionField.setToolTipText(Resources.getText(Keys.descriptionTip));

		// change the icons of some buttons to normal/hover/pressed graphics.
		styleBox(shuffleBox, Keys.shuffleIcon);
		styleBox(hiddenBox, Keys.hiddenIcon);
		styleBox(ratedBox, Keys.ratedIcon);
		styleBox(awayBox, Keys.awayIcon);
		styleBox(reconnectBox, Keys.reconnectIcon);

		// rank checkboxes
		for (Const.PlayerRank rank: Const.PlayerRank.values()) {
			JCheckBox box = new JCheckBox(Resources.getText(Keys.rankNamePrefix+rank.ordinal()));
			rankBoxes[rank.ordinal()] = box;
			// A Substance client property that lets the rank background colour tint the box.
			box.putClientProperty("substancelaf.colorizationFactor", new Double(0.8));
			box.setBackground(Resources.rankColors[rank.ordinal()]);
			box.setToolTipText(Resources.getText(Keys.rankTipTitle)+Keys.ratingFrom+rank.getLoRating()+Keys.ratingTo+rank.getHiRating());
		}
		// The first, second and eighth rank tooltips replace the low-to-high range with open-ended
		// wording for the edge ranks.
		rankBoxes[0].setToolTipText(Resources.getText(Keys.rankTipTitle)+Keys.lowestRankRange);
		rankBoxes[1].setToolTipText(Resources.getText(Keys.rankTipTitle)+Keys.lowRankPrefix+Const.PlayerRank.student.getLoRating());
		rankBoxes[7].setToolTipText(Resources.getText(Keys.rankTipTitle)+Keys.topRankPrefix+Const.PlayerRank.wizard.getLoRating());

		// confidence rank boxes
		for (Const.ConfidenceRank rank: Const.ConfidenceRank.values()) {
			JCheckBox box;
			
			box = new RoundCheckBox(Resources.getText(Keys.confidenceNamePrefix+rank.ordinal()));
			confidenceBoxes[rank.ordinal()] = box;
			Color c = Resources.statusColors[rank.ordinal()];
			// An alpha of 100 out of 255 keeps the status colour light. Making the box non-opaque
			// leaves RoundCheckBox's gradient fill as its only background.
			box.setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), 100));
			box.setOpaque(false);
			
			box.setToolTipText(Resources.getText(Keys.confidenceTipPrefix+rank.ordinal()));
		}

		// Only the first rank box and the first confidence box get listeners, because
		// actionPerformed couples just these two with ratedBox.
		rankBoxes[0].addActionListener(this);
		confidenceBoxes[0].addActionListener(this);

		contay.add(new JXTitledSeparator(Resources.getText(Keys.gameTypeSection)), Keys.separatorConstraints);
		contay.add(variantCombo, Keys.variantConstraints);
		contay.add(gameTypeGroup, Keys.typeGroupConstraints);
		configButton = new StyledHyperlink();
		configButton.setText(Resources.getText(Keys.configButtonText));
		configButton.addActionListener(this);
		contay.add(configButton, Keys.configButtonConstraints);

		contay.add(new JXTitledSeparator(Resources.getText(Keys.timeSection)), Keys.separatorConstraints);
		contay.add(timeSlider, Keys.timeSliderConstraints);

		contay.add(new JXTitledSeparator(Resources.getText(Keys.clubisSection)), Keys.separatorConstraints);
		// hintLabel, optionBox and helpLink are not declared here; they come from BaseGiftDialog.
		contay.add(hintLabel, Keys.clubisLabelConstraints);
		contay.add(optionBox, Keys.clubisComboConstraints);
		contay.add(helpLink, Keys.clubisNoteConstraints);


		contay.add(new JXTitledSeparator(Resources.getText(Keys.optionsSection)), Keys.separatorConstraints);
		contay.add(shuffleBox, Keys.shuffleConstraints);
		contay.add(ratedBox, Keys.ratedConstraints);
		contay.add(whitePrefButton, Keys.prefButtonConstraints);
		contay.add(hiddenBox, Keys.optionConstraints);
		contay.add(blackPrefButton, Keys.prefButtonConstraints);
		contay.add(awayBox, Keys.optionConstraints);
		contay.add(reconnectBox, Keys.reconnectConstraints);

		contay.add(new JXTitledSeparator(Resources.getText(Keys.rankSection)), Keys.separatorConstraints);
		for (int i = 0; i < rankBoxes.length; i++) {
			// The row-end suffix on every index where i%4==3 puts four rank boxes on each row.
			contay.add(rankBoxes[i], Keys.rankBoxConstraints+((i%4==3)? Keys.rowEndSuffix:Keys.blank));
		}

		contay.add(new JXTitledSeparator(Resources.getText(Keys.confidenceSection)), Keys.separatorConstraints);
		for (int i = 0; i < confidenceBoxes.length; i++) {
			// Only the first confidence box gets the extra leading constraint.
			String constraints = ((i == 0) ? Keys.firstConfidencePrefix : Keys.blank)+Keys.confidenceBoxConstraints;
			contay.add(confidenceBoxes[i], constraints);
		}

		contay.add(descriptionField, Keys.descriptionConstraints);

		// pack runs before centering because centerWindow needs the final size.
		this.pack();
		loadSettings();
		WindowUtils.centerWindow(this);
	}

	/**
	 * Reuses one lazily created dialog. Returns null if the dialog is not accepted, or if clubis
	 * is zero or less while a checkers game is active; in that case InfoDialog2.show is called
	 * instead.
	 */
	public static CheckRequest buildRequest() {
		// The dialog is created on first use, owned by the main window's content panel, and reused
		// on later calls.
		if (instance == null)
			instance = new CheckersPlayDialog(ClientMain.mainWindow.contentPanel);
		// Cleared before each showing so an accept from an earlier run cannot be read as this one.
		instance.confirmed = false;
		if (ClientMain.isGuestOrBlacklisted()) {
			for (JCheckBox box: instance.rankBoxes)
				box.setEnabled(false);
			for (JCheckBox box: instance.confidenceBoxes)
				box.setEnabled(false);
			// Every bit in 0xff and the low five confidence bits are selected, so the locked
			// filters admit all of those ranks.
			instance.applyRankMask(0xff);
			instance.applyConfidenceMask(0x1f);
			instance.hiddenBox.setEnabled(false);
			instance.hiddenBox.setSelected(false);
			instance.reconnectBox.setEnabled(false);
			instance.reconnectBox.setSelected(false);
			instance.ratedBox.setEnabled(false);
			instance.ratedBox.setSelected(false);
			instance.descriptionField.setEnabled(false);
			instance.descriptionField.setText(null);
			
			// Guests are pinned to the restricted clubis entry and cannot change it.
			instance.optionBox.setSelectedItem(Keys.restrictedClubis);
			instance.optionBox.setEnabled(false);
		} else {
			for (JCheckBox box: instance.rankBoxes)
				box.setEnabled(true);
			for (JCheckBox box: instance.confidenceBoxes)
				box.setEnabled(true);
			instance.hiddenBox.setEnabled(true);
			instance.ratedBox.setEnabled(true);
			instance.descriptionField.setEnabled(true);
			instance.reconnectBox.setEnabled(true);
			instance.optionBox.setEnabled(true);
			// Restores the saved choices, replacing whatever the guest branch forced during an
			// earlier showing.
			instance.loadSettings();
		}
		
		// The colour preference is only editable when shuffle is off; the same rule is kept by
		// actionPerformed.
		instance.whitePrefButton.setEnabled(!instance.shuffleBox.isSelected());
		instance.blackPrefButton.setEnabled(!instance.shuffleBox.isSelected());
		instance.setVisible(true);
		// confirmed is read as soon as setVisible returns.
		if (instance.confirmed) {
			// optionBox items must be numeric strings, or parseInt throws NumberFormatException.
			int clubis = Integer.parseInt((String)instance.optionBox.getSelectedItem());
			// For example, a selection of "0" is refused with an info dialog once checkers appears
			// in seenTournaments.
			if (clubis <= 0 && ClientMain.seenTournaments.contains(Const.GameId.checkers)) {
				InfoDialog2.show(Const.GameId.checkers);
				return null;
			}
			CheckersPlayDialog dialog = instance;
			CheckersPlayDialogConfig config = new CheckersPlayDialogConfig();
			config.setClubis(Integer.parseInt((String)dialog.optionBox.getSelectedItem()));
			config.setGameType(dialog.gameTypeGroup.getChildButton(0).isSelected() ? 0 : 1);
			config.setShuffle(dialog.shuffleBox.isSelected());
			config.setAway(dialog.awayBox.isSelected());
			config.setBlackPref(dialog.blackPrefButton.isSelected());
			config.setInitTime(initTimes[dialog.timeSlider.getValue()]);
			config.setVariant(dialog.variantCombo.getSelectedIndex());
			// For guests the rated, mask, hidden and reconnect settings stay at their config
			// defaults, so their locked values are never saved.
			if (!ClientMain.isGuestOrBlacklisted()) {
				config.setRated(dialog.ratedBox.isSelected());
				config.setRankMask(dialog.rankMask());
				config.setConfidenceMask(dialog.confidenceMask());
				config.setHidden(dialog.hiddenBox.isSelected());
				config.setAllowReconnect(dialog.reconnectBox.isSelected());
			}
			// The config is saved before the request is built, so the next loadSettings restores
			// exactly these choices.
			ClientMain.clientConfig.setBundle(Keys.playDialogBundle, config);

			CheckRequest checkRequest = new CheckRequest();
			
			checkRequest.gameId = Const.GameId.checkers;
			checkRequest.setClubis(clubis);
			// Flag bits: 0x4 hidden, 0x8 rated, 0x10 away, 0x20 shuffle, 0x40 reconnect.
			int flags = 0x0;
			
			if (dialog.hiddenBox.isSelected())
				flags |= 0x4;
			if (dialog.shuffleBox.isSelected())
				flags |= 0x20;
			if (dialog.ratedBox.isSelected())
				flags |= 0x8;
			if (dialog.awayBox.isSelected())
				flags |= 0x10;
			if (dialog.reconnectBox.isSelected())
				flags |= 0x40;
			// A colour preference is only sent without shuffle: 0x200 for black, 0x100 for white.
			// For example, rated with shuffle gives 0x28, and rated with a white preference gives
			// 0x108.
			if (!dialog.shuffleBox.isSelected())
				flags |= dialog.blackPrefButton.isSelected()? 0x200 : 0x100;
			checkRequest.setFlagMask(flags);
			// Minutes are converted to milliseconds; position 8 gives 10*1000*60 = 600000.
			checkRequest.setInitialTime(initTimes[dialog.timeSlider.getValue()] * 1000 * 60);
			checkRequest.setRankMask(dialog.rankMask());
			checkRequest.setConfidenceMask(dialog.confidenceMask());
			CheckContract contract = new CheckContract();

			// The variant's Language flag is ORed with 0x4 when the second game type is chosen;
			// RankLetterIcon draws its letter in white when that bit is set.
			contract.setOptions(Language.values()[dialog.variantCombo.getSelectedIndex()].getFlag() | 
					(dialog.gameTypeGroup.getChildButton(0).isSelected() ? 0 : 0x4));
			
			checkRequest.setContract(contract);
			String description = dialog.descriptionField.getText();
			// descriptions are cut to at most 50 characters
			if (description != null && description.length() > 50)
				description = description.substring(0, 50);
			// A null description is passed through unchanged.
			checkRequest.setDescription(description);
			return checkRequest;
		}
		// The dialog was closed without confirming.
		return null;
	}
	
	private static CheckersPlayDialog instance;
	
	/**
	 * The bit doubles for each box, so with boxes 0 and 2 selected the mask is 1|4 = 5.
	 */
	private int rankMask() {
		int mask = 0;
		int bit = 1;
		for (JCheckBox box: rankBoxes) {
			if (box.isSelected()) {
				mask |= bit;
			}
			bit <<= 1;
		}
		return mask;
	}

	/**
	 * The inverse of rankMask. Bits above the last box are ignored, and boxes without a bit set
	 * are cleared.
	 */
	private void applyRankMask(int mask) {
		int bit = 1;
		for (JCheckBox box: rankBoxes) {
			box.setSelected((mask & bit) != 0);
			bit <<= 1;
		}
	}
	
	/**
	 * Built the same way as rankMask, over the confidence boxes.
	 */
	private int confidenceMask() {
		int mask = 0;
		int bit = 1;
		for (JCheckBox box: confidenceBoxes) {
			if (box.isSelected()) {
				mask |= bit;
			}
			bit <<= 1;
		}
		return mask;
	}

	/**
	 * The inverse of confidenceMask; each box is set from its own bit.
	 */
	private void applyConfidenceMask(int mask) {
		int bit = 1;
		for (JCheckBox box: confidenceBoxes) {
			box.setSelected((mask & bit) != 0);
			bit <<= 1;
		}
	}

	/**
	 * If no bundle has been saved yet, a default config is used.
	 */
	private void loadSettings() {
		CheckersPlayDialogConfig config = (CheckersPlayDialogConfig)ClientMain.clientConfig
				.getBundle(Keys.playDialogBundle);
		if (config == null)
			config = new CheckersPlayDialogConfig();
		
		// The clubis value is turned into a string so it matches the string items in optionBox.
		optionBox.setSelectedItem(Keys.blank + config.getClubis());
		// The saved game type is used as a child index: 0 selects the normal type, 1 the other
		// type.
		gameTypeGroup.getChildButton(config.getGameType()).setSelected(true);
		hiddenBox.setSelected(config.isHidden());
		awayBox.setSelected(config.isAway());
		shuffleBox.setSelected(config.isShuffle());
		ratedBox.setSelected(config.isRated());
		applyRankMask(config.getRankMask());
		applyConfidenceMask(config.getConfidenceMask());
		// Both buttons are set explicitly so exactly one preference is selected.
		blackPrefButton.setSelected(config.isBlackPref());
		whitePrefButton.setSelected(!config.isBlackPref());
		reconnectBox.setSelected(config.isAllowReconnect());
		variantCombo.setSelectedIndex(config.getVariant());

		// Picks the first table entry at or above the saved minutes; a saved 9 selects index 8,
		// which is 10 minutes.
		for (int i = 0; i <= initTimes.length; i++) {
			if (initTimes[i] >= config.getInitTime()) {
				timeSlider.setValue(i);
				break;
			}
		}
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// The base dialog handles its own sources first.
		super.actionPerformed(event);
		
		// Toggling rated in either direction clears the first rank box.
		if (event.getSource() == ratedBox) {
			rankBoxes[0].setSelected(false);
			return;
		}
		// Toggling the first rank box clears rated, and turning it on also forces the first
		// confidence box on. Turning it off falls through the later checks, none of which match
		// this source.
		if (event.getSource() == rankBoxes[0]) {
			ratedBox.setSelected(false);
			if (rankBoxes[0].isSelected()) {
				confidenceBoxes[0].setSelected(true);
				return;
			}
		}
		if (event.getSource() == shuffleBox) {
			whitePrefButton.setEnabled(!shuffleBox.isSelected());
			blackPrefButton.setEnabled(!shuffleBox.isSelected());
			return;
		}
		// Clearing the first confidence box clears the first rank box, so the first rank box is
		// never left on without it.
		if (event.getSource() == confidenceBoxes[0]) {
			if (!confidenceBoxes[0].isSelected())
				rankBoxes[0].setSelected(false);
			return;
		}
		// The config link opens the play help page under ClientMain.baseUrl.
		if (event.getSource() == configButton) {
			JnlpHelper.openUrl(ClientMain.baseUrl+Resources.getText(Keys.playHelpPage));
		}
	}

	/**
	 * Change the icons of some buttons to normal/hover/pressed graphics.
	 */
	private static void styleBox(JCheckBox button, String name) {
		// The icon must be an ImageIcon backed by a BufferedImage, otherwise these casts throw
		// ClassCastException.
		ImageIcon icon = (ImageIcon) Resources.getIcon(name);
		BufferedImage image = (BufferedImage) icon.getImage();
		// faded is the original drawn at 40% opacity.
		BufferedImage faded = GraphicsUtilities
				.createCompatibleTranslucentImage(image.getWidth(), image
						.getHeight());
		Graphics2D g2d = faded.createGraphics();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				0.4f));
		g2d.drawImage(image, 0, 0, null);
		g2d.dispose();

		// grayscale is a gray colour-space conversion of the faded copy, so it is both dim and
		// colourless.
		ColorSpace colorSpace = ColorSpace
				.getInstance(ColorSpace.CS_GRAY);
		ColorConvertOp op = new ColorConvertOp(colorSpace, null);
		BufferedImage grayscale = op.filter(faded, null);

		// rollover draws a 60% white overlay with SRC_ATOP, which lightens only the pixels the
		// image already covers and leaves transparent areas clear.
		BufferedImage rollover = GraphicsUtilities
				.createCompatibleTranslucentImage(image.getWidth(), image
						.getHeight());
		g2d = rollover.createGraphics();
		g2d.drawImage(image, 0, 0, null);
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,
				0.6f));
		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, rollover.getWidth(), rollover.getHeight());
		g2d.dispose();

		ImageIcon disabledIcon = new ImageIcon(faded);
		ImageIcon grayIcon = new ImageIcon(grayscale);
		ImageIcon pressedIcon = new ImageIcon(rollover);
		// Unselected shows the gray icon and selected the original. Pressed shows the lightened
		// copy, and the disabled states show the faded copy. With rollover disabled, the rollover
		// icon is not used on hover.
		button.setIcon(grayIcon);
		button.setSelectedIcon(icon);
		button.setPressedIcon(pressedIcon);
		button.setDisabledIcon(disabledIcon);
		button.setDisabledSelectedIcon(disabledIcon);
		button.setRolloverIcon(pressedIcon);
		button.setRolloverEnabled(false);
		// The hand cursor marks these boxes as clickable graphics.
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
