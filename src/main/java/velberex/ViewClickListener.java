/*
 * Callback for a tapped list item that gives both the view and its position.
 */
package velberex;

import android.view.View;

public interface ViewClickListener
{
    void onItemClick(View view, int position);
}
