/*
 * Renders the same four-slot column rows as the read-only list and adds a multi-select mode keyed
 * by each row's _id. Drop-down values are translated through their JSON options, attachment
 * columns get no value text, and every other type, checkbox included, shows the raw stored value.
 * In edit mode each row shows a CheckBox instead of the image, and tapping the row or the box
 * records the choice in isSelected and reports it through Butreturn; outside edit mode a row tap
 * opens WorkFormSheetActivity. init, setBianJi, res, ref, sdd and setquanxuan rebuild or reset the
 * whole selection map, resall keeps it, and setquanxuan1 changes a single entry.
 */
package com.example.administrator.bangya.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

public class WorkSpareSheetAdapter extends BaseAdapter {

	/**
	 * Column descriptors; only indexes 0 to 3 fill row slots, but the whole list goes to the
	 * detail screen.
	 */
	public List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
	/**
	 * One map per row; each needs an _id, because selection and callbacks are keyed by it.
	 */
	public List<Map<String, String>> infomap = new ArrayList<Map<String, String>>();
	private LayoutInflater layoutInflater;
	public Context context;

	/**
	 * Selection state keyed by row _id, so rows sharing an _id share one state. getView treats
	 * an _id with no entry as not selected.
	 */
	public Map<String,Boolean> isSelected;
	/**
	 * When true, rows show the CheckBox and a row tap toggles it. When false, rows show the image
	 * and a row tap opens the detail screen.
	 */
	private boolean isbianji;

	/**
	 * While true, getView shows every bound CheckBox as checked whatever isSelected holds.
	 */
	private boolean isquanxuan;
	public interface Butreturn{
		/**
		 * The image tap calls this with tongpei and isCheck both false. A selection change calls
		 * it with tongpei true and the new checked state.
		 */
		public void back(String string,int position,boolean tongpei,boolean isCheck);
	}
	private Butreturn butreturn;

	public Butreturn getButreturn() {
		return butreturn;
	}

	public void setButreturn(Butreturn butreturn) {
		this.butreturn = butreturn;
	}
	/**
	 * Builds the selection map at once, so infomap must be non-null; every row's _id starts out
	 * unselected.
	 */
	public WorkSpareSheetAdapter(Context context,LayoutInflater layoutInflater, List<Map<String, String>> listmap,
                                 List<Map<String, String>> infomap) {
		this.layoutInflater = layoutInflater;
		this.listmap = listmap;
		this.infomap = infomap;
		this.context = context;
		init();
	}
	/**
	 * Replaces the selection map with every current _id set to false; rows with the same _id
	 * collapse into one entry.
	 */
	public void init(){
		isSelected = new HashMap<String,Boolean>();
		for (int i = 0; i < infomap.size(); i++) {
			isSelected.put(infomap.get(i).get("_id"),false);
		}
	}
	/**
	 * Switching edit mode either way clears all selections and the select-all flag before
	 * redrawing.
	 */
	public void setBianJi(boolean b){
		init();
		isbianji = b;
		isquanxuan = false;
		notifyDataSetChanged();
	}
	/**
	 * New data with selections cleared, so an _id selected before starts unchecked.
	 */
	public void res(List<Map<String, String>> listmap, List<Map<String, String>> infomap){
		this.listmap = listmap;
		this.infomap = infomap;
		init();

		notifyDataSetChanged();
	}
	/**
	 * New data but the old selection map is kept: an _id that was selected before still shows
	 * checked, and a new _id has no entry.
	 */
	public void resall(List<Map<String, String>> listmap, List<Map<String, String>> infomap){
		this.listmap = listmap;
		this.infomap = infomap;
		notifyDataSetChanged();

	}
	/**
	 * Rebuilds selections from chosen ids. Each row starts false and turns true if its _id equals
	 * any entry of ids, which requires a non-null _id. For rows a, b, c with ids [c, x], only c is
	 * selected, and x is ignored because no row has it. quan sets the select-all flag directly,
	 * and the nested scan makes rows × ids comparisons.
	 */
	public void sdd(List<Map<String, String>> listmap, List<Map<String, String>> infomap,List<String> ids,boolean quan){
		isquanxuan = quan;
		this.listmap = listmap;
		this.infomap = infomap;
		isSelected = new HashMap<String,Boolean>();
		for (int i = 0; i < infomap.size(); i++) {
			isSelected.put(infomap.get(i).get("_id"),false);
			for (int j = 0; j < ids.size(); j++) {
				if (infomap.get(i).get("_id").equals(ids.get(j))){
					isSelected.put(infomap.get(i).get("_id"),true);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Clears selections and select-all but leaves the data and edit mode unchanged.
	 */
	public void ref(){
		init();
		isquanxuan = false;
		notifyDataSetChanged();
	}

	/**
	 * Marks every current _id selected and also sets the flag that forces boxes checked.
	 */
	public void setquanxuan(){
		isSelected = new HashMap<String,Boolean>();
		for (int i = 0; i < infomap.size(); i++) {
			isSelected.put(infomap.get(i).get("_id"),true);
		}
		isquanxuan = true;
		notifyDataSetChanged();
	}


	/**
	 * Sets the select-all flag to b and stores b for this one id. It does not call
	 * notifyDataSetChanged, so visible rows change only on the next redraw.
	 */
	public void setquanxuan1(boolean b,String id){
		isquanxuan = b;
		if (b){
			isSelected.put(id,true);
		}else {
			isSelected.put(id,false);
		}
	}

	/**
	 * Returns null here and 0 from getItemId, so callers read rows from infomap by position.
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
	 * Fills the value slots as the read-only row does, then rebinds three listeners and sets the
	 * selection widgets for the current mode. Listeners are reset on every bind so they capture
	 * this call's position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.work_sheet_item, null);
			holder.textView1 = (TextView) convertView.findViewById(R.id.workorder_text1);
			holder.textView2 = (TextView) convertView.findViewById(R.id.workorder_text2);
			holder.textView3 = (TextView) convertView.findViewById(R.id.workorder_text3);
			holder.textView4 = (TextView) convertView.findViewById(R.id.workorder_text4);
			holder.textView5 = (TextView) convertView.findViewById(R.id.workorder_text5);
			holder.textView6 = (TextView) convertView.findViewById(R.id.workorder_text6);
			holder.textView7 = (TextView) convertView.findViewById(R.id.workorder_text7);
			holder.textView8 = (TextView) convertView.findViewById(R.id.workorder_text8);
			holder.imageView = (ImageView) convertView.findViewById(R.id.addimage);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Label slots are the odd text views 1, 3, 5 and 7 for descriptors 0 to 3; a missing
		// descriptor leaves its slot's old text.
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
			// options maps stored values to display text, e.g. {"1":"A"} with stored "1" shows
			// "A". An unknown value shows empty text, and null or empty options leave the slot
			// unwritten.
			if (listmap.get(0).get("columnType").equals("下拉列表")) {
				String options = listmap.get(0).get("options");
				if (options != null && !options.equals("")) {
					Map<String, String> opmap = new HashMap<String, String>();//解析到列表
					// A malformed options string is only logged; opmap stays empty and the lookup
					// yields null.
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
			}else {
				// Attachment columns leave the value view unchanged; every other type shows the
				// stored string without translation.
				holder.textView2.setText(infomap.get(position).get(listmap.get(0).get("columnName")));
			}
		}
		// Descriptors 1 to 3 repeat this handling for value views 4, 6 and 8.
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
			}else {
				String str = infomap.get(position).get(listmap.get(3).get("columnName"));
				holder.textView8.setText(str);
			}
		}

		// The image is hidden in edit mode, so this report always carries tongpei false.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (butreturn != null){
					butreturn.back(infomap.get(position).get("_id"),position,false,false);
				}
			}
		});
		// In edit mode the row tap flips the box, stores the new state under the row's _id and
		// reports it. The holder captured here belongs to the same recycled view the listener is
		// attached to.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isbianji){
					holder.checkBox.setChecked(!holder.checkBox.isChecked());
					isSelected.put(infomap.get(position).get("_id"),holder.checkBox.isChecked());
					if (butreturn != null){
						butreturn.back(infomap.get(position).get("_id"),position,true,holder.checkBox.isChecked());
					}

				}else {
					Intent intent = new Intent(context,WorkFormSheetActivity.class);
					intent.putExtra("listmap",(Serializable)listmap);
					intent.putExtra("infomap",(Serializable)infomap.get(position));
					context.startActivity(intent);
				}
			}
		});
		// A direct tap has already flipped the box, so its current state is copied into isSelected
		// and reported unchanged.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelected.put(infomap.get(position).get("_id"),holder.checkBox.isChecked());
				if (butreturn != null){
					butreturn.back(infomap.get(position).get("_id"),position,true,holder.checkBox.isChecked());
				}

			}
		});
		// Visibility is set on every bind because a recycled view may come from the other mode.
		if (isbianji){
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.GONE);
		}else{
			holder.checkBox.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.VISIBLE);
		}

		// A recycled box still shows the previous row's state, so it is set here from isSelected
		// on every bind.
		holder.checkBox.setChecked(Boolean.TRUE.equals(isSelected.get(infomap.get(position).get("_id"))));
		// Select-all changes only what is shown. isSelected is left as is, so a later tap flips
		// the displayed check and stores that result.
		if (isquanxuan){
			holder.checkBox.setChecked(true);
		}
		return convertView;
	}

	/**
	 * Same row views as the read-only list plus the selection CheckBox.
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
		public CheckBox checkBox;
	}

}
