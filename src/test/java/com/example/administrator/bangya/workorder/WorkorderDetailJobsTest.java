/*
 * Shared helpers for other ticket tests, plus tests of the detail screen's tabs, field widgets,
 * advanced checkbox picker, reply history and attachments. openFromList logs in, goes from the
 * main tabs to the work-order list, and finds the row that shows the subject. It passes the intent
 * that row's click started to reopen, which builds the ticket screen and waits for its form rows.
 * save taps the 处理中 macro and waits for the 提交成功 dialog. The editing tests choose the value
 * opposite to the current one, save, reopen from the same intent and compare.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.AppFlow;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.StarBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of a ticket's detail (WorkorderInfo_fragment and its field widgets) against the stand-in server:
 * ticket 1003 of seed-workorder-fields.json, opened from the list as the user opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkorderDetailJobsTest {

    /** Apps tab, work orders, then the row of the ticket with that subject. */
    static WorkOrderInfo_company openFromList(String subject) throws Exception {
        MainActivity main = AppFlow.loginToMain();
        ((FragmentTabHost) main.findViewById(R.id.main_tabHost)).setCurrentTab(2);
        AppFlow.runFor(200);
        AppFlow.click(main.findViewById(R.id.workorder));
        // Robolectric records started activities without running them, so the list screen is built
        // from the intent the main screen started.
        final WorkOrderActivity list = Robolectric.buildActivity(WorkOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The pending-tickets view may not exist until the list screen has set up its pages, so it
        // is polled for up to 20 seconds.
        assertTrue(AppFlow.waitUntil(() -> list.findViewById(R.id.work_daichuli) != null, 20000));
        final ListView rows = list.findViewById(R.id.work_daichuli).findViewById(android.R.id.list);
        // Scanning waits until the adapter holds at least three rows, so a list that is still
        // loading is not searched too early.
        assertTrue(AppFlow.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2, 20000));
        // Each row is built fresh from the adapter and all of its descendants are collected,
        // because the subject can sit in any nested TextView.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            List<View> views = new ArrayList<>();
            WorkOrderJobsTest.collect(row, views);
            for (View v : views) {
                // The match is on exact text, so a subject that only contains the searched words
                // does not count.
                if (v instanceof TextView && ((TextView) v).getText().toString().equals(subject)) {
                    AppFlow.click(row);
                    // The row click starts the ticket screen, and that intent is kept with the
                    // screen, so later reopen calls can use getIntent.
                    return reopen(shadowOf(list).getNextStartedActivity());
                }
            }
        }
        // When no row shows the subject, the test fails here rather than continuing on a wrong
        // ticket.
        throw new AssertionError("no ticket " + subject);
    }

    /** The ticket screen built again from the intent that opened it. */
    static WorkOrderInfo_company reopen(Intent open) throws Exception {
        final WorkOrderInfo_company a = Robolectric.buildActivity(WorkOrderInfo_company.class, open).setup().get();
        final LinearLayout form = a.findViewById(R.id.workorderlayout);
        // The form fills in asynchronously, so callers get the screen only once it has at least
        // one row.
        assertTrue(AppFlow.waitUntil(() -> form.getChildCount() > 0, 20000));
        return a;
    }

    static void save(WorkOrderInfo_company a) throws Exception {
        final RecyclerView macros = a.findViewById(R.id.recyclerView1);
        // The macro bar fills in after the ticket loads, and tapping before then would find no
        // macro.
        assertTrue(AppFlow.waitUntil(() -> macros.getAdapter().getItemCount() > 0, 20000));
        WorkOrderJobsTest.tapMacro(macros, "处理中");
        // Success is known only from the dialog text, so a failed submit makes this wait time out
        // and the test fail.
        assertTrue(AppFlow.waitUntil(() -> WorkOrderJobsTest.dialogText().equals("提交成功"), 20000));
    }

    /** The first view of that type in the form row titled so. */
    static <T extends View> T in(ViewGroup form, String title, Class<T> type) {
        // Each top-level form row is searched separately, so the returned view always belongs to
        // the row whose title matched.
        for (int i = 0; i < form.getChildCount(); i++) {
            List<View> views = new ArrayList<>();
            WorkOrderJobsTest.collect(form.getChildAt(i), views);
            boolean titled = false;
            for (View v : views) {
                // The title is matched as a prefix, so a label such as 满意度 followed by a marker
                // still counts. Any row whose label merely begins with the title also counts, and
                // the first such row wins.
                if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(title)) titled = true;
            }
            for (View v : views) {
                // Within the titled row, the first view of the type in collect order is returned,
                // which may be the label itself when the type is TextView.
                if (titled && type.isInstance(v)) return type.cast(v);
            }
        }
        // No titled row with a view of that type fails the test and names both the type and the
        // title.
        throw new AssertionError("no " + type.getSimpleName() + " in " + title);
    }

    @Test
    public void theDetailTabsSwitchToTheCustomerAndAttributeTabs() throws Exception {
        WorkOrderInfo_company a = openFromList("门禁读卡器检修");
        ViewPager pages = a.findViewById(R.id.workorderpage);
        // The tab strip's first child holds one view per tab, so child indexes 0, 1 and 2 match
        // pager pages 0, 1 and 2.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tice_tab_layout)).getChildAt(0);
        AppFlow.click(tabs.getChildAt(2));
        assertEquals(2, pages.getCurrentItem());
        // The attribute page shows the ticket number once it has loaded, so it is polled for up to
        // 5 seconds.
        assertTrue(AppFlow.waitUntil(() -> WorkOrderJobsTest.text(a, R.id.code).equals("1003"), 5000));
        assertEquals("李伟", WorkOrderJobsTest.text(a, R.id.founder));
        AppFlow.click(tabs.getChildAt(1));
        assertEquals(1, pages.getCurrentItem());
        AppFlow.click(tabs.getChildAt(0));
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void textPhoneDropdownCheckboxStarAndDateFieldsAreSavedWithTheTicket() throws Exception {
        WorkOrderInfo_company a = openFromList("门禁读卡器检修");
        LinearLayout form = a.findViewById(R.id.workorderlayout);
        // each run turns every field to another value, so a rerun against the same server checks a real change
        String note = "更换读卡模块" + System.currentTimeMillis() % 10000;
        WorkOrderJobsTest.field(form, "服务说明").setText(note);
        // The number is read back from the field, so the later check compares with what the field
        // actually holds rather than with the string that was set.
        WorkOrderJobsTest.field(form, "联系电话").setText("139" + System.currentTimeMillis() % 100000000);
        String phone = WorkOrderJobsTest.field(form, "联系电话").getText().toString();
        // The level flips between 紧急 and 普通, so each run saves a change.
        String level = WorkOrderJobsTest.value(form, "服务等级").getText().toString().equals("紧急") ? "普通" : "紧急";
        AppFlow.click(WorkOrderJobsTest.value(form, "服务等级"));
        WorkOrderJobsTest.pickOption(a, level);
        CheckBox confirmed = in(form, "客户确认", CheckBox.class);
        // The checkbox's state is recorded first, because the click toggles it and the reopened
        // screen must show the opposite.
        boolean wasChecked = confirmed.isChecked();
        AppFlow.click(confirmed);
        StarBar stars = in(form, "满意度", StarBar.class);
        // The mark flips between 0 and 5. The ACTION_UP touch lands at x 10000, past the last
        // star, to give 5, or at x 0 to give 0.
        float mark = stars.getStarMark() == 5f ? 0f : 5f;
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mark == 5f ? 10000 : 0, 5, 0));
        AppFlow.click(WorkOrderJobsTest.value(form, "服务日期"));
        List<View> wheels = new ArrayList<>();
        // The date picker opens as a dialog. Its views are scanned for the submit label and that
        // button is clicked, which confirms the time already shown.
        WorkOrderJobsTest.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        for (View v : wheels) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(a.getString(R.string.pickerview_submit))) AppFlow.click(v);
        }
        String day = WorkOrderJobsTest.value(form, "服务日期").getText().toString();
        // The value must read as a four-digit year, two-digit month and day, then hours and
        // minutes separated by a colon.
        assertTrue(day, day.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        save(a);

        WorkOrderInfo_company again = reopen(a.getIntent());
        LinearLayout form2 = again.findViewById(R.id.workorderlayout);
        assertEquals(note, WorkOrderJobsTest.field(form2, "服务说明").getText().toString());
        assertEquals(phone, WorkOrderJobsTest.field(form2, "联系电话").getText().toString());
        assertEquals(level, WorkOrderJobsTest.value(form2, "服务等级").getText().toString());
        assertEquals(!wasChecked, in(form2, "客户确认", CheckBox.class).isChecked());
        assertEquals(mark, in(form2, "满意度", StarBar.class).getStarMark(), 0f);
        assertEquals(day, WorkOrderJobsTest.value(form2, "服务日期").getText().toString());
    }

    @Test
    public void anAdvancedCheckboxChoiceIsShownAndSaved() throws Exception {
        WorkOrderInfo_company a = openFromList("门禁读卡器检修");
        LinearLayout form = a.findViewById(R.id.workorderlayout);
        // The test records whether 风扇 was already chosen, so the click below toggles it either
        // way.
        boolean hadFan = WorkOrderJobsTest.value(form, "检修部件").getText().toString().contains("风扇");
        AppFlow.click(WorkOrderJobsTest.value(form, "检修部件"));
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AdvancedCheckBoxActivity.class.getName(), started.getComponent().getClassName());
        AdvancedCheckBoxActivity picker = Robolectric.buildActivity(AdvancedCheckBoxActivity.class, started).setup().get();
        ListView options = picker.findViewById(R.id.listView);
        // Each option row is built fresh from the adapter, and only the check view of the row
        // named 风扇 is clicked.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View row = options.getAdapter().getView(i, null, options);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals("风扇")) AppFlow.click(row.findViewById(R.id.check));
        }
        // queding confirms the choice and sets the picker's result, which is then delivered by
        // hand.
        AppFlow.click(picker.findViewById(R.id.queding));
        shadowOf(a).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(!hadFan, WorkOrderJobsTest.value(form, "检修部件").getText().toString().contains("风扇"));
        save(a);

        WorkOrderInfo_company again = reopen(a.getIntent());
        String shown = WorkOrderJobsTest.value((LinearLayout) again.findViewById(R.id.workorderlayout), "检修部件").getText().toString();
        // 电源 is never touched, so it must remain while 风扇 has flipped.
        assertTrue(shown, shown.contains("电源") && shown.contains("风扇") != hadFan);
    }

    @Test
    public void theReplyHistoryShowsEveryReplyNewestFirst() throws Exception {
        WorkOrderInfo_company a = openFromList("门禁读卡器检修");
        final RecyclerView replies = a.findViewById(R.id.listview);
        // The history loads asynchronously and must hold exactly two replies.
        assertTrue(AppFlow.waitUntil(() -> replies.getAdapter().getItemCount() == 2, 20000));
        // Without a window the RecyclerView creates no rows, so it is measured at 1000 pixels wide
        // and up to 4000 tall and then laid out.
        replies.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        replies.layout(0, 0, 1000, 4000);
        List<View> views = new ArrayList<>();
        WorkOrderJobsTest.collect(replies.getChildAt(0), views);
        StringBuilder first = new StringBuilder();
        // Every text of the top row is joined with '|', so a failing check prints the whole row.
        // The newest reply must be at child 0 with both its text and its author.
        for (View v : views) if (v instanceof TextView) first.append(((TextView) v).getText()).append('|');
        assertTrue(first.toString(), first.toString().contains("已联系物业") && first.toString().contains("王芳"));
    }

    @Test
    public void anAttachmentOpensFullScreenAtItsPlace() throws Exception {
        WorkOrderInfo_company a = openFromList("门禁读卡器检修");
        LinearLayout files = a.findViewById(R.id.fujianlayout);
        // The attachment area holds two rows, and the second row is the one named 铭牌.png.
        assertEquals(2, files.getChildCount());
        TextView plate = files.getChildAt(1).findViewById(R.id.fujianname);
        assertEquals("铭牌.png", plate.getText().toString());
        AppFlow.click(plate);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Photo_looks.class.getName(), started.getComponent().getClassName());
        Photo_looks viewer = Robolectric.buildActivity(Photo_looks.class, started).setup().get();
        // The viewer opens on the clicked file, so it shows the one-based position 2/2 while its
        // pager holds index 1.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.yeshu)).getText().toString());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.gallery01)).getCurrentItem());
    }
}
