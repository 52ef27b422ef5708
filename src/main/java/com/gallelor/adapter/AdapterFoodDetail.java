/*
 * Shows one food's temperature presets as swipeable rows, followed by one extra row for adding a
 * custom preset. getItemCount reports the list size plus one, so the position equal to the size is
 * the add row. Tapping a preset programs the chosen device's probe, records a new history master
 * row and opens ActProbeDetail. Add and edit open ActDialogCustomTemp for a result under
 * RESULT_CODE. Delete asks for confirmation, then removes the row from the database and the list.
 * Temperatures use the unit stored by PrefUtils: gourmet rows show "min" or "min - max", USDA rows
 * show a single value.
 */
package com.gallelor.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallelor.R;
import com.gallelor.controller.CoreController;
import com.gallelor.database.SQLiteManager;
import com.gallelor.devices.ActProbeDetail;
import com.gallelor.dialog.ActDialogCustomTemp;
import com.gallelor.entity.EntFoodDetail;
import com.gallelor.entity.EntHistoryMaster;
import com.gallelor.model.GallelorDevice;
import com.gallelor.model.InitProperties;
import com.gallelor.model.LevelAlarm;
import com.gallelor.model.Probe;
import com.gallelor.util.FoodUtils;
import com.gallelor.util.PrefUtils;
import com.gallelor.util.TempUtils;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class AdapterFoodDetail extends RecyclerSwipeAdapter<AdapterFoodDetail.ViewHolder>{

    private static final String TAG = "AdapterFoodDetail";
    private LayoutInflater mInflater;
    private Activity mContext;
    /**
     * Holds the list reference the caller passed in, so removals made on delete also change the
     * caller's list.
     */
    private ArrayList<EntFoodDetail> mEntFoodDetails = new ArrayList<>();
    /**
     * Chooses the gourmet min/max columns over the single USDA column, both for display and in
     * getTargetTemperature.
     */
    private boolean mIsGourmet = false ;

    /**
     * mFoodName is compared with the localized smoke string to choose range handling. mFoodId goes
     * to the dialog and into new history rows.
     */
    String mFoodId, mFoodName ;

    /**
     * Request code for ActDialogCustomTemp, so the host activity's onActivityResult sees dialog
     * results under 123.
     */
    public static final int RESULT_CODE = 123 ;
    private SQLiteManager mSQLiteManager;

    public AdapterFoodDetail(Activity context, ArrayList<EntFoodDetail> entFoodDetails, boolean isGourmet, SQLiteManager sqliteManager, String foodName, String foodId) {
        mContext = context ;
        mEntFoodDetails = entFoodDetails ;
        mIsGourmet = isGourmet ;
        mSQLiteManager = sqliteManager;
        mFoodName = foodName ;
        mFoodId = foodId ;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the parent's context on every call and kept only for this
        // inflate.
        mInflater = LayoutInflater.from(parent.getContext());
        View itemView = mInflater.inflate(R.layout.row_food_detail, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        String foodTemperature = "";

        // This is the trailing add row. It has no backing entry, so it can't be swiped and shows
        // only the localized "custom" label.
        if (position == mEntFoodDetails.size()){

            viewHolder.swipeLayout.setSwipeEnabled(false);
            viewHolder.tvFood.setText(mContext.getText(R.string.custom));
            viewHolder.tvFoodTemperature.setVisibility(View.GONE);

        }else {
            EntFoodDetail entFoodDetail = mEntFoodDetails.get(position);

            if (mIsGourmet) {
                if (PrefUtils.getIsCUnit(mContext)) {
                    if (entFoodDetail.isCustom()){
                        if (entFoodDetail.isSmoke()) {
                            // A max of "0" means no upper bound is shown. For example, CMin "90"
                            // with CMax "120" gives "90 - 120", while CMax "0" gives just "90".
                            foodTemperature = entFoodDetail.getGourmetCMin() + (!entFoodDetail.getGourmetCMax().equalsIgnoreCase("0") ? " - " + entFoodDetail.getGourmetCMax() : "");
                        } else {
                            Log.e(">>>", "----"+entFoodDetail.getGourmetCMin());
                            // Custom non-smoke gourmet rows show only the minimum, even if a max
                            // is stored.
                            foodTemperature = entFoodDetail.getGourmetCMin();
                        }
                    }else{
                        // Non-custom gourmet rows use the range format whatever their smoke flag.
                        foodTemperature = entFoodDetail.getGourmetCMin() + (!entFoodDetail.getGourmetCMax().equalsIgnoreCase("0") ? " - " + entFoodDetail.getGourmetCMax() : "");
                    }
                } else {
                    //Farhenhite
                    if (entFoodDetail.isCustom()){
                        if (entFoodDetail.isSmoke()) {
                            foodTemperature = entFoodDetail.getGourmetFMin() + (!entFoodDetail.getGourmetFMax().equalsIgnoreCase("0") ? " - " + entFoodDetail.getGourmetFMax() : "");
                        } else {
                            // Same rule as the Celsius branch, read from the Fahrenheit columns.
                            foodTemperature = entFoodDetail.getGourmetFMin();
                        }
                    }else {
                        foodTemperature = entFoodDetail.getGourmetFMin() + (!entFoodDetail.getGourmetFMax().equalsIgnoreCase("0") ? " - " + entFoodDetail.getGourmetFMax() : "");
                    }
                }
            } else {
                // USDA rows have one value per unit and no range.
                foodTemperature = PrefUtils.getIsCUnit(mContext) ? entFoodDetail.getUsdaC() : entFoodDetail.getUsdaF();
            }

            // The food type is shown through FoodUtils' lookup rather than as the raw stored
            // value.
            viewHolder.tvFood.setText(FoodUtils.getFoodTypeById(mContext, entFoodDetail.getFoodType()));
            viewHolder.tvFoodTemperature.setText(foodTemperature);
            // a recycled "custom" row may have hidden the temperature
            viewHolder.tvFoodTemperature.setVisibility(View.VISIBLE);

            // Only custom rows can be swiped to expose edit and delete. Both branches set the flag
            // because the holder may be recycled from another row.
            if (!mEntFoodDetails.get(position).isCustom()){
                viewHolder.swipeLayout.setSwipeEnabled(false);
            } else {
                viewHolder.swipeLayout.setSwipeEnabled(true);
            }
        }

        // Listeners are replaced on each bind and capture the bind-time position. They rely on
        // later rebinds (see the delete path) to stay in step with the list.
        viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == mEntFoodDetails.size()) {
                    //Add Custom Value

                    Intent intent = new Intent(mContext, ActDialogCustomTemp.class);
                    // The add dialog starts at min 0, max 1, the default favourite name and
                    // FoodDetailId 0, unlike edit, which passes the row's real id.
                    intent.putExtra("Action", "Add");
                    intent.putExtra("CountValueMin", 0);
                    intent.putExtra("CountValueMax", 1);
                    intent.putExtra("CustomName", mContext.getResources().getString(R.string.MyFavourite));
                    intent.putExtra("FoodDetailId", 0);
                    intent.putExtra("FoodId", mFoodId);
                    intent.putExtra("FoodName", mFoodName);
                    intent.putExtra("isGourmet",mIsGourmet);
                    mContext.startActivityForResult(intent, RESULT_CODE);

                } else {
                    // Preset rows go on to program the probe.
                    onClickItemRow(position);
                }
            }
        });


        viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The edit button is reachable only on swipe-enabled rows, which are the custom
                // entries.
                int foodDetailId = mEntFoodDetails.get(position).getFoodDetailId();
                String foodName = mEntFoodDetails.get(position).getFoodType();
                EntFoodDetail entFoodDetail = mEntFoodDetails.get(position);

                // Smoke food edits a range, so both bounds are sent. Other foods edit one value
                // and send max 0. For example, smoke with CMin "90" and CMax "120" in Celsius
                // sends 90 and 120.
                if (mFoodName.equalsIgnoreCase(mContext.getString(R.string.smoke))) {

                    int minTemp, maxTemp;

                    if (PrefUtils.getIsCUnit(mContext)) {
                        //get C

                        minTemp = Integer.parseInt(entFoodDetail.getGourmetCMin());
                        // The stored strings must be integer text; Integer.parseInt throws on
                        // anything else.
                        maxTemp = Integer.parseInt(entFoodDetail.getGourmetCMax());

                    } else {
                        //get F
                        minTemp = Integer.parseInt(entFoodDetail.getGourmetFMin());
                        maxTemp = Integer.parseInt(entFoodDetail.getGourmetFMax());
                    }



                    Intent intent = new Intent(mContext, ActDialogCustomTemp.class);
                    intent.putExtra("Action", "Edit");
                    intent.putExtra("CountValueMin", minTemp);
                    intent.putExtra("CountValueMax", maxTemp);
                    intent.putExtra("CustomName", foodName);
                    intent.putExtra("FoodDetailId", foodDetailId);
                    intent.putExtra("FoodId", mFoodId);
                    intent.putExtra("FoodName", mFoodName);
                    intent.putExtra("isGourmet",mIsGourmet);
                    // Unlike the add path, edit also passes the row index as updatePosition.
                    intent.putExtra("updatePosition",position);
                    mContext.startActivityForResult(intent, RESULT_CODE);

                } else {

                    // Non-smoke edits read the USDA columns even when the adapter is in gourmet
                    // mode.
                    int temperature = 0;
                    //get temperature
                    if (PrefUtils.getIsCUnit(mContext)) {
                        //get C
                        temperature = Integer.parseInt(entFoodDetail.getUsdaC());
                    } else {
                        //get F
                        temperature = Integer.parseInt(entFoodDetail.getUsdaF());
                    }

                    Intent intent = new Intent(mContext, ActDialogCustomTemp.class);
                    intent.putExtra("Action", "Edit");
                    intent.putExtra("CountValueMin", temperature);
                    // Max 0 marks a single-value edit.
                    intent.putExtra("CountValueMax", 0);
                    intent.putExtra("CustomName", foodName);
                    intent.putExtra("FoodDetailId", foodDetailId);
                    intent.putExtra("FoodId", mFoodId);
                    intent.putExtra("FoodName", mFoodName);
                    intent.putExtra("isGourmet",mIsGourmet);
                    intent.putExtra("updatePosition",position);
                    mContext.startActivityForResult(intent, RESULT_CODE);


                }
            }
        });

        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id, type and food id are read before the dialog opens, so the message and
                // the delete use this row's values.
                final int mFoodDetailId = mEntFoodDetails.get(position).getFoodDetailId();
                final String foodName = mEntFoodDetails.get(position).getFoodType();
                // The food id is stored as a string and must be integer text here.
                final int foodId = Integer.parseInt(mEntFoodDetails.get(position).getFoodId());

                new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(mContext.getResources().getString(R.string.delete))
                        .setMessage(mContext.getResources().getString(R.string.Are_you_sure_you_want_to_delete)+" "+foodName+"?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Delete from database
                                mSQLiteManager = SQLiteManager.getInstance();
                                // The database row is deleted first; the in-memory list and the
                                // view are updated after it.
                                mSQLiteManager.deleteFoodDetail(foodName, foodId, mFoodDetailId);
                                mEntFoodDetails.remove(position);

                                // Drops this row's layout from the swipe library's tracked set and
                                // collapses every open row, so a row that shifts into this slot
                                // doesn't appear swiped open.
                                mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                                notifyItemRemoved(position);
                                // Rebinds every row from the removed index to the end so their
                                // captured positions move down. For example, deleting index 2 of 5
                                // entries leaves a count of 5, so indexes 2 to 4 are rebound.
                                notifyItemRangeChanged(position, getItemCount() - position);
                                mItemManger.closeAllItems();

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //not action
                            }
                        }).show();
            }
        });

        // Registers the row with RecyclerSwipeAdapter's item manager, which tracks open and closed
        // state by position.
        mItemManger.bindView(viewHolder.itemView, position);

    }

    @Override
    public int getItemCount() {
        // The extra one is the trailing add-custom row.
        return mEntFoodDetails.size()+1;
    }

    private void onClickItemRow(int pos) {

        Log.d(TAG, "onClickItemRow: ");

        // The target device and probe come from the selection saved in PrefUtils, not from this
        // adapter's data.
        final String targetMacAddress = PrefUtils.getChoosingDeviceAddr(mContext);
        final int targetProbeNumber = PrefUtils.getChoosingProbeNumber(mContext);

        final GallelorDevice gallelorDevice = CoreController.getInstance(mContext).getGallelorDevice(targetMacAddress);

        // Programming needs a connected device and an active probe; otherwise a toast explains
        // which one is missing.
        if (gallelorDevice.isConnected()) {

            final Probe gallelorProbe = gallelorDevice.getProbes().get(targetProbeNumber);

            if (gallelorProbe.isActive()) {

                // The target is computed in the probe's own unit, which can differ from the app's
                // display unit.
                gallelorProbe.setWantedTargetTempDevice(getTargetTemperature(pos, gallelorProbe.isCUnit()));
                Log.d(TAG, "onClickItemRow: setWantedTargetTempDevice: "+gallelorProbe.getWantedTargetTempDevice());
                // Records the start time, current temperature and probe unit at the moment of
                // programming.
                gallelorProbe.setInitProperties(new InitProperties(System.currentTimeMillis(), gallelorProbe.getCurrentTemp(), gallelorProbe.isCUnit()));

                // Called after the wanted target is set, so CoreController receives the device
                // with the new value.
                CoreController.getInstance(mContext).updateTempTarget(gallelorDevice);

                //save to probe
                gallelorProbe.setFoodNameId(mEntFoodDetails.get(pos).getFoodId());
                gallelorProbe.setFoodType(mEntFoodDetails.get(pos).getFoodType());
                // Inserts a history master row and keeps its returned id on the probe, linking the
                // session to that record.
                gallelorProbe.setHistoryMasterId(saveNewFoodInDB(mEntFoodDetails.get(pos).getFoodType(), getTargetTemperature(pos, gallelorProbe.isCUnit())));
                // The alarm level, this probe's live data and the temperature-increase flag are
                // reset so the new session doesn't inherit the previous one's state.
                gallelorProbe.setLevelAlarm(LevelAlarm.None);

                SQLiteManager.getInstance().removeLiveData(gallelorDevice.getMacAddr(), targetProbeNumber);
                gallelorProbe.getEstimatingTime().setDidTempIncrease(false);

                Intent intent = new Intent(mContext, ActProbeDetail.class);

                // Here the smoke check uses the name looked up from the row's own food id, whereas
                // getTargetTemperature checks mFoodName.
                if (FoodUtils.getFoodNameById(mContext, mEntFoodDetails.get(pos).getFoodId()).equalsIgnoreCase(mContext.getString(R.string.smoke))) { //foodName == Smoke
                    gallelorProbe.setSmokeType(true);
                    intent.putExtra("TYPE", "SMOKER");
                    Log.d(TAG, "onClickItemRow: type SMOKER ");

                    // For smoke, getTargetTemperature returns the gourmet max, so max is the upper
                    // bound, the stored min is the lower bound, and the device target is set to
                    // the max.
                    gallelorProbe.setTargetTempMax(getTargetTemperature(pos, gallelorProbe.isCUnit()));
                    gallelorProbe.setTargetTempMin(getMinTemperature(mEntFoodDetails.get(pos), gallelorProbe.isCUnit()));

                    gallelorProbe.setTargetTempDevice(gallelorProbe.getTargetTempMax());

                    Log.d(TAG, "onClickItemRow: target temp device "+gallelorProbe.getTargetTempDevice());

                } else {
                    Log.d(TAG, "onClickItemRow: type NORMAL ");
                    gallelorProbe.setSmokeType(false);
                    // Normal foods get one target value and no min/max pair.
                    gallelorProbe.setTargetTempDevice(getTargetTemperature(pos, gallelorProbe.isCUnit()));
                    Log.d(TAG, "onClickItemRow: target temp device "+gallelorProbe.getTargetTempDevice());
                    intent.putExtra("TYPE", "NORMAL");
                }

                // With CLEAR_TOP, an ActProbeDetail already in the task is brought forward and the
                // activities above it are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);

            } else {
                Toast.makeText(mContext, mContext.getString(R.string.probe_is_not_connected), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.device_is_not_connected), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Returns the stored gourmet minimum in the requested unit. Only the smoke path in
     * onClickItemRow uses it, as the lower bound of the range.
     */
    public int getMinTemperature(EntFoodDetail entFoodDetail, boolean isCUnit) {
        String minTemp;
        if (mIsGourmet) {
            if (isCUnit) {
                //Centrigate
                minTemp = entFoodDetail.getGourmetCMin();
            } else {
                minTemp = entFoodDetail.getGourmetFMin();
            }
        } else {
            // Non-gourmet rows have no minimum column.
            minTemp = "";
        }

        return Integer.parseInt(minTemp);
    }

    /**
     * Picks the column by gourmet mode, unit and smoke, then passes the parsed integer through
     * TempUtils.getTemp with the probe's unit flag. For example, gourmet smoke in Celsius with
     * CMax "120" calls getTemp(120, true).
     */
    private int getTargetTemperature(int pos, boolean isCUnit){
        String foodTemperature = "";

        if (mIsGourmet) {
            if (isCUnit) {

                //Centrigate
                if (mFoodName.equalsIgnoreCase(mContext.getString(R.string.smoke))) {
                    foodTemperature = mEntFoodDetails.get(pos).getGourmetCMax();
                } else {
                    foodTemperature = mEntFoodDetails.get(pos).getGourmetCMin();
                }
            } else {
                if (mFoodName.equalsIgnoreCase(mContext.getString(R.string.smoke))) {
                    foodTemperature = mEntFoodDetails.get(pos).getGourmetFMax();
                } else {
                    foodTemperature = mEntFoodDetails.get(pos).getGourmetFMin();
                }
            }
        } else {
            if (isCUnit) {
                foodTemperature = mEntFoodDetails.get(pos).getUsdaC();
            } else {
                foodTemperature = mEntFoodDetails.get(pos).getUsdaF();
            }
        }

        // Calls getTemp a second time just to build the log message.
        Log.d(TAG, "getTargetTemperature: "+ TempUtils.getTemp(mContext, Integer.valueOf(foodTemperature),isCUnit)+"isCUnitDevice: "+isCUnit+" isisCUnitApp: "+ PrefUtils.getIsCUnit(mContext));
        return TempUtils.getTemp(mContext, Integer.valueOf(foodTemperature), isCUnit);
    }

    /**
     * Creates the session's history master row and returns the id from addHistoryMaster. The
     * device address and probe number come from the same preferences that onClickItemRow used.
     */
    private int saveNewFoodInDB(String foodType, int targetTemperature) {

        mSQLiteManager = SQLiteManager.getInstance();
        Calendar calendar = Calendar.getInstance();
        // The start time is epoch milliseconds, stored as a string.
        long unixStartTime = calendar.getTimeInMillis();

        EntHistoryMaster entHistoryMaster = new EntHistoryMaster();
        entHistoryMaster.setDeviceAddress(PrefUtils.getChoosingDeviceAddr(mContext));
        entHistoryMaster.setFoodNameId(mFoodId);
        entHistoryMaster.setFoodType(foodType);
        entHistoryMaster.setProbeNumber(String.valueOf(PrefUtils.getChoosingProbeNumber(mContext)));
        entHistoryMaster.setTargetTemperature(String.valueOf(targetTemperature));
        entHistoryMaster.setTimeStamp(String.valueOf(unixStartTime));
        entHistoryMaster.setCUnit(PrefUtils.getIsCUnit(mContext));
        // The total time starts empty for a new session.
        entHistoryMaster.setTotalTime("");

        return mSQLiteManager.addHistoryMaster(entHistoryMaster);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, which the swipe library uses to find each row's
        // layout.
        return R.id.swipe_layout;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout layMain ;
        TextView tvFood, tvFoodTemperature ;
        SwipeLayout swipeLayout ;
        Button btnDelete, btnEdit ;

        /**
         * Looks up the row's views once, so binding doesn't search the layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            layMain = itemView.findViewById(R.id.layMain);
            tvFood = itemView.findViewById(R.id.tvFoodName);
            tvFoodTemperature = itemView.findViewById(R.id.tvFoodTemperature);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            btnEdit = itemView.findViewById(R.id.btnEdit);

        }
    }
}
