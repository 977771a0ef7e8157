/*
 * Spinner adapter over ID/name pairs in the platform's plain spinner layouts; each row shows the
 * item's name through its toString.
 */
package aldaza.com.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * ID/名称下拉列表，显示名称
 */
public class GNSimpleSpinnerAdapter extends ArrayAdapter<GNSimpleInfo> {
	public GNSimpleSpinnerAdapter(Context context, List<GNSimpleInfo> list) {
		super(context, android.R.layout.simple_spinner_item, list);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
