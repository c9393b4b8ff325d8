/*
 * Binds the image, title and badge views of a main-menu tile to the fields of a TileViewHolder,
 * and nulls them in unbind.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class MainRecyclerViewAdapter$TileViewHolder_ViewBinding implements Unbinder {
  private MainRecyclerViewAdapter.TileViewHolder target;

  public MainRecyclerViewAdapter$TileViewHolder_ViewBinding(
    MainRecyclerViewAdapter.TileViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a tile layout missing any of the three ids fails at bind time
    // with an exception.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.main_menu_tile_image_button, "field 'imageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.main_menu_tile_title, "field 'title'", TextView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.main_menu_tile_badge, "field 'badge'", TextView.class);
  }

  @Override
  public void unbind() {
    MainRecyclerViewAdapter.TileViewHolder target = this.target;
    // Throws if unbind is called a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.title = null;
    target.badge = null;
  }
}
