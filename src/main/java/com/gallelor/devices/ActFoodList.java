/*
 * Lists the foods stored in SQLite and opens a food's detail screen. onCreate loads the EntFood
 * rows once, turns each id into a localized name, and keeps the rows in mFoods so that a tapped
 * position maps back to its row. A tap passes the name, the id and the food's Gourmet and USDA
 * values to ActFoodDetail as extras.
 */
package com.gallelor.devices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallelor.R;
import com.gallelor.database.SQLiteManager;
import com.gallelor.entity.EntFood;
import com.gallelor.interfaces.HeaderMenuCallback;
import com.gallelor.util.FoodUtils;
import com.gallelor.widget.CustomHeader;

import java.util.ArrayList;

/**
 * The foods; a tap opens ActFoodDetail for the probe chosen in preferences.
 */
public class ActFoodList extends Activity implements HeaderMenuCallback, AdapterView.OnItemClickListener {
    /**
     * Kept in the same order as the adapter's names, so one list position indexes both.
     */
    private ArrayList<EntFood> mFoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list);
        CustomHeader header = findViewById(R.id.header);
        header.initHeader(this, this);
        header.setHeaderValue(getString(R.string.food_list));
        header.rightAction(true);

        // This depends on SQLiteManager.init having run at startup; otherwise getInstance()
        // returns null.
        mFoods = SQLiteManager.getInstance().getFoods();
        ArrayList<String> names = new ArrayList<>();
        for (EntFood food : mFoods) {
            names.add(FoodUtils.getFoodNameById(this, food.getFoodId()));
        }
        ListView listView = findViewById(R.id.listView);
        // Each food gets one plain text row; the names come from FoodUtils rather than from the
        // table.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EntFood food = mFoods.get(position);
        Intent intent = new Intent(this, ActFoodDetail.class);
        intent.putExtra("foodName", FoodUtils.getFoodNameById(this, food.getFoodId()));
        // gourmetValue and usdaValue are the "YES" or "NO" strings stored in the food table.
        intent.putExtra("gourmetValue", food.getGourmetValue());
        intent.putExtra("usdaValue", food.getUsdaValue());
        intent.putExtra("foodId", food.getFoodId());
        startActivity(intent);
    }

    /**
     * The header's left button behaves like Back.
     */
    @Override
    public void leftActionClick() {
        onBackPressed();
    }
}
