package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.AppFlow;
import com.example.administrator.bangya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.example.administrator.bangya.workorder.WorkOrderJobsTest.field;
import static com.example.administrator.bangya.workorder.WorkOrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer tab of a ticket (WorkOrderCompany) against the stand-in server: tickets 1040 and 1041 of
 * seed-workorder-customer.json, with customer template 201, company 50004 and contact 60004.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkorderCustomerJobsTest {

    /** The text of the editable field titled so, or null while the row is not there or read-only. */
    static String editable(ViewGroup layout, String title) {
        try {
            EditText e = field(layout, title);
            return e.isFocusable() ? e.getText().toString() : null;
        } catch (AssertionError notYet) {
            return null;
        }
    }

    static boolean filled(ViewGroup layout, String title) {
        String v = editable(layout, title);
        return v != null && !v.isEmpty();
    }

    /** Logs in, opens the ticket and its customer tab, and waits for the contact's fields of either template with their values. */
    static WorkOrderInfo_company customerTab(String tid) throws Exception {
        AppFlow.loginToMain();
        final WorkOrderInfo_company a = WorkOrderFormsJobsTest.openTicket(tid);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tice_tab_layout)).getChildAt(0);
        AppFlow.click(tabs.getChildAt(1));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.workorderpage)).getCurrentItem());
        final LinearLayout contact = a.findViewById(R.id.contatcslayout);
        assertTrue(AppFlow.waitUntil(() -> filled(contact, "负责区域") || filled(contact, "微信号"), 20000));
        return a;
    }

    @Test
    public void theCompanyAndContactFieldsShowTheirValuesAndAnEditIsKept() throws Exception {
        WorkOrderInfo_company a = customerTab("1040");
        assertEquals("物业客户", text(a, R.id.customtempname));
        assertEquals("上海浦江物业", text(a, R.id.corporatename));
        assertEquals("孙丽", text(a, R.id.contatcsname));
        final LinearLayout company = a.findViewById(R.id.corporatelayout);
        LinearLayout contact = a.findViewById(R.id.contatcslayout);
        assertTrue(AppFlow.waitUntil(() -> filled(company, "物业面积"), 20000));
        assertEquals("上海浦江物业", field(company, "公司名称").getText().toString());
        assertEquals("VIP", WorkOrderJobsTest.value(company, "客户等级").getText().toString());
        assertEquals("12000平方米", field(company, "物业面积").getText().toString());
        assertEquals("孙丽", field(contact, "联系人").getText().toString());

        // each run writes another value, so a rerun against the same server checks a real change
        final String duty = "二号楼" + System.currentTimeMillis() % 10000;
        field(contact, "负责区域").setText(duty);
        WorkorderDetailJobsTest.save(a);

        WorkOrderInfo_company again = WorkorderDetailJobsTest.reopen(a.getIntent());
        final LinearLayout contact2 = again.findViewById(R.id.contatcslayout);
        assertTrue(AppFlow.waitUntil(() -> duty.equals(editable(contact2, "负责区域")), 20000));
        final LinearLayout company2 = again.findViewById(R.id.corporatelayout);
        assertTrue(AppFlow.waitUntil(() -> "12000平方米".equals(editable(company2, "物业面积")), 20000));
    }

    @Test
    public void anotherCustomerTemplateBringsItsOwnFieldsAndIsKeptWithTheTicket() throws Exception {
        WorkOrderInfo_company a = customerTab("1041");
        // each run switches to the template the ticket does not have, so a rerun against the same server still switches
        boolean property = text(a, R.id.customtempname).equals("物业客户");
        final String to = property ? "零售客户" : "物业客户";
        final String shown = property ? "微信号" : "负责区域";
        final String gone = property ? "负责区域" : "微信号";
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
            // permission requests made while the ticket opened
        }

        AppFlow.click(a.findViewById(R.id.customtemp));
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CustomerTemp.class.getName(), started.getComponent().getClassName());
        CustomerTemp picker = Robolectric.buildActivity(CustomerTemp.class, started).setup().get();
        ListView templates = picker.findViewById(R.id.listview);
        for (int i = 0; i < templates.getAdapter().getCount(); i++) {
            TextView name = templates.getAdapter().getView(i, null, templates).findViewById(R.id.name);
            if (name.getText().toString().equals(to)) templates.performItemClick(null, i, i);
        }
        shadowOf(a).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(to, text(a, R.id.customtempname));
        final LinearLayout contact = a.findViewById(R.id.contatcslayout);
        // the contact's values stay: the other template's field shows the contact's value at once
        assertTrue(AppFlow.waitUntil(() -> filled(contact, shown) && editable(contact, gone) == null, 20000));
        WorkorderDetailJobsTest.save(a);

        WorkOrderInfo_company again = WorkorderDetailJobsTest.reopen(a.getIntent());
        final LinearLayout contact2 = again.findViewById(R.id.contatcslayout);
        assertTrue(AppFlow.waitUntil(() -> filled(contact2, shown), 20000));
        assertEquals(to, text(again, R.id.customtempname));
    }
}
