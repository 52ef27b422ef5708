/*
 * Drives the settings menu, opened from the header of the probe list, against a connected fake
 * thermometer. For each setting it checks the effect on the device, the stored preferences, the
 * bytes written to the thermometer and screens opened later. The settings are alarm mute,
 * temperature unit, alarm sound and its playback, language, pre-alarm degrees and the support mail
 * flow.
 */
package com.gallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.gallelor.controller.CoreController;
import com.gallelor.devices.ActPreAlarm;
import com.gallelor.devices.ActProbeList;
import com.gallelor.dialog.ActDialogMenu;
import com.gallelor.settings.ActSetLanguage;
import com.gallelor.settings.ActSetSound;
import com.gallelor.util.PrefUtils;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

public class SettingsTest extends AppTest {

    /**
     * Clicks the header menu button and returns the ActDialogMenu that this click starts. Each
     * test reopens the menu through this helper.
     */
    private ActDialogMenu openMenu(Activity from) {
        from.findViewById(R.id.tvHeaderMenu).performClick();
        return next(from, ActDialogMenu.class);
    }

    @Test
    public void unitSwitchConvertsScreensAndSetsTheThermometerUnitAlarmSwitchMutesIt() {
        startConnected(30, 30, 30, 30, 30, 30);
        ActProbeList probes = openProbeList();
        // Keeps the latest written packet so the test can show that opening the menu writes
        // nothing.
        byte[] before = thermometer.written();
        ActDialogMenu menu = openMenu(probes);
        SwitchButton alarm = menu.findViewById(R.id.tg_thermometer);
        assertTrue(alarm.isChecked());
        // assertSame compares array identity: if opening the menu had written anything, a
        // different array would be latest.
        assertSame(before, thermometer.written());
        alarm.toggle();
        idle(1);
        assertTrue(device.isMute());
        // Bytes 3 and 4 of a frame are the command and the first data byte. Turning the alarm
        // switch off sends the same command-2 frame, with data 1, that ProtocolTest expects from
        // BuildAlarmPacket.
        assertEquals(2, thermometer.written()[3]);
        assertEquals(1, thermometer.written()[4]);

        SwitchButton unit = menu.findViewById(R.id.tg_temp_unit);
        unit.toggle();
        idle(1);
        // Toggling the unit switch stores Fahrenheit in the preferences.
        assertFalse(PrefUtils.getIsCUnit(app));

        menu.findViewById(R.id.tv_close).performClick();
        ActProbeList inF = openProbeList();
        // The probe list reopened after the change shows 30 °C converted: 30*9/5+32 = 86.
        assertEquals("86", text(row((RecyclerView) inF.findViewById(R.id.recyclerView), 0), R.id.tv_temperature_food));

        readings(30, 30, 30, 30, 30, 30);
        // Each new reading leads to a target packet. Byte 3 is command 1, byte 4 is its first data
        // byte, and byte 6 is the low byte of the first big-endian target.
        byte[] written = thermometer.written();
        assertEquals(1, written[3]);
        assertEquals(1, written[4]);
        assertEquals(158, written[6] & 0xFF);

        ActDialogMenu again = openMenu(inF);
        // In Fahrenheit the unit switch shows as checked. Toggling it back restores Celsius, so
        // each test sees the switch in the same start state.
        assertTrue(((SwitchButton) again.findViewById(R.id.tg_temp_unit)).isChecked());
        ((SwitchButton) again.findViewById(R.id.tg_temp_unit)).toggle();
        idle(1);
        assertTrue(PrefUtils.getIsCUnit(app));
    }

    @Test
    public void chosenAlarmSoundIsMarkedPlayedAndNamedInTheMenu() throws Exception {
        startConnected(30, 30, 30, 30, 30, 30);
        ActDialogMenu menu = openMenu(openProbeList());
        assertEquals("Beep 1", text(menu, R.id.tvAppAlarmContent));
        menu.findViewById(R.id.layAppAlarm).performClick();
        ActSetSound sounds = next(menu, ActSetSound.class);
        ListView listView = sounds.findViewById(R.id.listView);
        // Before any choice, the list checks the first sound, which the menu named "Beep 1".
        assertEquals(0, listView.getCheckedItemPosition());

        // Makes the player fail when it opens the timba resource. Clicking item 4 must then leave
        // nothing playing, instead of crashing.
        ShadowMediaPlayer.addException(DataSource.toDataSource("android.resource://com.gallelor/" + R.raw.timba), new IOException("unreadable"));
        shadowOf(listView).performItemClick(4);
        assertFalse(isPlaying());
        shadowOf(listView).performItemClick(3);
        // Keeps item 3's player so the test can show that choosing another sound ends it (state
        // END) rather than leaving two players.
        MediaPlayer illuminate = player();
        shadowOf(listView).performItemClick(2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(illuminate).getState());
        assertEquals(2, listView.getCheckedItemPosition());
        assertTrue(isPlaying());
        // Leaving the sound screen stops playback. The menu opened afterwards names the chosen
        // item 2.
        leave(sounds);
        assertFalse(isPlaying());
        assertEquals("Hillside", text(openMenu(openProbeList()), R.id.tvAppAlarmContent));
    }

    @Test
    public void germanShowsOnScreensOpenedAfterIt() {
        startConnected(30, 30, 30, 30, 30, 30);
        ActDialogMenu menu = openMenu(openProbeList());
        menu.findViewById(R.id.layLanguage).performClick();
        ActSetLanguage languages = next(menu, ActSetLanguage.class);
        // Picking item 2 closes the language screen at once. Only screens opened after that are
        // expected in German.
        shadowOf((ListView) languages.findViewById(R.id.listView)).performItemClick(2);
        assertTrue(languages.isFinishing());

        ActDialogMenu german = openMenu(openProbeList());
        assertEquals("Deutsch", text(german, R.id.tvLanguageContent));
        assertEquals("Schließen", text(german, R.id.tv_close));
    }

    @Test
    public void preAlarmDegreesChangeWhenThePreAlarmComes() {
        // Probe 1 starts at 50 and the others at 30. The listener is registered before the
        // readings so it collects every alert.
        startConnected(50, 30, 30, 30, 30, 30);
        ListenerAdapter listener = new ListenerAdapter();
        CoreController.getInstance().registerOnDeviceChangeListener(listener);
        idle(3);
        readings(61, 30, 30, 30, 30, 30);
        // With the starting pre-alarm setting, a rise to 61 gives no alert.
        assertEquals(Collections.emptyList(), listener.alerts);

        ActDialogMenu menu = openMenu(openProbeList());
        menu.findViewById(R.id.layPreAlarm).performClick();
        ActPreAlarm preAlarm = next(menu, ActPreAlarm.class);
        // After item 9 of the pre-alarm list is chosen, the next reading of 62 must give exactly
        // one close-to-target alert for probe 1.
        shadowOf((ListView) preAlarm.findViewById(R.id.listView)).performItemClick(9);
        readings(62, 30, 30, 30, 30, 30);
        assertEquals(Arrays.asList("Probe 1 is close to its target"), listener.alerts);
    }

    @Test
    public void supportAsksThenOpensAMailChooser() {
        startConnected(30, 30, 30, 30, 30, 30);
        ActDialogMenu menu = openMenu(openProbeList());
        assertEquals("1.0", text(menu, R.id.tv_version));

        menu.findViewById(R.id.laySupport).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(menu.isFinishing());

        menu.findViewById(R.id.laySupport).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(menu.isFinishing());
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@vendor.example", mail.getData().getSchemeSpecificPart());
    }
}
