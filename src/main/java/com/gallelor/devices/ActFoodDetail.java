/*
 * Shows the stored detail records for one food item in a vertical list, with a Gourmet and a USDA
 * button that switch the list between two modes. onCreate reads four string extras (name, gourmet
 * flag, USDA flag, id) and sets up the header. onResume then calls initPageControl every time, so
 * the views are bound again and the records are queried again from SQLiteManager on each return to
 * the screen. The isGourmet flag survives these reloads and is handed to every new
 * AdapterFoodDetail. A result carrying AdapterFoodDetail.RESULT_CODE and RESULT_OK also triggers a
 * fresh query and adapter.
 */
package com.gallelor.devices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gallelor.R;
import com.gallelor.adapter.AdapterFoodDetail;
import com.gallelor.database.SQLiteManager;
import com.gallelor.entity.EntFoodDetail;
import com.gallelor.interfaces.HeaderMenuCallback;
import com.gallelor.util.FoodUtils;
import com.gallelor.widget.CustomHeader;

import java.util.ArrayList;

public class ActFoodDetail extends Activity implements
        HeaderMenuCallback, View.OnClickListener {

    private final static String TAG = "ActFoodDetail";
    public ArrayList<EntFoodDetail> mEntFoodDetails;
    private LinearLayout mLayFoodMethods;
    private RecyclerView mRcvFoodDetail;
    private AdapterFoodDetail mAdapterFoodDetail;
    private Button mBtnGourmet, mBtnUSDA;
    /**
     * Selected mode; it starts true, so the first load uses Gourmet. initPageControl never resets
     * it, so a mode chosen by button stays in effect after a resume.
     */
    private boolean isGourmet = true;
    private SQLiteManager mSQLiteManager;
    private CustomHeader header;
    private View footerView;
    private boolean isAddFooterView = false;

    /**
     * Read once in onCreate. initPageControl calls equalsIgnoreCase on the name and both flags, so
     * they must be present in the launching intent.
     */
    private String mIntentDataFoodName, mIntentDataGourmet, mIntentDataUSDA, mIntentDataFoodId;

    private Activity mContext = ActFoodDetail.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_food_detail);

        if (getIntent() != null) {
            mIntentDataFoodName = getIntent().getStringExtra("foodName");
            mIntentDataGourmet = getIntent().getStringExtra("gourmetValue");
            mIntentDataUSDA = getIntent().getStringExtra("usdaValue");
            mIntentDataFoodId = getIntent().getStringExtra("foodId");
        }

        header = findViewById(R.id.header);
        header.initHeader(this, mContext);
        header.rightAction(true);
    }

    @Override
    protected void onResume() {
        // The title is looked up from the food id rather than the foodName extra, and it is set
        // before the page is rebuilt on every resume.
        header.setHeaderValue(FoodUtils.getFoodNameById(this, mIntentDataFoodId));
        initPageControl();
        super.onResume();
    }

    private void initPageControl() {
        mSQLiteManager = SQLiteManager.getInstance();
        mLayFoodMethods = findViewById(R.id.layButtons);
        // For the smoke item (matched case-insensitively) the whole button row is hidden, so the
        // list stays in whatever mode isGourmet already holds.
        if (mIntentDataFoodName.equalsIgnoreCase(getString(R.string.smoke))) {
            mLayFoodMethods.setVisibility(View.GONE);
        } else {
            mLayFoodMethods.setVisibility(View.VISIBLE);
        }

        mRcvFoodDetail = findViewById(R.id.rcvFoodDetail);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRcvFoodDetail.setLayoutManager(layoutManager);


        mBtnGourmet = findViewById(R.id.btnGourmet);
        mBtnGourmet.setText(R.string.Gourmet);
        mBtnGourmet.setOnClickListener(this);

        // A button shows only when its extra equals "YES" ignoring case, so "yes" shows it; any
        // other value hides it.
        if (mIntentDataGourmet.equalsIgnoreCase("YES")) {
            mBtnGourmet.setVisibility(View.VISIBLE);
        } else {
            mBtnGourmet.setVisibility(View.GONE);
        }

        mBtnUSDA = findViewById(R.id.btnUSDA);
        mBtnUSDA.setText(R.string.USDA);
        mBtnUSDA.setOnClickListener(this);

        if (mIntentDataUSDA.equalsIgnoreCase("YES")) {
            mBtnUSDA.setVisibility(View.VISIBLE);
        } else {
            mBtnUSDA.setVisibility(View.GONE);
        }

        try {
            mEntFoodDetails = new ArrayList<>();
            // The query result replaces the empty list. When it holds no rows, a toast is shown
            // and any adapter set by an earlier load stays attached.
            mEntFoodDetails = mSQLiteManager.getFoodDetail(this, mIntentDataFoodId);

            if (mEntFoodDetails.size() == 0) {
                Toast.makeText(mContext, getResources().getString(R.string.noRecord), Toast.LENGTH_SHORT).show();
            } else {
                addAllFoodDetail(isGourmet);
            }

        } catch (Exception e) {
            // A failure in the query or in building the adapter is only printed, and the list
            // keeps its last state.
            e.printStackTrace();
        }
    }

    /**
     * Creating a new adapter on each call is how a mode change or a reload takes effect. It always
     * receives the current list and the mode flag.
     */
    private void addAllFoodDetail(boolean isGourmet) {
        mAdapterFoodDetail = new AdapterFoodDetail(mContext, mEntFoodDetails, isGourmet,
                mSQLiteManager, mIntentDataFoodName, mIntentDataFoodId);
        mRcvFoodDetail.setAdapter(mAdapterFoodDetail);
    }

    @Override
    public void leftActionClick() {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGourmet:
                // The backgrounds are swapped so only the tapped button looks selected; the list
                // is then rebuilt in the new mode.
                mBtnGourmet.setBackground(getResources().getDrawable(R.drawable.shp_rounded_selected));
                mBtnUSDA.setBackground(getResources().getDrawable(R.drawable.shp_rounded_unselected));
                isGourmet = true;
                addAllFoodDetail(isGourmet);
                break;

            case R.id.btnUSDA:
                mBtnUSDA.setBackground(getResources().getDrawable(R.drawable.shp_rounded_selected));
                mBtnGourmet.setBackground(getResources().getDrawable(R.drawable.shp_rounded_unselected));
                isGourmet = false;
                addAllFoodDetail(isGourmet);
                break;

            // A tap on the add button is accepted but does nothing.
            case R.id.btnAdd:
                break;
        }
    }

    int POPUP_REQUEST = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only AdapterFoodDetail.RESULT_CODE with RESULT_OK triggers a reload. The adapter is
        // rebuilt even if the query throws, using the previously loaded list.
        if (requestCode == AdapterFoodDetail.RESULT_CODE && resultCode == RESULT_OK) {
            try {
                mEntFoodDetails = mSQLiteManager.getFoodDetail(this, mIntentDataFoodId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            addAllFoodDetail(isGourmet);
        }
    }
}
