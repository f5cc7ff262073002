package com.lorvatix.iapgrowthcharts;

import android.os.Bundle;

import com.plugin.lorvatix.db.db;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create the app's tables in cementDB
        new db(this).setupTables();

        // Set by <content src="index.html" /> in config.xml
        loadUrl(launchUrl);
    }
}
