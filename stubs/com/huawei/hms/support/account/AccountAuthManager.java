// Stand-in for HMS (Huawei Mobile Services): gives the sign-in service and reads the sign-in page's result.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.standin.HmsStandIn;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAuthManager {
    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        String text = data == null ? null : data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
        if (text == null) {
            return Task.failure(new IllegalArgumentException("no sign-in result in the intent"));
        }
        try {
            JSONObject json = new JSONObject(text);
            int status = json.getInt("status");
            if (status != 0) {
                return Task.failure(new ApiException(new Status(status, "sign-in failed")));
            }
            AuthAccount account = new AuthAccount(json.getString("openId"), json.getString("displayName"));
            // The account counts as signed in only once its result is parsed here, unlike HMS,
            // where the sign-in page itself signs the account in.
            HmsStandIn.account = account;
            return Task.success(account);
        } catch (JSONException e) {
            return Task.failure(e);
        }
    }
}
