/*
 * Owns the app's single SQLiteOpenHelper and maps each table to entity objects by hand. Every add
 * method fills ContentValues column by column, and every get method reads its cursor by the
 * position of each column in its SELECT list. The food and food_detail tables are seeded in
 * onCreate from FOODS and FOOD_DETAILS, and custom doneness rows join food_detail later through
 * saveFoodDetail. History child rows point at their session only through history_master_id; no
 * foreign key is declared, so the link exists only in these queries.
 */
package com.gallelor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallelor.entity.EntFood;
import com.gallelor.entity.EntFoodDetail;
import com.gallelor.entity.EntHistoryChild;
import com.gallelor.entity.EntHistoryMaster;
import com.gallelor.entity.EntLiveData;

import java.util.ArrayList;

/**
 * The app's SQLite database: live readings, recorded sessions (history master and child rows with
 * their notes) and the foods with their doneness rows. init(Context) runs once at start, then
 * getInstance() serves every caller.
 */
public class SQLiteManager extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "gallelor.db";
    /**
     * Only a new database file gets the tables and seed rows from onCreate; a version change calls
     * onUpgrade instead.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_LIVE_DATA = "live_data";
    private static final String TABLE_HISTORY_MASTER = "history_master";
    private static final String TABLE_HISTORY_CHILD = "history_child";
    private static final String TABLE_FOOD = "food";
    private static final String TABLE_FOOD_DETAIL = "food_detail";

    /**
     * Food id, Gourmet rows, USDA rows. Ids index R.array.food_names: Beef, Pork, Poultry, Fish,
     * Smoke.
     */
    private static final String[][] FOODS = {
            {"0", "YES", "YES"}, {"1", "YES", "YES"}, {"2", "YES", "YES"}, {"3", "YES", "YES"}, {"4", "YES", "NO"}};

    /**
     * Food id, food type (R.array.food_types), Gourmet C min and max, Gourmet F min and max, USDA C
     * and F. Smoke rows are ranges and have no USDA value.
     */
    private static final String[][] FOOD_DETAILS = {
            {"0", "0", "49", "52", "120", "125", "63", "145"},
            {"0", "1", "54", "57", "130", "135", "63", "145"},
            {"0", "2", "60", "63", "140", "145", "63", "145"},
            {"0", "3", "71", "0", "160", "0", "63", "145"},
            {"1", "2", "60", "63", "140", "145", "63", "145"},
            {"1", "3", "71", "0", "160", "0", "63", "145"},
            {"2", "4", "65", "0", "150", "0", "74", "165"},
            {"2", "5", "80", "0", "175", "0", "74", "165"},
            {"3", "2", "52", "55", "125", "130", "63", "145"},
            {"3", "3", "60", "0", "140", "0", "63", "145"},
            {"4", "6", "107", "121", "225", "250", "0", "0"},
            {"4", "7", "135", "149", "275", "300", "0", "0"}};

    /**
     * Set once by init; getInstance returns null before that.
     */
    private static SQLiteManager mInstance;

    private SQLiteManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The application context is kept rather than the caller's, so the singleton does not hold an
     * Activity. A second call keeps the first instance.
     */
    public static void init(Context context) {
        if (mInstance == null) {
            mInstance = new SQLiteManager(context.getApplicationContext());
        }
    }

    /**
     * There is no lazy creation here; callers depend on init having run at startup.
     */
    public static SQLiteManager getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every is_c_unit column stores a boolean as 0 or 1, and the readers treat only 1 as true.
        db.execSQL("CREATE TABLE " + TABLE_LIVE_DATA + " (id INTEGER PRIMARY KEY AUTOINCREMENT, device_addr TEXT,"
                + " probe_number INTEGER, temp INTEGER, time_stamp INTEGER, is_c_unit INTEGER)");
        // Numbers such as probe_number and target_temperature are stored as TEXT here, so they
        // come back as strings.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY_MASTER + " (id INTEGER PRIMARY KEY AUTOINCREMENT, device_address TEXT,"
                + " food_name_id TEXT, food_type TEXT, target_temperature TEXT, time_stamp TEXT, total_time TEXT,"
                + " probe_number TEXT, note TEXT, is_c_unit INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_HISTORY_CHILD + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " history_master_id INTEGER, temp INTEGER, time_stamp INTEGER, is_c_unit INTEGER)");
        // Food ids are given explicitly rather than generated, so they equal the ids in FOODS and
        // the indexes into the food name array.
        db.execSQL("CREATE TABLE " + TABLE_FOOD + " (id INTEGER PRIMARY KEY, gourmet TEXT, usda TEXT)");
        // food_id is TEXT here while food.id is INTEGER, so queries bind food ids as strings.
        db.execSQL("CREATE TABLE " + TABLE_FOOD_DETAIL + " (id INTEGER PRIMARY KEY AUTOINCREMENT, food_id TEXT,"
                + " food_type TEXT, gourmet_c_min TEXT, gourmet_c_max TEXT, gourmet_f_min TEXT, gourmet_f_max TEXT,"
                + " usda_c TEXT, usda_f TEXT, is_custom INTEGER, is_smoke INTEGER)");
        // The seed rows are inserted only inside onCreate, so editing the arrays later changes no
        // existing database.
        for (String[] food : FOODS) {
            db.execSQL("INSERT INTO " + TABLE_FOOD + " (id, gourmet, usda) VALUES (?, ?, ?)", food);
        }
        for (String[] d : FOOD_DETAILS) {
            // Each seed row goes through EntFoodDetail and foodDetailValues, the same mapping
            // saveFoodDetail uses. The id column is left out, so SQLite assigns one. Rows of food
            // "4" are flagged as smoke: {"4","6","107","121",...} becomes a smoke row with a
            // Celsius range of 107 to 121.
            db.insert(TABLE_FOOD_DETAIL, null, foodDetailValues(new EntFoodDetail(0, d[0], d[1], d[2], d[3], d[4], d[5],
                    d[6], d[7], false, d[0].equals("4"))));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //===================================================
    // Live data
    //===================================================
    public void addLiveData(EntLiveData entLiveData) {
        // Each reading becomes its own row; only removeLiveData and removeHistoryOfDevice delete
        // them.
        ContentValues values = new ContentValues();
        values.put("device_addr", entLiveData.getDeviceAddr());
        values.put("probe_number", entLiveData.getProbeNumber());
        values.put("temp", entLiveData.getTemp());
        values.put("time_stamp", entLiveData.getTimeStamp());
        values.put("is_c_unit", entLiveData.isCUnit() ? 1 : 0);
        getWritableDatabase().insert(TABLE_LIVE_DATA, null, values);
    }

    /**
     * The readings of one probe, oldest first.
     */
    public ArrayList<EntLiveData> getLiveDataList(String deviceAddr, int probeNumber) {
        ArrayList<EntLiveData> list = new ArrayList<>();
        // ORDER BY id gives insertion order, because AUTOINCREMENT ids only grow. The getX indexes
        // below follow this SELECT list and must change with it.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT device_addr, probe_number, temp, time_stamp, is_c_unit FROM "
                        + TABLE_LIVE_DATA + " WHERE device_addr = ? AND probe_number = ? ORDER BY id",
                new String[]{deviceAddr, String.valueOf(probeNumber)});
        while (cursor.moveToNext()) {
            // The constructor takes the address, probe, temperature and time; the unit is set
            // afterwards from its 0/1 column.
            EntLiveData data = new EntLiveData(cursor.getString(0), cursor.getInt(1), cursor.getInt(2), cursor.getLong(3));
            data.setCUnit(cursor.getInt(4) == 1);
            list.add(data);
        }
        cursor.close();
        return list;
    }

    public void removeLiveData(String deviceAddr, int probeNumber) {
        // Clears every reading of that one probe on that device; the device's other probes keep
        // theirs.
        getWritableDatabase().delete(TABLE_LIVE_DATA, "device_addr = ? AND probe_number = ?",
                new String[]{deviceAddr, String.valueOf(probeNumber)});
    }

    //===================================================
    // History
    //===================================================

    /**
     * Returns the new session's id, which is never 0.
     */
    public int addHistoryMaster(EntHistoryMaster master) {
        ContentValues values = new ContentValues();
        values.put("device_address", master.getDeviceAddress());
        values.put("food_name_id", master.getFoodNameId());
        values.put("food_type", master.getFoodType());
        values.put("target_temperature", master.getTargetTemperature());
        values.put("time_stamp", master.getTimeStamp());
        values.put("total_time", master.getTotalTime());
        values.put("probe_number", master.getProbeNumber());
        values.put("note", master.getNote());
        values.put("is_c_unit", master.isCUnit() ? 1 : 0);
        // The long row id is cast to int; a failed insert returns -1.
        return (int) getWritableDatabase().insert(TABLE_HISTORY_MASTER, null, values);
    }

    /**
     * Null when no session has that id.
     */
    public EntHistoryMaster getHistoryMaster(int id) {
        // Reuses the shared query with a WHERE clause; ids are unique, so at most one row comes
        // back.
        ArrayList<EntHistoryMaster> masters = getHistoryMasters("WHERE id = ?", new String[]{String.valueOf(id)});
        return masters.isEmpty() ? null : masters.get(0);
    }

    /**
     * Every recorded session, newest first.
     */
    public ArrayList<EntHistoryMaster> getHistoryMasters() {
        // Newest first works because ids grow with each insert.
        return getHistoryMasters("ORDER BY id DESC", null);
    }

    /**
     * clause is pasted into the SQL text, so it must be fixed text from this class, while values
     * go through args as ? parameters. The cursor indexes below follow the SELECT order.
     */
    private ArrayList<EntHistoryMaster> getHistoryMasters(String clause, String[] args) {
        ArrayList<EntHistoryMaster> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, device_address, food_name_id, food_type, target_temperature,"
                + " time_stamp, total_time, probe_number, note, is_c_unit FROM " + TABLE_HISTORY_MASTER + " " + clause, args);
        while (cursor.moveToNext()) {
            EntHistoryMaster master = new EntHistoryMaster();
            master.setId(cursor.getInt(0));
            master.setDeviceAddress(cursor.getString(1));
            master.setFoodNameId(cursor.getString(2));
            master.setFoodType(cursor.getString(3));
            master.setTargetTemperature(cursor.getString(4));
            master.setTimeStamp(cursor.getString(5));
            master.setTotalTime(cursor.getString(6));
            master.setProbeNumber(cursor.getString(7));
            master.setNote(cursor.getString(8));
            master.setCUnit(cursor.getInt(9) == 1);
            list.add(master);
        }
        cursor.close();
        return list;
    }

    public void addHistoryChild(EntHistoryChild child) {
        ContentValues values = new ContentValues();
        values.put("history_master_id", child.getHistoryMasterId());
        values.put("temp", child.getTemp());
        values.put("time_stamp", child.getTimeStamp());
        values.put("is_c_unit", child.isCUnit() ? 1 : 0);
        getWritableDatabase().insert(TABLE_HISTORY_CHILD, null, values);
    }

    /**
     * The samples of one session, oldest first.
     */
    public ArrayList<EntHistoryChild> getHistoryChilds(int historyMasterId) {
        ArrayList<EntHistoryChild> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT temp, time_stamp, is_c_unit FROM " + TABLE_HISTORY_CHILD
                + " WHERE history_master_id = ? ORDER BY id", new String[]{String.valueOf(historyMasterId)});
        while (cursor.moveToNext()) {
            EntHistoryChild child = new EntHistoryChild();
            // The master id is not selected; it is taken from the argument, which every returned
            // row matches.
            child.setHistoryMasterId(historyMasterId);
            child.setTemp(cursor.getInt(0));
            child.setTimeStamp(cursor.getLong(1));
            child.setCUnit(cursor.getInt(2) == 1);
            list.add(child);
        }
        cursor.close();
        return list;
    }

    /**
     * The note replaces the session's previous note rather than adding to it; an unknown id
     * updates no row.
     */
    public void addNote(String note, int historyMasterId) {
        ContentValues values = new ContentValues();
        values.put("note", note);
        getWritableDatabase().update(TABLE_HISTORY_MASTER, values, "id = ?", new String[]{String.valueOf(historyMasterId)});
    }

    /**
     * Removes the device's sessions with their samples, and its live readings.
     */
    public void removeHistoryOfDevice(String deviceAddr) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {deviceAddr};
        // Children are deleted first because this delete finds the device's sessions through the
        // master table. Deleting the masters first would leave the subquery empty and the children
        // in place.
        db.delete(TABLE_HISTORY_CHILD, "history_master_id IN (SELECT id FROM " + TABLE_HISTORY_MASTER
                + " WHERE device_address = ?)", args);
        db.delete(TABLE_HISTORY_MASTER, "device_address = ?", args);
        // Live readings key the device by device_addr and history by device_address; both are
        // given the same address.
        db.delete(TABLE_LIVE_DATA, "device_addr = ?", args);
    }

    //===================================================
    // Food
    //===================================================
    public ArrayList<EntFood> getFoods() {
        ArrayList<EntFood> list = new ArrayList<>();
        // The seeded foods come back in id order, 0 to 4, as in FOODS.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, gourmet, usda FROM " + TABLE_FOOD + " ORDER BY id", null);
        while (cursor.moveToNext()) {
            list.add(new EntFood(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return list;
    }

    /**
     * The rows of one food, built-in ones first, then custom ones in the order they were added.
     */
    public ArrayList<EntFoodDetail> getFoodDetail(Context context, String foodId) {
        ArrayList<EntFoodDetail> list = new ArrayList<>();
        // The getX indexes follow this SELECT list and must match the EntFoodDetail constructor
        // order: id, food, type, Gourmet C min and max, F min and max, USDA C, USDA F, custom,
        // smoke.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, food_id, food_type, gourmet_c_min, gourmet_c_max,"
                + " gourmet_f_min, gourmet_f_max, usda_c, usda_f, is_custom, is_smoke FROM " + TABLE_FOOD_DETAIL
                + " WHERE food_id = ? ORDER BY is_custom, id", new String[]{foodId});
        while (cursor.moveToNext()) {
            list.add(new EntFoodDetail(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                    cursor.getString(8), cursor.getInt(9) == 1, cursor.getInt(10) == 1));
        }
        cursor.close();
        return list;
    }

    /**
     * Adds the row when its id is 0, else replaces the row with that id.
     */
    public void saveFoodDetail(EntFoodDetail foodDetail) {
        ContentValues values = foodDetailValues(foodDetail);
        // A nonzero id is put into the values, so CONFLICT_REPLACE deletes the old row with that
        // id and inserts this one under the same id. With id 0 the column is left out and SQLite
        // picks a new id.
        if (foodDetail.getFoodDetailId() != 0) {
            values.put("id", foodDetail.getFoodDetailId());
        }
        getWritableDatabase().insertWithOnConflict(TABLE_FOOD_DETAIL, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFoodDetail(String foodType, int foodId, int foodDetailId) {
        // All three values must match, so a row is removed only under the food and type it was
        // listed with. foodId is bound as text to match the TEXT column.
        getWritableDatabase().delete(TABLE_FOOD_DETAIL, "id = ? AND food_id = ? AND food_type = ?",
                new String[]{String.valueOf(foodDetailId), String.valueOf(foodId), foodType});
    }

    /**
     * Shared by seeding and saveFoodDetail; it leaves out id so that each caller decides whether
     * to set one.
     */
    private static ContentValues foodDetailValues(EntFoodDetail foodDetail) {
        ContentValues values = new ContentValues();
        values.put("food_id", foodDetail.getFoodId());
        values.put("food_type", foodDetail.getFoodType());
        values.put("gourmet_c_min", foodDetail.getGourmetCMin());
        values.put("gourmet_c_max", foodDetail.getGourmetCMax());
        values.put("gourmet_f_min", foodDetail.getGourmetFMin());
        values.put("gourmet_f_max", foodDetail.getGourmetFMax());
        values.put("usda_c", foodDetail.getUsdaC());
        values.put("usda_f", foodDetail.getUsdaF());
        values.put("is_custom", foodDetail.isCustom() ? 1 : 0);
        values.put("is_smoke", foodDetail.isSmoke() ? 1 : 0);
        return values;
    }
}
