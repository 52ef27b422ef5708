/*
 * Robolectric tests for choosing a food target for a probe and for managing custom temperatures.
 * Each test connects a simulated thermometer and walks from the probe list into the probe detail
 * and a food category screen. It then taps rows and checks what the screen shows, what was written
 * to the thermometer and what SQLite stored.
 */
package com.gallelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.gallelor.database.SQLiteManager;
import com.gallelor.devices.ActFoodDetail;
import com.gallelor.devices.ActProbeDetail;
import com.gallelor.dialog.ActDialogCustomTemp;
import com.gallelor.entity.EntHistoryMaster;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FoodTest extends AppTest {

    private static View foodRow(ActFoodDetail food, int position) {
        RecyclerView rows = food.findViewById(R.id.rcvFoodDetail);
        // findViewByPosition returns null for a position that has not been laid out, so the looper
        // runs first to apply any pending rebinding.
        idle(0);
        return rows.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void choosingAFoodRowSetsTheProbeTargetOnTheThermometer() {
        startConnected(30, 40, 40, 40, 40, 40);
        ActProbeDetail detail = openDetail(openProbeList(), 0);
        // Category 0 is beef. Its row 1, Medium rare, shows the gourmet range 54 - 57 by default
        // and a single 63 after switching to USDA; the test then switches back to gourmet.
        ActFoodDetail beef = openFood(detail, 0);
        assertEquals("Medium rare", text(foodRow(beef, 1), R.id.tvFoodName));
        assertEquals("54 - 57", text(foodRow(beef, 1), R.id.tvFoodTemperature));
        beef.findViewById(R.id.btnUSDA).performClick();
        assertEquals("63", text(foodRow(beef, 1), R.id.tvFoodTemperature));
        beef.findViewById(R.id.btnGourmet).performClick();

        // Choosing the row writes 54, the low end of the gourmet range, at byte 6 of the command,
        // and opens a history session with target "54" and food id "0".
        foodRow(beef, 1).findViewById(R.id.layMain).performClick();
        byte[] written = thermometer.written();
        assertEquals(1, written[3]);
        assertEquals(0, written[4]);
        assertEquals(54, written[6]);
        EntHistoryMaster session = SQLiteManager.getInstance().getHistoryMasters().get(0);
        assertEquals("54", session.getTargetTemperature());
        assertEquals("0", session.getFoodNameId());
        ActProbeDetail chosen = next(beef, ActProbeDetail.class);
        assertEquals("54", text(chosen, R.id.tv_temperature_probe_other));
        assertEquals("Beef - Medium rare", text(chosen, R.id.tv_food_name));

        // Category 4 hides the USDA and gourmet buttons. Its first row sets a 107 to 121 range on
        // the probe, writes 121, and opens the detail with its smoke layout.
        ActFoodDetail smoke = openFood(chosen, 4);
        assertEquals(View.GONE, smoke.findViewById(R.id.layButtons).getVisibility());
        foodRow(smoke, 0).findViewById(R.id.layMain).performClick();
        assertEquals(107, device.getProbes().get(0).getTargetTempMin());
        assertEquals(121, device.getProbes().get(0).getTargetTempMax());
        // & 0xFF reads the signed byte as 0 to 255, so the comparison also holds for values above
        // 127.
        assertEquals(121, thermometer.written()[6] & 0xFF);
        Activity smokeDetail = next(smoke, ActProbeDetail.class);
        assertEquals(View.VISIBLE, smokeDetail.findViewById(R.id.layout_probe_smoke_detail).getVisibility());

        // With probe 1 unplugged, and then with the thermometer disconnected, choosing a row only
        // shows a toast; the two stored sessions come from the two earlier choices.
        readings(null, 40, 40, 40, 40, 40);
        foodRow(smoke, 1).findViewById(R.id.layMain).performClick();
        assertEquals("The probe is not connected", ShadowToast.getTextOfLatestToast());
        thermometer.disconnect();
        foodRow(smoke, 1).findViewById(R.id.layMain).performClick();
        assertEquals("The thermometer is not connected", ShadowToast.getTextOfLatestToast());
        assertEquals(2, SQLiteManager.getInstance().getHistoryMasters().size());
    }

    private void finishCustomDialog(ActFoodDetail food, String name, String value) {
        // Builds the custom-temperature dialog from the intent the food screen started, fills in
        // the name and value, confirms, and hands the dialog's result back to the food screen.
        ShadowActivity.IntentForResult request = shadowOf(food).getNextStartedActivityForResult();
        Activity dialog = Robolectric.buildActivity(ActDialogCustomTemp.class, request.intent).setup().get();
        ((EditText) dialog.findViewById(R.id.edName)).setText(name);
        ((EditText) dialog.findViewById(R.id.edValue1)).setText(value);
        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(food).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    @Test
    public void customTemperaturesAreAddedEditedAndDeleted() {
        startConnected(30, 40, 40, 40, 40, 40);
        ActFoodDetail pork = openFood(openDetail(openProbeList(), 0), 1);
        // Pork (category 1) shows its stored rows plus a trailing Custom placeholder, three rows
        // in all.
        assertEquals(3, ((RecyclerView) pork.findViewById(R.id.rcvFoodDetail)).getAdapter().getItemCount());

        assertEquals("Custom", text(foodRow(pork, 2), R.id.tvFoodName));
        foodRow(pork, 2).findViewById(R.id.layMain).performClick();
        // Adding Pulled at 90 stores a third row whose F minimum is 194, since 90 × 9 / 5 + 32 =
        // 194.
        finishCustomDialog(pork, "Pulled", "90");
        assertEquals("Pulled", text(foodRow(pork, 2), R.id.tvFoodName));
        assertEquals("90", text(foodRow(pork, 2), R.id.tvFoodTemperature));
        assertEquals("194", SQLiteManager.getInstance().getFoodDetail(app, "1").get(2).getGourmetFMin());

        swipe(foodRow(pork, 2));
        foodRow(pork, 2).findViewById(R.id.btnEdit).performClick();
        // Editing through the swiped row replaces the value instead of adding a fourth stored row.
        finishCustomDialog(pork, "Pulled", "95");
        assertEquals("95", text(foodRow(pork, 2), R.id.tvFoodTemperature));
        assertEquals(3, SQLiteManager.getInstance().getFoodDetail(app, "1").size());

        swipe(foodRow(pork, 2));
        // Deleting after confirmation removes the stored row, and the Custom placeholder takes
        // position 2 again.
        foodRow(pork, 2).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Custom", text(foodRow(pork, 2), R.id.tvFoodName));
        assertEquals(2, SQLiteManager.getInstance().getFoodDetail(app, "1").size());
    }
}
