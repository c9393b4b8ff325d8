/*
 * Binds the imprint text view to the fragment and forwards long presses on a separate switch view
 * to its onLongClick, returning that method's result as the consumed flag. unbind detaches the
 * listener and throws if the bindings were already cleared.
 */
package fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class ImprintFragment_ViewBinding implements Unbinder {
  private ImprintFragment target;

  private View stagingSwitchView;

  public ImprintFragment_ViewBinding(final ImprintFragment target, View source) {
    this.target = target;

    View view;
    target.mImprintText = Utils.findRequiredViewAsType(source, R.id.textView_imprint_content, "field 'mImprintText'", TextView.class);
    // Both views are required, so the layout must contain the switch view even though no field
    // stores it.
    view = Utils.findRequiredView(source, R.id.textView_imprint_staging_switch, "method 'onLongClick'");
    stagingSwitchView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick();
      }
    });
  }

  @Override
  public void unbind() {
    ImprintFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImprintText = null;

    stagingSwitchView.setOnLongClickListener(null);
    stagingSwitchView = null;
  }
}
