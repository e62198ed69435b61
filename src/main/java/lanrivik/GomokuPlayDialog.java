/*
 * Collects settings for a new gomoku game request in one reusable dialog and turns them into a
 * GomokuRequest. promptRequest builds the dialog once and sets which controls are usable for guest
 * or blacklisted users. It restores saved choices through loadSettings. After a confirmed close it
 * stores the choices as a GomokuPlayDialogConfig bundle and packs them into the request's club,
 * flag, time, rank and confidence fields. Rank and confidence boxes map to bit masks with one bit
 * per box, and actionPerformed keeps the rated box, the first rank box, the first confidence box
 * and the color radios consistent with each other.
 */
package lanrivik;

import base.Const;
import base.game.gomoku.GomokuContract;
import base.game.gomoku.GomokuRequest;

import client.gomoku.GomokuPlayDialogConfig;

import java.awt.AlphaComposite;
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

public final class GomokuPlayDialog
  extends BaseGiftDialog
  implements ActionListener
{
  /**
   * Created on the first call to promptRequest and reused afterwards, so control state and
   * listeners persist between prompts.
   */
  private static GomokuPlayDialog instance;
  
  // initial time choices in minutes, indexed by the slider value
  private static final int[] INIT_TIMES = {
    1, 2, 3, 4, 5, 6, 7, 8, 10, 12, 15, 17, 20, 30, 40, 50, 60 };
  private JSlider timeSlider;
  private JCheckBox hiddenCheck;
  private JCheckBox ratedCheck;
  private JCheckBox awayCheck;
  private JCheckBox reconnectCheck;
  private JCheckBox shuffleCheck;
  private JRadioButton blackPrefRadio;
  private JRadioButton whitePrefRadio;
  private JTextField descriptionField;
  /**
   * Sized by the enum so a box's index equals the rank ordinal, which is also that box's bit
   * position in the rank mask.
   */
  private JCheckBox[] rankBoxes = new JCheckBox[Const.PlayerRank.values().length];
  /**
   * Indexed by ConfidenceRank ordinal, which is also the box's bit position in the confidence
   * mask.
   */
  private JCheckBox[] confidenceBoxes = new JCheckBox[Const.ConfidenceRank.values().length];
  
  private GomokuPlayDialog(JComponent c)
  {
    super(c, Resources.get(Assets.GOMOKU_PLAY_TITLE), Resources.getImage(Assets.GOMOKU_PLAY_SUBTITLE));
    JXPanel panel = new JXPanel(new MigLayout(Assets.GOMOKU_PLAY_LAYOUT));
    add(panel, "Center");
    setHeaderText(Resources.get(Assets.GOMOKU_PLAY_SETTINGS_HEADING));
    // The slider value is an index into INIT_TIMES, not minutes; its range is 0 to 16, and
    // snapping to minor ticks of 1 makes each position select exactly one entry.
    timeSlider = new JSlider();
    timeSlider.setSnapToTicks(true);
    timeSlider.setMinimum(0);
    timeSlider.setMaximum(INIT_TIMES.length - 1);
    Hashtable labels = new Hashtable();
    timeSlider.setFont(timeSlider.getFont().deriveFont((float)(timeSlider.getFont().getSize() - 1)));
    // Labels only every fourth index, so positions 0, 4, 8, 12 and 16 show 1, 5, 10, 20 and 60.
    for (int i = 0; i <= INIT_TIMES.length - 1; i++) {
      if (i % 4 == 0) {
        JLabel label = new JLabel(Assets.EMPTY + INIT_TIMES[i]);
        labels.put(Integer.valueOf(i), label);
      }
    }
    timeSlider.setLabelTable(labels);
    timeSlider.setPaintLabels(true);
    timeSlider.setPaintTicks(true);
    timeSlider.setMinorTickSpacing(1);
    timeSlider.setMajorTickSpacing(2);
    timeSlider.setToolTipText(Resources.get(Assets.GOMOKU_PLAY_TIME_TIP));
    hiddenCheck = new JCheckBox(Resources.get(Assets.GOMOKU_PLAY_HIDDEN_LABEL));
    ratedCheck = new JCheckBox(Resources.get(Assets.GOMOKU_PLAY_RATED_LABEL));
    ratedCheck.addActionListener(this);
    ratedCheck.setToolTipText(Resources.get(Assets.GOMOKU_PLAY_RATED_TIP));
    hiddenCheck.setToolTipText(Resources.get(Assets.GOMOKU_PLAY_HIDDEN_TIP));
    awayCheck = new JCheckBox(Resources.get(Assets.GOMOKU_PLAY_AWAY_LABEL));
    blackPrefRadio = new JRadioButton(Resources.get(Assets.GOMOKU_PLAY_BLACK_LABEL));
    whitePrefRadio = new JRadioButton(Resources.get(Assets.GOMOKU_PLAY_WHITE_LABEL));
    shuffleCheck = new JCheckBox(Resources.get(Assets.GOMOKU_PLAY_SHUFFLE_LABEL));
    shuffleCheck.addActionListener(this);
    reconnectCheck = new JCheckBox(Resources.get(Assets.GOMOKU_PLAY_RECONNECT_LABEL));
    awayCheck.setToolTipText(Resources.get(Assets.GOMOKU_PLAY_AWAY_TIP));
    reconnectCheck.setToolTipText(Resources.get(Assets.GOMOKU_PLAY_RECONNECT_TIP));
    // Grouping makes the two color radios mutually exclusive, and loadSettings always selects one
    // of them.
    ButtonGroup group;
    (group = new ButtonGroup()).add(blackPrefRadio);
    group.add(whitePrefRadio);
    descriptionField = new JTextField();
    descriptionField.setToolTipText(Resources.get(Assets.GOMOKU_PLAY_DESCRIPTION_TIP));
    // Each styled box shows generated icon variants in place of a plain tick box, as built in
    // styleCheckBox.
    styleCheckBox(shuffleCheck, Assets.GOMOKU_PLAY_SHUFFLE_ICON);
    styleCheckBox(hiddenCheck, Assets.GOMOKU_PLAY_HIDDEN_ICON);
    styleCheckBox(ratedCheck, Assets.GOMOKU_PLAY_RATED_ICON);
    styleCheckBox(awayCheck, Assets.GOMOKU_PLAY_AWAY_ICON);
    styleCheckBox(reconnectCheck, Assets.GOMOKU_PLAY_RECONNECT_ICON);
    for (Const.PlayerRank rank : Const.PlayerRank.values()) {
      JCheckBox box = new JCheckBox(Resources.get(Assets.GOMOKU_PLAY_RANK + rank.ordinal()));
      rankBoxes[rank.ordinal()] = box;
      // Each rank box is tinted with the color from Resources.rankColors at its ordinal.
      box.putClientProperty("substancelaf.colorizationFactor", new Double(0.8D));
      box.setBackground(Resources.rankColors[rank.ordinal()]);
      box.setToolTipText(Resources.get(Assets.GOMOKU_PLAY_RANK_TIP) + Assets.GOMOKU_PLAY_RANGE_FROM
        + rank.getLoRating() + Assets.GOMOKU_PLAY_RANGE_TO + rank.getHiRating());
    }
    // The first, second and eighth boxes replace the range tooltip set in the loop above, so these
    // lines must stay after it.
    rankBoxes[0].setToolTipText(Resources.get(Assets.GOMOKU_PLAY_RANK_TIP) + Assets.GOMOKU_PLAY_ANY_RANK_TIP);
    rankBoxes[1].setToolTipText(Resources.get(Assets.GOMOKU_PLAY_RANK_TIP) + Assets.GOMOKU_PLAY_MIN_RANK_TIP
      + Const.PlayerRank.student.getLoRating());
    rankBoxes[7].setToolTipText(Resources.get(Assets.GOMOKU_PLAY_RANK_TIP) + Assets.GOMOKU_PLAY_MAX_RANK_TIP
      + Const.PlayerRank.wizard.getLoRating());
    for (Const.ConfidenceRank rank : Const.ConfidenceRank.values()) {
      JCheckBox box = new TranslucentCheckBox3(Resources.get(Assets.GOMOKU_PLAY_CONFIDENCE + rank.ordinal()));
      confidenceBoxes[rank.ordinal()] = box;
      Color color = Resources.statusColors[rank.ordinal()];
      // Background alpha 100 with opacity off lets TranslucentCheckBox3 paint a faint gradient in
      // the status color behind the label.
      box.setBackground(new Color(color.getRed(), color.getGreen(), color.getBlue(), 100));
      box.setOpaque(false);
      box.setToolTipText(Resources.get(Assets.GOMOKU_PLAY_CONFIDENCE_TIP + rank.ordinal()));
    }
    // Together with ratedCheck and shuffleCheck, these are the only controls whose events reach
    // actionPerformed, where their selections are kept consistent.
    rankBoxes[0].addActionListener(this);
    confidenceBoxes[0].addActionListener(this);
    panel.add(new JXTitledSeparator(Resources.get(Assets.GOMOKU_PLAY_TIME_HEADING)), Assets.GOMOKU_PLAY_SECTION_CONSTRAINT);
    panel.add(timeSlider, Assets.GOMOKU_PLAY_SLIDER_CONSTRAINT);
    panel.add(new JXTitledSeparator(Resources.get(Assets.COMMON_PLAY_CLUB_HEADING)), Assets.GOMOKU_PLAY_SECTION_CONSTRAINT);
    
    // hintLabel, optionBox and helpLink are not declared in this class and come from
    // BaseGiftDialog; optionBox holds club values as strings, which promptRequest parses with
    // Integer.parseInt.
    panel.add(hintLabel, Assets.GOMOKU_PLAY_VARIANT_CONSTRAINT);
    panel.add(optionBox, Assets.GOMOKU_PLAY_CLUB_CONSTRAINT);
    panel.add(helpLink, Assets.GOMOKU_PLAY_MODE_CONSTRAINT);
    panel.add(new JXTitledSeparator(Resources.get(Assets.GOMOKU_PLAY_OPTIONS_HEADING)), Assets.GOMOKU_PLAY_SECTION_CONSTRAINT);
    panel.add(shuffleCheck, Assets.GOMOKU_PLAY_SHUFFLE_CONSTRAINT);
    panel.add(ratedCheck, Assets.GOMOKU_PLAY_RATED_CONSTRAINT);
    panel.add(whitePrefRadio, Assets.GOMOKU_PLAY_PREF_CONSTRAINT);
    panel.add(hiddenCheck, Assets.GOMOKU_PLAY_HIDDEN_CONSTRAINT);
    panel.add(blackPrefRadio, Assets.GOMOKU_PLAY_PREF_CONSTRAINT);
    panel.add(awayCheck, Assets.GOMOKU_PLAY_HIDDEN_CONSTRAINT);
    panel.add(reconnectCheck, Assets.GOMOKU_PLAY_RECONNECT_CONSTRAINT);
    panel.add(new JXTitledSeparator(Resources.get(Assets.GOMOKU_PLAY_RANK_HEADING)), Assets.GOMOKU_PLAY_SECTION_CONSTRAINT);
    for (int i = 0; i < rankBoxes.length; i++) {
      // Appends the wrap suffix after indices 3 and 7, so the rank boxes lay out four per row.
      String constraint = Assets.GOMOKU_PLAY_RANK_CONSTRAINT + (i % 4 == 3 ? Assets.GOMOKU_PLAY_RANK_WRAP_SUFFIX : Assets.EMPTY);
      panel.add(rankBoxes[i], constraint);
    }
    panel.add(new JXTitledSeparator(Resources.get(Assets.GOMOKU_PLAY_CONFIDENCE_HEADING)), Assets.GOMOKU_PLAY_SECTION_CONSTRAINT);
    for (int i = 0; i < confidenceBoxes.length; i++) {
      // Only the first confidence box gets the extra prefix constraint, which starts its row.
      String constraint = (i == 0 ? Assets.GOMOKU_PLAY_FIRST_CONFIDENCE_PREFIX : Assets.EMPTY) + Assets.GOMOKU_PLAY_CONFIDENCE_CONSTRAINT;
      panel.add(confidenceBoxes[i], constraint);
    }
    panel.add(descriptionField, Assets.GOMOKU_PLAY_DESCRIPTION_CONSTRAINT);
    // pack runs before loadSettings and centering so the dialog has its size when centerWindow is
    // called.
    pack();
    loadSettings();
    WindowUtils.centerWindow(this);
  }
  
  /**
   * Shows the dialog and returns a request built from the confirmed choices, or null when it is
   * not confirmed or the club check fails.
   */
  public static GomokuRequest promptRequest()
  {
    if (instance == null) {
      instance = new GomokuPlayDialog(ClientMain.mainWindow.rootPanel);
    }
    GomokuPlayDialog dialog = instance;
    // Reset on every showing so a confirmation from an earlier prompt is not read after setVisible
    // returns.
    dialog.confirmed = false;
    // Guests and blacklisted users get fixed values with those controls disabled: every rank and
    // confidence box on, no hidden, reconnect or rated game, no description and the zero club.
    // Saved settings are not loaded for them.
    if (ClientMain.isGuestOrBlacklisted())
    {
      for (JCheckBox box : dialog.rankBoxes) {
        box.setEnabled(false);
      }
      for (JCheckBox box : dialog.confidenceBoxes) {
        box.setEnabled(false);
      }
      // 255 sets the lowest eight bits and 31 the lowest five, so setRankMask and
      // setConfidenceMask tick every box those bits reach.
      dialog.setRankMask(255);
      dialog.setConfidenceMask(31);
      dialog.hiddenCheck.setEnabled(false);
      dialog.hiddenCheck.setSelected(false);
      dialog.reconnectCheck.setEnabled(false);
      dialog.reconnectCheck.setSelected(false);
      dialog.ratedCheck.setEnabled(false);
      dialog.ratedCheck.setSelected(false);
      dialog.descriptionField.setEnabled(false);
      dialog.descriptionField.setText(null);
      dialog.optionBox.setSelectedItem(Assets.ZERO_CLUB);
      dialog.optionBox.setEnabled(false);
    }
    else
    {
      for (JCheckBox box : dialog.rankBoxes) {
        box.setEnabled(true);
      }
      for (JCheckBox box : dialog.confidenceBoxes) {
        box.setEnabled(true);
      }
      dialog.hiddenCheck.setEnabled(true);
      dialog.ratedCheck.setEnabled(true);
      dialog.descriptionField.setEnabled(true);
      dialog.reconnectCheck.setEnabled(true);
      dialog.optionBox.setEnabled(true);
      // Reloading here discards edits from an earlier showing that was not confirmed, since
      // settings are stored only after confirmation.
      dialog.loadSettings();
    }
    // The radios are disabled while shuffle is on, and actionPerformed repeats this on each
    // toggle.
    dialog.whitePrefRadio.setEnabled(!dialog.shuffleCheck.isSelected());
    dialog.blackPrefRadio.setEnabled(!dialog.shuffleCheck.isSelected());
    dialog.setVisible(true);
    if (dialog.confirmed)
    {
      int clubis = Integer.parseInt((String)dialog.optionBox.getSelectedItem());
      // A request is built when a positive club is chosen or gomoku is not yet in seenTournaments;
      // otherwise InfoDialog2 is shown and null is returned.
      if ((clubis > 0) || (!ClientMain.seenTournaments.contains(Const.GameId.gomoku)))
      {
        GomokuPlayDialog dlg = dialog;
        // Settings are saved before the request is assembled; for guests the rated, mask, hidden
        // and reconnect values keep the defaults of a new GomokuPlayDialogConfig.
        GomokuPlayDialogConfig assets = new GomokuPlayDialogConfig();
        assets.setClubis(Integer.parseInt((String)dlg.optionBox.getSelectedItem()));
        assets.setShuffle(dlg.shuffleCheck.isSelected());
        assets.setAway(dlg.awayCheck.isSelected());
        assets.setBlackPref(dlg.blackPrefRadio.isSelected());
        assets.setInitTime(INIT_TIMES[dlg.timeSlider.getValue()]);
        if (!ClientMain.isGuestOrBlacklisted())
        {
          assets.setRated(dlg.ratedCheck.isSelected());
          assets.setRankMask(dlg.getRankMask());
          assets.setConfidenceMask(dlg.getConfidenceMask());
          assets.setHidden(dlg.hiddenCheck.isSelected());
          assets.setAllowReconnect(dlg.reconnectCheck.isSelected());
        }
        ClientMain.clientConfig.setBundle(Assets.GOMOKU_PLAY_BUNDLE_KEY, assets);
        
        GomokuRequest request = new GomokuRequest();
        request.gameId = Const.GameId.gomoku;
        
        request.setClubis(clubis);
        // flag bits: 4 hidden, 8 rated, 16 away, 32 shuffle, 64 reconnect, 256/512 color preference
        int mask = 0;
        
        // Example: hidden and rated, with black preferred and no shuffle, gives 4 | 8 | 256 = 268.
        mask |= (dialog.hiddenCheck.isSelected() ? 4 : 0);
        mask |= (dialog.shuffleCheck.isSelected() ? 32 : 0);
        mask |= (dialog.ratedCheck.isSelected() ? 8 : 0);
        mask |= (dialog.awayCheck.isSelected() ? 16 : 0);
        mask |= (dialog.reconnectCheck.isSelected() ? 64 : 0);
        // With shuffle on neither color bit is set; otherwise exactly one of 256 or 512 is.
        if (!dialog.shuffleCheck.isSelected()) {
          mask |= (dialog.blackPrefRadio.isSelected() ? 256 : 512);
        }
        request.setFlagMask(mask);
        // Converts minutes to milliseconds: slider index 8 gives 10 minutes, stored as 600000.
        request.setInitialTime(INIT_TIMES[dialog.timeSlider.getValue()] * 1000 * 60);
        
        request.setRankMask(dialog.getRankMask());
        request.setConfidenceMask(dialog.getConfidenceMask());
        GomokuContract contract = new GomokuContract();
        
        contract.setFlags(0);
        request.setContract(contract);
        
        String description = dialog.descriptionField.getText();
        // Keeps only the first 50 characters of the description; a null text passes through
        // unchanged.
        if ((description != null) && (description.length() > 50)) {
          description = description.substring(0, 50);
        }
        request.setDescription(description);
        
        return request;
      }
      InfoDialog2.show(Const.GameId.gomoku);
    }
    return null;
  }
  
  // one bit per box, lowest bit for the first box
  private int getRankMask()
  {
    // Walks the boxes in ordinal order and doubles the bit at each step: boxes 0 and 2 ticked give
    // 1 | 4 = 5.
    int bit = 1;
    int mask = 0;
    for (JCheckBox checkBox : rankBoxes)
    {
      if (checkBox.isSelected()) {
        mask |= bit;
      }
      bit <<= 1;
    }
    return mask;
  }
  
  /**
   * Inverse of getRankMask: box i is ticked exactly when bit i is set, and bits above the box
   * count are ignored.
   */
  private void setRankMask(int mask)
  {
    int bit = 1;
    for (JCheckBox checkBox : rankBoxes)
    {
      checkBox.setSelected((mask & bit) != 0);
      bit <<= 1;
    }
  }
  
  /**
   * Uses the same encoding as getRankMask, applied to the confidence boxes.
   */
  private int getConfidenceMask()
  {
    int bit = 1;
    int mask = 0;
    for (JCheckBox checkBox : confidenceBoxes)
    {
      if (checkBox.isSelected()) {
        mask |= bit;
      }
      bit <<= 1;
    }
    return mask;
  }
  
  /**
   * Inverse of getConfidenceMask: ticks box i exactly when bit i of the mask is set.
   */
  private void setConfidenceMask(int mask)
  {
    int bit = 1;
    for (JCheckBox checkBox : confidenceBoxes)
    {
      checkBox.setSelected((mask & bit) != 0);
      bit <<= 1;
    }
  }
  
  /**
   * Copies the saved bundle into the controls, or the defaults of a fresh config when nothing has
   * been saved yet.
   */
  private void loadSettings()
  {
    GomokuPlayDialogConfig cfg = (GomokuPlayDialogConfig)ClientMain.clientConfig.getBundle(Assets.GOMOKU_PLAY_BUNDLE_KEY);
    if (cfg == null) {
      cfg = new GomokuPlayDialogConfig();
    }
    // optionBox items are strings, so the saved club number is turned into text to match one of
    // them.
    optionBox.setSelectedItem(Assets.EMPTY + cfg.getClubis());
    
    hiddenCheck.setSelected(cfg.isHidden());
    awayCheck.setSelected(cfg.isAway());
    shuffleCheck.setSelected(cfg.isShuffle());
    ratedCheck.setSelected(cfg.isRated());
    setRankMask(cfg.getRankMask());
    setConfidenceMask(cfg.getConfidenceMask());
    // Both radios are set explicitly so exactly one color is selected, whatever the group held
    // before.
    blackPrefRadio.setSelected(cfg.isBlackPref());
    whitePrefRadio.setSelected(!cfg.isBlackPref());
    reconnectCheck.setSelected(cfg.isAllowReconnect());
    // Picks the first slider position whose minutes reach the saved time, rounding up between
    // entries: a saved 9 selects index 8, which is 10 minutes.
    for (int i = 0; i <= INIT_TIMES.length; i++) {
      if (INIT_TIMES[i] >= cfg.getInitTime())
      {
        timeSlider.setValue(i);
        break;
      }
    }
  }
  
  @Override
  public final void actionPerformed(ActionEvent ev)
  {
    // Superclass handling runs first for every event; the branches below react only to the four
    // controls registered in the constructor.
    super.actionPerformed(ev);
    // Through these events, ticking rated clears the first rank box, and ticking the first rank
    // box clears rated and ticks the first confidence box. Clearing the first confidence box
    // clears the first rank box.
    if (ev.getSource() == ratedCheck)
    {
      rankBoxes[0].setSelected(false);
    }
    else if (ev.getSource() == rankBoxes[0])
    {
      ratedCheck.setSelected(false);
      if (rankBoxes[0].isSelected()) {
        confidenceBoxes[0].setSelected(true);
      }
    }
    else
    {
      if (ev.getSource() == shuffleCheck)
      {
        whitePrefRadio.setEnabled(!shuffleCheck.isSelected());
        blackPrefRadio.setEnabled(!shuffleCheck.isSelected());
        return;
      }
      if ((ev.getSource() == confidenceBoxes[0]) && (!confidenceBoxes[0].isSelected())) {
        rankBoxes[0].setSelected(false);
      }
    }
  }
  
  // derives faded, gray and highlighted variants of the icon for the box states
  private static void styleCheckBox(JCheckBox checkBox, String bundleKey)
  {
    // The icon must be an ImageIcon backed by a BufferedImage, or one of the two casts fails.
    ImageIcon selectedIcon = (ImageIcon) Resources.getIcon(bundleKey);
    
    BufferedImage image = (BufferedImage)selectedIcon.getImage();
    float translucency = 0.4F;
    BufferedImage shadowImage = GraphicsUtilities.createCompatibleTranslucentImage(image.getWidth(), image
      .getHeight());
    Graphics2D g = shadowImage.createGraphics();
    // Rule 3 is SRC_OVER, which draws the icon at 40 percent opacity; this faded copy serves for
    // both disabled states.
    g.setComposite(AlphaComposite.getInstance(3, translucency));
    g.drawImage(image, 0, 0, null);
    g.dispose();
    // 1003 is ColorSpace.CS_GRAY, and the faded copy converted to gray becomes the unselected
    // icon.
    ColorSpace cs = ColorSpace.getInstance(1003);
    ColorConvertOp cco = new ColorConvertOp(cs, null);
    BufferedImage normalImage = cco.filter(shadowImage, null);
    
    translucency = 0.6F;
    BufferedImage pressedImage = GraphicsUtilities.createCompatibleTranslucentImage(image.getWidth(), image
      .getHeight());
    g = pressedImage.createGraphics();
    g.drawImage(image, 0, 0, null);
    // Rule 10 is SRC_ATOP, so the 60 percent white wash lightens only where the icon already has
    // pixels and leaves transparent areas clear.
    g.setComposite(AlphaComposite.getInstance(10, translucency));
    g.setColor(Color.white);
    g.fillRect(0, 0, pressedImage.getWidth(), pressedImage.getHeight());
    g.dispose();
    
    ImageIcon disabledIcon = new ImageIcon(shadowImage);
    ImageIcon normalIcon = new ImageIcon(normalImage);
    ImageIcon pressedIcon = new ImageIcon(pressedImage);
    // The untouched original is used as the selected icon, so a ticked box shows full color.
    checkBox.setIcon(normalIcon);
    checkBox.setSelectedIcon(selectedIcon);
    checkBox.setPressedIcon(pressedIcon);
    checkBox.setDisabledIcon(disabledIcon);
    checkBox.setDisabledSelectedIcon(disabledIcon);
    checkBox.setRolloverIcon(pressedIcon);
    // With rollover disabled, the rollover icon set above is not shown on hover.
    checkBox.setRolloverEnabled(false);
    // 12 is Cursor.HAND_CURSOR.
    checkBox.setCursor(Cursor.getPredefinedCursor(12));
  }
}
