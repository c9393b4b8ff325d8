/*
 * Connects a ResultListTabFragment to its inflated layout. It fills the list, empty-text and
 * scroll-hint fields and routes list item clicks to the fragment's onListItemClick with the tapped
 * position. Each lookup throws if the id is missing or the view has the wrong type. unbind clears
 * the three fields, removes the click listener and forgets the list view; it may run only once, as
 * a second call finds no target and throws.
 */
package fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class ResultListTabFragment_ViewBinding implements Unbinder
    {
        private ResultListTabFragment target;

        /**
         * Kept so unbind can remove the click listener from the same view it was set on.
         */
        private View listItemView;

        public ResultListTabFragment_ViewBinding(ResultListTabFragment target, View source)
            {
                this.target = target;

                View view;
                view = Utils.findRequiredView(source, R.id.fragment_result_list_view, "field 'mListView' and method 'onListItemClick'");
                target.mListView = Utils.castView(view, R.id.fragment_result_list_view, "field 'mListView'", ListView.class);
                listItemView = view;
                ((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
                        {
                    // The parent is cast to ListView for the fragment's method; the item view and
                    // row id are not passed on.
                    target.onListItemClick(Utils.castParam(parent, "onItemClick", 0, "onListItemClick", 0, ListView.class), position);
                        }
                });
                target.mEmptyListTextView = Utils.findRequiredViewAsType(source, R.id.fragment_result_empty_list_text_view, "field 'mEmptyListTextView'", TextView.class);
                target.mScrollImage = Utils.findRequiredViewAsType(source, R.id.bottom_bar_scroll_layout, "field 'mScrollImage'", ImageView.class);
            }

        @Override
        public void unbind()
            {
                ResultListTabFragment target = this.target;
                if(target == null){
                        throw new IllegalStateException("Bindings already cleared.");
                    }
                this.target = null;

                target.mListView = null;
                target.mEmptyListTextView = null;
                target.mScrollImage = null;

                ((AdapterView<?>)listItemView).setOnItemClickListener(null);
                listItemView = null;
            }
    }
