/*
 * Supplies a RecyclerView with one row per probe: each row shows the probe number, its current
 * temperature, a target reading and a food label. Tapping a row saves the chosen probe id in
 * preferences and opens the probe detail screen. Temperatures pass through getTemperature, which
 * hands unit conversion to TempUtils. The list can be swapped with setProbeList, which redraws
 * every row.
 */
package com.gallelor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallelor.R;
import com.gallelor.devices.ActProbeDetail;
import com.gallelor.model.Probe;
import com.gallelor.util.FoodUtils;
import com.gallelor.util.PrefUtils;
import com.gallelor.util.TempUtils;

import java.util.ArrayList;

public class AdapterProbe extends RecyclerView.Adapter<AdapterProbe.MyViewHolder> {
    private static final String TAG = "AdapterProbe";

    //class
    private Context                 mContext;
    /**
     * Held by reference and replaced only through setProbeList; a null list is allowed and shows
     * no rows.
     */
    private ArrayList<Probe>        mProbeList;

    public AdapterProbe(Context context, ArrayList<Probe> mProbeList) {
        this.mContext = context;
        this.mProbeList = mProbeList;
    }

    //override method
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.row_probe,parent,false);
        // Gives each row at least one sixth of the parent's measured height, so about six rows
        // fill the list; a 1200 px parent gives rows of at least 200 px.
        view.setMinimumHeight(parent.getMeasuredHeight()/6);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Probe  mProbe=mProbeList.get(position);
        // The label is the probe id plus one, so probe 0 shows as "1".
        holder.btnId.setText(""+ (mProbe.getId()+1));
        holder.tvTemp.setText(getTemperature(mProbe.getCurrentTemp(),false, mProbe.isCUnit()));
        // This value, with a degree sign, stays only for inactive probes; an active probe
        // overwrites it below.
        holder.tvTempOther.setText(getTemperature(mProbe.getTargetTempDevice(),true, mProbe.isCUnit()));
        if(mProbe.isActive()) {
            if(mProbe.isSmokeType()){
                // Smoke probes show the raw "min/max" pair without passing it through TempUtils,
                // for example "100/150".
                holder.tvTempOther.setText(mProbe.getTargetTempMin()+"/"+mProbe.getTargetTempMax());
            }else {
                holder.tvTempOther.setText(getTemperature(mProbe.getTargetTempDevice(), false, mProbe.isCUnit()));
            }
        }
        holder.tvMeat.setText(FoodUtils.getFullFoodLabel(mContext,mProbe.getFoodNameId(), mProbe.getFoodType()).toUpperCase());
        // Rows at odd positions get one background colour and rows at even positions get the
        // other, which gives alternating stripes.
        if(position%2!=0) {
            holder.linearRow.setBackgroundColor(Color.parseColor("#40FFFFFF"));
        }else{
            holder.linearRow.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }
        holder.linearRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: linearRow.setOnClickListener");
                // The preference gets the id of the probe captured at bind time.
                PrefUtils.putChoosingProbeNumber(mContext,mProbe.getId());
                Intent intent = new Intent(mContext, ActProbeDetail.class);
                // Looks the probe up again by the bound position when the click happens, so the
                // TYPE extra follows whatever list is current at that moment.
                if(mProbeList.get(position).isSmokeType()){
                    intent.putExtra("TYPE", "SMOKER");
                }else{
                    intent.putExtra("TYPE", "NORMAL");
                }
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return mProbeList!=null? mProbeList.size():0;
    }

    //function define
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout    linearRow;
        private Button btnId;
        private TextView tvTemp;
        private TextView tvTempOther;

        private TextView tvDegreeSign;
        private TextView tvMeat;

        public MyViewHolder(View view) {
            super(view);


            btnId=view.findViewById(R.id.btn_id_food);
            tvTemp=view.findViewById(R.id.tv_temperature_food);
            tvMeat=view.findViewById(R.id.tv_fullname_food);
            tvTempOther=view.findViewById(R.id.tv_temperature_other);
            linearRow =view.findViewById(R.id.layRowProbe);
            tvDegreeSign=view.findViewById(R.id.tv_degree_sign);
        }
    }

    /**
     * Converts through TempUtils.getTemp and appends a degree sign only on request; if getTemp
     * returns 75, the result is "75°" with the sign and "75" without it.
     */
    public String getTemperature(int temp,boolean isDegreeSign,boolean isCUnit) {
        String result="";
        if(isDegreeSign){
            result= TempUtils.getTemp(mContext,temp,isCUnit)+"\u00B0";
        }else {
            result="" + TempUtils.getTemp(mContext,temp,isCUnit);
        }
        return result;
    }

    public void setProbeList(ArrayList<Probe> probeList){
        this.mProbeList=probeList;
        // Tells the RecyclerView that every row may have changed, so all visible rows are bound
        // again from the new list.
        notifyDataSetChanged();
    }
}
