/*
 * Drives the androidNativePlugin of a started app through execute, one action at a time, and reads
 * the first result each call sends back through PluginCall. Before each call, the test sets the
 * device state an action reads (permissions, telephony ids, network info and time zone) on
 * Robolectric shadows or the JVM. It then checks the string the plugin answers with. The JVM
 * default time zone is saved before each test and put back after it, because one test changes it.
 */
package com.plugin.lorvatix.androidNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.lorvatix.iapgrowthcharts.PluginCall;

import java.util.TimeZone;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidCallPluginTest {

    private CordovaPlugin plugin;
    private Application app;
    private TimeZone defaultZone;

    @Before
    public void start() {
        plugin = PluginCall.startAndGetPlugin("androidNativePlugin");
        app = RuntimeEnvironment.getApplication();
        defaultZone = TimeZone.getDefault();
    }

    @After
    public void restore() {
        // TimeZone.setDefault changes the whole JVM, so without this the Asia/Kolkata zone would
        // leak into later tests.
        TimeZone.setDefault(defaultZone);
    }

    /**
     * Runs one action with its JSON arguments and blocks until the plugin answers, failing the
     * test if no callback comes within PluginCall's wait.
     */
    private PluginResult call(String action, String args) throws Exception {
        PluginCall callback = new PluginCall();
        plugin.execute(action, new JSONArray(args), callback);
        return callback.awaitResult();
    }

    @Test
    public void showToastShowsTheMessageForItsDuration() throws Exception {
        // The duration text picks the toast length: "long" gives LENGTH_LONG and "short" gives
        // LENGTH_SHORT.
        PluginResult result = call("showToast", "[{\"msg\": \"Saved\", \"duration\": \"long\"}]");
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        assertEquals("Toast Msg Success.", result.getStrMessage());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        call("showToast", "[{\"msg\": \"Synced\", \"duration\": \"short\"}]");
        assertEquals("Synced", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        // Cordova calls execute on the web view's bridge thread, which has no Looper
        PluginCall callback = new PluginCall();
        Thread bridge = new Thread(() -> {
            try {
                plugin.execute("showToast", new JSONArray("[{\"msg\": \"Sent\", \"duration\": \"short\"}]"), callback);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridge.start();
        bridge.join();
        // Idling the main looper runs whatever the plugin posted to the UI thread from the bridge
        // thread, so the toast and callback are checked only after that work has had its turn.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PluginResult.Status.OK.ordinal(), callback.awaitResult().getStatus());
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showToastWithoutDurationIsAnError() throws Exception {
        // Without a duration key the call still answers, with ERROR and the JSON library's message
        // for the missing key.
        PluginResult result = call("showToast", "[{\"msg\": \"Saved\"}]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals("No value for duration", result.getStrMessage());
    }

    @Test
    public void getImeiGivesTheDeviceIdElseTheAndroidId() throws Exception {
        // Reading the device id needs READ_PHONE_STATE, so it is granted before the telephony
        // shadow is queried.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(telephony).setDeviceId("356938035643809");
        assertEquals("356938035643809", call("getImei", "[]").getStrMessage());

        // With no device id the action falls back to the ANDROID_ID stored in secure settings
        // above.
        shadowOf(telephony).setDeviceId(null);
        assertEquals("9774d56d682e549c", call("getImei", "[]").getStrMessage());
    }

    @Test
    public void getBuildVersionGivesTheManifestsVersionName() throws Exception {
        // The expected value is the versionName of the manifest the test runs with, not a value
        // set in this test.
        assertEquals("1.0.0", call("getBuildVersion", "[]").getStrMessage());
    }

    @Test
    public void getTimeZoneGivesHoursAndMinutesOfTheRawOffset() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // Asia/Kolkata has a raw offset of +5:30, which the plugin writes as hours, a dash, then
        // minutes: 5-30.
        assertEquals("5-30", call("getTimeZone", "[]").getStrMessage());
    }

    @Test
    public void getCountryCodeNeedsADeviceId() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso("in");

        shadowOf(telephony).setDeviceId("356938035643809");
        assertEquals("in", call("getCountryCode", "[]").getStrMessage());

        // With the device id removed the action still answers OK but with no message, even though
        // a network country ISO is set.
        shadowOf(telephony).setDeviceId(null);
        PluginResult result = call("getCountryCode", "[]");
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        assertNull(result.getStrMessage());
    }

    @Test
    public void checkNetworkGivesOneWhenConnectedAndMinusOneWithoutANetwork() throws Exception {
        ConnectivityManager conn = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(conn).setBackgroundDataSetting(true);
        shadowOf(conn).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Connected Wi-Fi gives 1; a disconnected network and no active network at all both give
        // -1.
        assertEquals("1", call("checkNetwork", "[]").getMessage());

        shadowOf(conn).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("-1", call("checkNetwork", "[]").getMessage());

        shadowOf(conn).setActiveNetworkInfo(null);
        assertEquals("-1", call("checkNetwork", "[]").getMessage());
    }
}
