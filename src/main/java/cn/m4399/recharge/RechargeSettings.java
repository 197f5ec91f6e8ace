package cn.m4399.recharge;

/**
 * The game's settings of the recharge part: its key, name and union, the screen orientation, the
 * SMS channel it prefers, and whether channels whose amounts exceed the order are offered.
 */
public class RechargeSettings {
    /**
     * One instance for the process. OperateCore.init fills it from the game's configuration.
     */
    private static final RechargeSettings settings = new RechargeSettings();

    private boolean supportExcess;
    /**
     * Empty strings and orientation -1 until setGame runs. setGame then stores whatever it is
     * given, null included.
     */
    private String gameKey = "";
    private String gameName = "";
    private String gameUnion = "";
    private int orientation = -1;
    private int primarySms;

    public static RechargeSettings getSettings() {
        return settings;
    }

    public boolean isSupportExcess() {
        return supportExcess;
    }

    /**
     * Decides which amount check DefaultPayStrategy applies to a channel.
     */
    public void setSupportExcess(boolean supportExcess) {
        this.supportExcess = supportExcess;
    }

    /**
     * The game's key, name, union (channel) and screen orientation, from the operate center's
     * configuration.
     */
    public void setGame(String gameKey, String gameName, String gameUnion, int orientation) {
        this.gameKey = gameKey;
        this.gameName = gameName;
        this.gameUnion = gameUnion;
        this.orientation = orientation;
    }

    public String getGameKey() {
        return gameKey;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameUnion() {
        return gameUnion;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPrimarySms() {
        return primarySms;
    }
}
