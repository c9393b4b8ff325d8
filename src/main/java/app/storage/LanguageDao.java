/*
 * Stores and loads language records in the LANGUAGES table. Each language owns country spellings,
 * localized strings and filter names, which are handled by CountrySpellingStore, StringsDao and
 * FilterNamesDao using the new or existing row id. Every public operation opens the shared
 * connection through DatabaseHelper and closes it again, so the helper's open count stays
 * balanced. Replacing a language means deleting its row and children by code and then inserting it
 * again.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.CountrySpelling;
import app.data.FilterName;
import app.data.Language;
import app.data.LocalizedString;

import app.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance keeps the most recent handle from the shared helper. Child stores are created per
 * call with the same context.
 */
public class LanguageDao {
    private Context context;
    private DatabaseHelper helper;
    /**
     * Set by openDatabase before each query or insert, and never closed directly; closing always
     * goes through the helper.
     */
    private SQLiteDatabase database;

    public LanguageDao(Context context) {
        this.context = context;
        helper = DatabaseHelper.getInstance(context);
    }

    /**
     * Holds one open for the whole loop. If the child stores open and close through the same
     * helper, this outer open keeps the count above zero, so their closes do not shut the
     * connection mid-loop. The first exception ends the loop: for example, with 3 inputs where the
     * second fails, a list holding only the first is returned. The input objects are updated in
     * place and returned, not copied.
     */
    public List<Language> insertLanguages(List<Language> listOfLanguagesToBeInserted) {
        List<Language> listOfInsertedLanguages = new ArrayList<>();
        try {
            // Opened once, and closed once in the finally block.
            openDatabase();
            for (Language languageToBeInserted : listOfLanguagesToBeInserted) {
                ContentValues valuesForLanguage = new ContentValues();

                valuesForLanguage.put("CODE", languageToBeInserted.getCode());
                valuesForLanguage.put("TIMESTAMP",
                        languageToBeInserted.getTimestamp());

                // insertOrThrow raises an exception on failure instead of returning -1, which
                // sends control to the catch block, so no child rows are written under an invalid
                // id.
                long languageId = database.insertOrThrow("LANGUAGES", null,
                        valuesForLanguage);

                CountrySpellingStore countrySpellingStore = new CountrySpellingStore(context);
                List<CountrySpelling> insertedCountrySpellings = countrySpellingStore.insertCountrySpellings(languageId,
                        languageToBeInserted.getCountrySpellings());

                StringsDao stringsDao = new StringsDao(context);
                List<LocalizedString> insertedLocalizedStrings = stringsDao.insertStrings(languageId,
                        languageToBeInserted.getStrings());

                FilterNamesDao filterNamesDao = new FilterNamesDao(context);
                List<FilterName> insertedFilterNames = filterNamesDao.insertFilterNames(languageId,
                        languageToBeInserted.getFilterNames());

                languageToBeInserted.setId(languageId);
                languageToBeInserted.setCountrySpellings(insertedCountrySpellings);
                languageToBeInserted.setStrings(insertedLocalizedStrings);
                languageToBeInserted.setFilterNames(insertedFilterNames);

                listOfInsertedLanguages.add(languageToBeInserted);

            }
        } catch (Exception e) {
            Logger.error(e, "Error on inserting language");
        } finally {
            closeDatabase();
        }
        return listOfInsertedLanguages;
    }

    /**
     * Closes the connection right after the LANGUAGES insert, then writes the child rows. On an
     * exception the failure is logged and the input is still returned, possibly without its id or
     * children set, so callers cannot tell from the result whether the insert succeeded.
     */
    public Language insertLanguage(Language languageToBeInserted) {
        try {
            openDatabase();
            ContentValues valuesForLanguage = new ContentValues();

            valuesForLanguage.put("CODE", languageToBeInserted.getCode());
            valuesForLanguage.put("TIMESTAMP",
                    languageToBeInserted.getTimestamp());

            long languageId = database.insertOrThrow("LANGUAGES", null,
                    valuesForLanguage);

            closeDatabase();

            CountrySpellingStore countrySpellingStore = new CountrySpellingStore(context);
            List<CountrySpelling> insertedCountrySpellings = countrySpellingStore.insertCountrySpellings(languageId,
                    languageToBeInserted.getCountrySpellings());

            StringsDao stringsDao = new StringsDao(context);
            List<LocalizedString> insertedLocalizedStrings = stringsDao.insertStrings(languageId,
                    languageToBeInserted.getStrings());

            FilterNamesDao filterNamesDao = new FilterNamesDao(context);
            List<FilterName> insertedFilterNames = filterNamesDao.insertFilterNames(languageId,
                    languageToBeInserted.getFilterNames());

            languageToBeInserted.setId(languageId);
            languageToBeInserted.setCountrySpellings(insertedCountrySpellings);
            languageToBeInserted.setStrings(insertedLocalizedStrings);
            languageToBeInserted.setFilterNames(insertedFilterNames);


        } catch (Exception e) {
            Logger.error(e, "Error on inserting language %s", languageToBeInserted.getCode());
        }
        return languageToBeInserted;
    }

    /**
     * Looks up the language by exact code. If no row matches, it retries with "en-us" as a
     * fallback. Returns null when neither code exists or when any step throws, and otherwise
     * returns a Language with its three child lists loaded by the row id.
     */
    public Language getLanguageByCode(String languageCode) {
        Language language = null;
        Cursor cursor = null;
        try {
            openDatabase();
            Logger.debug("DAO language %s", languageCode);

            String query = "CODE=?";

            cursor = database.query("LANGUAGES", null, query,
                    new String[]{String.valueOf(languageCode)}, null, null, null);

            // The first cursor is closed before being replaced, because the finally block only
            // closes whichever cursor the variable holds at the end.
            if(cursor.getCount() == 0) {
                cursor.close();
                Logger.debug("DAO language Fallback -> en-us");
                cursor = database.query("LANGUAGES", null, "CODE=" + "'en-us'", null, null, null, null);
            }

            if (cursor.moveToFirst()) {
                int colIndexOfLanguageId = cursor.getColumnIndex("LANGUAGE_ID");
                int colIndexOfLanguageCode = cursor.getColumnIndex("CODE");
                int colIndexOfLanguageTimestamp = cursor.getColumnIndex("TIMESTAMP");

                long languageId = cursor.getLong(colIndexOfLanguageId);
                String languageIdentifier = cursor.getString(colIndexOfLanguageCode);
                long languageTimeStamp = cursor.getLong(colIndexOfLanguageTimestamp);

                CountrySpellingStore countrySpellingStore = new CountrySpellingStore(context);
                List<CountrySpelling> countrySpellings = countrySpellingStore.
                        getSpellingsByLanguageId(languageId);

                StringsDao stringsDao = new StringsDao(context);
                List<LocalizedString> localizedStrings = stringsDao.getStrings(languageId);

                FilterNamesDao filterNamesDao = new FilterNamesDao(context);
                List<FilterName> filterNames = filterNamesDao.getFilterNames(languageId);

                language = new Language(languageId, languageIdentifier, languageTimeStamp,
                        countrySpellings, localizedStrings, filterNames);

            }

        } catch (Exception e) {
            Logger.error(e, "Error on getting language %s", languageCode);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return language;
    }

    /**
     * Maps each stored language code to its timestamp. An empty table gives an empty map, and if
     * two rows share a code, the one read later overwrites the earlier. Timestamps are read with
     * getLong, so fractional parts of the FLOAT column are dropped.
     */
    public HashMap<String, Long> getLanguageTimestamps() {

        HashMap<String, Long> languageTimestamps = new HashMap<>();

        String[] columns = new String[]{"CODE", "TIMESTAMP"};
        Cursor cursor = null;

        try {
            openDatabase();
            cursor = database.query("LANGUAGES", columns, null, null, null, null,
                    null);

            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {

                    int colIndexOfCode = cursor.getColumnIndex("CODE");
                    int colIndexOfTimestamp = cursor.getColumnIndex("TIMESTAMP");

                    // Skips rows when a column index comes back as -1, which is Cursor's value for
                    // a column that is not in the result set.
                    if (colIndexOfCode != -1 && colIndexOfTimestamp != -1) {
                        languageTimestamps.put(cursor.getString(colIndexOfCode),
                                cursor.getLong(colIndexOfTimestamp));
                    }

                    cursor.moveToNext();
                }

            }
            cursor.close();

        } catch (Exception e) {
            Logger.error(e, "Error on getting language timestamps");
        } finally {
            closeDatabase();
        }

        return languageTimestamps;
    }

    /**
     * For each language, removes any stored copy with the same code, then inserts the new one.
     * Both helpers catch and log their own errors, so every input is added to the result, whether
     * or not its insert actually succeeded.
     */
    public List<Language> replaceLanguages(List<Language> languages) {
        List<Language> insertedLanguages = new ArrayList<>();
        for(Language language : languages) {
            deleteLanguageByCode(language.getCode());
            insertLanguage(language);
            insertedLanguages.add(language);
        }
        return insertedLanguages;
    }

    /**
     * Returns the LANGUAGE_ID of the first row with the given code, or -1 if there is none or an
     * error occurs. The id is read before the delete because the child tables are cleared by that
     * id after the LANGUAGES row is gone.
     */
    private long deleteLanguageByCode(String languageCode) {
        long languageId = -1;

        String[] selectionArgs = new String[] {languageCode};
        String[] columns = new String[] { "LANGUAGE_ID" };
        Cursor cursor = null;

        try {
            openDatabase();
            cursor = database.query("LANGUAGES", columns, "CODE=?", selectionArgs, null, null,
                    null);

            if(cursor.moveToFirst()) {


                int colIndexOfLanguageId = cursor.getColumnIndex("LANGUAGE_ID");
                languageId = cursor.getLong(colIndexOfLanguageId);

                database.delete("LANGUAGES", "CODE=?", selectionArgs);
                cursor.close();

                CountrySpellingStore countryStore = new CountrySpellingStore(context);
                countryStore.deleteSpellingsByLanguageId(languageId);

                StringsDao stringsDao = new StringsDao(context);
                stringsDao.deleteStrings(languageId);

                FilterNamesDao filterNamesDao = new FilterNamesDao(context);
                filterNamesDao.deleteFilterNames(languageId);

            }

        } catch (Exception e) {
            Logger.error(e, "Error on delete language by code %s",languageCode);
        } finally {
            closeDatabase();
        }
        return languageId;
    }

    /**
     * Every call must be paired with closeDatabase, because the helper closes the shared
     * connection only when its open count returns to zero.
     */
    private void openDatabase() {
        database = helper.openDatabase();
    }

    private void closeDatabase() {
        helper.closeDatabase();
    }
}
