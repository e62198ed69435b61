package lanrivik;

import base.Const;
import base.game.domino.DomContract;
import base.game.domino.DomRequest;

import client.domino.DominoPlayDialogConfig;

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

/**
 * Singleton dialog that collects domino table settings and turns them into a DomRequest. The last
 * accepted settings are saved in ClientMain.clientConfig under DOMINO_BUNDLE_KEY and restored by
 * applyBundle.
 */
public final class DominoPlayDialog extends BaseGiftDialog implements ActionListener {

    private static DominoPlayDialog instance;

    /**
     * The slider position indexes this array directly; values are seconds per move.
     */
    private static final int[] timeOptions = { 5, 10, 15, 20, 25, 30, 35, 40,
                                               45, 50, 55, 60, 65, 70, 75,
                                               80, 85 };

    /**
     * Parallel to limitButtons: points to reach, or boards to play with the limit-games option.
     */
    private static final int[] limitValues = { 50, 100, 150, 200 };

    private JSlider timeSlider;

    private JCheckBox hidden;

    private JCheckBox rated;

    private JCheckBox allowReconnect;

    private JCheckBox shuffle;

    private JCheckBox extraBonus;

    private JCheckBox limitGames;

    private JRadioButton twoPlayers;

    private JRadioButton threePlayers;

    private JRadioButton fourPlayers;

    private JRadioButton[] limitButtons = new JRadioButton[limitValues.length];

    private JTextField description;

    private JCheckBox[] rankBoxes = new JCheckBox[Const.PlayerRank.values().length];

    private JCheckBox[] confidenceBoxes = new JCheckBox[Const.ConfidenceRank.values().length];

    /**
     * Text of a limit value, as the request list shows it.
     */
    static String formatLimit(int limit) {
        return Resources.getString(Keys.DOMINO_LIMIT_FORMAT, limit);
    }

    private DominoPlayDialog(JComponent parent) {
        super(parent, Resources.getString(Keys.DOMINO_TITLE), Resources.getImage(Keys.DOMINO_HEADER_IMAGE));
        JXPanel content = new JXPanel(new MigLayout(Assets.PANEL_LAYOUT));
        add(content, BorderLayout.CENTER);
        setHeaderText(Resources.getString(Keys.DOMINO_HEADING));
        timeSlider = new JSlider();
        timeSlider.setSnapToTicks(true);
        timeSlider.setMinimum(0);
        timeSlider.setMaximum(timeOptions.length - 1);
        Hashtable labelTable = new Hashtable();
        timeSlider.setFont(timeSlider.getFont().deriveFont((float) (timeSlider.getFont().getSize() - 1)));

        // Only odd positions get a label: 10, 20, ... 80.
        for (int i = 0; i < timeOptions.length; i++) {
            if (i % 2 == 1) {
                labelTable.put(i, new JLabel(Assets.EMPTY + timeOptions[i]));
            }
        }

        timeSlider.setLabelTable(labelTable);
        timeSlider.setPaintLabels(true);
        timeSlider.setPaintTicks(true);
        timeSlider.setMinorTickSpacing(1);
        timeSlider.setMajorTickSpacing(2);
        timeSlider.setToolTipText(Resources.get(Assets.TIME_SLIDER_TIP));
        hidden = new JCheckBox(Resources.get(Assets.HIDDEN_LABEL));
        rated = new JCheckBox(Resources.get(Assets.RATED_LABEL));
        rated.addActionListener(this);
        rated.setToolTipText(Resources.get(Assets.RATED_TIP));
        hidden.setToolTipText(Resources.get(Assets.HIDDEN_TIP));
        shuffle = new JCheckBox(Resources.get(Assets.SHUFFLE_LABEL));
        allowReconnect = new JCheckBox(Resources.get(Assets.RECONNECT_LABEL));
        allowReconnect.setToolTipText(Resources.get(Assets.RECONNECT_TIP));
        extraBonus = new JCheckBox(Resources.getString(Keys.DOMINO_EXTRA_BONUS_LABEL));
        limitGames = new JCheckBox(Resources.getString(Keys.DOMINO_LIMIT_GAMES_LABEL));
        ButtonGroup bg = new ButtonGroup();
        twoPlayers = new JRadioButton(Resources.get(Assets.PLAYERS_LABEL, 2));
        threePlayers = new JRadioButton(Resources.get(Assets.PLAYERS_LABEL, 3));
        fourPlayers = new JRadioButton(Resources.get(Assets.PLAYERS_LABEL, 4));
        bg.add(twoPlayers);
        bg.add(threePlayers);
        bg.add(fourPlayers);
        ButtonGroup limitGroup = new ButtonGroup();
        for (int i = 0; i < limitValues.length; i++) {
            limitButtons[i] = new JRadioButton(formatLimit(limitValues[i]));
            limitGroup.add(limitButtons[i]);
        }
        description = new JTextField();
        description.setToolTipText(Resources.get(Assets.DESCRIPTION_TIP));
        styleCheckBox(shuffle, Assets.ICON_SHUFFLE);
        styleCheckBox(hidden, Assets.ICON_HIDDEN);
        styleCheckBox(rated, Assets.ICON_RATED);
        styleCheckBox(allowReconnect, Assets.ICON_RECONNECT);

        for (Const.PlayerRank pr : Const.PlayerRank.values()) {
            JCheckBox cb = new JCheckBox(Resources.get(Assets.RANK_LABEL_PREFIX + pr.ordinal()));
            rankBoxes[pr.ordinal()] = cb;
            cb.putClientProperty("substancelaf.colorizationFactor", new Double(0.8D));
            cb.setBackground(Resources.rankColors[pr.ordinal()]);
            cb.setToolTipText(Resources.get(Assets.TEXT_PREFIX) + Assets.RANGE_FROM + pr.getLoRating() + Assets.RANGE_TO + pr.getHiRating());
        }

        rankBoxes[0].setToolTipText(Resources.get(Assets.TEXT_PREFIX) + Assets.RANK_TIP_FIRST);
        rankBoxes[1].setToolTipText(Resources.get(Assets.TEXT_PREFIX) + Assets.RANK_TIP_FROM + Const.PlayerRank.student.getLoRating());
        rankBoxes[7].setToolTipText(Resources.get(Assets.TEXT_PREFIX) + Assets.RANK_TIP_TOP_FROM + Const.PlayerRank.wizard.getLoRating());

        for (Const.ConfidenceRank cr : Const.ConfidenceRank.values()) {
            JCheckBox cb = new TintedCheckBox4(Resources.get(Assets.CONFIDENCE_PREFIX + cr.ordinal()));
            confidenceBoxes[cr.ordinal()] = cb;
            Color bg2 = Resources.statusColors[cr.ordinal()];
            cb.setBackground(new Color(bg2.getRed(), bg2.getGreen(), bg2.getBlue(), 100));
            cb.setOpaque(false);
            cb.setToolTipText(Resources.get(Assets.CONFIDENCE_TIP_PREFIX + cr.ordinal()));
        }

        rankBoxes[0].addActionListener(this);
        confidenceBoxes[0].addActionListener(this);
        content.add(new JXTitledSeparator(Resources.get(Assets.SEP_PLAYERS)), Assets.SEP_CONSTRAINT);
        content.add(twoPlayers, Assets.CONSTRAINT_RADIO);
        content.add(threePlayers, Assets.CONSTRAINT_RADIO);
        content.add(fourPlayers, Assets.CONSTRAINT_RADIO_LAST);
        content.add(new JXTitledSeparator(Resources.getString(Keys.DOMINO_LIMIT_SEPARATOR)), Assets.SEP_CONSTRAINT);
        for (int i = 0; i < limitButtons.length; i++)
            content.add(limitButtons[i], Assets.CONSTRAINT_RADIO);
        content.add(limitGames, Assets.CONSTRAINT_OPTION_LEFT);
        content.add(extraBonus, Assets.CONSTRAINT_RATED);
        content.add(new JXTitledSeparator(Resources.get(Assets.SEP_TIME)), Assets.SEP_CONSTRAINT);
        content.add(timeSlider, Assets.CONSTRAINT_TIME);
        content.add(new JXTitledSeparator(Resources.get(Assets.SEP_SETUP)), Assets.SEP_CONSTRAINT);
        content.add(hintLabel, Assets.CONSTRAINT_SETUP_1);
        content.add(optionBox, Assets.CONSTRAINT_SETUP_2);
        content.add(helpLink, Assets.CONSTRAINT_SETUP_3);
        content.add(new JXTitledSeparator(Resources.get(Assets.SEP_OPTIONS)), Assets.SEP_CONSTRAINT);
        content.add(shuffle, Assets.CONSTRAINT_OPTION_LEFT);
        content.add(rated, Assets.CONSTRAINT_RATED);
        content.add(hidden, Assets.CONSTRAINT_OPTION_LEFT);
        content.add(allowReconnect, Assets.CONSTRAINT_RECONNECT);
        content.add(new JXTitledSeparator(Resources.get(Assets.SEP_RANKS)), Assets.SEP_CONSTRAINT);

        for (int i = 0; i < rankBoxes.length; i++) {
            content.add(rankBoxes[i], Assets.RANK_CELL_PREFIX + (i % 4 == 3 ? Assets.RANK_CELL_WRAP : Assets.EMPTY));
        }

        content.add(new JXTitledSeparator(Resources.get(Assets.CONFIDENCE_TITLE)), Assets.SEP_CONSTRAINT);

        for (int i = 0; i < confidenceBoxes.length; i++) {
            String cell = (i == 0 ? Assets.CONFIDENCE_CELL_FIRST : Assets.EMPTY) + Assets.CONFIDENCE_CELL_SUFFIX;
            content.add(confidenceBoxes[i], cell);
        }

        content.add(description, Assets.CONSTRAINT_DESCRIPTION);
        pack();
        applyBundle();
        WindowUtils.centerWindow(this);
    }

    /**
     * Shows the dialog and returns a request, or null if the dialog is cancelled or the game is
     * launched locally instead.
     */
    public static DomRequest createRequest() {
        if (instance == null)
            instance = new DominoPlayDialog(ClientMain.mainWindow.rootPanel);

        instance.confirmed = false;

        // Guests cannot filter opponents or use rated, hidden, reconnect or clubis.
        if (ClientMain.isGuestOrBlacklisted()) {
            for (JCheckBox cb : instance.rankBoxes)
                cb.setEnabled(false);
            for (JCheckBox cb : instance.confidenceBoxes)
                cb.setEnabled(false);
            instance.setRankMask(255);
            instance.setConfidenceMask(31);
            instance.hidden.setEnabled(false);
            instance.hidden.setSelected(false);
            instance.rated.setEnabled(false);
            instance.rated.setSelected(false);
            instance.allowReconnect.setEnabled(false);
            instance.allowReconnect.setSelected(false);
            instance.description.setEnabled(false);
            instance.description.setText(null);
            instance.optionBox.setSelectedItem(Assets.DEFAULT_VALUE);
            instance.optionBox.setEnabled(false);
        } else {
            for (JCheckBox cb : instance.rankBoxes)
                cb.setEnabled(true);
            for (JCheckBox cb : instance.confidenceBoxes)
                cb.setEnabled(true);
            instance.hidden.setEnabled(true);
            instance.rated.setEnabled(true);
            instance.description.setEnabled(true);
            instance.allowReconnect.setEnabled(true);
            instance.optionBox.setEnabled(true);
            instance.applyBundle();
        }

        instance.setVisible(true);

        if (instance.confirmed) {
            int clubis;

            if ((clubis = Integer.parseInt((String) instance.optionBox.getSelectedItem())) > 0 ||
                ! ClientMain.seenTournaments.contains(Const.GameId.domino)) {
                DominoPlayDialog dlg = instance;
                DominoPlayDialogConfig bundle = new DominoPlayDialogConfig();
                bundle.setClubis(clubis);
                bundle.setOpExtraBonus(dlg.extraBonus.isSelected());
                bundle.setOpLimitGames(dlg.limitGames.isSelected());
                bundle.setLimitValue(dlg.getLimitValue());
                bundle.setMaxPlayers(dlg.getMaxPlayers());
                bundle.setShuffle(dlg.shuffle.isSelected());
                bundle.setTimePerMove(timeOptions[dlg.timeSlider.getValue()]);

                if (! ClientMain.isGuestOrBlacklisted()) {
                    bundle.setRated(dlg.rated.isSelected());
                    bundle.setRankMask(dlg.getRankMask());
                    bundle.setConfidenceMask(dlg.getConfidenceMask());
                    bundle.setHidden(dlg.hidden.isSelected());
                    bundle.setAllowReconnect(dlg.allowReconnect.isSelected());
                }

                ClientMain.clientConfig.setBundle(Keys.DOMINO_BUNDLE_KEY, bundle);
                DomRequest req = new DomRequest();
                req.gameId = Const.GameId.domino;
                req.setClubis(clubis);
                // Bits: hidden 4, rated 8, shuffle 32, reconnect 64.
                req.setFlagMask((dlg.hidden.isSelected() ? 4 : 0) |
                                (dlg.shuffle.isSelected() ? 32 : 0) |
                                (dlg.rated.isSelected() ? 8 : 0) |
                                (dlg.allowReconnect.isSelected() ? 64 : 0));
                req.setInitialTime(timeOptions[dlg.timeSlider.getValue()] * 1000);
                req.setRankMask(dlg.getRankMask());
                req.setConfidenceMask(dlg.getConfidenceMask());
                req.setMaxPlayers(dlg.getMaxPlayers());
                DomContract con = new DomContract();
                // Contract bits: limit counts boards 1, extra bonus 2.
                con.setFlags((dlg.limitGames.isSelected() ? 1 : 0) |
                             (dlg.extraBonus.isSelected() ? 2 : 0));
                con.setLimitValue(dlg.getLimitValue());
                req.setContract(con);
                String s;

                if ((s = dlg.description.getText()) != null && s.length() > 50) {
                    s = s.substring(0, 50);
                }

                req.setDescription(s);
                return req;
            } else
                InfoDialog2.show(Const.GameId.domino);
        }

        return null;
    }

    private int getMaxPlayers() {
        return twoPlayers.isSelected() ? 2 : (threePlayers.isSelected() ? 3 : 4);
    }

    /**
     * The value of the selected limit button; the last one when none is selected.
     */
    private int getLimitValue() {
        for (int i = 0; i < limitButtons.length; i++)
            if (limitButtons[i].isSelected())
                return limitValues[i];
        return limitValues[limitValues.length - 1];
    }

    private int getRankMask() {
        int mask = 0;
        int flag = 1;
        for (JCheckBox cb : rankBoxes) {
            if (cb.isSelected())
                mask |= flag;
            flag <<= 1;
        }
        return mask;
    }

    private void setRankMask(int mask) {
        int flag = 1;
        for (JCheckBox cb : rankBoxes) {
            cb.setSelected((mask & flag) != 0);
            flag <<= 1;
        }
    }

    private int getConfidenceMask() {
        int mask = 0;
        int flag = 1;
        for (JCheckBox cb : confidenceBoxes) {
            if (cb.isSelected())
                mask |= flag;
            flag <<= 1;
        }
        return mask;
    }

    private void setConfidenceMask(int mask) {
        int flag = 1;
        for (JCheckBox cb : confidenceBoxes) {
            cb.setSelected((mask & flag) != 0);
            flag <<= 1;
        }
    }

    /**
     * Falls back to a new default config when nothing has been saved yet.
     */
    private void applyBundle() {
        DominoPlayDialogConfig bundle;

        if ((bundle = (DominoPlayDialogConfig) ClientMain.clientConfig.getBundle(Keys.DOMINO_BUNDLE_KEY)) == null)
            bundle = new DominoPlayDialogConfig();

        optionBox.setSelectedItem(Assets.EMPTY + bundle.getClubis());
        extraBonus.setSelected(bundle.isOpExtraBonus());
        limitGames.setSelected(bundle.isOpLimitGames());

        if (bundle.getMaxPlayers() == 2)
            twoPlayers.setSelected(true);
        else if (bundle.getMaxPlayers() == 3)
            threePlayers.setSelected(true);
        else
            fourPlayers.setSelected(true);

        // The first limit at or above the saved one; the last when the saved one is higher.
        int limit = limitValues.length - 1;
        for (int i = limitValues.length - 1; i >= 0; i--)
            if (limitValues[i] >= bundle.getLimitValue())
                limit = i;
        limitButtons[limit].setSelected(true);

        hidden.setSelected(bundle.isHidden());
        shuffle.setSelected(bundle.isShuffle());
        rated.setSelected(bundle.isRated());
        setRankMask(bundle.getRankMask());
        setConfidenceMask(bundle.getConfidenceMask());
        allowReconnect.setSelected(bundle.isAllowReconnect());

        for (int i = 0; i < timeOptions.length; i++)
            if (timeOptions[i] >= bundle.getTimePerMove()) {
                timeSlider.setValue(i);
                break;
            }
    }

    /**
     * Keeps rated and the first rank box mutually exclusive, as the sibling dialogs do.
     */
    public final void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);

        if (e.getSource() == rated)
            rankBoxes[0].setSelected(false);
        else if (e.getSource() == rankBoxes[0]) {
            rated.setSelected(false);

            if (rankBoxes[0].isSelected())
                confidenceBoxes[0].setSelected(true);
        } else if (e.getSource() == confidenceBoxes[0] &&
                   !confidenceBoxes[0].isSelected()) {
            rankBoxes[0].setSelected(false);
        }
    }

    // Faded, grayscale and whitened variants of the icon for the check box states.
    private static void styleCheckBox(JCheckBox checkBox, String key) {
        ImageIcon selected = (ImageIcon) Resources.getIcon(key);
        BufferedImage clear = (BufferedImage) selected.getImage();
        BufferedImage disabled = GraphicsUtilities.createCompatibleTranslucentImage(clear.getWidth(), clear.getHeight());
        Graphics2D g = disabled.createGraphics();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4F));
        g.drawImage(clear, 0, 0, null);
        g.dispose();
        BufferedImage gray = (new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null)).filter(disabled, null);
        BufferedImage whitened = GraphicsUtilities.createCompatibleTranslucentImage(clear.getWidth(), clear.getHeight());
        g = whitened.createGraphics();
        g.drawImage(clear, 0, 0, null);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.6F));
        g.setColor(Color.white);
        g.fillRect(0, 0, whitened.getWidth(), whitened.getHeight());
        g.dispose();
        ImageIcon disabled2 = new ImageIcon(disabled);
        ImageIcon whitened2 = new ImageIcon(whitened);
        checkBox.setIcon(new ImageIcon(gray));
        checkBox.setSelectedIcon(selected);
        checkBox.setPressedIcon(whitened2);
        checkBox.setDisabledIcon(disabled2);
        checkBox.setDisabledSelectedIcon(disabled2);
        checkBox.setRolloverIcon(whitened2);
        checkBox.setRolloverEnabled(false);
        checkBox.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
