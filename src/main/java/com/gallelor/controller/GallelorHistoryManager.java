/*
 * Records one history sample for each qualifying probe of a device. A probe qualifies when it is
 * active, has a food name id and has a non-zero history master id. Each sample stores the probe's
 * current temperature converted through TempUtils, the current time and the app's unit preference,
 * and is added through SQLiteManager.
 */
package com.gallelor.controller;

import android.content.Context;

import com.gallelor.database.SQLiteManager;
import com.gallelor.entity.EntHistoryChild;
import com.gallelor.model.GallelorDevice;
import com.gallelor.model.Probe;
import com.gallelor.util.PrefUtils;
import com.gallelor.util.TempUtils;

public class GallelorHistoryManager {
    private static final String TAG = GallelorHistoryManager.class.getSimpleName();

    /**
     * Reassigned from SQLiteManager.getInstance on every call that gets past the empty check.
     */
    private static SQLiteManager mSQLiteManager;


    public static void saveHistoryChild(Context mContext, final GallelorDevice mGallelorDevice){
        // A device with a null or empty probe list writes nothing and never touches the database.
        if (mGallelorDevice.getProbes()==null || mGallelorDevice.getProbes().size()==0) {
            return;
        }
        mSQLiteManager = SQLiteManager.getInstance();
        for(Probe probe: mGallelorDevice.getProbes()){
            if(probe.isActive()) {
                if(probe.getFoodNameId()!=null) {
                    if(probe.getHistoryMasterId()!=0) {
                        EntHistoryChild mEntHistoryChild =new EntHistoryChild();
                        mEntHistoryChild.setHistoryMasterId(probe.getHistoryMasterId());
                        // The temperature is converted using the probe's unit flag, while the unit
                        // saved with the sample comes from the app preference.
                        mEntHistoryChild.setTemp(TempUtils.getTemp(mContext, probe.getCurrentTemp(), probe.isCUnit()));
                        mEntHistoryChild.setTimeStamp(System.currentTimeMillis());
                        mEntHistoryChild.setCUnit(PrefUtils.getIsCUnit(mContext));
                        mSQLiteManager.addHistoryChild(mEntHistoryChild);
                    }
                }
            }
        }
    }

}
