/*
 * Follows the same flow as Request_network but for DataCompany2: the contact list is built from
 * uId and companyName only, the role flags are left empty, and rows are saved with name, id and
 * nameeng. Status 00 parses and saves on a background thread while the listener gets the list at
 * once; 01 refreshes the passphrase and repeats the request without an sId; 05 opens TwoCCompany
 * and finishes the activity; 03 passes the current list. Parse failures fall back to the stored
 * rows, and the listener must be set before the reply arrives, since the request starts in the
 * constructor.
 */
package com.example.administrator.bangya.equest_network;

import android.app.Activity;

import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.TwoCCompany;
import com.example.administrator.bangya.database.DataCompany2;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.api.APIddress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request_network2 {
    private DataCompany2 databaseManger;
    /**
     * Cleared before each parse and replaced by the stored rows on fallback, so the list passed on
     * depends on the last reply handled.
     */
    public List<User> list = new ArrayList<User>();//解析到的数据
    MyVolley myVolley;
    public Request_returns request_returns;

    public Request_network2(Activity context, String url, DataCompany2 databaseManger) {
        this.databaseManger = databaseManger;
        requsetGet(url, context);
    }

    public Request_returns getRequest_returns() {
        return request_returns;
    }

    public void setRequest_returns(Request_returns request_returns) {
        this.request_returns = request_returns;
    }

    public void requsetGet(final String url, final Activity context) {
        myVolley = new MyVolley(url);
        myVolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
            public void shuju(String result) {
                // An empty reply or "100" falls back to the stored workcontacts.
                if (result.equals("") || result.equals("100")) {
                    List<User> listar = databaseManger.getworkcontactsAll();
                    // An empty stored table still calls the listener, with the field as it is.
                    if(listar.size()>0){
                        list = listar;
                        if (request_returns != null) {
                            request_returns.request(list);
                        }
                    }else{
                        if (request_returns != null) {
                            request_returns.request(list);
                        }
                    }
                    return;
                }
                String[] perCol = result.split("APIResult;");
                // Only the text after the last "APIResult;" is kept; a reply without it is used
                // whole, with the prefix added.
                result = "APIResult;" + perCol[perCol.length - 1];
                // forms[1] is the status code, e.g. "00" for "APIResult;00;[...]".
                String[] forms = result.split("\\;");
                if (forms[1].equals("00")) {
                    list.clear();
                    // The 13 characters cover "APIResult;", the two-character code and its ";",
                    // and the last character is dropped: "APIResult;00;[1];" yields "[1]".
                    String shuju = result.substring(13, result.length() - 1);
                    // A malformed element ends the loop; the stored contacts are then passed on and
                    // the table is left as it is.
                    try {
                        JSONArray jsonArray = new JSONArray(shuju);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Object articleObj2 = jsonArray.get(i);
                            JSONObject json2 = new JSONObject(articleObj2.toString());
                            String uId = json2.get("uId").toString();
                            String companyName = json2.get("companyName").toString();
                            if (companyName != null && !companyName.equals("")) {
                                // Entries with an empty companyName are skipped; a missing uId or
                                // companyName key throws into the catch below.
                                list.add(new User(companyName, uId,"", "", "", ""));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        list = databaseManger.getworkcontactsAll();
                        if (request_returns != null) {
                            request_returns.request(list);
                        }
                        return;
                    }
                    new Thread(new Runnable() {
                        // its own copy: the caller sorts the list while the rows are written
                        final List<User> list = new ArrayList<>(Request_network2.this.list);
                        public void run() {
                            // Existing rows are removed first, so the table is rebuilt from this
                            // copy.
                            databaseManger.delete();
                            for (int i = 0; i < list.size(); i++) {
                                System.out.println("第"+i+"次");
                                String companid = list.get(i).companid;
                                String name = list.get(i).getName();
                                // For names that Utils.isChinese accepts,
                                // Utils.getPinYinHeadChar(name) is stored as nameeng; other names
                                // are stored there themselves.
                                if(Utils.isChinese(name)){
                                    String nameeng = Utils.getPinYinHeadChar(name);
                                    databaseManger.addworkcontacts(name, companid, nameeng);
                                }else{
                                    databaseManger.addworkcontacts(name, companid, name);
                                }

                            }

                        }
                    }).start();
                    if (request_returns != null && result != null) {
                        // Called right after the thread starts, before the rows are written.
                        request_returns.request(list);
                    }
                } else if (forms[1].equals("01")) {
                    ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
                    applyPassphrasema.apply(context);
                    applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                        public void request(String serv) {
                            // Builds the same URL as Request_network, except that it uses
                            // REQUESTCOMPANYINTERFACE and sends no sId; requsetGet then makes a
                            // new MyVolley.
                            String url = APIddress.APIBASEURL + APIddress.REQUESTCOMPANYINTERFACE + "&aId=" + LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username + "&page=1&pageSize=100000000";
                            //查询公司同事职务信息接口回调
                            requsetGet(url, context);
                        }
                    });
                } else if (forms[1].equals("05")) {
                    if (request_returns != null && result != null) {
                        // Runs only when a listener is set, yet the listener is not called on this
                        // path.
                        LoginMessage.getInstance().pattern = "1";
                        Utils.start_Activity(context, TwoCCompany.class, 1);
                        context.finish();
                        myVolley.stop();
                    }

                } else if (forms[1].equals("03")) {
                    if (request_returns != null && result != null) {
                        request_returns.request(list);
                    }
                }
            }
        });

    }

    public void stop() {

    }

    /**
     * 查询公司同事职务信息接口回调
     */
    public interface Request_returns {
        void request(List<User> list);
    }
}
