/*
 * Runs in-app payments through the IAP client. pay checks the environment, creates a purchase
 * intent and opens its payment page, and onActivityResult parses what that page returns. toConsume
 * has each purchase checked by orderVerifyforOPS on the server, and consumable items are consumed
 * only after that check. When the client reports an already-owned item or an unlisted result,
 * toPayMissOrder looks up owned purchases, and queryMissOrder with toConsumeMissOrder verifies
 * every owned purchase in delayed handler posts. State shared across these async steps lives in
 * fields: payCallBack, payInfo and isRepeated come from the latest pay call, and many failure
 * paths record payInfo through saveProductDatatoLocal.
 */
package com.drateno.sdk.pay;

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
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.android.sdk.helper.Yodo1ProductFactory;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.constants.SkuType;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.basic.SdkConfigHuawei;
import com.drateno.sdk.kit.MD5EncodeUtil;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Payment adapter for this channel. pay must run before onActivityResult, toPayMissOrder and
 * toConsume, because they read the payInfo, isRepeated and payCallBack fields that pay sets.
 */
public class PayAdapterHuawei extends PayAdapterBase{

	/**
	 * Product and order of the latest pay call. toPayMissOrder matches owned purchases against its
	 * channel id, and failed verifications save this object locally, whichever purchase was being
	 * checked.
	 */
	private ChannelPayInfo payInfo;
	/**
	 * These three codes are passed to startResolutionForResult, and onActivityResult matches them
	 * to tell which page returned.
	 */
	private final int REQ_CODE_NOT_LOGIN = 40001;//登录逻辑入口
	private final int REQ_CODE_GO_PAY = 40002;//支付逻辑入口
	private final int REQ_CODE_GO_AGREEMENT = 60055 ;//支付过程中未签署订阅协议
	/**
	 * Listener for the current payment. Paths that report a final result mostly set it to null
	 * afterwards, and later paths test for null first, so a listener that was already answered is
	 * skipped.
	 */
	private ChannelSDKCallback payCallBack = null;
	/**
	 * A value of 1 marks a consumable (repeatable) product and maps to IAP price type 0. Any other
	 * value maps to price type 1 and makes toConsume skip the consume step.
	 */
	private int isRepeated = 1;
	/**
	 * Bound to the looper of the thread that builds the adapter. toConsumeMissOrder posts its
	 * delayed verification runs here.
	 */
	private Handler handler = new Handler(Looper.myLooper());
	/**
	 * Running delay in milliseconds for missed-order verifications. Each posted run adds 190
	 * first, so from 0 three items run after 190, 380 and 570 ms.
	 */
	private long timeDuration = 0;
	@Override
	public String getChannelVersion(Activity activity) {
		return "2";
	}

	@Override
	public boolean needLogin(Activity activity) {
		return true;
	}

	@Override
	public void pay(final Activity activity, final ChannelPayInfo payInfo, Element element , String prefs, User yodo1User, ChannelSDKCallback callback) {
		// The listener, product and repeat flag go into fields because the IAP listeners and
		// onActivityResult run later and read them from there.
		payCallBack = callback;
		this.payInfo = payInfo;
		this.isRepeated = payInfo.isRepeated();
		YLog.i("ChannelAdapterHW", "HW  huawei,begin pay,isRepeated:"+this.isRepeated);
		// Checks that the IAP environment is usable before building any purchase request. If this
		// check fails, the outer failure listener reports status 0 with an empty message.
		Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
		task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
			@Override
			public void onSuccess(IsEnvReadyResult result) {
				YLog.i("ChannelAdapterHW", "HW  huawei,Env is ready.");

				// The product is the channel-side id. The developer payload carries the caller's
				// order id, which toConsume later reads back as orderId for server verification.
				PurchaseIntentReq req = new PurchaseIntentReq();
				req.setProductId(payInfo.getChannelFid());
				// 0表示消耗型商品，1表示非消耗型商品
				req.setPriceType(isRepeated == 1 ? 0 : 1);//0 消耗性商品
				req.setDeveloperPayload(payInfo.getOrderId());//开发者自己的订单id
				// This task shadows the outer one. Its result carries a Status whose resolution
				// opens the payment page.
				Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
				task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
					@Override
					public void onSuccess(PurchaseIntentResult result) {
						// A missing result or a missing status is reported as failure with code 0.
						if (result == null||result.getStatus()==null) {
							payCallBack.onResult(0,0,"");
							payCallBack = null;
							return;
						}
						// startResolutionForResult启动IAP接口返回的应用内支付界面
						Status status = result.getStatus();
						int statusCode = status.getStatusCode();
						String statusMessage = status.getStatusMessage();
						String errorString = status.getErrorString();
						YLog.i("ChannelAdapterHW", "HW  createPurchaseIntent"+statusCode+ statusMessage+errorString);

						// With a resolution, the payment page opens under REQ_CODE_GO_PAY, the
						// outcome arrives in onActivityResult, and the listener stays set for that
						// step. Without one, the status code and error string are reported as
						// failure.
						if (status.hasResolution()) {
							try {
								status.startResolutionForResult(activity,REQ_CODE_GO_PAY);
							} catch (Exception exp) {
								payCallBack.onResult(0,statusCode,"statusCode:"+statusCode+" ErrorString:"+errorString);
							}
						}else{
							payCallBack.onResult(0,statusCode,"statusCode:"+statusCode+" ErrorString:"+errorString);
							payCallBack = null;
						}
					}
				}).addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						YLog.i("ChannelAdapterHW", "HW  huawei,Env not ready.");
						// Only IapApiException carries a status code to branch on.
						if (e instanceof IapApiException) {
							IapApiException apiException = (IapApiException) e;
							int statusCode2 = apiException.getStatusCode();
							Status status = apiException.getStatus();
							// The status may be null, so both messages fall back to empty strings.
							String errorString = status == null ? "" : status.getErrorString();
							String statusMessage = status == null ? "" : status.getStatusMessage();
							YLog.i("ChannelAdapterHW", "HW  isEnvReady错误码：" + statusCode2);
							YLog.i("ChannelAdapterHW", "HW  isEnvReady错误信息："+errorString + statusMessage);
							// Codes 60050 (login) and 60055 (agreement) open their resolution
							// pages when one exists, and report failure only if opening throws.
							// Code 60051 goes to missed-order recovery, and any other code reports
							// failure.
							switch (statusCode2) {
								case 60050:
									//  未登录引导用户登录
									if (status != null && status.hasResolution()) {
										try {
											status.startResolutionForResult(activity, REQ_CODE_NOT_LOGIN);
										} catch (Exception exp) {
											payCallBack.onResult(0,statusCode2,errorString);
											payCallBack = null;
										}
									}
									break;
								case 60051:
									//  已拥有该商品,进入漏单补单逻辑
									YLog.i("ChannelAdapterHW", "HW  已拥有该商品,进入漏单补单逻辑");
									// toPayMissOrder finds the owned purchase of this product,
									// then verifies and consumes it, or reports failure and saves
									// the order.
									toPayMissOrder(activity,false);
									break;
								case 60055:
									// 未签署订阅协议，拉起协议签署页面
									if (status != null && status.hasResolution()) {
										try {
											status.startResolutionForResult(activity, REQ_CODE_GO_AGREEMENT);
										} catch (Exception exp) {
											payCallBack.onResult(0,statusCode2,errorString);
											payCallBack = null;
										}
									}

									break;
								default:
									if(payCallBack!=null){
										payCallBack.onResult(0,statusCode2,errorString);
										payCallBack = null;
									}
									break;
							}
						}
					}
				});

			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				// The environment check itself failed, so the payment ends as failure 0 with an
				// empty message.
				YLog.i("ChannelAdapterHW", e);
				if (payCallBack != null) {
					payCallBack.onResult(0, 0, "");
					payCallBack = null;
				}
			}
		});
	}

	@Override
	public boolean queryOrderByOpsCallback(int ret, String obj, Activity activity, ChannelPayInfo channelPayInfo, Element element, String prefs, User yodo1User) {
		return super.queryOrderByOpsCallback(ret, obj, activity, channelPayInfo, element, prefs, yodo1User);
	}

	/**
	 * Handles the pages opened in pay, dispatching on the request code they were started with.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_CODE_NOT_LOGIN) {
			if (data != null) {
				// 获取支付返回码
				int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
				YLog.i("ChannelAdapterHW", "HW  isBillingSupported: " + returnCode);
			}
			//登录页面返回后按下单失败处理
			if(payCallBack!=null){
				payCallBack.onResult(0, 103,"下单失败,参数获取异常");
				payCallBack = null;
			}
		}
		else if (requestCode == REQ_CODE_GO_PAY) {
			// Without result data there is nothing to parse, so the payment fails with code 0.
			if (data == null) {
				YLog.i("ChannelAdapterHW", "HW data is null.");
				if (payCallBack != null) {
					payCallBack.onResult(0, 0, "");
					payCallBack = null;
				}
				return;
			}
			// 返回码和支付数据在返回的Intent中，使用parsePurchaseResultInfoFromIntent()解析
			PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
			int returnCode = purchaseResultInfo.getReturnCode();
			String errMsg = "";
			YLog.i("ChannelAdapterHW", "HW  支付结果: " + returnCode);
			String dinfo = purchaseResultInfo.getInAppPurchaseData();
			String signature = purchaseResultInfo.getInAppDataSignature();
			YLog.i("ChannelAdapterHW", "HW  支付结果信息: " + dinfo);
			// Codes 0, -1 and 60053 send the purchase JSON to toConsume. Code 60000 reports status
			// 2, and code 60051 and every unlisted code run missed-order recovery in
			// toPayMissOrder.
			switch (returnCode) {
				case -1:
				case 0:
					// 支付成功，进行验单发货
					try {
						YLog.i("ChannelAdapterHW", "HW  支付成功，进入验单发货逻辑,PurchaseData:" + dinfo + "  sign:"
								+ signature);
						toConsume(activity, dinfo);
					} catch (Exception e) {
						if (payCallBack != null) {
							payCallBack.onResult(0, returnCode, errMsg);
							payCallBack = null;
						}
					}
					break;
				case 60000:
					if (payCallBack != null) {
						payCallBack.onResult(2, returnCode, errMsg);
						payCallBack = null;
					}
					break;
				case 60051:

					// 已拥有该商品
					YLog.i("ChannelAdapterHW", "HW  已拥有该商品,进入漏单补单逻辑");
					toPayMissOrder(activity,false);
					break;
				case 60053://用户已签署订阅协议
					try {
						YLog.i("ChannelAdapterHW", "HW  支付成功，进入验单发货逻辑,PurchaseData:" + dinfo + "  sign:"
								+ signature);
						toConsume(activity, dinfo);
					} catch (Exception e) {
						if (payCallBack != null) {
							payCallBack.onResult(0, returnCode, errMsg);
							payCallBack = null;
						}
					}
					break;
				default://其他异常情况
					// 其他异常情况,进入漏单补单逻辑
					YLog.i("ChannelAdapterHW", "HW  异常，进入漏单补单逻辑");
					toPayMissOrder(activity,false);
					break;
			}
		}
		else if (requestCode == REQ_CODE_GO_AGREEMENT) {//从订阅协议签署页面返回
			// Returning from the agreement page reports status 0 with this fixed message.
			String errMsg = "HW  异常，支付认证协议界面回来";
			YLog.i("ChannelAdapterHW", errMsg);
			if(payCallBack!=null){
				payCallBack.onResult(0, 0,errMsg);
			}
		}
	}

	//漏单补单，查询所有商品，交易id、成功订单
	private void toPayMissOrder(final Activity activity,final boolean isLastOrder) {
		// Queries owned purchases of the current price type, resuming from the stored
		// continuationToken, and looks for one whose productId equals payInfo's channel id.
		OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
		ownedPurchasesReq.setPriceType(isRepeated == 1 ? 0 : 1);//0-消耗品（可重复） 1-非消耗品（不可重复）	订阅商品的价格类型为2
		String token = Yodo1SharedPreferences.getString(activity,"continuationToken");
		if (!TextUtils.isEmpty(token)){
			ownedPurchasesReq.setContinuationToken(token);
		}
		Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
		task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
			@Override
			public void onSuccess(OwnedPurchasesResult result) {
				String productId = payInfo.getChannelFid();
				// Overwrites the stored continuation token so the next query resumes from it.
				// queryMissOrder reads and writes the same key.
				Yodo1SharedPreferences.put(activity,"continuationToken",result.getContinuationToken());
				YLog.i("ChannelAdapterHW", "HW  obtainOwnedPurchases:payInfo:"+payInfo);
				YLog.i("ChannelAdapterHW", "HW  obtainOwnedPurchases:payInfoOrderId："+payInfo.getOrderId());
				YLog.i("ChannelAdapterHW", "HW  obtainOwnedPurchases:payInfofidProductId："+productId);
				List<String> purchaseDataList = result.getInAppPurchaseDataList();
				List<String> itemlist = result.getItemList();
				YLog.i("ChannelAdapterHW", "HW  obtainOwnedPurchases:itemlist:"+itemlist);
				YLog.i("ChannelAdapterHW", "HW  obtainOwnedPurchases:purchaseDataList:"+purchaseDataList);
				boolean consumAll = false;
				try {
					// The first match goes to toConsume and the method returns at once. An entry
					// that fails to parse reports 208 and saves payInfo, and the loop then carries
					// on with the remaining entries.
					for (String purchaseData : purchaseDataList) {
						try {
							InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(purchaseData);
							String productIdPayInfo = inAppPurchaseDataBean.getProductId();
							if (productIdPayInfo.equals(productId)) {
								YLog.i("ChannelAdapterHW", "HW productId一致");
								consumAll = true;
								toConsume(activity, purchaseData);
								return;
							}
						} catch (Exception e){
							if (payCallBack != null){
								payCallBack.onResult(0,208,e.getMessage());
								payCallBack = null;
							}
							saveProductDatatoLocal(activity, payInfo);
						}
					}
					// No owned purchase matched the product, so the payment fails with a message
					// and the order is saved for later handling.
					if(!consumAll){
						if (payCallBack != null){
							payCallBack.onResult(0,0,"没有匹配到刚买的商品");
							payCallBack = null;
						}
						saveProductDatatoLocal(activity, payInfo);
					}
				} catch (Exception e){
					if (payCallBack != null){
						payCallBack.onResult(0,208,e.getMessage());
						payCallBack = null;
					}
					saveProductDatatoLocal(activity, payInfo);
				}

			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				// The status is only logged. Every failure of the query reports 208 and saves
				// payInfo locally.
				if (e instanceof IapApiException) {
					IapApiException apiException = (IapApiException) e;
					Status status = apiException.getStatus();
					int returnCode = apiException.getStatusCode();
					YLog.i("ChannelAdapterHW", "HW statusCode:"+returnCode + "  status:"+status);
				}
				if (payCallBack != null){
					payCallBack.onResult(0,208,e.getMessage());
					payCallBack = null;
				}
				saveProductDatatoLocal(activity, payInfo);
			}
		});
	}

	/**
	 * Turns one purchase JSON into a server verification and, for consumables, a consume call. The
	 * final result goes to payCallBack.
	 */
	private void toConsume(final Activity activity, final String dinfo) {
		String purchaseToken;
		String productId;
		String orderId ;
		String channelOrderid;
		try {
			// Reads the purchase token, the product id, the developer payload (the order id set in
			// pay) and the channel order id. Data that cannot be parsed reports failure 0.
			InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(dinfo);
			purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
			productId = inAppPurchaseDataBean.getProductId();
			orderId = inAppPurchaseDataBean.getDeveloperPayload();
			channelOrderid = inAppPurchaseDataBean.getOrderID();//华为订单号
		} catch (Exception e) {
			YLog.i("ChannelAdapterHW", e);
			if (payCallBack != null) {
				payCallBack.onResult(0, 0, "");
				payCallBack = null;
			}
			return;
		}
		// Consumables are verified first and consumed only after the server answers status 1. A
		// failed verification therefore leaves the purchase unconsumed on the IAP side.
		if(isRepeated == 1){//消耗性商品要消耗
			YLog.i("ChannelAdapterHW", "HW 消耗性商品验单");

			// Final copies are needed because the anonymous listener captures them.
			final String finalPurchaseToken = purchaseToken;
			final String finalOrderId = orderId;
			orderVerifyforOPS(activity, purchaseToken, productId,orderId,channelOrderid,isRepeated, new ChannelSDKCallback() {
				@Override
				public void onResult(int status, int platformCode, String msg) {
					if (status == 1){
						ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
						req.setPurchaseToken(finalPurchaseToken);
						req.setDeveloperChallenge(finalOrderId);
						Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
						task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
							@Override
							public void onSuccess(ConsumeOwnedPurchaseResult result) {
								// Consume success
								YLog.i("ChannelAdapterHW", "HW 消耗型购买商品 华为消耗完成,成功 去OPS验单");
								// On success the listener receives the message from
								// orderVerifyforOPS, which is a JSON object with productId and
								// token.
								if (payCallBack != null){
									payCallBack.onResult(1,0,msg);
									payCallBack = null;

								}
							}
						}).addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(Exception e) {
								if (e instanceof IapApiException) {
									IapApiException apiException = (IapApiException) e;
									YLog.i("ChannelAdapterHW", "HW,ExceptionMessage : " + apiException.getMessage());
									YLog.i("ChannelAdapterHW", "HW,returnCode : " + apiException.getStatusCode());
								}
								// A failed consume still reports status 1, because verification
								// already succeeded. The item stays unconsumed on the IAP side.
								YLog.i("ChannelAdapterHW", "HW 消耗型购买商品 华为消耗完成,失败 同样去发货，同时去OPS验单");
								if (payCallBack != null){
									payCallBack.onResult(1,0,msg);
									payCallBack = null;

								}
							}
						});
					} else {
						// Verification failed, so the listener gets 209 with the raw server reply.
						if (payCallBack != null) {
							payCallBack.onResult(0, 209, msg);
							payCallBack = null;
						}
					}
				}
			});
		}
		else {//非消耗品不用消耗,1.去验单
			YLog.i("ChannelAdapterHW", "HW,不可重复(非消耗)购买商品 验单");
			// Non-consumables skip consumption, and payCallBack receives the verification result
			// directly without being cleared here.
			orderVerifyforOPS(activity, purchaseToken, productId,orderId,channelOrderid,isRepeated, payCallBack);
		}
	}

	@Override
	public boolean needQueryOrder(Activity activity) {
		return false;
	}

	@Override
	public boolean queryMissOrder(final Activity activity, final ChannelSDKRequestProductCallback callback) {
		// Sends two owned-purchase queries, for price types 0 and 1, and both fill one shared
		// list. Each listener increments listAsyncFlag and calls toConsumeMissOrder, which goes on
		// only once the count reaches TOTAL_FLAG.
		YLog.i("ChannelAdapterHW", "HW  , queryMissOrder");
		final List<ChannelPayInfo> purchasesdProduct = new ArrayList<>();
		// Reset so that the count of finished queries starts from zero for this call.
		listAsyncFlag = 0;//重置异步计数
		for (int i = 0; i <= 1; i++) {
			final OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
			ownedPurchasesReq.setPriceType(i);
			// Both queries read the same stored continuation token, and each success overwrites
			// it.
			String token = Yodo1SharedPreferences.getString(activity,"continuationToken");
			if (!TextUtils.isEmpty(token)){
				ownedPurchasesReq.setContinuationToken(token);//定义分页查询商品时的请求凭证。
			}
			Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
			task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
				@Override
				public void onSuccess(final OwnedPurchasesResult result) {
					// The query is counted before the result is checked, so a null result still
					// counts toward the two.
					listAsyncFlag++;
					if (result != null) {
						Yodo1SharedPreferences.put(activity,"continuationToken",result.getContinuationToken());
						List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
						YLog.i("ChannelAdapterHW", "HW queryMissOrder,priceType:" + ownedPurchasesReq.getPriceType() +
								",inAppPurchaseDataList:" + inAppPurchaseDataList.toString());
						try {
							for (int j = 0; j < inAppPurchaseDataList.size(); j++) {
								// Each entry is purchase JSON. A missing field throws and jumps to
								// the catch, which still calls toConsumeMissOrder with the items
								// parsed so far.
								JSONObject purchaseJson = new JSONObject(inAppPurchaseDataList.get(j));
								String huawei_productId = purchaseJson.getString("productId");
								String orderId = purchaseJson.getString("developerPayload");
								String channelOrderid = purchaseJson.getString("orderId");
								String purchaseToken = purchaseJson.getString("purchaseToken");
								/**
								 *  0-消耗品
								 　　1-非消耗品
								 　　2-订阅商品
								 */
								ChannelPayInfo payInfo = new ChannelPayInfo();

								//转fidhw
								List<Element> allProduct = Yodo1ProductFactory.getInstance().getAllProduct();


								// Starts with the channel id as productId, then replaces it with
								// the productId of the product definition whose fidHW attribute
								// matches. If none matches, the channel id stays.
								payInfo.setProductId(huawei_productId);

								for (Element element : allProduct) {
									String fidHwProductId = element.getAttribute("fidHW");
									if (TextUtils.equals(fidHwProductId,huawei_productId)){
										String fId = element.getAttribute("productId");
										payInfo.setProductId(fId);
										break;
									}
								}


								// The purchase token is kept in extra and the channel order id in
								// response. toConsumeMissOrder passes both to orderVerifyforOPS.
								payInfo.setExtra(purchaseToken);
								payInfo.setOrderId(orderId);
								payInfo.setResponse(channelOrderid);//channelId
								payInfo.setChannelFid(huawei_productId);
								payInfo.setProductName(purchaseJson.getString("productName"));
								payInfo.setProductPrice(purchaseJson.getDouble("price"));
								payInfo.setCurrency(purchaseJson.getString("currency"));
								payInfo.setAutoRenewing(purchaseJson.getBoolean("autoRenewing"));
								payInfo.setPaytime(purchaseJson.getLong("purchaseTime"));
								// Price type 0 (consumable) maps to isRepeated 1, and price type 1
								// maps to 0, matching the mapping used in pay.
								payInfo.setIsRepeated(ownedPurchasesReq.getPriceType() == 0 ? 1 : 0);//华为0为消耗型来表示可重复
								purchasesdProduct.add(payInfo);
							}
							//2.依次处理订单

							toConsumeMissOrder(activity,purchasesdProduct,listAsyncFlag,callback);
						}catch (Exception e){
							YLog.i("ChannelAdapterHW", e);
							toConsumeMissOrder(activity,purchasesdProduct,listAsyncFlag,callback);
						}

					}
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					// A failed query also counts, so one failing price type does not block the
					// other from being processed.
					listAsyncFlag++;
					YLog.i("ChannelAdapterHW", "HW queryMissOrder,priceType:"+ownedPurchasesReq.getPriceType()
							+",exception:"+e.getCause());
					if (e instanceof IapApiException) {
						IapApiException apiException = (IapApiException) e;
						Status status = apiException.getStatus();
						int statuscode = status.getStatusCode();
						YLog.i("ChannelAdapterHW", "HW  getPurchases faile code:" + statuscode);

					}
					toConsumeMissOrder(activity,purchasesdProduct,listAsyncFlag,callback);
				}
			});
		}
		return true;
	}

	/**
	 * Static counter shared by all instances. It first counts finished queries in queryMissOrder,
	 * then, after a reset, finished verifications in toConsumeMissOrder.
	 */
	private static volatile int listAsyncFlag = 0;//漏单异步
	/**
	 * Number of price types queried in queryMissOrder.
	 */
	private static final int TOTAL_FLAG = 2;

	// 两种价格类型都查询完毕后，逐个延时向OPS验单，消耗型商品验单成功后再消耗
	private void toConsumeMissOrder(final Activity activity, final List<ChannelPayInfo> purchasesdProduct,
									int count,final ChannelSDKRequestProductCallback callback) {
		// Goes on only once both queries have finished (count 2) and a callback exists; any
		// earlier call returns without effect.
		if (callback == null || count != TOTAL_FLAG){
			return;
		}
		if (purchasesdProduct != null && !purchasesdProduct.isEmpty()) {
			for (int i = 0; i < purchasesdProduct.size(); i++) {
				YLog.i("ChannelAdapterHW", "HW  漏单返回商品信息productId:" + purchasesdProduct.get(i).getProductId() + " orderId为： "
						+ purchasesdProduct.get(i).getOrderId());
			}
			final ArrayList<ChannelPayInfo> successfulConsumes = new ArrayList<>();
			// Reused as the count of finished items, and the batch result goes out when it equals
			// size. For example, with 3 items the callback fires on the third completion and
			// carries every item added to successfulConsumes.
			listAsyncFlag = 0;
			final int size = purchasesdProduct.size();
			for (int i = 0; i < purchasesdProduct.size(); i++) {
				// Consumables are verified, then consumed on status 1. Consume success and consume
				// failure both add the item, while a failed verification only counts it.
				if (purchasesdProduct.get(i).isRepeated() == 1){//可重复消耗类商品
					final ChannelPayInfo payInfoItem = purchasesdProduct.get(i);
					// Each post adds 190 ms to the shared delay before scheduling, so server
					// requests go out one by one instead of all at once.
					this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
								YLog.i("ChannelAdapterHW", "HW 漏单orderVerify,消耗型商品orderId："+payInfoItem.getOrderId()
										+ " productId:"+payInfoItem.getProductId()+" 延时req:"+timeDuration);
								orderVerifyforOPS(activity, payInfoItem.getExtra(),
										payInfoItem.getChannelFid(),payInfoItem.getOrderId(),payInfoItem.getResponse(),payInfoItem.isRepeated(),new ChannelSDKCallback() {
											@Override
											public void onResult(int status, int platformCode, String msg) {
												YLog.i("ChannelAdapterHW", "HW  消耗型商品开始消耗,notifyOps:"+payInfoItem.getOrderId()+"  status:"+status);
												if (status == 1){
													ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
													req.setPurchaseToken(payInfoItem.getExtra());
													req.setDeveloperChallenge(payInfoItem.getOrderId());
													Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
													task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
														@Override
														public void onSuccess(ConsumeOwnedPurchaseResult result) {
															YLog.i("ChannelAdapterHW", "HW  消耗型商品消耗掉,consumeOwnedPurchase,status:onSuccess:"+
																	payInfoItem.getOrderId());
															successfulConsumes.add(payInfoItem);
															listAsyncFlag++;
															if (listAsyncFlag == size){
																YLog.i("ChannelAdapterHW", "HW 漏单补单完毕，共："+successfulConsumes.size());
																if(!successfulConsumes.isEmpty()) {
																	callback.onResult(1, successfulConsumes);
																} else {
																	callback.onResult(0, Collections.<ChannelPayInfo>emptyList());
																}
															}
														}
													}).addOnFailureListener(new OnFailureListener() {
														@Override
														public void onFailure(Exception e) {
															YLog.i("ChannelAdapterHW", "HW  消耗型商品消耗掉,consumeOwnedPurchase,status:onFailure:"+
																	payInfoItem.getOrderId());
															if (e instanceof IapApiException) {
																IapApiException apiException = (IapApiException) e;
																Status status = apiException.getStatus();
																int statuscode = status.getStatusCode();
																YLog.i("ChannelAdapterHW", "HW  consumePurchase faile code:" + statuscode);
															}
															// Added as delivered even though consumption failed,
															// as in toConsume, where a successful verification
															// decides delivery.
															successfulConsumes.add(payInfoItem);
															listAsyncFlag++;
															if (listAsyncFlag == size){
																YLog.i("ChannelAdapterHW", "HW 漏单补单完毕，共："+successfulConsumes.size());
																if(!successfulConsumes.isEmpty()) {
																	callback.onResult(1, successfulConsumes);
																} else {
																	callback.onResult(0, Collections.<ChannelPayInfo>emptyList());
																}
															}
														}
													});
												} else{
													// Verification failed, so the item is counted but
													// not added to the result.
													listAsyncFlag++;
													if (listAsyncFlag == size){
														YLog.i("ChannelAdapterHW", "HW 漏单补单完毕，共："+successfulConsumes.size());
														if(!successfulConsumes.isEmpty()) {
															callback.onResult(1, successfulConsumes);
														} else {
															callback.onResult(0, Collections.<ChannelPayInfo>emptyList());
														}
													}
												}
											}
										});
						}
					},this.timeDuration+=190);
				}
				else {
					// Non-consumables are only verified, and each is added to the result when the
					// server answers status 1.
					final ChannelPayInfo payInfoItem = purchasesdProduct.get(i);//不可重复消耗类商品
					YLog.i("ChannelAdapterHW", "HW 漏单消耗成功,非消耗型商品productId："+payInfoItem.getProductId()
							+" orderId:"+payInfoItem.getOrderId() +" 延时req:"+timeDuration);
					this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							orderVerifyforOPS(activity, payInfoItem.getExtra(),payInfoItem.getChannelFid(),
									payInfoItem.getOrderId(),payInfoItem.getResponse(),payInfoItem.isRepeated(),new ChannelSDKCallback() {
										@Override
										public void onResult(int status, int platformCode, String msg) {
											listAsyncFlag++;
											YLog.e("HW  非消耗型商品消耗掉,notifyOps,and size" + size + ", listAsyncFlag:" + listAsyncFlag +
													"  移除该订单信息:"+payInfoItem.getOrderId());
											if (status == 1) {
												successfulConsumes.add(payInfoItem);
											}
											YLog.i("ChannelAdapterHW", "HW  orderVerifyforOPS code:" + status + ", listAsyncFlag:" + listAsyncFlag+
													"  errorCode:"+platformCode);
											if (listAsyncFlag == size) {
												YLog.i("ChannelAdapterHW", "HW 漏单补单完毕，共："+successfulConsumes.size());
												if(!successfulConsumes.isEmpty()) {
													callback.onResult(1, successfulConsumes);
												} else {
													callback.onResult(0, Collections.<ChannelPayInfo>emptyList());
												}
											}
										}
									});
						}
					},this.timeDuration+=190);
				}
			}
		} else {
			// Nothing is owned, so the callback gets status 0 with an empty list.
			callback.onResult(0, Collections.<ChannelPayInfo>emptyList());
		}
	}
	/**
	 * Appends an order record to the JSON array stored under MissOrderProductData, unless its
	 * orderId is already there. An order that fails several times therefore keeps a single entry.
	 */
	private void saveProductDatatoLocal(Activity activity, ChannelPayInfo payInfo) {
		String data = Yodo1SharedPreferences.getString(activity,"MissOrderProductData");
		YLog.i("ChannelAdapterHW", "Yodo1PayHelper 获取本地缓存的订单信息 "+data);
		JSONArray array;
		List<String> listOrderId = new ArrayList<>();
		try{
			// An empty stored value starts a new array. Otherwise the existing order ids are
			// collected for the duplicate check.
			if(TextUtils.isEmpty(data)){
				array = new JSONArray();
			} else {
				array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object =  array.getJSONObject(i);
					String orderId = object.optString("orderId");
					if(!TextUtils.isEmpty(orderId)){
						listOrderId.add(orderId);
					}
				}
			}
			if (payInfo != null && !listOrderId.contains(payInfo.getOrderId())){
				JSONObject object =  new JSONObject();
				object.put("orderId",payInfo.getOrderId());
				object.put("paytime", payInfo.getPaytime());
				object.put("productId", payInfo.getProductId());
				// The response is parsed as JSON, and its orderNumber, when present, becomes
				// channelOrderId. If the response is not valid JSON, the exception skips the save
				// and is only logged.
				JSONObject payInfoJson = new JSONObject(payInfo.getResponse());
				if (payInfoJson.has("orderNumber")){
					String channelOrderid = payInfoJson.optString("orderNumber");
					YLog.i("ChannelAdapterHW", "channelOrderid=="+channelOrderid);
					object.put("channelOrderId", channelOrderid);
				}
				object.put("productName", payInfo.getProductName());
				object.put("productDesc", payInfo.getProductDesc());
				object.put("productPrice", payInfo.getProductPrice());
				array.put(object);
				// Written back only when a new record was added; otherwise the stored array stays
				// unchanged.
				Yodo1SharedPreferences.put(activity,"MissOrderProductData",array.toString());
			}
            YLog.i("ChannelAdapterHW", "Yodo1PayHelper 已经将订单信息存储至本地 "+array.toString());
        } catch (Exception e){
			YLog.i("ChannelAdapterHW", e);
		}
	}

	/**
	 * @param token 订单token
	 * @param productId 商品订单号fid
	 * @param listener 回调
	 */
	private void orderVerifyforOPS(final Activity context, final String token, final String productId, final String orderId, final String channelId,
								   final int skuType, final ChannelSDKCallback listener) {
		// Posts a signed JSON body to the server and maps the reply to listener.onResult. An
		// accepted order gets status 1 with a small productId and token JSON, and anything else
		// gets 0 with code 209 and the raw reply.
		YLog.i("ChannelAdapterHW", "HW  orderVerifyforOPS productId:"+productId);
		String url = Yodo1OPSBuilder.getInstance().syncOrderInfo();
		// A skuType equal to SkuType.Auto_Subscription's value switches to the subscription URL
		// and a body keyed by token and subscription_id. Any other value sends the order id to the
		// order-sync URL.
		if (skuType == SkuType.Auto_Subscription.val()){
			url = Yodo1OPSBuilder.getInstance().querySubscriptionsInfo();
		}
		JSONObject bodyJson = null;
		JSONObject dataJson = null;
		JSONObject extraJson = null;
		bodyJson = new JSONObject();
		dataJson = new JSONObject();
		extraJson = new JSONObject();
		try {
			if (skuType == SkuType.Auto_Subscription.val()) {
				dataJson.put("token", token);
				dataJson.put("subscription_id", productId);
				dataJson.put("channel_version", "1");
				long timestamp = System.currentTimeMillis();
				dataJson.put("timestamp", timestamp);
				// The signature is the MD5 of "payment" plus the product id plus the timestamp, so
				// it must use the same timestamp as the data. For example, product p1 at 1000
				// signs "paymentp11000".
				String sign = MD5EncodeUtil.MD5Encode("payment" + productId +  timestamp);
				bodyJson.put("sign", sign);
			} else {
				dataJson.put("orderid", orderId);// OPS订单id
				dataJson.put("needSyncToServer", false);
				// For orders the signature covers only "payment" and the order id; for example,
				// order A1 signs "paymentA1".
				String sign = MD5EncodeUtil.MD5Encode("payment" + orderId);
				bodyJson.put("sign", sign);

			}
			dataJson.put("game_appkey", Yodo1OPSBuilder.getInstance().getGameAppKey());
			extraJson.put("productId", productId);
			extraJson.put("purchaseToken", token);
			extraJson.put("channelOrderid",channelId);
			dataJson.put("extra",extraJson);
			bodyJson.put("data", dataJson);
		} catch (Exception e1) {
			YLog.i("ChannelAdapterHW", e1);
		}
		final String submitStr = bodyJson.toString();
		YLog.i("ChannelAdapterHW", "HW,url : " + url);
		YLog.i("ChannelAdapterHW", "HW,submit str = " + submitStr);


		Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
		// The JSON body is sent as a plain-text UTF-8 string.
		request.setDefineRequestBody(submitStr, "text/plain;charset=UTF-8");
		Yodo1HttpManage.getInstance().connect(0, request, new HttpListener<String>() {

			@Override
			public void onSucceed(int what, Response<String> response) {
				Yodo1SDKResponse resp = Yodo1HttpManage.getInstance().getResponseObject(1, response);
				String responseString = resp.getResponseString();
				YLog.i("ChannelAdapterHW", "HW      verifyOrder = " + responseString);

				try {
					JSONObject obj = new JSONObject();
					obj.put("productId",productId);
					obj.put("token",token);
					JSONObject responseJson = new JSONObject(responseString);
					String status = responseJson.optString("status");
					String code = responseJson.optString("error_code");
					YLog.i("ChannelAdapterHW", "HW,verifyOrder orderVerifyforOPS = " + status);
					// With error_code "0", only status 3, 4 or 7 counts as accepted. With
					// error_code "10", the order is accepted whatever its status. Any other reply,
					// or one that is not JSON, is failure 209 and saves the payInfo field.
					if ("0".equals(code)) {
						if ("3".equals(status) || "4".equals(status)
								|| "7".equals(status)) {
							if(listener != null){
								listener.onResult(1,0,obj.toString());
							}
						} else {
							// 发货失败逻辑
							if (listener != null){
								listener.onResult(0,209,responseString);
							}
							if (payInfo != null){
								saveProductDatatoLocal(context,payInfo);
							}
						}
					} else if ("10".equals(code)) {//10 同样按成功处理
						if (listener != null){
							listener.onResult(1,0,obj.toString());
						}
					} else {
						if (listener != null){
							listener.onResult(0,209,responseString);
						}
						if (payInfo != null){
							saveProductDatatoLocal(context,payInfo);
						}
					}
				} catch (Exception e1) {
					if(listener != null){
						listener.onResult(0,209,responseString);
					}
					if (payInfo != null){
						saveProductDatatoLocal(context,payInfo);
					}
				}
			}

			@Override
			public void onFailed(int what, Response<String> response) {
				// A failed request reports 209 with the response text and saves payInfo locally.
				Yodo1SDKResponse resp = Yodo1HttpManage.getInstance().getResponseObject(1, response);
				YLog.i("ChannelAdapterHW", "HW  orderVerifyforOPS onFailed Yodo1SDKResponse :" + resp.getResponse());
				// 发货失败逻辑
				if (listener != null){
					listener.onResult(0,209,""+resp.getResponse());
				}
				if (payInfo != null){
					saveProductDatatoLocal(context,payInfo);
				}
			}
		}, false);
	}

	@Override
	public String createOrderExtra(ChannelPayInfo payInfo, User user) {
		// The extra order data carries the player id from SdkConfigHuawei as channelUserid.
		return "channelUserid=" + SdkConfigHuawei.playId;
	}

	@Override
	public boolean needVerifyOrder(Activity activity) {
		return true;
	}
}
