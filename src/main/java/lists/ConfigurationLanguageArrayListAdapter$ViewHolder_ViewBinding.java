/*
 * Connects a ConfigurationLanguageArrayListAdapter.ViewHolder's title field to the text1 view of a
 * row, and clears that field again on unbind.
 */
package lists;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class ConfigurationLanguageArrayListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConfigurationLanguageArrayListAdapter.ViewHolder target;

  public ConfigurationLanguageArrayListAdapter$ViewHolder_ViewBinding(
      ConfigurationLanguageArrayListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws an exception naming the field if the row has no text1 TextView, instead of leaving
    // the field null.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.text1, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ConfigurationLanguageArrayListAdapter.ViewHolder target = this.target;
    // Unbinding works once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
