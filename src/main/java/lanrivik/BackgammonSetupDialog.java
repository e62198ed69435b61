/*
 * Builds and shows a single shared dialog for setting up a backgammon game, then turns the chosen
 * options into a BackRequest. createRequest creates the dialog on first use and sets up the
 * controls depending on whether the client is a guest or blacklisted. It then shows the dialog,
 * and on confirmation saves the choices to the client config bundle and builds the request with
 * flag, rank and confidence bitmasks. loadSettings restores the controls from that bundle.
 * actionPerformed keeps the rated box, the first rank box and the first confidence box consistent.
 * Both sliders hold indices into the initTimes and scoreLimits tables rather than the values
 * themselves.
 */
package lanrivik;

import base.Const;
import base.game.backgammon.BackContract;
import base.game.backgammon.BackRequest;

import client.backgammon.BackgammonPlayDialogConfig;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXRadioGroup;
import org.jdesktop.swingx.JXTitledSeparator;
import org.jdesktop.swingx.graphics.GraphicsUtilities;

public final class BackgammonSetupDialog extends BaseGiftDialog implements ActionListener
{
	/**
	 * Values offered by the initial-time slider. The slider holds an index into this table, and
	 * the request gets the chosen entry times 1000, so index 2 gives 15 and then 15000.
	 */
	private final static int initTimes[] = {5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75, 80, 85};
	/**
	 * Score limits offered by the score slider, indexed the same way; index 3 yields a limit of 8.
	 */
	private static int scoreLimits[] = {1, 2, 4, 8, 16, 32, 64};

	/**
	 * Shared dialog, created on the first createRequest call and reused afterwards, so the
	 * controls keep their state between requests.
	 */
	private static BackgammonSetupDialog instance;

	private JCheckBox ratedBox;
	private JCheckBox hiddenBox;
	private JCheckBox awayBox;
	private JCheckBox allowReconnectBox;
	private JCheckBox shuffleBox;
	/**
	 * Indexed by rank ordinal; bit i of the rank mask belongs to box i.
	 */
	private JCheckBox rankBoxes[] = new JCheckBox[Const.PlayerRank.values().length];
	/**
	 * Indexed by confidence ordinal and mapped to mask bits the same way as the rank boxes.
	 */
	private JCheckBox confidenceBoxes[] = new JCheckBox[Const.ConfidenceRank.values().length];
	private JXRadioGroup gameTypeGroup;
	private JSlider initTimeSlider;
	private JSlider scoreLimitSlider;
	private JTextField descriptionField;

	static {
		// the strings are loaded here but not kept
		String[] clubisStr = new String[] { Resources.load(Keys.clubisStrKey1), Resources.load(Keys.clubisStrKey2), Resources.load(Keys.clubisStrKey3), Resources.load(Keys.clubisStrKey4), Resources.load(Keys.clubisStrKey5), Resources.load(Keys.clubisStrKey6), Resources.load(Keys.clubisStrKey7)};
	}

	static String decorateNumber(int n)
	{
		return Keys.numberPrefix + n + Keys.numberSuffix;
	}

	private BackgammonSetupDialog(JComponent parentComponent)
	{
		super(parentComponent, Resources.load(Keys.setupTitleKey), Resources.getImage(Keys.setupMessageKey));

		JXPanel p = new JXPanel(new MigLayout(Keys.panelLayout));
		this.add(p, BorderLayout.CENTER);

		setHeaderText(Resources.load(Keys.setupSectionKey));

		// set up the score limit slider with weird label values
		this.scoreLimitSlider = new JSlider();
		scoreLimitSlider.setSnapToTicks(true);
		scoreLimitSlider.setMinimum(0);
		// The slider runs over indices 0 to length-1, and the label table below shows the real
		// value at each index.
		scoreLimitSlider.setMaximum(scoreLimits.length-1);
		Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
		scoreLimitSlider.setFont(scoreLimitSlider.getFont().deriveFont((float)(scoreLimitSlider.getFont().getSize()-1)));
		for (int i = 0; i < scoreLimits.length; i++)
		{
			JLabel l = new JLabel(Keys.defaultText + scoreLimits[i]);
			labels.put(i,  l);
		}
		scoreLimitSlider.setLabelTable(labels);
		scoreLimitSlider.setPaintLabels(true);
		scoreLimitSlider.setPaintTicks(true);
		scoreLimitSlider.setMinorTickSpacing(1);
		scoreLimitSlider.setMajorTickSpacing(1);
		scoreLimitSlider.setToolTipText(Resources.load(Keys.scoreLimitTip));

		// set up the radio group for game types
		gameTypeGroup = new JXRadioGroup();
		gameTypeGroup.setLayoutAxis(SwingConstants.HORIZONTAL);
		JRadioButton eightPtRadio = new JRadioButton(Resources.load(Keys.eightPtLabel));
		JRadioButton allInRadio = new JRadioButton(Resources.load(Keys.allInLabel));
		gameTypeGroup.add(eightPtRadio);
		gameTypeGroup.add(allInRadio);

		// set up the slider with its weird labels
		this.initTimeSlider = new JSlider();
		initTimeSlider.setSnapToTicks(true);
		initTimeSlider.setMinimum(0);
		initTimeSlider.setMaximum(initTimes.length - 1);
		labels = new Hashtable<Integer, JLabel>();
		initTimeSlider.setFont(initTimeSlider.getFont().deriveFont((float)(initTimeSlider.getFont().getSize()-1)));
		for (int i = 0; i < initTimes.length; i++)
		{
			// Only every fourth index gets a label: indices 0, 4, 8, 12 and 16 show 5, 25, 45, 65
			// and 85.
			if ((i % 4) == 0)
			{
				JLabel l = new JLabel(Keys.defaultText + initTimes[i]);
				labels.put(i,  l);
			}
		}
		initTimeSlider.setLabelTable(labels);
		initTimeSlider.setPaintLabels(true);
		initTimeSlider.setPaintTicks(true);
		initTimeSlider.setMinorTickSpacing(1);
		initTimeSlider.setMajorTickSpacing(2);
		initTimeSlider.setToolTipText(Resources.load(Keys.initTimeTip));

		hiddenBox = new JCheckBox(Resources.load(Keys.hiddenLabel));
		ratedBox = new JCheckBox(Resources.load(Keys.ratedLabel));
		// Events from the rated and shuffle boxes, and from the first rank and first confidence
		// boxes, all go to actionPerformed.
		ratedBox.addActionListener(this);
		ratedBox.setToolTipText(Resources.load(Keys.ratedTip));
		hiddenBox.setToolTipText(Resources.load(Keys.hiddenTip));
		awayBox = new JCheckBox(Resources.load(Keys.awayLabel));
		shuffleBox = new JCheckBox(Resources.load(Keys.shuffleLabel));
		shuffleBox.addActionListener(this);
		allowReconnectBox = new JCheckBox(Resources.load(Keys.allowReconnectLabel));
		awayBox.setToolTipText(Resources.load(Keys.awayTip));
		allowReconnectBox.setToolTipText(Resources.load(Keys.allowReconnectTip));
		descriptionField = new JTextField();
		descriptionField.setToolTipText(Resources.load(Keys.descriptionTip));

		// Each option box shows icons derived from one image instead of a standard check mark.
		applyCheckBoxIcons(shuffleBox, Keys.shuffleIcon);
		applyCheckBoxIcons(hiddenBox, Keys.hiddenIcon);
		applyCheckBoxIcons(ratedBox, Keys.ratedIcon);
		applyCheckBoxIcons(awayBox, Keys.awayIcon);
		applyCheckBoxIcons(allowReconnectBox, Keys.allowReconnectIcon);

		int i = 0;
		for (Const.PlayerRank r : Const.PlayerRank.values())
		{
			JCheckBox box = new JCheckBox(Resources.load(Keys.rankLabelPrefix + r.ordinal()));
			rankBoxes[r.ordinal()] = box;
			box.putClientProperty("substancelaf.colorizationFactor", new Double(0.8));
			box.setBackground(Resources.rankColors[r.ordinal()]);
			// The tooltip gives the rating range from getLoRating to getHiRating for that rank.
			box.setToolTipText(Resources.load(Keys.rankTipKey) + Keys.rankTipRangeStart + r.getLoRating() + Keys.rankTipRangeSeparator + r.getHiRating());
		}

		// The first, second and eighth rank boxes get tooltips that replace the range tooltip set
		// in the loop, so the enum must have at least eight ranks.
		rankBoxes[0].setToolTipText(Resources.load(Keys.rankTipKey) + Keys.firstRankTipSuffix);
		rankBoxes[1].setToolTipText(Resources.load(Keys.rankTipKey) + Keys.studentTipPrefix + Const.PlayerRank.student.getLoRating());
		rankBoxes[7].setToolTipText(Resources.load(Keys.rankTipKey) + Keys.wizardTipPrefix + Const.PlayerRank.wizard.getLoRating());

		for (Const.ConfidenceRank r : Const.ConfidenceRank.values())
		{
			TranslucentCheckBox box = new TranslucentCheckBox(Resources.load(Keys.confidenceLabelPrefix + r.ordinal()));
			confidenceBoxes[r.ordinal()] = box;
			Color c = Resources.statusColors[r.ordinal()];
			// Alpha 100 of 255 tints the background colour. With setOpaque(false),
			// TranslucentCheckBox paints this colour as its own gradient.
			box.setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), 100));
			box.setOpaque(false);
			box.setToolTipText(Resources.load(Keys.confidenceTipPrefix + r.ordinal()));
		}

		// add our listeners to ensure valid field states
		rankBoxes[0].addActionListener(this);
		confidenceBoxes[0].addActionListener(this);

		p.add(new JXTitledSeparator(Resources.load(Keys.scoreLimitSeparator)), Keys.separatorConstraints);
		p.add(new JLabel(Resources.load(Keys.scoreLimitCaption) + Keys.captionSuffix), Keys.labelConstraints);
		p.add(scoreLimitSlider, Keys.scoreLimitSliderConstraints);

		p.add(new JXTitledSeparator(Resources.load(Keys.initTimeSeparator)), Keys.separatorConstraints);
		p.add(initTimeSlider, Keys.initTimeSliderConstraints);

		p.add(new JXTitledSeparator(Resources.load(Keys.clubisSeparator)), Keys.separatorConstraints);
		p.add(hintLabel, Keys.labelConstraints);
		p.add(optionBox, Keys.clubisBoxConstraints);
		p.add(helpLink, Keys.clubisHintConstraints);

		p.add(new JXTitledSeparator(Resources.load(Keys.optionsSeparator)), Keys.separatorConstraints);
		p.add(shuffleBox, Keys.optionBoxConstraints);
		p.add(ratedBox, Keys.ratedBoxConstraints);
		p.add(hiddenBox, Keys.hiddenBoxConstraints);
		p.add(awayBox, Keys.optionBoxConstraints);
		p.add(allowReconnectBox, Keys.allowReconnectBoxConstraints);

		p.add(new JXTitledSeparator(Resources.load(Keys.rankSeparator)), Keys.separatorConstraints);
		for (i = 0; i < rankBoxes.length; i++)
			p.add(rankBoxes[i], Keys.rankBoxConstraints + (i % 4 == 3 ? Keys.rowEndConstraints : Keys.defaultText));

		p.add(new JXTitledSeparator(Resources.load(Keys.confidenceSeparator)), Keys.separatorConstraints);
		for (i = 0; i < confidenceBoxes.length; i++)
		{
			// Only the first confidence box gets the extra leading constraints.
			String s = i == 0 ? Keys.firstConfidenceConstraints : Keys.defaultText;
			p.add(confidenceBoxes[i], s + Keys.confidenceBoxConstraints);
		}

		p.add(descriptionField, Keys.descriptionConstraints);

		// The window is packed before loadSettings and then centred at that packed size.
		this.pack();
		loadSettings();
		WindowUtils.centerWindow(this);
	}

	public static BackRequest createRequest()
	{
		if (instance == null)
			instance = new BackgammonSetupDialog(ClientMain.mainWindow.rootPanel);

		BackgammonSetupDialog d = instance; // to save typing
		// Reset so that a value left over from a previous showing is not read as a confirmation.
		d.confirmed = false;

		// Guests and blacklisted users get every rank and confidence box selected and locked
		// (masks 0xff and 0x1f). Their rated, hidden and reconnect boxes and the description are
		// cleared and disabled. Saved settings are not reloaded in this branch.
		if (ClientMain.isGuestOrBlacklisted())
		{
			for (JCheckBox jCheckBox : d.rankBoxes)
				jCheckBox.setEnabled(false);
			for (JCheckBox jCheckBox : d.confidenceBoxes)
				jCheckBox.setEnabled(false);
			d.setRankMask(0xff);
			d.setConfidenceMask(0x1f);

			d.hiddenBox.setEnabled(false);
			d.hiddenBox.setSelected(false);

			d.allowReconnectBox.setEnabled(false);
			d.allowReconnectBox.setSelected(false);

			d.ratedBox.setEnabled(false);
			d.ratedBox.setSelected(false);

			d.descriptionField.setEnabled(false);
			d.descriptionField.setText(null);

			d.optionBox.setSelectedItem(Keys.guestClubisItem);
			d.optionBox.setEnabled(false);
		}
		else
		{
			for (JCheckBox jCheckBox : d.rankBoxes)
				jCheckBox.setEnabled(true);
			for (JCheckBox jCheckBox : d.confidenceBoxes)
				jCheckBox.setEnabled(true);

			d.hiddenBox.setEnabled(true);
			d.ratedBox.setEnabled(true);
			d.descriptionField.setEnabled(true);
			d.allowReconnectBox.setEnabled(true);
			d.optionBox.setEnabled(true);

			// Reloading here discards edits left from an unconfirmed previous showing and restores
			// the last saved choices.
			d.loadSettings();
		}

		d.setVisible(true);
		// confirmed is read right after setVisible returns.
		if (d.confirmed)
		{
			int cl = Integer.parseInt((String)d.optionBox.getSelectedItem());

			// A request is built only when cl is above 0 or backgammon is not in seenTournaments;
			// otherwise an info dialog is shown and null is returned.
			if (cl > 0 || !ClientMain.seenTournaments.contains(Const.GameId.backgammon))
			{
				BackgammonSetupDialog d2 = d;
				// The choices are saved to the config bundle before the request is built, so
				// loadSettings restores them next time. For guests, the rated, mask, hidden and
				// reconnect fields keep the new config's defaults.
				BackgammonPlayDialogConfig b = new BackgammonPlayDialogConfig();
				b.setClubis(Integer.parseInt((String)d2.optionBox.getSelectedItem()));
				b.setGameType(d2.gameTypeGroup.getChildButton(0).isSelected() ? 0 : 1);
				b.setShuffle(d2.shuffleBox.isSelected());
				b.setAway(d2.awayBox.isSelected());
				b.setInitTime(initTimes[d2.initTimeSlider.getValue()]);
				b.setScoreLimit(scoreLimits[d2.scoreLimitSlider.getValue()]);
				if (!ClientMain.isGuestOrBlacklisted())
				{
					b.setRated(d2.ratedBox.isSelected());
					b.setRankMask(d2.getRankMask());
					b.setConfidenceMask(d2.getConfidenceMask());
					b.setHidden(d2.hiddenBox.isSelected());
					b.setAllowReconnect(d2.allowReconnectBox.isSelected());
				}
				ClientMain.clientConfig.setBundle(Keys.backgammonBundleKey, b);

				BackRequest r = new BackRequest();
				r.gameId = Const.GameId.backgammon;
				r.setClubis(cl);
				// Each option sets one bit: hidden 4, rated 8, away 16, shuffle 32, reconnect 64.
				// For example, hidden plus rated gives 12.
				r.setFlagMask((d.hiddenBox.isSelected() ? 4 : 0) | (d.shuffleBox.isSelected() ? 32 : 0) | (d.ratedBox.isSelected() ? 8 : 0) | (d.awayBox.isSelected() ? 16 : 0) | (d.allowReconnectBox.isSelected() ? 64 : 0));
				r.setInitialTime(initTimes[d.initTimeSlider.getValue()]*1000);
				r.setRankMask(d.getRankMask());
				r.setConfidenceMask(d.getConfidenceMask());

				BackContract ct = new base.game.backgammon.BackContract();
				ct.setOptions(0);
				ct.setScoreLimit(scoreLimits[d.scoreLimitSlider.getValue()]);

				r.setContract(ct);
				String s = d.descriptionField.getText();
				// Descriptions are cut to their first 50 characters; shorter text passes through
				// unchanged.
				if (s != null && s.length() > 50)
					s = s.substring(0, 50);
				r.setDescription(s);
				return r;
			}
			else
			{
				InfoDialog2.show(Const.GameId.backgammon);
			}
		}
		return null;
	}

	/**
	 * Sets bit i when rank box i is selected, so boxes 0 and 2 selected give 5. setRankMask does
	 * the reverse.
	 */
	private int getRankMask()
	{
		int ret = 0;
		int bit = 1;
		for (JCheckBox jCheckBox : rankBoxes)
		{
			if (jCheckBox.isSelected())
				ret |= bit;
			bit <<= 1;
		}
		return ret;
	}
	private void setRankMask(int mask)
	{
		int bit = 1;
		for (JCheckBox jCheckBox : rankBoxes)
		{
			jCheckBox.setSelected((mask & bit) != 0);
			bit <<= 1;
		}
	}
	/**
	 * Uses the same bit layout as getRankMask, over the confidence boxes.
	 */
	private int getConfidenceMask()
	{
		int ret = 0;
		int bit = 1;
		for (JCheckBox jCheckBox : confidenceBoxes)
		{
			if (jCheckBox.isSelected())
				ret |= bit;
			bit <<= 1;
		}
		return ret;
	}
	private void setConfidenceMask(int mask)
	{
		int bit = 1;
		for (JCheckBox jCheckBox : confidenceBoxes)
		{
			jCheckBox.setSelected((mask & bit) != 0);
			bit <<= 1;
		}
	}

	/**
	 * Copies the saved bundle into the controls, or a fresh default config when none is stored.
	 */
	private void loadSettings()
	{
		BackgammonPlayDialogConfig b = (BackgammonPlayDialogConfig) ClientMain.clientConfig.getBundle(Keys.backgammonBundleKey);
		if (b == null)
			b = new BackgammonPlayDialogConfig();

		// Combo items are read back as strings, so the number is converted to text for
		// setSelectedItem to match.
		optionBox.setSelectedItem(Keys.defaultText + b.getClubis());
		gameTypeGroup.getChildButton(b.getGameType()).setSelected(true);
		hiddenBox.setSelected(b.isHidden());
		awayBox.setSelected(b.isAway());
		shuffleBox.setSelected(b.isShuffle());
		ratedBox.setSelected(b.isRated());
		setRankMask(b.getRankMask());
		setConfidenceMask(b.getConfidenceMask());
		allowReconnectBox.setSelected(b.isAllowReconnect());

		// Picks the first table index whose value is at least the saved time; a saved 12 selects
		// index 2 (15).
		for (int i = 0; i <= initTimes.length; i++)
		{
			if (initTimes[i] >= b.getInitTime())
			{
				initTimeSlider.setValue(i);
				break;
			}
		}

		// The score limit is rounded up the same way: a saved 3 selects index 2 (4).
		for (int i = 0; i <= scoreLimits.length; i++)
		{
			if (scoreLimits[i] >= b.getScoreLimit())
			{
				scoreLimitSlider.setValue(i);
				break;
			}
		}
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Superclass handling runs first; shuffle events match no branch below, so only that
		// handling applies to them.
		super.actionPerformed(e);
		// Keeps these rules: the first rank box is never selected together with rated, selecting
		// it also selects the first confidence box, and clearing that confidence box clears it
		// again.
		if (e.getSource() == ratedBox)
			rankBoxes[0].setSelected(false);
		else if (e.getSource() == rankBoxes[0])
		{
			ratedBox.setSelected(false);
			if (rankBoxes[0].isSelected())
				confidenceBoxes[0].setSelected(true);
		}
		else if (e.getSource() == confidenceBoxes[0])
		{
			if (!confidenceBoxes[0].isSelected())
			{
				rankBoxes[0].setSelected(false);
			}
		}
	}

	/**
	 * Derives four icon states from one image. Selected shows the original, unselected a grayscale
	 * copy at 40% alpha, pressed a copy washed with 60% white over its opaque pixels only
	 * (SRC_ATOP), and disabled a colour copy at 40% alpha. The icon must be backed by a
	 * BufferedImage for the cast to succeed.
	 */
	private static void applyCheckBoxIcons(JCheckBox box, String key)
	{
		ImageIcon normal = (ImageIcon) Resources.getIcon(key);

		BufferedImage normalImage = (BufferedImage)normal.getImage();
		BufferedImage disabledImage = GraphicsUtilities.createCompatibleTranslucentImage(normalImage.getWidth(), normalImage.getHeight());

		Graphics2D g = disabledImage.createGraphics();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
		g.drawImage(normalImage, 0, 0, null);
		g.dispose();

		ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
		ColorConvertOp op = new ColorConvertOp(cs, null);
		BufferedImage dst = op.filter(disabledImage, null);

		BufferedImage hoverImage = GraphicsUtilities.createCompatibleTranslucentImage(normalImage.getWidth(), normalImage.getHeight());

		g = hoverImage.createGraphics();
		g.drawImage(normalImage, 0, 0, null);
		Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.6f);
		g.setComposite(alphaComp);
		g.setColor(Color.white);
		g.fillRect(0, 0, hoverImage.getWidth(), hoverImage.getHeight());
		g.dispose();

		ImageIcon disabled = new ImageIcon(disabledImage);
		ImageIcon gray = new ImageIcon(dst);
		ImageIcon hover = new ImageIcon(hoverImage);

		box.setIcon(gray);
		box.setSelectedIcon(normal);
		box.setPressedIcon(hover);
		box.setDisabledIcon(disabled);
		box.setDisabledSelectedIcon(disabled);
		box.setRolloverIcon(hover);
		// This must follow setRolloverIcon, which turns rollover on in Swing; with rollover off,
		// the hover image shows only while the box is pressed.
		box.setRolloverEnabled(false);
		box.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
