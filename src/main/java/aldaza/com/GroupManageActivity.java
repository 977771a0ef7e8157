/*
 * Lists groups read from numbered extras and opens a dialog on a tap, offering rename with a
 * non-blank name, delete, or cancel. Rename and delete both end the screen through returnAction.
 * Cancel leaves the screen open, and the back button closes it without a result.
 */
package aldaza.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import aldaza.osp.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分组管理：extra name1/id1、name2/id2…为分组；选一个分组改名或删除后以结果码30返回，
 * "list"中第一项为 分组ID -> 新名称或"delete"
 */
public class GroupManageActivity extends Activity {
	/**
	 * Result code the caller checks instead of RESULT_OK.
	 */
	public static final int RESULT_GROUP = 30;
	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayList<String> mIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_manage);
		Bundle bundle = getIntent().getExtras();
		// Reads id1, id2 and so on, stopping at the first missing idN, so id1, id2 and id4 give
		// two groups; a missing nameN leaves a null name.
		for (int i = 1; bundle != null && bundle.containsKey("id" + i); i++) {
			mIds.add(bundle.getString("id" + i));
			mNames.add(bundle.getString("name" + i));
		}
		ListView list = (ListView) findViewById(R.id.group_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				final EditText edit = new EditText(GroupManageActivity.this);
				edit.setText(mNames.get(position));
				new AlertDialog.Builder(GroupManageActivity.this).setTitle(R.string.group_manage).setView(edit)
						.setPositiveButton(R.string.group_rename, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String name = edit.getText().toString().trim();
								// A blank name closes the dialog without returning anything.
								if (!name.isEmpty()) returnAction(mIds.get(position), name);
							}
						})
						.setNeutralButton(R.string.group_delete, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								returnAction(mIds.get(position), "delete");
							}
						})
						.setNegativeButton(R.string.cancel_button, null).show();
			}
		});
		findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private void returnAction(String id, String action) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(id, action);
		ArrayList list = new ArrayList();
		list.add(map);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("list", list);
		Intent data = new Intent();
		data.putExtras(bundle);
		setResult(RESULT_GROUP, data);
		finish();
	}
}
