// Stand-in for HMS (Huawei Mobile Services): silent sign-in, the sign-in page and sign-out.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.standin.HmsStandIn;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    public Task<AuthAccount> silentSignIn() {
        if (HmsStandIn.account == null) {
            return Task.failure(new ApiException(new Status(2002, "no account signed in")));
        }
        return Task.success(HmsStandIn.account);
    }

    public Intent getSignInIntent() {
        // Only an action, no target; HMS gives an intent that opens its sign-in page.
        return new Intent("com.huawei.hms.account.SIGN_IN");
    }

    public Task<Void> signOut() {
        HmsStandIn.account = null;
        return Task.success(null);
    }
}
