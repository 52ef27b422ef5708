/*
 * Shows the stored cooking sessions in a vertical list. onCreate sets up the shared header with
 * this activity as its back callback, then gives a RecyclerView an AdapterHistoryGraph built over
 * the history masters that SQLiteManager returns at that moment.
 */
package com.gallelor.graph;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.gallelor.R;
import com.gallelor.adapter.AdapterHistoryGraph;
import com.gallelor.database.SQLiteManager;
import com.gallelor.interfaces.HeaderMenuCallback;
import com.gallelor.widget.CustomHeader;

/**
 * The recorded cooking sessions, newest first.
 */
public class ActHistory extends Activity implements HeaderMenuCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_history);
        CustomHeader header = findViewById(R.id.header);
        header.initHeader(this, this);
        header.setHeaderValue(getString(R.string.history));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is fetched once, when the screen is created.
        recyclerView.setAdapter(new AdapterHistoryGraph(SQLiteManager.getInstance().getHistoryMasters(), this));
    }

    @Override
    public void leftActionClick() {
        // Back in the header does what the system back key does, which closes this screen.
        onBackPressed();
    }
}
