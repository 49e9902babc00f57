// Stand-in for HMS (Huawei Mobile Services): holds all stand-in state and plays the user on HMS pages.
package com.huawei.hms.standin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.games.archive.ArchiveSummary;
import com.huawei.hms.support.account.result.AuthAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HmsStandIn {
    // The state of the stand-in, used by its classes; tests use the calls below. reset() clears it.
    public static Application application;
    public static Context resourceContext;
    public static boolean initialised;
    public static AntiAddictionCallback antiAddiction;
    public static boolean pushOn;
    public static AuthAccount account;
    public static boolean floatShown;
    public static final Map<String, Integer> achievementSteps = new LinkedHashMap<>();
    public static final Set<String> achievementsReached = new HashSet<>();
    public static int rankingSwitch;
    public static final Map<String, Long> bestScores = new HashMap<>();
    public static final List<ArchiveSummary> archives = new ArrayList<>();
    public static final Map<String, byte[]> archiveBytes = new HashMap<>();
    public static final Map<String, String> ownedPurchases = new LinkedHashMap<>();
    public static final Map<String, Integer> ownedPriceTypes = new HashMap<>();
    public static int publishedVersion;
    private static final Set<String> issuedTokens = new HashSet<>();
    private static boolean cashierPays;
    private static int orderCount;

    private HmsStandIn() {
    }

    public static synchronized void reset() {
        application = null;
        resourceContext = null;
        initialised = false;
        antiAddiction = null;
        pushOn = false;
        account = null;
        floatShown = false;
        achievementSteps.clear();
        achievementsReached.clear();
        rankingSwitch = 0;
        bestScores.clear();
        archives.clear();
        archiveBytes.clear();
        ownedPurchases.clear();
        ownedPriceTypes.clear();
        publishedVersion = 0;
        issuedTokens.clear();
        cashierPays = false;
        orderCount = 0;
    }

    public static Intent signIn(Intent page, String openId, String displayName) {
        check(page, "com.huawei.hms.account.SIGN_IN");
        try {
            JSONObject json = new JSONObject().put("status", 0).put("openId", openId).put("displayName", displayName);
            return new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Intent refuseSignIn(Intent page, int statusCode) {
        check(page, "com.huawei.hms.account.SIGN_IN");
        return new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", "{\"status\":" + statusCode + "}");
    }

    public static synchronized void setCashierPays(boolean pays) {
        cashierPays = pays;
    }

    /**
     * Plays the user on the cashier page, where no money moves: unless setCashierPays(true) was
     * called it answers as a cancelled payment, and otherwise the product becomes owned at price
     * 0.
     */
    public static synchronized Intent cashier(Intent page) {
        check(page, "com.huawei.hms.iap.CASHIER");
        if (!cashierPays) {
            return new Intent().putExtra("returnCode", 60000);
        }
        String productId = page.getStringExtra("productId");
        orderCount++;
        String orderId = "order-" + orderCount;
        String token = sha256(productId + "/" + orderId);
        String data;
        try {
            data = new JSONObject().put("productId", productId)
                    .put("developerPayload", page.getStringExtra("developerPayload"))
                    .put("orderId", orderId).put("purchaseToken", token).put("productName", productId)
                    .put("price", 0).put("currency", "XXX").put("autoRenewing", false)
                    .put("purchaseTime", System.currentTimeMillis()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ownedPurchases.put(token, data);
        ownedPriceTypes.put(token, page.getIntExtra("priceType", 0));
        issuedTokens.add(productId + "\n" + token);
        // The signature is a plain SHA-256 hex digest of the data, while HMS signs purchase data
        // with RSA, so a check against the app's IAP public key fails on it.
        return new Intent().putExtra("returnCode", 0).putExtra("inAppPurchaseData", data)
                .putExtra("inAppDataSignature", sha256(data));
    }

    public static Intent pickArchive(Intent page, int index) {
        check(page, "com.huawei.hms.games.SHOW_ARCHIVES");
        Bundle metadata = new Bundle();
        metadata.putString("archiveId", archives.get(index).getId());
        return new Intent().putExtra("com.huawei.hms.games.ARCHIVE_METADATA", metadata);
    }

    public static Intent newArchive(Intent page) {
        check(page, "com.huawei.hms.games.SHOW_ARCHIVES");
        if (!page.getBooleanExtra("allowAddBtn", false)) {
            throw new IllegalStateException("this archive page does not allow adding");
        }
        return new Intent().putExtra("com.huawei.hms.games.ARCHIVE_NEW", true);
    }

    public static void fireAntiAddictionExit() {
        if (antiAddiction == null) {
            throw new IllegalStateException("init has kept no AntiAddictionCallback");
        }
        antiAddiction.onExit();
    }

    public static void publishVersion(int versionCode) {
        publishedVersion = versionCode;
    }

    public static boolean isFloatWindowShown() {
        return floatShown;
    }

    public static synchronized boolean issued(String productId, String purchaseToken) {
        return issuedTokens.contains(productId + "\n" + purchaseToken);
    }

    private static void check(Intent page, String action) {
        if (page == null || !action.equals(page.getAction())) {
            throw new IllegalArgumentException("not the page " + action + ": " + page);
        }
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
