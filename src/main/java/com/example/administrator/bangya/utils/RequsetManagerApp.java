/*
 * Shares one OkHttpClient, built with a 30 s connect and 60 s read timeout, across a set of
 * request helpers. Most of them block until the body is read and return it as text, or "" after an
 * IOException; postGps instead queues its request and drops the reply. Most helpers add a "huidu"
 * User-Agent header when APIddress.ishuidu is set; getCall and getPass do not. getPass fetches a
 * token, stores it under "random" in the "userInfo" preferences and derives
 * APIddress.PASSPHRASEMA, which getCall later sends in its query string, so getCall sends the
 * value from the latest getPass.
 */
package com.example.administrator.bangya.utils;

import android.content.SharedPreferences;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.api.APIddress;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Okhttp网络请求工具类
 */

public class RequsetManagerApp {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static RequsetManagerApp requestManager;
    /**
     * Its timeouts and connection pool apply to every request this class makes.
     */
    private OkHttpClient okHttpClient;

    /**
     * Private so that instances come only from getInstance.
     */
    private RequsetManagerApp() {

        // 使用系统默认的证书校验和主机名校验
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60,TimeUnit.SECONDS)
                .build();

    }

    public static RequsetManagerApp getInstance() {
        if (requestManager == null) {
            requestManager = new RequsetManagerApp();
        }
        return requestManager;
    }

    public OkHttpClient getokHttpClient(){
        return okHttpClient;
    }

    /**
     * Blocks on execute(), so on Android it must run off the main thread; a failed call returns
     * "", which looks the same as an empty body.
     */
    public String post(String url , String json) {
        // The json string is sent as the body, encoded as UTF-8 per the media type.
        RequestBody body = RequestBody
                .create(MediaType.parse("application/json; charset=utf-8"),
                        json);
        Request.Builder builder = new Request.Builder()
                .post(body).url(url);
        if (APIddress.ishuidu) {
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            // string() reads the whole body and closes it, which frees the connection.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when execute() or reading the body threw an IOException.
        return "";
    }

    /**
     * Returns at once; the request runs on OkHttp's dispatcher threads, and neither a failure nor
     * the response reaches the caller.
     */
    public void postGps(String url,String json){
        RequestBody body = RequestBody
                .create(MediaType.parse("application/json; charset=utf-8"),
                        json);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(body);
        if(APIddress.ishuidu){
            builder.addHeader("User-Agent", "huidu");
        }
        Request request = builder.build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is never read, so closing the response is what gives the connection
                // back to the pool.
                response.close();
            }
        });
    }


    /**
     * Sends Basic authorization from the logged-in username and the stored password, for example
     * "Basic " plus BASE64.base64Encode("u:p") for user "u" and password "p". The query string
     * carries the username, APIddress.PASSPHRASEMA, uid and companyid.
     */
    public String getCall() {
        SharedPreferences s = MyApplication.getContext().getSharedPreferences("userInfo", 0);
        String password = s.getString("password", "");
        String ret = "Basic " + BASE64.base64Encode(LoginMessage.getInstance().username + ":" + password);
        String url = APIddress.GONGDAN + APIddress.PHONE + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase="
                + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;

        // trim() removes whitespace from the ends of the built header value before it is sent.
        Request request = new Request.Builder().addHeader("Authorization", ret.trim()).url(url).build();
        Call call = okHttpClient.newCall(request);
        try {
            return call.execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * get请求用户返回json数据
     * @param url
     */
    public String get(String url){
        // Same flow as post, but a GET with no body.
        Request.Builder builder=new Request.Builder().url(url);
        if(APIddress.ishuidu){
            builder.addHeader("User-Agent", "huidu");
        }
        Request request=builder.build();
        Call call=okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            String result=response.body().string();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Decodes the raw body bytes as GBK instead of the charset named in the response headers.
     */
    public String getGBK(String url){
        Request.Builder builder=new Request.Builder().url(url);
        if(APIddress.ishuidu){
            builder.addHeader("User-Agent", "huidu");
        }
        Request request=builder.build();
        Call call=okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            byte[] bb = response.body().bytes();
            String r=new String(bb,"GBK");
            return r;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Fetches a token, saves it, and sets APIddress.PASSPHRASEMA to DES.md5 of the token followed
     * by the stored password. It returns that value, or "" on an IOException.
     */
    public String getPass(){
        String url="https://api.helpdesk.example/osp2016/gnapi/getrand.php";
        Request request=new Request.Builder().url(url).build();
        Call call=okHttpClient.newCall(request);

        try {
            String rr = call.execute().body().string();
            // Only the text after the last "APIResult;" is kept. For "xxAPIResult;abc123}" the
            // split gives ["xx", "abc123}"]. If the marker is absent, the single element is the
            // whole response.
            String aa[] = rr.split("APIResult;");

            // Puts the marker back in front, so the fixed offset below always skips it.
            String bb = "APIResult;"+aa[aa.length-1];

            // Index 10 is the length of "APIResult;", and length()-1 drops the last character, so
            // "APIResult;abc123}" gives "abc123".
            String cc = bb.substring(10, bb.length()-1);

            SharedPreferences s = MyApplication.getContext().getSharedPreferences("userInfo", 0);
            String password = s.getString("password", "");

            SharedPreferences.Editor sd = s.edit();
            sd.putString("random", cc);
            // commit() writes synchronously, so the token is on disk before the hash is built.
            sd.commit();

            String md5str=cc+password;
            // The hash input is the token first, then the password, for example "abc123" + "p".
            APIddress.PASSPHRASEMA= DES.md5(md5str);


            return APIddress.PASSPHRASEMA;
        }catch (IOException e) {
            e.printStackTrace();
            return "";
        }

    }



    /**
     * Same as post, but the body bytes are decoded as GBK.
     */
    public String PostGBK(String url,String json){

        RequestBody requestBody= RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json);
        Request.Builder builder= new Request.Builder().url(url).post(requestBody);
        if(APIddress.ishuidu){
            builder.addHeader("User-Agent", "huidu");
        }
        Request request=builder.build();
        try {
            Response response= okHttpClient.newCall(request).execute();
            byte[] bb = response.body().bytes();
            String r=new String(bb,"GBK");
            return r;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
