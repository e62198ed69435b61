/*
 * A dialog, created once and reused, that collects the settings for a new cinquillo table and
 * turns them into a CinqRequest. showAndBuildRequest enables or locks the restricted controls
 * depending on whether the user is a guest or blacklisted, reloads the saved settings, and shows
 * the dialog. Once setVisible returns with confirmed set, the controls are read twice: once into a
 * CinquilloPlayDialogConfig saved under BUNDLE_KEY for next time, and once into the request and
 * its CinqContract. Rank and confidence checkboxes map to bitmask bits by position, and
 * actionPerformed keeps the first rank box, the rated box and the first confidence box consistent.
 */
package lanrivik;

import base.Const;
import base.Const;
import base.Const;
import base.game.cinquillo.CinqContract;
import base.game.cinquillo.CinqRequest;

import client.cinquillo.CinquilloPlayDialogConfig;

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
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTitledSeparator;
import org.jdesktop.swingx.graphics.GraphicsUtilities;

public final class CinquilloSetupDialog extends BaseGiftDialog implements ActionListener {
    /**
     * Key under which the last confirmed settings are saved in and read back from the client
     * config.
     */
    private final static String BUNDLE_KEY = Strings.cinquilloBundleKey;
    
    /**
     * Created on the first showAndBuildRequest call and reused afterwards.
     */
    private static CinquilloSetupDialog instance;

    /**
     * The time slider's position indexes this array: position 0 gives 5 and the last position, 16,
     * gives 85. The chosen value goes into the config as is and, multiplied by 1000, becomes the
     * request's initial time.
     */
    private final static int[] TIME_STEPS = { 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75, 80, 85 };
    /**
     * Parallel to LIMIT_LABELS and to limitButtons, in the same order; the selected button's index
     * picks its value here.
     */
    private static int[] LIMIT_VALUES = { 0, 10, 20, 40 };
    /**
     * Resolved once, when the class loads.
     */
    private static String[] LIMIT_LABELS = { Resources.get(Strings.limitNone), Resources.get(Strings.limitShort), Resources.get(Strings.limitMedium), Resources.get(Strings.limitLong) };

    private JSlider timeSlider;
    private List limitButtons = new ArrayList();
    private JSpinner cardsSpinner;
    private List flagButtons = new ArrayList();
    private JCheckBox hiddenBox, ratedBox, reconnectBox, shuffleBox;
    private List playerCountButtons = new ArrayList();
    private JTextField descriptionField;
    /**
     * Both arrays are indexed by enum ordinal, and box i stands for bit i of the matching mask.
     */
    private JCheckBox rankBoxes[] = new JCheckBox[Const.PlayerRank.values().length];
    private JCheckBox confidenceBoxes[] = new JCheckBox[Const.ConfidenceRank.values().length];

    /**
     * Returns the first label for 0. Otherwise it returns the label of the first step at or above
     * limit, followed by the limit in parentheses. For example, 15 stops at 20 (index 2) and gives
     * label 2 plus "(15)". A limit above 40 matches no step and returns null.
     */
    static String limitLabel(int limit) {
        String ret = null;
        
        if (limit == 0) {
            ret = LIMIT_LABELS[0];
        }
        else {
            for (int i=0; i<LIMIT_VALUES.length; ++i) {
                if (LIMIT_VALUES[i] >= limit) {
                    ret = LIMIT_LABELS[i] + (i==0? Strings.empty : Strings.openParen+limit+Strings.closeParen);
                    break;
                }
            }
        }
        
        return ret;
    }
    
    private CinquilloSetupDialog(JComponent owner) {
        super(owner, Resources.get(Strings.dialogTitle), Resources.getImage(Strings.dialogHelp));

        JXPanel content = new JXPanel(new MigLayout(Strings.layoutConstraints));
        add(content, BorderLayout.CENTER);

        setHeaderText(Resources.get(Strings.dialogHeader));
        
        timeSlider = new JSlider();
        timeSlider.setSnapToTicks(true);
        timeSlider.setMinimum(0);
        // The slider runs over array positions 0 to 16, not over time values, and snapping keeps
        // it on whole positions.
        timeSlider.setMaximum(TIME_STEPS.length-1);
        Hashtable labelTable = new Hashtable();
        // The tick labels use a font one point smaller than the slider's default.
        float smallerFont = (float)(timeSlider.getFont().getSize() - 1);
        timeSlider.setFont(timeSlider.getFont().deriveFont(smallerFont));
        for (int i=0; i<=TIME_STEPS.length-1; ++i) {
            // Only odd positions get a label, so the slider shows 10, 20, up to 80, which matches
            // the major tick spacing of 2 starting at 0.
            if (i % 2 == 1) {
                JLabel label = new JLabel(Strings.empty + TIME_STEPS[i]);
                labelTable.put(i, label);
            }
        }
        timeSlider.setLabelTable(labelTable);
        timeSlider.setPaintLabels(true);
        timeSlider.setPaintTicks(true);
        timeSlider.setMinorTickSpacing(1);
        timeSlider.setMajorTickSpacing(2);
        timeSlider.setToolTipText(Resources.get(Strings.timeSliderTooltip));

        ButtonGroup group0 = new ButtonGroup();
        for (int i=0; i<LIMIT_VALUES.length; ++i) {
            // Every limit button except the first shows its value in parentheses after the label.
            String text = LIMIT_LABELS[i] + (i>0? (Strings.openParen+LIMIT_VALUES[i]+Strings.closeParen) : Strings.empty);
            JRadioButton button = new JRadioButton(text);
            limitButtons.add(button);
            group0.add(button);
            button.setToolTipText(Resources.get(Strings.limitTooltip));
        }

        hiddenBox = new JCheckBox(Resources.get(Strings.hiddenLabel));
        ratedBox = new JCheckBox(Resources.get(Strings.ratedLabel));
        // Listened to so that actionPerformed can clear the first rank box when rated is toggled.
        ratedBox.addActionListener(this);
        ratedBox.setToolTipText(Resources.get(Strings.ratedTooltip));
        hiddenBox.setToolTipText(Resources.get(Strings.hiddenTooltip));
        shuffleBox = new JCheckBox(Resources.get(Strings.shuffleLabel));
        reconnectBox = new JCheckBox(Resources.get(Strings.reconnectLabel));
        reconnectBox.setToolTipText(Resources.get(Strings.reconnectTooltip));

        ButtonGroup group1 = new ButtonGroup();
        // Buttons for 2 to 6 players are stored in order, so list index + 2 gives the player
        // count.
        for (int i=2; i<=6; ++i) {
            JRadioButton button = new JRadioButton(Strings.empty + i);
            group1.add(button);
            playerCountButtons.add(button);
        }
        
        descriptionField = new JTextField();
        descriptionField.setToolTipText(Resources.get(Strings.descriptionTooltip));

        // These four toggles show icons instead of standard check marks; see applyToggleIcons.
        applyToggleIcons(shuffleBox, Strings.shuffleIconPath);
        applyToggleIcons(hiddenBox, Strings.hiddenIconPath);
        applyToggleIcons(ratedBox, Strings.ratedIconPath);
        applyToggleIcons(reconnectBox, Strings.reconnectIconPath);
        
        for (Const.PlayerRank rank : Const.PlayerRank.values()) {
            rankBoxes[rank.ordinal()] = new JCheckBox(Resources.get(Strings.rankPrefix + rank.ordinal()));
            JCheckBox cb = rankBoxes[rank.ordinal()];
            cb.putClientProperty("substancelaf.colorizationFactor", new Double(0.8));
            cb.setBackground(Resources.rankColors[rank.ordinal()]);
            // Every rank's tooltip shows its rating range. The first, second and eighth boxes are
            // then given custom tooltips, so at least eight ranks must exist.
            cb.setToolTipText(Resources.get(Strings.rankTooltipPrefix) + Strings.rangeFrom +
                    rank.getLoRating() + Strings.rangeTo + rank.getHiRating());
        }
        rankBoxes[0].setToolTipText(Resources.get(Strings.rankTooltipPrefix) + Strings.rank0Tooltip);
        rankBoxes[1].setToolTipText(Resources.get(Strings.rankTooltipPrefix) + Strings.rank1Prefix +
                Const.PlayerRank.student.getLoRating());
        rankBoxes[7].setToolTipText(Resources.get(Strings.rankTooltipPrefix) + Strings.rank7Prefix +
                Const.PlayerRank.wizard.getLoRating());
        
        for (Const.ConfidenceRank cr : Const.ConfidenceRank.values()) {
            confidenceBoxes[cr.ordinal()] = new ConfidenceCheckBox(Resources.get(Strings.confidencePrefix + cr.ordinal()));
            JCheckBox cb = confidenceBoxes[cr.ordinal()];
            Color color = Resources.statusColors[cr.ordinal()];
            // The status colour is given alpha 100 out of 255, so the gradient painted by
            // ConfidenceCheckBox comes out light. The box is not opaque so that it does not paint
            // a plain background of its own.
            cb.setBackground(new Color(color.getRed(), color.getGreen(), color.getBlue(), 100));
            cb.setOpaque(false);
            cb.setToolTipText(Resources.get(Strings.confidenceTooltipPrefix + cr.ordinal()));
        }
        
        // Only these two boxes, along with ratedBox, are linked together in actionPerformed.
        rankBoxes[0].addActionListener(this);
        confidenceBoxes[0].addActionListener(this);

        content.add(new JXTitledSeparator(Resources.get(Strings.timeLimitTitle)), Strings.separatorLayout);
        for (Iterator it = limitButtons.iterator(); it.hasNext();) {
            content.add((JRadioButton) it.next(), Strings.limitLayout);
        }
        content.add(new JXTitledSeparator(Resources.get(Strings.startingPlayerTitle)), Strings.sectionLayout);
        ButtonGroup group = new ButtonGroup();
        JRadioButton flag = new JRadioButton(Resources.get(Strings.firstPlayerLabel));
        group.add(flag);
        flagButtons.add(flag);
        content.add(flag, Strings.flagLayout);
        flag = new JRadioButton(Resources.get(Strings.secondPlayerLabel));
        flagButtons.add(flag);
        group.add(flag);
        content.add(flag, Strings.flagLayout);
        cardsSpinner = new JSpinner();
        SpinnerNumberModel model = (SpinnerNumberModel)cardsSpinner.getModel();
        model.setMinimum(10);
        model.setMaximum(15);
        cardsSpinner.setToolTipText(Resources.get(Strings.cardsTooltip));
        content.add(new JLabel(Resources.get(Strings.cardsLabel) + Strings.colon), Strings.cardsLabelLayout);
        content.add(cardsSpinner, Strings.cardsLayout);

        content.add(new JXTitledSeparator(Resources.get(Strings.playerCountTitle)), Strings.separatorLayout);
        for (int i=0; i<playerCountButtons.size(); ++i) {
            content.add((JRadioButton) playerCountButtons.get(i), Strings.countLayout);
        }

        content.add(new JXTitledSeparator(Resources.get(Strings.timeTitle)), Strings.sectionLayout);
        content.add(timeSlider, Strings.timeLayout);
        
        content.add(new JXTitledSeparator(Resources.get(Strings.optionsTitle)), Strings.separatorLayout);
        // hintLabel, optionBox and helpLink are not declared here; they come from the superclass.
        content.add(hintLabel, Strings.flagLayout);
        content.add(optionBox, Strings.clubisLayout);
        content.add(helpLink, Strings.confidenceLayout);
        
        content.add(new JXTitledSeparator(Resources.get(Strings.visibilityTitle)), Strings.separatorLayout);
        content.add(shuffleBox, Strings.shuffleLayout);
        content.add(ratedBox, Strings.ratedLayout);
        content.add(hiddenBox, Strings.shuffleLayout);
        content.add(reconnectBox, Strings.reconnectLayout);
        
        content.add(new JXTitledSeparator(Resources.get(Strings.rankTitle)), Strings.separatorLayout);
        for (int i=0; i < rankBoxes.length; ++i) {
            // The layout wraps after every fourth rank box (indices 3 and 7), giving rows of four.
            content.add(rankBoxes[i], Strings.rankCellPrefix + (i%4 == 3? Strings.wrapSuffix : Strings.empty));
        }

        content.add(new JXTitledSeparator(Resources.get(Strings.confidenceTitle)), Strings.separatorLayout);
        for (int i=0; i < confidenceBoxes.length; ++i) {
            // Only the first confidence box gets the leading constraint that starts its row.
            String constraints = (i == 0? Strings.firstConfidenceCell : Strings.empty) + Strings.confidenceCellSuffix;
            content.add(confidenceBoxes[i], constraints);
        }
        
        content.add(descriptionField, Strings.descriptionLayout);
        
        pack();
        
        // Loading here means the controls hold saved values even for guests, whose restricted
        // controls showAndBuildRequest then overrides.
        loadSettings();

        WindowUtils.centerWindow(this);
    }

    /**
     * Shows the dialog and, once it closes, returns a request if it was confirmed. It returns null
     * if the dialog was dismissed, or if a non-positive clubis is refused. Confirming also saves
     * the settings for the next call.
     */
    public static CinqRequest showAndBuildRequest() {
        if (instance == null) {
            instance = new CinquilloSetupDialog(ClientMain.mainWindow.rootPanel);
        }
        
        CinquilloSetupDialog d = instance;
        // Cleared before showing, so a dialog closed without confirming produces no request.
        d.confirmed = false;
        if (!ClientMain.isGuestOrBlacklisted()) {
            for (int i = 0; i < d.rankBoxes.length; ++i) {
                d.rankBoxes[i].setEnabled(true);
            }
            for (int i = 0; i < d.confidenceBoxes.length; ++i) {
                d.confidenceBoxes[i].setEnabled(true);
            }
            d.hiddenBox.setEnabled(true);
            d.ratedBox.setEnabled(true);
            d.descriptionField.setEnabled(true);
            d.reconnectBox.setEnabled(true);
            d.optionBox.setEnabled(true);
            
            // Reloading on every show throws away edits from an earlier show that was not
            // confirmed.
            d.loadSettings();
        }
        else {
            for (int i = 0; i < d.rankBoxes.length; ++i) {
                d.rankBoxes[i].setEnabled(false);
            }
            for (int i = 0; i < d.confidenceBoxes.length; ++i) {
                d.confidenceBoxes[i].setEnabled(false);
            }
            // Guests cannot filter players: every rank and confidence box is selected (up to eight
            // and five bits), and the restricted options are cleared and disabled.
            d.setRankMask(0xFF);
            d.setConfidenceMask(0x1F);
            d.hiddenBox.setEnabled(false);
            d.hiddenBox.setSelected(false);
            d.ratedBox.setEnabled(false);
            d.ratedBox.setSelected(false);
            d.reconnectBox.setEnabled(false);
            d.reconnectBox.setSelected(false);
            d.descriptionField.setEnabled(false);
            d.descriptionField.setText(null);
            d.optionBox.setSelectedItem(Strings.defaultClubis);
            d.optionBox.setEnabled(false);
        }

        d.setVisible(true);

        CinquilloSetupDialog current = d;
        CinqRequest request = null;
        if (current.confirmed) {
            // The selected item must be an integer string, or parseInt throws.
            int clubis = Integer.parseInt((String) current.optionBox.getSelectedItem());
            // A non-positive clubis is refused only when this game is listed in ClientMain.seenTournaments.
            if (clubis <= 0 && ClientMain.seenTournaments.contains(Const.GameId.cinquillo)) {
                    InfoDialog2.show(Const.GameId.cinquillo);
            }
            else {
                // The saved config mirrors the request fields, so that loadSettings can restore
                // them on the next show.
                CinquilloPlayDialogConfig c = new CinquilloPlayDialogConfig();
                c.setClubis(Integer.parseInt((String) current.optionBox.getSelectedItem()));
                c.setOpCabron(((JRadioButton) current.flagButtons.get(1)).isSelected());
                c.setCardsNumFor2((Integer) current.cardsSpinner.getValue());
                // Stays 2 if no player-count button is selected.
                int np = 2;
                for (int i=0; i<current.playerCountButtons.size(); ++i) {
                    if (((JRadioButton) current.playerCountButtons.get(i)).isSelected()) {
                        np = i+2;
                        break;
                    }
                }
                c.setMaxPlayers(np);
                c.setShuffle(current.shuffleBox.isSelected());
                c.setTimePerMove(TIME_STEPS[current.timeSlider.getValue()]);
                // Counts the buttons before the selected one, giving its index in LIMIT_VALUES.
                int index = 0;
                for (Iterator it = current.limitButtons.iterator(); it.hasNext();) {
                    if (((JRadioButton) it.next()).isSelected()) {
                        break;
                    }
                    index++;
                }
                c.setLimitValue(LIMIT_VALUES[index]);
                // For guests the restricted fields keep the config's defaults, so locked guest
                // values are never saved.
                if (!ClientMain.isGuestOrBlacklisted()) {
                    c.setRated(current.ratedBox.isSelected());
                    c.setRankMask(current.getRankMask());
                    c.setConfidenceMask(current.getConfidenceMask());
                    c.setHidden(current.hiddenBox.isSelected());
                    c.setAllowReconnect(current.reconnectBox.isSelected());
                }
    
                ClientMain.clientConfig.setBundle(BUNDLE_KEY, c);
                
                request = new CinqRequest();
                request.gameId = Const.GameId.cinquillo;
                request.setClubis(clubis);
                // Flag bits are hidden 4, rated 8, shuffle 32 and reconnect 64. For example,
                // hidden plus rated gives 12. For guests those boxes were cleared, so only shuffle
                // can set a bit.
                request.setFlagMask((d.hiddenBox.isSelected()? 4 : 0) |
                        (d.shuffleBox.isSelected()? 32 : 0) |
                        (d.ratedBox.isSelected()? 8 : 0) |
                        (d.reconnectBox.isSelected()? 64 : 0));
                // For example, slider position 3 picks 20, giving an initial time of 20000.
                request.setInitialTime(TIME_STEPS[d.timeSlider.getValue()] * 1000);
                request.setRankMask(d.getRankMask());
                request.setConfidenceMask(d.getConfidenceMask());
            
                np = 2;
                for (int i=0; i<d.playerCountButtons.size(); ++i) {
                    if (((JRadioButton) d.playerCountButtons.get(i)).isSelected()) {
                        np = i+2;
                        break;
                    }
                }
                request.setMaxPlayers(np);
                
                CinqContract contract = new CinqContract();
                contract.setLimitInitCard((Integer) d.cardsSpinner.getValue());
                // Contract flag 1 is set when the second starting-player button is chosen.
                contract.setFlags(((JRadioButton) d.flagButtons.get(1)).isSelected()? 1:0);
                request.setContract(contract);
                int limit = 0;
                for (Iterator it = d.limitButtons.iterator(); it.hasNext();) {
                    if (((JRadioButton) it.next()).isSelected()) {
                        break;
                    }
                    limit++;
                }
                contract.setLimitValue(LIMIT_VALUES[limit]);
                
                String description = d.descriptionField.getText();
                // Text longer than 50 characters is cut to its first 50; a null description is
                // passed on unchanged.
                if (description != null && description.length() > 50) {
                    description = description.substring(0, 50);
                }
                request.setDescription(description);
            }            
        }
        
        return request;
    }

    /**
     * Bit i is set when rankBoxes[i] is checked. For example, boxes 0 and 2 give 1 | 4 = 5.
     */
    private int getRankMask() {
        int mask = 0;
        int mul = 1;
        
        for (JCheckBox box : rankBoxes) {
            if (box.isSelected()) {
                mask |= mul;
            }
            mul <<= 1;
        }
        
        return mask;
    }

    /**
     * Does the reverse of getRankMask. Bits above the number of boxes are ignored, so 0xFF simply
     * selects every box.
     */
    private void setRankMask(int rankMask) {
        int mul = 1;
        
        for (JCheckBox box : rankBoxes) {
            box.setSelected(((rankMask & mul) != 0));
            mul <<= 1;
        }
    }

    /**
     * Builds the confidence mask the same way as getRankMask: bit i means confidenceBoxes[i] is
     * checked.
     */
    private int getConfidenceMask() {
        int mask = 0;
        int mul = 1;
        
        for (JCheckBox box : confidenceBoxes) {
            if (box.isSelected()) {
                mask |= mul;
            }
            mul <<= 1;
        }
        
        return mask;
    }

    /**
     * Sets each confidence box from its bit; bits beyond the box count have no effect.
     */
    private void setConfidenceMask(int confidenceMask) {
        int mul = 1;
        
        for (JCheckBox box : confidenceBoxes) {
            box.setSelected(((confidenceMask & mul) != 0));
            mul <<= 1;
        }
    }

    /**
     * Copies the saved config, or a fresh default one, into the controls. Time and limit select
     * the first step at or above the saved value; for example, a saved time of 22 selects position
     * 4, which is 25. A saved value above the last step leaves the control as it was.
     */
    private void loadSettings() {
        CinquilloPlayDialogConfig c = (CinquilloPlayDialogConfig) ClientMain.clientConfig.getBundle(BUNDLE_KEY);
        if (c == null) {
            c = new CinquilloPlayDialogConfig();
        }
        
        optionBox.setSelectedItem(Strings.empty + c.getClubis());
        if (c.isOpCabron()) {
            ((JRadioButton) flagButtons.get(1)).setSelected(true);
        }
        else {
            ((JRadioButton) flagButtons.get(0)).setSelected(true);
        }
        // A card count outside 10 to 15 is replaced by 15, matching the spinner's range.
        if (!(10 <= c.getCardsNumFor2() && c.getCardsNumFor2() <= 15)) {
            cardsSpinner.setValue(15);
        }
        else {
            cardsSpinner.setValue(c.getCardsNumFor2());
        }
        ((JRadioButton) playerCountButtons.get(c.getMaxPlayers()-2)).setSelected(true);
        hiddenBox.setSelected(c.isHidden());
        shuffleBox.setSelected(c.isShuffle());
        ratedBox.setSelected(c.isRated());
        setRankMask(c.getRankMask());
        setConfidenceMask(c.getConfidenceMask());
        reconnectBox.setSelected(c.isAllowReconnect());
        for (int i=0; i<TIME_STEPS.length; ++i) {
            if (TIME_STEPS[i] >= c.getTimePerMove()) {
                timeSlider.setValue(i);
                break;
            }
        }
        for (int i=0; i<LIMIT_VALUES.length; ++i) {
            if (LIMIT_VALUES[i] >= c.getLimitValue()) {
                ((JRadioButton) limitButtons.get(i)).setSelected(true);
                break;
            }
        }
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The superclass handles its own controls first; the rules below only link the rated box,
        // the first rank box and the first confidence box.
        super.actionPerformed(e);
        
        // The rated box and the first rank box exclude each other, and checking the first rank box
        // also checks the first confidence box. Unchecking that confidence box unchecks the first
        // rank box again.
        if (e.getSource() == ratedBox) {
            rankBoxes[0].setSelected(false);
        }
        else if (e.getSource() == rankBoxes[0]) {
            ratedBox.setSelected(false);
            if (rankBoxes[0].isSelected()) {
                confidenceBoxes[0].setSelected(true);
            }
        }
        else if (e.getSource() == confidenceBoxes[0]) {
            if (! confidenceBoxes[0].isSelected()) {
                rankBoxes[0].setSelected(false);
            }
        }
    }
    
    /**
     * Builds icon variants from the key's icon, whose image must be a BufferedImage. The disabled
     * icon is the image at 40% opacity, and the unselected icon is that image converted to grey.
     * The pressed icon is a 60% white wash that SRC_ATOP limits to the image's non-transparent
     * pixels. The original image is used when selected.
     */
    private static void applyToggleIcons(JCheckBox button, String key) {
        ImageIcon orgIcon = (ImageIcon) Resources.getIcon(key);
        
        BufferedImage orgImage = (BufferedImage) orgIcon.getImage();
        BufferedImage disImage = GraphicsUtilities.createCompatibleTranslucentImage(orgImage.getWidth(), orgImage.getHeight());
        Graphics2D g2 = disImage.createGraphics();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
        g2.drawImage(orgImage, 0, 0, null);
        g2.dispose();

        ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
        ColorConvertOp cco = new ColorConvertOp(cs, null);
        BufferedImage disImage2 = cco.filter(disImage, null);
        
        BufferedImage rolImage = GraphicsUtilities.createCompatibleTranslucentImage(orgImage.getWidth(), orgImage.getHeight());
        g2 = rolImage.createGraphics();
        g2.drawImage(orgImage, 0, 0, null);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.6f));
        g2.setColor(Color.white);
        g2.fillRect(0, 0, rolImage.getWidth(), rolImage.getHeight());
        g2.dispose();
        
        ImageIcon disIcon = new ImageIcon(disImage);
        ImageIcon noIcon = new ImageIcon(disImage2);
        ImageIcon rolIcon = new ImageIcon(rolImage);
        
        button.setIcon(noIcon);
        button.setSelectedIcon(orgIcon);
        button.setPressedIcon(rolIcon);
        button.setDisabledIcon(disIcon);
        button.setDisabledSelectedIcon(disIcon);
        button.setRolloverIcon(rolIcon);
        // With rollover turned off, the washed image appears only while the button is pressed.
        button.setRolloverEnabled(false);
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
