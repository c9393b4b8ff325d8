/*
 * Binds the list fragment's ListView and its item clicks. The constructor finds the required view
 * by id, casts it to ListView, stores it in target.mListView, and forwards each clicked row's
 * position to target.onItemClick. unbind undoes this exactly once, clearing the field and the
 * listener.
 */
package fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class AmbiguousAddressListFragment_ViewBinding implements Unbinder {
  private AmbiguousAddressListFragment target;

  private View sourceView;

  public AmbiguousAddressListFragment_ViewBinding(final AmbiguousAddressListFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.list_view_ambiguous_addresses, "field 'mListView' and method 'onItemClick'");
    target.mListView = Utils.castView(view, R.id.list_view_ambiguous_addresses, "field 'mListView'", ListView.class);
    // Kept so that unbind can detach the click listener later.
    sourceView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(position);
      }
    });
  }

  @Override
  public void unbind() {
    AmbiguousAddressListFragment target = this.target;
    // A second call finds target already null and throws, so bindings are never cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    ((AdapterView<?>) sourceView).setOnItemClickListener(null);
    sourceView = null;
  }
}
