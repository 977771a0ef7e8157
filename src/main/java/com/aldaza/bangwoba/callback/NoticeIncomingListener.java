/*
 * Handles chat messages on the notice connection whose sender's bare JID starts with
 * "notice_center". The message is serialized to XML and its GNCustField1 element is URL-decoded.
 * When that element's type attribute is "notice", the payload is read as JSON and dispatched on
 * its "type" field, mostly by posting events on the default EventBus. Ticket pushes and
 * multi-device notice updates also fetch notices again through RequestManager to refresh the
 * notice entry of the message list, and ticket pushes raise a system notification as well.
 */
package com.aldaza.bangwoba.callback;

import android.content.Context;
import android.content.Intent;

import com.aldaza.bangwoba.bean.CallSettingActivityEvent;
import com.aldaza.bangwoba.bean.ChatListItem;
import com.aldaza.bangwoba.bean.LeaveMessageEvent;
import com.aldaza.bangwoba.bean.MainActivityEvent;
import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.bean.NoticeActivityEvent;
import com.aldaza.bangwoba.bean.NoticeData;
import com.aldaza.bangwoba.bean.NoticeItem;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.manager.ByNotificationManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.utils.ChatTimeUtil;
import com.aldaza.bangwoba.utils.SpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.jxmpp.jid.EntityBareJid;

public class NoticeIncomingListener implements IncomingChatMessageListener{

    private Context context;
    /**
     * Next notification id for ticket pushes; it starts at 10 and goes up by one per notification,
     * so consecutive ticket alerts get ids 10, 11, 12 and so on.
     */
    private int noticeId = 10;

    public NoticeIncomingListener(Context context) {
        this.context = context;
    }

    @Override
    public void newIncomingMessage(EntityBareJid messageFrom, Message message, Chat chat) {

        String from = messageFrom.asEntityBareJidString();

        // The whole stanza is printed and then serialized again below, since the handler works on
        // the XML text rather than on the Message object.
        System.out.println(message.toXML("jabber:client").toString());

        // Messages from any other sender are ignored.
        if(from.startsWith("notice_center")){
            //bw8消息
            handleBw8Message(message.toXML("jabber:client").toString());
        }

    }

    private void handleBw8Message(String messageString) {

        // Parsing with Jsoup lets the custom field be found by tag name anywhere in the stanza.
        Document doc = Jsoup.parse(messageString);
        Elements gnCustField1 = doc.select("GNCustField1");

        // A stanza without the field is dropped silently.
        if (!gnCustField1.isEmpty()) {

            // attr and text act on all matched elements together: attr takes the first element
            // that has the attribute, and text joins the texts of all of them.
            String type = gnCustField1.attr("type");
            String gnCustField1Str = gnCustField1.text();
            String decodeGnCustField1 = null;
            try {
                // URLDecoder turns "+" into a space and "%3A" into ":", giving back the JSON text;
                // if decoding throws, the value stays null.
                decodeGnCustField1 = URLDecoder.decode(gnCustField1Str, "UTF-8");
                System.out.println("NOTICE-GNCustField1 " + decodeGnCustField1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if(type.equals("notice")){
                try {
                    JSONObject jsonObject = new JSONObject(decodeGnCustField1);
                    // getString throws JSONException for a missing key, and the catch at the end
                    // only prints it, so a missing field abandons the rest of that branch.
                    String typeName = jsonObject.getString("type");
                    if(typeName.equals("Notification")){
                        System.out.println("Notification");

                        String passportName = jsonObject.getString("passportName");
                        String title = jsonObject.getString("title");
                        String body = jsonObject.getString("body");
                        String icon = jsonObject.getString("icon");
                        String source = jsonObject.getString("source");
                        String url = jsonObject.getString("url");

                    }else if(typeName.equals("update_callcenter_config")){//设置页

                        String onlineStatus = jsonObject.getString("status");

                        String deviceStatus = jsonObject.getString("model");

                        // getString returns the text "null" for a JSON null, so that value leaves
                        // the shared static status untouched; the event below still carries the
                        // raw strings, "null" included.
                        if(!deviceStatus.equals("null")){
                            CallSettingActivityEvent.DEVICE_STATUS = deviceStatus;
                        }
                        if(!onlineStatus.equals("null")){
                            CallSettingActivityEvent.ONLINE_STATUS = onlineStatus;
                        }

                        CallSettingActivityEvent callSettingActivityEvent = new CallSettingActivityEvent();
                        callSettingActivityEvent.setEventType(8);
                        callSettingActivityEvent.setDeviceStatus(deviceStatus);
                        callSettingActivityEvent.setOnlineStatus(onlineStatus);
                        EventBus.getDefault().post(callSettingActivityEvent);

                    }else if(typeName.equals("cc")){//cc mainActivity

                        String callId = jsonObject.getString("callId");
                        String callState = jsonObject.getString("callState");
                        String phone = jsonObject.getString("phone");
                        String agentMode = jsonObject.getString("agentMode");
                        String direction = jsonObject.getString("direction");

                        // Only calls with both fields "0" post a MainActivityEvent; any other
                        // combination is read and then ignored.
                        if(agentMode.equals("0")&&direction.equals("0")){
                            //agentMode模式0=cti
                            //direction方向0=呼入
                            MainActivityEvent mainActivityEvent = new MainActivityEvent();
                            mainActivityEvent.setCallId(callId);
                            mainActivityEvent.setCallState(callState);
                            mainActivityEvent.setPhone(phone);
                            EventBus.getDefault().post(mainActivityEvent);

                        }

                    }else if(typeName.equals("ticket")){//工单提醒


                        String ticketId = jsonObject.getString("id");
                        String noticeTicketId = jsonObject.getString("cId");
                        String title = jsonObject.getString("title");
                        String timestamp = jsonObject.getString("timestamp");

                        // Stays 0 unless "ticketSound" holds a JSON integer: {"ticketSound":1}
                        // gives 1, while {"ticketSound":"1"} or a missing key gives 0.
                        int ticketSound = 0;
                        if(jsonObject.has("ticketSound")){
                            Object ticketSoundObj = jsonObject.get("ticketSound");
                            if(ticketSoundObj instanceof Integer){
                                ticketSound = (int) ticketSoundObj;
                            }
                        }

                        // The pushed title, not the fetched notice's title, becomes the system
                        // notification's text.
                        getFirstNoticeAndUnreadNumber(true, title, ticketSound);

                    }else if(typeName.equals("update_msg")){//刷新留言列表

                        LeaveMessageEvent leaveMessageEvent = new LeaveMessageEvent();
                        leaveMessageEvent.setEventType(83);
                        // The event carries only its type.
                        EventBus.getDefault().post(leaveMessageEvent);

                    }else if(typeName.equals("notiCenter")){//更新聊天页面的 留言 未读数
                        int leaveUnread = 0;

                        // Without "total" nothing is posted; with {"total":{"noChat":"4"}} the
                        // count 4 is sent as the leave-message unread number.
                        if(jsonObject.has("total")){
                            JSONObject jsonObject1 = jsonObject.getJSONObject("total");
                            String noChat = jsonObject1.getString("noChat");
                            leaveUnread = Integer.parseInt(noChat);
                            //更新未读条数
                            LeaveMessageEvent leaveMessageEvent = new LeaveMessageEvent();
                            leaveMessageEvent.setEventType(91);
                            leaveMessageEvent.setLeaveUnead(leaveUnread);
                            EventBus.getDefault().post(leaveMessageEvent);
                        }

                    }else if(typeName.equals("update_notice")){//多端操作通知

                        // Whatever the act, this branch ends by refreshing the notice entry with
                        // ticket set to false, so no system notification is raised.
                        String act = jsonObject.getString("act");

                        // Any act other than "1" is treated as a delete.
                        if(act.equals("1")){//已读操作

                            //msgId：需要操作的msgId,如果msgId='all',则操作全部消息，否则特定消息
                            //tabType：需要操作的tab,如果tabType='3'表示公告，否则是通知

                            String msgId = jsonObject.getString("msgId");

                            if(msgId.equals("all")){//全部已读事件
                                //更新通知已读状态
                                NoticeActivityEvent noticeActivityEvent = new NoticeActivityEvent();
                                noticeActivityEvent.setEventType(149);
                                noticeActivityEvent.setActionType(166);//将所有的通知设置为以读
                                EventBus.getDefault().post(noticeActivityEvent);
                            }else{//将某一条通知设置为已读
                                NoticeActivityEvent noticeActivityEvent = new NoticeActivityEvent();
                                noticeActivityEvent.setEventType(149);
                                noticeActivityEvent.setActionType(167);
                                noticeActivityEvent.setNoticeId(msgId);
                                EventBus.getDefault().post(noticeActivityEvent);
                            }

                        }else{//删除操作

                            String msgId = jsonObject.getString("msgId");

                            if(msgId.equals("all")){//全部删除事件
                                // tabType is read only when deleting all, so single deletes and
                                // read operations do not need it.
                                String tabType = jsonObject.getString("tabType");
                                if(tabType.equals("3")){//清空公告
                                    NoticeActivityEvent noticeActivityEvent = new NoticeActivityEvent();
                                    noticeActivityEvent.setEventType(148);
                                    noticeActivityEvent.setActionType(169);
                                    EventBus.getDefault().post(noticeActivityEvent);
                                }else{//清空全部通知
                                    NoticeActivityEvent noticeActivityEvent = new NoticeActivityEvent();
                                    noticeActivityEvent.setEventType(148);
                                    noticeActivityEvent.setActionType(170);
                                    EventBus.getDefault().post(noticeActivityEvent);
                                }

                            }else{//将某一条通知删除
                                NoticeActivityEvent noticeActivityEvent = new NoticeActivityEvent();
                                noticeActivityEvent.setEventType(148);
                                noticeActivityEvent.setActionType(168);
                                noticeActivityEvent.setNoticeId(msgId);
                                EventBus.getDefault().post(noticeActivityEvent);
                            }

                        }
                        //更新消息列表
                        getFirstNoticeAndUnreadNumber(false, "", 0);
                    }

                } catch (JSONException e) {
                    // Also catches a JSONException from building the object, so a malformed
                    // payload prints a trace and is otherwise ignored.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches unread notices and updates the notice entry of the message list from the newest one,
     * with the unread total taken from a second request. With ticket true, it also posts that item
     * for the ticket tab and shows a system notification. A null response does nothing, while an
     * error status or an empty list falls back to getReadNotice.
     */
    private void getFirstNoticeAndUnreadNumber(boolean ticket, String title, int ticketSound) {//更新maintabfragment数值，通知栏

        long second = System.currentTimeMillis()/1000;
        // The request gets a value 6000 seconds past the current Unix time in seconds, as a
        // string, along with the fixed arguments shown; at 5000 s now it sends "11000".
        long future = second + 6000;

        NoticeData noticeData = RequestManager.getInstance().getNotificationFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, "noread", "0", String.valueOf(future), "1", "20");

        if(noticeData != null) {

            if(noticeData.getStatus().equals("0")) {//无错误

                //获取未读消息数量
                String noRead = RequestManager.getInstance().getUnreadTotal(Constant.USER_NAME, Constant.PASS_WORD).getNoRead();

                //获得第一条消息
                ArrayList<NoticeItem> noticeList = noticeData.getNoticeList();

                // noRead is parsed with Integer.parseInt, so a server count of "3" shows as 3
                // unread; the first list entry is the one shown.
                if (noticeList.size() > 0) {//有未读
                    int size = noticeList.size();
                    NoticeItem noticeItem = noticeList.get(0);
                    String postDatetime = noticeItem.getPostDatetime();
                    // ChatTimeUtil turns the post time text into milliseconds before it reaches
                    // the event.
                    updateNoticeItem(noticeItem.getTitle(), ChatTimeUtil.string2Millis(postDatetime), Integer.parseInt(noRead));

                    //更新第一条通知和未读数目 如果是工单通知
                    if (ticket) {
                        updateFragment(noticeItem);

                        String ticketId = noticeItem.getTicketId();
                        String nrId = noticeItem.getNrId();

                        Intent intent = new Intent();
                        intent.setAction("com.example.administrator.bangya.workorder.WorkOrderInfo_company");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The ticket id goes in as an int and nrId as text;
                        // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance of
                        // the target rather than stacking another.
                        intent.putExtra("tid", Integer.parseInt(ticketId));
                        intent.putExtra("nrId", nrId);//用于调用获取详情接口
                        intent.putExtra("isClickFromNotification",true);
                        // noticeId++ passes the current id and then advances it, so the first
                        // ticket alert uses 10 and the next uses 11.
                        ByNotificationManager.getInstance(context).updateNotification(
                                intent,
                                "工单通知",//标题
                                title,
                                noticeId++,
                                6);

                    }
                } else {
                    // With no unread notices, the latest notice of any state is shown instead,
                    // with 0 unread.
                    getReadNotice();
                }

            } else {
                getReadNotice();
            }

        }
    }

    /**
     * Sends the same request as above but with "all" instead of "noread", for when nothing unread
     * is available. It saves the newest notice's post time in seconds under Constant.USER_NAME +
     * "notice" and shows its title with 0 unread. An empty list or an error status shows the
     * placeholder text with time 0, and a null response changes nothing.
     */
    private void getReadNotice () {
        //获得第一条消息
        long second = System.currentTimeMillis()/1000;
        long future = second + 6000;

        NoticeData noticeData = RequestManager.getInstance().getNotificationFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, "all", "0", String.valueOf(future), "1", "20");

        if(noticeData != null) {

            if(noticeData.getStatus().equals("0")) {//无错误

                //获得第一条消息
                ArrayList<NoticeItem> noticeList = noticeData.getNoticeList();

                if (noticeList.size() > 0) {

                    NoticeItem noticeItem = noticeList.get(0);

                    String postDatetime = noticeItem.getPostDatetime();
                    String title = noticeItem.getTitle();
                    long messageTime = ChatTimeUtil.string2Millis(postDatetime);

                    // Dividing by 1000 stores seconds, so 1,500,000 ms is saved as 1500, while the
                    // event below still gets milliseconds.
                    SpHelper.getInstance(context).putLastNoticeTime(Constant.USER_NAME + "notice", messageTime / 1000);

                    updateNoticeItem(title, messageTime, 0);
                } else {//没有通知

                    updateNoticeItem("暂无通知消息", 0, 0);
                }

            } else {

                updateNoticeItem("暂无通知消息", 0, 0);
            }
        }
    }

    /**
     * Wraps the title, time and unread count in a ChatListItem and posts it in a
     * MessageFragmentEvent of type 177; both notice-fetching paths update the notice entry through
     * here.
     */
    private void updateNoticeItem (String bodyTitle, long messageTime, int unReadNumber) {
        //更新界面
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        messageFragmentEvent.setEventType(177);

        ChatListItem chatListItem = new ChatListItem();
        chatListItem.setMessageTime(messageTime);
        chatListItem.setChatMessage(bodyTitle);
        chatListItem.setUnReadNumber(unReadNumber);
        messageFragmentEvent.setChatListItem(chatListItem);
        EventBus.getDefault().post(messageFragmentEvent);
    }

    /**
     * Posts the fetched NoticeItem in a NoticeActivityEvent of type 77; called only for ticket
     * pushes.
     */
    private void updateFragment(NoticeItem noticeItem) {

        //更新工单tab通知
        NoticeActivityEvent noticeActivityEvent1 = new NoticeActivityEvent();
        noticeActivityEvent1.setEventType(77);
        noticeActivityEvent1.setNoticeItem(noticeItem);
        EventBus.getDefault().post(noticeActivityEvent1);
    }
}
