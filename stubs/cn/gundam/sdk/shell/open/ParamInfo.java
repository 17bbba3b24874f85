// Stand-in for the channel game SDK (a sign-in and billing service, not rebuilt): see cn.uc.gamesdk.UCGameSdk.
package cn.gundam.sdk.shell.open;

/** The game's own settings, handed to initSdk under "gameParams". */
public class ParamInfo {
    private int gameId;
    private UCOrientation orientation;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
