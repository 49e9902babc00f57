/*
 * Checks the pay adapter end to end. buy() builds a ChannelPayInfo and calls pay(). The HMS
 * cashier page (request 40002) is answered through HmsStandIn. The adapter then checks the order
 * with OpsServer over HTTP and either consumes or keeps the purchase. Tests read the callback
 * transcript, the purchases HMS still lists as owned, and the MissOrderProductData preference
 * where refused orders are kept. Later tests feed those leftovers to queryMissOrder and
 * restorePurchases. The last test swaps OpsServer for a scripted HttpServer on the same port.
 */
package com.drateno.sdk.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.drateno.android.sdk.helper.Yodo1ProductFactory;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.standin.HmsStandIn;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.w3c.dom.Element;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import opsserver.OpsServer;

/**
 * The pay adapter: paying, verifying with the order server, and restoring paid orders.
 */
public class PayAdapterTest extends HwChannelHarness {

    private PayAdapterBase pay() {
        return channel().getPayAdapter();
    }

    private static Element product(String productId) {
        // Throws AssertionError when no product element has that productId.
        for (Element product : Yodo1ProductFactory.getInstance().getAllProduct()) {
            if (product.getAttribute("productId").equals(productId)) {
                return product;
            }
        }
        throw new AssertionError("no product " + productId);
    }

    /** Starts paying for one order; isRepeated 1 is a consumable, 0 a non-consumable. */
    private Results buy(String fid, String orderId, int isRepeated) {
        ChannelPayInfo info = new ChannelPayInfo();
        // "hw_gold_100" becomes "gold_100"; replace drops every "hw_" in the fid, not only a
        // leading one.
        info.setProductId(fid.replace("hw_", ""));
        info.setChannelFid(fid);
        info.setOrderId(orderId);
        info.setIsRepeated(isRepeated);
        info.setResponse("{}");
        Results results = new Results();
        // The product element is gold_100 for every buy, so only the ChannelPayInfo differs
        // between orders.
        pay().pay(activity, info, product("gold_100"), pay().createOrderExtra(info, new User()), new User(), results);
        return results;
    }

    /** Pays at the cashier; the result reaches the game unless the game is gone by then. */
    private void payAtCashier(boolean delivered) {
        // The paid flag must be set before HmsStandIn.cashier builds the answer;
        // unpaidCashierReportsCancel skips it.
        HmsStandIn.setCashierPays(true);
        ShadowActivity.IntentForResult page = page(40002);
        Intent result = HmsStandIn.cashier(page.intent);
        // When the answer is not delivered, HMS holds a paid purchase the adapter never heard of,
        // which later tests restore.
        if (delivered) {
            answer(page, result);
        }
    }

    private List<String> owned(int priceType) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        // HMS IAP price type 0 lists consumables and 1 non-consumables.
        req.setPriceType(priceType);
        return Iap.getIapClient(activity).obtainOwnedPurchases(req).getResult().getInAppPurchaseDataList();
    }

    /** A paid order whose purchase token the page's answer garbles: OPS refuses it. */
    private Results refusedOrder() throws Exception {
        login("player-a", "Ann");
        Results results = buy("hw_gold_100", "o-lost", 1);
        HmsStandIn.setCashierPays(true);
        ShadowActivity.IntentForResult page = page(40002);
        Intent result = HmsStandIn.cashier(page.intent);
        JSONObject data = new JSONObject(result.getStringExtra("inAppPurchaseData"));
        // With the purchase token replaced by "forged", OpsServer refuses the order.
        result.putExtra("inAppPurchaseData", data.put("purchaseToken", "forged").toString());
        answer(page, result);
        results.last();
        return results;
    }

    @Test
    public void paidConsumableIsVerifiedConsumedAndReported() throws Exception {
        login("player-a", "Ann");
        Results results = buy("hw_gold_100", "o-1", 1);
        payAtCashier(true);
        // Read before last() waits for the report, while the purchase is still owned, so its token
        // can be compared below.
        String purchase = owned(0).get(0);
        assertTrue(results.last().startsWith("result 1 0 "));
        JSONObject message = new JSONObject(results.last().substring("result 1 0 ".length()));
        assertEquals("hw_gold_100", message.getString("productId"));
        assertEquals(new JSONObject(purchase).getString("purchaseToken"), message.getString("token"));
        // After verification, the consumable is consumed and no longer owned.
        assertEquals(Collections.emptyList(), owned(0));
    }

    @Test
    public void unpaidCashierReportsCancel() throws Exception {
        login("player-a", "Ann");
        Results results = buy("hw_gold_100", "o-1", 1);
        ShadowActivity.IntentForResult page = page(40002);
        answer(page, HmsStandIn.cashier(page.intent));
        // Without the paid flag, the cashier answer is reported as code 2 with errorCode 60000.
        assertEquals("result 2 60000 ", results.last());
    }

    @Test
    public void payWithoutAccountOpensSignInThenFails() throws Exception {
        Results results = buy("hw_gold_100", "o-1", 1);
        // Paying with no account starts sign-in under 40001, not login's 40000, and the pay still
        // ends with code 103.
        ShadowActivity.IntentForResult page = page(40001);
        answer(page, HmsStandIn.signIn(page.intent, "player-a", "Ann"));
        assertTrue(results.last().startsWith("result 103 0 "));
    }

    @Test
    public void ownedUnconsumedProductIsReportedAndRestored() throws Exception {
        login("player-a", "Ann");
        buy("hw_gold_100", "o-1", 1);
        payAtCashier(false);
        Results results = buy("hw_gold_100", "o-2", 1);
        // The second buy of a product already owned reports success with token "alreadyOwned" and
        // the fid without "hw_".
        assertEquals("result 1 0 {\"productId\":\"gold_100\",\"token\":\"alreadyOwned\"}", results.last());
        // The earlier purchase is consumed in the background, so the test waits until no
        // consumable is owned.
        waitFor(() -> owned(0).isEmpty());
    }

    @Test
    public void orderRefusedByOpsIsReportedAndSavedAsLost() throws Exception {
        Results results = refusedOrder();
        assertTrue(results.last(), results.last().startsWith("result 3 0 "));
        JSONArray lost = new JSONArray(YSharedPreferences.getString(activity, "MissOrderProductData"));
        assertEquals("o-lost", lost.getJSONObject(0).getString("orderId"));
        // The saved lost order keeps both the game's order id and the HMS fid.
        assertEquals("hw_gold_100", lost.getJSONObject(0).getString("channelFid"));
    }

    @Test
    public void nonConsumableIsVerifiedAndKept() throws Exception {
        login("player-a", "Ann");
        Results results = buy("hw_remove_ads", "o-1", 0);
        payAtCashier(true);
        assertTrue(results.last().startsWith("result 1 0 "));
        // A non-consumable is verified but not consumed, so it is still listed under price type 1.
        assertEquals(1, owned(1).size());
    }

    @Test
    public void queryMissOrderRestoresALostOrder() throws Exception {
        refusedOrder();
        Results results = new Results();
        assertTrue(pay().queryMissOrder(activity, results));
        // queryMissOrder returns the saved lost order, with code 1 and one product, and consumes
        // the purchase that was still owned.
        assertEquals("products 1 1", results.last());
        assertEquals("gold_100", results.products.get(0).getProductId());
        assertEquals("o-lost", results.products.get(0).getOrderId());
        assertEquals(Collections.emptyList(), owned(0));
    }

    @Test
    public void restorePurchasesRestoresListedOwnedProducts() throws Exception {
        login("player-a", "Ann");
        buy("hw_gold_100", "o-1", 1);
        payAtCashier(false);
        // isRepeated is 1 here, so remove_ads is bought as a consumable and counts under owned(0).
        buy("hw_remove_ads", "o-2", 1);
        payAtCashier(false);

        Results results = new Results();
        // Restoring only remove_ads returns that one and leaves gold_100 owned; the next call over
        // all products returns gold_100.
        pay().restorePurchases(activity, Arrays.asList(product("remove_ads")), results);
        assertEquals("products 1 1", results.last());
        assertEquals("remove_ads", results.products.get(0).getProductId());
        assertEquals(1, owned(0).size());

        results = new Results();
        pay().restorePurchases(activity, Yodo1ProductFactory.getInstance().getAllProduct(), results);
        assertEquals("products 1 1", results.last());
        assertEquals("gold_100", results.products.get(0).getProductId());

        results = new Results();
        pay().restorePurchases(activity, Yodo1ProductFactory.getInstance().getAllProduct(), results);
        // The third restore finds nothing left, so it reports code 0 and an empty list.
        assertEquals("products 0 0", results.last());
    }

    @Test
    public void restoredNonConsumableIsVerifiedAndKept() throws Exception {
        login("player-a", "Ann");
        buy("hw_remove_ads", "o-1", 0);
        payAtCashier(false);
        Results results = new Results();
        pay().restorePurchases(activity, Yodo1ProductFactory.getInstance().getAllProduct(), results);
        assertEquals("products 1 1", results.last());
        // The restored non-consumable keeps its order id o-1 and stays owned.
        assertEquals("o-1", results.products.get(0).getOrderId());
        assertEquals(1, owned(1).size());
    }

    @Test
    public void orderExtraNamesTheLoggedInPlayer() {
        login("player-a", "Ann");
        // The extra is "channelUserid=" followed by the logged-in player's id.
        assertEquals("channelUserid=player-a", pay().createOrderExtra(new ChannelPayInfo(), new User()));
    }

    @Test
    public void opsAnswersDecideDeliveryAndLostOrdersKeepOneEntryPerOrder() throws Exception {
        // Stopping OpsServer frees its port for the scripted server below.
        OpsServer.stop();
        // Each HTTP request gets the next answer, in order.
        final Deque<String> answers = new ArrayDeque<>(Arrays.asList(
                "{\"error_code\":\"0\",\"status\":\"3\"}", "{\"error_code\":\"0\",\"status\":\"4\"}",
                "{\"error_code\":\"0\",\"status\":\"7\"}", "{\"error_code\":\"10\"}",
                "{\"error_code\":\"0\",\"status\":\"2\"}", "{\"error_code\":\"1\"}", "not json"));
        HttpServer ops = HttpServer.create(new InetSocketAddress("localhost", opsPort()), 0);
        ops.createContext("/", exchange -> {
            byte[] body = answers.poll().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        ops.start();
        try {
            login("player-a", "Ann");
            StringBuilder codes = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                // Orders 0 to 3 get their own ids; the last three share "o-lost", so that id is
                // saved as lost three times.
                Results results = buy("hw_case_" + i, i < 4 ? "o-" + i : "o-lost", 1);
                payAtCashier(true);
                // Keeps the first 8 characters, for example "result 3 0 ..." becomes "result 3".
                codes.append(results.last(), 0, "result 1".length()).append(';');
            }
            // The first four answers lead to delivery (code 1); the last three lead to code 3.
            assertEquals("result 1;result 1;result 1;result 1;result 3;result 3;result 3;", codes.toString());
            JSONArray lost = new JSONArray(YSharedPreferences.getString(activity, "MissOrderProductData"));
            // Three refusals of the same order id must leave one saved entry.
            assertEquals(1, lost.length());
            assertEquals("o-lost", lost.getJSONObject(0).getString("orderId"));
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            ops.stop(0);
        }
    }
}
