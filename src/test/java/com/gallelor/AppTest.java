/*
 * Base for the Robolectric tests. setUpPhone clears the app's singletons and fakes a phone with
 * Bluetooth LE on, the needed permissions granted and the bundled sounds playable. Helpers then
 * start the app through its splash screen, connect a fake Thermometer, feed it readings and open
 * screens in order. Screens are tracked in a map so that opening the next one pauses the previous
 * one, and a small clock helper runs queued work on the main looper.
 */
package com.gallelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallelor.controller.CoreController;
import com.gallelor.controller.SoundController;
import com.gallelor.database.SQLiteManager;
import com.gallelor.database.RealmManager;
import com.gallelor.devices.ActDeviceList;
import com.gallelor.devices.ActFoodDetail;
import com.gallelor.devices.ActFoodList;
import com.gallelor.devices.ActProbeDetail;
import com.gallelor.devices.ActProbeList;
import com.gallelor.model.GallelorDevice;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

/** Starts the app as its launcher does, on a phone with Bluetooth LE switched on. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void setUpPhone() throws Exception {
        // Every static field whose type is the class itself is set to null, so each test gets new
        // CoreController, SQLiteManager and SoundController instances.
        for (Class<?> singleton : new Class<?>[]{CoreController.class, SQLiteManager.class, SoundController.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                if (field.getType() == singleton) {
                    field.setAccessible(true);
                    // The old database manager is closed before it is dropped, so no open database
                    // is carried into the next test.
                    if (field.get(null) instanceof SQLiteManager) ((SQLiteManager) field.get(null)).close();
                    field.set(null, null);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
        // The BLE feature, an enabled adapter and these permissions are what the app checks before
        // it starts scanning.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH);
        for (int id : new int[]{R.raw.beep1, R.raw.beep2, R.raw.hillside, R.raw.illuminate, R.raw.timba}) {
            // ShadowMediaPlayer only plays data sources registered with addMediaInfo. Each bundled
            // raw sound gets a 100 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.gallelor/" + id), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    /**
     * Address of the one thermometer that startConnected saves and the fake device advertises.
     */
    protected static final String ADDR = "AA:BB:CC:DD:EE:01";
    /**
     * Target sent for each of the six probes with every reading.
     */
    protected int[] targets = {70, 70, 70, 70, 70, 70};
    protected ActivityController<ActDeviceList> list;
    protected Thermometer thermometer;
    protected GallelorDevice device;

    protected ActivityController<ActDeviceList> start() {
        // The splash screen decides what to open next; its started intent is used to build the
        // device list as the launcher would.
        Activity splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        ActivityController<ActDeviceList> controller = Robolectric.buildActivity(ActDeviceList.class, intent).setup();
        // Recorded so that next can pause the list when a screen is opened from it.
        screens.put(controller.get(), controller);
        return controller;
    }

    /** A saved thermometer, connected and through its first readings (null: probe unplugged). */
    protected void startConnected(Integer... temps) {
        // Realm must be initialised before the device can be saved.
        Realm.init(app);
        // The device is saved before the list starts, so it is known when the list is first built.
        RealmManager.saveDeviceIntoDB(new GallelorDevice(ADDR, 0, "Grill"));
        list = start();
        thermometer = new Thermometer(ADDR, "Blaze");
        thermometer.connect();
        readings(temps);
        readings(temps);
        // Looked up only after the readings, from the controller's own list.
        device = CoreController.getInstance().getGallelorDevice(ADDR);
    }

    protected void readings(Integer... temps) {
        thermometer.sendProbes(true, targets, temps);
        // Runs the tasks the reading posted to the main looper, so listeners and screens have
        // handled it before the caller checks anything.
        idle(0);
    }

    protected View row(RecyclerView recyclerView, int position) {
        // Lets the RecyclerView lay out first; findViewByPosition returns null for a row that has
        // not been laid out.
        idle(0);
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    protected static void swipe(View swipeLayout) {
        long t = SystemClock.uptimeMillis();
        // A 200 px drag to the left over 30 ms, as down, two moves and up.
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 10, 0));
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 10, 0));
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 10, 0));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Screens opened through start or next, with the controllers that drive their lifecycle.
     */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    /** Opens the screen that the given one has just started; the given one is paused, as on a phone. */
    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Only a tracked screen is paused; it is removed from the map, so it is paused only once.
        if (screens.containsKey(from)) screens.remove(from).pause();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.put(controller.get(), controller);
        return controller.get();
    }

    protected void leave(Activity screen) {
        // The screen must have come from start or next, because remove returns null for any other.
        screens.remove(screen).pause().stop();
    }

    protected ActProbeList openProbeList() {
        // Uses the device's index in the controller's list as the row position, so the list
        // adapter must show devices in that order.
        int position = CoreController.getInstance().getGallelorDevices().indexOf(device);
        row((RecyclerView) list.get().findViewById(R.id.recyclerView), position).findViewById(R.id.layRow).performClick();
        return next(list.get(), ActProbeList.class);
    }

    protected ActProbeDetail openDetail(ActProbeList probes, int position) {
        row((RecyclerView) probes.findViewById(R.id.recyclerView), position).findViewById(R.id.layRowProbe).performClick();
        return next(probes, ActProbeDetail.class);
    }

    /** From a probe's detail, through the food list, to a food's rows. */
    protected ActFoodDetail openFood(ActProbeDetail detail, int food) {
        detail.findViewById(R.id.tv_food_name).performClick();
        ActFoodList foods = next(detail, ActFoodList.class);
        // food is a row position in the food list.
        shadowOf((ListView) foods.findViewById(R.id.listView)).performItemClick(food);
        return next(foods, ActFoodDetail.class);
    }

    protected MediaPlayer player() throws Exception {
        // Read by reflection; it is null until SoundController has created a player.
        Field field = SoundController.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(SoundController.getInstance(app));
    }

    protected boolean isPlaying() throws Exception {
        MediaPlayer player = player();
        return player != null && player.isPlaying();
    }

    protected static void idle(long seconds) {
        // Moves the main looper's clock forward by the given seconds and runs every task that
        // falls due; 0 runs only what is already due.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }
}
