/*
 * Saves and loads per-language filter names in FILTER_NAMES, linking each name to a FILTERS row
 * that is found by its code. insertFilterNames first asks a FiltersDao for the filter, so FILTERS
 * must already hold the codes, and names whose code is unknown are skipped without a message. Each
 * method gets the database handle with open() and releases it with close(). Errors are logged, and
 * the caller gets whatever was collected before the failure.
 */
package app.storage;

import timber.log.Timber;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.Filter;
import app.data.FilterName;

import java.util.ArrayList;
import java.util.List;

public class FilterNamesDao {

    private DatabaseHelper dbManager;
    private SQLiteDatabase database;
    private Context context;

    public FilterNamesDao(Context context) {
        this.context = context;
        this.dbManager = DatabaseHelper.getInstance(context);
    }

    /**
     * The returned list holds only the names that were actually inserted. The FiltersDao lookup
     * opens and closes the database on its own, and this method opens it again for the insert
     * afterwards, which is why open() and close() sit inside the loop. An exception ends the whole
     * loop, so later names are not tried.
     */
    public List<FilterName> insertFilterNames(long languageId, List<FilterName> filterNames) {
        List<FilterName> savedFilterNames = new ArrayList<FilterName>();
        try {
            FiltersDao filtersDao = new FiltersDao(context);
            for (FilterName filterName : filterNames) {
                Filter filter = filtersDao.getFilterByCode(filterName.getCode());
                if (filter != null) {
                    open();
                    ContentValues filterNameRow = new ContentValues();
                    filterNameRow.put("CODE", filterName.getCode());
                    filterNameRow.put("TEXT", filterName.getText());
                    filterNameRow.put("LANGUAGE_ID", languageId);
                    filterNameRow.put("FILTER_ID", filter.getId());
                    long row = database.insertOrThrow("FILTER_NAMES", null, filterNameRow);
                    // The caller's own FilterName object is changed in place: it gets the new row
                    // id, and the matching filter id as its sort order, before it is added to the
                    // result.
                    filterName.setId(row);
                    filterName.setSortOrder(filter.getId());
                    filterName.setCount(languageId);
                    savedFilterNames.add(filterName);
                    close();
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Error inserting filter names");
        }

        return savedFilterNames;
    }

    public List<FilterName> getFilterNames(long languageCode) {
        List<FilterName> filterNames = new ArrayList<FilterName>();
        try {
            open();
            // The numeric language id is written straight into the selection text, and every row
            // for that language is read. The result is an empty list when there are no rows or the
            // query fails.
            String selection = "LANGUAGE_ID=" + languageCode;
            Cursor cursor = database.query("FILTER_NAMES", null, selection, null, null, null, null);
            FilterName filterName = null;
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    filterName = cursorToFilterName(cursor);
                    filterNames.add(filterName);
                    cursor.moveToNext();
                }
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            Timber.e(e, "Error on retrieving all strings for language %d", languageCode);
        } finally {
            close();
        }
        return filterNames;
    }

    public int deleteFilterNames(long languageId)
    {
        // Stays -1 only when delete throws. Otherwise delete returns the number of rows removed,
        // which is 0 when the language had none.
        int deleted = -1;

        try{
            open();
            String whereClause  = "LANGUAGE_ID=?";
            String [] whereArgs = new String[]{ String.valueOf(languageId) };
            deleted = database.delete("FILTER_NAMES",whereClause,whereArgs);
        } catch (Exception e) {
        Timber.e(e, "Error on deleting all filter names for language %d", languageId);
        } finally {
            close();
        }

        return deleted;
    }

    /**
     * Reads by position from a SELECT of all columns, so the FILTER_NAMES column order must match
     * the FilterName constructor arguments.
     */
    private FilterName cursorToFilterName(Cursor cursor) {
        return new FilterName(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4));
    }

    public void open() {
        database = dbManager.openDatabase();
    }

    public void close() {
        dbManager.closeDatabase();
    }
}
