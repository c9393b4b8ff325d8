/*
 * Shows a list of gas stations in a tab and opens a detail screen for the one tapped. newInstance
 * packs a favorites flag, a route flag and two search responses into the arguments.
 * onActivityCreated reads them back and takes the stations from the route response when the route
 * flag is set, else from the plain search response; a missing or empty list stops it early with no
 * adapter. A scroll hint image stays visible until the last row is fully on screen, and
 * updateStations swaps in a new list later.
 */
package fragments;

import activities.DetailScreenActivity;
import activities.ResultTabbedActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.nordalix.avanti.stationfinder.R;

import app.data.GasStation;
import app.data.SearchResponse2;
import app.data.SearchResponse;
import lists.StationListAdapter;
import utils.LocalizationManager;

import java.util.List;

public class ResultListTabFragment extends Fragment implements AbsListView.OnScrollListener {

                 /*------------------------- Properties ---------------------------------------- */

    @BindView(R.id.fragment_result_list_view) protected ListView mListView;
    @BindView(R.id.fragment_result_empty_list_text_view) protected TextView mEmptyListTextView;
    /**
     * Scroll hint, made visible in onCreateView and toggled by onScroll.
     */
    @BindView(R.id.bottom_bar_scroll_layout) protected ImageView mScrollImage;

    private Unbinder unbinder;
    private Context context;
    private ResultTabbedActivity tabbedActivity;
    private boolean favorite;
    /**
     * Decides which response supplies the stations and is also passed to the adapter.
     */
    private boolean showRoute;
    private SearchResponse stationData;
    private SearchResponse2 routeData;
    private List<GasStation> stations;
    private StationListAdapter adapter;


              /*------------------------- Class Life Cycle ---------------------------------------- */

    public ResultListTabFragment() {
        }

    /**
     * The framework keeps arguments when it recreates a fragment through the empty constructor, so
     * data placed here is restored then.
     */
    public static ResultListTabFragment newInstance(boolean favorite, boolean isShowRoute, SearchResponse data, SearchResponse2 routeData)
        {
            ResultListTabFragment fragment = new ResultListTabFragment();
            // Four is only the starting capacity, matching the four entries put below.
            Bundle args = new Bundle(4);
            args.putBoolean("isFavorite", favorite);
            args.putBoolean("isShowRoute", isShowRoute);
            args.putParcelable("data", data);
            args.putParcelable("routeData", routeData);
            fragment.setArguments(args);
            return fragment;
        }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_result_list, container, false);
        // Binding has to happen before the views below are touched.
        unbinder = ButterKnife.bind(this, view);

        // Show the scroll hint image
        mScrollImage.setVisibility(View.VISIBLE);

        // Set texts in localized strings
        LocalizationManager strings = LocalizationManager.getInstance();
        mEmptyListTextView.setText(strings.translate("filling_station_favorites_empty"));
        
        return view;
    }

    /**
     * Needs the view bound, since it configures mListView, and the host must be a
     * ResultTabbedActivity or the cast throws.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();

        if (getArguments() != null) {
            favorite = getArguments().getBoolean("isFavorite");
            showRoute = getArguments().getBoolean("isShowRoute");
            stationData = getArguments().getParcelable("data");
            routeData = getArguments().getParcelable("routeData");
        }

        tabbedActivity = (ResultTabbedActivity)getActivity();

        // Init gas stations
        if (showRoute) {
            // Either response or its results may be null; stations is then left unset.
            if (routeData != null && routeData.getResults() != null) {
                stations = routeData.getResults().getResultList();
            }
        }
        else {
            if (stationData != null && stationData.getResults() != null) {
                stations = stationData.getResults().getResultList();
            }
        }

        // Null and empty lists both stop here with no adapter, so the empty-list text set in
        // onCreateView is not hidden.
        if (stations == null) {
            return;
        }

        if (stations.size() == 0) {
            return;
        }

        // Configure the listview
        mListView.setVisibility(View.VISIBLE);
        mEmptyListTextView.setVisibility(View.GONE);
        adapter = new StationListAdapter(context, R.layout.cell_resultlisttabfragment, showRoute, stations);
        mListView.setAdapter(adapter);

        // Configure scroll listener
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

    }


             /*------------------------- Implementation Methods ---------------------------------------- */

    @OnItemClick(R.id.fragment_result_list_view)
    public void onListItemClick(ListView parent, int position){

        // Get selected item
        GasStation gasStation = (GasStation) parent.getItemAtPosition(position);

        // Launch Detail activity passing the selected station
        Intent intent = new Intent(context, DetailScreenActivity.class);
        // The tapped station comes from the adapter and travels as the GasStation extra; context
        // is the activity stored in onActivityCreated.
        intent.putExtra("GasStation",gasStation);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Hides the hint only when the last item is in view and its bottom edge lies within the list.
     * For example, with first visible 7, 3 visible and 10 total, a last child bottom of 800 in an
     * 800-pixel list gives 7 + 3 = 10 and 800 <= 800, so the hint hides, while a bottom of 820
     * keeps it. With no rows, 0 + 0 = 0 and there are no children, so it also hides.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Detect if scrollToBottom was reached
        if (firstVisibleItem + visibleItemCount == totalItemCount
                && (view.getChildCount() == 0 || view.getChildAt(view.getChildCount()-1).getBottom() <= view.getHeight()))
        {
            mScrollImage.setVisibility(View.GONE);
        }
        else {
            mScrollImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This builds a new adapter each time. It needs onActivityCreated to have run first so that
     * context is set, and it needs the view to be bound. A list that started empty is shown now.
     */
    public void updateStations(List<GasStation> stations) {
        this.stations = stations;
        adapter = new StationListAdapter(context, R.layout.cell_resultlisttabfragment, showRoute, this.stations);
        mListView.setAdapter(adapter);
        mListView.setVisibility(View.VISIBLE);
        mEmptyListTextView.setVisibility(View.GONE);
        // Attaching the listener here covers a list that never got one because onActivityCreated
        // returned early.
        mListView.setOnScrollListener(this);
    }

}
