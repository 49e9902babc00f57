package com.drateno.android.sdk.kit;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the SDK's settings, drateno_sdk.properties on the class path, once; the other classes ask
 * it for their keys.
 */
public class YSdkUtils {
    private static final String CONFIG_FILE = "drateno_sdk.properties";
    private static Properties config;

    /**
     * A missing file or key reads as "".
     */
    public static synchronized String getConfig(String key) {
        if (config == null) {
            config = new Properties();
            try (InputStream in = YSdkUtils.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
                if (in != null) {
                    config.load(in);
                } else {
                    YLog.e("YSdkUtils", CONFIG_FILE + " not found");
                }
            } catch (Exception e) {
                YLog.e("YSdkUtils", e);
            }
        }
        return config.getProperty(key, "").trim();
    }

    public static String getSdkMode() {
        return getConfig("sdk_mode");
    }
}
