/*
 * Displays a compact summary of a poker request: a flags icon with the player count, the club
 * amount with a table count, and up to three prize share rows. The constructor builds the fixed
 * label grid once, and updateFromRequest rewrites the texts and toggles row visibility for each
 * request. When clubis is positive the amounts come from BankSplitter over the bank with weights 1
 * to n; otherwise the rows show only note texts.
 */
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
  /**
   * Value labels are rewritten per request, while the title labels only change visibility;
   * pokerTypeLabel carries the bank title text and shares a row with bankTotalLabel.
   */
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

  public PokerRequestSummaryPanel() {
    setLayout(new MigLayout(Assets.POKER_SUMMARY_LAYOUT, Assets.EMPTY_STRING, Assets.EMPTY_STRING));
    playerCountLabel = new JLabel();
    playerCountLabel.setFont(playerCountLabel.getFont().deriveFont(Font.BOLD, 14));
    playerCountLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    // Starts with just the separator until a request sets the real text.
    playerCountLabel.setText(Assets.COUNT_SEPARATOR);
    setBackground(Color.WHITE);

    clubCountLabel = new JLabel();
    // Takes its font from playerCountLabel, so both use the bold 14 point style.
    clubCountLabel.setFont(playerCountLabel.getFont().deriveFont(Font.BOLD, 14));
    clubCountLabel.setIcon(Resources.getIcon(Assets.POKER_SUMMARY_CLUB_ICON));

    JLabel playerLabel = new JLabel(new ImageIcon(Resources.getImage(Assets.POKER_SUMMARY_PLAYERS_ICON)));
    // bankTitleLabel carries the type title and bankSuffixLabel its fixed value, forming the first
    // text row beside the players icon.
    JLabel bankTitleLabel = new JLabel(Resources.get(Assets.POKER_SUMMARY_TYPE_TITLE) + Assets.LABEL_COLON);
    JLabel bankSuffixLabel = new JLabel(Resources.get(Assets.POKER_SUMMARY_TYPE_VALUE));
    pokerTypeLabel = new JLabel(Resources.get(Assets.POKER_SUMMARY_BANK_TITLE) + Assets.LABEL_COLON);
    bankTotalLabel = new JLabel(Assets.EMPTY_STRING);
    firstShareTitle = new JLabel(Assets.POKER_SUMMARY_FIRST_PREFIX + Resources.get(Assets.POKER_SUMMARY_SHARE_TITLE) + Assets.LABEL_COLON);
    firstShareLabel = new JLabel(Assets.EMPTY_STRING);
    secondShareTitle = new JLabel(Assets.POKER_SUMMARY_SECOND_PREFIX + Resources.get(Assets.POKER_SUMMARY_SHARE_TITLE) + Assets.LABEL_COLON);
    secondShareLabel = new JLabel(Assets.EMPTY_STRING);
    thirdShareTitle = new JLabel(Assets.POKER_SUMMARY_THIRD_PREFIX + Resources.get(Assets.POKER_SUMMARY_SHARE_TITLE) + Assets.LABEL_COLON);
    thirdShareLabel = new JLabel(Assets.EMPTY_STRING);
    JPanel topPanel, bottomPanel;
    topPanel = new JPanel(new MigLayout(Assets.SUB_PANEL_LAYOUT, Assets.POKER_SUMMARY_COLUMNS, Assets.POKER_SUMMARY_ROWS));
    topPanel.add(playerCountLabel);
    topPanel.add(clubCountLabel);
    topPanel.setOpaque(false);
    this.add(topPanel, Assets.POKER_SUMMARY_SECTION_CONSTRAINT);
    bottomPanel = new JPanel(new MigLayout(Assets.SUB_PANEL_LAYOUT, Assets.POKER_SUMMARY_COLUMNS, Assets.POKER_SUMMARY_ROWS));
    bottomPanel.setOpaque(false);
    bottomPanel.add(playerLabel, Assets.POKER_SUMMARY_PLAYER_ICON_CONSTRAINT);
    bottomPanel.add(bankTitleLabel);
    bottomPanel.add(bankSuffixLabel, Assets.VALUE_CELL_WRAP);
    bottomPanel.add(pokerTypeLabel);
    bottomPanel.add(bankTotalLabel, Assets.VALUE_CELL_WRAP);
    bottomPanel.add(firstShareTitle);
    bottomPanel.add(firstShareLabel, Assets.VALUE_CELL_WRAP);
    bottomPanel.add(secondShareTitle);
    bottomPanel.add(secondShareLabel, Assets.VALUE_CELL_WRAP);
    bottomPanel.add(thirdShareTitle);
    bottomPanel.add(thirdShareLabel, Assets.VALUE_CELL_WRAP);
    this.add(bottomPanel, Assets.POKER_SUMMARY_SECTION_CONSTRAINT);
    setBorder(new SubstanceBorder());
 }

  /**
   * A null request clears only the player count text and icon; every other label keeps what the
   * previous request put there.
   */
  public final void updateFromRequest(PokerRequest req) {
    if (req != null) {
      req.getContract();
      // The icon is built from the request's flag mask, the same mask the create dialog fills.
      playerCountLabel.setIcon(new CompositeIcon(req.getFlagMask()));
      String title = Resources.get(Assets.POKER_SUMMARY_PLAYERS_TITLE);
      title = title + Assets.COUNT_SEPARATOR + req.getPlayers().size();
      playerCountLabel.setText(title);
      int playerCount = req.getPlayers().size();
      BankSplitter splitter;
      // Tables are counted per four players, rounding up: 3 players give 1, 5 give 2, 9 give 3.
      // Zero players also give 1, since -1 / 4 truncates to 0.
      int tablisCount = (playerCount - 1) / 4 + 1;
      // The club label is shown only for a positive clubis; zero or less hides it.
      if (req.getClubis() > 0) {
        clubCountLabel.setVisible(true);
        String clubLabel = Resources.get(Assets.POKER_SUMMARY_CLUB_TEXT, new Object[] { req.getClubis(), tablisCount });
        clubCountLabel.setText(clubLabel);
        splitter = new BankSplitter();
        bankTotalLabel.setText(Assets.EMPTY_STRING);
        // With flag bit 0x01 set all three share rows are hidden; with it clear the player count
        // decides how many show.
        if ((req.getFlagMask() & 1) == 0) {
          firstShareTitle.setVisible(true);
          firstShareLabel.setVisible(true);
          if (playerCount == 9) {
            // Weights 1 to 9 go to the splitter but only the first three results are shown. The
            // total is split[0] + split[1] + split[2], added as ints before the suffix string is
            // appended.
            int[] weights = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
            int[] split = splitter.split(req.getBank(), weights);
            bankTotalLabel.setText(split[0] + split[1] + split[2] + Assets.POKER_SUMMARY_BANK_CLUBIS_SUFFIX);
            firstShareLabel.setText(split[0] + Assets.POKER_SUMMARY_SHARE_CLUBIS_SUFFIX + Resources.get(Assets.POKER_SUMMARY_FIRST_SHARE_NOTE) + Assets.POKER_SUMMARY_FIRST_SHARE_SPACE
                    + Resources.get(Assets.POKER_SUMMARY_PRIZE_SUFFIX));
            secondShareLabel.setText(split[1] + Assets.POKER_SUMMARY_SHARE_CLUBIS_SUFFIX
                    + Resources.get(Assets.POKER_SUMMARY_PRIZE_SUFFIX));
            thirdShareLabel.setText(split[2] + Assets.POKER_SUMMARY_SHARE_CLUBIS_SUFFIX
                    + Resources.get(Assets.POKER_SUMMARY_PRIZE_SUFFIX));
            secondShareTitle.setVisible(true);
            secondShareLabel.setVisible(true);
            thirdShareTitle.setVisible(true);
            thirdShareLabel.setVisible(true);
          } else if (playerCount == 5) {
            // Five players show two shares, and the total is split[0] + split[1].
            int[] weights = new int[] { 1, 2, 3, 4, 5 };
            int[] split = splitter.split(req.getBank(), weights);
            bankTotalLabel.setText(split[0] + split[1] + Assets.POKER_SUMMARY_BANK_CLUBIS_SUFFIX);
            firstShareLabel.setText(split[0] + Assets.POKER_SUMMARY_SHARE_CLUBIS_SUFFIX + Resources.get(Assets.POKER_SUMMARY_FIRST_SHARE_NOTE) + Assets.POKER_SUMMARY_FIRST_SHARE_SPACE
                    + Resources.get(Assets.POKER_SUMMARY_PRIZE_SUFFIX));
            secondShareLabel.setText(split[1] + Assets.POKER_SUMMARY_SHARE_CLUBIS_SUFFIX
                    + Resources.get(Assets.POKER_SUMMARY_PRIZE_SUFFIX));
            thirdShareTitle.setVisible(false);
            thirdShareLabel.setVisible(false);
            secondShareTitle.setVisible(true);
            secondShareLabel.setVisible(true);
          } else if (playerCount == 3) {
            // Three players show one share, which equals the total.
            int[] weights = new int[] { 1, 2, 3 };
            int[] split = splitter.split(req.getBank(), weights);
            bankTotalLabel.setText(split[0] + Assets.POKER_SUMMARY_BANK_CLUBIS_SUFFIX);
            firstShareLabel.setText(split[0] + Assets.POKER_SUMMARY_SHARE_CLUBIS_SUFFIX + Resources.get(Assets.POKER_SUMMARY_PRIZE_SUFFIX));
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
        // No splitter runs here; the rows keep their titles but their values hold only the note
        // and prize texts.
        bankTotalLabel.setText(Assets.POKER_SUMMARY_NO_CLUBIS_TEXT);
        // Same visibility rules as the club branch above.
        if ((req.getFlagMask() & 1) == 0) {
          firstShareTitle.setVisible(true);
          firstShareLabel.setVisible(true);

          if (playerCount == 9) {
            firstShareLabel.setText(Assets.EMPTY_STRING + Resources.get(Assets.POKER_SUMMARY_FIRST_SHARE_NOTE) + Assets.POKER_SUMMARY_FIRST_SHARE_SPACE
                    + Resources.get(Assets.POKER_SUMMARY_PRIZE_SUFFIX));
            secondShareLabel.setText(Assets.EMPTY_STRING + Resources.get(Assets.POKER_SUMMARY_PRIZE_SUFFIX));
            thirdShareLabel.setText(Assets.EMPTY_STRING + Resources.get(Assets.POKER_SUMMARY_PRIZE_SUFFIX));
            secondShareTitle.setVisible(true);
            secondShareLabel.setVisible(true);
            thirdShareTitle.setVisible(true);
            thirdShareLabel.setVisible(true);
          } else if (playerCount == 5) {
            firstShareLabel.setText(Assets.EMPTY_STRING + Resources.get(Assets.POKER_SUMMARY_FIRST_SHARE_NOTE) + Assets.POKER_SUMMARY_FIRST_SHARE_SPACE
                    + Resources.get(Assets.POKER_SUMMARY_PRIZE_SUFFIX));
            secondShareLabel.setText(Assets.EMPTY_STRING + Resources.get(Assets.POKER_SUMMARY_PRIZE_SUFFIX));
            thirdShareTitle.setVisible(false);
            thirdShareLabel.setVisible(false);
            secondShareTitle.setVisible(true);
            secondShareLabel.setVisible(true);
          } else if (playerCount == 3) {
            firstShareLabel.setText(Assets.EMPTY_STRING + Resources.get(Assets.POKER_SUMMARY_PRIZE_SUFFIX));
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
