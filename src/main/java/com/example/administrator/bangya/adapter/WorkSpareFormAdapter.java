/*
 * Renders each record of infomap as a list row that shows up to four columns described by listmap,
 * pairing a label slot with a value slot for each. listmap holds column descriptors (columnTitle,
 * columnName, columnType, options), and infomap holds one map per row keyed by those columnName
 * values, so getCount follows infomap while the number of filled slots follows listmap. Drop-down
 * columns translate the stored value through a JSON options object, checkbox columns turn "1" into
 * "是" and anything else into "否", attachment columns get no value text, and other types show the
 * raw value. Tapping the image hands the row's _id, tableId and position to the registered
 * Butreturn, while tapping the row opens WorkFormSheetActivity with the descriptors and that row's
 * map.
 */
package com.example.administrator.bangya.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.workorder.WorkFormSheetActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkSpareFormAdapter extends BaseAdapter {

	/**
	 * Column descriptors; getView reads only indexes 0 to 3, but the whole list is passed on to
	 * the detail screen.
	 */
	public List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
	/**
	 * One map per row, holding the values named by listmap's columnName entries plus _id and
	 * tableId; its size is the row count.
	 */
	public List<Map<String, String>> infomap = new ArrayList<Map<String, String>>();
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Image-tap callback; receives the row's _id and tableId from infomap and the adapter
	 * position.
	 */
	public interface Butreturn{
		public void back(String inspectionSpareId,String tableId,int position);
	}
	/**
	 * Stays null until setButreturn is called, and image taps do nothing while it is null.
	 */
	private Butreturn butreturn;

	public Butreturn getButreturn() {
		return butreturn;
	}

	public void setButreturn(Butreturn butreturn) {
		this.butreturn = butreturn;
	}
	/**
	 * Keeps the caller's lists themselves, so later changes the caller makes to them appear on the
	 * next redraw.
	 */
	public WorkSpareFormAdapter(LayoutInflater layoutInflater,List<Map<String, String>> listmap,List<Map<String, String>> infomap,Context context) {
		this.layoutInflater = layoutInflater;
		this.listmap = listmap;
		this.infomap = infomap;
		this.context = context;
	}
	/**
	 * Swaps in new descriptor and row lists, then asks the attached list view to rebind every
	 * visible row.
	 */
	public void res(List<Map<String, String>> listmap,List<Map<String, String>> infomap){
		this.listmap = listmap;
		this.infomap = infomap;
		notifyDataSetChanged();
	}

	/**
	 * Returns null here and 0 from getItemId for every position, so callers read rows from infomap
	 * by position instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return infomap.size();
	}

	/**
	 * Builds or recycles a row view and fills it from descriptor slots 0 to 3. Both click
	 * listeners are set again on every call so they use this call's position rather than the one
	 * the recycled view was first bound to.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates without a parent and caches the child views in a ViewHolder tag, so recycled
		// rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.work_spare_form_item, null);
			holder.textView1 = (TextView) convertView.findViewById(R.id.workorder_text1);
			holder.textView2 = (TextView) convertView.findViewById(R.id.workorder_text2);
			holder.textView3 = (TextView) convertView.findViewById(R.id.workorder_text3);
			holder.textView4 = (TextView) convertView.findViewById(R.id.workorder_text4);
			holder.textView5 = (TextView) convertView.findViewById(R.id.workorder_text5);
			holder.textView6 = (TextView) convertView.findViewById(R.id.workorder_text6);
			holder.textView7 = (TextView) convertView.findViewById(R.id.workorder_text7);
			holder.textView8 = (TextView) convertView.findViewById(R.id.workorder_text8);
			holder.imageView = (ImageView) convertView.findViewById(R.id.addimage);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Label slots are the odd text views 1, 3, 5 and 7, one per descriptor index 0 to 3. Each
		// is written only when that descriptor exists, so with two descriptors views 5 and 7 keep
		// the text they already had.
		if (listmap.size()>0) {
			holder.textView1.setText(listmap.get(0).get("columnTitle")+" : ");
		}
		if (listmap.size()>1) {
			holder.textView3.setText(listmap.get(1).get("columnTitle")+" : ");
		}
		if (listmap.size()>2) {
			holder.textView5.setText(listmap.get(2).get("columnTitle")+" : ");
		}
		if (listmap.size()>3) {
			holder.textView7.setText(listmap.get(3).get("columnTitle")+" : ");
		}
		//列表显示的顺序是固定的，但是取值的column不知顺序是从infomap中取值
		if (listmap.size()>0) {
			// options is a JSON object whose keys are stored values and whose values are display
			// text. With options {"1":"A","2":"B"} and a stored value "2", the slot shows "B". A
			// value that is not among the keys gives null, which TextView shows as empty text.
			if (listmap.get(0).get("columnType").equals("下拉列表")) {
				String options = listmap.get(0).get("options");
				// When options is null or empty, the slot is not written and keeps its previous
				// text.
				if (options != null && !options.equals("")) {
					Map<String, String> opmap = new HashMap<String, String>();//解析到列表
					// A malformed options string is only logged; opmap stays empty, so the lookup
					// below yields null.
					try {
						JSONObject jsonObject = new JSONObject(options);
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String string = (String) iterator.next();
							opmap.put(string, jsonObject.get(string).toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String str = opmap.get(infomap.get(position).get(listmap.get(0).get("columnName")));
					holder.textView2.setText(str);
				}
			}else if (listmap.get(0).get("columnType").equals("附件")) {
			}else if (listmap.get(0).get("columnType").equals("复选框")) {
				// The stored value must be non-null here. Only the exact string "1" shows "是".
				if (infomap.get(position).get(listmap.get(0).get("columnName")).equals("1")) {
					holder.textView2.setText("是");
				}else {
					holder.textView2.setText("否");
				}

			}else {
				// Any type other than drop-down, attachment and checkbox shows the stored string
				// as is, and attachment columns leave the value view unchanged.
				holder.textView2.setText(infomap.get(position).get(listmap.get(0).get("columnName")));
			}
		}
		// Descriptors 1 to 3 repeat the same type handling, writing their values into views 4, 6
		// and 8 respectively.
		if (listmap.size()>1) {
			if (listmap.get(1).get("columnType").equals("下拉列表")) {
				String options = listmap.get(1).get("options");
				if (options != null && !options.equals("")) {
					Map<String, String> opmap = new HashMap<String, String>();//解析到列表
					try {
						JSONObject jsonObject = new JSONObject(options);
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String string = (String) iterator.next();
							opmap.put(string, jsonObject.get(string).toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String str = opmap.get(infomap.get(position).get(listmap.get(1).get("columnName")));
					holder.textView4.setText(str);
				}
			}else if (listmap.get(1).get("columnType").equals("附件")) {
			}else if (listmap.get(1).get("columnType").equals("复选框")) {
				if (infomap.get(position).get(listmap.get(1).get("columnName")).equals("1")) {
					holder.textView4.setText("是");
				}else {
					holder.textView4.setText("否");
				}
			}else {
				holder.textView4.setText(infomap.get(position).get(listmap.get(1).get("columnName")));
			}
		}
		if (listmap.size()>2) {
			if (listmap.get(2).get("columnType").equals("下拉列表")) {
				String options = listmap.get(2).get("options");
				if (options != null && !options.equals("")) {
					Map<String, String> opmap = new HashMap<String, String>();//解析到列表
					try {
						JSONObject jsonObject = new JSONObject(options);
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String string = (String) iterator.next();
							opmap.put(string, jsonObject.get(string).toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String str = opmap.get(infomap.get(position).get(listmap.get(2).get("columnName")));
					holder.textView6.setText(str);
				}
			}else if (listmap.get(2).get("columnType").equals("附件")) {
			}else if (listmap.get(2).get("columnType").equals("复选框")) {
				if (infomap.get(position).get(listmap.get(2).get("columnName")).equals("1")) {
					holder.textView6.setText("是");
				}else {
					holder.textView6.setText("否");
				}
			}else {
				holder.textView6.setText(infomap.get(position).get(listmap.get(2).get("columnName")));
			}
		}
		if (listmap.size()>3) {
			if (listmap.get(3).get("columnType").equals("下拉列表")) {
				String options = listmap.get(3).get("options");
				if (options != null && !options.equals("")) {
					Map<String, String> opmap = new HashMap<String, String>();//解析到列表
					try {
						JSONObject jsonObject = new JSONObject(options);
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String string = (String) iterator.next();
							opmap.put(string, jsonObject.get(string).toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String str = opmap.get(infomap.get(position).get(listmap.get(3).get("columnName")));
					holder.textView8.setText(str);
				}
			}else if (listmap.get(3).get("columnType").equals("附件")) {
			}else if (listmap.get(3).get("columnType").equals("复选框")) {
				if (infomap.get(position).get(listmap.get(3).get("columnName")).equals("1")) {
					holder.textView8.setText("是");
				}else {
					holder.textView8.setText("否");
				}
			}else {
				String str = infomap.get(position).get(listmap.get(3).get("columnName"));
				holder.textView8.setText(str);
			}
		}

		// Reads infomap when the tap happens, so after a res call it uses the list held at that
		// moment, not the one from bind time.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (butreturn != null){
					butreturn.back(infomap.get(position).get("_id"),infomap.get(position).get("tableId"),position);
				}
			}
		});
		// Sends the whole descriptor list but only this row's map. The casts succeed only if the
		// list and map objects the caller supplied are Serializable.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,WorkFormSheetActivity.class);
				intent.putExtra("listmap",(Serializable)listmap);
				intent.putExtra("infomap",(Serializable)infomap.get(position));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the eight text views, paired as label and value (1 with 2, 3 with 4, 5 with 6, 7 with
	 * 8), plus the image button of one row.
	 */
	class ViewHolder {
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
		public TextView textView5;
		public TextView textView6;
		public TextView textView7;
		public TextView textView8;
		public ImageView imageView;
	}

}
