/*
 * Callback that QihooUserInfoTask.doRequest posts to the main looper once its background request
 * has ended.
 */
package com.dormevik.games.aligames.define;

/**
 * Receives the privacy policy's current version on the main thread; null when the request or
 * its answer failed.
 */
public interface QihooUserInfoListener {
    void onGotUserInfo(QihooUserInfo userInfo);
}
