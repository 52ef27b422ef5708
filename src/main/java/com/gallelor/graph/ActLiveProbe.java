/*
 * Shows the live temperature chart of one probe on one connected device, chosen by probe index and
 * MAC address from the intent. loadProbeData finds the matching device and probe in CoreController
 * and loads stored readings from SQLiteManager; graphSet then fills the labels from the probe and
 * plots the readings. While the screen is resumed it listens for device changes. Each data update
 * for this device appends a reading and redraws, and a disconnect of this device shows a toast and
 * leaves.
 */
package com.gallelor.graph;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.le.FioTBluetoothDevice;
import com.gallelor.R;
import com.gallelor.controller.AlarmType;
import com.gallelor.controller.CoreController;
import com.gallelor.database.SQLiteManager;
import com.gallelor.entity.EntLiveData;
import com.gallelor.interfaces.HeaderMenuCallback;
import com.gallelor.model.GallelorDevice;
import com.gallelor.model.Probe;
import com.gallelor.util.DateTime;
import com.gallelor.util.FoodUtils;
import com.gallelor.util.TempUtils;
import com.gallelor.widget.CustomHeader;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

public class ActLiveProbe extends FragmentActivity implements HeaderMenuCallback, CoreController.OnDeviceChangeListener {
    private static final String TAG = "ActLiveProbe";

    private LineChart mLineChart;
    private RelativeLayout mLayMain;
    private TextView mTvCurrentTemp, mTvTargetTemp;

    private Activity mContext = ActLiveProbe.this;
    /**
     * Zero-based index of the probe in the device's probe list; stays 0 if the intent lacks it.
     */
    private int mIntentProbeNumber;
    private String mIntentDeviceAddress;
    private TextView mTvProbeNumber, mTvFoodLabel;
    private String mIntentFoodNameId;
    private String mIntentFoodType;
    /**
     * Replaced from the database by each loadProbeData call, and grown or emptied on the UI thread
     * by onReceiveData.
     */
    private ArrayList<EntLiveData> mLiveDataList;
    private GallelorDevice mChoosingGallelorDevice;
    private Probe mChoosingProbe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_live_probe);
        CustomHeader header = findViewById(R.id.header);
        header.initHeader(this, mContext);
        header.rightAction(true);
        initPageControls();
        // Must run before graphSet, which reads mChoosingProbe and mLiveDataList; onResume repeats
        // both, so on first start they run twice.
        loadProbeData();
        graphSet();

    }

    private void loadProbeData() {
        if (getIntent().hasExtra("ProbeNumber")) {
            // Each extra is read only when present, so a missing one keeps the field's previous
            // value.
            mIntentProbeNumber = getIntent().getExtras().getInt("ProbeNumber");
        }
        if (getIntent().hasExtra("FoodNameId")) {
            mIntentFoodNameId = getIntent().getExtras().getString("FoodNameId");
        }
        if (getIntent().hasExtra("FoodType")) {
            mIntentFoodType = getIntent().getExtras().getString("FoodType");
        }
        if (getIntent().hasExtra("DeviceAddress")) {
            mIntentDeviceAddress = getIntent().getExtras().getString("DeviceAddress");
        }

        // The device is matched by MAC address, ignoring case. A match is required, because the
        // query below reads mChoosingGallelorDevice's address.
        for (GallelorDevice gallelorDevice : CoreController.getInstance(this).getGallelorDevices()) {
            if (gallelorDevice.getMacAddr().equalsIgnoreCase(mIntentDeviceAddress)) {
                mChoosingGallelorDevice = gallelorDevice;

                for (Probe pr : gallelorDevice.getProbes()) {
                    // Picks the probe whose list position equals the intent's index.
                    if (gallelorDevice.getProbes().indexOf(pr) == mIntentProbeNumber) {
                        mChoosingProbe = pr;
                        break;
                    }
                }

                break;
            }
        }
        // Readings are keyed by device address and zero-based probe index.
        mLiveDataList = SQLiteManager.getInstance().getLiveDataList(mChoosingGallelorDevice.getMacAddr(), mIntentProbeNumber);

    }

    private void initPageControls() {
        mLayMain = findViewById(R.id.layMain);
        mLineChart = findViewById(R.id.chart);

        mTvProbeNumber = findViewById(R.id.tvProbNumber);
        mTvFoodLabel = findViewById(R.id.tvFoodName);
        mTvCurrentTemp = findViewById(R.id.tvFoodCurrentTemperature);
        mTvTargetTemp = findViewById(R.id.tvTargetTemperature);
    }

    private void graphSet() {
        // The header labels come from the live probe, not from the stored readings.
        mTvCurrentTemp.setText(getTemperature(mChoosingProbe.getCurrentTemp(), true, mChoosingProbe.isCUnit()));
        mTvTargetTemp.setText(getTemperature(mChoosingProbe.getTargetTempDevice(), true, mChoosingProbe.isCUnit()));
        mTvProbeNumber.setText(getResources().getString(R.string.Probe) + " " + (mIntentProbeNumber + 1));
        mTvFoodLabel.setText(FoodUtils.getFullFoodLabel(mContext, mIntentFoodNameId, mIntentFoodType));
        // With no readings the labels are still set, and the chart is cleared.
        if (mLiveDataList.size() == 0) {
            mLineChart.clear();
            return;
        }

        ArrayList<Entry> entries = new ArrayList<>();

        // One label slot more than readings, leaving the last one null.
        String[] values = new String[mLiveDataList.size() + 1];


        for (int i = 0; i < mLiveDataList.size(); i++) {
            // The same active check runs for each reading; if the probe is inactive no point is
            // added and the chart is configured with an empty list. With five readings and an
            // active probe, x runs 0 to 4.
            if (mChoosingProbe.isActive()) {

                int currentTemp = TempUtils.getTemp(mContext, mLiveDataList.get(i).getTemp(), mLiveDataList.get(i).isCUnit());
                entries.add(new Entry(i, currentTemp));
                values[i] = DateTime.convertTimeFromMillisecond(mLiveDataList.get(i).getTimeStamp());
            }

        }

        GraphConfiguration.setConfig(mContext, mLineChart, entries, values, true);

    }

    @Override
    public void onResume() {
        // Reloads the chosen probe and its readings, then registers for device events; onPause
        // unregisters, so callbacks arrive only while the screen is resumed.
        super.onResume();
        loadProbeData();
        CoreController.getInstance(this).registerOnDeviceChangeListener(this);
        graphSet();
    }

    @Override
    public void onPause() {
        super.onPause();
        CoreController.getInstance(this).unregisterOnDeviceChangeListener(this);
    }

    @Override
    public void leftActionClick() {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onFoundNewDevice(FioTBluetoothDevice device) {

    }

    @Override
    public void onReceiveData(final GallelorDevice gallelorDevice, boolean isDataChanged) {
        Log.d(TAG, "onReceiveData: ");
        if (mIntentDeviceAddress.equalsIgnoreCase(gallelorDevice.getMacAddr())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mChoosingProbe.isActive()) {
                        EntLiveData data = new EntLiveData();
                        data.setDeviceAddr(gallelorDevice.getMacAddr());
                        data.setProbeNumber(mIntentProbeNumber);
                        // The temperature is taken from the probe at this index in the device just
                        // received, while the unit comes from mChoosingProbe.
                        data.setTemp(gallelorDevice.getProbes().get(mIntentProbeNumber).getCurrentTemp());
                        data.setTimeStamp(System.currentTimeMillis());
                        data.setCUnit(mChoosingProbe.isCUnit());
                        mLiveDataList.add(data);
                    } else {
                        // When the probe goes inactive the readings are cleared, and graphSet then
                        // clears the chart.
                        mLiveDataList.clear();
                    }
                    graphSet();
                }
            });
        }
    }

    @Override
    public void onDisconnected(final GallelorDevice gallelorDevice) {
        Log.d(TAG, "onDisconnected: ");
        // Only this screen's device leaves the screen.
        if (!mIntentDeviceAddress.equalsIgnoreCase(gallelorDevice.getMacAddr())) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The probe id goes to the alert, which adds one before showing it.
                showProbeDisconnectAlert(mChoosingProbe.getId());
                // Leaves the screen once the toast is queued.
                onBackPressed();
            }
        });
    }


    @Override
    public void onHadAlert(GallelorDevice gallelorDevice, AlarmType alarmType, ArrayList<String> alertList) {

    }

    @Override
    public void onTimerUpdate(GallelorDevice gallelorDevice) {

    }

    /**
     * Converts through TempUtils.getTemp and, when isSign is set, appends a degree sign; a
     * converted 75 gives "75°", or "75" without the sign.
     */
    public String getTemperature(int temp, boolean isSign, boolean isCUnit) {
        String str;
        if (isSign) {
            str = "" + TempUtils.getTemp(mContext, temp, isCUnit) + "\u00B0";
        } else {
            str = "" + TempUtils.getTemp(mContext, temp, isCUnit);
        }

        return str;
    }

    private void showProbeDisconnectAlert(int probeNumber) {
        // Replaces the xxx placeholder in the string resource with the one-based number, so 0 is
        // shown as 1.
        Toast.makeText(ActLiveProbe.this, getResources().getString(R.string.probIsNotConnected).replace("xxx", "" + (probeNumber + 1)), Toast.LENGTH_SHORT).show();
    }

}
