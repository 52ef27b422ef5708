/*
 * Robolectric tests of the alarm path, run with six probes that all target 70 (see AppTest). The
 * first test starts GallelorService, restarts the device list and then drives probe 1 through
 * pre-alarm, acknowledge and reach, checking dialog intents and sound at each step. The second
 * test registers its own listener, picks the Smoke food for probe 1 and counts the alerts as
 * readings cross its range.
 */
package com.gallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.gallelor.controller.CoreController;
import com.gallelor.devices.ActFoodDetail;
import com.gallelor.dialog.ActDialogAlarm;
import com.gallelor.service.GallelorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

public class AlarmTest extends AppTest {

    /**
     * Takes the next started activity off the shadow's queue, so each call sees a different
     * intent. It fails on any activity other than the alarm dialog and returns null when none was
     * started.
     */
    private Intent nextAlarm() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent == null || intent.getComponent().getClassName().equals(ActDialogAlarm.class.getName()));
        return intent;
    }


    @Test
    public void temperatureAlarmPlaysShowsOnceAndTurnsOffAfterARestart() throws Exception {
        // Probe 1 starts at 60, below its target of 70; the other probes stay at 20.
        startConnected(60, 20, 20, 20, 20, 20);
        ServiceController<GallelorService> service = Robolectric.buildService(GallelorService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The list screen is destroyed and started again, and the service gets a second start
        // command. This checks that the service is still registered with the controller after a
        // restart.
        list.pause().stop().destroy();
        list = start();
        service.startCommand(0, 2);
        thermometer.connect();
        readings(60, 20, 20, 20, 20, 20);
        readings(60, 20, 20, 20, 20, 20);
        // Drops any activity starts from the restart, so the next nextAlarm sees only alarms.
        shadowOf(app).clearNextStartedActivities();

        // 66 already lies within the default 5 degrees of the target, yet no alarm comes until the
        // clock has moved on by three seconds.
        readings(66, 20, 20, 20, 20, 20);
        assertNull(nextAlarm());

        idle(3);
        readings(65, 20, 20, 20, 20, 20);
        Intent alarm = nextAlarm();
        assertEquals(Arrays.asList("Probe 1 is close to its target"), alarm.getStringArrayListExtra("messages"));
        assertTrue(isPlaying());
        // While the dialog is showing, a further reading gives no second dialog.
        readings(67, 20, 20, 20, 20, 20);
        assertNull(nextAlarm());

        Activity dialog = Robolectric.buildActivity(ActDialogAlarm.class, alarm).setup().get();
        assertEquals("Probe 1 is close to its target", text(dialog, R.id.tvDialogTitle));
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(isPlaying());
        // Pressing OK also sends a write to the thermometer whose fourth byte is 2.
        assertEquals(2, thermometer.written()[3]);
        assertFalse(CoreController.getInstance().isShowingAlarm());

        // Reaching the target brings a new alarm once the first one is acknowledged; 71 afterwards
        // does not repeat it.
        readings(70, 20, 20, 20, 20, 20);
        assertEquals(Arrays.asList("Probe 1 has reached its target"), nextAlarm().getStringArrayListExtra("messages"));
        readings(71, 20, 20, 20, 20, 20);
        assertNull(nextAlarm());
    }

    @Test
    public void smokeProbeAlertsOnEachChangeOfRange() {
        startConnected(90, 20, 20, 20, 20, 20);
        ListenerAdapter listener = new ListenerAdapter();
        CoreController.getInstance().registerOnDeviceChangeListener(listener);
        // Food index 4 from probe 1's detail; tapping row 0 of its food detail list selects that
        // row for the probe.
        ActFoodDetail smoke = openFood(openDetail(openProbeList(), 0), 4);
        idle(0);
        ((RecyclerView) smoke.findViewById(R.id.rcvFoodDetail)).getLayoutManager()
                .findViewByPosition(0).findViewById(R.id.layMain).performClick();

        readings(100, 20, 20, 20, 20, 20);
        idle(3);
        // Six readings give exactly three alerts, one for each change of band; readings that stay
        // in the same band add none.
        for (int temp : new int[]{100, 101, 110, 115, 125, 130}) {
            readings(temp, 20, 20, 20, 20, 20);
        }
        assertEquals(Arrays.asList("Probe 1 is below its minimum", "Probe 1 is back in range", "Probe 1 is above its maximum"), listener.alerts);
    }
}
