package com.drateno.sdk.basic;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.RankingsClient;
import com.drateno.android.sdk.kit.YLog;

class RankingSwitchListener implements OnSuccessListener<Integer> {

    final RankingsClient rankingsClient;
    final Activity activity;

    RankingSwitchListener(HuaweiAccountAdapter huaweiAccountAdapter, RankingsClient rankingsClient, Activity activity) {
        this.rankingsClient = rankingsClient;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Integer status) {
        YLog.i("ChannelAdapterHW", "HW status:" + status);
        // Status 0 turns the switch on (1), and the status it returns comes back here to open the
        // list. Any other value fetches and opens the total rankings list. A null status throws
        // when unboxed.
        if (status == 0) {
            rankingsClient.setRankingSwitchStatus(1).addOnSuccessListener(this);
        } else {
            Task<Intent> rankingIntentTask = rankingsClient.getTotalRankingsIntent();
            rankingIntentTask.addOnSuccessListener(new RankingsIntentListener(this));
            rankingIntentTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        YLog.d("ChannelAdapterHW", "rtnCode:" + apiException.getStatusCode(), e);
                    }
                }
            });
        }
    }
}
