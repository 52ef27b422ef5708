package com.gallelor.database;

import com.gallelor.model.GallelorDevice;

import java.util.ArrayList;

import io.realm.Realm;

/**
 * The saved thermometers, stored through Realm by MAC address.
 */
public class RealmManager {

    /**
     * Copies of the stored devices, so the controllers can change them freely.
     */
    public static ArrayList<GallelorDevice> getAllDevicesInDB() {
        ArrayList<GallelorDevice> devices = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        for (GallelorDevice device : realm.where(GallelorDevice.class).findAll()) {
            devices.add(device.createCopy());
        }
        realm.close();
        return devices;
    }

    public static boolean hasExistingInDB(String macAddr) {
        return findDevice(macAddr) != null;
    }

    /**
     * Adds the device, or updates the stored one with the same MAC address.
     */
    public static void saveDeviceIntoDB(GallelorDevice device) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(device.createCopy());
        realm.commitTransaction();
        realm.close();
    }

    public static void removeDeviceByMACAddr(String macAddr) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(GallelorDevice.class).equalTo("macAddr", macAddr).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Null when no device is stored under that address.
     */
    public static String getDeviceName(String macAddr) {
        GallelorDevice device = findDevice(macAddr);
        return device == null ? null : device.getName();
    }

    private static GallelorDevice findDevice(String macAddr) {
        Realm realm = Realm.getDefaultInstance();
        GallelorDevice device = realm.where(GallelorDevice.class).equalTo("macAddr", macAddr).findFirst();
        realm.close();
        return device;
    }
}
