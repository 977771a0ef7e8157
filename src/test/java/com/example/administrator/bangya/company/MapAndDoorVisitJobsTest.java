package com.example.administrator.bangya.company;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.visittask.TaskRecord;
import com.example.administrator.bangya.visittask.TheDoorActivity;
import com.example.administrator.bangya.visittask.TheDoorDatalis;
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
 * The nearby-customer map (J3), the door-visit home with its two tabs (J20) and a task's transfer records (J21).
 * Needs stubs/start.sh; the location stand-in reports the fix in the system property baidu.location.
 */
@RunWith(RobolectricTestRunner.class)
public class MapAndDoorVisitJobsTest {

    @Before
    public void loggedIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("agentId", "20001").putString("serviceId", "30001").putString("userName", "liwei")
                .putString("password", "lw123456").commit();
        LoginMessage m = LoginMessage.getInstance();
        m.companyid = "20001";
        m.uid = "30001";
        m.username = "liwei";
        RequsetManagerApp.getInstance().getPass();
        System.setProperty("baidu.location", "30.2741,120.1551");
    }

    @After
    public void noFix() {
        System.clearProperty("baidu.location");
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void nearbyCustomersAreListedNearestFirstAndOpenTheirRecord() throws Exception {
        MarkerClusterDemo map = Robolectric.buildActivity(MarkerClusterDemo.class).setup().get();
        final ListView list = ((PullToRefreshListView) map.findViewById(R.id.map_list)).getRefreshableView();
        waitUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 3);
        // the fix is at the Acme company: it comes first, metres away
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Acme 贸易", ((TextView) row.findViewById(R.id.companyname)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.juli)).getText().toString().endsWith("m"));
        row.findViewById(R.id.xiangqing).performClick();
        Intent open = shadowOf(map).getNextStartedActivity();
        assertEquals(Company_Info.class.getName(), open.getComponent().getClassName());
        assertEquals("50002", open.getStringExtra("uid"));
    }

    @Test
    public void doorVisitHomeSwitchesTabsAndOpensANewTask() {
        TheDoorActivity home = Robolectric.buildActivity(TheDoorActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.visit_task_page);
        assertEquals(2, pager.getAdapter().getCount());
        home.findViewById(R.id.visit_task_yipaifa).performClick();
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.goxinjian).performClick();
        assertEquals(TheDoorDatalis.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTasksTransferRecordsAreShown() throws Exception {
        TaskRecord records = Robolectric.buildActivity(TaskRecord.class, new Intent().putExtra("orderid", 1)).setup().get();
        final ListView list = records.findViewById(R.id.task_recore_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李伟 → 张敏", ((TextView) row.findViewById(R.id.record_people)).getText().toString());
    }
}
