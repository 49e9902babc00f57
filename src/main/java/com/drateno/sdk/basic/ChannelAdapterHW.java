/*
 * ChannelAdapterFactory builds this class by reflection, so it needs the public no-argument
 * constructor it gets by default. Its four adapters are created once with the instance, and each
 * getter returns the same object every time. The factory keeps one instance per code, so the whole
 * process shares these four adapters.
 */
package com.drateno.sdk.basic;

import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.adapter.function.UIAdapterBase;

/**
 * The HW (Huawei) channel, which ChannelAdapterFactory loads for the code "HW".
 */
public class ChannelAdapterHW extends ChannelAdapterBase {
    private final HuaweiChannelAdapter basicAdapter = new HuaweiChannelAdapter();
    private final HuaweiAccountAdapter accountAdapter = new HuaweiAccountAdapter();
    private final HuaweiPayAdapter payAdapter = new HuaweiPayAdapter();
    private final HuaweiUiAdapter uiAdapter = new HuaweiUiAdapter();

    @Override
    public BasicAdapterBase getBasicAdapter() {
        return basicAdapter;
    }

    @Override
    public AccountAdapterBase getAccountAdapter() {
        return accountAdapter;
    }

    @Override
    public PayAdapterBase getPayAdapter() {
        return payAdapter;
    }

    @Override
    public UIAdapterBase getUIAdapter() {
        return uiAdapter;
    }
}
