/*
 * Lists saved cooking sessions, each row showing food name, food type, start date and time, target
 * temperature and a small line chart of that session's samples. Each bind passes the stored target
 * through TempUtils.getTemp with the record's own unit and labels it with the app's preferred
 * unit. The chart reads the session's child samples from SQLiteManager during the bind. Tapping a
 * row opens ActHistoryDetail with that record's id.
 */
package com.gallelor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallelor.R;
import com.gallelor.database.SQLiteManager;
import com.gallelor.entity.EntHistoryChild;
import com.gallelor.entity.EntHistoryMaster;
import com.gallelor.graph.ActHistoryDetail;
import com.gallelor.graph.GraphConfiguration;
import com.gallelor.util.DateTime;
import com.gallelor.util.FoodUtils;
import com.gallelor.util.PrefUtils;
import com.gallelor.util.TempUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

public class AdapterHistoryGraph extends RecyclerView.Adapter<AdapterHistoryGraph.MyViewHolder> {

    private static final String TAG = "AdapterHistoryGraph";
    /**
     * Holds the caller's list reference; rows reflect whatever that list holds when bound.
     */
    ArrayList<EntHistoryMaster> entHistoryMasters = new ArrayList<>() ;
    Activity mContext ;
    SQLiteManager mSQLiteManager;

    public AdapterHistoryGraph(ArrayList<EntHistoryMaster> entHistoryMasters, Activity context) {
        this.mContext = context;
        // The database manager is fetched once and reused for every chart query.
        mSQLiteManager = SQLiteManager.getInstance();
        this.entHistoryMasters = entHistoryMasters;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_history, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Declared final so the click listener opens this row's record even after the holder is
        // rebound.
        final EntHistoryMaster entHistoryMaster = entHistoryMasters.get(position);

        // The stored target is text and must parse as an integer.
        int targetTemp = Integer.parseInt(entHistoryMaster.getTargetTemperature());

        boolean isCUnit = entHistoryMaster.isCUnit();
        targetTemp = TempUtils.getTemp(mContext, targetTemp, isCUnit);

        Log.d(TAG, "onBindViewHolder: targetTemp: "+targetTemp+", isCUnit EntHistoryMaster: "+isCUnit );

        // The unit suffix follows the app preference, while the conversion above used the unit
        // stored with the record.
        if (PrefUtils.getIsCUnit(mContext)) {
            //set unit C
            holder.tvTargetTemp.setText(targetTemp+"°C");
        } else {
            //set unit F
            holder.tvTargetTemp.setText(targetTemp+"°F");
        }

        holder.tvFoodName.setText(FoodUtils.getFoodNameById(mContext, entHistoryMaster.getFoodNameId()));
        holder.tvFoodType.setText(FoodUtils.getFoodTypeById(mContext, entHistoryMaster.getFoodType()));
        // The timestamp is stored as a millisecond string and parsed to long before formatting.
        holder.tvDateTime.setText(DateTime.convertDateTime(Long.parseLong(entHistoryMaster.getTimeStamp())));

        // Runs a database query on every bind.
        graphSet(entHistoryMaster.getId(), holder);

        holder.layMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, ActHistoryDetail.class);
                Log.e("History Id","=="+entHistoryMasters.get(0).getId());
                // The extra holds this row's id, not the first row's id that the log above prints.
                intent.putExtra("historyId", entHistoryMaster.getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return entHistoryMasters.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvFoodName, tvDateTime, tvFoodType, tvTargetTemp;
        public RelativeLayout layMain ;
        public LineChart lineChart;

        public MyViewHolder(View view) {
            super(view);

            layMain = view.findViewById(R.id.layMain);
            tvFoodName = view.findViewById(R.id.tvFoodName);
            tvDateTime = view.findViewById(R.id.tvDateTime);
            tvFoodType = view.findViewById(R.id.tvFoodtype);
            tvTargetTemp = view.findViewById(R.id.tvTargetTemperature);
            lineChart = view.findViewById(R.id.chart);

        }
    }

    /**
     * Builds chart points where x is the sample index and y is the converted temperature. With no
     * samples, the chart is cleared, as the row may have shown another session.
     */
    private void graphSet(int historyId, MyViewHolder holder) {
        // Fetches the sample rows linked to this master id.
        ArrayList<EntHistoryChild> entHistoryChilds = mSQLiteManager.getHistoryChilds(historyId);

        Log.d(TAG, "graphSet: size = "+entHistoryChilds.size());

        ArrayList<Entry> entries = new ArrayList<>();

        if (entHistoryChilds.size() == 0) {
            holder.lineChart.clear();
            return;
        }

        // The label array is one longer than the sample count; the loop fills only the first size
        // slots.
        String[] x = new String[entHistoryChilds.size() + 1];

        for (int i = 0; i < entHistoryChilds.size(); i++) {
            int temp = entHistoryChilds.get(i).getTemp();


            // Each sample is converted with its own stored unit flag, so sessions recorded in
            // either unit plot on one scale.
            temp = TempUtils.getTemp(mContext, temp , entHistoryChilds.get(i).isCUnit()) ;

            // The x value is the sample index, so the third sample plots at x = 2 whatever its
            // timestamp.
            entries.add(new Entry(i, temp));

            x[i] = DateTime.convertTimeFromMillisecond(entHistoryChilds.get(i).getTimeStamp());
        }

        // GraphConfiguration receives both the points and the time labels for this row's chart.
        GraphConfiguration.setConfig(mContext, holder.lineChart, entries, x, false);
    }


}
