/*
 * Robolectric tests of the colleague screens. Before each test, the MyDb and ServiceData
 * singletons are reset and the account is stored in preferences and LoginMessage, then a
 * passphrase is requested. The test opens the colleague list for an order and waits for a given
 * colleague to appear. It then follows that colleague's row to the card screen and opens the dial
 * popup. Choosing call-back there must lead to the waiting-for-callback status.
 */
package com.example.administrator.bangya.visittask;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.address.Main4Activity;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.MyDb;
import com.example.administrator.bangya.database.ServiceData;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Colleagues: the list of the vendor's agents, a colleague's card, and a call-back dial that the
 * stand-in telephone platform accepts. Needs stubs/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class ColleagueJobsTest {

    @Before
    public void loggedIn() throws Exception {
        // Clears the self-typed static field of each class, so the database helper and the
        // colleague cache are rebuilt for this test's application.
        for (Class<?> c : new Class<?>[]{MyDb.class, ServiceData.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("agentId", "20001").putString("serviceId", "30001").putString("userName", "liwei")
                .putString("password", "lw123456").commit();
        LoginMessage m = LoginMessage.getInstance();
        m.companyid = "20001";
        m.uid = "30001";
        m.username = "liwei";
        // Set with the other account fields so every test starts with the same known value.
        m.secretStatus = "0";
        // Called after every account field is in place, so the passphrase is requested for this
        // account.
        RequsetManagerApp.getInstance().getPass();
    }

    /**
     * Polls up to 200 times, 50 ms apart, idling the main looper so posted results are delivered.
     * The final assertion turns a timeout into a "timed out" failure.
     */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Returns the adapter position of the first User whose name equals the given name, or -1 when
     * the adapter is null or nothing matches. Items that are not Users are skipped, and calling
     * equals on the search name copes with Users that have a null name.
     */
    private static int position(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        // The adapter is read once; if it is null the loop body never runs.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof User && name.equals(((User) a.getItem(i)).getName())) return i;
        }
        return -1;
    }

    @Test
    public void aColleagueIsOpenedFromTheListAndCalledBack() throws Exception {
        // The list screen is opened for order 1 through the "orderid" extra.
        Select_service screen = Robolectric.buildActivity(Select_service.class, new Intent().putExtra("orderid", 1)).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
        waitUntil(() -> position(list, "王芳") >= 0);
        // The position is an adapter position, which is what getView expects.
        int row = position(list, "王芳");
        // The row view's own click listener starts the card screen.
        list.getAdapter().getView(row, null, list).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Main4Activity.class.getName(), open.getComponent().getClassName());
        // The "im" extra carries the colleague's account name to the card screen.
        assertEquals("wangfang", open.getStringExtra("im"));

        final Main4Activity card = Robolectric.buildActivity(Main4Activity.class, open).setup().get();
        // The card fills its name field only after its own load, so the test waits until that
        // field shows the colleague's name.
        waitUntil(() -> card.findViewById(R.id.zhanghao) != null
                && "王芳".contentEquals(((TextView) card.findViewById(R.id.zhanghao)).getText()));
        card.findViewById(R.id.call).performClick();
        // The call button shows its choices in a popup, which is the newest popup window the
        // application has created.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // This popup item is the call-back choice on the card's dial menu.
        popup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        final TextView status = popup.getContentView().findViewById(R.id.tishizhong);
        // The status reads "please wait for the call back" only after the telephone service has
        // accepted the dial.
        waitUntil(() -> "请等待回拨电话".contentEquals(status.getText()));
    }
}
