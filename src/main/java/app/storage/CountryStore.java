/*
 * Writes country rows into COUNTRIES and builds Country objects from them together with their
 * related data held by other stores. The related data is filters, fuels, result counts, quick
 * search and home tiles. insertCountries inserts each country, uses its new row id as the key for
 * every child insert, and then copies the stored children and ids back onto the Country. The two
 * lookups, by CODE and by THREEDIGITSCODE, read one row by column name, close the cursor, and then
 * fetch children from other stores. getThreeDigitsCode reads a single column. Every method opens
 * and closes the shared DatabaseHelper, and errors are logged and not rethrown, so callers get
 * null, an empty string or a shorter list.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.Country;
import app.data.Filter;
import app.data.QuickSearch;
import app.data.ResultCount;
import app.data.Tile;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CountryStore {

    private Context context;

    // Database fields
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public CountryStore(Context context) {
        this.context = context;
        this.dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * There is no transaction around the loop. Each country row is committed on its own, and the
     * child stores run their own transactions. If an insert throws partway through, the countries
     * already written stay in the database, and the returned list holds only the countries
     * finished before the failure.
     */
    public List<Country> insertCountries(long configurationId, List<Country> countries) {
        List<Country> countryList = new ArrayList<>();
        try {
            // The child stores are created once and reused for every country in the loop.
            CountryFilterStore countryFilterStore = new CountryFilterStore(context);
            CountryFuelStore countryFuelStore = new CountryFuelStore(context);
            ResultsDao resultsDao = new ResultsDao(context);
            QuickSearchDao quickSearchDao = new QuickSearchDao(context);
            HomeTilesDao homeTilesDao = new HomeTilesDao(context);
            // Opened once: the child stores called below open and close the shared helper too,
            // which stays open until this store closes it.
            open();
            for (Country country : countries) {
                ContentValues values = toContentValues(configurationId, country);
                long countryId = database.insertOrThrow("COUNTRIES", null, values);
                // The filters stored back on the Country are the stored Filter objects that
                // matched by code, not the ones the input carried.
                List<Filter> filters = countryFilterStore.insertCountryFilters(countryId, country.getCountryFilters());
                // A null or empty fuel list is left as it is and no COUNTRY_FUEL rows are written
                // for it.
                if (country.getFuels() != null && country.getFuels().size()> 0) {
                    country.setFuels(countryFuelStore.insertCountryFuels(countryId, country.getFuels()));
                }
                List<ResultCount> results = resultsDao.saveResults(countryId, country.getResults());
                QuickSearch quickSearch = quickSearchDao.addQuickSearch(countryId, country.getQuickSearch());
                List<Tile> tiles = homeTilesDao.insertHomeTiles(countryId, country.getTiles());
                // The row id and configuration id are written onto the input object, which is then
                // returned in the list.
                country.setCountryId(countryId);
                country.setValidFrom(configurationId);
                country.setCountryFilters(filters);
                country.setResults(results);
                country.setQuickSearch(quickSearch);
                country.setTiles(tiles);
                countryList.add(country);
            }
        } catch (Exception e) {
            Logger.error(e, "Error inserting Countries");
        } finally {
            close();
        }
        return countryList;
    }

    private ContentValues toContentValues(long configurationId, Country country) {
        ContentValues values = new ContentValues();
        // Null strings are stored as empty strings, so the string columns are never NULL and the
        // reads below never see null from them.
        values.put("CODE", country.getCode() != null ? country.getCode() : "");
        values.put("THREEDIGITSCODE", country.getThreeDigitsCode() != null ? country.getThreeDigitsCode() : "");
        // This value does not last. The later put of CONFIGURATION_ID replaces it, so the stored
        // value is always the configurationId argument.
        values.put("CONFIGURATION_ID", country.getValidFrom());
        values.put("BANNER_URL", country.getBannerUrl() != null ? country.getBannerUrl() : "");
        values.put("BANNERIMAGE_URL", country.getBannerImageUrl() != null ? country.getBannerImageUrl() : "");
        values.put("BANNERIMAGE_GIF_URL", country.getBannerImageUrlGif() != null ? country.getBannerImageUrlGif() : "");
        values.put("BANNER_LOCAL_FILE_NAME", country.getDisplayName() != null ? country.getDisplayName() : "");
        values.put("BACKGROUND_IMAGE_URL", country.getBackgroundImageUrl() != null ? country.getBackgroundImageUrl() : "");
        values.put("BACKGROUND_LOCAL_FILE_NAME", country.getCurrencyCode() != null ? country.getCurrencyCode() : "");
        values.put("CORRIDOR_RADIUS", country.getCorridorRadius());
        values.put("CONFIGURATION_ID", configurationId);
        // The boolean is stored as 1 or 0, which the readers turn back into a boolean with getInt
        // != 0.
        values.put("SHOW_PRICES", country.isShowPrices());
        return values;
    }

    /**
     * Returns the first matching row as a Country, or null when there is no match or any step
     * throws.
     */
    public Country getCountryByCode(String countryCode) {
        Country country = null;
        Cursor cursor;
        try {
            open();
            String selection = "CODE=?";
            // String.valueOf turns a null code into the text "null", so a null argument searches
            // for that literal.
            String[] selectionArguments = {String.valueOf(countryCode)};
            cursor = database.query("COUNTRIES",null,selection,selectionArguments,null,null,null);
            if (cursor.moveToFirst()) {
                int countryIdIndex = cursor.getColumnIndex("COUNTRY_ID");
                int threeDigitCodeIndex = cursor.getColumnIndex("THREEDIGITSCODE");
                int codeIndex = cursor.getColumnIndex("CODE");
                int configurationIdIndex = cursor.getColumnIndex("CONFIGURATION_ID");
                int bannerUrlIndex = cursor.getColumnIndex("BANNER_URL");
                int bannerImageUrl = cursor.getColumnIndex("BANNERIMAGE_URL");
                int bannerImageUrlGifIndex = cursor.getColumnIndex("BANNERIMAGE_GIF_URL");
                int bannerFileNameIndex = cursor.getColumnIndex("BANNER_LOCAL_FILE_NAME");
                int backgroundImageUrlIndex = cursor.getColumnIndex("BACKGROUND_IMAGE_URL");
                int backgroundFileNameIndex = cursor.getColumnIndex("BACKGROUND_LOCAL_FILE_NAME");
                int corridorRadiusIndex = cursor.getColumnIndex("CORRIDOR_RADIUS");
                int showPricesIndex = cursor.getColumnIndex("SHOW_PRICES");
                int countryId = cursor.getInt(countryIdIndex);
                String threeDigitCode = cursor.getString(threeDigitCodeIndex);
                String code = cursor.getString(codeIndex);
                int configurationId = cursor.getInt(configurationIdIndex);
                String bannerUrl = cursor.getString(bannerUrlIndex);
                String bannerImage = cursor.getString(bannerImageUrl);
                String bannerImageUrlGif = cursor.getString(bannerImageUrlGifIndex);
                String bannerFileName = cursor.getString(bannerFileNameIndex);
                String backgroundImageUrl = cursor.getString(backgroundImageUrlIndex);
                String backgroundFileName = cursor.getString(backgroundFileNameIndex);
                int corridorRadius = cursor.getInt(corridorRadiusIndex);
                boolean showPrices = cursor.getInt(showPricesIndex) != 0;

                // The cursor is closed before the child lookups. Each of those opens and closes
                // the shared helper again.
                cursor.close();
                // Filters are found by country code, while results, quick search and tiles are
                // found by country id.
                List<Filter> filters = new FiltersDao(context).getFiltersByCountryCode(code);
                List<ResultCount> results = new ResultsDao(context).getResults(countryId);
                QuickSearch quickSearch = new QuickSearchDao(context).getQuickSearch(countryId);
                List<Tile> tiles = new HomeTilesDao(context).getHomeTiles(countryId);
                // No fuel list is passed here. CountryFuelStore.getFuelsByCountryId reads those
                // rows separately.
                country = new Country(countryId, code, threeDigitCode, configurationId, bannerUrl, bannerImage, bannerImageUrlGif, bannerFileName, backgroundImageUrl, backgroundFileName, corridorRadius, filters, results, showPrices, quickSearch, tiles);
            }else {
                cursor.close();
            }

        }catch (Exception e) {
            Logger.error(e, "Error to get country %s from the database", countryCode);
        }finally {
            close();
        }
        return country;
    }

    /**
     * Same steps as getCountryByCode, but the single row is chosen by THREEDIGITSCODE. Returns
     * null when there is no match or any step throws.
     */
    public Country getCountryByThreeDigitsCode(String threeDigitsCode){
        Country country = null;
        Cursor cursor;
        try {
            open();
            String selection = "THREEDIGITSCODE=?";
            String[] selectionArguments = {String.valueOf(threeDigitsCode)};
            cursor = database.query("COUNTRIES",null,selection,selectionArguments,null,null,null);
            if (cursor.moveToFirst()) {
                int countryIdIndex = cursor.getColumnIndex("COUNTRY_ID");
                int threeDigitCodeIndex = cursor.getColumnIndex("THREEDIGITSCODE");
                int codeIndex = cursor.getColumnIndex("CODE");
                int configurationIdIndex = cursor.getColumnIndex("CONFIGURATION_ID");
                int bannerUrlIndex = cursor.getColumnIndex("BANNER_URL");
                int bannerImageUrl = cursor.getColumnIndex("BANNERIMAGE_URL");
                int bannerImageUrlGifIndex = cursor.getColumnIndex("BANNERIMAGE_GIF_URL");
                int bannerFileNameIndex = cursor.getColumnIndex("BANNER_LOCAL_FILE_NAME");
                int backgroundImageUrlIndex = cursor.getColumnIndex("BACKGROUND_IMAGE_URL");
                int backgroundFileNameIndex = cursor.getColumnIndex("BACKGROUND_LOCAL_FILE_NAME");
                int corridorRadiusIndex = cursor.getColumnIndex("CORRIDOR_RADIUS");
                int showPricesIndex = cursor.getColumnIndex("SHOW_PRICES");
                int countryId = cursor.getInt(countryIdIndex);
                String threeDigitCode = cursor.getString(threeDigitCodeIndex);
                String code = cursor.getString(codeIndex);
                int configurationId = cursor.getInt(configurationIdIndex);
                String bannerUrl = cursor.getString(bannerUrlIndex);
                String bannerImage = cursor.getString(bannerImageUrl);
                String bannerImageUrlGif = cursor.getString(bannerImageUrlGifIndex);
                String bannerFileName = cursor.getString(bannerFileNameIndex);
                String backgroundImageUrl = cursor.getString(backgroundImageUrlIndex);
                String backgroundFileName = cursor.getString(backgroundFileNameIndex);
                int corridorRadius = cursor.getInt(corridorRadiusIndex);
                boolean showPrices = cursor.getInt(showPricesIndex) != 0;

                cursor.close();
                List<Filter> filters = new FiltersDao(context).getFiltersByCountryCode(code);
                List<ResultCount> results = new ResultsDao(context).getResults(countryId);
                QuickSearch quickSearch = new QuickSearchDao(context).getQuickSearch(countryId);
                List<Tile> tiles = new HomeTilesDao(context).getHomeTiles(countryId);
                country = new Country(countryId, code, threeDigitCode, configurationId, bannerUrl, bannerImage, bannerImageUrlGif, bannerFileName, backgroundImageUrl, backgroundFileName, corridorRadius, filters, results, showPrices, quickSearch, tiles);
            }else {
                cursor.close();
            }

        }catch (Exception e) {
            Logger.error(e, "Error to get country %s from the database", threeDigitsCode);
        }finally {
            close();
        }
        return country;
    }

    /**
     * Returns an empty string when no country has this code or the query fails.
     */
    public String getThreeDigitsCode(String countryCode){
        String threeDigitCode = "";
        Cursor cursor;
        try {
            open();
            String selection = "CODE=?";
            String[] selectionArguments = {String.valueOf(countryCode)};
            String[] projection = {"THREEDIGITSCODE"};
            // Only one column is requested, so no child stores are called.
            cursor = database.query("COUNTRIES",projection,selection,selectionArguments,null,null,null);
            if (cursor.moveToFirst()){
                int threeDigitCodeIndex = cursor.getColumnIndex("THREEDIGITSCODE");
                threeDigitCode = cursor.getString(threeDigitCodeIndex);
            }
            cursor.close();
        }catch (Exception e){
            Logger.error(e,"Error to get three digit code from %s", countryCode);
        }

        finally {
            close();
        }
        return threeDigitCode;
    }

    public void open() {
        database = dbHelper.openDatabase();
    }

    public void close() {
        dbHelper.closeDatabase();
    }
}
