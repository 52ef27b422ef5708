/*
 * Shows one saved history session: onCreate reads a history id from the intent, loads the session
 * from SQLiteManager, fills the labels and draws its readings on a line chart. The note panel
 * opens from the note label; save writes the note to the database and into the in-memory session,
 * and cancel restores the saved text. Export writes every reading as a CSV row on a background
 * thread behind a progress dialog, then opens a share chooser with the file attached.
 */
package com.gallelor.graph;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallelor.R;
import com.gallelor.database.RealmManager;
import com.gallelor.database.SQLiteManager;
import com.gallelor.entity.EntHistoryChild;
import com.gallelor.entity.EntHistoryMaster;
import com.gallelor.interfaces.HeaderMenuCallback;
import com.gallelor.util.DateTime;
import com.gallelor.util.FoodUtils;
import com.gallelor.util.TempUtils;
import com.gallelor.widget.CustomHeader;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class ActHistoryDetail extends Activity implements View.OnClickListener, HeaderMenuCallback {
    private static final String TAG = "ActHistoryDetail";
    public LineChart mLineChart;
    TextView mTvProbeNumber, mTvFoodName, mTvCurrentTemp, mTvTargetTemp, mTvNote, mTvExport, mTvSave, mTvCancel;
    EditText mEdNote;
    RelativeLayout mLayNote;
    /**
     * Field initializers run at construction, so this holds the activity itself for use as a
     * Context.
     */
    Activity mContext = ActHistoryDetail.this;
    private SQLiteManager mSQLiteManager;

    /**
     * Set only when the intent carries extras; the display, note and export code all read it.
     */
    private EntHistoryMaster mEntHistoryMaster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_history_detail);
        CustomHeader header = findViewById(R.id.header);
        header.initHeader(ActHistoryDetail.this, ActHistoryDetail.this);
        header.rightAction(false);
        initPageControls();
        if (getIntent().getExtras() != null) {
            // A missing id falls back to 0.
            int historyId = getIntent().getIntExtra("historyId", 0);
            mEntHistoryMaster = SQLiteManager.getInstance().getHistoryMaster(historyId);
            showView();
        }

        // Empty VM policy so the exported file can be shared through a file:// URI
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

    }

    private void initPageControls() {
        mSQLiteManager = SQLiteManager.getInstance();

        mLineChart = findViewById(R.id.chart);
        mTvProbeNumber = findViewById(R.id.tvProbNumber);
        mTvFoodName = findViewById(R.id.tvFoodName);
        mTvCurrentTemp = findViewById(R.id.tvFoodCurrentTemperature);
        mTvTargetTemp = findViewById(R.id.tvTargetTemperature);
        mTvNote = findViewById(R.id.tvNote);
        mTvCancel = findViewById(R.id.tvCancel);
        mTvExport = findViewById(R.id.tvExport);
        mTvSave = findViewById(R.id.tvSave);
        mLayNote = findViewById(R.id.layNote);
        mEdNote = findViewById(R.id.edtNote);
        // The note editor starts hidden and is shown only from the note label.
        mLayNote.setVisibility(View.GONE);

        mTvNote.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvExport.setOnClickListener(this);
        mTvSave.setOnClickListener(this);

    }

    private void showView() {
        // Probe numbers are stored zero-based as text, so "2" is shown as PROBE 3.
        mTvProbeNumber.setText(getResources().getString(R.string.Probe).toUpperCase() + " " + (Integer.valueOf(mEntHistoryMaster.getProbeNumber()) + 1));
        mTvTargetTemp.setText(TempUtils.getTemp(mContext, Integer.valueOf(mEntHistoryMaster.getTargetTemperature()), mEntHistoryMaster.isCUnit()) + "°");
        mTvFoodName.setText(FoodUtils.getFullFoodLabel(mContext, mEntHistoryMaster.getFoodNameId(), mEntHistoryMaster.getFoodType()));
        mEdNote.setText(mEntHistoryMaster.getNote());

        graphSet();
    }

    /**
     * Each reading becomes one point whose x is its position in the list, not its time; the times
     * go into the label array at the same index.
     */
    private void graphSet() {
        ArrayList<EntHistoryChild> historyChilds = mSQLiteManager.getHistoryChilds(mEntHistoryMaster.getId());
        ArrayList<Entry> entries = new ArrayList<>();
        // With no readings the method returns before configuring the chart, leaving it as the
        // layout created it.
        if (historyChilds.size() == 0) {
            return;
        }
        // One slot longer than the readings, so the last label stays null; for three readings x
        // runs 0 to 2 and values[3] is null.
        String[] values = new String[historyChilds.size() + 1];

        for (int i = 0; i < historyChilds.size(); i++) {
            int currentTemp = TempUtils.getTemp(mContext, historyChilds.get(i).getTemp(), historyChilds.get(i).isCUnit());
            entries.add(new Entry(i, currentTemp));
            values[i] = DateTime.convertTimeFromMillisecond(historyChilds.get(i).getTimeStamp());
        }

        GraphConfiguration.setConfig(mContext, mLineChart, entries, values, true);

    }


    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any click is handled, so it closes when the note is saved
        // or cancelled.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        switch (view.getId()) {
            case R.id.tvNote:
                mLayNote.setVisibility(View.VISIBLE);
                break;
            case R.id.tvExport:
                // Export closes the note panel without saving an edited note, so the CSV carries
                // the last saved note.
                mLayNote.setVisibility(View.GONE);
                try {
                    exportEmailInCSV();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvSave:
                addNoteToDB();
                break;
            case R.id.tvCancel:
                mLayNote.setVisibility(View.GONE);
                // Discards edits by putting back the note last saved.
                mEdNote.setText(mEntHistoryMaster.getNote());
                break;
        }

    }

    private void addNoteToDB() {
        // Blank or whitespace-only text is refused with a toast; accepted text is stored
        // untrimmed, so "  hi " is saved with its spaces.
        if (mEdNote.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(mContext, getResources().getString(R.string.please_enter_your_note), Toast.LENGTH_SHORT).show();
            return;
        } else {
            mLayNote.setVisibility(View.GONE);
            mSQLiteManager.addNote(mEdNote.getText().toString(), mEntHistoryMaster.getId());
            Toast.makeText(mContext, getResources().getString(R.string.Note_added_successfully), Toast.LENGTH_SHORT).show();
            // Keeping the in-memory session in step means cancel and export see the new note
            // without reloading.
            mEntHistoryMaster.setNote(mEdNote.getText().toString());

        }
    }

    @Override
    public void leftActionClick() {
        onBackPressed();
    }


    public void exportEmailInCSV() throws IOException {
        // One folder named after the app under external storage; mkdir creates only that last
        // level.
        File sd = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");
        if (!sd.exists()) {
            sd.mkdir();
        }

        // The file name is fixed, so each export overwrites the previous one.
        final String filename = sd.toString() + "/Graph_History.csv";

        // Shown on the UI thread before the work starts; the background thread dismisses it on
        // both success and failure.
        final ProgressDialog progressDialog = ProgressDialog.show(ActHistoryDetail.this, getString(R.string.app_name), getResources().getString(R.string.please_wait), true);
        // The device name is looked up here, before the thread starts, and captured for every row.
        String deviceName = RealmManager.getDeviceName(mEntHistoryMaster.getDeviceAddress());
        // Its handleMessage ignores the message, so the empty message sent after a successful
        // write has no effect.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {

            }
        };
        Thread thread = new Thread() {
            public void run() {
                FileWriter fw = null;
                try {
                    fw = new FileWriter(filename);

                    // Readings are read from the database again on the export thread rather than
                    // reused from the chart.
                    ArrayList<EntHistoryChild> historyChilds = mSQLiteManager.getHistoryChilds(mEntHistoryMaster.getId());
                    String foodName = FoodUtils.getFoodNameById(ActHistoryDetail.this, mEntHistoryMaster.getFoodNameId());
                    String foodType = FoodUtils.getFoodTypeById(ActHistoryDetail.this, mEntHistoryMaster.getFoodType());
                    String note = mEntHistoryMaster.getNote();
                    // Target temperature and probe label are the same for every row, so they are
                    // built once; prob is one-based, so "0" becomes "1".
                    String targetTemp = TempUtils.getTemperatureAndUnit(ActHistoryDetail.this, Integer.valueOf(mEntHistoryMaster.getTargetTemperature()), mEntHistoryMaster.isCUnit());
                    String prob = (Integer.valueOf(mEntHistoryMaster.getProbeNumber()) + 1) + "";
                    // Header of eight columns, each followed by a comma, so this line and every
                    // data row end with a trailing comma before the newline.
                    fw.append("Device Name");
                    fw.append(',');

                    fw.append("Food Name");
                    fw.append(',');

                    fw.append("Food Type");
                    fw.append(',');

                    fw.append("Note");
                    fw.append(',');

                    fw.append("Temperature");
                    fw.append(',');

                    fw.append("Target Temperature");
                    fw.append(',');

                    fw.append("Time");
                    fw.append(',');

                    fw.append("Prob");
                    fw.append(',');

                    fw.append('\n');


                    for (int i = 0; i < historyChilds.size(); i++) {
                        // Session fields repeat on every row; the text fields go through csvField,
                        // while temperatures, time and probe are written as returned.
                        fw.append(csvField(deviceName));
                        fw.append(',');

                        fw.append(csvField(foodName));
                        fw.append(',');

                        fw.append(csvField(foodType));
                        fw.append(',');

                        fw.append(csvField(note));
                        fw.append(',');

                        fw.append(TempUtils.getTemperatureAndUnit(ActHistoryDetail.this, historyChilds.get(i).getTemp(), historyChilds.get(i).isCUnit()));
                        fw.append(',');

                        fw.append(targetTemp);
                        fw.append(',');

                        fw.append(DateTime.convertDateTime(historyChilds.get(i).getTimeStamp()));
                        fw.append(',');

                        fw.append(prob);
                        fw.append(',');

                        fw.append('\n');
                    }

                    // Closing flushes the buffered text; an exception before this point goes to
                    // the catch, which closes the writer itself.
                    fw.close();


                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed export closes the file, is reported and is not shared.
                    try {
                        if (fw != null) fw.close();
                    } catch (IOException closeFailure) {
                        closeFailure.printStackTrace();
                    }
                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, getString(R.string.export_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }

                // Reached only when writing succeeded: the dialog is dismissed and the chooser opened.
                handler.sendEmptyMessage(0);
                progressDialog.dismiss();


                // The chooser offers any app that accepts plain text, with the CSV attached as a
                // stream.
                File file = new File(filename);
                Intent intent = new Intent(Intent.ACTION_SEND);

                intent.putExtra(Intent.EXTRA_SUBJECT, "History Data");

                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name));

                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, ""));
            }
        };
        thread.start();
    }

    /**
     * A CSV field, quoted when it holds a comma, a quote or a line break, with its quotes doubled.
     */
    private static String csvField(String value) {
        // The (?s) flag lets . match line breaks, so a break anywhere triggers quoting. Example:
        // say "hi", ok becomes "say ""hi"", ok". A null is returned as is, and Writer.append
        // writes it as the text null.
        if (value == null || !value.matches("(?s).*[,\"\r\n].*")) return value;
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }
}
