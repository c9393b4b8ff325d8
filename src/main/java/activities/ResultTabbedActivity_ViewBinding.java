/*
 * Binds ResultTabbedActivity's views, click handlers and two icons from the inflated layout, and
 * removes the view and listener bindings again in unbind. Most views are looked up as optional and
 * stay null when a layout lacks them, which matches the activity's layout-dependent top bars.
 * Click targets are kept in fields so unbind can remove their listeners. Each listener is a
 * DebouncingOnClickListener that forwards to an activity method, and all three tab-button ids lead
 * to onMapListButtonClicked.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity_ViewBinding;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class ResultTabbedActivity_ViewBinding extends CustomBackgroundBaseFragmentActivity_ViewBinding {
    /**
     * Cleared on the first unbind, so a second call throws.
     */
    private ResultTabbedActivity activity;

    private View searchTextClickView;
    private View filterClickView;
    private View routeTabView;
    private View tableTabView;
    private View favoritesTabView;

    public ResultTabbedActivity_ViewBinding(final ResultTabbedActivity target, View source) {
        super(target, source);

        this.activity = target;

        target.tableTopBarView = Utils.findOptionalViewAsType(source, R.id.activity_tabbed_results_table_top_bar_view, "field 'tableTopBarView'", RelativeLayout.class);
        target.routeTopBarView = Utils.findOptionalViewAsType(source, R.id.activity_tabbed_results_route_top_bar_view, "field 'routeTopBarView'", RelativeLayout.class);
        target.favoritesTopBarView = Utils.findOptionalViewAsType(source, R.id.activity_tabbed_results_favorites_top_bar_view, "field 'favoritesTopBarView'", RelativeLayout.class);

        View view;
        // The search field is both assigned to a field and given a click handler; the listener is
        // attached only when the view exists, and the view is kept for unbind.
        view = source.findViewById(R.id.activity_tabbed_results_table_search_text_view);
        target.searchTextView = Utils.castView(view, R.id.activity_tabbed_results_table_search_text_view, "field 'searchTextView'", TextView.class);
        if (view != null) {
            searchTextClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onSearchTextClicked();
                }
            });
        }

        view = source.findViewById(R.id.activity_tabbed_results_filter_button);
        // Same pattern as the search field: the field is assigned, and a click listener forwards
        // to onFilterClicked when the view exists.
        target.filterButton = Utils.castView(view, R.id.activity_tabbed_results_filter_button, "field 'filterButton'", Button.class);
        if (view != null) {
            filterClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onFilterClicked();
                }
            });
        }

        // These labels and the clear button have no handlers here and may be null in layouts that
        // lack them.
        target.fromLabel = Utils.findOptionalViewAsType(source, R.id.activity_tabbed_results_from_label, "field 'fromLabel'", TextView.class);
        target.toLabel = Utils.findOptionalViewAsType(source, R.id.activity_tabbed_results_to_label, "field 'toLabel'", TextView.class);
        target.currentPositionLabel = Utils.findOptionalViewAsType(source, R.id.activity_tabbed_results_current_position_label, "field 'currentPositionLabel'", TextView.class);
        target.destinationLabel = Utils.findOptionalViewAsType(source, R.id.activity_tabbed_results_destination_label, "field 'destinationLabel'", TextView.class);
        target.clearButton = Utils.findOptionalViewAsType(source, R.id.clear, "field 'clearButton'", ImageButton.class);

        // The tab buttons only get listeners here; the activity finds its own button with
        // findViewById in setupViews.
        view = source.findViewById(R.id.activity_tabbed_results_route_tab_button);
        if (view != null) {
            routeTabView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onMapListButtonClicked();
                }
            });
        }

        view = source.findViewById(R.id.activity_tabbed_results_table_tab_button);
        if (view != null) {
            tableTabView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onMapListButtonClicked();
                }
            });
        }

        view = source.findViewById(R.id.activity_tabbed_results_favorites_tab_button);
        if (view != null) {
            favoritesTabView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onMapListButtonClicked();
                }
            });
        }

        // Icons are loaded through ContextCompat from the source view's context; unbind does not
        // reset them.
        Context context = source.getContext();
        target.mapIcon = ContextCompat.getDrawable(context, R.drawable.alongtheroutemap);
        target.listIcon = ContextCompat.getDrawable(context, R.drawable.alongtheroutenavigation);
    }

    @Override
    public void unbind() {
        ResultTabbedActivity target = this.activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.tableTopBarView = null;
        target.routeTopBarView = null;
        target.favoritesTopBarView = null;

        target.searchTextView = null;
        target.filterButton = null;
        target.fromLabel = null;
        target.toLabel = null;
        target.currentPositionLabel = null;
        target.destinationLabel = null;
        target.clearButton = null;

        // Removing each listener drops its captured reference to the activity; views that were
        // never found are skipped.
        if (searchTextClickView != null) {
            searchTextClickView.setOnClickListener(null);
            searchTextClickView = null;
        }
        if (filterClickView != null) {
            filterClickView.setOnClickListener(null);
            filterClickView = null;
        }
        if (routeTabView != null) {
            routeTabView.setOnClickListener(null);
            routeTabView = null;
        }
        if (tableTabView != null) {
            tableTabView.setOnClickListener(null);
            tableTabView = null;
        }
        if (favoritesTabView != null) {
            favoritesTabView.setOnClickListener(null);
            favoritesTabView = null;
        }
        // Base-class unbinding runs last, after this class's fields have been cleared.
        super.unbind();
    }
}
