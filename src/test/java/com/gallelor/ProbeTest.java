/*
 * Robolectric tests for the probe list, the probe detail and the probe timer. Each test connects a
 * simulated thermometer with six readings, where null marks an unplugged probe. It then opens
 * screens, feeds more readings or advances time in seconds with idle, and checks the shown text,
 * the saved preferences and listener alerts.
 */
package com.gallelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.gallelor.controller.AlarmType;
import com.gallelor.controller.CoreController;
import com.gallelor.devices.ActProbeDetail;
import com.gallelor.devices.ActProbeList;
import com.gallelor.dialog.ActDialogSetTimer;
import com.gallelor.util.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ProbeTest extends AppTest {

    @Test
    public void probeListShowsPluggedProbesAndItsHintOnce() {
        // Only probes with readings are listed, so 30, 32 and 35 give three rows; the third is
        // probe 6, with target 70 and no food chosen yet.
        startConnected(30, null, 32, null, null, 35);
        ActProbeList probes = openProbeList();
        RecyclerView rows = probes.findViewById(R.id.recyclerView);
        assertEquals(3, rows.getAdapter().getItemCount());
        View third = row(rows, 2);
        assertEquals("6", text(third, R.id.btn_id_food));
        assertEquals("35", text(third, R.id.tv_temperature_food));
        assertEquals("70", text(third, R.id.tv_temperature_other));
        assertEquals("CHOOSE FOOD", text(third, R.id.tv_fullname_food));

        // Plugging in probe 2 adds a row and moves probe 6 to position 3.
        readings(30, 31, 32, null, null, 36);
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("36", text(row(rows, 3), R.id.tv_temperature_food));

        View hint = probes.findViewById(R.id.layHintView);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Tapping the hint hides it, and a freshly opened list keeps it hidden.
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(View.GONE, openProbeList().findViewById(R.id.layHintView).getVisibility());
    }

    @Test
    public void probeDetailShowsReadingsEstimateAndSmokeRangeInTheAppUnit() {
        startConnected(30, 40, 40, 40, 40, 40);
        ActProbeDetail detail = openDetail(openProbeList(), 0);
        assertEquals("30", text(detail, R.id.tv_temperature_probe));
        assertEquals("70", text(detail, R.id.tv_temperature_probe_other));
        assertEquals("P 1", text(detail, R.id.tv_probe_order));
        assertEquals("Choose food", text(detail, R.id.tv_food_name));
        // Before enough readings arrive, the remaining-time estimate reads Calculating; after ten
        // minutes and two rising readings it shows "<10 min".
        assertEquals("Calculating", text(detail, R.id.tv_timer_value));

        idle(10 * 60);
        readings(50, 40, 40, 40, 40, 40);
        readings(51, 40, 40, 40, 40, 40);
        assertEquals("51", text(detail, R.id.tv_temperature_probe));
        assertEquals("<10 min", text(detail, R.id.tv_timer_value));

        // Switching to Fahrenheit converts the shown values. The 100 to 120 range becomes 212 to
        // 248, and the current 51 becomes 123, since 51 × 1.8 + 32 = 123.8 and the fraction is
        // dropped.
        PrefUtils.putIsCUnit(app, false);
        device.getProbes().get(0).setTargetTempMin(100);
        device.getProbes().get(0).setTargetTempMax(120);
        Intent smoke = new Intent(app, ActProbeDetail.class).putExtra("TYPE", "SMOKER");
        Activity smokeDetail = Robolectric.buildActivity(ActProbeDetail.class, smoke).setup().get();
        assertEquals(View.VISIBLE, smokeDetail.findViewById(R.id.layout_probe_smoke_detail).getVisibility());
        assertEquals("212", text(smokeDetail, R.id.tv_low_temp));
        assertEquals("248", text(smokeDetail, R.id.tv_high_temp));
        assertEquals("123", text(smokeDetail, R.id.tv_temperature_probe));
    }

    @Test
    public void timerCountsDownPausesAndAlerts() {
        startConnected(30, 40, 40, 40, 40, 40);
        ListenerAdapter listener = new ListenerAdapter();
        CoreController.getInstance().registerOnDeviceChangeListener(listener);
        ActProbeDetail detail = openDetail(openProbeList(), 0);

        detail.findViewById(R.id.tv_timer_value).performClick();
        detail.findViewById(R.id.tv_timer).performClick();
        // The set-timer dialog is built from the started intent; 0 and 2 in its two fields give a
        // two-minute timer, shown as 00:02:00.
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        Activity dialog = Robolectric.buildActivity(ActDialogSetTimer.class, request.intent).setup().get();
        ((EditText) dialog.findViewById(R.id.edValue1)).setText("0");
        ((EditText) dialog.findViewById(R.id.edValue2)).setText("2");
        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(detail).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals("00:02:00", text(detail, R.id.tv_timer_value));

        // One second later it reads 00:01:59. Tapping the value pauses it, so five more seconds
        // leave 119 remaining, and the next tap resumes it.
        idle(1);
        assertEquals("00:01:59", text(detail, R.id.tv_timer_value));
        detail.findViewById(R.id.tv_timer_value).performClick();
        idle(5);
        assertEquals(119, device.getProbes().get(0).getGallelorTimer().getRemainingTime());
        detail.findViewById(R.id.tv_timer_value).performClick();
        // Sixty seconds on, 59 remain and the one-minute warning has fired. Another 61 seconds run
        // the timer out and add the end alert, both as TimerAlarm, and the display stops at
        // 00:00:00.
        idle(60);
        assertEquals(Arrays.asList("The timer of probe 1 ends in a minute"), listener.alerts);
        idle(61);
        assertEquals(Arrays.asList("The timer of probe 1 ends in a minute", "The timer of probe 1 has ended"), listener.alerts);
        assertEquals(Arrays.asList(AlarmType.TimerAlarm, AlarmType.TimerAlarm), listener.alarmTypes);
        assertEquals("00:00:00", text(detail, R.id.tv_timer_value));

        // With probe 1 unplugged, tapping the timer only shows a toast.
        readings(null, 40, 40, 40, 40, 40);
        detail.findViewById(R.id.tv_timer).performClick();
        assertEquals("Probe 1 is not connected", ShadowToast.getTextOfLatestToast());
    }
}
