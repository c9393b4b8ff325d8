/*
 * Looks up the logbook cell's title, subtitle and undo button in a row view and stores them on a
 * LogbookViewHolder, then clears those references again on unbind. All lookups happen once, in the
 * constructor. unbind nulls the held target before clearing the fields, so it can succeed only
 * once per binding.
 */
package velberex.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class LogbookAdapter$LogbookViewHolder_ViewBinding implements Unbinder {
  private LogbookAdapter.LogbookViewHolder target;

  public LogbookAdapter$LogbookViewHolder_ViewBinding(LogbookAdapter.LogbookViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or its view is of another class, and
    // the quoted field name goes into that error message.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.cell_logbook_title, "field 'titleTextView'", TextView.class);
    target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.cell_logbook_subtitle, "field 'subtitleTextView'", TextView.class);
    target.undoButton = Utils.findRequiredViewAsType(source, R.id.undo_button, "field 'undoButton'", Button.class);
  }

  @Override
  public void unbind() {
    LogbookAdapter.LogbookViewHolder target = this.target;
    // A second unbind finds the target already null and fails here rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.subtitleTextView = null;
    target.undoButton = null;
  }
}
