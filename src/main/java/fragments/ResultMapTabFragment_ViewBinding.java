/*
 * Fills ResultMapTabFragment's view fields from the inflated layout and decodes the pin bitmap
 * from resources. It also sends clicks on the bottom bar to onBarClicked. unbind clears the two
 * view fields and the click listener, and it can run only once.
 */
package fragments;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class ResultMapTabFragment_ViewBinding implements Unbinder {
    private ResultMapTabFragment target;

    private View bottomBarLocationLayout;

    public ResultMapTabFragment_ViewBinding(final ResultMapTabFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup, so a layout without this id fails here. The text names the field and
        // method for the error message.
        view = Utils.findRequiredView(source, R.id.bottom_bar_location_layout, "field 'mCustomBottomBar' and method 'onBarClicked'");
        target.mCustomBottomBar = Utils.castView(view, R.id.bottom_bar_location_layout, "field 'mCustomBottomBar'", LinearLayout.class);
        bottomBarLocationLayout = view;
        // ButterKnife's debouncing listener keeps quick repeat taps from each calling
        // onBarClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBarClicked();
            }
        });
        target.mBottomBarTitle = Utils.findRequiredViewAsType(source, R.id.bottom_bar_title, "field 'mBottomBarTitle'", TextView.class);
        target.pinFillingStation = BitmapFactory.decodeResource(source.getContext().getResources(), R.drawable.pin_filling_station);
    }

    @Override
    public void unbind() {
        ResultMapTabFragment target = this.target;
        // target is cleared first, so a second unbind reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCustomBottomBar = null;
        target.mBottomBarTitle = null;

        // The listener is removed so the bar no longer holds a reference to the fragment.
        bottomBarLocationLayout.setOnClickListener(null);
        bottomBarLocationLayout = null;
    }
}
