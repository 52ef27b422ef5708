/*
 * Shows the devices held by CoreController in a swipeable list and keeps it current while the
 * screen is visible. onResume registers for device events and starts a ten-second connection
 * check, and onPause undoes both. Device callbacks only refresh the adapter on the UI thread.
 * Tapping a row opens the probe list for a connected device with probes. The swipe buttons delete
 * a device, or rename it through a dialog activity whose result is saved to Realm. onDestroy also
 * destroys the shared CoreController.
 */
package com.gallelor.devices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bluetooth.le.FioTBluetoothDevice;
import com.gallelor.R;
import com.gallelor.controller.AlarmType;
import com.gallelor.controller.CoreController;
import com.gallelor.database.RealmManager;
import com.gallelor.dialog.ActDialogRenameDevice;
import com.gallelor.model.GallelorDevice;
import com.gallelor.service.GallelorService;
import com.gallelor.setup.ActSetup;
import com.gallelor.util.PrefUtils;
import com.gallelor.widget.ui.TextViewHelveticaMedium;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;

/**
 * Show list of Devices
 */
public class ActDeviceList extends Activity implements CoreController.OnDeviceChangeListener {
    private static final String TAG = "ActDeviceList";

    private Button mBtnAddDevice;
    private TextView tvTitle;

    /**
     * Adapter over the same list object as mGallelorDevices, so a row position indexes both.
     */
    private AdapterDevice mAdapterDevice;
    /**
     * The list CoreController returned at creation; rename results index into it by row position.
     */
    private ArrayList<GallelorDevice> mGallelorDevices;

    /**
     * Request code for the rename dialog, checked in onActivityResult.
     */
    private static final int REQUEST_CODE = 100;

    private AlertDialog mDeleteAlertDialog, mWaitingConnectAlertDialog;

    private Handler mWaitingConnectHandler = new Handler();
    /**
     * Runs ten seconds after onResume. While no device is connected, it shows the trouble dialog
     * and re-posts itself every ten seconds. Once any device is connected, it dismisses the dialog
     * and stops until the next onResume.
     */
    private Runnable waitingRunnable = new Runnable() {
        @Override
        public void run() {
            boolean connected = false;
            for (GallelorDevice gallelorDevice : CoreController.getInstance(ActDeviceList.this).getGallelorDevices()) {
                // A device counts as connected only when its FioT manager exists and reports
                // connected.
                if (gallelorDevice.getFioTManager() != null && gallelorDevice.getFioTManager().isConnected()) {
                    connected = true;
                    break;
                }
            }

            if (connected) {
                // Dismiss Alert Dialog Waiting Connect
                if (mWaitingConnectAlertDialog != null && mWaitingConnectAlertDialog.isShowing()) {
                    mWaitingConnectAlertDialog.dismiss();
                }

                return;
            }

            // Prepare/Create Alert Dialog Waiting Connect
            if (mWaitingConnectAlertDialog == null) {
                mWaitingConnectAlertDialog = new AlertDialog.Builder(ActDeviceList.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(getResources().getString(R.string.having_trouble))
                        .setMessage(getResources().getString(R.string.request_check_enable_ble))
                        .create();
            }

            // Show Alert Dialog Waiting Connect
            if (!mWaitingConnectAlertDialog.isShowing() && ((mDeleteAlertDialog != null && !mDeleteAlertDialog.isShowing()) || mDeleteAlertDialog == null)) {
                mWaitingConnectAlertDialog.show();
            }
            // Re-posting keeps the check going; onPause removes the pending run.
            mWaitingConnectHandler.postDelayed(this, 10000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_device_list);
        // GallelorService is started on every create, after the list is wired up; a service that
        // is already running only receives another start request.
        initPageControl();

        // Start Service
        startService(new Intent(this, GallelorService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Update Title
        tvTitle.setText(getString(R.string.title_device_list));

        // Refreshes all rows, since device events are not delivered while paused.
        if (mAdapterDevice != null) mAdapterDevice.notifyDataSetChanged();

        // Register to listening event
        CoreController.getInstance(this).registerOnDeviceChangeListener(this);

        // The first check comes ten seconds after each resume.
        mWaitingConnectHandler.postDelayed(waitingRunnable, 10000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister out
        CoreController.getInstance(this).unregisterOnDeviceChangeListener(this);
        // Cancels the pending check so the trouble dialog cannot appear while the screen is
        // paused.
        mWaitingConnectHandler.removeCallbacks(waitingRunnable);
    }

    /**
     * Init Control
     */
    private void initPageControl() {
        tvTitle = findViewById(R.id.tvTitle);
        mBtnAddDevice = findViewById(R.id.btnAddDevice);

        mGallelorDevices = CoreController.getInstance(this).getGallelorDevices();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapterDevice = new AdapterDevice(this, mGallelorDevices);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapterDevice);

        mBtnAddDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActDeviceList.this, ActSetup.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        CoreController.getInstance(this).destroy();
    }

    /**
     * Scan results and timer ticks are not used by this screen.
     */
    @Override
    public void onFoundNewDevice(FioTBluetoothDevice bluetoothDevice) {
    }

    @Override
    public void onTimerUpdate(GallelorDevice gallelorDevice) {
    }

    @Override
    public void onReceiveData(GallelorDevice gallelorDevice, boolean isDataChanged) {
        // Packets that change nothing leave the list untouched.
        if (isDataChanged) {
            Log.d(TAG, "onReceiveData: ");
            // Update Adapter
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapterDevice.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Redraws so the row dims; adapter calls are posted to the UI thread, as RecyclerView
     * requires.
     */
    @Override
    public void onDisconnected(GallelorDevice gallelorDevice) {
        Log.d(TAG, "onDisconnected: ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapterDevice.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onHadAlert(GallelorDevice gallelorDevice, AlarmType alarmType, ArrayList<String> alertList) {
        // Any alert only redraws the list; the alert details are not shown here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapterDevice.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds each device row and its swipe-revealed Edit and Delete buttons; mItemManger, from the
     * swipe library's base class, tracks which rows are open.
     */
    public class AdapterDevice extends RecyclerSwipeAdapter<AdapterDevice.MyViewHolder> {

        private Context context;
        private ArrayList<GallelorDevice> deviceList;

        public AdapterDevice(Context context, ArrayList<GallelorDevice> deviceList) {
            this.context = context;
            this.deviceList = deviceList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_device, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            if (position == deviceList.size()) {
                holder.linearRow.setVisibility(View.INVISIBLE);
                return;
            }

            // Every row uses the BTH06 image, whatever the model.
            holder.imgDevice.setImageResource(R.drawable.img_device_bth06);
            holder.linearRow.setVisibility(View.VISIBLE);

            holder.btnEdit.setText(getString(R.string.Edit));
            holder.btnDelete.setText(getString(R.string.Delete));
            // Reads mGallelorDevices, the same list object as deviceList.
            final GallelorDevice gallelorDevice = mGallelorDevices.get(position);

            // Disconnected devices are drawn at 60% opacity.
            if (gallelorDevice.isConnected()) {
                holder.linearRow.setAlpha(1.0f);
            } else {
                holder.linearRow.setAlpha(0.6f);
            }

            holder.linearRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on disconnected devices, or on devices with a probe count of zero, do
                    // nothing. Otherwise the MAC address is saved as the chosen device before
                    // ActProbeList opens.
                    if (gallelorDevice.isConnected() && gallelorDevice.getNumberProbe() > 0) {
                        // Put Mac Address
                        PrefUtils.putChoosingDeviceAddr(ActDeviceList.this, gallelorDevice.getMacAddr());

                        startActivity(new Intent(ActDeviceList.this, ActProbeList.class));
                    }
                }
            });

            holder.tvNameDevice.setText(gallelorDevice.getName());
            Log.d(TAG, "onBindViewHolder: tvNameDevice: " + gallelorDevice.getName());
            // Deleting asks for confirmation first, while the row swipes closed at once, whatever
            // the answer.
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Show Delete dialog confirm
                    mDeleteAlertDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setTitle(context.getResources().getString(R.string.delete))
                            .setMessage(context.getResources().getString(R.string.Are_you_sure_you_want_to_delete) + " " + gallelorDevice.getName() + "?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the device from the controller first, then from this
                                    // adapter's list by its bound position.
                                    CoreController.getInstance().removeFromDevices(gallelorDevice);
                                    deviceList.remove(position);

                                    // The removed row's swipe layout is dropped from the library's
                                    // tracking, and any open rows are closed afterwards.
                                    mItemManger.removeShownLayouts(holder.swipeLayout);
                                    notifyItemRemoved(position);
                                    // The listeners capture position at bind time; rebinding the
                                    // rows after the removed one makes them capture their new
                                    // positions.
                                    notifyItemRangeChanged(position, deviceList.size());
                                    mItemManger.closeAllItems();

                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();

                    // The dialog is kept in a field so the connection check can tell whether it is
                    // showing.
                    mDeleteAlertDialog.show();

                    holder.swipeLayout.close();
                }
            });

            holder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Show rename dialog
                    Intent intentRenameDevice = new Intent(context, ActDialogRenameDevice.class);
                    // The dialog gets the current name and row index, and onActivityResult reads
                    // both extras back from its result.
                    intentRenameDevice.putExtra("deviceName", gallelorDevice.getName());
                    intentRenameDevice.putExtra("index", position);
                    ((Activity) context).startActivityForResult(intentRenameDevice, REQUEST_CODE);
                    holder.swipeLayout.close();
                }
            });
            // Lets the swipe library restore this position's open or closed state on a recycled
            // view.
            mItemManger.bindView(holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            return deviceList.size();
        }

        /**
         * Id of the SwipeLayout inside each row, which the swipe library looks up.
         */
        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe_layout;
        }


        /**
         * Holds the row views, looked up once for each inflated row_device layout.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            private ImageView imgDevice;
            private LinearLayout linearRow;
            private TextViewHelveticaMedium tvNameDevice;
            private SwipeLayout swipeLayout;
            private Button btnDelete, btnEdit;


            public MyViewHolder(View itemView) {
                super(itemView);

                imgDevice = itemView.findViewById(R.id.imgDevice);
                linearRow = itemView.findViewById(R.id.layRow);
                tvNameDevice = itemView.findViewById(R.id.tvDeviceName);

                swipeLayout = itemView.findViewById(R.id.swipe_layout);
                btnDelete = itemView.findViewById(R.id.btnDelete);
                btnEdit = itemView.findViewById(R.id.btnEdit);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A missing index falls back to 0, which renames the first device.
                    int idItem = data.getIntExtra("index", 0);
                    String newName = data.getStringExtra("deviceName");

                    GallelorDevice gallelorDevice = mGallelorDevices.get(idItem);
                    gallelorDevice.setName(newName);

                    // The new name is saved to Realm before the rows are redrawn.
                    RealmManager.saveDeviceIntoDB(gallelorDevice);

                    mAdapterDevice.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Scales by the screen's horizontal physical dpi over 160; for example, 10 dp at 320 xdpi
     * gives 20 px.
     */
    public int dpToPixel(int dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
