/*
 * Sets the activity's progress bar once the base class has bound its own views, and clears it
 * again before the base unbind runs.
 */
package zenbeza;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity_ViewBinding;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

/**
 * Binds the optional progress bar for ZenbeZaActivity on top of the base activity's bindings.
 */
public class ZenbeZaActivity_ViewBinding extends CustomBackgroundBaseFragmentActivity_ViewBinding {
  private ZenbeZaActivity activity;

  public ZenbeZaActivity_ViewBinding(ZenbeZaActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    // Optional lookup leaves the field null when the layout lacks the view.
    activity.mProgressBar = Utils.findOptionalViewAsType(source, R.id.activity_promo_progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ZenbeZaActivity target = activity;
    // A second unbind throws, because the first one set activity to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.mProgressBar = null;

    super.unbind();
  }
}
