/*
 * Robolectric tests for the live probe chart and the saved cooking history: chart contents,
 * session details, notes and CSV export. Tests connect simulated thermometers, feed readings, and
 * move between screens by tapping views and picking up the next started activity. They then check
 * charts, toasts, SQLite and the exported file.
 */
package com.gallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.gallelor.database.RealmManager;
import com.gallelor.database.SQLiteManager;
import com.gallelor.devices.ActFoodDetail;
import com.gallelor.devices.ActProbeDetail;
import com.gallelor.dialog.ActDialogMenu;
import com.gallelor.entity.EntHistoryMaster;
import com.gallelor.graph.ActHistory;
import com.gallelor.graph.ActHistoryDetail;
import com.gallelor.graph.ActLiveProbe;
import com.gallelor.model.GallelorDevice;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import io.realm.Realm;

public class HistoryTest extends AppTest {

    @Test
    public void liveGraphHoldsStoredReadingsAndGrowsUntilDisconnect() {
        // A second saved device, Patio, is connected alongside the main one, so the test can check
        // that its disconnect does not close the first device's live chart.
        Realm.init(app);
        RealmManager.saveDeviceIntoDB(new GallelorDevice("AA:BB:CC:DD:EE:02", 0, "Patio"));
        startConnected(30, 40, 40, 40, 40, 40);
        Thermometer patio = new Thermometer("AA:BB:CC:DD:EE:02", "Blaze");
        patio.advertise();
        patio.acceptConnection();
        ActProbeDetail detail = openDetail(openProbeList(), 0);
        detail.findViewById(R.id.probe_temp_circle_frame).performClick();
        ActLiveProbe live = next(detail, ActLiveProbe.class);
        LineChart chart = live.findViewById(R.id.chart);
        // The chart opens with the two readings already stored for probe 1; each new reading
        // appends a point, so 33 becomes the third entry.
        assertEquals(2, chart.getEntries().size());
        assertEquals("Probe 1", text(live, R.id.tvProbNumber));
        assertEquals("30°", text(live, R.id.tvFoodCurrentTemperature));

        readings(33, 40, 40, 40, 40, 40);
        assertEquals(3, chart.getEntries().size());
        assertEquals(33f, chart.getEntries().get(2).getY(), 0);

        // Only a disconnect of the probe's own thermometer shows the toast and closes the screen.
        patio.disconnect();
        assertFalse(live.isFinishing());
        thermometer.disconnect();
        assertEquals("Probe 1 is not connected", ShadowToast.getTextOfLatestToast());
        assertTrue(live.isFinishing());
    }

    @Test
    public void cookedSessionIsListedWithItsChartNoteAndExport() throws Exception {
        startConnected(30, 40, 40, 40, 40, 40);
        // A session with no logged readings and time stamp "0" is stored first; it is bound later
        // to check that such a session shows an empty chart.
        EntHistoryMaster unlogged = new EntHistoryMaster();
        unlogged.setFoodNameId("1");
        unlogged.setFoodType("2");
        unlogged.setTargetTemperature("60");
        unlogged.setTimeStamp("0");
        SQLiteManager.getInstance().addHistoryMaster(unlogged);
        ActFoodDetail beef = openFood(openDetail(openProbeList(), 0), 0);
        idle(0);
        ((RecyclerView) beef.findViewById(R.id.rcvFoodDetail)).getLayoutManager().findViewByPosition(2).findViewById(R.id.layMain).performClick();
        ActProbeDetail detail = next(beef, ActProbeDetail.class);
        readings(35, 40, 40, 40, 40, 40);
        readings(41, 40, 40, 40, 40, 40);

        detail.findViewById(R.id.tvHeaderMenu).performClick();
        ActDialogMenu menu = next(detail, ActDialogMenu.class);
        menu.findViewById(R.id.layHistory).performClick();
        ActHistory history = next(menu, ActHistory.class);
        // The newest session is at row 0: target 60°C, Beef, Medium, a 16-character date and time,
        // and a chart of its two readings.
        View row = row((RecyclerView) history.findViewById(R.id.recyclerView), 0);
        assertEquals("60°C", text(row, R.id.tvTargetTemperature));
        assertEquals("Beef", text(row, R.id.tvFoodName));
        assertEquals("Medium", text(row, R.id.tvFoodtype));
        assertEquals(16, text(row, R.id.tvDateTime).length());
        assertEquals(2, ((LineChart) row.findViewById(R.id.chart)).getEntries().size());

        row.findViewById(R.id.layMain).performClick();
        ActHistoryDetail session = next(history, ActHistoryDetail.class);
        assertEquals(41f, ((LineChart) session.findViewById(R.id.chart)).getEntries().get(1).getY(), 0);
        assertEquals("PROBE 1", text(session, R.id.tvProbNumber));
        assertEquals("Beef - Medium", text(session, R.id.tvFoodName));

        // Saving an empty note only shows a toast; a note with a comma and quotes is stored
        // exactly as typed.
        session.findViewById(R.id.tvNote).performClick();
        session.findViewById(R.id.tvSave).performClick();
        assertEquals("Please enter your note", ShadowToast.getTextOfLatestToast());
        ((EditText) session.findViewById(R.id.edtNote)).setText("Juicy, \"pink\"");
        session.findViewById(R.id.tvSave).performClick();
        assertEquals("Juicy, \"pink\"", SQLiteManager.getInstance().getHistoryMasters().get(0).getNote());

        // A plain file named Gallelor, where the export folder should go, makes the export fail
        // with a toast; deleting it lets the export write Graph_History.csv and offer a share
        // chooser.
        File folder = new File(Environment.getExternalStorageDirectory(), "Gallelor");
        assertTrue(folder.createNewFile());
        assertNull(export(session));
        assertEquals("The export failed", ShadowToast.getTextOfLatestToast());
        assertTrue(folder.delete());

        assertEquals(Intent.ACTION_CHOOSER, export(session).getAction());
        // The header plus one line per reading gives 3 lines; the note is wrapped in quotes with
        // its inner quotes doubled, so the comma stays inside one field.
        List<String> csv = Files.readAllLines(new File(folder, "Graph_History.csv").toPath());
        assertEquals("Device Name,Food Name,Food Type,Note,Temperature,Target Temperature,Time,Prob,", csv.get(0));
        assertEquals(3, csv.size());
        assertTrue(csv.get(2).startsWith("Grill,Beef,Medium,\"Juicy, \"\"pink\"\"\",41°C,60°C,"));

        RecyclerView rows = history.findViewById(R.id.recyclerView);
        // Rebinding the same row view to position 1, the session stored first, clears its chart to
        // zero entries, so a reused row keeps no old points.
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(row), 1);
        assertEquals(0, ((LineChart) row.findViewById(R.id.chart)).getEntries().size());
    }

    /** Taps Export and waits for the share chooser; null when a toast comes instead. */
    private static Intent export(ActHistoryDetail session) throws InterruptedException {
        // Resetting the toast count first means only a toast from this tap ends the wait. The loop
        // then polls every 20 ms for up to 100 rounds, about two seconds, running the main looper
        // each time.
        ShadowToast.reset();
        session.findViewById(R.id.tvExport).performClick();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            idle(0);
            Intent chooser = shadowOf(session).getNextStartedActivity();
            if (chooser != null || ShadowToast.shownToastCount() > 0) return chooser;
        }
        return null;
    }
}
