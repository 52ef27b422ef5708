/*
 * Presents a settings menu as an activity, bound to the device whose address is stored in
 * preferences. Two switches write settings immediately: the temperature unit goes to preferences,
 * and the thermometer switch sets the device's mute state and sends it through CoreController. The
 * alarm-sound, language, pre-alarm and history rows each start their screen and then close the
 * menu. The support row asks for confirmation and, on OK, opens an email chooser addressed to the
 * support mailbox.
 */
package com.gallelor.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallelor.R;
import com.gallelor.controller.CoreController;
import com.gallelor.controller.SoundController;
import com.gallelor.devices.ActPreAlarm;
import com.gallelor.graph.ActHistory;
import com.gallelor.model.GallelorDevice;
import com.gallelor.settings.ActSetLanguage;
import com.gallelor.settings.ActSetSound;
import com.gallelor.util.PrefUtils;
import com.suke.widget.SwitchButton;

public class ActDialogMenu extends Activity implements View.OnClickListener {

    private static final String TAG = "ActDialogMenu";

    /**
     * Holds this activity for use inside the anonymous listeners, where "this" would refer to the
     * listener.
     */
    private Activity mContext;

    private RelativeLayout mLayMain;

    private TextView mTvClose;
    private RelativeLayout mLayAppAlarm;
    private RelativeLayout mLayPreAlarm;
    private RelativeLayout mLayLanguage;
    private RelativeLayout mLayHistory;
    private RelativeLayout mLaySupport;

    private TextView mTvAppAlarm;
    private TextView mTvLanguage;
    private TextView mTvVersion;

    private SwitchButton mSwTempUnit;
    private SwitchButton mSwEnableThermometer;

    /**
     * Null when no device matches the stored address. The thermometer switch then keeps its layout
     * default and ignores toggles.
     */
    private GallelorDevice gallelorDevice;

    private android.support.v7.app.AlertDialog mAlertDialog;

    public ActDialogMenu() {
        super();
        mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dialog_menu);
        String deviceAddr = PrefUtils.getChoosingDeviceAddr(this);
        gallelorDevice = CoreController.getInstance(this).getGallelorDevice(deviceAddr);
        initPageControl();
    }

    private void initPageControl() {
        mLayMain = findViewById(R.id.layMain);
        mTvClose = findViewById(R.id.tv_close);
        mTvAppAlarm = findViewById(R.id.tvAppAlarmContent);
        mTvLanguage = findViewById(R.id.tvLanguageContent);
        mTvVersion = findViewById(R.id.tv_version);
        mLayAppAlarm = findViewById(R.id.layAppAlarm);
        mLayPreAlarm = findViewById(R.id.layPreAlarm);
        mLayLanguage = findViewById(R.id.layLanguage);
        mLayHistory = findViewById(R.id.layHistory);
        mLaySupport = findViewById(R.id.laySupport);
        mSwTempUnit = findViewById(R.id.tg_temp_unit);
        mSwEnableThermometer = findViewById(R.id.tg_thermometer);

        mTvClose.setOnClickListener(this);
        mLayAppAlarm.setOnClickListener(this);
        mLayPreAlarm.setOnClickListener(this);
        mLayLanguage.setOnClickListener(this);
        mLayHistory.setOnClickListener(this);
        mLaySupport.setOnClickListener(this);

        mSwTempUnit.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // A checked switch stores the non-Celsius unit, and an unchecked one stores
                // Celsius.
                PrefUtils.putIsCUnit(mContext, !isChecked);
            }
        });

        // On means the chosen thermometer's own alarm is not muted. Set before the listener, so
        // opening the menu writes nothing.
        if (gallelorDevice != null) mSwEnableThermometer.setChecked(!gallelorDevice.isMute());
        mSwEnableThermometer.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (gallelorDevice == null) return;
                gallelorDevice.setMute(!isChecked);
                // After the mute flag changes, the alarm settings are sent to the device through
                // the controller.
                CoreController.getInstance(mContext).writeAlarm(gallelorDevice);
            }
        });

        // Reflects the stored unit: with Celsius stored, the switch is left unchecked.
        mSwTempUnit.setChecked(!PrefUtils.getIsCUnit(mContext));
        // The row shows the name of the currently selected alarm sound.
        mTvAppAlarm.setText(SoundController.getInstance(this).getSelectedSoundName());
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mTvVersion.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The stored index maps 0 to English, 1 to Simplified Chinese, and any other value to
        // German.
        int languageNum = PrefUtils.getSelectedLanguage(this);
        if (languageNum == 0) {
            mTvLanguage.setText("English");
        } else if (languageNum == 1) {
            mTvLanguage.setText("中文简体");
        } else {
            mTvLanguage.setText("Deutsch");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close: {
                finish();
                break;
            }

            case R.id.layAppAlarm: {
                Intent intent = new Intent(mContext, ActSetSound.class);
                intent.setFlags(1);
                startActivity(intent);
                // Each navigation row finishes the menu after starting its target, so going back
                // from the target skips the menu.
                finish();
                break;
            }

            case R.id.layLanguage: {
                Intent intent = new Intent(mContext, ActSetLanguage.class);
                startActivity(intent);
                finish();
                break;
            }

            case R.id.layPreAlarm: {
                Intent intent = new Intent(mContext, ActPreAlarm.class);
                startActivity(intent);
                finish();
                break;
            }

            case R.id.layHistory: {
                Intent intent = new Intent(mContext, ActHistory.class);
                startActivity(intent);
                finish();
                break;
            }

            case R.id.laySupport: {
                // Unlike the other rows, the menu stays open here until the dialog's OK is
                // pressed. As the last case, it needs no break.
                showAlertDialog();
            }


        }
    }


    private void showAlertDialog() {
        mAlertDialog = new android.support.v7.app.AlertDialog.Builder(this).
                setTitle(getResources().getString(R.string.support)).
                setMessage(getResources().getString(R.string.support_hint)).
                setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK closes the menu and then starts the email intent. Cancel only
                        // dismisses the dialog.
                        finish();
                        mail();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        mAlertDialog.show();
    }


    private void mail() {
        // ACTION_SENDTO with a mailto URI limits the handlers to email apps. The subject comes
        // from a string resource and the body is empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@vendor.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_content));
        intent.putExtra(Intent.EXTRA_TEXT, "");
        // The chooser lets the user pick which mail app handles the message.
        startActivity(Intent.createChooser(intent, "Send email..."));


    }

    private void share() {
        // Builds a plain-text ACTION_SEND containing the app's store link and starts it directly,
        // without a chooser.
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,
                "Gallelor Thermomter: https://play.google.com/store/apps/details?id=com.gallelor");
        intent.setType("text/plain");
        startActivity(intent);
    }
}
