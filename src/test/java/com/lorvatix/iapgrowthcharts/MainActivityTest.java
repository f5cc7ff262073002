/*
 * Starts MainActivity under Robolectric and checks, in one pass, the three things onCreate must
 * leave behind: the web view has loaded the packaged index page, both plugins are registered under
 * their TAG names, and the app's tables exist in the database.
 */
package com.lorvatix.iapgrowthcharts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.ViewGroup;

import com.plugin.lorvatix.androidNative.androidCallPlugin;
import com.plugin.lorvatix.db.DatabaseHelper;
import com.plugin.lorvatix.db.dbPlugin;

import java.util.HashSet;
import java.util.Set;

import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensIndexRegistersPluginsAndCreatesTables() {
        // setup() drives the activity through create, start and resume, so onCreate has already
        // run its table setup and page load.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        SystemWebView webView = (SystemWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());

        PluginManager pluginManager = webView.getCordovaWebView().getPluginManager();
        assertTrue(pluginManager.getPlugin(androidCallPlugin.TAG) instanceof androidCallPlugin);
        assertTrue(pluginManager.getPlugin(dbPlugin.TAG) instanceof dbPlugin);

        // sqlite_master lists every table, so collecting the names into a set lets each expected
        // table be checked whatever the order or any extra tables.
        Cursor cur = new DatabaseHelper(activity).getSQL("select name from sqlite_master where type = 'table'");
        Set<String> tables = new HashSet<String>();
        while (cur.moveToNext()) {
            tables.add(cur.getString(0));
        }
        cur.close();
        for (String table : new String[] {"slider_master", "m_dealer", "m_event", "m_prize", "m_dealerData", "m_brands", "m_videos"}) {
            assertTrue(table, tables.contains(table));
        }
    }
}
