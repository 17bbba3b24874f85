// Stand-in for the channel game SDK (a sign-in and billing service, not rebuilt): see cn.uc.gamesdk.UCGameSdk.
package cn.gundam.sdk.shell.even;

/** The game's receiver: its methods annotated with Subscribe get the SDK's events. */
public abstract class SDKEventReceiver {
}
