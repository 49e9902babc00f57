/*
 * Keeps one process-wide HuaweiApiClient with the game API, reached through the single INS
 * instance, and hands it to callers through a callback. connect reuses the stored client while it
 * is connected, and otherwise builds and connects a replacement. All callers share the one
 * mApiClient field.
 */
package com.drateno.sdk.basic;

import android.app.Activity;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.game.HuaweiGame;

public class ConnectClientSupport {

    private static final ConnectClientSupport INS = new ConnectClientSupport();

    /**
     * Replaced on each connect made while it is not connected; null until the first connect with a
     * non-null activity.
     */
    private HuaweiApiClient mApiClient;

    public static ConnectClientSupport get() {
        return INS;
    }

    public interface IConnectCallBack {
        /**
         * 连接结束
         */
        public void onResult(HuaweiApiClient apiClient);
    }

    /**
     * Reuses the stored client only if it is connected. Otherwise a new client replaces it, and
     * the old one is disconnected. The callback may be null. It gets the client on connect, and
     * null on suspension, failure or a null activity.
     */
    public void connect(
            final Activity activity,
            final IConnectCallBack callback
    ) {
        if (mApiClient != null && mApiClient.isConnected()) {
            // 已经连接了直接返回数据
            if (callback != null) {
                callback.onResult(mApiClient);
            }
            return;
        }

        if (activity == null) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        if (mApiClient != null) {
            mApiClient.disconnect();
        }
        // The callbacks read the mApiClient field when they fire, so if a later connect has
        // already replaced the field, they pass the newer client.
        mApiClient = new HuaweiApiClient.Builder(activity)
                .addApi(HuaweiGame.GAME_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        if (callback != null) {
                            callback.onResult(mApiClient);
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                }).addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                })
                .build();
        // Connecting is asynchronous; the result reaches the caller only through the callbacks
        // registered above.
        mApiClient.connect(activity);
    }
}
