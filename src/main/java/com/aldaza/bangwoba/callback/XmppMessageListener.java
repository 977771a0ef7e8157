/*
 * Turns incoming XMPP stanzas into chat records, screen events, notifications and queue actions.
 * Group-chat messages with a body become a ChatMessage plus a ChatListItem. These are posted over
 * EventBus and saved through ImDbManager, and the room's latest time is written to SpHelper. Chat
 * and bodyless group-chat messages are parsed for a GNCustField1 element whose URL-encoded JSON
 * drives queue, room-join, session-end and transfer handling. Available presence from the
 * logged-in account's non-Mobile resources updates the online state. Across calls the instance
 * keeps the latest room message time and a vCard nickname cache.
 */
package com.aldaza.bangwoba.callback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.aldaza.bangwoba.activity.ChatActivity;
import com.aldaza.bangwoba.bean.ChatActivityEvent;
import com.aldaza.bangwoba.bean.ChatListItem;
import com.aldaza.bangwoba.bean.ChatMessage;
import com.aldaza.bangwoba.bean.JsonQueueData;
import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.bean.SearchActivityEvent;
import com.aldaza.bangwoba.bean.TransferActivityEvent;
import com.aldaza.bangwoba.bean.TransferInfo;
import com.aldaza.bangwoba.bean.VCardInfo;
import com.aldaza.bangwoba.bean.VisitorInfo;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.FilePath;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.Bw8MessageManager;
import com.aldaza.bangwoba.manager.ByAppManager;
import com.aldaza.bangwoba.manager.ByNotificationManager;
import com.aldaza.bangwoba.manager.ImDbManager;
import com.aldaza.bangwoba.manager.QueueManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.manager.UiManager;
import com.aldaza.bangwoba.manager.XmppManager;
import com.aldaza.bangwoba.utils.ImageUtil;
import com.aldaza.bangwoba.utils.SpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jxmpp.jid.Jid;

/**
 * Implements Smack's StanzaListener, so its processStanza runs for each stanza the connection
 * delivers to it; the Context given here is reused for notifications, the database and SpHelper.
 */
public class XmppMessageListener implements StanzaListener {
    /**
     * One value shared by every room, starting at 1000. History messages raise it only when newer
     * and live messages set it to the current time. Example: history at 5000 makes it 5000, a
     * later history at 3000 leaves it 5000, and 7000 is then stored for the room.
     */
    private long roomLastMessageTime = 1000;
    private Context context = null;
    /**
     * Maps a name to its vCard nickname; an empty string is stored before the lookup, so a name
     * whose lookup fails keeps "" and is never queried again.
     */
    private HashMap<String,String> nickNameMap = new HashMap<String,String>();
    public XmppMessageListener(Context context){
        this.context = context;
    }

    /**
     * Dispatches by stanza class and, for messages, by message type; presence goes to
     * updateOnlineState and IQ stanzas get no handling.
     */
    public void processStanza(Stanza stanza) throws SmackException.NotConnectedException, InterruptedException {
        if(stanza instanceof Message)
        {
            Message message = (Message) stanza;
            Message.Type type = message.getType();
            Jid jidFrom = message.getFrom();
            String msgBody = message.getBody();
            // The serialized XML, not just the body, is needed because history detection, the
            // own-client check and the control-message parser all read extra elements of the
            // stanza.
            String xmlMessage = message.toXML("jabber:client").toString();
            System.out.println("xmlMessage "+xmlMessage);
            String messageJid = Bw8MessageManager.getFromFirstJidByFromJid(jidFrom);
            // A non-zero result marks a history message and is then used as that message's
            // timestamp; zero means a live message.
            long historyMessageTime = Bw8MessageManager.isHistoryMessage(xmlMessage);
            if(type == Message.Type.chat)
            {
                // Chat-type messages are routed only by the prefix of the sender; the admin and
                // notice prefixes both end in handleBw8Message, which reads the GNCustField1
                // element rather than the body.
                if(messageJid.startsWith("bw8adminwork"))
                {
                    handleBw8AdminMessage(xmlMessage,jidFrom);

                }else if(messageJid.startsWith("notice_center"))
                {
                    handleBw8NoticeMessage(xmlMessage,jidFrom);
                }else if(messageJid.startsWith("cc_notice_center"))
                {
                    // Messages from this prefix are only logged.
                    System.out.println("不处理");
                }else if(msgBody != null)
                {
                    // Other chat messages with a body are only logged as well, so one-to-one chat
                    // text never reaches handleChatMessage.
                    System.out.println("不处理");
                }

            }else if(type == Message.Type.groupchat)
            {
                // A non-empty body means a visible room message; an empty or missing body means a
                // room control message.
                if(msgBody != null && ! msgBody.equals(""))
                {
                    // History messages are always handled, but live ones are skipped when
                    // Bw8MessageManager reports they were sent from this Android client.
                    if(historyMessageTime != 0)
                    {
                        handleMultiChatMessage(jidFrom,msgBody,historyMessageTime);
                    }else {
                        boolean isMyAndroidSend = Bw8MessageManager.isAndroidSendMessage(xmlMessage);
                        if(!isMyAndroidSend){
                            handleMultiChatMessage(jidFrom,msgBody,historyMessageTime);
                        }
                    }
                }else {
                    // Bodyless history messages are ignored; only live ones are parsed as control
                    // messages.
                    if(historyMessageTime == 0)
                    {
                        handleBw8RoomEndMessage(xmlMessage,jidFrom);
                    }
                }
            }else if(type == Message.Type.error)
            {
                System.out.println("Message.Type.error");
            }

        }else if(stanza instanceof Presence)
        {
            Presence presence = (Presence) stanza;
            updateOnlineState(presence);

        }else if(stanza instanceof IQ)
        {
            IQ iq = (IQ)stanza;
        }
    }

    /**
     * Acts only on available presence from the logged-in user's own account, from a resource other
     * than "Mobile", carrying a status. The status is URL-decoded JSON shaped like
     * {"status":{"im":N}}. An N of 1 to 4 posts event type 30 with online state 30+N, so im=2
     * posts 32. Any other N posts nothing.
     */
    private void updateOnlineState(Presence presence)
    {
        Presence.Type type = presence.getType();
        if (type == Presence.Type.available) {
            Jid jidFrom = presence.getFrom();
            String statusInfo = presence.getStatus();
            String messageJid = Bw8MessageManager.getFromFirstJidByFromJid(jidFrom);
            String resource = Bw8MessageManager.getRoomResourceByFromJid(jidFrom);
            if(messageJid.equals(Constant.USER_NAME) && ! resource.equals("Mobile") && statusInfo != null)
            {
                try {
                    // UTF-8 support is required of every Java platform, so the catch branch that
                    // nulls the status is not expected to run.
                    statusInfo = URLDecoder.decode(statusInfo,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    statusInfo = null;
                }
                try {
                    JSONObject statusJson = new JSONObject(statusInfo);
                    // A missing "status" object or "im" key throws JSONException, which is caught
                    // below and leaves the online state unchanged.
                    JSONObject statusObject = (JSONObject)statusJson.get("status");
                    int onlineState = statusObject.getInt("im");
                    MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                    messageFragmentEvent.setEventType(30);
                    if(onlineState == 1){
                        messageFragmentEvent.setOnlineState(31);
                        EventBus.getDefault().post(messageFragmentEvent);
                    }else if(onlineState == 2){
                        messageFragmentEvent.setOnlineState(32);
                        EventBus.getDefault().post(messageFragmentEvent);
                    }else if(onlineState == 3){
                        messageFragmentEvent.setOnlineState(33);
                        EventBus.getDefault().post(messageFragmentEvent);
                    }else if(onlineState == 4){
                        messageFragmentEvent.setOnlineState(34);
                        EventBus.getDefault().post(messageFragmentEvent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }else if (type == Presence.Type.unavailable) {

            // Unavailable presence only prints an empty line; no state is changed.
            System.out.println();
        }
    }

    /**
     * Wraps handleChatMessage with chat type 22.
     */
    private void handleSingleChatMessage(Jid jid,String msgBody,long message_time)
    {
        handleChatMessage(jid,msgBody, 22, message_time);
    }



    /**
     * Entry point for room messages; wraps handleChatMessage with chat type 23, which is also the
     * type notifyEndSession writes to list items.
     */
    private void handleMultiChatMessage(Jid jid,String msgBody,long message_time)
    {
        handleChatMessage(jid,msgBody,23, message_time);
    }



    /**
     * Builds one ChatMessage and one ChatListItem, classifies the body by the first matching
     * element in a fixed order, and downloads or probes media as needed. It then posts event 37 to
     * the list and chat screens, maybe raises a notification, stores the time and saves both
     * records. Any early return drops the message completely: no event, no notification, no
     * database row.
     */
    private void handleChatMessage(Jid jid,String msgBody,int chat_type,long message_time)
    {
        // to is the room address derived from the sender JID and keys every lookup below;
        // from_fullname is the resource part, the sender's name inside the room.
        String to = Bw8MessageManager.getFromFirstJidByFromJid(jid);
        String from_fullname = Bw8MessageManager.getRoomResourceByFromJid(jid);
        long time = System.currentTimeMillis();
        // Variable.visitorInfoMap must already hold an entry for this room, because its nickname
        // is read without a check.
        String nickName = Variable.visitorInfoMap.get(to).getNickName();
        ChatListItem chatListItem = new ChatListItem();
        chatListItem.setLoginUserJid(Constant.USER_NAME);
        chatListItem.setChatType(chat_type);
        chatListItem.setListItemJid(to);
        chatListItem.setListItemName(nickName);
        chatListItem.setIsFinish(19);
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setLoginUserJid(Constant.USER_NAME);
        chatMessage.setChatRoomJid(to);
        chatMessage.setFileLoadState(9);
        // The room currently open in the chat screen does not add to the unread count.
        if(to.equals(Variable.currentChatUser)){
            chatListItem.setCountUnread(false);
        }else {
            chatListItem.setCountUnread(true);
        }
        // Resources starting with "kf_" fill the service-side fields with the resource itself; all
        // others fill the visitor fields with the room's visitor nickname.
        if(from_fullname.startsWith("kf_")){
            chatMessage.setChatServiceJid(from_fullname);
            chatMessage.setChatServiceName(from_fullname);
        }else {
            chatMessage.setChatVisitorJid(from_fullname);
            chatMessage.setChatVisitorName(nickName);
        }
        // History messages keep their own time and mark both records as history; live messages
        // take the receive time, which also replaces roomLastMessageTime outright.
        if(message_time != 0)
        {
            if(message_time > roomLastMessageTime)
            {
                roomLastMessageTime = message_time;
            }
            chatListItem.setMessageTime(message_time);
            chatListItem.setHistoryMessage(true);
            chatMessage.setMessageTime(message_time);
            chatMessage.setHistoryMessage(true);
        }else {

            roomLastMessageTime = time;
            chatListItem.setMessageTime(time);
            chatListItem.setHistoryMessage(false);
            chatMessage.setMessageTime(time);
            chatMessage.setHistoryMessage(false);
        }

        //解析XML文件
        org.jsoup.nodes.Document doc = Jsoup.parse(msgBody);
        // Jsoup parses the body as HTML and each select keeps only the first match; which media
        // type wins depends on the if chain below, not on element order, so a body with both img
        // and file is treated as an image.
        org.jsoup.nodes.Element audioElement = doc.select("audio").first();
        org.jsoup.nodes.Element imgElement = doc.select("img").first();
        org.jsoup.nodes.Element fileElement = doc.select("file").first();
        org.jsoup.nodes.Element wximgElement = doc.select("wximg").first();
        org.jsoup.nodes.Element wxvoiceElement = doc.select("wxvoice").first();
        org.jsoup.nodes.Element wxvideoElement = doc.select("wxvideo").first();
        org.jsoup.nodes.Element videoElement = doc.select("video").first();
        //音频消息处理
        int newMessageType;
        // Audio: the src file is downloaded under /bangya/im/audio and the duration is read from
        // the local copy, so a failed download returns before any record exists.
        if(audioElement != null)
        {
            String audioUrl = audioElement.attr("src");
            // The remote path is reduced to a bare file name; a null name, meaning no usable last
            // segment, drops the message.
            String fileName = toLocalFileName(UiManager.splitFileNameByFilePath(audioUrl));
            if(fileName == null)
            {
                return;
            }
            String localPath = RequestManager.getInstance().downloadFileByUrl(audioUrl,"/bangya/im/audio",fileName);
            if(localPath == null)
            {
                return;
            }
            int audioDuration = UiManager.getVoiceTime(localPath);
            chatMessage.setAudioDuration(audioDuration);
            chatMessage.setFilepath(localPath);
            if(from_fullname.startsWith("kf_")){
                newMessageType = 56;
                chatMessage.setMessageType(56);
            }else {
                newMessageType = 53;
                chatMessage.setMessageType(53);
            }
            // State 15 is set on every incoming audio message, whether history or live.
            chatMessage.setAudioReadState(15);
            chatListItem.setChatMessage("[语音]");
            chatMessage.setMessage("[语音]");
        }
        //微信语音消息
        else if(wxvoiceElement != null)
        {
            // WeChat variants carry the URL as element text rather than a src attribute, and the
            // local name is built from the receive time, for example "wx1700000000000.amr".
            String audioUrl = wxvoiceElement.text();
            String fileName = "wx"+ time + ".amr";
            String localPath = RequestManager.getInstance().downloadFileByUrl(audioUrl,"/bangya/im/audio",fileName);
            if(localPath == null)
            {
                return;
            }
            int audioDuration = UiManager.getVoiceTime(localPath);
            chatMessage.setAudioDuration(audioDuration);
            chatMessage.setFilepath(localPath);
            if(from_fullname.startsWith("kf_")){
                newMessageType = 56;
                chatMessage.setMessageType(56);
            }else {
                newMessageType = 53;
                chatMessage.setMessageType(53);
            }
            chatMessage.setAudioReadState(15);
            chatListItem.setChatMessage("[语音]");
            chatMessage.setMessage("[语音]");
        }
        //图片消息处理
        else if(imgElement != null)
        {
            // The 54 set here is overwritten after the download by the sender-based choice of 57
            // or 54.
            newMessageType = 54;
            String imgUrl = imgElement.attr("src");
            String fileName = toLocalFileName(UiManager.splitFileNameByFilePath(imgUrl));
            if(fileName == null){
                return;
            }
            //下载图片到本地
            String localPath = RequestManager.getInstance().downloadFileByUrl(imgUrl,"/bangya/im/image",fileName);
            if(localPath == null){
                return;
            }
            // decodeImageByPath receives the original download and the chatMessage before any
            // compression or deletion takes place.
            UiManager.decodeImageByPath(context,localPath,chatMessage);
            // GIF files are kept as downloaded; every other image is compressed and the original
            // removed, so only one file remains per image.
            if(fileName.endsWith(".gif"))
            {
                chatMessage.setFilepath(localPath);
            }else {
                //创建压缩图片文件夹
                String compressImagePath = UiManager.createBangyaCompressImageDirectory(FilePath.IMAGE_FILE_PATH);
                //压缩图片
                String compressImageName = "large"+fileName;
                // Compression settings shared with the WeChat image branch: diameter bounds 816
                // and 612, quality 60, output named "large" plus the file name in the
                // compressed-image directory.
                int compressMaxDiameter = 816;
                int compressMinDiameter = 612;
                int quality = 60;
                // The compressed path is stored and the original deleted only after compressImage
                // returns, so the delete cannot remove the input before it is read.
                String compressResultPath = UiManager.compressImage(context,localPath,compressImagePath,compressImageName,compressMaxDiameter,compressMinDiameter,quality);
                chatMessage.setFilepath(compressResultPath);
                //删除原始图片
                UiManager.deleteFile(localPath);
            }
            if(from_fullname.startsWith("kf_")){
                newMessageType = 57;
                chatMessage.setMessageType(57);
            }else {
                newMessageType = 54;
                chatMessage.setMessageType(54);
            }
            chatListItem.setChatMessage("[图片]");
            chatMessage.setMessage("[图片]");
        }
        //视频消息处理
        else if(videoElement != null)
        {
            // Video is not downloaded: a first frame is pulled from the remote URL and saved as
            // "<millis>.jpg", and the URL is kept for a later download with load state 150.
            String videoUrl = videoElement.attr("src");
            String videoFirstFramePicName = System.currentTimeMillis()+".jpg";
            Bitmap bitmap = UiManager.getFirstFrameForInternetVideo(videoUrl);
            String videoFirstFramePicPath = ImageUtil.saveBitmap2file(bitmap, videoFirstFramePicName);
            UiManager.decodeImageByPath(context,videoFirstFramePicPath,chatMessage);
            chatMessage.setMessage("");
            chatMessage.setFileSize("0");
            chatMessage.setFileName("0");
            chatMessage.setFileLoadState(150);
            chatMessage.setFilepath(videoFirstFramePicPath);
            chatMessage.setDownloadurl(videoUrl);
            if(from_fullname.startsWith("kf_")){
                newMessageType = 100;
                chatMessage.setMessageType(100);
            }else {
                newMessageType = 101;
                chatMessage.setMessageType(101);
            }
            // Only the list preview gets a label; the chat message text stays the empty string set
            // above.
            chatListItem.setChatMessage("[视频]");
        }
        //微信视频处理
        else if(wxvideoElement != null)
        {
            String videoUrl = wxvideoElement.text();
            String videoFirstFramePicName = System.currentTimeMillis()+".jpg";
            Bitmap bitmap = UiManager.getFirstFrameForInternetVideo(videoUrl);
            String videoFirstFramePicPath = ImageUtil.saveBitmap2file(bitmap, videoFirstFramePicName);
            UiManager.decodeImageByPath(context,videoFirstFramePicPath,chatMessage);
            chatMessage.setMessage("");
            chatMessage.setFileSize("0");
            chatMessage.setFileName("0");
            chatMessage.setFileLoadState(150);
            chatMessage.setFilepath(videoFirstFramePicPath);
            chatMessage.setDownloadurl(videoUrl);
            if(from_fullname.startsWith("kf_")){
                newMessageType = 100;
                chatMessage.setMessageType(100);
            }else {
                newMessageType = 101;
                chatMessage.setMessageType(101);
            }
            chatListItem.setChatMessage("[视频]");
        }
        //文件消息处理
        else if(fileElement != null)
        {
            // File messages are not downloaded; the size comes from getFileInfoFromOss by file
            // name, and a null size drops the message.
            String fileUrl = fileElement.attr("src");
            String fileName = UiManager.splitFileNameByFilePath(fileUrl);
            String fileSize = RequestManager.getInstance().getFileInfoFromOss(context,fileName);
            if(fileSize == null)
            {
                return;
            }
            chatMessage.setFileName(fileName);
            chatMessage.setFileSize(fileSize);
            chatMessage.setDownloadurl(fileUrl);
            if(from_fullname.startsWith("kf_")){
                newMessageType = 82;
                chatMessage.setMessageType(82);
            }else {
                newMessageType = 81;
                chatMessage.setMessageType(81);
            }
            chatMessage.setFileLoadState(11);
            chatListItem.setChatMessage("[文件]");
            chatMessage.setMessage("[文件]");

        }
        //微信图片消息处理
        else if(wximgElement != null)
        {
            // WeChat images go straight to FilePath.IMAGE_FILE_PATH and are always compressed,
            // with no GIF check; unlike the img branch, decodeImageByPath reads the compressed
            // result.
            newMessageType = 54;
            String fileName = "wx"+ time + ".jpg";
            String imgUrl = wximgElement.text();
            String localPath = RequestManager.getInstance().downloadFileByUrl(imgUrl,FilePath.IMAGE_FILE_PATH,fileName);
            if(localPath == null)
            {
                return;
            }
            String compressImagePath = UiManager.createBangyaCompressImageDirectory(FilePath.IMAGE_FILE_PATH);
            String compressImageName = "large"+fileName;
            int compressMaxDiameter = 816;
            int compressMinDiameter = 612;
            int quality = 60;
            String compressResultPath = UiManager.compressImage(context,localPath,compressImagePath,compressImageName,compressMaxDiameter,compressMinDiameter,quality);
            UiManager.decodeImageByPath(context,compressResultPath,chatMessage);
            chatMessage.setFilepath(compressResultPath);
            UiManager.deleteFile(localPath);
            if(from_fullname.startsWith("kf_")){
                newMessageType = 57;
                chatMessage.setMessageType(57);
            }else {
                newMessageType = 54;
                chatMessage.setMessageType(54);
            }
            chatListItem.setChatMessage("[图片]");
            chatMessage.setMessage("[图片]");
        }
        //文本消息处理
        else {
            System.out.println("收到文本消息了 "+msgBody);


            // A body starting with "<a" is treated as a file link. The list shows the file label,
            // the notification gets type 82 or 81, and the stored message type is 141 or 142.
            // Example: a "kf_" sender's "<a href=...>" gives 82 for the notification and 141 for
            // the record.
            if(from_fullname.startsWith("kf_"))
            {
                if(msgBody.startsWith("<a"))
                {
                    newMessageType = 82;
                    chatListItem.setChatMessage("[文件]");
                    chatMessage.setMessageType(141);
                }else{
                    newMessageType = 58;
                    chatListItem.setChatMessage(msgBody);
                    chatMessage.setMessageType(58);
                    //是文本消息
                }
            }else {
                if(msgBody.startsWith("<a"))
                {
                    newMessageType = 81;
                    chatListItem.setChatMessage("[文件]");
                    chatMessage.setMessageType(142);
                }else{
                    newMessageType = 55;
                    chatListItem.setChatMessage(msgBody);
                    chatMessage.setMessageType(55);
                    //是文本消息
                }
            }

            // Every text case stores the raw body, markup included, as the message text.
            chatMessage.setMessage(msgBody);

        }

        //通知最近聊天列表界面更新
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        // Both screens get event 37; the list screen receives the list item and the chat screen
        // receives the message.
        messageFragmentEvent.setEventType(37);
        messageFragmentEvent.setChatListItem(chatListItem);
        EventBus.getDefault().post(messageFragmentEvent);
        //通知聊天界面更新
        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        chatActivityEvent.setEventType(37);
        chatActivityEvent.setChatMessage(chatMessage);
        // After these posts, a notification is raised only for live messages whose sender is not
        // the logged-in user while neither screen is visible. The room's roomLastMessageTime plus
        // 2000 is stored under "<room>time". Then the message and list item are saved.
        EventBus.getDefault().post(chatActivityEvent);
        //判断聊天界面是否显示，判断最近聊天界面是否显示，不显示就发送通知，不是历史消息
        if(message_time == 0 && !from_fullname.equals(Constant.USER_NAME)
                && !Variable.isMessageFragmentVisible && !Variable.isChatActivityVisible)
        {
            //发送来访通知
            updateMessageNotification(context,to,nickName,newMessageType,chat_type,msgBody);
        }
        //保存最后一条消息的时间
        SpHelper.getInstance(context).putLastMessageToSp(to+"time",roomLastMessageTime+2000);
        //保存聊天消息到聊天记录
        ImDbManager.getInstance(context).saveChatMessageToDb(chatMessage);
        //保存列表项到数据库
        ImDbManager.getInstance(context).saveChatListToDb(chatListItem);
    }



    /**
     * 取文件名的最后一段，不能作为文件名时返回null
     */
    private static String toLocalFileName(String name)
    {
        if(name == null)
        {
            return null;
        }
        // Both separator kinds are honored by taking the later one. Example: "a/b\c.jpg" has '/'
        // at 1 and '\' at 3, so index 3 gives "c.jpg"; with no separator, index -1 keeps the whole
        // name.
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String baseName = name.substring(index + 1);
        // An empty segment, as in "dir/", and the relative names "." and ".." cannot serve as
        // local file names, so they return null.
        if(baseName.isEmpty() || baseName.equals(".") || baseName.equals(".."))
        {
            return null;
        }
        return baseName;
    }

    /**
     * 获取jid对应的名称
     */
    private String getShowName(String msgFrom)
    {
        //获取名称
        String showName = msgFrom;
        // Only names starting with "u" are looked up; if no nickname is found, the name passed in
        // is shown unchanged.
        if(showName.startsWith("u"))
        {
            String nickName = getNickName(showName);
            if(!nickName.equals(""))
            {
                showName = nickName;
            }
        }
        return showName;
    }
    /**
     * 获取jid对应的昵称
     */
    private String getNickName(String jid)
    {
        // The first call for a name caches "" before the vCard lookup, so a failed lookup is never
        // retried and later calls return "". Example: first call for "u1" stores "", finds
        // nickname "Li" and caches it; the next call returns "Li" at once.
        String userNickName = nickNameMap.get(jid);
        if(userNickName == null)
        {
            userNickName = "";
            nickNameMap.put(jid,userNickName);
        }else {
            return userNickName;
        }
        //根据jid获取用户的详情
        VCardInfo vCardInfo = XmppManager.getInstance().getVCardInfoByJid(jid);
        if(vCardInfo == null)
        {
            return userNickName;
        }
        String nickName = vCardInfo.getNickName();
        if(nickName == null){
            return userNickName;
        }
        //缓存
        nickNameMap.put(jid,nickName);
        userNickName = nickName;
        return userNickName;
    }

    /**
     * 发送系统通知
     */
    private void updateMessageNotification(Context context,String chatWithJid,String chatWithNickName,int messageType,int chatType,String message)
    {

        // The name passed in is the room's visitor nickname, so the vCard lookup in getShowName
        // runs only when that nickname starts with "u".
        String showName = getShowName(chatWithNickName);
        //获取ChatActivity
        Intent intent = new Intent(context, ChatActivity.class);
        // The extras carry what ChatActivity needs to open the room from the notification,
        // including the message and its type.
        intent.putExtra("chatWithJid",chatWithJid);
        intent.putExtra("chatType",chatType);
        intent.putExtra("isFinish", 19);
        intent.putExtra("sendWelCome", "2");
        intent.putExtra("chatWithNickName",showName);
        intent.putExtra("isFromTransfer", false);
        intent.putExtra("messageType",messageType);
        intent.putExtra("message",message);
        intent.putExtra("transferState",134);
        // FLAG_ACTIVITY_CLEAR_TOP makes Android close activities above an existing ChatActivity in
        // the task, so it is reused instead of stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String title = showName;
        String content = message;
        // Only visitor-side types get text: 55 shows the message and 54, 53 and 101 show labels.
        // Every other type, including all "kf_" types and the file types 81 and 82, gets empty
        // content.
        switch (messageType)
        {
            case 55:
                content = message;
                break;
            case 54:
                content = "[图片]";
                break;
            case 53:
                content = "[语音]";
                break;
            case 101:
                content = "[视频]";
                break;
            default:
                content = "";
                break;
        }
        // Message notifications pass 1 here, where queue notices pass 2 and transfer notices pass
        // 5.
        ByNotificationManager.getInstance(context).updateNotification(intent,title,content,1,0);

    }

    /**
     * 更新转接通知
     */
    private void updateTransferNotification(Context context,String transferServiceJid,String transferServiceName,String transferUserName,
                                            String transferReason,String transferCompany,String transferSyn)
    {
        // Transfer details go into a TransferInfo carried by event 117; the synchronization status
        // is passed through as given.
        TransferInfo transferInfo = new TransferInfo();
        transferInfo.setTransferServiceJid(transferServiceJid);
        transferInfo.setTransferServiceName(transferServiceName);
        transferInfo.setTransferUserName(transferUserName);
        transferInfo.setTransferRemarks(transferReason);
        transferInfo.setTransferCompany(transferCompany);
        transferInfo.setTransferSynStatus(transferSyn);
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        messageFragmentEvent.setEventType(117);
        messageFragmentEvent.setTransferInfo(transferInfo);
        EventBus.getDefault().post(messageFragmentEvent);
        // The screen event is always posted; the system notification is added only for a new
        // transfer while the app is in the background.
        if(ByAppManager.getInstance().isAppBackground() && "4".equals(transferSyn)) {
            // The notification opens the app's launch activity rather than a specific chat.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.example.administrator.bangya");
            String title = "转接通知";
            String messageBody = transferInfo.getTransferServiceName() + "转接给你一个客户，请及时接待";
            ByNotificationManager.getInstance(context).updateNotification(intent, title, messageBody, 5, 0);
        }

    }

    /**
     * 处理8管理员消息
     */
    private void handleBw8AdminMessage(String message,Jid form)
    {
        // Admin, notice and room-end messages share one parser; the three entry points differ only
        // in where processStanza calls them.
        handleBw8Message(message,form);
    }

    /**
     * 处理8通知消息
     */
    private void handleBw8NoticeMessage(String message,Jid form)
    {
        handleBw8Message(message,form);
    }

    /**
     * 处理8结束消息
     */
    private void handleBw8RoomEndMessage(String message,Jid form)
    {
        handleBw8Message(message,form);
    }

    /**
     * 解析bw8消息
     */
    private void handleBw8Message(String message,Jid form)
    {
        // Only the GNCustField1 element matters; when none is present the message is ignored. Its
        // type attribute picks the branch and its text is URL-decoded into JSON.
        org.jsoup.nodes.Document document = Jsoup.parse(message);
        org.jsoup.select.Elements messageContents = document.select("GNCustField1");
        if(messageContents.isEmpty()) return;
        String type = messageContents.attr("type");
        String contentBase64 = messageContents.text();
        String content = null;
        try {
            content = URLDecoder.decode(contentBase64,"UTF-8");
            System.out.println("CHAT-GNCustField1 "+content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only "chat" payloads are acted on; "call" is logged, and any other type, including a
        // missing attribute, is ignored.
        if(type.equals("chat"))
        {
            try {
                JSONObject jsonObject = new JSONObject(content);
                jsonObject.getString("type");
                JSONObject contentJson =jsonObject.getJSONObject("content");
                String operationType = contentJson.getString("operation");
                // Enqueue notifies with 2 only while the message list is hidden, then fetches the
                // current queue from the server and passes it to QueueManager with the visitor
                // name; a failed fetch stops there.
                if(operationType.equals("enqueue")){
                    String visitorName = contentJson.getString("username");
                    System.out.println("enqueue");
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.example.administrator.bangya");
                    if(!Variable.isMessageFragmentVisible) {
                        ByNotificationManager.getInstance(context).updateNotification(intent, "队列通知", visitorName + "访客入队", 2, 0);
                    }

                    //从服务器获取当前排队访客数据
                    JsonQueueData jsonQueueData = RequestManager.getInstance().getCurrentVisitorQueueFromPhpServer(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID);
                    if(jsonQueueData == null)
                    {
                        return;
                    }
                    QueueManager.getInstance().receiveByChatMode(context,jsonQueueData,visitorName,Constant.USER_NAME,Constant.AGENT_ID,Constant.SERVICE_ID);

                }else if(operationType.equals("start")){
                    // The room JID comes from the group name via getMessageJidByIsWeixin. The room
                    // is joined only when it was never joined or was left, and it is marked
                    // "joinedRoom" before the sync join so a repeated start message does not join
                    // twice.
                    String groupName = contentJson.getString("username");
                    System.out.println("start");
                    String messageJid = Bw8MessageManager.getMessageJidByIsWeixin(groupName);
                    String isJoinedRoom = Variable.isJoinedRoomMap.get(messageJid);
                    if(isJoinedRoom == null || isJoinedRoom.equals("leavedRoom"))
                    {
                        System.out.println("joinRoomAfterStartMessage");
                        Variable.isJoinedRoomMap.put(messageJid,"joinedRoom");
                        QueueManager.getInstance().syncJoinRoomWhenStartMessageCome(context,Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,groupName);
                    }

                }else if(operationType.equals("dequeue")){
                    // Dequeue is only logged.
                    System.out.println("dequeue");
                }else if(operationType.equals("end")){
                    //对方结束了聊天
                    long time = System.currentTimeMillis();
                    // End uses the room derived from the sender JID and closes the session as
                    // ended, not transferred.
                    String messageJid = Bw8MessageManager.getFromFirstJidByFromJid(form);
                    notifyEndSession(context,messageJid,time,false);
                }else if(operationType.equals("transfer")){
                    //收到了转接通知
                    String transferServiceJid = contentJson.getString("from_servicer");
                    // A transfer request always passes status "4", which is the only status that
                    // can raise the background notification.
                    String transferServiceName = contentJson.getString("servicer_name");
                    String transferUserName = contentJson.getString("username");
                    String transferRemarks = contentJson.getString("message");
                    String transferCompany = contentJson.getString("company_name");
                    updateTransferNotification(context,transferServiceJid,transferServiceName,transferUserName,transferRemarks,transferCompany,"4");
                }else if(operationType.equals("transferSyn")){
                    //收到了转接同步消息
                    contentJson.getString("to_servicer");
                    // The sync status comes from the "reply" key, so only a reply of "4" can also
                    // raise the background notification.
                    String visitor = contentJson.getString("username");
                    contentJson.getString("message");
                    String synState = contentJson.getString("reply");
                    System.out.println("收到了转接同步消息");
                    updateTransferNotification(context,"","",visitor,"","",synState);
                }else if(operationType.equals("reply")){
                    // Reply "1" first closes the visitor's session as transferred, using the
                    // username as the room key; every reply value is then forwarded to the
                    // screens.
                    long time = System.currentTimeMillis();
                    //客服转接后对方回复消息了
                    String fromServicer = contentJson.getString("from_servicer");
                    String visitor = contentJson.getString("username");
                    String reply = contentJson.getString("reply");
                    if(reply.equals("1")){
                        notifyEndSession(context,visitor,time,true);
                    }
                    notifyTransferReply(reply,fromServicer,visitor);
                }
            } catch (JSONException e) {
                // A parse error stops the branch midway; notifications or events already posted
                // are not undone.
                e.printStackTrace();
            }
        }else if(type.equals("call")) {
            // Call-type payloads are only logged.
            System.out.println("call");
        }

    }

    /**
     * Sends the same reply and visitor to the chat screen as event 126 and to the message list as
     * event 119, where the list also gets the service name.
     */
    private void notifyTransferReply(String reply,String transferServiceName,String visitor)
    {

        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        chatActivityEvent.setEventType(126);
        chatActivityEvent.setTransferVisitor(visitor);
        chatActivityEvent.setTransferReply(reply);
        EventBus.getDefault().post(chatActivityEvent);

        TransferInfo transferInfo = new TransferInfo();
        transferInfo.setTransferServiceName(transferServiceName);
        transferInfo.setTransferUserName(visitor);
        transferInfo.setTransferReply(reply);
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        messageFragmentEvent.setEventType(119);
        messageFragmentEvent.setTransferInfo(transferInfo);
        EventBus.getDefault().post(messageFragmentEvent);
    }


    /**
     * 收到8结束聊天消息
     */
    private void notifyEndSession(Context context,String jid,long time,boolean isTransfer)
    {
        // Without a visitorInfoMap entry for the room nothing happens: no events, no leave, no
        // records.
        VisitorInfo visitor = Variable.visitorInfoMap.get(jid);
        if(visitor == null)
        {
            return;
        }
        // The chat id and interface JID are read here for the end-service request below.
        String gervisitId = visitor.getChatId();
        String nickName = visitor.getNickName();
        String visitorJid = visitor.getInterfaceJid();
        // Event 39 tells the list whether the session was transferred (129) or ended (130), with
        // the room's nickname and JID.
        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
        messageFragmentEvent.setEventType(39);
        if(isTransfer){
            messageFragmentEvent.setEndSessionType(129);//已转接
        }else {
            messageFragmentEvent.setEndSessionType(130);//已结束
        }
        messageFragmentEvent.setChatWithNickName(nickName);
        messageFragmentEvent.setChatWithJid(jid);
        EventBus.getDefault().post(messageFragmentEvent);
        //更新ChatActivity
        ChatActivityEvent chatActivityEvent = new ChatActivityEvent();
        chatActivityEvent.setEventType(39);
        chatActivityEvent.setRoomFirstJid(jid);
        EventBus.getDefault().post(chatActivityEvent);
        //更新SearchActivity
        SearchActivityEvent searchActivityEvent = new SearchActivityEvent();
        searchActivityEvent.setEventType(39);
        searchActivityEvent.setRoomFirstJid(jid);
        EventBus.getDefault().post(searchActivityEvent);
        //更新TransferActivity
        TransferActivityEvent transferActivityEvent = new TransferActivityEvent();
        transferActivityEvent.setEventType(39);
        transferActivityEvent.setRoomFirstJid(jid);
        EventBus.getDefault().post(transferActivityEvent);
        // After leaving, the room is marked "leavedRoom", which lets a later start message rejoin
        // it.
        XmppManager.getInstance().leaveRoom(jid);
        Variable.isJoinedRoomMap.put(jid,"leavedRoom");


        // The closing record uses the given time, so end records sort with the live messages of
        // the room.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessageTime(time);
        chatMessage.setLoginUserJid(Constant.USER_NAME);
        chatMessage.setChatRoomJid(jid);

        ChatListItem chatListItem = new ChatListItem();
        chatListItem.setLoginUserJid(Constant.USER_NAME);
        chatListItem.setListItemJid(jid);
        chatListItem.setListItemName(nickName);
        // The closing list item uses chat type 23, finish state 18 instead of 19, and no unread
        // count.
        chatListItem.setChatType(23);
        chatListItem.setMessageTime(time);
        chatListItem.setCountUnread(false);
        chatListItem.setIsFinish(18);
        // Transfer writes message type 128 and ended writes 66, each with its own list label.
        if(isTransfer){
            chatListItem.setChatMessage("[会话已转接]");
            chatMessage.setMessageType(128);
        }else {
            chatListItem.setChatMessage("[会话已结束]");
            chatMessage.setMessageType(66);
        }
        ImDbManager.getInstance(context).saveChatMessageToDb(chatMessage);
        ImDbManager.getInstance(context).saveChatListToDb(chatListItem);
        if(!isTransfer)
        {
            // Only a plain end asks the server to end the service; the visitor JID fills two
            // parameters.
            String result = RequestManager.getInstance().requestEndService(visitorJid,Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,visitorJid,gervisitId);
            // The queue count refresh (event 29) and queue re-fetch run only when the server
            // answers exactly "0"; null or any other answer skips both, and the refetched queue is
            // passed with no visitor name.
            if(result != null && result.equals("0"))
            {
                //刷新排队数量
                MessageFragmentEvent messageFragmentEvent1 = new MessageFragmentEvent();
                messageFragmentEvent1.setEventType(29);
                EventBus.getDefault().post(messageFragmentEvent1);
                //从服务器获取当前排队访客数据
                JsonQueueData jsonQueueData = RequestManager.getInstance().getCurrentVisitorQueueFromPhpServer(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID);
                if(jsonQueueData == null)
                {
                    return;
                }
                QueueManager.getInstance().receiveByChatMode(context,jsonQueueData,null,Constant.USER_NAME,Constant.AGENT_ID,Constant.SERVICE_ID);

            }
        }


    }
}
