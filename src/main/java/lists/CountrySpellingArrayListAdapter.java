/*
 * Feeds CountrySpelling entries to a spinner, showing each entry's text in both the closed spinner
 * and its drop-down list. It uses the same layouts as the language spinner. Both view methods
 * delegate to getCellView, which inflates the layout for the requested style, or reuses a recycled
 * row's ViewHolder through its tag, and then sets the title.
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

import app.data.CountrySpelling;

import java.util.List;

public class CountrySpellingArrayListAdapter extends ArrayAdapter<CountrySpelling> {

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

    // Only a new row depends on the cell style. A recycled row already has its layout and holder.
    if (convertView == null) {
      int resourceId =
          (cellStyle == CellStyle.DROPDOWN) ? R.layout.cell_spinner_language_country_dropdown
              : R.layout.cell_spinner_language_country_item;
      convertView = inflater.inflate(resourceId, null);
      holder = new ViewHolder(convertView);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    CountrySpelling item = getItem(position);
    // The item's text is shown as is, without localization.
    holder.titleTextView.setText(item.getText());
    return convertView;
  }

  protected CountrySpellingArrayListAdapter(Context context, List<CountrySpelling> countries) {
    // Passing 0 as the resource id is harmless here, since getView and getDropDownView are
    // overridden and never fall back to the superclass's inflation.
    super(context, 0, countries);
    inflater = LayoutInflater.from(context);
  }

  protected static class ViewHolder {
    @BindView(R.id.text1) public TextView titleTextView;

    public ViewHolder(View view) {
      ButterKnife.bind(this, view);
      // The holder registers itself in the tag so the else branch of getCellView can recover it.
      view.setTag(this);
    }
  }
}
