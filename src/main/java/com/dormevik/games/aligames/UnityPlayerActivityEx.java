/*
 * A static holder for the running UnityPlayerActivity, which UnityPlayerActivity.onCreate sets.
 */
package com.dormevik.games.aligames;

public class UnityPlayerActivityEx {
    public static UnityPlayerActivity mainApp;

    public static void init(UnityPlayerActivity activity) {
        mainApp = activity;
    }
}
