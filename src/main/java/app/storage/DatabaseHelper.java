/*
 * Manages one shared SQLite database for the app: it creates the schema on first open, adds a
 * column when upgrading from version 1, and can rebuild every table except FAVORITES. getInstance
 * hands out a single helper built from the application context. Stores share one connection
 * through openDatabase and closeDatabase, which must be called in pairs because the connection
 * closes only when the open count falls back to zero. saveLanguages is a higher-level entry point:
 * it writes a configuration through ConfigurationStore and a list of languages through
 * LanguageDao, and both of those reach the database through this same helper.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.data.Configuration2;
import app.data.Language;

import app.log.Logger;

import java.util.List;

/**
 * Subclasses SQLiteOpenHelper, so the platform calls onCreate or onUpgrade from inside the first
 * getWritableDatabase call, depending on the version stored in the database file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Built lazily on the first getInstance call and reused after that, so every store works on
     * the same helper and the same open count.
     */
    private static DatabaseHelper instance;
    /**
     * Schema version passed to SQLiteOpenHelper. An existing file with a lower stored version is
     * passed to onUpgrade on its next open, so raising this number requires a matching branch
     * there.
     */
    private static int version = 2;
    /**
     * Static handle from the latest getWritableDatabase call. closeDatabase closes this handle,
     * and resetDatabase runs its SQL on it.
     */
    private static SQLiteDatabase database;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase. It changes only inside the
     * two synchronized methods, so concurrent stores cannot interleave their updates.
     */
    private int openCount;

    /**
     * Only the first call uses its context argument. Later calls return the existing helper and
     * ignore the context they are given.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's context, so a short-lived
            // caller is not held by the static singleton.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper returns the same cached database while it is open. Every caller therefore
     * shares this one connection, and each open is counted.
     */
    public synchronized SQLiteDatabase openDatabase() {
        // The count goes up before the handle is fetched, so the pairing still holds when
        // getWritableDatabase reopens a connection that the last closeDatabase shut.
        openCount++;
        database = this.getWritableDatabase();
        return database;
    }

    /**
     * The shared connection is closed only by the last store that still has it open, so a store
     * on another thread is not cut off while it works.
     */
    public synchronized void closeDatabase() {
        // Worked example: two stores open, so the count is 2. The first close leaves 1 and the
        // connection stays open; the second close reaches 0 and closes it. The null check skips
        // the decrement entirely if openDatabase has never run.
        if (null != database && --openCount == 0) {
            database.close();
        }
    }

    public DatabaseHelper(Context context) {
        // Creates a helper for a fixed file name with the current schema version and the default
        // cursor factory. No file is opened here; that happens on the first getWritableDatabase
        // call.
        super(context, "OmvDatabase", null, version);
    }

    /**
     * Runs only when the database file does not yet exist, so a new install gets the latest full
     * schema, including FAVORITES, in a single pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Only a stored version of 1 is handled. The NOT NULL column needs DEFAULT '' so that rows
     * already in COUNTRIES get a value. Upgrading from 1 to 2 therefore gives COUNTRIES the same
     * columns that createTables builds.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            String SQL_CREATE_GIF_URL = "ALTER TABLE COUNTRIES ADD BANNERIMAGE_GIF_URL VARCHAR NOT NULL DEFAULT ''";
            database.execSQL(SQL_CREATE_GIF_URL);
        }
    }

    /**
     * Empties every content table by dropping and recreating it. FAVORITES is neither dropped nor
     * recreated, so saved favorites survive a reset. Exceptions are logged and not rethrown, and
     * callers get no signal that the reset failed.
     */
    public void resetDatabase() {
        try {
            openDatabase();
            // Runs on the static handle that openDatabase just set. Drops come before creates
            // because CREATE TABLE would fail on a table that still exists.
            dropTables(database);
            createTablesWithoutFavorites(database);
            closeDatabase();
        } catch (Exception e) {
            Logger.error(e, "Error on database reset");
        }
    }

    /**
     * Builds the complete schema, FAVORITES first. Everything after FAVORITES must stay identical
     * to createTablesWithoutFavorites; otherwise a reset database and a freshly created one would
     * have different tables.
     */
    private void createTables(SQLiteDatabase db) {
        String SQL_CREATE_FAVORITES = "CREATE TABLE FAVORITES ("
                + "FAVORITE_ID INTEGER NOT NULL,"
                + "FILLING_STATION_ID VARCHAR NOT NULL,"
                + "FILLING_STATION_NAME VARCHAR NOT NULL,"
                + "FILLING_STATION_STREET VARCHAR,"
                + "FILLING_STATION_ZIP_CODE VARCHAR,"
                + "FILLING_STATION_COUNTRY_NAME VARCHAR,"
                + "LATITUDE DOUBLE NOT NULL,"
                + "LONGITUDE DOUBLE NOT NULL,"
                + "VIVASHOP INTEGER NOT NULL,"
                + "CONSTRAINT FAVORITES_ID PRIMARY KEY (FAVORITE_ID)"
                + ");";

        // FAVORITES is created only here. Neither dropTables nor createTablesWithoutFavorites
        // touches it, which is how favorites outlive resetDatabase.
        db.execSQL(SQL_CREATE_FAVORITES);

        String SQL_CREATE_FILTERS = "CREATE TABLE FILTERS ("
                + "FILTER_ID INTEGER NOT NULL,"
                + "CODE VARCHAR NOT NULL, "
                + "CONSTRAINT ID PRIMARY KEY (FILTER_ID)"
                + ");";

        db.execSQL(SQL_CREATE_FILTERS);

        String SQL_CREATE_LANGUAGES = "CREATE TABLE LANGUAGES ("
                + "LANGUAGE_ID INTEGER NOT NULL,"
                + "CODE VARCHAR NOT NULL,"
                + "TIMESTAMP FLOAT NOT NULL, "
                + "CONSTRAINT ID PRIMARY KEY (LANGUAGE_ID)"
                + ");";

        db.execSQL(SQL_CREATE_LANGUAGES);

        String SQL_CREATE_FILTER_NAMES = "CREATE TABLE FILTER_NAMES ("
                + " FILTER_NAME_ID INTEGER NOT NULL,"
                + "CODE VARCHAR NOT NULL,"
                + "TEXT VARCHAR NOT NULL,"
                + "LANGUAGE_ID INTEGER NOT NULL,"
                + "FILTER_ID INTEGER NOT NULL, "
                + "CONSTRAINT ID PRIMARY KEY (FILTER_NAME_ID)"
                + " FOREIGN KEY (FILTER_ID) REFERENCES FILTERS (FILTER_ID)"
                + " FOREIGN KEY (LANGUAGE_ID) REFERENCES LANGUAGES (LANGUAGE_ID)"
                + ");";

        db.execSQL(SQL_CREATE_FILTER_NAMES);

        String SQL_CREATE_STRINGS = "CREATE TABLE STRINGS ("
                + " STRING_ID INTEGER NOT NULL,"
                + "TEXT VARCHAR NOT NULL,"
                + "LANGUAGE_ID INTEGER NOT NULL,"
                + "CODE VARCHAR NOT NULL, "
                + "CONSTRAINT ID PRIMARY KEY (STRING_ID)"
                + " FOREIGN KEY (LANGUAGE_ID) REFERENCES LANGUAGES (LANGUAGE_ID)"
                + ");";

        db.execSQL(SQL_CREATE_STRINGS);

        String SQL_CREATE_COUNTRY_SPELLINGS = "CREATE TABLE COUNTRY_SPELLINGS ("
                + "COUNTRY_SPELLING_ID INTEGER NOT NULL,"
                + "COUNTRY_CODE VARCHAR NOT NULL,"
                + "TEXT INTEGER NOT NULL,"
                + "LANGUAGE_ID INTEGER NOT NULL,"
                + "CONSTRAINT ID PRIMARY KEY (COUNTRY_SPELLING_ID)"
                + " FOREIGN KEY (LANGUAGE_ID) REFERENCES LANGUAGES (LANGUAGE_ID)"
                + ");";

        db.execSQL(SQL_CREATE_COUNTRY_SPELLINGS);

        String SQL_CREATE_TABLE_CONFIGURATION = "CREATE TABLE TABLE_CONFIGURATION ("
                + "CONFIGURATION_ID INTEGER NOT NULL,"
                + "TIMESTAMP FLOAT NOT NULL,"
                + "NUMBER_OF_FAVORITES INTEGER NOT NULL,"
                + "CONSTRAINT ID PRIMARY KEY (CONFIGURATION_ID)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_CONFIGURATION);

        // BANNERIMAGE_GIF_URL is declared here directly, so new installs need no upgrade step.
        // Installs that started at version 1 get it from onUpgrade instead.
        String SQL_CREATE_TABLE_COUNTRIES = "CREATE TABLE COUNTRIES ("
                + "COUNTRY_ID INTEGER NOT NULL,"
                + "THREEDIGITSCODE VARCHAR,"
                + "CODE VARCHAR NOT NULL,"
                + "CONFIGURATION_ID INTEGER NOT NULL,"
                + "BANNER_URL VARCAR NOT NULL,"
                + "BANNERIMAGE_URL VARCHAR NOT NULL,"
                + "BANNERIMAGE_GIF_URL VARCHAR NOT NULL,"
                + "BANNER_LOCAL_FILE_NAME VARCHAR NOT NULL,"
                + "BACKGROUND_IMAGE_URL VARCHAR NOT NULL,"
                + "BACKGROUND_LOCAL_FILE_NAME VARCHAR NOT NULL,"
                + "CORRIDOR_RADIUS INTEGER NOT NULL,"
                + "SHOW_PRICES BOOLEAN NOT NULL,"
                + "CONSTRAINT ID PRIMARY KEY (COUNTRY_ID)"
                + " FOREIGN KEY (CONFIGURATION_ID) REFERENCES CONFIGURATION (CONFIGURATION_ID)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_COUNTRIES);

        String SQL_CREATE_TABLE_RESULTS = "CREATE TABLE RESULTS ("
                + "ID INTEGER NOT NULL,"
                + "VALUE INTEGER NOT NULL,"
                + "COUNTRY_ID INTEGER NOT NULL,"
                + "CONSTRAINT ID PRIMARY KEY (ID)"
                + " FOREIGN KEY (COUNTRY_ID) REFERENCES COUNTRIES (COUNTRY_ID)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_RESULTS);

        String SQL_CREATE_TABLE_COUNTRY_FILTERS = "CREATE TABLE COUNTRY_FILTERS ("
                + "COUNTRY_FILTER_ID INTEGER NOT NULL,"
                + "COUNTRY_ID INTEGER NOT NULL,"
                + "FILTER_ID INTEGER NOT NULL,"
                + "CONSTRAINT ID PRIMARY KEY (COUNTRY_FILTER_ID)"
                + " FOREIGN KEY (FILTER_ID) REFERENCES FILTERS (FILTER_ID)"
                + " FOREIGN KEY (COUNTRY_ID) REFERENCES COUNTRIES (COUNTRY_ID)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_COUNTRY_FILTERS);

        String SQL_CREATE_TABLE_FUEL = "CREATE TABLE FUEL ("
                + "FUEL_ID INTEGER NOT NULL,"
                + "CODE VARCHAR NOT NULL, "
                + "CONSTRAINT ID PRIMARY KEY (FUEL_ID)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_FUEL);

        String SQL_CREATE_TABLE_COUNTRY_FUEL = "CREATE TABLE COUNTRY_FUEL ("
                + "COUNTRY_FUEL_ID INTEGER NOT NULL,"
                + "COUNTRY_ID INTEGER NOT NULL,"
                + "FUEL_CODE VARCHAR NOT NULL,"
                + "FUEL_SORT INTEGER NOT NULL,"
                + "FUEL_NAME VARCHAR NOT NULL,"
                + "CONSTRAINT ID PRIMARY KEY (COUNTRY_FUEL_ID)"
                + " FOREIGN KEY (COUNTRY_ID) REFERENCES COUNTRIES (COUNTRY_ID)"
                + " FOREIGN KEY (FUEL_CODE) REFERENCES FUEL (FUEL_CODE)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_COUNTRY_FUEL);

        String SQL_CREATE_TABLE_QUICK_SEARCH = "CREATE TABLE QUICK_SEARCH ("
                + "QUICK_SEARCH_ID INTEGER NOT NULL, "
                + "COUNTRY_ID INTEGER NOT NULL, "
                + "NUM_RESULTS INTEGER NOT NULL, "
                + "CONSTRAINT ID PRIMARY KEY (QUICK_SEARCH_ID) "
                + " FOREIGN KEY (COUNTRY_ID) "
                + " REFERENCES COUNTRIES (COUNTRY_ID) "
                + ");";

        db.execSQL(SQL_CREATE_TABLE_QUICK_SEARCH);

        String SQL_CREATE_TABLE_QUICK_FILTER = "CREATE TABLE QUICK_SEARCH_FILTERS ("
                + "QUICK_SEARCH_FILTER_ID INTEGER NOT NULL,"
                + "QUICK_SEARCH_ID INTEGER NOT NULL,"
                + "FILTER_ID INTEGER NOT NULL,"
                + "CONSTRAINT ID PRIMARY KEY (QUICK_SEARCH_FILTER_ID)"
                + " FOREIGN KEY (FILTER_ID) REFERENCES FILTERS (FILTER_ID)"
                + " FOREIGN KEY (QUICK_SEARCH_ID) "
                + "REFERENCES QUICK_SEARCH (QUICK_SEARCH_ID)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_QUICK_FILTER);

        String SQL_CREATE_TABLE_HOME_TILES = "CREATE TABLE HOME_TILES ("
                + "HOME_TILES_ID INTEGER NOT NULL, "
                + "HOME_TILES_COUNTRY_ID INTEGER NOT NULL, "
                + "HOME_TILES_ORDER INTEGER NOT NULL,"
                + "HOME_TILES_TYPE VARCHAR NOT NULL,"
                + "HOME_TILES_IMAGE_NAME VARCHAR, "
                + "HOME_TILES_TITLE VARCHAR, " // TODO ver que acontece se os valores da imagem e do title não forem introduzidos
                + "HOME_TILES_URL VARCHAR, "
                + "HOME_TILES_PACKAGE VARCHAR, "
                + "HOME_TILES_ACTIVATED VARCHAR, "
                + "CONSTRAINT ID PRIMARY KEY (HOME_TILES_ID) "
                + "FOREIGN KEY (HOME_TILES_COUNTRY_ID) "
                + "REFERENCES COUNTRIES(COUNTRY_ID)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_HOME_TILES);

        // Uses the language code string itself as the primary key, so inserting a second row with
        // the same code fails with a constraint error.
        String SQL_CREATE_TABLE_CONFIGURATION_LANGUAGE = "CREATE TABLE CONFIGURATION_LANGUAGE ("
                + "CONFIGURATION_LANGUAGE_CODE VARCHAR NOT NULL,"
                + "CONFIGURATION_LANGUAGE_SPELLING VARCHAR NOT NULL,"
                + "CONFIGURATION_LANGUAGE_TIMESTAMP INTEGER NOT NULL,"
                + "CONSTRAINT ID PRIMARY KEY (CONFIGURATION_LANGUAGE_CODE)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_CONFIGURATION_LANGUAGE);
    }

    /**
     * Same statements, in the same order, as createTables after its FAVORITES block. Any column
     * added to one method must also be added to the other, and to onUpgrade for existing files.
     */
    private void createTablesWithoutFavorites(SQLiteDatabase db) {

        String SQL_CREATE_FILTERS = "CREATE TABLE FILTERS ("
                + "FILTER_ID INTEGER NOT NULL,"
                + "CODE VARCHAR NOT NULL, "
                + "CONSTRAINT ID PRIMARY KEY (FILTER_ID)"
                + ");";

        db.execSQL(SQL_CREATE_FILTERS);

        String SQL_CREATE_LANGUAGES = "CREATE TABLE LANGUAGES ("
                + "LANGUAGE_ID INTEGER NOT NULL,"
                + "CODE VARCHAR NOT NULL,"
                + "TIMESTAMP FLOAT NOT NULL, "
                + "CONSTRAINT ID PRIMARY KEY (LANGUAGE_ID)"
                + ");";

        db.execSQL(SQL_CREATE_LANGUAGES);

        String SQL_CREATE_FILTER_NAMES = "CREATE TABLE FILTER_NAMES ("
                + " FILTER_NAME_ID INTEGER NOT NULL,"
                + "CODE VARCHAR NOT NULL,"
                + "TEXT VARCHAR NOT NULL,"
                + "LANGUAGE_ID INTEGER NOT NULL,"
                + "FILTER_ID INTEGER NOT NULL, "
                + "CONSTRAINT ID PRIMARY KEY (FILTER_NAME_ID)"
                + " FOREIGN KEY (FILTER_ID) REFERENCES FILTERS (FILTER_ID)"
                + " FOREIGN KEY (LANGUAGE_ID) REFERENCES LANGUAGES (LANGUAGE_ID)"
                + ");";

        db.execSQL(SQL_CREATE_FILTER_NAMES);

        String SQL_CREATE_STRINGS = "CREATE TABLE STRINGS ("
                + " STRING_ID INTEGER NOT NULL,"
                + "TEXT VARCHAR NOT NULL,"
                + "LANGUAGE_ID INTEGER NOT NULL,"
                + "CODE VARCHAR NOT NULL, "
                + "CONSTRAINT ID PRIMARY KEY (STRING_ID)"
                + " FOREIGN KEY (LANGUAGE_ID) REFERENCES LANGUAGES (LANGUAGE_ID)"
                + ");";

        db.execSQL(SQL_CREATE_STRINGS);

        String SQL_CREATE_COUNTRY_SPELLINGS = "CREATE TABLE COUNTRY_SPELLINGS ("
                + "COUNTRY_SPELLING_ID INTEGER NOT NULL,"
                + "COUNTRY_CODE VARCHAR NOT NULL,"
                + "TEXT INTEGER NOT NULL,"
                + "LANGUAGE_ID INTEGER NOT NULL,"
                + "CONSTRAINT ID PRIMARY KEY (COUNTRY_SPELLING_ID)"
                + " FOREIGN KEY (LANGUAGE_ID) REFERENCES LANGUAGES (LANGUAGE_ID)"
                + ");";

        db.execSQL(SQL_CREATE_COUNTRY_SPELLINGS);

        String SQL_CREATE_TABLE_CONFIGURATION = "CREATE TABLE TABLE_CONFIGURATION ("
                + "CONFIGURATION_ID INTEGER NOT NULL,"
                + "TIMESTAMP FLOAT NOT NULL,"
                + "NUMBER_OF_FAVORITES INTEGER NOT NULL,"
                + "CONSTRAINT ID PRIMARY KEY (CONFIGURATION_ID)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_CONFIGURATION);

        String SQL_CREATE_TABLE_COUNTRIES = "CREATE TABLE COUNTRIES ("
                + "COUNTRY_ID INTEGER NOT NULL,"
                + "THREEDIGITSCODE VARCHAR,"
                + "CODE VARCHAR NOT NULL,"
                + "CONFIGURATION_ID INTEGER NOT NULL,"
                + "BANNER_URL VARCAR NOT NULL,"
                + "BANNERIMAGE_URL VARCHAR NOT NULL,"
                + "BANNERIMAGE_GIF_URL VARCHAR NOT NULL,"
                + "BANNER_LOCAL_FILE_NAME VARCHAR NOT NULL,"
                + "BACKGROUND_IMAGE_URL VARCHAR NOT NULL,"
                + "BACKGROUND_LOCAL_FILE_NAME VARCHAR NOT NULL,"
                + "CORRIDOR_RADIUS INTEGER NOT NULL,"
                + "SHOW_PRICES BOOLEAN NOT NULL,"
                + "CONSTRAINT ID PRIMARY KEY (COUNTRY_ID)"
                + " FOREIGN KEY (CONFIGURATION_ID) REFERENCES CONFIGURATION (CONFIGURATION_ID)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_COUNTRIES);

        String SQL_CREATE_TABLE_RESULTS = "CREATE TABLE RESULTS ("
                + "ID INTEGER NOT NULL,"
                + "VALUE INTEGER NOT NULL,"
                + "COUNTRY_ID INTEGER NOT NULL,"
                + "CONSTRAINT ID PRIMARY KEY (ID)"
                + " FOREIGN KEY (COUNTRY_ID) REFERENCES COUNTRIES (COUNTRY_ID)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_RESULTS);

        String SQL_CREATE_TABLE_COUNTRY_FILTERS = "CREATE TABLE COUNTRY_FILTERS ("
                + "COUNTRY_FILTER_ID INTEGER NOT NULL,"
                + "COUNTRY_ID INTEGER NOT NULL,"
                + "FILTER_ID INTEGER NOT NULL,"
                + "CONSTRAINT ID PRIMARY KEY (COUNTRY_FILTER_ID)"
                + " FOREIGN KEY (FILTER_ID) REFERENCES FILTERS (FILTER_ID)"
                + " FOREIGN KEY (COUNTRY_ID) REFERENCES COUNTRIES (COUNTRY_ID)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_COUNTRY_FILTERS);

        String SQL_CREATE_TABLE_FUEL = "CREATE TABLE FUEL ("
                + "FUEL_ID INTEGER NOT NULL,"
                + "CODE VARCHAR NOT NULL, "
                + "CONSTRAINT ID PRIMARY KEY (FUEL_ID)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_FUEL);

        String SQL_CREATE_TABLE_COUNTRY_FUEL = "CREATE TABLE COUNTRY_FUEL ("
                + "COUNTRY_FUEL_ID INTEGER NOT NULL,"
                + "COUNTRY_ID INTEGER NOT NULL,"
                + "FUEL_CODE VARCHAR NOT NULL,"
                + "FUEL_SORT INTEGER NOT NULL,"
                + "FUEL_NAME VARCHAR NOT NULL,"
                + "CONSTRAINT ID PRIMARY KEY (COUNTRY_FUEL_ID)"
                + " FOREIGN KEY (COUNTRY_ID) REFERENCES COUNTRIES (COUNTRY_ID)"
                + " FOREIGN KEY (FUEL_CODE) REFERENCES FUEL (FUEL_CODE)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_COUNTRY_FUEL);

        String SQL_CREATE_TABLE_QUICK_SEARCH = "CREATE TABLE QUICK_SEARCH ("
                + "QUICK_SEARCH_ID INTEGER NOT NULL, "
                + "COUNTRY_ID INTEGER NOT NULL, "
                + "NUM_RESULTS INTEGER NOT NULL, "
                + "CONSTRAINT ID PRIMARY KEY (QUICK_SEARCH_ID) "
                + " FOREIGN KEY (COUNTRY_ID) "
                + " REFERENCES COUNTRIES (COUNTRY_ID) "
                + ");";

        db.execSQL(SQL_CREATE_TABLE_QUICK_SEARCH);

        String SQL_CREATE_TABLE_QUICK_FILTER = "CREATE TABLE QUICK_SEARCH_FILTERS ("
                + "QUICK_SEARCH_FILTER_ID INTEGER NOT NULL,"
                + "QUICK_SEARCH_ID INTEGER NOT NULL,"
                + "FILTER_ID INTEGER NOT NULL,"
                + "CONSTRAINT ID PRIMARY KEY (QUICK_SEARCH_FILTER_ID)"
                + " FOREIGN KEY (FILTER_ID) REFERENCES FILTERS (FILTER_ID)"
                + " FOREIGN KEY (QUICK_SEARCH_ID) "
                + "REFERENCES QUICK_SEARCH (QUICK_SEARCH_ID)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_QUICK_FILTER);

        String SQL_CREATE_TABLE_HOME_TILES = "CREATE TABLE HOME_TILES ("
                + "HOME_TILES_ID INTEGER NOT NULL, "
                + "HOME_TILES_COUNTRY_ID INTEGER NOT NULL, "
                + "HOME_TILES_ORDER INTEGER NOT NULL,"
                + "HOME_TILES_TYPE VARCHAR NOT NULL,"
                + "HOME_TILES_IMAGE_NAME VARCHAR, "
                + "HOME_TILES_TITLE VARCHAR, " // TODO ver que acontece se os valores da imagem e do title não forem introduzidos
                + "HOME_TILES_URL VARCHAR, "
                + "HOME_TILES_PACKAGE VARCHAR, "
                + "HOME_TILES_ACTIVATED VARCHAR, "
                + "CONSTRAINT ID PRIMARY KEY (HOME_TILES_ID) "
                + "FOREIGN KEY (HOME_TILES_COUNTRY_ID) "
                + "REFERENCES COUNTRIES(COUNTRY_ID)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_HOME_TILES);

        String SQL_CREATE_TABLE_CONFIGURATION_LANGUAGE = "CREATE TABLE CONFIGURATION_LANGUAGE ("
                + "CONFIGURATION_LANGUAGE_CODE VARCHAR NOT NULL,"
                + "CONFIGURATION_LANGUAGE_SPELLING VARCHAR NOT NULL,"
                + "CONFIGURATION_LANGUAGE_TIMESTAMP INTEGER NOT NULL,"
                + "CONSTRAINT ID PRIMARY KEY (CONFIGURATION_LANGUAGE_CODE)"
                + ");";

        db.execSQL(SQL_CREATE_TABLE_CONFIGURATION_LANGUAGE);
    }

    /**
     * Drops exactly the fifteen tables that createTablesWithoutFavorites recreates. IF EXISTS
     * keeps a table that is already missing from aborting the rest of the list.
     */
    private void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS FILTERS");
        db.execSQL("DROP TABLE IF EXISTS LANGUAGES");
        db.execSQL("DROP TABLE IF EXISTS FILTER_NAMES");
        db.execSQL("DROP TABLE IF EXISTS STRINGS");
        db.execSQL("DROP TABLE IF EXISTS COUNTRY_SPELLINGS");
        db.execSQL("DROP TABLE IF EXISTS TABLE_CONFIGURATION");
        db.execSQL("DROP TABLE IF EXISTS COUNTRIES");
        db.execSQL("DROP TABLE IF EXISTS RESULTS");
        db.execSQL("DROP TABLE IF EXISTS COUNTRY_FILTERS");
        db.execSQL("DROP TABLE IF EXISTS FUEL");
        db.execSQL("DROP TABLE IF EXISTS COUNTRY_FUEL");
        db.execSQL("DROP TABLE IF EXISTS QUICK_SEARCH");
        db.execSQL("DROP TABLE IF EXISTS QUICK_SEARCH_FILTERS");
        db.execSQL("DROP TABLE IF EXISTS HOME_TILES");
        db.execSQL("DROP TABLE IF EXISTS CONFIGURATION_LANGUAGE");
    }

    /**
     * Returns true only when the configuration insert returned a non-null result and every
     * language came back from insertLanguages. For example, if 3 languages are passed and the
     * second one throws, insertLanguages returns 1, so this returns false. Both inserts run before
     * the check, so a false result can still leave behind rows from whichever part succeeded.
     */
    public boolean saveLanguages(Context context,
                                 Configuration2 configuration, List<Language> languages) {

        ConfigurationStore configurationStore = new ConfigurationStore(context);
        Configuration2 insertedConfiguration2 = configurationStore
                .insertConfiguration(configuration);

        LanguageDao languageDao = new LanguageDao(context);
        List<Language> insertedLanguages = languageDao
                .insertLanguages(languages);

        // The size comparison works because insertLanguages stops at its first failure and returns
        // only the languages that completed.
        if (insertedConfiguration2 == null
                || insertedLanguages.size() != languages.size()) {
            return false;
        }

        return true;

    }

}
