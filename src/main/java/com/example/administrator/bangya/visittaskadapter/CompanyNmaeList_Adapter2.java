/*
 * Subclass of CompanyNmaeList_Adapter that overrides the inherited back(User, int) hook and hands
 * the user's companid, name, row position and phone to an optional Butreturn listener.
 */
package com.example.administrator.bangya.visittaskadapter;

import android.app.Activity;

import com.example.administrator.bangya.visittask.User;

import java.util.List;

/**
 * 按首字母分组的公司列表（工单选公司）；点一行回调 id、名称、位置和 phone。
 */
public class CompanyNmaeList_Adapter2 extends CompanyNmaeList_Adapter {
    private Butreturn butreturn;

    public CompanyNmaeList_Adapter2(Activity activity, List<User> list, int x, boolean is) {
        super(activity, list, x, is);
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    @Override
    protected void back(User user, int position) {
        // When no listener has been set through setButreturn, the call is dropped and nothing is
        // stored for later.
        if (butreturn != null) {
            butreturn.back(user.companid, user.getName(), position, user.phone);
        }
    }

    public interface Butreturn {
        void back(String id, String name, int position, String s1);
    }
}
