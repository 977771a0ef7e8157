/*
 * Wraps one shared OkHttpClient to make blocking calls to the ticketing, call-center and
 * trial-registration endpoints, and turns their JSON or semicolon-separated replies into app
 * objects or strings. Most API methods first fetch a fresh random seed through
 * getRandomNumberFromPhpServer and hash it with the caller's stored md5 value in getPassphrase1.
 * They then append that pass phrase, together with the vendor, support and user identifiers, as
 * query parameters. Each request is executed synchronously and the code and data fields are
 * parsed; the result is a model, a string, or null on any I/O or JSON error. Every call blocks, so
 * callers must run it off the Android main thread.
 */
package com.example.administrator.bangya;

import com.example.administrator.bangya.callcenter.CallCenterItem;
import com.example.administrator.bangya.callcenter.CallListData;
import com.example.administrator.bangya.callcenter.CallRecordInfo;
import com.example.administrator.bangya.callcenter.TemplateItem;
import com.example.api.APIddress;
import com.aldaza.bangwoba.bean.CallSettingActivityEvent;
import com.aldaza.bangwoba.bean.CallStatus;
import com.aldaza.bangwoba.global.Internet;
import com.aldaza.bangwoba.utils.MD5Encoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class OkHttpHelper {

    /**
     * Lazily created single instance returned by getInstance; it owns the only OkHttpClient this
     * class builds, so all requests share one client and its connection pool.
     */
    private static OkHttpHelper okHttpHelper;
    /**
     * Built once in the constructor and reused by every request method below.
     */
    private OkHttpClient okHttpClient;

    private OkHttpHelper() {

        // 使用系统默认的证书与域名校验
        okHttpClient = new OkHttpClient.Builder()
                .build();
    }

    /**
     * Creates the helper on the first call and returns that same object on every later call.
     */
    public static OkHttpHelper getInstance() {
        if (okHttpHelper == null) {
            okHttpHelper = new OkHttpHelper();
        }
        return okHttpHelper;
    }

    /**
     * Builds the one-time pass phrase sent with API calls: the MD5 of the server seed followed by
     * the given text. For example, seed 123 and text abc hash the string 123abc. Callers pass
     * their stored md5 value here, so that value is what gets salted. Returns null when the seed
     * request fails or hashing throws.
     */
    private String getPassphrase1(String password) {
        String seed = getRandomNumberFromPhpServer();
        if (seed != null) {
            try {
                return MD5Encoder.encode(seed + password);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Double-hash variant: MD5 the password first, append a fresh salt, then MD5 the result again.
     * Password p and salt 9 therefore give MD5(MD5(p) + 9). Returns null if no salt came back or
     * hashing failed.
     */
    public String getPassphrase2(String password) {
        String str_salt = getRandomNumberFromPhpServer();
        if (str_salt != null) {
            try {
                String str_md5 = MD5Encoder.encode(password);
                str_md5 += str_salt;
                str_md5 = MD5Encoder.encode(str_md5);
                return str_md5;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Fetches a random value with a blocking GET, splits the body on semicolons and returns the
     * second field. A body of ok;4711 yields 4711; a body without a semicolon, or an I/O error,
     * yields null. Each pass phrase therefore costs one extra round trip before the real request.
     */
    private String getRandomNumberFromPhpServer() {
        String url = Internet.CHAT_MAIN_IP + "/osp2016/gnapi/getrand.php";
        Request.Builder request = new Request.Builder()
                .get().url(url);
        // The huidu User-Agent is added only when Internet.isPointHuidu is set. The API methods
        // repeat this check, but the download adds no header and the two registration calls always
        // add it.
        if (Internet.isPointHuidu) {
            request.addHeader("User-Agent", "huidu");
        }
        Request request1 = request.build();
        Call call1 = okHttpClient.newCall(request1);

        try {
            // execute blocks the calling thread until the full reply has arrived.
            Response response = call1.execute();
            String loginStatus = response.body().string();
            String[] temp = loginStatus.split(";");
            if (temp.length > 1) {
                return temp[1];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches one page of call records, ten per page, filtered by missCall. Returns a CallListData
     * that always carries the code; for code 0 it also holds the parsed list, otherwise the server
     * message. Returns null on I/O or JSON failure.
     */
    public CallListData getIncomingCallList(String type, String md5, String vendorId, String supportId,
                                            int missCall, int page) {
        String passPhrase = getPassphrase1(md5);
        // type must have at least three characters, because the first three are dropped to form
        // the user name; abc1001 becomes 1001. A shorter value throws
        // StringIndexOutOfBoundsException, which is not caught here.
        String userName = type.substring(3, type.length());
        // Values are appended without URL encoding, so they must already be URL-safe.
        String url = APIddress.GONGDAN
                + "/osp2016/gnapi/app/tickets/V1/getIncomingCallList.php?"
                + "vendor_id=" + vendorId +
                "&user_name=" + userName +
                "&support_id=" + supportId +
                "&miss_call=" + missCall +
                "&page=" + page +
                "&pageSize=" + 10 +
                "&pass_phrase=" + passPhrase;

        Request.Builder request = new Request.Builder()
                .get().url(url);
        if (Internet.isPointHuidu) {
            request.addHeader("User-Agent", "huidu");
        }
        Request request1 = request.build();
        Call call1 = okHttpClient.newCall(request1);

        try {
            Response response = call1.execute();
            String loginStatus = response.body().string();


            JSONObject jsonObject = new JSONObject(loginStatus);
            // getInt throws if code is missing or not numeric, which sends the method to its null
            // return.
            int code = jsonObject.getInt("code");

            CallListData callListData = new CallListData();
            callListData.setCode(code);
            if (code == 0) {
                ArrayList<CallCenterItem> callCenterItems = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Every key read below except userCompanyName is required; one missing key throws
                // JSONException and discards the whole page.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String callId = object.getString("callid");
                    String cId = object.getString("cId");
                    String uId = object.getString("uId");
                    String beginTime = object.getString("beginTime");
                    String fromPhone = object.getString("fromPhone");
                    String callDuration = object.getString("callduration");
                    String direction = object.getString("direction");
                    String sstime = object.getString("sstime");
                    String callStatus = object.getString("Callstatus");
                    String realName = object.getString("realName");
                    String ticketId = object.getString("ticketId");
                    String callDirection = object.getString("CallDirection");

                    CallCenterItem callCenterItem = new CallCenterItem();
                    if (object.has("userCompanyName")) {
                        callCenterItem.setUserCompanyName(object.getString("userCompanyName"));
                    }
                    callCenterItem.setCallid(callId);
                    callCenterItem.setCid(cId);
                    callCenterItem.setUid(uId);
                    callCenterItem.setBeginTime(beginTime);
                    callCenterItem.setFromPhone(fromPhone);
                    callCenterItem.setCallDuration(callDuration);
                    callCenterItem.setDirection(direction);
                    callCenterItem.setSstime(sstime);
                    callCenterItem.setCallstatus(callStatus);
                    callCenterItem.setRealName(realName);
                    callCenterItem.setTicketId(ticketId);
                    callCenterItem.setCallDirection(callDirection);
                    callCenterItem.setViewType(0);
                    callCenterItems.add(callCenterItem);
                }

                callListData.setCallList(callCenterItems);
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
     * Loads one call's details and flattens them into labelled CallRecordInfo rows in a fixed
     * display order. Returns null when the code is not 0, on I/O or JSON failure, or when any of
     * the sixteen fields is absent.
     */
    public ArrayList<CallRecordInfo> getCallRecord(String type, String md5, String vendorId,
                                                   String supportId, String callId) {
        String passPhrase = getPassphrase1(md5);
        String userName = type.substring(3, type.length());
        String url = APIddress.GONGDAN
                + "/osp2016/gnapi/app/tickets/V1/getCallRecord.php?"
                + "vendor_id=" + vendorId +
                "&support_id=" + supportId +
                "&user_name=" + userName +
                "&call_id=" + callId +
                "&pass_phrase=" + passPhrase;

        Request.Builder request = new Request.Builder()
                .get().url(url);
        if (Internet.isPointHuidu) {
            request.addHeader("User-Agent", "huidu");
        }
        Request request1 = request.build();
        Call call1 = okHttpClient.newCall(request1);

        try {
            Response response = call1.execute();
            String recordStatus = response.body().string();

            System.out.println("getCallRecord " + recordStatus);

            JSONObject jsonObject = new JSONObject(recordStatus);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                ArrayList<CallRecordInfo> calRecordInfoList = new ArrayList<>();
                JSONObject object = jsonObject.getJSONObject("data");


                // Rows are added in display order. The third constructor argument is 10 for every
                // row except the phone row, which uses 20, and the recording row, which uses 30.
                String direction = object.getString("direction");
                calRecordInfoList.add(new CallRecordInfo("呼叫类型", direction, 10));

                String fromPhone = object.getString("fromPhone");
                calRecordInfoList.add(new CallRecordInfo("电话", fromPhone, 20));

                String callLabel = object.getString("callLabel");
                calRecordInfoList.add(new CallRecordInfo("标签", callLabel, 10));

                String province = object.getString("province");
                calRecordInfoList.add(new CallRecordInfo("省份", province, 10));

                String city = object.getString("city");
                calRecordInfoList.add(new CallRecordInfo("城市", city, 10));

                String appraise = object.getString("appraise");
                calRecordInfoList.add(new CallRecordInfo("满意度", appraise, 10));

                String beginTime = object.getString("beginTime");
                calRecordInfoList.add(new CallRecordInfo("呼叫时间", beginTime, 10));

                String answerTime = object.getString("answerTime");
                calRecordInfoList.add(new CallRecordInfo("接听时间", answerTime, 10));

                String alertSec = object.getString("alertSec");
                calRecordInfoList.add(new CallRecordInfo("振铃时长", alertSec, 10));

                String status = object.getString("status");
                calRecordInfoList.add(new CallRecordInfo("处理状态", status, 10));

                String name = object.getString("name");
                calRecordInfoList.add(new CallRecordInfo("处理坐席", name, 10));

                String hangType = object.getString("hangType");
                calRecordInfoList.add(new CallRecordInfo("挂机类型", hangType, 10));

                String recordUrl = object.getString("recordurl");
                calRecordInfoList.add(new CallRecordInfo("录音", recordUrl, 30));

                String callDuration = object.getString("callduration");
                calRecordInfoList.add(new CallRecordInfo("通话时长", callDuration, 10));

                String lineNumber = object.getString("lineNumber");
                calRecordInfoList.add(new CallRecordInfo("接入号码", lineNumber, 10));

                String callTrack = object.getString("calltrack");
                calRecordInfoList.add(new CallRecordInfo("按键轨迹", callTrack, 10));

                return calRecordInfoList;
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends a command to read or change the agent's online status and access mode. The code is
     * always copied into the result, but setStatus and accessMode are copied only when the code is
     * "0". Returns null on I/O or JSON failure.
     */
    public CallStatus getOrSetStatusOrDevice(String type, String md5, String vendorId,
                                             String supportId, String commandType, String status, String accessMode) {
        String passPhrase = getPassphrase1(md5);
        String userName = type.substring(3, type.length());
        String url = APIddress.GONGDAN
                + "/osp2016/gnapi/app/tickets/V1/getSetStatus.php?"
                + "vendor_id=" + vendorId +
                "&user_name=" + userName +
                "&support_id=" + supportId +
                "&command_type=" + commandType +
                "&status=" + status +
                "&setAccessMode=" + accessMode +
                "&pass_phrase=" + passPhrase;

        Request.Builder request = new Request.Builder()
                .get().url(url);
        if (Internet.isPointHuidu) {
            request.addHeader("User-Agent", "huidu");
        }
        Request request1 = request.build();
        Call call1 = okHttpClient.newCall(request1);

        try {
            Response response = call1.execute();
            String setStatus = response.body().string();
            JSONObject jsonObject = new JSONObject(setStatus);
            String code = jsonObject.getString("code");
            CallStatus callStatus = new CallStatus();
            callStatus.setCode(code);
            if (code.equals("0")) {
                JSONObject object = jsonObject.getJSONObject("data");
                String status1 = object.getString("setStatus");
                String accessMode1 = object.getString("accessMode");
                callStatus.setSetStatus(status1);
                callStatus.setAccessMode(accessMode1);
                // Both values are also written to static fields of CallSettingActivityEvent, so
                // each successful call overwrites the globally readable device and online status.
                CallSettingActivityEvent.DEVICE_STATUS = accessMode1;
                CallSettingActivityEvent.ONLINE_STATUS = status1;
            }
            callStatus.setCode(code);
            return callStatus;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists service summary templates as id and name pairs. The id key here is _EAVRowId_ with
     * single underscores, while the work order endpoint uses double underscores, so the two
     * parsers are not interchangeable. A missing data array or key throws and yields null.
     */
    public ArrayList<TemplateItem> getServiceSummaryTemplate(String type, String md5, String vendorId,
                                                             String supportId) {
        String passPhrase = getPassphrase1(md5);
        String userName = type.substring(3, type.length());
        String url = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V1/getServiceSummaryTemplate.php?" +
                "vendor_id=" + vendorId +
                "&user_name=" + userName +
                "&support_id=" + supportId +
                "&pass_phrase=" + passPhrase;

        Request.Builder request = new Request.Builder()
                .get().url(url);
        if (Internet.isPointHuidu) {
            request.addHeader("User-Agent", "huidu");
        }
        Request request1 = request.build();
        Call call1 = okHttpClient.newCall(request1);

        try {
            Response response = call1.execute();
            String templateString = response.body().string();
            JSONObject jsonObject = new JSONObject(templateString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            jsonObject.getString("code");
            ArrayList<TemplateItem> templateItems = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String templateId = object.getString("_EAVRowId_");
                String templateName = object.getString("ticketTemplateName");
                TemplateItem templateItem = new TemplateItem();
                templateItem.setId(templateId);
                templateItem.setName(templateName);
                templateItems.add(templateItem);
            }

            return templateItems;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Lists work order templates, taking ids from the __EAVRowId__ key. The code field is not
     * checked, so success depends only on data being present, and each item must also contain
     * isDefault or the whole list fails.
     */
    public ArrayList<TemplateItem> getWorkOrderTemplate(String type, String md5, String vendorId,
                                                        String supportId) {
        String passPhrase = getPassphrase1(md5);
        String userName = type.substring(3, type.length());
        String url = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V1/getTicketTemplate.php?" +
                "vendor_id=" + vendorId +
                "&support_id=" + supportId +
                "&pass_phrase=" + passPhrase +
                "&user_name=" + userName;

        Request.Builder request = new Request.Builder()
                .get().url(url);
        if (Internet.isPointHuidu) {
            request.addHeader("User-Agent", "huidu");
        }
        Request request1 = request.build();
        Call call1 = okHttpClient.newCall(request1);

        try {
            Response response = call1.execute();
            String templateString = response.body().string();
            JSONObject jsonObject = new JSONObject(templateString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            ArrayList<TemplateItem> templateItems = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String templateId = object.getString("__EAVRowId__");
                String templateName = object.getString("ticketTemplateName");
                object.getString("isDefault");
                TemplateItem templateItem = new TemplateItem();
                templateItem.setId(templateId);
                templateItem.setName(templateName);
                templateItems.add(templateItem);
            }
            return templateItems;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Posts updateString as a JSON body while the identifiers travel in the query string. Returns
     * the data string for code "0" and the server message otherwise, so both outcomes arrive as a
     * plain string; only null signals an I/O or JSON failure.
     */
    public String updateCustomerInfo(String type, String md5, String vendorId,
                                     String supportId, String callid, String contactorId, String userId, String updateString) {
        String passPhrase = getPassphrase1(md5);
        String userName = type.substring(3, type.length());
        String url = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V1/updateCustomerInfo.php?" +
                "vendor_id=" + vendorId +
                "&user_name=" + userName +
                "&support_id=" + supportId +
                "&call_id=" + callid +
                "&contactor_id=" + contactorId +
                "&user_id=" + userId +
                "&pass_phrase=" + passPhrase;

        String JSON = "application/json;charset=utf-8";
        // The body text is encoded with the charset given in the media type, UTF-8 here.
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON), updateString);
        Request.Builder request = new Request.Builder()
                .post(requestBody).url(url);
        if (Internet.isPointHuidu) {
            request.addHeader("User-Agent", "huidu");
        }
        Request request1 = request.build();
        Call call1 = okHttpClient.newCall(request1);
        try {
            Response response = call1.execute();
            String updateInfo = response.body().string();
            System.out.println("content " + updateInfo);
            JSONObject jsonObject = new JSONObject(updateInfo);
            String code = jsonObject.getString("code");
            if (code.equals("0")) {
                updateInfo = jsonObject.getString("data");
            } else {
                updateInfo = jsonObject.getString("message");
            }
            return updateInfo;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the ticket fields as JSON to create a ticket linked to the call, the caller's phone
     * and the chosen template.
     */
    public String createWorkOrder(String type, String md5, String vendorId,
                                  String supportId, String callId, String cId, String fromPhone, String ticketTemplateId, String JSonString) {
        String passPhrase = getPassphrase1(md5);
        String userName = type.substring(3, type.length());
        String url = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V1/callCenterCreateTicket.php?" +
                "vendor_id=" + vendorId +
                "&user_name=" + userName +
                "&support_id=" + supportId +
                "&call_id=" + callId +
                "&cId=" + cId +
                "&from_phone=" + fromPhone +
                "&template_id=" + ticketTemplateId +
                "&pass_phrase=" + passPhrase;

        String JSON = "application/json;charset=utf-8";
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON), JSonString);
        Request.Builder request = new Request.Builder()
                .post(requestBody).url(url);
        if (Internet.isPointHuidu) {
            request.addHeader("User-Agent", "huidu");
        }
        Request request1 = request.build();
        Call call1 = okHttpClient.newCall(request1);
        try {
            Response response = call1.execute();
            String updateInfo = response.body().string();
            JSONObject jsonObject = new JSONObject(updateInfo);
            String code = jsonObject.getString("code");
            // data is read before the code check, so every reply must contain it. The ticket value
            // is returned only for code "0"; any other code falls through to null.
            String ticket = jsonObject.getString("data");
            if (code.equals("0")) {
                return ticket;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Streams the body at url into the file at path in 2 KB chunks and returns the file's absolute
     * path. Only http and https URLs are requested; any other scheme returns null at once. An
     * existing file at path is overwritten, and any I/O error returns null.
     */
    public String downloadFileByUrl(String url, String path) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .build();

            Call call = this.okHttpClient.newCall(request);
            // Try-with-resources closes the response, which also releases its body stream, whether
            // or not the copy succeeds.
            try (Response response = call.execute()) {

                InputStream is = response.body().byteStream();
                byte[] buf = new byte[2048];
                int len = 0;

                try {
                    File file = new File(path);
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        // read returns -1 at end of stream; only the len bytes actually read are
                        // written each pass.
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                    }
                    return file.getAbsolutePath();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 申请体验账号，第一步发送验证码
     */
    String requestSendVerificationCode(String phone) {
        // Posts the phone number as JSON and returns the second semicolon-separated field of the
        // reply, so ok;abc gives abc. The huidu User-Agent is always sent here, whatever
        // Internet.isPointHuidu holds.
        String JSON = "application/json;charset=utf-8";
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON), "{\"mobile\":\"" + phone + "\"}");
        Request.Builder request = new Request.Builder()
                .addHeader("User-Agent", "huidu")
                .post(requestBody)
                .url("https://mapi.helpdesk.example/osp2016/gnapi/apiGetCode.php?VendorID=140667");
        Request request1 = request.build();
        Call call1 = okHttpClient.newCall(request1);
        try {
            Response response = call1.execute();
            String message = response.body().string();
            System.out.println("requestSendVerificationCode " + message);
            String[] slice = message.split(";");
            return slice[1];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 申请体验账号，第二步创建体验账号
     */
    String requestExperienceAccount(String phone, String verificationCode, String tid) {
        String JSON = "application/json;charset=utf-8";
        // The JSON is built by string concatenation, so the three values are placed verbatim
        // between quotes.
        String postString = "{\"mobile\":\"" + phone + "\",\"mobileCode\":\"" + verificationCode + "\",\"tid\":\"" + tid + "\"}";
        RequestBody requestBody = RequestBody.create(MediaType.parse(JSON), postString);
        Request.Builder request = new Request.Builder()
                .addHeader("User-Agent", "huidu")
                .post(requestBody)
                .url("https://mapi.helpdesk.example/osp2016/gnapi/apiQuickRegister.php?VendorID=140667");
        Request request1 = request.build();
        Call call = okHttpClient.newCall(request1);
        try {
            Response response = call.execute();
            String message = response.body().string();
            System.out.println("requestExperienceAccount " + message);
            // The raw reply is returned unparsed, leaving its interpretation to the caller; null
            // means the request failed.
            return message;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
