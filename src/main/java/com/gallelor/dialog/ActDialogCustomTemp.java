/*
 * The intent decides the dialog's mode. "Action" set to "Edit" with a "FoodDetailId" edits an
 * existing row, "FoodId" names the food, and the "FoodName" display name decides whether the Smoke
 * layout with a second field is used. On OK the inputs are checked, the numbers are converted to
 * both units and the row is saved through SQLiteManager, which inserts or replaces by id.
 */
package com.gallelor.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallelor.R;
import com.gallelor.database.SQLiteManager;
import com.gallelor.entity.EntFoodDetail;
import com.gallelor.util.PrefUtils;
import com.gallelor.util.TempUtils;

/**
 * Adds or edits a custom food row: a name and one temperature, or a min and max for Smoke, in the
 * app's unit. The row is stored with its C and F values and RESULT_OK tells ActFoodDetail to
 * reload.
 */
public class ActDialogCustomTemp extends Activity implements View.OnClickListener {
    private EditText mEdName, mEdMin, mEdMax;
    /**
     * True when the food name equals the localized Smoke name, ignoring case. It decides both the
     * layout and whether a max is saved.
     */
    private boolean isSmoke;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dialog_input);
        isSmoke = getString(R.string.smoke).equalsIgnoreCase(getIntent().getStringExtra("FoodName"));

        ((TextView) findViewById(R.id.tvDialogTitle)).setText(R.string.custom);
        mEdName = findViewById(R.id.edName);
        mEdName.setText(getIntent().getStringExtra("CustomName"));
        mEdMin = findViewById(R.id.edValue1);
        mEdMin.setHint(isSmoke ? R.string.low : R.string.temperature);
        // Without these extras the fields show 0 rather than staying blank.
        mEdMin.setText("" + getIntent().getIntExtra("CountValueMin", 0));
        mEdMax = findViewById(R.id.edValue2);
        mEdMax.setHint(R.string.max);
        mEdMax.setText("" + getIntent().getIntExtra("CountValueMax", 0));
        mEdMax.setVisibility(isSmoke ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnOk) {
            String name = mEdName.getText().toString().trim();
            if (name.isEmpty()) {
                mEdName.setError(getString(R.string.alert_device_name_null));
                return;
            }
            // An empty number keeps the dialog open without showing any error.
            if (mEdMin.getText().length() == 0 || (isSmoke && mEdMax.getText().length() == 0)) {
                return;
            }
            boolean isCUnit = PrefUtils.getIsCUnit(this);
            int min = Integer.parseInt(mEdMin.getText().toString());
            int max = isSmoke ? Integer.parseInt(mEdMax.getText().toString()) : 0;
            // Each entered number is stored in both units, taking the app's current unit as the
            // unit it was typed in.
            String cMin = "" + TempUtils.getTemp(true, min, isCUnit);
            String fMin = "" + TempUtils.getTemp(false, min, isCUnit);
            // Non-smoke rows store "0" as max, as the one-temperature seed rows do.
            String cMax = isSmoke ? "" + TempUtils.getTemp(true, max, isCUnit) : "0";
            String fMax = isSmoke ? "" + TempUtils.getTemp(false, max, isCUnit) : "0";
            // Only "Edit" passes the row id on; any other action saves id 0, which saveFoodDetail
            // treats as a new row.
            int foodDetailId = "Edit".equals(getIntent().getStringExtra("Action")) ? getIntent().getIntExtra("FoodDetailId", 0) : 0;

            // The typed name goes into the food type column, and the minimum also fills both USDA
            // columns.
            SQLiteManager.getInstance().saveFoodDetail(new EntFoodDetail(foodDetailId, getIntent().getStringExtra("FoodId"),
                    name, cMin, cMax, fMin, fMax, cMin, fMin, true, isSmoke));
            setResult(RESULT_OK);
        }
        // Cancel, and OK after a save, both close the dialog; only a save sets RESULT_OK.
        finish();
    }
}
