/*
 * Adapter for an expandable list whose data lives in the public m_group and m_child fields;
 * callers fill these fields, and the adapter reads them on each draw. Each group shows its name
 * and child count. Each child shows its computer name and ID, with contact, phone and company
 * below.
 */
package aldaza.com.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 服务分组及其客户的可展开列表。m_group 每项为[分组ID, 名称, ...]；m_child 以分组序号为键，
 * 每个客户为[ID, 计算机名, 联系人, 电话, 公司, 服务开始, 服务结束, 服务费, 服务次数]
 */
public class EListAdapter extends BaseExpandableListAdapter {
	public ArrayList<Vector<String>> m_group = new ArrayList<Vector<String>>();
	/**
	 * Keys are group positions in m_group, so reordering or removing groups means rebuilding this
	 * map.
	 */
	public HashMap<Integer, ArrayList<Vector<String>>> m_child = new HashMap<Integer, ArrayList<Vector<String>>>();
	private LayoutInflater mInflater;

	public EListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return m_group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with no entry counts as having no children.
		ArrayList<Vector<String>> list = m_child.get(groupPosition);
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return m_group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return m_child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * IDs are plain positions, which change whenever the data changes, so they are not stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		Vector<String> group = m_group.get(groupPosition);
		((TextView) view.findViewById(android.R.id.text1))
				.setText(group.elementAt(1) + " (" + getChildrenCount(groupPosition) + ")");
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView != null ? convertView
				: mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		Vector<String> child = m_child.get(groupPosition).get(childPosition);
		((TextView) view.findViewById(android.R.id.text1)).setText(child.elementAt(1) + " (" + child.elementAt(0) + ")");
		((TextView) view.findViewById(android.R.id.text2))
				.setText(child.elementAt(2) + "  " + child.elementAt(3) + "  " + child.elementAt(4));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
