/*
 * Tests the remote-assistance home screen under Robolectric against a relay server reached over
 * plain HTTP. Before each test, openRemoteHome clears the static manager singletons, stores a user
 * name, starts MainActivity with a login extra and waits until the connect button is enabled.
 * Helpers drive the screen: connectTo for IDs, customerGroups and nextStarted for the contacts
 * tab, openOrder and pressUntil for visit orders. Actions taken at the customer PC go out as HTTP
 * GETs through pc and stub, and waitUntil polls for the app's asynchronous answers.
 * closeRemoteHome destroys the activity and uninitializes the socket so the next test starts
 * without it.
 */
package aldaza.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import aldaza.com.util.GNChatInfo;
import aldaza.com.util.GNChatManager;
import aldaza.com.util.GNConfigHelper;
import aldaza.com.util.GNOrderManager;
import aldaza.com.util.GNSocket;
import aldaza.com.util.GNSupportInfo;
import aldaza.com.util.GNSupportList;
import aldaza.osp.android.R;
import aldaza.osp.androidVNC.VncCanvasActivity;
import aldaza.remote.ReDbManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connect to a customer PC by ID from the remote home and chat in the session, through the
 * relay stand-in (RemoteArea of stubs/server, started by stubs/start.sh): c10000001 accepts, c10000002 refuses,
 * c10000003 asks for the password 8888. The person at the PC acts through the stand-in's /relay/pcs calls
 * (base URL: environment REMOTE_STAND_IN, default http://mapi.helpdesk.example; when set, the module's web calls
 * go there too). The contacts tab and the self tab's visit order use the stand-in's seed-remote.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GNApplication.class)
public class RemoteConnectTest {
    /**
     * Sent as the to= value in every pc call that makes the PC side send something (chat text, an
     * image, a disconnect); the shown code uses it nowhere else.
     */
    private static final String AGENT = "f00030001";
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * The login JSON's text fields are passed this way, GBK bytes then Base64; NO_WRAP keeps the
     * output free of line breaks so it can sit inside a JSON string literal.
     */
    private static String b64(String s) throws Exception {
        return Base64.encodeToString(s.getBytes("GBK"), Base64.NO_WRAP);
    }

    /**
     * Clears a private static field by reflection, so the next getInstance-style call builds a new
     * object instead of reusing one from an earlier test; set(null, ...) works only on static
     * fields.
     */
    private static void reset(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Lets the main looper and the socket thread run until the condition holds (10 s at most). */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // Each round sleeps 50 ms of real time so background threads progress, then runs 100 ms of
        // main-looper time so posted UI work executes; the final assertTrue checks once more, so a
        // condition that turned true during the last round still passes.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }

    /**
     * For example, pc("c10000001", "log", "") requests "/relay/pcs/c10000001/log?", with the
     * trailing "?" kept when the query is empty.
     */
    private static String pc(String id, String action, String query) throws Exception {
        return stub("/relay/pcs/" + id + "/" + action + "?" + query);
    }

    private static String stub(String path) throws Exception {
        // The environment variable wins when set; otherwise the fixed default base is used.
        String base = System.getenv("REMOTE_STAND_IN") == null ? "http://mapi.helpdesk.example" : System.getenv("REMOTE_STAND_IN");
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Collects the whole body before decoding it as UTF-8, so a multi-byte character split
        // across two 4096-byte reads is still decoded correctly.
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toString("UTF-8");
    }

    @Before
    public void openRemoteHome() throws Exception {
        // Points the app's web calls at the same base only when the variable is set; otherwise
        // gn.web.base keeps whatever value it already has.
        if (System.getenv("REMOTE_STAND_IN") != null) System.setProperty("gn.web.base", System.getenv("REMOTE_STAND_IN"));
        // Each singleton is cleared so the recent-connection store, config, chat and order
        // managers are rebuilt for this test rather than carried over.
        reset(ReDbManager.class, "dbManager");
        reset(GNConfigHelper.class, "mInstance");
        reset(GNChatManager.class, "mInstance");
        reset(GNOrderManager.class, "mInstance");
        Context app = RuntimeEnvironment.getApplication();
        // This stored user name is what the tests later expect in the session intent's UserName
        // extra, and it is the key of the recent-connection list.
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("userName", "liwei").commit();
        // IDs and flags go in as plain strings, while the name, number and phone fields are
        // GBK+Base64 encoded through b64.
        String login = "{\"aId\":\"20001\",\"aPassportName\":\"shili\",\"sId\":\"30001\",\"companyName\":\"" + b64("示例网络科技有限公司")
                + "\",\"sNum\":\"" + b64("1001") + "\",\"realName\":\"" + b64("李伟") + "\",\"phone\":\"" + b64("057188880001")
                + "\",\"mobile\":\"" + b64("13800000001") + "\",\"picTime\":\"\",\"url\":\"\",\"vipStat\":\"2\"}";
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra("login", login);
        intent.putExtra("pattern", "0");
        // setup() runs create, start, resume and makes the activity visible, so its views can be
        // found and clicked right away.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        final Button connect = (Button) main.findViewById(R.id.button_connect);
        // The button becomes enabled asynchronously after setup; every test begins only once it
        // is, so its clicks take effect.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return connect.isEnabled();
            }
        });
    }

    @After
    public void closeRemoteHome() {
        // The activity is destroyed through its lifecycle first, then the static socket is
        // uninitialized.
        controller.pause().stop().destroy();
        GNSocket.UnInitSocket();
    }

    /**
     * Only types and clicks; the outcome (session start, alert, toast or password dialog) arrives
     * later, so callers poll for it.
     */
    private void connectTo(String id) {
        ((EditText) main.findViewById(R.id.edit_unique_id)).setText(id);
        main.findViewById(R.id.button_connect).performClick();
    }

    /**
     * getNextStartedActivityForResult consumes the intent it returns, so the first one seen is
     * kept in out[0]; later polls get null from the shadow but still report true through out[0].
     */
    private Callable<Boolean> vncStarted(final Intent[] out) {
        return new Callable<Boolean>() {
            public Boolean call() {
                ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
                if (started != null) out[0] = started.intent;
                return out[0] != null;
            }
        };
    }

    /** The contacts tab's customer list once both groups and their customers are in, the first group expanded. */
    private android.widget.ExpandableListView customerGroups() throws Exception {
        // The wait below expects exactly two groups of two customers each, which is the seeded
        // contacts data.
        main.findViewById(R.id.tab_contacts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final android.widget.ExpandableListView groups = (android.widget.ExpandableListView) main.findViewById(R.id.elist);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                android.widget.ExpandableListAdapter a = groups.getExpandableListAdapter();
                return a != null && a.getGroupCount() == 2 && a.getChildrenCount(0) == 2 && a.getChildrenCount(1) == 2;
            }
        });
        // With group 0 expanded, flat position 0 is its header and position 1 is its first
        // customer, the row both contacts tests use.
        groups.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        return groups;
    }

    /** The next activity the main screen starts, once it has started one. */
    private Intent nextStarted() throws Exception {
        // Same keep-the-first-intent pattern as vncStarted, because getNextStartedActivity also
        // consumes what it returns.
        final Intent[] info = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(main).getNextStartedActivity();
                if (next != null) info[0] = next;
                return info[0] != null;
            }
        });
        return info[0];
    }

    /**
     * Matches only the newest alert, only while it is showing, and only when its message equals
     * the text exactly.
     */
    private static Callable<Boolean> alertSays(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && text.contentEquals(shadowOf(d).getMessage());
            }
        };
    }

    @Test
    public void acceptedConnectionOpensTheSessionWhereBothSidesChat() throws Exception {
        // The PC with this ID accepts, so the VNC session activity is started for a result.
        connectTo("c10000001");
        final Intent[] vnc = new Intent[1];
        waitUntil(vncStarted(vnc));
        assertEquals(VncCanvasActivity.class.getName(), vnc[0].getComponent().getClassName());
        assertEquals("c10000001", vnc[0].getStringExtra("ClientID"));
        assertEquals("liwei", vnc[0].getStringExtra("UserName"));
        // Connecting also saved the ID as the newest recent connection of the stored user.
        assertEquals("c10000001", ReDbManager.getInstance(main).getRemoteListFromDb("liwei").get(0).getRemoteId());

        final VncCanvasActivity session = Robolectric.buildActivity(VncCanvasActivity.class, vnc[0]).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The session's socket ID is expected to be the low 8 bits of SocketIndex plus
                // 256, e.g. SocketIndex 3 gives 3 + 256 = 259, and SocketIndex 300 gives (300 &
                // 0xFF) + 256 = 44 + 256 = 300.
                return session.getVncSocketId() == (vnc[0].getIntExtra("SocketIndex", 0) & 0xFF) + (1 << 8);
            }
        });

        ((EditText) session.findViewById(R.id.chat_input_msg)).setText("请打开打印机设置");
        session.findViewById(R.id.chat_send_bt).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The PC's log records each chat text it received as "chat_message|" followed by
                // the text.
                return pc("c10000001", "log", "").contains("chat_message|请打开打印机设置");
            }
        });

        // The PC side then sends one text and one image to the agent; both must show up in the
        // session's chat list.
        pc("c10000001", "say", "to=" + AGENT + "&text=" + URLEncoder.encode("好的，已经打开", "UTF-8"));
        pc("c10000001", "image", "to=" + AGENT + "&name=screen.png");
        final ListView list = (ListView) session.findViewById(R.id.chat_listView);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                int images = 0;
                boolean said = false;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    GNChatInfo info = (GNChatInfo) list.getAdapter().getItem(i);
                    // said needs an InputMsg entry with exactly the sent text; images counts
                    // entries whose first attachment has mState 2, and exactly one such entry must
                    // exist.
                    said |= info.getType() == GNChatInfo.GNChatType.InputMsg && "好的，已经打开".equals(info.getMsg());
                    if (!info.getMsgExt().isEmpty() && info.getMsgExt().get(0).mState == 2) images++;
                }
                return said && images == 1;
            }
        });

        // A disconnect from the PC shows the vnc_disconnect alert; pressing its positive button
        // must finish the session with RESULT_OK.
        pc("c10000001", "disconnect", "to=" + AGENT);
        waitUntil(alertSays(main.getString(R.string.vnc_disconnect)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(session.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(session).getResultCode());
    }

    @Test
    public void refusedConnectionIsReported() throws Exception {
        connectTo("c10000002");
        waitUntil(alertSays(main.getString(R.string.remote_reject)));
        // A refusal shows the remote_reject alert and starts no session.
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void anIdShorterThanNineIsRefusedAndNotKeptAsARecentConnection() throws Exception {
        // "c1000000" has eight characters, one short of the nine the ID check wants, so only the
        // hint toast appears and no recent connection is stored.
        connectTo("c1000000");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.auth_ID_hint), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, ReDbManager.getInstance(main).getRemoteListFromDb("liwei").size());
    }

    @Test
    public void aLoginReplyThatIsNotJsonStillOpensTheRemoteHome() throws Exception {
        // Tears down the activity and socket that openRemoteHome made, then rebuilds the home with
        // an HTML body as the login extra.
        controller.pause().stop().destroy();
        GNSocket.UnInitSocket();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("login", "<html>502 Bad Gateway</html>");
        intent.putExtra("pattern", "0");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Gives deferred work a second of looper time; the test passes if nothing throws and the
        // home layout with its connect button is in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(controller.get().findViewById(R.id.button_connect) != null);
    }

    @Test
    public void passwordIsAskedAndOnlyTheRightOneConnects() throws Exception {
        connectTo("c10000003");
        final Dialog[] pwd = new Dialog[1];
        Callable<Boolean> asked = new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The newest dialog counts only while it is showing and contains the password
                // field, so an earlier unrelated dialog is not taken for the prompt.
                pwd[0] = d != null && d.isShowing() && d.findViewById(R.id.connect_pwd) != null ? d : null;
                return pwd[0] != null;
            }
        };
        waitUntil(asked);
        ((EditText) pwd[0].findViewById(R.id.connect_pwd)).setText("1111");
        pwd[0].findViewById(R.id.ok_button).performClick();
        waitUntil(alertSays(main.getString(R.string.connect_error_pwd)));
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());

        // A second attempt must ask for the password again; only the right one starts the session.
        connectTo("c10000003");
        waitUntil(asked);
        ((EditText) pwd[0].findViewById(R.id.connect_pwd)).setText("8888");
        pwd[0].findViewById(R.id.ok_button).performClick();
        Intent[] vnc = new Intent[1];
        waitUntil(vncStarted(vnc));
        assertEquals("c10000003", vnc[0].getStringExtra("ClientID"));
    }
    @Test
    public void contactsTabShowsGroupsAndACustomersServiceTerms() throws Exception {
        // Flat position 1 is the first customer of the expanded first group; clicking it starts
        // the customer info screen with the seeded details as extras.
        customerGroups().performItemClick(null, 1, 0);
        Intent info = nextStarted();
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("c10000001", info.getStringExtra("ID"));
        assertEquals("前台电脑", info.getStringExtra("computer"));
        assertEquals("王芳", info.getStringExtra("contacter"));
        assertEquals("057188880011", info.getStringExtra("phone"));
        assertEquals("杭州西湖软件有限公司", info.getStringExtra("company"));
        assertEquals("12", info.getStringExtra("service_times"));
    }

    @Test
    public void aCustomersDetailsFromTheLongPressMenuShowItsServiceTerms() throws Exception {
        // getChildAt(1) is the same first customer's row view; item 0 of its long-press menu opens
        // the same info screen.
        main.openContextMenu(customerGroups().getChildAt(1));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        Intent info = nextStarted();
        assertEquals("c10000001", info.getStringExtra("ID"));
        assertEquals("12", info.getStringExtra("service_times"));
    }

    @Test
    public void afterTheAnnounceRoundsAColleagueNotHeardFromIsProbed() throws Exception {
        // Adds a colleague whose PC log the test can read, records the log length, then runs
        // NotifyGroupOnline(false); the test passes once that log has grown, meaning the colleague
        // was contacted.
        GNSupportList colleagues = ((GNApplication) main.getApplication()).getSupportList();
        colleagues.getSupportList().add(new GNSupportInfo("c10000004"));
        final int before = pc("c10000004", "log", "").length();
        colleagues.NotifyGroupOnline(false);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return pc("c10000004", "log", "").length() > before;
            }
        });
    }

    /** Opens the dispatched order from the self tab's list, as a tap on its row does. */
    private GNOrderDetailActivity openOrder(final String id) throws Exception {
        // Each row is a string starting with the order ID and a space; the scan keeps the last
        // matching row, and the adapter may still be null while the list loads.
        final ListView orders = (ListView) main.findViewById(R.id.self_order_list);
        final int[] row = {-1};
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; orders.getAdapter() != null && i < orders.getAdapter().getCount(); i++) {
                    if (((String) orders.getAdapter().getItem(i)).startsWith(id + " ")) row[0] = i;
                }
                return row[0] >= 0;
            }
        });
        orders.performItemClick(null, row[0], row[0]);
        // The row click starts the detail screen, and the OrderID extra is checked before the
        // detail activity is built from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(id, intent.getStringExtra("OrderID"));
        return Robolectric.buildActivity(GNOrderDetailActivity.class, intent).setup().get();
    }

    /**
     * Clicks once, then waits until the button's text becomes the given string, i.e. the order has
     * moved on to its next step.
     */
    private void pressUntil(final Button ok, final int next) throws Exception {
        ok.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.getString(next).contentEquals(ok.getText());
            }
        });
    }

    @Test
    public void dispatchedVisitOrderIsAcceptedFromTheSelfTab() throws Exception {
        main.findViewById(R.id.tab_self).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The server creates an order for support ID 30001, the sId in the login JSON, and its
        // response body is the new order's ID.
        GNOrderDetailActivity detail = openOrder(stub("/relay/orders/new?support=30001&dispatcher=30002"));
        final Button ok = (Button) detail.findViewById(R.id.order_detail_ok);
        // A newly dispatched order offers accept first; one press must turn the button into
        // arrive.
        assertEquals(main.getString(R.string.order_accept), ok.getText().toString());
        pressUntil(ok, R.string.order_arrive);
    }

    @Test
    public void finishingAnOrderWithoutTouchingItsTypesKeepsTheSavedTypes() throws Exception {
        main.findViewById(R.id.tab_self).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The order is created with a type and second type already saved; the finish press below
        // does not touch them.
        final GNOrderDetailActivity detail = openOrder(stub("/relay/orders/new?support=30001&type="
                + URLEncoder.encode("软件问题", "UTF-8") + "&secondType=" + URLEncoder.encode("系统升级", "UTF-8")));
        Button ok = (Button) detail.findViewById(R.id.order_detail_ok);
        pressUntil(ok, R.string.order_arrive);
        // Accept, then arrive, leaves the button at finish; its press comes next.
        pressUntil(ok, R.string.order_finish);
        shadowOf(Looper.getMainLooper()).idle();
        ok.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                android.widget.TextView type = (android.widget.TextView) detail.findViewById(R.id.order_type);
                return type != null && type.getText().length() > 0;
            }
        });
        // After finishing, the order type view shows the saved type and second type joined by one
        // space.
        assertEquals("软件问题 系统升级", ((android.widget.TextView) detail.findViewById(R.id.order_type)).getText().toString());
    }
}
