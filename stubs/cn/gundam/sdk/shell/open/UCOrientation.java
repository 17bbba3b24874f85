// Stand-in for the channel game SDK (a sign-in and billing service, not rebuilt): see cn.uc.gamesdk.UCGameSdk.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
