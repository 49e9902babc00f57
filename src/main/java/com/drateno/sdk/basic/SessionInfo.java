/*
 * Static Huawei session state shared across the channel adapters; ids start empty.
 */
package com.drateno.sdk.basic;

public class SessionInfo {

    public static String playerId = "";
    public static boolean onlineMode;
    public static String playerUid = "";
}
