/*
 * Shows the navigation drawer: a translated title and a vertical list whose adapter arrives
 * through the default EventBus instead of being created here. Views are bound in onCreateView, and
 * the list's layout and dividers are set in onActivityCreated. The fragment is subscribed only
 * between onStart and onStop, so sticky events posted earlier are delivered when it registers. A
 * LanguageChangedEvent replaces the cached LocalizationManager and translates the title again.
 */
package fragments;

import adapters.MainRecyclerViewAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nordalix.avanti.stationfinder.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import events.LanguageChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import utils.LocalizationManager;

public class DrawerFragment extends Fragment {

    /**
     * Returned by ButterKnife.bind and used in onDestroyView to null the bound views.
     */
    private Unbinder unbinder;

    @BindView(R.id.drawer_title)
    protected TextView mDrawerTitle;

    @BindView(R.id.drawer_recycler_view)
    protected RecyclerView mDrawerRecyclerView;

    /**
     * Cached source of translated strings; it is replaced in onLanguageChanged.
     */
    private LocalizationManager strings;

    public static DrawerFragment newInstance() {
        return new DrawerFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_drawer, container, false);

        unbinder = ButterKnife.bind(this, view);

        strings = LocalizationManager.getInstance();
        mDrawerTitle.setText(strings.translate("top_bar_navigation_title"));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The layout manager and divider are set here, before onStart registers for events, so a
        // sticky adapter delivered at registration lands in an already configured list.
        mDrawerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mDrawerRecyclerView.setHasFixedSize(true);
        mDrawerRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).drawable(R.drawable.seperator).size(2).marginResId(R.dimen.drawer_separator_margin, R.dimen.drawer_separator_margin).build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids the exception EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop means no handler runs after onDestroyView has nulled the views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Because it is sticky, this receives the last posted adapter as soon as the fragment
     * registers, so the list is filled again after every stop and restart.
     */
    @Subscribe(sticky = true)
    public void populateList(final MainRecyclerViewAdapter adapter) {
        mDrawerRecyclerView.setAdapter(adapter);
    }

    @Subscribe(sticky = true)
    public void onLanguageChanged(final LanguageChangedEvent event) {
        // Reload the translations for the newly selected language
        strings.clearInstance();
        strings = LocalizationManager.getInstance();
        mDrawerTitle.setText(strings.translate("top_bar_navigation_title"));
    }
}
