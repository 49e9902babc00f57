/*
 * Launches the total rankings page that RankingSwitchListener fetched, through the activity it
 * holds, with request code 100. A failed launch is only logged.
 */
package com.drateno.sdk.basic;

import android.content.Intent;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.drateno.android.sdk.kit.YLog;

class RankingsIntentListener implements OnSuccessListener<Intent> {
    final RankingSwitchListener owner;

    RankingsIntentListener(RankingSwitchListener rankingSwitchListener) {
        owner = rankingSwitchListener;
    }

    @Override
    public void onSuccess(Intent intent) {
        try {
            owner.activity.startActivityForResult(intent, 100);
        } catch (Exception e) {

            YLog.i("ChannelAdapterHW", e);
        }
    }
}
