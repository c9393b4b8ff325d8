/*
 * Connects an InformationArrayListAdapter.ViewHolder's button-name field to its TextView in a row,
 * and nulls the field on unbind.
 */
package lists;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class InformationArrayListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InformationArrayListAdapter.ViewHolder target;

  public InformationArrayListAdapter$ViewHolder_ViewBinding(
      InformationArrayListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws with the field name if the row lacks a TextView with this id.
    target.textViewButtonName = Utils.findRequiredViewAsType(source, R.id.textView_cell_information_list_button_name,
        "field 'textViewButtonName'", TextView.class);
  }

  @Override
  public void unbind() {
    InformationArrayListAdapter.ViewHolder target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewButtonName = null;
  }
}
