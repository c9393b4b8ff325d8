/*
 * Lets the user choose the app's country and language, open the disclaimer, and turn push
 * notifications on or off. One context menu serves both country and language, and its contents
 * depend on which cell was tapped last. A pick is written to shared preferences; a language pick
 * also reloads the localization and posts a sticky event. Every pick ends by sending the effective
 * country and language to the host. The push toggle stores its state and asks the host to register
 * or unregister, while two flags decide which toggle changes are acted on. The host must be an
 * InformationActivity.
 */
package fragments;

import activities.DisclaimerActivity;
import activities.InformationActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.data.CountrySpelling;
import app.data.Language2;
import app.storage.ConfigurationStore;
import app.storage.CountrySpellingStore;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.Unbinder;

import com.nordalix.avanti.stationfinder.R;

import events.LanguageChangedEvent;

import org.greenrobot.eventbus.EventBus;

import utils.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends Fragment {

  @BindView(R.id.information_country_cell)
  protected View countryCell;
  @BindView(R.id.information_language_cell)
  protected View languageCell;
  @BindView(R.id.information_disclaimer_cell)
  protected View disclaimerCell;
  @BindView(R.id.information_country_title)
  protected TextView countryTitle;
  @BindView(R.id.information_language_title)
  protected TextView languageTitle;
  @BindView(R.id.information_disclaimer_cell_title)
  protected TextView disclaimerCellTitle;
  @BindView(R.id.information_country_selected)
  protected TextView countrySelected;
  @BindView(R.id.information_language_selected)
  protected TextView languageSelected;
  @BindView(R.id.information_push_cell_title)
  protected TextView pushCellTitle;
  @BindView(R.id.information_push_toggle)
  protected ToggleButton pushToggle;

  /**
   * The current choices, read from preferences by loadSettings and replaced when a different menu
   * item is picked.
   */
  private CountrySpelling selectedCountry;
  private Language2 selectedLanguage;

  /**
   * True while a push value passed through newInstanceWithPush still waits to be handled by the
   * next toggle change. It is cleared once used, or right away when the passed value is false.
   */
  private boolean hasPushArgument = false;
  private boolean isPushAccepted;

  private Context context;
  /**
   * isCountryMenu decides which list the shared context menu shows and which list a picked item is
   * matched against; false means the language list.
   */
  private boolean isCountryMenu;
  private boolean isLanguageMenu;
  private LocalizationManager strings;
  private List<CountrySpelling> countries;
  private List<Language2> languages;
  private SharedPreferences prefs;
  private SharedPreferences languagePrefs;
  private Unbinder unbinder;
  /**
   * When false, the next toggle change is only consumed and the flag returns to true; while true,
   * every change is acted on.
   */
  private boolean ignoreToggle = true;

  public static InformationFragment newInstance() {
    InformationFragment f = new InformationFragment();
    return f;
  }

  public static InformationFragment newInstanceWithPush(boolean isPushAccepted) {
    InformationFragment f = new InformationFragment();
    Bundle b = new Bundle(1);
    b.putBoolean("isPushAccepted", isPushAccepted);
    f.setArguments(b);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    super.onCreateView(inflater, container, savedInstanceState);

    View view = inflater.inflate(R.layout.fragment_information, container, false);
    unbinder = ButterKnife.bind(this, view);
    // Only newInstanceWithPush sets arguments, so the presence of any arguments means a push value
    // was passed.
    if (getArguments() != null) {
      hasPushArgument = true;
      isPushAccepted = getArguments().getBoolean("isPushAccepted");
    }

    strings = LocalizationManager.getInstance();
    isCountryMenu = false;
    isLanguageMenu = false;

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    context = getActivity();
    prefs = context.getSharedPreferences("OMV_SHARED_PREFERENCES",
        Context.MODE_PRIVATE);

    loadSettings(context);
    setupClickListeners();

    // A passed true keeps hasPushArgument set, so the resulting change runs enablePush. A passed
    // false clears it first, so any resulting change takes the normal path and switches push off.
    if (hasPushArgument) {
      if (!isPushAccepted) {
        hasPushArgument = false;
      }
      pushToggle.setChecked(isPushAccepted);
    } else {
      // When push is on, the following setChecked fires one change that is skipped
      ignoreToggle = !prefs.getBoolean("isPushOn", false);
      pushToggle.setChecked(prefs.getBoolean("isPushOn", false));
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  /**
   * Also runs again after a language change, so the lists, the selected entries and all titles are
   * rebuilt in the new language.
   */
  private void loadSettings(Context context) {

    languages = loadLanguages(context);
    languagePrefs = context.getSharedPreferences(
        LocalizationManager.class.getSimpleName(), Context.MODE_PRIVATE);
    // The stored code must match an entry by Language2.equals. Otherwise indexOf returns -1 and get
    // throws. The same applies to the country lookup below.
    int index =
        languages.indexOf(new Language2(languagePrefs.getString("USER_LANGUAGE_SETTING_KEY",
            "AUTO_LANGUAGE")));
    selectedLanguage = languages.get(index);

    countries = loadCountries(context);
    index =
        countries.indexOf(new CountrySpelling(prefs.getString("USER_COUNTRY_SETTING_KEY",
            "AUTO_COUNTRY")));
    selectedCountry = countries.get(index);

    countryTitle.setText(strings.translate("app_country"));
    countrySelected.setText(selectedCountry.getText());

    languageTitle.setText(strings.translate("app_language"));
    languageSelected.setText(selectedLanguage.getSpelling());

    disclaimerCellTitle.setText(strings.translate("info_disclaimer_title"));

    pushCellTitle.setText(strings.translate("settings_push"));
  }

  private void setupClickListeners() {

    countryCell.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        isCountryMenu = true;
        isLanguageMenu = false;

        // Registering makes this fragment's onCreateContextMenu fill the menu for this view, using
        // the flags set just above.
        registerForContextMenu(view);
        getActivity().openContextMenu(view);
      }
    });

    languageCell.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        isCountryMenu = false;
        isLanguageMenu = true;

        registerForContextMenu(view);
        getActivity().openContextMenu(view);
      }
    });

    disclaimerCell.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(context, DisclaimerActivity.class);
        startActivity(intent);
      }
    });
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
      ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    if (isCountryMenu) {
      menu.setHeaderTitle(strings.translate("app_country"));

      // Items carry only their display text, in list order, so onContextItemSelected must find the
      // chosen entry again by comparing that text.
      for (CountrySpelling country : countries) {
        menu.add(country.getText());
      }

    } else {
      menu.setHeaderTitle(strings.translate("app_language"));
      for (Language2 language : languages) {
        menu.add(language.getSpelling());
      }
    }
  }

  private List<CountrySpelling> loadCountries(Context context) {

    CountrySpellingStore spellingsStore = new CountrySpellingStore(context);
    List<CountrySpelling> countries = spellingsStore.getSpellingsByLanguageId(strings
        .getLanguageData().getId());
    // The automatic choice sits at index 0, which is also where the selection handler falls back
    // when no text matches.
    countries.add(0, new CountrySpelling("AUTO_COUNTRY", strings.translate("select")));
    return countries;
  }

  private List<Language2> loadLanguages(Context context) {

    ConfigurationStore configStore = new ConfigurationStore(context);
    List<Language2> filteredLanguages = new ArrayList<>();
    for (Language2 language : configStore.getConfiguration().getLanguages()) {
      // Codes exactly as long as xx-xx-xx, eight characters, are left out; all others keep their
      // configuration order.
      if (language.getCode().length() != "xx-xx-xx".length()) {
        filteredLanguages.add(language);
      }
    }
    Language2 autoLanguage = new Language2("AUTO_LANGUAGE", strings.translate("select"));
    filteredLanguages.add(0, autoLanguage);
    return filteredLanguages;
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    SharedPreferences.Editor editor;

    if (isCountryMenu) {

      // Starts from the automatic entry and keeps the last entry whose text equals the item's
      // title, so duplicate texts resolve to the later entry.
      CountrySpelling countryForName = countries.get(0);

      for (int i = 0; i < countries.size(); i++) {
        if (countries.get(i).getText().equals(item.toString())) {
          countryForName = countries.get(i);
        }
      }
      // Preferences are written only for a different country, together with a flag marking that it
      // changed.
      if (!countryForName.equals(selectedCountry)) {
        editor = prefs.edit();
        editor.putString("USER_COUNTRY_SETTING_KEY",
            countryForName.getCountryCode());
        editor.putBoolean("CHANGE_COUNTRY_FLAG_KEY", true);
        editor.apply();
        selectedCountry = countryForName;
      }

      countrySelected.setText(item.getTitle());

    } else {
      Language2 languageForName = languages.get(0);

      for (int i = 0; i < languages.size(); i++) {
        if (languages.get(i).getSpelling().equals(item.toString())) {
          languageForName = languages.get(i);
        }
      }
      if (!languageForName.equals(selectedLanguage)) {
        // The new language is set first. The singleton is then dropped and fetched again, so
        // strings translates in that language before the event is posted and loadSettings rebuilds
        // the texts.
        strings.setLanguage(languageForName.getCode(), context);
        strings.clearInstance();
        strings = LocalizationManager.getInstance();

        selectedLanguage = languageForName;
        EventBus.getDefault().postSticky(new LanguageChangedEvent());
        loadSettings(context);
      }
      languageSelected.setText(item.getTitle());
    }
    // Runs even when nothing changed, so the host always receives the current country and
    // language.
    notifySettingsChanged();
    return true;
  }

  @OnCheckedChanged(R.id.information_push_toggle) protected void onToggleClicked(CompoundButton button, boolean checked) {
    // The first change after a passed push value applies that value and does not unregister when
    // it is false; later changes take the branch below.
    if (hasPushArgument) {
      hasPushArgument = false;
      if (checked) {
        enablePush();
      } else {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isPushOn", false);
        editor.commit();
      }
    } else {
      // A false flag marks the programmatic change made in onActivityCreated, which is swallowed
      // once.
      if (!ignoreToggle) {
        ignoreToggle = true;
      } else {
        if (checked) {
          enablePush();
        } else {
          SharedPreferences.Editor editor = prefs.edit();
          editor.putBoolean("isPushOn", false);
          editor.commit();
          ((InformationActivity) context).unregisterPush();
        }
      }
    }
  }

  private void enablePush() {

    // commit writes synchronously, so the on state is stored before registration is requested.
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("isPushOn", true);
    editor.commit();

    String c = prefs.getString("USER_COUNTRY_SETTING_KEY", "AUTO_COUNTRY");
    String l = languagePrefs.getString("USER_LANGUAGE_SETTING_KEY", "AUTO_LANGUAGE");
    // Automatic or default values fall back to fixed codes, so AUTO_COUNTRY and AUTO_LANGUAGE
    // register as at and en-us.
    if (c.equalsIgnoreCase("AUTO_COUNTRY") || c.equalsIgnoreCase("default")) {
      c = "at";
    }
    if (l.equalsIgnoreCase("AUTO_LANGUAGE") || l.equalsIgnoreCase("default")) {
      l = "en-us";
    }
    ((InformationActivity) context).registerPush(true, c, l);
  }

  /**
   * Uses the same fallbacks as enablePush, so the host always receives concrete country and
   * language codes.
   */
  private void notifySettingsChanged() {

    String c = prefs.getString("USER_COUNTRY_SETTING_KEY", "AUTO_COUNTRY");
    String l = languagePrefs.getString("USER_LANGUAGE_SETTING_KEY", "AUTO_LANGUAGE");
    if (c.equalsIgnoreCase("AUTO_COUNTRY") || c.equalsIgnoreCase("default")) {
      c = "at";
    }
    if (l.equalsIgnoreCase("AUTO_LANGUAGE") || l.equalsIgnoreCase("default")) {
      l = "en-us";
    }
    ((InformationActivity) context).updatePushSettings(c, l);
  }
}
