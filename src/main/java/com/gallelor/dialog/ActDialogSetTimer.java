/*
 * Collects two numbers in the shared input layout and hands them back in the result. It does not
 * combine them, check their ranges or start a timer; that is left to the caller.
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
 * Asks for a timer's hours and minutes and returns them as "hours" and "minutes", with the flags
 * it was started with (the probe index).
 */
public class ActDialogSetTimer extends Activity implements View.OnClickListener {
    private EditText mEdHours, mEdMinutes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dialog_input);
        ((TextView) findViewById(R.id.tvDialogTitle)).setText(R.string.Timer);
        findViewById(R.id.edName).setVisibility(View.GONE);
        mEdHours = findViewById(R.id.edValue1);
        mEdHours.setHint(R.string.hours);
        mEdMinutes = findViewById(R.id.edValue2);
        mEdMinutes.setHint(R.string.minutes);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnOk) {
            Intent data = new Intent();
            data.putExtra("hours", getNumber(mEdHours));
            data.putExtra("minutes", getNumber(mEdMinutes));
            // Copying the request's flags into the result lets the caller match the result to the
            // probe it asked about.
            data.setFlags(getIntent().getFlags());
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private int getNumber(EditText editText) {
        String text = editText.getText().toString();
        // An empty field counts as 0; for example, empty hours and 30 minutes return 0 and 30.
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }
}
