/*
 * Static wrappers over android.util.Log at verbose, debug, info and error level. The overloads
 * that take only a Throwable log it with an empty message.
 */
package com.drateno.android.sdk.kit;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log. A message without a tag goes under TAG.
 */
public class YLog {
    /**
     * Used by i(String) and e(String) only; the SDK classes here pass their own class name as the
     * tag instead.
     */
    public static final String TAG = "DratenoSDK";

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, Throwable tr) {
        Log.d(tag, "", tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, Throwable tr) {
        Log.i(tag, "", tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, "", tr);
    }
}
