/*
 * Renders one incoming file transfer in a chat list: it binds the "chat_from" widgets inherited
 * from GNTransFileView, shows the file name and a human-readable size, and forwards accept and
 * cancel taps to the GNTransFileMonitor with this row's GNChatInfo. Refresh is called on each
 * update; it recomputes the percentage from the transferred and total lengths and uses the
 * transfer state to pick the status text and which buttons stay visible. Once the state reaches
 * Recv_Finish, the open button launches a viewer for the saved file, with a MIME type guessed from
 * its extension.
 */
package aldaza.com;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import aldaza.com.util.GNChatInfo;
import aldaza.com.util.GNTransFileMonitor;
import aldaza.osp.android.R;

import java.io.File;
import java.util.Locale;

public class GNRecvFileView extends GNTransFileView {

	/**
	 * Shown only while the sender waits for a decision; hidden from Recv_Running onward.
	 */
	private Button mAccept_bt;
	/**
	 * Starts hidden and becomes visible only in the Recv_Finish state.
	 */
	private Button mOpen_bt;

	public GNRecvFileView(Context context, GNTransFileMonitor monitor,
			GNChatInfo info, int ownerIndex) {
		super(context, monitor, info, ownerIndex);

		// Runs after super, which is expected to set mRootView, mChatInfo and mMonitor; the
		// lookups below depend on them.
		initView();
	}

	private void initView() {

		mTitle = (TextView) mRootView.findViewById(R.id.chat_from_label);
		mFileName = (TextView) mRootView.findViewById(R.id.chat_from_file_name);
		mFileSize = (TextView) mRootView.findViewById(R.id.chat_from_file_size);
		mState = (TextView) mRootView.findViewById(R.id.chat_from_file_state);
		mCancel_bt = (Button) mRootView.findViewById(R.id.chat_from_file_cancle);
		mAccept_bt = (Button) mRootView.findViewById(R.id.chat_from_file_accept);
		mOpen_bt = (Button) mRootView.findViewById(R.id.chat_from_file_open);
		mProgress = (ProgressBar) mRootView.findViewById(R.id.chat_from_file_progress);

		mProgress.setMax(100);
		mProgress.setProgress(0);

		// Hidden until Refresh sees a finished transfer, so nothing can be opened before the file
		// exists.
		mOpen_bt.setVisibility(View.GONE);

		mCancel_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (null != mMonitor) {
					mMonitor.OnCancelTrans(mChatInfo);
				}
			}
		});

		mAccept_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (null != mMonitor) {
					mMonitor.OnAcceptTrans(mChatInfo);
				}
			}
		});

		mOpen_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (null != mMonitor) {

					Intent intent = new Intent("android.intent.action.VIEW");

					String strFilePath = mChatInfo.getFilePath();

					String type = getMIMEType(strFilePath);
					// Needed because mContext may not be an Activity, and starting an activity
					// from a plain Context requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(new File(strFilePath)), type);

					mContext.startActivity(intent);
				}
			}
		});

		mFileName.setText(mChatInfo.getMsg());
		long fileSize = mChatInfo.getFileSize();
		String strFileSize = "";
		// Thresholds are strict, so exactly 1024 bytes shows as "1024", and 1572864 bytes gives
		// 1.5 MiB, shown as "1.50 M".
		if (fileSize > 1024 * 1024) {
			strFileSize =
					String.format(Locale.getDefault(), "%.2f M", fileSize * 1.0 / 1024 / 1024);
		} else if (fileSize > 1024) {
			strFileSize = String.format(Locale.getDefault(), "%.2f K", fileSize * 1.0 / 1024);
		} else {
			// Appending the long to the empty string yields the raw byte count with no unit.
			strFileSize += fileSize;
		}

		mFileSize.setText(strFileSize);
	}

	@Override
	public void Refresh() {

		// Integer percentage, for example 512 of 2048 bytes gives 25; an empty file counts as
		// complete rather than dividing by zero.
		long progress = 0L == mChatInfo.getFileSize() ? 100L :
				mChatInfo.getTransLen() * 100 / mChatInfo.getFileSize();

		mProgress.setProgress((int)progress);

		GNChatInfo.GNTransState state = mChatInfo.getState();

		int strId = 0;

		// Waiting for acceptance changes no visibility, so accept and cancel keep the state set in
		// initView.
		if (GNChatInfo.GNTransState.Recv_Wait_Accept == state) {

			strId = R.string.chat_file_state_wait_accept;

		} else if (GNChatInfo.GNTransState.Recv_Running == state) {

			mAccept_bt.setVisibility(View.GONE);
			mOpen_bt.setVisibility(View.GONE);

			strId = R.string.chat_file_state_running;

		} else if (GNChatInfo.GNTransState.Recv_User_Cancel == state) {

			mCancel_bt.setVisibility(View.GONE);
			mAccept_bt.setVisibility(View.GONE);
			mOpen_bt.setVisibility(View.GONE);

			strId = R.string.chat_file_state_user_cancle;

		} else if (GNChatInfo.GNTransState.Recv_Remote_Cancel == state) {

			mCancel_bt.setVisibility(View.GONE);
			mAccept_bt.setVisibility(View.GONE);
			mOpen_bt.setVisibility(View.GONE);

			strId = R.string.chat_file_state_remote_cancel;

		} else if (GNChatInfo.GNTransState.Recv_Finish == state) {

			mCancel_bt.setVisibility(View.GONE);
			mAccept_bt.setVisibility(View.GONE);
			mOpen_bt.setVisibility(View.VISIBLE);

			strId = R.string.chat_file_state_finish;

		} else {

			mCancel_bt.setVisibility(View.GONE);
			mAccept_bt.setVisibility(View.GONE);
			mOpen_bt.setVisibility(View.GONE);

			strId = R.string.chat_file_state_fail;
		}

		mState.setText(strId);
	}
	
    /**
     * Chooses the type from the text after the last dot only; unknown or absent extensions fall
     * back to the wildcard.
     */
    public String getMIMEType(String file)
    {
        String type="*/*";
        String fName = file;

        int dotIndex = fName.lastIndexOf('.');
        // A name with no dot, or one whose only dot is at index 0 such as ".mp3", gets the
        // wildcard type.
        if(dotIndex <= 0){
            return type;
        }
        /* 获取文件的后缀名*/
        String end = fName.substring(dotIndex+1).toLowerCase(Locale.getDefault());
        // A trailing dot leaves an empty extension.
        if(end.equals("")) return type;

        if(end.equals("mp3") || end.equals("m4a")
                || end.equals("ogg") || end.equals("wav")
                || end.equals("aac")
                || end.equals("amr")
                || end.equals("mid") || end.equals("xmf")){
            type = "audio/*";
        }else if(end.equals("mp4") || end.equals("3gp")
                || end.equals("mpeg") || end.equals("rm")){
            type = "video/*";
        }else if(end.equals("jpg") || end.equals("png")
                || end.equals("jpeg") || end.equals("gif")
                || end.equals("bmp")){
            type = "image/*";	
        }else if(end.equals("txt")){
            type = "text/*";
        }else if(end.equals("apk")){
            type = "application/vnd.android.package-archive";
        }else{
            type = "*/*";
        }
        return type;
    }
}
