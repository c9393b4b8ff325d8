/*
 * Links a country to filters that are already stored, by matching filter codes, and writes one
 * COUNTRY_FILTERS row per match in a single transaction. The returned list holds the stored Filter
 * objects, with their ids, not the objects passed in. Codes with no stored match are left out.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.data.Filter;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CountryFilterStore {

    private Context context;

    // Database fields
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public CountryFilterStore(Context context) {
        this.context = context;
        this.dbHelper = DatabaseHelper.getInstance(context);
    }

    public List<Filter> insertCountryFilters(long countryId, List<Filter> countryFilters) {
        List<Filter> filterList = new ArrayList<>();
        try {
            // The stored filters are loaded before this store opens the helper and starts its
            // transaction.
            List<Filter> filters = new FiltersDao(context).getAllFilters();

            open();
            database.beginTransaction();
            for (Filter countryFilter : countryFilters) {
                for (Filter filter : filters) {
                    // The first stored filter with an equal code wins, and break stops the search.
                    // For example, if two stored filters share code "X", only the first gets a
                    // row.
                    if (filter.getCode().equals(countryFilter.getCode())) {
                        ContentValues values = new ContentValues();
                        values.put("COUNTRY_ID", countryId);
                        values.put("FILTER_ID", filter.getId());
                        database.insertOrThrow("COUNTRY_FILTERS", null, values);
                        filterList.add(filter);
                        break;
                    }
                }
            }
            // If any insert throws, this is skipped, and endTransaction in finally rolls back
            // every row of the batch.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e,"Error inserting country filter");
        }finally {
            // Guards against the case where open() never assigned a database.
            if (database != null){
                database.endTransaction();
            }
            close();
        }
        return filterList;
    }

    public void open(){
        database = dbHelper.openDatabase();
    }

    public void close(){
        dbHelper.closeDatabase();
    }
}
