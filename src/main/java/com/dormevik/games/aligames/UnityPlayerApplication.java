/*
 * Application subclass that runs HookUtil.attachContext while its base context is attached. It
 * then stores itself in UnityPlayerApplicationEx and forwards the attach, create and terminate
 * events to that class's static methods.
 */
package com.dormevik.games.aligames;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.dormevik.games.aligames.define.HookUtil;

public class UnityPlayerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // init must come before onCreate so that mApplication is set when the hook runs.
        UnityPlayerApplicationEx.init(this);
        UnityPlayerApplicationEx.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        UnityPlayerApplicationEx.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        try {
            // The hook runs before super.attachBaseContext; if it fails, the failure is only
            // logged and startup continues.
            HookUtil.attachContext();   //hook
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.attachBaseContext(base);
        UnityPlayerApplicationEx.attachBaseContext(base);
        Log.e("attachBaseContext", "attachBaseContext");
    }
}
