/*
 * Lists 1° to 20° as single-choice rows and stores a tapped row in preferences at once, with no
 * confirm step. List position and degrees differ by one, because position 0 is 1°: reading the
 * preference subtracts one and saving adds one.
 */
package com.gallelor.devices;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallelor.R;
import com.gallelor.interfaces.HeaderMenuCallback;
import com.gallelor.util.PrefUtils;
import com.gallelor.widget.CustomHeader;

import java.util.ArrayList;

/**
 * Chooses how many degrees before the target the pre-alarm comes.
 */
public class ActPreAlarm extends Activity implements HeaderMenuCallback, AdapterView.OnItemClickListener {
    private static final int MAX_DEGREES = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);
        CustomHeader header = findViewById(R.id.header);
        header.initHeader(this, this);
        header.setHeaderValue(getString(R.string.pre_alarm));

        ArrayList<String> degrees = new ArrayList<>();
        for (int i = 1; i <= MAX_DEGREES; i++) {
            // The degree sign is shown with no unit letter after it.
            degrees.add(i + "\u00B0");
        }
        ListView listView = findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, degrees));
        // Example: a stored 5 checks position 4, the row showing 5°.
        listView.setItemChecked(PrefUtils.getPreAlarmTemp(this) - 1, true);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The choice is saved as soon as a row is tapped; Back only leaves the screen.
        PrefUtils.putPreAlarmTemp(this, position + 1);
    }

    @Override
    public void leftActionClick() {
        onBackPressed();
    }
}
