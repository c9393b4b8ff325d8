/*
 * Connects the search fragment's widgets to its fields and click handlers, and later undoes that
 * connection. The constructor looks each view up by id in the given root, stores the widgets in
 * the target's fields, and installs debounced click listeners that call the target's methods. It
 * keeps the same view references here so that unbind can detach those listeners. The four address
 * views are optional and are bound only when present. unbind may run once, after which the
 * target's bound fields are null.
 */
package fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class FillingStationSearchFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private FillingStationSearchFragment target;

  /**
   * Each view field keeps the view whose listener unbind has to remove; the four address fields
   * stay null when the layout has no such view.
   */
  private View searchButtonView;

  private View resetButtonView;

  private View addressContainerView;

  private View addressLabelView;

  private View toAddressContainerView;

  private View toAddressLabelView;

  public FillingStationSearchFragment_ViewBinding(final FillingStationSearchFragment target,
      View source) {
    this.target = target;

    View view;
    target.filterArrow = Utils.findRequiredViewAsType(source, R.id.fragment_filling_station_filter_drawable, "field 'filterArrow'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.fragment_filling_station_search_current_position_marker_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar_buttons_layout, "field 'mBottomBar'", LinearLayout.class);
    // findRequiredView throws when the id is missing, so both bottom bar buttons must exist in the
    // layout. The same looked-up view is cast for the field and then given the click listener.
    view = Utils.findRequiredView(source, R.id.bottom_bar_left_button, "method 'onSearchButtonClicked'");
    target.mSearchButton = Utils.castView(view, R.id.bottom_bar_left_button, "field 'mSearchButton'", Button.class);
    searchButtonView = view;
    // The debounced listener ignores further clicks until the current one has been handled, so a
    // quick double tap starts only one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_bar_right_button, "method 'onResetButtonClicked'");
    target.mResetButton = Utils.castView(view, R.id.bottom_bar_right_button, "field 'mResetButton'", Button.class);
    resetButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResetButtonClicked();
      }
    });
    // Plain findViewById returns null when the layout lacks the view, so each address row is wired
    // only if it exists. All four address views call the same handler and pass the clicked view,
    // which lets the target tell them apart.
    view = source.findViewById(R.id.fragment_filling_station_search_address_container);
    if (view != null) {
      addressContainerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onFromToAddressClicked(v);
        }
      });
    }
    view = source.findViewById(R.id.fragment_filling_station_search_address_label);
    if (view != null) {
      addressLabelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onFromToAddressClicked(v);
        }
      });
    }
    view = source.findViewById(R.id.fragment_filling_station_search_to_address_container);
    if (view != null) {
      toAddressContainerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onFromToAddressClicked(v);
        }
      });
    }
    view = source.findViewById(R.id.fragment_filling_station_search_to_address_label);
    if (view != null) {
      toAddressLabelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onFromToAddressClicked(v);
        }
      });
    }
  }

  @Override
  public void unbind() {
    FillingStationSearchFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterArrow = null;
    target.mProgressBar = null;
    target.mBottomBar = null;
    target.mSearchButton = null;
    target.mResetButton = null;

    // The constructor always sets the button views, so they are cleared without a null check; the
    // optional address views need one.
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    resetButtonView.setOnClickListener(null);
    resetButtonView = null;
    if (addressContainerView != null) {
      addressContainerView.setOnClickListener(null);
      addressContainerView = null;
    }
    if (addressLabelView != null) {
      addressLabelView.setOnClickListener(null);
      addressLabelView = null;
    }
    if (toAddressContainerView != null) {
      toAddressContainerView.setOnClickListener(null);
      toAddressContainerView = null;
    }
    if (toAddressLabelView != null) {
      toAddressLabelView.setOnClickListener(null);
      toAddressLabelView = null;
    }
  }
}
