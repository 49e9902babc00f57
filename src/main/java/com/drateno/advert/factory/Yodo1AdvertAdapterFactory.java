/*
 * Builds a map of advert adapters by reflection from the advert codes in the online config. The
 * codes from five ad types are merged and reduced. Each code is joined to a class-name prefix, and
 * that class is instantiated and stored under its own lower-cased advert code. One lazily created
 * instance owns the map. initAdvertAdapters fills it at most once, and getAdapters returns that
 * same map object, whether or not it has been filled.
 */
package com.drateno.advert.factory;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.onlineconfig.AdsConfigEntity;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.utils.TestModeUtils;
import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Yodo1AdvertAdapterFactory {
    private static Yodo1AdvertAdapterFactory instance;


    /**
     * Filled in place by instantiateAdapters through AdapterLoadParams.adapterMap, so a reference
     * taken from getAdapters before init sees the adapters afterwards; empty until then.
     */
    private Map<String, AdapterAdvertBase> adapters = new HashMap<>();
    /**
     * Set before loading starts, so a second call returns early even if the first one found no
     * adapter classes.
     */
    private boolean adaptersInitialized = false;

    private Yodo1AdvertAdapterFactory() {
    }

    /**
     * Gathers advert codes from the interstitial, video, banner, native and splash config, in that
     * order. In test mode with test ads enabled, the list is only "drateno". Otherwise duplicates
     * are dropped.
     */
    private List<String> loadAdCodes(Context context, AdapterLoadParams adapterParams) {
        List<AdsConfigEntity> adCodesList = new ArrayList<>();

        List<AdsConfigEntity> interstitialList = Yodo1OnlineConfigAgent.getAdsControl(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd);
        List<AdsConfigEntity> videoList = Yodo1OnlineConfigAgent.getAdsControl(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd);
        List<AdsConfigEntity> bannerList = Yodo1OnlineConfigAgent.getAdsControl(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd);
        List<AdsConfigEntity> nativeList = Yodo1OnlineConfigAgent.getAdsControl(Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd);
        List<AdsConfigEntity> splashList = Yodo1OnlineConfigAgent.getAdsControl(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd);

        adCodesList.addAll(interstitialList);
        adCodesList.addAll(videoList);
        adCodesList.addAll(bannerList);
        adCodesList.addAll(nativeList);
        adCodesList.addAll(splashList);

        List<String> adCodes = new ArrayList<>();
        for (int i = 0; i < adCodesList.size(); i++) {
            adCodes.add(adCodesList.get(i).getAdvertCode());
        }

        // The test branch needs both test mode and test ads enabled; test mode alone keeps the
        // configured codes.
        YLog.d("[Yodo1AdvertAdapterFactory] ", "isTestModule: " + TestModeUtils.isTestModule(context));
        if (TestModeUtils.isTestModule(context) && TestModeUtils.isTestAdEnabled()) {
            adCodes.clear();
            adCodes.add("drateno");
            YLog.d("[Yodo1AdvertAdapterFactory] ", "已添加Yodo1测试广告");
        } else {
            // A LinkedHashSet keeps the first occurrence of each code in its original order, e.g.
            // [a, b, a] becomes [a, b].
            Set<String> listToSet = new LinkedHashSet<String>(adCodes.size());
            listToSet.addAll(adCodes);
            adCodes.clear();
            adCodes.addAll(listToSet);
            YLog.d("[Yodo1AdvertAdapterFactory] ", "getAdCodesList " + adCodes.toString());
        }
        return adCodes;
    }

    private void instantiateAdapters(Context context, AdapterLoadParams adapterParams) {
        List<String> adCodesList = loadAdCodes(context, adapterParams);

        for (int i = 0; i < adCodesList.size(); i++) {
            try {
                // The class name is the prefix plus the code exactly as configured, e.g. "drateno"
                // gives "com.drateno.advert.adapter.AdvertAdapterdrateno". A missing class, wrong type
                // or failed construction is logged and that code is skipped.
                Class<?> adapterClass = Class.forName(adapterParams.className + adCodesList.get(i));

                // Throws ClassCastException when the class does not extend the required base type,
                // so the catch below skips it before any instance is made.
                adapterClass.asSubclass(adapterParams.adapterClass);
                AdapterAdvertBase adapter = (AdapterAdvertBase) adapterClass.newInstance();
                // The key comes from the adapter's own getAdvertCode, not the configured string;
                // two adapters whose codes match after lower-casing leave only the later one in
                // the map.
                adapterParams.adapterMap.put(adapter.getAdvertCode().toLowerCase(Locale.getDefault()), adapter);
                String version = adapter.getSdkVersion();
                String code = adapter.getAdvertCode();

                // The fallback version is used only for the log line below.
                if (TextUtils.isEmpty(version)) {
                    version = adapter.getSDKVesion();
                }
                YLog.d("[Yodo1AdvertAdapterFactory] ", "实例化广告 advertCode = " + code + ", 地址 = " + adapter + ", 版本 = " + version);
            } catch (Exception e) {
                YLog.d("[Yodo1AdvertAdapterFactory] ", "The AdvertAdapter [" + adCodesList.get(i) + "] is not exist!");
            }
        }
    }

    /**
     * Created on the first call; every later call returns that same instance and its adapter map.
     */
    public static Yodo1AdvertAdapterFactory getInstance() {
        if (null == instance) {
            instance = new Yodo1AdvertAdapterFactory();
        }
        return instance;
    }

    public Map<String, AdapterAdvertBase> getAdapters() {
        return adapters;
    }

    public void initAdvertAdapters(Context context) {
        if (adaptersInitialized) {
            YLog.d("[Yodo1AdvertAdapterFactory] ", "Drateno Ads adapters have been initialized.");
            return;
        }
        adaptersInitialized = true;

        instantiateAdapters(context, new AdapterLoadParams("com.drateno.advert.adapter.AdvertAdapter",
                AdapterAdvertBase.class, adapters));
    }

    /**
     * Bundles the class-name prefix, the type each loaded class must extend, and the map that
     * receives the instances.
     */
    private class AdapterLoadParams {
        String className;
        Class<?> adapterClass;
        Map<String, AdapterAdvertBase> adapterMap;

        AdapterLoadParams(String className, Class<?> adapterClass, Map<String, AdapterAdvertBase> adapterMap) {
            this.className = className;
            this.adapterClass = adapterClass;
            this.adapterMap = adapterMap;
        }
    }
}
