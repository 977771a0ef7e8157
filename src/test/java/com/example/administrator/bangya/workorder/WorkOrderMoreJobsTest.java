/*
 * Carries on the work-order flows: list categories, paging and filter reset, new-ticket templates,
 * table rows and photos, copying a colleague, goods-row edits, a mailed reply and the spare-part
 * catalogue. Tests reuse the helpers of WorkOrderJobsTest and WorkOrderFormsJobsTest and follow
 * the same pattern: build the started activity from its recorded intent, act on it, then hand its
 * result back with receiveResult. Several tests change the server's data, so they write values
 * that differ from run to run, or undo their own change, so that a rerun still checks a real
 * change. Ticket 1050 must hold exactly two goods rows when goods() opens it, and the deletion
 * test removes the row it adds to keep that true.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.AppFlow;
import com.example.administrator.bangya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.example.administrator.bangya.workorder.WorkOrderFormsJobsTest.openTicket;
import static com.example.administrator.bangya.workorder.WorkOrderJobsTest.collect;
import static com.example.administrator.bangya.workorder.WorkOrderJobsTest.dialogText;
import static com.example.administrator.bangya.workorder.WorkOrderJobsTest.field;
import static com.example.administrator.bangya.workorder.WorkOrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * More work-order jobs against the stand-in server (WorkorderArea, WorkorderFormsArea, OssArea): the list's other
 * categories, next page and filter reset; a new ticket's template, table rows and album photo; copying a colleague
 * on a ticket; editing a ticket's goods rows one by one and together; the mail of a reply; and the
 * spare-part catalogue's row view and filter. Ticket 1050 (seed-workorder-additional.json) has goods rows and a mailed
 * reply of its own; template 日常巡检 has a data table field.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderMoreJobsTest {

    /** The goods list (GoodsInfo) of the ticket's 更换配件 field, opened as the user opens it. */
    static GoodsInfo goods(WorkOrderInfo_company a) throws Exception {
        // Waits for exactly two rows, the number ticket 1050 holds as seeded; a test that left an
        // extra row behind would make every later call time out.
        final GoodsInfo goods = WorkOrderJobsTest.openGoods(a);
        assertTrue(AppFlow.waitUntil(() -> WorkOrderJobsTest.rows(goods) == 2, 20000));
        return goods;
    }

    static ListView goodsList(GoodsInfo goods) {
        return goods.findViewById(R.id.work_goodsinfo).findViewById(android.R.id.list);
    }

    /** The shown value of the column (R.id.workorder_text2/4/6/8) in each goods row. */
    static List<String> column(GoodsInfo goods, int id) {
        ListView list = goodsList(goods);
        List<String> l = new ArrayList<>();
        // Walks from the first data row to the last, skipping header and footer views, so index 0
        // of the returned list is the first data row.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // A fresh row view is built for each position, so the values come from the adapter's
            // data and not from views already on screen.
            l.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return l;
    }

    @Test
    public void aTemplateChosenForANewTicketBringsItsOwnFields() throws Exception {
        AppFlow.loginToMain();
        final CreateWorkorder a = Robolectric.buildActivity(CreateWorkorder.class).setup().get();
        final LinearLayout form = a.findViewById(R.id.workorderlayout);
        // The default template must have loaded before switching, or its late reply could replace
        // the chosen template's fields.
        assertTrue(AppFlow.waitUntil(() -> form.getChildCount() > 0 && text(a, R.id.worktemname).equals("故障报修"), 20000));
        AppFlow.click(a.findViewById(R.id.worktenview));
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ChoiceWorkTemp.class.getName(), started.getComponent().getClassName());
        ChoiceWorkTemp picker = Robolectric.buildActivity(ChoiceWorkTemp.class, started).setup().get();
        ListView templates = picker.findViewById(R.id.listview);
        // The template list is read at once, without waiting, so its adapter must already be
        // filled when the picker starts.
        for (int i = 0; i < templates.getAdapter().getCount(); i++) {
            TextView name = templates.getAdapter().getView(i, null, templates).findViewById(R.id.name);
            if (name.getText().toString().equals("咨询")) templates.performItemClick(null, i, i);
        }
        shadowOf(a).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("咨询", text(a, R.id.worktemname));
        // Polls until the chosen template's field is shown and no row of the default template is
        // left.
        assertTrue(AppFlow.waitUntil(() -> {
            try {
                // field throws an AssertionError until the row exists, which this predicate turns
                // into "not yet".
                field(form, "咨询内容");
            } catch (AssertionError notYet) {
                return false;
            }
            for (int n = 0; n < form.getChildCount(); n++) {
                ArrayList<View> found = new ArrayList<>();
                // findViewsWithText finds views whose text contains the string, ignoring case, so
                // any row still mentioning 设备编号 counts as left over from the default template.
                form.getChildAt(n).findViewsWithText(found, "设备编号", View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) return false;
            }
            return true;
        }, 20000));
    }

    @Test
    public void aColleagueCopiedOnATicketIsKeptWithIt() throws Exception {
        AppFlow.loginToMain();
        WorkOrderInfo_company a = openTicket("1050");
        // The first child of the tab layout is the strip holding the tab views; index 2 is the
        // third tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tice_tab_layout)).getChildAt(0);
        AppFlow.click(tabs.getChildAt(2));
        assertTrue(AppFlow.waitUntil(() -> text(a, R.id.code).equals("1050"), 5000));
        // each run toggles 王芳, so a rerun against the same server checks a real change
        boolean had = a.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE && text(a, R.id.recyclerView).contains("王芳");
        // Either view opens the Give picker: the copied list when the colleague is already there,
        // otherwise button1.
        AppFlow.click(a.findViewById(had ? R.id.recyclerView : R.id.button1));
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Give.class.getName(), started.getComponent().getClassName());
        Give give = Robolectric.buildActivity(Give.class, started).setup().get();
        final ListView people = give.findViewById(R.id.listView).findViewById(android.R.id.list);
        assertTrue(AppFlow.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 2, 20000));
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            View row = people.getAdapter().getView(i, null, people);
            TextView name = row.findViewById(R.id.name);
            // Clicking the colleague's row flips their selection, so a colleague already copied is
            // taken off.
            if (name != null && name.getText().toString().equals("王芳")) AppFlow.click(row);
        }
        // queding confirms the choice and sets the picker's result before it is handed back.
        AppFlow.click(give.findViewById(R.id.queding));
        shadowOf(a).receiveResult(started, shadowOf(give).getResultCode(), shadowOf(give).getResultIntent());
        // The shown state must be the opposite of what it was before the picker opened.
        assertEquals(!had, a.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE && text(a, R.id.recyclerView).contains("王芳"));
        // WorkorderDetailJobsTest.save sends the ticket to the server, which the reopened ticket
        // below must reflect.
        WorkorderDetailJobsTest.save(a);

        WorkOrderInfo_company again = openTicket("1050");
        AppFlow.click(((ViewGroup) ((ViewGroup) again.findViewById(R.id.tice_tab_layout)).getChildAt(0)).getChildAt(2));
        assertTrue(AppFlow.waitUntil(() -> text(again, R.id.code).equals("1050"), 5000));
        assertEquals(!had, again.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE && text(again, R.id.recyclerView).contains("王芳"));
    }

    @Test
    public void aGoodsRowEditedOnItsOwnScreenIsKeptByTheServer() throws Exception {
        AppFlow.loginToMain();
        GoodsInfo goods = goods(openTicket("1050"));
        ListView list = goodsList(goods);
        // Clicks the first data row, which opens the single-row edit screen for a result.
        AppFlow.click(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
        Intent started = shadowOf(goods).getNextStartedActivityForResult().intent;
        assertEquals(WorkFormInfo.class.getName(), started.getComponent().getClassName());
        final WorkFormInfo row = Robolectric.buildActivity(WorkFormInfo.class, started).setup().get();
        // each run writes another name, so a rerun against the same server checks a real change
        String name = "风扇电机" + System.currentTimeMillis() % 10000;
        field((LinearLayout) row.findViewById(R.id.workorderlayout), "配件名称").setText(name);
        AppFlow.click(row.findViewById(R.id.but));
        // The edit screen finishes only after the server has answered, and its dialog must then
        // read 提交成功.
        assertTrue(AppFlow.waitUntil(() -> row.isFinishing(), 20000));
        assertEquals("提交成功", dialogText());
        shadowOf(goods).receiveResult(started, shadowOf(row).getResultCode(), shadowOf(row).getResultIntent());
        // The edited row was the first data row, so the first value of the name column must be the
        // new name.
        assertEquals(name, column(goods, R.id.workorder_text2).get(0));

        GoodsInfo again = goods(openTicket("1050"));
        // Only membership is checked after the reload, so the order the server returns rows in
        // does not matter.
        assertTrue(column(again, R.id.workorder_text2).contains(name));
    }

    @Test
    public void aGoodsRowsPriceTypedFromItsDecimalPointOnIsTotalledOnceComplete() throws Exception {
        AppFlow.loginToMain();
        final GoodsInfo goods = WorkOrderJobsTest.openGoods(openTicket("1001"));
        assertTrue(AppFlow.waitUntil(() -> WorkOrderJobsTest.rows(goods) > 0, 20000));
        ListView list = goodsList(goods);
        AppFlow.click(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
        Intent started = shadowOf(goods).getNextStartedActivityForResult().intent;
        WorkFormInfo row = Robolectric.buildActivity(WorkFormInfo.class, started).setup().get();
        LinearLayout fields = row.findViewById(R.id.workorderlayout);
        field(fields, "数量").setText("2");
        field(fields, "单价").setText(".");
        // A lone "." comes before ".5": with 数量 at 2 the amount must read "1.00", the same rule as
        // on the add screen.
        field(fields, "单价").setText(".5");
        assertEquals("1.00", field(fields, "金额").getText().toString());
    }

    @Test
    public void theSelectedGoodsRowsAreEditedTogether() throws Exception {
        AppFlow.loginToMain();
        final GoodsInfo goods = goods(openTicket("1050"));
        // num is a value from 2 to 8: current milliseconds mod 7 being 3 gives "5"; it differs
        // between runs so a rerun still checks a change.
        final String num = String.valueOf(2 + System.currentTimeMillis() % 7);
        // bianjilay is clicked twice before shezhi; the assert after the next start checks that
        // this order opens WorkGoods_edit_act.
        AppFlow.click(goods.findViewById(R.id.bianjilay));
        AppFlow.click(goods.findViewById(R.id.bianjilay));
        AppFlow.click(goods.findViewById(R.id.shezhi));
        Intent started = shadowOf(goods).getNextStartedActivityForResult().intent;
        assertEquals(WorkGoods_edit_act.class.getName(), started.getComponent().getClassName());
        WorkGoods_edit_act edit = Robolectric.buildActivity(WorkGoods_edit_act.class, started).setup().get();
        field((LinearLayout) edit.findViewById(R.id.lay_main), "数量").setText(num);
        AppFlow.click(edit.findViewById(R.id.tijiao));
        // The result is handed back before the success dialog is awaited; the list updates after
        // the server has answered.
        shadowOf(goods).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(AppFlow.waitUntil(() -> dialogText().equals("提交成功"), 20000));
        // Both of the ticket's rows must show the new quantity in column workorder_text6, and no
        // other rows may exist.
        assertTrue(AppFlow.waitUntil(() -> column(goods, R.id.workorder_text6).equals(java.util.Arrays.asList(num, num)), 20000));
    }

    @Test
    public void aMailedReplyOpensItsMailFromTheHistory() throws Exception {
        AppFlow.loginToMain();
        WorkOrderInfo_company a = openTicket("1050");
        final RecyclerView replies = a.findViewById(R.id.listview);
        assertTrue(AppFlow.waitUntil(() -> replies.getAdapter().getItemCount() > 0, 20000));
        // The history is measured and laid out so its rows exist as child views; up to 4000 px of
        // height leaves room for all of them.
        replies.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        replies.layout(0, 0, 1000, 4000);
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < replies.getChildCount(); i++) {
            // Collects, across every history row, each view whose text contains 邮件内容; exactly one
            // reply of ticket 1050 carries a mail.
            replies.getChildAt(i).findViewsWithText(found, "邮件内容", View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(1, found.size());
        AppFlow.click(found.get(0));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Emil_Work.class.getName(), started.getComponent().getClassName());
        Emil_Work mail = Robolectric.buildActivity(Emil_Work.class, started).setup().get();
        WebView page = mail.findViewById(R.id.emilweb);
        // The mail body is loaded with loadDataWithBaseURL, and the HTML must match exactly.
        assertEquals("<p>外机夜间噪音很大，请尽快处理</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    /** The form row (a direct child of workorderlayout) whose title view (R.id.textview) reads title. */
    static View row(android.app.Activity a, String title) {
        LinearLayout form = a.findViewById(R.id.workorderlayout);
        for (int n = 0; n < form.getChildCount(); n++) {
            // The title must equal the text exactly, unlike field and value, which match by
            // prefix; null when no row has that title, so callers can poll for it.
            TextView t = form.getChildAt(n).findViewById(R.id.textview);
            if (t != null && t.getText().toString().equals(title)) return form.getChildAt(n);
        }
        return null;
    }

    /** Picks the named template for a new ticket once its default form is shown. */
    static void chooseTemplate(CreateWorkorder a, String template) throws Exception {
        final LinearLayout form = a.findViewById(R.id.workorderlayout);
        // Waits for the default template first, for the same reason as in the template test above.
        assertTrue(AppFlow.waitUntil(() -> form.getChildCount() > 0 && text(a, R.id.worktemname).equals("故障报修"), 20000));
        AppFlow.click(a.findViewById(R.id.worktenview));
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        ChoiceWorkTemp picker = Robolectric.buildActivity(ChoiceWorkTemp.class, choose).setup().get();
        ListView templates = picker.findViewById(R.id.listview);
        for (int i = 0; i < templates.getAdapter().getCount(); i++) {
            TextView name = templates.getAdapter().getView(i, null, templates).findViewById(R.id.name);
            // Every picker row whose name equals the template is clicked; nothing is clicked when
            // none matches.
            if (name.getText().toString().equals(template)) templates.performItemClick(null, i, i);
        }
        shadowOf(a).receiveResult(choose, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A new ticket of template 日常巡检: its 巡检记录 table (NewWorkFrom) opened, with one row added as the user adds it. */
    static NewWorkFrom tableOfANewTicket(CreateWorkorder a, String item) throws Exception {
        chooseTemplate(a, "日常巡检");
        // The chosen template's rows load after the switch, so this polls until the 巡检记录 row
        // exists.
        assertTrue(AppFlow.waitUntil(() -> row(a, "巡检记录") != null, 20000));
        AppFlow.click(row(a, "巡检记录"));
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        // On a ticket not yet created, the table opens as NewWorkFrom; on a saved ticket it opens
        // as GoodsInfo, as the creation test below shows.
        assertEquals(NewWorkFrom.class.getName(), started.getComponent().getClassName());
        final NewWorkFrom table = Robolectric.buildActivity(NewWorkFrom.class, started).setup().get();
        final ListView rows = table.findViewById(R.id.work_spareinfo);
        // Only the adapter's existence is awaited; a new ticket's table starts empty.
        assertTrue(AppFlow.waitUntil(() -> rows.getAdapter() != null, 20000));
        AppFlow.click(table.findViewById(R.id.tianjialay));
        Intent add = shadowOf(table).getNextStartedActivityForResult().intent;
        assertEquals(AddWorkFormInfo.class.getName(), add.getComponent().getClassName());
        AddWorkFormInfo one = Robolectric.buildActivity(AddWorkFormInfo.class, add).setup().get();
        LinearLayout fields = one.findViewById(R.id.workorderlayout);
        field(fields, "巡检项").setText(item);
        field(fields, "读数").setText("42");
        AppFlow.click(one.findViewById(R.id.but));
        // Asserted at once, with no wait: adding a row to a new ticket's table finishes the add
        // screen on the click, with no server round trip.
        assertTrue(one.isFinishing());
        shadowOf(table).receiveResult(add, shadowOf(one).getResultCode(), shadowOf(one).getResultIntent());
        // The table's list has no header or footer here, so an adapter count of 1 means the single
        // added row.
        assertEquals(1, rows.getAdapter().getCount());
        return table;
    }

    static String cell(NewWorkFrom table, int id) {
        ListView rows = table.findViewById(R.id.work_spareinfo);
        // Reads the given cell of the first row, index 0, built fresh from the adapter.
        return ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(id)).getText().toString();
    }

    @Test
    public void rowsOfANewTicketsTableAreCreatedWithTheTicket() throws Exception {
        AppFlow.loginToMain();
        final CreateWorkorder a = Robolectric.buildActivity(CreateWorkorder.class).setup().get();
        NewWorkFrom table = tableOfANewTicket(a, "冷却塔");
        // reutrnworkorder closes the table, and its result goes back to the form under the intent
        // that started it.
        AppFlow.click(table.findViewById(R.id.reutrnworkorder));
        shadowOf(a).receiveResult(table.getIntent(), shadowOf(table).getResultCode(), shadowOf(table).getResultIntent());
        ((android.widget.EditText) a.findViewById(R.id.biaotineinong)).setText("月度巡检");
        final RecyclerView macros = a.findViewById(R.id.recyclerView1);
        assertTrue(AppFlow.waitUntil(() -> macros.getAdapter().getItemCount() > 0, 20000));
        WorkOrderJobsTest.tapMacro(macros, "处理中");
        assertTrue(AppFlow.waitUntil(() -> dialogText().contains("创建成功"), 20000));
        // Every non-digit is stripped from the success message to get the new ticket's id: a
        // message carrying 1063 gives "1063"; any other digit in the message would join the id.
        String tid = dialogText().replaceAll("\\D", "");

        WorkOrderInfo_company ticket = openTicket(tid);
        // Drains every start recorded for a result, so the next call returns the one made by the
        // click below.
        while (shadowOf(ticket).getNextStartedActivityForResult() != null) {
            // permission requests made while the ticket opened
        }
        AppFlow.click(row(ticket, "巡检记录"));
        Intent open = shadowOf(ticket).getNextStartedActivityForResult().intent;
        // On the created ticket the same table opens as GoodsInfo.
        assertEquals(GoodsInfo.class.getName(), open.getComponent().getClassName());
        final GoodsInfo rows = Robolectric.buildActivity(GoodsInfo.class, open).setup().get();
        assertTrue(AppFlow.waitUntil(() -> WorkOrderJobsTest.rows(rows) == 1, 20000));
        // The created ticket's table must hold exactly the one row added before the ticket was
        // submitted.
        assertEquals(java.util.Collections.singletonList("冷却塔"), column(rows, R.id.workorder_text2));
    }

    @Test
    public void theSelectedRowsOfATableAreSetTogether() throws Exception {
        AppFlow.loginToMain();
        NewWorkFrom table = tableOfANewTicket(Robolectric.buildActivity(CreateWorkorder.class).setup().get(), "冷却塔");
        AppFlow.click(table.findViewById(R.id.bianjilay));
        AppFlow.click(table.findViewById(R.id.bianjilay));
        // bianjilay twice, then shezhi, opens FormSetings for the selected rows; the assert below
        // checks which screen started.
        AppFlow.click(table.findViewById(R.id.shezhi));
        Intent started = shadowOf(table).getNextStartedActivityForResult().intent;
        assertEquals(FormSetings.class.getName(), started.getComponent().getClassName());
        FormSetings settings = Robolectric.buildActivity(FormSetings.class, started).setup().get();
        field((LinearLayout) settings.findViewById(R.id.lay_main), "结果").setText("正常");
        AppFlow.click(settings.findViewById(R.id.tijiao));
        shadowOf(table).receiveResult(started, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // The set value lands in column workorder_text6 while the row's item in workorder_text2 is
        // kept.
        assertEquals("正常", cell(table, R.id.workorder_text6));
        assertEquals("冷却塔", cell(table, R.id.workorder_text2));
    }

    @Test
    public void aRowOfATableIsEditedOnItsOwnScreen() throws Exception {
        AppFlow.loginToMain();
        NewWorkFrom table = tableOfANewTicket(Robolectric.buildActivity(CreateWorkorder.class).setup().get(), "冷却塔");
        ListView rows = table.findViewById(R.id.work_spareinfo);
        AppFlow.click(rows.getAdapter().getView(0, null, rows));
        Intent started = shadowOf(table).getNextStartedActivityForResult().intent;
        assertEquals(ModifyWorkFrom.class.getName(), started.getComponent().getClassName());
        ModifyWorkFrom edit = Robolectric.buildActivity(ModifyWorkFrom.class, started).setup().get();
        LinearLayout fields = edit.findViewById(R.id.workorderlayout);
        // The edit screen opens filled with the row's current values.
        assertEquals("冷却塔", field(fields, "巡检项").getText().toString());
        field(fields, "读数").setText("57");
        AppFlow.click(edit.findViewById(R.id.but));
        shadowOf(table).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The new reading shows in column workorder_text4, and the item is left as it was.
        assertEquals("57", cell(table, R.id.workorder_text4));
        assertEquals("冷却塔", cell(table, R.id.workorder_text2));
    }

    @Test
    public void aRowSelectedAgainAfterTheRowAboveItIsDeletedIsDeletedOnce() throws Exception {
        AppFlow.loginToMain();
        NewWorkFrom table = tableOfANewTicket(Robolectric.buildActivity(CreateWorkorder.class).setup().get(), "冷却塔");
        AppFlow.click(table.findViewById(R.id.tianjialay));
        Intent add = shadowOf(table).getNextStartedActivityForResult().intent;
        AddWorkFormInfo two = Robolectric.buildActivity(AddWorkFormInfo.class, add).setup().get();
        // A second row is added, so the table holds two before editing starts.
        field((LinearLayout) two.findViewById(R.id.workorderlayout), "巡检项").setText("水泵");
        AppFlow.click(two.findViewById(R.id.but));
        shadowOf(table).receiveResult(add, shadowOf(two).getResultCode(), shadowOf(two).getResultIntent());
        ListView rows = table.findViewById(R.id.work_spareinfo);
        // Enters edit mode once, selects the second row, deletes the first through its delete
        // icon, then clicks the row now at position 0, which is the one selected before the
        // delete.
        AppFlow.click(table.findViewById(R.id.bianjilay));
        AppFlow.click(rows.getAdapter().getView(1, null, rows));
        AppFlow.click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.deletaimage));
        AppFlow.click(rows.getAdapter().getView(0, null, rows));
        // The final count of 0 means both rows are gone, with the shifted row acted on once.
        AppFlow.click(table.findViewById(R.id.tianjialay));
        assertEquals(0, rows.getAdapter().getCount());
    }

    static WorkOrderActivity openList() throws Exception {
        AppFlow.loginToMain();
        final WorkOrderActivity list = Robolectric.buildActivity(WorkOrderActivity.class).setup().get();
        // The category's count text and its list view must both be shown before rows are awaited.
        assertTrue(AppFlow.waitUntil(() -> list.findViewById(R.id.work_daichuli) != null && text(list, R.id.count).length() > 0, 20000));
        final ListView rows = list.findViewById(R.id.work_daichuli).findViewById(android.R.id.list);
        // More than two data rows, headers and footers left out.
        assertTrue(AppFlow.waitUntil(() -> rows.getAdapter() != null && shown(rows) > 2, 20000));
        return list;
    }

    static int shown(ListView rows) {
        // Example: an adapter count of 12 with one header and one footer gives 10 shown rows.
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /** Opens the category popup from the title and picks the named category. */
    static void chooseCategory(WorkOrderActivity list, String name) {
        AppFlow.click(list.findViewById(R.id.worktitle));
        // The category list lives in the popup the title click opened, read back as the latest
        // popup window.
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView categories = popup.getContentView().findViewById(R.id.listview);
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            View row = categories.getAdapter().getView(i, null, categories);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) AppFlow.click(row);
        }
        // The title must show the chosen category once its row has been clicked.
        assertEquals(name, text(list, R.id.worktitlename));
    }

    @Test
    public void anotherCategoryIsChosenFromTheTitle() throws Exception {
        final WorkOrderActivity list = openList();
        chooseCategory(list, "已关闭");
        // The pager moves to the closed category's page, index 2.
        assertEquals(2, ((android.support.v4.view.ViewPager) list.findViewById(R.id.pager)).getCurrentItem());
        // the closed category's page lists the closed ticket and none of the open ones
        assertTrue(AppFlow.waitUntil(() -> {
            List<View> all = new ArrayList<>();
            collect(list.findViewById(R.id.pager), all);
            for (View v : all) {
                if (v.getId() == R.id.work_daichuli) {
                    ListView rows = v.findViewById(android.R.id.list);
                    if (rows.getAdapter() != null && WorkOrderFormsJobsTest.listed(rows, "发票开具咨询") && !WorkOrderFormsJobsTest.listed(rows, "打印机无法开机")) return true;
                }
            }
            return false;
        }, 20000));
    }

    @Test
    public void allTicketsAreShownAgainAfterTheClosedCategory() throws Exception {
        final WorkOrderActivity list = openList();
        chooseCategory(list, "已关闭");
        // the pager's scroll ends in the next frames, which drop the first page's view; coming back builds it again
        android.support.v4.view.ViewPager pager = list.findViewById(R.id.pager);
        // runFor lets queued work run; computeScroll is called twice by hand so the pager's scroll
        // can finish and drop the first page's view.
        AppFlow.runFor(1000);
        pager.computeScroll();
        pager.computeScroll();
        AppFlow.runFor(300);
        chooseCategory(list, "全部工单");
        // Picking 全部工单 must move the pager back to page 0.
        assertEquals(0, pager.getCurrentItem());
        View page = null;
        for (android.support.v4.app.Fragment f : list.getSupportFragmentManager().getFragments()) {
            // Finds the fragment whose "position" argument is 0; every fragment in the manager
            // must have arguments, or getArguments() is null.
            if (f.getArguments().getInt("position") == 0) page = f.getView();
        }
        // page stays null when no fragment had position 0, which fails here with a
        // NullPointerException.
        final ListView rows = page.findViewById(R.id.work_daichuli).findViewById(android.R.id.list);
        assertTrue(AppFlow.waitUntil(() -> rows.getAdapter() != null && WorkOrderFormsJobsTest.listed(rows, "打印机无法开机"), 20000));
    }

    static void set(Object o, String name, Object value) throws Exception {
        // The field is looked up on PullToRefreshBase, where it is declared, so this works on an
        // instance of any subclass.
        java.lang.reflect.Field f = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    @Test
    public void pullingUpTheListBringsItsNextPage() throws Exception {
        final WorkOrderActivity list = openList();
        final com.handmark.pulltorefresh.library.PullToRefreshListView pull = list.findViewById(R.id.work_daichuli);
        final ListView rows = pull.findViewById(android.R.id.list);
        // The first page holds exactly 10 rows.
        assertTrue(AppFlow.waitUntil(() -> shown(rows) == 10, 20000));
        // The total is taken by stripping every non-digit from the count text: "(25)" gives 25.
        final int total = Integer.parseInt(text(list, R.id.count).replaceAll("\\D", ""));
        assertTrue(total > 10);
        // the user lets go of a pull from the end of the list: the library's drag state at that moment, then the release
        set(pull, "mIsBeingDragged", true);
        set(pull, "mCurrentMode", com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
        set(pull, "mState", com.handmark.pulltorefresh.library.PullToRefreshBase.State.RELEASE_TO_REFRESH);
        long t = android.os.SystemClock.uptimeMillis();
        // An ACTION_UP at x 500 while the forced drag state says release-to-refresh from the end
        // makes the list load its next page.
        pull.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 500, 0, 0));
        // After the second page the list shows 20 rows, or all of them when fewer exist: a total
        // of 25 gives 20, a total of 13 gives 13.
        assertTrue(AppFlow.waitUntil(() -> shown(rows) == Math.min(total, 20), 20000));
    }

    @Test
    public void aResetFilterShowsTheWholeCategoryAgain() throws Exception {
        final WorkOrderActivity list = openList();
        final ListView rows = list.findViewById(R.id.work_daichuli).findViewById(android.R.id.list);
        // At least one full page must be shown before filtering.
        assertTrue(AppFlow.waitUntil(() -> shown(rows) >= 10, 20000));
        AppFlow.click(list.findViewById(R.id.shaixuanlay));
        Intent started = shadowOf(list).getNextStartedActivity();
        final WorkOrder_Shaixuan sheet = Robolectric.buildActivity(WorkOrder_Shaixuan.class, started).setup().get();
        final LinearLayout fields = sheet.findViewById(R.id.lay_main);
        assertTrue(AppFlow.waitUntil(() -> fields.getChildCount() > 0, 20000));
        field(fields, "标题").setText("空调外机");
        AppFlow.click(sheet.findViewById(R.id.queding));
        // The title filter leaves exactly one row.
        assertTrue(AppFlow.waitUntil(() -> shown(rows) == 1, 20000));

        // The filter screen is built anew from the same intent, as when it is opened a second
        // time.
        final WorkOrder_Shaixuan again = Robolectric.buildActivity(WorkOrder_Shaixuan.class, started).setup().get();
        AppFlow.click(again.findViewById(R.id.chongzhi));
        // After the reset, at least a full page shows again.
        assertTrue(AppFlow.waitUntil(() -> shown(rows) >= 10, 20000));
        // With no filter in force, the icon is drawn from R.mipmap.huishaixuan.
        assertEquals(R.mipmap.huishaixuan, shadowOf(((android.widget.ImageView) list.findViewById(R.id.shaixuan)).getDrawable()).getCreatedFromResId());
    }

    /** The spare-part catalogue (SpareFormActivity) of ticket 1020, opened from the ticket as the user opens it. */
    static SpareFormActivity catalogue() throws Exception {
        AppFlow.loginToMain();
        WorkOrderInfo_company a = openTicket("1020");
        // addlook on ticket 1020 opens the spare-part catalogue for a result.
        AppFlow.click(a.findViewById(R.id.addlook));
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SpareFormActivity.class.getName(), started.getComponent().getClassName());
        final SpareFormActivity catalogue = Robolectric.buildActivity(SpareFormActivity.class, started).setup().get();
        // Waits for the catalogue row 压缩机, found through WorkOrderFormsJobsTest's row helpers.
        assertTrue(AppFlow.waitUntil(() -> WorkOrderFormsJobsTest.row(WorkOrderFormsJobsTest.rowsOf(catalogue), "压缩机") != null, 20000));
        return catalogue;
    }

    @Test
    public void aSparePartOfTheCatalogueOpensWithAllItsFields() throws Exception {
        SpareFormActivity catalogue = catalogue();
        AppFlow.click(WorkOrderFormsJobsTest.row(WorkOrderFormsJobsTest.rowsOf(catalogue), "压缩机"));
        Intent started = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(WorkFormSheetActivity.class.getName(), started.getComponent().getClassName());
        WorkFormSheetActivity part = Robolectric.buildActivity(WorkFormSheetActivity.class, started).setup().get();
        View fields = part.findViewById(R.id.workorderlayout);
        // Each value of the part must appear in some view under the fields, matched by
        // containment; the failure message names the missing value.
        for (String shown : new String[]{"压缩机", "YS-200", "4", "机械"}) {
            ArrayList<View> found = new ArrayList<>();
            fields.findViewsWithText(found, shown, View.FIND_VIEWS_WITH_TEXT);
            assertTrue(shown, !found.isEmpty());
        }
    }

    @Test
    public void theCatalogueIsFilteredByAFieldAndResetToAll() throws Exception {
        final SpareFormActivity catalogue = catalogue();
        final ListView rows = WorkOrderFormsJobsTest.rowsOf(catalogue);
        // The full row count is taken before filtering so the reset can be compared against it.
        final int all = shown(rows);
        AppFlow.click(catalogue.findViewById(R.id.shaixuanlay));
        Intent started = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(WorkSpareShaixuan.class.getName(), started.getComponent().getClassName());
        WorkSpareShaixuan filter = Robolectric.buildActivity(WorkSpareShaixuan.class, started).setup().get();
        field((LinearLayout) filter.findViewById(R.id.lay_main), "型号").setText("WK");
        AppFlow.click(filter.findViewById(R.id.queding));
        // The 型号 filter "WK" must leave a single row, 温控板.
        assertTrue(AppFlow.waitUntil(() -> shown(rows) == 1 && WorkOrderFormsJobsTest.row(rows, "温控板") != null, 20000));

        // A fresh filter screen from the same intent resets, and the list must return to its full
        // count.
        WorkSpareShaixuan again = Robolectric.buildActivity(WorkSpareShaixuan.class, started).setup().get();
        AppFlow.click(again.findViewById(R.id.chongzhi));
        assertTrue(AppFlow.waitUntil(() -> shown(rows) == all, 20000));
    }

    @Test
    public void aPhotoFromTheAlbumIsUploadedAndAttachedToANewTicket() throws Exception {
        AppFlow.loginToMain();
        // External storage is mounted and both storage permissions are granted before the activity
        // is built, so its checks see them from the start.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        final CreateWorkorder a = Robolectric.buildActivity(CreateWorkorder.class).setup().get();
        final LinearLayout form = a.findViewById(R.id.workorderlayout);
        assertTrue(AppFlow.waitUntil(() -> form.getChildCount() > 0 && text(a, R.id.worktemname).equals("故障报修"), 20000));
        AppFlow.click(a.findViewById(R.id.addfujian));
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The attachment popup's photo item opens the album for a result.
        AppFlow.click(popup.getContentView().findViewById(R.id.item_popupwindows_Photo));
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        // Writes a real 40×30 JPEG into the cache directory so the upload has a readable file.
        java.io.File photo = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "outdoor.jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The album's result carries the chosen paths as a string list under "result".
        shadowOf(a).receiveResult(album, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
        assertTrue(AppFlow.waitUntil(() -> dialogText().equals("图片上传成功"), 20000));
        // After the upload, the attachment list holds exactly one item.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.listview)).getAdapter().getItemCount());

        ((android.widget.EditText) a.findViewById(R.id.biaotineinong)).setText("外机支架锈蚀");
        AppFlow.click(WorkOrderJobsTest.value(form, "故障类型"));
        WorkOrderJobsTest.pickOption(a, "硬件故障");
        // The default template's required fields are filled the same way as in the creation test,
        // so the ticket is accepted.
        field(form, "设备编号").setText("AC-77");
        final RecyclerView macros = a.findViewById(R.id.recyclerView1);
        assertTrue(AppFlow.waitUntil(() -> macros.getAdapter().getItemCount() > 0, 20000));
        WorkOrderJobsTest.tapMacro(macros, "处理中");
        assertTrue(AppFlow.waitUntil(() -> dialogText().contains("创建成功"), 20000));

        // The new ticket's id is read from the success message with every non-digit stripped.
        WorkOrderInfo_company ticket = openTicket(dialogText().replaceAll("\\D", ""));
        LinearLayout files = ticket.findViewById(R.id.fujianlayout);
        assertEquals(1, files.getChildCount());
        String name = ((TextView) files.getChildAt(0).findViewById(R.id.fujianname)).getText().toString();
        // Only the extension is checked, with the name itself as the failure message.
        assertTrue(name, name.endsWith(".jpg"));
    }

    @Test
    public void aGoodsRowIsDeletedFromTheTicketAfterConfirming() throws Exception {
        AppFlow.loginToMain();
        final GoodsInfo goods = goods(openTicket("1050"));
        // a row of this run to take off again, so a rerun finds the ticket's rows as seeded
        AppFlow.click(goods.findViewById(R.id.tianjialay));
        // The row this run adds is the one deleted below, so ticket 1050 keeps its two seeded
        // rows.
        Intent add = shadowOf(goods).getNextStartedActivityForResult().intent;
        final AddWorkFormInfo one = Robolectric.buildActivity(AddWorkFormInfo.class, add).setup().get();
        field((LinearLayout) one.findViewById(R.id.workorderlayout), "配件名称").setText("旧滤网");
        AppFlow.click(one.findViewById(R.id.but));
        assertTrue(AppFlow.waitUntil(() -> one.isFinishing(), 20000));
        shadowOf(goods).receiveResult(add, shadowOf(one).getResultCode(), shadowOf(one).getResultIntent());
        // The two seeded rows plus the added one.
        assertEquals(3, WorkOrderJobsTest.rows(goods));

        ListView list = goodsList(goods);
        // The adapter position is the header count plus the row's index among data rows, found by
        // its name.
        int at = list.getHeaderViewsCount() + column(goods, R.id.workorder_text2).indexOf("旧滤网");
        AppFlow.click(list.getAdapter().getView(at, null, list).findViewById(R.id.deletaimage));
        // The delete icon asks for confirmation; queding in the latest dialog confirms.
        AppFlow.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.queding));
        assertTrue(AppFlow.waitUntil(() -> dialogText().equals("删除成功"), 20000));
        // The list shrinks back to two rows once the server confirms the delete.
        assertEquals(2, WorkOrderJobsTest.rows(goods));
        // Reopening the ticket checks that the server no longer lists the deleted row.
        assertTrue(!column(goods(openTicket("1050")), R.id.workorder_text2).contains("旧滤网"));
    }
}
