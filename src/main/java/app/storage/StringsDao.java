/*
 * Clears, fills and reads the localized texts of one language in the STRINGS table. insertStrings
 * writes the whole list in one transaction, and deleteStrings removes every text of a language.
 * getStrings returns a language's set as LocalizedString objects, built by position from the
 * columns array. Each method opens the database handle and closes it in finally, logging errors
 * instead of throwing them.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.LocalizedString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class StringsDao {

    private DatabaseHelper dbManager;
    private SQLiteDatabase database;

    /**
     * The order of this array sets the cursor positions that cursorToString reads: 0 is the id, 1
     * the text, 2 the language id and 3 the code.
     */
    private String[] columns = {" STRING_ID", "TEXT", "LANGUAGE_ID",
            "CODE"};

    public StringsDao(Context context) {
        dbManager = DatabaseHelper.getInstance(context);
    }

    public int deleteStrings(long languageId) {
        // Stays -1 only when delete throws. Otherwise delete returns the number of rows removed,
        // which is 0 when the language had none.
        int deleted = -1;
        try {
            open();
            String whereClause = "LANGUAGE_ID=?";
            String[] whereArgs = new String[]{String.valueOf(languageId)};
            deleted = database.delete("STRINGS", whereClause, whereArgs);
        } catch (Exception e) {
            Timber.e(e, "Error on deletion of all strings for %d", languageId);
        } finally {
            close();
        }
        return deleted;
    }

    public List<LocalizedString> insertStrings(long languageId, List<LocalizedString> strings) {
        List<LocalizedString> savedStrings = new ArrayList<LocalizedString>();
        try {
            open();
            long startTime = Calendar.getInstance().getTime().getTime();
            database.beginTransaction();
            for (LocalizedString string : strings) {
                ContentValues stringRow = new ContentValues();
                // A null text is stored as an empty string, so no row gets a null TEXT value from
                // this method.
                stringRow.put("TEXT", string.getText() != null ? string.getText() : "");
                stringRow.put("LANGUAGE_ID", languageId);
                stringRow.put("CODE", string.getCode());
                // A failed insert throws, which skips setTransactionSuccessful, so endTransaction
                // rolls back every row of the batch. The returned list still holds the strings
                // added before the failure, each with its id already set.
                long row = database.insertOrThrow("STRINGS", null, stringRow);
                string.setId(row);
                string.setRevision(languageId);
                savedStrings.add(string);
            }
            database.setTransactionSuccessful();
            long endTime = Calendar.getInstance().getTime().getTime();
            Timber.v("Fill database time: %d s", endTime - startTime);
        } catch (Exception e) {
            Timber.e(e, "Error on insertion of all strings for %d", languageId);
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            close();
        }
        return savedStrings;
    }

    public void open() {
        database = dbManager.openDatabase();
    }

    public void close() {
        dbManager.closeDatabase();
    }

    public List<LocalizedString> getStrings(long languageId) {
        List<LocalizedString> strings = new ArrayList<LocalizedString>();
        try {
            open();
            // The numeric language id is written into the selection text, and only the columns in
            // the columns array are read.
            String selection = "LANGUAGE_ID=" + languageId;
            Cursor cursor = database.query("STRINGS", columns, selection, null, null, null, null);
            LocalizedString string;
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                string = cursorToString(cursor);
                strings.add(string);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            Timber.e(e, "Error on receiving all strings for %d", languageId);
        } finally {
            close();
        }
        return strings;
    }

    /**
     * Reads by position in the order of the columns array, so that array and the LocalizedString
     * constructor must stay in step.
     */
    private LocalizedString cursorToString(Cursor cursor) {
        return new LocalizedString(cursor.getInt(0),
                cursor.getString(1), cursor.getInt(2), cursor.getString(3));
    }


}
