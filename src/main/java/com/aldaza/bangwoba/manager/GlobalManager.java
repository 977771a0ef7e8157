/*
 * Copies login credentials into the static fields of Constant, either from the userInfo shared
 * preferences at first login or from a Bundle. It also writes them back into a Bundle so they can
 * be restored later.
 */
package com.aldaza.bangwoba.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.aldaza.bangwoba.global.Constant;

/**
 * 全局管理
 */

public class GlobalManager {

    public static void initGlobalVariableFirstLogin(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String userName = preferences.getString("userName", "");
        String passWord = preferences.getString("password", "");
        String serviceId = preferences.getString("serviceId", "");
        String agentId = preferences.getString("agentId", "");
        String workOrder = preferences.getString("workorder", "");
        // The stored name is lower-cased and prefixed, so "Alice" becomes "kf_alice"; an absent
        // name gives just "kf_".
        Constant.USER_NAME = "kf_" + userName.toLowerCase();
        Constant.SERVICE_ID = serviceId;
        Constant.AGENT_ID = agentId;
        Constant.PASS_WORD = passWord;
        Constant.WORK_ORDER = workOrder;
    }


    public static void saveGlobalVariable(Bundle bundle) {
        // WORK_ORDER is not carried through the Bundle; only the preferences load sets it.
        bundle.putString("loginUser", Constant.USER_NAME);
        bundle.putString("passWord", Constant.PASS_WORD);
        bundle.putString("agentId", Constant.AGENT_ID);
        bundle.putString("serviceId", Constant.SERVICE_ID);
    }

    /**
     * Reads the keys written by saveGlobalVariable; a missing key leaves its field null.
     */
    public static void initGlobalVariable(Bundle bundle) {
        Constant.USER_NAME = bundle.getString("loginUser");
        Constant.PASS_WORD = bundle.getString("passWord");
        Constant.AGENT_ID = bundle.getString("agentId");
        Constant.SERVICE_ID = bundle.getString("serviceId");
    }


}
