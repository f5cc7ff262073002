package com.lorvatix.iapgrowthcharts;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;

/**
 * Starts the app and hands out its plugins as MainActivity's PluginManager does;
 * as a CallbackContext, records the first result that a plugin sends.
 */
public class PluginCall extends CallbackContext {

    private final CountDownLatch sent = new CountDownLatch(1);
    private PluginResult result;

    public PluginCall() {
        super("test", null);
    }

    public static CordovaPlugin startAndGetPlugin(String service) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SystemWebView webView = (SystemWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return webView.getCordovaWebView().getPluginManager().getPlugin(service);
    }

    @Override
    public synchronized void sendPluginResult(PluginResult pluginResult) {
        if (result == null) {
            result = pluginResult;
            sent.countDown();
        }
    }

    /** waits for the plugin's answer, as a JavaScript caller waits for its callback */
    public PluginResult awaitResult() throws InterruptedException {
        assertTrue("no callback", sent.await(10, TimeUnit.SECONDS));
        return result;
    }
}
