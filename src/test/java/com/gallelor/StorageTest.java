/*
 * Saves three devices and removes one through CoreController. It then drops the CoreController
 * singleton and restarts, and checks what comes back: a removed device stays gone, and a second
 * save on the same address keeps only the newer name and type.
 */
package com.gallelor;

import static org.junit.Assert.assertEquals;

import com.gallelor.controller.CoreController;
import com.gallelor.database.RealmManager;
import com.gallelor.model.GallelorDevice;

import org.junit.Test;

import java.lang.reflect.Field;

public class StorageTest extends AppTest {

    @Test
    public void savedDevicesComeBackOnRestartAndDeletedOnesDoNot() throws Exception {
        start();
        RealmManager.saveDeviceIntoDB(new GallelorDevice("AA:BB:CC:DD:EE:01", 0, "Grill"));
        RealmManager.saveDeviceIntoDB(new GallelorDevice("AA:BB:CC:DD:EE:02", 2, "Smoker"));
        // This is the same address as the line above, saved again. The assertions below expect one
        // entry named "Big smoker".
        RealmManager.saveDeviceIntoDB(new GallelorDevice("AA:BB:CC:DD:EE:02", 2, "Big smoker"));
        // The removal passes a new object with the same address and values, not the saved
        // instance.
        CoreController.getInstance().removeFromDevices(new GallelorDevice("AA:BB:CC:DD:EE:01", 0, "Grill"));

        Field instance = CoreController.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Nulling the private static mInstance by reflection drops the first controller. The
        // device list read after the restart then cannot come from the first controller.
        instance.set(null, null);
        start();
        assertEquals(1, CoreController.getInstance().getGallelorDevices().size());
        GallelorDevice kept = CoreController.getInstance().getGallelorDevices().get(0);
        assertEquals("AA:BB:CC:DD:EE:02", kept.getMacAddr());
        assertEquals("Big smoker", kept.getName());
        assertEquals(2, kept.getType());
    }
}
