/*
 * Spinner adapter over problem types, showing each type's toString in the platform's plain spinner
 * layouts.
 */
package aldaza.com.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题类型下拉列表（列表可为null，即无二级类型）
 */
public class GNTypeSpinnerAdapter extends ArrayAdapter<GNClient.GNProblemTypeInfo> {
	public GNTypeSpinnerAdapter(Context context, List<GNClient.GNProblemTypeInfo> list) {
		// A null list becomes an empty one, so the spinner shows nothing instead of failing.
		super(context, android.R.layout.simple_spinner_item,
				list == null ? new ArrayList<GNClient.GNProblemTypeInfo>() : list);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
