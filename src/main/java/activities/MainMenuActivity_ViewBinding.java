/*
 * Binds MainMenuActivity's drawer field from the inflated layout and clears it again on unbind.
 * The lookup is optional, so a layout without drawer_layout leaves the field null, which the
 * activity reads as the two-pane case.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity_ViewBinding;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class MainMenuActivity_ViewBinding extends CustomBackgroundBaseFragmentActivity_ViewBinding {
    private MainMenuActivity activity;

    public MainMenuActivity_ViewBinding(MainMenuActivity target, View source) {
        super(target, source);

        this.activity = target;

        target.mDrawerLayout = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    }

    @Override
    public void unbind() {
        MainMenuActivity target = this.activity;
        // The first unbind clears activity, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.mDrawerLayout = null;
        super.unbind();
    }
}
