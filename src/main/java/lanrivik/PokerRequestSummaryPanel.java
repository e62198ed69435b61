package lanrivik;

import base.game.poker.PokerRequest;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.jvnet.substance.utils.border.SubstanceBorder;

/**
 * Show information about a Game create request in a compact form.
 */
public final class PokerRequestSummaryPanel extends JPanel {
  private JLabel 
  playerCountLabel,
  bankTotalLabel,
  clubCountLabel,
  pokerTypeLabel,
  firstShareTitle,
  firstShareLabel,
  secondShareTitle,
  secondShareLabel,
  thirdShareTitle,
  thirdShareLabel;

  /**
   * Builds a top row (player count, club count) and a bottom grid of title/value pairs. The value
   * labels start empty and are filled only by updateFromRequest.
   */
  public PokerRequestSummaryPanel() {
    setLayout(new MigLayout(Assets.uQ, Assets.b, Assets.b));
    playerCountLabel = new JLabel();
    playerCountLabel.setFont(playerCountLabel.getFont().deriveFont(Font.BOLD, 14));
    playerCountLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    playerCountLabel.setText(Assets.p);
    setBackground(Color.WHITE);

    clubCountLabel = new JLabel();
    // The font is derived from playerCountLabel, so both top-row labels share the same bold 14 pt
    // font.
    clubCountLabel.setFont(playerCountLabel.getFont().deriveFont(Font.BOLD, 14));
    clubCountLabel.setIcon(Resources.getIcon(Assets.ih));

    JLabel playerLabel = new JLabel(new ImageIcon(Resources.getImage(Assets.sP)));
    JLabel bankTitleLabel = new JLabel(Resources.get(Assets.xj) + Assets.V);
    JLabel bankSuffixLabel = new JLabel(Resources.get(Assets.rH));
    pokerTypeLabel = new JLabel(Resources.get(Assets.xo) + Assets.V);
    bankTotalLabel = new JLabel(Assets.b);
    firstShareTitle = new JLabel(Assets.uS + Resources.get(Assets.md) + Assets.V);
    firstShareLabel = new JLabel(Assets.b);
    secondShareTitle = new JLabel(Assets.um + Resources.get(Assets.md) + Assets.V);
    secondShareLabel = new JLabel(Assets.b);
    thirdShareTitle = new JLabel(Assets.tE + Resources.get(Assets.md) + Assets.V);
    thirdShareLabel = new JLabel(Assets.b);
    JPanel topPanel, bottomPanel;
    topPanel = new JPanel(new MigLayout(Assets.wO, Assets.se, Assets.nh));
    topPanel.add(playerCountLabel);
    topPanel.add(clubCountLabel);
    topPanel.setOpaque(false);
    this.add(topPanel, Assets.xY);
    bottomPanel = new JPanel(new MigLayout(Assets.wO, Assets.se, Assets.nh));
    bottomPanel.setOpaque(false);
    bottomPanel.add(playerLabel, Assets.fb);
    bottomPanel.add(bankTitleLabel);
    bottomPanel.add(bankSuffixLabel, Assets.eA);
    bottomPanel.add(pokerTypeLabel);
    bottomPanel.add(bankTotalLabel, Assets.eA);
    bottomPanel.add(firstShareTitle);
    bottomPanel.add(firstShareLabel, Assets.eA);
    bottomPanel.add(secondShareTitle);
    bottomPanel.add(secondShareLabel, Assets.eA);
    bottomPanel.add(thirdShareTitle);
    bottomPanel.add(thirdShareLabel, Assets.eA);
    this.add(bottomPanel, Assets.xY);
    setBorder(new SubstanceBorder());
 }

  /**
   * The panel is reused, so each branch sets the visibility of every share row explicitly. A null
   * request clears only the player-count text and icon; all other labels keep their last values.
   */
  public final void updateFromRequest(PokerRequest req) {
    if (req != null) {
      // The return value is discarded.
      req.getContract();
      playerCountLabel.setIcon(new CompositeIcon(req.getFlagMask()));
      String title = Resources.get(Assets.ul);
      title = title + Assets.p + req.getPlayers().size();
      playerCountLabel.setText(title);
      // This is the number of players currently in the request, not the maximum number of players.
      int playerCount = req.getPlayers().size();
      BankSplitter splitter;
      // Integer ceiling of playerCount / 4. For example, 9 gives 8/4+1 = 3, 5 gives 2 and 3 gives
      // 1. With 0 players, -1/4 truncates to 0, so the result is 1.
      int tablisCount = (playerCount - 1) / 4 + 1;
      // Amounts are computed only when clubis is positive. Otherwise the bank label gets fixed
      // text and the share labels carry no numbers.
      if (req.getClubis() > 0) {
        clubCountLabel.setVisible(true);
        String clubLabel = Resources.get(Assets.jd, new Object[] { req.getClubis(), tablisCount });
        clubCountLabel.setText(clubLabel);
        splitter = new BankSplitter();
        bankTotalLabel.setText(Assets.b);
        // Share rows appear only while bit 0 of the flag mask is clear. When it is set, all three
        // rows are hidden.
        if ((req.getFlagMask() & 1) == 0) {
          firstShareTitle.setVisible(true);
          firstShareLabel.setVisible(true);
          // Only 9, 5 and 3 players have a share layout. Any other count hides every share row but
          // leaves the club label shown.
          if (playerCount == 9) {
            int[] weights = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
            int[] split = splitter.split(req.getBank(), weights);
            // The displayed total is the sum of the shares shown, not req.getBank() itself.
            bankTotalLabel.setText(split[0] + split[1] + split[2] + Assets.pz);
            firstShareLabel.setText(split[0] + Assets.jv + Resources.get(Assets.zr) + Assets.he
                    + Resources.get(Assets.vH));
            secondShareLabel.setText(split[1] + Assets.jv
                    + Resources.get(Assets.vH));
            thirdShareLabel.setText(split[2] + Assets.jv
                    + Resources.get(Assets.vH));
            secondShareTitle.setVisible(true);
            secondShareLabel.setVisible(true);
            thirdShareTitle.setVisible(true);
            thirdShareLabel.setVisible(true);
          } else if (playerCount == 5) {
            int[] weights = new int[] { 1, 2, 3, 4, 5 };
            int[] split = splitter.split(req.getBank(), weights);
            bankTotalLabel.setText(split[0] + split[1] + Assets.pz);
            firstShareLabel.setText(split[0] + Assets.jv + Resources.get(Assets.zr) + Assets.he
                    + Resources.get(Assets.vH));
            secondShareLabel.setText(split[1] + Assets.jv
                    + Resources.get(Assets.vH));
            // Hide the third row explicitly, since a previous 9-player request may have left it
            // visible.
            thirdShareTitle.setVisible(false);
            thirdShareLabel.setVisible(false);
            secondShareTitle.setVisible(true);
            secondShareLabel.setVisible(true);
          } else if (playerCount == 3) {
            int[] weights = new int[] { 1, 2, 3 };
            int[] split = splitter.split(req.getBank(), weights);
            bankTotalLabel.setText(split[0] + Assets.pz);
            // With 3 players, only the first share is shown, without the extra text used for 5 and
            // 9.
            firstShareLabel.setText(split[0] + Assets.jv + Resources.get(Assets.vH));
            secondShareTitle.setVisible(false);
            secondShareLabel.setVisible(false);
            thirdShareTitle.setVisible(false);
            thirdShareLabel.setVisible(false);
          } else {
            firstShareTitle.setVisible(false);
            firstShareLabel.setVisible(false);
            secondShareTitle.setVisible(false);
            secondShareLabel.setVisible(false);
            thirdShareTitle.setVisible(false);
            thirdShareLabel.setVisible(false);
          }
        } else {
          firstShareTitle.setVisible(false);
          firstShareLabel.setVisible(false);
          secondShareTitle.setVisible(false);
          secondShareLabel.setVisible(false);
          thirdShareTitle.setVisible(false);
          thirdShareLabel.setVisible(false);
        }
      } else {
        clubCountLabel.setVisible(false);
        bankTotalLabel.setText(Assets.xd);
        if ((req.getFlagMask() & 1) == 0) {
          firstShareTitle.setVisible(true);
          firstShareLabel.setVisible(true);

          if (playerCount == 9) {
            firstShareLabel.setText(Assets.b + Resources.get(Assets.zr) + Assets.he
                    + Resources.get(Assets.vH));
            secondShareLabel.setText(Assets.b + Resources.get(Assets.vH));
            thirdShareLabel.setText(Assets.b + Resources.get(Assets.vH));
            secondShareTitle.setVisible(true);
            secondShareLabel.setVisible(true);
            thirdShareTitle.setVisible(true);
            thirdShareLabel.setVisible(true);
          } else if (playerCount == 5) {
            firstShareLabel.setText(Assets.b + Resources.get(Assets.zr) + Assets.he
                    + Resources.get(Assets.vH));
            secondShareLabel.setText(Assets.b + Resources.get(Assets.vH));
            thirdShareTitle.setVisible(false);
            thirdShareLabel.setVisible(false);
            secondShareTitle.setVisible(true);
            secondShareLabel.setVisible(true);
          } else if (playerCount == 3) {
            firstShareLabel.setText(Assets.b + Resources.get(Assets.vH));
            secondShareTitle.setVisible(false);
            secondShareLabel.setVisible(false);
            thirdShareTitle.setVisible(false);
            thirdShareLabel.setVisible(false);
          } else {
            firstShareTitle.setVisible(false);
            firstShareLabel.setVisible(false);
            secondShareTitle.setVisible(false);
            secondShareLabel.setVisible(false);
            thirdShareTitle.setVisible(false);
            thirdShareLabel.setVisible(false);
          }
        } else {
          firstShareTitle.setVisible(false);
          firstShareLabel.setVisible(false);
          secondShareTitle.setVisible(false);
          secondShareLabel.setVisible(false);
          thirdShareTitle.setVisible(false);
          thirdShareLabel.setVisible(false);
        }
      }

    } else {
      playerCountLabel.setText(null);
      playerCountLabel.setIcon(null);
    }
  }
}
