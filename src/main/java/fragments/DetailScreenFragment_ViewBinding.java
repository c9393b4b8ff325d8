/*
 * Connects a DetailScreenFragment to the views of its inflated layout and later releases them. The
 * constructor looks up each view by resource id and stores it in the fragment's fields. It also
 * wires the phone row and the optional map-expand button to the fragment's click handlers and
 * decodes the station pin bitmap. unbind() reverses the view and listener work by nulling the
 * fields and detaching the two listeners. It can run only once per binding, because a second call
 * throws.
 */
package fragments;

import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class DetailScreenFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment despite its name; it is set to null by unbind(), which is how a
   * repeated unbind() is detected.
   */
  private DetailScreenFragment source;

  /**
   * Kept so unbind() can remove the phone click listener; it is the same view that is stored in
   * phoneRelativeLayout.
   */
  private View phoneClickView;

  /**
   * Stays null when the layout has no expand-map button, so unbind() checks it before detaching.
   */
  private View mapExpandButton;

  public DetailScreenFragment_ViewBinding(final DetailScreenFragment target, View source) {
    this.source = target;

    // Optional lookups leave the field null when the layout lacks the id, so the fragment must
    // cope with a missing map container. Every required lookup below instead throws if its id is
    // absent or the view has another type, and the quoted string names the field in that error.
    target.detailMapRelativeLayout = Utils.findOptionalViewAsType(source, R.id.relativeLayout_activity_detail_map, "field 'detailMapRelativeLayout'", RelativeLayout.class);
    target.mapLinearLayout = Utils.findOptionalViewAsType(source, R.id.linearLayout_detail_screen_map, "field 'mapLinearLayout'", LinearLayout.class);
    target.gasStationNameTextView = Utils.findRequiredViewAsType(source, R.id.textView_detail_screen_gasstation_name, "field 'gasStationNameTextView'", TextView.class);
    target.gasStationDistanceTextView = Utils.findRequiredViewAsType(source, R.id.textView_detail_screen_gasstation_distance, "field 'gasStationDistanceTextView'", TextView.class);
    target.gasStationDistanceValueTextView = Utils.findRequiredViewAsType(source, R.id.textView_detail_screen_gasstation_distance_value, "field 'gasStationDistanceValueTextView'", TextView.class);
    target.gasStationDistanceUnit = Utils.findRequiredViewAsType(source, R.id.textView_detail_screen_gasstation_km, "field 'gasStationDistanceUnit'", TextView.class);
    target.bannerWebview = Utils.findRequiredViewAsType(source, R.id.banner_webview, "field 'bannerWebview'", WebView.class);
    target.firstPaymentsLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_payment_first, "field 'firstPaymentsLayout'", LinearLayout.class);
    target.secondPaymentsLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_payment_second, "field 'secondPaymentsLayout'", LinearLayout.class);
    target.gasPriceProgressTextView = Utils.findRequiredViewAsType(source, R.id.gas_price_progress_bar_textview, "field 'gasPriceProgressTextView'", TextView.class);
    target.gasPriceProgressBar = Utils.findRequiredViewAsType(source, R.id.gas_price_progress_bar_layout, "field 'gasPriceProgressBar'", LinearLayout.class);
    target.gasStationFuelPriceTextView = Utils.findRequiredViewAsType(source, R.id.textView_detail_screen_fuel_price, "field 'gasStationFuelPriceTextView'", TextView.class);
    target.fuelPriceDateTextView = Utils.findRequiredViewAsType(source, R.id.textView_detail_screen_date, "field 'fuelPriceDateTextView'", TextView.class);
    target.fuelNameLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_detail_screen_name_of_gas, "field 'fuelNameLinearLayout'", LinearLayout.class);
    target.fuelPriceLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_detail_screen_price_of_gas, "field 'fuelPriceLinearLayout'", LinearLayout.class);
    target.infoGasPriceLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_detail_screen_info_gas_price, "field 'infoGasPriceLinearLayout'", LinearLayout.class);
    target.drawRouteImageButton = Utils.findRequiredViewAsType(source, R.id.imageButton_detail_screen_route, "field 'drawRouteImageButton'", ImageButton.class);
    target.fuelDisclaimerTextView = Utils.findRequiredViewAsType(source, R.id.textView_detail_screen_disclaimer, "field 'fuelDisclaimerTextView'", TextView.class);
    target.openingHoursTextView = Utils.findRequiredViewAsType(source, R.id.textView_detail_screen_opening_hours, "field 'openingHoursTextView'", TextView.class);
    target.favoritesImageButton = Utils.findRequiredViewAsType(source, R.id.imageButton_detail_screen_favorite_added, "field 'favoritesImageButton'", ImageButton.class);
    target.openingHoursValueTextView = Utils.findRequiredViewAsType(source, R.id.textView_detail_screen_opening_hours_value, "field 'openingHoursValueTextView'", TextView.class);
    target.closedTagTextView = Utils.findRequiredViewAsType(source, R.id.textView_detail_screen_opening_hours_closed_tag, "field 'closedTagTextView'", TextView.class);
    target.phoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.textView_detail_screen_phone, "field 'phoneNumberTextView'", TextView.class);
    target.phoneNumberValueTextView = Utils.findRequiredViewAsType(source, R.id.textView_detail_screen_phone_number, "field 'phoneNumberValueTextView'", TextView.class);
    // The phone row is looked up once as a plain View so that the same instance can be cast into
    // the field and also given the click listener.
    View view = Utils.findRequiredView(source, R.id.relativeLayout_detail_screen_phone, "field 'phoneRelativeLayout' and method 'onPhoneClicked'");
    target.phoneRelativeLayout = Utils.castView(view, R.id.relativeLayout_detail_screen_phone, "field 'phoneRelativeLayout'", RelativeLayout.class);
    phoneClickView = view;
    // The debouncing listener turns rapid repeated taps into a single onPhoneClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhoneClicked();
      }
    });
    target.facilitiesTextView = Utils.findRequiredViewAsType(source, R.id.textView_detail_screen_facilities, "field 'facilitiesTextView'", TextView.class);
    target.facilitiesImagesLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_detail_screen_facilities, "field 'facilitiesImagesLinearLayout'", LinearLayout.class);
    target.facilitiesValuesTextView = Utils.findRequiredViewAsType(source, R.id.textView_detail_screen_facilities_values, "field 'facilitiesValuesTextView'", TextView.class);
    target.facilitiesFrameLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_detail_screen_facilities_layout_frame, "field 'facilitiesFrameLinearLayout'", LinearLayout.class);
    target.detailsScrollview = Utils.findRequiredViewAsType(source, R.id.details_scrollview, "field 'detailsScrollview'", ScrollView.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar_scroll_layout, "field 'mBottomBar'", ImageView.class);
    // A plain findViewById lets a layout without this button bind without error; the listener is
    // attached only when the button exists.
    view = source.findViewById(R.id.button_detail_screen_expand_map);
    if (view != null) {
      mapExpandButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // The clicked view is cast to ImageView before it is passed on, so a button of another
          // type would fail here at click time rather than at bind time.
          target.onMapExpandClicked(Utils.castParam(v, "doClick", 0, "onMapExpandClicked", 0, ImageView.class));
        }
      });
    }
    // The pin bitmap comes from resources rather than the layout; it is decoded once per binding
    // through the root view's context.
    target.pinFillingStation = BitmapFactory.decodeResource(source.getContext().getResources(), R.drawable.pin_filling_station);
  }

  @Override
  public void unbind() {
    // Reads the stored fragment and clears it before anything else, so a second call reaches the
    // exception instead of nulling the fields again.
    DetailScreenFragment target = this.source;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.source = null;

    target.detailMapRelativeLayout = null;
    target.mapLinearLayout = null;
    target.gasStationNameTextView = null;
    target.gasStationDistanceTextView = null;
    target.gasStationDistanceValueTextView = null;
    target.gasStationDistanceUnit = null;
    target.bannerWebview = null;
    target.firstPaymentsLayout = null;
    target.secondPaymentsLayout = null;
    target.gasPriceProgressTextView = null;
    target.gasPriceProgressBar = null;
    target.gasStationFuelPriceTextView = null;
    target.fuelPriceDateTextView = null;
    target.fuelNameLinearLayout = null;
    target.fuelPriceLinearLayout = null;
    target.infoGasPriceLinearLayout = null;
    target.drawRouteImageButton = null;
    target.fuelDisclaimerTextView = null;
    target.openingHoursTextView = null;
    target.favoritesImageButton = null;
    target.openingHoursValueTextView = null;
    target.closedTagTextView = null;
    target.phoneNumberTextView = null;
    target.phoneNumberValueTextView = null;
    target.phoneRelativeLayout = null;
    target.facilitiesTextView = null;
    target.facilitiesImagesLinearLayout = null;
    target.facilitiesValuesTextView = null;
    target.facilitiesFrameLinearLayout = null;
    target.detailsScrollview = null;
    target.mBottomBar = null;

    // Detaching the listeners drops the anonymous classes' references to the fragment, so these
    // views no longer keep it reachable. The expand button needs the null check because it may
    // never have been found.
    phoneClickView.setOnClickListener(null);
    phoneClickView = null;
    if (mapExpandButton != null) {
      mapExpandButton.setOnClickListener(null);
      mapExpandButton = null;
    }
  }
}
