/*
 * Gives the app its bundled SQLite file and a set of queries over it. The constructor opens the
 * file in the app's databases folder, copying it from the APK assets first if it cannot be opened.
 * Reads and AddItem go through the static handle mDataBase that the constructor opens. Inserts,
 * updates and deletes go through the instance handle database, which only open() sets, so open()
 * must run before them and close() afterwards. Query methods return null instead of a Cursor when
 * SQLite throws.
 */
package com.braretor.utils_adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper {
    /**
     * Static, so each new instance rewrites it and every instance reads the path set by the last
     * constructor.
     */
    static String dbPath;
    static String dbName = "velayattv.db";
    public static SQLiteDatabase mDataBase;
    SQLiteDatabase database;

    DatabaseHelper2 dbHelper;
    private final Context mContext;

    public DatabaseHelper(Context context) {

        // Builds the folder path from the platform data directory and the package name, with a
        // trailing slash so dbName can be appended directly.
        dbPath = Environment.getDataDirectory() + "/data/"
                + context.getPackageName() + "/databases/";
        this.mContext = context;
        // Only Exceptions are dropped here, and the Error that openDataBase raises after a failed
        // copy is not an Exception, so it still leaves the constructor.
        try {
            openDataBase();
        } catch (Exception e) {

        }

    }

    /**
     * Must be called before UpdateArchive, upsmsstate, updateitems, the uprecuntplace methods or
     * the Delete methods, because they all use database.
     */
    public void open() throws SQLException {

        dbHelper = new DatabaseHelper2(mContext);
        database = dbHelper.getWritableDatabase();
    }

    // closes the handle that open() made
    public void close() throws SQLException {
        // Throws NullPointerException if open() has not run, since dbHelper is only set there.
        dbHelper.close();
    }

    public void openDataBase() throws IOException {


        // A true result means mDataBase is still null, so the asset copy is needed.
        boolean dbMissing = checkDataBase();
        if (dbMissing) {
            try {
                File CheckDirectory;

                CheckDirectory = new File(dbPath);
                if (!CheckDirectory.exists()) {
                    // mkdir creates only the last folder, so this relies on the package data
                    // folder already existing.
                    CheckDirectory.mkdir();
                }

                copyDataBase();
                // Reopens the copied file into mDataBase; the result is not checked again.
                checkDataBase();
            } catch (IOException e) {
                // Turns the checked IOException into an Error, so callers that catch only
                // Exception do not stop it.
                throw new Error("ErrorCopyingDataBase");
            }

        }
    }

    // Returns true when the database could not be opened.
    private boolean checkDataBase() {
        try {
            // mDataBase is static: a handle that is still open serves every instance, and if this
            // open fails, a handle left by an earlier success stays in place and the method still
            // reports false.
            if (mDataBase == null || !mDataBase.isOpen())
                mDataBase = SQLiteDatabase.openDatabase(dbPath + dbName, null,
                        SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (SQLiteException mSQLiteException) {

        }
        return mDataBase == null;
    }

    /**
     * Overwrites any file already at dbPath + dbName with the asset data/velayattv.db, in 1 KB
     * chunks.
     */
    private void copyDataBase() throws IOException {


        InputStream mInput = mContext.getAssets().open(
                "data/" + DatabaseHelper.dbName);

        String outFileName = dbPath + DatabaseHelper.dbName;
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        int mLength;
        // read returns -1 at the end of the stream, which ends the loop; a 0-byte read would also
        // end it.
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }

        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    public void AddItem(int Key, String msgTxt) {
        // Shifts the caller's key before matching _id, e.g. Key 3 updates the Data row with _id
        // 2570.
        int Key2 = Key + 2567;
        try {
            String query = "UPDATE Data SET Content=? WHERE _id="
                    + Key2;
            mDataBase.execSQL(query, new Object[]{String.valueOf(msgTxt)});


        } catch (SQLiteException mSQLiteException) {
        }
    }


    public void UpdateArchive(ContentValues cv, String tbname) {

        database.insert(tbname, null, cv);

    }

    /**
     * Returns the rows of main whose PARENT is the text '0'.
     */
    public Cursor getDashboardItems() {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM main WHERE PARENT='0'";
            cursor = mDataBase.rawQuery(query, null);
        } catch (SQLiteException e) {
        }
        return cursor;
    }

    public Cursor getItems(String tbname, String where) {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + tbname + " WHERE " + where;
            cursor = mDataBase.rawQuery(query, null);
        } catch (SQLiteException e) {
        }
        return cursor;
    }

    /**
     * The cursor has one row and one column; on an empty table that value is NULL.
     */
    public Cursor getMaxDate(String tbname, String key) {
        Cursor cursor = null;
        try {
            String query = "SELECT MAX(" + key + ") FROM " + tbname;
            cursor = mDataBase.rawQuery(query, null);
        } catch (SQLiteException e) {
        }
        return cursor;
    }

    public Cursor getItems2(String itemlist, String tbname, String where) {
        Cursor cursor = null;
        try {
            String query = "SELECT " + itemlist + " FROM " + tbname + " WHERE " + where;
            cursor = mDataBase.rawQuery(query, null);
        } catch (SQLiteException e) {
        }
        return cursor;
    }

    public void upsmsstate() {
        ContentValues cv = new ContentValues();

        cv.put("text", "false");

        database.update("main", cv, "key=99999999", null);
    }

    public void updateitems(ContentValues key, String key2) {
        // The round trip through Integer makes the clause a plain number such as "key=42"; a key2
        // that is not an integer throws NumberFormatException.
        Integer key3 = Integer.parseInt(key2);
        database.update("main", key, "key=" + key3, null);

    }

    public Cursor getrecuntplace() {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM main WHERE KEY=888888888";
            cursor = mDataBase.rawQuery(query, null);
        } catch (SQLiteException e) {
        }
        return cursor;
    }

    public void uprecuntplace(String id, String isworktype) {
        ContentValues cv = new ContentValues();

        cv.put("dsc", id);
        cv.put("showtype", isworktype);

        database.update("main", cv, "key=888888888", null);
    }

    public void uprecuntplaceis(String id) {
        ContentValues cv = new ContentValues();

        cv.put("link", id);

        database.update("main", cv, "key=888888888", null);
    }

    public void uprecuntplaceposition(String id) {
        ContentValues cv = new ContentValues();

        cv.put("isdownload", id);

        database.update("main", cv, "key=888888888", null);
    }


    /**
     * LIKE without wildcards matches a dsc of exactly gallery, ignoring ASCII case.
     */
    public Cursor getGallery() {

        Cursor cursor = null;
        try {
            String query = "SELECT * FROM main WHERE dsc LIKE 'gallery'";
            cursor = mDataBase.rawQuery(query, null);
        } catch (SQLiteException e) {
        }
        return cursor;
    }

    public Cursor getChildsOfParent(int id) {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM main WHERE PARENT='" + id + "'";
            cursor = mDataBase.rawQuery(query, null);
        } catch (SQLiteException e) {
        }
        return cursor;
    }

    public Cursor getChildsOfParent2(String TBName, int id) {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + TBName + " WHERE PARENT='" + id + "'";
            cursor = mDataBase.rawQuery(query, null);
        } catch (SQLiteException e) {
        }
        return cursor;
    }

    public Cursor getChildsOfParentlibrary(int id) {
        Cursor cursor = null;
        try {
            // Same as getChildsOfParent but keeps only rows whose isdownload is '1'.
            String query = "SELECT * FROM main WHERE PARENT='" + id + "' and isdownload='1'";
            cursor = mDataBase.rawQuery(query, null);
        } catch (SQLiteException e) {
        }
        return cursor;
    }

    /**
     * Returns the number of deleted rows, or null if SQLite threw.
     */
    public Integer DeleteChildsOfParent(int id) {
        Integer count = null;
        try {

            count = database.delete("main", "PARENT=" + id, null);

        } catch (SQLiteException e) {
        }
        return count;
    }

    public Integer DeleteTb(String TBName, String where) {
        Integer count = null;
        try {

            count = database.delete(TBName, where, null);

        } catch (SQLiteException e) {
        }
        return count;
    }

    public Cursor getRecord(int id) {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM main WHERE KEY=" + id;
            cursor = mDataBase.rawQuery(query, null);
        } catch (SQLiteException e) {
        }
        return cursor;

    }

    /**
     * The trimmed text is bound without wildcards, so only whole text values match, ignoring ASCII
     * case, unless it contains % or _.
     */
    public Cursor getRecordme(String id) {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM main WHERE text LIKE ?";
            cursor = mDataBase.rawQuery(query, new String[]{id.trim()});
        } catch (SQLiteException e) {
        }
        return cursor;

    }

    public Cursor search(String word, Integer limit) {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM archive WHERE matn LIKE ? ";
            cursor = mDataBase.rawQuery(query,
                    new String[]{"%" + Utility.normalizeString(word) + "%"});

        } catch (SQLiteException e) {
        }
        return cursor;
    }

    public Cursor search2(String word, Integer limit) {
        Cursor cursor = null;
        try {
            // SQLite column names ignore case, so both terms test matn: once with the normalized
            // word and once with the word as typed.
            String query = "SELECT id,tetr FROM archive WHERE (MATN LIKE ? OR matn LIKE ?)";

            cursor = mDataBase.rawQuery(query, new String[]{
                    "%" + Utility.normalizeString(word) + "%",
                    "%" + word + "%"});

        } catch (SQLiteException e) {
        }
        return cursor;
    }

    public Cursor find(String phrase, String column, int id) {
        Cursor cursor = null;
        try {

            // Both branches require the same group_id; one matches the phrase as typed, the other
            // its normalized form.
            String query = "SELECT * FROM archive WHERE (" + column
                    + " LIKE ? AND group_id='" + id
                    + "') OR (" + column + " LIKE ? AND group_id='"
                    + id + "')";
            cursor = mDataBase.rawQuery(query, new String[]{
                    "%" + phrase + "%",
                    "%" + Utility.normalizeString(phrase) + "%"});
        } catch (SQLiteException e) {
        }
        return cursor;
    }

    public Cursor find2(String phrase, String column, String TB) {
        Cursor cursor = null;
        try {

            String query = "SELECT * FROM " + TB + " WHERE " + column
                    + " LIKE ? OR " + column + " LIKE ?";
            cursor = mDataBase.rawQuery(query, new String[]{
                    "%" + phrase + "%",
                    "%" + Utility.normalizeString(phrase) + "%"});
        } catch (SQLiteException e) {
        }
        return cursor;
    }

    public Cursor GetDays() {
        Cursor cursor = null;
        try {
            // Keeps rows where _id modulo widget_title is 1, e.g. _id 15 with widget_title 7.
            String query = "SELECT * FROM Data WHERE _id%widget_title = '1'";
            cursor = mDataBase.rawQuery(query, null);
        } catch (SQLiteException e) {
        }
        return cursor;

    }

    public Cursor GetItems(String Title) {
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM Data WHERE Title=?";
            cursor = mDataBase.rawQuery(query, new String[]{String.valueOf(Title)});
        } catch (SQLiteException e) {
        }
        return cursor;

    }
}
