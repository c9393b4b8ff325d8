/*
 * Keeps per-language country spellings in COUNTRY_SPELLINGS. It can insert a batch for one
 * language id, read all rows for a language id, or delete them. Each method opens the shared
 * DatabaseHelper and closes it in finally. Errors are logged with the language id and not
 * rethrown.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.CountrySpelling;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CountrySpellingStore {
    // Database fields
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public CountrySpellingStore(Context context){
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Inserts every spelling in one transaction and changes each object in place before returning
     * it in the list. If any insert throws, the transaction is not marked successful and all rows
     * of the batch roll back.
     */
    public List<CountrySpelling> insertCountrySpellings(long languageId, List<CountrySpelling> countrySpellings){
        List<CountrySpelling> countrySpellingList = new ArrayList<>();
        try{
            open();
            database.beginTransaction();
            for (CountrySpelling countrySpelling : countrySpellings){
                ContentValues values = new ContentValues();
                values.put("COUNTRY_CODE", countrySpelling.getCountryCode());
                values.put("TEXT", countrySpelling.getText());
                values.put("LANGUAGE_ID", languageId);
                long id = database.insertOrThrow("COUNTRY_SPELLINGS",null,values);
                // The new row id becomes the spelling id, and setSortIndex is given the language
                // id, so every item in one batch gets the same value.
                countrySpelling.setSpellingId(id);
                countrySpelling.setSortIndex(languageId);
                countrySpellingList.add(countrySpelling);
            }
            database.setTransactionSuccessful();
        }catch (Exception e){
            Logger.error(e, "Error on inserting country spellings for %d", languageId);
        }finally {
            if (database != null){
                database.endTransaction();
            }
            close();
        }
        return countrySpellingList;
    }

    public List<CountrySpelling> getSpellingsByLanguageId(long languageId){
        List<CountrySpelling> spellings = new ArrayList<>();
        try{
            open();
            // Concatenating is enough here because languageId is a long.
            String selection = "LANGUAGE_ID=" + languageId;
            Cursor cursor = database.query("COUNTRY_SPELLINGS",null,selection,null,null,null,null);
            if (cursor.moveToFirst()){
                // Indexes are looked up by column name once, before the loop, so this read does
                // not depend on column order. If a column is missing, its index is -1 and reading
                // it throws on the first row. That exception is caught, and the list comes back
                // empty.
                int spellingIdIndex = cursor.getColumnIndex("COUNTRY_SPELLING_ID");
                int countryCodeIndex = cursor.getColumnIndex("COUNTRY_CODE");
                int textIndex = cursor.getColumnIndex("TEXT");
                int languageIdIndex = cursor.getColumnIndex("LANGUAGE_ID");
                while (!cursor.isAfterLast()){
                    CountrySpelling spelling = new CountrySpelling(cursor.getLong(spellingIdIndex),cursor.getString(countryCodeIndex)
                            ,cursor.getString(textIndex),cursor.getLong(languageIdIndex));
                    spellings.add(spelling);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }catch (Exception e){
            Logger.error(e, "Error receiving all spellings for %d", languageId);
        }
        finally {
            close();
        }
        return spellings;
    }

    public int deleteSpellingsByLanguageId(long languageId){
        // -1 marks a failed delete, as opposed to 0, which means no rows matched.
        int rowsAffected = -1;
        try {
            open();
            String selection = "LANGUAGE_ID=?";
            String[] selectionArguments = {String.valueOf(languageId)};
            // delete returns the number of rows removed.
            rowsAffected = database.delete("COUNTRY_SPELLINGS", selection, selectionArguments);
        } catch (Exception e) {
            Logger.error(e, "Error on deleting all country spellings for %d", languageId);
        } finally {
            close();
        }
        return rowsAffected;
    }

    public void open(){
        database = dbHelper.openDatabase();
    }

    public void close(){
        dbHelper.closeDatabase();
    }
}
