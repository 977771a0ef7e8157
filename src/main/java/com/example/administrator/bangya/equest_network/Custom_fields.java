/*
 * Requests a URL through MyVolley as soon as it is constructed and handles the reply in the shuju
 * callback. A null, empty or "100" reply reports "-1"; anything else is cut to the text after the
 * last "APIResult;", its body is stored in SharedPreferences and parsed into
 * CompanyService.allInfo, and the trimmed reply is passed on. The listener is read only when the
 * reply arrives, so setRequest_custom has to be called before then.
 */
package com.example.administrator.bangya.equest_network;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.modlue.visittask_modlue.visittask.customfields.AllInfo;

public class Custom_fields {
    Context context;
    MyVolley myVolley;
    public Request_custom request_custom;

    public Request_custom getRequest_custom() {
        return request_custom;
    }

    public void setRequest_custom(Request_custom request_custom) {
        this.request_custom = request_custom;
    }

    public Custom_fields(Context context, String url) {
        requsetGet(url, context);
    }

    public void requsetGet(final String url, final Context context) {
        myVolley = new MyVolley(url);
        myVolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
            @Override
            public void shuju(String result) {
                if (result == null || result.equals("100") || result.equals("")) {
                    request_custom.request("-1");
                    return;
                }
                String[] perCol = result.split("APIResult;");
                // Keeps only the text after the last "APIResult;"; a reply without it is kept
                // whole, with the prefix added.
                result = "APIResult;" + perCol[perCol.length - 1];
                // Skips "APIResult;", the two-character code and its ";" (13 characters) and drops
                // the last character: "APIResult;00;{x};" gives "{x}".
                String shuju = result.substring(13, result.length() - 1);
                SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("TheDoor", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("CompanyService", shuju);
                // commit writes synchronously, so the stored value is saved before the listener
                // runs.
                editor.commit();
                CompanyService.allInfo = JsonUtil.parser(shuju, AllInfo.class);
                if (request_custom != null && result != null) {
                    // The listener gets the whole trimmed reply, code included, not just the
                    // stored body.
                    request_custom.request(result);
                }
            }
        });
    }

    /**
     * 公司信息接口回调
     */
    public interface Request_custom {
        void request(String serv);

    }
}
