// Stand-in for HMS (Huawei Mobile Services): keeps the rankings switch and each ranking's best score.
package com.huawei.hms.jos.games;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.ranking.ScoreSubmissionInfo;
import com.huawei.hms.standin.HmsStandIn;

public class RankingsClient {
    public Task<Integer> getRankingSwitchStatus() {
        return Task.success(HmsStandIn.rankingSwitch);
    }

    public Task<Integer> setRankingSwitchStatus(int status) {
        HmsStandIn.rankingSwitch = status;
        return Task.success(status);
    }

    public Task<Intent> getTotalRankingsIntent() {
        return Task.success(new Intent("com.huawei.hms.games.SHOW_RANKINGS"));
    }

    public Task<ScoreSubmissionInfo> submitScoreWithResult(String rankingId, long score) {
        Long best = HmsStandIn.bestScores.get(rankingId);
        // A higher score always wins here, while HMS rankings can also be set so that lower scores
        // rank better.
        if (best == null || score > best) {
            best = score;
            HmsStandIn.bestScores.put(rankingId, best);
        }
        return Task.success(new ScoreSubmissionInfo(rankingId, best));
    }
}
