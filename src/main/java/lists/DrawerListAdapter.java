/*
 * Backs the navigation drawer list with Tile items and shows each tile's title after passing it
 * through the LocalizationManager singleton. The count and the item lookups read straight from the
 * list given to the constructor. getView reuses rows through a DrawerCellViewHolder stored in each
 * row's tag.
 */
package lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordalix.avanti.stationfinder.R;

import app.data.Tile;

import utils.LocalizationManager;

import java.util.List;

public class DrawerListAdapter extends BaseAdapter  {

    private List<Tile> items;
    private Context context;
    private LocalizationManager localizer;

    public DrawerListAdapter(Context context, List<Tile> items) {
        this.context = context;
        this.items = items;
        // The localizer is fetched once and shared by every row this adapter binds.
        this.localizer = LocalizationManager.getInstance();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        DrawerCellViewHolder holder;


        if (convertView == null) {
            // Passing parent with false applies the parent's layout params without attaching the
            // row, leaving attachment to the list.
            view = inflater.inflate(R.layout.cell_navigation_drawer, parent, false);
            holder = new DrawerCellViewHolder(view);
            // This holder does not store itself in the tag, unlike the other holders in these
            // lists. This call is what lets the else branch recover it.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DrawerCellViewHolder) view.getTag();
        }
        // The tile's title string is used as a translation key, so the shown text follows the
        // current localization.
        holder.textView.setText(localizer.translate(items.get(position).getTitleString()));

        return view;
    }

    public class DrawerCellViewHolder {
        @BindView(R.id.cell_drawer_text)
        public TextView textView;

        public DrawerCellViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
