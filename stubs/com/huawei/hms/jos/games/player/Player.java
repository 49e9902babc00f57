// Stand-in for HMS (Huawei Mobile Services): the player of the signed-in account.
package com.huawei.hms.jos.games.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Player {
    private final String playerId;
    private final String displayName;
    private final String signTs;

    public Player(String playerId, String displayName, String signTs) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.signTs = signTs;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPlayerSign() {
        return sign(playerId + ":" + displayName);
    }

    public String getAccessToken() {
        return null;
    }

    public String getSignTs() {
        return signTs;
    }

    public String getOpenId() {
        return playerId;
    }

    public String getOpenIdSign() {
        return sign(playerId);
    }

    public String getUnionId() {
        return null;
    }

    public int getLevel() {
        return 0;
    }

    /**
     * Gives only a name-based UUID of the text, not a signature issued by HMS, so HMS signature
     * checks cannot accept it.
     */
    private static String sign(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
