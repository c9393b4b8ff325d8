/*
 * Writes fuel codes into the FUEL table in a single transaction and reads them all back as Fuel2
 * objects built from column 0 (the id) and column 1 (the code). Each method opens the database
 * handle, does its work and closes it in finally; errors are logged, not thrown.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.Fuel2;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FuelsDao {

    private DatabaseHelper dbManager;
    private SQLiteDatabase database;

    public FuelsDao(Context context) {
        dbManager = DatabaseHelper.getInstance(context);
    }

    /**
     * If any insert throws, endTransaction runs without setTransactionSuccessful and rolls back
     * the whole batch. The fuels before the failing one still keep the ids that were set on them.
     */
    public void insertFuels(List<Fuel2> fuels) {
        try {
            open();
            database.beginTransaction();
            for (Fuel2 fuel : fuels) {
                ContentValues values = new ContentValues();
                values.put("CODE", fuel.getCode());
                long insertId = database.insertOrThrow("FUEL", null, values);
                fuel.setId(insertId);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e, "Error on inserting fuels");
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            close();
        }
    }

    /**
     * Returns an empty list when the table is empty or the query fails. A failure partway through
     * the cursor leaves the fuels already read in the list.
     */
    public List<Fuel2> getAllFuels() {
        List<Fuel2> fuels = new ArrayList<Fuel2>();
        try {
            open();
            Cursor cursor = database.query("FUEL", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Fuel2 fuel = new Fuel2(
                            cursor.getInt(0),
                            cursor.getString(1));

                    // Adding fuel to list
                    fuels.add(fuel);
                    cursor.moveToNext();
                }
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            Timber.e(e, "Error on getting all fuels");
        } finally {
            close();
        }
        return fuels;
    }

    public void open() {
        database = dbManager.openDatabase();
    }

    public void close() {
        dbManager.closeDatabase();
    }

}
