/*
 * Reacts to the chat XMPP connection's lifecycle, and does its real work on authentication. A
 * fresh session turns on automatic reconnection with the fixed credentials and registers an
 * XmppMessageListener filtered by XmppStanzaFilter. Every authentication, fresh or resumed, then
 * reports the current online status, wires one new FileLoadCallback into both upload and download
 * progress, and requests the queue and chat lists. The other callbacks only print the event with
 * the "CHAT-" prefix.
 */
package com.aldaza.bangwoba.callback;

import android.content.Context;

import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.ProgressOkManager;
import com.aldaza.bangwoba.manager.QueueManager;
import com.aldaza.bangwoba.manager.XmppManager;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public class ChatConnectListener implements ConnectionListener {

    private String tag = "CHAT-";
    private Context context;

    public ChatConnectListener(Context context) {
        this.context = context;
    }

    @Override
    public void connected(XMPPConnection connection) {
        System.out.println(tag + "connected");
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resume) {
        System.out.println(tag + "authenticated");

        // The resume flag is true when an earlier session is resumed, and only then are
        // reconnection setup and message listener registration skipped; the steps after this block
        // run on every authentication.
        if (!resume) {
            //非恢复的会话时执行
            //开启自动作登录
            XmppManager.getInstance().enableAutomaticReconnection(Constant.USER_NAME,Constant.PASS_WORD,Constant.SERVICE_ID,Constant.AGENT_ID);
            //监听接受到的消息
            XmppManager.getInstance().addMessageListener(new XmppMessageListener(context), new XmppStanzaFilter());
        }
        //上传在线状态
        XmppManager.getInstance().reportOnlineState(Constant.AGENT_ID,Constant.SERVICE_ID,Variable.onlineStatus);

        //文件上传、下载的回调
        FileLoadCallback callback = new FileLoadCallback(context);

        //设置上传进度监听
        XmppManager.getInstance().addFileUploadProgressListener(callback);
        //设置下载进度监听
        ProgressOkManager.getInstance().setFileDownloadProgressListener(callback);

        //请求队列列表和正在聊天的列表
        QueueManager.getInstance().initVisitorReceiveByQueueList(context, Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
    }

    @Override
    public void connectionClosed() {
        System.out.println(tag + "connectionClosed");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        System.out.println(tag + "connectionClosedOnError");
    }
}
