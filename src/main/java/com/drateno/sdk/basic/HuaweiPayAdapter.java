/*
 * Connects the SDK's generic payment flow to the Huawei IAP client. A purchase runs through pay,
 * EnvReadyCallback and PurchaseIntentListener, which open the payment screen. The screen's result
 * comes back through onPayActivityResult and goes to handlePurchaseData. That method verifies the
 * purchase with the server in verifyOrderWithOps and, for consumables, consumes it. Missed orders
 * take a second path: queryMissOrder or restorePurchases fetch owned purchases for both price
 * types, and replayMissOrders schedules one delayed task per purchase; the tasks' callbacks count
 * replies in the static returnedCallbacks until all have answered. Orders that fail along the way
 * are appended to shared preferences by saveMissOrder and read back by loadLocalMissOrders.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1ProductFactory;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.constants.SkuType;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * 通道支付适配器
 */
public class HuaweiPayAdapter extends PayAdapterBase {

    /**
     * Callback of the purchase in progress. Most paths that report a result set it back to null
     * afterwards, so later results in the same flow skip the report; the listener classes in this
     * package read and clear it directly.
     */
    ChannelSDKPayCallback payCallback = null;
    /**
     * Pay info of the purchase in progress. restoreMissedOrder matches owned purchases against its
     * channel id, and verifyOrderWithOps saves it as a missed order when verification does not
     * succeed.
     */
    private ChannelPayInfo payInfo;
    /**
     * A value of 1 means a consumable: price type 0, verified and then consumed. Any other value
     * means a non-consumable: price type 1, verified only. It is overwritten from the pay info on
     * each call to pay.
     */
    int repeatable = 1;
    /**
     * Bound to the looper of the thread that constructs the adapter; replayMissOrders posts its
     * delayed tasks here.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    /**
     * Running delay for queued missed-order tasks. replayMissOrders adds 190 ms per task without
     * resetting it, so a later batch is scheduled after the delays already used by earlier ones.
     */
    long delayMillis = 0;

    @Override
    public boolean needVerifyOrder(Activity activity) {
        return true;
    }

    @Override
    public String createOrderExtra(ChannelPayInfo payInfo, User user) {
        // The extra data attached when the order is created carries the player id from
        // SessionInfo.
        return "channelUserid=" + SessionInfo.playerId;
    }

    @Override
    public void pay(final Activity activity, final ChannelPayInfo payInfo, final Element product, final String orderExtra, User user, ChannelSDKPayCallback callback) {
        // These are stored on the adapter because the asynchronous listeners and
        // onPayActivityResult reach them through these fields, not through parameters.
        this.payCallback = callback;
        this.payInfo = payInfo;
        repeatable = payInfo.isRepeated();

        YLog.d("ChannelAdapterHW", "HW  huawei,begin pay,isRepeated:" + repeatable);
        IapClient mClient = Iap.getIapClient(activity);
        // The environment check comes first. Only its success continues to the purchase intent;
        // its failure fails the payment with code 0 and an empty message.
        Task<IsEnvReadyResult> task = mClient.isEnvReady();
        task.addOnSuccessListener(new EnvReadyCallback(this, payInfo, activity)).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // 获取异常信息
                YLog.d("ChannelAdapterHW", e);

                if (payCallback != null) {
                    payCallback.onResult(0, 0, "");
                    payCallback = null;
                }
            }
        });
    }

    @Override
    public boolean needQueryOrder(Activity activity) {
        return false;
    }

    /**
     * 查询支付商已付款，未确认的订单
     *
     * @param activity         activity
     * @param productsCallback productsCallback
     */

    @Override
    public boolean queryMissOrder(final Activity activity, final ChannelSDKRequestProductCallback productsCallback) {
        YLog.v("ChannelAdapterHW", "HW queryMissOrder 根据 restorePurchases");
        // A catalog product is kept when its fidHW attribute equals the channel id of any locally
        // saved missed order, and the inner break keeps it from being added twice. The restore
        // below therefore only replays purchases of those products.
        List<Element> products = Yodo1ProductFactory.getInstance().getAllProduct();
        List<ChannelPayInfo> infos = loadLocalMissOrders(activity);

        List<Element> missOrderProducts = new ArrayList();
        for (Element product : products) {
            String fidHw = product.getAttribute("fidHW");
            for (ChannelPayInfo info : infos) {
                if (TextUtils.equals(info.getChannelFid(), fidHw)) {
                    missOrderProducts.add(product);
                    break;
                }
            }
        }

        // Returns true at once; the results reach productsCallback later, from the asynchronous
        // replies.
        restorePurchases(activity, missOrderProducts, productsCallback);

        return true;
    }

    // 异步查询/验单已回调的次数
    static volatile int returnedCallbacks = 0;

    //拉取通道上所有未消耗的订单
    @Override
    public boolean restorePurchases(final Activity activity, final List<Element> elements, final ChannelSDKRequestProductCallback productsCallback) {
        YLog.d("ChannelAdapterHW", "restorePurchases.");
        final List<ChannelPayInfo> undeliveredInfos = new ArrayList<>();
        // Reset before the two queries so replayMissOrders can tell when both have answered.
        // replayMissOrders later resets it again to count the per-order replies.
        returnedCallbacks = 0;

        // Two queries, for price types 0 and 1, run in parallel and share undeliveredInfos, so the
        // one that answers second sees the purchases from both.
        for (int priceType = 0; priceType <= 1; priceType++) {
            // 构造OwnedPurchasesReq对象
            final OwnedPurchasesReq req = new OwnedPurchasesReq();
            // 表示查询商品的类型
            // PriceType: 0：消耗型商品；1：非消耗型商品；2：订阅型商品。
            req.setPriceType(priceType);

            // Each query sends the stored continuation token, and each reply below overwrites that
            // token, whichever price type the reply belongs to.
            String mContinuationToken = YSharedPreferences.getString(activity, "continuationToken");
            if (!TextUtils.isEmpty(mContinuationToken)) {
                req.setContinuationToken(mContinuationToken);
            }

            final IapClient mClient = Iap.getIapClient(activity);
            Task<OwnedPurchasesResult> task = mClient.obtainOwnedPurchases(req);
            task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                @Override
                public void onSuccess(OwnedPurchasesResult result) {
                    // Counted before the null check, so a null result still counts as one of the
                    // two answers, but it returns without trying to replay.
                    returnedCallbacks++;
                    if (result == null) {
                        return;
                    }

                    String mContinuationToken = result.getContinuationToken();
                    YSharedPreferences.put(activity, "continuationToken", mContinuationToken);

                    List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                    YLog.d("ChannelAdapterHW", "HW queryMissOrder,priceType:" + req.getPriceType() + ",inAppPurchaseDataList:" + inAppPurchaseDataList.toString());
                    try {
                        for (int j = 0; j < inAppPurchaseDataList.size(); j++) {
                            // Each entry is a purchase JSON string. Entries whose productId
                            // matches no element's fidHW attribute are skipped, so only products
                            // in the given list are replayed.
                            JSONObject object = new JSONObject(inAppPurchaseDataList.get(j));
                            String channelFid = object.getString("productId");
                            boolean isFind = false;
                            ChannelPayInfo info = new ChannelPayInfo();
                            for (final Element element : elements) {
                                if (TextUtils.equals(element.getAttribute("fidHW"), channelFid)) {
                                    String productId = element.getAttribute("productId");
                                    info.setProductId(productId);
                                    isFind = true;
                                    break;
                                }
                            }
                            if (!isFind) {
                                continue;
                            }
                            // The purchase token goes into extra, the developerPayload (which pay
                            // sent as the order id) into orderId, and the channel's orderId into
                            // response. The replay tasks read these same fields back when they
                            // call verifyOrderWithOps.
                            info.setChannelFid(channelFid);
                            info.setExtra(object.getString("purchaseToken"));
                            info.setOrderId(object.getString("developerPayload"));
                            info.setResponse(object.getString("orderId"));
                            info.setProductName(object.getString("productName"));
                            info.setProductPrice(object.getDouble("price"));
                            info.setCurrency(object.getString("currency"));
                            info.setAutoRenewing(object.getBoolean("autoRenewing"));
                            info.setPaytime(object.getLong("purchaseTime"));
                            // Price type 0 purchases are marked repeated (1) and go to the consume
                            // task in replayMissOrders; price type 1 purchases go to the
                            // verify-only task.
                            if (req.getPriceType() == 0) {
                                info.setIsRepeated(1);
                            } else {
                                info.setIsRepeated(0);
                            }
                            undeliveredInfos.add(info);
                        }
                        // Passes the count at this moment; the replay only starts on the call that
                        // sees 2.
                        replayMissOrders(activity, undeliveredInfos, returnedCallbacks, productsCallback);
                    } catch (Exception e) {
                        // A parse error stops this list part way, but replayMissOrders is still
                        // called with what was collected, so the pair of queries can still
                        // complete.
                        YLog.d("ChannelAdapterHW", e);
                        replayMissOrders(activity, undeliveredInfos, returnedCallbacks, productsCallback);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A failed query also counts as an answer, and it may be the one that triggers
                    // the replay of the other query's purchases.
                    returnedCallbacks++;
                    YLog.d("ChannelAdapterHW", "HW queryMissOrder,priceType:" + req.getPriceType() + ",exception:" + e.getCause());
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        int returnCode = apiException.getStatus().getStatusCode();
                        YLog.d("ChannelAdapterHW", "HW  getPurchases fail code:" + returnCode, e);
                    }
                    replayMissOrders(activity, undeliveredInfos, returnedCallbacks, productsCallback);
                }
            });
        }

        return true;
    }

    /**
     * Fetches owned purchases of the current purchase's price type and sends the first one whose
     * product id equals payInfo's channel id to handlePurchaseData. If no purchase matches or
     * parsing fails, the result goes to payCallback if it is still set, and the pay info is saved
     * as a missed order.
     */
    final void restoreMissedOrder(final Activity mActivity) {
        final OwnedPurchasesReq req = new OwnedPurchasesReq();
        if (repeatable == 1) {
            req.setPriceType(0);
        } else {
            req.setPriceType(1);
        }

        String mContinuationToken = YSharedPreferences.getString(mActivity, "continuationToken");
        if (!TextUtils.isEmpty(mContinuationToken)) {
            req.setContinuationToken(mContinuationToken);
        }

        IapClient mClient = Iap.getIapClient(mActivity);
        Task<OwnedPurchasesResult> task = mClient.obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the execution result.
                String payInfoFidProductId = payInfo.getChannelFid();
                YSharedPreferences.put(mActivity, "continuationToken", result.getContinuationToken());
                YLog.d("ChannelAdapterHW", "HW  obtainOwnedPurchases:payInfo:" + payInfo);
                YLog.d("ChannelAdapterHW", "HW  obtainOwnedPurchases:payInfoOrderId：" + payInfo.getOrderId());
                YLog.d("ChannelAdapterHW", "HW  obtainOwnedPurchases:payInfofidProductId：" + payInfoFidProductId);
                List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                YLog.d("ChannelAdapterHW", "HW  obtainOwnedPurchases:itemlist:" + result.getItemList());
                YLog.d("ChannelAdapterHW", "HW  obtainOwnedPurchases:purchaseDataList:" + inAppPurchaseDataList);
                try {
                    boolean isSuccess = false;
                    // Only the first matching purchase is handled. A parse error on one entry
                    // reports code 208 and saves the order, but the loop goes on to the next
                    // entry.
                    for (String inAppPurchaseData : inAppPurchaseDataList) {
                        try {
                            InAppPurchaseData mInAppPurchaseData = new InAppPurchaseData(inAppPurchaseData);
                            String paidInfoProductId = mInAppPurchaseData.getProductId();
                            if (paidInfoProductId.equals(payInfoFidProductId)) {
                                isSuccess = true;
                                YLog.d("ChannelAdapterHW", "HW productId一致");
                                handlePurchaseData(mActivity, inAppPurchaseData);
                                break;
                            }
                        } catch (Exception e) {
                            if (payCallback != null) {
                                payCallback.onResult(208, result.getReturnCode(), e.getMessage());
                                payCallback = null;
                            }
                            saveMissOrder(mActivity, payInfo);
                        }
                    }

                    // If nothing in the full list matched, the caller gets code 0 (if payCallback
                    // is still set) and the order is kept locally.
                    if (!isSuccess) {
                        // 没有匹配到
                        if (payCallback != null) {
                            payCallback.onResult(0, 0, "没有匹配到刚买的商品");
                            payCallback = null;
                        }
                        saveMissOrder(mActivity, payInfo);
                    }
                } catch (Exception e) {
                    // Any other error while walking the list, such as a null list, is reported as
                    // code 208 with the reply's return code.
                    if (payCallback != null) {
                        payCallback.onResult(208, result.getReturnCode(), e.getMessage());
                        payCallback = null;
                    }
                    saveMissOrder(mActivity, payInfo);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Exceptions that are not IAP exceptions leave code 0 and a null message for the
                // 208 report.
                int mCode = 0;
                String mMsg = null;
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    mCode = apiException.getStatusCode();
                    mMsg = apiException.getMessage();
                    YLog.d("ChannelAdapterHW", "HW status:" + status);
                }
                if (payCallback != null) {
                    payCallback.onResult(208, mCode, mMsg);
                    payCallback = null;
                }
                saveMissOrder(mActivity, payInfo);
            }
        });
    }

    /**
     * Receives the results of the screens started with request codes 40001, 40002 and 60055 by
     * EnvFailureListener and PurchaseIntentListener; other request codes are ignored.
     */
    public void onPayActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // Whatever code the resolution screen returns, the payment is reported as failed with code
        // 103; the parsed code is only logged.
        if (requestCode == 40001) {
            int returnCode = -1;
            if (data != null) {
                returnCode = IapClientHelper.parseRespCodeFromIntent(data);
                YLog.d("ChannelAdapterHW", "HW  isBillingSupported: " + returnCode);
            }

            if (payCallback != null) {
                payCallback.onResult(103, 0, "下单失败,参数获取异常");
                payCallback = null;
            }

        } else if (requestCode == 40002) {
            // Without intent data nothing can be parsed, so the payment fails with code 0.
            if (data == null) {
                YLog.d("ChannelAdapterHW", "HW data is null.");
                if (payCallback != null) {
                    payCallback.onResult(0, 0, "");
                    payCallback = null;
                }
                return;
            }

            // 调用parsePurchaseResultInfoFromIntent解析支付明细结果信息，
            PurchaseResultInfo result = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
            int returnCode = result.getReturnCode();
            YLog.d("ChannelAdapterHW", "HW  支付结果: " + returnCode);
            // 获取inAppPurchaseData支付结果的明细信息
            String inAppPurchaseData = result.getInAppPurchaseData();
            String inAppSignature = result.getInAppDataSignature();
            YLog.d("ChannelAdapterHW", "HW  支付结果信息: " + inAppPurchaseData);
            // These three return codes are treated as a completed payment and go on to
            // verification.
            if (returnCode == -1 || returnCode == 0 || returnCode == 60053) {
                try {
                    YLog.d("ChannelAdapterHW", "HW  支付成功，进入验单发货逻辑,PurchaseData:" + inAppPurchaseData + "  sign:" + inAppSignature);
                    handlePurchaseData(activity, inAppPurchaseData);
                } catch (Exception e) {
                    if (payCallback != null) {
                        payCallback.onResult(0, returnCode, "");
                        payCallback = null;
                    }
                }
            } else if (returnCode == 60000) {
                // This code is reported to the caller as 2, with the channel code as errcode.
                if (payCallback != null) {
                    payCallback.onResult(2, returnCode, "");
                    payCallback = null;
                }
            } else if (returnCode == 60051) {
                // 商品已拥有 直接去做支付成功的操作
                YLog.d("ChannelAdapterHW", "HW  已拥有该商品,进入漏单补单逻辑");
                // As in EnvFailureListener, success is reported first with the alreadyOwned token
                // and payCallback is cleared, so the restore below does not report again.
                if (payCallback != null) {
                    try {
                        JSONObject mObject = new JSONObject();
                        mObject.put("productId", payInfo.getProductId());
                        mObject.put("token", "alreadyOwned");
                        payCallback.onResult(1, 0, mObject.toString());
                    } catch (Exception e) {
                        YLog.d("ChannelAdapterHW", e);
                    }
                    payCallback = null;
                }

                restoreMissedOrder(activity);
            } else {
                //其他情况 做漏单处理
                YLog.d("ChannelAdapterHW", "HW  异常，进入漏单补单逻辑");
                // Any other code falls back to restoreMissedOrder, which reports code 0 and saves
                // the order if no owned purchase matches.
                restoreMissedOrder(activity);
            }
        } else if (requestCode == 60055) {
            YLog.d("ChannelAdapterHW", "HW  异常，支付认证协议界面回来");
            if (payCallback != null) {
                // payCallback stays set after this report.
                payCallback.onResult(0, resultCode, "HW  异常，支付认证协议界面回来");
            }
        }

    }

    /**
     * Parses the purchase JSON and verifies it with the server. A consumable is consumed only
     * after a code 1 verification, and the caller gets code 1 with the verify message whether the
     * consume then succeeds or fails.
     */
    private void handlePurchaseData(final Activity activity, String inAppPurchaseData) {
        final String purchaseToken;
        final String channelProductId;
        final String yodo1orderId;
        final String channelOrder;
        try {
            InAppPurchaseData purchaseData = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = purchaseData.getPurchaseToken();
            channelProductId = purchaseData.getProductId();
            yodo1orderId = purchaseData.getDeveloperPayload();
            channelOrder = purchaseData.getOrderID();
        } catch (Exception e) {
            // A malformed purchase string fails the payment with code 0 and stops before any
            // server call.
            YLog.d("ChannelAdapterHW", e);
            if (payCallback != null) {
                payCallback.onResult(0, 0, "");
                payCallback = null;
            }
            return;
        }
        if (repeatable == 1) {
            // 做消耗支付验证
            YLog.d("ChannelAdapterHW", "HW 消耗性商品验单");
            // The wrapper callback reads payCallback when each result arrives; if it was already
            // cleared, as on the already-owned path, nothing is reported.
            verifyOrderWithOps(activity, purchaseToken, channelProductId, yodo1orderId, channelOrder, repeatable, new ChannelSDKPayCallback() {

                @Override
                public void onResult(int code, int errcode, String message) {
                    if (code == 1) {
                        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
                        // 传入从支付成功之后返回inAppPurchaseData中解析出的purchaseToken
                        req.setPurchaseToken(purchaseToken);
                        // 传入用于校验该次支付请求返回的合法性的一个业务标识字符串
                        req.setDeveloperChallenge(yodo1orderId);

                        // 消耗商品
                        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
                        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                            @Override
                            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                                YLog.d("ChannelAdapterHW", "HW 消耗型购买商品 华为消耗完成,成功 去OPS验单");
                                if (payCallback != null) {
                                    payCallback.onResult(1, 0, message);
                                    payCallback = null;
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                if (e instanceof IapApiException) {
                                    IapApiException apiException = (IapApiException) e;
                                    String errMsg = e.getMessage();
                                    YLog.d("ChannelAdapterHW", "HW,ExceptionMessage : " + errMsg);
                                    int returnCode = apiException.getStatusCode();
                                    YLog.d("ChannelAdapterHW", "HW,returnCode : " + returnCode);
                                }
                                YLog.d("ChannelAdapterHW", "HW 消耗型购买商品 华为消耗完成,失败 同样去发货，同时去OPS验单");
                                if (payCallback != null) {
                                    payCallback.onResult(1, 0, message);
                                    payCallback = null;
                                }
                            }
                        });
                    } else {
                        if (payCallback != null) {
                            // A failed verification is passed on as code 3 with the server's
                            // message, and no consume is attempted.
                            payCallback.onResult(3, 0, message);
                            payCallback = null;
                        }
                    }
                }
            });
        } else {
            // 非消耗性 直接验单
            YLog.d("ChannelAdapterHW", "HW,不可重复(非消耗)购买商品 验单");
            // Non-consumables hand payCallback straight to verification, so it is not cleared
            // afterwards.
            verifyOrderWithOps(activity, purchaseToken, channelProductId, yodo1orderId, channelOrder, repeatable, payCallback);
        }
    }

    // 漏单列表的数据格式为 ChannelPayInfo 集合对应的 json 数组
    private List<ChannelPayInfo> loadLocalMissOrders(Activity activity) {
        // Only channelFid is read from each stored entry. A missing or unparsable value yields an
        // empty or partial list rather than an error.
        String str = YSharedPreferences.getString(activity, "MissOrderProductData");
        YLog.i("ChannelAdapterHW", "获取本地缓存的丢失订单信息:" + str);

        List<ChannelPayInfo> list = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(str)) {
                JSONArray array = new JSONArray(str);
                JSONObject object;
                ChannelPayInfo info;
                for (int i = 0; i < array.length(); ++i) {
                    object = array.getJSONObject(i);
                    info = new ChannelPayInfo();
                    info.setChannelFid(object.optString("channelFid"));
                    list.add(info);
                }
            }

            YLog.i("ChannelAdapterHW", "已经将读取到丢失订单 infos:" + list.size());
        } catch (Exception e) {
            YLog.i("ChannelAdapterHW", e);
        }

        return list;
    }

    /**
     * Acts only on the second of the two owned-purchase replies; earlier calls, and calls without
     * productsCallback, return at once. An empty collection reports code 0 with an empty list
     * right away. Otherwise it posts one task per order, 190 ms apart, each sharing one result
     * list and using the order count as total. The tasks' callbacks report to productsCallback
     * when the counter reaches that total.
     */
    private void replayMissOrders(final Activity activity,
                                  final List<ChannelPayInfo> undeliveredInfos,
                                  final int returnedQueries, final ChannelSDKRequestProductCallback productsCallback) {
        if (productsCallback == null || returnedQueries != 2) {
            // 基础的查询漏单回调还未回调完成，则等待查询完成
            return;
        }

        if (undeliveredInfos == null || undeliveredInfos.isEmpty()) {
            productsCallback.onResult(0, Collections.<ChannelPayInfo>emptyList());
            return;
        }

        for (int i = 0; i < undeliveredInfos.size(); i++) {
            YLog.d("ChannelAdapterHW", "HW  漏单返回商品信息productId:" + undeliveredInfos.get(i).getProductId() + " orderId为： " + undeliveredInfos.get(i).getOrderId());
        }


        // The reset turns the counter from counting query replies into counting per-order replies;
        // for example, with 3 orders the batch is reported on the third reply.
        returnedCallbacks = 0;
        final ArrayList<ChannelPayInfo> replayedInfos = new ArrayList<>();
        final int size = undeliveredInfos.size();
        for (final ChannelPayInfo info : undeliveredInfos) {
            if (info.isRepeated() == 1) {
                // Example: starting from 0 with two orders, the tasks run after 190 ms and 380 ms.
                delayMillis += 190;
                handler.postDelayed(new MissOrderConsumeTask(this, info, activity, replayedInfos, size, productsCallback), delayMillis);
            } else {
                YLog.d("ChannelAdapterHW", "HW 漏单消耗成功,非消耗型商品productId：" + info.getProductId() + " orderId:" + info.getOrderId() + " 延时req:" + delayMillis);
                delayMillis += 190;
                handler.postDelayed(new MissOrderVerifyTask(this, activity, info, size, replayedInfos, productsCallback), delayMillis);
            }
        }
    }


    // 添加本地漏单数据
    private void saveMissOrder(Activity activity, ChannelPayInfo info) {
        // Appends the order to the JSON array stored under MissOrderProductData unless an entry
        // with the same orderId is already there, so saving one order twice keeps a single entry.
        String product = YSharedPreferences.getString(activity, "MissOrderProductData");
        YLog.d("ChannelAdapterHW", "Yodo1PayHelper 获取本地缓存的订单信息 " + product);

        List<String> lists = new ArrayList<>();
        try {
            JSONArray oldArr;
            if (TextUtils.isEmpty(product)) {
                oldArr = new JSONArray();
            } else {
                oldArr = new JSONArray(product);
                JSONObject mObject;

                String productId;
                for (int i = 0; i < oldArr.length(); i++) {
                    mObject = oldArr.getJSONObject(i);
                    productId = mObject.optString("orderId");
                    if (!TextUtils.isEmpty(productId)) {
                        lists.add(productId);
                    }
                }
            }

            if (info != null && !lists.contains(info.getOrderId())) {
                JSONObject mObject = new JSONObject();
                mObject.put("orderId", info.getOrderId());
                mObject.put("paytime", info.getPaytime());
                mObject.put("productId", info.getProductId());
                mObject.put("channelFid", info.getChannelFid());

                // The response must be a JSON object; otherwise the constructor throws, the catch
                // only logs it, and the entry is not stored.
                JSONObject mResponseObj = new JSONObject(info.getResponse());
                if (mResponseObj.has("orderNumber")) {
                    String channelOrderId = mResponseObj.optString("orderNumber");
                    YLog.d("ChannelAdapterHW", "channelOrder:" + channelOrderId);
                    mObject.put("channelOrderId", channelOrderId);
                }
                mObject.put("productName", info.getProductName());
                mObject.put("productDesc", info.getProductDesc());
                mObject.put("productPrice", info.getProductPrice());
                // The whole array is written back, so earlier entries are kept.
                oldArr.put(mObject);
                YSharedPreferences.put(activity, "MissOrderProductData", oldArr.toString());
            }
            YLog.d("ChannelAdapterHW", "Yodo1PayHelper 已经将订单信息存储至本地 " + oldArr);
        } catch (Exception e) {
            YLog.d("ChannelAdapterHW", e);
        }
    }

    /**
     * Posts the purchase to the server and maps the reply to callback codes: 1 for success, 3 for
     * a rejected or unreadable reply, and 0 for a network failure. Every outcome other than
     * success also saves the adapter's payInfo field, rather than the order given in the
     * parameters, as a missed order.
     */
    final void verifyOrderWithOps(final Activity mActivity, String purchaseToken, final String productId, String orderId, final String channelOrder, int mIsRepeatable, final ChannelSDKPayCallback callback) {

        YLog.d("ChannelAdapterHW", "HW  orderVerifyforOPS productId:" + productId);
        String url = Yodo1OPSBuilder.getInstance().syncOrderInfo();
        // When mIsRepeatable equals the auto-subscription SKU value, the subscription endpoint and
        // a token-based body are used.
        if (mIsRepeatable == SkuType.Auto_Subscription.val()) {
            url = Yodo1OPSBuilder.getInstance().querySubscriptionsInfo();
        }
        JSONObject jsonbody = new JSONObject();

        JSONObject jo = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            if (mIsRepeatable == SkuType.Auto_Subscription.val()) {
                jo.put("token", purchaseToken);
                jo.put("subscription_id", productId);
                jo.put("channel_version", "1");
                long mTime = System.currentTimeMillis();
                jo.put("timestamp", mTime);
                // The sign is the MD5 of "payment" plus product id plus timestamp; for example,
                // product gold at time 1000 signs "paymentgold1000". The order branch below signs
                // "payment" plus the order id.
                jsonbody.put("sign", YEncodeUtil.MD5Encode("payment" + productId + mTime));
            } else {
                jo.put("orderid", orderId);
                jo.put("needSyncToServer", false);
                jsonbody.put("sign", YEncodeUtil.MD5Encode("payment" + orderId));
            }
            jo.put("game_appkey", Yodo1Builder.getInstance().getGameAppkey());
            jsonObject.put("productId", productId);
            jsonObject.put("purchaseToken", purchaseToken);
            jsonObject.put("channelOrderid", channelOrder);
            jo.put("extra", jsonObject);
            jsonbody.put("data", jo);
        } catch (Exception e) {
            // A JSON error leaves the body partly built, and it is still sent.
            YLog.d("ChannelAdapterHW", e);
        }

        String submitStr = jsonbody.toString();
        YLog.d("ChannelAdapterHW", "HW,url : " + url);
        YLog.d("ChannelAdapterHW", "HW,submit str = " + submitStr);

        Yodo1HttpManage.getInstance().post(url, submitStr, new HttpYodo1Listener() {

            @Override
            public void onSuccess(int code, String msg, JSONObject jsonObject) {
                YLog.d("ChannelAdapterHW", "HW      verifyOrder = " + jsonObject);
                try {
                    JSONObject mJSONObject = new JSONObject();
                    mJSONObject.put("productId", productId);
                    mJSONObject.put("token", purchaseToken);
                    String orderVerifyforOPS = jsonObject.optString("status");
                    String errorcode = jsonObject.optString("error_code");
                    YLog.d("ChannelAdapterHW", "HW,verifyOrder orderVerifyforOPS = " + orderVerifyforOPS);
                    // Error code 0 with status 3, 4 or 7, or error code 10 on its own, counts as
                    // success. The caller then gets a JSON body with productId and the purchase
                    // token, not the server's reply.
                    if ("0".equals(errorcode)) {
                        if ("3".equals(orderVerifyforOPS) || "4".equals(orderVerifyforOPS) || "7".equals(orderVerifyforOPS)) {
                            if (callback != null) {
                                callback.onResult(1, 0, mJSONObject.toString());
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(3, 0, jsonObject.toString());
                            }
                            if (payInfo != null) {
                                saveMissOrder(mActivity, payInfo);
                            }
                        }
                    } else if ("10".equals(errorcode)) {
                        if (callback != null) {
                            callback.onResult(1, 0, mJSONObject.toString());
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(3, 0, jsonObject.toString());
                        }
                        if (payInfo != null) {
                            saveMissOrder(mActivity, payInfo);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onResult(3, 0, jsonObject.toString());
                    }
                    if (payInfo != null) {
                        saveMissOrder(mActivity, payInfo);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                YLog.d("ChannelAdapterHW", "HW  orderVerifyforOPS onFailed msg :" + msg);
                if (callback != null) {
                    callback.onResult(0, 0, msg);
                }
                if (payInfo != null) {
                    saveMissOrder(mActivity, payInfo);
                }
            }
        });
    }

    @Override
    public String getChannelVersion(Activity activity) {
        return "2";
    }

    @Override
    public boolean needLogin(Activity activity) {
        return true;
    }

}
