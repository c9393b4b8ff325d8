/*
 * Maintains the FILTERS table of filter codes. It reads the table back whole, by code, or by the
 * country or quick search that a filter is linked to through the COUNTRY_FILTERS and
 * QUICK_SEARCH_FILTERS tables. Every read builds Filter objects from column 0 (the id) and column
 * 1 (the code). Each method opens the database handle, does its work, and closes it in finally;
 * errors are logged, and the method returns null or an empty or partial list instead of throwing.
 * FilterNamesDao relies on getFilterByCode to turn codes into ids.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.Filter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FiltersDao {

    private DatabaseHelper dbManager;
    private SQLiteDatabase database;

    public FiltersDao(Context context) {
        dbManager = DatabaseHelper.getInstance(context);
    }

    /**
     * All inserts run in one transaction. If any insertOrThrow fails, setTransactionSuccessful is
     * never reached and endTransaction rolls back the whole batch, but the filters earlier in the
     * list keep the ids already set on them. An empty list commits an empty transaction.
     */
    public void insertFilters(List<Filter> filters) {
        try {
            open();
            database.beginTransaction();
            for (Filter filter : filters) {
                ContentValues values = new ContentValues();
                values.put("CODE", filter.getCode());
                long insertId = database.insertOrThrow("FILTERS", null, values);
                filter.setId(insertId);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e, "Error ont insert filters");
        } finally {
            // endTransaction commits or rolls back, depending on whether setTransactionSuccessful
            // ran, and has to finish before close() gives the handle back.
            if (database != null) {
                database.endTransaction();
            }
            close();
        }
    }

    /**
     * Returns the first row whose CODE equals the argument, with the code bound as a parameter.
     * Returns null when nothing matches or when the query fails.
     */
    public Filter getFilterByCode(String code) {
        Filter filter = null;
        try {
            open();
            String selection = "CODE=?";
            Cursor c = database.query("FILTERS", null, selection, new String[]{code}, null, null, null);
            if (c.moveToFirst()) {
                filter = new Filter(
                        c.getInt(0),
                        c.getString(1));
            }
            c.close();
        } catch (Exception e) {
            Timber.e(e, "Error on getting filters by code %s", code);
        } finally {
            close();
        }
        return filter;
    }


    public List<Filter> getAllFilters() {
        List<Filter> filters = new ArrayList<Filter>();
        try {
            open();
            // The query names no columns and so returns every column; the Filter built in the loop
            // relies on the id being at position 0 and the code at position 1.
            Cursor cursor = database.query("FILTERS", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Filter filter = new Filter(
                            cursor.getInt(0),
                            cursor.getString(1));

                    // Adding filter to list
                    filters.add(filter);
                    cursor.moveToNext();
                }
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            Timber.e(e, "Error on getting all filters");
        } finally {
            close();
        }
        return filters;
    }

    public List<Filter> getFiltersByCountryCode(String countryCode) {
        List<Filter> filters = new ArrayList<Filter>();
        try {
            open();
            // The inner query picks the FILTER_ID of every COUNTRY_FILTERS row whose country has
            // the given code. Joining that result back to FILTERS returns each linked filter's id
            // and code. There is no DISTINCT, so a filter linked to the same country twice appears
            // twice in the list.
            String TEMP_QUERY =
                    "SELECT FILTERS.FILTER_ID, CODE FROM FILTERS INNER JOIN " +
                            " ( SELECT COUNTRY_FILTERS.FILTER_ID, COUNTRY_FILTERS.COUNTRY_ID FROM COUNTRY_FILTERS " +
                            "INNER JOIN COUNTRIES ON COUNTRY_FILTERS.COUNTRY_ID = COUNTRIES.COUNTRY_ID " +
                            "WHERE CODE = ? ) AS TC " +
                            "ON FILTERS.FILTER_ID = TC.FILTER_ID";

            // The country code is bound through the selection arguments, matching the single ? in
            // the query.
            Cursor cursor = database.rawQuery(TEMP_QUERY, new String[]{countryCode});
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Filter filter = new Filter(
                            cursor.getInt(0),
                            cursor.getString(1));

                    // Adding filter to list
                    filters.add(filter);
                    cursor.moveToNext();
                }
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            Timber.e(e, "Error on getting filters by country code %s", countryCode);
        } finally {
            close();
        }
        return filters;
    }

    /**
     * DISTINCT keeps each filter once even when it is linked to the quick search more than once.
     * The inner join to QUICK_SEARCH means that an id with no QUICK_SEARCH row returns an empty
     * list.
     */
    public List<Filter> getFiltersByQuickSearch(int qsId) {
        List<Filter> filters = new ArrayList<Filter>();

        try {

            open();

            String TEMP_QUERY =
                    "SELECT DISTINCT FILTERS.FILTER_ID, CODE FROM FILTERS INNER JOIN " +
                    " ( SELECT QUICK_SEARCH_FILTERS.FILTER_ID, QUICK_SEARCH_FILTERS.QUICK_SEARCH_ID FROM QUICK_SEARCH_FILTERS " +
                    "INNER JOIN QUICK_SEARCH ON QUICK_SEARCH_FILTERS.QUICK_SEARCH_ID = QUICK_SEARCH.QUICK_SEARCH_ID " +
                    "WHERE QUICK_SEARCH.QUICK_SEARCH_ID = \"" + qsId +"\"  ) AS TC " +
                    "ON FILTERS.FILTER_ID = TC.FILTER_ID";

            // No selection arguments are passed, because the quick search id is already written
            // into the query text.
            Cursor cursor = database.rawQuery(TEMP_QUERY, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Filter filter = new Filter(
                            cursor.getInt(0),
                            cursor.getString(1));

                    // Adding filter to list
                    filters.add(filter);
                    cursor.moveToNext();
                }
            }
            // Make sure to close the cursor
            cursor.close();

        } catch (Exception e) {
            Timber.e(e, "Error on getting filters by quicksearch %d", qsId);
        } finally {
            close();
        }
        return filters;
    }

    public void open() {
        database = dbManager.openDatabase();
    }

    public void close() {
        dbManager.closeDatabase();
    }
}
