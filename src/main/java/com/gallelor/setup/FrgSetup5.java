/*
 * Setup step that lets the user name the device picked in the previous step. The name field starts
 * with the name saved in setup preferences. On Next, the entered name must be 1 to 25 characters
 * long; a valid name builds a GallelorDevice from the saved address and type, adds it to
 * CoreController's device list and to Realm, and then advances.
 */
package com.gallelor.setup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.gallelor.R;
import com.gallelor.controller.CoreController;
import com.gallelor.database.RealmManager;
import com.gallelor.model.GallelorDevice;
import com.gallelor.util.PrefUtils;

public class FrgSetup5 extends FrgSetupBase {

    private static final String TAG = "FrgSetup5";
    private ImageView mIvDeviceIcon;
    private EditText mEdDeviceName;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setup_5, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEdDeviceName = view.findViewById(R.id.edDeviceName);

        mIvDeviceIcon = view.findViewById(R.id.imgDeviceIcon);

        // Read once when the view is created and captured by the click listener, so later changes
        // to the preference do not affect this screen.
        final int deviceType = PrefUtils.getDeviceTypeSetUp(getContext());
        String name = PrefUtils.getDeviceNameSetUp(getContext());
        mEdDeviceName.setText(name);
        // The hint repeats the detected name, so it is still shown if the user clears the field.
        mEdDeviceName.setHint(name);
        // Every device type gets the same icon.
        mIvDeviceIcon.setImageResource(R.drawable.img_device_bth06);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String deviceName = mEdDeviceName.getText().toString();
                final String errorString = getErrorString(deviceName);
                if (errorString != null) {
                    mEdDeviceName.setError(errorString);
                } else {
                    // Saving comes before advancing, so the next step already finds the device in
                    // CoreController's list and in the database.
                    saveInfoDB(deviceType, deviceName);
                    if (onClickNextListener != null) {
                        onClickNextListener.onClickedNext();
                    }
                }
            }
        });

    }

    private void saveInfoDB(int deviceType, String deviceName) {
        final String deviceMac = PrefUtils.getDeviceAddrSetUp(getContext());
        GallelorDevice gallelorDevice = new GallelorDevice(deviceMac, deviceType, deviceName);
        CoreController
                .getInstance(getContext())
                .getGallelorDevices()
                .add(gallelorDevice);
        Log.d(TAG, "saveInfoDB: gallelorDevice: "+ gallelorDevice.getName());
        RealmManager.saveDeviceIntoDB(gallelorDevice);
    }

    /**
     * Checks only the length. Example: "" gives the empty-name message, a 26-character name gives
     * the length message, and a 25-character name or two spaces pass with null.
     */
    private String getErrorString(String input) {
        if (input.length() == 0) {
            return getString(R.string.alert_device_name_null);
        } else if (input.length() > 25) {
            return getString(R.string.alert_device_name_length);
        } else {
            return null;
        }
    }
}
