/*
 * Shows one probe of the chosen device: its current temperature, either a single target or a smoke
 * low/high range, the food label, and either a countdown timer or an estimated remaining time. The
 * device address and probe index come from PrefUtils. loadData fetches the device from the
 * CoreController singleton, picks the Probe and applies the TYPE extra, and initLayout renders the
 * views from that probe. Between onResume and onPause the activity is registered as a
 * CoreController listener. Callbacks for the matching address rerun loadData and initLayout, or
 * only showTimer, on the UI thread. Taps open the live graph, the food list or the timer dialog,
 * or toggle the timer's pause flag.
 */
package com.gallelor.devices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bluetooth.le.FioTBluetoothDevice;
import com.gallelor.R;
import com.gallelor.controller.AlarmType;
import com.gallelor.controller.CoreController;
import com.gallelor.controller.RemainingTimeController;
import com.gallelor.dialog.ActDialogSetTimer;
import com.gallelor.graph.ActLiveProbe;
import com.gallelor.interfaces.HeaderMenuCallback;
import com.gallelor.model.GallelorDevice;
import com.gallelor.model.GallelorTimer;
import com.gallelor.model.Probe;
import com.gallelor.util.FoodUtils;
import com.gallelor.util.PrefUtils;
import com.gallelor.util.TempUtils;
import com.gallelor.util.TimeUtils;
import com.gallelor.widget.CustomHeader;

import java.util.ArrayList;

public class ActProbeDetail extends AppCompatActivity implements CoreController.OnDeviceChangeListener, View.OnClickListener, HeaderMenuCallback {
    public static final String TAG = "ActProbeDetail";
    /**
     * Request code for the timer dialog, checked in onActivityResult.
     */
    static final int SET_TIMER_REQ = 1000;
    private TextView mTvTemp;
    private TextView mTvFoodName;
    private TextView tvTimerValue;
    private TextView mTvProbeOrder;
    private TextView mTvTempOther;
    private TextView mTvLeft;
    private TextView mTvTimer;
    private TextView mTvCalculatingTime;
    private TextView mTvHighTemp;
    private TextView mTvLowTemp;
    private TextView mTvFoodTypeSmoke;
    private TextView mTvLow;
    private TextView mTvHigh;
    private Bundle bundle;
    private LinearLayout probeDetailLayout;
    private LinearLayout probeSmokeDetailLayout;
    private Probe probe;
    private GallelorDevice gallelorDevice;
    /**
     * Zero-based index into the device's probe list; it is shown to the user as index + 1.
     */
    private int probeNumber;
    private boolean isSameUnit;
    /**
     * Captured once in onCreate. It filters device callbacks and is passed to the live graph,
     * while loadData reads the preference again on each call.
     */
    private String mChoosingDeviceAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_probe_detail);
        mChoosingDeviceAddr = PrefUtils.getChoosingDeviceAddr(this);
        initBindId();
        // The extras must be stored before loadData, which reads TYPE from them.
        bundle = getIntent().getExtras();
        probeDetailLayout.setVisibility(View.VISIBLE);
        probeSmokeDetailLayout.setVisibility(View.GONE);
        // loadData must run before initLayout, because initLayout reads the probe that loadData
        // assigns.
        loadData();
        initLayout();
        mTvTemp.setOnClickListener(this);
        mTvFoodName.setOnClickListener(this);
        // These six views and the two above all route to the same onClick switch.
        for (int id : new int[]{R.id.tv_timer, R.id.tv_timer_value, R.id.tv_temperature_probe_other, R.id.layout_probe_detail,
                R.id.tv_food_type_smoke, R.id.probe_temp_circle_frame}) findViewById(id).setOnClickListener(this);

        CustomHeader header = findViewById(R.id.header);
        header.initHeader(this, this);
        header.rightAction(true);
    }

    private void loadData() {
        String addr = PrefUtils.getChoosingDeviceAddr(this);
        gallelorDevice = CoreController.getInstance(this).getGallelorDevice(addr);
        probeNumber = PrefUtils.getChoosingProbeNumber(this);
        probe = gallelorDevice.getProbes().get(probeNumber);

        // "NORMAL" clears the smoke flag and "SMOKER" sets it. Any other value leaves the flag the
        // probe already had. Because loadData reruns on each resume and on each changed-data
        // callback, the flag is applied again each time.
        if (bundle.getString("TYPE").equals("NORMAL")) {
            probe.setSmokeType(false);
        } else if (bundle.getString("TYPE").equals("SMOKER")) {
            probe.setSmokeType(true);
        }
    }

    private void initBindId() {
        probeDetailLayout = findViewById(R.id.layout_probe_detail);
        probeSmokeDetailLayout = findViewById(R.id.layout_probe_smoke_detail);

        mTvTemp = findViewById(R.id.tv_temperature_probe);
        mTvFoodName = findViewById(R.id.tv_food_name);
        mTvProbeOrder = findViewById(R.id.tv_probe_order);
        mTvTempOther = findViewById(R.id.tv_temperature_probe_other);
        tvTimerValue = findViewById(R.id.tv_timer_value);
        mTvLeft = findViewById(R.id.tv_left);
        mTvTimer = findViewById(R.id.tv_timer);
        mTvCalculatingTime = findViewById(R.id.tv_calculating);

        mTvHighTemp = findViewById(R.id.tv_high_temp);
        mTvLowTemp = findViewById(R.id.tv_low_temp);
        mTvFoodTypeSmoke = findViewById(R.id.tv_food_type_smoke);

        mTvLow = findViewById(R.id.tv_low);
        mTvHigh = findViewById(R.id.tv_high);

    }

    private void initLayout() {
        // For an inactive probe only the temperature fields become "--"; labels, food name and
        // timer text keep whatever an earlier render left.
        if (probe.isActive()) {
            mTvLeft.setText(getString(R.string.left));
            mTvTimer.setText(getString(R.string.Timer));
            mTvCalculatingTime.setText(getString(R.string.calculating));

            // Smoke probes show the min/max targets in the smoke layout, and other probes show the
            // single device target in the normal layout. One of the two layouts is hidden each
            // time.
            if (probe.isSmokeType()) {
                mTvLow.setText(getString(R.string.low));
                mTvHigh.setText(getString(R.string.high));
                mTvHighTemp.setText(getTemperature(probe.getTargetTempMax(), false, probe.isCUnit()));
                mTvLowTemp.setText(getTemperature(probe.getTargetTempMin(), false, probe.isCUnit()));
                mTvFoodTypeSmoke.setText(FoodUtils.getFullFoodLabel(this, probe.getFoodNameId(), probe.getFoodType()));

                probeDetailLayout.setVisibility(View.GONE);
                probeSmokeDetailLayout.setVisibility(View.VISIBLE);
            } else {
                mTvTempOther.setText(getTemperature(probe.getTargetTempDevice(), false, probe.isCUnit()));
                mTvFoodName.setText(FoodUtils.getFullFoodLabel(this, probe.getFoodNameId(), probe.getFoodType()));

                probeDetailLayout.setVisibility(View.VISIBLE);
                probeSmokeDetailLayout.setVisibility(View.GONE);
            }

            // An enabled timer shows its countdown with the Timer label highlighted. Otherwise
            // RemainingTimeController supplies an estimate and the Calculating label is
            // highlighted.
            if (probe.getGallelorTimer().isEnable()) {
                showTimer();
            } else {
                showCalculating();
            }

            Log.d(TAG, "initLayout: getTemperature: " + probe.getCurrentTemp() + "isCUnit: " + probe.isCUnit());
            mTvTemp.setText(getTemperature(probe.getCurrentTemp(), false, probe.isCUnit()));
            // Index 0 is shown as "P 1".
            mTvProbeOrder.setText("P " + (probeNumber + 1));

        } else {
            mTvTemp.setText("--");
            if (probe.isSmokeType()) {
                mTvHighTemp.setText("--");
                mTvLowTemp.setText("--");
            } else {
                mTvTempOther.setText("--");
            }
        }
    }

    private void showCalculating() {
        mTvTimer.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_bright, null));
        mTvCalculatingTime.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        tvTimerValue.setText(RemainingTimeController.getRemainingTime(this, probe));
    }

    private void showTimer() {
        // The timer and alert callbacks also call this method, so the check is repeated here. A
        // disabled timer leaves the current text untouched.
        if (probe.getGallelorTimer().isEnable()) {
            tvTimerValue.setText(TimeUtils.getTimerString(probe.getGallelorTimer().getRemainingTime()));
            mTvTimer.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            mTvCalculatingTime.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_bright, null));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.probe_temp_circle_frame:
            case R.id.tv_temperature_probe:
                goHistoryDetail();
                break;
            case R.id.tv_temperature_probe_other:
                canGoFoodListIfCan(probe, probeNumber);
                break;
            case R.id.tv_food_type_smoke:
            case R.id.tv_food_name:
            case R.id.layout_probe_detail:
                canGoFoodListIfCan(probe, probeNumber);
                break;
            case R.id.tv_timer_value:
                // Only the pause flag flips here. The shown value changes when a later timer
                // update or reload redraws it.
                probe.getGallelorTimer().setPause(!probe.getGallelorTimer().isPause());
                break;
            case R.id.tv_timer:
                showDialogTimer();
                break;
        }
    }

    private void goHistoryDetail() {
        if (probe.isActive()) {
            Intent intent = new Intent(this, ActLiveProbe.class);
            intent.putExtra("ProbeNumber", probeNumber);
            intent.putExtra("FoodNameId", probe.getFoodNameId());
            intent.putExtra("FoodType", probe.getFoodType());
            intent.putExtra("DeviceAddress", mChoosingDeviceAddr);
            startActivity(intent);
        } else {
            showProbeDisconnectAlert(probeNumber);
        }
    }

    @Override
    public void onFoundNewDevice(FioTBluetoothDevice device) {
    }

    @Override
    public void leftActionClick() {
        onBackPressed();
    }

    /**
     * Appends an optional degree sign to the value as given, with no TempUtils conversion.
     */
    public String getTemperatureSmoke(int tempValue, boolean hasDegree, boolean isCUnit) {
        String res;

        if (hasDegree) {
            res = tempValue + "\u00b0";
        } else {
            res = tempValue + "";
        }
        return res;
    }

    /**
     * Converts through TempUtils using the probe's unit flag. Every call in this class passes
     * hasDegree false, so no degree sign is added.
     */
    public String getTemperature(int tempValue, boolean hasDegree, boolean isCUnit) {
        String res;

        if (hasDegree) {
            res = TempUtils.getTemp(this, tempValue, isCUnit) + "\u00b0";
        } else {
            res = TempUtils.getTemp(this, tempValue, isCUnit) + "";
        }
        return res;
    }

    private void showProbeDisconnectAlert(int number) {
        // The "xxx" placeholder in the string resource becomes the one-based probe number, e.g.
        // index 2 gives "3".
        Toast.makeText(this, getResources().getString(R.string.probIsNotConnected).replace("xxx", "" + (number + 1)), Toast.LENGTH_SHORT).show();
    }

    private void showDialogTimer() {
        if (probe.isActive()) {
            Intent intent = new Intent(this, ActDialogSetTimer.class);
            intent.setFlags(probeNumber);
            startActivityForResult(intent, SET_TIMER_REQ);
        } else {
            showProbeDisconnectAlert(probeNumber);
        }
    }

    /**
     * The preference is set to this probe before ActFoodList starts. An inactive probe only
     * produces the not-connected toast.
     */
    public void canGoFoodListIfCan(Probe probe, int pos) {
        if (probe.isActive()) {
            PrefUtils.putChoosingProbeNumber(this, pos);
            Intent intent = new Intent(this, ActFoodList.class);
            startActivity(intent);
        } else {
            showProbeDisconnectAlert(pos);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SET_TIMER_REQ) {
            if (resultCode == RESULT_OK) {
                // Missing extras default to 0, so an empty result sets a zero-length timer.
                int minutes = data.getIntExtra("minutes", 0);
                int hours = data.getIntExtra("hours", 0);

                setTimer(hours, minutes);
            }
        }
    }

    private void setTimer(int hours, int minutes) {
        // A null or inactive probe gets the not-connected toast instead of a timer.
        if (probe != null && probe.isActive()) {
            GallelorTimer timer = probe.getGallelorTimer();
            // The timer is stored in seconds, e.g. 1 h 30 min gives 3600 + 1800 = 5400. It is then
            // enabled, unpaused, and its pre-alarm flag is cleared so the new countdown starts
            // fresh.
            timer.setRemainingTime(hours * 60 * 60 + minutes * 60);
            timer.setEnable(true);
            timer.setPause(false);
            timer.setAlertPreAlarm(false);
            showTimer();
        } else {
            showProbeDisconnectAlert(probeNumber);
        }
    }

    @Override
    public void onReceiveData(GallelorDevice device, boolean isDataChanged) {
        Log.d(TAG, "onReceiveData: ");
        // Only changed data for the address stored at creation triggers a reload. The views are
        // updated on the UI thread.
        if (mChoosingDeviceAddr.equalsIgnoreCase(device.getMacAddr())) {
            if (isDataChanged) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                        initLayout();
                    }
                });
            }
        }
    }

    @Override
    public void onDisconnected(GallelorDevice gallelorDevice) {
        // A disconnect is only logged; the views keep their last values until the next data or
        // resume.
        Log.d(TAG, "onDisconnected: ");
    }

    @Override
    public void onTimerUpdate(GallelorDevice device) {
        // Timer ticks from other devices are ignored. Views are only touched on the UI thread, so
        // the refresh is posted there.
        if (mChoosingDeviceAddr.equalsIgnoreCase(device.getMacAddr())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTimer();
                }
            });
        }
    }

    @Override
    public void onHadAlert(GallelorDevice gallelorDevice, AlarmType alarmType, ArrayList<String> alertList) {
        // An alert for this device only refreshes the timer display; the alert type and list are
        // not used here.
        if (mChoosingDeviceAddr.equalsIgnoreCase(gallelorDevice.getMacAddr())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTimer();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume already runs on the UI thread, so this reload runs at once. It picks up changes
        // made on other screens, such as a new food or TYPE, before the listener is registered.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadData();
                initLayout();
            }
        });
        // Paired with the unregister call in onPause, so no device callbacks reach this screen
        // while it is paused.
        CoreController.getInstance(this).registerOnDeviceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CoreController.getInstance(this).unregisterOnDeviceChangeListener(this);
    }
}
