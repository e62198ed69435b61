/*
 * Shows a form of parchis table settings and, when the user accepts, turns the chosen controls
 * into a ParRequest that carries a ParContract of rule flags. createRequest builds the shared
 * dialog on first use and resets its confirmed flag. It then locks or unlocks controls depending
 * on whether the client is a guest or blacklisted, shows the dialog, and reads the controls back.
 * Rank and confidence check boxes are packed into bit masks by position, and the same masks
 * round-trip through ParchisPlayDialogConfig. actionPerformed keeps the lowest rank box, the rated
 * box and the lowest confidence box consistent while the user clicks.
 */
package lanrivik;

import base.Const;
import base.game.parchis.ParContract;
import base.game.parchis.ParRequest;

import client.parchis.ParchisPlayDialogConfig;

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
 * Singleton dialog that collects parchis table settings and turns them into a ParRequest. The last
 * accepted settings are saved in ClientMain.clientConfig under BUNDLE_KEY and restored by applyBundle.
 */
public final class ParchisPlayDialog extends BaseGiftDialog implements ActionListener {

    /**
     * Created on the first createRequest call and reused afterwards, so control states persist
     * between openings except where applyBundle or the guest branch overwrites them.
     */
    private static ParchisPlayDialog instance;

    private JCheckBox blocksOnSecures;
    private JCheckBox blocksAnyColor;
    private JCheckBox initAllAtHome;

    /**
     * Indexed by slider position 0 to 16. The slider maximum and the label loop hard-code 16, so
     * the array must keep exactly 17 entries. applyBundle searches it for the first entry at or
     * above a saved value, so it must stay ascending.
     */
    private static final int[] timeOptions = { 5, 10, 15, 20, 25, 30, 35, 40,
                                               45, 50, 55, 60, 65, 70, 75,
                                               80, 85 };

    private JSlider timeSlider;

    private JCheckBox hidden;

    private JCheckBox rated;

    private JCheckBox allowReconnect;

    private JCheckBox shuffle;

    private JRadioButton twoPlayers;

    private JRadioButton threePlayers;

    private JRadioButton fourPlayers;

    private JTextField description;

    /**
     * Index i holds the box for the PlayerRank with ordinal i, and bit i of the rank mask mirrors
     * it.
     */
    private JCheckBox[] rankBoxes = new JCheckBox[Const.PlayerRank.values().length];

    /**
     * Index i holds the box for the ConfidenceRank with ordinal i, and bit i of the confidence
     * mask mirrors it.
     */
    private JCheckBox[] confidenceBoxes = new JCheckBox[Const.ConfidenceRank.values().length];

    /**
     * Builds the controls first and lays them out, then calls pack. applyBundle runs last so that
     * saved settings fill the already sized controls before the window is centered.
     */
    private ParchisPlayDialog(JComponent parent) {
        super(parent, Resources.get(Assets.TITLE), Resources.getImage(Assets.SUBTITLE));
        JXPanel content = new JXPanel(new MigLayout(Assets.PANEL_LAYOUT));
        add(content, BorderLayout.CENTER);
        setHeaderText(Resources.get(Assets.HEADING));
        timeSlider = new JSlider();
        timeSlider.setSnapToTicks(true);
        timeSlider.setMinimum(0);
        timeSlider.setMaximum(16);
        // Raw Hashtable because JSlider.setLabelTable takes a Dictionary from Integer positions to
        // label components.
        Hashtable labelTable = new Hashtable();
        timeSlider.setFont(timeSlider.getFont().deriveFont((float) (timeSlider.getFont().getSize() - 1)));

        // Only odd positions get labels, so every second tick is labeled: position 1 shows 10,
        // position 3 shows 20, and so on up to position 15 showing 80. Positions 0 and 16 stay
        // unlabeled.
        for (int i = 0; i <= 16; i++) {
            if (i % 2 == 1) {
                JLabel label = new JLabel(Assets.EMPTY + timeOptions[i]);
                labelTable.put(i, label);
            }
        }

        timeSlider.setLabelTable(labelTable);
        timeSlider.setPaintLabels(true);
        timeSlider.setPaintTicks(true);
        // Minor ticks at every position let snap-to-ticks stop on each of the 17 entries, not only
        // on the labeled ones.
        timeSlider.setMinorTickSpacing(1);
        timeSlider.setMajorTickSpacing(2);
        timeSlider.setToolTipText(Resources.get(Assets.TIME_SLIDER_TIP));
        hidden = new JCheckBox(Resources.get(Assets.HIDDEN_LABEL));
        rated = new JCheckBox(Resources.get(Assets.RATED_LABEL));
        // Wired to actionPerformed for the rule that the rated box and the lowest rank box exclude
        // each other.
        rated.addActionListener(this);
        rated.setToolTipText(Resources.get(Assets.RATED_TIP));
        hidden.setToolTipText(Resources.get(Assets.HIDDEN_TIP));
        shuffle = new JCheckBox(Resources.get(Assets.SHUFFLE_LABEL));
        allowReconnect = new JCheckBox(Resources.get(Assets.RECONNECT_LABEL));
        allowReconnect.setToolTipText(Resources.get(Assets.RECONNECT_TIP));
        blocksOnSecures = new JCheckBox(Resources.get(Assets.BLOCKS_SECURES_LABEL));
        blocksAnyColor = new JCheckBox(Resources.get(Assets.BLOCKS_ANY_LABEL));
        initAllAtHome = new JCheckBox(Resources.get(Assets.INIT_HOME_LABEL));
        blocksOnSecures.setToolTipText(Resources.get(Assets.BLOCKS_SECURES_TIP));
        blocksAnyColor.setToolTipText(Resources.get(Assets.BLOCKS_ANY_TIP));
        initAllAtHome.setToolTipText(Resources.get(Assets.INIT_HOME_TIP));
        // The group makes the three player counts mutually exclusive. createRequest treats a
        // selection of neither two nor three as four.
        ButtonGroup bg = new ButtonGroup();
        twoPlayers = new JRadioButton(Resources.get(Assets.PLAYERS_LABEL, 2));
        threePlayers = new JRadioButton(Resources.get(Assets.PLAYERS_LABEL, 3));
        fourPlayers = new JRadioButton(Resources.get(Assets.PLAYERS_LABEL, 4));
        bg.add(twoPlayers);
        bg.add(threePlayers);
        bg.add(fourPlayers);
        description = new JTextField();
        description.setToolTipText(Resources.get(Assets.DESCRIPTION_TIP));
        styleCheckBox(shuffle, Assets.ICON_SHUFFLE);
        styleCheckBox(hidden, Assets.ICON_HIDDEN);
        styleCheckBox(rated, Assets.ICON_RATED);
        styleCheckBox(allowReconnect, Assets.ICON_RECONNECT);

        // Each rank box first gets a tooltip showing its rank's low-to-high rating range.
        for (Const.PlayerRank pr : Const.PlayerRank.values()) {
            JCheckBox cb = new JCheckBox(Resources.get(Assets.RANK_LABEL_PREFIX + pr.ordinal()));
            rankBoxes[pr.ordinal()] = cb;
            cb.putClientProperty("substancelaf.colorizationFactor", new Double(0.8D));
            cb.setBackground(Resources.rankColors[pr.ordinal()]);
            cb.setToolTipText(Resources.get(Assets.TEXT_PREFIX) + Assets.RANGE_FROM + pr.getLoRating() + Assets.RANGE_TO + pr.getHiRating());
        }

        // The first, second and eighth boxes then get other tooltips that replace the range text.
        // Index 7 must exist, so PlayerRank needs at least eight values.
        rankBoxes[0].setToolTipText(Resources.get(Assets.TEXT_PREFIX) + Assets.RANK_TIP_FIRST);
        rankBoxes[1].setToolTipText(Resources.get(Assets.TEXT_PREFIX) + Assets.RANK_TIP_FROM + Const.PlayerRank.student.getLoRating());
        rankBoxes[7].setToolTipText(Resources.get(Assets.TEXT_PREFIX) + Assets.RANK_TIP_TOP_FROM + Const.PlayerRank.wizard.getLoRating());

        for (Const.ConfidenceRank cr : Const.ConfidenceRank.values()) {
            // TintedCheckBox4 paints a gradient from its background color. The background is the
            // status color at alpha 100 of 255. setOpaque(false) stops the usual opaque background
            // fill from covering that gradient.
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
        content.add(initAllAtHome, Assets.CONSTRAINT_INIT);
        content.add(blocksOnSecures, Assets.CONSTRAINT_BLOCKS_SECURES);
        content.add(blocksAnyColor, Assets.CONSTRAINT_BLOCKS_ANY);
        content.add(new JXTitledSeparator(Resources.get(Assets.SEP_TIME)), Assets.SEP_CONSTRAINT);
        content.add(timeSlider, Assets.CONSTRAINT_TIME);
        content.add(new JXTitledSeparator(Resources.get(Assets.SEP_SETUP)), Assets.SEP_CONSTRAINT);
        // hintLabel, optionBox and helpLink are not declared here and come from BaseGiftDialog.
        content.add(hintLabel, Assets.CONSTRAINT_SETUP_1);
        content.add(optionBox, Assets.CONSTRAINT_SETUP_2);
        content.add(helpLink, Assets.CONSTRAINT_SETUP_3);
        content.add(new JXTitledSeparator(Resources.get(Assets.SEP_OPTIONS)), Assets.SEP_CONSTRAINT);
        content.add(shuffle, Assets.CONSTRAINT_OPTION_LEFT);
        content.add(rated, Assets.CONSTRAINT_RATED);
        content.add(hidden, Assets.CONSTRAINT_OPTION_LEFT);
        content.add(allowReconnect, Assets.CONSTRAINT_RECONNECT);
        content.add(new JXTitledSeparator(Resources.get(Assets.SEP_RANKS)), Assets.SEP_CONSTRAINT);

        // i % 4 == 3 appends the wrap suffix after the fourth, eighth and later boxes, so the
        // ranks lay out four per row.
        for (int i = 0; i < rankBoxes.length; i++) {
            content.add(rankBoxes[i], Assets.RANK_CELL_PREFIX + (i % 4 == 3 ? Assets.RANK_CELL_WRAP : Assets.EMPTY));
        }

        content.add(new JXTitledSeparator(Resources.get(Assets.CONFIDENCE_TITLE)), Assets.SEP_CONSTRAINT);

        for (int i = 0; i < confidenceBoxes.length; i++) {
            // Only the first confidence box gets the extra leading constraint ahead of the shared
            // suffix.
            String cell = (i == 0 ? Assets.CONFIDENCE_CELL_FIRST : Assets.EMPTY) + Assets.CONFIDENCE_CELL_SUFFIX;
            content.add(confidenceBoxes[i], cell);
        }

        content.add(description, Assets.CONSTRAINT_DESCRIPTION);
        pack();
        applyBundle();
        WindowUtils.centerWindow(this);
    }

    /**
     * Returns null when the user does not confirm. It also returns null, after showing
     * InfoDialog2, when clubis is 0 or less and parchis is already in ClientMain.seenTournaments.
     */
    public static ParRequest createRequest() {
        if (instance == null)
            instance = new ParchisPlayDialog(ClientMain.mainWindow.rootPanel);

        // Reset so that an earlier acceptance cannot make this call return a request when the user
        // closes the dialog without accepting.
        instance.confirmed = false;

        // For guests or blacklisted clients, the privileged controls are disabled and forced to
        // fixed values. Rank bits 0 to 7 (255) and confidence bits 0 to 4 (31) are set; hidden,
        // rated and reconnect are turned off; the description is cleared; the option box goes to
        // its default. The bundle is not applied here, so these values reach the request.
        if (ClientMain.isGuestOrBlacklisted()) {
            JCheckBox[] arr = instance.rankBoxes;
            int i = arr.length;

            for (int i1 = 0; i1 < i; i1++)
                arr[i1].setEnabled(false);

            arr = instance.confidenceBoxes;
            i = arr.length;

            for (int i1 = 0; i1 < i; i1++)
                arr[i1].setEnabled(false);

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
            JCheckBox arr[] = instance.rankBoxes;
            int j = arr.length;

            for (int k = 0; k < j; k++)
                arr[k].setEnabled(true);

            arr = instance.confidenceBoxes;
            j = arr.length;

            for (int k = 0; k < j; k++)
                arr[k].setEnabled(true);

            instance.hidden.setEnabled(true);
            instance.rated.setEnabled(true);
            instance.description.setEnabled(true);
            instance.allowReconnect.setEnabled(true);
            instance.optionBox.setEnabled(true);
            // Re-enabling alone would leave forced guest values from an earlier call in place, so
            // the last saved settings are reloaded.
            instance.applyBundle();
        }

        // confirmed is read as soon as this returns, so the result depends on setVisible returning
        // only once the dialog has closed.
        instance.setVisible(true);

        if (instance.confirmed) {
            int clubis;

            // clubis is parsed from the option box's selected string item. For example, "0" with
            // parchis already seen goes to the InfoDialog2 branch.
            if ((clubis = Integer.parseInt((String) instance.optionBox.getSelectedItem())) > 0 ||
                ! ClientMain.seenTournaments.contains(Const.GameId.parchis)) {
                ParchisPlayDialog dlg = instance;
                // Saved as the next defaults before the request is built. For guests, the rated,
                // mask, hidden and reconnect fields keep their config defaults, so forced guest
                // values are never saved.
                ParchisPlayDialogConfig bundle = new ParchisPlayDialogConfig();
                bundle.setClubis(Integer.parseInt((String) dlg.optionBox.getSelectedItem()));
                bundle.setOpBlocksOnSecures(dlg.blocksOnSecures.isSelected());
                bundle.setOpBlocksAnyColor(dlg.blocksAnyColor.isSelected());
                bundle.setOpInitAllAtHome(dlg.initAllAtHome.isSelected());
                bundle.setMaxPlayers(dlg.twoPlayers.isSelected() ? 2 : (dlg.threePlayers.isSelected() ? 3 : 4));
                bundle.setShuffle(dlg.shuffle.isSelected());
                bundle.setTimePerMove(timeOptions[dlg.timeSlider.getValue()]);

                if (! ClientMain.isGuestOrBlacklisted()) {
                    bundle.setRated(dlg.rated.isSelected());
                    bundle.setRankMask(dlg.getRankMask());
                    bundle.setConfidenceMask(dlg.getConfidenceMask());
                    bundle.setHidden(dlg.hidden.isSelected());
                    bundle.setAllowReconnect(dlg.allowReconnect.isSelected());
                }

                ClientMain.clientConfig.setBundle(Assets.BUNDLE_KEY, bundle);
                ParRequest req = new ParRequest();
                req.gameId = Const.GameId.parchis;
                req.setClubis(clubis);
                // Table flags: hidden is 4, rated is 8, shuffle is 32 and reconnect is 64. For
                // example, hidden plus rated gives 12.
                req.setFlagMask((instance.hidden.isSelected() ? 4 : 0) |
                                (instance.shuffle.isSelected() ? 32 : 0) |
                                (instance.rated.isSelected() ? 8 : 0) |
                                (instance.allowReconnect.isSelected() ? 64 : 0));
                // The slider index maps through timeOptions and is multiplied by 1000. Index 3
                // gives 20, which is sent as 20000.
                req.setInitialTime(timeOptions[instance.timeSlider.getValue()] * 1000);
                req.setRankMask(instance.getRankMask());
                req.setConfidenceMask(instance.getConfidenceMask());
                req.setMaxPlayers(instance.twoPlayers.isSelected() ? 2 : (instance.threePlayers.isSelected() ? 3 : 4));
                ParContract con = new ParContract();
                // Rule flags: blocks on secures is 1, blocks of any color is 2, and all pieces
                // starting at home is 16. All three together give 19.
                con.setFlags((instance.blocksOnSecures.isSelected() ? 1 : 0) |
                             (instance.blocksAnyColor.isSelected() ? 2 : 0) |
                             (instance.initAllAtHome.isSelected() ? 16 : 0));
                req.setContract(con);
                String s;

                // Text longer than 50 characters is cut to its first 50, and shorter text passes
                // unchanged.
                if ((s = instance.description.getText()) != null && s.length() > 50) {
                    s = s.substring(0, 50);
                }

                req.setDescription(s);
                return req;
            } else
                InfoDialog2.show(Const.GameId.parchis);
        }

        return null;
    }

    /**
     * Bit i is set when rankBoxes[i] is selected. For example, boxes 0 and 2 give 1 | 4 = 5.
     */
    private int getRankMask() {
        int mask = 0;
        int flag = 1;
        JCheckBox arr[] = rankBoxes;
        int len = arr.length;

        for (int i = 0; i < len; i++) {
            if (arr[i].isSelected())
                mask |= flag;

            flag <<= 1;
        }

        return mask;
    }

    /**
     * Inverse of getRankMask: box i is selected exactly when bit i is set. Bits beyond the array
     * length have no box and are ignored.
     */
    private void setRankMask(int mask) {
        int flag = 1;
        JCheckBox arr[] = rankBoxes;
        int len = arr.length;

        for (int i = 0; i < len; i++) {
            arr[i].setSelected((mask & flag) != 0);
            flag <<= 1;
        }

    }

    /**
     * Same packing as getRankMask: confidence boxes 1 and 3 selected give 2 | 8 = 10.
     */
    private int getConfidenceMask() {
        int mask = 0;
        int flag = 1;
        JCheckBox arr[] = confidenceBoxes;
        int len = arr.length;

        for (int i = 0; i < len; i++) {
            if (arr[i].isSelected())
                mask |= flag;

            flag <<= 1;
        }

        return mask;
    }

    /**
     * Box i is selected exactly when bit i is set, so 31 selects the first five boxes.
     */
    private void setConfidenceMask(int mask) {
        int flag = 1;
        JCheckBox arr[] = confidenceBoxes;
        int len = arr.length;

        for (int i = 0; i < len; i++) {
            arr[i].setSelected((mask & flag) != 0);
            flag <<= 1;
        }

    }

    /**
     * Falls back to a fresh default config when nothing is stored under the key, then pushes every
     * field into the controls.
     */
    private void applyBundle() {
        ParchisPlayDialogConfig bundle;

        if ((bundle = (ParchisPlayDialogConfig) ClientMain.clientConfig.getBundle(Assets.BUNDLE_KEY)) == null)
            bundle = new ParchisPlayDialogConfig();

        // The option box holds strings, so clubis is turned into text to match an item.
        optionBox.setSelectedItem(Assets.EMPTY + bundle.getClubis());
        blocksOnSecures.setSelected(bundle.isOpBlocksOnSecures());
        blocksAnyColor.setSelected(bundle.isOpBlocksAnyColor());
        initAllAtHome.setSelected(bundle.isOpInitAllAtHome());

        // Any stored count other than 2 or 3 selects four players.
        if (bundle.getMaxPlayers() == 2)
            twoPlayers.setSelected(true);
        else if (bundle.getMaxPlayers() == 3)
            threePlayers.setSelected(true);
        else
            fourPlayers.setSelected(true);

        hidden.setSelected(bundle.isHidden());
        shuffle.setSelected(bundle.isShuffle());
        rated.setSelected(bundle.isRated());
        setRankMask(bundle.getRankMask());
        setConfidenceMask(bundle.getConfidenceMask());
        allowReconnect.setSelected(bundle.isAllowReconnect());

        // Picks the first entry at or above the saved time. For example, a saved 22 stops at index
        // 4, which is 25.
        for (int i = 0; i <= timeOptions.length; i++)
            if (timeOptions[i] >= bundle.getTimePerMove()) {
                timeSlider.setValue(i);
                break;
            }
    }

    /**
     * super runs first so the base dialog sees every event. Checking the lowest rank box requires
     * the lowest confidence box, and unchecking that confidence box clears the rank box.
     * setSelected on a check box fires no ActionEvent, so these changes do not re-enter this
     * method.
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

    // Builds faded, grayscale and whitened variants of the icon for the check box states.
    private static void styleCheckBox(JCheckBox checkBox, String key) {
        // The icon's image must be a BufferedImage or the cast below throws.
        ImageIcon selected = (ImageIcon) Resources.getIcon(key);
        BufferedImage clear = (BufferedImage) selected.getImage();
        BufferedImage disabled = GraphicsUtilities.createCompatibleTranslucentImage(clear.getWidth(), clear.getHeight());
        Graphics2D g = disabled.createGraphics();
        // Rule 3 is SRC_OVER, so the disabled image is the icon drawn at 40% opacity.
        g.setComposite(AlphaComposite.getInstance(3, 0.4F));
        g.drawImage(clear, 0, 0, null);
        g.dispose();
        // 1003 is CS_GRAY. The faded copy is converted, so the unselected icon is both gray and
        // faded.
        ColorSpace grayscale = ColorSpace.getInstance(1003);
        BufferedImage gray = (new ColorConvertOp(grayscale, null)).filter(disabled, null);
        BufferedImage whitened = GraphicsUtilities.createCompatibleTranslucentImage(clear.getWidth(), clear.getHeight());
        g = whitened.createGraphics();
        g.drawImage(clear, 0, 0, null);
        // Rule 10 is SRC_ATOP, so the 60% white lands only on pixels the icon already covers and
        // transparent areas stay transparent.
        g.setComposite(AlphaComposite.getInstance(10, 0.6F));
        g.setColor(Color.white);
        g.fillRect(0, 0, whitened.getWidth(), whitened.getHeight());
        g.dispose();
        ImageIcon disabled2 = new ImageIcon(disabled);
        ImageIcon gray2 = new ImageIcon(gray);
        ImageIcon whitened2 = new ImageIcon(whitened);
        // Unselected shows gray, selected shows the original, pressed shows the whitened copy, and
        // both disabled states show the faded copy.
        checkBox.setIcon(gray2);
        checkBox.setSelectedIcon(selected);
        checkBox.setPressedIcon(whitened2);
        checkBox.setDisabledIcon(disabled2);
        checkBox.setDisabledSelectedIcon(disabled2);
        checkBox.setRolloverIcon(whitened2);
        checkBox.setRolloverEnabled(false);
        // 12 is HAND_CURSOR.
        checkBox.setCursor(Cursor.getPredefinedCursor(12));
    }
}
