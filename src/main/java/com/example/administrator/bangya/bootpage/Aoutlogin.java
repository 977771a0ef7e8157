/*
 * Restores the user's details into the LoginMessage singleton from the login response text saved
 * in the userInfo preferences, without any network call. The saved text is cut at its last
 * "APIResult;" marker and split on ";", and the third part is read as a JSON object. That object's
 * fields are copied into the singleton, some of them after base64 decoding.
 */
package com.example.administrator.bangya.bootpage;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.utils.BASE64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 离线自动登录：从保存的登录结果（userInfo 的 loginapi）恢复 LoginMessage，不做网络校验。
 */
public class Aoutlogin {

    public void set() {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // For example, a stored "APIResult;0;{"aId":"5"}" leaves "0;{"aId":"5"}" as the last part
        // of s. Re-prefixing and splitting gives ["APIResult", "0", "{"aId":"5"}"], so index 2 is
        // the JSON. An empty stored value gives only ["APIResult"].
        String[] s = sp.getString("loginapi", "").split("APIResult;");
        String[] loginSplit = ("APIResult;" + s[s.length - 1]).split("\\;");
        LoginMessage loginMessage = LoginMessage.getInstance();
        // The user name is set before the length check, so it is filled even when no usable login
        // result is stored.
        loginMessage.username = URLEncoder.encode(sp.getString("userName", ""));
        if (loginSplit.length < 3) {
            return;
        }
        try {
            // optString returns "" for a missing key, so absent fields become empty strings rather
            // than null. Only unparsable JSON or an unsupported encoding stops the copying, and
            // fields already set keep their values.
            JSONObject map = new JSONObject(loginSplit[2]);
            loginMessage.companyid = map.optString("aId");//登陆账号所属公司ID
            loginMessage.company_login_name = map.optString("aPassportName");//公司登陆账号
            loginMessage.uid = map.optString("sId");//登陆账号所属用户ID
            loginMessage.company_name = BASE64.base64Decode(map.optString("companyName"), "GBK");//公司名称
            loginMessage.real_name = BASE64.base64Decode(map.optString("realName"), "GBK");//真实名称
            loginMessage.number = BASE64.base64Decode(map.optString("sNum"));//工号
            loginMessage.phone_num = BASE64.base64Decode(map.optString("phone"));
            loginMessage.moible = BASE64.base64Decode(map.optString("mobile"));
            loginMessage.good_score = map.optString("goodCustScore");
            loginMessage.mid_score = map.optString("midCustScore");
            loginMessage.bad_score = map.optString("badCustScore");
            loginMessage.picture = map.optString("picTime");
            loginMessage.picture_url = map.optString("url");
            loginMessage.vip_grade = map.optString("vipStat");
            loginMessage.limit_connect = map.optString("set_unconnect");
            loginMessage.administrator = map.optString("isAdmin");
            loginMessage.pattern = map.optString("userMode");//界面模式
            loginMessage.secretStatus = map.optString("secretStatus");//隐私模式
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
