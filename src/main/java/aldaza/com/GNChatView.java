/*
 * A chat panel that shows a list of GNChatInfo entries and sends text, shake, image and file
 * messages to one remote client through GNSocket's STUN send calls. InitChat must run after
 * construction: it wires the buttons, loads a copy of the stored records from the shared
 * GNChatManager, builds the adapter and GNTransFile, and registers the view as that client's chat
 * listener. Incoming data arrives through OnRecvData and OnRecvChat and is posted to
 * ChatViewHandler, so list refreshes, socket accept and the disconnect dialog run on the handler's
 * thread. Unrecognized message types are forwarded to GNTransFile. An image is first announced by
 * name only, and its bytes go out later on a worker thread that reads the last-sent name and path
 * under a lock on the view.
 */
package aldaza.com;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import aldaza.com.util.GNChatInfo;
import aldaza.com.util.GNChatInfo.GNChatType;
import aldaza.com.util.GNChatInfo.GNTransState;
import aldaza.com.util.GNChatInfoAdapter;
import aldaza.com.util.GNChatManager;
import aldaza.com.util.GNSocket;
import aldaza.com.util.GNTransFile;
import aldaza.com.util.GNUtilFunction;
import aldaza.com.util.GNVNCSocketListener;
import aldaza.osp.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as GNChatManager's listener for one client ID and as the click listener for all six
 * buttons; both registrations happen in InitChat, not in the constructors.
 */
public class GNChatView extends RelativeLayout implements GNChatManager.GNChatListener, View.OnClickListener {

    public static final String TAG = "GNChatView";

    public final static int USER_ACCEPT_TIMEOUT_INTERVAL       = 12*1000;
    public final static int CHAT_USER_ACCEPT_TIMEOUT           = 100;
    /**
     * Request codes passed to startActivityForResult for the file picker and the two image
     * pickers; onActivityResult_2 matches them to choose how the returned Uri becomes a path.
     */
    public static final int CHAT_REQUSET_TYPE_FILE             = 1000;
    public static final int CHAT_REQUSET_TYPE_IMAGE            = 1001;
    public static final int CHAT_REQUSET_TYPE_IMAGE_AFTER19    = 1002;

    /**
     * Handler codes are consecutive from 9999: REFRESH 9999, CHAT 10000, ACCEPT 10001, and so on
     * up to VNC_CLOSE 10006. ChatViewHandler acts only on ACCEPT, DISCONNECT, VNC_CLOSE and
     * REFRESH and ignores the rest.
     */
    public final static int CHAT_MSG_TYPE_REFRESH     = 9999;
    public final static int CHAT_MSG_TYPE_CHAT        = CHAT_MSG_TYPE_REFRESH   + 1;
    public final static int CHAT_MSG_TYPE_ACCEPT      = CHAT_MSG_TYPE_CHAT      + 1;
    public final static int CHAT_MSG_TYPE_SHAKE       = CHAT_MSG_TYPE_ACCEPT    + 1;
    public final static int CHAT_MSG_TYPE_ASK_IMAGE   = CHAT_MSG_TYPE_SHAKE     + 1;
    public final static int CHAT_MSG_TYPE_REPLY_IMAGE = CHAT_MSG_TYPE_ASK_IMAGE + 1;
    public final static int CHAT_MSG_TYPE_DISCONNECT  = CHAT_MSG_TYPE_REPLY_IMAGE + 1;
    public final static int CHAT_MSG_TYPE_VNC_CLOSE   = CHAT_MSG_TYPE_DISCONNECT+ 1;


    private Activity    mActivity;
    private View        mRootView;
    private Button      mConnect;
    private Button      mClean;
    private ListView    mChatList;
    private Button      mSendMsg;
    private Button      mSendImg;
    private Button      mSendFile;
    private Button      mShake;
    private EditText    mInpuText;


    private GNChatInfoAdapter       mChatAdapter;
    /**
     * Backing list shared with mChatAdapter. Change it, then call notifyDataSetChanged (through
     * RefreshList) so the ListView matches. ReleaseChat sets it to null.
     */
    private List<GNChatInfo>        mChatDataList;
    private GNVNCSocketListener     mVNCListener;
    private GNChatManager           mChatManager;
    private AlertDialog             mDlg;
    private ChatViewHandler         mMsgHandler;
    private GNTransFile             mTransFile;

    private String mLastOpenPath;
    /**
     * mSendImagePath holds the path chosen in the picker. mSendImageName and mSentImagePath are
     * set together under the view's lock when an image is announced, and GNReplyImageRunnable
     * reads them back as a pair.
     */
    private String mSendImagePath;
    private String mSendImageName;
    private String mSentImagePath;

    /**
     * Matches any character in the listed surrogate-pair and single-unit ranges; the input watcher
     * uses it to strip such characters as they are typed.
     */
    private Pattern mEmojiReg = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    /**
     * High byte of the VNC socket IDs built in OnRemoteAccept; it cycles through 1 to 255.
     */
    private int     mVncSocketIndex  = 1;
    /**
     * Passed to every GNSocket send; its low byte also forms the low byte of VNC socket IDs.
     */
    public int      mChatIndex;
    public String   mClientID;
    public String   mUserName;


    public GNChatView(Context context) {
        super(context);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        mActivity = (Activity) context;
        initView();
    }

    public GNChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        initView();
    }

    public GNChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivity = (Activity) context;
        initView();
    }

    private void initView()
    {
        // Passing this as the root attaches the inflated layout as children of this
        // RelativeLayout, and inflate then returns this view.
        mRootView   	= LayoutInflater.from(mActivity).inflate(R.layout.chat_view, this);
        mConnect        = (Button) mRootView.findViewById(R.id.chat_connect_bt);
        // Connect stays disabled until OnRemoteDisconnect enables it.
        mConnect.setEnabled(false);
        mClean          = (Button) mRootView.findViewById(R.id.chat_clean_bt);
        mChatList       = (ListView) mRootView.findViewById(R.id.chat_listView);
        mInpuText       = (EditText) mRootView.findViewById(R.id.chat_input_msg);
        mSendMsg        = (Button) mRootView.findViewById(R.id.chat_send_bt);
        mSendImg        = (Button) mRootView.findViewById(R.id.chat_image_bt);
        mSendFile       = (Button) mRootView.findViewById(R.id.chat_file_bt);
        mShake          = (Button) mRootView.findViewById(R.id.chat_shake_bt);

        // The handler binds to the looper of the thread that builds the view, so every message
        // posted from callbacks is handled there.
        mMsgHandler     = new ChatViewHandler(this);

        // Removes matched characters right after they are inserted. onTextChanged records where
        // the count new characters start, and afterTextChanged checks only that span. Example: a
        // two-unit surrogate pair typed at position 5 of "hello" gives start 5 and count 2; the
        // pair matches, so the text is reset to "hello".
        mInpuText.addTextChangedListener(new TextWatcher() {
            private int nStart = 0;
            private int nCount = 0;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nStart = start;
                nCount = count;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {

                if(nCount > 0)
                {
                    String strOld = s.toString();
                    String     str = strOld.substring(nStart, nStart + nCount);
                    Matcher       matcher = mEmojiReg.matcher(str);
                    // find emoji in string;
                    boolean           bFindEmoji = matcher.find();
                    if(bFindEmoji)
                    {
                        String strNew = strOld.substring(0, nStart) + strOld.substring(nStart+nCount);
                        // setText fires this watcher again with start 0 and a count equal to the
                        // new length, so the remaining text is scanned once more.
                        mInpuText.setText(strNew);
                    }
                }
            }
        });
    }

    /**
     * Call once before the view is used. The chat listener is registered last, after the list and
     * adapter exist, so early OnRecvChat calls have a list to add to.
     */
    public  void  InitChat(GNVNCSocketListener vncListener, String chatUserName ,String clientID, int nChatIndex )
    {
        mVNCListener    = vncListener;
        mClientID       = clientID;
        mUserName       = chatUserName;
        mChatIndex      = nChatIndex;

        mSendMsg.setOnClickListener(this);
        mConnect.setOnClickListener(this);
        mClean.setOnClickListener(this);
        mSendImg.setOnClickListener(this);
        mSendFile.setOnClickListener(this);
        mShake.setOnClickListener(this);

        mChatManager    = GNChatManager.getInstance(mActivity.getApplication());
        String strJPG   = mChatManager.getRecvPath();

        mTransFile      = new GNTransFile(this, mMsgHandler, strJPG);

        ArrayList<GNChatInfo> arrData = mChatManager.getChatRecords(mClientID);
        if(arrData == null) {
            mChatDataList = new ArrayList<GNChatInfo>();
        }else{
            // Shallow copy: the list is separate from the manager's, but the GNChatInfo entries
            // are shared.
            mChatDataList = (ArrayList<GNChatInfo>) arrData.clone();
            if(mChatDataList.size() > 0) {
                // When history exists, a LocalRecord marker with empty text is appended after it
                // but not stored. A refresh is posted one second later, which is after the adapter
                // below has been set.
                AddChatToList(GNChatType.LocalRecord, "");
                Message msg = mMsgHandler.obtainMessage(CHAT_MSG_TYPE_REFRESH);
                msg.obj     = GNChatType.LocalRecord;
                mMsgHandler.sendMessageDelayed(msg, 1000);
            }
        }
        mChatAdapter = new GNChatInfoAdapter(mActivity, mChatDataList, mClientID, mUserName, mTransFile);
        mChatList.setAdapter(mChatAdapter);
        mChatManager.addChatListener(mClientID, this);
    }

    @Override
    public void onClick(View v) {
        int nID = v.getId();
        if ( nID == R.id.chat_send_bt )         // send message
        {
            String strMsg = mInpuText.getText().toString();
            // Empty input sends nothing and records nothing.
            if (strMsg.length() > 0) {

                mInpuText.setText("");

                RecordChat(GNChatType.OutputMsg, strMsg);
                RefreshList(GNChatType.OutputMsg);

                // The wire format is NUL-separated key:value fields that begin with a header
                // field; the length passed is the Java char count of the string.
                String strSend = "header:chat_message\0time:" +
						        GNUtilFunction.FormatDateToWindowDoubleString() +
						        "\0text:" + strMsg;
                GNSocket.SendMsgByStun(mClientID, mChatIndex, strSend, strSend.length());
            }
        }
        else if ( nID == R.id.chat_file_bt )          // send file
        {
            verifyStoragePermissions(mActivity);// check and obtain write permission
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            mActivity.startActivityForResult(intent, CHAT_REQUSET_TYPE_FILE);
        }
        else if ( nID == R.id.chat_image_bt )         // send image
        {
            verifyStoragePermissions(mActivity);// check and obtain write permission
            // below Android 19 use selectImageUri, otherwise selectImageUriAfterAndroid19
            int res_id = CHAT_REQUSET_TYPE_IMAGE_AFTER19;
            if (Build.VERSION.SDK_INT < 19) {
                res_id = CHAT_REQUSET_TYPE_IMAGE;
                GNUtilFunction.selectImageUri(mActivity, res_id);
            }
            else {
                GNUtilFunction.selectImageUriAfterAndroid19(mActivity, res_id);
            }
        }
        else if ( nID == R.id.chat_clean_bt )         // clear message
        {
            // Walks backward so that remove(i) does not shift entries still to be visited. File
            // entries that are waiting for accept or running in either direction are kept; every
            // other entry, including the LocalRecord marker, is removed. Only the view's list
            // changes, not the manager's stored records.
            for (int i = mChatDataList.size() - 1; i >= 0 ; --i) {
                GNChatInfo  ci = mChatDataList.get(i);
                GNChatType  tp = ci.getType();
                if ( GNChatType.InputFile == tp || GNChatType.OutputFile == tp) {
                    GNTransState  state = ci.getState();
                    if ( GNTransState.Send_Wait_Accept == state ||
                            GNTransState.Send_Running == state  ||
                            GNTransState.Recv_Wait_Accept == state ||
                            GNTransState.Recv_Running == state ) {
                        continue;
                    }
                }
                mChatDataList.remove(i);
            }
            mChatAdapter.notifyDataSetChanged();
        }
        else if ( nID == R.id.chat_shake_bt )         // send shake
        {
            // A shake carries only the header field. It is recorded locally as OutputShake, which
            // does not vibrate; only InputShake does.
            String  strShake = "header:chat_shake";
            GNSocket.SendMsgByStun(mClientID, mChatIndex, strShake, strShake.length());
            RecordChat(GNChatType.OutputShake, "");
            RefreshList(GNChatType.OutputShake);
        }
        else if ( nID == R.id.chat_connect_bt )      // connect to remote
        {
            ConnectToRemote();
        }
    }

    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both permissions are requested together, but only the write permission is checked before
     * asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };

    /**
     * Requests the permissions only when write access is not granted. The request is asynchronous,
     * so a picker launched right afterwards does not wait for the user's answer. Exceptions are
     * printed and swallowed.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        try {
            int permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters so the manager stops calling back into a detached view.
        mChatManager.removeChatListener(mClientID);
        super.onDetachedFromWindow();
    }

    /**
     * Unregisters, tells the peer to disconnect, and drops the activity, the dialog and the list.
     * Afterwards RefreshList and OnRemoteDisconnect return early, but the send and record paths
     * use the list and the activity without a null check, so they must not run after this.
     */
    public  void  ReleaseChat()
    {
        mChatManager.removeChatListener(mClientID);
        String strClose = "header:disconnect";
        GNSocket.SendMsgByStun(mClientID, mChatIndex, strClose, strClose.length());

        this.mActivity  = null;
        mDlg            = null;
        mChatDataList   = null;
    }

    public  void  ConnectToRemote()
    {
        // Asks the remote for service; the answer arrives as accept_free_service in OnRecvData,
        // which leads to OnRemoteAccept. Field values are sent as written.
        String  strConnect = "header:free_service?\0id:4\0name:\u514d\u8d39\u670d\u52a1\0type:1";
        GNSocket.SendMsgByStun(mClientID, mChatIndex, strConnect, strConnect.length());
        // Shown as an outgoing line but not stored as a record, and no refresh is posted here.
        AddChatToList(GNChatType.OutputMsg, getResources().getString(R.string.chat_wait_accept));
    }

    public void OnRemoteAccept()
    {
        // Example: chat index 3 with counter 1 gives 3 + 256 = 259, and the counter moves to 2.
        // After 255 the counter wraps to 1, so the high byte is never 0.
        int nSocketID   = (mChatIndex & 0xFF) + (mVncSocketIndex << 8);
        mVncSocketIndex = mVncSocketIndex + 1;
        if (mVncSocketIndex > 255) {
            mVncSocketIndex = 1;
        }
        mVNCListener.OnVNCConnect(nSocketID);
    }

    public void OnRemoteDisconnect()
    {
        // mActivity is null after ReleaseChat, so a late disconnect does nothing.
        if (mActivity == null)
        {
            return;
        }
        try
        {
            mConnect.setEnabled(true);
            mVNCListener.OnVNCDisconnect();
            // One dialog is built per view and reused, and later disconnects show it again if it
            // was dismissed. It cannot be cancelled; its OK button dismisses it and calls
            // OnVNCClose.
            if(mDlg == null) {
                AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
                //set the dialog title
                builder.setTitle(R.string.info_tip).setIcon(R.drawable.icon);
                builder.setMessage(R.string.vnc_disconnect);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDlg.dismiss();
                        mVNCListener.OnVNCClose();
                    }
                });

                mDlg = builder.show();
            }

            if(!mDlg.isShowing()) {
                mDlg.show();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the entry to the view list and stores it in the manager under mClientID, whereas
     * AddChatToList below only does the first. The time is local wall-clock HH:mm:ss. The returned
     * entry lets callers attach a file path.
     */
    public  GNChatInfo  RecordChat(GNChatType tp, String msg)
    {
        SimpleDateFormat format =  new SimpleDateFormat( "HH:mm:ss", Locale.getDefault( ) );
        String date = format.format(new Date( ));
        GNChatInfo      ci = new GNChatInfo(tp, date, msg);
        mChatDataList.add(ci);
        mChatManager.addChatRecord(mClientID, ci);

        return  ci;
    }

    private  GNChatInfo AddChatToList(GNChatType tp, String msg)
    {
        SimpleDateFormat format =  new SimpleDateFormat( "HH:mm:ss", Locale.getDefault( ) );
        String date = format.format(new Date());
        GNChatInfo      ci = new GNChatInfo(tp, date, msg);
        mChatDataList.add(ci);

        return  ci;
    }

    /**
     * Does nothing once ReleaseChat has cleared the list. Otherwise it scrolls to the last entry,
     * and for InputShake it also vibrates for 3000 ms when the device has a vibrator.
     */
    public void RefreshList(GNChatType tp)
    {
        if (mChatDataList == null) {
            return;
        }
        mChatAdapter.notifyDataSetChanged();
        mChatList.setSelection(mChatDataList.size() - 1);
        // vibrate when a shake is received
        if (GNChatType.InputShake == tp) {
            Vibrator vibrator = (Vibrator) mActivity.getSystemService(Activity.VIBRATOR_SERVICE);
            if ( vibrator.hasVibrator() ) {
                vibrator.vibrate(3000);
            }
        }
    }

    /**
     * UI work is never done here directly; it is posted to mMsgHandler. For unrecognized types the
     * return value comes from GNTransFile, and true is returned for the types handled here.
     */
    @Override
    public boolean OnRecvData(String clientID, int chatIndex, String strMsgType, HashMap<String, String> hs, byte[] recvMsg)
    {
        Message     msg = mMsgHandler.obtainMessage();
        if (strMsgType.equals("ask_chat_image"))
        {
            String strUseImg = hs.get("image_type");
            // Any image_type other than "1" starts a reply on a new thread, because building the
            // reply reads the image file.
            if ( !strUseImg.equals("1") )
            {
                String  strFileName = hs.get("image");
                String  strIndex    = hs.get("image_pos");
                String  strType     = hs.get("image_type");

                GNReplyImageRunnable m = new GNReplyImageRunnable(strFileName, strIndex, strType);
                Thread d = new Thread(m);
                d.start();
            }
        }
        else if (strMsgType.equals("accept_free_service"))
        {
            msg.what    = CHAT_MSG_TYPE_ACCEPT;
            mMsgHandler.sendMessage(msg);
        }
        else if (strMsgType.equals("disconnect"))
        {
            msg.what    = CHAT_MSG_TYPE_DISCONNECT;
            mMsgHandler.sendMessage(msg);
        }
        else if (strMsgType.equals("vnc_socket_close"))
        {
            msg.what    = CHAT_MSG_TYPE_DISCONNECT;//设备下线要关闭vnc socket，如同disconnect
            mMsgHandler.sendMessage(msg);
        }
        else
        {
            return mTransFile.OnRecvData(clientID, chatIndex, strMsgType, hs, recvMsg);
        }

        return true;
    }

    /**
     * Returns true when the result is OK and the code is one of this view's three, so the caller
     * can skip its own handling. Other codes, and cancelled results, give false.
     */
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent intent)
    {
        boolean     bRet = false;
        if (Activity.RESULT_OK == resultCode)
        {
            if (CHAT_REQUSET_TYPE_IMAGE == requestCode)// for below Android 19th system
            {
                mSendImagePath = GNUtilFunction.getImagePathFromUri(
                        mActivity, intent.getData(), null, null);
                CheckAndSendImage();
                bRet = true;
            }
            else if(CHAT_REQUSET_TYPE_IMAGE_AFTER19 == requestCode)
            {
                mSendImagePath = GNUtilFunction.getImagePathFromUriAfter19(mActivity, intent.getData());
                CheckAndSendImage();
                bRet = true;
            }
            else if (CHAT_REQUSET_TYPE_FILE == requestCode)
            {
                // The file picker uses the after-19 lookup on every API level.
                String strFilePath = GNUtilFunction.getImagePathFromUriAfter19(mActivity, intent.getData());
                // check file path
                if ( null == strFilePath) {
                    Toast.makeText(mActivity, R.string.chat_send_file_invalid, Toast.LENGTH_LONG).show();
                    return  true;
                }

                if (strFilePath == null || strFilePath.isEmpty()) {

                    Bundle b        = intent.getBundleExtra("PATHBUNDLE");
                    strFilePath     = b.getStringArrayList("PATHARRAY").get(0);
                    int nSep        = strFilePath.lastIndexOf('/');
                    if (nSep > 0) {
                        mLastOpenPath   = strFilePath.substring(0, nSep);
                    }
                }

                // A missing, non-regular or empty file shows a toast and still returns true.
                File fl = new File(strFilePath);
                // check existence of the file
                if ( !fl.exists() || !fl.isFile() || fl.length() <= 0 ) {
                    // no such file
                    Toast.makeText(mActivity, R.string.chat_send_file_invalid, Toast.LENGTH_LONG).show();
                    bRet    = true;
                }
                else {
                    // GNTransFile creates and tracks the outgoing transfer; the refresh then shows
                    // the new entry.
                    mTransFile.sendNewFile(strFilePath);
                    RefreshList(GNChatType.OutputFile);
                    bRet = true;
                }
            }
        }
        return bRet;
    }

    /**
     * Only the file name is announced to the peer. The bytes are sent later, when the peer asks
     * with ask_chat_image, by GNReplyImageRunnable.
     */
    private void CheckAndSendImage()
    {
        // check file path
        if ( mSendImagePath == null || mSendImagePath.isEmpty()) {
            Toast.makeText(mActivity, R.string.chat_send_file_invalid, Toast.LENGTH_LONG).show();
            return;
        }

        File fl = new File(mSendImagePath);
        // check existence of the file
        if ( !fl.exists() || !fl.isFile() || fl.length() <= 0 ) {
            // no such file
            Toast.makeText(mActivity, R.string.chat_send_file_invalid, Toast.LENGTH_LONG).show();
            return;
        }

        // The limit is 262144 bytes (256 KiB); a file of exactly that size passes.
        if (fl.length() > 256*1024) {
            Toast.makeText(mActivity, R.string.chat_send_image_toolarge, Toast.LENGTH_LONG).show();
            return;
        }

        // The test is nSep > 0, so for "/a.jpg" the slash at index 0 does not count and the whole
        // string "/a.jpg" becomes the name.
        int nSep = mSendImagePath.lastIndexOf('/');
        synchronized (this) {
            if(nSep > 0)
                mSendImageName = mSendImagePath.substring(nSep + 1);
            else
                mSendImageName = mSendImagePath;
            mSentImagePath = mSendImagePath;
        }

        // Announces a single image at index 0, with position 0 and type 0.
        String strSend = "header:chat_message\0" +
                         "time:" + GNUtilFunction.FormatDateToWindowDoubleString() + "\0";
               strSend += "image0:" + mSendImageName + "\0";
               strSend += "image_pos0:0\0";
               strSend += "image_type0:0";

        GNSocket.SendMsgByStun(mClientID, mChatIndex, strSend, strSend.length());
        // The record stores the name as its text and the full path on the entry itself.
        RecordChat(GNChatType.OutputImg, mSendImageName).setFilePath(mSendImagePath);
        RefreshList(GNChatType.OutputImg);
    }

    /**
     * Adds the entry to the view list directly, without RecordChat. A refresh is posted 500 ms
     * later and carries the type, so an InputShake triggers vibration.
     */
    @Override
    public boolean OnRecvChat(GNChatInfo ci)
    {
        mChatDataList.add(ci);
        Message     msg = mMsgHandler.obtainMessage(CHAT_MSG_TYPE_REFRESH);
        msg.obj         = ci.getType();
        mMsgHandler.sendMessageDelayed(msg, 500);

        return  true;
    }

    /**
     * Static, and holding only a weak reference, so delayed messages do not keep a discarded view
     * alive; messages that arrive after the view is collected are dropped.
     */
    private static class ChatViewHandler extends Handler
    {
        private WeakReference<GNChatView> wrView;

        public ChatViewHandler(GNChatView view)
        {
            wrView          = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg)
        {
            GNChatView      view    = wrView.get();
            if (view == null) {
                return;
            }
            int what        = msg.what;
            switch (what)
            {
                case CHAT_MSG_TYPE_ACCEPT: {
                    view.OnRemoteAccept();
                    break;
                }

                // Both codes show the disconnect dialog; OnRecvData posts DISCONNECT for both
                // disconnect and vnc_socket_close.
                case CHAT_MSG_TYPE_DISCONNECT:
                case CHAT_MSG_TYPE_VNC_CLOSE:
                {
                    view.OnRemoteDisconnect();
                    break;
                }

                case CHAT_MSG_TYPE_REFRESH: {
                    GNChatType  tp =(GNChatType) msg.obj;
                    view.RefreshList(tp);
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * An inner class, so it reads the view's fields, mClientID and mChatIndex, at run time on the
     * worker thread.
     */
    private class GNReplyImageRunnable implements Runnable
    {
        private String  mFileName;
        private String  mPos;
        private String  mType;

        public GNReplyImageRunnable(String strFileName, String strPos, String strType)
        {
            mFileName   = strFileName;
            mPos        = strPos;
            mType       = strType;
        }

        @Override
        public void run() {

            // Replies only for the image this view sent last, comparing names without regard to
            // case. The name and its path are read together as one pair.
            String strName;
            String strPath;
            synchronized (GNChatView.this) {
                strName = mSendImageName;
                strPath = mSentImagePath;
            }
            // If no image has been sent yet, strName is null and equalsIgnoreCase returns false,
            // so the request is ignored.
            if ( !mFileName.equalsIgnoreCase(strName))
                return;

            File        file   = new File(strPath);
            // The size is read at reply time, so it reflects the file as it is now, not as it was
            // when announced.
            int         nSize  = (int) file.length();
            String      strMsg = "header:reply_chat_image\0text: \0";
            strMsg += "image:"       + mFileName + "\0";
            strMsg += "image_pos:"   + mPos      + "\0";
            strMsg += "image_type:"  + mType     + "\0";
            // The text part ends with "data:", and the raw bytes travel as a separate buffer whose
            // count data_length states.
            strMsg += "data_length:" + nSize     + "\0data:";

            FileInputStream input = null;
            try {
                byte[]  buffer = new byte[nSize];
                input = new FileInputStream(file);

                // nTotal, the count this single read returned, is passed as the byte count to
                // send.
                int nTotal  = input.read(buffer, 0, buffer.length);
                input.close();
                GNSocket.SendFileDataByStun(mClientID, mChatIndex, strMsg, strMsg.length(), buffer, nTotal);
            }
            catch (Exception e) {
                if(input != null)
                {
                    try { input.close(); } catch(Exception ex){}
                }
            }
        }
    }
}
