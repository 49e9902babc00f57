package com.drateno.sdk.adapter;

import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.adapter.function.UIAdapterBase;

/**
 * A channel of the SDK: the four adapters the game reaches it through. The game forwards its
 * lifecycle and onActivityResult to getBasicAdapter().
 */
public abstract class ChannelAdapterBase {

    public abstract BasicAdapterBase getBasicAdapter();

    public abstract AccountAdapterBase getAccountAdapter();

    public abstract PayAdapterBase getPayAdapter();

    public abstract UIAdapterBase getUIAdapter();
}
