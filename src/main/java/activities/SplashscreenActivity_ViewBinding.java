/*
 * Binds the splash screen's spinner and loading label fields to views found under the given root
 * view, and clears those fields again on unbind.
 */
package activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class SplashscreenActivity_ViewBinding implements Unbinder {
  private SplashscreenActivity target;

  public SplashscreenActivity_ViewBinding(SplashscreenActivity target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, throws an exception whose message names the quoted
    // field.
    target.activityIndicator = Utils.findRequiredViewAsType(source, R.id.main_menu_splash_screen_indicator, "field 'activityIndicator'", ImageView.class);
    target.loadingLabel = Utils.findRequiredViewAsType(source, R.id.main_menu_splash_screen_text_view, "field 'loadingLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashscreenActivity target = this.target;
    // target is nulled just below, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityIndicator = null;
    target.loadingLabel = null;
  }
}
