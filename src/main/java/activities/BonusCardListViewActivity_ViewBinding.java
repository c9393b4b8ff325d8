/*
 * Binds BonusCardListViewActivity's swipe layout, list and bottom-bar button to the inflated
 * layout and sends the button's clicks to collectNewStamp. unbind clears the fields and the
 * listener. The superclass handles the base activity's own views, so super runs first when binding
 * and last when unbinding.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity_ViewBinding;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class BonusCardListViewActivity_ViewBinding extends CustomBackgroundBaseFragmentActivity_ViewBinding {
    private BonusCardListViewActivity target;

    /**
     * Kept so unbind can remove the click listener from the same view it was set on.
     */
    private View collectStampsButtonView;

    public BonusCardListViewActivity_ViewBinding(final BonusCardListViewActivity target, View source) {
        super(target, source);

        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_bonus_card_list_swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listCampaigns, "field 'listView'", ListView.class);
        // One view serves both as the collectStampsButton field and as the click source.
        View view = Utils.findRequiredView(source, R.id.activity_bonus_card_login_bottom_bar, "field 'collectStampsButton'");
        target.collectStampsButton = Utils.castView(view, R.id.activity_bonus_card_login_bottom_bar, "field 'collectStampsButton'", Button.class);
        collectStampsButtonView = view;
        // The debouncing listener ignores a click that follows another within the same frame, so a
        // double tap starts only one navigation.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.collectNewStamp();
            }
        });
    }

    @Override
    public void unbind() {
        BonusCardListViewActivity target = this.target;
        // A second unbind call throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.listView = null;
        target.collectStampsButton = null;

        // Removing the listener drops the view's reference to the activity held through the
        // anonymous listener.
        collectStampsButtonView.setOnClickListener(null);
        collectStampsButtonView = null;

        super.unbind();
    }
}
