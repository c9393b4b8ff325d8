/*
 * Connects a MainMenuFragment to its inflated layout. Views are found by id in the source view and
 * stored in the fragment's fields, a click on the drawer button calls openDrawer, and three pixel
 * sizes are read from the resources. unbind clears the view fields and the click listener and can
 * succeed only once; the pixel sizes are plain numbers and stay as they are.
 */
package fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class MainMenuFragment_ViewBinding implements Unbinder {
  private MainMenuFragment target;
  private View view0;

  public MainMenuFragment_ViewBinding(final MainMenuFragment target, View source) {
    this.target = target;

    View view;
    target.layoutToInsertBackground = Utils.findRequiredViewAsType(source, R.id.main_menu_background_layout, "field 'layoutToInsertBackground'", LinearLayout.class);
    target.splashScreenContainer = Utils.findRequiredViewAsType(source, R.id.main_menu_splash_screen_container, "field 'splashScreenContainer'", RelativeLayout.class);
    target.loadingLabel = Utils.findRequiredViewAsType(source, R.id.main_menu_loading_label, "field 'loadingLabel'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.main_menu_title, "field 'mTitle'", TextView.class);
    target.mDrawerButton = Utils.findRequiredViewAsType(source, R.id.main_menu_drawer_button, "field 'mDrawerButton'", ImageButton.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_menu_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.bannerImageView = Utils.findRequiredViewAsType(source, R.id.main_menu_banner_image_view, "field 'bannerImageView'", ImageView.class);
    target.activityIndicator = Utils.findRequiredViewAsType(source, R.id.main_menu_activity_indicator, "field 'activityIndicator'", ImageView.class);
    target.bottomRelativeLayout = Utils.findRequiredViewAsType(source, R.id.main_menu_bottom_layout, "field 'bottomRelativeLayout'", RelativeLayout.class);
    // The drawer button is found again, after being stored as mDrawerButton, for its click
    // handler; view0 keeps it so that unbind can remove that handler.
    view = Utils.findRequiredView(source, R.id.main_menu_drawer_button, "method 'openDrawer'");
    view0 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous accepted click's
    // re-enable step has run on the main thread, so a quick double tap calls openDrawer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDrawer();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Each size is rounded to whole pixels for the screen's density, and a non-zero size gives at
    // least one pixel; a dp size of 48 at density 2.0 gives 96.
    target.mBannerSize = res.getDimensionPixelSize(R.dimen.main_menu_banner_size);
    target.mLeftPadding = res.getDimensionPixelSize(R.dimen.main_menu_left_padding);
    target.mTopBottomPadding = res.getDimensionPixelSize(R.dimen.main_menu_top_bottom_padding);
  }

  @Override
  public void unbind() {
    MainMenuFragment target = this.target;
    // The first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutToInsertBackground = null;
    target.splashScreenContainer = null;
    target.loadingLabel = null;
    target.mTitle = null;
    target.mDrawerButton = null;
    target.mRecyclerView = null;
    target.bannerImageView = null;
    target.activityIndicator = null;
    target.bottomRelativeLayout = null;
    // Removing the handler keeps a late click from calling openDrawer on a fragment whose view
    // fields are null.
    view0.setOnClickListener(null);
    view0 = null;
  }
}
