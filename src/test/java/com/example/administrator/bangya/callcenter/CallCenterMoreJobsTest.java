/*
 * Covers further call-center jobs: switching home tabs and opening settings, picking the other
 * summary template, picking customer groups that are shown again when a call reopens, and fetching
 * and playing a call's recording. It reuses CallCenterJobsTest's login seeding, polling and
 * EditText search. It adds ListView helpers that find a row by the text of one of its views, and
 * openCall, which builds a call screen for one call and customer and waits for its contact form.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * More call-center jobs from the apps tab: the home tabs, a summary template picked and saved, customer
 * groups picked, saved and read back, a call's recording fetched and played. Needs the stand-in helpdesk
 * server (stubs/start.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class CallCenterMoreJobsTest {

    /** Logged in as the seeded agent, as CallCenterJobsTest does. */
    @Before
    public void loggedIn() {
        // Creates an instance only to run its setup method, so both classes seed the same agent.
        new CallCenterJobsTest().loggedIn();
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        CallCenterJobsTest.waitUntil(done);
    }

    private static EditText firstEdit(ViewGroup group) {
        return CallCenterJobsTest.firstEdit(group);
    }

    /** The position of the list row whose text view (id) reads text. */
    private static int position(ListView list, int id, String text) {
        // Builds each row through getView with no recycled view and compares the text of view id.
        // Returns the first match; if no row has that text, throws an AssertionError naming it.
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            TextView t = a.getView(i, null, list).findViewById(id);
            if (t != null && text.contentEquals(t.getText())) return i;
        }
        throw new AssertionError("no row " + text);
    }

    private static View row(ListView list, int id, String text) {
        // Returns a freshly built view for the matching row, not the one the list is showing.
        return list.getAdapter().getView(position(list, id, text), null, list);
    }

    private static CallRecordActivity openCall(String callId, String phone, String cid, String uid) throws Exception {
        // The ticketId extra is empty; callId, phone, cid and uid pick the call and its customer.
        Intent intent = new Intent().putExtra("callId", callId).putExtra("ticketId", "").putExtra("phone", phone)
                .putExtra("cid", cid).putExtra("uid", uid);
        CallRecordActivity call = Robolectric.buildActivity(CallRecordActivity.class, intent).setup().get();
        final ViewGroup contact = call.findViewById(R.id.contatcslayout);
        waitUntil(() -> contact.getChildCount() > 0);
        return call;
    }

    @Test
    public void homeTabsSwitchAndMoreOpensTheSettings() throws Exception {
        CallCenterActivity home = Robolectric.buildActivity(CallCenterActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.call_view_pager);
        // The SlidingTabLayout's first child holds one view per tab; there are two.
        ViewGroup tabs = (ViewGroup) ((SlidingTabLayout) home.findViewById(R.id.call_tab_layout)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("未接来电", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Clicking a tab moves the pager to that page, first 1 and then back to 0.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());

        home.findViewById(R.id.call_more).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(CallSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The "more" button opens the settings with action extra 1.
        assertEquals(1, settings.getIntExtra("action", 0));
    }

    @Test
    public void anotherSummaryTemplateIsPickedAndItsRequiredFieldGuardsTheSave() throws Exception {
        CallRecordActivity call = openCall("c3", "13900000013", "60003", "50003");
        final TextView templateName = call.findViewById(R.id.customtempname);
        // Waits until the current template's name has loaded.
        waitUntil(() -> templateName.getText().length() > 0);

        templateName.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(call).getNextStartedActivityForResult();
        assertNotNull(pick);
        ServiceTemplateActivity templates = Robolectric.buildActivity(ServiceTemplateActivity.class, pick.intent).setup().get();
        final ListView list = templates.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Picks whichever of the two templates is not current, so the test works whatever the
        // server has as the default.
        String other = "咨询类服务总结".contentEquals(templateName.getText()) ? "投诉类服务总结" : "咨询类服务总结";
        int position = position(list, R.id.template_text, other);
        // The picker finishes on the item click alone, with no confirm button.
        list.performItemClick(row(list, R.id.template_text, other), position, position);
        assertTrue(templates.isFinishing());
        shadowOf(call).receiveResult(pick.intent, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        waitUntil(() -> other.contentEquals(templateName.getText()));

        // the picked template's required field (主题 or 投诉内容) now guards the save
        final ViewGroup summary = call.findViewById(R.id.service_summary_layout);
        waitUntil(() -> firstEdit(summary) != null);
        EditText first = firstEdit(summary);
        first.setText("");
        call.findViewById(R.id.callrecord_commit).performClick();
        // The required field and its toast depend on which template was picked.
        String required = other.startsWith("投诉") ? "投诉内容不能为空" : "主题不能为空";
        waitUntil(() -> required.equals(ShadowToast.getTextOfLatestToast()));
        first.setText("发票开错了");
        call.findViewById(R.id.callrecord_commit).performClick();
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void customerGroupsArePickedSavedAndShownWhenTheCallIsOpenedAgain() throws Exception {
        CallRecordActivity call = openCall("c2", "13900000012", "60002", "50001");
        TextView groups = call.findViewById(R.id.contatcslayout).findViewWithTag("customerGroup");
        assertNotNull(groups);
        groups.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(call).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(CustGorp.class.getName(), pick.intent.getComponent().getClassName());

        CustGorp picker = Robolectric.buildActivity(CustGorp.class, pick.intent).setup().get();
        // groups an earlier run saved on this call come as chips: tapped off first
        RecyclerView chips = picker.findViewById(R.id.recyclerView);
        // Clicks off, one at a time, the chips left by earlier runs. Each round lays the list out
        // so that position 0 has a view holder. The loop ends only when a click removes a chip.
        while (chips.getAdapter().getItemCount() > 0) {
            chips.measure(0, 0);
            chips.layout(0, 0, 480, 100);
            chips.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
        final ListView list = ((PullToRefreshListView) picker.findViewById(R.id.listView)).getRefreshableView();
        // The group list fills asynchronously; at least three groups are expected.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        row(list, R.id.name, "VIP客户").performClick();
        row(list, R.id.name, "渠道伙伴").performClick();
        picker.findViewById(R.id.queding).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(call).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String shown = groups.getText().toString();
        // Either order of the two picked groups is accepted.
        assertTrue(shown, shown.equals("VIP客户 、渠道伙伴") || shown.equals("渠道伙伴 、VIP客户"));

        final ViewGroup summary = call.findViewById(R.id.service_summary_layout);
        waitUntil(() -> firstEdit(summary) != null);
        firstEdit(summary).setText("客户分组调整");
        call.findViewById(R.id.callrecord_commit).performClick();
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // opened again: the saved groups by name (a row that can be picked shows its value as the hint), and the picker
        // starts with them
        CallRecordActivity again = openCall("c2", "13900000012", "60002", "50001");
        TextView saved = again.findViewById(R.id.contatcslayout).findViewWithTag("customerGroup");
        // On reopen the saved names appear as the hint, joined by "、" without the space used right
        // after picking; replace() bridges the two forms.
        assertEquals(shown.replace(" 、", "、"), saved.getHint().toString());
        saved.performClick();
        CustGorp reopened = Robolectric.buildActivity(CustGorp.class, shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
        // The reopened picker starts with the two saved groups already chosen.
        assertEquals(2, reopened.beens.size());
    }

    @Test
    public void theCallsRecordingIsFetchedAndPlayed() throws Exception {
        // Every media source reports a 192000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(192000, 0));
        CallRecordActivity call = openCall("c1", "13900000011", "60001", "50001");
        ((ViewPager) call.findViewById(R.id.callrecord_view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView detail = call.findViewById(R.id.call_record_recycler);
        // The call's detail list has 16 rows, and the recording row is at position 12.
        waitUntil(() -> detail.getAdapter() != null && detail.getAdapter().getItemCount() == 16);
        detail.measure(0, 0);
        // A 6000-pixel-tall layout makes row 12 get a view holder.
        detail.layout(0, 0, 480, 6000);
        RecyclerView.ViewHolder record = detail.findViewHolderForAdapterPosition(12);
        assertNotNull(record);
        record.itemView.findViewById(R.id.play_icon).performClick();   // not here yet: fetched, then played
        // The recording is downloaded to this file under external storage.
        File audio = new File(android.os.Environment.getExternalStorageDirectory(), "bangya/callcenter/audio/c1.wav");
        waitUntil(audio::exists);
        // Lays the list out again on each poll so the rebound row is seen; playing is confirmed
        // when the icon becomes the callstop image.
        waitUntil(() -> {
            detail.layout(0, 0, 480, 6000);
            RecyclerView.ViewHolder h = detail.findViewHolderForAdapterPosition(12);
            return h != null && shadowOf(((android.widget.ImageView) h.itemView.findViewById(R.id.play_icon)).getDrawable())
                    .getCreatedFromResId() == R.mipmap.callstop;
        });
        // The file holds more than 192 × 8000 = 1,536,000 bytes.
        assertTrue(audio.length() > 192 * 8000);
    }
}
