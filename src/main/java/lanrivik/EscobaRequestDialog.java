/*
 * A settings dialog for creating an escoba request, built once and reused. buildRequest shows it.
 * For guest or blacklisted users it first locks the rank, confidence, hidden, rated, reconnect,
 * description and clubis controls; for everyone else it reloads the last saved settings. On
 * confirmation it saves the choices as a config bundle and builds an EscobaRequest from the same
 * controls. If the clubis value is zero or less and escoba is already in seenTournaments, it shows
 * an info dialog instead. Rank and confidence check boxes map to bit masks by their position.
 */
package lanrivik;

import base.Const;
import base.Const;
import base.Const;
import base.game.escoba.EscobaContract;
import base.game.escoba.EscobaRequest;

import client.escoba.EscobaPlayDialogConfig;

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

public final class EscobaRequestDialog extends BaseGiftDialog implements ActionListener {
    /**
     * Config bundle key used both to save the choices on confirmation and to restore them in
     * loadSettings.
     */
    private final static String BUNDLE_KEY = Keys.ESCOBA_SETTINGS_BUNDLE;
    /**
     * Created on the first buildRequest call and reused afterwards, so control state carries over
     * between uses.
     */
    private static EscobaRequestDialog instance;

    /**
     * The slider value is an index into this array, from 0 to 16, and the selected entry is the
     * time per move.
     */
    private final static int[] TIME_OPTIONS = { 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75, 80, 85 }; // seconds
    /**
     * Points choices, in the same order as pointsButtons, so a button's position selects its
     * entry.
     */
    private static int[] POINTS_OPTIONS = { 6, 11, 16, 21, 31 };

    private JSlider timeSlider;
    private JCheckBox hiddenCheck;
    private JCheckBox ratedCheck;
    private JCheckBox reconnectCheck;
    private JCheckBox shuffleCheck;
    /**
     * Radio buttons for 2, 3 and 4 players; the button at position j stands for j + 2 players.
     */
    private List playerCountButtons = new ArrayList();
    private List pointsButtons = new ArrayList();
    private JTextField descriptionField;
    /**
     * Indexed by ordinal; box i corresponds to bit 1 << i in the rank mask, and likewise for the
     * confidence boxes.
     */
    private JCheckBox[] rankCheckBoxes = new JCheckBox[Const.PlayerRank.values().length];
    private JCheckBox[] confidenceCheckBoxes = new JCheckBox[Const.ConfidenceRank.values().length];

    /**
     * Creates the dialog and lays out its controls.
     */
    private EscobaRequestDialog(JComponent invoker) {
        super(invoker, Resources.getString(Keys.ESCOBA_DIALOG_TITLE), Resources.getImage(Keys.ESCOBA_DIALOG_SUBTITLE));
        JXPanel p = new JXPanel(new MigLayout(Keys.ESCOBA_PANEL_LAYOUT));
        super.add(p, BorderLayout.CENTER);
        setHeaderText(Resources.getString(Keys.ESCOBA_DIALOG_HEADER));

        timeSlider = new JSlider();
        timeSlider.setSnapToTicks(true);
        timeSlider.setMinimum(0);
        timeSlider.setMaximum(TIME_OPTIONS.length - 1);
        // Only odd indices get a label, so the slider shows 10, 20 and so on up to 80 seconds
        // while snapping to every option.
        Hashtable hT = new Hashtable();
        // Uses a font one point smaller than the slider's default so the labels fit.
        timeSlider.setFont(timeSlider.getFont().deriveFont((float) timeSlider.getFont().getSize() - 1));
        for (int i = 0; i < TIME_OPTIONS.length; ++i) {
            if (i % 2 == 1) {
                JLabel l = new JLabel(Keys.DEFAULT_TEXT + TIME_OPTIONS[i]);
                hT.put(i, l);
            }
        }
        timeSlider.setLabelTable(hT);
        timeSlider.setPaintLabels(true);
        timeSlider.setPaintTicks(true);
        // A minor tick marks each option and a major tick every second option, which lines up with
        // the labelled indices.
        timeSlider.setMinorTickSpacing(1);
        timeSlider.setMajorTickSpacing(2);
        timeSlider.setToolTipText(Resources.getString(Keys.TIME_SLIDER_TOOLTIP));
        hiddenCheck = new JCheckBox(Resources.getString(Keys.HIDDEN_OPTION));
        ratedCheck = new JCheckBox(Resources.getString(Keys.RATED_OPTION));
        ratedCheck.addActionListener(this);
        ratedCheck.setToolTipText(Resources.getString(Keys.RATED_OPTION_TOOLTIP));
        hiddenCheck.setToolTipText(Resources.getString(Keys.HIDDEN_OPTION_TOOLTIP));
        shuffleCheck = new JCheckBox(Resources.getString(Keys.SHUFFLE_OPTION));
        reconnectCheck = new JCheckBox(Resources.getString(Keys.RECONNECT_OPTION));
        reconnectCheck.setToolTipText(Resources.getString(Keys.RECONNECT_OPTION_TOOLTIP));
        ButtonGroup bg = new ButtonGroup();
        // All points buttons share one group so only one can be selected, and they are stored in
        // array order for the index lookups below.
        for (int i = 0; i < POINTS_OPTIONS.length; ++i) {
            JRadioButton b = new JRadioButton(Keys.DEFAULT_TEXT + POINTS_OPTIONS[i]);
            bg.add(b);
            pointsButtons.add(b);
        }
        // A fresh group keeps the player-count choice independent of the points choice.
        bg = new ButtonGroup();
        for (int i = 2; i <= 4; ++i) {
            JRadioButton b = new JRadioButton(Keys.DEFAULT_TEXT + i);
            bg.add(b);
            playerCountButtons.add(b);
        }
        descriptionField = new JTextField();
        descriptionField.setToolTipText(Resources.getString(Keys.DESCRIPTION_TOOLTIP));
        applyIcons(shuffleCheck, Keys.SHUFFLE_ICON);
        applyIcons(hiddenCheck, Keys.HIDDEN_ICON);
        applyIcons(ratedCheck, Keys.RATED_ICON);
        applyIcons(reconnectCheck, Keys.RECONNECT_ICON);
        Const.PlayerRank[] values = Const.PlayerRank.values();
        for (Const.PlayerRank item : values) {
            JCheckBox cb = new JCheckBox(Resources.getString(Keys.RANK_NAME_PREFIX + item.ordinal()));
            rankCheckBoxes[item.ordinal()] = cb;
            // The background is set to the rank colour, and a colorization factor client property
            // goes with it.
            cb.putClientProperty("substancelaf.colorizationFactor", new Double(0.8));
            cb.setBackground(Resources.rankColors[item.ordinal()]);
            // Tooltips show each rank's low to high rating range; the entries at indices 0, 1 and
            // 7 are then replaced with their own range texts.
            cb.setToolTipText(Resources.getString(Keys.RANK_TOOLTIP) + Keys.RANK_RANGE_START + item.getLoRating()
                    + Keys.RANK_RANGE_SEPARATOR + item.getHiRating());
        }
        rankCheckBoxes[0]
                .setToolTipText(Resources.getString(Keys.RANK_TOOLTIP) + Keys.FIRST_RANK_RANGE);
        rankCheckBoxes[1]
                .setToolTipText(Resources.getString(Keys.RANK_TOOLTIP) + Keys.SECOND_RANK_RANGE_PREFIX
                        + Const.PlayerRank.student.getLoRating());
        rankCheckBoxes[7].setToolTipText(Resources.getString(Keys.RANK_TOOLTIP)
                + Keys.TOP_RANK_RANGE_PREFIX + Const.PlayerRank.wizard.getLoRating());

        Const.ConfidenceRank[] cValues = Const.ConfidenceRank.values();
        for (Const.ConfidenceRank item : cValues) {
            // ColoredCheckBox paints this colour with alpha 100 out of 255 as a gradient, and
            // setOpaque(false) keeps the default opaque fill from covering it.
            JCheckBox cb = new ColoredCheckBox(Resources.getString(Keys.CONFIDENCE_NAME_PREFIX + item.ordinal()));
            confidenceCheckBoxes[item.ordinal()] = cb;
            Color c = Resources.statusColors[item.ordinal()];
            cb.setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), 100));
            cb.setOpaque(false); // transparent
            cb.setToolTipText(Resources.getString(Keys.CONFIDENCE_TOOLTIP_PREFIX + item.ordinal()));
        }

        // Only these two boxes and ratedCheck notify this dialog, because actionPerformed links
        // exactly those three.
        rankCheckBoxes[0].addActionListener(this);
        confidenceCheckBoxes[0].addActionListener(this);

        p.add(new JXTitledSeparator(
                Resources.getString(Keys.POINTS_SECTION_TITLE)), Keys.SECTION_CONSTRAINTS);
        for (int i = 0; i < pointsButtons.size(); ++i) {
            p.add((JRadioButton) pointsButtons.get(i), Keys.RADIO_CONSTRAINTS);
        }
        for (int i = 0; i < pointsButtons.size(); ++i) {
            p.add((JRadioButton) pointsButtons.get(i), Keys.RADIO_CONSTRAINTS);
        }
        p.add(new JXTitledSeparator(
                Resources.getString(Keys.PLAYERS_SECTION_TITLE)), Keys.INNER_SECTION_CONSTRAINTS);
        for (int i = 0; i < playerCountButtons.size(); ++i) {
            p.add((JRadioButton) playerCountButtons.get(i), Keys.RADIO_CONSTRAINTS);
        }
        p.add(new JXTitledSeparator(
                Resources.getString(Keys.TIME_SECTION_TITLE)), Keys.INNER_SECTION_CONSTRAINTS);
        p.add(timeSlider, Keys.SLIDER_CONSTRAINTS);
        p.add(new JXTitledSeparator(
                Resources.getString(Keys.CLUBIS_SECTION_TITLE)), Keys.SECTION_CONSTRAINTS);
        // hintLabel, optionBox and helpLink are inherited from BaseGiftDialog, not created in this
        // class.
        p.add(hintLabel, Keys.CLUBIS_LABEL_CONSTRAINTS);
        p.add(optionBox, Keys.CLUBIS_COMBO_CONSTRAINTS);
        p.add(helpLink, Keys.CLUBIS_INFO_CONSTRAINTS);
        p.add(new JXTitledSeparator(
                Resources.getString(Keys.OPTIONS_SECTION_TITLE)), Keys.SECTION_CONSTRAINTS);
        p.add(shuffleCheck, Keys.OPTION_CONSTRAINTS);
        p.add(ratedCheck, Keys.OPTION_ROW_END_CONSTRAINTS);
        p.add(hiddenCheck, Keys.OPTION_CONSTRAINTS);
        p.add(reconnectCheck, Keys.LAST_OPTION_CONSTRAINTS);
        p.add(new JXTitledSeparator(
                Resources.getString(Keys.RANKS_SECTION_TITLE)), Keys.SECTION_CONSTRAINTS);
        // Four rank boxes per row: when i % 4 is 3 the wrap constraint is appended, so indices 3
        // and 7 end their rows.
        for (int i = 0; i < rankCheckBoxes.length; ++i) {
            p.add(rankCheckBoxes[i], Keys.RANK_BOX_CONSTRAINTS
                    + ((i % 4 == 3) ? Keys.ROW_WRAP_CONSTRAINTS : Keys.DEFAULT_TEXT));
        }
        p.add(new JXTitledSeparator(
                Resources.getString(Keys.CONFIDENCE_SECTION_TITLE)), Keys.SECTION_CONSTRAINTS);
        for (int i = 0; i < confidenceCheckBoxes.length; ++i) {
            // Only the first confidence box gets the extra first-cell constraint before the shared
            // one.
            String constraints = (i == 0) ? Keys.FIRST_CELL_CONSTRAINTS : Keys.DEFAULT_TEXT;
            constraints += Keys.CONFIDENCE_BOX_CONSTRAINTS;
            p.add(confidenceCheckBoxes[i], constraints);
        }
        p.add(descriptionField, Keys.DESCRIPTION_CONSTRAINTS);

        // Layout is packed before the saved settings are applied, and the window is centred once
        // its size is known.
        pack();
        loadSettings();
        WindowUtils.centerWindow(this);
    }

    /**
     * Returns the new request, or null when the dialog is not confirmed or when the info dialog is
     * shown instead.
     */
    public final static EscobaRequest buildRequest() {
        if (instance == null) {
            instance = new EscobaRequestDialog(ClientMain.mainWindow.rootPanel);
        }
        EscobaRequestDialog dialog = instance;
        // Cleared before showing so that a confirmation from an earlier use does not count.
        dialog.confirmed = false;
        if (ClientMain.isGuestOrBlacklisted()) {
            // Don't allow customization of these settings.
            for (JCheckBox cb : dialog.rankCheckBoxes) {
                cb.setEnabled(false);
            }
            for (JCheckBox cb : dialog.confidenceCheckBoxes) {
                cb.setEnabled(false);
            }
            // 0xFF selects the first eight rank boxes and 0x1F the first five confidence boxes, so
            // that restricted users cannot narrow who may join.
            dialog.setRankMask(0xFF);
            dialog.setConfidenceMask(0x1F);

            dialog.hiddenCheck.setEnabled(false);
            dialog.hiddenCheck.setSelected(false);
            dialog.ratedCheck.setEnabled(false);
            dialog.ratedCheck.setSelected(false);
            dialog.reconnectCheck.setEnabled(false);
            dialog.reconnectCheck.setSelected(false);
            dialog.descriptionField.setEnabled(false);
            // Setting null text empties the field, so no description is sent.
            dialog.descriptionField.setText(null);
            dialog.optionBox.setSelectedItem(Keys.LOCKED_CLUBIS_ITEM);
            dialog.optionBox.setEnabled(false);
        } else {
            // Allow modifications to settings.
            for (JCheckBox cb : dialog.rankCheckBoxes) {
                cb.setEnabled(true);
            }
            for (JCheckBox cb : dialog.confidenceCheckBoxes) {
                cb.setEnabled(true);
            }
            dialog.hiddenCheck.setEnabled(true);
            dialog.ratedCheck.setEnabled(true);
            dialog.descriptionField.setEnabled(true);
            dialog.reconnectCheck.setEnabled(true);
            dialog.optionBox.setEnabled(true);
            // Only this branch reloads saved settings. For restricted users, the points, players,
            // time and shuffle controls keep whatever the shared instance last held.
            dialog.loadSettings();
        }
        dialog.setVisible(true);
        if (dialog.confirmed) {
            // The selected clubis item must be a string holding an integer, otherwise parseInt
            // throws.
            int clubis = Integer.parseInt((String) dialog.optionBox.getSelectedItem());
            if (clubis > 0 || !ClientMain.seenTournaments.contains(Const.GameId.escoba)) {
                EscobaRequestDialog d = dialog;
                EscobaPlayDialogConfig c = new EscobaPlayDialogConfig();
                c.setClubis(Integer.parseInt((String) d.optionBox.getSelectedItem()));
                // Defaults to 2 players when no button is selected; selecting the third button
                // gives 4.
                int i = 2;
                for (int j = 0; j < d.playerCountButtons.size(); ++j) {
                    if (((JRadioButton) d.playerCountButtons.get(j)).isSelected()) {
                        i = (j + 2);
                        break;
                    }
                }
                c.setMaxPlayers(i);
                c.setShuffle(d.shuffleCheck.isSelected());
                c.setTimePerMove(TIME_OPTIONS[d.timeSlider.getValue()]);
                // Counts the buttons before the selected one to get its index into POINTS_OPTIONS.
                i = 0;
                for (Iterator it = d.pointsButtons.iterator(); it.hasNext();) {
                    if (((JRadioButton) it.next()).isSelected()) {
                        break;
                    } else {
                        ++i;
                    }
                }
                c.setPoints(POINTS_OPTIONS[i]);
                // For restricted users these fields are not copied into the new config, so the
                // saved bundle does not record the locked values.
                if (!ClientMain.isGuestOrBlacklisted()) {
                    c.setRated(d.ratedCheck.isSelected());
                    c.setRankMask(d.getRankMask());
                    c.setConfidenceMask(d.getConfidenceMask());
                    c.setHidden(d.hiddenCheck.isSelected());
                    c.setAllowReconnect(d.reconnectCheck.isSelected());
                }
                // Saved before the request is built, so the next loadSettings call restores these
                // choices.
                ClientMain.clientConfig.setBundle(BUNDLE_KEY, c);
                // end persist those settings
                EscobaRequest request = new EscobaRequest();
                request.gameId = Const.GameId.escoba;
                request.setClubis(clubis);
                // Flag bits are hidden 4, rated 8, shuffle 32 and reconnect 64; hidden plus
                // shuffle, for example, gives 36.
                request.setFlagMask(
                        (dialog.hiddenCheck.isSelected() ? 4 : 0)
                        | (dialog.shuffleCheck.isSelected() ? 32 : 0)
                        | (dialog.ratedCheck.isSelected() ? 8 : 0)
                        | (dialog.reconnectCheck.isSelected() ? 64 : 0));
                // Seconds become milliseconds, so 15 seconds is sent as 15000.
                request.setInitialTime(TIME_OPTIONS[dialog.timeSlider.getValue()] * 1000);
                // For restricted users these masks are the 0xFF and 0x1F set earlier.
                request.setRankMask(dialog.getRankMask());
                request.setConfidenceMask(dialog.getConfidenceMask());
                i = 2;
                for (int j = 0; j < dialog.playerCountButtons.size(); ++j) {
                    if (((JRadioButton) dialog.playerCountButtons.get(j)).isSelected()) {
                        i = j + 2;
                        break;
                    }
                }
                request.setMaxPlayers(i);
                EscobaContract escobaContract = new EscobaContract();
                // The contract carries no flags and holds only the points value set below.
                escobaContract.setFlags(0);
                request.setContract(escobaContract);
                i = 0;
                for (Iterator it = dialog.pointsButtons.iterator(); it.hasNext();) {
                    if (((JRadioButton) it.next()).isSelected()) {
                        break;
                    } else {
                        ++i;
                    }
                }
                escobaContract.setPoints(POINTS_OPTIONS[i]);
                String desc = dialog.descriptionField.getText();
                // Descriptions longer than 50 characters are cut to their first 50; a null
                // description passes through unchanged.
                if (desc != null && desc.length() > 50) {
                    desc = desc.substring(0, 50);
                }
                request.setDescription(desc);
                return request;
            } else {
                InfoDialog2.show(Const.GameId.escoba);
            }
        }
        return null;
    }

    /**
     * Box i sets bit 1 << i when selected, so selecting boxes 0 and 2 gives 5.
     */
    private int getRankMask() {
        int mask = 0;
        int bit = 1;
        for (JCheckBox cb : rankCheckBoxes) {
            if (cb.isSelected()) {
                mask |= bit;
            }
            bit <<= 1;
        }
        return mask;
    }

    /**
     * Inverse of getRankMask: each box is selected from its bit, and bits past the last box are
     * ignored.
     */
    private void setRankMask(final int mask) {
        int bit = 1;
        for (JCheckBox cb : rankCheckBoxes) {
            cb.setSelected((mask & bit) != 0);
            bit <<= 1;
        }
    }

    private int getConfidenceMask() {
        int mask = 0;
        int bit = 1;
        for (JCheckBox cb : confidenceCheckBoxes) {
            if (cb.isSelected()) {
                mask |= bit;
            }
            bit <<= 1;
        }
        return mask;
    }

    private void setConfidenceMask(final int mask) {
        int bit = 1;
        for (JCheckBox cb : confidenceCheckBoxes) {
            cb.setSelected((mask & bit) != 0);
            bit <<= 1;
        }
    }

    /**
     * Load last used configuration.
     */
    private void loadSettings() {
        // Restores the last saved bundle, or a new config when none has been saved.
        EscobaPlayDialogConfig c = (EscobaPlayDialogConfig) ClientMain.clientConfig
                .getBundle(BUNDLE_KEY);
        if (c == null) {
            c = new EscobaPlayDialogConfig();
        }
        optionBox.setSelectedItem(Keys.DEFAULT_TEXT + c.getClubis());
        ((JRadioButton) playerCountButtons.get(c.getMaxPlayers() - 2)).setSelected(true);
        for (Iterator pb = pointsButtons.iterator(); pb.hasNext();) {
            JRadioButton b = (JRadioButton) pb.next();
            // Selects the button whose label matches the saved points; if none matches, the points
            // selection is left as it was.
            if (b.getLabel().equals(c.getPoints() + Keys.DEFAULT_TEXT)) {
                b.setSelected(true);
            }
        }
        hiddenCheck.setSelected(c.isHidden());
        shuffleCheck.setSelected(c.isShuffle());
        ratedCheck.setSelected(c.isRated());
        setRankMask(c.getRankMask());
        setConfidenceMask(c.getConfidenceMask());
        reconnectCheck.setSelected(c.isAllowReconnect());
        // Picks the first option at or above the saved time, so a saved 12 seconds selects index
        // 2, which is 15 seconds.
        for (int i = 0; i <= TIME_OPTIONS.length; ++i) {
            if (TIME_OPTIONS[i] >= c.getTimePerMove()) {
                timeSlider.setValue(i);
                break;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The base class handles the event first, and the linking below runs after it.
        super.actionPerformed(e);
        // The rated option, the first rank box and the first confidence box keep each other consistent.
        if (e.getSource() == ratedCheck) {
            // Choosing rated clears the first rank box. Toggling the first rank box clears rated
            // and, when it is being selected, also selects the first confidence box. Deselecting
            // the first confidence box clears the first rank box.
            rankCheckBoxes[0].setSelected(false);
        } else if (e.getSource() == rankCheckBoxes[0]) {
            ratedCheck.setSelected(false);
            if (rankCheckBoxes[0].isSelected()) {
                confidenceCheckBoxes[0].setSelected(true);
            }
        } else if (e.getSource() == confidenceCheckBoxes[0]) {
            if (!confidenceCheckBoxes[0].isSelected()) {
                rankCheckBoxes[0].setSelected(false);
            }
        }
    }

    /**
     * Builds image variants from one icon, which must hold a BufferedImage. The disabled image is
     * a 40 percent alpha copy; a greyscale copy of it is the unselected icon. The rollover image
     * is the original with 60 percent white laid only over its drawn pixels, because SRC_ATOP
     * leaves transparent areas alone. The selected state shows the original colours.
     */
    private final static void applyIcons(JCheckBox cb, String iconName) {
        ImageIcon icon = (ImageIcon) Resources.getIcon(iconName);
        BufferedImage image = (BufferedImage) icon.getImage();
        BufferedImage disabledImage = GraphicsUtilities.createCompatibleTranslucentImage(
                image.getWidth(), image.getHeight());
        Graphics2D g = disabledImage.createGraphics();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .4f));
        g.drawImage(image, 0, 0, null);
        g.dispose();
        ColorSpace grey = ColorSpace.getInstance(ColorSpace.CS_GRAY);
        ColorConvertOp op = new ColorConvertOp(grey, null);
        BufferedImage greyImage = op.filter(disabledImage, null);
        BufferedImage rolloverImage = GraphicsUtilities.createCompatibleTranslucentImage(
                image.getWidth(), image.getHeight());
        g = rolloverImage.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, .6f));
        g.setColor(Color.white);
        g.fillRect(0, 0, rolloverImage.getWidth(), rolloverImage.getHeight());
        g.dispose();

        ImageIcon disabledIcon = new ImageIcon(disabledImage);
        ImageIcon pressedIcon = new ImageIcon(greyImage);
        ImageIcon rolloverIcon = new ImageIcon(rolloverImage);
        cb.setIcon(pressedIcon);
        cb.setSelectedIcon(icon);
        cb.setPressedIcon(rolloverIcon);
        cb.setDisabledIcon(disabledIcon);
        cb.setDisabledSelectedIcon(disabledIcon);
        cb.setRolloverIcon(rolloverIcon);
        // With rollover turned off, the rollover image appears only as the pressed icon.
        cb.setRolloverEnabled(false);
        cb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

}
