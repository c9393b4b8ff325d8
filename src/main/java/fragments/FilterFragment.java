/*
 * Shows the filters available for the country of the search start point and saves the user's
 * choice into the shared search configuration. onCreateView binds the views and reads the
 * arguments. onActivityCreated then sets the context and builds the option list, so
 * buildFilterItems and both buttons depend on that order. The left button stores the adapter's
 * selected filters and finishes the hosting activity with them; the right button asks for
 * confirmation, then clears the stored filters and finishes the activity the same way. Both
 * buttons cast the context to FilterActivity, so that must be the host.
 */
package fragments;

import activities.FilterActivity;

import adapters.FilterListViewAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.core.DialogUtils;
import app.data.Filter;
import app.data.Option;
import app.data.SearchConfig;
import app.storage.FiltersDao;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nordalix.avanti.stationfinder.R;

import utils.LocalizationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FilterFragment extends Fragment {

  @BindView(R.id.fragment_filter_list_view) protected ListView mFilterList;
  @BindView(R.id.bottom_bar_buttons_layout) protected LinearLayout mBottomBar;
  @BindView(R.id.bottom_bar_left_button) protected Button mBottomBarLeftButton;
  @BindView(R.id.bottom_bar_right_button) protected Button mBottomBarRightButton;

  /**
   * Both flags come from the arguments written by newInstance and stay false when no arguments
   * were given.
   */
  private boolean isFromResults = false;
  private boolean isViewRoute;
  private ArrayList<Option> filterItems;
  private FilterListViewAdapter adapter;

  private LocalizationManager strings;
  private SearchConfig filterSettings;
  private Context context;
  private Unbinder unbinder;

  /**
   * putBoolean takes primitives, so both values must be non-null or unboxing throws.
   */
  public static FilterFragment newInstance(Boolean fromResults, Boolean viewRoute) {
    FilterFragment f = new FilterFragment();
    Bundle b = new Bundle(2);
    b.putBoolean("fromResults", fromResults);
    b.putBoolean("viewRoute", viewRoute);
    f.setArguments(b);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View view = inflater.inflate(R.layout.fragment_filter, container, false);
    unbinder = ButterKnife.bind(this, view);

    strings = LocalizationManager.getInstance();
    filterSettings = SearchConfig.getInstance();
    if (getArguments() != null) {
      isFromResults = getArguments().getBoolean("fromResults");
      isViewRoute = getArguments().getBoolean("viewRoute");
    }
    mBottomBar.setVisibility(View.VISIBLE);
    mBottomBarLeftButton.setText(strings.translate("filling_station_search_filters_button_save"));
    mBottomBarRightButton.setText(strings.translate("filling_station_search_reset_button"));

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The context must be set before buildFilterItems, which needs it for the Geocoder and the
    // filters store.
    context = getActivity();

    filterItems = buildFilterItems();
    // No adapter is created for an empty list, and the save button uses the missing adapter to
    // know there was nothing to choose from.
    if (filterItems != null && !filterItems.isEmpty()) {
      adapter = new FilterListViewAdapter(context, filterItems);
      mFilterList.setAdapter(adapter);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @OnClick(R.id.bottom_bar_left_button) void onSaveButtonClicked() {
    // Without an adapter there is no selection to store, so the activity just finishes and the
    // stored filters stay as they were.
    if (adapter != null) {
      filterSettings.setFilters(adapter.getSelectedFilters());
      ((FilterActivity) context).finishWithFilters();
    } else {
      ((FilterActivity) context).finish();
    }
  }

  @OnClick(R.id.bottom_bar_right_button) void onResetButtonClicked() {
    String message = strings.translate("pop_up_reset_search_criteria_message");
    String yesOptionText = strings.translate("pop_up_reset_search_criteria_button_yes");
    String noOptionText = strings.translate("pop_up_reset_search_criteria_button_no");
    DialogInterface.OnClickListener action = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        resetFilters();
      }
    };
    // resetFilters runs only from the listener handed to the dialog; if that listener is never
    // called, nothing changes.
    DialogUtils.showConfirmDialog(context, message, yesOptionText, noOptionText, action);
  }

  public void resetFilters() {
    // The filters are cleared before the list is rebuilt and the activity finished, so
    // finishWithFilters runs on the cleared configuration.
    filterSettings.clearFilters();
    adapter = new FilterListViewAdapter(context, buildFilterItems());
    mFilterList.setAdapter(adapter);
    ((FilterActivity) context).finishWithFilters();
  }

  /**
   * Returns an empty list, not null, when there is no configuration, no start point, or no country
   * code. For example, a start point with no stored code whose reverse lookup throws an
   * IOException yields no options.
   */
  private ArrayList<Option> buildFilterItems() {
    ArrayList<Option> items = new ArrayList<>();
    Geocoder gcd = new Geocoder(context, Locale.getDefault());
    String countryCode = null;

    if (filterSettings != null) {
      if (filterSettings.getStart() != null) {
        countryCode = filterSettings.getStart().getCountryCode();
        // Without a stored country code, it is looked up from the start position
        if (countryCode == null) {
          try {
            List<Address> adresses = gcd.getFromLocation(
                filterSettings.getStart().getLocation().latitude,
                filterSettings.getStart().getLocation().longitude, 1);

            // No address found leaves the country code unknown.
            if (!adresses.isEmpty()) {
              Address address = adresses.get(0);
              countryCode = address.getCountryCode();
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (countryCode != null) {
          FiltersDao filtersStore = new FiltersDao(context);
          // The code is lowercased first, so a lookup result of AT and a stored at both query the
          // store with at.
          List<Filter> filters = filtersStore.getFiltersByCountryCode(countryCode.toLowerCase());
          for (Filter filter : filters) {
            // Each option keeps the filter's id and code and shows the localized name looked up by
            // that code.
            String translation = LocalizationManager.getInstance().translateNamed(filter.getCode());
            items.add(new Option(filter.getId(), filter.getCode(), translation));
          }
        }
      }
    }
    return items;
  }

}
