/*
 * Keeps a shopping cart in a local SQLite database named cart, in two tables of TEXT columns:
 * main_product with the full line details and revised_product with a shorter set. A cart line is
 * found by the triple id, weight and color, which isInsertedProduct, prodQty, updateQty and
 * deleteItem all use as their key. The getters turn rows into Data objects through its numbered
 * setters. Raising the version passed to the constructor drops and recreates both tables, which
 * empties the cart.
 */
package com.telvenor.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvenor.getterSetter.Data;

import java.util.ArrayList;

/**
 * Each method opens its own handle through getWritableDatabase or getReadableDatabase, so no
 * handle is kept in a field between calls.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cart";
    private static final String TABLE_REVISED_PRODUCT = "revised_product";
    private static final String TABLE_MAIN_PRODUCT = "main_product";

    public DatabaseHelper(Context context) {
        // Schema version 2: a database created at a lower version goes through onUpgrade, and a
        // new one goes through onCreate.
        super(context, DATABASE_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // revised_product keeps only these six columns, and getRevisedCart reads back exactly
        // these six.
        String tableRevisedProduct = "create table " + TABLE_REVISED_PRODUCT + "(id TEXT,name TEXT,price TEXT,qty TEXT,weight TEXT,color TEXT)";
        db.execSQL(tableRevisedProduct);
        // main_product holds the twelve columns that insertProduct writes; size_id and color_id
        // are read back only by getAllCart.
        String tableMainProduct = "create table " + TABLE_MAIN_PRODUCT + "(id TEXT,name TEXT,price TEXT,"
                + "qty TEXT,image TEXT,weight TEXT,weightArray TEXT,availableQty TEXT,color TEXT,colorArray TEXT,size_id TEXT,color_id TEXT)";
        db.execSQL(tableMainProduct);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No data survives an upgrade: both tables are dropped and onCreate rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REVISED_PRODUCT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MAIN_PRODUCT);
        onCreate(db);
    }

    public void insertProduct(String pid,
                              String pname,
                              String pprice,
                              String pqty,
                              String pimage,
                              String weight,
                              String weightArray,
                              String availableQty,
                              String color,
                              String colorArray,
                              String sizeId,
                              String colorId
                              ){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", pid);
        values.put("name", pname);
        values.put("price", pprice);
        values.put("qty", pqty);
        values.put("image", pimage);
        values.put("weight", weight);
        values.put("weightArray", weightArray);
        values.put("availableQty", availableQty);
        values.put("color", color);
        values.put("colorArray", colorArray);
        values.put("size_id", sizeId);
        values.put("color_id", colorId);
        // Neither table declares a primary or unique key, so CONFLICT_REPLACE never finds a clash
        // and each call adds a row; inserting the same id, weight and color twice leaves two rows.
        db.insertWithOnConflict(TABLE_MAIN_PRODUCT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isInsertedProduct(String id, String weight, String color) {
        SQLiteDatabase db = getReadableDatabase();
        // String.valueOf on a null String gives the text "null", so a line inserted with a null
        // weight is stored as SQL NULL and is not found when looked up with a null weight.
        Cursor cursor = db.rawQuery("select * from " + TABLE_MAIN_PRODUCT + " WHERE id = ? AND weight = ? AND color = ?",
                new String[]{String.valueOf(id), String.valueOf(weight), String.valueOf(color)});
        // True for one or more matching rows; the cursor is closed on both paths.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    public int prodQty(String pid, String weight, String color) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_MAIN_PRODUCT + " WHERE id = ? AND weight = ? AND color = ?",
                new String[]{String.valueOf(pid), String.valueOf(weight), String.valueOf(color)});
        // Returns 0 when no line matches. If several rows match, only the first row's qty is
        // read.
        int qty = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("qty")) : 0;
        cursor.close();
        return qty;
    }

    /**
     * Adds a row to revised_product, with the same append behavior as insertProduct.
     */
    public void insertRevised(String pid, String pname, String pprice, String pqty, String weight, String color) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", pid);
        values.put("name", pname);
        values.put("price", pprice);
        values.put("qty", pqty);
        values.put("weight", weight);
        values.put("color", color);
        db.insertWithOnConflict(TABLE_REVISED_PRODUCT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Fills only data1 (id), data4 (qty), data6 (size_id) and data9 (color_id); in getAllProduct
     * and getRevisedCart, data6 and data9 hold the weight and color text instead.
     */
    public ArrayList<Data> getAllCart() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Data> data = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + TABLE_MAIN_PRODUCT, null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Data data1 = new Data();
            data1.setData1(cursor.getString(cursor.getColumnIndex("id")));
            data1.setData4(cursor.getString(cursor.getColumnIndex("qty")));
            data1.setData6(cursor.getString(cursor.getColumnIndex("size_id")));
            data1.setData9(cursor.getString(cursor.getColumnIndex("color_id")));
            data.add(data1);
            cursor.moveToNext();
        }
        cursor.close();
        return data;
    }

    public ArrayList<Data> getRevisedCart() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Data> data = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + TABLE_REVISED_PRODUCT, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Data data1 = new Data();
            data1.setData1(cursor.getString(cursor.getColumnIndex("id")));
            data1.setData2(cursor.getString(cursor.getColumnIndex("name")));
            data1.setData3(cursor.getString(cursor.getColumnIndex("price")));
            data1.setData4(cursor.getString(cursor.getColumnIndex("qty")));
            data1.setData6(cursor.getString(cursor.getColumnIndex("weight")));
            data1.setData9(cursor.getString(cursor.getColumnIndex("color")));
            data.add(data1);
            cursor.moveToNext();
        }
        cursor.close();
        return data;
    }

    /**
     * Reads every main_product column except size_id and color_id into data1 through data10, in
     * the order id, name, price, qty, image, weight, weightArray, availableQty, color, colorArray.
     */
    public ArrayList<Data> getAllProduct() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Data> data = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + TABLE_MAIN_PRODUCT, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Data data1 = new Data();
            data1.setData1(cursor.getString(cursor.getColumnIndex("id")));
            data1.setData2(cursor.getString(cursor.getColumnIndex("name")));
            data1.setData3(cursor.getString(cursor.getColumnIndex("price")));
            data1.setData4(cursor.getString(cursor.getColumnIndex("qty")));
            data1.setData5(cursor.getString(cursor.getColumnIndex("image")));
            data1.setData6(cursor.getString(cursor.getColumnIndex("weight")));
            data1.setData7(cursor.getString(cursor.getColumnIndex("weightArray")));
            data1.setData8(cursor.getString(cursor.getColumnIndex("availableQty")));
            data1.setData9(cursor.getString(cursor.getColumnIndex("color")));
            data1.setData10(cursor.getString(cursor.getColumnIndex("colorArray")));
            data.add(data1);
            cursor.moveToNext();
        }
        cursor.close();
        return data;
    }

    public void updateQty(String pid, String qty, String weight, String color) {
        // Weight and color are set to the same values they are matched on, so only qty changes;
        // every matching row gets it, e.g. two duplicate rows both become qty "3".
        getReadableDatabase().execSQL("UPDATE " + TABLE_MAIN_PRODUCT + " SET qty = ?, weight = ?, color = ? WHERE id = ? AND weight = ? AND color = ?",
                new Object[]{String.valueOf(qty), String.valueOf(weight), String.valueOf(color),
                        String.valueOf(pid), String.valueOf(weight), String.valueOf(color)});

    }

    /**
     * Both tables are emptied but kept. Later calls still work after the close because the get
     * methods open the database again.
     */
    public void deleteProduct() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_REVISED_PRODUCT);
        db.execSQL("delete from " + TABLE_MAIN_PRODUCT);
        db.close();
    }

    public void deleteRevised() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_REVISED_PRODUCT);
        db.close();
    }

    /**
     * Removes every main_product row with that id, weight and color; revised_product is left as it
     * is.
     */
    public void deleteItem(String id, String weight, String color) {
        SQLiteDatabase database = this.getWritableDatabase();

        database.execSQL("DELETE FROM " + TABLE_MAIN_PRODUCT + " WHERE id= ? AND weight = ? AND color = ?",
                new Object[]{String.valueOf(id), String.valueOf(weight), String.valueOf(color)});
        database.close();
    }
}
