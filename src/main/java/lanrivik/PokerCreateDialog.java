/*
 * Shows one reused dialog for setting up a poker game and turns the chosen options into a
 * PokerRequest. showAndCreateRequest creates the dialog on first use, then locks or unlocks the
 * controls by account status and shows it. On confirmation it saves the choices as a
 * PokerPlayDialogConfig bundle and builds the request. Rank and confidence check boxes map to bit
 * masks through the four mask helpers. loadSavedConfig restores the saved bundle into the
 * controls, actionPerformed keeps the rated box and the first rank and confidence boxes
 * consistent, and styleCheckBox derives the icon set for the option boxes.
 */
package lanrivik;

import base.Const;
import base.game.poker.PokerContract;
import base.game.poker.PokerRequest;

import client.poker.PokerPlayDialogConfig;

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
import java.util.ArrayList;
import java.util.Hashtable;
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

/**
 * Request dialog for Poker games.
 */
public final class PokerCreateDialog extends BaseGiftDialog implements ActionListener {

  /**
   * Returns null when the dialog is not confirmed or when the clubis check below fails; in that
   * second case an info dialog for poker is shown instead. The instance is kept between calls. The
   * locked branch doesn't reset player count, shuffle or time, so those keep their values from the
   * last showing or from the constructor's load.
   */
  public static PokerRequest showAndCreateRequest() {
    if (instance == null) {
      instance = new PokerCreateDialog(ClientMain.mainWindow.contentPanel);
    }

    // Cleared before each showing so a confirmation from an earlier showing can't carry over;
    // confirmed is read as soon as setVisible returns.
    instance.confirmed = false;

    if (ClientMain.isGuestOrBlacklisted()) {
      for (JCheckBox cb : instance.rankBoxes) {
        cb.setEnabled(false);
      }

      for(JCheckBox cb : instance.confidenceBoxes) {
        cb.setEnabled(false);
      }

      // Rank bits 0 to 7 and confidence bits 0 to 4 are set, so the first eight rank boxes and
      // first five confidence boxes end up selected and any further boxes are cleared.
      instance.setRankMask(0xff);
      instance.setConfidenceMask(0x1f);
      instance.hiddenBox.setEnabled(false);
      instance.hiddenBox.setSelected(false);
      instance.ratedBox.setEnabled(false);
      instance.ratedBox.setSelected(false);
      instance.reconnectBox.setEnabled(false);
      instance.reconnectBox.setSelected(false);
      instance.descriptionField.setEnabled(false);
      instance.descriptionField.setText(null);
      instance.optionBox.setSelectedItem(Assets.CREATE_DIALOG_DEFAULT_CLUBIS);
      instance.optionBox.setEnabled(false);
    } else {
      for (JCheckBox cb : instance.rankBoxes) {
        cb.setEnabled(true);
      }

      for(JCheckBox cb : instance.confidenceBoxes) {
        cb.setEnabled(true);
      }

      instance.hiddenBox.setEnabled(true);
      instance.ratedBox.setEnabled(true);
      instance.descriptionField.setEnabled(true);
      instance.reconnectBox.setEnabled(true);
      instance.optionBox.setEnabled(true);
      // Only the unlocked path restores the saved bundle; the locked path sets the affected
      // controls by hand instead.
      instance.loadSavedConfig();
    }

    instance.setVisible(true);
    if (instance.confirmed) {
      int clubis;
      // The selected club item is parsed here and again for the config below; a non-numeric item
      // would throw NumberFormatException. The request goes ahead when the value is positive or
      // poker is not yet in seenTournaments; otherwise the else branch shows the info dialog and
      // null is returned.
      if ((clubis = Integer.parseInt((String) instance.optionBox.getSelectedItem())) > 0
              || !ClientMain.seenTournaments.contains(Const.GameId.poker)) {
        PokerPlayDialogConfig config = new PokerPlayDialogConfig();
        config.setClubis(Integer.parseInt((String) instance.optionBox.getSelectedItem()));
        // The config stores button index plus 2 (2, 3 or 4), which loadSavedConfig turns back into
        // an index by subtracting 2; this is separate from the 3, 5 or 9 sent in the request.
        int playerCount = 2;
        for (int i = 0; i < instance.playerCountButtons.size(); i++) {
          if (instance.playerCountButtons.get(i).isSelected()) {
            playerCount = i + 2;
            break;
          }
        }
        config.setMaxPlayers(playerCount);
        config.setShuffle(instance.shuffleBox.isSelected());
        // The config keeps the time choice itself (slider index 3 gives 20), and loadSavedConfig
        // maps it back to the first choice at or above it.
        config.setTimePerMove(timeChoices[instance.timeSlider.getValue()]);
        // While locked, these fields keep the new config's defaults: the forced values aren't saved.
        if (!ClientMain.isGuestOrBlacklisted()) {
          config.setRated(instance.ratedBox.isSelected());
          config.setRankMask(instance.getRankMask());
          config.setConfidenceMask(instance.getConfidenceMask());
          config.setHidden(instance.hiddenBox.isSelected());
          config.setAllowReconnect(instance.reconnectBox.isSelected());
        }
        // Saved before the request is built, so the next unlocked showing starts from these
        // choices.
        ClientMain.clientConfig.setBundle(PokerCreateDialog.bundleKey, config);

        PokerRequest request = new PokerRequest();
        request.gameId = Const.GameId.poker;

        request.setClubis(clubis);
        // Each box sets one bit: hidden 0x04, rated 0x08, shuffle 0x20, reconnect 0x40, so hidden
        // plus rated gives 0x0C. For a locked user hidden, rated and reconnect were cleared above,
        // so only the shuffle bit can appear.
        request.setFlagMask((instance.hiddenBox.isSelected() ? 0x04 : 0)
                | (instance.shuffleBox.isSelected() ? 0x20 : 0)
                | (instance.ratedBox.isSelected() ? 0x08 : 0) 
                | (instance.reconnectBox.isSelected() ? 0x40 : 0) );
        // The slider value is an index into timeChoices, and the chosen value is scaled by 1000:
        // index 3 gives 20, then 20000.
        request.setInitialTime(timeChoices[instance.timeSlider.getValue()] * 1000);
        // Masks are read from the boxes even when locked, so a locked user sends the forced 0xff
        // and 0x1f patterns.
        request.setRankMask(instance.getRankMask());
        request.setConfidenceMask(instance.getConfidenceMask());
        // Every pass tests buttons 0, 1 and 2 in that order without using i, so the first pass
        // settles the value: 3, 5 or 9 for the selected button, and 3 when none is selected.
        playerCount = 3;// default to min
        for (int i = 0; i < instance.playerCountButtons.size(); i++) {
          if (instance.playerCountButtons.get(0).isSelected()) {
            playerCount = 3;
            break;
          } else if (instance.playerCountButtons.get(1).isSelected()) {
            playerCount = 5;
            break;
          } else if (instance.playerCountButtons.get(2).isSelected()) {
            playerCount = 9;
            break;
          }
        }
        request.setMaxPlayers(playerCount);
        request.setContract(new PokerContract());
        // Descriptions longer than 50 characters are cut to their first 50; a null text passes
        // through unchanged.
        String desc = instance.descriptionField.getText();
        if (desc != null && desc.length() > 50) {
          desc = desc.substring(0, 50);
        }
        request.setDescription(desc);
        return request;
      } else {
        InfoDialog2.show(Const.GameId.poker);
      }
    }
    return null;
  }

  /**
   * Bit i is set when rankBoxes[i] is selected; boxes 0 and 2 selected give 0b101, which is 5.
   */
  private int getRankMask() {
    int mask = 0;
    int bm = 1;
    for (JCheckBox cb : rankBoxes) {
      if (cb.isSelected()) {
        mask |= bm;
      }
      bm <<= 1;
    }
    return mask;
  }

  /**
   * Inverse of getRankMask: box i is selected exactly when bit i is set, so bits beyond the box
   * count are ignored.
   */
  private void setRankMask(int mask) {
    int bm = 1;
    for (JCheckBox cb : rankBoxes) {
      cb.setSelected((mask & bm) != 0);
      bm <<= 1;
    }
  }

  /**
   * Same bit layout as the rank mask, over confidenceBoxes in ordinal order.
   */
  private int getConfidenceMask() {
    int mask = 0;
    int bm = 1;
    for (JCheckBox cb : confidenceBoxes) {
      if (cb.isSelected()) {
        mask |= bm;
      }
      bm <<= 1;
    }
    return mask;
  }

  /**
   * Box i follows bit i; 0x1f selects boxes 0 to 4 and clears any after them.
   */
  private void setConfidenceMask(int mask) {
    int bm = 1;
    for (JCheckBox cb : confidenceBoxes) {
      cb.setSelected((mask & bm) != 0);
      bm <<= 1;
    }
  }

  /**
   * Builds and lays out every control, fills them from the saved bundle, then centres the window;
   * pack runs first so the window has its laid-out size when placed.
   */
  private PokerCreateDialog(JComponent contentPane) {
    super(contentPane, Resources.get(Assets.POKER_CREATE_TITLE), Resources.getImage(Assets.CREATE_DIALOG_HEADER_IMAGE));

    JXPanel panel = new JXPanel(new MigLayout(Assets.CREATE_DIALOG_LAYOUT));
    add(panel, BorderLayout.CENTER);
    setHeaderText(Resources.get(Assets.CREATE_DIALOG_HEADER_TEXT));

    timeSlider = new JSlider();
    timeSlider.setSnapToTicks(true);
    timeSlider.setMinimum(0);
    // Slider positions are indices into timeChoices, 0 to 16 for the 17 choices, and snapping
    // keeps the knob on whole indices.
    timeSlider.setMaximum(timeChoices.length - 1);
    Hashtable labels = new Hashtable();
    timeSlider.setFont(timeSlider.getFont().deriveFont((float) (timeSlider.getFont().getSize() - 1)));
    // Only odd indices get a label, so the slider shows 10, 20 and so on up to 80, keyed by index
    // to match the slider range.
    for (int i = 0; i < timeChoices.length; i++) {
      if (i % 2 == 1) {
        JLabel label = new JLabel(Assets.EMPTY_STRING + timeChoices[i]);
        labels.put(i, label);
      }
    }
    timeSlider.setLabelTable(labels);
    timeSlider.setPaintLabels(true);
    timeSlider.setPaintTicks(true);
    timeSlider.setMinorTickSpacing(1);
    // A major tick every second index lines up with the labelled positions.
    timeSlider.setMajorTickSpacing(2);
    timeSlider.setToolTipText(Resources.get(Assets.POKER_CREATE_TIME_SLIDER_TIP));

    hiddenBox = new JCheckBox(Resources.get(Assets.CREATE_DIALOG_HIDDEN_LABEL));
    ratedBox = new JCheckBox(Resources.get(Assets.CREATE_DIALOG_RATED_LABEL));
    // Wired to actionPerformed, which keeps rated and the first rank box from being selected
    // together.
    ratedBox.addActionListener(this);
    ratedBox.setToolTipText(Resources.get(Assets.CREATE_DIALOG_RATED_TIP));
    hiddenBox.setToolTipText(Resources.get(Assets.CREATE_DIALOG_HIDDEN_TIP));
    shuffleBox = new JCheckBox(Resources.get(Assets.POKER_CREATE_SHUFFLE_LABEL));
    reconnectBox = new JCheckBox(Resources.get(Assets.CREATE_DIALOG_RECONNECT_LABEL));
    reconnectBox.setToolTipText(Resources.get(Assets.CREATE_DIALOG_RECONNECT_TIP));

    ButtonGroup bg = new ButtonGroup();
    // Buttons are added in the order three, five, nine; both the request's 3, 5, 9 mapping and the
    // config's index-plus-2 value depend on this list order.
    JRadioButton rb = new JRadioButton(Assets.POKER_CREATE_THREE_PLAYERS_LABEL);
    bg.add(rb);
    playerCountButtons.add(rb);
    rb = new JRadioButton(Assets.POKER_CREATE_FIVE_PLAYERS_LABEL);
    bg.add(rb);
    playerCountButtons.add(rb);
    rb = new JRadioButton(Assets.POKER_CREATE_NINE_PLAYERS_LABEL);
    bg.add(rb);
    playerCountButtons.add(rb);
    descriptionField = new JTextField();
    descriptionField.setToolTipText(Resources.get(Assets.CREATE_DIALOG_DESCRIPTION_TIP));

    styleCheckBox(shuffleBox, Assets.POKER_CREATE_SHUFFLE_ICON);
    styleCheckBox(hiddenBox, Assets.CREATE_DIALOG_HIDDEN_ICON);
    styleCheckBox(ratedBox, Assets.CREATE_DIALOG_RATED_ICON);
    styleCheckBox(reconnectBox, Assets.CREATE_DIALOG_RECONNECT_ICON);

    // Boxes are stored by ordinal, so bit i of the rank mask belongs to the rank with ordinal i;
    // each tooltip shows that rank's low and high rating.
    for (Const.PlayerRank rank : Const.PlayerRank.values()) {
      JCheckBox cb = new JCheckBox(Resources.get(Assets.CREATE_DIALOG_RANK_LABEL_PREFIX + rank.ordinal()));
      rankBoxes[rank.ordinal()] = cb;
      cb.putClientProperty("substancelaf.colorizationFactor", new Double(0.8));
      cb.setBackground(Resources.rankColors[rank.ordinal()]);
      cb.setToolTipText(
              Resources.get(Assets.CREATE_DIALOG_RATING_TIP)
              + Assets.CREATE_RANK_TIP_COLON + rank.getLoRating()
              + Assets.CREATE_RANK_TIP_RANGE_SEPARATOR + rank.getHiRating());
    }
    // Boxes 0, 1 and 7 replace the range with open-ended text: a lowest-rank note, an upper bound
    // at student's low rating, and a lower bound at wizard's low rating.
    rankBoxes[0].setToolTipText(
            Resources.get(Assets.CREATE_DIALOG_RATING_TIP) + Assets.CREATE_RANK_TIP_LOWEST_SUFFIX
            );
    rankBoxes[1].setToolTipText(
            Resources.get(Assets.CREATE_DIALOG_RATING_TIP) + Assets.CREATE_RANK_TIP_UP_TO
            + Const.PlayerRank.student.getLoRating());
    rankBoxes[7].setToolTipText(
            Resources.get(Assets.CREATE_DIALOG_RATING_TIP)+Assets.CREATE_RANK_TIP_FROM
            + Const.PlayerRank.wizard.getLoRating());


    for (Const.ConfidenceRank rank : Const.ConfidenceRank.values()) {
      // TintedCheckBox3 paints a gradient in its background, here the status colour at alpha 100,
      // and setOpaque(false) leaves that translucent tint as the only fill.
      JCheckBox cb = new TintedCheckBox3(Resources.get(Assets.CREATE_DIALOG_CONFIDENCE_LABEL_PREFIX+rank.ordinal()));
      confidenceBoxes[rank.ordinal()] = cb;
      Color C = Resources.statusColors[rank.ordinal()];
      cb.setBackground(new Color(C.getRed(), C.getGreen(), C.getBlue(), 100));
      cb.setOpaque(false);
      cb.setToolTipText(Resources.get(Assets.CREATE_DIALOG_CONFIDENCE_TIP_PREFIX + rank.ordinal()));
    }
    // Only the first rank and first confidence boxes take part in the cross-box rules in
    // actionPerformed.
    rankBoxes[0].addActionListener(this);
    confidenceBoxes[0].addActionListener(this);

    panel.add(new JXTitledSeparator(Resources.get(Assets.POKER_CREATE_PLAYERS_HEADING)), Assets.CREATE_DIALOG_SEPARATOR_CONSTRAINT);
    for (int i = 0; i < playerCountButtons.size(); i++) {
      panel.add(playerCountButtons.get(i), Assets.POKER_CREATE_PLAYER_COUNT_CONSTRAINT);
    }
    panel.add(new JXTitledSeparator(Resources.get(Assets.POKER_CREATE_TIME_HEADING)), Assets.POKER_CREATE_TIME_SEPARATOR_CONSTRAINT);
    panel.add(timeSlider, Assets.CREATE_DIALOG_WIDE_ROW_CONSTRAINT);
    panel.add(new JXTitledSeparator(Resources.get(Assets.CREATE_DIALOG_CLUB_HEADING)), Assets.CREATE_DIALOG_SEPARATOR_CONSTRAINT);
    panel.add(hintLabel,Assets.CREATE_DIALOG_HINT_CONSTRAINT);
    panel.add(optionBox,Assets.CREATE_DIALOG_CLUB_BOX_CONSTRAINT);
    panel.add(helpLink,Assets.CREATE_DIALOG_HELP_LINK_CONSTRAINT);
    panel.add(new JXTitledSeparator(Resources.get(Assets.CREATE_DIALOG_OPTIONS_HEADING)), Assets.CREATE_DIALOG_SEPARATOR_CONSTRAINT);
    panel.add(shuffleBox, Assets.CREATE_DIALOG_OPTION_CELL);
    panel.add(ratedBox, Assets.CREATE_DIALOG_OPTION_ROW_WRAP);
    panel.add(hiddenBox, Assets.CREATE_DIALOG_OPTION_CELL);
    panel.add(reconnectBox,Assets.POKER_CREATE_RECONNECT_CONSTRAINT);
    panel.add(new JXTitledSeparator(Resources.get(Assets.CREATE_DIALOG_RANKS_HEADING)), Assets.CREATE_DIALOG_SEPARATOR_CONSTRAINT);
    // col % 4 == 3 appends the wrap constraint after every fourth rank box, giving rows of four.
    for (int col = 0; col < rankBoxes.length; col++) {
      String span = Assets.CREATE_DIALOG_RANK_CELL + (col % 4 == 3 ? Assets.CREATE_DIALOG_RANK_CELL_WRAP : Assets.EMPTY_STRING);
      panel.add(rankBoxes[col], span);

    }
    panel.add(new JXTitledSeparator(Resources.get(Assets.CREATE_DIALOG_CONFIDENCE_HEADING)), Assets.CREATE_DIALOG_SEPARATOR_CONSTRAINT);
    for (int col = 0; col < confidenceBoxes.length; col++) {
      // Only the first confidence box gets the extra leading constraint; every box gets the common
      // cell constraint.
      String span = ( col == 0 ? Assets.CREATE_DIALOG_FIRST_CONFIDENCE_CELL : Assets.EMPTY_STRING ) + Assets.CREATE_DIALOG_CONFIDENCE_CELL;
      panel.add(confidenceBoxes[col], span);
    }
    panel.add(descriptionField, Assets.CREATE_DIALOG_DESCRIPTION_CONSTRAINT);
    pack();
    // Runs after every control exists, since it writes to each of them.
    loadSavedConfig();

    WindowUtils.centerWindow(this);
  }

  /**
   * Falls back to a fresh PokerPlayDialogConfig when nothing is saved, so the controls always get
   * a value. The button is looked up at getMaxPlayers() - 2, so only saved values 2 to 4 map to a
   * button; anything else throws IndexOutOfBoundsException.
   */
  private void loadSavedConfig() {
    PokerPlayDialogConfig config = (PokerPlayDialogConfig) ClientMain.clientConfig.getBundle(PokerCreateDialog.bundleKey);
    if (config == null) {
      config = new PokerPlayDialogConfig();
    }
    // The club box holds strings, so the saved number is turned into text before selecting it.
    optionBox.setSelectedItem(Assets.EMPTY_STRING + config.getClubis());
    playerCountButtons.get(config.getMaxPlayers() - 2).setSelected(true);
    hiddenBox.setSelected(config.isHidden());
    shuffleBox.setSelected(config.isShuffle());
    ratedBox.setSelected(config.isRated());
    setRankMask(config.getRankMask());
    setConfidenceMask(config.getConfidenceMask());
    reconnectBox.setSelected(config.isAllowReconnect());
    // Picks the first choice at or above the saved time: a saved 22 selects index 4, which is 25.
    // A saved time above 85 matches nothing and leaves the slider where it was.
    for (int i = 0; i < timeChoices.length; i++) {
      if (timeChoices[i] >= config.getTimePerMove()) {
        timeSlider.setValue(i);
        break;
      }
    }
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The base class handles the event first. Ticking or unticking rated clears the first rank
    // box; toggling the first rank box clears rated and, when ticked, ticks the first confidence
    // box; unticking the first confidence box clears the first rank box.
    super.actionPerformed(e);
    if (e.getSource() == ratedBox) {
      rankBoxes[0].setSelected(false);
    } else if (e.getSource() == rankBoxes[0]) {
      ratedBox.setSelected(false);
      if (rankBoxes[0].isSelected()) {
        confidenceBoxes[0].setSelected(true);
      }
    } else if (e.getSource() == confidenceBoxes[0] && !confidenceBoxes[0].isSelected()) {
      rankBoxes[0].setSelected(false);
    }
  }
  private JSlider timeSlider;
  private JCheckBox hiddenBox;
  private JCheckBox ratedBox;
  private JCheckBox reconnectBox;
  private JCheckBox shuffleBox;
  /**
   * Filled in the constructor in the order three, five, nine players.
   */
  private List<JRadioButton> playerCountButtons = new ArrayList<JRadioButton>();
  private JTextField descriptionField;
  private JCheckBox[] rankBoxes = new JCheckBox[Const.PlayerRank.values().length];
  private JCheckBox[] confidenceBoxes = new JCheckBox[Const.ConfidenceRank.values().length];
  /**
   * Choices from 5 to 85 in steps of 5; the slider works in indices into this array.
   */
  private static final int[] timeChoices = new int[] {
    5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75, 80, 85
  };
  /**
   * Created on the first showAndCreateRequest call and reused afterwards.
   */
  private static PokerCreateDialog instance;
  private static final String bundleKey = Assets.POKER_CREATE_BUNDLE_KEY;

  /**
   * Derives four icons from one image: a 40% opacity copy for both disabled states, a grayscale
   * version of that copy for unselected, a copy washed with 60% white for pressed and rollover,
   * and the original for selected. SRC_ATOP keeps the white wash to pixels the image already
   * covers. The casts need an ImageIcon backed by a BufferedImage, or a ClassCastException is
   * thrown.
   */
  private static void styleCheckBox(JCheckBox cb, String prefix) {
    ImageIcon image = (ImageIcon) Resources.getIcon(prefix);
    BufferedImage bi = (BufferedImage) image.getImage();
    BufferedImage shadow = GraphicsUtilities.createCompatibleTranslucentImage(bi.getWidth(), bi.getHeight());
    Graphics2D g = (Graphics2D) shadow.createGraphics();
    Composite opaque = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) 0.4);
    g.setComposite(opaque);
    g.drawImage(bi, 0, 0, null);
    g.dispose();
    ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
    BufferedImage gray = new ColorConvertOp(cs, null).filter(shadow, null);

    BufferedImage hi = (BufferedImage) GraphicsUtilities.createCompatibleTranslucentImage(bi.getWidth(), bi.getHeight());
    g = (Graphics2D) hi.createGraphics();
    g.drawImage(bi, 0, 0, null);
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, (float) 0.6));
    g.setColor(Color.white);
    g.fillRect(0, 0, hi.getWidth(), hi.getHeight());
    g.dispose();

    ImageIcon shadowIcon = new ImageIcon(shadow);
    ImageIcon grayIcon = new ImageIcon(gray);
    ImageIcon hiIcon = new ImageIcon(hi);
    cb.setIcon(grayIcon);
    cb.setSelectedIcon(image);
    cb.setPressedIcon(hiIcon);
    cb.setDisabledIcon(shadowIcon);
    cb.setDisabledSelectedIcon(shadowIcon);
    cb.setRolloverIcon(hiIcon);
    // With rollover off, the rollover icon set above shows only if rollover is enabled again.
    cb.setRolloverEnabled(false);
    cb.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }
}
