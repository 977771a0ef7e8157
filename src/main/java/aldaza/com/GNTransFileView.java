/*
 * Base row for a file transfer in a chat list. The constructor stores the monitor, chat item and
 * owner index, and inflates the layout chosen by the item's type. The protected widget fields are
 * left unassigned here, and Refresh is abstract.
 */
package aldaza.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import aldaza.com.util.GNChatInfo;
import aldaza.com.util.GNTransFileMonitor;
import aldaza.osp.android.R;

/**
 * 会话列表中的文件传送行：接收的文件用 chat_file_recv，发送的用 chat_file_send
 */
public abstract class GNTransFileView extends LinearLayout {
	protected Context mContext;
	protected GNTransFileMonitor mMonitor;
	protected GNChatInfo mChatInfo;
	protected int mOwnerIndex;
	protected View mRootView;
	protected TextView mTitle;
	protected TextView mFileName;
	protected TextView mFileSize;
	protected TextView mState;
	protected Button mCancel_bt;
	protected ProgressBar mProgress;

	public GNTransFileView(Context context, GNTransFileMonitor monitor, GNChatInfo info, int ownerIndex) {
		super(context);
		mContext = context;
		mMonitor = monitor;
		mChatInfo = info;
		mOwnerIndex = ownerIndex;
		// InputFile uses the receive layout; every other type uses the send layout.
		int layout = GNChatInfo.GNChatType.InputFile == info.getType() ? R.layout.chat_file_recv : R.layout.chat_file_send;
		// With this as root, inflate returns this view itself, so mRootView is the container
		// rather than the inflated child.
		mRootView = LayoutInflater.from(context).inflate(layout, this);
	}

	/** 按传送状态刷新进度、状态文字和按钮 */
	public abstract void Refresh();
}
