/*
 * Shows company details from CompanyService.mySOuyouINfo.companyInfo together with a logo.
 * initView binds the views and then calls setView. setView fills the text fields, stores the
 * introduction in the static bint for CompanyBint, and loads the logo with Glide as a circular
 * image. With no logo, or when Glide hands back no bitmap, setphoto draws a text avatar from the
 * company name on a background picked from colors by an MD5 hash of the name.
 */
package com.example.administrator.bangya.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.my.CompanyInfo;
import com.aldaza.bangwoba.utils.ActivityColleror2;

public class MyCompanyInfo extends BaseActivity {
    private TextView name;
    private ImageView imageView;
    private TextView zhanghao;
    private TextView vendorid;
    private TextView jydz;
    private TextView zyyw;
    /**
     * Static so CompanyBint can read it; stays null until setView runs with company info present.
     */
    public static String bint;
    private View status_bar;
    private String url;
    private TextView textimage;
    /**
     * Kept for setphoto; a null name becomes "" so hashing and substring still work.
     */
    String companyName;
    private View goback;
    private View companyjieshao;
    /**
     * Eight avatar backgrounds, indexed by setphoto with a hash remainder.
     */
    int[] colors = {R.drawable.serviceimageback0bdd3, R.drawable.servieceimagebackd4d19d,
            R.drawable.servieceimageback95d0de, R.drawable.servieceimagebackb6dcca,
            R.drawable.servieceimagebackf3c6a5, R.drawable.servieceimageback0xf6afbb,
            R.drawable.servieceimageback86bcff,R.drawable.servieceimagebacka5d0c5};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_my_company_info);
        ActivityColleror2.addActivitymain(MyCompanyInfo.this);
        super.onCreate(savedInstanceState);
    }

    private void setView() {
        status_bar= (View) findView(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        // With no company info loaded, no text field is filled and no avatar is drawn.
        if (CompanyService.mySOuyouINfo==null||CompanyService.mySOuyouINfo.companyInfo==null){

        }else {
            CompanyInfo companyInfo = CompanyService.mySOuyouINfo.companyInfo;
            name.setText(companyInfo.companyName);
            zhanghao.setText(companyInfo.passportName);
            vendorid.setText(companyInfo.VendorID);
            jydz.setText(companyInfo.address);
            zyyw.setText(companyInfo.business);
            bint=companyInfo.introduction;
            companyName=companyInfo.companyName;
            if (companyName==null){
                companyName="";
            }
            if (companyInfo.companyLogo!=null&&!companyInfo.companyLogo.equals("")) {
                url = companyInfo.companyLogo;
                if (companyInfo.companyLogo.indexOf("http://") == -1 && companyInfo.companyLogo.indexOf("https://") == -1) {
                    url="http://"+companyInfo.companyLogo;
                }
                Glide.with(this).asBitmap().load(url).into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // A null bitmap falls back to the text avatar; otherwise the text avatar
                        // is hidden and the logo is drawn cropped to a circle.
                        if (resource==null){
                            setphoto();
                        }else {
                            textimage.setVisibility(View.GONE);
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    }

                });
            }else {
                // Without a logo the image view is hidden so only the text avatar shows.
                setphoto();
                imageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initView() {
        name = (TextView)findViewById(R.id.name);
        imageView = (ImageView)findViewById(R.id.yonghuimage);
        zhanghao = (TextView)findViewById(R.id.zhanghao) ;
        vendorid = (TextView)findViewById(R.id.vendorid) ;
        jydz = (TextView)findViewById(R.id.jingyingdizhi) ;
        zyyw = (TextView) findViewById(R.id.zyyw);
        textimage=(TextView)findViewById(R.id.textimage);
        goback= findViewById(R.id.return_yingyong);
        companyjieshao= findViewById(R.id.companyjieshao);
          companyjieshao.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  Utils.start_Activity(MyCompanyInfo.this,CompanyBint.class);
              }
          });
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.finish(MyCompanyInfo.this);
            }
        });
        setView();
    }
    private void setphoto( ) {
        // Characters 15 to 18 of the MD5 text become an int through DES.byteToInt2, and its
        // remainder by the eight colors picks the background, so the same name always gets the
        // same color.
        String md5companyName= DES.md5(companyName);
        String s=md5companyName.substring(15,19);
        byte[] numberArrayphoto=s.getBytes();
        int photo=DES.byteToInt2(numberArrayphoto);
        int count=photo%colors.length;
            // name.length() is the length of the name TextView's text, set from
            // companyInfo.companyName in setView. Longer than two characters shows only the last
            // two, e.g. "Acme" shows "me"; otherwise the whole name shows.
            if (name.length()>2){
                String companyname=companyName.substring(companyName.length()-2,companyName.length());
                textimage.setText(companyname);
                textimage.setBackgroundResource(colors[count]);
            }else {
                textimage.setBackgroundResource(colors[count]);
                textimage.setText(companyName);
            }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
