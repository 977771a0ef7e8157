/*
 * Shows a caller-owned list of text rows and reports taps through GNDropdownListCallback: a tap on
 * a row calls OnItemClick, and a tap on its delete button calls OnItemDelete, each with the row
 * position. The list is not copied, so the caller changes it and then calls NotifyDataChanged to
 * redraw.
 */
package aldaza.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import aldaza.osp.android.R;

import java.util.List;

/**
 * 下拉历史列表（弹出窗内容）：点一行选中，点行尾按钮删除
 */
public class GNDropdownListView extends ListView {

	public static class GNDropdownListInfo {
		public int mIndex;
		public String mMsg;
	}

	public interface GNDropdownListCallback {
		void OnItemClick(int index);

		void OnItemDelete(int index);
	}

	private List<GNDropdownListInfo> mList;
	private GNDropdownListCallback mCallback;
	private BaseAdapter mAdapter;

	public GNDropdownListView(Context context, List<GNDropdownListInfo> list, GNDropdownListCallback callback) {
		super(context);
		mList = list;
		mCallback = callback;
		final LayoutInflater inflater = LayoutInflater.from(context);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mList.size();
			}

			@Override
			public Object getItem(int position) {
				return mList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView : inflater.inflate(R.layout.dropdown_item, parent, false);
				((TextView) view.findViewById(R.id.dropdown_text)).setText(mList.get(position).mMsg);
				// Listeners are set again on every bind, since a recycled convertView still
				// carries the listeners for its previous position.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reports the adapter position, not the item's mIndex.
						mCallback.OnItemClick(position);
					}
				});
				((ImageButton) view.findViewById(R.id.dropdown_delete)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mCallback.OnItemDelete(position);
					}
				});
				return view;
			}
		};
		setAdapter(mAdapter);
	}

	public void NotifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}
}
