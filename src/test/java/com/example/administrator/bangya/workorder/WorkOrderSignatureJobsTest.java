/*
 * Drives ticket pages end to end under Robolectric and checks that signature and payment results
 * survive a save and a reopen. The helpers work together: field finds a form row by its title
 * text, tap clicks a row or button and returns the activity it started for a result, and stroke
 * draws one line on a view. Each test opens a ticket, starts the child page from the Intent that
 * tap returns, and hands that page's result back with receiveResult. It then submits with the
 * macro and reopens the ticket to check that the value was saved.
 */
package com.example.administrator.bangya.workorder;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.AppFlow;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.autograph.PaletteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.example.administrator.bangya.workorder.WorkOrderFormsJobsTest.openTicket;
import static com.example.administrator.bangya.workorder.WorkOrderJobsTest.dialogText;
import static com.example.administrator.bangya.workorder.WorkOrderJobsTest.tapMacro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signature job against the stand-in server (WorkorderArea, OssArea): ticket 1030 (seed-workorder-sign.json)
 * has a signature field (the user signs on the pad, the image is uploaded and its link kept on the ticket) and a
 * payment field (the user enters an amount and collects it on the payment page).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderSignatureJobsTest {

    /**
     * Scans the direct children of the form layout and returns the first child whose label exactly
     * equals title. It returns null when no row matches, so callers assert non-null or poll until
     * a row appears.
     */
    static View field(android.app.Activity a, String title) {
        LinearLayout form = a.findViewById(R.id.workorderlayout);
        for (int n = 0; n < form.getChildCount(); n++) {
            TextView t = form.getChildAt(n).findViewById(R.id.textview);
            // Some row layouts label themselves with R.id.title rather than R.id.textview, so both
            // ids are tried.
            if (t == null) t = form.getChildAt(n).findViewById(R.id.title);
            if (t != null && t.getText().toString().equals(title)) return form.getChildAt(n);
        }
        return null;
    }

    /**
     * Returns the Intent of the activity that the click started for a result. If the click starts
     * nothing, the second lookup returns null and reading its intent throws.
     */
    static Intent tap(WorkOrderInfo_company a, View row) {
        // Drains every start already queued, so the next entry read is the one caused by this
        // click.
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
            // permission requests made while the ticket opened
        }
        AppFlow.click(row);
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /**
     * Sends one down, two moves and one up 20 ms apart, all sharing one down time, so the pad sees
     * a single continuous stroke. The points stay inside the 300 by 200 bounds that the test gives
     * the pad.
     */
    static void stroke(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 120, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 120, 30, 0));
    }

    @Test
    public void aSignatureDrawnOnThePadIsUploadedAndItsLinkKeptOnTheTicket() throws Exception {
        AppFlow.loginToMain();
        // Storage is mounted and access is granted before the ticket opens, so the signature flow
        // runs with both in place.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WorkOrderInfo_company a = openTicket("1030");
        View row = field(a, "客户签名");
        assertNotNull(row);
        Intent started = tap(a, row);
        assertEquals(Autograph.class.getName(), started.getComponent().getClassName());

        Autograph pad = Robolectric.buildActivity(Autograph.class, started).setup().get();
        View submit = pad.findViewById(R.id.tijiao);
        // The submit button stays disabled until something has been drawn.
        assertTrue(!submit.isEnabled());
        PaletteView palette = pad.findViewById(R.id.palette);
        // Without a layout the palette has zero size, and the touch points would fall outside it.
        palette.layout(0, 0, 300, 200);
        stroke(palette);
        assertTrue(submit.isEnabled());
        AppFlow.click(submit);
        // The upload runs off the test thread, so the test polls for up to 20000 ms for the pad to
        // finish.
        assertTrue(AppFlow.waitUntil(() -> pad.isFinishing(), 20000));
        Intent result = shadowOf(pad).getResultIntent();
        assertTrue(result.getStringExtra("imageurl"), result.getStringExtra("imageurl").startsWith("https://"));
        // Robolectric does not route results between activities, so the pad's result is delivered
        // to the ticket page by hand.
        shadowOf(a).receiveResult(started, shadowOf(pad).getResultCode(), result);
        assertEquals("已签名", ((TextView) row.findViewById(R.id.textview1)).getText().toString());

        final RecyclerView macros = a.findViewById(R.id.recyclerView1);
        // The macro list fills asynchronously and can only be tapped once it has items.
        assertTrue(AppFlow.waitUntil(() -> macros.getAdapter().getItemCount() > 0, 20000));
        tapMacro(macros, "处理中");
        assertTrue(AppFlow.waitUntil(() -> dialogText().equals("提交成功"), 20000));

        // Reopening checks the saved ticket rather than the in-memory row.
        WorkOrderInfo_company reopened = openTicket("1030");
        View signed = field(reopened, "客户签名");
        assertEquals("已签名", ((TextView) signed.findViewById(R.id.textview1)).getText().toString());
        // The reopened row must pass the same uploaded link to the pad in its "qianmingurl" extra.
        assertEquals(result.getStringExtra("imageurl"), tap(reopened, signed).getStringExtra("qianmingurl"));
    }

    @Test
    public void anAmountCollectedOnThePaymentPageShowsThePaymentFieldPaid() throws Exception {
        AppFlow.loginToMain();
        WorkOrderInfo_company a = openTicket("1030");
        View row = field(a, "上门费");
        assertNotNull(row);
        ((EditText) row.findViewById(R.id.edit)).setText("12.5");
        // The click target is the button inside the row, not the row itself.
        Intent started = tap(a, row.findViewById(R.id.play));
        assertEquals(PlayMentwork.class.getName(), started.getComponent().getClassName());

        PlayMentwork pay = Robolectric.buildActivity(PlayMentwork.class, started).setup().get();
        WebView page = pay.findViewById(R.id.wordwebview);
        // The collect address must carry ticket 1030 and, at its end, the amount typed into the
        // row.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://pay.example/collect?ticket=1030&aId="));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&cost=12.5"));
        // the payment page, once paid, follows its link back
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://pay.example/paid");
        // The simulated navigation alone must finish the payment page.
        assertTrue(pay.isFinishing());
        shadowOf(a).receiveResult(started, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // The row shows the paid state in one view and the amount in a separate view.
        assertEquals("已支付", ((TextView) row.findViewById(R.id.text2)).getText().toString());
        assertEquals("12.5", ((TextView) row.findViewById(R.id.amount_playment)).getText().toString());
    }

    @Test
    public void aPaidAmountIsKeptFromANewTicketThroughItsPaymentAndReopening() throws Exception {
        AppFlow.loginToMain();
        final CreateWorkorder a = Robolectric.buildActivity(CreateWorkorder.class).setup().get();
        WorkOrderMoreJobsTest.chooseTemplate(a, "上门签收");
        // The template's fields load asynchronously, so the test waits until the amount row
        // exists.
        assertTrue(AppFlow.waitUntil(() -> field(a, "上门费") != null, 20000));
        ((EditText) field(a, "上门费").findViewById(R.id.edit)).setText("86.4");
        ((EditText) a.findViewById(R.id.biaotineinong)).setText("门禁上门收费");
        final RecyclerView macros = a.findViewById(R.id.recyclerView1);
        assertTrue(AppFlow.waitUntil(() -> macros.getAdapter().getItemCount() > 0, 20000));
        tapMacro(macros, "处理中");
        assertTrue(AppFlow.waitUntil(() -> dialogText().contains("创建成功"), 20000));
        // Keeps only the digits of the success message, so a message holding an id such as 1042
        // yields "1042". This works only while the id is the message's sole run of digits.
        String tid = dialogText().replaceAll("\\D", "");

        WorkOrderInfo_company ticket = openTicket(tid);
        View row = field(ticket, "上门费");
        // A new ticket starts unpaid but keeps the amount that was entered at creation.
        assertEquals("未支付", ((TextView) row.findViewById(R.id.text2)).getText().toString());
        assertEquals("86.4", ((EditText) row.findViewById(R.id.edit)).getText().toString());
        Intent started = tap(ticket, row.findViewById(R.id.play));
        PlayMentwork pay = Robolectric.buildActivity(PlayMentwork.class, started).setup().get();
        WebView page = pay.findViewById(R.id.wordwebview);
        // The test pays without typing anything, so the amount checked later is the one saved at
        // creation.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://pay.example/paid");
        shadowOf(ticket).receiveResult(started, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        final RecyclerView ticketMacros = ticket.findViewById(R.id.recyclerView1);
        assertTrue(AppFlow.waitUntil(() -> ticketMacros.getAdapter().getItemCount() > 0, 20000));
        tapMacro(ticketMacros, "处理中");
        assertTrue(AppFlow.waitUntil(() -> dialogText().equals("提交成功"), 20000));

        // After the submit, the reopened ticket must show both the paid state and the
        // creation-time amount.
        View paid = field(openTicket(tid), "上门费");
        assertEquals("已支付", ((TextView) paid.findViewById(R.id.text2)).getText().toString());
        assertEquals("86.4", ((TextView) paid.findViewById(R.id.amount_playment)).getText().toString());
    }
}
