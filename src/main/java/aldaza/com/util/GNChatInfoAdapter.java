/*
 * Feeds a ListView with chat entries, choosing one of three row kinds per entry: text rows built
 * from the chat_item layout and recycled through convertView, or rows for sent and for received
 * files. File rows are kept per entry in mFileViews and refreshed on every getView, so their
 * transfer state survives scrolling instead of being recycled. Text rows pick the sender name from
 * the entry's direction, swap in fixed strings for shakes and local records, and show at most one
 * picture.
 */
package aldaza.com.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import aldaza.com.GNRecvFileView;
import aldaza.com.GNSendFileView;
import aldaza.com.GNTransFileView;
import aldaza.com.util.GNChatInfo.GNChatExtItem;
import aldaza.com.util.GNChatInfo.GNChatType;
import aldaza.osp.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表：文字/图片/震动/录音为一行文字（带图片），文件传送为 GNSendFileView/GNRecvFileView
 */
public class GNChatInfoAdapter extends BaseAdapter {
	private static final int TYPE_TEXT = 0;
	private static final int TYPE_SEND_FILE = 1;
	private static final int TYPE_RECV_FILE = 2;

	private Activity mActivity;
	private List<GNChatInfo> mList;
	private String mClientID;
	private String mUserName;
	private GNTransFile mTransFile;
	/**
	 * Keyed by the entry object itself; GNChatInfo does not override equals or hashCode, so lookup
	 * is by identity.
	 */
	private Map<GNChatInfo, GNTransFileView> mFileViews = new HashMap<GNChatInfo, GNTransFileView>();

	public GNChatInfoAdapter(Activity activity, List<GNChatInfo> list, String clientId, String userName,
			GNTransFile transFile) {
		mActivity = activity;
		mList = list;
		mClientID = clientId;
		mUserName = userName;
		mTransFile = transFile;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
	public int getViewTypeCount() {
		// Must match the three TYPE_ constants, since ListView expects getItemViewType to return
		// values from 0 up to this count minus one.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		GNChatType type = mList.get(position).getType();
		// Sent files map to TYPE_SEND_FILE, received files to TYPE_RECV_FILE, and every other chat
		// type, images included, to TYPE_TEXT.
		return type == GNChatType.OutputFile ? TYPE_SEND_FILE : type == GNChatType.InputFile ? TYPE_RECV_FILE : TYPE_TEXT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GNChatInfo info = mList.get(position);
		int viewType = getItemViewType(position);
		if (viewType != TYPE_TEXT) {
			// 文件行保留各自的视图，传送状态随之刷新
			GNTransFileView view = mFileViews.get(info);
			if (view == null) {
				view = viewType == TYPE_SEND_FILE ? new GNSendFileView(mActivity, mTransFile, info, position)
						: new GNRecvFileView(mActivity, mTransFile, info, position);
				mFileViews.put(info, view);
			}
			view.Refresh();
			return view;
		}

		// Only text rows reach here, and ListView recycles views by view type, so a recycled
		// convertView always has the chat_item layout.
		View view = convertView != null ? convertView
				: mActivity.getLayoutInflater().inflate(R.layout.chat_item, parent, false);
		TextView title = (TextView) view.findViewById(R.id.chat_item_title);
		TextView msg = (TextView) view.findViewById(R.id.chat_item_msg);
		ImageView image = (ImageView) view.findViewById(R.id.chat_item_image);

		GNChatType type = info.getType();
		// Input messages, shakes and records show the remote client ID; all other types show this
		// user's name.
		boolean input = type == GNChatType.InputMsg || type == GNChatType.InputShake || type == GNChatType.InputRecord;
		title.setText((input ? mClientID : mUserName) + "  " + info.getTime());
		String text = info.getMsg();
		if (type == GNChatType.InputShake) {
			text = mActivity.getString(R.string.chat_shake_in);
		} else if (type == GNChatType.OutputShake) {
			text = mActivity.getString(R.string.chat_shake_out);
		} else if (type == GNChatType.LocalRecord) {
			// A local record is a notice with no sender or time, so the title is blanked.
			title.setText("");
			text = mActivity.getString(R.string.chat_local_record);
		}
		msg.setText(text);

		// 图片：发送的图片为本地文件，接收的为加载成功的第一张图片
		String imagePath = type == GNChatType.OutputImg ? info.getFilePath() : null;
		for (GNChatExtItem item : info.getMsgExt()) {
			// Skips system emoticons (type 1) and items not loaded yet (state 2 means loaded),
			// keeping the first match; a sent image's own file path wins over all items.
			if (imagePath == null && item.mType != 1 && item.mState == 2) imagePath = item.mName;
		}
		if (imagePath != null) {
			image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
			image.setVisibility(View.VISIBLE);
		} else {
			// A recycled row may still hold an earlier entry's picture, so it is cleared and
			// hidden when this entry has none.
			image.setImageDrawable(null);
			image.setVisibility(View.GONE);
		}
		return view;
	}
}
