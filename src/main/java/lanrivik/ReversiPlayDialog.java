/*
 * Builds and runs a dialog that collects reversi game-request settings, keeps them in a saved
 * config bundle between openings, and turns them into a RevRequest. A single instance is created
 * lazily by showRequestDialog; its constructor lays out all controls and then calls loadSettings.
 * Each call to showRequestDialog enables or locks controls depending on the user's standing and
 * shows the dialog. If the user confirmed, it saves the choices and packs them into flag, rank and
 * confidence bitmasks plus a contract. While the dialog is open, actionPerformed keeps the rated
 * box, the first rank box, the first confidence box and the colour buttons consistent.
 */
package lanrivik;

import base.Const;
import base.Const;
import base.Const;
import base.game.reversi.RevContract;
import base.game.reversi.RevRequest;

import client.reversi.ReversiPlayDialogConfig;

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

import javax.swing.BoxLayout;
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
import org.jdesktop.swingx.JXRadioGroup;
import org.jdesktop.swingx.JXTitledSeparator;
import org.jdesktop.swingx.graphics.GraphicsUtilities;

/**
 * Dialog in which the user sets up a reversi game request: contract type,
 * initial time, club, options and the accepted ranks and confidences.
 */
public final class ReversiPlayDialog extends BaseGiftDialog implements ActionListener {

    /**
     * Shared dialog, built on the first call to showRequestDialog and reused afterwards, so
     * control states carry over between openings.
     */
    private static ReversiPlayDialog instance;

    /**
     * Choices for the initial time. The slider value is an index into this array, not a time,
     * while saved configs store the value itself and loadSettings maps it back to an index.
     */
    private static final int[] timeOptions = {
        1, 2, 3, 4, 5, 6, 7, 8, 10, 12, 15, 17, 20, 30, 40, 50, 60
    };

    private JXRadioGroup gameTypeGroup;
    private JXRadioGroup boardTypeGroup;
    private JSlider timeSlider;
    private JCheckBox hiddenBox;
    private JCheckBox ratedBox;
    private JCheckBox awayBox;
    private JCheckBox reconnectBox;
    private JCheckBox shuffleBox;
    private JRadioButton blackButton;
    private JRadioButton whiteButton;
    private JTextField descriptionField;
    /**
     * One check box per PlayerRank, indexed by ordinal; box i corresponds to bit i of the rank
     * mask.
     */
    private JCheckBox[] rankBoxes = new JCheckBox[Const.PlayerRank.values().length];
    /**
     * One check box per ConfidenceRank, indexed by ordinal; box i corresponds to bit i of the
     * confidence mask.
     */
    private JCheckBox[] confidenceBoxes = new JCheckBox[Const.ConfidenceRank.values().length];

    /**
     * Constructor.
     */
    private ReversiPlayDialog(final JComponent content) {
        super(content, Resources.get(Assets.dialogTitle),Resources.getImage(Assets.dialogHelp));

        final JXPanel p = new JXPanel(new MigLayout(Assets.layoutOptions));
        add(p, BorderLayout.CENTER);
        setHeaderText(Resources.get(Assets.headerTitle));

        gameTypeGroup = new JXRadioGroup();
        gameTypeGroup.setLayoutAxis(BoxLayout.Y_AXIS);
        final JRadioButton gameTypeOne = new JRadioButton(Resources.get(Assets.gameTypeOne));
        final JRadioButton gameTypeTwo = new JRadioButton(Resources.get(Assets.gameTypeTwo));
        gameTypeGroup.add(gameTypeOne);
        gameTypeGroup.add(gameTypeTwo);
        gameTypeOne.setToolTipText(Resources.get(Assets.gameTypeOneTip));
        gameTypeTwo.setToolTipText(Resources.get(Assets.gameTypeTwoTip));

        boardTypeGroup = new JXRadioGroup();
        boardTypeGroup.setLayoutAxis(BoxLayout.Y_AXIS);
        final JRadioButton boardTypeOne = new JRadioButton(Resources.get(Assets.boardTypeOne));
        final JRadioButton boardTypeTwo = new JRadioButton(Resources.get(Assets.boardTypeTwo));
        boardTypeGroup.add(boardTypeOne);
        boardTypeGroup.add(boardTypeTwo);

        timeSlider = new JSlider();
        // Snapping works with the minor tick spacing of 1 set below, so the thumb always rests on
        // one index of timeOptions.
        timeSlider.setSnapToTicks(true);
        timeSlider.setMinimum(0);
        // The maximum is the last index, 16 for the 17 options, so timeOptions[getValue()] stays
        // in range.
        timeSlider.setMaximum(timeOptions.length - 1);
        final Hashtable sliderLabels = new Hashtable();
        // Slider labels use a font one point smaller than the default
        timeSlider.setFont(timeSlider.getFont().deriveFont(
                (float) (timeSlider.getFont().getSize() - 1)));
        for (int i = 0; i <= timeOptions.length - 1; i++) {
            // Only every fourth index gets a label: indices 0, 4, 8, 12 and 16 show 1, 5, 10, 20
            // and 60.
            if (i % 4 == 0) {
                final JLabel label = new JLabel(Assets.empty+timeOptions[i]);
                sliderLabels.put(i, label);
            }
        }
        timeSlider.setLabelTable(sliderLabels);
        timeSlider.setPaintLabels(true);
        timeSlider.setPaintTicks(true);
        timeSlider.setMinorTickSpacing(1);
        timeSlider.setMajorTickSpacing(2);
        timeSlider.setToolTipText(Resources.get(Assets.timeSliderTip));

        hiddenBox = new JCheckBox(Resources.get(Assets.hiddenLabel));
        ratedBox = new JCheckBox(Resources.get(Assets.ratedLabel));
        // The rated and shuffle boxes report their clicks to actionPerformed, which adjusts the
        // controls that depend on them.
        ratedBox.addActionListener(this);
        ratedBox.setToolTipText(Resources.get(Assets.ratedTip));
        hiddenBox.setToolTipText(Resources.get(Assets.hiddenTip));
        awayBox = new JCheckBox(Resources.get(Assets.awayLabel));

        blackButton = new JRadioButton(Resources.get(Assets.blackLabel));
        whiteButton = new JRadioButton(Resources.get(Assets.whiteLabel));
        shuffleBox = new JCheckBox(Resources.get(Assets.shuffleLabel));
        shuffleBox.addActionListener(this);
        reconnectBox = new JCheckBox(Resources.get(Assets.reconnectLabel));

        awayBox.setToolTipText(Resources.get(Assets.awayTip));
        reconnectBox.setToolTipText(Resources.get(Assets.reconnectTip));

        // The group makes black and white mutually exclusive.
        final ButtonGroup group = new ButtonGroup();
        group.add(blackButton);
        group.add(whiteButton);
        descriptionField = new JTextField();
        descriptionField.setToolTipText(Resources.get(Assets.descriptionTip));

        // Replaces the plain check marks with icon states derived from one image per box; see
        // applyIcons.
        applyIcons(shuffleBox, Assets.shuffleIcon);
        applyIcons(hiddenBox, Assets.hiddenIcon);
        applyIcons(ratedBox, Assets.ratedIcon);
        applyIcons(awayBox, Assets.awayIcon);
        applyIcons(reconnectBox, Assets.reconnectIcon);

        for (final Const.PlayerRank rank : Const.PlayerRank.values()) {
            final JCheckBox box = new JCheckBox(Resources.get(Assets.rankKeyPrefix+rank.ordinal()));
            rankBoxes[rank.ordinal()] = box;
            // This client property key belongs to the Substance look and feel and is set to 0.8 on
            // each rank box, together with the rank colour as its background.
            box.putClientProperty("substancelaf.colorizationFactor", new Double(0.8));
            box.setBackground(Resources.rankColors[rank.ordinal()]);
            // The default tooltip shows the rank's rating range, from getLoRating to getHiRating.
            box.setToolTipText(Resources.get(Assets.rankTipPrefix)+Assets.rangeLowLabel+rank.getLoRating()+Assets.rangeHighLabel+rank.getHiRating());
        }
        // These overrides must come after the loop, which has already given every box a range
        // tooltip. Ranks 0, 1 and 7 get special text, and the last two show only a lower bound.
        rankBoxes[0].setToolTipText(Resources.get(Assets.rankTipPrefix)+Assets.guestTipSuffix);
        rankBoxes[1].setToolTipText(Resources.get(Assets.rankTipPrefix)+Assets.studentTipSuffix+Const.PlayerRank.student.getLoRating());
        rankBoxes[7].setToolTipText(Resources.get(Assets.rankTipPrefix)+Assets.wizardTipSuffix+Const.PlayerRank.wizard.getLoRating());

        for (final Const.ConfidenceRank confidence : Const.ConfidenceRank.values()) {
            final JCheckBox box = new TintedCheckBox6(Resources.get(Assets.confidenceKeyPrefix+confidence.ordinal()));
            confidenceBoxes[confidence.ordinal()] = box;
            final Color confColor = Resources.statusColors[confidence.ordinal()];
            // The box keeps the RGB of the status colour with alpha 100 of 255, so the tint that
            // TintedCheckBox6 paints is partly transparent.
            box.setBackground(new Color(confColor.getRed(),confColor.getGreen(),confColor.getBlue(),100));
            // Non-opaque, so no default background fill covers the gradient that TintedCheckBox6
            // paints.
            box.setOpaque(false);
            box.setToolTipText(Resources.get(Assets.confidenceTipPrefix+confidence.ordinal()));
        }
        // Only the first rank box and the first confidence box are wired to actionPerformed,
        // because only they take part in its consistency rules.
        rankBoxes[0].addActionListener(this);
        confidenceBoxes[0].addActionListener(this);

        p.add(new JXTitledSeparator(Resources.get(Assets.titleRank)), Assets.separatorGroup);
        p.add(gameTypeGroup, Assets.gameTypePos);
        p.add(boardTypeGroup, Assets.boardTypePos);
        p.add(new JXTitledSeparator(Resources.get(Assets.titleTime)), Assets.separatorGroup);
        p.add(timeSlider, Assets.timeSliderPos);

        p.add(new JXTitledSeparator(Resources.get(Assets.titleClub)), Assets.separatorGroup);
        // hintLabel, optionBox and helpLink come from BaseGiftDialog. optionBox holds the club
        // amount as strings, which showRequestDialog parses as integers.
        p.add(this.hintLabel, Assets.rankPos);
        p.add(this.optionBox, Assets.clubisPos);
        p.add(this.helpLink, Assets.statusPos);

        p.add(new JXTitledSeparator(Resources.get(Assets.titleOptions)), Assets.separatorGroup);
        p.add(shuffleBox, Assets.shufflePos);
        p.add(ratedBox, Assets.ratedPos);
        p.add(blackButton, Assets.blackPos);
        p.add(hiddenBox, Assets.hiddenPos);
        p.add(whiteButton, Assets.blackPos);
        p.add(awayBox, Assets.hiddenPos);
        p.add(reconnectBox, Assets.reconnectPos);

        p.add(new JXTitledSeparator(Resources.get(Assets.titleRanks)), Assets.separatorGroup);
        for (int i = 0; i < rankBoxes.length; ++i) {
            // The wrap constraint is appended after every fourth box (i = 3, 7, ...), giving rows
            // of four rank boxes.
            p.add(rankBoxes[i], Assets.rankConstraintPrefix+((i % 4 == 3) ? Assets.wrapConstraint : Assets.empty));
        }

        p.add(new JXTitledSeparator(Resources.get(Assets.titleConfidence)), Assets.separatorGroup);
        for (int i = 0; i < confidenceBoxes.length; ++i) {
            // Only the first confidence box gets the extra leading constraint before the shared
            // suffix.
            final String constraint = ((i == 0) ? Assets.confidenceFirstPrefix : Assets.empty)+Assets.confidenceSuffix;
            p.add(confidenceBoxes[i], constraint);
        }

        p.add(descriptionField, Assets.descriptionPos);
        // centerWindow runs after pack, so it centres the window at its final size.
        pack();
        loadSettings();
        WindowUtils.centerWindow(this);
    }

    /**
     * Shows the dialog and builds a game request from the options the user
     * selected.
     * @return the request corresponding to the selected options, or null if none was made.
     */
    public static RevRequest showRequestDialog() {
        // Lazy creation needs ClientMain.mainWindow to exist by the time of the first call.
        if (instance == null) {
            instance = new ReversiPlayDialog(ClientMain.mainWindow.contentPanel);
        }
        // Reset before showing, so closing without confirming yields null even after an earlier
        // confirmed run.
        instance.confirmed = false;
        // Guests and blacklisted users get the rank and confidence filters forced fully open, and
        // the rated, hidden, reconnect, description and club controls locked to neutral values.
        if (ClientMain.isGuestOrBlacklisted()) {
            for (final JCheckBox box : instance.rankBoxes) {
                box.setEnabled(false);
            }
            for (final JCheckBox box : instance.confidenceBoxes) {
                box.setEnabled(false);
            }
            // 0xFF selects the first eight rank boxes and 0x1F the first five confidence boxes;
            // any box beyond those bits is cleared.
            instance.setRankMask(0xFF);
            instance.setConfidenceMask(0x1F);
            instance.hiddenBox.setEnabled(false);
            instance.hiddenBox.setSelected(false);
            instance.reconnectBox.setEnabled(false);
            instance.reconnectBox.setSelected(false);
            instance.ratedBox.setEnabled(false);
            instance.ratedBox.setSelected(false);
            instance.descriptionField.setEnabled(false);
            instance.descriptionField.setText(null);
            // Forces the club choice to the zero entry, so clubis parses as 0 below.
            instance.optionBox.setSelectedItem(Assets.zeroClubis);
            instance.optionBox.setEnabled(false);
        } else {
            for (final JCheckBox box : instance.rankBoxes) {
                box.setEnabled(true);
            }
            for (final JCheckBox box : instance.confidenceBoxes) {
                box.setEnabled(true);
            }
            instance.hiddenBox.setEnabled(true);
            instance.ratedBox.setEnabled(true);
            instance.descriptionField.setEnabled(true);
            instance.reconnectBox.setEnabled(true);
            instance.optionBox.setEnabled(true);

            // Restore any previously-saved preferences
            instance.loadSettings();
        }
        // Disable color-choice if shuffle is selected
        instance.whiteButton.setEnabled(!instance.shuffleBox.isSelected());
        instance.blackButton.setEnabled(!instance.shuffleBox.isSelected());

        // The result is read from the dialog's fields once setVisible returns.
        instance.setVisible(true);
        if (instance.confirmed) {
            // optionBox items are strings; parseInt throws NumberFormatException if the selection
            // is not numeric.
            final int clubis = Integer.parseInt((String) instance.optionBox.getSelectedItem());
            // A request is built only when the club amount is positive or reversi is not in
            // seenTournaments. Otherwise InfoDialog2 is shown, nothing is saved and null is
            // returned.
            if ((clubis > 0) || !ClientMain.seenTournaments.contains(Const.GameId.reversi)) {
                final ReversiPlayDialog dialog = instance;
                // Save all game preferences, so they're stored for the next time the dialog is opened
                final ReversiPlayDialogConfig config = new ReversiPlayDialogConfig();
                config.setClubis(Integer.parseInt((String) dialog.optionBox.getSelectedItem()));
                // Only the first child button is checked, so any other choice is stored as 1,
                // which loadSettings uses directly as a child index.
                config.setGameType(dialog.gameTypeGroup.getChildButton(0).isSelected() ? 0 : 1);
                config.setBoardType(dialog.boardTypeGroup.getChildButton(0).isSelected() ? 0 : 1);
                config.setShuffle(dialog.shuffleBox.isSelected());
                config.setAway(dialog.awayBox.isSelected());
                config.setBlackPref(dialog.blackButton.isSelected());
                // Stores the time value, not the slider index; index 8, for example, saves 10.
                config.setInitTime(timeOptions[dialog.timeSlider.getValue()]);
                // For guests and blacklisted users these fields keep the defaults of a new config,
                // so the forced values are never saved.
                if (!ClientMain.isGuestOrBlacklisted()) {
                    config.setRated(dialog.ratedBox.isSelected());
                    config.setRankMask(dialog.getRankMask());
                    config.setConfidenceMask(dialog.getConfidenceMask());
                    config.setHidden(dialog.hiddenBox.isSelected());
                    config.setAllowReconnect(dialog.reconnectBox.isSelected());
                }
                // Saved before the request is built, so the next loadSettings sees these choices.
                ClientMain.clientConfig.setBundle(Assets.settingsKey, config);

                final RevRequest request = new RevRequest();
                request.gameId = Const.GameId.reversi;
                request.setClubis(clubis);
                // One bit per selected option; the color preference only applies without shuffle
                int mask =
                    (instance.hiddenBox.isSelected() ? 4 : 0) |
                    (instance.shuffleBox.isSelected() ? 32 : 0) |
                    (instance.ratedBox.isSelected() ? 8 : 0) |
                    (instance.awayBox.isSelected() ? 16 : 0) |
                    (instance.reconnectBox.isSelected() ? 64 : 0);
                // Colour bits are added only without shuffle: 256 for black, otherwise 512. For
                // example, rated plus black without shuffle gives 8 | 256 = 264, and shuffle plus
                // rated gives 32 | 8 = 40.
                if (!instance.shuffleBox.isSelected()) {
                    mask |= (instance.blackButton.isSelected() ? 256 : 512);
                }
                request.setFlagMask(mask);
                // Scales the chosen time option by 60*1000; for example, index 4 (value 5) gives
                // 300000.
                request.setInitialTime(60*1000*timeOptions[instance.timeSlider.getValue()]);
                request.setRankMask(instance.getRankMask());
                request.setConfidenceMask(instance.getConfidenceMask());

                // Game-specific Contract
                final RevContract contract = new RevContract();
                // The second game-type button sets 2 and the second board-type button sets 1, so
                // both second choices give 3 and both first choices give 0.
                contract.setFlags(
                    (instance.gameTypeGroup.getChildButton(0).isSelected() ? 0 : 2) |
                    (instance.boardTypeGroup.getChildButton(0).isSelected() ? 0 : 1)
                );
                request.setContract(contract);

                String description = instance.descriptionField.getText();
                // A description longer than 50 characters is cut to its first 50; null or shorter
                // text passes unchanged.
                if ((description != null) && (description.length() > 50)) {
                    description = description.substring(0,50);
                }
                request.setDescription(description);
                return request;
            } else {
                InfoDialog2.show(Const.GameId.reversi);
            }
        }
        return null;
    }

    /**
     * Sets bit i when rankBoxes[i] is selected, so boxes 0 and 2 give 1 | 4 = 5. This is the
     * inverse of setRankMask.
     */
    private int getRankMask() {
        int rankMask = 0;
        int mask = 1;
        for (final JCheckBox box : rankBoxes) {
            if (box.isSelected()) {
                rankMask |= mask;
            }
            mask <<= 1;
        }
        return rankMask;
    }

    /**
     * Selects each box whose bit is set and clears every other box; bits beyond the number of
     * boxes are ignored.
     */
    private void setRankMask(final int rankMask) {
        int mask = 1;
        for (final JCheckBox box : rankBoxes) {
            box.setSelected((rankMask & mask) != 0);
            mask <<= 1;
        }
    }

    /**
     * Uses the same bit layout as getRankMask, applied to the confidence boxes.
     */
    private int getConfidenceMask() {
        int confidenceMask = 0;
        int mask = 1;
        for (final JCheckBox box : confidenceBoxes) {
            if (box.isSelected()) {
                confidenceMask |= mask;
            }
            mask <<= 1;
        }
        return confidenceMask;
    }

    /**
     * Inverse of getConfidenceMask; every box is either set or cleared.
     */
    private void setConfidenceMask(final int confidenceMask) {
        int mask = 1;
        for (final JCheckBox box : confidenceBoxes) {
            box.setSelected((confidenceMask & mask) != 0);
            mask <<= 1;
        }
    }

    /**
     * Load previously saved settings, if available.
     */
    private void loadSettings() {
        // When no bundle is saved, a fresh config is used, so its defaults fill every control.
        ReversiPlayDialogConfig config = (ReversiPlayDialogConfig) ClientMain.clientConfig.getBundle(Assets.settingsKey);
        if (config == null) {
            config = new ReversiPlayDialogConfig();
        }
        // The saved int is turned into text because optionBox holds strings.
        optionBox.setSelectedItem(Assets.empty+config.getClubis());
        // getGameType and getBoardType serve directly as child indices, so they must be 0 or 1,
        // the only values showRequestDialog writes.
        gameTypeGroup.getChildButton(config.getGameType()).setSelected(true);
        boardTypeGroup.getChildButton(config.getBoardType()).setSelected(true);
        hiddenBox.setSelected(config.isHidden());
        awayBox.setSelected(config.isAway());
        shuffleBox.setSelected(config.isShuffle());
        ratedBox.setSelected(config.isRated());
        setRankMask(config.getRankMask());
        setConfidenceMask(config.getConfidenceMask());
        // Exactly one colour button ends up selected, matching isBlackPref.
        blackButton.setSelected(config.isBlackPref());
        whiteButton.setSelected(!config.isBlackPref());
        reconnectBox.setSelected(config.isAllowReconnect());
        // Select the first time option not below the saved one
        for (int i = 0; i <= timeOptions.length - 1; ++i) {
            // Picks the first option not below the saved time, so a saved 9 selects index 8 (value
            // 10). A saved time above 60 matches nothing, and the slider keeps its position.
            if (timeOptions[i] >= config.getInitTime()) {
                timeSlider.setValue(i);
                break;
            }
        }
    }

    /**
     * Respond to button-clicks, keeping dependent options consistent.
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The base class handles the event first; the checks below touch only this dialog's
        // controls.
        super.actionPerformed(e);
        // Rated and the first rank box exclude each other: clicking either one clears the other.
        if (e.getSource() == ratedBox) {
            rankBoxes[0].setSelected(false);
        } else if (e.getSource() == rankBoxes[0]) {
            ratedBox.setSelected(false);
            // Selecting the first rank box also selects the first confidence box. Unticking that
            // confidence box (below) clears the rank box again, which keeps this pairing.
            if (rankBoxes[0].isSelected()) {
                confidenceBoxes[0].setSelected(true);
            }
        } else if (e.getSource() == shuffleBox) {
            // Shuffle overrides the colour choice, so the colour buttons can be used only while it
            // is off.
            whiteButton.setEnabled(!shuffleBox.isSelected());
            blackButton.setEnabled(!shuffleBox.isSelected());
        } else if (e.getSource() == confidenceBoxes[0]) {
            if (!confidenceBoxes[0].isSelected()) {
                rankBoxes[0].setSelected(false);
            }
        }
    }

    /**
     * Sets the normal, selected, pressed, rollover and disabled icons of a
     * check box, all derived from one image.
     * @param button  The button to modify
     * @param name    The name of the icon shown when the button is selected
     */
    private static void applyIcons(final JCheckBox button, final String name) {
        // The icon's image must be a BufferedImage, or the cast below throws ClassCastException.
        final ImageIcon selIcon = (ImageIcon) Resources.getIcon(name);
        // Semi-transparent copy of the icon, used for the disabled states
        final BufferedImage rawImage = (BufferedImage) selIcon.getImage();
        // A copy drawn at 40% opacity. It is used in colour for the disabled states and, after
        // grayscale conversion, as the unticked icon.
        final BufferedImage masked = GraphicsUtilities.createCompatibleTranslucentImage(rawImage.getWidth(),
                rawImage.getHeight());
        final Graphics2D g = masked.createGraphics();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
        g.drawImage(rawImage, 0, 0, null);
        g.dispose();
        // Converting to the gray colour space produces the faded grayscale image shown while the
        // box is enabled but unticked.
        final ColorSpace grayscale = ColorSpace.getInstance(ColorSpace.CS_GRAY);
        final BufferedImage disabledImage = new ColorConvertOp(grayscale,null).filter(masked, null);

        final BufferedImage rolloverImage = GraphicsUtilities.createCompatibleTranslucentImage(
                rawImage.getWidth(), rawImage.getHeight());
        Graphics2D graphics = rolloverImage.createGraphics();
        graphics.drawImage(rawImage, 0, 0, null);
        // SRC_ATOP paints the 60% white wash only where the image has pixels, which lightens the
        // icon without filling its transparent areas.
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.6f));
        graphics.setColor(Color.white);
        graphics.fillRect(0, 0, rolloverImage.getWidth(), rolloverImage.getHeight());
        graphics.dispose();

        final ImageIcon disabledIcon = new ImageIcon(masked);
        final ImageIcon disselIcon = new ImageIcon(disabledImage);
        final ImageIcon rolloverIcon = new ImageIcon(rolloverImage);
        // The unticked state uses the gray copy and the ticked state uses the original, so the
        // image itself shows whether the box is checked.
        button.setIcon(disselIcon);
        button.setSelectedIcon(selIcon);
        button.setPressedIcon(rolloverIcon);
        button.setDisabledIcon(disabledIcon);
        button.setDisabledSelectedIcon(disabledIcon);
        button.setRolloverIcon(rolloverIcon);
        // With rollover turned off, the lightened image appears only as the pressed icon.
        button.setRolloverEnabled(false);
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
