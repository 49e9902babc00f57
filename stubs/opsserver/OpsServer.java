// Stand-in for the order server (OPS), which the SDK posts every paid or restored order to. It is
// not the real server: a small HTTP server on this machine, with its state in memory.
package opsserver;

import com.huawei.hms.standin.HmsStandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

/**
 * Answers /syncOrderInfo and /querySubscriptionsInfo with JSON computed from the posted order:
 * a wrong sign gives error_code "1"; a purchase token that the HMS stand-in's cashier never issued
 * for the product gives error_code "0" with status "2" (not paid); the first good sync of an order
 * gives error_code "0" with status "3" (delivered), a later one error_code "10" (already synced).
 */
public final class OpsServer {
    private static HttpServer server;
    private static final Set<String> synced = new HashSet<>();

    private OpsServer() {
    }

    /**
     * Starts listening on the port of the ops_url setting, with no order synced yet. Its threads
     * are daemons, so it stops by itself with the process.
     */
    public static synchronized void start(int port) throws Exception {
        stop();
        synced.clear();
        final HttpServer httpServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        httpServer.createContext("/syncOrderInfo", new OrderHandler(false));
        httpServer.createContext("/querySubscriptionsInfo", new OrderHandler(true));
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                httpServer.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
        server = httpServer;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static synchronized JSONObject answer(JSONObject body, boolean subscription) throws Exception {
        JSONObject data = body.getJSONObject("data");
        JSONObject extra = data.getJSONObject("extra");
        String signed = subscription
                ? "payment" + data.optString("subscription_id") + data.optString("timestamp")
                : "payment" + data.optString("orderid");
        JSONObject result = new JSONObject();
        if (!md5(signed).equals(body.optString("sign"))) {
            return result.put("error_code", "1").put("error", "sign error");
        }
        String token = extra.optString("purchaseToken");
        if (!HmsStandIn.issued(extra.optString("productId"), token)) {
            return result.put("error_code", "0").put("status", "2");
        }
        String order = subscription ? "subscription:" + token : "order:" + data.optString("orderid");
        if (!synced.add(order)) {
            return result.put("error_code", "10").put("error", "order already synced");
        }
        return result.put("error_code", "0").put("status", "3");
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static final class OrderHandler implements HttpHandler {
        private final boolean subscription;

        OrderHandler(boolean subscription) {
            this.subscription = subscription;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            int status = 200;
            String text;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                text = answer(new JSONObject(bytes.toString(StandardCharsets.UTF_8.name())), subscription).toString();
            } catch (Exception e) {
                status = 400;
                text = "{\"error_code\":\"1\",\"error\":\"bad request\"}";
            }
            byte[] out = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
    }
}
