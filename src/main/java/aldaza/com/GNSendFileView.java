/*
 * Renders one outgoing file transfer in a chat list, using the "chat_send" widgets of the shared
 * GNTransFileView layout. Only a cancel button exists; tapping it reports the transfer's
 * GNChatInfo to the monitor. Each Refresh recomputes the integer percentage and maps the Send_*
 * state to a status string, hiding cancel once the transfer has ended in any way.
 */
package aldaza.com;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import aldaza.com.util.GNChatInfo;
import aldaza.com.util.GNTransFileMonitor;
import aldaza.osp.android.R;

import java.util.Locale;

public class GNSendFileView extends GNTransFileView {

	public GNSendFileView(Context context, GNTransFileMonitor monitor,
			GNChatInfo info, int ownerIndex) {
		super(context, monitor, info, ownerIndex);

		// Must follow super, which supplies mRootView and mChatInfo for the lookups and labels.
		initView();
	}

	private void initView() {

		mTitle = (TextView) mRootView.findViewById(R.id.chat_send_label);
		mFileName = (TextView) mRootView.findViewById(R.id.chat_send_file_name);
		mFileSize = (TextView) mRootView.findViewById(R.id.chat_send_file_size);
		mState = (TextView) mRootView.findViewById(R.id.chat_send_file_state);
		mCancel_bt = (Button) mRootView.findViewById(R.id.chat_send_file_cancle);
		mProgress = (ProgressBar) mRootView.findViewById(R.id.chat_send_file_progress);

		mProgress.setMax(100);
		mProgress.setProgress(0);

		mCancel_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (null != mMonitor) {
					mMonitor.OnCancelTrans(mChatInfo);
				}
			}
		});

		mFileName.setText(mChatInfo.getMsg());

		long fileSize = mChatInfo.getFileSize();
		String strFileSize = "";
		// Uses the same strict thresholds as the receiving view: 2048 bytes shows "2.00 K", while
		// 1024 bytes shows the plain "1024".
		if (fileSize > 1024 * 1024) {
			strFileSize =
					String.format(Locale.getDefault(), "%.2f M", fileSize * 1.0 / 1024 / 1024);
		} else if (fileSize > 1024) {
			strFileSize = String.format(Locale.getDefault(), "%.2f K", fileSize * 1.0 / 1024);
		} else {
			strFileSize += fileSize;
		}

		mFileSize.setText(strFileSize);
	}

	@Override
	public void Refresh() {

		// A zero size shows as 100 percent; otherwise, for example, 300 of 1200 bytes gives 25.
		long progress = 0L == mChatInfo.getFileSize() ? 100L :
				mChatInfo.getTransLen() * 100 / mChatInfo.getFileSize();
		mProgress.setProgress((int)progress);

		GNChatInfo.GNTransState state = mChatInfo.getState();

		int strId = 0;

		// Cancel stays available only while waiting for acceptance or while sending.
		if (GNChatInfo.GNTransState.Send_Wait_Accept == state) {

			strId = R.string.chat_file_state_wait_accept;

		} else if (GNChatInfo.GNTransState.Send_Running == state) {

			strId = R.string.chat_file_state_running;

		} else if (GNChatInfo.GNTransState.Send_User_Cancel == state) {

			mCancel_bt.setVisibility(View.GONE);
			strId = R.string.chat_file_state_user_cancle;

		} else if (GNChatInfo.GNTransState.Send_Remote_Cancel == state) {

			mCancel_bt.setVisibility(View.GONE);
			strId = R.string.chat_file_state_remote_cancel;

		} else if (GNChatInfo.GNTransState.Send_Finish == state) {

			mCancel_bt.setVisibility(View.GONE);
			strId = R.string.chat_file_state_finish;

		} else {

			mCancel_bt.setVisibility(View.GONE);
			strId = R.string.chat_file_state_fail;

		}

		mState.setText(strId);
	}

}
