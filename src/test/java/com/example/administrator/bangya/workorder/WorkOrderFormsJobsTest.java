/*
 * Robolectric tests of the work-order form flows: adding a spare part from the catalogue and
 * removing it, uploading an album photo as a ticket attachment, scanning a ticket code, and
 * handing a filter back to a ticket. Each test logs in with AppFlow.loginToMain and opens a ticket
 * through openTicket. It follows the Intents the screens start by building each target from the
 * captured Intent, and passes results back with receiveResult. Changes saved on the server are
 * checked by building the screen again from the same Intent. The package-visible static helpers
 * can be shared by other tests in this package.
 */
package com.example.administrator.bangya.workorder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.bangya.AppFlow;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.gym.zxingdemo.zxing.app.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.example.administrator.bangya.workorder.WorkOrderJobsTest.dialogText;
import static com.example.administrator.bangya.workorder.WorkOrderJobsTest.tapMacro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The work-order form jobs against the stand-in server (WorkorderFormsArea, OssArea): a spare part put on a ticket
 * from the catalogue, a photo attached to a ticket, a scanned ticket code. Ticket 1020 (seed-workorder-forms.json)
 * has the attachment and spare-part fields.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderFormsJobsTest {

    static WorkOrderInfo_company openTicket(String tid) throws Exception {
        // The id is parsed and put in as an int "tid" extra; a non-numeric id throws
        // NumberFormatException here.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkOrderInfo_company.class).putExtra("tid", Integer.parseInt(tid));
        final WorkOrderInfo_company a = Robolectric.buildActivity(WorkOrderInfo_company.class, i).setup().get();
        final LinearLayout form = a.findViewById(R.id.workorderlayout);
        // The form is filled asynchronously, so the ticket counts as open only once the form has
        // at least one field view, within 20 s.
        assertTrue(AppFlow.waitUntil(() -> form.getChildCount() > 0, 20000));
        return a;
    }

    static ListView rowsOf(Activity a) {
        // Both the catalogue and the spare-sheet screens keep their rows in a ListView with
        // android.R.id.list inside work_spareinfo.
        return a.findViewById(R.id.work_spareinfo).findViewById(android.R.id.list);
    }

    /** The list row (a getView of the adapter) whose first value reads text, or null. */
    static View row(ListView list, String text) {
        // Each row is built anew with getView and a null convertView, and the first row whose
        // first value matches is returned. Rows without that text view are skipped, and null comes
        // back when nothing matches or there is no adapter yet.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView first = v.findViewById(R.id.workorder_text2);
            if (first != null && first.getText().toString().equals(text)) return v;
        }
        return null;
    }

    static int count(ListView list, String text) {
        int n = 0;
        // Counts every matching row rather than stopping at the first, so duplicates of the same
        // part are counted.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView first = list.getAdapter().getView(i, null, list).findViewById(R.id.workorder_text2);
            if (first != null && first.getText().toString().equals(text)) n++;
        }
        return n;
    }

    @Test
    public void aSparePartPickedFromTheCatalogueIsOnTheTicketsSheetAndCanBeTakenOff() throws Exception {
        AppFlow.loginToMain();
        WorkOrderInfo_company a = openTicket("1020");
        AppFlow.click(a.findViewById(R.id.lookSpare));
        // The sheet is opened for a result; its Intent is kept so the sheet can be rebuilt later
        // to re-read the server.
        Intent look = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SpareSheetActivity.class.getName(), look.getComponent().getClassName());
        final SpareSheetActivity before = Robolectric.buildActivity(SpareSheetActivity.class, look).setup().get();
        // A fixed wait instead of a condition, because the sheet may rightly hold zero rows of
        // this part. "had" is the baseline, so the test does not depend on what earlier runs left
        // behind.
        AppFlow.runFor(1500);
        final int had = count(rowsOf(before), "温控板");

        AppFlow.click(a.findViewById(R.id.addlook));
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SpareFormActivity.class.getName(), started.getComponent().getClassName());
        final SpareFormActivity catalogue = Robolectric.buildActivity(SpareFormActivity.class, started).setup().get();
        assertTrue(AppFlow.waitUntil(() -> row(rowsOf(catalogue), "温控板") != null, 20000));
        // The add button on the catalogue row puts the part on the ticket, and the server's reply
        // shows "added successfully".
        AppFlow.click(row(rowsOf(catalogue), "温控板").findViewById(R.id.addimage));
        assertTrue(AppFlow.waitUntil(() -> dialogText().equals("添加成功"), 20000));

        AppFlow.click(catalogue.findViewById(R.id.reutrnworkorder));
        // The return button starts a fresh sheet screen rather than finishing back to the ticket.
        Intent next = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(SpareSheetActivity.class.getName(), next.getComponent().getClassName());
        final SpareSheetActivity sheet = Robolectric.buildActivity(SpareSheetActivity.class, next).setup().get();
        // Exactly one more row than the baseline, for example 0 before gives 1 after.
        assertTrue(AppFlow.waitUntil(() -> count(rowsOf(sheet), "温控板") == had + 1, 20000));

        // the ticket's own sheet (editable from the ticket): select all, delete, confirm
        final SpareSheetActivity edit = Robolectric.buildActivity(SpareSheetActivity.class, look).setup().get();
        // Rebuilt from the ticket's own Intent, so this is the editable sheet, and it must show
        // the new row too.
        assertTrue(AppFlow.waitUntil(() -> count(rowsOf(edit), "温控板") == had + 1, 20000));
        AppFlow.click(edit.findViewById(R.id.bianjilay));
        AppFlow.click(edit.findViewById(R.id.bianjilay));
        AppFlow.click(edit.findViewById(R.id.tianjialay));
        // Confirms in the most recent dialog, which is the delete confirmation opened by the
        // previous click.
        AppFlow.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.queding));
        assertTrue(AppFlow.waitUntil(() -> dialogText().equals("删除成功"), 20000));
        final SpareSheetActivity after = Robolectric.buildActivity(SpareSheetActivity.class, look).setup().get();
        AppFlow.runFor(1500);
        // After deletion the sheet must have no data rows at all, not just one fewer of this part,
        // so the ticket must have had no other parts.
        assertEquals(0, rowsOf(after).getAdapter().getCount() - rowsOf(after).getHeaderViewsCount() - rowsOf(after).getFooterViewsCount());
    }

    @Test
    public void aPhotoFromTheAlbumIsUploadedAndItsLinkKeptOnTheTicket() throws Exception {
        AppFlow.loginToMain();
        // External storage is set as mounted and read and write permission is granted, so the
        // attachment screen can work with image files.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WorkOrderInfo_company a = openTicket("1020");
        View fujian = null;
        LinearLayout form = a.findViewById(R.id.workorderlayout);
        // Finds the form field titled "site photo"; if several match, the last one wins.
        for (int n = 0; n < form.getChildCount(); n++) {
            TextView title = form.getChildAt(n).findViewById(R.id.textview);
            if (title != null && title.getText().toString().equals("现场照片")) fujian = form.getChildAt(n);
        }
        assertNotNull(fujian);
        // Drains for-result Intents queued while the ticket opened, such as permission requests,
        // so that the next one read is the attachment screen's.
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
            // permission requests made while the ticket opened
        }
        AppFlow.click(fujian);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(WorkOrderEnclosure.class.getName(), started.getComponent().getClassName());
        final WorkOrderEnclosure files = Robolectric.buildActivity(WorkOrderEnclosure.class, started).setup().get();
        AppFlow.click(files.findViewById(R.id.addimage));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppFlow.click(popup.getContentView().findViewById(R.id.item_popupwindows_Photo));
        // Captured only to pair with receiveResult below.
        Intent album = shadowOf(files).getNextStartedActivityForResult().intent;

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site.jpg");
        // A 40×30 JPEG written to the cache directory stands as the picked album image.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picked paths are handed back as a string list under "result", in the form the album
        // picker returns them.
        shadowOf(files).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
        assertTrue(AppFlow.waitUntil(() -> dialogText().equals("图片上传成功"), 20000));
        AppFlow.click(files.findViewById(R.id.fanhui));
        // Separately built activities do not pass results to each other, so the attachment
        // screen's result code and Intent are passed to the ticket by hand.
        shadowOf(a).receiveResult(started, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());

        final RecyclerView macros = a.findViewById(R.id.recyclerView1);
        assertTrue(AppFlow.waitUntil(() -> macros.getAdapter().getItemCount() > 0, 20000));
        // Submitting through the "processing" macro saves the ticket with the attachment link, and
        // the server answers "submitted".
        tapMacro(macros, "处理中");
        assertTrue(AppFlow.waitUntil(() -> dialogText().equals("提交成功"), 20000));

        // Reopened from the server so the check sees the stored value, not the screen's in-memory
        // state.
        WorkOrderInfo_company reopened = openTicket("1020");
        LinearLayout form2 = reopened.findViewById(R.id.workorderlayout);
        for (int n = 0; n < form2.getChildCount(); n++) {
            TextView title = form2.getChildAt(n).findViewById(R.id.textview);
            if (title != null && title.getText().toString().equals("现场照片")) fujian = form2.getChildAt(n);
        }
        while (shadowOf(reopened).getNextStartedActivityForResult() != null) {
            // as above
        }
        AppFlow.click(fujian);
        // The "info" extra passed to the attachment screen carries the saved attachment list.
        String info = shadowOf(reopened).getNextStartedActivityForResult().intent.getStringExtra("info");
        // The saved value must hold both the file name and the upload host's address prefix.
        assertTrue(info, info.contains("site.jpg") && info.contains("https://files.upload.example/"));
    }

    @Test
    public void aScannedTicketCodeListsTheTicketsItNames() throws Exception {
        MainActivity main = AppFlow.loginToMain();
        ((FragmentTabHost) main.findViewById(R.id.main_tabHost)).setCurrentTab(0);
        AppFlow.runFor(200);
        // The code the capture screen will report; it is set before the capture screen is built
        // and cleared in finally so no later test sees it.
        System.setProperty("zxing.scan.result", "PR-301");
        try {
            AppFlow.click(main.findViewById(R.id.zxing_open));
            Intent scan = shadowOf(main).getNextStartedActivity();
            assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
            CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
            // Building the capture screen is enough for it to start the result list, with no user
            // input.
            Intent next = shadowOf(capture).getNextStartedActivity();
            assertEquals(ZxingWorkorderTwo.class.getName(), next.getComponent().getClassName());
            final ZxingWorkorderTwo list = Robolectric.buildActivity(ZxingWorkorderTwo.class, next).setup().get();
            final ListView rows = list.findViewById(R.id.work_daichuli).findViewById(android.R.id.list);
            // Exactly one real row once header and footer views are subtracted.
            assertTrue(AppFlow.waitUntil(() -> rows.getAdapter() != null
                    && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1, 20000));
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches any view whose text contains the phrase, ignoring case,
            // so the assertion requires exactly one such view in the row.
            rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewsWithText(found, "打印机无法开机", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
        } finally {
            System.clearProperty("zxing.scan.result");
        }
    }

    /**
     * Scans data rows only, skipping headers and footers, and collects matches across all rows;
     * true if any row contains the text.
     */
    static boolean listed(ListView rows, String text) {
        ArrayList<View> found = new ArrayList<>();
        for (int i = rows.getHeaderViewsCount(); rows.getAdapter() != null && i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            rows.getAdapter().getView(i, null, rows).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    @Test
    public void aFilterHandedBackToATicketListsTheTicketsItNames() throws Exception {
        AppFlow.loginToMain();
        WorkOrderInfo_company a = openTicket("1001");
        // request 13's starter is not in the first commit: the ticket gets its result as the framework hands it on
        Intent request = new Intent();
        // Starting with request code 13 registers the request, so receiveResult can route the
        // result back to the ticket's onActivityResult.
        a.startActivityForResult(request, 13);
        // Result code 1, with the filter string and the title for the list screen.
        shadowOf(a).receiveResult(request, 1, new Intent().putExtra("filter", "deviceNo:PR-301").putExtra("filtertitle", "设备 PR-301"));
        Intent next = shadowOf(a).getNextStartedActivity();
        // Skips the other Intents the ticket started, including the empty request above with its
        // null component, until one targets ZxingWorklist; if none does, next ends as null.
        while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(ZxingWorklist.class.getName()))) {
            next = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(next);
        final ZxingWorklist list = Robolectric.buildActivity(ZxingWorklist.class, next).setup().get();
        // The list screen's title comes from the "filtertitle" extra.
        assertEquals("设备 PR-301", ((TextView) list.findViewById(R.id.titlename)).getText().toString());
        final ListView rows = list.findViewById(R.id.work_daichuli).findViewById(android.R.id.list);
        assertTrue(AppFlow.waitUntil(() -> listed(rows, "打印机无法开机"), 20000));
        // Checked after the positive wait, so the list has already loaded and a ticket not matched
        // by the filter must be missing.
        assertTrue(!listed(rows, "发票开具咨询"));
    }
}
