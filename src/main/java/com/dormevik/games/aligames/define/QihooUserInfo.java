/*
 * Immutable pair that QihooUserInfoTask fills from the server's JSON "id" and "data" fields and
 * hands unchanged to the listener.
 */
package com.dormevik.games.aligames.define;

/**
 * The privacy policy's current version as the server gives it: its id, a number in text, and the
 * policy's URL.
 */
public class QihooUserInfo {
    private final String id;
    private final String data;

    public QihooUserInfo(String id, String data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getdata() {
        return data;
    }
}
