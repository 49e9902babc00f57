// Stand-in for HMS (Huawei Mobile Services): keeps achievement steps and reached marks.
package com.huawei.hms.jos.games;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.achievement.Achievement;
import com.huawei.hms.standin.HmsStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AchievementsClient {
    public Task<Boolean> growWithResult(String id, int steps) {
        int had = use(id);
        if (steps > 0) {
            HmsStandIn.achievementSteps.put(id, had + steps);
        }
        return Task.success(steps > 0);
    }

    public Task<Boolean> makeStepsWithResult(String id, int steps) {
        int had = use(id);
        boolean changed = steps > had;
        if (changed) {
            HmsStandIn.achievementSteps.put(id, steps);
        }
        return Task.success(changed);
    }

    public Task<Void> reachWithResult(String id) {
        use(id);
        HmsStandIn.achievementsReached.add(id);
        return Task.success(null);
    }

    public Task<List<Achievement>> getAchievementList(boolean forceReload) {
        List<Achievement> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : HmsStandIn.achievementSteps.entrySet()) {
            list.add(new Achievement(entry.getKey(), entry.getValue()));
        }
        return Task.success(list);
    }

    public Task<Intent> getShowAchievementListIntent() {
        return Task.success(new Intent("com.huawei.hms.games.SHOW_ACHIEVEMENTS"));
    }

    /**
     * Any id is accepted, and one seen for the first time starts at 0 steps, while HMS knows only
     * the achievements set up for the game.
     */
    private static int use(String id) {
        Integer had = HmsStandIn.achievementSteps.get(id);
        if (had == null) {
            HmsStandIn.achievementSteps.put(id, 0);
            return 0;
        }
        return had;
    }
}
