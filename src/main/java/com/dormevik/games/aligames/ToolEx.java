/*
 * Returns as the device ID whatever Tool.setIMEI last stored.
 */
package com.dormevik.games.aligames;

public class ToolEx {

    public static String getDeviceID() {
        return Tool.getIMEI();
    }

}
