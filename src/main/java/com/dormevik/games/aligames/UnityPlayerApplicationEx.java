/*
 * Static hooks for UnityPlayerApplication: init stores the application, and the other methods
 * receive its lifecycle calls but do nothing.
 */
package com.dormevik.games.aligames;

import android.content.Context;

public class UnityPlayerApplicationEx {
    public static UnityPlayerApplication mApplication;

    public static void init(UnityPlayerApplication application) {
        mApplication = application;
    }

    public static void attachBaseContext(Context base) {
    }

    public static void onCreate() {
    }

    public static void onTerminate() {
    }
}
