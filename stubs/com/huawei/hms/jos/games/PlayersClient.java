// Stand-in for HMS (Huawei Mobile Services): gives the signed-in account's player once HMS is initialised.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.standin.HmsStandIn;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        if (!HmsStandIn.initialised) {
            return Task.failure(new ApiException(new Status(7018, "HMS is not initialised")));
        }
        AuthAccount account = HmsStandIn.account;
        if (account == null) {
            return Task.failure(new ApiException(new Status(2002, "no account signed in")));
        }
        return Task.success(new Player(account.getOpenId(), account.getDisplayName(),
                String.valueOf(System.currentTimeMillis())));
    }
}
