/*
 * Contacts tab fragment. It inflates its layout once and keeps it across view recreations. Before
 * returning the cached view it detaches it from any old parent. A single listener sends each of
 * the three entries to its own screen or to the permission request.
 */
package com.example.administrator.bangya;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.CompanyName;
import com.example.administrator.bangya.company.TwoCCompany;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.Select_service;

/**
 * 通讯录页：客户、同事、手机联系人三个入口。
 * 手机联系人先向 MainActivity 申请 READ_CONTACTS（请求码 1），授权结果由 MainActivity 打开联系人列表。
 */
public class Tongxunlu_Fragment extends Fragment {
    /**
     * Kept across onCreateView calls so the layout is inflated and the listeners are attached only
     * once.
     */
    private View view;
    private View kehu, tongshi, shouji;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tongxunlu_, container, false);
            kehu = view.findViewById(R.id.kehu);
            tongshi = view.findViewById(R.id.tongshi);
            shouji = view.findViewById(R.id.shouji);
            kehu.setOnClickListener(onClick);
            tongshi.setOnClickListener(onClick);
            shouji.setOnClickListener(onClick);
        }
        // A view can have only one parent, and adding a view that is still attached throws
        // IllegalStateException. Detaching it here lets the container add it again.
        ViewGroup viewgp = (ViewGroup) view.getParent();
        if (viewgp != null) {
            viewgp.removeView(view);
        }
        return view;
    }

    /**
     * One listener serves all three entries and tells them apart by view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == kehu.getId()) {
                //服务商模式 "1" 的客户是联系人，否则是客户公司
                if ("1".equals(LoginMessage.getInstance().pattern)) {
                    Utils.start_Activity(getActivity(), TwoCCompany.class);
                } else {
                    Utils.start_Activity(getActivity(), CompanyName.class, 1);
                }
            } else if (v.getId() == tongshi.getId()) {
                Utils.start_Activity(getActivity(), Select_service.class, 1);
            } else if (v.getId() == shouji.getId()) {
                // The request is made through the activity, so the result goes to the activity's
                // onRequestPermissionsResult, not to this fragment.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.READ_CONTACTS}, 1);
            }
        }
    };
}
