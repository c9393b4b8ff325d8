/*
 * Connects a CountrySpellingArrayListAdapter.ViewHolder's title field to the text1 view of a row,
 * and clears it again on unbind.
 */
package lists;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class CountrySpellingArrayListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CountrySpellingArrayListAdapter.ViewHolder target;

  public CountrySpellingArrayListAdapter$ViewHolder_ViewBinding(
      CountrySpellingArrayListAdapter.ViewHolder target, View source) {
    this.target = target;

    // If the row lacks a text1 TextView, this throws with the field name rather than leaving the
    // field null.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.text1, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CountrySpellingArrayListAdapter.ViewHolder target = this.target;
    // Bindings can be cleared only once. A repeat call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
