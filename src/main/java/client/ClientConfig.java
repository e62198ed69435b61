package client;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's client settings, kept between sessions. A JavaBean: the window saves it and loads
 * it with XMLEncoder / XMLDecoder, so every setting is a property with a getter and a setter.
 */
public class ClientConfig {

    /** The port of the last successful connection; 0 when none. */
    private int lastSucceededPort;
    private String nick;
    private String pwd;
    /** Remember the nickname and the password. */
    private boolean saveData;
    private boolean enableSounds;
    private int userListSortColumn;
    private boolean userListSortOrder;
    private int gameListSortColumn;
    private boolean gameListSortOrder;
    /** Divider of the lobby's console split pane; 0 or less when never set. */
    private int clubConsoleDividerLocation;
    /** Divider of the tournament's console split pane; 0 or less when never set. */
    private int tournConsoleDividerLocation;
    /** Settings of the game dialogs (their PlayDialogConfig beans), by key. */
    private Map<String, Object> bundles = new HashMap<String, Object>();

    public ClientConfig() {
    }

    public int getLastSucceededPort() {
        return lastSucceededPort;
    }

    public void setLastSucceededPort(int lastSucceededPort) {
        this.lastSucceededPort = lastSucceededPort;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isSaveData() {
        return saveData;
    }

    public void setSaveData(boolean saveData) {
        this.saveData = saveData;
    }

    public boolean isEnableSounds() {
        return enableSounds;
    }

    public void setEnableSounds(boolean enableSounds) {
        this.enableSounds = enableSounds;
    }

    public int getUserListSortColumn() {
        return userListSortColumn;
    }

    public void setUserListSortColumn(int userListSortColumn) {
        this.userListSortColumn = userListSortColumn;
    }

    public boolean isUserListSortOrder() {
        return userListSortOrder;
    }

    public void setUserListSortOrder(boolean userListSortOrder) {
        this.userListSortOrder = userListSortOrder;
    }

    public int getGameListSortColumn() {
        return gameListSortColumn;
    }

    public void setGameListSortColumn(int gameListSortColumn) {
        this.gameListSortColumn = gameListSortColumn;
    }

    public boolean isGameListSortOrder() {
        return gameListSortOrder;
    }

    public void setGameListSortOrder(boolean gameListSortOrder) {
        this.gameListSortOrder = gameListSortOrder;
    }

    public int getClubConsoleDividerLocation() {
        return clubConsoleDividerLocation;
    }

    public void setClubConsoleDividerLocation(int clubConsoleDividerLocation) {
        this.clubConsoleDividerLocation = clubConsoleDividerLocation;
    }

    public int getTournConsoleDividerLocation() {
        return tournConsoleDividerLocation;
    }

    public void setTournConsoleDividerLocation(int tournConsoleDividerLocation) {
        this.tournConsoleDividerLocation = tournConsoleDividerLocation;
    }

    public Map<String, Object> getBundles() {
        return bundles;
    }

    public void setBundles(Map<String, Object> bundles) {
        this.bundles = bundles;
    }

    /** The settings stored under a key; null when none. */
    public Object getBundle(String key) {
        return bundles.get(key);
    }

    public void setBundle(String key, Object value) {
        bundles.put(key, value);
    }
}
