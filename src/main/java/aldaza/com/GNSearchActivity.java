/*
 * Shows the passed list and narrows it as the user types: afterTextChanged rebuilds mShown from
 * mAll, and mShown is the adapter's own backing list. A tap returns the tapped item's mID, while
 * the back button closes without setting a result.
 */
package aldaza.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import aldaza.com.util.GNSimpleInfo;
import aldaza.osp.android.R;

import java.util.ArrayList;

/**
 * 在给定的列表（extra "List"）中按名称查找，选中的一项以 extra "ID" 返回
 */
public class GNSearchActivity extends Activity {
	private ArrayList<GNSimpleInfo> mAll;
	private ArrayList<GNSimpleInfo> mShown = new ArrayList<GNSimpleInfo>();
	private ArrayAdapter<GNSimpleInfo> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		// A missing extra gives an empty list instead of null, so the filter loop needs no null
		// check.
		mAll = getIntent().getParcelableArrayListExtra("List");
		if (mAll == null) mAll = new ArrayList<GNSimpleInfo>();
		mShown.addAll(mAll);
		mAdapter = new ArrayAdapter<GNSimpleInfo>(this, android.R.layout.simple_list_item_1, mShown);
		ListView list = (ListView) findViewById(R.id.search_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// position indexes the filtered mShown, not mAll.
				data.putExtra("ID", mShown.get(position).mID);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		((EditText) findViewById(R.id.search_edit)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Case-sensitive substring match on the trimmed text; e.g. key "ab" keeps "xaby"
				// but not "AB", and items with a null name never match.
				String key = s.toString().trim();
				mShown.clear();
				for (GNSimpleInfo info : mAll) {
					if (info.mName != null && info.mName.contains(key)) mShown.add(info);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
