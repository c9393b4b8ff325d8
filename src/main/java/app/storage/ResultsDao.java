/*
 * Writes and reads per-country count rows in the RESULTS table. saveResults inserts every entry in
 * one transaction, and getResults reads all rows for a country. Both open the shared
 * DatabaseHelper and close it in finally. Exceptions are logged and an empty or partial list is
 * returned.
 */
package app.storage;

import timber.log.Timber;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.ResultCount;

import java.util.ArrayList;
import java.util.List;

/**
 * Results DAO class
 */
public class ResultsDao {

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public ResultsDao(Context context) {
        this.dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Changes and returns the caller's own ResultCount objects. Each gets its generated row id,
     * and setRank receives the countryId. A null results list throws inside the try, so the method
     * returns an empty list and commits nothing.
     */
    public List<ResultCount> saveResults(long countryId, List<ResultCount> results) {
        List<ResultCount> resultList = new ArrayList<>();
        try {
            open();
            database.beginTransaction();
            for (ResultCount resultCount : results) {
                ContentValues valuesToInsert = new ContentValues();
                valuesToInsert.put("VALUE", resultCount.getValue());
                valuesToInsert.put("COUNTRY_ID", countryId);
                long resultRowId = database.insertOrThrow("RESULTS", null, valuesToInsert);
                resultCount.setId(resultRowId);
                resultCount.setRank(countryId);
                resultList.add(resultCount);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e, "Error on insert results");
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            close();
        }
        return resultList;
    }

    /**
     * Builds each ResultCount from columns 0, 1 and 2 by position, so reordering the RESULTS
     * columns changes which value goes into which constructor argument.
     */
    public List<ResultCount> getResults(int countryId) {
        List<ResultCount> resultsList = new ArrayList<>();
        try {
            open();
            String where = "COUNTRY_ID=" + countryId;
            Cursor c = database.query("RESULTS", null, where, null, null, null, null);
            if (c.moveToFirst()) {
                // Walks every matching row. For no rows, moveToFirst fails and the list stays
                // empty.
                while (c.isAfterLast() == false) {
                    resultsList.add(new ResultCount(c.getInt(0), c.getInt(1), c.getInt(2)));
                    c.moveToNext();
                }
            }
            c.close();
        } catch (Exception e) {
            Timber.e(e, "Error on getting results for country %d", countryId);

        } finally {
            close();
        }
        return resultsList;
    }

    public void open() {
        database = dbHelper.openDatabase();
    }

    public void close() {
        this.dbHelper.closeDatabase();
    }
}
