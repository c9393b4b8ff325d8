/*
 * Feeds Language2 entries to a spinner and shows each entry's spelling, both in the closed spinner
 * and in its open drop-down. getView and getDropDownView both route into getCellView. That method
 * picks a layout by cell style, reuses a row's ViewHolder from its tag, and sets the title text.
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

import app.data.Language2;

import java.util.List;

public class ConfigurationLanguageArrayListAdapter extends ArrayAdapter<Language2> {

  private LayoutInflater inflater;

  private enum CellStyle {
    DROPDOWN,
    ITEM
  }

  @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return getCellView(position, convertView, CellStyle.DROPDOWN);
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    return getCellView(position, convertView, CellStyle.ITEM);
  }

  private View getCellView(int position, View convertView, CellStyle cellStyle) {

    ViewHolder holder;

    // The layout is chosen only for a fresh row. A recycled row keeps the layout it was built
    // with, and its holder is read back from the tag.
    if (convertView == null) {
      int resourceId =
          (cellStyle == CellStyle.DROPDOWN) ? R.layout.cell_spinner_language_country_dropdown
              : R.layout.cell_spinner_language_country_item;
      convertView = inflater.inflate(resourceId, null);
      holder = new ViewHolder(convertView);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    Language2 item = getItem(position);
    // The shown text is the item's spelling, with no translation step.
    holder.titleTextView.setText(item.getSpelling());
    return convertView;
  }

  protected ConfigurationLanguageArrayListAdapter(Context context, List<Language2> languages) {
    // The resource id is 0 because both view methods are overridden to inflate their own layouts,
    // so the superclass never uses it.
    super(context, 0, languages);
    inflater = LayoutInflater.from(context);
  }

  protected static class ViewHolder {
    @BindView(R.id.text1) public TextView titleTextView;

    public ViewHolder(View view) {
      ButterKnife.bind(this, view);
      // Storing the holder in the tag is what lets getCellView find it again on a recycled row.
      view.setTag(this);
    }
  }
}
