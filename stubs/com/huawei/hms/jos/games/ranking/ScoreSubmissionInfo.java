// Stand-in for HMS (Huawei Mobile Services): a ranking's kept best score after a submission.
package com.huawei.hms.jos.games.ranking;

public class ScoreSubmissionInfo {
    private final String rankingId;
    private final long bestScore;

    public ScoreSubmissionInfo(String rankingId, long bestScore) {
        this.rankingId = rankingId;
        this.bestScore = bestScore;
    }

    @Override
    public String toString() {
        return "ScoreSubmissionInfo{rankingId=" + rankingId + ", bestScore=" + bestScore + "}";
    }
}
