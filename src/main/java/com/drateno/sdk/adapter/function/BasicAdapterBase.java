/*
 * Abstract contract that a channel implements to hear Application and Activity lifecycle events.
 * All sixteen methods are abstract, so each channel must implement every one, even for an event it
 * ignores. Nothing in this class registers for the events; they arrive only when the host forwards
 * them. GameActivity forwards create, start, resume, pause and activity results, and calls
 * onApplicationCreate from its own onCreate.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The channel's part of the game's Application and Activity lifecycle. The game forwards each
 * event to the channel's basic adapter.
 */
public abstract class BasicAdapterBase {

    public abstract void onApplicationAttach(Application application, Context base);

    public abstract void onApplicationCreate(Application application);

    public abstract void onApplicationConfigurationChanged(Application application, Configuration newConfig);

    public abstract void onApplicationLowMemory(Application application);

    public abstract void onApplicationTrimMemory(Application application, int level);

    public abstract void onActivityCreate(Activity activity);

    public abstract void onActivityStart(Activity activity);

    public abstract void onActivityRestart(Activity activity);

    public abstract void onActivityResume(Activity activity);

    public abstract void onActivityPause(Activity activity);

    public abstract void onActivityStop(Activity activity);

    public abstract void onActivityDestroy(Activity activity);

    public abstract void onActivityNewIntent(Activity activity, Intent intent);

    public abstract void onActivityBackPressed(Activity activity);

    /**
     * Results of the pages a channel starts for result come back here; GameExample's sign-in and
     * cashier answers arrive this way through GameActivity.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
