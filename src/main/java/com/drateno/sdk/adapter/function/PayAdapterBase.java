/*
 * Abstract contract for a channel's payment. A purchase takes two calls on the same adapter:
 * createOrderExtra turns the order and the user into a string, then pay takes that string with the
 * order, its product element and the user, and reports through ChannelSDKPayCallback.
 * queryMissOrder and restorePurchases report the orders they find as ChannelPayInfo lists.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;

import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import org.w3c.dom.Element;

import java.util.List;

/**
 * The channel's payment: buying a product and restoring the orders that were paid but not
 * delivered.
 */
public abstract class PayAdapterBase {

    public abstract boolean needVerifyOrder(Activity activity);

    public abstract boolean needQueryOrder(Activity activity);

    public abstract boolean needLogin(Activity activity);

    public abstract String getChannelVersion(Activity activity);

    public abstract String createOrderExtra(ChannelPayInfo payInfo, User user);

    public abstract void pay(Activity activity, ChannelPayInfo payInfo, Element product, String orderExtra, User user, ChannelSDKPayCallback callback);

    public abstract boolean queryMissOrder(Activity activity, ChannelSDKRequestProductCallback productsCallback);

    public abstract boolean restorePurchases(Activity activity, List<Element> elements, ChannelSDKRequestProductCallback productsCallback);
}
