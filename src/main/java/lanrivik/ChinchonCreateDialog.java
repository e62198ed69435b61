/*
 * Shows a single shared dialog in which the player picks Chinchon table settings and turns them
 * into a ChiRequest for a new game. The constructor builds the widgets once, lays them out in one
 * MigLayout panel and fills them from the saved ChinchonPlayDialogConfig through loadSettings.
 * showDialog reuses that instance and locks the account-dependent controls for guest or
 * blacklisted users. After the dialog closes it reads the widgets twice: once into a config saved
 * back under configKey, and once into the request and its ChiContract. Indexed lists tie widgets
 * to values: slider positions index timeOptions, limit buttons follow limitValues, player buttons
 * stand for counts from 2 up, and rank and confidence boxes map to mask bits by enum ordinal.
 */
package lanrivik;

import base.Const;
import base.game.chinchon.ChiContract;
import base.game.chinchon.ChiRequest;

import client.chinchon.ChinchonPlayDialogConfig;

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

public final class ChinchonCreateDialog
extends BaseGiftDialog
implements ActionListener
{
    /**
     * Key under which the chosen settings are stored in and read from ClientMain.clientConfig,
     * shared by showDialog and loadSettings.
     */
    private static final String configKey = Keys.CHINCHON_CONFIG;

    /**
     * Seconds per move offered by timeSlider; slider position i selects timeOptions[i], so the 17
     * entries match the slider range 0 to 16.
     */
    private static final int timeOptions[]
        = new int[] { 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60,
                        65, 70, 75, 80, 85 };

    /**
     * Limit values in ascending order; the scans in limitLabel and loadSettings depend on that
     * order, and limitButtons holds one button per entry at the same index.
     */
    private static int limitValues[] = new int[] { 0, 50, 100, 200 };

    /**
     * Display names for the limit values, index for index with limitValues.
     */
    private static String limitLabels[]
        = new String[] { Resources.getText(Keys.LIMIT_0_LABEL), Resources.getText(Keys.LIMIT_50_LABEL),
                            Resources.getText(Keys.LIMIT_100_LABEL), Resources.getText(Keys.LIMIT_200_LABEL) };

    /**
     * Picks the label of the first limit value at or above limitVal and appends the actual value,
     * so 75 gives limitLabels[2] followed by the prefix, 75 and the suffix; values above 200 match
     * no entry and return null.
     */
    static String limitLabel(final int limitVal)
    {
        // Zero gets the bare first label, with no value suffix.
        if(limitVal == 0)
        {
            return ChinchonCreateDialog.limitLabels[0];
        }


        for(int x=0;x<ChinchonCreateDialog.limitValues.length;x++)
        {
            if(ChinchonCreateDialog.limitValues[x]>=limitVal)
            {
                // Only a match at index 0, reachable here for a negative limitVal, leaves out the
                // value suffix.
                return ChinchonCreateDialog.limitLabels[x]
                           + (x==0?Keys.EMPTY
                                  :Keys.LIMIT_VALUE_PREFIX+limitVal+Keys.LIMIT_VALUE_SUFFIX);
            }
        }

        return null;
    }

    /**
     * Created lazily by showDialog and reused afterwards, so widget states carry over from one
     * opening to the next.
     */
    private static ChinchonCreateDialog instance;


    /**
     * Holds a position from 0 to 16, an index into timeOptions rather than a number of seconds.
     */
    private JSlider timeSlider;

    /**
     * Radio buttons in the same order as limitValues; the position of the selected button is the
     * index used for the limit value.
     */
    private java.util.List limitButtons = new ArrayList();
    private JSpinner closeLimitSpinner;
    private JCheckBox withoutTrumpsBox;

    private JCheckBox hiddenBox;
    private JCheckBox ratedBox;
    private JCheckBox reconnectBox;
    private JCheckBox shuffleBox;

    /**
     * Buttons for 2 to 8 players; the button at index i stands for i + 2 players.
     */
    private List playerCountButtons = new ArrayList();
    private JTextField descriptionField;

    /**
     * Indexed by PlayerRank ordinal, which is also the bit position in the rank mask.
     */
    private JCheckBox[] rankBoxes
        = new JCheckBox[Const.PlayerRank.values().length];

    /**
     * Indexed by ConfidenceRank ordinal, which is also the bit position in the confidence mask.
     */
    private JCheckBox[] confidenceBoxes
        = new JCheckBox[Const.ConfidenceRank.values().length];


    /**
     * Builds every widget, adds them to the panel in display order, then packs the window, fills
     * the widgets from saved settings and centres it.
     */
    private ChinchonCreateDialog(final JComponent relativeTo)
    {
        super(relativeTo,
              Resources.getText(Keys.CREATE_TITLE),
              Resources.getImage(Keys.CREATE_CAPTION));

        JXPanel mainPanel = new JXPanel(new MigLayout(Keys.PANEL_LAYOUT));
        add(mainPanel, BorderLayout.CENTER);

        JXTitledSeparator separator;

        setHeaderText(Resources.getText(Keys.CREATE_HEADER));

        timeSlider = new JSlider();
        timeSlider.setSnapToTicks(true);
        timeSlider.setMinimum(0);
        timeSlider.setMaximum(16);
        Hashtable labelTable = new Hashtable();
        // Makes the tick-label font one point smaller.
        timeSlider.setFont(timeSlider.getFont().deriveFont((float)timeSlider.getFont()
                                                                     .getSize()-1));

        // Labels only odd positions, so 1, 3, ..., 15 show 10, 20, ..., 80 seconds; even positions
        // get tick marks only.
        for(int i=0;i<=16;i++)
        {
            if(i%2==1)
            {
                JLabel label = new JLabel(Keys.EMPTY+timeOptions[i]);
                labelTable.put(i, label);
            }
        }

        timeSlider.setLabelTable(labelTable);

        timeSlider.setPaintLabels(true);
        timeSlider.setPaintTicks(true);
        // Minor ticks at every position, together with setSnapToTicks, make the slider stop only
        // on whole indexes into timeOptions.
        timeSlider.setMinorTickSpacing(1);
        timeSlider.setMajorTickSpacing(2);
        timeSlider.setToolTipText(Resources.getText(Keys.TIME_TOOLTIP));

        ButtonGroup limitButtonGroup = new ButtonGroup();
        JRadioButton limitButton;

        for(int i=0;i<ChinchonCreateDialog.limitValues.length;i++)
        {
            // Every button but the first shows its value after the label, for example
            // limitLabels[1] plus the prefix, 50 and the suffix.
            limitButton = new JRadioButton(ChinchonCreateDialog.limitLabels[i]
                                             + (i>0?Keys.LIMIT_VALUE_PREFIX + ChinchonCreateDialog.limitValues[i]+ Keys.LIMIT_VALUE_SUFFIX
                                                             :Keys.EMPTY));

            limitButtons.add(limitButton);
            limitButtonGroup.add(limitButton);
            limitButton.setToolTipText(Resources.getText(Keys.LIMIT_TOOLTIP));
        }



        hiddenBox = new JCheckBox(Resources.getText(Keys.HIDDEN_LABEL));
        ratedBox = new JCheckBox(Resources.getText(Keys.RATED_LABEL));
        // Clicks on ratedBox reach actionPerformed, which clears the first rank box.
        ratedBox.addActionListener(this);
        ratedBox.setToolTipText(Resources.getText(Keys.RATED_TOOLTIP));

        hiddenBox.setToolTipText(Resources.getText(Keys.HIDDEN_TOOLTIP));

        shuffleBox = new JCheckBox(Resources.getText(Keys.SHUFFLE_LABEL));
        reconnectBox = new JCheckBox(Resources.getText(Keys.RECONNECT_LABEL));
        reconnectBox.setToolTipText(Resources.getText(Keys.RECONNECT_TOOLTIP));

        withoutTrumpsBox = new JCheckBox(Resources.getText(Keys.WITHOUT_TRUMPS_LABEL));

        JRadioButton playerCountButton;
        ButtonGroup playerCountButtonGroup = new ButtonGroup();

        // Creates seven buttons whose list position plus 2 is the player count read back in
        // showDialog and selected in loadSettings.
        for(int x=2;x<=8;x++)
        {
            playerCountButton = new JRadioButton(Keys.EMPTY+x);
            playerCountButtonGroup.add(playerCountButton);
            playerCountButtons.add(playerCountButton);
        }

        descriptionField = new JTextField();
        descriptionField.setToolTipText(Resources.getText(Keys.DESCRIPTION_TOOLTIP));

        // These four boxes show icons instead of the default check mark; see applyCheckBoxIcons.
        ChinchonCreateDialog.applyCheckBoxIcons(shuffleBox,Keys.SHUFFLE_ICON);
        ChinchonCreateDialog.applyCheckBoxIcons(hiddenBox,Keys.HIDDEN_ICON);
        ChinchonCreateDialog.applyCheckBoxIcons(ratedBox,Keys.RATED_ICON);
        ChinchonCreateDialog.applyCheckBoxIcons(reconnectBox,Keys.RECONNECT_ICON);


        for(Const.PlayerRank rank : Const.PlayerRank.values())
        {
            JCheckBox rankBox = new JCheckBox(Resources.getText(Keys.RANK_LABEL_PREFIX
                                                                    +rank.ordinal()));
            rankBoxes[rank.ordinal()] = rankBox;
            // Client property key read by the Substance look and feel for how strongly the
            // background colour tints the box.
            rankBox.putClientProperty("substancelaf.colorizationFactor",
                                        new Double(0.8));
            rankBox.setBackground(Resources.rankColors[rank.ordinal()]);
            rankBox.setToolTipText(Resources.getText(Keys.RANK_TOOLTIP)
                                   + Keys.RATING_RANGE_FROM
                                   + rank.getLoRating()
                                   + Keys.RATING_RANGE_TO
                                   + rank.getHiRating());
        }

        // The first, second and eighth rank get their own range texts in place of the low-to-high
        // range built in the loop; indexing rankBoxes[7] needs at least eight PlayerRank values.
        rankBoxes[0].setToolTipText(Resources.getText(Keys.RANK_TOOLTIP) + Keys.FIRST_RANK_RANGE);
        rankBoxes[1].setToolTipText(Resources.getText(Keys.RANK_TOOLTIP)
                                    + Keys.SECOND_RANK_RANGE
                                    + Const.PlayerRank.student.getLoRating());

        rankBoxes[7].setToolTipText(Resources.getText(Keys.RANK_TOOLTIP)
                                    + Keys.TOP_RANK_RANGE
                                    + Const.PlayerRank.wizard.getLoRating());

        for(Const.ConfidenceRank crank : Const.ConfidenceRank.values())
        {
            JCheckBox confidenceBox
                = new TintedCheckBox2(Resources.getText(Keys.CONFIDENCE_LABEL_PREFIX
                                                             + crank.ordinal()));

            confidenceBoxes[crank.ordinal()] = confidenceBox;

            Color bg = Resources.statusColors[crank.ordinal()];
            confidenceBox.setBackground(new Color(bg.getRed(),
                                                    bg.getGreen(),
                                                    bg.getBlue(),
                                                    100));

            // Non-opaque so the standard painting does not fill the box's rectangle over the
            // gradient that TintedCheckBox2 draws first.
            confidenceBox.setOpaque(false);
            confidenceBox.setToolTipText(Resources.getText(Keys.CONFIDENCE_TOOLTIP_PREFIX
                                                                + crank.ordinal()));
        }

        // Only the first rank box and the first confidence box take part in the coupling rules of
        // actionPerformed.
        rankBoxes[0].addActionListener(this);
        confidenceBoxes[0].addActionListener(this);


        separator = new JXTitledSeparator(Resources.getText(Keys.LIMIT_SEPARATOR));

        mainPanel.add(separator, Keys.SEPARATOR_CONSTRAINTS);

        for(Iterator i = limitButtons.iterator();i.hasNext(); )
        {
            mainPanel.add((JRadioButton) i.next(), Keys.LIMIT_BUTTON_CONSTRAINTS);
        }

        closeLimitSpinner = new JSpinner();
        closeLimitSpinner.setToolTipText(Resources.getText(Keys.CLOSE_LIMIT_TOOLTIP));

        SpinnerNumberModel model = (SpinnerNumberModel)
                                       closeLimitSpinner.getModel();

        // Allows close limits from 3 to 5; the value becomes both the saved close limit and the
        // contract's maximum free-card points.
        model.setMinimum(3);
        model.setMaximum(5);

        mainPanel.add(new JLabel(Resources.getText(Keys.CLOSE_LIMIT_LABEL) + Keys.LABEL_SUFFIX), Keys.CLOSE_LIMIT_LABEL_CONSTRAINTS);
        mainPanel.add(closeLimitSpinner, Keys.CLOSE_LIMIT_SPINNER_CONSTRAINTS);

        mainPanel.add(withoutTrumpsBox, Keys.WITHOUT_TRUMPS_CONSTRAINTS);

        separator = new JXTitledSeparator(Resources.getText(Keys.PLAYERS_SEPARATOR));
        mainPanel.add(separator, Keys.SEPARATOR_CONSTRAINTS);

        for(int i=0;i<playerCountButtons.size();i++)
        {
            mainPanel.add((JRadioButton)playerCountButtons.get(i),Keys.PLAYER_COUNT_CONSTRAINTS);
        }

        separator = new JXTitledSeparator(Resources.getText(Keys.TIME_SEPARATOR));
        mainPanel.add(separator,Keys.TIME_SEPARATOR_CONSTRAINTS);
        mainPanel.add(timeSlider,Keys.TIME_SLIDER_CONSTRAINTS);

        separator = new JXTitledSeparator(Resources.getText(Keys.CLUBIS_SEPARATOR));
        mainPanel.add(separator,Keys.SEPARATOR_CONSTRAINTS);
        // hintLabel, optionBox and helpLink come from BaseGiftDialog; optionBox holds the amount
        // as a string, which showDialog parses with Integer.parseInt.
        mainPanel.add(hintLabel,Keys.CLUBIS_LABEL_CONSTRAINTS);
        mainPanel.add(optionBox,Keys.CLUBIS_COMBO_CONSTRAINTS);
        mainPanel.add(helpLink,Keys.CLUBIS_HINT_CONSTRAINTS);

        separator = new JXTitledSeparator(Resources.getText(Keys.OPTIONS_SEPARATOR));
        mainPanel.add(separator,Keys.SEPARATOR_CONSTRAINTS);
        mainPanel.add(shuffleBox,Keys.OPTION_CONSTRAINTS);
        mainPanel.add(ratedBox,Keys.RATED_CONSTRAINTS);
        mainPanel.add(hiddenBox,Keys.OPTION_CONSTRAINTS);
        mainPanel.add(reconnectBox,Keys.RECONNECT_CONSTRAINTS);




        separator = new JXTitledSeparator(Resources.getText(Keys.RANKS_SEPARATOR));

        mainPanel.add(separator, Keys.SEPARATOR_CONSTRAINTS);

        for (int i = 0; i < rankBoxes.length; i++) {
            // Ends the row after every fourth rank box (i = 3, 7, ...), giving rows of four.
            mainPanel.add(rankBoxes[i], Keys.RANK_CONSTRAINTS
                    + (i % 4 == 3 ? Keys.ROW_END_CONSTRAINTS
                    : Keys.EMPTY));
        }


        separator = new JXTitledSeparator(Resources.getText(Keys.CONFIDENCE_SEPARATOR));
        mainPanel.add(separator, Keys.SEPARATOR_CONSTRAINTS);
        for(int i=0;i<confidenceBoxes.length;i++)
        {
            // Only the first confidence box gets the extra leading constraints.
            String junkParams = (i==0?Keys.FIRST_CONFIDENCE_CONSTRAINTS
                                         :Keys.EMPTY)+Keys.CONFIDENCE_CONSTRAINTS;
            mainPanel.add(confidenceBoxes[i], junkParams);
        }


        mainPanel.add(descriptionField, Keys.DESCRIPTION_CONSTRAINTS);

        pack();

        // Runs after every widget exists, since loadSettings sets each of them.
        loadSettings();

        WindowUtils.centerWindow(this);
    }

    /**
     * Opens the dialog and returns the request for the new table when the user confirms, otherwise
     * null. When the parsed amount is 0 and Chinchon is already in seenTournaments, InfoDialog2 is
     * shown instead and null is returned.
     */
    public static ChiRequest showDialog()
    {
        if(ChinchonCreateDialog.instance == null)
        {
            ChinchonCreateDialog.instance
                = new ChinchonCreateDialog(ClientMain.mainWindow.contentPanel);
        }

        ChinchonCreateDialog cd = ChinchonCreateDialog.instance;

        // Cleared before showing, so a confirmation from an earlier opening is not reused.
        cd.confirmed = false;

        if(ClientMain.isGuestOrBlacklisted())
        {
            for(JCheckBox rankBox : cd.rankBoxes)
            {
                rankBox.setEnabled(false);
            }

            for(JCheckBox confidenceBox : cd.confidenceBoxes)
            {
                confidenceBox.setEnabled(false);
            }

            // Guests get the low eight rank bits and the low five confidence bits selected; since
            // the boxes are disabled, these values go straight into the request.
            cd.setRankMask(0xff);
            cd.setConfidenceMask(0x1f);

            cd.hiddenBox.setEnabled(false);
            cd.hiddenBox.setSelected(false);

            cd.ratedBox.setEnabled(false);
            cd.ratedBox.setSelected(false);

            cd.reconnectBox.setEnabled(false);
            cd.reconnectBox.setSelected(false);

            cd.descriptionField.setEnabled(false);
            cd.descriptionField.setText(null);

            cd.optionBox.setSelectedItem(Keys.GUEST_CLUBIS);
            cd.optionBox.setEnabled(false);
        }
        else
        {
            for(JCheckBox rankBox : cd.rankBoxes)
            {
                rankBox.setEnabled(true);
            }

            for(JCheckBox confidenceBox : cd.confidenceBoxes)
            {
                confidenceBox.setEnabled(true);
            }

            cd.hiddenBox.setEnabled(true);
            cd.ratedBox.setEnabled(true);
            cd.descriptionField.setEnabled(true);
            cd.reconnectBox.setEnabled(true);
            cd.optionBox.setEnabled(true);

            // Only this path reloads saved settings; the guest path leaves the shuffle, time,
            // player count, limit and close-limit widgets as they were last left.
            cd.loadSettings();
        }

        // confirmed is checked as soon as setVisible returns.
        cd.setVisible(true);

        if(cd.confirmed)
        {
            int buhis;

            // buhis keeps the parsed amount for the request; an amount of 0 goes ahead only while
            // Chinchon is not in seenTournaments.
            if((buhis = Integer.parseInt((String)cd.optionBox.getSelectedItem()))>0
                || !ClientMain.seenTournaments.contains(Const.GameId.chinchon))
            {
                ChinchonPlayDialogConfig cpc = new ChinchonPlayDialogConfig();

                cpc.setClubis(Integer.parseInt((String)cd.optionBox.getSelectedItem()));
                cpc.setOpWithoutTrumps(cd.withoutTrumpsBox.isSelected());
                cpc.setCloseLimit(((Integer) cd.closeLimitSpinner.getValue()).intValue());
                // Stays 2 if no player button is selected.
                int maxPlayers = 2;

                for (int i = 0; i < cd.playerCountButtons.size(); i++)
                {
                    if (((JRadioButton) cd.playerCountButtons.get(i)).isSelected()) {
                        maxPlayers = i + 2;
                        break;
                    }
                }

                cpc.setMaxPlayers(maxPlayers);
                cpc.setShuffle(cd.shuffleBox.isSelected());
                // Saves seconds per move, for example slider position 3 saves 20.
                cpc.setTimePerMove(ChinchonCreateDialog.timeOptions[cd.timeSlider.getValue()]);

                // Counts buttons until the selected one, so lvi ends as the selected index into
                // limitValues.
                int lvi = 0;

                for (Iterator li = cd.limitButtons.iterator(); li.hasNext(); lvi++)
                {
                    if (((JRadioButton) li.next()).isSelected()) {
                        break;
                    }
                }

                cpc.setLimitValue(ChinchonCreateDialog.limitValues[lvi]);

                // For guests these fields keep the defaults of the new config, and the config is
                // saved that way.
                if (!ClientMain.isGuestOrBlacklisted())
                {
                    cpc.setRated(cd.ratedBox.isSelected());
                    cpc.setRankMask(cd.getRankMask());
                    cpc.setConfidenceMask(cd.getConfidenceMask());
                    cpc.setHidden(cd.hiddenBox.isSelected());
                    cpc.setAllowReconnect(cd.reconnectBox.isSelected());
                }

                // Stored before the request is built, so the next loadSettings starts from these
                // choices.
                ClientMain.clientConfig.setBundle(configKey,cpc);


                //create request

                ChiRequest request = new ChiRequest();
                request.gameId = Const.GameId.chinchon;

                request.setClubis(buhis);

                // Request bit flags: 0x04 hidden, 0x08 rated, 0x20 shuffle, 0x40 reconnect; hidden
                // plus rated gives 0x0C.
                int flags = 0;

                if(cd.hiddenBox.isSelected())
                {
                    flags |= 0x04;
                }

                if(cd.shuffleBox.isSelected())
                {
                    flags |= 0x20;
                }

                if(cd.ratedBox.isSelected())
                {
                    flags |= 0x08;
                }

                if(cd.reconnectBox.isSelected())
                {
                    flags |= 0x40;
                }

                request.setFlagMask(flags);

                // Converts seconds to milliseconds: slider position 3 gives 20 * 1000 = 20000.
                request.setInitialTime(ChinchonCreateDialog.timeOptions[cd.timeSlider.getValue()]*1000);

                request.setRankMask(cd.getRankMask());

                request.setConfidenceMask(cd.getConfidenceMask());

                // Same selection scan as above, here for the request; with no selection the count
                // stays 2.
                int x = 2;

                for (int i = 0; i < cd.playerCountButtons.size(); i++)
                {
                    if (((JRadioButton) cd.playerCountButtons.get(i)).isSelected())
                    {
                        x = i + 2;
                        break;
                    }
                }

                request.setMaxPlayers(x);


                ChiContract contract = new ChiContract();
                contract.setMaxFreeCardsPoints(((Integer) cd.closeLimitSpinner.getValue()).intValue());

                // Contract flag 0x2 marks play without trumps.
                int cflags = 0;

                if(cd.withoutTrumpsBox.isSelected())
                {
                    cflags |= 0x2;
                }

                contract.setFlags(cflags);

                request.setContract(contract);

                // Repeats the limit-button scan, so the contract gets the same limit value as the
                // saved config.
                int z = 0;

                for (Iterator li = cd.limitButtons.iterator(); li.hasNext(); z++)
                {
                    if (((JRadioButton) li.next()).isSelected()) {
                        break;
                    }
                }

                contract.setLimitValue(ChinchonCreateDialog.limitValues[z]);


                String desc = cd.descriptionField.getText();

                // Cuts the description to its first 50 characters; null and shorter text pass
                // unchanged.
                if(desc!=null && desc.length()>50)
                {
                    desc = desc.substring(0,50);
                }

                request.setDescription(desc);

                return request;
            }
            else
            {
                InfoDialog2.show(Const.GameId.chinchon);
            }
        }

        return null;
    }

    /**
     * Sets bit i when rankBoxes[i] is selected; for example, boxes 0 and 2 give 0b101 = 5.
     */
    private int getRankMask()
    {
        int rankMask = 0;
        int p = 1;

        for(JCheckBox rankBox : rankBoxes)
        {
            if(rankBox.isSelected())
            {
                rankMask |= p;
            }
            p <<= 1;
        }

        return rankMask;
    }

    /**
     * Inverse of getRankMask: selects each box whose bit is set and clears the rest; bits beyond
     * the number of boxes have no effect.
     */
    private void setRankMask(int rankMask)
    {
        int p = 1;

        for(JCheckBox rankBox : rankBoxes)
        {
            rankBox.setSelected((rankMask & p)!= 0);
            p <<= 1;
        }
    }

    /**
     * Same bit layout as getRankMask, over the confidence boxes.
     */
    private int getConfidenceMask()
    {
        int confidenceMask = 0;
        int p = 1;

        for(JCheckBox confidenceBox : confidenceBoxes)
        {
            if(confidenceBox.isSelected())
            {
                confidenceMask |= p;
            }
            p <<= 1;
        }

        return confidenceMask;
    }

    /**
     * Selects confidence box i exactly when bit i of confidenceMask is set.
     */
    private void setConfidenceMask(int confidenceMask)
    {
        int p = 1;

        for(JCheckBox confidenceBox : confidenceBoxes)
        {
            confidenceBox.setSelected((confidenceMask & p)!= 0);
            p <<= 1;
        }
    }

    /**
     * Copies the stored config into the widgets, falling back to a fresh ChinchonPlayDialogConfig
     * when nothing is stored; getMaxPlayers must be 2 to 8 so that minus 2 it indexes a button.
     * Time and limit go to the first option at or above the stored value: 22 seconds selects
     * position 4 (25 seconds), a limit of 75 selects the 100 button, and values above the largest
     * option leave the widget unchanged.
     */
    private void loadSettings()
    {
        ChinchonPlayDialogConfig cpc;

        if((cpc = (ChinchonPlayDialogConfig)ClientMain.clientConfig
                                                  .getBundle(ChinchonCreateDialog.configKey))==null)
        {
            cpc = new ChinchonPlayDialogConfig();
        }

        // optionBox items are strings, so the number is turned into text to match them.
        optionBox.setSelectedItem(Keys.EMPTY+cpc.getClubis());
        withoutTrumpsBox.setSelected(cpc.isOpWithoutTrumps());
        closeLimitSpinner.setValue(Integer.valueOf(cpc.getCloseLimit()));

        ((JRadioButton)playerCountButtons.get(cpc.getMaxPlayers()-2))
            .setSelected(true);

        hiddenBox.setSelected(cpc.isHidden());
        shuffleBox.setSelected(cpc.isShuffle());
        ratedBox.setSelected(cpc.isRated());
        setRankMask(cpc.getRankMask());
        setConfidenceMask(cpc.getConfidenceMask());
        reconnectBox.setSelected(cpc.isAllowReconnect());

        for(int i=0;i<ChinchonCreateDialog.timeOptions.length;i++)
        {
            if(ChinchonCreateDialog.timeOptions[i] >= cpc.getTimePerMove())
            {
                timeSlider.setValue(i);
                break;
            }
        }

        for(int i=0;i<ChinchonCreateDialog.limitValues.length;i++)
        {
            if(ChinchonCreateDialog.limitValues[i] >= cpc.getLimitValue())
            {
                ((JRadioButton)limitButtons.get(i)).setSelected(true);
                break;
            }
        }
    }

    /**
     * Couples three boxes: ticking or unticking rated clears the first rank box; ticking the first
     * rank box clears rated and ticks the first confidence box; unticking the first confidence box
     * clears the first rank box. After these clicks the first rank is not selected together with
     * rated, or without the first confidence level.
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The base dialog handles the event first.
        super.actionPerformed(e);

        if(e.getSource() == ratedBox)
        {
            rankBoxes[0].setSelected(false);
        }
        else if(e.getSource() == rankBoxes[0])
        {
            ratedBox.setSelected(false);

            if(rankBoxes[0].isSelected())
            {
                confidenceBoxes[0].setSelected(true);
            }
        }
        else if(e.getSource() == confidenceBoxes[0])
        {
            if(!confidenceBoxes[0].isSelected())
            {
                rankBoxes[0].setSelected(false);
            }
        }
    }


    // Icon-only check box: grayscale when off, full colour when on, faded when disabled.
    private static void applyCheckBoxIcons(final JCheckBox checkBox,
                                           final String iconKey)
    {
        // The icon must wrap a BufferedImage, because its image is cast directly.
        ImageIcon selectedIcon = (ImageIcon) Resources.getIcon(iconKey);
        BufferedImage disabledImage = (BufferedImage) selectedIcon.getImage();
        // Copy drawn at 40% opacity, used in colour for both disabled states and as the source of
        // the grey unselected icon.
        BufferedImage disabledImage2 = ChinchonCreateDialog.createDisabledImage(disabledImage);

        ColorSpace csp = ColorSpace.getInstance(ColorSpace.CS_GRAY);
        ColorConvertOp op = new ColorConvertOp(csp,null);
        // Converting the faded copy to the grey colour space gives the unselected look.
        BufferedImage disabledIcon2 = op.filter(disabledImage2,null);

        BufferedImage img3 = GraphicsUtilities.createCompatibleTranslucentImage(disabledImage.getWidth(),
                                                                                disabledImage.getHeight());

        // Draws the full image, then lays 60% white over it with SRC_ATOP, which covers only
        // pixels already drawn, so transparent areas stay transparent; this lighter icon is shown
        // while the box is pressed.
        Graphics2D g = img3.createGraphics();
        g.drawImage(disabledImage,0,0,null);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,0.6f));
        g.setColor(Color.white);
        g.fillRect(0,0,img3.getWidth(),img3.getHeight());
        g.dispose();


        ImageIcon disabledIcon = new ImageIcon(disabledImage2);
        ImageIcon selectedIcon2 = new ImageIcon(disabledIcon2);
        ImageIcon disabledIcon3 = new ImageIcon(img3);

        // Unselected shows the grey faded icon; selected shows the original.
        checkBox.setIcon(selectedIcon2);
        checkBox.setSelectedIcon(selectedIcon);
        checkBox.setPressedIcon(disabledIcon3);
        checkBox.setDisabledIcon(disabledIcon);
        checkBox.setDisabledSelectedIcon(disabledIcon);
        checkBox.setRolloverIcon(disabledIcon3);
        // With rollover turned off, the rollover icon set above is not used.
        checkBox.setRolloverEnabled(false);

        checkBox.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /**
     * Returns a new translucent image of the same size with the input drawn at 40% opacity; the
     * input image is not drawn on.
     */
    private static BufferedImage createDisabledImage(final BufferedImage image)
    {
        BufferedImage disabledImage
            = GraphicsUtilities.createCompatibleTranslucentImage(image.getWidth(),
                                                                    image.getHeight());

        Graphics2D g = disabledImage.createGraphics();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.4f));
        g.drawImage(image, 0, 0, null);

        g.dispose();

        return disabledImage;
    }

}
