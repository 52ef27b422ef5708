/*
 * Runs the app's one-time startup and then hands off. It prepares SQLite, Realm and the language
 * before any screen reads them. It then asks CoreController to start BLE, opens the device list
 * and closes itself, whatever the BLE outcome; a failure only shows a toast.
 */
package com.gallelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.gallelor.controller.CoreController;
import com.gallelor.database.SQLiteManager;
import com.gallelor.devices.ActDeviceList;
import com.gallelor.interfaces.OnInitBLEListener;
import com.gallelor.settings.ActSetLanguage;

import io.realm.Realm;

/**
 * Launcher: sets up storage and the chosen language, starts BLE through CoreController (enabling
 * Bluetooth needs an Activity) and opens the device list.
 */
public class ActSplash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any screen calls SQLiteManager.getInstance(), which returns null
        // until init has run.
        SQLiteManager.init(this);
        Realm.init(this);
        ActSetLanguage.applyLanguage(this);

        // A successful start needs no action here; only a failure is reported to the user.
        CoreController.getInstance(this).init(new OnInitBLEListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(int reason) {
                Toast.makeText(ActSplash.this, R.string.ble_not_supported, Toast.LENGTH_LONG).show();
            }
        });

        startActivity(new Intent(this, ActDeviceList.class));
        // Finishing removes the splash from the back stack, so Back from the device list does not
        // return here.
        finish();
    }
}
