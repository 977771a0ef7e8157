/*
 * Fetches a company's contacts through MyVolley, parses each uId, companyName and set of role
 * flags into a User, hands the list to the Request_returns listener and rewrites the workcontacts
 * rows in DataCompany on a background thread. The status code after "APIResult;" picks the branch:
 * 00 parses and saves, 01 fetches a passphrase with ApplyPassphrasema and repeats the request, 05
 * opens TwoCCompany and finishes the activity, and 03 passes the current list. An empty or "100"
 * reply, or JSON that fails to parse, falls back to the rows already stored. The request starts in
 * the constructor, so the listener has to be set before the reply arrives.
 */
package com.example.administrator.bangya.equest_network;

import android.app.Activity;

import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.TwoCCompany;
import com.example.administrator.bangya.database.DataCompany;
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

public class Request_network {
    private DataCompany databaseManger;

    /**
     * Cleared before a new parse and replaced by the stored rows on the fallback paths, so its
     * content depends on the last reply handled.
     */
    public List<User> list = new ArrayList<User>();//解析到的数据
    MyVolley myVolley;
    public Request_returns request_returns;

    public Request_network(Activity context, String url, DataCompany databaseManger) {
        this.databaseManger = databaseManger;
        System.out.println(url);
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
                // When the stored list is empty, the field is passed unchanged, so it may still
                // hold a previous result or be empty.
                if((result.equals("") || result.equals("100"))){
                    List<User> listar = databaseManger.getworkcontactsAll();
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
                result = "APIResult;" + perCol[perCol.length - 1];
                // forms[1] is the status code: for "APIResult;00;[...]" it is "00".
                String[] forms = result.split("\\;");
                if (forms[1].equals("00")) {
                    list.clear();
                    // Cuts "APIResult;", the code and its ";" (13 characters) and the last
                    // character: "APIResult;00;[1];" gives "[1]".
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
                            // role arrives as a nested JSON object, and its three flags are kept
                            // as strings.
                            JSONObject roleString = new JSONObject(json2.get("role").toString());
                            String isServicer = roleString.get("is_servicer").toString();
                            String isNull = roleString.get("is_null").toString();
                            String isGroup = roleString.get("is_group").toString();
                            // Entries with an empty companyName are skipped; a missing key makes
                            // get throw, which goes to the catch.
                            if (companyName != null && !companyName.equals("")) {
                                list.add(new User(companyName, uId,"", isServicer, isNull, isGroup));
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
                        final List<User> list = new ArrayList<>(Request_network.this.list);
                        public void run() {
                            // The old rows are cleared before the new ones are written, all on
                            // this thread.
                            databaseManger.delete();
                            for (int i = 0; i < list.size(); i++) {
                                System.out.println("第"+i+"次");
                                String companid = list.get(i).companid;
                                String name = list.get(i).getName();
                                String gonghao = list.get(i).gonghao;
                                String telephon = list.get(i).telephon;
                                String isGroup = list.get(i).s3;
                                // For a name that Utils.isChinese accepts, the nameeng column gets
                                // Utils.getPinYinHeadChar(name); otherwise the name itself is
                                // stored there as well.
                                if(Utils.isChinese(name)){
                                    String nameeng = Utils.getPinYinHeadChar(name);
                                    databaseManger.addworkcontacts(name, companid, nameeng, gonghao, telephon, isGroup);
                                }else{
                                    databaseManger.addworkcontacts(name, companid, name, gonghao, telephon, isGroup);
                                }

                            }

                        }
                    }).start();
                    // Runs at once, without waiting for the thread above.
                    if (request_returns != null && result != null) {
                        request_returns.request(list);
                    }
                } else if (forms[1].equals("01")) {
                    ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
                    applyPassphrasema.apply(context);
                    applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                        public void request(String serv) {
                            // Rebuilds the request from LoginMessage with page 1, a very large
                            // pageSize and the user's uid as sId, then recurses into requsetGet,
                            // which makes a new MyVolley.
                            String url = APIddress.APIBASEURL + APIddress.REQUESTCOMPANYINTERFACE2 + "&aId=" + LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username + "&page=1&pageSize=100000000&sId=" +LoginMessage.getInstance().uid;
                            //查询公司同事职务信息接口回调
                            requsetGet(url, context);
                        }
                    });
                } else if (forms[1].equals("05")) {
                    if (request_returns != null && result != null) {
                        // Runs only when a listener is set, yet the listener itself is not called
                        // on this path.
                        LoginMessage.getInstance().pattern = "1";
                        Utils.start_Activity(context, TwoCCompany.class, 1);
                        context.finish();
                        myVolley.stop();
                    }

                } else if (forms[1].equals("03")) {
                    if (request_returns != null && result != null) {
                        // No parsing here: the listener receives whatever list currently holds.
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
