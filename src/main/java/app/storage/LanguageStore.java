/*
 * Keeps the configuration's languages in CONFIGURATION_LANGUAGE. insertLanguages writes the whole
 * list in one transaction, and getAllLanguages reads every row back. Both open the shared
 * DatabaseHelper and close it in finally. Nothing here clears the table, so calling
 * insertLanguages again adds rows next to the existing ones.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.Language2;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class LanguageStore {

    // Database fields
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public LanguageStore(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    public void insertLanguages(List<Language2> languages) {
        try {
            open();
            // If any insert throws, setTransactionSuccessful is skipped, and endTransaction in
            // finally rolls back the whole list.
            database.beginTransaction();
            for (Language2 language2 : languages) {
                ContentValues values = new ContentValues();
                values.put("CONFIGURATION_LANGUAGE_CODE", language2.getCode());
                values.put("CONFIGURATION_LANGUAGE_SPELLING", language2.getSpelling());
                values.put("CONFIGURATION_LANGUAGE_TIMESTAMP", language2.getTimestamp());
                database.insertOrThrow("CONFIGURATION_LANGUAGE", null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e, "Error on inserting fuels");
        } finally {
            // Guards against the case where open() never assigned a database.
            if (database != null) {
                database.endTransaction();
            }
            close();
        }
    }

    public List<Language2> getAllLanguages() {
        List<Language2> languages = new ArrayList<>();
        try {
            open();
            // Reads every row with no filter or order.
            Cursor cursor = database.query("CONFIGURATION_LANGUAGE", null, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Language2 language2 = new Language2();
                    // Columns are read by position 0, 1 and 2 as code, spelling and timestamp, so
                    // this depends on the table's column order.
                    language2.setCode(cursor.getString(0));
                    language2.setSpelling(cursor.getString(1));
                    language2.setTimestamp(cursor.getInt(2));

                    languages.add(language2);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            Logger.error(e, "Error on getting all fuels");
        } finally {
            close();
        }
        // An empty list means either no rows or a failure, which was logged above.
        return languages;
    }

    public void open() {
        database = dbHelper.openDatabase();
    }

    public void close() {
        dbHelper.closeDatabase();
    }
}
