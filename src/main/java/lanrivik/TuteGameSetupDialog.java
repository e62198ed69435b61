/*
 * A single reusable dialog for choosing tute game settings. createRequest creates the dialog on
 * first use, enables or locks controls depending on whether the user is a guest or blacklisted,
 * and shows it. If the user confirms, createRequest saves the choices as a config bundle and
 * builds a TuteRequest from them. restoreSettings reloads that bundle into the controls, so
 * earlier choices reappear. actionPerformed keeps the rated box, the first rank box and the first
 * confidence box consistent with each other.
 */
package lanrivik;

import base.Const;
import base.Const;
import base.Const;
import base.game.tute.TuteContract;
import base.game.tute.TuteRequest;

import client.tute.TutePlayDialogConfig;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTitledSeparator;
import org.jdesktop.swingx.graphics.GraphicsUtilities;

public final class TuteGameSetupDialog extends BaseGiftDialog implements ActionListener {
	/**
	 * The same key is used to save the config in createRequest and to load it in restoreSettings.
	 */
	private static final String bundleKey = Keys.TUTE_DIALOG_BUNDLE;
	/**
	 * The instance is created lazily and kept, so its controls keep their state between calls to
	 * createRequest.
	 */
	private static TuteGameSetupDialog instance;
	/**
	 * Slider positions 0 to 16 index this table, following the rule 5 × (index + 1); for example,
	 * position 3 gives 20.
	 */
	private static final int[] timeLimits = new int[] { 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75, 80, 85 };
	/**
	 * The point radio buttons are built in this order, and the selected button's position indexes
	 * back into this array.
	 */
	private static int[] pointOptions = new int[] { 1, 2, 3, 4, 5 };
	
	private JSlider timeSlider;
	private JCheckBox hiddenCheckBox;
	private JCheckBox ratedCheckBox;
	private JCheckBox reconnectCheckBox;
	private JCheckBox shuffleCheckBox;
	/**
	 * Both lists are raw and kept in insertion order; a button's position is what maps it to its
	 * value.
	 */
	private List maxPlayersButtons;
	private List pointButtons;
	private JTextField descriptionField;
	private JCheckBox[] rankBoxes;
	private JCheckBox[] confidenceBoxes;

	private TuteGameSetupDialog(JComponent client) {
		super(client, Resources.get(Keys.TUTE_DIALOG_TITLE), Resources.getImage(Keys.TUTE_DIALOG_SUBTITLE));
		
		maxPlayersButtons = new ArrayList();
		pointButtons = new ArrayList();
		// These arrays are indexed by enum ordinal, so they hold one box per rank and one per
		// confidence level.
		rankBoxes = new JCheckBox[base.Const.PlayerRank.values().length];
		confidenceBoxes = new JCheckBox[base.Const.ConfidenceRank.values().length];

		
		JXPanel panel = new JXPanel(new MigLayout(Keys.TUTE_DIALOG_LAYOUT));
		this.add(panel, BorderLayout.CENTER);
		
		setHeaderText(Resources.get(Keys.TUTE_DIALOG_INFO));

		timeSlider = new JSlider();
		timeSlider.setSnapToTicks(true);
		timeSlider.setMinimum(0);
		// The maximum of 16 is the last index of timeLimits.
		timeSlider.setMaximum(16);
		Hashtable table = new Hashtable();
		timeSlider.setFont(timeSlider.getFont().deriveFont((float) timeSlider.getFont().getSize() - 1));
		for (int i = 0; i <= 16; i++) {
			// Only odd positions get labels: 1 shows 10, 3 shows 20, up to 15 showing 80. Position
			// 16 (85) is left unlabelled.
			if (i % 2 == 1) {
				JLabel label = new JLabel(Keys.EMPTY + timeLimits[i]);
				table.put(Integer.valueOf(i), label);
			}
		}
		timeSlider.setLabelTable(table);
		timeSlider.setPaintLabels(true);
		timeSlider.setPaintTicks(true);
		timeSlider.setMinorTickSpacing(1);
		timeSlider.setMajorTickSpacing(2);
		timeSlider.setToolTipText(Resources.get(Keys.TIME_SLIDER_TOOLTIP));
		
		hiddenCheckBox = new JCheckBox(Resources.get(Keys.HIDDEN_LABEL));
		ratedCheckBox = new JCheckBox(Resources.get(Keys.RATED_LABEL));
		// The rated box needs a listener because actionPerformed clears the first rank box when it
		// changes.
		ratedCheckBox.addActionListener(this);
		ratedCheckBox.setToolTipText(Resources.get(Keys.RATED_TOOLTIP));
		hiddenCheckBox.setToolTipText(Resources.get(Keys.HIDDEN_TOOLTIP));
		
		shuffleCheckBox = new JCheckBox(Resources.get(Keys.SHUFFLE_LABEL));
		reconnectCheckBox = new JCheckBox(Resources.get(Keys.RECONNECT_LABEL));
		reconnectCheckBox.setToolTipText(Resources.get(Keys.RECONNECT_TOOLTIP));

		ButtonGroup pointGroup = new ButtonGroup();
		for (int i = 0; i < pointOptions.length; i++) {
			JRadioButton button = new JRadioButton(Keys.EMPTY + pointOptions[i]);
			pointGroup.add(button);
			pointButtons.add(button);
		}

		ButtonGroup maxPlayersGroup = new ButtonGroup();
		// The button at list position i stands for 2 + i players; createRequest and
		// restoreSettings both rely on this offset.
		for (int i = 2; i <= 4; i++) {
			JRadioButton button = new JRadioButton(Keys.EMPTY + i);
			maxPlayersGroup.add(button);
			maxPlayersButtons.add(button);
		}

		descriptionField = new JTextField();
		descriptionField.setToolTipText(Resources.get(Keys.DESCRIPTION_TOOLTIP));
		
		styleCheckBox(shuffleCheckBox, Keys.SHUFFLE_ICON);
		styleCheckBox(hiddenCheckBox, Keys.HIDDEN_ICON);
		styleCheckBox(ratedCheckBox, Keys.RATED_ICON);
		styleCheckBox(reconnectCheckBox, Keys.RECONNECT_ICON);
		
		for (base.Const.PlayerRank rank : base.Const.PlayerRank.values()) {
			JCheckBox box = new JCheckBox(Resources.get(Keys.RANK_NAME_PREFIX + rank.ordinal()));
			rankBoxes[rank.ordinal()] = box;
			box.putClientProperty("substancelaf.colorizationFactor", new Double(0.8));
			box.setBackground(Resources.rankColors[rank.ordinal()]);
			// By default, each tooltip shows the rank's rating range from its low value to its
			// high value.
			box.setToolTipText(Resources.get(Keys.RANK_TOOLTIP) + Keys.RATING_RANGE_START + rank.getLoRating() + Keys.RATING_RANGE_SEPARATOR + rank.getHiRating());
		}
		
		// Positions 0, 1 and 7 get their own tooltip wording, so the rank enum must have at least
		// eight values.
		rankBoxes[0].setToolTipText(Resources.get(Keys.RANK_TOOLTIP) + Keys.FIRST_RANK_TOOLTIP_SUFFIX);
		rankBoxes[1].setToolTipText(Resources.get(Keys.RANK_TOOLTIP) + Keys.STUDENT_RATING_PREFIX + base.Const.PlayerRank.student.getLoRating());
		rankBoxes[7].setToolTipText(Resources.get(Keys.RANK_TOOLTIP) + Keys.WIZARD_RATING_PREFIX + base.Const.PlayerRank.wizard.getLoRating());

		for (base.Const.ConfidenceRank confidence : base.Const.ConfidenceRank.values()) {
			JCheckBox box = new TranslucentCheckBox4(Resources.get(Keys.CONFIDENCE_NAME_PREFIX + confidence.ordinal()));
			confidenceBoxes[confidence.ordinal()] = box;
			Color c = Resources.statusColors[confidence.ordinal()];
			// An alpha of 100 out of 255 keeps the TranslucentCheckBox4 gradient see-through.
			box.setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), 100));
			box.setOpaque(false);
			box.setToolTipText(Resources.get(Keys.CONFIDENCE_TOOLTIP_PREFIX + confidence.ordinal()));
		}

		// Only the first rank box and the first confidence box take part in the coupling handled
		// by actionPerformed.
		rankBoxes[0].addActionListener(this);
		confidenceBoxes[0].addActionListener(this);
		
		panel.add(new JXTitledSeparator(Resources.get(Keys.POINTS_TITLE)), Keys.SEPARATOR_CONSTRAINTS);

		for (int i = 0; i < pointButtons.size(); i++)
			panel.add((Component) pointButtons.get(i), Keys.RADIO_CONSTRAINTS);
		
		for (int i = 0; i < pointButtons.size(); i++)
			panel.add((Component) pointButtons.get(i), Keys.RADIO_CONSTRAINTS);
		
		panel.add(new JXTitledSeparator(Resources.get(Keys.PLAYERS_TITLE)), Keys.SECTION_CONSTRAINTS);

		for (int i = 0; i < maxPlayersButtons.size(); i++)
			panel.add((Component) maxPlayersButtons.get(i), Keys.RADIO_CONSTRAINTS);
		
		panel.add(new JXTitledSeparator(Resources.get(Keys.TIME_TITLE)), Keys.SECTION_CONSTRAINTS);

		panel.add(timeSlider, Keys.SLIDER_CONSTRAINTS);
		
		panel.add(new JXTitledSeparator(Resources.get(Keys.CLUBIS_TITLE)), Keys.SEPARATOR_CONSTRAINTS);

		// hintLabel, optionBox and helpLink are not declared in this class; they come from
		// BaseGiftDialog.
		panel.add(hintLabel, Keys.FIRST_EXTRA_CONSTRAINTS);
		panel.add(optionBox, Keys.CLUBIS_CONSTRAINTS);
		panel.add(helpLink, Keys.SECOND_EXTRA_CONSTRAINTS);
		
		panel.add(new JXTitledSeparator(Resources.get(Keys.OPTIONS_TITLE)), Keys.SEPARATOR_CONSTRAINTS);

		panel.add(shuffleCheckBox, Keys.OPTION_CONSTRAINTS);
		panel.add(ratedCheckBox, Keys.RATED_CONSTRAINTS);
		panel.add(hiddenCheckBox, Keys.OPTION_CONSTRAINTS);
		panel.add(reconnectCheckBox, Keys.RECONNECT_CONSTRAINTS);
		
		panel.add(new JXTitledSeparator(Resources.get(Keys.RANKS_TITLE)), Keys.SEPARATOR_CONSTRAINTS);

		// every fourth rank box ends a row
		for (int i = 0; i < rankBoxes.length; i++) {
			panel.add(rankBoxes[i], Keys.RANK_CONSTRAINTS + (i % 4 == 3 ? Keys.WRAP_SUFFIX : Keys.EMPTY));
		}
		
		panel.add(new JXTitledSeparator(Resources.get(Keys.CONFIDENCE_TITLE)), Keys.SEPARATOR_CONSTRAINTS);

		for (int i = 0; i < confidenceBoxes.length; i++) {
			// Only the first confidence box gets the extra leading constraint prefix.
			String constraints = (i == 0 ? Keys.FIRST_CONFIDENCE_PREFIX : Keys.EMPTY) + Keys.CONFIDENCE_CONSTRAINTS;
			panel.add(confidenceBoxes[i], constraints);
		}

		panel.add(descriptionField, Keys.DESCRIPTION_CONSTRAINTS);
		
		// pack runs before restoreSettings and centring, so the window size is known when
		// centerWindow runs.
		this.pack();
		restoreSettings();
		WindowUtils.centerWindow(this);
	}

	/**
	 * Returns a request when the user confirms and the clubis check passes. Otherwise it returns
	 * null, showing an info dialog first when the check fails.
	 */
	public static base.game.tute.TuteRequest createRequest() {
		if (instance == null)
			instance = new TuteGameSetupDialog(ClientMain.mainWindow.rootPanel);

		TuteGameSetupDialog dialog = instance;

		// Clears confirmed so a confirmation from an earlier showing is not read as a new one.
		dialog.confirmed = false;

		if (ClientMain.isGuestOrBlacklisted()) {
			for (JCheckBox box : dialog.rankBoxes)
				box.setEnabled(false);
			
			for (JCheckBox box : dialog.confidenceBoxes)
				box.setEnabled(false);

			// 0xff selects the first eight rank boxes and 0x1f the first five confidence boxes,
			// since bit i maps to box i.
			dialog.setRankMask(0xff);
			dialog.setConfidenceMask(0x1f);

			dialog.hiddenCheckBox.setEnabled(false);
			dialog.hiddenCheckBox.setSelected(false);

			dialog.ratedCheckBox.setEnabled(false);
			dialog.ratedCheckBox.setSelected(false);
			
			dialog.reconnectCheckBox.setEnabled(false);
			dialog.reconnectCheckBox.setSelected(false);

			dialog.descriptionField.setEnabled(false);
			dialog.descriptionField.setText(null);
			
			// Guests are held at the zero-clubis option, and the combo box is locked there.
			dialog.optionBox.setSelectedItem(Keys.ZERO_CLUBIS);
			dialog.optionBox.setEnabled(false);
		} else {
			for (JCheckBox box : dialog.rankBoxes)
				box.setEnabled(true);

			for (JCheckBox box : dialog.confidenceBoxes)
				box.setEnabled(true);
			
			dialog.hiddenCheckBox.setEnabled(true);
			dialog.ratedCheckBox.setEnabled(true);
			dialog.descriptionField.setEnabled(true);
			dialog.reconnectCheckBox.setEnabled(true);
			dialog.optionBox.setEnabled(true);
			
			// Reloads the saved choices, replacing any values forced by an earlier guest showing
			// of the same instance.
			dialog.restoreSettings();
		}

		dialog.setVisible(true);

		// confirmed is read after setVisible returns.
		if (dialog.confirmed) {
			// The selected combo item is parsed as an integer, so every item must be a numeric
			// string.
			int clubis = Integer.parseInt((String) dialog.optionBox.getSelectedItem());
			
			// The request is built only if clubis is positive or tute is not yet in
			// seenTournaments; otherwise InfoDialog2 is shown and null is returned.
			if (clubis > 0 || !ClientMain.seenTournaments.contains(base.Const.GameId.tute)) {
				TuteGameSetupDialog panel = dialog;
				TutePlayDialogConfig playConfig = new TutePlayDialogConfig();
				
				playConfig.setClubis(Integer.parseInt((String) panel.optionBox.getSelectedItem()));

				// If no button is selected, 2 is used; otherwise the first selected button at
				// position i gives 2 + i.
				int maxPlayers = 2;
				
				for (int i = 0; i < panel.maxPlayersButtons.size(); i++) {
					if (((JRadioButton) panel.maxPlayersButtons.get(i)).isSelected()) {
						maxPlayers = 2 + i;
						break;
					}
				}
				
				playConfig.setMaxPlayers(maxPlayers);
				playConfig.setShuffle(panel.shuffleCheckBox.isSelected());
				playConfig.setTimePerMove(timeLimits[panel.timeSlider.getValue()]);

				int pointsIndex = 0;
				// Counts the buttons before the selected one. For example, if the third button is
				// selected the index is 2, which gives 3 points.
				for (Iterator i = panel.pointButtons.iterator(); i.hasNext();) {
					if (((JRadioButton) i.next()).isSelected())
						break;
					pointsIndex++;
				}
				playConfig.setPoints(pointOptions[pointsIndex]);

				// For guests, the rated, mask, hidden and reconnect settings are not written into
				// the saved config.
				if (!ClientMain.isGuestOrBlacklisted()) {
					playConfig.setRated(panel.ratedCheckBox.isSelected());
					playConfig.setRankMask(panel.getRankMask());
					playConfig.setConfidenceMask(panel.getConfidenceMask());
					playConfig.setHidden(panel.hiddenCheckBox.isSelected());
					playConfig.setAllowReconnect(panel.reconnectCheckBox.isSelected());
				}

				// The config is saved before the request is built, so the next restoreSettings
				// sees these choices.
				ClientMain.clientConfig.setBundle(bundleKey, playConfig);

				base.game.tute.TuteRequest gameRequest = new base.game.tute.TuteRequest();
				gameRequest.gameId = base.Const.GameId.tute;
				gameRequest.setClubis(clubis);
				// Each option sets its own bit: hidden 0x4, rated 0x8, shuffle 0x20, reconnect
				// 0x40. For example, hidden plus rated gives 0xC.
				gameRequest.setFlagMask((dialog.hiddenCheckBox.isSelected() ? 0x4 : 0) | (dialog.shuffleCheckBox.isSelected() ? 0x20 : 0) | (dialog.ratedCheckBox.isSelected() ? 0x8 : 0) | (dialog.reconnectCheckBox.isSelected() ? 0x40 : 0));
				// The slider value is turned into a time through the table and multiplied by 1000;
				// position 3 gives 20 × 1000 = 20000.
				gameRequest.setInitialTime(timeLimits[dialog.timeSlider.getValue()] * 1000);
				gameRequest.setRankMask(dialog.getRankMask());
				gameRequest.setConfidenceMask(dialog.getConfidenceMask());

				maxPlayers = 2;
				for (int i = 0; i < dialog.maxPlayersButtons.size(); i++) {
					if (((JRadioButton) dialog.maxPlayersButtons.get(i)).isSelected()) {
						maxPlayers = 2 + i;
						break;
					}
				}
				gameRequest.setMaxPlayers(maxPlayers);

				// The contract starts with no flags and takes the points from the selected point
				// button.
				base.game.tute.TuteContract contract = new base.game.tute.TuteContract();
				contract.setFlags(0);
				gameRequest.setContract(contract);

				pointsIndex = 0;
				for (Iterator i = dialog.pointButtons.iterator(); i.hasNext();) {
					if (((JRadioButton) i.next()).isSelected())
						break;
					pointsIndex++;
				}
				contract.setPoints(pointOptions[pointsIndex]);

				String desc = dialog.descriptionField.getText();
				// The description is cut to at most 50 characters; a null text passes through
				// unchanged.
				if (desc != null && desc.length() > 50)
					desc = desc.substring(0, 50);

				gameRequest.setDescription(desc);
				return gameRequest;
			}
			InfoDialog2.show(base.Const.GameId.tute);
		}
		
		return null;
	}

	/**
	 * Builds a mask where bit i is set when rank box i is selected. For example, boxes 0 and 2
	 * selected give 0b101, which is 5.
	 */
	private int getRankMask() {
		int mask = 0;
		int flag = 1;
		
		for (JCheckBox box : rankBoxes) {
			if (box.isSelected())
				mask |= flag;
			flag <<= 1;
		}
		
		return mask;
	}

	/**
	 * This is the inverse of getRankMask: box i is selected exactly when bit i is set, and bits
	 * beyond the last box are ignored.
	 */
	private void setRankMask(int mask) {
		int flag = 1;
		
		for (JCheckBox box : rankBoxes) {
			box.setSelected((mask & flag) != 0);
			flag <<= 1;
		}
	}

	/**
	 * Builds the confidence mask the same way: bit i is set when confidence box i is selected.
	 */
	private int getConfidenceMask() {
		int mask = 0;
		int flag = 1;
		
		for (JCheckBox box : confidenceBoxes) {
			if (box.isSelected())
				mask |= flag;
			flag <<= 1;
		}
		
		return mask;
	}

	/**
	 * Box i is selected exactly when bit i of the mask is set.
	 */
	private void setConfidenceMask(int mask) {
		int flag = 1;
		
		for (JCheckBox box : confidenceBoxes) {
			box.setSelected((mask & flag) != 0);
			flag <<= 1;
		}
	}

	private void restoreSettings() {
		TutePlayDialogConfig playConfig;

		// When no bundle has been saved yet, a freshly constructed config supplies the values.
		if ((playConfig = (TutePlayDialogConfig) ClientMain.clientConfig.getBundle(bundleKey)) == null)
			playConfig = new TutePlayDialogConfig();

		// The clubis value is selected by its string form, matching the string items that
		// createRequest parses.
		optionBox.setSelectedItem(Keys.EMPTY + playConfig.getClubis());
		
		((JRadioButton) this.maxPlayersButtons.get(playConfig.getMaxPlayers() - 2)).setSelected(true);
		
		for (Iterator i = this.pointButtons.iterator(); i.hasNext();) {
			JRadioButton button;
			// Point buttons are matched by their label text against the saved points value.
			if ((button = (JRadioButton) i.next()).getLabel().equals(playConfig.getPoints() + Keys.EMPTY))
				button.setSelected(true);
		}

		hiddenCheckBox.setSelected(playConfig.isHidden());
		shuffleCheckBox.setSelected(playConfig.isShuffle());
		ratedCheckBox.setSelected(playConfig.isRated());
		setRankMask(playConfig.getRankMask());
		setConfidenceMask(playConfig.getConfidenceMask());
		reconnectCheckBox.setSelected(playConfig.isAllowReconnect());
		
		// Picks the first time limit at or above the saved time per move. For example, a saved 22
		// selects position 4, which is 25.
		for (int i = 0; i <= timeLimits.length; i++) {
			if (timeLimits[i] >= playConfig.getTimePerMove()) {
				this.timeSlider.setValue(i);
				break;
			}
		}
	}

	/**
	 * Coupling rules: toggling rated clears the first rank box. Toggling the first rank box clears
	 * rated and, if it is now checked, also checks the first confidence box. Unchecking the first
	 * confidence box clears the first rank box. Together these keep the first rank box checked
	 * only when rated is off and the first confidence box is checked.
	 */
	public final void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);

		if (e.getSource() == ratedCheckBox) {
			rankBoxes[0].setSelected(false);
		} else if (e.getSource() == rankBoxes[0]) {
			ratedCheckBox.setSelected(false);
			if (rankBoxes[0].isSelected())
				confidenceBoxes[0].setSelected(true);
		} else if (e.getSource() == confidenceBoxes[0]) {
			if (!confidenceBoxes[0].isSelected())
				rankBoxes[0].setSelected(false);
		}
	}

	/**
	 * Derives the check box's state icons from one source image. The unselected icon is a gray,
	 * 40%-alpha copy, and the selected icon is the original. The pressed icon is the original
	 * washed with white. Both disabled states use the 40%-alpha copy.
	 */
	private static void styleCheckBox(JCheckBox box, String icon) {
		ImageIcon ico2 = (ImageIcon) Resources.getIcon(icon);
		// The cast requires the icon's image to be a BufferedImage.
		final BufferedImage image2 = (BufferedImage) ico2.getImage();
		BufferedImage dimImage = GraphicsUtilities.createCompatibleTranslucentImage(image2.getWidth(), image2.getHeight());
		Graphics2D g = dimImage.createGraphics();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
		g.drawImage(image2, 0, 0, null);
		g.dispose();
		ColorConvertOp grayFilter = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
		// The gray icon is converted from the already faded copy, so it is both gray and
		// translucent.
		BufferedImage grayImage = grayFilter.filter(dimImage, null);
		BufferedImage lightImage = GraphicsUtilities.createCompatibleTranslucentImage(image2.getWidth(), image2.getHeight());
		g = lightImage.createGraphics();
		g.drawImage(image2, 0, 0, null);
		// SRC_ATOP lays the 60% white wash only over the icon's opaque pixels, leaving transparent
		// areas clear.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.6f));
		g.setColor(Color.white);
		g.fillRect(0, 0, lightImage.getWidth(), lightImage.getHeight());
		g.dispose();

		final ImageIcon dimIcon = new ImageIcon(dimImage);
		final ImageIcon grayIcon = new ImageIcon(grayImage);
		final ImageIcon lightIcon = new ImageIcon(lightImage);

		box.setIcon(grayIcon);
		box.setSelectedIcon(ico2);
		box.setPressedIcon(lightIcon);
		box.setDisabledIcon(dimIcon);
		box.setDisabledSelectedIcon(dimIcon);
		box.setRolloverIcon(lightIcon);
		// Rollover is turned off, so the light icon set above appears only while the box is
		// pressed.
		box.setRolloverEnabled(false);
		box.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
