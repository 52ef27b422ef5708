/*
 * Keeps BLE links to devices that are already stored in the database. init enables Bluetooth,
 * starts a scan filtered by the service UUID and listens for adapter on/off changes, which rerun
 * init or call destroy. Each scan hit goes through processAfterFound, which connects known devices
 * that hold no manager yet and reports unknown ones to the listener. connectDevice binds a
 * FioTManager to the matching GallelorDevice and uses the shared statusRequest to request the
 * model type before it parses probe data. Disconnects and connect failures clear probe data and
 * rescan, and the write methods queue packets on the write characteristic only while a manager is
 * connected.
 */
package com.gallelor.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import com.bluetooth.le.FioTBluetoothCharacteristic;
import com.bluetooth.le.FioTBluetoothDevice;
import com.bluetooth.le.FioTBluetoothService;
import com.bluetooth.le.FioTManager;
import com.bluetooth.le.FioTScanManager;
import com.bluetooth.le.FiotBluetoothAdapterState;
import com.bluetooth.le.FiotBluetoothInit;
import com.bluetooth.le.exception.CharacteristicNotFound;
import com.bluetooth.le.exception.NotFromActivity;
import com.bluetooth.le.exception.NotSupportBleException;
import com.bluetooth.le.scanner.ScanFilter;
import com.bluetooth.le.scanner.ScanResult;
import com.gallelor.controller.packet.BuildAlarmPacket;
import com.gallelor.controller.packet.BuildModelTypePacket;
import com.gallelor.controller.packet.BuildTargetTempPacket;
import com.gallelor.controller.packet.ParsePacketData;
import com.gallelor.database.RealmManager;
import com.gallelor.database.SQLiteManager;
import com.gallelor.model.GallelorDevice;
import com.gallelor.model.Probe;
import com.gallelor.util.Constants;
import com.gallelor.util.PrefUtils;
import com.gallelor.util.StatusRequest;
import com.gallelor.util.TempUtils;

import java.util.ArrayList;
import java.util.List;

/*
Monitor the BLE adapter is available
 if available:
    - set up listenr on connection bw ble devices
    - scan and connect existing devices from  db if any
    - if not, scan for new devices
 else:
    - destroy
 */

public class BLEController {
    private static final String TAG = "BLEController"   ;
    private Context             	mContext;
    /**
     * Shared with the caller by reference; entries are matched by address without regard to case,
     * and this class writes connection state and managers onto them.
     */
    private ArrayList<GallelorDevice> mGallelorDevices;
    /**
     * Null until Bluetooth is enabled, and set back to null by destroy or when starting a scan
     * throws; init creates a scanner only while this is null.
     */
    private FioTScanManager         mScanManager;

    /**
     * Created once per controller, so reentering init from onStateChanged never registers a second
     * adapter-state listener.
     */
    private FiotBluetoothAdapterState mFiotBluetoothAdapterState;

    protected OnDeviceChangeListener mOnDeviceChangeListener;

    private ParsePacketData parsePacketData;
    /**
     * Handshake state shared by all devices: 0 means model type not yet requested, 1 means
     * requested and notifications are parsed, 2 is set by the parser through the callback and is
     * reset to 0 on the next notification. Each new connection starts it again at 0.
     */
    private int statusRequest;
    private boolean isFirstTimeOpenApp=true;

    /**
     * initComplete reports (true, 0) after the first successful enable and (false, -1) when BLE is
     * not supported.
     */
    protected  interface OnDeviceChangeListener {

        void onReceivedData(GallelorDevice mGallelorDevice,boolean isDataChanged);

        void onConnected(GallelorDevice mGallelorDevice);

        void onFoundNewDevice(FioTBluetoothDevice fioTBluetoothDevice);

        void onDisconnected(GallelorDevice mGallelorDevice);

        void initComplete(boolean isSuccess, int reason);

    }

    public BLEController(Context context, ArrayList<GallelorDevice> mGallelorDevices,BLEController.OnDeviceChangeListener mOnDeviceChangeListener) {
         this.mContext = context;
         this.mGallelorDevices = mGallelorDevices;
         this.mOnDeviceChangeListener = mOnDeviceChangeListener;

         // The parser gets a callback that writes statusRequest, so parsing a response can move
         // the model-type exchange to its received state.
         parsePacketData = new ParsePacketData(new StatusRequest(){

             @Override
             public void onSetStatusRequest(int status) {
                 statusRequest = status;
             }

         });
         statusRequest = ParsePacketData.STATUS_NON_SEND_REQUEST;
    }

    /**
     * Can run many times: a STATE_ON event calls it again, and reScan calls it when no scanner
     * exists.
     */
    protected void init(){
        Log.d(TAG, "initBLE: ");
        try {
            FiotBluetoothInit.enable(mContext, new FiotBluetoothInit.FiotBluetoothInitListener() {
                @Override
                public void completed() {
                    Log.d(TAG, "completed: ");
                    // Only a completion that finds no scanner builds one and starts scanning, so
                    // repeated completions do not start parallel scans; after destroy clears the
                    // scanner, the next init builds it again.
                    if(mScanManager==null) {
                        mScanManager = new FioTScanManager();
                        startScan();
                        if(mOnDeviceChangeListener!=null){
                            mOnDeviceChangeListener.initComplete(true, 0);
                        }
                    }
                }
            });
        } catch (NotSupportBleException e) {
            if(mOnDeviceChangeListener!=null){
                mOnDeviceChangeListener.initComplete(false, -1);
            }

            e.printStackTrace();
        } catch (NotFromActivity notFromActivity) {
            notFromActivity.printStackTrace();
        }

        // The adapter-state listener stays registered after destroy, so turning Bluetooth back on
        // reaches init again.
        if(mFiotBluetoothAdapterState==null) {
            mFiotBluetoothAdapterState = new FiotBluetoothAdapterState();
            mFiotBluetoothAdapterState.startListener(mContext
                    , new FiotBluetoothAdapterState.FiotBluetoothAdapterStateListener() {
                        @Override
                        public void onStateChanged(int value) {
                            // Only the ON and OFF states act; the transitional states are ignored.
                            if (value == BluetoothAdapter.STATE_ON) {
                                Log.d(TAG, "onStateChanged: ON");
                                init();
                            }
                            if (value == BluetoothAdapter.STATE_OFF) {
                                Log.d(TAG, "onStateChanged: OFF");
                                destroy();
                            }
                        }
                    });
        }
    }

    /**
     * Stops scanning and ends every device manager, but leaves the adapter-state listener in place
     * so a later STATE_ON can restart everything.
     */
    protected void destroy(){
        Log.d(TAG, "destroy: ");
        if(mScanManager!=null){
            mScanManager.stop();
        }
        mScanManager = null;
        // Devices that hold no manager are skipped, and their connected flag is left as it is.
        for(GallelorDevice mGallelorDevice : mGallelorDevices){
            if(mGallelorDevice.getFioTManager()!=null){
                mGallelorDevice.getFioTManager().end();
                mGallelorDevice.setFioTManager(null);
                mGallelorDevice.setConnected(false);
            }
        }
    }

    /**
     * Restarts an existing scan; without a scanner it goes through init, which rebuilds the
     * scanner once the enable completes.
     */
    private void reScan(){
        if(mScanManager!=null){
            mScanManager.stop();
            startScan();
        }else{
            init();
        }
    }

    private void startScan(){
        Log.d(TAG, "startScan: ");
        List<ScanFilter> scanFilterList = new ArrayList<ScanFilter>();
        // Only advertisements that carry the service UUID reach onFoundDevice.
        scanFilterList.add(new ScanFilter.Builder()
            .setServiceUuid(ParcelUuid.fromString(Constants.BLE_SERVICE_UUID)).build());
        try {
            // Scan failures are only logged. An exception from start clears the scanner, so the next
            // init() starts a new scan.
            mScanManager.start(scanFilterList, null, new FioTScanManager.ScanManagerListener() {
                @Override
                public void onFoundDevice(FioTBluetoothDevice fioTBluetoothDevice, ScanResult scanResult) {
                    // The same device can be reported many times; processAfterFound filters out
                    // repeats.
                    processAfterFound(fioTBluetoothDevice);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    Log.d(TAG, "onScanFailed: ");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mScanManager = null;
        }
    }

    /**
     * Synchronized so that two hits for one device cannot both pass isDeviceConnecting;
     * connectDevice runs under the same lock and sets the manager before it returns.
     */
    private synchronized void processAfterFound(FioTBluetoothDevice fioTBluetoothDevice){
        Log.d(TAG, "processAfterFound: ");
        String mMacAddr = fioTBluetoothDevice.getBluetoothDevice().getAddress();
        if(RealmManager.hasExistingInDB(mMacAddr)){
            // "Connecting" here means the entry holds a manager; clearDeviceData drops the manager
            // on disconnect or failure, which lets a later scan hit connect again.
            if(!isDeviceConnecting(mMacAddr)){
                Log.e(TAG, "processAfterFound: Connecting to " +mMacAddr);
                connectDevice(fioTBluetoothDevice);
            }else{
                Log.e(TAG, "processAfterFound: Found Duplicate");
            }
        }else{
            // If the device is a new one, send callback
            Log.e(TAG, "onFoundDevice: Found new device never set up" );
            if(mOnDeviceChangeListener!=null){
                mOnDeviceChangeListener.onFoundNewDevice(fioTBluetoothDevice);
            }
        }
    }

    private synchronized void connectDevice(FioTBluetoothDevice fioTBluetoothDevice) {

        final String productName = fioTBluetoothDevice.getBluetoothDevice().getName();
        final String mMacAddr = fioTBluetoothDevice.getBluetoothDevice().getAddress();

        //connection

        ArrayList<FioTBluetoothService> serviceList = new ArrayList<FioTBluetoothService>();
        ArrayList<FioTBluetoothCharacteristic> characteristicList = new ArrayList<FioTBluetoothCharacteristic>();

        // write
        characteristicList.add(new FioTBluetoothCharacteristic(Constants.BLE_WRITE_CHARAC, false));
        // Notifications handler
        characteristicList.add(new FioTBluetoothCharacteristic(Constants.BLE_READ_CHARAC, true));

        // set service id
        serviceList.add(new FioTBluetoothService(Constants.BLE_SERVICE_UUID, characteristicList));



        // try to match a device in gallelor device list for the found one
        if(findDevicePositionInList(mMacAddr) == -1){
            // Known in the database but missing from mGallelorDevices: nothing is connected.
            Log.e(TAG, "connectDevice: CAN FOUND DEVICE" );
            return;
        }

        // Mapping for the found device
        final GallelorDevice gallelorDevice = mGallelorDevices.get(findDevicePositionInList(mMacAddr));
        final FioTManager fioTManager = new FioTManager(mContext.getApplicationContext(), fioTBluetoothDevice, serviceList);
        // The manager is stored before connect, so any later scan hit for this address sees it and
        // is treated as a duplicate.
        gallelorDevice.setFioTManager(fioTManager);

        // connect to device
        fioTManager.connect();
        // Add listener to device
        fioTManager.setFioTConnectManagerListener(new FioTManager.FioTConnectManagerListener() {
            @Override
            public void onReadRSSI(int i) {

            }

            @Override
            public void onNotify(FioTBluetoothCharacteristic characteristic) {
                boolean dataChange=true;

                // While the device reports zero probes, notifications drive the model-type
                // exchange. The first notification sends the request and moves the state to
                // sending, later ones are parsed, and once the parser reports a response the next
                // notification resets the state to not-sent. When the probe count is non-zero,
                // notifications go to the data branch instead.
                if(gallelorDevice.getNumberProbe() == 0){

                    Log.i(TAG, "SendRequestModelType: ");
                    Log.i(TAG, "statusRequest: "+statusRequest);
                    switch (statusRequest){
                        case ParsePacketData.STATUS_NON_SEND_REQUEST:
                            // The notification that triggers the request is not parsed.
                            requestModelType(gallelorDevice);
                            statusRequest = ParsePacketData.STATUS_SENDING_REQUEST;
                            break;
                        case ParsePacketData.STATUS_SENDING_REQUEST:
                            parsePacketData.parse(gallelorDevice,characteristic.getCharacteristic().getValue());
                            break;
                        case ParsePacketData.STATUS_RECEIVED_RESPONSE:
                            statusRequest = ParsePacketData.STATUS_NON_SEND_REQUEST;

                            break;
                    }
                }else {
                    // Reads the byte at index 3 before parsing, so every notification on this path
                    // needs at least four bytes; the listener is called only when this byte equals
                    // 2.
                    int check = characteristic.getCharacteristic().getValue()[3]&0xFF;
                    parsePacketData.parse(gallelorDevice, characteristic.getCharacteristic().getValue());
                    // Recomputed after parsing: it becomes true only if one of the first
                    // getNumberProbe probes reports a change, and the loop stops at the first one.
                    dataChange = false;
                    if(gallelorDevice.getProbes()!=null){
                        for (int i = 0; i< gallelorDevice.getNumberProbe(); i++) {
                            if(gallelorDevice.getProbes().get(i).checkProbeDidChange()){
                                dataChange = true;
                                break;
                            }
                        }
                    }
                    Log.d(TAG, "onNotify: isDataChange: "+dataChange);
                    if (mOnDeviceChangeListener!=null && check == 2) {
                        Log.d(TAG, "onNotify: index: "+check+", isDataChanged: "+dataChange);
                        mOnDeviceChangeListener.onReceivedData(gallelorDevice, dataChange);
                    }
                }
            }

            @Override
            public void onRead(FioTBluetoothCharacteristic characteristic) {

            }

            //everytime connection changes
            @Override
            public void onConnected() {
                Log.e(TAG, "onConnected: " +productName);
                gallelorDevice.setConnected(true);
                // A handshake left unanswered by this or another device must not keep this one
                // from asking for its model type.
                statusRequest = ParsePacketData.STATUS_NON_SEND_REQUEST;
                if(mOnDeviceChangeListener!=null){
                    mOnDeviceChangeListener.onConnected(gallelorDevice);
                }
            }

            @Override
            public void onDisconnected(FioTManager fioTManager) {
                Log.e(TAG, "onDisconnected: "+productName );
                // clearDeviceData then marks the probes inactive, removes their live rows and
                // drops the manager, so the address can be connected again on the next scan hit.
                gallelorDevice.setConnected(false);
                //if lost connected
                //clear data on arraylist and live through databbase
                clearDeviceData(gallelorDevice);
                if(mOnDeviceChangeListener !=null){
                    mOnDeviceChangeListener.onDisconnected(gallelorDevice);
                }
                // Rescans so that the same device can be found and connected again.
                reScan();
            }

            @Override
            public void onConnectFail(int i) {
                Log.e(TAG, "onConnectFail: "+productName );
                // Unlike onDisconnected, a failed connect sends no callback to the listener.
                gallelorDevice.setConnected(false);
                //if connected fail
                //clear data on arraylist and live through databbase
                clearDeviceData(gallelorDevice);
                reScan();
            }
        });
    }

    // Clear device data
    private void clearDeviceData(GallelorDevice gallelorDevice) {

        if (gallelorDevice.getProbes() != null) {
            // Clear the data related to the device in cache
            for (final Probe probe : gallelorDevice.getProbes()) {
                probe.setActive(false);
                // The probe's position in the device's list is the index passed to removeLiveData.
                SQLiteManager.getInstance().removeLiveData(gallelorDevice.getMacAddr(),gallelorDevice.getProbes().indexOf(probe));
            }
        }
        // clear fiotmanager on device out ArrayList<GallelorDevice>
        if(gallelorDevice.getFioTManager()!=null){
            // Dropping the reference makes isDeviceConnecting return false for this address.
            gallelorDevice.setFioTManager(null);
        }
    }
    // Find the position of the device in the list
    private int findDevicePositionInList(String mMacAddr){
        for(GallelorDevice mGallelorDevice : mGallelorDevices){
            if(mMacAddr.equalsIgnoreCase(mGallelorDevice.getMacAddr())){
                return mGallelorDevices.indexOf(mGallelorDevice);
            }
        }
        return  -1;
    }
    // check if the device is connected
    private boolean isDeviceConnecting(String mMacAddr){
        for(GallelorDevice mGallelorDevice : mGallelorDevices){
            if(mMacAddr.equalsIgnoreCase(mGallelorDevice.getMacAddr()) && mGallelorDevice.getFioTManager()!=null){
                return true;
            }
        }
        return  false;
    }

    /**
     * The packet carries the device's mute and snooze flags; the result is that of writeData.
     */
    public boolean writeAlarm(GallelorDevice mGallelorDevice){
        BuildAlarmPacket buildAlarmPacket = new BuildAlarmPacket(mGallelorDevice.isMute(), mGallelorDevice.isSnooze());
        return writeData(mGallelorDevice, buildAlarmPacket.build());
    }

    /**
     * Builds one target value per probe, in list order, so getProbes must be non-null. In sync
     * mode it converts the stored device target with the probe's unit flag and, for smoke probes,
     * converts min and max in place. Otherwise it converts the wanted target. Either way the value
     * is stored back as the wanted target and sent with the app's unit preference.
     */
    public boolean writeTargetTemp(GallelorDevice mGallelorDevice,boolean isSynTemperatureUnit) {
        int[] targetTemp =new int[mGallelorDevice.getProbes().size()];
        for (int i = 0; i < mGallelorDevice.getProbes().size(); i++) {
            Probe probe= mGallelorDevice.getProbes().get(i);
            int temp;
            if(isSynTemperatureUnit) {
                temp = TempUtils.getTemp(mContext, probe.getTargetTempDevice(), probe.isCUnit());
                if(probe.isSmokeType()) {
                    probe.setTargetTempMax(TempUtils.getTemp(mContext, probe.getTargetTempMax(), probe.isCUnit()));
                    probe.setTargetTempMin(TempUtils.getTemp(mContext, probe.getTargetTempMin(), probe.isCUnit()));
                }

            }else{
                temp=TempUtils.getTemp(mContext, probe.getWantedTargetTempDevice(), probe.isCUnit());
            }
            probe.setWantedTargetTempDevice(temp);
            targetTemp[i]=temp;
        }
        BuildTargetTempPacket buildTargetTempPacket =new BuildTargetTempPacket(targetTemp,PrefUtils.getIsCUnit(mContext));
        return writeData(mGallelorDevice,buildTargetTempPacket.build());
    }

    /**
     * Sends target temperatures in sync mode, so each probe's stored values are converted as well.
     */
    public boolean synTempUnit(GallelorDevice mGallelorDevice) {
        return writeTargetTemp(mGallelorDevice,true);
    }

    /**
     * Returns true once the packet is handed to the queue, even when CharacteristicNotFound is
     * caught and only printed. Returns false when there is no manager or it is not connected.
     */
    protected boolean writeData(GallelorDevice mGallelorDevice,byte[] datas){
        Log.d(TAG, "writeData: ");
        FioTManager fioTManager = mGallelorDevice.getFioTManager();
        if(fioTManager!=null && fioTManager.isConnected()){
            try {
                fioTManager.writeWithQueue(Constants.BLE_WRITE_CHARAC, datas);
            } catch (CharacteristicNotFound characteristicNotFound) {
                characteristicNotFound.printStackTrace();
            }
            return true;
        }else{
            return false;
        }
    }

    /**
     * Follows the same contract as writeData, but always sends the model-type request packet.
     */
    protected boolean requestModelType(GallelorDevice mGallelorDevice){
        Log.d(TAG, "requestModelType: ");
        FioTManager fioTManager = mGallelorDevice.getFioTManager();
        if(fioTManager!=null && fioTManager.isConnected()){
            try {
                fioTManager.writeWithQueue(Constants.BLE_WRITE_CHARAC, new BuildModelTypePacket().build());
            } catch (CharacteristicNotFound characteristicNotFound) {
                characteristicNotFound.printStackTrace();
            }
            return true;
        }else{
            return false;
        }
    }
}
