/*
 * Watches the notice XMPP connection. On a fresh authentication it turns on automatic reconnection
 * and attaches a NoticeIncomingListener, and on every authentication it posts a
 * MessageFragmentEvent of type 38 with connection state 50. When the connection closes with an
 * error whose message starts with "conflict", it sets Variable.isConflict, posts a type 36 event
 * and clears notifications. If the app is then in the background, it also shows a forced-offline
 * notification that opens the app.
 */
package com.aldaza.bangwoba.callback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.ByAppManager;
import com.aldaza.bangwoba.manager.ByNotificationManager;
import com.aldaza.bangwoba.manager.NoticeXmppManager;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public class NoticeConnectListener implements ConnectionListener {

    private String tag = "NOTICE-";
    private Context context;

    public NoticeConnectListener(Context context) {
        this.context = context;
    }

    @Override
    public void connected(XMPPConnection connection) {
        System.out.println(tag + "connected");
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resume) {
        System.out.println(tag + "authenticated");

        // Skipped on a resumed session, so the incoming listener is attached once per fresh login
        // rather than on each resume.
        if (!resume) {
            //非恢复的会话时执行
            //增加自动检测
            NoticeXmppManager.getInstance().enableAutomaticReconnection();
            NoticeXmppManager.getInstance().addMessageListener(new NoticeIncomingListener(context));
        }

        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        messageFragmentEvent.setEventType(38);
        messageFragmentEvent.setConnectionState(50);
        EventBus.getDefault().post(messageFragmentEvent);
    }

    @Override
    public void connectionClosed() {
        System.out.println(tag + "connectionClosed");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        System.out.println(tag + "connectionClosedOnError");

        //当用户通过其他设备登录，或网站登录或设备更换时
        String message = e.getMessage();

        System.out.println("message " + message);

        // A null message skips this branch, so errors without text, like any other reason, are
        // only logged.
        if (message != null && message.startsWith("conflict")) {
            //被别的账号登陆
            Variable.isConflict = true;

            //更新Fragment，Activity关闭界面
            MessageFragmentEvent event = new MessageFragmentEvent();
            event.setEventType(36);
            EventBus.getDefault().post(event);

            //清楚notification
            ByNotificationManager.getInstance(context).clearAll();
            //当前应用是否在后台运行
            if (ByAppManager.getInstance().isAppBackground()) {
                //获取此包名的intent
                Context app = context.getApplicationContext();
                // The launch intent is looked up from a fixed package name through the application
                // context; if that package has no launcher entry, the lookup returns null.
                PackageManager packageManager = app.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage("com.example.administrator.bangya");
                //显示notification
                ByNotificationManager.getInstance(context).updateNotification(
                        intent,
                        "下线通知",//标题
                        "您的账号在其它设备登录，您被迫下线",
                        4,
                        0);
            }
        } else {
            //暂无处理
            System.out.println();
        }

    }
}
