/*
 * A profile screen that shows the signed-in servicer's name, passport name and a round avatar,
 * with a coloured text badge built from the name. Each view creation reloads the IDs from
 * preferences into the LoginMessage singleton. onResume calls getData when no profile is held in
 * CompanyService.mySOuyouINfo or none is cached. getData fills that static field from the network
 * or the cache, then calls setView, which draws the avatar and labels and calls setphoto for the
 * badge. onDestroy clears the field, so the next instance fetches again.
 */
package com.example.administrator.bangya;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.my.MyCompanyInfo;
import com.example.administrator.bangya.my.MyDataInfo;
import com.example.administrator.bangya.my.SetUp;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.my.MySOuyouINfo;

/**
 * Clicks on the three rows open the info, company and settings screens; all other state is
 * refreshed from the lifecycle callbacks.
 */
public class My_Fragment extends Fragment {

    private View view;
    private View myinfo;
    private TextView servicename;
    private View myqiye;
    private View setup;//设置
    private ImageView imageView;
    private TextView textimage;
    long createTime;
    private MyVolley myVolley;
    private TextView paddname;
    private String name;
    private String servicerLogo;

    /**
     * Background drawables for the name badge; setphoto picks one from a value derived from the
     * name, so the same name always gets the same colour.
     */
    int[] colors = new int[]{
            R.drawable.serviceimageback0bdd3,
            R.drawable.servieceimagebackd4d19d,
            R.drawable.servieceimageback95d0de,
            R.drawable.servieceimagebackb6dcca,
            R.drawable.servieceimagebackf3c6a5,
            R.drawable.servieceimageback0xf6afbb,
            R.drawable.servieceimageback86bcff,
            R.drawable.servieceimagebacka5d0c5
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These IDs are read on every call, even when the view is reused, so that getData builds
        // its query from the current preferences.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = sharedPreferences.getString("agentId", "");
        LoginMessage.getInstance().uid = sharedPreferences.getString("serviceId", "");
        LoginMessage.getInstance().username = sharedPreferences.getString("userName", "");
        StatusBarUtil.transparencyBar(getActivity());
        // The view is inflated once and kept; createTime is fixed at that moment and reused in
        // every avatar URL.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_, container, false);
            createTime = System.currentTimeMillis();
            initView();
        }
        // A kept view may still be attached to the old container, and Android throws if a view
        // that already has a parent is added again, so it is detached first.
        ViewGroup viewgp = (ViewGroup) view.getParent();
        if (viewgp != null) {
            viewgp.removeView(view);
        }
        return view;
    }

    private void setView() {
        // The time query value makes the URL differ for each view creation, so image caches fetch
        // the picture again.
        String imgurl = "https://files.example/images/service/" + DES.md5(LoginMessage.getInstance().uid) + ".jpg?time=" + createTime;
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("logoimageurl", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The URL is stored so that onResume can reload the same avatar without rebuilding it.
        editor.putString("url", imgurl);
        editor.commit();
        if (imgurl != null && !imgurl.equals("") && imageView != null) {
            Glide.with(MyApplication.getContext()).asBitmap().load(imgurl).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(MyApplication.getContext().getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
        // CompanyService.mySOuyouINfo must already be set; both callers in getData assign it just
        // before calling here.
        name = CompanyService.mySOuyouINfo.servicerInfo.servicerName;
        servicename.setText(CompanyService.mySOuyouINfo.servicerInfo.servicerName);
        paddname.setText(CompanyService.mySOuyouINfo.servicerInfo.passportName);
        // Must follow the assignment of name, which setphoto reads.
        setphoto();
    }

    public void getData() {
        String str = APIddress.APIBASEURL + APIddress.GETMYINFO + "VendorID=" + LoginMessage.getInstance().companyid + "&SupportID="
                + LoginMessage.getInstance().uid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username;
        myVolley = new MyVolley(str);
        myVolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
            @Override
            public void shuju(String shuju) {
                // An empty reply or "100" falls back to the copy cached in "UserInfo" under
                // "user", which differs in name from the "userInfo" file read in onCreateView.
                if (shuju.equals("") || shuju.equals("100")) {
                    SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                    String userinfo = preferences.getString("user", "");
                    if (userinfo.equals("")) {
                        Utils.showShortToast(MyApplication.getContext(), "网络异常");
                    } else {
                        CompanyService.mySOuyouINfo = JsonUtil.parser(userinfo, MySOuyouINfo.class);
                        setView();
                    }
                } else {
                    // Only the text after the last "APIResult;" marker is kept, and the marker is
                    // put back so that the offsets below line up.
                    String[] ss = shuju.split("APIResult;");
                    String s = "APIResult;" + ss[ss.length - 1];
                    String str = null;
                    // The second field is the result code; "00" is success and "01" asks for a new
                    // passphrase. Any other code, or a reply without a second field, leaves the
                    // screen unchanged.
                    String[] sss = s.split("\\;");
                    //判断结果是否成功
                    if (sss.length > 1 && sss[1].equals("00")) {
                        //数据完成，数据解析，获得数据
                        str = s.substring(13, s.length() - 1);
                        CompanyService.mySOuyouINfo = JsonUtil.parser(str, MySOuyouINfo.class);
                        setView();
                        // Caching the successful JSON gives the offline fallback above something
                        // to read, and stops onResume from fetching again while the static profile
                        // is held.
                        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("user", str);
                        editor.commit();
                    } else if (sss.length > 1 && sss[1].equals("01")) {
                        //秘钥有问题,重新获取秘钥
                        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
                        applyPassphrasema.apply(getContext());
                        // Once a passphrase is returned, the same request is sent again by
                        // recursion. Each further "01" reply repeats the cycle.
                        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String passphrasema) {
                                getData();
                            }
                        });
                    }
                }
            }
        });
    }

    private void initView() {
        myinfo = view.findViewById(R.id.myinfo);
        servicename = (TextView) view.findViewById(R.id.servicename);
        paddname = (TextView) view.findViewById(R.id.passname);

        myqiye = view.findViewById(R.id.myqiye);
        setup = view.findViewById(R.id.setup);
        //圆形图片
        textimage = (TextView) view.findViewById(R.id.textimage);
        imageView = (ImageView) view.findViewById(R.id.image);

        // One shared listener handles all three rows and tells them apart by view id.
        setup.setOnClickListener(onClickListener);
        myqiye.setOnClickListener(onClickListener);
        myinfo.setOnClickListener(onClickListener);
    }

    //点击跳转
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == myinfo.getId()) {
                Utils.start_Activity(getActivity(), MyDataInfo.class);
            } else if (view.getId() == myqiye.getId()) {
                Utils.start_Activity(getActivity(), MyCompanyInfo.class);
            } else if (view.getId() == setup.getId()) {
                //设置
                Utils.start_Activity(getActivity(), SetUp.class);
            }

        }
    };
    /**
     * This is false until the first onResume. That first pass skips the logo reload, because
     * setView will draw the avatar after getData.
     */
    private boolean isone = false;

    @Override
    public void onResume() {
        super.onResume();
        //设置logo
        if (isone) {
            // On later resumes the stored URL is reloaded, so an avatar changed on another screen
            // shows here too.
            SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("logoimageurl", Context.MODE_PRIVATE);
            String imgurl = preferences.getString("url", "");
            if (imgurl != null && !imgurl.equals("")) {
                Glide.with(this).asBitmap().load(imgurl).into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }
        }
        isone = true;

        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        String shuju = preferences.getString("user", "");

        // A fetch runs only when the static profile is missing or nothing is cached; otherwise the
        // labels keep what was shown before.
        if (CompanyService.mySOuyouINfo == null || shuju.equals("")) {
            getData();
        }
    }

    /**
     * 根据名字设置头像文字和背景色
     */
    private void setphoto() {
        // A null name is treated as empty, so the hashing below always gets a string.
        if (name == null) {
            name = "";
        }
        String md5body = DES.md5(name);
        // Four characters of the name's MD5 text, positions 15 to 18, are turned into an int that
        // chooses the colour index.
        String raninter = md5body.substring(15, 19);
        byte[] interdate = raninter.getBytes();
        int intval = DES.byteToInt2(interdate);

        int index = intval % colors.length;
        String str;

        // Names longer than two characters show only their last two, so "Zhang San" shows "an".
        // Shorter names, including the empty string, are shown whole.
        if (name.length() > 2) {
            str = name.substring(name.length() - 2, name.length());
            textimage.setText(str);
            textimage.setBackgroundResource(colors[index]);
        } else {
            textimage.setBackgroundResource(colors[index]);
            textimage.setText(name);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The profile lives in a static field, so it is cleared here to keep a later instance from
        // showing stale data.
        CompanyService.mySOuyouINfo = null;
    }
}
