/*
 * Keeps one controller for the whole app. It loads the saved devices and starts Bluetooth handling
 * and a timer tracker on that same device list, then passes their events to every registered
 * OnDeviceChangeListener. Each Bluetooth reading goes to listeners first. Temperature alarms are
 * then checked and broadcast, the unit setting is synced to the device, a history record is saved,
 * and remaining times are re-estimated. Call init once after getInstance(Context) and before
 * registering any listener, because init creates the listener list.
 */
package com.gallelor.controller;

import android.content.Context;
import android.util.Log;

import com.bluetooth.le.FioTBluetoothDevice;
import com.gallelor.database.RealmManager;
import com.gallelor.database.SQLiteManager;
import com.gallelor.interfaces.OnInitBLEListener;
import com.gallelor.model.GallelorDevice;
import com.gallelor.model.Probe;
import com.gallelor.util.PrefUtils;

import java.util.ArrayList;

public class CoreController {
    private static final String TAG = "CoreController";
    private static CoreController mInstance;
    private GallelorTimerTracker mGallelorTimerTracker;
    private BLEController mBleController;

    private Context mContext;

    private ArrayList<GallelorDevice> mGallelorDevices;

    private ArrayList<String> mAlertList;

    private ArrayList<OnDeviceChangeListener> mOnDeviceChangeListeners;
    public boolean isShowingAlarm = false;
    public int flag = 0;
    public boolean isShowingAlarm() {
        return isShowingAlarm;
    }

    public void setShowingAlarm(boolean showingAlarm) {
        isShowingAlarm = showingAlarm;
    }

    private CoreController(Context context) {
        this.mContext = context;

    }

    /**
     * Not synchronized. The first call creates the instance, and its context is used from then on,
     * including for the Bluetooth and timer setup in init.
     */
    public static CoreController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CoreController(context);
        }
        return mInstance;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static CoreController getInstance() {
        return mInstance;
    }

    /**
     * Null before init. After init it is the same list object that init gives to the Bluetooth
     * controller and the timer tracker.
     */
    public ArrayList<GallelorDevice> getGallelorDevices() {
        return mGallelorDevices;
    }

    /**
     * Matches the MAC address ignoring case and returns the first match, or null if none matches.
     * macAddr must not be null, and init must have loaded the list.
     */
    public GallelorDevice getGallelorDevice(String macAddr) {
        for (GallelorDevice d : mGallelorDevices) {
            if (macAddr.equalsIgnoreCase(d.getMacAddr())) {
                return d;
            }
        }
        return null;
    }

    /**
     * Throws if called before init, which creates the list. A listener added twice is notified
     * twice.
     */
    public void registerOnDeviceChangeListener(CoreController.OnDeviceChangeListener onDeviceChangeListener) {
        Log.d(TAG, "registerOnDeviceChangeListener: " + onDeviceChangeListener);
        // Adding locks the same list that the loops below lock while iterating.
        synchronized (mOnDeviceChangeListeners) {
            mOnDeviceChangeListeners.add(onDeviceChangeListener);
        }
    }

    public void unregisterOnDeviceChangeListener(CoreController.OnDeviceChangeListener onDeviceChangeListener) {
        Log.d(TAG, "unregisterOnDeviceChangeListener: " + onDeviceChangeListener);

        // Removal locks the same list that the loops below lock while iterating.
        synchronized (mOnDeviceChangeListeners) {
            mOnDeviceChangeListeners.remove(onDeviceChangeListener);
        }
    }

    /**
     * The listener and device lists must exist before the Bluetooth controller is created and
     * started, because its callbacks use them. The timer tracker starts last, on the same device
     * list.
     */
    public void init(final OnInitBLEListener onInitBLEListener) {
        mOnDeviceChangeListeners = new ArrayList<>();
        mGallelorDevices = RealmManager.getAllDevicesInDB();
        mBleController = new BLEController(mContext, mGallelorDevices, new BLEController.OnDeviceChangeListener() {
            @Override
            public void onConnected(GallelorDevice device) {

            }

            @Override
            public synchronized void onDisconnected(GallelorDevice device) {
                Log.d(TAG, "onDisconnected: ");
                synchronized (mOnDeviceChangeListeners) {
                    for (OnDeviceChangeListener listener : mOnDeviceChangeListeners) {
                        listener.onDisconnected(device);
                    }
                }
            }

            @Override
            public synchronized void onReceivedData(GallelorDevice device, boolean isDataChanged) {
                // Listeners get the reading before the history save and remaining-time estimate
                // further down, so an estimate read during onReceiveData is still from the
                // previous reading.
                synchronized (mOnDeviceChangeListeners) {
                    for (OnDeviceChangeListener listener : mOnDeviceChangeListeners) {
                        listener.onReceiveData(device, isDataChanged);
                    }

                    // mAlertList is replaced on every reading, and listeners receive this same list
                    // object. The list lock keeps a timer alert from replacing it meanwhile.
                    mAlertList = GallelorTemperatureTracker.checkAlarm(mContext, device);
                    if (mAlertList.size() > 0) {
                        for (OnDeviceChangeListener listener : mOnDeviceChangeListeners) {
                            listener.onHadAlert(device, AlarmType.TempAlarm, mAlertList);
                            Log.d(TAG, "onReceivedData: " + "num = " + mOnDeviceChangeListeners.size() + ", object" + listener);
                        }
                    }
                }

                //nếu thay đổi temperature unit
                Probe probe = device.getProbes().get(5);
                boolean isChangedTemUnit = PrefUtils.getIsCUnit(mContext) != probe.isCUnit();
                boolean isReceivedAllProbe = device.didGetAllProbeData();
                // The unit is sent only after every probe has reported. It is sent again on each
                // later reading while the setting and the probe flag still differ.
                if (isChangedTemUnit && isReceivedAllProbe) mBleController.synTempUnit(device);

                //lưu history record với data từ Probe
                GallelorHistoryManager.saveHistoryChild(mContext, device);

                //ước tính estimateTime
                RemainingTimeController.estimate(mContext, device);

            }

            @Override
            public void onFoundNewDevice(FioTBluetoothDevice device) {
                // A copy, because the setup screen unregisters itself when it takes the device.
                for (OnDeviceChangeListener listener : new ArrayList<>(mOnDeviceChangeListeners)) {
                    listener.onFoundNewDevice(device);
                }
            }

            @Override
            public void initComplete(boolean isSuccess, int reason) {
                if (onInitBLEListener != null) {
                    if (isSuccess) {
                        onInitBLEListener.onSuccess();

                    } else {
                        onInitBLEListener.onFailed(reason);

                    }
                }
            }


        });
        mBleController.init();

        mGallelorTimerTracker = new GallelorTimerTracker(mContext, mGallelorDevices, new GallelorTimerTracker.OnGallelorTimerChangedListener() {
            @Override
            public void onChanged(GallelorDevice device) {
                for (OnDeviceChangeListener listener : mOnDeviceChangeListeners) {
                    listener.onTimerUpdate(device);
                }
            }

            @Override
            public synchronized void onHadAlert(GallelorDevice device, String alertMessage) {
                synchronized (mOnDeviceChangeListeners) {
                    // A timer alert replaces mAlertList with a list holding only this message.
                    // Listeners therefore see it tagged TimerAlarm, without any earlier
                    // temperature alerts.
                    mAlertList = new ArrayList<>();
                    mAlertList.add(alertMessage);
                    if (mAlertList.size() > 0) {
                        for (OnDeviceChangeListener listener : mOnDeviceChangeListeners) {
                            listener.onHadAlert(device, AlarmType.TimerAlarm, mAlertList);
                        }
                    }
                }
            }
        });
        mGallelorTimerTracker.start();
    }

    /**
     * end is called only on a connected manager. The Realm record and the SQLite history are both
     * deleted by MAC address.
     */
    public void removeFromDevices(GallelorDevice device) {
        if (device.getFioTManager() != null && device.getFioTManager().isConnected()) {
            device.getFioTManager().end();
        }
        RealmManager.removeDeviceByMACAddr(device.getMacAddr());
        SQLiteManager.getInstance().removeHistoryOfDevice(device.getMacAddr());
    }

    /**
     * Stops Bluetooth first, then empties the shared device list and the listener list, then stops
     * the timers. The singleton itself stays, so init must run again before reuse.
     */
    public void destroy() {
        mBleController.destroy();
        mGallelorDevices.clear();
        mOnDeviceChangeListeners.clear();
        mGallelorTimerTracker.destroy();
    }

    public void updateTempTarget(GallelorDevice device) {
        Log.d(TAG, "updateTempTarget: ");
        mBleController.writeTargetTemp(device, false);
    }

    /**
     * Snooze is cleared on the model before the write, so the device receives the unsnoozed state.
     * writeAlarm below sends the state as it is.
     */
    public void turnOffAlarm(GallelorDevice device) {
        Log.d(TAG, "turnOffAlarm: ");
        device.setSnooze(false);
        mBleController.writeAlarm(device);
    }

    public void writeAlarm(GallelorDevice device) {
        Log.d(TAG, "writeAlarm: ");
        mBleController.writeAlarm(device);
    }

    /**
     * alertList in onHadAlert is the controller's current list object. The next reading or timer
     * alert replaces that object rather than editing it.
     */
    public interface OnDeviceChangeListener {
        void onReceiveData(GallelorDevice device, boolean isDataChanged);

        void onHadAlert(GallelorDevice device, AlarmType alarmType, ArrayList<String> alertList);

        void onTimerUpdate(GallelorDevice device);

        void onFoundNewDevice(FioTBluetoothDevice bluetoothDevice);

        void onDisconnected(GallelorDevice device);
    }
}
