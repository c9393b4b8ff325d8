package fragments;

import activities.AmbiguousAddressActivity;
import lists.AddressArrayListAdapter;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.nordalix.avanti.stationfinder.R;

import java.util.ArrayList;

/**
 * fragment to show all possible addresses from input string in a list
 */
public class AmbiguousAddressListFragment extends Fragment {

	@BindView(R.id.list_view_ambiguous_addresses)
	protected ListView mListView;
	private Context context;
	private Unbinder unbinder;

	private ArrayList<Address> addresses;

	// static constructor to add parameters into the fragment
	public static AmbiguousAddressListFragment newInstance(ArrayList<Address> ambiguousAddresses) {
		AmbiguousAddressListFragment fragment = new AmbiguousAddressListFragment();
		Bundle args = new Bundle(1);
		args.putParcelableArrayList("addressesTag", ambiguousAddresses);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflate the xml file for the fragment
		View view = inflater.inflate(R.layout.fragment_ambiguous_address_list, container, false);

		// register views with binders
		unbinder = ButterKnife.bind(this, view);

		// initialise addresses list
		addresses = new ArrayList<>();

		// hydrate addresses list from the fragment arguments
		if (getArguments() != null) {
			this.addresses = getArguments().getParcelableArrayList("addressesTag");
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// save activity context
		context = getActivity();

		// set the adapter for the list view
		mListView.setAdapter(new AddressArrayListAdapter(context, R.layout.cell_ambiguous_address, addresses));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@OnItemClick
	protected void onItemClick(int position) {
		// pass the selected address to the hosting activity
		((AmbiguousAddressActivity) context).sendResult(addresses.get(position));
	}
}
