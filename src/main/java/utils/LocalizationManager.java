/*
 * Lazily created singleton that loads the translated strings of one language from the local
 * database and answers lookups by code. setApplicationContext must be called before the first
 * getInstance. Construction resolves the language from a stored preference or the device locale,
 * fills the primary, filter-name and country-name tables when that language exists, then loads
 * English strings as a fallback. setLanguage stores a new choice and drops the instance, so the
 * next getInstance builds one for that language.
 */
package utils;

import timber.log.Timber;
import android.content.Context;
import android.content.SharedPreferences;

import app.data.CountrySpelling;
import app.data.FilterName;
import app.data.Language;
import app.data.LocalizedString;
import app.storage.CountryStore;
import app.storage.LanguageDao;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalizationManager {

    private static LocalizationManager instance;
    private static Context appContext;
    private Language languageData;
    /**
     * Strings of the resolved language; translate checks them before fallbackStrings.
     */
    private Map<String, String> primaryStrings = new HashMap<String, String>();
    private Map<String, String> fallbackStrings = new HashMap<String, String>();
    private Map<String, String> namedStrings = new HashMap<String, String>();
    /**
     * Keyed by the three-letter country code looked up for each spelling's country code, not by a
     * string code.
     */
    private Map<String, String> regionalStrings = new HashMap<String, String>();

    private String currentLanguage = null;

    private LocalizationManager() {

        if (appContext == null) {
            throw new IllegalArgumentException("Applicationcontext is not set!");
        }

        Locale locale = Locale.getDefault();

        SharedPreferences languagePref = appContext.getSharedPreferences(LocalizationManager.class.getSimpleName(), Context.MODE_PRIVATE);
        String currentLocale = languagePref.getString("USER_LANGUAGE_SETTING_KEY", "AUTO_LANGUAGE");

        if (currentLocale.equals("AUTO_LANGUAGE")) {
            // Example: a German device locale for Germany gives "de-de". A stored choice is used
            // exactly as saved, without lowercasing.
            currentLocale = (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase();
        }

        // Only getInstance constructs this class, and only while instance is null, and
        // currentLanguage starts out null, so this block runs on every construction.
        if (instance == null || (currentLanguage != null && !currentLocale.equals(currentLanguage))) {
            // instance was not created or language was changed
            currentLanguage = currentLocale;
            LanguageDao  languageDao = new LanguageDao(appContext);
            languageData = languageDao.getLanguageByCode(currentLanguage);
            // An unknown code leaves languageData null and all three tables empty: translate then
            // falls back to English, and the other lookups return the code itself.
            if (languageData != null) {
                // load strings
                reloadAll(appContext);
            }
        }

        loadFallbackStrings();
    }


    /**
     * Reloads fallback strings from database. Fallback strings are for english (en-us) language
     */
    public void loadFallbackStrings() {
        // When en-us is absent the clear is skipped, so any earlier fallback entries stay.
        LanguageDao languageDao = new LanguageDao(appContext);
        Language enLanguage = languageDao.getLanguageByCode("en-us");
        if (enLanguage != null) {
            fallbackStrings.clear();
            for (LocalizedString localizedString : enLanguage.getStrings()) {
                fallbackStrings.put(localizedString.getCode(), localizedString.getText());
            }
        }
    }

    /**
     * gets an instance of the localization manager
     *
     * @return the instance
     */
    public synchronized static LocalizationManager getInstance() {
        if (instance == null) {
            instance = new LocalizationManager();
        }
        return instance;
    }

    public static void setApplicationContext(Context context) {
        LocalizationManager.appContext = context;
    }

    /**
     * gets the locale code of the current language
     *
     * @return the current language code
     */
    public String getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * refreshes all strings using the current language data
     */
    public void reloadAll(Context context) {
        loadPrimaryStrings();
        loadNamedStrings();
        loadRegionalStrings(context);
    }

    /**
     * (Re)Load all strings of the current language.
     */
    public void loadPrimaryStrings() {
        // Like the other load methods, this reads languageData without a null check, so it throws
        // NullPointerException when no language was found.
        primaryStrings.clear();

        for (LocalizedString str : this.languageData.getStrings()) {
            primaryStrings.put(str.getCode(), str.getText());
        }
    }

    public void loadNamedStrings() {
        namedStrings.clear();

        for (FilterName filterName : this.languageData.getFilterNames()) {
            namedStrings.put(filterName.getCode(), filterName.getText());
        }
    }

    public void loadRegionalStrings(Context context) {
        regionalStrings.clear();
        CountryStore store = new CountryStore(context);
        for (CountrySpelling countrySpelling : this.languageData.getCountrySpellings()) {
            // Spellings whose country has no three-letter code, or an empty one, are skipped.
            String threeDigitsCode = store.getThreeDigitsCode(countrySpelling.getCountryCode());
            if (threeDigitsCode != null && !threeDigitsCode.equals("")) {
                regionalStrings.put(threeDigitsCode, countrySpelling.getText());
            }
        }

    }

    /**
     * Gets the text by it's code in the current language.
     *
     * @param code A unique code to identify the string.
     * @return The localized text.
     */
    public String translate(String code) {
        // Lookup order is the current language, then English, then the code itself. Example:
        // translate("X") with "X" in neither map returns "X".
        String translated = primaryStrings.get(code);
        if (translated != null) {
            return translated;
        }

        translated = fallbackStrings.get(code);
        if (translated != null) {
            return translated;
        }

        return code;
    }

    /**
     * Unlike translate there is no English fallback; a miss returns the code unchanged.
     */
    public String translateNamed(String code) {
        String translated = namedStrings.get(code);
        if (translated != null) {
            return translated;
        }
        return code;
    }

    public String translateRegional(String code) {
        String translated = regionalStrings.get(code);
        if (translated != null) {
            return translated;
        }
        return code;
    }


    /**
     * Clears the current instance of the localization manager.
     */
    public void clearInstance() {
        // Only clears the static slot; callers still holding the old instance keep its tables and
        // language.
        instance = null;
    }

    public void setLanguage(String locale, Context context) {
        SharedPreferences languagePref = context.getSharedPreferences(LocalizationManager.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEditor = languagePref.edit();
        sharedPrefEditor.putString("USER_LANGUAGE_SETTING_KEY", locale);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the next getInstance reads the new value.
        sharedPrefEditor.apply();
        Timber.d("Set language to %s", locale);
        clearInstance();
    }

    public Language getLanguageData() {
        return languageData;
    }
}
