/*
 * Setup step that waits for a nearby Bluetooth device and moves on when it finds one not yet
 * saved. When the view is created, a missing adapter ends the activity, a disabled adapter sends
 * the user to the system's enable prompt, and otherwise the location and Bluetooth permissions are
 * checked. Only when both are granted does the fragment register with CoreController as a
 * device-change listener. Each later path (the enable result, the permission result, the return
 * from location settings) checks the permissions again and then either registers or shows the
 * permission dialog again. Once registered, onFoundNewDevice passes each device to shouldNext,
 * which writes the first unsaved device into preferences for the next step, advances, removes this
 * fragment and unregisters.
 */
package com.gallelor.setup;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bluetooth.le.FioTBluetoothDevice;
import com.bluetooth.le.FioTScanManager;
import com.gallelor.R;
import com.gallelor.controller.AlarmType;
import com.gallelor.controller.CoreController;
import com.gallelor.database.RealmManager;
import com.gallelor.model.GallelorDevice;
import com.gallelor.util.GallelorDeviceHelper;
import com.gallelor.util.PrefUtils;

import java.util.ArrayList;

public class FrgSetup4 extends FrgSetupBase implements CoreController.OnDeviceChangeListener{

    private final static String TAG = "FrgSetup4";
    /**
     * The three request codes tell the results apart in onActivityResult and
     * onRequestPermissionsResult.
     */
    private final static int REQUEST_LOCATION_ON = 1314;
    private final static int REQUEST_CODE_BLUETOOTH_ON = 1313;
    private Activity mActivity;
    public static FioTScanManager mScanManager;
    private static final int REQUEST_PERMISSIONS = 112;
    private Context mContext;
    /**
     * These flags are read again from the system before every decision to register, and the denial
     * branch of onRequestPermissionsResult uses them to choose which permission to ask for again.
     */
    private boolean hasPermissionLocation, hasPermissionBluetooth;
    // Bluetooth
    private BluetoothAdapter mBluetoothAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setup_4, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept for the result callbacks, which run after the view has been set up.
        mContext = getContext();
        mActivity = getActivity();

        // Initializes a Bluetooth adapter.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            // Without an adapter there is nothing to scan with, so the hosting activity ends, and
            // the return keeps the null adapter from being used below.
            getActivity().finish();
            return;
        }

        // When Bluetooth is off, the permission check waits until onActivityResult receives
        // REQUEST_CODE_BLUETOOTH_ON.
        if(!mBluetoothAdapter.isEnabled()){
            Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBTIntent, REQUEST_CODE_BLUETOOTH_ON);
        }else {
            hasPermissionLocation  = ContextCompat.checkSelfPermission(getContext(),
                                                                       Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            hasPermissionBluetooth = ContextCompat.checkSelfPermission(getContext(),
                                                                       Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
            if(!(hasPermissionLocation && hasPermissionBluetooth )){
                showLocationPermissionDialog();
            }else {
                // Registering is what lets CoreController deliver onFoundNewDevice and the other
                // callbacks below.
                CoreController.getInstance(getActivity()).registerOnDeviceChangeListener(this);
            }
        }
    }

    /**
     * OK asks for both permissions. The neutral button opens location settings, whose return comes
     * back under REQUEST_LOCATION_ON.
     */
    private void showLocationPermissionDialog(){
        new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(getContext().getResources().getString(R.string.location_permission_title))
                .setMessage(getContext().getResources().getString(R.string.location_permission_info))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH}, REQUEST_PERMISSIONS);
                    }})
                .setNeutralButton(R.string.location_permission_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(myIntent, REQUEST_LOCATION_ON);
                    }})
                .show();
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionsResult requestCode " + requestCode + ", permissions " + permissions + ", grantResults " + grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Only the first result (location, in the combined request) is tested, but both
            // permissions are then read again, so a partial grant does not register the listener.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasPermissionLocation  = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                hasPermissionBluetooth = ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
                if(hasPermissionLocation && hasPermissionBluetooth){
                    CoreController.getInstance(getActivity()).registerOnDeviceChangeListener(this);
                }
            } else {
                // Re-asks under the same request code while the system still lets the app ask, so
                // each refusal comes back here and shows the toast again.
                if (!hasPermissionLocation && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS);
                } else if (!hasPermissionBluetooth && shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH)) {
                    requestPermissions(new String[]{Manifest.permission.BLUETOOTH,}, REQUEST_PERMISSIONS);
                }
                Toast.makeText(mContext, getResources().getString(R.string.permission_bt_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult requestCode " + requestCode + ", resultCode " + resultCode + ", data " + data);
        // Bluetooth enable prompt: OK goes on to the permission check, cancel ends the activity,
        // and any other result code is ignored.
        if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(mContext, getString(R.string.bluetooth_enabled), Toast.LENGTH_SHORT).show();
                hasPermissionLocation  = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                hasPermissionBluetooth = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
                if(hasPermissionLocation && hasPermissionBluetooth){
                    CoreController.getInstance(getActivity()).registerOnDeviceChangeListener(this);
                }else{
                    // Bluetooth is now on but a permission is missing, so the dialog is shown
                    // again.
                    showLocationPermissionDialog();
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // User chose not to enable Bluetooth.
                Toast.makeText(mContext, getString(R.string.bluetooth_disabled), Toast.LENGTH_SHORT).show();
                mActivity.finish();
            }
        }else if (requestCode == REQUEST_LOCATION_ON) {
            // The location settings screen sets no result, so whatever it returns the permissions
            // are checked again.
            hasPermissionLocation  = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            hasPermissionBluetooth = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
            if(hasPermissionLocation && hasPermissionBluetooth){
                CoreController.getInstance(getActivity()).registerOnDeviceChangeListener(this);
            }else{
                showLocationPermissionDialog();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers the case where no device was found; shouldNext unregisters sooner when one is
        // found.
        CoreController.getInstance(getActivity()).unregisterOnDeviceChangeListener(this);
    }


    @Override
    public void onFoundNewDevice(FioTBluetoothDevice fioTBluetoothDevice) {
        // Every discovered device goes through shouldNext, which keeps only the first one that is
        // not already in the database.
        shouldNext(fioTBluetoothDevice);
    }

    @Override
    public void onReceiveData(GallelorDevice gallelorDevice, boolean isDataChanged) {
        // do nothing
    }

    @Override
    public void onDisconnected(GallelorDevice gallelorDevice) {
        // do nothing
    }

    /**
     * Synchronized on this fragment, so two discovery callbacks cannot run this body at the same
     * time.
     */
    private synchronized void shouldNext(final FioTBluetoothDevice fioTBluetoothDevice) {
        // -------------------------------------------------------------------------------
        // only continue with a device that is not yet stored in the database
        // -------------------------------------------------------------------------------
        if(!RealmManager.hasExistingInDB(fioTBluetoothDevice.getBluetoothDevice().getAddress())){

            // Without a listener or an attached activity, the found device is dropped and nothing
            // is written.
            if(onClickNextListener != null && getActivity() != null) {
                // The next step reads back the address, the type derived from the advertised name,
                // and the upper-cased name from preferences.
                PrefUtils.putDeviceAddrSetUp(getContext(), fioTBluetoothDevice.getBluetoothDevice().getAddress());
                PrefUtils.putDeviceTypeSetUp(getContext(), GallelorDeviceHelper.getDeviceType(fioTBluetoothDevice.getBluetoothDevice().getName()));
                PrefUtils.putDeviceNameSetUp(getContext(), fioTBluetoothDevice.getBluetoothDevice().getName().toUpperCase());
                // The preferences are written before advancing so the next step finds them; after
                // that, the fragment is removed and stops listening so later discoveries no longer
                // advance.
                onClickNextListener.onClickedNext();
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                CoreController.getInstance(getActivity()).unregisterOnDeviceChangeListener(this);
            }
        }
    }

    /**
     * Alerts, data and timer updates are of no use in this setup step, so these callbacks do
     * nothing.
     */
    @Override
    public void onHadAlert(GallelorDevice gallelorDevice, AlarmType alarmType, ArrayList<String> alertList) {
        // do nothing
    }

    @Override
    public void onTimerUpdate(GallelorDevice gallelorDevice) {
        // do nothing
    }
}
