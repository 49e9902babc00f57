/*
 * Bridges the anti-addiction SDK to a Unity game by turning each result into a JSON string and
 * handing it to a named Unity object and method. Every public call delegates to the
 * AntiAddictionHelper singleton. Each callback builds a map tagged with one of the RESULT_TYPE
 * codes, logs it and passes it to unitySendMessage, which reaches the engine through a
 * reflectively loaded static sendMessage. Init must run first, because it stores the Activity that
 * VerifyCertificationInfo later uses. Online and Offline share the helper's behaviourReporting
 * flag, so only one of the two reports can be started at a time.
 */
package com.drateno.anti.open;

import android.app.Activity;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.bridge.open.IYodo1AntiInterface;
import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.callback.Yodo1CertificationCallback;
import com.drateno.anti.callback.Yodo1UserBehaviourCallback;
import com.drateno.anti.callback.Yodo1VerifyPurchaseCallback;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.Yodo1AntiAddictionEvent;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.helper.AntiAddictionHelper;
import com.drateno.anti.helper.OfflineResultHandler;
import com.drateno.anti.helper.OnlineResultHandler;
import com.drateno.anti.helper.UserBehaviourHelper;
import com.drateno.anti.manager.AntiUserManager;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1AntiAddictionJson implements IYodo1AntiInterface{

    public static final String TAG = "[Yodo1AntiAddiction]" + "[Yodo1AntiAddictionJson]";

    /**
     * JSON keys for the messages. Several puts use the literals "state", "content" and "title"
     * instead of these constants; the text is the same, so both spellings write the same key.
     */
    private static final String result_type    = "result_type";
    private static final String state          = "state";
    private static final String content        = "content";
    private static final String event_code     = "event_code";
    private static final String event_action   = "event_action";
    private static final String title          = "title";

    /**
     * Each message carries one of these codes under result_type. One Unity method can then receive
     * every kind of result and tell them apart, for example 8001 for init and 8006 for
     * online/offline.
     */
    public static final int RESULT_TYPE_INIT                = 8001;
    public static final int RESULT_TYPE_TIME_LIMIT          = 8002;
    public static final int RESULT_TYPE_CERTIFICATION       = 8003;
    public static final int RESULT_TYPE_VERIFY_PURCHASE     = 8004;
    public static final int RESULT_TYPE_PLAYER_DISCONNECTION= 8005;
    public static final int RESULT_TYPE_USER_BEHAVIOUR      = 8006;

    /**
     * Set only by the six-argument Init and read by VerifyCertificationInfo, so it is null until
     * Init has run.
     */
    private Activity activity;

    public Yodo1AntiAddictionJson() {
    }

    /**
     * 初始化防沉迷
     *
     * @param activity             Activity对象
     * @param productId            产品ID
     * @param productKey           产品Key
     * @param gameObjectName       Unity对象名称
     * @param gameFunctionCallback Unity对象中接收回调的方法名称
     */
    public void Init(final Activity activity, String productId, String productKey, final String gameObjectName, final String gameFunctionCallback) {
        // The five-argument form passes an empty channel and otherwise behaves the same.
        Init(activity, productId, productKey, "", gameObjectName, gameFunctionCallback);
    }

    public void Init(final Activity activity, String productId, String productKey, String channel, final String gameObjectName, final String gameFunctionCallback) {
        // Stored before the helper's init so that later calls on this object can reuse the same
        // Activity.
        this.activity = activity;
        // The listener keeps the gameObjectName and gameFunctionCallback given here. Init,
        // disconnection and time-limit notices all go to that one Unity method for as long as the
        // helper keeps this listener.
        AntiAddictionHelper.getInstance().init(activity, productId, channel, new Yodo1AntiAddictionListener() {

            @Override
            public void onInitFinish(boolean state, String msg) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put(result_type, RESULT_TYPE_INIT);
                json.put("state", state);
                json.put("content", msg);

                // For example, a successful init sends
                // {"result_type":8001,"state":true,"content":msg}.
                String message = new JSONObject(json).toString();
                YLog.d(TAG,"init -> onInitFinish : " + message);
                unitySendMessage(gameObjectName, gameFunctionCallback, message);
            }


            @Override
            public void onPlayerDisconnection(String title, String content) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put(result_type, RESULT_TYPE_PLAYER_DISCONNECTION);
                json.put("title", title);
                json.put("content", content);

                String message = new JSONObject(json).toString();
                YLog.d(TAG,"init -> onPlayerDisconnection : " + message);
                unitySendMessage(gameObjectName, gameFunctionCallback, message);
            }

            @Override
            public void onTimeLimitNotify(Yodo1AntiAddictionEvent event, String title, String content) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put(result_type,RESULT_TYPE_TIME_LIMIT);
                json.put(event_action, event.getAction().value());
                json.put(event_code, event.getAction().value());
                json.put("title" , title);
                json.put("content", content);

                String message = new JSONObject(json).toString();
                YLog.d(TAG,"init -> onTimeLimitNotify : " + message);
                unitySendMessage(gameObjectName, gameFunctionCallback, message);
            }

        });
    }

    /**
     * 获取玩家年龄
     */
    public int getAge() {
        return AntiAddictionHelper.getInstance().getAge();
    }

    /**
     * 验证用户是否为游客
     */
    public boolean IsGuestUser() {
        AntiUserManager manager = AntiUserManager.getInstance();
        AntiUserData userData;
        // Reads the reference while holding the manager's monitor, so the read pairs with any
        // writer that locks the same instance.
        synchronized (manager) {
            userData = manager.userData;
        }
        // Returns true only when the stored player type is Guest.
        return userData.getPlayerType() == AntiUserData.PlayerType.Guest;
    }

    /**
     * 提交支付信息
     */
    public void ReportProductReceipt(String jsonString) {

        // If the JSON fails to parse, this stays null and null is still passed to
        // reportProductReceipt below.
        Yodo1ProductReceipt productReceipt = null;

        try {
            JSONObject json = new JSONObject(jsonString);

            // All five keys are required. The first missing key throws JSONException and skips the
            // rest.
            String orderId = json.getString("orderId");
            String itemCode = json.getString("itemCode");
            String itemType = json.getString("itemType");
            // The money value is read as text and parsed, so "6.00" becomes 6.0.
            double money = Double.parseDouble(json.getString("money"));
            String currency = json.getString("currency");

            productReceipt = new Yodo1ProductReceipt(orderId, itemCode, itemType, money, currency);

        } catch (JSONException e) {
            YLog.d(TAG, e);
        }
        AntiAddictionHelper.getInstance().reportProductReceipt(productReceipt);
    }

    /**
     * 校验实名制信息
     *
     * @param playerCertificationInfo 实名制字符串
     * @param gameObjectName          Unity对象名称
     * @param gameFunctionCallback    Unity对象中接收回调的方法名称
     */
    public void VerifyCertificationInfo(final String playerCertificationInfo, final String gameObjectName, final String gameFunctionCallback) {
        // Uses the Activity saved by Init. The result is sent as code 8003 with the numeric value
        // of the event action.
        AntiAddictionHelper.getInstance().verifyCertificationInfo(activity, playerCertificationInfo, new Yodo1CertificationCallback() {
            @Override
            public void onResult(Yodo1AntiAddictionEvent.EventAction event) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put(result_type, RESULT_TYPE_CERTIFICATION);
                json.put(event_action, event.value());

                String message = new JSONObject(json).toString();
                YLog.d(TAG,"verifyCertificationInfo -> onResult : " + message);
                unitySendMessage(gameObjectName, gameFunctionCallback, message);
            }
        });

    }

    /**
     * 校验是否付费
     *
     * @param amount               付费金额
     * @param tips                 提示语
     * @param gameObjectName       Unity对象名称
     * @param gameFunctionCallback Unity对象中接收回调的方法名称
     */
    public void VerifyPurchase(double amount, String tips, final String gameObjectName, final String gameFunctionCallback) {
        // The cast truncates toward zero, so 6.99 is checked as 6 and 0.5 as 0.
        AntiAddictionHelper.getInstance().verifyPurchase((int)amount, tips, new Yodo1VerifyPurchaseCallback() {
            @Override
            public void onResult(boolean state, String content) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put(result_type, RESULT_TYPE_VERIFY_PURCHASE);
                json.put("state" , state);
                json.put("content", content);

                String message = new JSONObject(json).toString();
                YLog.d(TAG,"verifyPurchase -> onResult : " + message);
                unitySendMessage(gameObjectName, gameFunctionCallback, message);
            }
        });
    }

    /**
     * 注册上线
     */
    public void Online(String gameObjectName, String gameFunctionCallback) {
        final AntiAddictionHelper antiAddictionImpl = AntiAddictionHelper.getInstance();
        // The callback is built before the guard below. If a report is already in flight, it is
        // dropped and Unity gets no message for this call.
        Yodo1UserBehaviourCallback callback = new Yodo1UserBehaviourCallback() {
            @Override
            public void onBehaviourResult(boolean state, String content) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put(result_type, RESULT_TYPE_USER_BEHAVIOUR);
                json.put("state" , state);
                json.put("content", content);

                String message = new JSONObject(json).toString();
                YLog.d(TAG,"Yodo1UserBehaviourCallbackHandler -> onResult : " + message);
                unitySendMessage(gameObjectName, gameFunctionCallback, message);
            }
        };

        // 上一次上线/下线请求未结束时不再提交
        if (!antiAddictionImpl.behaviourReporting) {
            // The flag is set before the report starts and is shared with Offline. A pending
            // Online report therefore also blocks Offline calls, and the reverse.
            antiAddictionImpl.behaviourReporting = true;
            // The handler receives the helper itself as well as the callback that forwards the
            // result to Unity.
            UserBehaviourHelper.getInstance().reportOnline(new OnlineResultHandler(antiAddictionImpl, callback));
        }
    }

    /**
     * 注册下线
     */
    public void Offline(String gameObjectName, String gameFunctionCallback) {
        final AntiAddictionHelper antiAddictionImpl = AntiAddictionHelper.getInstance();
        Yodo1UserBehaviourCallback callback = new Yodo1UserBehaviourCallback() {
            @Override
            public void onBehaviourResult(boolean state, String content) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put(result_type, RESULT_TYPE_USER_BEHAVIOUR);
                json.put("state" , state);
                json.put("content", content);

                String message = new JSONObject(json).toString();
                YLog.d(TAG,"Yodo1UserBehaviourCallbackHandler -> onResult : " + message);
                unitySendMessage(gameObjectName, gameFunctionCallback, message);
            }
        };

        // 上一次上线/下线请求未结束时不再提交
        if (!antiAddictionImpl.behaviourReporting) {
            antiAddictionImpl.behaviourReporting = true;
            UserBehaviourHelper.getInstance().reportOffline(new OfflineResultHandler(antiAddictionImpl, callback));
        }
    }

    /**
     * Looked up on the first send and then reused by every instance of this class.
     */
    private static Method sendMsg;
    private void unitySendMessage(String gameObjectName, String gameFunctionCallback, String message) {
        try {
            // If the lookup throws, sendMsg stays null and the lookup is tried again on the next
            // send.
            if (sendMsg == null) {
                Class forNameClass = Class.forName("com.drateno.anti.bridge.adapter.Yodo1AntiAdapter");
                sendMsg = forNameClass.getMethod("sendMessage", String.class, String.class, String.class);
                sendMsg.setAccessible(true);
            }
            // The null receiver means sendMessage is called as a static method with the object
            // name, method name and JSON text.
            sendMsg.invoke(null, gameObjectName, gameFunctionCallback, message);
        } catch (Exception e) {
            // Any failure is only logged, and that message is lost without a retry.
            YLog.d(TAG, e);
        }
    }
}
