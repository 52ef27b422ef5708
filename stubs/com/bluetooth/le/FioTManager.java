// Stand-in for the FioT BLE library (not served by any registry), over Android's BluetoothGatt:
// connects to one device, discovers its services, switches on notifications for the
// characteristics marked notify, then reports onConnected(). Writes go out one at a time.
package com.bluetooth.le;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.bluetooth.le.exception.CharacteristicNotFound;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

public class FioTManager {

    public interface FioTConnectManagerListener {
        void onReadRSSI(int rssi);

        void onNotify(FioTBluetoothCharacteristic characteristic);

        void onRead(FioTBluetoothCharacteristic characteristic);

        void onConnected();

        void onDisconnected(FioTManager fioTManager);

        void onConnectFail(int status);
    }

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    private final FioTBluetoothDevice mDevice;
    private final ArrayList<FioTBluetoothService> mServices;
    private final LinkedList<BluetoothGattCharacteristic> mWriteQueue = new LinkedList<>();
    private final LinkedList<byte[]> mWriteValues = new LinkedList<>();
    private FioTConnectManagerListener mListener;
    private BluetoothGatt mGatt;
    private boolean mConnected, mWriting;

    public FioTManager(Context context, FioTBluetoothDevice device, ArrayList<FioTBluetoothService> services) {
        mContext = context;
        mDevice = device;
        mServices = services;
    }

    public void setFioTConnectManagerListener(FioTConnectManagerListener listener) {
        mListener = listener;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void connect() {
        mGatt = mDevice.getBluetoothDevice().connectGatt(mContext, false, mCallback, BluetoothDevice.TRANSPORT_LE);
    }

    /** Ends the link; an ended link reports nothing more. */
    public void end() {
        BluetoothGatt gatt = mGatt;
        mGatt = null;
        mConnected = false;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    public void writeWithQueue(String uuid, byte[] value) throws CharacteristicNotFound {
        FioTBluetoothCharacteristic characteristic = find(uuid);
        if (characteristic == null || characteristic.getCharacteristic() == null) {
            throw new CharacteristicNotFound(uuid);
        }
        synchronized (mWriteQueue) {
            mWriteQueue.add(characteristic.getCharacteristic());
            mWriteValues.add(value);
        }
        writeNext();
    }

    private void writeNext() {
        BluetoothGattCharacteristic characteristic;
        byte[] value;
        synchronized (mWriteQueue) {
            if (mWriting || mWriteQueue.isEmpty() || mGatt == null) return;
            mWriting = true;
            characteristic = mWriteQueue.poll();
            value = mWriteValues.poll();
        }
        characteristic.setValue(value);
        if (!mGatt.writeCharacteristic(characteristic)) {
            synchronized (mWriteQueue) {
                mWriting = false;
            }
        }
    }

    private FioTBluetoothCharacteristic find(String uuid) {
        for (FioTBluetoothService service : mServices) {
            for (FioTBluetoothCharacteristic characteristic : service.getCharacteristics()) {
                if (characteristic.getUuid().equalsIgnoreCase(uuid)) return characteristic;
            }
        }
        return null;
    }

    private FioTBluetoothCharacteristic find(BluetoothGattCharacteristic gattCharacteristic) {
        FioTBluetoothCharacteristic characteristic = find(gattCharacteristic.getUuid().toString());
        if (characteristic != null) characteristic.setCharacteristic(gattCharacteristic);
        return characteristic;
    }

    private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (mGatt == null || gatt != mGatt) return;
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                boolean wasConnected = mConnected;
                end();
                if (mListener == null) return;
                if (wasConnected) {
                    mListener.onDisconnected(FioTManager.this);
                } else {
                    mListener.onConnectFail(status);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (gatt != mGatt) return;
            for (FioTBluetoothService service : mServices) {
                BluetoothGattService gattService = gatt.getService(UUID.fromString(service.getUuid()));
                for (FioTBluetoothCharacteristic characteristic : service.getCharacteristics()) {
                    BluetoothGattCharacteristic c = gattService == null ? null
                            : gattService.getCharacteristic(UUID.fromString(characteristic.getUuid()));
                    characteristic.setCharacteristic(c);
                    if (c != null && characteristic.isNotify()) {
                        gatt.setCharacteristicNotification(c, true);
                        BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
                        if (descriptor != null) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            gatt.writeDescriptor(descriptor);
                        }
                    }
                }
            }
            mConnected = true;
            if (mListener != null) mListener.onConnected();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (mWriteQueue) {
                mWriting = false;
            }
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            characteristic.setValue(value);
            onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            FioTBluetoothCharacteristic c = find(characteristic);
            if (c != null && mListener != null && gatt == mGatt) mListener.onNotify(c);
        }
    };
}
