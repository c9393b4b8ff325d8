/*
 * Writes a country's fuels into COUNTRY_FUEL and reads them back by country id. On insert, only
 * fuels whose code equals the code of a stored Fuel2 from FuelsDao are written, all in one
 * transaction. Each kept Fuel object is changed in place: it gets the country id through
 * setUpperBound and its new row id through setLowerBound, then it is added to the returned list.
 * On read, each row becomes a Fuel built from column positions 0 to 4.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.Fuel;
import app.data.Fuel2;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CountryFuelStore {

    private Context context;

    // Database fields
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public CountryFuelStore(Context context) {
        this.context = context;
        this.dbHelper = DatabaseHelper.getInstance(context);
    }

    public List<Fuel> insertCountryFuels(long countryId, List<Fuel> fuels) {
        List<Fuel> fuelList = new ArrayList<>();
        try {
            List<Fuel2> all = new FuelsDao(context).getAllFuels();
            open();
            database.beginTransaction();
            for (Fuel fuel : fuels) {
                // Null entries are skipped. A non-null fuel with a null code throws at the equals
                // call, which is caught, so the whole batch rolls back.
                if (fuel !=null){
                    for (Fuel2 available : all) {
                        if (fuel.getCode().equals(available.getCode())){
                            ContentValues values = new ContentValues();
                            values.put("FUEL_SORT", fuel.getSort());
                            values.put("COUNTRY_ID", countryId);
                            // A missing name is stored as an empty string.
                            values.put("FUEL_NAME", fuel.getName() != null ? fuel.getName() : "");
                            values.put("FUEL_CODE", fuel.getCode());
                            // insertOrThrow returns the new row id.
                            long lowerBound = database.insertOrThrow("COUNTRY_FUEL", null, values);
                            fuel.setUpperBound(countryId);
                            fuel.setLowerBound(lowerBound);
                            fuelList.add(fuel);
                            break;
                        }
                    }
                }
            }

           // Reached only if every insert succeeded. Otherwise endTransaction in finally discards
           // the whole batch.
           database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e,"Error on inserting country fuel");
        } finally {
            if (database != null){
                database.endTransaction();
            }
            close();
        }
        return fuelList;
    }

    public List<Fuel> getFuelsByCountryId(long countryId){
        List<Fuel> fuels = new ArrayList<>();
        // open() runs before the try, so an exception from it reaches the caller without being
        // logged and without close().
        open();
        try{
            // countryId is a long, so the quoted value holds only digits and an optional minus
            // sign.
            String selection = "COUNTRY_ID='" + countryId + "'";
            Cursor cursor = database.query("COUNTRY_FUEL",null,selection, null, null,null,null);
            if (cursor.moveToFirst()){
                while (!cursor.isAfterLast()){
                    // Columns are read by position as int, int, string, int, string, so this
                    // depends on the column order of COUNTRY_FUEL.
                    Fuel fuel = new Fuel(cursor.getInt(0),
                            cursor.getInt(1),
                            cursor.getString(2),
                            cursor.getInt(3),
                            cursor.getString(4));
                    fuels.add(fuel);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        catch (Exception e){
            Logger.error(e,"Error getting country fuel by country id");
        }
        finally {
            close();
        }
        return fuels;
    }

    public void open() {
        database = dbHelper.openDatabase();
    }

    public void close() {
        dbHelper.closeDatabase();
    }
}
