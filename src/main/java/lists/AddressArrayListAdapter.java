package lists;

import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nordalix.avanti.stationfinder.R;

import java.util.List;

public class AddressArrayListAdapter extends ArrayAdapter<Address>  {

    private LayoutInflater inflater;
    private int layoutResId;

    public AddressArrayListAdapter(Context context, int resource, List<Address> addressList) {
        super(context, resource, addressList);
        inflater = LayoutInflater.from(context);
        layoutResId = resource;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;
        // A recycled row already carries its holder in its tag, which is set below. Only a freshly
        // inflated row needs the findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            holder = new AddressViewHolder();
            holder.streetTextView = (TextView) convertView.findViewById(R.id.textView_ambiguous_address_street);
            holder.detailsTextView = (TextView) convertView.findViewById(R.id.textView_ambiguous_address_details);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }

        Address item = getItem(position);
        // Each piece starts empty, so a missing address line adds nothing to the text.
        String streetString = "";
        String detailString = "";
        String cityString = "";

        if (item.getAddressLine(0) != null) streetString = item.getAddressLine(0);
        if (item.getAddressLine(1) != null) detailString = item.getAddressLine(1);
        if (item.getAddressLine(2) != null) cityString = ", " +  item.getAddressLine(2);

        holder.streetTextView.setText(streetString);
        holder.detailsTextView.setText(detailString + cityString);

        return convertView;
    }

    public static class AddressViewHolder {
        TextView streetTextView;
        TextView detailsTextView;
    }
}
