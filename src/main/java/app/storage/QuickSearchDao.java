/*
 * Saves and reads the quick search for a country in the QUICK_SEARCH table. Its filters are kept
 * in a separate link table: writes go through QuickSearchFilterDao and reads go through
 * FiltersDao. Each public method opens the database through the shared DatabaseHelper instance and
 * closes it in a finally block. Any exception is logged with Timber and not rethrown, so callers
 * see an empty or null result instead of a failure.
 */
package app.storage;

import timber.log.Timber;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.Filter;
import app.data.QuickSearch;

import java.util.List;

/**
 * QuickSearch DAO class
 */
public class QuickSearchDao {

    private Context context;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public QuickSearchDao(Context context) {
        this.context = context;
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Inserts the row first, because its generated key is the QUICK_SEARCH_ID that saveFilters
     * links filters to. The result is a new object, not the argument. If anything throws, the
     * caller gets a QuickSearch with only default field values. Its filter list holds only those
     * input filters whose code matched a known filter.
     */
    public QuickSearch addQuickSearch(long countryId, QuickSearch quickSearch) {
        QuickSearch resultQuickSearch = new QuickSearch();
        try {
            open();
            ContentValues initialValues = new ContentValues();
            initialValues.put("COUNTRY_ID", countryId);
            initialValues.put("NUM_RESULTS", quickSearch.getResults());
            long quickSearchPrimaryKey = database.insertOrThrow("QUICK_SEARCH", null, initialValues);
            // saveFilters opens and closes the database on its own while this method still holds
            // it open.
            List<Filter> filters = new QuickSearchFilterDao(context).saveFilters(quickSearchPrimaryKey, quickSearch.getQuickSearchFilters());
            resultQuickSearch.setQuickSearchId(quickSearchPrimaryKey);
            resultQuickSearch.setCountryId(countryId);
            resultQuickSearch.setQuickSearchFilters(filters);
        } catch (Exception e) {
            Timber.e(e, "Error trying to add quick search for %d", countryId);
        } finally {
            close();
        }
        return resultQuickSearch;
    }

    /**
     * Returns null both when the country has no row and when the read fails. If several rows
     * match, only the first is used.
     */
    public QuickSearch getQuickSearch(long countryId) {
        QuickSearch quickSearch = null;
        try {
            open();
            String where = "COUNTRY_ID=" + countryId;
            Cursor c = database.query("QUICK_SEARCH", null, where, null, null, null, null);
            if (c.moveToFirst()) {
                // Columns are looked up by name, so this read does not depend on the table's
                // column order.
                int quickSearchIdIndex = c.getColumnIndex("QUICK_SEARCH_ID");
                int countryIdIndex = c.getColumnIndex("COUNTRY_ID");
                int numResultsIndex = c.getColumnIndex("NUM_RESULTS");
                int quickSearchId = c.getInt(quickSearchIdIndex);
                int countryId1 = c.getInt(countryIdIndex);
                int results = c.getInt(numResultsIndex);
                // The cursor is closed before FiltersDao runs its own query, so only one cursor
                // from this method is open at a time.
                c.close();
                List<Filter> filters = new FiltersDao(context).getFiltersByQuickSearch(quickSearchId);
                quickSearch = new QuickSearch(quickSearchId, countryId1, results, filters);
            } else {
                c.close();
            }
        } catch (Exception e) {
            Timber.e(e, "Error trying to get quicksearch for %d", countryId);
        } finally {
            close();
        }
        return quickSearch;
    }

    public void open() {
        this.database = dbHelper.openDatabase();
    }

    public void close() {
        this.dbHelper.closeDatabase();
    }
}
