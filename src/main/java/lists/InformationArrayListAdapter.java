/*
 * Lists information entries whose items are translation keys. Each row shows the translated text
 * for its key in one text view. Rows are reused through a ViewHolder that places itself in the
 * view's tag when constructed.
 */
package lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordalix.avanti.stationfinder.R;

import utils.LocalizationManager;

import java.util.List;

public class InformationArrayListAdapter extends ArrayAdapter<String>  {

    private LayoutInflater inflater;
    private int layoutResId;

    protected InformationArrayListAdapter(Context context, int resource, List<String> keys) {
        super(context, resource, keys);
        inflater = LayoutInflater.from(context);
        layoutResId = resource;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            // The holder constructor binds the view and stores itself in the tag, which the else
            // branch relies on.
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LocalizationManager localizer = LocalizationManager.getInstance();
        // The key is translated each time a row is bound, so the text follows the current language
        // whenever the list redraws.
        holder.textViewButtonName.setText(localizer.translate(getItem(position)));

        return convertView;
    }

    public static class ViewHolder {
        @BindView(R.id.textView_cell_information_list_button_name)
        public TextView textViewButtonName;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
