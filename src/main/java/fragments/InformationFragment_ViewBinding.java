/*
 * Connects an InformationFragment to its inflated layout. The constructor finds each view by id in
 * the source view, stores it in the fragment's fields, and routes checked changes of the push
 * toggle to onToggleClicked. unbind undoes both and can succeed only once.
 */
package fragments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class InformationFragment_ViewBinding implements Unbinder {
  private InformationFragment target;
  private View view0;

  public InformationFragment_ViewBinding(final InformationFragment target, View source) {
    this.target = target;

    // Each lookup fails at once, naming the quoted field, when the id is missing from the layout
    // or the view has another type, so a layout change shows up here rather than as a null later.
    target.countryCell = Utils.findRequiredViewAsType(source, R.id.information_country_cell, "field 'countryCell'", View.class);
    target.languageCell = Utils.findRequiredViewAsType(source, R.id.information_language_cell, "field 'languageCell'", View.class);
    target.disclaimerCell = Utils.findRequiredViewAsType(source, R.id.information_disclaimer_cell, "field 'disclaimerCell'", View.class);
    target.countryTitle = Utils.findRequiredViewAsType(source, R.id.information_country_title, "field 'countryTitle'", TextView.class);
    target.languageTitle = Utils.findRequiredViewAsType(source, R.id.information_language_title, "field 'languageTitle'", TextView.class);
    target.disclaimerCellTitle = Utils.findRequiredViewAsType(source, R.id.information_disclaimer_cell_title, "field 'disclaimerCellTitle'", TextView.class);
    target.countrySelected = Utils.findRequiredViewAsType(source, R.id.information_country_selected, "field 'countrySelected'", TextView.class);
    target.languageSelected = Utils.findRequiredViewAsType(source, R.id.information_language_selected, "field 'languageSelected'", TextView.class);
    target.pushCellTitle = Utils.findRequiredViewAsType(source, R.id.information_push_cell_title, "field 'pushCellTitle'", TextView.class);
    // The toggle is found once and serves both as the pushToggle field and as the listener's
    // source; view0 keeps it so that unbind can detach the listener.
    View view = Utils.findRequiredView(source, R.id.information_push_toggle, "field 'pushToggle' and method 'onToggleClicked'");
    target.pushToggle = Utils.castView(view, R.id.information_push_toggle, "field 'pushToggle'", ToggleButton.class);
    view0 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p0 is the toggle and p1 its new checked state, both passed on unchanged.
        target.onToggleClicked(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    InformationFragment target = this.target;
    // The first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryCell = null;
    target.languageCell = null;
    target.disclaimerCell = null;
    target.countryTitle = null;
    target.languageTitle = null;
    target.disclaimerCellTitle = null;
    target.countrySelected = null;
    target.languageSelected = null;
    target.pushCellTitle = null;
    target.pushToggle = null;
    ((CompoundButton) view0).setOnCheckedChangeListener(null);
    view0 = null;
  }
}
