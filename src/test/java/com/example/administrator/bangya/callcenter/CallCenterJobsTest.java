/*
 * Exercises the call-center screens against the helpdesk server: listing all and missed calls, the
 * asynchronous first page of each list, masked mobile fields, saving a call's customer form and
 * making a ticket from the call, and the incoming-call notification after login. Before each test,
 * loggedIn() puts the same agent into the three places the screens read: the userInfo preferences,
 * the LoginMessage singleton and the Constant statics. waitUntil and firstEdit are package-level,
 * so CallCenterMoreJobsTest reuses them. Network replies arrive on worker threads and are applied
 * on the main looper, so waits sleep and idle that looper in turn.
 */
package com.example.administrator.bangya.callcenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.AppFlow;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.Yingyong_Fragment;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.manager.NoticeXmppManager;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ping.PingManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call center from the apps tab: the call lists, one call with its customer form, saving it, and a
 * ticket made from the call; an incoming call's notice after login. Needs the stand-in helpdesk server
 * (stubs/start.sh, seed-callcenter.json).
 */
@RunWith(RobolectricTestRunner.class)
public class CallCenterJobsTest {

    @Before
    public void loggedIn() {
        // The preferences carry agent and service ids as well as the credentials.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("agentId", "20001").putString("serviceId", "30001").putString("userName", "liwei")
                .putString("password", "lw123456").commit();
        LoginMessage m = LoginMessage.getInstance();
        m.companyid = "20001";
        m.uid = "30001";
        m.username = "liwei";
        // pattern and secretStatus "0" leave masking off; the masked-field tests switch
        // secretStatus to "1" themselves.
        m.pattern = "0";
        m.secretStatus = "0";
        // The Constant copy of the user name carries a "kf_" prefix, unlike the name in
        // preferences and LoginMessage.
        Constant.USER_NAME = "kf_liwei";
        Constant.PASS_WORD = "lw123456";
        Constant.AGENT_ID = "20001";
        Constant.SERVICE_ID = "30001";
    }

    /**
     * Polls up to 200 rounds, each sleeping 50 ms and then idling the main looper, so about 10 s
     * in all. Results posted from worker threads are delivered during these rounds. A final call
     * decides the outcome, so a timeout fails with "timed out", and an exception from the Callable
     * propagates.
     */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Searches depth-first in child order and returns the first EditText found, or null if the
     * tree holds none.
     */
    static EditText firstEdit(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof EditText) return (EditText) v;
            if (v instanceof ViewGroup) {
                EditText e = firstEdit((ViewGroup) v);
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void allAndMissedCallsAreListedAndACallOpens() throws Exception {
        // The helpdesk server's data holds four calls, two unanswered, so the lists expect 4 and 2
        // rows.
        CallCenterActivity home = Robolectric.buildActivity(CallCenterActivity.class).setup().get();
        final RecyclerView all = home.findViewById(R.id.all_call_recycler);
        final RecyclerView missed = home.findViewById(R.id.unread_call_recycler);
        // four calls, two not answered (less than a page: no loading row)
        waitUntil(() -> all.getAdapter().getItemCount() == 4 && missed.getAdapter().getItemCount() == 2);

        ViewPager pager = home.findViewById(R.id.call_view_pager);
        // Moves to the missed-calls page, then measures and lays out the list by hand (480 by
        // 1600). Without a layout pass the list creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        missed.measure(0, 0);
        missed.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder first = missed.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        assertTrue(((TextView) first.itemView.findViewById(R.id.textview_missed)).getText().toString().length() > 0);
        first.itemView.performClick();
        // Tapping a row starts CallRecordActivity with that call's id.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CallRecordActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("c4", open.getStringExtra("callId"));   // the newest call not answered
    }

    /**
     * Shows the fragment in a bare host, whose first page is requested at once on a worker thread: until the main
     * thread runs, its list holds only the rows the screen was told of (none); then the page's rows arrive.
     */
    static void pageReachesItsListOnlyWhenTheMainThreadRuns(android.support.v4.app.Fragment tab, int list, int rows) throws Exception {
        // A plain FragmentActivity is the host, so only the fragment under test issues requests.
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists and its first request
        // has started by the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final RecyclerView shown = tab.getView().findViewById(list);
        // For 40 rounds of 50 ms (about 2 s), without idling the main looper, the list stays at 0
        // rows even though the worker thread may have its reply. Rows reach the adapter only
        // through the main thread.
        for (int i = 0; i < 40; i++) {
            assertEquals(0, shown.getAdapter().getItemCount());
            Thread.sleep(50);
        }
        // Now the looper is idled, and the page's rows arrive.
        waitUntil(() -> shown.getAdapter().getItemCount() == rows);
    }

    @Test
    public void theAllCallsPageReachesItsListOnlyWhenTheMainThreadRuns() throws Exception {
        pageReachesItsListOnlyWhenTheMainThreadRuns(new AllCallsFragment(), R.id.all_call_recycler, 4);
    }

    @Test
    public void theMissedCallsPageReachesItsListOnlyWhenTheMainThreadRuns() throws Exception {
        pageReachesItsListOnlyWhenTheMainThreadRuns(new MissedCallsFragment(), R.id.unread_call_recycler, 2);
    }

    @Test
    public void aMaskedMobileIsNotSavedWithItsMask() {
        // secretStatus "1" switches masking on for this field.
        LoginMessage.getInstance().secretStatus = "1";
        LinearLayout form = new LinearLayout(RuntimeEnvironment.getApplication());
        new com.example.administrator.bangya.custom_field_layout.Text_custom(RuntimeEnvironment.getApplication(), form,
                "手机", "13812345678", 1, false, false, "mobile", true, true, false, "#333333")
                .setReturninter((column, value) -> assertTrue(value, value.indexOf('*') < 0));
        EditText mobile = firstEdit(form);
        // The 11-digit number shows its middle four digits as '*'. The edit that follows replaces
        // index 10, the last digit, so the value then reported must hold real digits.
        assertEquals("138****5678", mobile.getText().toString());
        // the agent changes the last digit of the masked number
        mobile.getText().replace(10, 11, "9");
    }

    @Test
    public void aMaskedMobileRowWithoutTitleOrValueIsShownEmpty() {
        LoginMessage.getInstance().secretStatus = "1";
        LinearLayout form = new LinearLayout(RuntimeEnvironment.getApplication());
        // With null title and value and masking on, the field shows empty text rather than a mask.
        new com.example.administrator.bangya.custom_field_layout.Phone_Call(RuntimeEnvironment.getApplication(), form,
                null, null, 1, false, false, "mobile", true, false, "#6e6e6e", "mobile", true, false);
        assertEquals("", firstEdit(form).getText().toString());
    }

    @Test
    public void customerFormIsSavedOnlyWithItsRequiredFieldsAndATicketIsMadeFromTheCall() throws Exception {
        Intent intent = new Intent().putExtra("callId", "c1").putExtra("ticketId", "").putExtra("phone", "13900000011")
                .putExtra("cid", "60001").putExtra("uid", "50001");
        CallRecordActivity call = Robolectric.buildActivity(CallRecordActivity.class, intent).setup().get();
        final LinearLayout contact = call.findViewById(R.id.contatcslayout);
        final LinearLayout company = call.findViewById(R.id.corporatelayout);
        // Both forms are filled asynchronously; waiting for children on both means the contact and
        // company fields are in place.
        waitUntil(() -> contact.getChildCount() > 0 && company.getChildCount() > 0);

        // The contact form's first EditText is the contact name, which arrives prefilled.
        EditText name = firstEdit(contact);
        assertNotNull(name);
        assertTrue(name.getText().length() > 0);
        // Clearing the name makes the save fail with the name-required toast.
        name.setText("");
        call.findViewById(R.id.callrecord_commit).performClick();
        waitUntil(() -> "联系人姓名不能为空".equals(ShadowToast.getTextOfLatestToast()));

        // nanoTime % 1000 gives a suffix from 0 to 999, so the saved name varies between runs.
        final String newName = "王芳" + System.nanoTime() % 1000;
        name.setText(newName);
        // the summary template's subject is required too
        final ViewGroup summary = call.findViewById(R.id.service_summary_layout);
        waitUntil(() -> firstEdit(summary) != null);
        EditText subject = firstEdit(summary);
        subject.setText("");
        call.findViewById(R.id.callrecord_commit).performClick();
        waitUntil(() -> "主题不能为空".equals(ShadowToast.getTextOfLatestToast()));
        subject.setText("咨询产品价格");
        call.findViewById(R.id.callrecord_commit).performClick();
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // the floating "创建工单" button opens the ticket templates; picking one creates the ticket
        waitUntil(() -> call.findViewById(R.id.order_text) != null);
        View button = call.findViewById(R.id.order_text);
        // Walks up from order_text to the enclosing CreateOrderView; if there is no such ancestor,
        // getParent() eventually ends the loop with an exception.
        while (!(button instanceof CreateOrderView)) {
            button = (View) button.getParent();
        }
        // Sends a down and then an up at the same point, 50 ms apart, so the button receives a tap
        // through its touch handling rather than through performClick.
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        // The button starts the template picker for a result.
        ShadowActivity.IntentForResult pickTemplate = shadowOf(call).getNextStartedActivityForResult();
        assertNotNull(pickTemplate);
        TicketTemplateActivity templates = Robolectric.buildActivity(TicketTemplateActivity.class, pickTemplate.intent).setup().get();
        final ListView list = templates.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Clicks row 0, then confirms; the picker creates the ticket and finishes.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        templates.findViewById(R.id.confirm_select).performClick();
        waitUntil(templates::isFinishing);
        // The result carries the new ticket's id as a string of digits.
        String ticket = shadowOf(templates).getResultIntent().getStringExtra("ticketId");
        assertTrue(ticket, ticket.matches("\\d+"));
        // Hands the picker's result back to the call screen, which then shows the ticket id in
        // order_text.
        shadowOf(call).receiveResult(pickTemplate.intent, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        assertEquals(ticket, ((TextView) call.findViewById(R.id.order_text)).getText().toString());
    }

    @Test
    public void anIncomingCallNoticeRaisesTheCallNotificationThatOpensTheCallCenter() throws Exception {
        MainActivity main = AppFlow.loginToMain();
        ((FragmentTabHost) main.findViewById(R.id.main_tabHost)).setCurrentTab(2);
        // the message tab logs in to the notice server; one round trip there, so that its presence is in
        assertTrue(AppFlow.waitUntil(NoticeXmppManager.getInstance()::isAuthenticated, 20000));
        // Reads the private connection field by reflection so a ping can make one round trip to
        // the notice server.
        Field connection = NoticeXmppManager.class.getDeclaredField("connection");
        connection.setAccessible(true);
        assertTrue(PingManager.getInstanceFor((XMPPConnection) connection.get(NoticeXmppManager.getInstance())).pingMyServer());

        // Requesting this URL makes the server send the agent a call notice for call c2; reading
        // one byte completes the request.
        try (InputStream in = new URL("https://www.helpdesk.example/stub/im/servicer?action=call&servicer=liwei&call=c2&state=2").openStream()) {
            in.read();
        }
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] shown = new Notification[1];
        // Polls the shown notifications for up to 20 s, keeping the one whose title matches the
        // incoming-call title.
        assertTrue(AppFlow.waitUntil(() -> {
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                if ("来电通知".contentEquals(shadowOf(n).getContentTitle())) shown[0] = n;
            }
            return shown[0] != null;
        }, 20000));
        // Logs out of the notice server before the remaining checks.
        NoticeXmppManager.getInstance().logout();
        assertEquals("有客户来电，请及时接听", shadowOf(shown[0]).getContentText().toString());
        // The notification's pending intent opens CallCenterActivity.
        assertEquals(CallCenterActivity.class.getName(), shadowOf(shown[0].contentIntent).getSavedIntent().getComponent().getClassName());
        // The apps tab is tagged "2"; its red point shows after the notice.
        Yingyong_Fragment apps = (Yingyong_Fragment) main.getSupportFragmentManager().findFragmentByTag("2");
        assertEquals(View.VISIBLE, apps.redPoint.getVisibility());
    }
}
