// Stand-in for HMS (Huawei Mobile Services): reports a published newer version and shows its dialog.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.huawei.hms.standin.HmsStandIn;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        long own = 0;
        try {
            own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            own = 0;
        }
        Intent intent = new Intent();
        if (HmsStandIn.publishedVersion > own) {
            intent.putExtra("status", 7);
            intent.putExtra("updatesdk_update_info", new ApkUpgradeInfo(HmsStandIn.publishedVersion));
        } else {
            intent.putExtra("status", 3);
        }
        callBack.onUpdateInfo(intent);
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        // The Update button has no listener, so pressing it only closes the dialog, while the HMS
        // dialog goes on to update the app.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Update available")
                .setMessage("Version " + info.getVersionCode() + " is available.")
                .setPositiveButton("Update", null)
                .setCancelable(!forceUpdate);
        if (!forceUpdate) {
            builder.setNegativeButton("Later", null);
        }
        builder.show();
    }
}
