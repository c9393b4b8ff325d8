/*
 * Links a saved quick search to filters by writing QUICK_SEARCH_FILTERS rows. Each filter is
 * matched on its code against the full list from FiltersDao. All inserts run in one transaction,
 * so an exception leaves it unmarked and it rolls back on endTransaction. Errors are logged, not
 * thrown.
 */
package app.storage;

import timber.log.Timber;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.data.Filter;

import java.util.ArrayList;
import java.util.List;

public class QuickSearchFilterDao {

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private Context context;

    public QuickSearchFilterDao(Context context) {
        this.context = context;
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Returns the stored Filter objects that matched, not the caller's objects. A null or empty
     * filterList commits an empty transaction and returns an empty list. Codes with no match are
     * skipped, so input codes A, X, B with known codes A and B insert two rows.
     */
    public List<Filter> saveFilters(long quickSearchId, List<Filter> filterList) {
        List<Filter> savedFilters = new ArrayList<>();
        try {
            // The known filters are loaded before open(), so that FiltersDao's own open and close
            // finish before this transaction begins.
            List<Filter> availableFilters = new FiltersDao(this.context).getAllFilters();
            open();
            database.beginTransaction();
            if (filterList != null && !filterList.isEmpty()) {
                for (Filter filter : filterList) {
                    for (Filter availableFilter : availableFilters) {
                        if (availableFilter.getCode().equals(filter.getCode())) {
                            ContentValues initialValues = new ContentValues();
                            initialValues.put("QUICK_SEARCH_ID", quickSearchId);
                            initialValues.put("FILTER_ID", availableFilter.getId());
                            database.insertOrThrow("QUICK_SEARCH_FILTERS", null, initialValues);
                            savedFilters.add(availableFilter);
                            // Stops at the first known filter with the same code, so each input
                            // filter inserts at most one row.
                            break;
                        }
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e, "Error inserting QuickSearchFilter");
        } finally {
            // database is still null if the failure came before open() on this instance's first
            // call.
            if (database != null) {
                database.endTransaction();
            }
            close();
        }

        return savedFilters;
    }

    public void open() {
        database = dbHelper.openDatabase();
    }

    public void close() {
        this.dbHelper.closeDatabase();
    }
}
