/*
 * Plays a whole session against the HW channel inside a Robolectric test: the activity is built
 * and resumed, then login, pay and exit run in that order. Each page the channel opens for result
 * is taken from the activity's shadow and answered with an intent from HmsStandIn. That answer
 * reaches GameActivity.onActivityResult and so the channel's basic adapter. Outcomes are printed,
 * not asserted. OpsServer runs for the whole test and is stopped in the finally block, even when a
 * step throws.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.drateno.android.sdk.helper.Yodo1ProductFactory;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.huawei.hms.standin.HmsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Element;

import java.net.URI;

import opsserver.OpsServer;

/**
 * The example: plays the game under Robolectric. It logs in, buys one product and leaves,
 * printing each callback's result on its own line. Run it with `mvn -B test -Dtest=GameExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        // ops_url must carry an explicit port, because URI.getPort gives -1 when the address has
        // none.
        OpsServer.start(URI.create(YSdkUtils.getConfig("ops_url")).getPort());
        try {
            // setup() drives create, start and resume, so the channel has seen those events before
            // login begins.
            GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
            ChannelAdapterBase channel = ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
            ShadowActivity screen = shadowOf(activity);

            // Login: the silent sign-in fails, so the sign-in page opens and the player signs in.
            channel.getAccountAdapter().login(activity, false, "", new ChannelSDKLoginCallback() {
                @Override
                public void onLogin(String playerSign, String playerId, String displayName) {
                    System.out.println("login: onLogin playerId=" + playerId + " displayName=" + displayName);
                }

                @Override
                public void onFailed(int code, int errorCode, String message) {
                    System.out.println("login: onFailed code=" + code + " errorCode=" + errorCode);
                }
            });
            // Takes the earliest activity started for result and not yet taken; login must have
            // started one, or signInPage is null on the next line.
            ShadowActivity.IntentForResult signInPage = screen.getNextStartedActivityForResult();
            screen.receiveResult(signInPage.intent, Activity.RESULT_OK,
                    HmsStandIn.signIn(signInPage.intent, "player-1", "Player One"));

            // Pay: the cashier answers unpaid, as it does unless a test tells it to pay.
            Element product = Yodo1ProductFactory.getInstance().getAllProduct().get(0);
            // The line above needs drateno_products.xml to hold at least one product element, as
            // get(0) throws on an empty list.
            ChannelPayInfo payInfo = new ChannelPayInfo();
            payInfo.setProductId(product.getAttribute("productId"));
            payInfo.setChannelFid(product.getAttribute("fidHW"));
            payInfo.setOrderId("example-order-1");
            // 1 marks the product as consumable, by ChannelPayInfo's rule.
            payInfo.setIsRepeated(1);
            payInfo.setResponse("{}");
            User user = new User();
            // The pay adapter builds the extra from the order and a user with no opsUid set; that
            // same string is then handed to pay.
            String extra = channel.getPayAdapter().createOrderExtra(payInfo, user);
            channel.getPayAdapter().pay(activity, payInfo, product, extra, user, new ChannelSDKPayCallback() {
                @Override
                public void onResult(int code, int errorCode, String message) {
                    System.out.println("pay: code=" + code + " errorCode=" + errorCode + " message=" + message);
                }
            });
            ShadowActivity.IntentForResult cashier = screen.getNextStartedActivityForResult();
            // Answered like the sign-in page: the result travels through onActivityResult to the
            // channel, which then reports to the pay callback.
            screen.receiveResult(cashier.intent, Activity.RESULT_OK, HmsStandIn.cashier(cashier.intent));

            // Exit: the player answers the exit dialog with "退出".
            channel.getUIAdapter().exit(activity, new ChannelSDKPayCallback() {
                @Override
                public void onResult(int code, int errorCode, String message) {
                    System.out.println("exit: code=" + code);
                }
            });
            // The newest dialog is the one exit just showed; clicking its positive button makes
            // its listener report code 1.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the tasks still queued on the main looper before the server is stopped.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            OpsServer.stop();
        }
    }
}
