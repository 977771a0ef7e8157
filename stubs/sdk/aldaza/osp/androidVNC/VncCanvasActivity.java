package aldaza.osp.androidVNC;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import aldaza.com.GNChatView;
import aldaza.com.util.GNVNCSocketListener;
import aldaza.remote.MouseView;
import aldaza.remote.OnMouseBehaviorListener;

/**
 * Stand-in for the remote-desktop viewer (a VNC renderer, not part of this project): it draws no desktop.
 * It hosts the module's in-session chat (GNChatView) and the floating mouse (MouseView) for the peer given by the
 * extras ClientID, SocketIndex and UserName, asks the peer for the service on start (GNChatView.ConnectToRemote),
 * shows the VNC socket the chat reports on accept, and finishes with RESULT_OK when the chat closes the session
 * (OnVNCClose) or on Back (after GNChatView.ReleaseChat), which is what MainConnectView's onActivityResult expects.
 */
public class VncCanvasActivity extends Activity implements GNVNCSocketListener, OnMouseBehaviorListener {
    private GNChatView mChatView;
    private TextView mCanvas;
    private int mVncSocketId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String clientID = intent.getStringExtra("ClientID");
        int socketIndex = intent.getIntExtra("SocketIndex", 1);
        String userName = intent.getStringExtra("UserName");

        FrameLayout root = new FrameLayout(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        mCanvas = new TextView(this);
        mCanvas.setGravity(Gravity.CENTER);
        mCanvas.setBackgroundColor(0xFF202830);
        mCanvas.setTextColor(0xFFFFFFFF);
        mCanvas.setText(clientID);
        column.addView(mCanvas, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mChatView = new GNChatView(this);
        column.addView(mChatView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(column);
        MouseView mouse = new MouseView(this);
        mouse.setOnMouseBehaviorListener(this);
        root.addView(mouse, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        mChatView.InitChat(this, userName, clientID, socketIndex);
        mChatView.ConnectToRemote();
    }

    public GNChatView getChatView() {
        return mChatView;
    }

    public int getVncSocketId() {
        return mVncSocketId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mChatView.onActivityResult_2(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mChatView.ReleaseChat();
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void OnVNCConnect(int socketId) {
        mVncSocketId = socketId;
        mCanvas.setText(mCanvas.getText() + "  VNC " + socketId);
    }

    @Override
    public void OnVNCDisconnect() {
        mVncSocketId = 0;
    }

    @Override
    public void OnVNCClose() {
        setResult(RESULT_OK);
        finish();
    }

    // No desktop is drawn, so the mouse has nothing to drive.
    @Override
    public void onMouseLeftTap(View view) {
    }

    @Override
    public void onMouseRightTap(View view) {
    }

    @Override
    public void onMouseDrag(View view) {
    }

    @Override
    public void onMouseLeftUp(View view) {
    }

    @Override
    public void onMouseReachOrLeaveEdge(int edgeDirectionX, int edgeDirectionY) {
    }
}
