/*
 * Edit form for closing an order. The constructor fills the text fields, and fills the type
 * spinner from the GNClient problem-type list; picking a type rebuilds the second-type spinner
 * from the client's map. getOrderInfo writes the edited values into the same GNOrderInfo that was
 * passed in and returns it, so the caller's object changes too.
 */
package aldaza.com;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import aldaza.com.util.GNClient;
import aldaza.com.util.GNOrderInfo;
import aldaza.com.util.GNTypeSpinnerAdapter;
import aldaza.osp.android.R;

import java.util.List;

/**
 * 完成工单时填写：联系人、联系方式、问题类型、二级类型、问题描述、解决方法、备注
 */
public class GNOrderDetailFinishView extends LinearLayout {
	private GNOrderInfo mOrderInfo;
	private GNClient mClient;
	private EditText mLinkman;
	private EditText mContactWay;
	private EditText mDetail;
	private EditText mSolution;
	private EditText mNote;
	private Spinner mType;
	private Spinner mSecondType;

	public GNOrderDetailFinishView(Activity activity, int layoutRes, GNOrderInfo info, GNClient client) {
		super(activity);
		mOrderInfo = info;
		mClient = client;
		LayoutInflater.from(activity).inflate(layoutRes, this);
		mLinkman = (EditText) findViewById(R.id.finish_linkman);
		mContactWay = (EditText) findViewById(R.id.finish_contact_way);
		mDetail = (EditText) findViewById(R.id.finish_problem);
		mSolution = (EditText) findViewById(R.id.finish_solution);
		mNote = (EditText) findViewById(R.id.finish_note);
		mType = (Spinner) findViewById(R.id.finish_type);
		mSecondType = (Spinner) findViewById(R.id.finish_second_type);
		mLinkman.setText(info.getLinkman());
		mContactWay.setText(info.getContactWay());
		mDetail.setText(info.getDetail());
		mSolution.setText(info.getSolution());
		mNote.setText(info.getNote());
		final List<GNClient.GNProblemTypeInfo> types = client.getProblemTypeList();
		mType.setAdapter(new GNTypeSpinnerAdapter(activity, types));
		// Type is matched by its mTypeDetail text. With no match the spinner keeps its default
		// item, and with duplicates the last match wins.
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i).mTypeDetail.equals(info.getType())) mType.setSelection(i);
		}
		mType.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
				// Also runs for the initial selection, so the second-type spinner is filled
				// without any user action. The map is keyed by mTypeID and may give null, which
				// the loop below allows.
				List<GNClient.GNProblemTypeInfo> seconds = mClient.getProblemSecondTypeMap().get(types.get(position).mTypeID);
				mSecondType.setAdapter(new GNTypeSpinnerAdapter(getContext(), seconds));
				for (int i = 0; seconds != null && i < seconds.size(); i++) {
					// Compares with the order's stored second type, which only changes when
					// getOrderInfo writes back.
					if (seconds.get(i).mTypeDetail.equals(mOrderInfo.getSecondType())) mSecondType.setSelection(i);
				}
			}

			@Override
			public void onNothingSelected(android.widget.AdapterView<?> parent) {
			}
		});
	}

	/** 把填写的内容写回工单并返回 */
	public GNOrderInfo getOrderInfo() {
		mOrderInfo.setLinkman(mLinkman.getText().toString());
		mOrderInfo.setContactWay(mContactWay.getText().toString());
		mOrderInfo.setDetail(mDetail.getText().toString());
		mOrderInfo.setSolution(mSolution.getText().toString());
		mOrderInfo.setNote(mNote.getText().toString());
		Object type = mType.getSelectedItem();
		// Type is left unchanged when nothing is selected, while second type becomes an empty
		// string.
		if (type != null) mOrderInfo.setType(type.toString());
		Object second = mSecondType.getSelectedItem();
		mOrderInfo.setSecondType(second == null ? "" : second.toString());
		return mOrderInfo;
	}
}
