/*
 * Drives the work-order screens under Robolectric after AppFlow.loginToMain, checking them against
 * what the server returns. Each test builds an activity, polls with AppFlow.waitUntil until the
 * server's answer has filled its views, then acts through clicks. Screens started for a result are
 * not run on their own, so a test builds the started activity from the recorded intent and hands
 * its result code and intent back with receiveResult. Form rows are found by the visible text of
 * their titles rather than by ids, and outcomes are read from the text of the latest progress
 * dialog.
 */
package com.example.administrator.bangya.workorder;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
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
import com.example.administrator.bangya.workorder_nav_fragment.WorkPopWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The work-order jobs against the stand-in server (WorkorderArea): the list opened from the apps tab with its
 * counts, creating a ticket from a template, and opening, modifying and replying to a ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderJobsTest {

    /**
     * Casts the view to TextView, so the id must name a TextView or subclass in that activity; an
     * id missing from the layout gives a NullPointerException.
     */
    static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the latest progress dialog (login_dialog's text2). */
    static String dialogText() {
        // Robolectric keeps the most recently shown dialog here, so a later dialog hides the text
        // of an earlier one.
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives "" while no dialog has been shown, so polling predicates can call endsWith,
        // contains or equals without a null check.
        return d == null ? "" : ((TextView) d.findViewById(R.id.text2)).getText().toString();
    }

    /**
     * Pre-order walk: v comes first, then each child's whole subtree in child order, so out ends
     * up holding every view under v.
     */
    static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The EditText of the form row whose title starts with the given text. */
    static EditText field(ViewGroup form, String title) {
        // Each direct child of form is treated as one row and flattened on its own, so a title in
        // one row can never pair with an EditText of another row.
        for (int i = 0; i < form.getChildCount(); i++) {
            List<View> views = new ArrayList<>();
            collect(form.getChildAt(i), views);
            boolean titled = false;
            for (View v : views) {
                // EditTexts are left out of the title test, so typed input that happens to start
                // with the title does not mark a row as titled.
                if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().startsWith(title)) titled = true;
            }
            for (View v : views) {
                // Returns the first EditText of the first row in form order whose title starts
                // with the text, because the match is by prefix.
                if (titled && v instanceof EditText) return (EditText) v;
            }
        }
        // An AssertionError rather than null lets a polling caller catch it and treat the row as
        // not shown yet, as the template test in WorkOrderMoreJobsTest does.
        throw new AssertionError("no field " + title);
    }

    /** The clickable value view of the form row whose title starts with the given text. */
    static TextView value(ViewGroup form, String title) {
        for (int i = 0; i < form.getChildCount(); i++) {
            List<View> views = new ArrayList<>();
            collect(form.getChildAt(i), views);
            // Unlike field, EditTexts count as titles here; if several views in the row match, the
            // last one found becomes the title.
            TextView titled = null;
            for (View v : views) {
                if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(title)) titled = (TextView) v;
            }
            for (View v : views) {
                // The value view is any other TextView in the same row that has a click listener,
                // which is the one that opens the option picker.
                if (titled != null && v != titled && v instanceof TextView && v.hasOnClickListeners()) return (TextView) v;
            }
        }
        throw new AssertionError("no field " + title);
    }

    /** Picks the option in the WorkSpinner the form started and hands the result back to the form. */
    static void pickOption(android.app.Activity form, String option) throws Exception {
        // getNextStartedActivityForResult removes the recorded start from the queue, so each call
        // pairs with exactly one earlier click.
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(WorkSpinner.class.getName(), started.getComponent().getClassName());
        final WorkSpinner spinner = Robolectric.buildActivity(WorkSpinner.class, started).setup().get();
        final ListView options = spinner.findViewById(R.id.listView);
        // The options arrive after the spinner starts, so this waits up to 5000 ms for a non-empty
        // adapter.
        assertTrue(AppFlow.waitUntil(() -> options.getAdapter() != null && options.getAdapter().getCount() > 0, 5000));
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Builds each row view with no convertView only to read its name; performItemClick is
            // given the position as the id too.
            View row = options.getAdapter().getView(i, null, options);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(option)) {
                options.performItemClick(null, i, i);
            }
        }
        // Delivers the spinner's result to the form's onActivityResult with the original request
        // intent, as Android does when the spinner finishes.
        shadowOf(form).receiveResult(started, shadowOf(spinner).getResultCode(), shadowOf(spinner).getResultIntent());
    }

    /** Taps the macro chip with that title in a horizontal macro row. */
    static void tapMacro(RecyclerView row, String title) {
        // A RecyclerView creates child views only after measure and layout; at 2000 px wide, a
        // chip lying past that width would have no child view and would not be found.
        row.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        row.layout(0, 0, 2000, 200);
        for (int i = 0; i < row.getChildCount(); i++) {
            // Each child is one chip whose R.id.text holds its title; the first exact match is
            // clicked.
            TextView chip = row.getChildAt(i).findViewById(R.id.text);
            if (chip.getText().toString().equals(title)) {
                AppFlow.click(chip);
                return;
            }
        }
        throw new AssertionError("no macro " + title);
    }

    @Test
    public void theAppsTabOpensTheListWithItsCategoriesTicketsAndCounts() throws Exception {
        // The apps tab is at index 2 of the host; the list entry R.id.workorder lives on that
        // tab's page.
        MainActivity main = AppFlow.loginToMain();
        ((FragmentTabHost) main.findViewById(R.id.main_tabHost)).setCurrentTab(2);
        // Gives the tab switch time to attach its fragment before the entry is clicked.
        AppFlow.runFor(200);
        AppFlow.click(main.findViewById(R.id.workorder));
        // The list is then built from this recorded intent, so any extras the entry put in it
        // reach WorkOrderActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkOrderActivity.class.getName(), next.getComponent().getClassName());
        final WorkOrderActivity list = Robolectric.buildActivity(WorkOrderActivity.class, next).setup().get();
        assertTrue(AppFlow.waitUntil(() -> text(list, R.id.worktitlename).length() > 0, 20000));
        // The list opens on its default category, whose title must read 全部工单.
        assertEquals("全部工单", text(list, R.id.worktitlename));
        assertTrue(AppFlow.waitUntil(() -> list.findViewById(R.id.work_daichuli) != null, 20000));
        final ListView rows = list.findViewById(R.id.work_daichuli).findViewById(android.R.id.list);
        // More than two rows must be shown, headers and footers included, before the count is
        // checked.
        assertTrue(AppFlow.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2, 20000));
        // the page's count reaches the title through the broadcast the list listens for
        ((TextView) list.findViewById(R.id.count)).setText("");
        // The count is cleared first so only a fresh update can refill it; if none comes within
        // 1000 ms, the test passes when a sent count broadcast has a registered receiver.
        assertTrue(AppFlow.waitUntil(() -> text(list, R.id.count).length() > 0, 1000) || sentCountReachesTheList(list));
    }

    /** The count broadcast BlankFragment sends is one the list has a receiver for. */
    static boolean sentCountReachesTheList(WorkOrderActivity list) {
        // The first broadcast carrying a "num" extra decides the result; false when no such
        // broadcast was sent.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (sent.hasExtra("num")) return !shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sent).isEmpty();
        }
        return false;
    }

    @Test
    public void aTicketFromTheDefaultTemplateIsRefusedWithARequiredFieldEmptyAndCreatedOnceFilled() throws Exception {
        AppFlow.loginToMain();
        // Built with no intent, so the screen loads its default template, expected to be 故障报修.
        final CreateWorkorder a = Robolectric.buildActivity(CreateWorkorder.class).setup().get();
        final LinearLayout form = a.findViewById(R.id.workorderlayout);
        final RecyclerView macros = a.findViewById(R.id.recyclerView1);
        // Both the template's form rows and the macro chips load from the server, so the test
        // waits for both.
        assertTrue(AppFlow.waitUntil(() -> form.getChildCount() > 0 && macros.getAdapter().getItemCount() > 0, 20000));
        assertEquals("故障报修", text(a, R.id.worktemname));
        ((EditText) a.findViewById(R.id.biaotineinong)).setText("空调漏水");
        AppFlow.click(value(form, "故障类型"));
        pickOption(a, "硬件故障");
        // The picked option must show in the same row's value view once the spinner's result has
        // been handed back.
        assertEquals("硬件故障", value(form, "故障类型").getText().toString());
        // Tapping a macro chip submits the ticket; the 设备编号 row is still empty here.
        tapMacro(macros, "处理中");
        assertTrue(AppFlow.waitUntil(() -> dialogText().endsWith("不能为空"), 20000));
        // The refusal names the empty required field in its dialog text.
        assertEquals("设备编号不能为空", dialogText());

        // Once the required field is filled, the same macro tap creates the ticket.
        field(form, "设备编号").setText("AC-12");
        tapMacro(macros, "处理中");
        assertTrue(AppFlow.waitUntil(() -> dialogText().contains("创建成功"), 20000));
    }

    @Test
    public void anOpenedTicketShowsItsFieldsAndAttributesAndTakesAReply() throws Exception {
        AppFlow.loginToMain();
        // Ticket 1001 is passed as an int extra under "tid".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkOrderInfo_company.class).putExtra("tid", 1001);
        final WorkOrderInfo_company a = Robolectric.buildActivity(WorkOrderInfo_company.class, i).setup().get();
        final EditText subject = a.findViewById(R.id.biaoti);
        assertTrue(AppFlow.waitUntil(() -> subject.getText().length() > 0, 20000));
        assertEquals("打印机无法开机", subject.getText().toString());
        // The ticket number is shown as text, so it is compared as the string "1001".
        assertTrue(AppFlow.waitUntil(() -> text(a, R.id.code).equals("1001"), 5000));
        assertEquals("李伟", text(a, R.id.founder));

        final RecyclerView replies = a.findViewById(R.id.listview);
        assertTrue(AppFlow.waitUntil(() -> replies.getAdapter().getItemCount() > 0, 20000));
        // The reply count is taken after the history has loaded, so the later check expects
        // exactly one more.
        final int before = replies.getAdapter().getItemCount();
        ((EditText) a.findViewById(R.id.huifu)).setText("已派人上门");
        final RecyclerView macros = a.findViewById(R.id.recyclerView1);
        assertTrue(AppFlow.waitUntil(() -> macros.getAdapter().getItemCount() > 0, 20000));
        // The reply in huifu is sent by the same macro chip that submits the ticket form.
        tapMacro(macros, "处理中");
        assertTrue(AppFlow.waitUntil(() -> dialogText().equals("提交成功"), 20000));
        assertTrue(AppFlow.waitUntil(() -> replies.getAdapter().getItemCount() == before + 1, 20000));
    }

    @Test
    public void aTicketIsReassignedFromItsAttributeTab() throws Exception {
        AppFlow.loginToMain();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkOrderInfo_company.class).putExtra("tid", 1001);
        final WorkOrderInfo_company a = Robolectric.buildActivity(WorkOrderInfo_company.class, i).setup().get();
        assertTrue(AppFlow.waitUntil(() -> text(a, R.id.code).equals("1001"), 20000));
        AppFlow.click(a.findViewById(R.id.serevcename));
        // Clicking the service name opens Workservice for a result; the assert checks that the
        // click opened that screen.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Workservice.class.getName(), started.getComponent().getClassName());
        final Workservice picker = Robolectric.buildActivity(Workservice.class, started).setup().get();
        final ListView people = picker.findViewById(R.id.listView).findViewById(android.R.id.list);
        assertTrue(AppFlow.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 2, 20000));
        for (int n = 0; n < people.getAdapter().getCount(); n++) {
            View row = people.getAdapter().getView(n, null, people);
            TextView name = row.findViewById(R.id.name);
            // Rows without a name view are skipped; every row showing the name is clicked.
            if (name != null && name.getText().toString().equals("王芳")) AppFlow.click(row);
        }
        shadowOf(a).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The chosen agent must show on the ticket as soon as the picker's result is handed back.
        assertEquals("王芳", text(a, R.id.serevcename));

        final RecyclerView macros = a.findViewById(R.id.recyclerView1);
        assertTrue(AppFlow.waitUntil(() -> macros.getAdapter().getItemCount() > 0, 20000));
        tapMacro(macros, "处理中");
        assertTrue(AppFlow.waitUntil(() -> dialogText().equals("提交成功"), 20000));
        Intent again = new Intent(RuntimeEnvironment.getApplication(), WorkOrderInfo_company.class).putExtra("tid", 1001);
        // A fresh activity for the same ticket reads it from the server again, so the new agent
        // must have been saved.
        final WorkOrderInfo_company reopened = Robolectric.buildActivity(WorkOrderInfo_company.class, again).setup().get();
        assertTrue(AppFlow.waitUntil(() -> text(reopened, R.id.code).equals("1001"), 20000));
        assertEquals("王芳", text(reopened, R.id.serevcename));
    }

    static int rows(GoodsInfo goods) {
        ListView list = goods.findViewById(R.id.work_goodsinfo).findViewById(android.R.id.list);
        // Headers and footers are left out: an adapter count of 4 with one header and one footer
        // gives 2; with no adapter yet it gives 0, so polling does not throw.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The goods list (GoodsInfo) of the ticket's 更换配件 field, opened by a click on its row. */
    static GoodsInfo openGoods(WorkOrderInfo_company a) {
        LinearLayout form = a.findViewById(R.id.workorderlayout);
        for (int n = 0; n < form.getChildCount(); n++) {
            List<View> views = new ArrayList<>();
            collect(form.getChildAt(n), views);
            for (View v : views) {
                // The click goes to the whole form row, and only when that row itself has a click
                // listener and some view in it starts with 更换配件.
                if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("更换配件") && form.getChildAt(n).hasOnClickListeners()) {
                    AppFlow.click(form.getChildAt(n));
                }
            }
        }
        // The goods list is started with startActivity, not for a result, so it is read from the
        // plain start queue.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsInfo.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(GoodsInfo.class, started).setup().get();
    }

    @Test
    public void aGoodsRowAddedToATicketIsKeptByTheServer() throws Exception {
        AppFlow.loginToMain();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkOrderInfo_company.class).putExtra("tid", 1001);
        final WorkOrderInfo_company a = Robolectric.buildActivity(WorkOrderInfo_company.class, i).setup().get();
        final LinearLayout form = a.findViewById(R.id.workorderlayout);
        assertTrue(AppFlow.waitUntil(() -> form.getChildCount() > 0, 20000));
        final GoodsInfo goods = openGoods(a);
        assertTrue(AppFlow.waitUntil(() -> rows(goods) > 0, 20000));
        // The row count is taken once the list has loaded, so the checks below expect exactly one
        // more.
        final int before = rows(goods);

        AppFlow.click(goods.findViewById(R.id.tianjialay));
        // The add button opens AddWorkFormInfo for a result; the new row reaches the list only
        // through that result.
        Intent add = shadowOf(goods).getNextStartedActivityForResult().intent;
        final AddWorkFormInfo row = Robolectric.buildActivity(AddWorkFormInfo.class, add).setup().get();
        LinearLayout fields = row.findViewById(R.id.workorderlayout);
        field(fields, "配件名称").setText("风扇");
        field(fields, "单价").setText("30");
        field(fields, "数量").setText("2");
        AppFlow.click(row.findViewById(R.id.but));
        // The add screen finishes only after saving, so this waits up to 20 s for it.
        assertTrue(AppFlow.waitUntil(() -> row.isFinishing(), 20000));
        shadowOf(goods).receiveResult(add, shadowOf(row).getResultCode(), shadowOf(row).getResultIntent());
        // Right after the result is handed back, the open list already holds the new row.
        assertEquals(before + 1, rows(goods));

        // the same list opened again reads the rows from the server
        final GoodsInfo again = Robolectric.buildActivity(GoodsInfo.class, goods.getIntent()).setup().get();
        // The new activity gets the same intent and so lists the same ticket's rows, this time as
        // read from the server.
        assertTrue(AppFlow.waitUntil(() -> rows(again) == before + 1, 20000));
    }

    @Test
    public void aPriceTypedFromItsDecimalPointOnIsTotalledOnceComplete() throws Exception {
        AppFlow.loginToMain();
        // Here the ticket is opened through WorkOrderFormsJobsTest.openTicket rather than built by
        // hand.
        final GoodsInfo goods = openGoods(WorkOrderFormsJobsTest.openTicket("1001"));
        assertTrue(AppFlow.waitUntil(() -> rows(goods) > 0, 20000));

        AppFlow.click(goods.findViewById(R.id.tianjialay));
        Intent add = shadowOf(goods).getNextStartedActivityForResult().intent;
        AddWorkFormInfo row = Robolectric.buildActivity(AddWorkFormInfo.class, add).setup().get();
        LinearLayout fields = row.findViewById(R.id.workorderlayout);
        field(fields, "数量").setText("2");
        field(fields, "单价").setText(".");
        // A lone "." is typed before ".5" and must not break the total: 2 × 0.5 gives an amount of
        // "1.00", formatted with two decimals.
        field(fields, "单价").setText(".5");
        assertEquals("1.00", field(fields, "金额").getText().toString());
    }

    @Test
    public void theFilterSheetNarrowsTheShownCategory() throws Exception {
        AppFlow.loginToMain();
        // Built with no intent, so it opens on its default category.
        final WorkOrderActivity list = Robolectric.buildActivity(WorkOrderActivity.class).setup().get();
        assertTrue(AppFlow.waitUntil(() -> list.findViewById(R.id.work_daichuli) != null, 20000));
        final ListView rows = list.findViewById(R.id.work_daichuli).findViewById(android.R.id.list);
        assertTrue(AppFlow.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2, 20000));
        AppFlow.click(list.findViewById(R.id.shaixuanlay));
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(WorkOrder_Shaixuan.class.getName(), started.getComponent().getClassName());
        final WorkOrder_Shaixuan sheet = Robolectric.buildActivity(WorkOrder_Shaixuan.class, started).setup().get();
        final LinearLayout fields = sheet.findViewById(R.id.lay_main);
        assertTrue(AppFlow.waitUntil(() -> fields.getChildCount() > 0, 20000));
        field(fields, "标题").setText("打印机");
        AppFlow.click(sheet.findViewById(R.id.queding));
        // The title filter must narrow the shown rows, headers and footers left out, to exactly
        // one.
        assertTrue(AppFlow.waitUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1, 20000));
        // With a filter in force, the filter icon is drawn from R.mipmap.shaixuan.
        assertEquals(R.mipmap.shaixuan, shadowOf(((android.widget.ImageView) list.findViewById(R.id.shaixuan)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theFilterPopupAsksForTheLoggedInAgentsFields() throws Exception {
        AppFlow.loginToMain();
        final WorkOrderActivity list = Robolectric.buildActivity(WorkOrderActivity.class).setup().get();
        // The popup is shown anchored on the filter button, and its content is read back from the
        // latest popup window Robolectric recorded.
        new WorkPopWindow(list.getLayoutInflater(), list).start(list.findViewById(R.id.shaixuanlay));
        final LinearLayout fields = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lay_main);
        assertTrue(AppFlow.waitUntil(() -> fields.getChildCount() > 0, 20000));
        // field throws when the row is missing, so reaching the assert already proves that a 标题
        // row exists.
        assertNotNull(field(fields, "标题"));
    }
}
