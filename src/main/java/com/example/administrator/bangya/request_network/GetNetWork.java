/*
 * Logs in and then fetches feature switches, the custom menu, role permissions and spare-part
 * template rows from the ticket API, parsing each reply and caching parts of it in
 * SharedPreferences. Each request goes through RequsetManagerApp and carries the user name and
 * company and user IDs held in the LoginMessage singleton, so login must fill that singleton, from
 * the network or from cache, before the other calls can build usable URLs. A reply is cut at its
 * last "APIResult;" marker and split on semicolons: field 1 is the status code and the rest is the
 * payload. login, getFunction and getGetRoleInfo fall back to text saved earlier in the "userInfo"
 * preferences when the request returns nothing.
 */
package com.example.administrator.bangya.request_network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed results live in public instance fields: listmap collects template rows, infomap collects
 * template-info rows from both the GET and POST calls, and map collects login keys. No method here
 * clears them, so results from later calls on the same instance are added to results from earlier
 * ones, and a new instance starts empty.
 */
public class GetNetWork {
    //备件模板数据集合
    public List<Map<String, String>> listmap = new ArrayList<>();
    //备件模板信息数据集合
    public List<Map<String, String>> infomap = new ArrayList<>();
    //登录信息数据集合
    public Map<String, String> map = new LinkedHashMap<>();

    /**
     * 登录
     */
    public String login(String username) {
        // Query values, including the user name and the Build brand, model and OS release, are
        // joined into the URL exactly as they are, with no URL encoding.
        String login = APIddress.GONGDAN + APIddress.LOGIN + "mobileState=1&UserName=" + username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&deviceToken=" + MyApplication.deviceToken +
                "&deviceType=android&phone_brand=" + Build.BRAND + "&model=" + Build.MODEL + "&release=" + Build.VERSION.RELEASE;

        // A null or empty reply is treated as offline, and the cached login below is used instead.
        String loginResult = RequsetManagerApp.getInstance().get(login);
        System.out.println(loginResult + "hahah");
        if (loginResult == null || loginResult.equals("")) {
            SharedPreferences sp = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            // "loginapi" holds the whole raw reply saved by an earlier successful online login, so
            // the offline path can parse it the same way.
            String loginStr = sp.getString("loginapi", "");//获取本地存储的登录信息
            if (loginStr.equals("")) {
                // No reply and no cached login, so the empty string tells the caller the login
                // failed.
                return "";
            } else {
                // Field 2 of the semicolon split is the JSON user object, the same field the
                // online branch reads.
                String[] loginSplit = loginStr.split("\\;");
                //保存登录
                LoginMessage loginMessage = LoginMessage.getInstance();
                try {
                    // A parse failure is only printed. The copying below still runs, taking
                    // whatever keys map already holds, and a key that is absent gives null.
                    JSONObject jsonObject = new JSONObject(loginSplit[2]);
                    Iterator<String> sIterartor = jsonObject.keys();
                    while (sIterartor.hasNext()) {
                        // 获得key
                        String key = sIterartor.next();
                        // Values are copied as strings, and nested objects or arrays become their
                        // JSON text.
                        String value = jsonObject.get(key).toString();
                        // map belongs to the instance, so keys from an earlier login call stay
                        // unless this reply overwrites them.
                        map.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SharedPreferences.Editor edit = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                loginMessage.companyid = map.get("aId");//登陆账号所属公司ID
                loginMessage.company_login_name = map.get("aPassportName");//公司登陆账号
                loginMessage.uid = map.get("sId");//登陆账号所属用户ID
                try {
                    // These names are Base64 text holding GBK bytes. If decoding the company name
                    // throws, the real name is skipped and keeps its earlier value.
                    loginMessage.company_name = BASE64.base64Decode(map.get("companyName"), "GBK");//公司名称

                    loginMessage.real_name = BASE64.base64Decode(map.get("realName"), "GBK");//真实名称
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The phone fields are decoded with the helper's default charset and outside the
                // try block.
                loginMessage.phone_num = BASE64.base64Decode(map.get("phone"));//登录人电话
                loginMessage.moible = BASE64.base64Decode(map.get("mobile"));//登录人手机
                loginMessage.good_score = map.get("goodCustScore");//        好评分
                loginMessage.mid_score = map.get("midCustScore");//            中评分
                loginMessage.bad_score = map.get("badCustScore");//            差评分
                loginMessage.picture = map.get("picTime");//          用户照片更新时间
                loginMessage.picture_url = map.get("url");
                loginMessage.vip_grade = map.get("vipStat");//             VIP等级
                loginMessage.limit_connect = map.get("set_unconnect");//   连续漏接电话限制
                loginMessage.administrator = map.get("isAdmin");//           是否为管理员
                loginMessage.pattern = map.get("userMode");//             安卓手机选择哪一种模式加载界面
                loginMessage.secretStatus = map.get("secretStatus");//    隐私模式
                // The user name comes from the argument, not from the reply, and the later request
                // methods put it in their URLs.
                loginMessage.username = username;

                // The cached text is written back unchanged, along with the IDs, interface mode,
                // privacy mode and real name taken from it.
                edit.putString("loginapi", loginStr);
                edit.putString("agentId", loginMessage.companyid);
                edit.putString("serviceId", loginMessage.uid);
                edit.putString("pattern", loginMessage.pattern);//界面模式
                edit.putString("secretStatus", loginMessage.secretStatus);//隐私模式
                edit.putString("real_name", loginMessage.real_name);
                // commit() writes to disk before returning, so the values are stored once login
                // returns.
                edit.commit();
            }
        } else {
            // Only the text after the last marker is kept, then the marker is put back. For
            // example, "xx APIResult;00;{...};" becomes "APIResult;00;{...};", which splits into
            // "APIResult", "00" and "{...}".
            String[] split = loginResult.split("APIResult;");
            String[] loginResultSplit = ("APIResult;" + split[split.length - 1]).split("\\;");
            // "00" is the success code. Only then are the user fields filled and the reply cached.
            if (loginResultSplit[1].equals("00")) {
                //保存登录
                LoginMessage loginMessage = LoginMessage.getInstance();

                try {
                    JSONObject jsonObject = new JSONObject(loginResultSplit[2]);
                    Iterator<String> sIterartor = jsonObject.keys();
                    while (sIterartor.hasNext()) {
                        // 获得key
                        String key = sIterartor.next();
                        String value = jsonObject.get(key).toString();
                        map.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SharedPreferences.Editor edit = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                loginMessage.companyid = map.get("aId");//登陆账号所属公司ID
                loginMessage.company_login_name = map.get("aPassportName");//公司登陆账号
                loginMessage.uid = map.get("sId");//登陆账号所属用户ID
                try {
                    loginMessage.company_name = BASE64.base64Decode(map.get("companyName"), "GBK");//公司名称

                    loginMessage.real_name = BASE64.base64Decode(map.get("realName"), "GBK");//真实名称
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loginMessage.phone_num = BASE64.base64Decode(map.get("phone"));//登录人电话
                loginMessage.moible = BASE64.base64Decode(map.get("mobile"));//登录人手机
                loginMessage.good_score = map.get("goodCustScore");//        好评分
                loginMessage.mid_score = map.get("midCustScore");//            中评分
                loginMessage.bad_score = map.get("badCustScore");//            差评分
                loginMessage.picture = map.get("picTime");//          用户照片更新时间
                loginMessage.picture_url = map.get("url");
                loginMessage.vip_grade = map.get("vipStat");//             VIP等级
                loginMessage.limit_connect = map.get("set_unconnect");//   连续漏接电话限制
                loginMessage.administrator = map.get("isAdmin");//           是否为管理员
                loginMessage.pattern = map.get("userMode");//             安卓手机选择哪一种模式加载界面
                loginMessage.secretStatus = map.get("secretStatus");//    隐私模式
                loginMessage.username = username;

                // The full raw reply is stored, including any text before the marker. The offline
                // branch splits this stored text directly.
                edit.putString("loginapi", loginResult);
                edit.putString("agentId", loginMessage.companyid);
                edit.putString("serviceId", loginMessage.uid);
                edit.putString("pattern", loginMessage.pattern);//界面模式
                edit.putString("secretStatus", loginMessage.secretStatus);//隐私模式
                edit.putString("real_name", loginMessage.real_name);
                edit.commit();
            } else if (loginResultSplit[1].equals("06")) {
                return "06";
            } else if (loginResultSplit[1].equals("02")) {
                return "02";
            } else {

                // Any other status code gives the same empty string as a failed offline login.
                return "";
            }
        }
        // "true" is reached after an online success or after the cached login has been restored.
        return "true";
    }

    /**
     * 获取功能开关
     */
    public String getFunction() {
        // The URL needs the user name and company ID that login puts into LoginMessage.
        String url = APIddress.APIBASEURL + APIddress.FUNCTIONSWITCH + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA +
                "&VendorID=" + LoginMessage.getInstance().companyid;

        String string = RequsetManagerApp.getInstance().get(url);
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The cached switches are read before the result is known, so they are on hand if the
        // request returns nothing.
        String loginfunc = sp.getString("loginfunc", "");

        if (string == null || string.equals("")) {
            if (loginfunc.equals("")) {
                // No reply and no cache gives "", the only result here other than "true".
                return "";
            } else {
                // CompanyService.function is a static field shared across the app. The cache holds
                // the Base64 text, so it is decoded on every restore.
                CompanyService.function = BASE64.base64Decode(loginfunc);
            }
        } else {
            String[] split = string.split("APIResult;");
            String s = "APIResult;" + split[split.length - 1];
            String[] result = s.split("\\;");

            // For a code other than "00", the cache and CompanyService.function stay as they were,
            // and the method still returns "true".
            if (result[1].equals("00")) {
                // "APIResult;" has 10 characters, plus the 2-character code and a ";" makes 13.
                // For "APIResult;00;abc;" (length 17), substring(13, 16) gives "abc", dropping the
                // prefix and the final character.
                String substring = s.substring(13, s.length() - 1);
                SharedPreferences.Editor edit = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                // The payload is cached still encoded, and only the in-memory copy is decoded.
                edit.putString("loginfunc", substring);
                edit.commit();
                CompanyService.function = BASE64.base64Decode(substring);
            }

        }
        return "true";
    }

    /**
     * 获取菜单
     */
    public String getGetCustMenu() {
        // This URL also sends the user ID as sId.
        String url = APIddress.APIBASEURL + APIddress.GETCUTS + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA +
                "&VendorID=" + LoginMessage.getInstance().companyid + "&sId=" + LoginMessage.getInstance().uid;

        String string = RequsetManagerApp.getInstance().get(url);
        // There is no offline fallback here: if the reply is empty, nothing changes.
        if (string != null && !string.equals("")) {
            String[] split = string.split("APIResult;");
            String s = "APIResult;" + split[split.length - 1];
            String[] result = s.split("\\;");
            if (result[1].equals("00")) {
                String custmenu = s.substring(13, s.length() - 1);
                // The menu goes to the separate "logininfo" preferences file, not to "userInfo"
                // like the other results.
                SharedPreferences.Editor edit = MyApplication.getContext().getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit();
                edit.putString("custmenu", custmenu);
                edit.commit();
            }
        }
        // The method returns "true" whatever the reply or status code was.
        return "true";
    }

    /**
     * 获取权限
     */
    public String getGetRoleInfo() {
        String url = APIddress.APIBASEURL + APIddress.GETROLEINFO + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA +
                "&VendorID=" + LoginMessage.getInstance().companyid + "&sId=" + LoginMessage.getInstance().uid;

        String string = RequsetManagerApp.getInstance().get(url);

        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // "logincet" holds the permission payload saved by an earlier successful call.
        String logincet = sp.getString("logincet", "");//获取本地存储的权限信息
        if (string == null || string.equals("")) {
            if (logincet.equals("")) {
                return "";
            } else {
                //使用本地存储的权限信息，不再写回
                Role_authority instance = Role_authority.getInstance();
                // Role detection is a plain substring test on the raw text. A payload with "role"
                // and "admin" or "primary-user" sets role and admin to "1". A payload with "role"
                // but neither word first sets role to "1", then resets both to "0".
                if (logincet.contains("role")) {
                    instance.role = "1";
                    if (logincet.contains("admin") || logincet.contains("primary-user")) {
                        instance.admin = "1";
                    } else {
                        instance.role = "0";
                        instance.admin = "0";
                    }
                } else {
                    try {
                        // Without "role", the payload is read as a JSON object keyed by fixed
                        // permission codes. get() throws JSONException for a missing key, which
                        // stops the remaining assignments: earlier fields stay set, later ones and
                        // admin/role keep their previous values.
                        JSONObject jsonObject = new JSONObject(logincet);
                        instance.wholeInfo = jsonObject.get("01030201").toString();//完整信息
                        instance.addCustomer = jsonObject.get("01030202").toString();//新建客户
                        instance.lookApwesonInfo = jsonObject.get("01030501").toString();//查看个人信息
                        instance.lookGroup = jsonObject.get("01030401").toString(); //查看群组客户
                        instance.editWholeInfo = jsonObject.get("01030205").toString();//编辑完整客户
                        instance.editAperson = jsonObject.get("01030502").toString();//编辑个人信息
                        instance.editGroup = jsonObject.get("01030402").toString();//编辑群组客户
                        // Users with JSON permissions always get admin and role "0".
                        instance.admin = "0";
                        instance.role = "0";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            String[] split = string.split("APIResult;");
            String s = "APIResult;" + split[split.length - 1];
            String[] result = s.split("\\;");
            // For a code other than "00", neither the cache nor Role_authority is touched.
            if (result[1].equals("00")) {
                String creatersubJect = s.substring(13, s.length() - 1);
                SharedPreferences.Editor edit = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                // The payload is queued for saving before it is parsed, so it is cached even if
                // the JSON parse below fails.
                edit.putString("logincet", creatersubJect);

                Role_authority instance = Role_authority.getInstance();
                if (creatersubJect.contains("role")) {
                    instance.role = "1";
                    if (creatersubJect.contains("admin") || creatersubJect.contains("primary-user")) {
                        instance.admin = "1";
                    } else {
                        instance.role = "0";
                        instance.admin = "0";
                    }
                    // In the role branch, only admin and role are saved next to the payload.
                    edit.putString("admin", instance.admin);
                    edit.putString("role", instance.role);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(creatersubJect);
                        instance.wholeInfo = jsonObject.get("01030201").toString();//完整信息
                        instance.addCustomer = jsonObject.get("01030202").toString();//新建客户
                        instance.lookApwesonInfo = jsonObject.get("01030501").toString();//查看个人信息
                        instance.lookGroup = jsonObject.get("01030401").toString(); //查看群组客户
                        instance.editWholeInfo = jsonObject.get("01030205").toString();//编辑完整客户
                        instance.editAperson = jsonObject.get("01030502").toString();//编辑个人信息
                        instance.editGroup = jsonObject.get("01030402").toString();//编辑群组客户

                        edit.putString("wholeInfo", instance.wholeInfo);
                        edit.putString("addCustomer", instance.addCustomer);
                        edit.putString("lookApwesonInfo", instance.lookApwesonInfo);
                        edit.putString("lookGroup", instance.lookGroup);
                        edit.putString("editWholeInfo", instance.editWholeInfo);
                        edit.putString("editAperson", instance.editAperson);
                        edit.putString("editGroup", instance.editGroup);
                        // Plain "0" strings are stored, matching what the offline JSON branch sets
                        // on the instance.
                        edit.putString("admin", "0");
                        edit.putString("role", "0");

                    } catch (JSONException e) {
                        // After an exception, every value put before it is still saved by the
                        // commit below, together with logincet.
                        e.printStackTrace();
                    }
                }
                // A single commit saves all the puts made on this editor.
                edit.commit();

            }

        }
        return "true";
    }

    /**
     * 请求备件管理模板的方法
     */
    public List<Map<String, String>> getTemplate(String rowId, String tableid, String columnId, String type) {
        // The row, table, column and type values are appended as given, along with the user ID as
        // SupportID.
        String url = APIddress.APIBASEURL + APIddress.GETTEMPLATE + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA +
                "&VendorID=" + LoginMessage.getInstance().companyid + "&SupportID=" + LoginMessage.getInstance().uid + "&rowId=" + rowId + "&tableid=" + tableid +
                "&columnId=" + columnId + "&type=" + type;

        String string1 = RequsetManagerApp.getInstance().getGBK(url);
        System.out.println("备件管理模板" + string1);
        if (string1 == null || string1.equals("")) {
            // With an empty reply, the method returns the list as it stands, which holds any rows
            // from earlier calls or is empty on a new instance.
            return listmap;
        } else {
            String[] split = string1.split("APIResult;");
            String s = "APIResult;" + split[split.length - 1];
            String[] result = s.split("\\;");
            if (result[1].equals("00")) {
                String creatersubJect = s.substring(13, s.length() - 1);
                try {
                    // The payload is a JSON array of objects. Each element is read again from its
                    // string form into its own JSONObject.
                    JSONArray creatersubs = new JSONArray(creatersubJect);
                    for (int j = 0; j < creatersubs.length(); j++) {
                        Object o = creatersubs.get(j);
                        JSONObject jsonObject = new JSONObject(o.toString());
                        Iterator<String> sIterartor = jsonObject.keys();
                        // This local map hides the map field, and each row gets its own HashMap,
                        // so the key order from the reply is not kept.
                        Map<String, String> map = new HashMap<>();
                        while (sIterartor.hasNext()) {
                            // 获得key
                            String key = sIterartor.next();
                            String value = jsonObject.get(key).toString();
                            map.put(key, value);
                        }
                        // Rows are appended to the shared list. A second call on the same instance
                        // returns the old rows followed by the new ones.
                        listmap.add(map);
                    }

                } catch (JSONException e) {
                    // If parsing fails partway through the array, the rows added before the
                    // failure stay in the list.
                    e.printStackTrace();
                }
            }

        }
        return listmap;
    }

    /**
     * 请求备件管理模板信息的方法
     */
    public List<Map<String, String>> getTemplateifo(String rowId, String tableid, String columnId, String type, String source, int page, int pageSize) {
        // The int paging values page and pageSize are appended as decimal text after the template
        // filters.
        String url = APIddress.APIBASEURL + APIddress.CETTEMPLATEINFO + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA +
                "&VendorID=" + LoginMessage.getInstance().companyid + "&SupportID=" + LoginMessage.getInstance().uid +
                "&rowId=" + rowId + "&tableid=" + tableid + "&columnId=" + columnId + "&type=" + type + "&source=" + source + "&page=" + page + "&pageSize=" + pageSize;

        String string1 = RequsetManagerApp.getInstance().getGBK(url);
        System.out.println("备件管理信息" + string1);
        if (string1 == null || string1.equals("")) {
            // infomap is shared with addTemplateifo, so both methods return and add to the same
            // list.
            return infomap;
        } else {
            String[] split = string1.split("APIResult;");
            String s = "APIResult;" + split[split.length - 1];
            String[] result = s.split("\\;");
            if (result[1].equals("00")) {
                String creatersubJect = s.substring(13, s.length() - 1);
                try {
                    JSONArray creatersubs = new JSONArray(creatersubJect);
                    for (int j = 0; j < creatersubs.length(); j++) {
                        Object o = creatersubs.get(j);
                        JSONObject jsonObject = new JSONObject(o.toString());
                        Iterator<String> sIterartor = jsonObject.keys();
                        Map<String, String> map = new HashMap<>();
                        while (sIterartor.hasNext()) {
                            // 获得key
                            String key = sIterartor.next();
                            String value = jsonObject.get(key).toString();
                            map.put(key, value);
                        }
                        // Each parsed row is added after any rows already in infomap.
                        infomap.add(map);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        return infomap;
    }


    /**
     * 以POST方式请求备件管理模板信息的方法
     */
    public List<Map<String, String>> addTemplateifo(String rowId, String tableid, String columnId, String type, String source, int page, int pageSize, String postData) {
        // The URL is the same as in getTemplateifo, but postData is sent as the body through
        // PostGBK.
        String url = APIddress.APIBASEURL + APIddress.CETTEMPLATEINFO + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA +
                "&VendorID=" + LoginMessage.getInstance().companyid + "&SupportID=" + LoginMessage.getInstance().uid +
                "&rowId=" + rowId + "&tableid=" + tableid + "&columnId=" + columnId + "&type=" + type + "&source=" + source + "&page=" + page + "&pageSize=" + pageSize;

        String string1 = RequsetManagerApp.getInstance().PostGBK(url, postData);
        if (string1 == null || string1.equals("")) {
            // With an empty reply, the method returns infomap unchanged, including rows from
            // earlier GET or POST calls.
            return infomap;
        } else {
            String[] split = string1.split("APIResult;");
            String s = "APIResult;" + split[split.length - 1];
            String[] result = s.split("\\;");
            if (result[1].equals("00")) {
                String creatersubJect = s.substring(13, s.length() - 1);
                try {
                    JSONArray creatersubs = new JSONArray(creatersubJect);
                    for (int j = 0; j < creatersubs.length(); j++) {
                        Object o = creatersubs.get(j);
                        JSONObject jsonObject = new JSONObject(o.toString());
                        Iterator<String> sIterartor = jsonObject.keys();
                        Map<String, String> map = new HashMap<>();
                        while (sIterartor.hasNext()) {
                            // 获得key
                            String key = sIterartor.next();
                            String value = jsonObject.get(key).toString();
                            map.put(key, value);
                        }
                        // Rows from the POST and GET calls end up in one list in the order they
                        // arrived.
                        infomap.add(map);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        return infomap;
    }

    /**
     * 增加备件的方法
     */
    public String addSpareSheet(String ticketId, String tableId, String id) {
        // The ticket, table and item IDs are appended as given to the add-spare request.
        String url = APIddress.APIBASEURL + APIddress.ADDSPARESHEET + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA +
                "&VendorID=" + LoginMessage.getInstance().companyid + "&SupportID=" + LoginMessage.getInstance().uid +
                "&ticketId=" + ticketId + "&tableId=" + tableId + "&Id=" + id;
        String string1 = RequsetManagerApp.getInstance().getGBK(url);
        if (string1 == null || string1.equals("")) {
            // An empty reply is returned as "", which the caller can tell apart from any parsed
            // reply.
            return "";
        } else {
            String[] split = string1.split("APIResult;");
            String s = "APIResult;" + split[split.length - 1];
            String[] result = s.split("\\;");
            // The cleaned reply is returned whole and unparsed, so the caller reads the status
            // itself. For example, "..APIResult;00;x;" returns "APIResult;00;x;".
            return s;
        }
    }

    /**
     * 删除备件的方法
     */
    public String deltetSpare(String postData) {
        // The URL carries only the account identity. What to delete travels in postData.
        String url = APIddress.APIBASEURL + APIddress.DELETESPARESHEET + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA +
                "&VendorID=" + LoginMessage.getInstance().companyid + "&SupportID=" + LoginMessage.getInstance().uid;

        String string1 = RequsetManagerApp.getInstance().PostGBK(url, postData);
        if (string1 == null || string1.equals("")) {
            // An empty reply gives "", separate from the two status outcomes below.
            return "";
        } else {
            String[] split = string1.split("APIResult;");
            String s = "APIResult;" + split[split.length - 1];
            String[] result = s.split("\\;");
            // Only status "00" returns "true". Any other code returns a different non-empty
            // string, so callers should compare against "true".
            if (result[1].equals("00")) {
                String creatersubJect = s.substring(13, s.length() - 1);
                return "true";
            } else {
                return "flase";
            }
        }
    }
}
