package base.game;

import base.dao.UserTableData;

/**
 * A player seated at a game table, with what the player panel shows of him: where he lives, his
 * photo and his statistics in the game.
 */
public class TablePlayer extends Player {

    private static final long serialVersionUID = 1L;

    public String city;
    public int cityId;
    public String region;
    public int regionId;
    /** The file name of his photo, null when he has none. */
    public String photoName;
    /** His statistics in the game of the table. */
    public UserTableData.Statistics stat;

    public TablePlayer() {
    }

    public TablePlayer(int id, String nickname) {
        super(id, nickname);
    }

    public String getCity() {
        return city;
    }

    public int getCityId() {
        return cityId;
    }

    public String getRegion() {
        return region;
    }

    public int getRegionId() {
        return regionId;
    }

    public String getPhotoName() {
        return photoName;
    }

    public UserTableData.Statistics getStat() {
        return stat;
    }
}
