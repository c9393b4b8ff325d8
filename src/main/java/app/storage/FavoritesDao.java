/*
 * Stores and reads favorite filling stations in the FAVORITES table through the database handle
 * that DatabaseHelper hands out. Each data method calls open() to load that handle into the
 * database field, runs one statement, then calls close(). The insert, delete and single-row lookup
 * log their exceptions and swallow them, so the caller sees false, null or nothing rather than an
 * error. Rows are read back by column position, so the FavoriteStation constructor arguments
 * depend on the table's column order.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.data.FavoriteStation;

import java.util.ArrayList;

import timber.log.Timber;

public class FavoritesDao {

    private DatabaseHelper dbManager;
    private SQLiteDatabase database;
    private String[] columns = {"FAVORITE_ID", "FILLING_STATION_ID", "FILLING_STATION_NAME",
            "FILLING_STATION_STREET", "FILLING_STATION_ZIP_CODE", "FILLING_STATION_COUNTRY_NAME",
            "LATITUDE", "LONGITUDE"};

    public FavoritesDao(Context viewContext) {
        dbManager = DatabaseHelper.getInstance(viewContext);
    }

    /**
     * Must run before any use of the database field; it overwrites the field with whatever handle
     * the helper returns at that moment.
     */
    public void open() {
        database = dbManager.openDatabase();
    }

    public void close() {
        dbManager.closeDatabase();
    }

    /**
     * Returns true only when the insert yields a row id. insertOrThrow throws on a constraint or
     * SQL error instead of returning -1, so a failed insert normally shows up as false through the
     * catch block. The finally block closes the database whether or not the insert succeeded.
     */
    public boolean addFavorite(FavoriteStation favorite) {
        boolean successful = false;
        try {
            open();
            ContentValues values = new ContentValues();
            values.put("FILLING_STATION_ID", favorite.getFillingStationId());
            values.put("FILLING_STATION_NAME", favorite.getName());
            values.put("FILLING_STATION_STREET", favorite.getStreet());
            values.put("FILLING_STATION_ZIP_CODE", favorite.getZipCode());
            values.put("FILLING_STATION_COUNTRY_NAME", favorite.getCountryName());
            values.put("LATITUDE", favorite.getLatitude());
            values.put("LONGITUDE", favorite.getLongitude());
            values.put("VIVASHOP", favorite.getShopFlag());
            long insertedId = database.insertOrThrow("FAVORITES", null, values);
            successful = insertedId != -1;
        } catch (Exception e) {
            Timber.e(e, "Error inserting favorite (station: %s)", favorite.getFillingStationId());
        } finally {
            close();
        }
        return successful;
    }

    /**
     * Deletes every row with that station id, so duplicate entries all go at once. An id that is
     * not stored deletes nothing and reports nothing. Errors are only logged.
     */
    public void removeFavorite(String fillingStationId) {
        try {
            open();
            database.delete("FAVORITES", "FILLING_STATION_ID = ?", new String[]{fillingStationId});
        } catch (Exception e) {
            Timber.e(e, "Error deleting favorite (station : %s)", fillingStationId);
        } finally {
            close();
        }
    }

    /**
     * Checks of a station is already marked as favorite
     * @param placeId - id of {@link FavoriteStation} to be checked
     */
    public FavoriteStation getFavorite(String placeId) {
        // Stays null both when no row matches and when the query throws, so a null result does not
        // tell the caller which of the two happened.
        FavoriteStation favoriteStation = null;
        try {
            open();
            String whereClause = "FILLING_STATION_ID=?";
            // A null column list selects every column, so positions 0 to 8 follow the table's own
            // column order. If the same station id is stored more than once, only the first
            // returned row is used.
            Cursor cursor = database.query("FAVORITES", null, whereClause, new String[]{placeId}, null, null, null);
            if (cursor.moveToFirst()) {
                favoriteStation = new FavoriteStation(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getDouble(6), cursor.getDouble(7), cursor.getInt(8));
            }
            cursor.close();
        } catch (Exception e) {
            Timber.e(e, "Error getting favorite (station: %s)", placeId);
        } finally {
            close();
        }
        return favoriteStation;
    }


    /**
     * @return all stations flagged as favorites
     */
    public ArrayList<FavoriteStation> getAllFavorites() {
        ArrayList<FavoriteStation> favorites = new ArrayList<FavoriteStation>();
        // This method has no try block, unlike the methods above, so an exception from open() or
        // the query reaches the caller instead of being logged.
        open();
        // QUERY
        Cursor cursor = database.query("FAVORITES",
                null, null, null, null, null, null);
        // ITERATE THROUGH CURSOR
        if (cursor.moveToFirst()) {
            // The loop only runs once moveToFirst has found a row. Each pass builds a station from
            // positions 0 to 8 and then advances the cursor, so an empty table returns an empty
            // list.
            while (!cursor.isAfterLast()) {
                FavoriteStation fav = new FavoriteStation(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getDouble(6), cursor.getDouble(7), cursor.getInt(8));
                favorites.add(fav);
                cursor.moveToNext();
            }
        }
        // CLOSE CURSOR, DATABASE CONNECTION
        cursor.close();
        close();
        return favorites;
    }


    public long count() {
        open();
        // queryNumEntries runs a SELECT COUNT(*) over the whole table and gives 0 for an empty
        // table. As in getAllFavorites, any exception reaches the caller.
        long count = DatabaseUtils.queryNumEntries(database, "FAVORITES");
        close();
        return count;
    }
}
