/*
 * Saves and reads the configuration record in TABLE_CONFIGURATION, and hands filters, fuels,
 * languages and countries to other stores. Each public method opens the shared DatabaseHelper,
 * does its work and closes it in finally. Any exception is logged and not rethrown, so callers get
 * a fallback value rather than an error. On insert the new row id does two jobs: it becomes the
 * configuration's version, and CountryStore gets it as the configuration id for each country row.
 * On read, only the first row is used and the languages are attached from LanguageStore.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.Configuration2;
import app.data.Country;
import app.log.Logger;

import java.util.List;

public class ConfigurationStore {

    private Context context;

    // Database fields
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public ConfigurationStore(Context context) {
        this.context = context;
        this.dbHelper = DatabaseHelper.getInstance(context);
    }

    public Configuration2 insertConfiguration(Configuration2 configuration2) {
        try {
            open();
            ContentValues values = new ContentValues();
            values.put("TIMESTAMP", configuration2.getTimestamp());
            values.put("NUMBER_OF_FAVORITES", configuration2.getNumberOfFavorites());
            // insertOrThrow returns the new row id. If it throws, none of the child inserts below
            // run.
            long configurationId = database.insertOrThrow("TABLE_CONFIGURATION", null, values);
            new FiltersDao(context).insertFilters(configuration2.getAvailableFilters());
            new FuelsDao(context).insertFuels(configuration2.getAvailableFuels());
            new LanguageStore(context).insertLanguages(configuration2.getLanguages());
            // The returned list holds the countries as CountryStore stored them, with their new
            // ids. It replaces the input list on the next lines.
            List<Country> countries = new CountryStore(context).insertCountries(configurationId, configuration2.getCountries());
            configuration2.setVersion(configurationId);
            configuration2.setCountries(countries);
        } catch (Exception e) {
            Logger.error(e, "Error inserting configuration");
        } finally {
            close();
        }
        // The caller always gets back the same object it passed in. After a failure, the version
        // and countries are set only if the failure came after the country insert.
        return configuration2;
    }

    public Configuration2 getConfiguration() {
        Configuration2 configuration2 = null;
        Cursor cursor;
        try {
            open();
            // Reads the whole table but keeps only the first row.
            cursor = database.query("TABLE_CONFIGURATION", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                // Columns are read by position 0, 1 and 2, so this depends on the table's column
                // order. The fourth constructor argument is null here and the languages are set
                // just below.
                configuration2 = new Configuration2(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2), null);
            }
            configuration2.setLanguages(new LanguageStore(context).getAllLanguages());
            cursor.close();
        } catch (Exception e) {
            Logger.error(e, "Error getting configuration");
        } finally {
            close();
        }
        return configuration2;
    }

    public long getTimestamp(){
        Cursor cursor;
        // -1 is returned when the table has no row or the query fails.
        long timestamp = -1;
        try{
            open();
            String [] projection = {"TIMESTAMP"};
            cursor = database.query("TABLE_CONFIGURATION",projection,null,null,null,null,null);
            if (cursor.moveToFirst()){
                timestamp = cursor.getLong(0);
            }
            cursor.close();
        }catch (Exception e){
            Logger.error(e,"Error on receiving config timestamp");
        }finally {
            close();
        }
        return timestamp;
    }

    public void open() {
        // Only the handle is replaced. close() below goes through the helper and leaves this field
        // set.
        database = dbHelper.openDatabase();
    }

    public void close() {
        dbHelper.closeDatabase();
    }

}
