/*
 * Carrier whose int eventType tells which of its many fields apply to one event: unread counts, a
 * chat entry, call details, notice flags, transfer data, input or queue status. The class only
 * stores values. No setter checks or clears anything, so an instance reused for a second event
 * still holds the values from the first.
 */
package com.aldaza.bangwoba.bean;

public class MessageFragmentEvent {
    /**
     * Codes 4 and 10 carry the same description in the list below, and setEventType accepts any
     * int, including values past 20.
     */
    private int eventType; //0:更新离线消息条数 1 更新在线消息 2 更新服务器连接状态 3 更新通知列表
    //4 更新离线消息界面 5 发送消息的状态 6 通话信息 7请求通知列表 8请求转接列表 9转接聊天消息 10 更新离线消息界面
    //11接收在线消息 12通知状态更新 13通话列表 14清除所有消息 15 是否有留言消息 16输入框状态 17 转接状态 18 排队消息
    //19 发送欢迎语 20 更新聊天界面已读未读
    private int leaveMessageUnread; //离线消息条数
    /**
     * Null until set, like the other object fields here, while the int, long and boolean fields
     * start at 0 or false.
     */
    private ChatListItem chatListItem;
    private int noticeUnread; //未读通知条数
    private boolean isLeaveMessageEmpty;//留言是否为空
    private boolean isClearAllNotice;//清除所有消息
    /**
     * The jid and nickname of the chat partner are set separately, and nothing ties the nickname
     * to the jid.
     */
    private String chatWithJid;
    private String chatWithNickName;
    /**
     * Server connection state, kept apart from onlineState below; setting one leaves the other
     * unchanged.
     */
    private int connectionState; //服务器连接状态
    private int onlineState; //在线或者离线状态
    /**
     * An event built without setEndSessionType reads 0 here, the service-ended code, so "unset"
     * cannot be told apart from that case.
     */
    private int endSessionType;//0 客服结束 1 访客结束 2 超时结束 3 正常结束 4 机器人未响应结束 5 自动回复下线状态结束
    /**
     * Likewise an unset value reads 0, which means delete, not read.
     */
    private int deleteOrRead;//0删除 1已读
    private String phone;//通话电话号码
    private String callStatus; //通话状态
    private String callId;//通话id
    private String noticeTitle;//默认接收列表的时间粗略显示
    /**
     * cid and uid are both call parameters, stored as plain strings with no format checks.
     */
    private String cid;//通话参数
    private String uid;//通话参数
    private int updateType; //更新聊天界面消息已读未读类型
    private long callTime; //通话时间
    /**
     * Null until set; it carries the transfer result, the reply and the target details.
     */
    private TransferInfo transferInfo;//转接消息
    private AuthorityItem authorityItem; //是否有权限 留言时使用
    /**
     * A plain counter; nothing here stops it going negative or resets it.
     */
    private int second; //留言免输入 计数
    /**
     * Kept as a string, so the codes 0 to 3 must be compared as "0" to "3", not as ints.
     */
    private String responseStatus;//响应状态值 0人已接入  1有人正在接入   2正在匹配机器人   3你已进入排队
    /**
     * Separate from queueInfo.getQueueLength(); nothing keeps the two counts in step, so a sender
     * can set one and leave the other at 0.
     */
    private int queueLength;//排队长度
    /**
     * Null unless set, so readers must check it before reading its lists.
     */
    private ListQueueData queueInfo;//排队信息

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getLeaveMessageUnread() {
        return leaveMessageUnread;
    }

    public void setLeaveMessageUnread(int leaveMessageUnread) {
        this.leaveMessageUnread = leaveMessageUnread;
    }

    public TransferInfo getTransferInfo() {
        return transferInfo;
    }

    public void setTransferInfo(TransferInfo transferInfo) {
        this.transferInfo = transferInfo;
    }

    public AuthorityItem getAuthorityItem() {
        return authorityItem;
    }

    public void setAuthorityItem(AuthorityItem authorityItem) {
        this.authorityItem = authorityItem;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getNoticeUnread() {
        return noticeUnread;
    }

    public void setNoticeUnread(int noticeUnread) {
        this.noticeUnread = noticeUnread;
    }

    public boolean isClearAllNotice() {
        return isClearAllNotice;
    }

    public void setClearAllNotice(boolean clearAllNotice) {
        isClearAllNotice = clearAllNotice;
    }

    public boolean isLeaveMessageEmpty() {
        return isLeaveMessageEmpty;
    }

    public void setLeaveMessageEmpty(boolean leaveMessageEmpty) {
        isLeaveMessageEmpty = leaveMessageEmpty;
    }

    public String getChatWithNickName() {
        return chatWithNickName;
    }

    public void setChatWithNickName(String chatWithNickName) {
        this.chatWithNickName = chatWithNickName;
    }

    public int getEndSessionType() {
        return endSessionType;
    }

    public void setEndSessionType(int endSessionType) {
        this.endSessionType = endSessionType;
    }

    public int getDeleteOrRead() {
        return deleteOrRead;
    }

    public void setDeleteOrRead(int deleteOrRead) {
        this.deleteOrRead = deleteOrRead;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public ChatListItem getChatListItem() {
        return chatListItem;
    }

    public void setChatListItem(ChatListItem chatListItem) {
        this.chatListItem = chatListItem;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    public String getChatWithJid() {
        return chatWithJid;
    }

    public void setChatWithJid(String chatWithJid) {
        this.chatWithJid = chatWithJid;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public ListQueueData getQueueInfo() {
        return queueInfo;
    }

    public void setQueueInfo(ListQueueData queueInfo) {
        this.queueInfo = queueInfo;
    }

    public int getQueueLength() {
        return queueLength;
    }

    public void setQueueLength(int queueLength) {
        this.queueLength = queueLength;
    }

}
