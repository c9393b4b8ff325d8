/*
 * List adapter for a checklist of filter options. Each row shows an option's translated label and
 * a checkbox whose state lives in checkedStates, an array that parallels the option list. At
 * construction, the options already present in SearchConfig's current filters start checked. After
 * that, each tap on a row or its checkbox flips one entry, and selectedFilters is rebuilt from the
 * array after every change, so getSelectedFilters matches the current checks.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.Option;
import app.data.SearchConfig;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordalix.avanti.stationfinder.R;

import utils.LocalizationManager;

import java.util.ArrayList;

public class FilterListViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Option> filterItems;
    private LocalizationManager stringResolver = LocalizationManager.getInstance();
    private ArrayList<Option> selectedFilters;
    private SearchConfig filterManager;
    /**
     * One flag per option, matched by index. Its size is fixed at construction, so the option list
     * must not change length afterwards.
     */
    private boolean checkedStates[];

    public FilterListViewAdapter(Context context, ArrayList <Option> items) {
        this.filterItems = items;
        this.context = context;
        selectedFilters = new ArrayList<>();
        filterManager = SearchConfig.getInstance();
        // items must be non-null, and its size fixes the length of checkedStates.
        checkedStates = new boolean[filterItems.size()];

        initCheckedStates();
    }

    @Override
    public int getCount() {
        return filterItems.size();
    }

    @Override
    public Object getItem(int position) {
        return filterItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater.from(context));
        FilterCellViewHolder viewHolder;

        // Rows are recycled: a new view is inflated, and its holder stored as the tag, only when
        // there is no view to reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_list_view_filters, parent, false);
            viewHolder = new FilterCellViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FilterCellViewHolder) convertView.getTag();
        }

        final FilterCellViewHolder cellHolder = viewHolder;
        // Listeners are set again on every bind because a recycled row may now show a different
        // position. The checkbox and the whole row both toggle the same entry.
        cellHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilter(cellHolder.mCheckBox, position);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilter(cellHolder.mCheckBox, position);
            }
        });

        viewHolder.mTextView.setText(stringResolver.translate(filterItems.get(position).getLabel()));
        // The checked state comes from checkedStates rather than from the recycled view, so a
        // reused row does not keep another option's check.
        viewHolder.mCheckBox.setChecked(checkedStates[position]);
        return convertView;
    }

    public class FilterCellViewHolder {

        public FilterCellViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.fragment_list_view_filter_text_view)
        protected TextView mTextView;

        @BindView(R.id.fragment_list_view_filter_separator_view)
        protected ImageView mImageView;

        @BindView(R.id.fragment_list_view_filter_checkbox)
        protected CheckBox mCheckBox;

    }

    /**
     * Flips the stored flag and sets the checkbox to match it. When the checkbox itself was
     * clicked, it has already toggled its own state, so both end up agreeing.
     */
    public void toggleFilter(CheckBox checkbox, int position) {
        if (checkedStates[position]) {
            checkedStates[position] = false;
            checkbox.setChecked(false);
        } else {
            checkedStates[position] = true;
            checkbox.setChecked(true);
        }

        updateSelectedFilters();
    }

    /**
     * Rebuilds the list from scratch rather than adding or removing a single entry. With an empty
     * option list nothing is touched, and the list stays empty.
     */
    public void updateSelectedFilters() {
        if (filterItems != null && !filterItems.isEmpty()) {
            selectedFilters.clear();
            for (int i = 0; i < filterItems.size(); i++) {
                if (checkedStates[i]) {
                    selectedFilters.add(filterItems.get(i));
                }
            }
        }
    }

    /**
     * Example: options with ids 3, 7 and 9 and current filters [7] give checkedStates false, true,
     * false, and selectedFilters then holds the option with id 7. Several matches for the same
     * option only set the same flag again.
     */
    public void initCheckedStates() {
        for (int i = 0; i < filterItems.size(); i++) {
            for (Option filter : filterManager.getFilters()) {
                if (filterItems.get(i).getId() == filter.getId()) {
                    checkedStates[i] = true;
                }
            }
        }
        updateSelectedFilters();
    }

    /**
     * The checked filters: those of the current search, as toggled since.
     */
    public ArrayList<Option> getSelectedFilters() {
        return this.selectedFilters;
    }
}
