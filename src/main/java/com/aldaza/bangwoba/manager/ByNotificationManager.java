/*
 * Builds and posts system notifications through a singleton that holds the NotificationManager of
 * the first Context it gets. updateNotification maps a numeric type to a notification channel on
 * Android O and later, or to a bundled sound on older versions. It cancels any notification with
 * the same id before posting and, for id 1, has BadgeManager attach a Xiaomi badge count. clearAll
 * removes every notification and resets that badge counter so numbering restarts at 1.
 */
package com.aldaza.bangwoba.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.aldaza.bangwoba.R;

/**
 * 消息管理
 * <p/>
 * 创建相关通知
 */
public class ByNotificationManager {

    private final NotificationManager notificationManager;
    /**
     * Raised once per notification so each PendingIntent has its own request code, and
     * FLAG_CANCEL_CURRENT does not cancel the click intent of a matching earlier notification that
     * is still shown.
     */
    private int requestCode = 0;
    private Context context;
    private static ByNotificationManager byNotificationManager;

    private ByNotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static ByNotificationManager getInstance(Context context) {
        if (byNotificationManager == null) {
            byNotificationManager = new ByNotificationManager(context);
        }
        return byNotificationManager;
    }

    /**
     * 更新通知
     *
     * @param clickAction 通知被点击执行的动作
     * @param contentTitle 通知标题
     * @param contentText  通知内容
     * @param smallIcon    通知id
     * @param type         1:你有新工单了,2:你组内有新工单了,3:抄送给你新工单了,4:抄送给你组内新工单了,5:有工单快要超时了,6:新通知,7:新呼叫,其它:普通通知
     */
    public void updateNotification(Intent clickAction, String contentTitle, String contentText, int smallIcon, int type) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode++, clickAction, PendingIntent.FLAG_CANCEL_CURRENT);
        // The smallIcon argument is used as the notification id, both here and in notify; the icon
        // actually shown is R.drawable.icon_log.
        notificationManager.cancel(smallIcon);//清除已经显示过的同 id 通知
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(contentTitle)//通知标题
                .setContentText(contentText)//通知内容
                .setSmallIcon(R.drawable.icon_log)//通知小图标
                .setAutoCancel(true)//点击后清除
                .setWhen(System.currentTimeMillis())//通知时间(毫秒值)
                .setPriority(Notification.PRIORITY_HIGH)//通知优先级
                .setContentIntent(pendingIntent);//绑定点击事件
        // Types 1 to 7 each pick a channel id from Android O on, where the channel decides the
        // sound; the channel itself is not created in this class. Below O no channel is set, and a
        // raw resource sound is used instead.
        if (type == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("你有新工单了");
            } else {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.new_workorder_come2));
            }
        } else if (type == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("你组内有新工单了");
            } else {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.new_workorder_come_in_your_group2));
            }
        } else if (type == 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("抄送给你新工单了");
            } else {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.workorder_come_by_copy2));
            }
        } else if (type == 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("抄送给你组内新工单了");
            } else {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.workorder_come_by_copy_in_your_group2));
            }
        } else if (type == 5) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("有工单快要超时了");
            } else {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.workorder_will_timeout2));
            }
        } else if(type == 6){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("help_tooth_new_notice_come");
            } else {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.new_notice_come));
            }
        } else if(type == 7){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("help_tooth_new_call_come");
            } else {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.new_call_come));
            }
        } else {
            // Any other type uses the general channel, or default sound and vibration below O.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("帮呀普通通知消息");
            } else {
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            }
        }
        //构造通知
        Notification notification;
            notification = builder.build();
        // Only notifications with id 1 advance the Xiaomi badge counter, and the count has to be
        // applied to the built Notification before it is posted.
        if (smallIcon == 1) {
            BadgeManager.getInstance(context).badgeXiaomi(notification);
        }
        // Posted with an empty-string tag under the id passed as smallIcon.
        notificationManager.notify("", smallIcon, notification);
    }


    /**
     * 清除全部的通知消息
     */
    public void clearAll(){
        notificationManager.cancelAll();//清除通知栏所有消息
        BadgeManager.getInstance(context).clearXiaomiBadge();
    }
}
