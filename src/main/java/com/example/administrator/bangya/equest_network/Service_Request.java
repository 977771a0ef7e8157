/*
 * Fetches the company's service staff list from the given URL as soon as the object is
 * constructed. The reply is parsed into User objects, held both in CompanyService.service and in
 * this object's list, and the ServiceData table is rewritten from that list on a background
 * thread. A "01" status renews the passphrase through ApplyPassphrasema and repeats the request. A
 * "100" or empty reply falls back to rows already stored in ServiceData. The Request_service
 * listener is only called if it has been set by the time a reply is handled.
 */
package com.example.administrator.bangya.equest_network;

import android.content.Context;

import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.ServiceData;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.api.APIddress;

import java.util.ArrayList;
import java.util.List;

public class Service_Request {
    MyVolley myVolley;
    /**
     * Receives the re-prefixed reply text on success, "0" when cached rows were used, or "-1" when
     * neither the network nor the cache gave any staff.
     */
    public Request_service request_service;
    /**
     * Staff from the latest "00" reply, read later by the database thread; it holds separate User
     * instances from CompanyService.service.
     */
    public List<User> list=new ArrayList<>();

    private ServiceData databaseManger;

    /**
     * The request starts inside the constructor, so a listener set afterwards only hears replies
     * handled after setRequest_service is called.
     */
    public Service_Request(Context context, String url, ServiceData databaseManger){
        this.databaseManger=databaseManger;
        requsetGet(url,context);
    }
    public Request_service getRequest_service(Context context) {
        return request_service;
    }

    public void setRequest_service(Request_service request_service) {

        this.request_service = request_service;

    }

    public interface Request_service{
        void request(String data);
    }
    public void requsetGet(final String url, final Context context){
        myVolley=new MyVolley(url);
        myVolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
            @Override
            public void shuju(String data) {
                if (!data.equals("100")&&!data.equals("")){
                // Only the text after the last "APIResult;" marker is used, re-prefixed so that
                // field 1 of the split is the status, e.g. "xAPIResult;00;..." gives status "00".
                String[] result = data.split("APIResult;");
                    String resultintent = "APIResult;" + result[result.length - 1];
                    String[] resultnetwork = resultintent.split("\\;");
                    if (resultnetwork[1].equals("00")) {
                        CompanyService.service.clear();
                        list.clear();
                        // Index 13 skips the 13 characters of "APIResult;00;" and the last
                        // character is dropped, so "APIResult;00;a:b;c:d;" yields "a:b;c:d";
                        // Math.max keeps the end index from falling below the start.
                        String proprity=resultintent.substring(13,Math.max(13,resultintent.length()-1));
                        String[] contact = proprity.split("\\;");
                        for (int k = 0; k < contact.length; k++) {
                            // Each entry is colon-separated base64 fields; only entries with more
                            // than four fields and non-empty fields 0 and 4 become users.
                            String[] contactInfo = contact[k].split("\\:");
                            if (contactInfo.length>4){
                                if (!contactInfo[4].equals("")&&!contactInfo[0].equals("")){
                                    // Fields decoded before a failure are kept; the rest stay null
                                    String name=null,vendorid=null,cname=null,phone=null,tel=null,passportName=null;
                                    try {
                                        vendorid = BASE64.base64Decode(contactInfo[0]);
                                        name=BASE64.base64Decode(contactInfo[4],"GBK");
                                        cname= BASE64.base64Decode(contactInfo[5]);
                                        tel=  BASE64.base64Decode(contactInfo[6]);
                                        passportName=BASE64.base64Decode(contactInfo[2]);
                                        phone = BASE64.base64Decode(contactInfo[7]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    CompanyService.service.add(new User(name, vendorid,cname,passportName,tel, phone));
                                    list.add(new User(name, vendorid,cname,passportName,tel, phone));
                                }
                            }
                        }
                        // The database is cleared and refilled off the calling thread, so the
                        // listener below may be called before these writes finish.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                databaseManger.delete();
                                for (int i=0;i<list.size();i++){
                                    System.out.println("第"+i+"次");
                                    String ceshi=list.get(i).getName();
                                    String phone=list.get(i).phone;
                                    String telephon=list.get(i).telephon;
                                    String gonghao=list.get(i).gonghao;
                                    String s3=list.get(i).s3;
                                    String companid=list.get(i).companid;
                                    // Chinese names are stored with their pinyin initials as the
                                    // first column, others unchanged; the full name is passed as
                                    // the third argument either way.
                                    if (Utils.isChinese(ceshi)){
                                        ceshi= Utils.getPinYinHeadChar(ceshi);
                                    databaseManger.addservice(ceshi,companid,list.get(i).getName(),gonghao,phone,telephon,s3);
                                    }else {
                                        databaseManger.addservice(ceshi,companid,list.get(i).getName(),gonghao,phone,telephon,s3);
                                    }
                                }
                            }
                        }).start();
                        if (request_service != null&&resultintent!=null) {
                            request_service.request(resultintent);
                        }
                    } else if (resultnetwork[1].equals("01")) {
                        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
                        applyPassphrasema.apply(context);
                        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String result) {
                                requsetGet(APIddress.APIBASEURL + APIddress.REQUESTINTERFACESERVICE +
                                                "VendorID=" + LoginMessage.getInstance().companyid +
                                                "&PassPhrase=" + APIddress.PASSPHRASEMA +
                                                "&UserName=" + LoginMessage.getInstance().username,
                                        context);

                            }
                        });
                    }
                }else {
                        // This local list shadows the field; stored rows replace
                        // CompanyService.service and the listener gets "0", an empty table gives
                        // "-1".
                        List<User> list=databaseManger.getserviceAll();
                    if (list.size()>0){
                        CompanyService.service=list;
                        if (request_service != null) {
                            request_service.request("0");
                        }
                    }else {
                        if (request_service != null) {
                            request_service.request("-1");
                        }
                    }
            }
            }
        });
    }
}
