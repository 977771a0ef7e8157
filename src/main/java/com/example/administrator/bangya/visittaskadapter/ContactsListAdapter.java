/*
 * Subclass of CompanyNmaeList_Adapter whose back hook forwards the chosen User's fields to a
 * Butreturn listener. The constructor passes its arguments straight to the superclass, and the
 * listener is the only state added.
 */
package com.example.administrator.bangya.visittaskadapter;

import android.app.Activity;

import com.example.administrator.bangya.visittask.User;

import java.util.List;

/**
 * 按首字母分组的联系人列表；点一行回调 cId、姓名、位置、手机和 User 的 gonghao、s3（即 is_servicer、is_group）。
 */
public class ContactsListAdapter extends CompanyNmaeList_Adapter {
    private Butreturn butreturn;

    public ContactsListAdapter(Activity activity, List<User> list, int x, boolean is) {
        super(activity, list, x, is);
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    @Override
    protected void back(User user, int position) {
        if (butreturn != null) {
            // Listeners depend on the argument order: companid becomes id, then name, position and
            // phone, with gonghao as s1 and s3 as s2.
            butreturn.back(user.companid, user.getName(), position, user.phone, user.gonghao, user.s3);
        }
    }

    public interface Butreturn {
        void back(String id, String name, int position, String phone, String s1, String s2);
    }
}
