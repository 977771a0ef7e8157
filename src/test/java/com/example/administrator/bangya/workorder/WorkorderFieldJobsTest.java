/*
 * Tests of further field jobs on ticket detail screens: service-evaluation fields, the attachment
 * page and a failed video upload, calling or dialling a contact, a contact's remote device id, map
 * navigation, giving a customerless ticket a company and contact, chat and call replies, a company
 * dropdown that is saved, and a masked mobile number for an agent in secret mode. Each test logs
 * in and then opens a ticket. Where a click is checked by the next started activity, the tests
 * first drain the activities recorded while the ticket opened, so the one read is the click's own.
 * The small static helpers find text, read a TextView by id, and lay out views that have no
 * window.
 */
package com.example.administrator.bangya.workorder;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldaza.bangwoba.activity.WorkOrderChatActivity;
import com.aldaza.bangwoba.global.Internet;
import com.example.administrator.bangya.AppFlow;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyListView;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.address.Corporateservice2;
import com.example.administrator.bangya.bootpage.Login;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.company.Company_service_info;
import com.example.administrator.bangya.utils.StarBar;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.workorder_nav_fragment.Workorder_fujian_image;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static com.example.administrator.bangya.workorder.WorkOrderFormsJobsTest.openTicket;
import static com.example.administrator.bangya.workorder.WorkOrderSignatureJobsTest.field;
import static com.example.administrator.bangya.workorder.WorkOrderSignatureJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Field jobs of a ticket's detail against the stand-in server (seed-workorder-fieldjobs.json): ticket 1071 with two
 * service-evaluation tables, an attachment field with files of each kind, a saved location, a chat and a call in its
 * reply history, and a customer whose contact has a mobile number and a remote device id; ticket 1072 with no
 * customer yet. Only the company's service level is saved, each run to the other value.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkorderFieldJobsTest {

    static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the searched text, ignoring case, so
        // a longer label that holds the text also counts.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    static String text(View row, int id) {
        // The view under that id must be a TextView; another view type throws ClassCastException,
        // and a missing id throws NullPointerException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void layOut(View v) {
        // Views without a window are never measured, so lists and RecyclerViews create no rows
        // until they are given a 1000-pixel width and at most 2000 pixels of height and then laid
        // out.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1000, 2000);
    }

    @Test
    public void aServiceEvaluationShowsWhetherItIsFilledInAndOpensWithItsAnswers() throws Exception {
        AppFlow.loginToMain();
        WorkOrderInfo_company a = openTicket("1071");
        // The field helper returns the whole field row, and its pingjia text tells whether that
        // evaluation has been filled in.
        View done = field(a, "服务评价");
        assertEquals("已评价", text(done, R.id.pingjia));
        assertEquals("未评价", text(field(a, "回访评价"), R.id.pingjia));
        // Drains the activities started while the ticket opened, so the next one read belongs to
        // the click.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // activities started while the ticket opened
        }
        AppFlow.click(done);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(SfevFormActivity.class.getName(), started.getComponent().getClassName());
        SfevFormActivity sheet = Robolectric.buildActivity(SfevFormActivity.class, started).setup().get();
        LinearLayout answers = sheet.findViewById(R.id.workorderlayout);
        assertEquals("师傅很专业", WorkOrderJobsTest.field(answers, "建议").getText().toString());
        // The filled sheet must restore an exact mark of 4 stars for that question.
        assertEquals(4f, WorkorderDetailJobsTest.in(answers, "服务态度", StarBar.class).getStarMark(), 0f);
        assertTrue(shows(answers, "已解决"));
    }

    @Test
    public void theFilesOfAnAttachmentFieldAreSortedByKindAndAnImageOpensFullScreen() throws Exception {
        AppFlow.loginToMain();
        // The attachment page is built through the helper, which prepares storage and permissions
        // first.
        ActivityController<WorkOrderEnclosure> controller = attachmentsOf1071();
        WorkOrderEnclosure files = controller.get();
        // The controller is destroyed in finally, so the page's lifecycle ends even when an
        // assertion fails.
        try {
            ExpandableListView documents = files.findViewById(R.id.expandableListView);
            // The document list groups files by kind; group index 3 must hold exactly one child,
            // the PDF.
            assertEquals(1, documents.getExpandableListAdapter().getChildrenCount(3));
            assertTrue(shows(documents.getExpandableListAdapter().getChildView(3, 0, true, null, documents), "验收单.pdf"));
            // Files that fit none of the groups are listed separately, here only the text file.
            ListView others = files.findViewById(R.id.qitalistview);
            assertEquals(1, others.getAdapter().getCount());
            assertTrue(shows(others.getAdapter().getView(0, null, others), "日志.txt"));

            ((ViewPager) files.findViewById(R.id.enclosure_pager)).setCurrentItem(1);
            RecyclerView images = files.findViewById(R.id.recyclerView);
            // Layout is needed before getChildCount returns the two image rows.
            layOut(images);
            assertEquals(2, images.getChildCount());
            // Clicking the second image opens the full-screen viewer at that image, so it shows
            // its name, 2/2, and pager index 1.
            AppFlow.click(images.getChildAt(1).findViewById(R.id.image));
            Intent full = shadowOf(files).getNextStartedActivity();
            assertEquals(Workorder_fujian_image.class.getName(), full.getComponent().getClassName());
            Workorder_fujian_image viewer = Robolectric.buildActivity(Workorder_fujian_image.class, full).setup().get();
            assertEquals("机柜.png", text(viewer.getWindow().getDecorView(), R.id.textview));
            assertEquals("2/2", text(viewer.getWindow().getDecorView(), R.id.yeshu));
            assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_page)).getCurrentItem());
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void aFailedCameraVideoUploadSaysSoInsteadOfCrashing() throws Exception {
        AppFlow.loginToMain();
        ActivityController<WorkOrderEnclosure> controller = attachmentsOf1071();
        WorkOrderEnclosure files = controller.get();
        try {
            // the recorded file is gone before it is sent, so the upload fails
            files.onActivityResult(0, 12, new Intent().putExtra("videoPath", new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "gone/clip.mp4").getPath()));
            // The latest dialog is captured straight away, and its text2 must come to read 网络异常
            // within 20 seconds.
            final View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(AppFlow.waitUntil(() -> "网络异常".equals(text(dialog, R.id.text2)), 20000));
        } finally {
            controller.destroy();
        }
    }

    /** The 现场资料 page of ticket 1071, with storage mounted and its permissions granted. */
    private static ActivityController<WorkOrderEnclosure> attachmentsOf1071() throws Exception {
        // Storage is reported as mounted and both storage permissions are granted before the
        // ticket opens, so the attachment page can read files.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WorkOrderInfo_company a = openTicket("1071");
        // tap returns the intent that the field row's click started.
        Intent started = tap(a, field(a, "现场资料"));
        assertEquals(WorkOrderEnclosure.class.getName(), started.getComponent().getClassName());
        // The controller is returned rather than the activity, so callers can destroy the page
        // when they finish.
        return Robolectric.buildActivity(WorkOrderEnclosure.class, started).setup();
    }

    /** The customer tab of an opened ticket, once its contact's 手机 field is filled. */
    private static EditText contactMobile(WorkOrderInfo_company a) throws Exception {
        // Tab 1 is the customer tab; the contact's fields load after the switch.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tice_tab_layout)).getChildAt(0);
        AppFlow.click(tabs.getChildAt(1));
        final LinearLayout contact = a.findViewById(R.id.contatcslayout);
        // field throws AssertionError while the 手机 row is missing, so the poll treats that as not
        // yet loaded and keeps waiting for up to 20 seconds.
        assertTrue(AppFlow.waitUntil(() -> {
            try {
                return WorkOrderJobsTest.field(contact, "手机").length() > 0;
            } catch (AssertionError notYet) {
                return false;
            }
        }, 20000));
        return WorkOrderJobsTest.field(contact, "手机");
    }

    @Test
    public void theContactsMobileIsCalledBackOrDialled() throws Exception {
        AppFlow.loginToMain();
        final WorkOrderInfo_company a = openTicket("1071");
        EditText mobile = contactMobile(a);
        assertEquals("13900000071", mobile.getText().toString());
        // The call button is the third child of the mobile field's parent row.
        View call = ((ViewGroup) mobile.getParent()).getChildAt(2);

        AppFlow.click(call);
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The first option asks for a call back: the popup's status text changes to 请等待回拨电话, and
        // the popup then closes within 10 seconds.
        AppFlow.click(popup.getContentView().findViewById(R.id.item_popupwindows_camera));
        final TextView status = popup.getContentView().findViewById(R.id.tishizhong);
        assertTrue(AppFlow.waitUntil(() -> "请等待回拨电话".contentEquals(status.getText()), 20000));
        assertTrue(AppFlow.waitUntil(() -> !popup.isShowing(), 10000));

        // CALL_PHONE is granted only now, so direct dialling can start an activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        while (shadowOf(a).getNextStartedActivity() != null) {
            // activities started while the ticket opened
        }
        AppFlow.click(call);
        // The popup captured earlier is used again, so the second tap on the call button must show
        // that same window. Its second option starts ACTION_DIAL with the number as a tel: URI.
        AppFlow.click(popup.getContentView().findViewById(R.id.item_popupwindows_Photo));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000071", dial.getDataString());
    }

    @Test
    public void aContactsRemoteDeviceIdOpensTheRemoteClientForThatDevice() throws Exception {
        AppFlow.loginToMain();
        Intent open = new Intent().putExtra("cId", "60071").putExtra("name", "吴涛").putExtra("uId", "50071")
                .putExtra("is_service", "0").putExtra("is_group", "0");
        // The contact's info screen is built directly from the extras it reads, without going
        // through the ticket.
        Company_service_info info = Robolectric.buildActivity(Company_service_info.class, open).setup().get();
        final LinearLayout form = info.findViewById(R.id.LinearLayout_main);
        final List<MyListView> ids = new ArrayList<>();
        // The form fills in asynchronously, so its MyListViews are scanned again on each poll. The
        // list is cleared every time, so only lists from the latest scan that have rows are kept.
        assertTrue(AppFlow.waitUntil(() -> {
            List<View> views = new ArrayList<>();
            WorkOrderJobsTest.collect(form, views);
            ids.clear();
            for (View v : views) if (v instanceof MyListView && ((MyListView) v).getAdapter().getCount() > 0) ids.add((MyListView) v);
            return !ids.isEmpty();
        }, 20000));
        // The first list with rows is taken as the remote device ids, and its first row must show
        // the id.
        MyListView list = ids.get(0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("700100071", text(row, R.id.text));
        // Clicking the row's image starts the remote client screen with the device id, the
        // contact's name and a non-empty login extra.
        AppFlow.click(row.findViewById(R.id.image));
        Intent remote = shadowOf(info).getNextStartedActivity();
        assertEquals(aldaza.com.MainActivity.class.getName(), remote.getComponent().getClassName());
        assertEquals("700100071", remote.getStringExtra("id"));
        assertEquals("吴涛", remote.getStringExtra("name"));
        assertTrue(remote.getStringExtra("login").length() > 0);
        // The click also sets the laiyuan flag in the yuncheng preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("yuncheng", Context.MODE_PRIVATE).getBoolean("laiyuan", false));
    }

    @Test
    public void aSavedLocationIsNavigatedToInAMapApp() throws Exception {
        AppFlow.loginToMain();
        WorkOrderInfo_company a = openTicket("1071");
        // a map app that takes navigation links is installed
        ComponentName navi = new ComponentName("com.example.maps", "com.example.maps.Navi");
        // An activity that takes ACTION_VIEW links with the androidamap scheme is registered, so
        // the package manager finds a map app to navigate with.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(navi);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("androidamap");
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(navi, links);
        // The saved location is shown in the 服务地址 row, and its daohang view opens the choice of
        // map apps.
        RelativeLayout row = WorkorderDetailJobsTest.in((LinearLayout) a.findViewById(R.id.workorderlayout), "服务地址", RelativeLayout.class);
        AppFlow.click(row.findViewById(R.id.daohang));
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        while (shadowOf(a).getNextStartedActivity() != null) {
            // activities started while the ticket opened
        }
        // Choosing the map_gaode option starts a view intent whose keyword query parameter holds
        // the saved address, and the sheet closes.
        AppFlow.click(sheet.getContentView().findViewById(R.id.map_gaode));
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("苏州市工业园区星湖街 71 号", map.getData().getQueryParameter("keyword"));
        assertTrue(!sheet.isShowing());
    }

    /** The row of the picker list (companies or contacts) whose User is named so, or -1. */
    static int person(ListView list, String name) {
        // The adapter is checked for null on each step, so a list that has not loaded yet gives
        // -1, which callers poll on.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not User are skipped; the first User whose name equals the searched
            // name exactly gives its position.
            if (item instanceof User && name.equals(((User) item).getName())) return i;
        }
        return -1;
    }

    @Test
    public void aTicketWithoutACustomerGetsACompanyAndThenOneOfItsContacts() throws Exception {
        AppFlow.loginToMain();
        final WorkOrderInfo_company a = openTicket("1072");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tice_tab_layout)).getChildAt(0);
        AppFlow.click(tabs.getChildAt(1));
        // The ticket has a customer template but no company yet; the template name shows once the
        // customer tab has loaded.
        assertTrue(AppFlow.waitUntil(() -> WorkOrderJobsTest.text(a, R.id.customtempname).equals("维保客户"), 20000));
        // Drains the for-result starts recorded while the ticket opened, so the next one read is
        // the company picker.
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
            // permission requests made while the ticket opened
        }

        AppFlow.click(a.findViewById(R.id.corporate));
        Intent pickCompany = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CompanyName2.class.getName(), pickCompany.getComponent().getClassName());
        CompanyName2 companies = Robolectric.buildActivity(CompanyName2.class, pickCompany).setup().get();
        // The picker's rows are held in the inner ListView of a PullToRefreshListView.
        final ListView companyRows = ((PullToRefreshListView) companies.findViewById(R.id.listView)).getRefreshableView();
        assertTrue(AppFlow.waitUntil(() -> person(companyRows, "苏州远维科技") >= 0, 20000));
        // A freshly built row view is clicked, so the choice comes from that row's own click
        // handling, which sets the picker's result.
        AppFlow.click(companyRows.getAdapter().getView(person(companyRows, "苏州远维科技"), null, companyRows));
        shadowOf(a).receiveResult(pickCompany, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        assertEquals("苏州远维科技", WorkOrderJobsTest.text(a, R.id.corporatename));

        AppFlow.click(a.findViewById(R.id.contatcs));
        Intent pickContact = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Corporateservice2.class.getName(), pickContact.getComponent().getClassName());
        // The contact picker is started with the chosen company's uId, so it lists only that
        // company's contacts.
        assertEquals("50071", pickContact.getStringExtra("uId"));
        Corporateservice2 contacts = Robolectric.buildActivity(Corporateservice2.class, pickContact).setup().get();
        final ListView contactRows = ((PullToRefreshListView) contacts.findViewById(R.id.listView)).getRefreshableView();
        assertTrue(AppFlow.waitUntil(() -> person(contactRows, "吴涛") >= 0, 20000));
        AppFlow.click(contactRows.getAdapter().getView(person(contactRows, "吴涛"), null, contactRows));
        shadowOf(a).receiveResult(pickContact, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        assertEquals("吴涛", WorkOrderJobsTest.text(a, R.id.contatcsname));
        final LinearLayout contact = a.findViewById(R.id.contatcslayout);
        // Choosing the contact loads its fields, and its 手机 value must arrive within 20 seconds;
        // the try and catch covers the time before the row exists.
        assertTrue(AppFlow.waitUntil(() -> {
            try {
                return WorkOrderJobsTest.field(contact, "手机").getText().toString().equals("13900000071");
            } catch (AssertionError notYet) {
                return false;
            }
        }, 20000));
    }

    /** The text views of the laid-out reply history whose text is exactly so. */
    static List<TextView> replyTexts(RecyclerView replies, String text) {
        // Lays out the history again on every call, so the texts found reflect the current state
        // of each row, such as a play label that has changed.
        layOut(replies);
        List<View> views = new ArrayList<>();
        WorkOrderJobsTest.collect(replies, views);
        List<TextView> out = new ArrayList<>();
        for (View v : views) if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) out.add((TextView) v);
        return out;
    }

    @Test
    public void aChatReplyOpensItsChatRecordAndACallReplyPlaysItsRecording() throws Exception {
        AppFlow.loginToMain();
        WorkOrderInfo_company a = openTicket("1071");
        final RecyclerView replies = a.findViewById(R.id.listview);
        // The history must hold exactly two replies, a chat and a call.
        assertTrue(AppFlow.waitUntil(() -> replies.getAdapter().getItemCount() == 2, 20000));
        // The call reply shows its direction and the caller's number.
        assertEquals(1, replyTexts(replies, "呼入 : 13900000071").size());
        while (shadowOf(a).getNextStartedActivity() != null) {
            // activities started while the ticket opened
        }
        AppFlow.click(replyTexts(replies, "点击查看聊天记录").get(0));
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(WorkOrderChatActivity.class.getName(), chat.getComponent().getClassName());
        WorkOrderChatActivity chatPage = Robolectric.buildActivity(WorkOrderChatActivity.class, chat).setup().get();
        // The chat screen shows the record in a WebView, and the URL it last loaded is built from
        // CHAT_MAIN_IP with the vendor id and the chat id.
        String page = shadowOf((WebView) chatPage.findViewById(R.id.user_web_view)).getLastLoadedUrl();
        assertEquals(Internet.CHAT_MAIN_IP + "/osp2016/gnapi/embed/chatRecord.php?VendorID=20001&chatID=7101", page);
        // The page is fetched separately to check that both seeded chat lines are in the record.
        String lines = AppFlow.get(page);
        assertTrue(lines, lines.contains("<b>吴涛</b>: 门禁刷卡没反应") && lines.contains("<b>李伟</b>: 请问是哪个门？"));

        String record = "https://cc.record-host.example/rec/7101.mp3";
        // ShadowMediaPlayer can only prepare a data source that has registered media info, here
        // 60000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Playing turns the label to 暂停, and tapping that label turns it back to 播放录音.
        AppFlow.click(replyTexts(replies, "播放录音").get(0));
        assertEquals(1, replyTexts(replies, "暂停").size());
        AppFlow.click(replyTexts(replies, "暂停").get(0));
        assertEquals(1, replyTexts(replies, "播放录音").size());
    }

    /** The shown value of the customer dropdown titled so, or "" while its row is not there. */
    static String dropdown(LinearLayout layout, String title) {
        // Returning "" while the row is missing lets callers poll on length or equality without
        // catching anything.
        try {
            return WorkOrderJobsTest.value(layout, title).getText().toString();
        } catch (AssertionError notYet) {
            return "";
        }
    }

    @Test
    public void aCompanyDropdownPickedOnTheCustomerTabIsKeptWithTheCompany() throws Exception {
        AppFlow.loginToMain();
        final WorkOrderInfo_company a = openTicket("1071");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tice_tab_layout)).getChildAt(0);
        AppFlow.click(tabs.getChildAt(1));
        final LinearLayout company = a.findViewById(R.id.corporatelayout);
        assertTrue(AppFlow.waitUntil(() -> dropdown(company, "维保级别").length() > 0, 20000));
        // each run turns the level to the other one, so a rerun against the same server checks a real change
        final String level = dropdown(company, "维保级别").equals("金牌") ? "标准" : "金牌";
        // Drains the permission requests from opening, so they do not get in the way of the
        // dropdown's option list.
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
            // permission requests made while the ticket opened
        }
        AppFlow.click(WorkOrderJobsTest.value(company, "维保级别"));
        WorkOrderJobsTest.pickOption(a, level);
        assertEquals(level, dropdown(company, "维保级别"));
        WorkorderDetailJobsTest.save(a);

        WorkOrderInfo_company again = WorkorderDetailJobsTest.reopen(a.getIntent());
        final LinearLayout company2 = again.findViewById(R.id.corporatelayout);
        // After reopening, the company fields load asynchronously, so the value is polled rather
        // than read once.
        assertTrue(AppFlow.waitUntil(() -> dropdown(company2, "维保级别").equals(level), 20000));
    }

    @Test
    public void anAgentInSecretModeSeesTheContactsMobileMaskedAndReadOnly() throws Exception {
        // Logs in through the login screen as a different account, the agent in secret mode,
        // instead of the usual login.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        AppFlow.typeAndLogin(login, "wangfang", "wf123456");
        // Login may take long, so up to 45 seconds are allowed for the main screen to start.
        assertEquals(MainActivity.class.getName(), AppFlow.waitForStart(login, 45000).getComponent().getClassName());
        final WorkOrderInfo_company a = openTicket("1071");
        EditText mobile = contactMobile(a);
        // The mask keeps the first three and last four digits: 13900000071 shows as 139****0071.
        assertEquals("139****0071", mobile.getText().toString());
        // A field that cannot take focus cannot be edited, which is what read-only means here.
        assertTrue(!mobile.isFocusable());
    }
}
