/*
 * Ties the Activity's lifecycle to the HW channel. onCreate fetches the channel and keeps it in a
 * field, and each later callback first runs the superclass method, then calls the matching method
 * of the channel's basic adapter.
 */
package game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;

/**
 * The game's part: an Activity that forwards its lifecycle and its page results to the HW
 * channel's basic adapter.
 */
public class GameActivity extends Activity {
    private ChannelAdapterBase channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory caches one adapter per code, so this is the same instance that any other
        // getChannelAdapter("HW") call receives; it gives null for a code it cannot load.
        channel = ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
        channel.getBasicAdapter().onApplicationCreate(getApplication());
        channel.getBasicAdapter().onActivityCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        channel.getBasicAdapter().onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        channel.getBasicAdapter().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        channel.getBasicAdapter().onActivityPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pages that the channel starts for result, such as its sign-in page and cashier, answer
        // here, and the answer goes on to the adapter unchanged.
        channel.getBasicAdapter().onActivityResult(this, requestCode, resultCode, data);
    }
}
