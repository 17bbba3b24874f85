// Stand-in for the hook that the channel game SDK's runtime needs. The SDK is itself a stand-in
// here (stubs/cn), so there is nothing to hook: both calls do nothing.
package com.dormevik.games.aligames.define;

import android.content.Context;

public class HookUtil {
    public static void attachContext() {
    }

    public static void initProvider(Context context) {
    }
}
