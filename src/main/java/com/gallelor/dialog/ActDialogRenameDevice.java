/*
 * Edits a name in the shared input layout, with the number fields hidden. OK checks the length and
 * returns the name with the unchanged "index", so the caller knows which entry to rename. Cancel
 * returns no data and the default result.
 */
package com.gallelor.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallelor.R;

/**
 * Renames a device: shows the "deviceName" it gets and returns the new "deviceName" with the same
 * "index". A name has 1 to 25 characters, as in setup.
 */
public class ActDialogRenameDevice extends Activity implements View.OnClickListener {
    private EditText mEdName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dialog_input);
        ((TextView) findViewById(R.id.tvDialogTitle)).setText(R.string.rename);
        mEdName = findViewById(R.id.edName);
        mEdName.setText(getIntent().getStringExtra("deviceName"));
        findViewById(R.id.edValue1).setVisibility(View.GONE);
        findViewById(R.id.edValue2).setVisibility(View.GONE);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnOk) {
            // The name is not trimmed, so spaces count towards the limit and a name made only of
            // spaces passes.
            String name = mEdName.getText().toString();
            if (name.length() == 0) {
                mEdName.setError(getString(R.string.alert_device_name_null));
                return;
            } else if (name.length() > 25) {
                mEdName.setError(getString(R.string.alert_device_name_length));
                return;
            }
            Intent data = new Intent();
            data.putExtra("deviceName", name);
            // The index defaults to 0 when the caller sent none.
            data.putExtra("index", getIntent().getIntExtra("index", 0));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
