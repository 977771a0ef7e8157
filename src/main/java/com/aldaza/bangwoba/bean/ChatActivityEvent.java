/*
 * Carries any of several kinds of update to the chat page in one object, and eventType tells the
 * receiver which fields are set. The fields fall into loose groups. A received ChatMessage and its
 * time fill one group. A file message's list position, send state, upload progress and download
 * sizes fill another. The connection state and chat title stand on their own. The transfer fields
 * record whether a transfer was joined, the visitor, the result, the reply, the earlier room and
 * the next page. Fields not set for a given event stay at 0, false or null.
 */
package com.aldaza.bangwoba.bean;

/**
 * 聊窗页面需要处理的事件消息类
 */

public class ChatActivityEvent {
    // 事件消息类型
    private int eventType;
    // 接收到的消息
    private ChatMessage chatMessage;
    // 发送的文件消息的列表位置
    private int listPosition;
    // 发送的文件消息的状态
    private int fileSendState;
    // 事件的发生的时间
    private long messageTime;
    // 连接状态
    private int connectionState;
    // 文件消息的下载的文件的大小
    private long contentLength;
    //文件的已下载的大小
    private long downloadLength;
    // 当前聊天的用户的名字
    private String chatTitleName;
    // 音频时长
    private String duration;
    /*
    * 图片/视频消息上传的进度
    * */
    private int uploadProgress;
    // 是否加入转接
    private boolean isJoinTransfer;
    // 转接的访客jid
    private String transferVisitor;
    // 转接的结果
    private String transferResult;
    // 转接之前创建的房间jid
    private String roomFirstJid;
    // 转接回应
    private String transferReply;
    // 转接后下一个页面的类型
    private String nextPage;

    public String getChatTitleName() {
        return chatTitleName;
    }

    public void setChatTitleName(String chatTitleName) {
        this.chatTitleName = chatTitleName;
    }

    /**
     * Audio length is held as a string, not a number, so no format is enforced here.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * contentLength and downloadLength are longs, so files over 2 GB are counted without overflow.
     */
    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    /**
     * Progress is a plain int, with no range check made here.
     */
    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    /**
     * The field is isJoinTransfer but the setter is setJoinTransfer, which matches the usual
     * boolean bean naming.
     */
    public boolean isJoinTransfer() {
        return isJoinTransfer;
    }

    public void setJoinTransfer(boolean joinTransfer) {
        isJoinTransfer = joinTransfer;
    }

    public String getTransferVisitor() {
        return transferVisitor;
    }

    public void setTransferVisitor(String transferVisitor) {
        this.transferVisitor = transferVisitor;
    }

    public String getTransferResult() {
        return transferResult;
    }

    public void setTransferResult(String transferResult) {
        this.transferResult = transferResult;
    }

    /**
     * Keeps the room jid from before the transfer, so the receiver can still tell which room was
     * left.
     */
    public String getRoomFirstJid() {
        return roomFirstJid;
    }

    public void setRoomFirstJid(String roomFirstJid) {
        this.roomFirstJid = roomFirstJid;
    }

    public String getTransferReply() {
        return transferReply;
    }

    public void setTransferReply(String transferReply) {
        this.transferReply = transferReply;
    }

    /**
     * The next page type is held as a string, not as an int constant.
     */
    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    /**
     * Tells the receiver which of the other fields are set for this event.
     */
    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    /**
     * The position in the chat list of the file message that was sent, so the receiver can update
     * that one row.
     */
    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    /**
     * An int code, stored as given with no check.
     */
    public int getFileSendState() {
        return fileSendState;
    }

    public void setFileSendState(int fileSendState) {
        this.fileSendState = fileSendState;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    /**
     * An int code, independent of eventType.
     */
    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }
}
