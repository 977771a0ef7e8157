/*
 * Robolectric tests for the nearby-customer map, the two-tab door-visit home screen, and the
 * record and payment screens that its task lists open. Each test runs against a server that the
 * tests expect to be running. Before each test, the account is written both to the "userInfo"
 * preferences and to the LoginMessage singleton, a session passphrase is requested, and a location
 * system property is set; after each test that property is cleared. Each test builds a screen and
 * polls with waitUntil until the asynchronous loads have filled a list. It then checks row text
 * and the Intents that clicks start, and builds the next screen from the captured Intent so that
 * screen receives the same extras.
 */
package com.example.administrator.bangya.company;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.visittask.PayActivity;
import com.example.administrator.bangya.visittask.TaskRecord;
import com.example.administrator.bangya.visittask.TheDoorActivity;
import com.example.administrator.bangya.visittask.TheDoorDatalis;
import com.example.api.APIddress;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The nearby-customer map, the door-visit home with its two tabs, a task's transfer records and its
 * payment page, both reached from the tabs' task lists.
 * Needs stubs/start.sh; the location stand-in reports the fix in the system property baidu.location.
 */
@RunWith(RobolectricTestRunner.class)
public class MapAndDoorVisitJobsTest {

    @Before
    public void loggedIn() {
        // commit, unlike apply, writes synchronously, so the credentials are stored before any
        // activity built below reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("agentId", "20001").putString("serviceId", "30001").putString("userName", "liwei")
                .putString("password", "lw123456").commit();
        LoginMessage m = LoginMessage.getInstance();
        m.companyid = "20001";
        m.uid = "30001";
        m.username = "liwei";
        // Runs only after the preferences and LoginMessage hold the account, so the passphrase
        // request is made for this account before any screen calls the server.
        RequsetManagerApp.getInstance().getPass();
        // The reported position for the map test; the assertion that a particular company is
        // listed first depends on this value.
        System.setProperty("baidu.location", "30.2741,120.1551");
    }

    @After
    public void noFix() {
        // Cleared so the position cannot leak into a later test that builds a location-aware
        // screen.
        System.clearProperty("baidu.location");
    }

    /**
     * Checks the condition before the first sleep, so a condition that is already true returns at
     * once. Otherwise it tries up to 200 times, 50 ms apart, which is about 10 s. Each round idles
     * the main looper so posted callbacks and handler messages from background loads run. The
     * final assertTrue makes a timeout fail with "timed out" rather than letting the test go on
     * with an empty list.
     */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void nearbyCustomersAreListedNearestFirstAndOpenTheirRecord() throws Exception {
        // setup() takes the activity through create, start and resume, which is when the map
        // screen begins loading customers.
        MarkerClusterDemo map = Robolectric.buildActivity(MarkerClusterDemo.class).setup().get();
        final ListView list = ((PullToRefreshListView) map.findViewById(R.id.map_list)).getRefreshableView();
        // The pull-to-refresh list wraps the adapter with header and footer views. Subtracting
        // them means at least three real customer rows, for example 5 adapter items minus 1 header
        // minus 1 footer gives 3.
        waitUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 3);
        // the fix is at the Acme company: it comes first, metres away
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The row at the first data position must name the company nearest the reported position.
        assertEquals("Acme 贸易", ((TextView) row.findViewById(R.id.companyname)).getText().toString());
        // Only the unit suffix of the distance label is checked, not its numeric value.
        assertTrue(((TextView) row.findViewById(R.id.juli)).getText().toString().endsWith("m"));
        // The click goes to the row's detail view, not to the list item, so it is the view's own
        // listener that starts the company screen.
        row.findViewById(R.id.xiangqing).performClick();
        // getNextStartedActivity removes the Intent it returns, so each started screen can be read
        // only once.
        Intent open = shadowOf(map).getNextStartedActivity();
        assertEquals(Company_Info.class.getName(), open.getComponent().getClassName());
        // The "uid" extra carries the customer id that the company screen opens.
        assertEquals("50002", open.getStringExtra("uid"));
    }

    @Test
    public void doorVisitHomeSwitchesTabsAndOpensANewTask() {
        TheDoorActivity home = Robolectric.buildActivity(TheDoorActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.visit_task_page);
        // The pager has two pages: page 0 holds pending tasks and page 1 holds dispatched tasks.
        assertEquals(2, pager.getAdapter().getCount());
        // Clicking the second tab header must move the pager to page 1.
        home.findViewById(R.id.visit_task_yipaifa).performClick();
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.goxinjian).performClick();
        assertEquals(TheDoorDatalis.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The task list of one page of the door-visit pager (0 pending, 1 dispatched). */
    private static ListView taskList(TheDoorActivity home, int page) {
        // The tag format "android:switcher:<pager id>:<position>" is the one FragmentPagerAdapter
        // gives its fragments, so each page's fragment is found without any reference held by the
        // activity. It exists only once the pager has created that page; with two pages and the
        // default offscreen limit, both are created on setup.
        Fragment f = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.visit_task_page + ":" + page);
        return f.getView().findViewById(R.id.task_list);
    }

    /**
     * Waits for the first non-empty load, then requires exactly one row, so seed data with more
     * tasks on that page fails here.
     */
    private static View loadedRow(final ListView list) throws Exception {
        waitUntil(() -> list.getAdapter().getCount() > 0);
        // The count here is the whole adapter, with no header adjustment, so the task list has no
        // header or footer views.
        assertEquals(1, list.getAdapter().getCount());
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void pendingTaskOpensItsTransferRecordsAndDispatchedTaskItsPaymentPage() throws Exception {
        TheDoorActivity home = Robolectric.buildActivity(TheDoorActivity.class).setup().get();
        ListView pending = taskList(home, 0);
        View row = loadedRow(pending);
        assertEquals("杭州西湖软件有限公司", ((TextView) row.findViewById(R.id.task_company)).getText().toString());
        // Clicks through the ListView's item-click path at position 0 with id 0, which is where
        // the list's listener starts the record screen.
        pending.performItemClick(row, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(TaskRecord.class.getName(), open.getComponent().getClassName());
        // Building from the captured Intent gives TaskRecord the same extras the home screen put
        // on it.
        TaskRecord records = Robolectric.buildActivity(TaskRecord.class, open).setup().get();
        final ListView recordList = records.findViewById(R.id.task_recore_list);
        waitUntil(() -> recordList.getAdapter().getCount() == 1);
        View record = recordList.getAdapter().getView(0, null, recordList);
        // The record row shows both people joined by an arrow in a single text view.
        assertEquals("李伟 → 张敏", ((TextView) record.findViewById(R.id.record_people)).getText().toString());

        // The dispatched page's fragment is looked up only now, after the first page has loaded,
        // and it must also hold exactly one task.
        View dispatched = loadedRow(taskList(home, 1));
        assertEquals("Acme 贸易", ((TextView) dispatched.findViewById(R.id.task_company)).getText().toString());
        dispatched.findViewById(R.id.task_pay).performClick();
        open = shadowOf(home).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), open.getComponent().getClassName());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, open).setup().get();
        String url = shadowOf((WebView) pay.findViewById(R.id.webwiew_pay)).getLastLoadedUrl();
        // The URL is the API base plus the service-charges page; the URL is the assertion message,
        // so a failure shows it in full.
        assertTrue(url, url.startsWith(APIddress.APIBASEURL + "/osp2016/gnapi/embed/serviceCharges.php?"));
        // Only the ending is checked, with the order id and card id last; any parameters in
        // between are not checked.
        assertTrue(url, url.endsWith("&orderId=2&cardId=7002"));
    }

    @Test
    public void transferRecordsKeepABraceInTheirRemark() throws Exception {
        // orderid goes in as an int extra, as the home screen's Intent supplies it, and selects
        // the order whose records are loaded.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskRecord.class).putExtra("orderid", 2);
        TaskRecord records = Robolectric.buildActivity(TaskRecord.class, open).setup().get();
        final ListView recordList = records.findViewById(R.id.task_recore_list);
        waitUntil(() -> recordList.getAdapter().getCount() == 2);
        // newest first: the earlier record, with the brace, is the second row
        View record = recordList.getAdapter().getView(1, null, recordList);
        // The remark must come through with its braces and full-width colon exactly as stored, so
        // a remark containing '{' is shown whole.
        assertEquals("客户要求：{带上备用电源}", ((TextView) record.findViewById(R.id.record_remark)).getText().toString());
    }
}
