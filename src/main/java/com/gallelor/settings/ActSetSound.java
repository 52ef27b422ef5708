/*
 * Builds one list row per sound that SoundController reports, checks the currently selected one,
 * and lets a tap preview a sound through SoundController. mSounds keeps the AlarmSound objects in
 * the same order as the row names, so a row position can find its path.
 */
package com.gallelor.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallelor.R;
import com.gallelor.controller.SoundController;
import com.gallelor.interfaces.HeaderMenuCallback;
import com.gallelor.model.AlarmSound;
import com.gallelor.widget.CustomHeader;

import java.util.ArrayList;

/**
 * The alarm sounds, the selected one marked. A tap plays a sound and selects it; leaving the
 * screen stops it.
 */
public class ActSetSound extends Activity implements HeaderMenuCallback, AdapterView.OnItemClickListener {
    /**
     * Same order as the rows: row n shows mSounds.get(n).getName().
     */
    private ArrayList<AlarmSound> mSounds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);
        CustomHeader header = findViewById(R.id.header);
        header.initHeader(this, this);
        header.setHeaderValue(getString(R.string.app_alarm));

        SoundController soundController = SoundController.getInstance(this);
        mSounds = soundController.getAllAlarmSound();
        ArrayList<String> names = new ArrayList<>();
        for (AlarmSound sound : mSounds) {
            names.add(sound.getName());
        }
        ListView listView = findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // The checked row comes from SoundController, not from the selected flags of the
        // AlarmSound objects.
        listView.setItemChecked(soundController.getSelectedAlarmPosition(), true);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes mSounds directly, which works because the names list was built
        // from it in the same order.
        SoundController.getInstance(this).playSound(mSounds.get(position).getPath(), true, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping in onPause ends the preview both when the user leaves and when another screen
        // covers this one.
        SoundController.getInstance(this).stopSound();
    }

    @Override
    public void leftActionClick() {
        onBackPressed();
    }
}
