package base.dao;

import java.io.Serializable;

import base.Const;

/**
 * The account of a logged-in user, as the server sends it at login.
 */
public class UserData implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String nickname;
    public Const.Role role;
    public int penaltyPoints;
    /** The gift the user shows, null when none. */
    public String idGift;
    /** Who sent the gift shown. */
    public String giftSender;
    /** The message that came with the gift. */
    public String giftMessage;
    /** The uid of the tournament the user is subscribed to; 0 when none. */
    public long tournamentUid;

    public UserData() {
    }

    public UserData(int id, String nickname, Const.Role role, int penaltyPoints) {
        this.id = id;
        this.nickname = nickname;
        this.role = role;
        this.penaltyPoints = penaltyPoints;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public Const.Role getRole() {
        return role;
    }

    public int getPenaltyPoints() {
        return penaltyPoints;
    }

    public Const.ConfidenceRank getConfidenceRank() {
        return Const.ConfidenceRank.confidenceRank(penaltyPoints);
    }

    public String getGiftSender() {
        return giftSender;
    }

    public String getGiftMessage() {
        return giftMessage;
    }
}
