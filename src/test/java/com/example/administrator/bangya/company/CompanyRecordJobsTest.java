/*
 * Tests the record forms of companies and contacts, the agent-as-company path and the phone's
 * address book. login() clears cached singletons, stores the saved login, fills LoginMessage, the
 * role and the province list, and can be called again mid-test to switch users. editAndSave()
 * edits the last editable field of a form and waits for the save. The test then opens a new
 * instance of the same screen and polls until the saved value shows. PhoneBook answers contacts
 * queries so Phone_contact has one entry to list.
 */
package com.example.administrator.bangya.company;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.address.Phone_contact;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DataCompany;
import com.example.administrator.bangya.database.MyDb;
import com.example.administrator.bangya.database.TwoCDatabase;
import com.example.administrator.bangya.database.TwoCDatabase2;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.visittask.User;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The records of a company and of a contact opened, edited and saved, the agent-as-company mode the
 * company list hands on to with status "05" and the phone's address book. Needs stubs/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyRecordJobsTest {

    @Before
    public void loggedIn() throws Exception {
        // The default user. A test needing a different user calls login() again.
        login("liwei", "lw123456", "30001", "0");
    }

    private static void login(String user, String password, String id, String pattern) throws Exception {
        // Clearing these self-typed statics again on a second login drops state built for the
        // previous user.
        for (Class<?> c : new Class<?>[]{MyDb.class, DataCompany.class, TwoCDatabase.class, TwoCDatabase2.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("agentId", "20001").putString("serviceId", id).putString("userName", user)
                .putString("password", password).commit();
        LoginMessage m = LoginMessage.getInstance();
        m.companyid = "20001";
        m.uid = id;
        m.username = user;
        m.pattern = pattern;
        m.secretStatus = "0";
        Role_authority.getInstance().role = "1";
        // the province list the login keeps for the forms' province/city fields
        CompanyService.provinceAndCity = JsonUtil.parser("{\"provinces\":[{\"pId\":\"33\",\"pName\":\"浙江省\","
                + "\"citys\":[{\"cId\":\"3301\",\"cName\":\"杭州市\"}]}]}", ProvinceAndCity.class);
        RequsetManagerApp.getInstance().getPass();
    }

    /**
     * Up to 200 checks 50 ms apart, about 10 s, with the main looper idled between them.
     */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Collects every TextView depth first, including EditTexts and buttons, since both extend
     * TextView.
     */
    private static void texts(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Disabled EditTexts are left out, so the list holds only the fields the user could type into.
     */
    private static List<EditText> edits(View form) {
        List<TextView> all = new ArrayList<>();
        texts(form, all);
        List<EditText> out = new ArrayList<>();
        for (TextView t : all) {
            if (t instanceof EditText && t.isEnabled()) out.add((EditText) t);
        }
        return out;
    }

    /**
     * True when any TextView in the tree shows exactly this text.
     */
    private static boolean shows(View form, String text) {
        List<TextView> all = new ArrayList<>();
        texts(form, all);
        for (TextView t : all) {
            if (text.contentEquals(t.getText())) return true;
        }
        return false;
    }

    /** Clicks "编辑", types a value into the last field of the form, clicks "提交" and waits for the form to be read-only again. */
    private static String editAndSave(Activity screen) throws Exception {
        final ViewGroup form = screen.findViewById(R.id.LinearLayout_main);
        final TextView button = screen.findViewById(R.id.bianji);
        // Waits until the form has built at least four rows before editing.
        waitUntil(() -> form.getChildCount() >= 4);
        button.performClick();
        // The first click switches the form to editing and relabels the button.
        assertEquals("提交", button.getText().toString());
        List<EditText> fields = edits(form);
        // The nanoTime suffix keeps the value from matching one saved by an earlier run.
        String value = "值" + System.nanoTime();
        fields.get(fields.size() - 1).setText(value);
        button.performClick();
        // The label returns to "编辑" only after the save finishes.
        waitUntil(() -> "编辑".contentEquals(button.getText()));
        return value;
    }

    @Test
    public void aCompanysRecordIsEditedAndSavedFromBothForms() throws Exception {
        Intent intent = new Intent().putExtra("uid", "50001").putExtra("name", "杭州西湖软件有限公司")
                .putExtra("is_service", "1").putExtra("is_group", "0");
        // A second instance built from the same intent must load the saved value, which shows it
        // went through the server and was not just kept on screen.
        final String value = editAndSave(Robolectric.buildActivity(Company_Info.class, intent).setup().get());
        Company_Info again = Robolectric.buildActivity(Company_Info.class, intent).setup().get();
        final View form = again.findViewById(R.id.LinearLayout_main);
        waitUntil(() -> shows(form, value));

        // Company_Info2 is opened with only the id and name.
        Intent other = new Intent().putExtra("uid", "50002").putExtra("name", "Acme 贸易");
        final String value2 = editAndSave(Robolectric.buildActivity(Company_Info2.class, other).setup().get());
        Company_Info2 reopened = Robolectric.buildActivity(Company_Info2.class, other).setup().get();
        final View form2 = reopened.findViewById(R.id.LinearLayout_main);
        waitUntil(() -> shows(form2, value2));
    }

    @Test
    public void aContactsRecordIsEditedAndSaved() throws Exception {
        Intent intent = new Intent().putExtra("cId", "60002").putExtra("name", "陈明").putExtra("uId", "50001")
                .putExtra("is_service", "0").putExtra("is_group", "0");
        final String value = editAndSave(Robolectric.buildActivity(Company_service_info.class, intent).setup().get());
        Company_service_info again = Robolectric.buildActivity(Company_service_info.class, intent).setup().get();
        final View form = again.findViewById(R.id.LinearLayout_main);
        waitUntil(() -> shows(form, value));
    }

    /**
     * Unlike the other file's version, this one checks for a missing adapter, so it can run inside
     * waitUntil before the list loads.
     */
    private static int position(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof User && name.equals(((User) a.getItem(i)).getName())) return i;
        }
        return -1;
    }

    @Test
    public void anAgentAsCompanyIsLedFromTheCompanyListToItsContacts() throws Exception {
        // Switches to a second user, id "30002", still with pattern "0".
        login("wangfang", "wf123456", "30002", "0");
        final CompanyName companies = Robolectric.buildActivity(CompanyName.class, new Intent().putExtra("orderid", 1)).setup().get();
        // For this user the company list finishes itself and starts TwoCCompany. The assert below
        // shows it also set pattern to "1".
        waitUntil(companies::isFinishing);
        Intent next = shadowOf(companies).getNextStartedActivity();
        assertEquals(TwoCCompany.class.getName(), next.getComponent().getClassName());
        assertEquals("1", LoginMessage.getInstance().pattern);

        TwoCCompany contacts = Robolectric.buildActivity(TwoCCompany.class, next).setup().get();
        final ListView list = ((PullToRefreshListView) contacts.findViewById(R.id.listView)).getRefreshableView();
        waitUntil(() -> position(list, "王芳") >= 0);
        // Clicking a contact row opens that contact's record.
        list.getAdapter().getView(position(list, "王芳"), null, list).performClick();
        Intent open = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Company_service_info.class.getName(), open.getComponent().getClassName());
        assertEquals("60001", open.getStringExtra("cId"));

        // With the "work" extra this screen acts as a picker: a row click finishes it with the
        // contact in its result.
        TwoCCompany2 picker = Robolectric.buildActivity(TwoCCompany2.class, new Intent().putExtra("work", "work")).setup().get();
        final ListView people = ((PullToRefreshListView) picker.findViewById(R.id.listView)).getRefreshableView();
        waitUntil(() -> position(people, "赵磊") >= 0);
        people.getAdapter().getView(position(people, "赵磊"), null, people).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("60003", shadowOf(picker).getResultIntent().getStringExtra("contatcsid"));
    }

    /** The phone's contacts as the contacts provider gives them: Contacts, their numbers and their e-mails. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Paths under /contacts return the single contact with id 1. Every other path answers
            // the data queries for numbers and e-mails.
            String path = uri.getPath();
            if (path.startsWith("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                c.addRow(new Object[]{"1", "周杰"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DATA1});
            // A data row is returned only when the selection ends in "=1" once spaces are removed.
            // For example, "contact_id = 1" becomes "contact_id=1", which matches. A path
            // containing "phones" gets the number; any other gets the e-mail.
            if (selection.replace(" ", "").endsWith("=1")) {
                c.addRow(new Object[]{"1", path.contains("phones") ? "138-0013 8000" : "zhoujie@example.com"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void thePhonesAddressBookIsListed() throws Exception {
        // Registering under ContactsContract.AUTHORITY routes the screen's contacts queries to
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Phone_contact book = Robolectric.buildActivity(Phone_contact.class).setup().get();
        final ListView list = book.findViewById(R.id.phonelistview);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("周杰", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The number "138-0013 8000" is expected back as "13800138000" without the dash and space.
        // startsWith allows more text after it.
        assertTrue(((TextView) row.findViewById(R.id.time)).getText().toString().startsWith("13800138000"));
    }
}
