/*
 * Builds the Swing panel for one table seat: a photo, a gift view, and a statistics block holding
 * the nickname link, a timer avatar, the rating and the country, region and city labels. The seat
 * position 0 to 3 picks mirrored layout constraints, cell order and text alignment. setPlayer
 * fills every field from a TablePlayer and re-lays the panel out. updateState refreshes only the
 * state text and icon, and setHighlighted swaps the photo border and the avatar's active flag.
 * Clicking the nickname opens a profile page through JnlpHelper.
 */
package lanrivik;

import base.Const;
import base.dao.UserTableData;
import base.game.TablePlayer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jvnet.substance.compat.SubstanceLookAndFeel;

/**
 * Contient les informations relatives aux jouers qui participent a une table de jeux.
 * 
 */
public final class PlayerPanel extends JPanel implements ActionListener {
    /**
     * Public, so other code can reach the timer label directly; setHighlighted toggles it together
     * with the photo border.
     */
    public TimeBarLabel avatar;
    private PhotoPanel photo;
    private GiftPanel giftView;
    private JXHyperlink nicknameLink = new StyledHyperlink();
    private JLabel ratingLabel = new JLabel();
    private JXLabel countryLabel = new JXLabel();
    private JXLabel regionLabel = new JXLabel();
    private JXLabel cityLabel = new JXLabel();
    /**
     * countryCode, regionKey and cityKey are captured in setPlayer and appended to resource URLs
     * in actionPerformed; they stay null until setPlayer runs.
     */
    private String countryCode;
    private String regionKey;
    private String cityKey;
    private JLabel rankLabel = new JLabel(); 
    private JLabel stateLabel = new JLabel();
    private JLabel totalGamesLabel = new JLabel();
    private JLabel winsLabel = new JLabel();
    private JLabel lossesLabel = new JLabel();
    private JLabel drawsLabel = new JLabel();
    private JLabel abortedLabel = new JLabel();
    /**
     * Both borders are 5 pixels on every side, so swapping them in setHighlighted does not shift
     * the layout.
     */
    private Border highlightBorder;
    private Border plainBorder;

    public PlayerPanel(int position) {
        super();
        setOpaque(false);

        // The highlight colour is read once from the active Substance colour scheme, so a later
        // skin change does not update it.
        highlightBorder = BorderFactory.createMatteBorder(5, 5, 5, 5, SubstanceLookAndFeel.getActiveColorScheme().getMidColor());
        plainBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

        avatar = new TimeBarLabel();

        // Setup the layout
        if (position == 0 || position == 1) {
            // Positions 0 and 1 use the alternate outer columns and put the photo first; 2 and 3
            // put the statistics first (see the assembly step below).
            setLayout(new MigLayout(Keys.LAYOUT_CONSTRAINTS, Keys.COLUMNS_ALT, Keys.ROWS));
        } else {
            setLayout(new MigLayout(Keys.LAYOUT_CONSTRAINTS, Keys.COLUMNS, Keys.ROWS));
        }

        photo = new PhotoPanel();
        // Equal preferred, minimum and maximum sizes keep the photo at 110 by 110 however the
        // layout stretches.
        Dimension photoSize = new Dimension(110, 110);
        photo.setPreferredSize(photoSize);
        photo.setMinimumSize(photoSize);
        photo.setMaximumSize(photoSize);
        photo.setBorder(plainBorder);

        giftView = new GiftPanel();
        
        nicknameLink.setFont(nicknameLink.getFont().deriveFont(Font.BOLD, 14f));
        JLabel ratingLabel1 = new JLabel(Resources.getString(Keys.KEY_RATING) + Keys.VALUE_SEPARATOR);
        JLabel countryLabel1;
        countryLabel1 = new JLabel(Resources.getString(Keys.KEY_COUNTRY) + Keys.VALUE_SEPARATOR);
        JLabel regionLabel1;
        regionLabel1 = new JLabel(Resources.getString(Keys.KEY_REGION) + Keys.VALUE_SEPARATOR);
        JLabel cityLabel1;
        cityLabel1 = new JLabel(Resources.getString(Keys.KEY_CITY) + Keys.VALUE_SEPARATOR);
        JLabel rankLabel1;
        rankLabel1 = new JLabel(Resources.getString(Keys.KEY_RANK) + Keys.VALUE_SEPARATOR);
        JLabel stateLabel1;
        stateLabel1 = new JLabel(Resources.getString(Keys.KEY_STATE) + Keys.VALUE_SEPARATOR);

        // One bold font shared by every caption label.
        Font ratingFont = ratingLabel1.getFont().deriveFont(Font.BOLD);

        ratingLabel1.setFont(ratingFont);
        countryLabel1.setFont(ratingLabel1.getFont());
        regionLabel1.setFont(ratingLabel1.getFont());
        cityLabel1.setFont(ratingLabel1.getFont());
        rankLabel1.setFont(ratingLabel1.getFont());
        stateLabel1.setFont(ratingLabel1.getFont());
        
        
        JXPanel statisticsTable = new JXPanel();
        String rows;
        // Row and column choices combine per seat: 0 gets alternate rows and left alignment, 1
        // normal rows and left, 2 normal rows and right, 3 alternate rows and right.
        if (position == 0 || position == 3) {
            rows = Keys.PANEL_ROWS_ALT;
        } else {
            rows = Keys.PANEL_ROWS;
        }
        int alignment = SwingConstants.LEFT;
        String columns;
        if (position == 0 || position == 1) {
            columns = Keys.PANEL_COLUMNS;
        } else {
            columns = Keys.PANEL_COLUMNS_ALT;
            alignment = SwingConstants.RIGHT;
        }
        statisticsTable.setLayout(new MigLayout(Keys.LAYOUT_CONSTRAINTS, columns, rows));

        statisticsTable.setOpaque(false);
        // Top cell holds the nickname at positions 0 and 3 and the avatar at 1 and 2. The step
        // below adds the other one at the end, so each seat shows both once.
        if (position == 0 || position == 3) {
            statisticsTable.add(nicknameLink, Keys.NAME_CELL);
        } else {
            statisticsTable.add(avatar, Keys.AVATAR_CELL);
        }
        statisticsTable.add(ratingLabel, Keys.NAME_CELL);
        statisticsTable.add(countryLabel, Keys.LABEL_CELL);
        statisticsTable.add(regionLabel, Keys.LABEL_CELL);
        statisticsTable.add(cityLabel, Keys.LABEL_CELL);
        
        nicknameLink.setHorizontalAlignment(alignment);
        ratingLabel.setHorizontalAlignment(alignment);
        countryLabel.setHorizontalAlignment(alignment);
        regionLabel.setHorizontalAlignment(alignment);
        cityLabel.setHorizontalAlignment(alignment);
        if (position == 1 || position == 2) 
        {
            statisticsTable.add(nicknameLink, Keys.EMPTY);
        } 
        else 
        {
            statisticsTable.add(avatar, Keys.AVATAR_CELL_END);
        }
        
        // A position outside 0 to 3 adds no gift view.
        switch (position) {
        case 0:
            add(giftView, Keys.SEAT0_CELL);
            break;
        case 1:
            add(giftView, Keys.SEAT1_CELL);
            break;
        case 2:
            add(giftView, Keys.SEAT2_CELL);
            break;
        case 3:
            add(giftView, Keys.SEAT3_CELL);
            break;
        }

        // Assemble all
        if (position == 0 || position == 1) {
            add(photo, Keys.PHOTO_CELL);
            add(statisticsTable);
        } else {
            add(statisticsTable);
            add(photo, Keys.PHOTO_CELL);
        }
        
        nicknameLink.setClickedColor(Color.BLACK);
        nicknameLink.setUnclickedColor(Color.BLACK);
        
        // Nickname clicks reach actionPerformed through this listener.
        nicknameLink.addActionListener(this);
    }

    /**
     * Each call overwrites every field from the given player, so panels can be reused when a seat
     * changes hands.
     */
    public void setPlayer(TablePlayer player) {
        nicknameLink.setText(player.getNickname());
        countryLabel.setText(Resources.getFallbackString(player.getCountry()));
        // The country code drives three things: the fallback display name, the flag icon and the
        // stored code for the country link.
        BufferedImage flag = Resources.getFlag(player.getCountry());
        countryLabel.setIcon(new ImageIcon(flag));
        countryCode = player.getCountry();
        regionLabel.setText(player.getRegion());
        regionKey = Keys.EMPTY + player.getRegionId();
        cityLabel.setText(player.getCity());
        cityKey = Keys.EMPTY + player.getCityId();
        // The rank is derived from penalty points. Its ordinal appended to KEY_RANK_PREFIX names
        // the resource string, so each ConfidenceRank value needs a matching entry; the same rank
        // also picks the nickname badge.
        Const.ConfidenceRank rank = Const.ConfidenceRank.confidenceRank(player.getPenaltyPoints());
        rankLabel.setText( Resources.getString(Keys.KEY_RANK_PREFIX + rank.ordinal()));
        rankLabel.setIcon(new RankIcon4(rank));
        nicknameLink.setIcon(new PlayerBadgeIcon(player.getRole(), rank));
        UserTableData.Statistics stat = player.getStat();
        // Shows current and best rating together: a rating of 1500 and a best of 1620 go in as
        // 1500 and 1620 between the prefix, separator and suffix keys.
        ratingLabel.setText(Resources.getString(Keys.KEY_RATING) + Keys.RATING_PREFIX 
            + stat.getRating() + Keys.BEST_RATING_SEPARATOR + stat.getBestRating() + Keys.RATING_SUFFIX);
        totalGamesLabel.setText(Keys.EMPTY + stat.getTotalGames());
        winsLabel.setText(Keys.EMPTY + stat.getGamesWin());
        lossesLabel.setText(Keys.EMPTY + stat.getGamesLost());
        drawsLabel.setText(Keys.EMPTY + stat.getGamesDraw());
        abortedLabel.setText(Keys.EMPTY + stat.getGamesAborted());
     
        // Shares the state text and icon logic with later state-only updates.
        updateState(player);
        
        photo.setPhoto(player.getPhotoName());
        
        giftView.setGiftId(player.getIdGift());
        
        // Revalidates because the new text, icons and photo can change preferred sizes.
        validate();
    }

    public void setGift(String gift) {
        giftView.setGift(gift);
        validate();
    }

    public void updateState(TablePlayer player) {
        // Same scheme as the rank: KEY_STATE_PREFIX plus the state's ordinal.
        stateLabel.setText(Resources.getString(Keys.KEY_STATE_PREFIX + player.getState().ordinal()));

        stateLabel.setIcon(StateIcon.forState(player.getState()));
    }

    public void setHighlighted(boolean highlight) {
        photo.setBorder(highlight ? highlightBorder : plainBorder);
        avatar.setActive(highlight);
    }

    /**
     * Matches the event source by identity. The profile URL is ClientMain.baseUrl, then the
     * resource path, then the nickname text exactly as displayed.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == countryLabel) {
            JnlpHelper.openUrl(Resources.getString(Keys.KEY_COUNTRY_URL) + countryCode);
        } else if (e.getSource() == regionLabel) {
            JnlpHelper.openUrl(Resources.getString(Keys.KEY_REGION_URL) + regionKey);
        } else if (e.getSource() == cityLabel) {
            JnlpHelper.openUrl(Resources.getString(Keys.KEY_CITY_URL) + cityKey);
        } else if (e.getSource() == nicknameLink) {
            JnlpHelper.openUrl(ClientMain.baseUrl + Resources.getString(Keys.KEY_NICKNAME_URL) + nicknameLink.getText()
                );
        }
	}
}
