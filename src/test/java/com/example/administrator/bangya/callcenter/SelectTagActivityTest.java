/*
 * Tests the tag picker, which shows history chips stored through SpHelper and takes new tags typed
 * into its edit box. Before each test the history for the user "kf_liwei" and the field "tag1" is
 * seeded with two tags. Chip taps and typed text are turned into selected chips. The confirm
 * button returns the selection with RESULT_OK and writes the history back. Each test opens the
 * activity with the same extras and then checks chips, the result intent or the stored history.
 */
package com.example.administrator.bangya.callcenter;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.example.administrator.bangya.R;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.utils.SpHelper;
import com.aldaza.bangwoba.view.TagContainerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tag picker: history chips per user and field, new tags typed in, the choice handed back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectTagActivityTest {

    @Before
    public void history() {
        Constant.USER_NAME = "kf_liwei";
        // The key is the user name followed by the "laiyuan" extra that open() passes, so
        // "kf_liwei" + "tag1" gives "kf_liweitag1". That is why the screen starts with these two
        // chips.
        SpHelper.getInstance(RuntimeEnvironment.getApplication()).putTagsHistory("kf_liweitag1", "[\"VIP客户\",\"投诉\"]");
    }

    private SelectTagActivity open() {
        // "Unique" is handed back unchanged in the result, as the first test asserts. The empty
        // "selectTags" means nothing starts selected.
        Intent intent = new Intent().putExtra("laiyuan", "tag1").putExtra("Unique", "labels").putExtra("selectTags", "");
        return Robolectric.buildActivity(SelectTagActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void historyChipAndTypedTagAreReturnedAndRemembered() {
        SelectTagActivity activity = open();
        TagContainerLayout chips = activity.findViewById(R.id.tag_container);
        assertEquals(2, chips.getChildCount());
        // Selects the first history chip, "VIP客户".
        chips.getTagView(0).performClick();
        EditText edit = activity.findViewById(R.id.tags_edittext);
        // The trailing space ends the word as a tag, so it becomes a third chip after the two from
        // history.
        edit.append("新标签 ");
        assertEquals(3, chips.getChildCount());

        activity.findViewById(R.id.label_confirm).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(android.app.Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("labels", result.getStringExtra("Unique"));
        // The result keeps selection order: the tapped chip first, then the typed tag.
        assertEquals(Arrays.asList("VIP客户", "新标签"), (ArrayList<String>) result.getSerializableExtra("select_tags"));
        String history = SpHelper.getInstance(activity).getTagsHistory("kf_liweitag1");
        // The history gains the new tag and still keeps "投诉", even though it was not selected.
        assertTrue(history, history.contains("新标签") && history.contains("投诉"));
    }

    @Test
    public void aTagCreatedAndDeletedAgainLeavesNoHistory() {
        SelectTagActivity activity = open();
        TagContainerLayout chips = activity.findViewById(R.id.tag_container);
        EditText edit = activity.findViewById(R.id.tags_edittext);
        edit.append("临时 ");
        assertEquals(3, chips.getChildCount());
        // The tag typed in sits at index 2, after the two history chips. Deselecting it removes
        // its chip entirely, so the count drops back to 2.
        chips.getTagView(2).performClick();          // a selected chip: tapping it deselects it
        assertEquals(2, chips.getChildCount());
        activity.findViewById(R.id.label_confirm).performClick();
        // The history string must come back exactly as seeded, so the removed tag leaves no trace.
        assertEquals("[\"VIP客户\",\"投诉\"]", SpHelper.getInstance(activity).getTagsHistory("kf_liweitag1"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void twoTagBlocksDeletedInOneEditAreBothGone() {
        SelectTagActivity activity = open();
        TagContainerLayout chips = activity.findViewById(R.id.tag_container);
        chips.getTagView(0).performClick();
        chips.getTagView(1).performClick();
        EditText edit = activity.findViewById(R.id.tags_edittext);
        // Deleting the whole text removes both selected tag blocks in a single edit. The result is
        // then an empty list rather than a null extra.
        edit.getText().delete(0, edit.length());     // both blocks selected and deleted at once
        assertEquals("", edit.getText().toString());
        activity.findViewById(R.id.label_confirm).performClick();
        assertEquals(new ArrayList<String>(), (ArrayList<String>) shadowOf(activity).getResultIntent().getSerializableExtra("select_tags"));
    }
}
