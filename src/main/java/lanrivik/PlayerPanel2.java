/*
 * Displays one table player's card: photo, gift, nickname, rating, location links and a timer
 * label. It is arranged in one of four layouts chosen by the constructor argument. setPlayer
 * copies a TablePlayer into the labels and keeps the country code and the region and city ids.
 * actionPerformed appends those to resource-based URLs when a link is clicked. setState and
 * setGift update single parts, and setHighlighted marks the active player by swapping the photo
 * border and activating the timer.
 */
package lanrivik;

import base.Const;
import base.dao.UserTableData;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;
import org.jvnet.substance.compat.SubstanceLookAndFeel;

public final class PlayerPanel2 extends JPanel implements java.awt.event.ActionListener {
    /**
     * Public so callers can drive the timer directly; setHighlighted also toggles its active
     * state.
     */
    public TimerLabel statusPanel;
    private PhotoPanel photoPanel;
    private GiftPanel giftPanel;
    private JXHyperlink nicknameLink = new StyledHyperlink();
    private JLabel ratingLabel = new JLabel();
    private JXHyperlink countryLink = new StyledHyperlink();
    private JXHyperlink regionLink = new StyledHyperlink();
    private JXHyperlink cityLink = new StyledHyperlink();
    /**
     * Set by setPlayer and read by actionPerformed to build link URLs, so links clicked before
     * setPlayer see no stored value.
     */
    private String countryCode;
    private String regionId;
    private String cityId;
    private JLabel confidenceLabel = new JLabel();
    private JLabel stateLabel = new JLabel();
    private JLabel gamesTotalLabel = new JLabel();
    private JLabel gamesWonLabel = new JLabel();
    private JLabel gamesLostLabel = new JLabel();
    private JLabel gamesDrawLabel = new JLabel();
    private JLabel gamesAbortedLabel = new JLabel();
    /**
     * Both borders are 5 pixels on every side, so swapping them changes only the color, not the
     * photo panel's size.
     */
    private javax.swing.border.Border highlightBorder;
    private javax.swing.border.Border plainBorder;

    /**
     * p picks the layout: 0 and 1 share the default column spec, and every other value uses the
     * alternate one. The component placements below differ for 0, 1, 2 and any other value.
     */
    public PlayerPanel2(int p) {

        setOpaque(false);
        // The color is read once from the active Substance scheme, so later scheme changes do not
        // reach this border.
        highlightBorder = BorderFactory.createMatteBorder(5, 5, 5, 5, SubstanceLookAndFeel.getActiveColorScheme().getMidColor());
        plainBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

        statusPanel = new TimerLabel();

        if (p == 0 || p == 1) {
            setLayout(new MigLayout(lanrivik.Assets.LAYOUT, lanrivik.Assets.COLUMNS_DEFAULT, lanrivik.Assets.ROWS));
        } else {
            setLayout(new MigLayout(lanrivik.Assets.LAYOUT, lanrivik.Assets.COLUMNS_ALT, lanrivik.Assets.ROWS));
        }

        photoPanel = new PhotoPanel();
        // Preferred, minimum and maximum sizes are all 110 by 110, so the layout can neither
        // stretch nor shrink the photo.
        java.awt.Dimension size = new java.awt.Dimension(110, 110);
        photoPanel.setPreferredSize(size);

        photoPanel.setMinimumSize(size);

        photoPanel.setMaximumSize(size);

        photoPanel.setBorder(plainBorder);
        giftPanel = new GiftPanel();

        nicknameLink.setFont(nicknameLink.getFont().deriveFont(1, 12f));

        JLabel l = new JLabel(Resources.get(lanrivik.Assets.TEXT_PREFIX) + lanrivik.Assets.VALUE_SUFFIX);

        Font font = l.getFont().deriveFont(1);
        l.setFont(font);
        JLabel l1 = new JLabel(Resources.get(lanrivik.Assets.GAMES_LABEL) + lanrivik.Assets.VALUE_SUFFIX);

        l1.setFont(font);
        JLabel l2 = new JLabel(Resources.get(lanrivik.Assets.WINS_LABEL) + lanrivik.Assets.VALUE_SUFFIX);

        l2.setFont(font);
        JLabel l3 = new JLabel(Resources.get(lanrivik.Assets.CONFIDENCE_TITLE) + lanrivik.Assets.VALUE_SUFFIX);

        l3.setFont(font);
        JLabel l4 = new JLabel(Resources.get(lanrivik.Assets.LOSSES_LABEL) + lanrivik.Assets.VALUE_SUFFIX);

        l4.setFont(font);
        JLabel l5 = new JLabel(Resources.get(lanrivik.Assets.DRAWS_LABEL) + lanrivik.Assets.VALUE_SUFFIX);

        l5.setFont(font);
        JLabel l6 = new JLabel(Resources.get(lanrivik.Assets.STATE_HEADER) + lanrivik.Assets.VALUE_SUFFIX);

        l6.setFont(font);
        JXPanel statsPanel = new JXPanel();

        // Variants 1 and 2 use the alternate row spec and put an empty spacer label first,
        // shifting the stats rows down.
        if (p == 1 || p == 2) {
            statsPanel.setLayout(new MigLayout(lanrivik.Assets.LAYOUT, lanrivik.Assets.PANEL_COLUMNS, lanrivik.Assets.PANEL_ROWS_ALT));
            statsPanel.add(new JLabel(), lanrivik.Assets.PANEL_SPACER);
        } else {
            statsPanel.setLayout(new MigLayout(lanrivik.Assets.LAYOUT, lanrivik.Assets.PANEL_COLUMNS, lanrivik.Assets.PANEL_ROWS));
        }

        statsPanel.setOpaque(false);

        statsPanel.add(l, lanrivik.Assets.NAME_CELL);

        statsPanel.add(ratingLabel, lanrivik.Assets.RATING_CELL);

        statsPanel.add(l6, lanrivik.Assets.NAME_CELL);

        statsPanel.add(countryLink, lanrivik.Assets.SMALL_CELL);

        statsPanel.add(regionLink, lanrivik.Assets.SMALL_CELL);
        statsPanel.add(cityLink, lanrivik.Assets.LAST_CELL);

        statsPanel.validate();
        new JPanel().setBackground(Color.BLACK);

        if (p == 0) {

            add(giftPanel, lanrivik.Assets.GIFT_CELL_TOP);

            add(nicknameLink, lanrivik.Assets.NICK_CELL_TOP);

            add(photoPanel, lanrivik.Assets.PHOTO_CELL_TOP);

            add(statsPanel, lanrivik.Assets.STATS_CELL_TOP);

            add(statusPanel, lanrivik.Assets.RIGHT_CELL);

        } else if (p == 1) {
            add(giftPanel, lanrivik.Assets.GIFT_CELL_ALT);

            add(statusPanel, lanrivik.Assets.TIMER_CELL_ALT);
            add(photoPanel, lanrivik.Assets.PHOTO_CELL_ALT);

            add(statsPanel, lanrivik.Assets.STATS_CELL_ALT);

            add(nicknameLink, lanrivik.Assets.RIGHT_CELL);
        } else if (p == 2) {
            add(giftPanel, lanrivik.Assets.GIFT_CELL_SIDE);
            add(statusPanel, lanrivik.Assets.TIMER_CELL_SIDE);
            add(statsPanel, lanrivik.Assets.STATS_CELL_SIDE);

            add(photoPanel, lanrivik.Assets.PHOTO_CELL_SIDE);

            add(nicknameLink, lanrivik.Assets.NICK_CELL_SIDE);

            // Variant 2 and the fallback variant right-align the nickname.
            nicknameLink.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        } else {
            add(giftPanel, lanrivik.Assets.GIFT_CELL_LAST);
            add(nicknameLink, lanrivik.Assets.NICK_CELL_LAST);

            add(statsPanel, lanrivik.Assets.STATS_CELL_LAST);

            add(photoPanel, lanrivik.Assets.PHOTO_CELL_LAST);

            add(statusPanel, lanrivik.Assets.TIMER_CELL_LAST);

            nicknameLink.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        }

        // Clicked and unclicked colors are both black, so visited links do not change color.
        countryLink.setClickedColor(Color.BLACK);
        countryLink.setUnclickedColor(Color.BLACK);
        regionLink.setClickedColor(Color.BLACK);
        regionLink.setUnclickedColor(Color.BLACK);
        cityLink.setClickedColor(Color.BLACK);
        cityLink.setUnclickedColor(Color.BLACK);
        nicknameLink.setClickedColor(Color.BLACK);
        nicknameLink.setUnclickedColor(Color.BLACK);

        countryLink.addActionListener(this);
        regionLink.addActionListener(this);
        cityLink.addActionListener(this);
        nicknameLink.addActionListener(this);

        validate();
    }

    /**
     * player.getStat() must be non-null. Region and city ids become strings by prepending
     * Assets.EMPTY. The confidence rank derived from penalty points drives the confidence text,
     * its icon and the nickname badge.
     */
    public final void setPlayer(base.game.TablePlayer player) {

        nicknameLink.setText(player.getNickname());
        countryLink.setText(Resources.getFallbackString(player.getCountry()));
        BufferedImage bi = Resources.getFlag(player.getCountry());
        countryLink.setIcon(new ImageIcon(bi));
        countryCode = player.getCountry();
        regionLink.setText(player.getRegion());
        regionId = Assets.EMPTY + player.getRegionId();
        cityLink.setText(player.getCity());
        cityId = Assets.EMPTY + player.getCityId();
        Const.ConfidenceRank cr = Const.ConfidenceRank.confidenceRank(player.getPenaltyPoints());
        confidenceLabel.setText(Resources.get(lanrivik.Assets.CONFIDENCE_PREFIX + cr.ordinal()));
        confidenceLabel.setIcon(new RankIcon4(cr));
        nicknameLink.setIcon(new PlayerBadgeIcon(player.getRole(), cr));
        UserTableData.Statistics stat = player.getStat();
        // Shown as current rating, separator, best rating and suffix.
        ratingLabel.setText(Assets.EMPTY + stat.getRating() + lanrivik.Assets.RATING_SEPARATOR + stat.getBestRating() + lanrivik.Assets.RATING_SUFFIX);
        gamesTotalLabel.setText(Assets.EMPTY + stat.getTotalGames());
        gamesWonLabel.setText(Assets.EMPTY + stat.getGamesWin());
        gamesLostLabel.setText(Assets.EMPTY + stat.getGamesLost());
        gamesDrawLabel.setText(Assets.EMPTY + stat.getGamesDraw());
        gamesAbortedLabel.setText(Assets.EMPTY + stat.getGamesAborted());
        setState(player);
        photoPanel.setPhoto(player.getPhotoName());
        giftPanel.setGiftId(player.getIdGift());
        validate();
    }

    public final void setGift(String idGift) {
        giftPanel.setGift(idGift);
        validate();
    }

    public final void setState(base.game.Player player) {
        // The resource key is STATE_PREFIX plus the state ordinal, so keys follow the enum order.
        stateLabel.setText(Resources.get(lanrivik.Assets.STATE_PREFIX + player.getState().ordinal()));
        stateLabel.setIcon(StateIcon.forState(player.getState()));
    }

    /**
     * The border swap and the timer activation go together, so one call switches the whole
     * highlight.
     */
    public final void setHighlighted(boolean highlighted) {
        photoPanel.setBorder(highlighted ? highlightBorder : plainBorder);
        statusPanel.setActive(highlighted);
    }

    /**
     * Each location link opens its resource prefix followed by the value saved by the last
     * setPlayer. The nickname link uses ClientMain.baseUrl, then a resource path, then the
     * displayed nickname.
     */
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == countryLink)
            JnlpHelper.openUrl(Resources.get(lanrivik.Assets.COUNTRY_URL) + countryCode);
        else if (e.getSource() == regionLink)
            JnlpHelper.openUrl(Resources.get(lanrivik.Assets.REGION_URL) + regionId);
        else if (e.getSource() == cityLink)
            JnlpHelper.openUrl(Resources.get(lanrivik.Assets.CITY_URL) + cityId);
        else if (e.getSource() == nicknameLink)
            JnlpHelper.openUrl(lanrivik.ClientMain.baseUrl + Resources.get(lanrivik.Assets.PLAYER_URL) + nicknameLink.getText());
    }
}
