// Stand-in for HMS (Huawei Mobile Services): reads values from agconnect-services.json on the class path.
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {
    /**
     * Ignores the context; HMS reads this file from the app's assets instead.
     */
    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        Object node;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("agconnect-services.json")) {
            if (in == null) {
                return null;
            }
            node = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
            }
        }
        return node == null || node instanceof JSONObject ? null : String.valueOf(node);
    }
}
