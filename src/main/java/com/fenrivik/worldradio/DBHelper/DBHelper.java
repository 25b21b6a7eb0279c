/*
 * Stores radio items in a local SQLite database with two tables of the same layout: a favourites
 * table keyed by the item's own id, and a recent-plays table keyed by an autoincrement id. The
 * constructor opens one writable connection into a field, and every read and write method goes
 * through it, so an instance is usable right after construction. Writes copy each ItemSong getter
 * into a column. Reads run a query, walk the cursor row by row and rebuild ItemSong objects in
 * descending id order. onCreate builds both tables the first time the database file is opened.
 */
package com.fenrivik.worldradio.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenrivik.worldradio.item.ItemSong;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Schema version passed to SQLiteOpenHelper; since onUpgrade does nothing, raising it leaves
     * existing tables and rows as they are.
     */
    private static final int version = 5;

    private static String databaseName = "myfm.db";
    /**
     * Public so callers can pass it to getRadio.
     */
    public static final String TABLE_FAV_SONG = "song";
    /**
     * addToRecent's trimming step names this table by the literal string rather than this
     * constant, so renaming the table needs both changed.
     */
    private static final String TABLE_RECENT_SONG = "recent";


    private static String columnId = "id";
    private static String columnCatId = "cat_id";
    private static String columnTitle = "title";
    private static String columnRadioId = "radio_id";
    private static String columnUrl = "url";
    private static String columnTotalViews = "total_views";
    private static String columnTotalRate = "total_rate";
    private static String columnAvgRate = "avg_rate";
    private static String columnImage = "image";
    private static String columnImageThumb = "image_thumb";
    private static String columnCid = "cid";
    private static String columnCategoryName = "category_name";
    private static String columnCategoryImage = "category_image";

    /**
     * Every column but the integer autoincrement id is TEXT, so counts and ratings come back as
     * strings. The recent statement below has the same layout; a column added here must also go
     * into it, into the columns array and into each read loop.
     */
    private static final String createSongTable = "create table "
            + TABLE_FAV_SONG + "(" + columnId
            + " integer PRIMARY KEY AUTOINCREMENT," + columnCatId
            + " TEXT," + columnTitle
            + " TEXT," + columnRadioId
            + " TEXT," + columnUrl
            + " TEXT," + columnTotalViews
            + " TEXT," + columnTotalRate
            + " TEXT," + columnAvgRate
            + " TEXT," + columnImage
            + " TEXT," + columnImageThumb
            + " TEXT," + columnCid
            + " TEXT," + columnCategoryName
            + " TEXT," + columnCategoryImage
            + " TEXT);";

    private static final String createRecentTable = "create table "
            + TABLE_RECENT_SONG + "(" + columnId
            + " integer PRIMARY KEY AUTOINCREMENT," + columnCatId
            + " TEXT," + columnTitle
            + " TEXT," + columnRadioId
            + " TEXT," + columnUrl
            + " TEXT," + columnTotalViews
            + " TEXT," + columnTotalRate
            + " TEXT," + columnAvgRate
            + " TEXT," + columnImage
            + " TEXT," + columnImageThumb
            + " TEXT," + columnCid
            + " TEXT," + columnCategoryName
            + " TEXT," + columnCategoryImage
            + " TEXT);";


    /**
     * Projection shared by every query; values are read back by name through getColumnIndex, so
     * the order of this array does not matter.
     */
    private String[] columns = {columnId, columnCatId, columnTitle,
            columnRadioId, columnUrl, columnTotalViews, columnTotalRate, columnAvgRate,
            columnImage, columnImageThumb, columnCid, columnCategoryName, columnCategoryImage
    };
    /**
     * Opened once in the constructor and shared by every method.
     */
    private SQLiteDatabase database;

    public DBHelper(Context context) {
        super(context, databaseName, null, version);
        // getWritableDatabase runs onCreate when the file does not exist yet, so both tables are
        // present before any other method runs.
        database = getWritableDatabase();
    }

    /**
     * Matches on the radio_id column, where addToRecent stores the item's getId value; a null
     * cursor counts as not present.
     */
    private Boolean isInRecent(String radio_id) {

        Cursor cursor = database.query(TABLE_RECENT_SONG, columns, columnRadioId + "=?", new String[]{radio_id}, null, null, null);
        Boolean status;
        if (cursor != null && cursor.getCount() > 0) {
            status = true;
        } else {
            status = false;
        }


        if (cursor != null)
            cursor.close();

        return status;
    }


    /**
     * Moves an item to the top of the recent list by deleting any earlier row with the same
     * radio_id and inserting a fresh one. The new row's higher autoincrement id sorts it first in
     * loadDataRecent's descending order, and the delete keeps each radio_id at most once in the
     * table.
     */
    public void addToRecent(ItemSong itemSong) {

        // keep the recent list short: drop the first stored entry once more than 20 are saved
        Cursor cursor = database.query(TABLE_RECENT_SONG, columns, null, null, null, null, null);
        // The count is taken before the insert. With 21 rows, one is dropped to leave 20 and the
        // insert brings it back to 21, so the table settles at 21 rows, or 20 when the added item
        // was already among the remaining rows.
        if (cursor != null && cursor.getCount() > 20) {
            // The query has no ORDER BY, so which row counts as first is left to SQLite; the
            // delete removes every row carrying that row's radio_id.
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(columnRadioId);
            String id = cursor.getString(index);
            database.delete("recent", columnRadioId + "=?", new String[]{id});
        }
        cursor.close();

        if (isInRecent(itemSong.getId())) {
            database.delete(TABLE_RECENT_SONG, columnRadioId + "=?", new String[]{itemSong.getId()});
        }


            ContentValues values = new ContentValues();
            values.put(columnCatId, itemSong.getCat_id());
            values.put(columnTitle, itemSong.getTitle());
            // radio_id takes getId here, not getRadio_id as in addtoFavorite, and the id column is
            // left to autoincrement.
            values.put(columnRadioId, itemSong.getId());
            values.put(columnUrl, itemSong.getUrl_fm());
            values.put(columnTotalViews, itemSong.getTotal_views());
            values.put(columnTotalRate, itemSong.getTotalRate());
            values.put(columnAvgRate, itemSong.getAverageRating());
            values.put(columnImage, itemSong.getImage());
            values.put(columnImageThumb, itemSong.getImage_thumb());
            values.put(columnCid, itemSong.getCid());
            values.put(columnCategoryName, itemSong.getCategory_name());
            values.put(columnCategoryImage, itemSong.getCategory_image());


            database.insert(TABLE_RECENT_SONG, null, values);
    }


    /**
     * Forces the item's getId value into the id primary key, so isFav and removeFav find the row
     * by that id. Adding an item that is already present breaks the key constraint;
     * SQLiteDatabase.insert reports that by returning -1 rather than throwing, so one row remains.
     */
    public void addtoFavorite(ItemSong itemSong) {

            ContentValues values = new ContentValues();
            values.put(columnId, itemSong.getId());
            values.put(columnCatId, itemSong.getCat_id());
            values.put(columnTitle, itemSong.getTitle());
            values.put(columnRadioId, itemSong.getRadio_id());
            values.put(columnUrl, itemSong.getUrl_fm());
            values.put(columnTotalViews, itemSong.getTotal_views());
            values.put(columnTotalRate, itemSong.getTotalRate());
            values.put(columnAvgRate, itemSong.getAverageRating());
            values.put(columnImage, itemSong.getImage());
            values.put(columnImageThumb, itemSong.getImage_thumb());
            values.put(columnCid, itemSong.getCid());
            values.put(columnCategoryName, itemSong.getCategory_name());
            values.put(columnCategoryImage, itemSong.getCategory_image());

            database.insert(TABLE_FAV_SONG, null, values);
    }


    /**
     * Reads every row of the named table, highest id first, with no limit. The item's id comes
     * from the id column, so for the recent table it is the autoincrement row number, not the
     * stored radio_id that loadDataRecent uses.
     */
    public ArrayList<ItemSong> getRadio(String tableName) {
        ArrayList<ItemSong> radioList = new ArrayList<>();
        Cursor cursor = database.query(tableName, columns, null, null,
                null, null, columnId + " DESC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The cursor starts on the first row and advances once per pass, so the loop visits
            // each row exactly once.
            for (int i = 0; i < cursor.getCount(); i++) {
                int index = cursor.getColumnIndex(columnId);
                String id = cursor.getString(index);
                index = cursor.getColumnIndex(columnCatId);
                String catId = cursor.getString(index);
                index = cursor.getColumnIndex(columnTitle);
                String title = cursor.getString(index);
                index = cursor.getColumnIndex(columnRadioId);
                String radioId = cursor.getString(index);
                index = cursor.getColumnIndex(columnUrl);
                String url = cursor.getString(index);
                index = cursor.getColumnIndex(columnTotalViews);
                String totalViews = cursor.getString(index);
                index = cursor.getColumnIndex(columnTotalRate);
                String totalRate = cursor.getString(index);
                index = cursor.getColumnIndex(columnAvgRate);
                String avgRate = cursor.getString(index);
                index = cursor.getColumnIndex(columnImage);
                String image = cursor.getString(index);
                index = cursor.getColumnIndex(columnImageThumb);
                String imageThumb = cursor.getString(index);
                index = cursor.getColumnIndex(columnCid);
                String cid = cursor.getString(index);
                index = cursor.getColumnIndex(columnCategoryName);
                String categoryName = cursor.getString(index);
                index = cursor.getColumnIndex(columnCategoryImage);
                String categoryImage = cursor.getString(index);
                // Duration is not stored in either table, so every loaded item gets this same
                // fixed string.
                String duration = "4:00";

                radioList.add(new ItemSong(id, catId, title, radioId,
                        url, totalViews, totalRate, avgRate, duration, image,
                        imageThumb, cid, categoryName, categoryImage));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return radioList;
    }


    /**
     * Same row mapping as getRadio for the favourites table, but limit goes into the SQL LIMIT
     * clause: null returns all rows, and "10" returns the ten highest ids.
     */
    public ArrayList<ItemSong> getRadioFav(String limit) {
        ArrayList<ItemSong> radioList = new ArrayList<>();

        Cursor cursor = database.query(TABLE_FAV_SONG, columns, null, null, null, null,
                columnId + " DESC", limit);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                int index = cursor.getColumnIndex(columnId);
                String id = cursor.getString(index);
                index = cursor.getColumnIndex(columnCatId);
                String catId = cursor.getString(index);
                index = cursor.getColumnIndex(columnTitle);
                String title = cursor.getString(index);
                index = cursor.getColumnIndex(columnRadioId);
                String radioId = cursor.getString(index);
                index = cursor.getColumnIndex(columnUrl);
                String url = cursor.getString(index);
                index = cursor.getColumnIndex(columnTotalViews);
                String totalViews = cursor.getString(index);
                index = cursor.getColumnIndex(columnTotalRate);
                String totalRate = cursor.getString(index);
                index = cursor.getColumnIndex(columnAvgRate);
                String avgRate = cursor.getString(index);
                index = cursor.getColumnIndex(columnImage);
                String image = cursor.getString(index);
                index = cursor.getColumnIndex(columnImageThumb);
                String imageThumb = cursor.getString(index);
                index = cursor.getColumnIndex(columnCid);
                String cid = cursor.getString(index);
                index = cursor.getColumnIndex(columnCategoryName);
                String categoryName = cursor.getString(index);
                index = cursor.getColumnIndex(columnCategoryImage);
                String categoryImage = cursor.getString(index);
                String duration = "4:00";
                radioList.add(new ItemSong(id, catId, title, radioId, url, totalViews, totalRate, avgRate, duration, image,
                        imageThumb, cid, categoryName, categoryImage));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return radioList;
    }


    /**
     * Looks up the id column, which addtoFavorite fills from getId, so callers must pass the
     * item's id, not its radio id.
     */
    public Boolean isFav(String id) {

        String where = columnId + "=?";
        String[] whereArgs = {id};

        Cursor cursor = database.query(TABLE_FAV_SONG, columns, where, whereArgs,
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            // Covers both an empty cursor and a null one; a null cursor makes close throw, which
            // is caught here, and false is returned either way.
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }  // checking favourite items

    /**
     * Returns recent plays newest first, up to limit rows, or all rows when limit is null. Both
     * the item's id and its radio id are read from radio_id, so they match what addToRecent stored
     * from getId. Any exception during the query or the mapping is printed, and whatever rows were
     * already added are returned, possibly none.
     */
    public ArrayList<ItemSong> loadDataRecent(String limit) {
        ArrayList<ItemSong> radioList = new ArrayList<>();
        try {

            Cursor cursor = database.query(TABLE_RECENT_SONG, columns, null, null, null, null,
                    columnId + " DESC", limit);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    // radio_id rather than id, because the id column in this table is only the
                    // autoincrement row number.
                    int index = cursor.getColumnIndex(columnRadioId);
                    String id = cursor.getString(index);
                    index = cursor.getColumnIndex(columnCatId);
                    String catId = cursor.getString(index);
                    index = cursor.getColumnIndex(columnTitle);
                    String title = cursor.getString(index);
                    index = cursor.getColumnIndex(columnRadioId);
                    String radioId = cursor.getString(index);
                    index = cursor.getColumnIndex(columnUrl);
                    String url = cursor.getString(index);
                    index = cursor.getColumnIndex(columnTotalViews);
                    String totalViews = cursor.getString(index);
                    index = cursor.getColumnIndex(columnTotalRate);
                    String totalRate = cursor.getString(index);
                    index = cursor.getColumnIndex(columnAvgRate);
                    String avgRate = cursor.getString(index);
                    index = cursor.getColumnIndex(columnImage);
                    String image = cursor.getString(index);
                    index = cursor.getColumnIndex(columnImageThumb);
                    String imageThumb = cursor.getString(index);
                    index = cursor.getColumnIndex(columnCid);
                    String cid = cursor.getString(index);
                    index = cursor.getColumnIndex(columnCategoryName);
                    String categoryName = cursor.getString(index);
                    index = cursor.getColumnIndex(columnCategoryImage);
                    String categoryImage = cursor.getString(index);
                    String duration = "4:00";

                    radioList.add(new ItemSong(id, catId, title, radioId, url, totalViews, totalRate,
                            avgRate, duration, image, imageThumb, cid, categoryName, categoryImage));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return radioList;
    }


    /**
     * SQLiteOpenHelper calls this only when the database file is first created. An error in either
     * statement is printed instead of thrown; if the first one fails, the second is skipped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(createSongTable);
            db.execSQL(createRecentTable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing runs here, so changes to the create statements reach only databases created fresh
     * through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Deletes by the same id column that isFav checks; an id with no matching row deletes nothing.
     */
    public void removeFav(String id) {

            database.delete(TABLE_FAV_SONG, columnId + "=?", new String[]{id});
    }

}
