/*
 * Shows the active probes of the device picked in preferences as a vertical RecyclerView list.
 * loadProbeData rebuilds the shared mProbes list from the CoreController device list, and the
 * adapter is refreshed after each rebuild. The activity listens for controller events only between
 * onResume and onPause, and ignores events from devices other than the chosen one. A timer result
 * arriving through onActivityResult is written into the matching probe's timer on the chosen
 * device.
 */
package com.gallelor.devices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bluetooth.le.FioTBluetoothDevice;
import com.gallelor.R;
import com.gallelor.adapter.AdapterProbe;
import com.gallelor.controller.AlarmType;
import com.gallelor.controller.CoreController;
import com.gallelor.interfaces.HeaderMenuCallback;
import com.gallelor.model.GallelorDevice;
import com.gallelor.model.GallelorTimer;
import com.gallelor.model.Probe;
import com.gallelor.util.PrefUtils;
import com.gallelor.widget.CustomHeader;

import java.util.ArrayList;

public class ActProbeList extends AppCompatActivity implements HeaderMenuCallback, CoreController.OnDeviceChangeListener {

    private static final String TAG = "ActProbeList";

    /**
     * Only results that come back with this request code are applied as timer settings in
     * onActivityResult.
     */
    static final int SET_TIMER_REQ = 1000;

    private RecyclerView mRecyclerView;
    private AdapterProbe mAdapterProbe;

    private RelativeLayout mLayHint;

    /**
     * Set from preferences on each load and read by the callbacks to skip events from other
     * devices.
     */
    private String mChoosingDeviceAddr;
    private GallelorDevice mChoosingGallelorDevice;
    /**
     * Cleared and refilled rather than replaced, so the same list object is handed to the adapter
     * on every reload.
     */
    private ArrayList<Probe> mProbes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_probe_list);

        Log.d(TAG, "onCreate: ");

        mProbes = new ArrayList<>();

        // initPageControl must run first so mAdapterProbe exists when loadProbeData passes it the
        // list.
        initPageControl();

        loadProbeData();
    }

    /**
     * Rebuilds mProbes in place from the chosen device. Probes are listed only when that device is
     * connected, and only those reporting active. If no device matches the stored address, the
     * list stays empty and mChoosingGallelorDevice keeps its previous value.
     */
    private void loadProbeData(){
        mProbes.clear();
        ArrayList<GallelorDevice> devices = CoreController.getInstance(this).getGallelorDevices();
        // Re-read on every load, so a change to the stored choice is picked up on the next resume.
        mChoosingDeviceAddr = PrefUtils.getChoosingDeviceAddr(this);
        for(GallelorDevice gallelorDevice : devices){
            // Addresses are compared ignoring case, so "AA:BB" and "aa:bb" match.
            if(gallelorDevice.getMacAddr().equalsIgnoreCase(mChoosingDeviceAddr)){
                ArrayList<Probe> probes = gallelorDevice.getProbes();
                mChoosingGallelorDevice = gallelorDevice;
                if(mChoosingGallelorDevice.isConnected()) {
                    for (Probe probe : probes) {
                        if (probe.isActive())
                            mProbes.add(probe);
                    }
                }
                if(mAdapterProbe != null){
                    mAdapterProbe.setProbeList(mProbes);
                }
                break;
            }
        }
    }

    private void initPageControl() {
        CustomHeader header = findViewById(R.id.header);
        header.initHeader(this, this);
        header.rightAction(true);

        mRecyclerView = findViewById(R.id.recyclerView);
        mLayHint = findViewById(R.id.layHintView);

        mLayHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayHint.setVisibility(View.GONE);
                PrefUtils.putUseCaseProbeHint(ActProbeList.this, true);
            }
        });

        // The hint stays visible on each visit until the user taps it once, which stores the shown
        // flag.
        boolean isShowed = PrefUtils.isShowedUseCaseProbeHint(this);
        if (!isShowed) {
            mLayHint.setVisibility(View.VISIBLE);
        } else {
            mLayHint.setVisibility(View.GONE);
        }

        LinearLayoutManager layManager = new LinearLayoutManager(this);
        layManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter starts empty, and loadProbeData supplies mProbes through setProbeList.
        mAdapterProbe = new AdapterProbe(this, new ArrayList<Probe>());
        mRecyclerView.setLayoutManager(layManager);
        mRecyclerView.setAdapter(mAdapterProbe);
    }

    @Override
    public void leftActionClick() {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Registration is paired with the unregister in onPause, so no device callbacks reach this
        // screen while it is paused.
        CoreController.getInstance(this).registerOnDeviceChangeListener(this);
        if(mAdapterProbe != null){
            loadProbeData();
            mAdapterProbe.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        CoreController.getInstance(this).unregisterOnDeviceChangeListener(this);
    }


    @Override
    public void onFoundNewDevice(FioTBluetoothDevice device) {
        Log.d(TAG, "onFoundNewDevice: ");
    }

    @Override
    public void onReceiveData(GallelorDevice gallelorDevice, boolean isDataChanged) {
        Log.d(TAG, "onReceiveData: ");

        Log.d(TAG, "onReceiveData: isDataChanged" + isDataChanged);

        // Events from devices other than the chosen one are ignored.
        if (!mChoosingDeviceAddr.equalsIgnoreCase(gallelorDevice.getMacAddr()))
            return;

        if(isDataChanged) {
            // runOnUiThread runs the work on the main thread, at once if already there, so mProbes
            // is rebuilt on the same thread that refreshes the adapter.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadProbeData();
                    mAdapterProbe.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onDisconnected(GallelorDevice device) {
        Log.d(TAG, "onDisconnected: ");
        // There is no address filter here. Because only a connected device contributes probes, a
        // disconnected chosen device leaves the list empty after this reload.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadProbeData();
                mAdapterProbe.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onTimerUpdate(final GallelorDevice device) {
        //show timer
        if (!mChoosingDeviceAddr.equalsIgnoreCase(device.getMacAddr()))
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Timer ticks only redraw the rows. The probe list itself is not rebuilt.
                mAdapterProbe.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onHadAlert(GallelorDevice gallelorDevice, AlarmType alarmType, ArrayList<String> alertList) {
        if (!mChoosingDeviceAddr.equalsIgnoreCase(gallelorDevice.getMacAddr()))
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapterProbe.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SET_TIMER_REQ) {
            if (resultCode == RESULT_OK) {
                // Missing extras default to 0, so a result with no values sets a zero-length
                // timer.
                int minutes = data.getIntExtra("minutes", 0);
                int hours = data.getIntExtra("hours", 0);
                // The probe index travels in the intent flags, not in an extra.
                int probeIndex = data.getFlags();
                setTimer(probeIndex, hours, minutes);
            }
        }
    }

    private void setTimer(int index, int hours, int minutes) {
        Log.d(TAG, "setTimer: hours = " + hours + ", ");
        // The index refers to the device's full probe list, not to the filtered mProbes.
        if (mChoosingGallelorDevice.getProbes().get(index) == null || !mChoosingGallelorDevice.getProbes().get(index).isActive()) {
            //the corresponding probe isn't active
            showProbeDisconnectAlert(index);
            return;
        }

        GallelorTimer timer = mChoosingGallelorDevice.getProbes().get(index).getGallelorTimer();
        // Converts to seconds. For example, 1 hour 30 minutes gives 3600 + 1800 = 5400.
        timer.setRemainingTime(hours * 3600 + minutes * 60);
        timer.setEnable(true);
        // Setting a timer re-arms it: it is enabled and its pre-alarm alert flag is reset.
        timer.setAlertPreAlarm(false);
    }

    private void showProbeDisconnectAlert(int index) {
        // The index is zero-based but shown one-based, so index 2 replaces the "xxx" placeholder
        // with "3".
        String probeNumStr = "" + (index + 1);
        Toast.makeText(this, getResources().getString(R.string.probIsNotConnected).replace("xxx", probeNumStr), Toast.LENGTH_SHORT).show();
    }
}
