/*
 * Keeps the signed-in user, a cached restaurant menu and a shopping cart in one local SQLite
 * database, which onCreate builds as four tables. addMenu writes the menu in bulk, and the menu is
 * read back one category at a time; deleteMenu empties both menu tables before a refill. Cart
 * lines are keyed by Nid and title: inserRecord either inserts a new line or passes the summed
 * quantity to updateRecordgift, which caps it at the stock figure. Most methods open a handle in
 * the shared dataBase field and close it before returning, but selectRecords leaves its cursor and
 * database open for the caller.
 */
package com.oblavo.housefull.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.oblavo.housefull.home.menu.model.AllDishesResult;
import com.oblavo.housefull.home.menu.model.MenuAllResponseResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Android creates or upgrades the database file through this helper on the first
 * getReadableDatabase or getWritableDatabase call.
 */
public class SqliteHandler extends SQLiteOpenHelper {
    private static final String TAG = SqliteHandler.class.getSimpleName();
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;
    // Database Name
    private static final String DATABASE_NAME = "Housefull";
    // user table name
    private static final String TABLE_USER = "user_info";
    private static final String TABLE_MENU_CATEGORY = "menu_category";
    private static final String TABLE_DISHES_CATEGORY = "dishes_category";
    // User Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_LOGGED_IN_USER_ID = "LoggedInUserID";
    private static final String KEY_NAME = "name";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_USER_ACCESS_TYPE = "accessType" ;

    /**
     * The menu category table also has the shared id primary key at index 0, so the category id is
     * read at index 1 and the name at index 2.
     */
    private static final String KEY_MENU_CATEGORY_ID = "menu_category_id";
    private static final String KEY_MENU_CATEGORY_NAME = "menu_category_name";


    /**
     * These are the dish columns in table order after id: category id at 1, dish id 2, name 3,
     * price 4, description 5, image URL 6 and type 7. getAllMenuDishes reads them by those
     * positions.
     */
    private static final String KEY_DISHES_CATEGORY_ID = "menu_dish_category_id";
    private static final String KEY_DISHES_ID = "dishes_id";
    private static final String KEY_DISH_NAME = "menu_dish_name";
    private static final String KEY_DISH_PRICE = "menu_dish_price";
    private static final String KEY_DISH_DESC = "menu_dish_desc";
    private static final String KEY_DISH_IMAGE_URL = "image_url";
    private static final String KEY_DISH_TYPE = "dishType";
    //cart
    private static final String TABLE_ADD_TO_CART = "cart";
    /**
     * These are the cart column names. The cart table is created with id, Nid, title,
     * thumb_images, qty, price and total_stock, and qty and price are declared TEXT even though
     * the cart sums do arithmetic on them.
     */
    public static final String Thumb_images = "thumb_images";
    public static final String Nid = "Nid";
    public static final String Size_id = "size_id";
    public static final String Title = "title";
    public static final String Qty = "qty";
    public static final String Price = "price";
    public static final String Total_stock="total_stock";
    private static final String DISHE_KEY_ID = "id";
    private static final String ID = "id";

    Context context;
    /**
     * Each method reassigns these shared fields instead of passing them along, so two overlapping
     * calls share the same values, handle and cursor.
     */
    private ContentValues cValues;
    private SQLiteDatabase dataBase = null;
    private Cursor cursor;

    /**
     * Version 2 decides when onUpgrade runs. On a device holding an older version, all four tables
     * are dropped and rebuilt.
     */
    public SqliteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the cursor indexes that getUserDetails reads: phone 1, user id
        // 2, access type 3, name 4.
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_USER + "("
                + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_PHONE_NUMBER + " TEXT, " + KEY_LOGGED_IN_USER_ID + " TEXT, " + KEY_USER_ACCESS_TYPE + " TEXT"+"," + KEY_NAME + " TEXT" + ")";

        String CREATE_MENU_CATEGORY_TABLE = "CREATE TABLE " + TABLE_MENU_CATEGORY + " ( " + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_MENU_CATEGORY_ID + " TEXT, " + KEY_MENU_CATEGORY_NAME + " TEXT )";

        String CREATE_DISHES_CATEGORY_TABLE = "CREATE TABLE " + TABLE_DISHES_CATEGORY + " ( " + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_DISHES_CATEGORY_ID + " TEXT, " + KEY_DISHES_ID + " TEXT, " + KEY_DISH_NAME + " TEXT, " + KEY_DISH_PRICE + " TEXT, " + KEY_DISH_DESC + " TEXT, " + KEY_DISH_IMAGE_URL + " TEXT,"+KEY_DISH_TYPE+" TEXT)";

        // Cart table create query
        String CREATE_ADD_TO_CART_TABLE = "CREATE TABLE " + TABLE_ADD_TO_CART + "(" + ID + " INTEGER PRIMARY KEY autoincrement, "+Nid +" long, " + Title + " TEXT, "  + Thumb_images + " TEXT, "
                + Qty + " TEXT, " + Price + " TEXT, " +Total_stock +" TEXT" + ")";
        // All four tables are created together, and only when the database file does not exist
        // yet.
        db.execSQL(CREATE_LOGIN_TABLE);
        db.execSQL(CREATE_MENU_CATEGORY_TABLE);
        db.execSQL(CREATE_DISHES_CATEGORY_TABLE);
        db.execSQL(CREATE_ADD_TO_CART_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped whatever the old and new versions are. An upgrade therefore loses
        // the stored user, menu and cart, and onCreate then rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MENU_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DISHES_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADD_TO_CART);
        onCreate(db);
    }

    /**
     * Storing user details in database
     */
    public void addUser(String phoneNumber, String LoggedInUserID, String accessType, String name) {
        // Each call adds a new row with an automatically assigned id. Earlier rows stay until
        // deleteUsers removes them.
        dataBase = this.getWritableDatabase();

        // Inserting Row
        cValues = new ContentValues();
        cValues.put(KEY_PHONE_NUMBER, phoneNumber); // Phone Number
        cValues.put(KEY_LOGGED_IN_USER_ID, LoggedInUserID); // LoggedInUserID
        cValues.put(KEY_USER_ACCESS_TYPE, accessType); // Access Type
        cValues.put(KEY_NAME, name); // Name
        // Inserting Row
        dataBase.insert(TABLE_USER, null, cValues);
        dataBase.close(); // Closing database connection
    }

    /**
     * Getting user data from database
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        String selectQuery = "SELECT * FROM " + TABLE_USER;

        dataBase = this.getReadableDatabase();
        cursor = dataBase.rawQuery(selectQuery, null);
        // Move to first row
        cursor.moveToFirst();
        // An empty table leaves the map empty instead of failing, so callers must handle missing
        // keys. With several user rows, only the first row returned is read.
        if (cursor.getCount() > 0) {
            user.put(KEY_PHONE_NUMBER, cursor.getString(1));
            user.put(KEY_LOGGED_IN_USER_ID, cursor.getString(2));
            user.put(KEY_USER_ACCESS_TYPE, cursor.getString(3));
            user.put(KEY_NAME, cursor.getString(4));
        }
        cursor.close(); // Closing the cursor
        dataBase.close();
        // return user
        return user;
    }

    /**
     * Storing restaurant menu in database
     */
    public void addMenu(List<AllDishesResult> dishesList) {
        // The list is appended, not merged: calling this twice without deleteMenu stores every
        // category and dish twice. Each category gets one menu_category row, plus one
        // dishes_category row per dish.
        dataBase = this.getWritableDatabase();
        String category_name;
        String category_id;
        // Inserting Row
        for (int i = 0; i < dishesList.size(); i++) {
            category_name = dishesList.get(i).getCategoryName();
            category_id = dishesList.get(i).getCategoryId();
            cValues = new ContentValues();
            cValues.put(KEY_MENU_CATEGORY_ID, category_id); // category id
            cValues.put(KEY_MENU_CATEGORY_NAME, category_name); // category name
            // Inserting category in menu table
            dataBase.insert(TABLE_MENU_CATEGORY, null, cValues);
            //------------------------------------------- Storing category along with its dishes ----------------
            for (int j = 0; j < dishesList.get(i).getAllDishes().size(); j++) {
                String dish_name = dishesList.get(i).getAllDishes().get(j).getDishName();
                String dish_id = dishesList.get(i).getAllDishes().get(j).getDishID();
                String dish_desc = dishesList.get(i).getAllDishes().get(j).getDishDescription();
                String dish_price = dishesList.get(i).getAllDishes().get(j).getDishPrice();
                String dish_type = dishesList.get(i).getAllDishes().get(j).getDishType();
                String dish_image = dishesList.get(i).getAllDishes().get(j).getDishImage();
                ContentValues values = new ContentValues();
                // Tagging each dish row with its parent category id is what lets getAllMenuDishes
                // filter dishes by category.
                values.put(KEY_DISHES_CATEGORY_ID, category_id);
                values.put(KEY_DISHES_ID, dish_id);
                values.put(KEY_DISH_NAME, dish_name);
                values.put(KEY_DISH_PRICE, dish_price);
                values.put(KEY_DISH_DESC, dish_desc);
                values.put(KEY_DISH_IMAGE_URL, dish_image);
                values.put(KEY_DISH_TYPE, dish_type);
                dataBase.insert(TABLE_DISHES_CATEGORY, null, values);
            }
        }
        dataBase.close(); // Closing database connection
    }


    /**
     * Getting all the dish list under one category
     */
    public List<MenuAllResponseResult> getAllMenuDishes(String category_id) {
        List<MenuAllResponseResult> dishesLists = new ArrayList<>();
        // The category id is bound as a parameter and matched against the TEXT column.
        String selectQuery = "SELECT  * FROM " + TABLE_DISHES_CATEGORY + " WHERE menu_dish_category_id = ?";
        SQLiteDatabase readableDatabase = this.getReadableDatabase();
        MenuAllResponseResult allDishesData;
        try {
            Cursor cursor = readableDatabase.rawQuery(selectQuery, new String[]{category_id});
            // Move to first row
            cursor.moveToFirst();
            // On an empty result moveToFirst finds no row, so this count check keeps the do-while
            // from reading column values.
            if (cursor.getCount() > 0) {
                do {
                    allDishesData = new MenuAllResponseResult();
                    allDishesData.setDishID(cursor.getString(2));
                    allDishesData.setDishName(cursor.getString(3));
                    allDishesData.setDishPrice(cursor.getString(4));
                    allDishesData.setDishDescription(cursor.getString(5));
                    allDishesData.setDishImage(cursor.getString(6));
                    allDishesData.setDishType(cursor.getString(7));
                    // Adding dish to list
                    dishesLists.add(allDishesData);
                } while (cursor.moveToNext());
            }

            cursor.close(); // Closing the cursor
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception during the query replaces the result with an immutable empty list,
            // even if some dishes were already added.
            dishesLists = Collections.emptyList();
        }
        readableDatabase.close();
        // return dish list
        return dishesLists;
    }

    /**
     * Getting all the category list
     */
    public List<AllDishesResult> getAllMenuCategory() {
        List<AllDishesResult> dishesList = new ArrayList<>();
        AllDishesResult allDishesResult;
        String selectQuery = "SELECT  * FROM " + TABLE_MENU_CATEGORY;
        dataBase = this.getReadableDatabase();
        try {
            Cursor cursor = dataBase.rawQuery(selectQuery, null);
            // Move to first row
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    allDishesResult = new AllDishesResult();
                    // Index 0 is the row id; the category id and name sit at indexes 1 and 2.
                    allDishesResult.setCategoryId(cursor.getString(1));
                    allDishesResult.setCategoryName(cursor.getString(2));
                    // Adding category to list
                    dishesList.add(allDishesResult);
                } while (cursor.moveToNext());
            }
            cursor.close(); // Closing the cursor
        } catch (Exception ex) {
            ex.printStackTrace();
            dishesList = Collections.emptyList();
        }
        dataBase.close();
        // return category list
        return dishesList;
    }

    //Add To cart
    public void inserRecord(long Nid, String Title, String Thumb_images, int Qty, String Price, String Total_stock) {

        dataBase = this.getWritableDatabase();
        // Counts cart lines with this Nid and title. The Nid is placed in the SQL text, while the
        // title is bound as a parameter.
        cursor = dataBase.rawQuery("select count(*) from " + TABLE_ADD_TO_CART + " WHERE Nid =" + Nid + " and Title=?", new String[]{String.valueOf(Title)});
        cursor.moveToFirst();
        int matchingLines = cursor.getInt(0);
        cursor.close();

        // matchingLines is the number of cart rows with this Nid and title. Zero means the item
        // becomes a new cart line.
        if (matchingLines <= 0) {
            Log.v("", "Not Found");
            cValues = new ContentValues();

            // A new line stores Qty exactly as given, without the stock cap that the update path
            // applies.
            cValues.put(this.Nid, Nid);

            cValues.put(this.Title, Title);
            cValues.put(this.Thumb_images, Thumb_images);
            cValues.put(this.Qty, Qty);
            cValues.put(this.Price, Price);
            cValues.put(this.Total_stock, Total_stock);


            dataBase.insert(TABLE_ADD_TO_CART, null, cValues);
        } else {

            Log.v("", "Found");
            // The stored quantity of the matched line becomes the base that updateRecordgift adds
            // Qty to, on that line only.
            cursor = dataBase.rawQuery("select " + this.Qty + " from " + TABLE_ADD_TO_CART + " WHERE " + this.Nid + " = ? and " + this.Title + "=?", new String[]{String.valueOf(Nid), String.valueOf(Title)});
            cursor.moveToFirst();
            int storedQty = cursor.getInt(0);
            cursor.close();

            // Example: stored 1, Qty 2 and stock "10" give 3, which is written because it is
            // within stock.
            updateRecordgift(Nid, Qty, Total_stock, storedQty, Title);
        }
        // At this point dataBase holds the handle that updateRecordgift opened, because that
        // method reassigns the shared field.
        dataBase.close();
    }

    // Adds to the stored quantity, capped at the total stock
    public void updateRecord(long Nid, int Qty, String Total_stock, int storedQty) {

        // Rows are matched by Nid only, so every cart line with that Nid gets the same new
        // quantity whatever its title.
        dataBase = this.getWritableDatabase();
        cValues = new ContentValues();

        // Qty may be negative to lower the count; for example, stored 2 and Qty -1 give 1.
        int final_qty = Qty + storedQty;

        // Total_stock must parse as an int; otherwise NumberFormatException propagates before any
        // write.
        if (final_qty <= Integer.parseInt(Total_stock))

        {

            cValues.put(this.Qty, final_qty);
        } else {

            cValues.put(this.Qty, Integer.parseInt(Total_stock));
            Log.v("total", Total_stock);
        }
        // A sum of 0 or less writes nothing, so the row keeps its old quantity. For example,
        // stored 1 and Qty -1 give 0, and the line stays at 1.
        if (final_qty > 0) {
            dataBase.update(TABLE_ADD_TO_CART, cValues, this.Nid + "=" + Nid, null);

        }
        dataBase.close();
    }

    // Same as updateRecord, but matches the row by title as well
    public void updateRecordgift(long Nid, int Qty, String Total_stock, int storedQty, String Title) {

        dataBase = this.getWritableDatabase();
        cValues = new ContentValues();

        int final_qty = Qty + storedQty;

        // Example: stored 3, Qty 2 and stock "4" give 5, which is above 4, so 4 is written
        // instead.
        if (final_qty <= Integer.parseInt(Total_stock))

        {

            cValues.put(this.Qty, final_qty);
        } else {

            cValues.put(this.Qty, Integer.parseInt(Total_stock));
            Log.v("total", Total_stock);
        }
        if (final_qty > 0) {
            // Only the line with this Nid and title changes; other titles under the same Nid keep
            // their quantities.
            dataBase.update(TABLE_ADD_TO_CART, cValues, this.Nid + "=" + Nid + " and " + this.Title + "=?", new String[]{String.valueOf(Title)});

        }
        dataBase.close();
    }

    public void DeleteRecord(long nid, String size_id) {
        dataBase = this.getWritableDatabase();
        // deleting the item's rows; the cart table has no size_id column, so size_id is not matched
        dataBase.delete(TABLE_ADD_TO_CART, Nid + "=? ", new String[]{String.valueOf(nid)});
        dataBase.close();
    }

    /**
     * Removes only the line matching both Nid and title, the same pair that inserRecord uses as
     * the line key.
     */
    public void DeleteRecordgift(long nid, String Title) {
        dataBase = this.getWritableDatabase();
        // deleting row
        dataBase.delete(TABLE_ADD_TO_CART, Nid + "=? and " + this.Title + "=? ", new String[]{String.valueOf(nid), String.valueOf(Title)});
        dataBase.close();
    }

    public int countRecord() {
        dataBase = this.getReadableDatabase();
        // Sums quantities across all lines, so the result is a count of units, not of lines. On an
        // empty cart, SUM yields NULL.
        cursor = dataBase.rawQuery("select sum(" + Qty + ") from " + TABLE_ADD_TO_CART, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        dataBase.close();
        return count;
    }

    public int countRecordbynid(long nid) {
        dataBase = this.getReadableDatabase();
        // When one Nid has several lines, only the quantity in the first row returned is counted.
        cursor = dataBase.rawQuery("select " + Qty + " from " + TABLE_ADD_TO_CART + " WHERE " + Nid + " = " + nid, null);
        cursor.moveToFirst();
        // An item not in the cart has no row and counts 0.
        int count = cursor.getCount() > 0 ? cursor.getInt(0) : 0;
        cursor.close();
        dataBase.close();
        return count;
    }

    public int gettotalprice() {
        dataBase = this.getReadableDatabase();
        // qty and price are stored as TEXT, so SQLite converts them to numbers for the product.
        // For example, lines of 2 at "150" and 1 at "80" total 380. A fractional total is read
        // through getInt.
        cursor = dataBase.rawQuery("select sum(" + Qty + "*" + Price + ") from " + TABLE_ADD_TO_CART, null);
        cursor.moveToFirst();
        int pricecount = cursor.getInt(0);
        cursor.close();
        dataBase.close();
        return pricecount;
    }

    /**
     * Returns the cursor while it and the database are still open. The caller closes it, and the
     * next method called here overwrites the shared cursor field.
     */
    public Cursor selectRecords() {
        dataBase = this.getReadableDatabase();
        cursor = dataBase.rawQuery("select * from  " + TABLE_ADD_TO_CART, null);

        return cursor;
    }

    //Delete  whole Record
    public void deleteRecord() {
        dataBase = this.getWritableDatabase();
        // A null where clause deletes every cart line.
        dataBase.delete(TABLE_ADD_TO_CART, null, null);
        dataBase.close();
    }

    /**
     * Both menu tables are emptied together, which lets addMenu refill them without duplicates.
     */
    public void deleteMenu() {
        SQLiteDatabase writableDatabase = this.getWritableDatabase();
        writableDatabase.delete(TABLE_MENU_CATEGORY, null, null);
        writableDatabase.delete(TABLE_DISHES_CATEGORY, null, null);
        writableDatabase.close();
    }


    /**
     * Delete all rows of the user table
     */
    public void deleteUsers() {
        SQLiteDatabase writableDatabase = this.getWritableDatabase();
        // Delete All Rows
        writableDatabase.delete(TABLE_USER, null, null);
        writableDatabase.close();
    }
}
