/*
 * Tests the company screens end to end against a running server. Before each test, loggedIn()
 * drops cached singletons, writes the saved login into shared preferences and fills LoginMessage
 * and the role. Each test builds an activity, polls until the list shows server data, then clicks
 * rows, the search box, the letter bar or dialog buttons. It checks the list contents or the
 * intent the click produced. names() and position() read the User rows from a list's adapter.
 * edit() and count() find EditTexts in forms whose fields are built at run time.
 */
package com.example.administrator.bangya.company;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.address.Corporateservice;
import com.example.administrator.bangya.address.Corporateservice2;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DataCompany;
import com.example.administrator.bangya.database.DataCompany2;
import com.example.administrator.bangya.database.DataCompanyServce1;
import com.example.administrator.bangya.database.MyDb;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.visittask.User;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customers from the app's screens: the company list with its letter search, creating a company, the
 * contacts of a company, and the pickers a work order uses. Needs the stand-in helpdesk server (stubs/start.sh,
 * seed-company.json).
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {

    @Before
    public void loggedIn() throws Exception {
        // Each static field whose type is its own class is cleared, dropping the instances a
        // previous test left behind.
        for (Class<?> c : new Class<?>[]{MyDb.class, DataCompany.class, DataCompany2.class, DataCompanyServce1.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // commit() writes synchronously, so the values are stored before any activity below reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("agentId", "20001").putString("serviceId", "30001").putString("userName", "liwei")
                .putString("password", "lw123456").commit();
        LoginMessage m = LoginMessage.getInstance();
        m.companyid = "20001";
        m.uid = "30001";
        m.username = "liwei";
        m.pattern = "0";
        m.secretStatus = "0";
        Role_authority.getInstance().role = "1";
        RequsetManagerApp.getInstance().getPass();
    }

    /**
     * Checks up to 200 times, 50 ms apart, for about 10 s, idling the main looper between checks.
     * The condition is evaluated once more so the assert reflects the final state.
     */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /** The names the list shows, in its order. */
    private static List<String> names(ListView list) {
        // Rows that are not User items are skipped. A list with no adapter yet yields an empty
        // list, so this is safe to call while polling.
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof User) out.add(((User) a.getItem(i)).getName());
        }
        return out;
    }

    /**
     * Returns -1 when no row has that name. It reads the adapter without a null check, so callers
     * use it only after the list has loaded.
     */
    private static int position(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof User && name.equals(((User) a.getItem(i)).getName())) return i;
        }
        return -1;
    }

    /**
     * Returns the n-th EditText, counting from 0 in depth-first order, or null if there are fewer.
     * For example, with [A, Group{B, C}] and n = 2: A lowers n to 1, the group holds 2, so it
     * recurses with n = 1; B lowers n to 0 and C is returned.
     */
    private static EditText edit(ViewGroup group, int n) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof EditText && n-- == 0) return (EditText) v;
            if (v instanceof ViewGroup) {
                int before = count((ViewGroup) v);
                if (n < before) return edit((ViewGroup) v, n);
                n -= before;
            }
        }
        return null;
    }

    /**
     * Counts EditTexts using the same traversal as edit(), so the two agree on how many fields a
     * subtree holds.
     */
    private static int count(ViewGroup group) {
        int c = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof EditText) c++;
            else if (v instanceof ViewGroup) c += count((ViewGroup) v);
        }
        return c;
    }

    @Test
    public void companiesAreListedByLetterSearchedCreatedAndOpened() throws Exception {
        CompanyName screen = Robolectric.buildActivity(CompanyName.class, new Intent().putExtra("orderid", 1)).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
        waitUntil(() -> names(list).contains("北京长城科技"));
        List<String> all = names(list);
        // Rows follow first letter: the Latin name under A, then B, then the name under H.
        assertTrue(all.indexOf("Acme 贸易") < all.indexOf("北京长城科技"));
        assertTrue(all.indexOf("北京长城科技") < all.indexOf("杭州西湖软件有限公司"));

        // the cache behind the search is written off the main thread; Chinese text searches the names, other
        // text the pinyin initials
        final EditText search = screen.findViewById(R.id.sousuo);
        // The text is set again on every pass because the search cache may not be filled yet, and
        // an early search would show nothing.
        waitUntil(() -> {
            search.setText("北京");
            return names(list).size() == 1 && names(list).contains("北京长城科技");
        });
        // "hzxh" is the initials of "杭州西湖", so this exercises the initials branch.
        search.setText("hzxh");
        assertEquals(1, names(list).size());
        assertEquals("杭州西湖软件有限公司", names(list).get(0));
        // Clearing the search restores the full list before the new company is added.
        search.setText("");

        Role_authority.getInstance().role = "1";   // the saved login the screen restores has no role
        screen.findViewById(R.id.newcompany).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with the name empty must raise this toast and create nothing.
        dialog.findViewById(R.id.queding).performClick();
        assertEquals("公司名称不能为空", ShadowToast.getTextOfLatestToast());
        // The nanoTime suffix gives each run a name that is not already in the list.
        final String name = "测试客户" + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(name);
        dialog.findViewById(R.id.queding).performClick();
        waitUntil(() -> names(list).contains(name));

        int row = position(list, "杭州西湖软件有限公司");
        // The test clicks the row view the adapter builds, so it relies on a listener set on that
        // view rather than on the ListView's item click.
        list.getAdapter().getView(row, null, list).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Corporateservice.class.getName(), open.getComponent().getClassName());
        assertEquals("50001", open.getStringExtra("uId"));
    }

    @Test
    public void aCompanyCreatedWhileASearchIsShownStaysWhenTheSearchIsCleared() throws Exception {
        CompanyName screen = Robolectric.buildActivity(CompanyName.class, new Intent().putExtra("orderid", 1)).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
        waitUntil(() -> names(list).contains("北京长城科技"));
        final EditText search = screen.findViewById(R.id.sousuo);
        waitUntil(() -> {
            search.setText("北京");
            return names(list).size() == 1;
        });
        Role_authority.getInstance().role = "1";   // the saved login the screen restores has no role
        screen.findViewById(R.id.newcompany).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        final String name = "测试客户" + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(name);
        dialog.findViewById(R.id.queding).performClick();
        waitUntil(() -> names(list).contains(name));
        // Clearing the search must show the full list, including the company added while the
        // filter was active.
        search.setText("");
        assertTrue(names(list).contains("杭州西湖软件有限公司"));
        assertTrue(names(list).contains(name));
    }

    @Test
    public void theLetterBarShowsTheFirstCompanyOfThatLetterOnTop() throws Exception {
        CompanyName screen = Robolectric.buildActivity(CompanyName.class, new Intent().putExtra("orderid", 1)).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
        waitUntil(() -> names(list).contains("北京长城科技"));
        int firstB = 0;
        while (!(list.getAdapter().getItem(firstB) instanceof User) || !"B".equalsIgnoreCase(((User) list.getAdapter().getItem(firstB)).getFirstLetter())) firstB++;
        // the user touches B, the second of the bar's 27 letters
        View bar = screen.findViewById(R.id.side_bar);
        // With 27 equal slots, 1.5/27 of the height is the middle of the second slot. For example,
        // a height of 540 gives y = 30, inside the slot spanning 20 to 40.
        float y = bar.getHeight() * 1.5f / 27;
        long t = android.os.SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x = 5 is the touch; 0 is the meta state.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
        // Runs the scroll the touch posted before the list position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(firstB, list.getFirstVisiblePosition());
    }

    @Test
    public void contactsOfACompanyAreListedAndANewOneIsAdded() throws Exception {
        Intent intent = new Intent().putExtra("orderid", 50002).putExtra("uId", "50002").putExtra("laiyuan", 0);
        Corporateservice contacts = Robolectric.buildActivity(Corporateservice.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) contacts.findViewById(R.id.listView)).getRefreshableView();
        // The list may be empty, so the wait is only for the adapter to be set.
        waitUntil(() -> list.getAdapter() != null);

        Role_authority.getInstance().role = "1";   // the saved login the screen restores has no role
        contacts.findViewById(R.id.tianjia).performClick();
        Intent add = shadowOf(contacts).getNextStartedActivity();
        assertEquals(AddCorporate.class.getName(), add.getComponent().getClassName());
        // The form is built from the intent the add button started, so it gets that button's
        // extras.
        AddCorporate form = Robolectric.buildActivity(AddCorporate.class, add).setup().get();
        final ViewGroup fields = form.findViewById(R.id.LinearLayout_main);
        // The fields arrive after the form loads, so the test waits until at least two EditTexts
        // exist.
        waitUntil(() -> count(fields) >= 2);
        final String name = "新联系人" + System.nanoTime();
        // The first two fields in layout order receive the name and the phone number.
        edit(fields, 0).setText(name);
        edit(fields, 1).setText("13811112222");
        form.findViewById(R.id.bianji).performClick();
        // The new contact must appear in the still-open contacts list.
        waitUntil(() -> names(list).contains(name));
    }

    @Test
    public void aWorkOrderPicksItsCompanyAndThenAContact() throws Exception {
        CompanyName2 companies = Robolectric.buildActivity(CompanyName2.class, new Intent().putExtra("orderid", 4)).setup().get();
        final ListView list = ((PullToRefreshListView) companies.findViewById(R.id.listView)).getRefreshableView();
        waitUntil(() -> names(list).contains("杭州西湖软件有限公司"));
        int row = position(list, "杭州西湖软件有限公司");
        list.getAdapter().getView(row, null, list).performClick();
        // In this picker a row click finishes the activity with the company in its result instead
        // of opening it.
        assertTrue(companies.isFinishing());
        Intent picked = shadowOf(companies).getResultIntent();
        assertEquals("50001", picked.getStringExtra("companyid"));

        // The picked company's id and name are handed to the contact picker the way a work order
        // would pass them.
        Intent intent = new Intent().putExtra("orderid", 50001).putExtra("laiyuan", 3).putExtra("uId", "50001")
                .putExtra("companyName", "杭州西湖软件有限公司");
        Corporateservice2 contacts = Robolectric.buildActivity(Corporateservice2.class, intent).setup().get();
        final ListView people = ((PullToRefreshListView) contacts.findViewById(R.id.listView)).getRefreshableView();
        waitUntil(() -> names(people).contains("王芳"));
        int p = position(people, "王芳");
        people.getAdapter().getView(p, null, people).performClick();
        assertTrue(contacts.isFinishing());
        assertEquals("60001", shadowOf(contacts).getResultIntent().getStringExtra("contatcsid"));
    }
}
