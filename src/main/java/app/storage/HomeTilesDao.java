/*
 * Stores home screen tiles for each country in HOME_TILES and loads them back for a given country.
 * Inserts run without a transaction, so rows already written stay in place when a later one fails.
 * Reads look up each column by name, so they do not depend on the table's column order. Every
 * method opens the database handle first and closes it in finally, logging errors rather than
 * throwing them.
 */
package app.storage;

import timber.log.Timber;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.Tile;

import java.util.ArrayList;
import java.util.List;

public class HomeTilesDao {

    private DatabaseHelper dbManager;
    private SQLiteDatabase database;
    private Context context;

    public HomeTilesDao(Context context) {
        this.context = context;
        this.dbManager = DatabaseHelper.getInstance(context);
    }

    /**
     * The returned tiles are new objects that carry only the row id and the country id, not the
     * caller's tile data. If an insert fails, the list holds only the tiles inserted before the
     * failure.
     */
    public List<Tile> insertHomeTiles(long countryId, List<Tile> tiles) {

        List<Tile> savedTiles = new ArrayList<>();

        try {
            open();
            for(Tile tile : tiles) {
                ContentValues tileRow = new ContentValues();

                // The country id comes from the argument rather than from the tile, so every row
                // in the batch is stored under the same country.
                tileRow.put("HOME_TILES_COUNTRY_ID", countryId);
                tileRow.put("HOME_TILES_ORDER", tile.getOrder());
                tileRow.put("HOME_TILES_TYPE", tile.getType());
                tileRow.put("HOME_TILES_IMAGE_NAME", tile.getImageFileName());
                tileRow.put("HOME_TILES_TITLE", tile.getTitleString());
                tileRow.put("HOME_TILES_URL", tile.getUrl());
                tileRow.put("HOME_TILES_PACKAGE", tile.getTilePackage());
                tileRow.put("HOME_TILES_ACTIVATED", tile.getActivated());

                long row = database.insertOrThrow("HOME_TILES", null, tileRow);

                Tile t = new Tile();
                t.setTileId(row);
                t.setCountryId(countryId);
                savedTiles.add(t);
            }
        } catch (Exception e) {
            Timber.e(e, "Error in QuickSearchDAO.insertQuickSearch - trying to add a quick search to the database");
        } finally {
            close();
        }

        return savedTiles;
    }

    public List<Tile> getHomeTiles(long countryId) {
        List<Tile> tiles = new ArrayList<Tile>();
        long rowId;
        long tileCountryId;
        int orderId;
        String type;
        String imageName;
        String title;
        String url;
        String packageName;
        int activated;

        try {
            open();
            // The country id is written into the selection as a quoted literal. No ORDER BY is
            // given, so the list is not sorted by HOME_TILES_ORDER.
            String selection = "HOME_TILES_COUNTRY_ID = '" + countryId + "'";
            Cursor cursor = database.query("HOME_TILES", null, selection, null, null, null, null);
            Tile tile;
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    // The column indexes are looked up by name again on every row.
                    rowId = cursor.getLong(cursor.getColumnIndex("HOME_TILES_ID"));
                    tileCountryId = cursor.getLong(cursor.getColumnIndex("HOME_TILES_COUNTRY_ID"));
                    orderId = cursor.getInt(cursor.getColumnIndex("HOME_TILES_ORDER"));
                    type = cursor.getString(cursor.getColumnIndex("HOME_TILES_TYPE"));
                    imageName = cursor.getString(cursor.getColumnIndex("HOME_TILES_IMAGE_NAME"));
                    title = cursor.getString(cursor.getColumnIndex("HOME_TILES_TITLE"));
                    url = cursor.getString(cursor.getColumnIndex("HOME_TILES_URL"));
                    packageName = cursor.getString(cursor.getColumnIndex("HOME_TILES_PACKAGE"));
                    activated = cursor.getInt(cursor.getColumnIndex("HOME_TILES_ACTIVATED"));

                    tile = new Tile(rowId, tileCountryId, orderId, type, imageName, title, url,
                            packageName, activated);

                    tiles.add(tile);
                    cursor.moveToNext();
                }
            } // end if
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            Timber.e(e, "Error on getting home tiles for %s", countryId);
        } finally {
            close();
        }
        return tiles;
    }

    public void open() {
        database = dbManager.openDatabase();
    }

    public void close() {
        dbManager.closeDatabase();
    }

}
