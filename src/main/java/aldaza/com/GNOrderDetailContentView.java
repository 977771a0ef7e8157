/*
 * Inflates the given layout into itself and copies the order's fields into whichever text views
 * that layout contains.
 */
package aldaza.com;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import aldaza.com.util.GNOrderInfo;
import aldaza.osp.android.R;

/**
 * 工单内容（只读）：客户、地址、时间、联系人、问题、派单人
 */
public class GNOrderDetailContentView extends LinearLayout {
	protected GNOrderInfo mOrderInfo;

	public GNOrderDetailContentView(Activity activity, int layoutRes, GNOrderInfo info) {
		super(activity);
		mOrderInfo = info;
		LayoutInflater.from(activity).inflate(layoutRes, this);
		setText(R.id.order_company, info.getCompany());
		setText(R.id.order_address, info.getAddress());
		setText(R.id.order_time, info.getTime());
		setText(R.id.order_linkman, info.getLinkman());
		setText(R.id.order_contact_way, info.getContactWay());
		// Type and second type are joined by one space, and so are support name and phone.
		setText(R.id.order_type, info.getType() + " " + info.getSecondType());
		setText(R.id.order_problem, info.getDetail());
		setText(R.id.order_support, info.getSupportName() + " " + info.getSupportPhone());
	}

	/**
	 * Ids missing from the layout are skipped, so a shorter layout can leave fields out.
	 */
	private void setText(int id, String text) {
		TextView view = (TextView) findViewById(id);
		if (view != null) view.setText(text);
	}
}
