/*
 * Fills the user's name, company and unique ID from the shared GNClient, and lists unfinished
 * orders taken from a GNOrderManager. The manager may be set before or after the view exists, so
 * both setOrderManager and onCreateView register the change listener and refresh; onDestroyView
 * removes it again. Every change notice rebuilds the list from scratch.
 */
package aldaza.com;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import aldaza.com.util.GNClient;
import aldaza.com.util.GNOrderInfo;
import aldaza.com.util.GNOrderManager;
import aldaza.osp.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * “我的”页：本人信息、派发远程服务单，以及本人的上门服务工单（点开看详情）
 */
public class GNMainSelfView extends Fragment implements GNOrderManager.GNOrderChangeListener {
	private GNOrderManager mOrderManager;
	private View mView;
	private List<GNOrderInfo> mOrders = new ArrayList<GNOrderInfo>();
	private List<String> mRows = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	public GNMainSelfView() {
	}

	/**
	 * Before onCreateView there is no view to fill, so registration waits for onCreateView.
	 */
	public void setOrderManager(GNOrderManager orderManager) {
		mOrderManager = orderManager;
		if (mView != null) {
			mOrderManager.addOnOrderChangeListener(this);
			RefreshOrders();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.main_self, container, false);
		GNClient client = ((GNApplication) getActivity().getApplication()).getClient();
		((TextView) mView.findViewById(R.id.self_name)).setText(client.getRealName());
		((TextView) mView.findViewById(R.id.self_company)).setText(client.getCompanyName());
		((TextView) mView.findViewById(R.id.self_unique_id)).setText(client.getUniqueID());
		((Button) mView.findViewById(R.id.self_dispatch)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), GNRemoteOrderActivity.class));
			}
		});
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mRows);
		ListView list = (ListView) mView.findViewById(R.id.self_order_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mOrders and mRows share indexes, so the clicked row position picks the matching
				// order.
				GNOrderInfo info = mOrders.get(position);
				mOrderManager.readOrderMessage(info.getOrderID());
				Intent intent = new Intent(getActivity(), GNOrderDetailActivity.class);
				intent.putExtra("OrderID", info.getOrderID());
				startActivity(intent);
			}
		});
		if (mOrderManager != null) {
			mOrderManager.addOnOrderChangeListener(this);
		}
		RefreshOrders();
		return mView;
	}

	@Override
	public void onDestroyView() {
		// Unregistering stops the manager from calling RefreshOrders after the view is gone; mView
		// is nulled so that a later setOrderManager does not register.
		if (mOrderManager != null) {
			mOrderManager.removeOnOrderChangeListener(this);
		}
		mView = null;
		super.onDestroyView();
	}

	@Override
	public void OnOrderChange(int changeType) {
		RefreshOrders();
	}

	/**
	 * Rebuilds both lists together so they stay index-aligned; a row reads like "1024  Company
	 * time", with two spaces between fields.
	 */
	private void RefreshOrders() {
		mOrders.clear();
		mRows.clear();
		if (mOrderManager != null) {
			mOrders.addAll(mOrderManager.getUnFinishedOrders());
		}
		for (GNOrderInfo info : mOrders) {
			mRows.add(info.getOrderID() + "  " + info.getCompany() + "  " + info.getTime());
		}
		// mAdapter is null until onCreateView has run.
		if (mAdapter != null) mAdapter.notifyDataSetChanged();
	}
}
