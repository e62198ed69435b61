/*
 * Builds a singleton Swing dialog where the user sets up a brisca game (points, player count, move
 * time, option flags, accepted rank and confidence masks, description) and turns the choices into
 * a BriscaRequest. showDialog creates the dialog once, resets or reloads its controls, and shows
 * it. After confirmation it saves the choices as a BriscaPlayDialogConfig bundle in the client
 * config, then builds the request from the same controls. loadSettings reads that bundle back on
 * later openings, and actionPerformed keeps the lowest rank box, the rated box and the first
 * confidence box consistent.
 */
package lanrivik;

import base.Const;
import base.Const;
import base.Const;
import base.game.brisca.BriscaContract;
import base.game.brisca.BriscaRequest;

import client.brisca.BriscaPlayDialogConfig;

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

public final class BriscaPlayDialog extends BaseGiftDialog implements ActionListener {

  private static final String BUNDLE_KEY = Assets.briscaBundleKey;
  /**
   * Seconds per move, indexed by the time slider's position 0..16, so position 3 means 20 seconds.
   */
  private static final int[] TIME_OPTIONS = new int[] {
    5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75, 80, 85
  };
  private static int[] POINT_OPTIONS = new int[] { 1, 2, 3, 4, 5 };
  private static BriscaPlayDialog instance;
  private JSlider timeSlider;
  private JCheckBox hiddenCheck;
  private JCheckBox ratedCheck;
  private JCheckBox reconnectCheck;
  private JCheckBox shuffleCheck;
  /**
   * Radios labelled 2, 3 and 4; list index i stands for i+2 players, and loadSettings and
   * showDialog rely on that offset.
   */
  private List playerRadios = new ArrayList();
  private List pointRadios = new ArrayList();
  private JTextField descriptionField;
  /**
   * Indexed by rank ordinal, and that index is also the rank's bit in the mask built by
   * getRankMask.
   */
  private JCheckBox[] rankBoxes = new JCheckBox[ Const.PlayerRank.values().length ];
  private JCheckBox[] confidenceBoxes = new JCheckBox[ Const.ConfidenceRank.values().length ];

  private BriscaPlayDialog(JComponent component) {
    super(component, Resources.get(Assets.briscaTitleKey), Resources.getImage(Assets.briscaHeaderKey));
    StringBuilder sb; 

    JXPanel centerPanel = new JXPanel(new MigLayout(Assets.briscaPanelLayout));
    this.add(centerPanel, BorderLayout.CENTER);
    setHeaderText(Resources.get(Assets.briscaMessageKey));
    this.timeSlider = new JSlider();
    this.timeSlider.setSnapToTicks(true);
    this.timeSlider.setMinimum(0);
    this.timeSlider.setMaximum(16);
    Hashtable hashtable = new Hashtable();
    this.timeSlider.setFont(this.timeSlider.getFont().deriveFont((float)(this.timeSlider.getFont().getSize()-1)));
    JLabel label;
    // Only odd positions get a label (10, 20, ... 80), matching the major tick spacing of 2 so
    // every second tick is labelled.
    for (int i = 0; i <= 16; i++) {
      if ((i % 2) == 1) {
        label = new JLabel(Assets.empty+TIME_OPTIONS[i]);
        hashtable.put(i, label);
      }
    }
    this.timeSlider.setLabelTable(hashtable);
    this.timeSlider.setPaintLabels(true);
    this.timeSlider.setPaintTicks(true);
    this.timeSlider.setMinorTickSpacing(1);
    this.timeSlider.setMajorTickSpacing(2);
    this.timeSlider.setToolTipText(Resources.get(Assets.timeSliderTooltipKey));

    this.hiddenCheck = new JCheckBox(Resources.get(Assets.hiddenLabelKey));
    this.ratedCheck = new JCheckBox(Resources.get(Assets.ratedLabelKey));
    this.ratedCheck.addActionListener(this);
    this.ratedCheck.setToolTipText(Resources.get(Assets.ratedTooltipKey));
    this.hiddenCheck.setToolTipText(Resources.get(Assets.hiddenTooltipKey));
    this.shuffleCheck = new JCheckBox(Resources.get(Assets.shuffleLabelKey));
    this.reconnectCheck = new JCheckBox(Resources.get(Assets.reconnectLabelKey));
    this.reconnectCheck.setToolTipText(Resources.get(Assets.reconnectTooltipKey));

    ButtonGroup bg = new ButtonGroup();
    JRadioButton button;
    for  (int i=0; i<POINT_OPTIONS.length; i++) {
      button = new JRadioButton(Assets.empty+POINT_OPTIONS[i]);
      bg.add(button);
      this.pointRadios.add(button);
    }
    bg = new ButtonGroup();
    for  (int i=2; i<=4; i++) {
      button = new JRadioButton(Assets.empty+i);
      bg.add(button);
      this.playerRadios.add(button);
    }

    this.descriptionField = new JTextField();
    descriptionField.setToolTipText(Resources.get(Assets.descriptionTooltipKey));

    applyIcons(shuffleCheck, Assets.shuffleIconKey);
    applyIcons(hiddenCheck, Assets.hiddenIconKey);
    applyIcons(ratedCheck, Assets.ratedIconKey);
    applyIcons(reconnectCheck, Assets.reconnectIconKey);
    JCheckBox ckb;
    for  (Const.PlayerRank rank : Const.PlayerRank.values()) {
      ckb = new JCheckBox(Resources.get(Assets.rankLabelKeyPrefix+rank.ordinal()));
      this.rankBoxes[rank.ordinal()] = ckb;
      ckb.putClientProperty( "substancelaf.colorizationFactor", new Double(0.8));
      ckb.setBackground(Resources.rankColors[rank.ordinal()]);
      ckb.setToolTipText(Resources.get(Assets.rankTooltipKey)+Assets.ratingRangePrefix+rank.getLoRating()+Assets.ratingRangeSeparator+rank.getHiRating());
    }
    // Overrides the range tooltips from the loop for boxes 0, 1 and 7, so those three show their
    // own suffix or single rating instead of a lo-hi range.
    this.rankBoxes[0].setToolTipText(Resources.get(Assets.rankTooltipKey)+Assets.lowestRankSuffix);
    this.rankBoxes[1].setToolTipText(Resources.get(Assets.rankTooltipKey)+Assets.studentRatingPrefix+Const.PlayerRank.student.getLoRating());
    this.rankBoxes[7].setToolTipText(Resources.get(Assets.rankTooltipKey)+Assets.wizardRatingPrefix+Const.PlayerRank.wizard.getLoRating());
    for  (Const.ConfidenceRank rank : Const.ConfidenceRank.values()) {
      // Alpha 100 on the background together with setOpaque(false) gives a translucent tint that
      // TintedCheckBox paints itself.
      ckb = new TintedCheckBox(Resources.get(Assets.confidenceLabelKeyPrefix+rank.ordinal()));
      this.confidenceBoxes[rank.ordinal()] = ckb;
      Color color = Resources.statusColors[rank.ordinal()];
      ckb.setBackground(new Color(color.getRed(), color.getGreen(), color.getBlue(), 100));
      ckb.setOpaque(false);
      ckb.setToolTipText(Resources.get(Assets.confidenceTooltipKeyPrefix+rank.ordinal()));
    }
    // Only these two boxes and ratedCheck get listeners, since actionPerformed only reacts to
    // them.
    this.rankBoxes[0].addActionListener(this);
    this.confidenceBoxes[0].addActionListener(this);

    centerPanel.add(new JXTitledSeparator(Resources.get(Assets.pointsSectionKey)), Assets.separatorConstraints);
    for (int i = 0; i < this.pointRadios.size(); i++) {
      centerPanel.add((Component) this.pointRadios.get(i), Assets.radioConstraints);
    }
    for (int i = 0; i < this.pointRadios.size(); i++) {
      centerPanel.add((Component) this.pointRadios.get(i), Assets.radioConstraints);
    }

    centerPanel.add(new JXTitledSeparator(Resources.get(Assets.playersSectionKey)), Assets.separatorGapConstraints);
    for (int i = 0; i < this.playerRadios.size(); i++) {
      centerPanel.add((Component) this.playerRadios.get(i), Assets.radioConstraints);
    }
    centerPanel.add(new JXTitledSeparator(Resources.get(Assets.timeSectionKey)), Assets.separatorGapConstraints);
    centerPanel.add(this.timeSlider, Assets.sliderConstraints);
    centerPanel.add(new JXTitledSeparator(Resources.get(Assets.clubisSectionKey)), Assets.separatorConstraints);
    centerPanel.add(this.hintLabel, Assets.clubisLabelConstraints);
    centerPanel.add(this.optionBox, Assets.clubisBoxConstraints);
    centerPanel.add(this.helpLink, Assets.clubisHelpConstraints);

    centerPanel.add(new JXTitledSeparator(Resources.get(Assets.optionsSectionKey)), Assets.separatorConstraints);
    centerPanel.add(shuffleCheck, Assets.checkConstraints);
    centerPanel.add(ratedCheck, Assets.ratedCheckConstraints);
    centerPanel.add(hiddenCheck, Assets.checkConstraints);
    centerPanel.add(reconnectCheck, Assets.reconnectCheckConstraints);

    centerPanel.add(new JXTitledSeparator(Resources.get(Assets.rankSectionKey)), Assets.separatorConstraints);
    for (int i = 0; i < this.rankBoxes.length; i++) {
      // A row end is appended after every fourth box (i % 4 == 3), laying the rank boxes out four
      // per row.
      centerPanel.add(this.rankBoxes[i], Assets.rankBoxConstraints+((i % 4) == 3 ? Assets.rowEndSuffix : Assets.empty));
    }

    centerPanel.add(new JXTitledSeparator(Resources.get(Assets.confidenceSectionKey)), Assets.separatorConstraints);
    for (int i = 0; i < this.confidenceBoxes.length; i++) {
      sb = new StringBuilder();
      if (i == 0) {
        sb.append(Assets.firstCellPrefix);
      } else {
        sb.append(Assets.empty);
      }
      sb.append(Assets.confidenceBoxConstraints);
      centerPanel.add(this.confidenceBoxes[i], sb.toString());
    }

    centerPanel.add(descriptionField, Assets.descriptionConstraints);

    // pack runs before centering, so the window already has its final size when WindowUtils
    // positions it.
    this.pack();
    this.loadSettings();
    WindowUtils.centerWindow(this);
  }

  /**
   * Returns null when the dialog is not confirmed or the clubis check below refuses; otherwise it
   * returns a new request. The instance is created lazily and reused, so control state carries
   * over between calls unless it is reset or reloaded here.
   */
  public static BriscaRequest showDialog() {
    if (BriscaPlayDialog.instance == null) {
      BriscaPlayDialog.instance = new BriscaPlayDialog(ClientMain.mainWindow.rootPanel);
    }
    BriscaPlayDialog dialog = BriscaPlayDialog.instance;
    // Reset before showing, so a confirmation left from an earlier opening cannot leak into this
    // one.
    dialog.confirmed = false;
    if (ClientMain.isGuestOrBlacklisted()) {
      for  (JCheckBox ckb : dialog.rankBoxes) {
        ckb.setEnabled(false);
      }
      for  (JCheckBox ckb : dialog.confidenceBoxes) {
        ckb.setEnabled(false);
      }
      // Guests get every rank and confidence bit forced on (0xff selects boxes 0..7, 0x1f boxes
      // 0..4) and the option controls cleared and disabled.
      dialog.setRankMask(0xff);
      dialog.setConfidenceMask(0x1f);
      dialog.hiddenCheck.setEnabled(false);
      dialog.hiddenCheck.setSelected(false);
      dialog.ratedCheck.setEnabled(false);
      dialog.ratedCheck.setSelected(false);
      dialog.reconnectCheck.setEnabled(false);
      dialog.reconnectCheck.setSelected(false);
      dialog.descriptionField.setEnabled(false);
      dialog.descriptionField.setText(null);
      dialog.optionBox.setSelectedItem(Assets.defaultClubisItem);
      dialog.optionBox.setEnabled(false);
    } else {
      for  (JCheckBox ckb : dialog.rankBoxes) {
        ckb.setEnabled(true);
      }
      for  (JCheckBox ckb : dialog.confidenceBoxes) {
        ckb.setEnabled(true);
      }
      dialog.hiddenCheck.setEnabled(true);
      dialog.ratedCheck.setEnabled(true);
      dialog.descriptionField.setEnabled(true);
      dialog.reconnectCheck.setEnabled(true);
      dialog.optionBox.setEnabled(true);
      // Reloading the saved settings also undoes the values that the guest branch forced on the
      // shared instance.
      dialog.loadSettings();
    }
    dialog.setVisible(true);
    if (!dialog.confirmed) {
      return null;
    }

    int clubis;
    // If the selected clubis is not positive and brisca is in seenTournaments, an info dialog is
    // shown and no request is made.
    if (!((clubis = Integer.parseInt((String)dialog.optionBox.getSelectedItem())) > 0) && ClientMain.seenTournaments.contains(Const.GameId.brisca)) {
      InfoDialog2.show(Const.GameId.brisca);
      return null;
    }

    BriscaRequest newRequest = null;
    BriscaPlayDialog d = dialog;
    int i;
    BriscaContract contract;
    BriscaPlayDialogConfig config;

    config = new BriscaPlayDialogConfig();
    config.setClubis(Integer.parseInt((String)d.optionBox.getSelectedItem()));
    int j = 2;
    // Takes the first selected player radio; the default of 2 applies when none is selected.
    for  (i = 0; i < d.playerRadios.size(); i++) {
      if (((JRadioButton)d.playerRadios.get(i)).isSelected()) {
        j = 2+i;
        break;
      }
    }
    config.setMaxPlayers(j);
    config.setShuffle(d.shuffleCheck.isSelected());
    // The same slider index is used for the saved config and, below, for the request time.
    config.setTimePerMove(TIME_OPTIONS[d.timeSlider.getValue()]);
    j = 0;
    // Counts radios until the first selected one, so j is that radio's index into POINT_OPTIONS.
    for  (JRadioButton button : (List<JRadioButton>)d.pointRadios) {
      if (button.isSelected())  break;
      j++;
    }
    config.setPoints(POINT_OPTIONS[j]);
    // For guests, rated, masks, hidden and reconnect stay at the config's defaults, so the guest's
    // forced values are not saved.
    if (!ClientMain.isGuestOrBlacklisted()) {
      config.setRated(d.ratedCheck.isSelected());
      config.setRankMask(d.getRankMask());
      config.setConfidenceMask(d.getConfidenceMask());
      config.setHidden(d.hiddenCheck.isSelected());
      config.setAllowReconnect(d.reconnectCheck.isSelected());
    }
    // The config is saved before the request is built, so the next loadSettings restores these
    // choices.
    ClientMain.clientConfig.setBundle(BUNDLE_KEY, config);

    newRequest = new BriscaRequest();
    newRequest.gameId = Const.GameId.brisca;
    newRequest.setClubis(clubis);
    // Bits: hidden 4, rated 8, shuffle 32, reconnect 64; for example hidden plus shuffle gives 4 |
    // 32 = 36.
    newRequest.setFlagMask((dialog.hiddenCheck.isSelected() ? (1 << 2) : 0) |
                           (dialog.shuffleCheck.isSelected() ? (1 << 5) : 0) |
                           (dialog.ratedCheck.isSelected() ? (1 << 3) : 0) |
                           (dialog.reconnectCheck.isSelected() ? (1 << 6) : 0));
    // Seconds multiplied by 1000, so slider position 3 gives 20 * 1000 = 20000.
    newRequest.setInitialTime(TIME_OPTIONS[dialog.timeSlider.getValue()]*1000);
    newRequest.setRankMask(dialog.getRankMask());
    newRequest.setConfidenceMask(dialog.getConfidenceMask());
  
    j = 2;
    for  (i = 0; i < dialog.playerRadios.size(); i++) {
      if (((JRadioButton)dialog.playerRadios.get(i)).isSelected()) {
        j = 2+i;
        break;
      }
    }
    newRequest.setMaxPlayers(j);

    contract = new BriscaContract();
    contract.setFlags(0);
    newRequest.setContract(contract);
  
    j = 0;
    for  (JRadioButton button : (List<JRadioButton>)dialog.pointRadios) {
      if (button.isSelected())  break;
      j++;
    }
    contract.setPoints(POINT_OPTIONS[j]);
 
    String description;
    // The description is cut to its first 50 characters; null text is passed on unchanged.
    if (((description = dialog.descriptionField.getText()) != null) && (description.length() > 50)) {
      description = description.substring(0, 50);
    }
    newRequest.setDescription(description);

    return newRequest;
  }

  /**
   * Box i sets bit 1 << i; with boxes 0 and 2 selected the mask is 1 | 4 = 5.
   */
  private int getRankMask() {
    int mask = 0;
    int f = 1;
    for  (JCheckBox ckb : this.rankBoxes) {
      if (ckb.isSelected()) {
        mask |= f;
      }
      f <<= 1;
    }
    return mask;
  }
  /**
   * Inverse of getRankMask: box i is selected exactly when bit i of mask is set, and bits beyond
   * the box count are ignored.
   */
  private void setRankMask(int mask) {
    int f = 1;
    for  (JCheckBox ckb : this.rankBoxes) {
      ckb.setSelected((mask & f) != 0);
      f <<= 1;
    }
  }
  /**
   * Same bit layout as getRankMask, over the confidence boxes.
   */
  private int getConfidenceMask() {
    int mask = 0;
    int f = 1;
    for  (JCheckBox ckb : this.confidenceBoxes) {
      if (ckb.isSelected()) {
        mask |= f;
      }
      f <<= 1;
    }
    return mask;
}
  private void setConfidenceMask(int mask) {
    int f = 1;
    for  (JCheckBox ckb : this.confidenceBoxes) {
      ckb.setSelected((mask & f) != 0);
      f <<= 1;
    }
  }
 
  /**
   * Falls back to a fresh BriscaPlayDialogConfig when no bundle is stored. The player radio is
   * found by subtracting 2 from the saved count, and the point radio is found by matching its
   * label text.
   */
  private void loadSettings() {
    BriscaPlayDialogConfig config;
    if ((config = (BriscaPlayDialogConfig)ClientMain.clientConfig.getBundle(BUNDLE_KEY)) == null) {
      config = new BriscaPlayDialogConfig();
    }
    this.optionBox.setSelectedItem(Assets.empty+config.getClubis());
    ((JRadioButton)this.playerRadios.get(config.getMaxPlayers()-2)).setSelected(true);
    for  (JRadioButton radio : (List<JRadioButton>)this.pointRadios) {
      if (radio.getLabel().equals(config.getPoints()+Assets.empty)) {
        radio.setSelected(true);
        break;
      }
    }
    this.hiddenCheck.setSelected(config.isHidden());
    this.shuffleCheck.setSelected(config.isShuffle());
    this.ratedCheck.setSelected(config.isRated());
    this.setRankMask(config.getRankMask());
    this.setConfidenceMask(config.getConfidenceMask());
    this.reconnectCheck.setSelected(config.isAllowReconnect());
    // Picks the first option at or above the saved time, so 33 seconds selects 35 (index 6); a
    // time above 85 leaves the slider unchanged.
    for (int i = 0; i < TIME_OPTIONS.length; i++) {
      if (TIME_OPTIONS[i] >= config.getTimePerMove()) {
        this.timeSlider.setValue(i);
        break;
      }
    }
  }
  /**
   * Calls the base handler first, then keeps three rules: checking rated clears the lowest rank
   * box; toggling the lowest rank box clears rated and, when it is selected, selects the first
   * confidence box; clearing the first confidence box clears the lowest rank box.
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    if (e.getSource() == this.ratedCheck) {
      this.rankBoxes[0].setSelected(false);
    } else if (e.getSource() == this.rankBoxes[0]) {
      this.ratedCheck.setSelected(false);
      if (this.rankBoxes[0].isSelected()) {
        this.confidenceBoxes[0].setSelected(true);
      }
    } else if ((e.getSource() == this.confidenceBoxes[0]) && !this.confidenceBoxes[0].isSelected()) {
      this.rankBoxes[0].setSelected(false);
    }      

  }

  /**
   * Derives state icons from one image, which must be a BufferedImage. The original is used when
   * selected, a 40% alpha copy when disabled, a grayscale of that copy when unselected, and a copy
   * washed 60% white for pressed and rollover; SRC_ATOP keeps the white only over the icon's own
   * pixels.
   */
  private static void applyIcons(JCheckBox box, String iconPath) {
    BufferedImage image;
    BufferedImage drop;
    BufferedImage gray;
    BufferedImage hover;
    ImageIcon icon;
    int w, h;

    icon = (ImageIcon)Resources.getIcon(iconPath);
    image = (BufferedImage)icon.getImage();

    w = image.getWidth(null);
    h = image.getHeight(null);

    drop = GraphicsUtilities.createCompatibleTranslucentImage(w, h);
    Graphics2D g2 = drop.createGraphics();
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
    g2.drawImage(image, 0, 0, null);
    g2.dispose();

    ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
    ColorConvertOp op = new ColorConvertOp(cs, null);
    gray = op.filter(drop, null);
    hover = GraphicsUtilities.createCompatibleTranslucentImage(image.getWidth(null), image.getHeight(null));
    g2 = hover.createGraphics();
    g2.drawImage(image, 0, 0, null);
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.6f));
    g2.setColor(Color.white);
    g2.fillRect(0, 0, hover.getWidth(), hover.getHeight());
    g2.dispose();

    ImageIcon icon1 = new ImageIcon(drop);
    ImageIcon icon2 = new ImageIcon(gray);
    ImageIcon icon3 = new ImageIcon(hover);
    box.setIcon(icon2);
    box.setSelectedIcon(icon);
    box.setPressedIcon(icon3);
    box.setDisabledIcon(icon1);
    box.setDisabledSelectedIcon(icon1);
    box.setRolloverIcon(icon3);
    box.setRolloverEnabled(false);
    box.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }
}
