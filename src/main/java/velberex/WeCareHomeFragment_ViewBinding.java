/*
 * Connects WeCareHomeFragment to its layout. The constructor finds the logo, badge and two buttons
 * by id, stores them in the fragment's fields, and gives each button a debounced listener that
 * calls onServiceButtonClicked or onLogbookClicked. unbind, called from the fragment's
 * onDestroyView, clears those fields, detaches the listeners from the kept button views and drops
 * the target.
 */
package velberex;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class WeCareHomeFragment_ViewBinding implements Unbinder {
  private WeCareHomeFragment target;

  private View serviceButtonView;

  private View logbookButtonView;

  public WeCareHomeFragment_ViewBinding(final WeCareHomeFragment target, View source) {
    this.target = target;

    View view;
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.fragment_we_care_more_logo, "field 'mImageView'", ImageView.class);
    // Fetched as a plain View because the button is both stored and made clickable; castView then
    // checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.fragment_we_care_more_service_button, "field 'mServiceGarageButton' and method 'onServiceButtonClicked'");
    target.mServiceGarageButton = Utils.castView(view, R.id.fragment_we_care_more_service_button, "field 'mServiceGarageButton'", Button.class);
    serviceButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onServiceButtonClicked();
      }
    });
    target.mBadge = Utils.findRequiredViewAsType(source, R.id.fragment_we_care_more_service_badge, "field 'mBadge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_we_care_more_logbook_button, "field 'mLogbookButton' and method 'onLogbookClicked'");
    target.mLogbookButton = Utils.castView(view, R.id.fragment_we_care_more_logbook_button, "field 'mLogbookButton'", Button.class);
    logbookButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLogbookClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WeCareHomeFragment target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mServiceGarageButton = null;
    target.mBadge = null;
    target.mLogbookButton = null;

    serviceButtonView.setOnClickListener(null);
    serviceButtonView = null;
    logbookButtonView.setOnClickListener(null);
    logbookButtonView = null;
  }
}
