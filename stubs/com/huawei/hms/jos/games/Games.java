// Stand-in for HMS (Huawei Mobile Services): hands out the game service clients.
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.jos.games.archive.ArchivesClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;

public class Games {
    /**
     * The activity is ignored in this stub, and each call builds a new client.
     */
    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static RankingsClient getRankingsClient(Activity activity) {
        return new RankingsClient();
    }

    public static ArchivesClient getArchiveClient(Activity activity) {
        return new ArchivesClient();
    }
}
