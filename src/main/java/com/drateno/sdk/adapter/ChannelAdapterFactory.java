package com.drateno.sdk.adapter;

import com.drateno.android.sdk.kit.YLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of the channel adapters, one instance per channel code. A channel's class
 * is the prefix plus the code, e.g. "HW" gives "com.drateno.sdk.basic.ChannelAdapterHW".
 */
public class ChannelAdapterFactory {
    private static final String CLASS_PREFIX = "com.drateno.sdk.basic.ChannelAdapter";
    private static ChannelAdapterFactory instance;

    private final Map<String, ChannelAdapterBase> adapters = new HashMap<>();

    private ChannelAdapterFactory() {
    }

    public static synchronized ChannelAdapterFactory getInstance() {
        if (null == instance) {
            instance = new ChannelAdapterFactory();
        }
        return instance;
    }

    /**
     * Loads the channel the first time its code is asked for. A code without such a class, or a
     * class that is not a channel, is logged and gives null.
     */
    public synchronized ChannelAdapterBase getChannelAdapter(String code) {
        ChannelAdapterBase adapter = adapters.get(code);
        if (adapter == null) {
            try {
                Class<? extends ChannelAdapterBase> adapterClass = Class.forName(CLASS_PREFIX + code).asSubclass(ChannelAdapterBase.class);
                adapter = adapterClass.newInstance();
                adapters.put(code, adapter);
            } catch (Exception e) {
                YLog.d("[ChannelAdapterFactory] ", "The ChannelAdapter [" + code + "] is not exist!", e);
            }
        }
        return adapter;
    }
}
