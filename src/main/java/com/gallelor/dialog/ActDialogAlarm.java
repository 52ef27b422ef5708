/*
 * Reuses the input dialog layout as an alert box. The title shows each message on its own line,
 * every input and Cancel are hidden, and Back is ignored, so OK is the only way out. OK looks the
 * device up by address when it is pressed, not when the dialog opens.
 */
package com.gallelor.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gallelor.R;
import com.gallelor.controller.CoreController;
import com.gallelor.controller.SoundController;
import com.gallelor.model.GallelorDevice;

/**
 * Shows the alert "messages" of the device at "deviceAddr" while the alarm sound plays. OK stops
 * the sound, turns the thermometer's alarm off and lets the next alert show.
 */
public class ActDialogAlarm extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dialog_input);
        // Touches outside the dialog do not close it, so it cannot be dismissed without running
        // onClick.
        setFinishOnTouchOutside(false);
        ((TextView) findViewById(R.id.tvDialogTitle)).setText(TextUtils.join("\n", getIntent().getStringArrayListExtra("messages")));
        findViewById(R.id.edName).setVisibility(View.GONE);
        findViewById(R.id.edValue1).setVisibility(View.GONE);
        findViewById(R.id.edValue2).setVisibility(View.GONE);
        findViewById(R.id.btnCancel).setVisibility(View.GONE);
        findViewById(R.id.btnOk).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        SoundController.getInstance(this).stopSound();
        CoreController coreController = CoreController.getInstance(this);
        // A null lookup still stops the sound and clears the showing flag; it only skips turning a
        // device's alarm off.
        GallelorDevice device = coreController.getGallelorDevice(getIntent().getStringExtra("deviceAddr"));
        if (device != null) {
            coreController.turnOffAlarm(device);
        }
        // The flag is cleared on every OK, even when no device was found, so later alerts are not
        // held back.
        coreController.setShowingAlarm(false);
        finish();
    }

    /**
     * Left empty, so Back does nothing and only OK closes the dialog.
     */
    @Override
    public void onBackPressed() {
    }
}
