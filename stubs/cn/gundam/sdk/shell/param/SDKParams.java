// Stand-in for the channel game SDK (a sign-in and billing service, not rebuilt): see cn.uc.gamesdk.UCGameSdk.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/** Named parameters of an SDK call. */
public class SDKParams extends HashMap<String, Object> {
}
