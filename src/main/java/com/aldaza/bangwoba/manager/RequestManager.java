/*
 * Wraps a set of help-desk HTTP endpoints and one OSS object lookup behind a lazily created
 * singleton, and sends every HTTP request through a single shared OkHttpClient. Most methods build
 * a URL under Internet.CHAT_MAIN_IP and sign it with a passphrase: an MD5 digest of an id combined
 * with a random number fetched from getrand.php just beforehand, so each signed call costs at
 * least two blocking round trips. Responses are parsed with org.json into bean objects or plain
 * status strings. Network and parsing failures are caught inside each method, printed, and
 * reported as null or an error string rather than thrown. Every HTTP call uses execute(), so it
 * blocks and must run off Android's main thread. One path also writes visitor details into the
 * shared Variable.visitorInfoMap.
 */
package com.aldaza.bangwoba.manager;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.aldaza.bangwoba.bean.AuthorityItem;
import com.aldaza.bangwoba.bean.CallCenterItem;
import com.aldaza.bangwoba.bean.CallListData;
import com.aldaza.bangwoba.bean.JoinResponse;
import com.aldaza.bangwoba.bean.JsonQueueData;
import com.aldaza.bangwoba.bean.LeaveMessage;
import com.aldaza.bangwoba.bean.ListQueueData;
import com.aldaza.bangwoba.bean.NoticeData;
import com.aldaza.bangwoba.bean.NoticeItem;
import com.aldaza.bangwoba.bean.QuickReplyItem;
import com.aldaza.bangwoba.bean.TransferServiceInfo;
import com.aldaza.bangwoba.bean.UnreadInfo;
import com.aldaza.bangwoba.bean.VisitorChatListItem;
import com.aldaza.bangwoba.bean.VisitorInfo;
import com.aldaza.bangwoba.bean.VisitorQueueListItem;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.Internet;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.utils.FileUtil;
import com.aldaza.bangwoba.utils.MD5Encoder;
import com.aldaza.bangwoba.utils.OssManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the shared client: each public method builds its own request, executes it
 * synchronously and converts the reply, so methods can be called in any order. The exception is
 * getMoreHistoryChatMessageFromPhpServer, which first needs the queue data fetched by
 * getCurrentVisitorQueueFromPhpServer.
 */
public class RequestManager {

    /**
     * Holds the single instance that getInstance creates on first use and returns on every later
     * call.
     */
    private static RequestManager requestManager;
    /**
     * One client built with OkHttp defaults and reused for every request, so all calls share its
     * connection pool and timeouts.
     */
    private OkHttpClient okHttpClient;

    private RequestManager() {
        okHttpClient = new OkHttpClient.Builder()
                .build();
    }

    /**
     * Creates the instance only when the field is still null; after that, every caller receives
     * the same object and therefore the same OkHttpClient.
     */
    public static RequestManager getInstance() {
        if (requestManager == null) {
            requestManager = new RequestManager();
        }
        return requestManager;
    }

    /**
     * Posts a transfer request that hands the visitor jid over to the servicers listed in
     * transferChatId. Returns the server's data.result string, or null if the request fails or any
     * expected key is missing.
     */
    public String requestTransfer(String userName, String vendorId, String from, String to, String transferChatId, String jid, String transferMsg) {

        // A fresh passphrase is computed for each call, which costs one extra request to
        // getrand.php; if that fetch fails, the value is null and the URL carries the literal text
        // null.
        String passPhrase2 = getPassphrase2(vendorId);
        // The from and to ids become path segments, while userName and the passphrase go into the
        // query string exactly as given.
        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im/agents/" + from + "/servicers/" + to + "/transfer?UserName=" + userName + "&PassPhrase2=" + passPhrase2;

        MediaType JSON_POST = MediaType.parse("application/json;charset=utf-8");

        String encodeTransferMsg = null;
        try {
            // The message is URL-encoded before it is placed in the JSON string, so the server
            // receives percent-escaped text; for example "a b&c" becomes "a+b%26c" inside
            // transferMsg.
            encodeTransferMsg = URLEncoder.encode(transferMsg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // JSONObject.quote wraps each value in quotes and escapes characters that would break the
        // hand-built JSON, such as quotes and backslashes inside the jid.
        RequestBody body = RequestBody.create(JSON_POST, "{\"transferMsg\":" + JSONObject.quote(encodeTransferMsg) + ",\"visitorID\":" + JSONObject.quote(jid) + ",\"toServicers\":" + JSONObject.quote(transferChatId) + "}");
        Request.Builder builder = new Request.Builder()
                .post(body)
                .url(resultUrl);
        // When Internet.isPointHuidu is set, the request carries the huidu User-Agent header; the
        // same check repeats in most methods below.
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request transferRequest = builder.build();

        Call call = okHttpClient.newCall(transferRequest);

        String resultStatus = null;

        try {
            // execute() blocks until the reply arrives and does not throw for HTTP error codes, so
            // a 4xx or 5xx reply with a JSON body is parsed like any other.
            Response response = call.execute();

            String requestTransferResultResponse = response.body().string();

            System.out.println("requestTransfer " + requestTransferResultResponse);

            JSONObject jsonObject = new JSONObject(requestTransferResultResponse);
            // The answer is nested: the top-level object must contain a data object, and the
            // returned value is data.result.
            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
            String requestTransferResult = dataJsonObject.getString("result");
            // These two reads are discarded, but getString throws JSONException when a key is
            // absent, so a reply without message or status yields null even when data.result was
            // present.
            jsonObject.getString("message");
            jsonObject.getString("status");

            resultStatus = requestTransferResult;

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }


        return resultStatus;
    }

    /**
     * Answers a pending transfer with a PUT to the same URL that requestTransfer posts to. Unlike
     * the request, the reply text is only JSON-quoted and not URL-encoded.
     */
    public String replyTransfer(String userName, String vendorId, String from, String to, String transferChatId, String jid, String reply) {
        String passPhrase2 = getPassphrase2(vendorId);
        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im/agents/" + from + "/servicers/" + to + "/transfer?UserName=" + userName + "&PassPhrase2=" + passPhrase2;

        System.out.println("replyTransferresultUrl " + resultUrl);

        MediaType JSON_POST = MediaType.parse("application/json;charset=utf-8");
        String requestBodyContent = "{\"reply\":" + JSONObject.quote(reply) + ",\"visitorID\":" + JSONObject.quote(jid) + ",\"toServicers\":" + JSONObject.quote(transferChatId) + "}";
        RequestBody body = RequestBody.create(JSON_POST, requestBodyContent);
        System.out.println("RequestBody " + requestBodyContent);

        Request.Builder builder = new Request.Builder()
                .put(body)
                .url(resultUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request replyTransferRequest = builder.build();

        Call call = okHttpClient.newCall(replyTransferRequest);
        String replyTransferStatus = "error";
        try {
            Response response = call.execute();
            String replyTransferResponse = response.body().string();
            System.out.println("replyTransfer " + replyTransferResponse);
            // "success" only means that a response body was read: the HTTP code and the body's
            // content are not checked, and only an IOException leaves the status at "error".
            replyTransferStatus = "success";
        } catch (IOException e) {
            e.printStackTrace();
        }


        return replyTransferStatus;
    }

    /**
     * Fetches the visitors' left messages for a servicer and maps each element of the data array
     * to a LeaveMessage. Returns null on any failure, and an empty list when data is an empty
     * array.
     */
    public ArrayList<LeaveMessage> getLeaveMessageFromPhpServer(String userName, String vendorId, String serviceId, String mobileId) {

        String passphrase2 = getPassphrase2(vendorId);
        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im/agents/" + mobileId + "/servicers/" + serviceId + "/leaveMessage?UserName=" + userName + "&PassPhrase2=" + passphrase2;

        Request.Builder builder = new Request.Builder()
                .get()
                .url(resultUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request getLeaveMessageRequest = builder.build();
        Call call = okHttpClient.newCall(getLeaveMessageRequest);

        ArrayList<LeaveMessage> leaveMessageList = null;

        try {
            Response getQuickReplyResponse = call.execute();
            String getLeaveMesssageResponse = getQuickReplyResponse.body().string();

            JSONObject jsonObject = new JSONObject(getLeaveMesssageResponse);
            JSONArray data = jsonObject.getJSONArray("data");

            // The list is created only after the data array has been found, so a missing or
            // non-array data key returns null rather than an empty list.
            leaveMessageList = new ArrayList<>();

            for (int i = 0; i < data.length(); i++) {
                JSONObject leaveMessageObject = (JSONObject) data.get(i);

                // All five keys are required, and every one is read with getString, so a single
                // element missing mobile, email, createTime, msgId or msgContent aborts the whole
                // parse.
                String leaveMobile = leaveMessageObject.getString("mobile");
                String leaveEmail = leaveMessageObject.getString("email");
                String leaveTime = leaveMessageObject.getString("createTime");
                String leaveMessageId = leaveMessageObject.getString("msgId");
                String leaveMessageContent = leaveMessageObject.getString("msgContent");

                LeaveMessage leaveMessage = new LeaveMessage();

                leaveMessage.setLeaveMessageId(leaveMessageId);
                leaveMessage.setMobile(leaveMobile);
                leaveMessage.setEmail(leaveEmail);
                // createTime arrives as text and is converted to a long by
                // Bw8MessageManager.parseJsonMessageTime before it is stored.
                long messageTime = Bw8MessageManager.parseJsonMessageTime(leaveTime);
                leaveMessage.setLeaveTime(messageTime);
                leaveMessage.setLeaveMessageContent(leaveMessageContent);

                leaveMessageList.add(leaveMessage);
            }

            System.out.println("getLeaveMessageFromPhpServer " + getLeaveMesssageResponse);

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // Resetting to null discards any items already collected, so callers never receive a
            // partial list.
            leaveMessageList = null;
        }

        return leaveMessageList;
    }

    /**
     * Posts an answer to the left message msgId. Returns the server's status string as received,
     * or "error" when the request or the parse fails.
     */
    public String replyLeaveMessage(String userName, String vendorId, String serviceId, String mobileId, String leaveMessageId, String answer, int knowledgeBase) {
        String passphrase2 = getPassphrase2(vendorId);
        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im/agents/" + mobileId + "/servicers/" + serviceId + "/leaveMessage?UserName=" + userName + "&PassPhrase2=" + passphrase2;

        System.out.println("replyLeaveMessageUrl " + resultUrl);
        MediaType mdeiaType = MediaType.parse("application/json;charset=utf-8");
        // the answer is free text, so it is quoted and escaped as a JSON string
        String requestBodyContent = "{\"msgId\":" + JSONObject.quote(leaveMessageId) + ",\"answer\":" + JSONObject.quote(answer) + ",\"knowLedge\":" + knowledgeBase + "}";

        // The body built above sends knowledgeBase as a bare JSON number under the key knowLedge,
        // so 1 becomes "knowLedge":1, while msgId and answer are quoted strings.
        System.out.println("replyLeaveMessageRequestBody " + requestBodyContent);

        RequestBody requestBody = RequestBody.create(mdeiaType, requestBodyContent);

        Request.Builder builder = new Request.Builder()
                .post(requestBody)
                .url(resultUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request replyLeaveMessageRequest = builder.build();

        Call call = okHttpClient.newCall(replyLeaveMessageRequest);

        String replyLeaveMessageStatus = "error";

        try {
            Response replyLeaveMessageResponse = call.execute();

            String replyLeaveMessageStatusResponse = replyLeaveMessageResponse.body().string();

            JSONObject replylJsonObject = new JSONObject(replyLeaveMessageStatusResponse);

            System.out.println("replyLeaveMessage " + replyLeaveMessageStatusResponse);
            // The status is returned from inside the try; the assignments to
            // replyLeaveMessageStatus matter only on the exception path.
            return replylJsonObject.getString("status");

        } catch (IOException | JSONException e) {
            e.printStackTrace();

            replyLeaveMessageStatus = "error";
        }

        return replyLeaveMessageStatus;
    }

    /**
     * Fetches the quick-reply list for a servicer and returns whatever
     * ImJsonManager.parseJsonToQuickReplyList makes of the raw body, or null if the request itself
     * fails.
     */
    public ArrayList<QuickReplyItem> getQuickReplyFromPhpServer(String userName, String vendorId, String serviceId, String mobileId) {

        String passphrase2 = getPassphrase2(vendorId);
        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im/agents/" + mobileId + "/servicers/" + serviceId + "/replies?UserName=" + userName + "&PassPhrase2=" + passphrase2;

        Request.Builder builder = new Request.Builder()
                .get()
                .url(resultUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }

        Request getQuickReplyRequest = builder.build();

        Call call = okHttpClient.newCall(getQuickReplyRequest);

        String getQuickReplyResponse2 = null;
        ArrayList<QuickReplyItem> quickReplyList = null;
        try {
            Response getQuickReplyResponse = call.execute();

            getQuickReplyResponse2 = getQuickReplyResponse.body().string();

            System.out.println("getQuickReplyFromPhpServer " + getQuickReplyResponse2);

            // Parsing is delegated, and only IOException is caught here, so how a malformed body
            // is handled depends on the parser.
            quickReplyList = ImJsonManager.parseJsonToQuickReplyList(getQuickReplyResponse2);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return quickReplyList;
    }

    /**
     * Lists the servicers reported by the server with the query filter state=1, leaving out the
     * calling agent. Returns null on any failure.
     */
    public ArrayList<TransferServiceInfo> getOnlineServiceFromPhpServer(String userName, String vendorId, String mobileId) {

        String passphrase2 = getPassphrase2(vendorId);
        // Unlike the other servicer URLs, no servicer id appears in the path; the state=1 query
        // parameter selects which servicers are returned.
        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im/agents/" + mobileId + "/servicers?UserName=" + userName + "&PassPhrase2=" + passphrase2 + "&state=1";

        Request.Builder builder = new Request.Builder()
                .get()
                .url(resultUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request getOnlineServiceReq = builder.build();
        Call call = okHttpClient.newCall(getOnlineServiceReq);

        String getOnlineServiceResp = null;
        ArrayList<TransferServiceInfo> onlineServiceList = null;

        try {
            Response response = call.execute();
            getOnlineServiceResp = response.body().string();
            System.out.println("getOnlineServiceFromPhpServer " + getOnlineServiceResp);

            JSONObject jsonObject = new JSONObject(getOnlineServiceResp);
            // data is cast to JSONArray, so the reply must carry an array under data for the loop
            // to run.
            JSONArray dataJsonArray = (JSONArray) jsonObject.get("data");

            onlineServiceList = new ArrayList<>();

            for (int i = 0; i < dataJsonArray.length(); i++) {

                JSONObject serviceInfo = (JSONObject) dataJsonArray.get(i);

                String ppName = serviceInfo.getString("ppName");
                // The current user is skipped by comparing names: for userName "kf_abc", an entry
                // whose ppName is "abc" is left out, so the list shows only the other servicers.
                if (!userName.equals("kf_" + ppName)) {
                    TransferServiceInfo info = new TransferServiceInfo();
                    info.setServiceRealName(serviceInfo.getString("realName"));
                    info.setReceiveCount(serviceInfo.getString("count"));
                    info.setServicePpName(ppName);
                    info.setServiceGroup(serviceInfo.getString("sgString"));

                    onlineServiceList.add(info);
                }

            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            onlineServiceList = null;
        }

        return onlineServiceList;
    }

    /**
     * Loads one page of room history for the visitor jid and returns the raw response body.
     * Returns null when the queue data cannot be fetched, when the visitor is not in the chat
     * list, or when the request fails.
     */
    public String getMoreHistoryChatMessageFromPhpServer(String userName, String vendorId, String mobileId, String serviceId, String jid, int page) {

        //获得passPhrase2
        JsonQueueData jsonQueueData = getCurrentVisitorQueueFromPhpServer(userName, vendorId, mobileId, serviceId);
        // The queue request supplies both the chat list and the passphrase it was signed with, and
        // that passphrase is reused below instead of fetching another random number.
        if (jsonQueueData == null) {
            return null;
        }
        String passPhrase2 = jsonQueueData.getPassphrase2();

        //得到当前房间的进入时间
        String timeStamp = getVisitorEnqueueTimeFromChatList(jsonQueueData, jid);
        // A null here means that no chat-list entry matched the jid, or that reading the list
        // failed.
        if (timeStamp == null) {
            return null;
        }
        long enqueueTimeStamp = Bw8MessageManager.parseJsonMessageTime(timeStamp);

        //获得查询历史聊天记录需要的参数roomId 和 toJidPrefix
        String interfaceJid = jid.split("_")[0];
        // The prefix is the text before the first underscore and the room id drops the first three
        // characters: for jid "ab_room1", the prefix is "ab" and the room id is "room1".
        String roomId = jid.substring(3, jid.length());

        // Integer division by 1000 drops the last three digits of the enqueue time, so
        // 1500000123456 becomes startTime 1500000123.
        String startTime = String.valueOf(enqueueTimeStamp/1000);

        String pageStr = String.valueOf(page);

        // The page size is fixed at 20. page selects which block of 20 messages is returned, and
        // startTime limits the history to this visit.
        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im/agents/" + mobileId + "/rooms/" + roomId
                + "/history?UserName=" + userName + "&PassPhrase2=" + passPhrase2 + "&prefix=" + interfaceJid
                + "&startTime=" + startTime + "&pageSize=20&page=" + pageStr;

        Request.Builder builder = new Request.Builder()
                .get()
                .url(resultUrl);
        Request getMoreHistoryChatMessageRequest = builder.build();

        Call call = okHttpClient.newCall(getMoreHistoryChatMessageRequest);

        String moreHistoryChatMessage = null;

        try {
            Response getMoreHistoryChatMessageResponse = call.execute();
            moreHistoryChatMessage = getMoreHistoryChatMessageResponse.body().string();
            System.out.println("getMoreHistoryChatMessageFromPhpServer " + moreHistoryChatMessage);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return moreHistoryChatMessage;
    }

    /**
     * Asks the server for a one-time password for the servicer and returns data.pwd, or null if
     * the request fails or data or pwd is missing.
     */
    public String getOtpPasswordFromPhPServer(String userName, String vendorId, String mobileId, String serviceId) {

        String passPhrase2 = getPassphrase2(vendorId);

        String reqUrl = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im/agents/" + mobileId + "/servicers/" + serviceId + "/otp?UserName=" + userName + "&PassPhrase2=" + passPhrase2;

        Request.Builder builder = new Request.Builder()
                .get()
                .url(reqUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request getOtpPasswordRequest = builder.build();

        Call call = okHttpClient.newCall(getOtpPasswordRequest);

        String otpPassword = null;

        try {
            Response response = call.execute();
            String otpResponse = response.body().string();

            JSONObject jsonObject = new JSONObject(otpResponse);
            // data is cast to JSONObject; a non-object value there would raise ClassCastException,
            // which this catch does not cover.
            JSONObject dataJsonObject = (JSONObject) jsonObject.get("data");

            otpPassword = dataJsonObject.getString("pwd");

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return otpPassword;

    }

    /**
     * Reads the module switches for a servicer and returns the string under data.modules.im, or
     * null when the request or any lookup along that path fails.
     */
    public String getModuleStateFromPhpServer(String userName, String vendorId, String mobileId, String serviceId) {

        String passPhrase2 = getPassphrase2(vendorId);

        String reqUrl = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im/agents/" + mobileId + "/servicers/" + serviceId + "/modules?UserName=" + userName + "&PassPhrase2=" + passPhrase2;

        Request.Builder builder = new Request.Builder()
                .get()
                .url(reqUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request getModuleStateRequest = builder.build();

        Call call = okHttpClient.newCall(getModuleStateRequest);

        String NoticeType = null;

        try {
            Response response = call.execute();

            String moduleStateResponse = response.body().string();
            System.out.println("getModuleStateFromPhpServer    " + moduleStateResponse);

            JSONObject jsonObject = new JSONObject(moduleStateResponse);

            JSONObject dataJsonArray = (JSONObject) jsonObject.get("data");

            JSONObject noticeJsonObject = (JSONObject) dataJsonArray.get("modules");

            NoticeType = noticeJsonObject.getString("im");

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return NoticeType;

    }

    /**
     * Downloads url into a file whose path comes from UiManager.createBangyaImFilePath and returns
     * that file's absolute path, or null on any failure.
     */
    public String downloadFileByUrl(String url, String fileName, String fileType) {

        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }

        Request.Builder builder = new Request.Builder()
                .get()
                .url(url);

        Request requestFile = builder.build();
        Call call = okHttpClient.newCall(requestFile);

        // try-with-resources closes the response, and with it the body stream, however the block
        // ends.
        try (Response downloadVoiceFile = call.execute()) {

            InputStream inputStream = downloadVoiceFile.body().byteStream();

            byte[] buffer = new byte[2048];
            FileOutputStream fileOutputStream = null;
            try {
                String voiceFilePath = UiManager.createBangyaImFilePath(fileName, fileType);
                File file = new File(voiceFilePath);
                fileOutputStream = new FileOutputStream(file);

                // Copies the body in chunks of up to 2048 bytes, writing only the count that read
                // returned, until read reports -1 at end of stream.
                while (true) {

                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }

                // The finally block still closes the file after this return; if that close throws,
                // the outer catch handles it and the method returns null.
                return file.getAbsolutePath();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Looks up an object's size in OSS with a HEAD request and returns it formatted by
     * FileUtil.FormetFileSize, or null when the SDK reports a client or service error.
     */
    public String getFileInfoFromOss(Context context, String fileUrl) {

        OSS oss = OssManager.getInstance(context).getOss();

        // The bucket name is fixed and fileUrl is used directly as the object key, so callers must
        // pass the key and not a full URL.
        HeadObjectRequest headObjectRequest = new HeadObjectRequest("bangwo8", fileUrl);
        String fileInfo = null;
        try {
            // headObject is the SDK's synchronous call; it returns only metadata, so the file body
            // is never downloaded.
            HeadObjectResult headObjectResult = oss.headObject(headObjectRequest);
            ObjectMetadata metadata = headObjectResult.getMetadata();

            long fileSize2 = metadata.getContentLength();

            String s = FileUtil.FormetFileSize(fileSize2);


            fileInfo = s;
        } catch (ClientException | ServiceException e) {
            e.printStackTrace();
        }

        return fileInfo;

    }


    /**
     * 计算passPhrase2
     */
    public String getPassphrase2(String vendorId) {
        // Builds the signature used by the /api/v1 endpoints: MD5 of (MD5 of vendorId followed by
        // the random number). Returns null when the random number cannot be fetched or hashing
        // throws.
        String randNum = getRandomNumberFromPhpServer();

        String passPhrase2 = null;
        if (randNum != null) {
            try {
                // With vendorId "v1" and random number "42", the result is MD5(MD5("v1") + "42").
                // Because the random number changes on each call, so does the passphrase.
                passPhrase2 = MD5Encoder.encode(MD5Encoder.encode(vendorId) + randNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return passPhrase2;
    }

    /**
     * Builds the signature used by the gnapi PHP endpoints: MD5 of the random number followed by
     * the argument, hashed once. getIMAuthority and the call-center methods pass the password;
     * getUnreadTotal passes the vendor id.
     */
    private String getPassphrase1(String vendorId) {
        String randNum = getRandomNumberFromPhpServer();

        String passphrase1 = null;
        if (randNum != null) {
            try {
                // The random number comes first here and the input is hashed only once, unlike
                // getPassphrase2, so the two signatures are not interchangeable.
                passphrase1 = MD5Encoder.encode(randNum + vendorId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return passphrase1;
    }


    /**
     * Finds the chat-list entry whose jid, reduced by
     * Bw8MessageManager.getFirstJidByStringFullJid, equals jid. It caches that visitor's details
     * and returns the entry's enqueueTime text, or null if no entry matches.
     */
    private String getVisitorEnqueueTimeFromChatList(JsonQueueData jsonQueueData, String jid) {

        JSONArray chatListJsonArray = jsonQueueData.getChatList();
        try {
            for (int i = 0; i < chatListJsonArray.length(); i++) {
                JSONObject chatListItemJsonObject = (JSONObject) chatListJsonArray.get(i);

                String jidStr = chatListItemJsonObject.getString("jid");

                String interfaceJid = Bw8MessageManager.getFirstJidByStringFullJid(jidStr);

                System.out.println("interfaceJid " + interfaceJid);
                System.out.println("roomFirstJid " + jid);

                // The comparison uses the reduced jid, so the caller must pass the same short
                // form, not the full jid from the server.
                if (interfaceJid.equals(jid)) {
                    String chatId = chatListItemJsonObject.getString("chatId");
                    String nickName = chatListItemJsonObject.getString("nickName");
                    String enqueueTimeStamp = chatListItemJsonObject.getString("enqueueTime");
                    String ipInfo = chatListItemJsonObject.getString("ipInfo");

                    String messageJid = Bw8MessageManager.getMessageJidByIsWeixin(interfaceJid);
                    String nick = Bw8MessageManager.getNickNameByQueueInfo(nickName, interfaceJid);

                    VisitorInfo visitorInfo = new VisitorInfo();
                    visitorInfo.setNickName(nick);
                    visitorInfo.setChatId(chatId);
                    visitorInfo.setInterfaceJid(interfaceJid);
                    visitorInfo.setIpInfo(ipInfo);
                    // This is a side effect shared with the rest of the app: the visitor's
                    // nickname, chat id, short jid and IP info are stored in
                    // Variable.visitorInfoMap under the message jid, replacing any earlier entry.
                    Variable.visitorInfoMap.put(messageJid, visitorInfo);

                    // The scan stops at the first match, so only the first matching entry is
                    // cached and used.
                    return enqueueTimeStamp;
                }
            }
        } catch (JSONException e) {
            // A missing key in any entry checked before a match ends the scan here, and the method
            // returns null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获得当前的客服会话界面数据和排队数据
     */
    public JsonQueueData getCurrentVisitorQueueFromPhpServer(String userName, String vendorId, String mobileId, String serviceId) {

        // Fetches the servicer's configInfo and packs chatMode, chatLimit and the raw chatList and
        // queueList arrays, together with the passphrase used, into a JsonQueueData. Returns null
        // on network or JSON failure.
        String passPhrase2 = getPassphrase2(vendorId);
        JsonQueueData jsonQueueData = null;

        String reqUrl = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im/agents/" + mobileId + "/servicers/" + serviceId + "/configInfo?UserName=" + userName + "&PassPhrase2=" + passPhrase2;

        Request.Builder builder = new Request.Builder()
                .get()
                .url(reqUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request getCurrentVisitorQueueRequest = builder.build();
        Call call = okHttpClient.newCall(getCurrentVisitorQueueRequest);

        try {
            Response response = call.execute();
            String visitorResponse = response.body().string();
            System.out.println("getCurrentVisitorQueueFromPhpServer " + visitorResponse);
            JSONObject jsonObject = new JSONObject(visitorResponse);
            JSONObject dataJsonArray = jsonObject.getJSONObject("data");

            String chatMode = dataJsonArray.getString("chatMode");

            String chatLimit = dataJsonArray.getString("chatLimit");
            JSONArray chatListJsonArray = dataJsonArray.getJSONArray("chatList");
            JSONArray queueListJsonArray = dataJsonArray.getJSONArray("queueList");

            jsonQueueData = new JsonQueueData();
            jsonQueueData.setChatList(chatListJsonArray);
            jsonQueueData.setQueueList(queueListJsonArray);
            jsonQueueData.setChatMode(chatMode);
            // chatLimit arrives as text and must be a decimal integer; otherwise Integer.parseInt
            // throws NumberFormatException, which the catch below does not handle.
            jsonQueueData.setChatLimit(Integer.parseInt(chatLimit));
            // Storing the passphrase lets getMoreHistoryChatMessageFromPhpServer sign a follow-up
            // request without another random-number fetch.
            jsonQueueData.setPassphrase2(passPhrase2);

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return jsonQueueData;
    }

    /**
     * Runs getCurrentVisitorQueueFromPhpServer and converts its raw queue and chat arrays into
     * typed lists with ImJsonManager. Returns null when the underlying fetch fails.
     */
    public ListQueueData getCurrentVisitorQueenTransformToList(String userName, String vendorId, String mobileAgentId, String serviceId) {

        ListQueueData listQueueData = null;

        //得到queueChatList
        JsonQueueData jsonQueueData = getCurrentVisitorQueueFromPhpServer(userName, vendorId, mobileAgentId, serviceId);
        if (jsonQueueData == null) {
            return null;
        }
        JSONArray queueListJsonArray = jsonQueueData.getQueueList();

        //转换为list
        ArrayList<VisitorQueueListItem> visitorQueueList = ImJsonManager.getQueueListByJsonArray(queueListJsonArray);
        //得到chatList
        JSONArray chatListJsonArray = jsonQueueData.getChatList();
        ArrayList<VisitorChatListItem> visitorChatList = ImJsonManager.getChatListByJsonArray(chatListJsonArray);

        // Only chatMode and the two lists are carried over; chatLimit and the passphrase stay in
        // the JsonQueueData, which is discarded.
        listQueueData = new ListQueueData();
        listQueueData.setChatMode(jsonQueueData.getChatMode());
        listQueueData.setChatList(visitorChatList);
        listQueueData.setQueueList(visitorQueueList);

        return listQueueData;
    }

    /**
     * Fetches a random number that the passphrase builders combine with an id. Returns null when
     * the request fails or the body has no second field.
     */
    private String getRandomNumberFromPhpServer() {
        String randomNumberStr = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/getrand.php";

        Request.Builder builder = new Request.Builder()
                .get()
                .url(randomNumberStr);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request getVendorRequest = builder.build();

        Call call = okHttpClient.newCall(getVendorRequest);

        String randomNumber = null;

        try {
            Response randomNumberResponse = call.execute();

            String randomResponse = randomNumberResponse.body().string();

            // The body is split on semicolons and the second field is used: a body "x;12345" gives
            // "12345". A body without a semicolon gives a single field and null.
            String[] split = randomResponse.split(";");
            if (split.length > 1) {
                String s = split[1];
                randomNumber = s;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return randomNumber;
    }

    /**
     * Fetches the chat history for interfaceJid under the fixed Constant.AGENT_ID and
     * Constant.USER_NAME, whatever vendor-level caller data is passed, and returns the raw body.
     */
    public String getRobotMessageFromPhpServer2(Context context, String vendorId, String interfaceJid, String message) {
        String passPhrase2 = getPassphrase2(vendorId);
        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im/agents/" + Constant.AGENT_ID + "/chatHistory/" + interfaceJid + "?UserName=" + Constant.USER_NAME + "&PassPhrase2=" + passPhrase2;

        Request.Builder builder = new Request.Builder()
                .get()
                .url(resultUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request robotMessageRequest = builder.build();
        Call call = okHttpClient.newCall(robotMessageRequest);

        String robotMessagePacket = null;
        try {
            Response robotMessageResponse = call.execute();

            String response = robotMessageResponse.body().string();
            System.out.println("getRobotMessageFromPhpServer " + response);
            // Only a body starting with "{" is returned. Any other reply, such as plain error text
            // or a JSON array, yields null, the same as a network failure.
            if (response.startsWith("{")) {
                robotMessagePacket = response;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


        return robotMessagePacket;
    }

    /**
     * Fetches the servicer's module permissions. Returns a list of AuthorityItem when the reply's
     * code is "0", and null for any other code or on failure.
     */
    public ArrayList<AuthorityItem> getIMAuthority(String userName, String vendorId, String password) {

        ArrayList<AuthorityItem> authorityItemList = null;

        String passPhrase1 = getPassphrase1(password);

        // The first three characters of userName are dropped, so "kf_abc" is sent as UserName=abc;
        // a userName shorter than three characters throws StringIndexOutOfBoundsException.
        String customerName = userName.substring(3, userName.length());

        String reqUrl = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/getServicersAuthorize.php?VendorID=" + vendorId + "&UserName=" + customerName + "&PassPhrase=" + passPhrase1;

        Request.Builder builder = new Request.Builder()
                .get()
                .url(reqUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request authorityRequest = builder.build();
        Call call = okHttpClient.newCall(authorityRequest);

        try {
            Response response = call.execute();
            byte[] bytes = response.body().bytes();

            // The raw bytes are read as GB2312 text and then percent-decoded as UTF-8, so the body
            // must be URL-encoded JSON; for example, a '+' in the body becomes a space before
            // parsing.
            String authorityData = new String(bytes, "GB2312");

            String decodeAuthorityData = URLDecoder.decode(authorityData, "UTF-8");

            System.out.println("getIMAuthority " + decodeAuthorityData);

            JSONObject jsonObject = new JSONObject(decodeAuthorityData);

            String code = jsonObject.getString("code");

            // Any code other than "0" leaves the list null without throwing, which callers cannot
            // tell apart from a network failure.
            if (code.equals("0")) {
                JSONArray dataJsonArray = jsonObject.getJSONArray("data");

                authorityItemList = new ArrayList<>();

                for (int i = 0; i < dataJsonArray.length(); i++) {

                    JSONObject dataJsonItem = (JSONObject) dataJsonArray.get(i);

                    AuthorityItem item = new AuthorityItem();
                    item.setModule(dataJsonItem.getString("module"));
                    item.setCode(dataJsonItem.getString("code"));
                    item.setMsg(dataJsonItem.getString("msg"));

                    authorityItemList.add(item);
                }
            }


        } catch (IOException | JSONException e) {
            e.printStackTrace();
            authorityItemList = null;
        }

        return authorityItemList;
    }

    /**
     * Sends action "start" for the visitor's room to the services endpoint with a PUT and returns
     * the reply's status string, or null on failure.
     */
    public String startService(String userName, String vendorId, String from, String visitorId, String toJid, String chatId, String passPhrase2) {

        // The passphrase is supplied by the caller instead of being fetched here, and vendorId
        // fills the path slot that other methods use for the agent id.
        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im/agents/" + vendorId + "/servicers/" + from + "/services?UserName=" + userName + "&PassPhrase2=" + passPhrase2;

        MediaType json = MediaType.parse("application/json;charset=utf-8");

        RequestBody body = RequestBody.create(json, "{\"visitorID\":" + JSONObject.quote(visitorId) + ",\"roomName\":" + JSONObject.quote(toJid) + ",\"chatID\":" + JSONObject.quote(chatId) + ",\"action\":\"start\"}");

        Request.Builder builder = new Request.Builder()
                .put(body)
                .url(resultUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request startServiceRequest = builder.build();
        Call call = okHttpClient.newCall(startServiceRequest);

        String requestStartSubmitResult = null;
        String successStatus = null;
        try {

            Response response = call.execute();

            requestStartSubmitResult = response.body().string();

            System.out.println("startService " + requestStartSubmitResult);

            JSONObject startServiceJsonObject = new JSONObject(requestStartSubmitResult);

            String status = startServiceJsonObject.getString("status");

            successStatus = status;

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return successStatus;
    }


    /**
     * Sends action "join" to the same endpoint as startService. Returns a JoinResponse carrying
     * the status, plus the greeting flag and robot chat id when the status is "0", or null on any
     * failure.
     */
    public JoinResponse joinService(String userName, String vendorId, String from, String visitorId, String toJid, String chatId, String passPhrase2) {

        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im/agents/" + vendorId + "/servicers/" + from + "/services?UserName=" + userName + "&PassPhrase2=" + passPhrase2;

        MediaType json = MediaType.parse("application/json;charset=utf-8");

        RequestBody body = RequestBody.create(json, "{\"visitorID\":" + JSONObject.quote(visitorId) + ",\"roomName\":" + JSONObject.quote(toJid) + ",\"chatID\":" + JSONObject.quote(chatId) + ",\"action\":\"join\"}");

        Request.Builder builder = new Request.Builder()
                .put(body)
                .url(resultUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request joinServiceRequest = builder.build();
        Call call = okHttpClient.newCall(joinServiceRequest);

        String requestJoinServicesResult = null;
        JoinResponse joinResponse = null;
        try {

            Response response = call.execute();

            requestJoinServicesResult = response.body().string();

            System.out.println("joinService  " + requestJoinServicesResult);

            JSONObject joinServiceJsonObject = new JSONObject(requestJoinServicesResult);

            String status = joinServiceJsonObject.getString("status");
            joinResponse = new JoinResponse();
            joinResponse.setStatus(status);

            // For a non-zero status, the JoinResponse holds only the status; robotChatID and the
            // greeting flag stay unset.
            if (status.equals("0")) {

                JSONObject dataJsonObject = joinServiceJsonObject.getJSONObject("data");
                String sayHi = dataJsonObject.getString("sayHi");

                JSONArray chatListJsonArray = dataJsonObject.getJSONArray("chatList");

                // Only the first chat-list element is read. An empty chatList makes get(0) throw
                // JSONException, which turns the whole result into null.
                JSONObject chatListJsonObject = (JSONObject) chatListJsonArray.get(0);

                String robotChatID = chatListJsonObject.getString("robotChatID");

                joinResponse.setRobotChatID(robotChatID);
                joinResponse.setCanSendWelCome(sayHi);
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            joinResponse = null;
        }
        return joinResponse;
    }

    /**
     * Ends the chat chatId with a PUT carrying action "end" and returns the reply's status string,
     * or null on failure.
     */
    public String requestEndService(String visitorId, String userName, String vendorId, String agentId, String servicerId, String toJid, String chatId) {
        String passPhrase2 = getPassphrase2(vendorId);
        // chatId appears both as the last path segment and as chatID in the body, so both must
        // carry the same value.
        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im/agents/" + agentId + "/servicers/" + servicerId + "/services/" + chatId + "?UserName=" + userName + "&PassPhrase2=" + passPhrase2;
        MediaType json = MediaType.parse("application/json;charset=utf-8");

        RequestBody body = RequestBody.create(json, "{\"visitorID\":" + JSONObject.quote(visitorId) + ",\"roomName\":" + JSONObject.quote(toJid) + ",\"chatID\":" + JSONObject.quote(chatId) + ",\"endType\":\"1\",\"action\":\"end\"}");

        Request.Builder builder = new Request.Builder()
                .put(body)
                .url(resultUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request endRequest = builder.build();
        Call call = okHttpClient.newCall(endRequest);

        String requestResult = null;
        String successStatus = null;
        try {

            Response response = call.execute();

            requestResult = response.body().string();

            System.out.println("结束会话接口 " + requestResult);

            JSONObject endJsonObject = new JSONObject(requestResult);

            String status = endJsonObject.getString("status");

            successStatus = status;

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return successStatus;

    }

    /**
     * Fetches the unread counters (total, noChat, noRead) as strings when the reply's code is "0";
     * any other code, or any failure, returns null.
     */
    public UnreadInfo getUnreadTotal(String userName, String vendorId) {
        String passPhrase1 = getPassphrase1(vendorId);
        // This gnapi endpoint takes PassPhrase built by getPassphrase1 from the vendor id, and
        // UserName with its first three characters removed.
        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/countUnreadMessage.php" + "?UserName=" + userName.substring(3, userName.length()) + "&PassPhrase=" + passPhrase1;

        Request.Builder builder = new Request.Builder()
                .get()
                .url(resultUrl);

        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }

        Request getAutoReplyRequest = builder.build();

        Call call = okHttpClient.newCall(getAutoReplyRequest);

        String autoReplyStr = null;

        UnreadInfo unreadInfo = null;
        try {
            Response response = call.execute();
            autoReplyStr = response.body().string();
            System.out.println("getUnreadTotal " + autoReplyStr);
            JSONObject jsonObject = new JSONObject(autoReplyStr);
            String code = jsonObject.getString("code");
            if (code.equals("0")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                String totals = dataObject.getString("total");
                String noChat = dataObject.getString("noChat");
                String noRead = dataObject.getString("noRead");
                unreadInfo = new UnreadInfo();
                unreadInfo.setTotal(totals);
                unreadInfo.setNoChat(noChat);
                unreadInfo.setNoRead(noRead);
            } else {
                jsonObject.getString("message");
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return unreadInfo;
    }

    /**
     * Fetches one page of notifications filtered by type and time range. A null return means an
     * unhandled status, an object data without total, or a failure.
     */
    public NoticeData getNotificationFromPhpServer(String userName, String vendorId, String mobileAgentId, String serviceId, String msgType, String startTime, String endTime, String page, String pageSize) {

        String passPhrase2 = getPassphrase2(vendorId);

        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im/agents/" + mobileAgentId + "/servicers/" + serviceId
                + "/notifications?UserName=" + userName + "&PassPhrase2=" + passPhrase2
                + "&type=" + msgType + "&startTime=" + startTime + "&endTime=" + endTime + "&page=" + page + "&pageSize=" + pageSize;
        Request.Builder builder = new Request.Builder()
                .get()
                .url(resultUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request noticeRequest = builder.build();
        Call call = okHttpClient.newCall(noticeRequest);

        String requestResultStr = null;
        NoticeData noticeData = null;
        JSONObject jsonObject = null;
        try {

            Response response = call.execute();

            requestResultStr = response.body().string();

            System.out.println("getNotificationFromPhpServer " + requestResultStr);

            jsonObject = new JSONObject(requestResultStr);

            String status = jsonObject.getString("status");
            // Status "0" is parsed further, status "1002" gives a NoticeData carrying only that
            // status, and every other status returns null.
            if (status.equals("0")) {
                Object obj = jsonObject.get("data");

                if (obj instanceof JSONObject) {
                    JSONObject dataJsonObject = (JSONObject) obj;

                    // An object data without a total key falls through, leaving noticeData null.
                    if (dataJsonObject.has("total")) {
                        String total = dataJsonObject.getString("total");

                        JSONArray dataJsonArray = dataJsonObject.getJSONArray("list");

                        String hasNext = dataJsonObject.getString("next");

                        ArrayList<NoticeItem> noticeList = new ArrayList<>();
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) dataJsonArray.get(i);

                            NoticeItem noticeItem1 = new NoticeItem();

                            String nrId = jsonObject1.getString("nrId");
                            noticeItem1.setNrId(nrId);
                            String fromUserId = jsonObject1.getString("fromUserId");
                            noticeItem1.setFromUserId(fromUserId);
                            String fromSystem = jsonObject1.getString("fromSystem");
                            noticeItem1.setFromSystem(fromSystem);
                            String recvUserId = jsonObject1.getString("recvUserId");
                            noticeItem1.setRecvUserId(recvUserId);
                            String title = jsonObject1.getString("title");
                            noticeItem1.setTitle(title);
                            String postDateTime = jsonObject1.getString("postDatetime");
                            noticeItem1.setPostDatetime(postDateTime);
                            String isRead = jsonObject1.getString("isRead");
                            noticeItem1.setIsRead(isRead);
                            String msgType1 = jsonObject1.getString("msgType");
                            noticeItem1.setMsgType(msgType1);
                            String readDateTime = jsonObject1.getString("readDatetime");
                            noticeItem1.setReadDatetime(readDateTime);
                            String isDel = jsonObject1.getString("isDel");
                            noticeItem1.setIsDel(isDel);
                            String thumbStr = jsonObject1.getString("thumb");
                            noticeItem1.setThumb(thumbStr);
                            String fromUserName = jsonObject1.getString("fromUserName");
                            noticeItem1.setFromUserName(fromUserName);
                            noticeItem1.setItemType(159);
                            // Each item records the user name the list was requested for, so later
                            // handling can tell which login it belongs to.
                            noticeItem1.setLoginUserJid(userName);
                            String body = jsonObject1.getString("body");
                            noticeItem1.setBody(body);
                            String contentType = jsonObject1.getString("contentType");
                            noticeItem1.setContentType(contentType);
                            // When contentType is "2", body must itself be a JSON object holding
                            // ticketId; otherwise the JSONException discards the whole page.
                            if (contentType.equals("2")) {
                                JSONObject jsonObject2 = new JSONObject(body);
                                String workSheetId = jsonObject2.getString("ticketId");
                                noticeItem1.setTicketId(workSheetId);
                            }

                            noticeList.add(noticeItem1);
                        }
                        // The result is assembled only after every item parsed, so a single bad
                        // item returns null and never a partial page.
                        noticeData = new NoticeData();
                        noticeData.setTotal(total);
                        noticeData.setHasNext(hasNext);
                        noticeData.setStatus("0");
                        noticeData.setNoticeList(noticeList);

                    }
                } else {
                    NoticeData nullNoticeData = new NoticeData();
                    // Data that is not an object is stored as text in the total, with no
                    // list.
                    String total = String.valueOf(obj);
                    nullNoticeData.setStatus("0");
                    nullNoticeData.setTotal(total);

                    return nullNoticeData;
                }
            } else if (status.equals("1002")) {
                noticeData = new NoticeData();
                noticeData.setStatus("1002");
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return noticeData;
    }

    /**
     * Marks notification msgId as read with a PUT. The reply's status is read but not returned, so
     * callers get no result.
     */
    public void updateNoticeReadStatus(String userName, String vendorId, String mobileAgentId, String serviceId, String msgId) {

        String passPhrase2 = getPassphrase2(vendorId);

        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im/agents/" + mobileAgentId + "/servicers/" + serviceId + "/notifications?UserName=" + userName + "&PassPhrase2=" + passPhrase2;
        MediaType json = MediaType.parse("application/json;charset=utf-8");

        RequestBody body = RequestBody.create(json, "{\"msgId\":" + JSONObject.quote(msgId) + "}");

        Request.Builder builder = new Request.Builder()
                .put(body)
                .url(resultUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request updateNoticeReadRequest = builder.build();
        Call call = okHttpClient.newCall(updateNoticeReadRequest);

        String s = null;

        try {
            Response response = call.execute();
            s = response.body().string();

            System.out.println("updateNoticeReadStatus " + s);

            JSONObject jsonObject = new JSONObject(s);
            // This read only confirms that the key exists; a missing status is printed through the
            // catch and nothing else changes.
            jsonObject.getString("status");

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes notification msgId through the same URL and body as updateNoticeReadStatus, sent as
     * an HTTP DELETE with a JSON body.
     */
    public void deleteNoticeItem(String userName, String vendorId, String mobileAgentId, String serviceId, String msgId) {

        String passPhrase2 = getPassphrase2(vendorId);

        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/api/v1/im/agents/" + mobileAgentId + "/servicers/" + serviceId + "/notifications?UserName=" + userName + "&PassPhrase2=" + passPhrase2;

        MediaType json = MediaType.parse("application/json;charset=utf-8");

        RequestBody body = RequestBody.create(json, "{\"msgId\":" + JSONObject.quote(msgId) + "}");

        Request.Builder builder = new Request.Builder()
                .delete(body)
                .url(resultUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }


        Request updateNoticeReadRequest = builder.build();
        Call call = okHttpClient.newCall(updateNoticeReadRequest);

        String s = null;

        try {
            Response response = call.execute();
            s = response.body().string();

            System.out.println("deleteNoticeItem " + s);

            JSONObject jsonObject = new JSONObject(s);
            jsonObject.getString("status");

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the cached call list. Returns a CallListData for any parsed reply: the items when
     * code is 0, otherwise the server's message. Returns null only on network or JSON failure.
     */
    public CallListData getCallCache(String userName, String password, String vendorId, String supportId) {
        String passPhrase1 = getPassphrase1(password);
        String customerName = userName.substring(3, userName.length());
        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/tickets/V1/getCallCache.php?vendor_id=" + vendorId + "&support_id=" + supportId + "&pass_phrase=" + passPhrase1 + "&user_name=" + customerName;

        Request.Builder builder = new Request.Builder()
                .get()
                .url(resultUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }

        Request callCenterRequest = builder.build();

        Call call = okHttpClient.newCall(callCenterRequest);

        String s = null;

        try {
            Response response = call.execute();
            s = response.body().string();

            System.out.println("getCallCache " + s);

            JSONObject jsonObject = new JSONObject(s);
            // code is read with getInt, which also accepts numeric text such as "0" but throws for
            // non-numeric text.
            int code = jsonObject.getInt("code");

            CallListData callListData = new CallListData();
            callListData.setCode(code);
            if (code == 0) {
                ArrayList<CallCenterItem> callCenterItemsArrayList = new ArrayList<>();
                JSONArray dataJsonAtrray = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataJsonAtrray.length(); i++) {

                    JSONObject jsonObject1 = dataJsonAtrray.getJSONObject(i);
                    String callid = jsonObject1.getString("callid");
                    String cid = jsonObject1.getString("cId");
                    String uid = jsonObject1.getString("uId");
                    String beginTime = jsonObject1.getString("beginTime");
                    String fromPhone = jsonObject1.getString("fromPhone");
                    String callduration = jsonObject1.getString("callduration");
                    String direction = jsonObject1.getString("direction");
                    String sstime = jsonObject1.getString("sstime");
                    String realName = jsonObject1.getString("realName");
                    String ticketId = jsonObject1.getString("ticketId");
                    String callDirection = jsonObject1.getString("CallDirection");
                    String userCompanyName = null;
                    // userCompanyName and Callstatus are optional and stay null when absent; every
                    // other key read above is required and aborts the whole list when missing.
                    if (jsonObject1.has("userCompanyName")) {
                        userCompanyName = jsonObject1.getString("userCompanyName");
                    }

                    String Callstatus = null;
                    if (jsonObject1.has("Callstatus")) {
                        Callstatus = jsonObject1.getString("Callstatus");
                    }

                    CallCenterItem callCenterItem = new CallCenterItem();
                    callCenterItem.setCallid(callid);
                    callCenterItem.setCid(cid);
                    callCenterItem.setUid(uid);
                    callCenterItem.setBeginTime(beginTime);
                    callCenterItem.setFromPhone(fromPhone);
                    callCenterItem.setCallDuration(callduration);
                    callCenterItem.setDirection(direction);
                    callCenterItem.setSstime(sstime);
                    callCenterItem.setUserCompanyName(userCompanyName);
                    callCenterItem.setCallstatus(Callstatus);
                    callCenterItem.setRealName(realName);
                    callCenterItem.setTicketId(ticketId);
                    callCenterItem.setCallDirection(callDirection);

                    callCenterItemsArrayList.add(callCenterItem);

                }
                callListData.setCallList(callCenterItemsArrayList);
            } else {
                String message = jsonObject.getString("message");
                callListData.setMessage(message);
            }
            return callListData;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fetches one incoming-call record and returns it, or null when the list is empty, the code is
     * non-zero, or the request fails.
     */
    public CallCenterItem getCallingItem(String userName, String password, String vendorId, String supportId, int missCall, int page) {
        String passPhrase1 = getPassphrase1(password);
        String customerName = userName.substring(3, userName.length());
        // pageSize is fixed at 1, so page selects a single record: page 3 asks for the third call
        // in the list.
        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/tickets/V1/getIncomingCallList.php?vendor_id=" + vendorId + "&user_name=" + customerName + "&support_id=" + supportId + "&miss_call=" + missCall + "&page=" + page + "&pageSize=1&pass_phrase=" + passPhrase1;

        Request.Builder builder = new Request.Builder()
                .get()
                .url(resultUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }

        Request incomingCallRequest = builder.build();
        Call call = okHttpClient.newCall(incomingCallRequest);
        String s = null;
        try {
            Response response = call.execute();
            s = response.body().string();

            JSONObject jsonObject = new JSONObject(s);
            int code = jsonObject.getInt("code");

            if (code == 0) {
                JSONArray dataaJsonArray = jsonObject.getJSONArray("data");

                int length = dataaJsonArray.length();
                // An empty data array returns null, the same as a failure, so callers cannot tell
                // "no calls" apart from an error.
                if (length > 0) {
                    JSONObject jsonObject1 = dataaJsonArray.getJSONObject(0);

                    String callid = jsonObject1.getString("callid");
                    String cid = jsonObject1.getString("cId");
                    String uid = jsonObject1.getString("uId");
                    String beginTime = jsonObject1.getString("beginTime");
                    String fromPhone = jsonObject1.getString("fromPhone");
                    String callduration = jsonObject1.getString("callduration");
                    String direction = jsonObject1.getString("direction");
                    String sstime = jsonObject1.getString("sstime");
                    // Unlike getCallCache, Callstatus is required here: a record without it throws
                    // and makes the method return null.
                    String callstatus = jsonObject1.getString("Callstatus");
                    String realName = jsonObject1.getString("realName");
                    String ticketId = jsonObject1.getString("ticketId");
                    String callDirection = jsonObject1.getString("CallDirection");

                    CallCenterItem callCenterItem = new CallCenterItem();
                    if (jsonObject1.has("userCompanyName")) {
                        callCenterItem.setUserCompanyName(jsonObject1.getString("userCompanyName"));
                    }

                    callCenterItem.setCallid(callid);
                    callCenterItem.setCid(cid);
                    callCenterItem.setUid(uid);
                    callCenterItem.setBeginTime(beginTime);
                    callCenterItem.setFromPhone(fromPhone);
                    callCenterItem.setCallDuration(callduration);
                    callCenterItem.setDirection(direction);
                    callCenterItem.setSstime(sstime);
                    callCenterItem.setCallstatus(callstatus);
                    callCenterItem.setRealName(realName);
                    callCenterItem.setTicketId(ticketId);
                    callCenterItem.setCallDirection(callDirection);


                    return callCenterItem;
                }
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public String getNoticeTitle(String userName, String password, String vendorId, String supportId, String fromPhone) {
        String passPhrase1 = getPassphrase1(password);
        String customerName = userName.substring(3, userName.length());
        // The query carries the vendor id, the user name without its first three characters, the
        // support id, the caller's number, and a passphrase built from the password.
        String resultUrl = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/app/tickets/V1/getNoticeInfo.php?vendor_id=" + vendorId + "&user_name=" + customerName + "&support_id=" + supportId + "&from_phone=" + fromPhone + "&pass_phrase=" + passPhrase1;

        Request.Builder builder = new Request.Builder()
                .get()
                .url(resultUrl);
        if (Internet.isPointHuidu) {
            builder.addHeader("User-Agent", "huidu");
        }

        Request getNoticeTitleRequest = builder.build();
        Call call = okHttpClient.newCall(getNoticeTitleRequest);

        String s = null;

        try {
            Response response = call.execute();
            s = response.body().string();

            System.out.println(s);

            new JSONObject(s);

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


}
