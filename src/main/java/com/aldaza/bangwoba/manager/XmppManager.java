/*
 * Wraps one Smack XMPP TCP connection behind a lazily created shared instance, plus the vCard,
 * one-to-one chat and multi-user chat managers built from it. Callers must go through
 * initSmackConfiguration, connect and login in that order, because connect reads the stored
 * configuration and login uses the connection that connect creates. Room operations share the
 * multiUserChat field: joinRoomByJid points it at a room, and the agree-transfer, end-session,
 * leave and welcome methods send through whichever room it holds. Files are uploaded to OSS
 * asynchronously, and the upload callback then sends a markup tag with the file name to a room or
 * to the current single chat.
 */
package com.aldaza.bangwoba.manager;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.aldaza.bangwoba.bean.ExtensionXml;
import com.aldaza.bangwoba.bean.SendExtension;
import com.aldaza.bangwoba.bean.VCardInfo;
import com.aldaza.bangwoba.callback.FileSendListener;
import com.aldaza.bangwoba.callback.XmppMessageListener;
import com.aldaza.bangwoba.callback.XmppStanzaFilter;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.Internet;
import com.aldaza.bangwoba.utils.OssManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Date;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager2;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class XmppManager {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static XmppManager xmppManager;
    /**
     * Replaced by each connect call and set to null by logout; most methods check it for null
     * before use.
     */
    private XMPPTCPConnection connection;
    private XMPPTCPConnectionConfiguration configuration;
    /**
     * Kept so that logout can unregister the same listener that connect added.
     */
    private ConnectionListener connectionListener;
    private ReconnectionManager2 reconnectionManager;
    /**
     * Holds at most one stanza listener, because addMessageListener removes the previous one
     * before registering a new one.
     */
    private XmppMessageListener messageListener;
    private VCardManager vCardManager;
    private ChatManager chatManager;
    private MultiUserChatManager multiChatManager;
    /**
     * The room that joinRoomByJid looked up most recently; every method that sends without taking
     * a room argument uses it.
     */
    private MultiUserChat multiUserChat;
    /**
     * Set by createSingleChat, and used as the target for every one-to-one send.
     */
    private Chat chat;
    /**
     * Must be set through addFileUploadProgressListener before any upload starts, because the OSS
     * callbacks call it without a null check.
     */
    private FileSendListener fileSendListener;


    private XmppManager() {
    }

    public static XmppManager getInstance() {
        if (xmppManager == null) {
            xmppManager = new XmppManager();
        }
        return xmppManager;
    }

    /**
     * Only builds the configuration; nothing connects until connect is called, and connect fails
     * if this has not run first. The host name is resolved to an address here, so an unknown host
     * throws UnknownHostException at this point. TLS is disabled and presence is sent on login.
     */
    public void initSmackConfiguration() throws XmppStringprepException, UnknownHostException {
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        builder.setHostAddress(InetAddress.getByName(Internet.XMPP_SERVICE_NAME));
        builder.setConnectTimeout(5000);
        builder.setPort(7222);
        builder.setResource(Resourcepart.from("Mobile"));
        builder.setXmppDomain(Internet.XMPP_SERVICE_NAME);
        builder.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        builder.setSendPresence(true);
        configuration = builder.build();
    }

    /**
     * Builds a fresh connection on every call and registers the listener before connect so it sees
     * the connection events. The managers are obtained only after connecting and are bound to this
     * connection instance.
     */
    public void connect(ConnectionListener connectionListener) throws InterruptedException, XMPPException, SmackException, IOException {
        connection = new XMPPTCPConnection(configuration);
        this.connectionListener = connectionListener;
        connection.addConnectionListener(connectionListener);
        connection.connect();
        vCardManager = VCardManager.getInstanceFor(connection);
        chatManager = ChatManager.getInstanceFor(connection);
        multiChatManager = MultiUserChatManager.getInstanceFor(connection);
    }

    /**
     * Does nothing when there is no connection yet, so it must follow connect. It retries at a
     * fixed delay of 5 and passes the user fields through to the reconnection manager.
     */
    public void enableAutomaticReconnection(String nickName, String faceUrl, String jid, String deviceId) {
        if (connection != null) {
            reconnectionManager = ReconnectionManager2.getInstanceFor(connection);
            reconnectionManager.setBangwo8Fields(nickName, faceUrl, jid, deviceId);
            reconnectionManager.enableAutomaticReconnection();
            reconnectionManager.setReconnectionPolicy(ReconnectionManager2.ReconnectionPolicy.FIXED_DELAY);
            reconnectionManager.setFixedDelay(5);
        }
    }

    /**
     * Reports false when reconnection was never enabled.
     */
    public boolean isReconnectionThreadAlive() {
        if (reconnectionManager != null) {
            return reconnectionManager.isReconnectionThreadAlive();
        }
        return false;
    }


    /**
     * Requires a prior successful connect, because connection is only assigned there.
     */
    public void login(String account, String pass) throws InterruptedException, IOException, SmackException, XMPPException {
        connection.login(account, pass);
    }

    /**
     * Unregisters both listeners before disconnecting, then drops the connection, so isConnect and
     * isAuthenticated return false until the next connect.
     */
    public void logout() {
        if (connection != null) {
            connection.removeConnectionListener(connectionListener);
            connection.removeSyncStanzaListener(messageListener);
            connection.disconnect();
            connection = null;
        }
    }

    public boolean isConnect() {
        if (connection != null) {
            return connection.isConnected();
        }
        return false;
    }

    public boolean isAuthenticated() {
        if (connection != null) {
            return connection.isAuthenticated();
        }
        return false;
    }

    /**
     * Saves a new card whose only field set here is URL.
     */
    public void uploadVCardHead(String headUrl) {
        VCard card = new VCard();
        card.setField("URL", headUrl);

        try {
            vCardManager.saveVCard(card);
        } catch (SmackException.NoResponseException | InterruptedException | SmackException.NotConnectedException | XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the connection is not authenticated or when loading fails. The account
     * name is turned into a bare JID by appending "@" and the service name, so "u1" becomes "u1@"
     * followed by the service name. Only the nickname and the URL field are copied into the
     * result.
     */
    public VCardInfo getVCardInfoByJid(String jid){
        if (!isAuthenticated()){
            return null;
        }
        EntityBareJid userJid = null;
        try {
            userJid = JidCreate.entityBareFrom(jid + "@" + Internet.XMPP_SERVICE_NAME);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }

        try {
            VCard vCard = vCardManager.loadVCard(userJid);
            VCardInfo vCardInfo = new VCardInfo();
            vCardInfo.setNickName(vCard.getNickName());
            vCardInfo.setHeadUrl(vCard.getField("URL"));
            return vCardInfo;
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same JID building and error handling as getVCardInfoByJid, but with no authentication check,
     * and it returns only the URL field or null.
     */
    public String downloadVCardHeadForOther(String jid) {
        EntityBareJid userJid = null;
        try {
            userJid = JidCreate.entityBareFrom(jid + "@" + Internet.XMPP_SERVICE_NAME);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }

        try {
            VCard vCard2 = vCardManager.loadVCard(userJid);
            return vCard2.getField("URL");
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the logo_url field of the user's own card, not the URL field that downloadVCard2
     * reads. It returns null if the manager does not exist yet or the load fails.
     */
    public String downloadVCardHead() {
        if (vCardManager == null) {
            return null;
        }
        VCard vCard = downloadVCard();
        if (vCard == null) {
            return null;
        }
        return vCard.getField("logo_url");
    }

    /**
     * Loads the user's own card and returns its URL field. Any load error is logged and null is
     * returned.
     */
    public String downloadVCard2() {
        try {
            if (vCardManager == null) {
                return null;
            }
            VCard vCard = this.vCardManager.loadVCard();
            return vCard.getField("URL");
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shared loader for the user's own card; callers treat null as "no card available".
     */
    private VCard downloadVCard() {
        try {
            if (vCardManager == null) {
                return null;
            }
            VCard vCard = vCardManager.loadVCard();
            return vCard;
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The previous listener is removed first, so only one listener is ever registered through this
     * method. With no connection the call is ignored and the new listener is not stored.
     */
    public void addMessageListener(XmppMessageListener listener, XmppStanzaFilter filter) {
        if (connection != null) {
            if (messageListener != null) {
                connection.removeSyncStanzaListener(messageListener);
            }
            messageListener = listener;
            connection.addSyncStanzaListener(messageListener, filter);
        }
    }

    /**
     * The field keeps its value, so a later logout removes the same listener again.
     */
    public void removeMessageListener() {
        if (connection != null) {
            connection.removeSyncStanzaListener(messageListener);
        } else {
            System.out.println("");
        }
    }

    /**
     * Has the same effect as changeOnlineState; both delegate to one presence builder.
     */
    public void reportOnlineState(String accountId, String sessionId, int opState) {
        sendOnlineStatePresence(accountId, sessionId, opState);
    }

    public void changeOnlineState(String accountId, String sessionId, int opState) {
        sendOnlineStatePresence(accountId, sessionId, opState);
    }

    /**
     * Builds a JSON status string and sends it URL-encoded in GBK as the status of an available
     * presence in chat mode. The login time is the current time in milliseconds, written as a
     * quoted string, and opState goes into status.im next to a fixed cc of 1. For example, opState
     * 1 gives "status":{"im":1,"cc":1}. If GBK encoding is unavailable, the presence is still
     * sent, but without status or mode.
     */
    private void sendOnlineStatePresence(String accountId, String sessionId, int opState) {
        Presence presence = new Presence(Presence.Type.available);

        long time = System.currentTimeMillis();
        String str = "{\"deviceType\":\"Android\","
                + "\"loginTime\":\""
                + time
                + "\",\"deviceID\":\"123456\",\"sId\":\""
                + sessionId + "\","
                + "\"status\":{\"im\":" + opState + ",\"cc\":1},\"aId\":\""
                + accountId + "\"}";
        try {
            String statusStr = URLEncoder.encode(str, "GBK");
            presence.setMode(Presence.Mode.chat);
            presence.setStatus(statusStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            // Sending is skipped quietly when there is no connection.
            if (connection != null) {
                connection.sendStanza(presence);
            }
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends to the room held in multiUserChat, so a room must have been joined through
     * joinRoomByJid before this call. The timestamp is in milliseconds and quoted, and
     * servicersLogo is always an empty string. The JSON goes URL-encoded in GBK inside the custom
     * extension and not as the message body.
     */
    public void sendAgreeTransferMessageToRoom(String sId, String sNum, String name, String chatId) {
        Message message = multiUserChat.createMessage();
        ExtensionXml extension = new ExtensionXml();
        long time = System.currentTimeMillis();
        String str = "{\"type\":\"service_control\",\"timestamp\":\""
                + time
                + "\",\"content\":{\"operation\":\"transferYes\",\"sId\":\""
                + sId + "\",\"servicersLogo\":\"\",\"sNum\":\""
                + sNum + "\",\"servicerName\":\""
                + name+ "\",\"chatID\":\""
                + chatId + "\"}}";
        String content = null;
        try {
            content = URLEncoder.encode(str, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        extension.setGnCustField1Body(content);
        message.addExtension(extension);
        try {
            multiUserChat.sendMessage(message);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭会话，发送消息并且离开房间
     *
     * @param sessionId
     * @param content
     */
    public void sendEndSessionMessageToRoom(String sessionId, String content) {
        // Joining first points multiUserChat at this session's room, with no history and no
        // welcome message, so the send and the leave below act on the right room.
        joinRoomByJid(sessionId, false, 0, false, "");
        Message message = multiUserChat.createMessage();
        ExtensionXml extension = new ExtensionXml();
        // The end message uses seconds as an unquoted number, for example 12345 ms becomes 12,
        // unlike the quoted milliseconds in the transfer message.
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        // The servicer name is the part after the last underscore, so "abc_123" gives "123". A
        // name with no underscore is used whole.
        String[] arrays = Constant.USER_NAME.split("_");
        String servicerName = arrays[arrays.length - 1];
        String str = "{\"type\":\"service_control\",\"timestamp\":"
                + currentTimeSeconds
                + ",\"content\":{\"operation\":\"end\",\"servicer_id\":\""
                + Constant.SERVICE_ID + "\",\"servicer_name\":\""
                + servicerName + "\",\"username\":\"" + sessionId
                + "\",\"message\":\"" + content + "\"}}";
        System.out.println("sendEndSessionMessageToRoom " + str);
        String gnCustField1Body = null;
        try {
            gnCustField1Body = URLEncoder.encode(str, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        extension.setGnCustField1Body(gnCustField1Body);
        message.addExtension(extension);
        try {
            multiUserChat.sendMessage(message);
            // The leave runs only after the send returns normally; if the send throws, the room is
            // not left.
            multiUserChat.leave();
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 离开房间
     *
     * @param sessionId
     */
    public void leaveRoom(String sessionId) {
        // Joining without history first makes sure multiUserChat refers to this session's room
        // before leaving it.
        joinRoomByJid(sessionId, false, 0, false, "");
        try {
            multiUserChat.leave();
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A msgType of 23 sends to the room named by entityFullJid; every other value goes to the chat
     * set by createSingleChat.
     */
    public void sendTextMessage(String text, String entityFullJid, int msgType, int opUserType, int sessionState) {
        if (msgType == 23) {
            sendMultiChatMessage(entityFullJid, text); //entityFullJid 为 roomFirstJid
        } else {
            sendSingleChatMessage(text);
        }
    }

    public void addFileUploadProgressListener(FileSendListener fileSendListener) {
        this.fileSendListener = fileSendListener;
    }


    public void sendAudioMessage(Context context, String audioUrl, String roomFirstJid, int msgType, long messageTime) {
        // Type code 56 marks audio in the upload callback.
        uploadFileToOssAndSendUrl(context, audioUrl, 56, roomFirstJid, msgType, messageTime);

    }

    public void sendImageMessage(Context context, String imageUrl, String roomFirstJid, int msgType, long messageTime) {
        // Type code 57 marks an image.
        uploadFileToOssAndSendUrl(context, imageUrl, 57, roomFirstJid, msgType, messageTime);
    }

    public void sendVideoMessage(Context context, String videoUrl, String roomFirstJid, int msgType, long messageTime) {
        // Type code 100 marks a video.
        uploadFileToOssAndSendUrl(context, videoUrl, 100, roomFirstJid, msgType, messageTime);
    }

    public void sendFileMessage(Context context, String fileUrl, String roomFirstJid, int msgType, long messageTime) {
        // Type code 82 marks a generic file.
        uploadFileToOssAndSendUrl(context, fileUrl, 82, roomFirstJid, msgType, messageTime);
    }

    /**
     * The OSS object key is the last path segment, so "/sdcard/a/b.jpg" is stored as "b.jpg". The
     * method returns at once; progress, the message send and the success or failure report all
     * happen later in the upload callbacks.
     */
    private void uploadFileToOssAndSendUrl(final Context context, String filePath, final int messageType, final String roomFirstJid, final int chatType, final long messageTime) {
        String[] strings = filePath.split("/");
        final String fileName = strings[strings.length - 1];
        final OSS oss = OssManager.getInstance(context).getOss();
        PutObjectRequest put = new PutObjectRequest("bangwo8", fileName, filePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Percent comes from a float division, so 512 of 2048 bytes reports 25.
                fileSendListener.fileUploadProgress(messageTime, (int) ((float) currentSize / totalSize * 100));
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String url = null;
                // Room uploads go to the room named by roomFirstJid. Only the room image tag
                // carries the extra class attribute; the other tags match the single-chat ones.
                if (chatType == 23) { //多人聊天上传
                    if (messageType == 57) {
                        url = "<img class=\"bw8_server_oss_upload\" style=\"width:100px;\" src=\"https://files.example/" + fileName + "\">";
                        sendMultiChatMessage(roomFirstJid, url);
                    } else if (messageType == 82) {
                        url = "<file style=\"width:100px;\" src=\"https://files.example/" + fileName + "\">";
                        sendMultiChatMessage(roomFirstJid, url);
                    } else if (messageType == 56) {
                        url = "<audio style=\"width:100px;\" src=\"https://files.example/" + fileName + "\">";
                        sendMultiChatMessage(roomFirstJid, url);
                    } else if (messageType == 100) {
                        url = "<video style=\"width:100px;\" src=\"https://files.example/" + fileName + "\">";
                        sendMultiChatMessage(roomFirstJid, url);
                    }   //单聊
                } else {
                    if (messageType == 57) {
                        url = "<img style=\"width:100px;\" src=\"https://files.example/" + fileName + "\">";
                        sendSingleChatMessage(url);
                    } else if (messageType == 82) {
                        url = "<file style=\"width:100px;\" src=\"https://files.example/" + fileName + "\">";
                        sendSingleChatMessage(url);
                    } else if (messageType == 56) {
                        url = "<audio style=\"width:100px;\" src=\"https://files.example/" + fileName + "\">";
                        sendSingleChatMessage(url);
                    } else if (messageType == 100) {
                        url = "<video style=\"width:100px;\" src=\"https://files.example/" + fileName + "\">";
                        sendSingleChatMessage(url);
                    }
                }
                // Success is reported even when messageType matches none of the four codes and
                // nothing was sent.
                fileSendListener.fileUploadSuccess(roomFirstJid, messageTime, messageType);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Only the failure is reported; no message is sent for a failed upload.
                fileSendListener.fileUploadFailed(roomFirstJid, messageTime);
            }
        });
    }

    /**
     * 判断是否已经加入房间
     *
     * @param sessionId
     * @return
     */
    public boolean isJoined(String sessionId) {
        // The room JID is the session id plus "@conference." and the service name, the same form
        // the join and send methods use.
        EntityBareJid entityBareJid = null;
        try {
            entityBareJid = JidCreate.entityBareFrom(sessionId + "@conference." + Internet.XMPP_SERVICE_NAME);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        // Looks up the room without changing the shared multiUserChat field.
        MultiUserChat multiUserChat = multiChatManager.getMultiUserChat(entityBareJid);
        return multiUserChat.isJoined();
    }

    /**
     * A lastReceivedMessageTime of 0 asks for the last 20 stanzas instead of history since a date;
     * the welcome message is sent when kqhy is "1".
     */
    public void joinRoomRequestHistorySinceLastMessageTime(String roomFirstJid, long lastReceivedMessageTime, String kqhy) {
        joinRoomByJid(roomFirstJid, true, lastReceivedMessageTime, true, kqhy);
    }

    /**
     * Joins with no history but may still send the welcome message, depending on kqhy.
     */
    public void joinRoomRequestNoHistory(String sessionId, String kqhy) {
        joinRoomByJid(sessionId, false, 0, true, kqhy);
    }

    /**
     * Returns null when the room JID cannot be built.
     */
    private MultiUserChat getMultiUserChatWithRoom(String sessionId) {
        try {
            EntityBareJid entityBareJid = JidCreate.entityBareFrom(sessionId + "@conference." + Internet.XMPP_SERVICE_NAME);
            MultiUserChat multiUserChat = multiChatManager.getMultiUserChat(entityBareJid);
            return multiUserChat;
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Points the shared multiUserChat at the session's room with the user name as nickname, and
     * joins only if not already joined, so repeat calls just refresh the field. The history
     * request is either none, all stanzas since lastReceivedMessageTime, or the last 20 when that
     * time is 0. Every exception is caught and logged, so callers continue even after a failed
     * join, and the field has already moved to the new room by then.
     */
    private void joinRoomByJid(String sessionId, boolean needHistory, long lastReceivedMessageTime,
                               boolean needMsg, String kqhy) {
        System.out.println("正在加入" + sessionId + "房间");
        System.out.println("请求历史消息的开始时间是 " + lastReceivedMessageTime);

        EntityBareJid entityBareJid = null;
        try {
            entityBareJid = JidCreate.entityBareFrom(sessionId + "@conference." + Internet.XMPP_SERVICE_NAME);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        try {
            multiUserChat = multiChatManager.getMultiUserChat(entityBareJid);
            Resourcepart resourcepart = Resourcepart.from(Constant.USER_NAME);
            MucEnterConfiguration.Builder enterConfigurationBuilder = multiUserChat.getEnterConfigurationBuilder(resourcepart);
            if (needHistory) {
                if (lastReceivedMessageTime != 0) {
                    Date date = new Date();
                    date.setTime(lastReceivedMessageTime);
                    enterConfigurationBuilder.requestHistorySince(date);
                } else {
                    enterConfigurationBuilder.requestMaxStanzasHistory(20);
                }
            } else {
                enterConfigurationBuilder.requestNoHistory();
            }
            MucEnterConfiguration mucEnterConfiguration = enterConfigurationBuilder.build();
            if (!multiUserChat.isJoined()) {
                multiUserChat.join(mucEnterConfiguration);
            } else {
                System.out.println("已经加入了" + sessionId + "房间");
            }
            if (needMsg) {
                // The welcome message goes out only when needMsg is true and kqhy is exactly "1".
                // It shows the work order number, or the service id when the work order is empty,
                // and it is sent even if the room was already joined.
                if (kqhy.equals("1")) {
                    if (Constant.WORK_ORDER.equals("")) {
                        sendWelcomeSpeech(Constant.SERVICE_ID);
                    } else {
                        sendWelcomeSpeech(Constant.WORK_ORDER);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("加入" + sessionId + "房间失败");
            e.printStackTrace();
        }
    }

    /**
     * Sends a plain body with an empty language tag to the room currently held in multiUserChat.
     */
    private void sendWelcomeSpeech(String gonghao) {
        Message message = multiUserChat.createMessage();
        try {
            message.addBody("", "客服[工号_" + gonghao + "]为您服务!");
            multiUserChat.sendMessage(message);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the room from the session id, not from the shared field, and does not join it, so
     * sending relies on an earlier join. The SendExtension marks the message with the resource
     * name "android".
     */
    private void sendMultiChatMessage(String entityFullJid, String content) {
        MultiUserChat multiUserChat = getMultiUserChatWithRoom(entityFullJid);
        try {
            Message message = multiUserChat.createMessage();
            message.addBody("", content);
            SendExtension extension = new SendExtension();
            extension.setResourceName("android");
            message.addExtension(extension);
            try {
                multiUserChat.sendMessage(message);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the target used by every later one-to-one send. The id is turned into a bare JID by
     * appending "@" and the service name.
     */
    public void createSingleChat(String customId) {
        EntityBareJid entityBareJid = null;
        try {
            entityBareJid = JidCreate.entityBareFrom(customId + "@" + Internet.XMPP_SERVICE_NAME);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        chat = chatManager.chatWith(entityBareJid);
    }

    /**
     * Builds a chat-type message and sends it through the chat created by createSingleChat, so
     * that method must run first.
     */
    private void sendSingleChatMessage(String content) {
        Message message = new Message();
        message.setType(Message.Type.chat);
        message.setBody(content);
        try {
            chat.send(message);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
    }


}
