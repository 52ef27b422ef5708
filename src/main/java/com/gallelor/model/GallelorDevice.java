/*
 * Describes one Bluetooth device. Realm stores only the MAC address, type and name, with the MAC
 * address as the primary key; the @Ignore fields hold in-memory state that is never saved,
 * including the connection manager, probe list, mute and snooze flags, alert time, probe count and
 * battery. createCopy builds a detached object that carries only the stored fields.
 * didGetAllProbeData reports whether every probe has received its wanted target temperature, which
 * Probe.mappingNewValueFrom fills from the first reading.
 */
package com.gallelor.model;

import com.bluetooth.le.FioTManager;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;

public class GallelorDevice extends RealmObject {

    /**
     * Three distinct int codes; the constructors and setType accept any int, so nothing in this
     * class limits type to these values.
     */
    public static final int BLAZE   = 0;
    public static final int BLAZING = 1;
    public static final int SPARK   = 2;

    /**
     * Realm keys stored devices by this address, so two stored devices cannot share one MAC
     * address.
     */
    @PrimaryKey
    private String macAddr;
    private int type;
    private String name;

    //===================================================
    // Runtime state, not stored in Realm
    //===================================================
    @Ignore private FioTManager fioTManager;
    /**
     * Stays null unless the four-argument constructor or setProbes supplies a list; getProbes may
     * therefore return null, and didGetAllProbeData treats null as not ready.
     */
    @Ignore private ArrayList<Probe> probes;
    @Ignore private boolean isConnected;
    /**
     * Each flag has its own setter, and nothing in this class keeps the wanted flags in step with
     * isMute and isSnooze.
     */
    @Ignore private boolean isMute, isSnooze, isWantedMute, isWantedSnooze;
    @Ignore private long lastTimeAlert;
    @Ignore private int numberProbe;
    @Ignore private int battery;
    public boolean isWantedMute() {
        return isWantedMute;
    }

    public void setWantedMute(boolean wantedMute) {
        isWantedMute = wantedMute;
    }

    public boolean isWantedSnooze() {
        return isWantedSnooze;
    }

    public void setWantedSnooze(boolean wantedSnooze) {
        isWantedSnooze = wantedSnooze;
    }
    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    /**
     * Realm needs a no-argument constructor to build instances when it reads; macAddr, name and
     * type stay null or 0 until set.
     */
    public GallelorDevice() {
        numberProbe = 0;
    }

    public GallelorDevice(String macAddr, int type, String name) {
        numberProbe = 0;
        this.macAddr = macAddr;
        this.type = type;
        this.name = name;
    }

    /**
     * Leaves name null; the device is described by address, type, mute flag and probe list.
     */
    public GallelorDevice(String macAddr, int type, boolean isMute, ArrayList<Probe> probes) {
        numberProbe = 0;
        this.macAddr = macAddr;
        this.type = type;
        this.isMute = isMute;
        this.probes = probes;
    }

    /**
     * Type stays 0 and name stays null here; only the address and the connection manager are set.
     */
    public GallelorDevice(String macAddr, FioTManager fioTManager) {
        numberProbe = 0;
        this.macAddr = macAddr;
        this.fioTManager = fioTManager;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public boolean isSnooze() {
        return isSnooze;
    }

    public void setSnooze(boolean snooze) {
        isSnooze = snooze;
    }

    public int getNumberProbe() {
        return numberProbe;
    }

    public void setNumberProbe(int numberProbe) {
        this.numberProbe = numberProbe;
    }

    public FioTManager getFioTManager() {
        return fioTManager;
    }

    public void setFioTManager(FioTManager fioTManager) {
        this.fioTManager = fioTManager;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the list itself rather than a copy, so callers that change it change this device's
     * probes.
     */
    public ArrayList<Probe> getProbes() {
        return probes;
    }

    public long getLastTimeAlert() {
        return lastTimeAlert;
    }

    public void setLastTimeAlert(long lastTimeAlert) {
        this.lastTimeAlert = lastTimeAlert;
    }

    public void setProbes(ArrayList<Probe> probes) {
        this.probes = probes;
    }

    /**
     * Only macAddr, name and type carry over; probes, FioTManager, the connection, mute and snooze
     * flags, battery and alert time all start again from their defaults in the copy.
     */
    public GallelorDevice createCopy(){
        GallelorDevice gallelorDevice = new GallelorDevice();
        gallelorDevice.setMacAddr(macAddr);
        gallelorDevice.setName(name);
        gallelorDevice.setType(type);
        return gallelorDevice;
    }

    /**
     * Example: wanted targets [180, -1] give false because -1 means not yet received, [180, 90]
     * give true, and an empty list gives true because the loop never finds a negative value.
     */
    public boolean didGetAllProbeData(){
        if (probes == null) {
            return false;
        }
        for (Probe probe : probes) {
            if (probe.getWantedTargetTempDevice() < 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // Battery, snooze, the wanted flags, numberProbe and FioTManager are left out of this
        // text.
        return "GallelorDevice{" +
                "macAddr='" + macAddr + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", isConnected=" + isConnected +
                ", isMute=" + isMute +
                ", lastTimeAlert=" + lastTimeAlert +
                ", probes=" + probes +
                '}';
    }
}
