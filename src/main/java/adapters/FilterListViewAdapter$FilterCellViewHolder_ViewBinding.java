/*
 * Binds the text, separator image and checkbox of a filter row to the fields of a
 * FilterCellViewHolder, and clears them again in unbind.
 */
package adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class FilterListViewAdapter$FilterCellViewHolder_ViewBinding implements Unbinder {
  private FilterListViewAdapter.FilterCellViewHolder target;

  public FilterListViewAdapter$FilterCellViewHolder_ViewBinding(
    FilterListViewAdapter.FilterCellViewHolder target, View source) {
    this.target = target;

    // All three lookups are required: a layout without one of these ids fails here with an
    // exception instead of leaving a field null.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.fragment_list_view_filter_text_view, "field 'mTextView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.fragment_list_view_filter_separator_view, "field 'mImageView'", ImageView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.fragment_list_view_filter_checkbox, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    FilterListViewAdapter.FilterCellViewHolder target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mImageView = null;
    target.mCheckBox = null;
  }
}
