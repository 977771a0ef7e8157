/*
 * Lets the user pick tags: a TagsEditText holds the selected tags, and a TagContainerLayout shows
 * every known tag, with the selected ones recolored. Known tags come from a history stored by
 * SpHelper as a JSON array string, keyed by user name plus source. They are merged with the tags
 * passed in and written straight back. Tags typed in the edit box that were not known at start
 * join the known list while selected and leave it when deleted. Confirm saves the known list and
 * returns the selection with the two identifying extras, while back just finishes.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.utils.FitWindowUtils;
import com.aldaza.bangwoba.utils.SpHelper;
import com.aldaza.bangwoba.view.TagContainerLayout;
import com.aldaza.bangwoba.view.TagView;
import com.aldaza.bangwoba.view.TagsEditText;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectTagActivity extends CallCenterBaseActivity implements TagView.OnTagClickListener, TagsEditText.TagsEditListener, View.OnClickListener{
    private TagContainerLayout tagContainer;
    private TagsEditText tagsEditText;
    /**
     * selectTagList is the current selection, tagList holds every tag shown in the container, and
     * originalList is the snapshot of tagList taken at start, used to tell typed tags from known
     * ones.
     */
    private ArrayList<String> selectTagList = new ArrayList<>();
    private ArrayList<String> tagList = new ArrayList<>();
    private ArrayList<String> originalList = new ArrayList<>();
    private String laiyuan;
    private String advancedname ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_select);
        FitWindowUtils.addFitWindowStatus(this, findViewById(R.id.label_status_bar_view));

        tagsEditText = (TagsEditText) findViewById(R.id.tags_edittext);
        tagContainer = findViewById(R.id.tag_container);
        TextView confirm = findViewById(R.id.label_confirm);
        LinearLayout back = findViewById(R.id.activity_label_back);
        confirm.setOnClickListener(this);
        back.setOnClickListener(this);
        tagsEditText.setTagsListener(this);
        tagContainer.setOnTagClickListener(this);
        // tagList is still the empty initial list here; it is replaced by a new list below.
        tagContainer.setTags(tagList);
        laiyuan = getIntent().getStringExtra("laiyuan");
        advancedname = getIntent().getStringExtra("Unique");
        // The key is the user name joined with the laiyuan extra, so each source keeps its own
        // history.
        String tagHistory = SpHelper.getInstance(this).getTagsHistory(Constant.USER_NAME + laiyuan);
        tagList = stringToArray(tagHistory);
        String selectTags = getIntent().getStringExtra("selectTags");
        ArrayList<String> selectTagList2 = stringToArray(selectTags);
        // Preselected tags missing from the history are added to it. For example, history
        // ["a","b"] and selectTags ["b","c"] give selection [b,c], known tags [a,b,c] and the same
        // snapshot, saved at once even if the user then leaves with back.
        selectTagList.addAll(selectTagList2);
        selectTagList2.removeAll(tagList);
        tagList.addAll(selectTagList2);
        originalList.addAll(tagList);
        SpHelper.getInstance(this).putTagsHistory(Constant.USER_NAME + laiyuan,  arrayToString(originalList));
        tagsEditText.setTags(selectTagList);
        // When no tags arrive preselected, the container is filled directly with the known tags.
        if (selectTags.equals("")) {
            tagContainer.setTags(tagList);
        }
    }

    /**
     * Recolors the container view at each index whose tag is selected. It depends on the
     * container's views being in tagList order, so it must run right after setTags(tagList).
     */
    private void initSelectTag() {
        for (int i = 0; i < tagList.size(); i++){
            for (String tag : selectTagList){
                if (tag.equals(tagList.get(i))){
                    TagView tagView = tagContainer.getTagView(i);
                    tagView.setTagBackgroundColor(getResources().getColor(R.color.tag_solid_color));
                    tagView.setTagBorderColor(getResources().getColor(R.color.tag_border_color));
                    tagView.setTagTextColor(getResources().getColor(R.color.tag_border_color));
                }
            }
        }
    }

    /**
     * Each tag is escaped by JSONObject.quote, and the trailing comma is cut only when the list is
     * non-empty. For example, a and b"c become ["a","b\"c"], and an empty list becomes [].
     */
    private String arrayToString(ArrayList<String> tagList) {
        StringBuilder builder = new StringBuilder("[");
        for (String tag : tagList){
            builder.append(JSONObject.quote(tag) + ",");
        }
        String str = builder.toString();
        if (!tagList.isEmpty()) {
            str = str.substring(0, str.length()-1);
        }
        str += "]";
        return str;
    }

    /**
     * Parse errors are printed and swallowed, so text that is not a JSON array yields an empty
     * list instead of failing.
     */
    private ArrayList<String> stringToArray(String array){
        ArrayList<String> temp = new ArrayList<>();
        try {
            JSONArray tagsArray = new JSONArray(array);
            for (int i = 0; i < tagsArray.length(); i++){
                String tag = tagsArray.getString(i);
                temp.add(tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    @Override
    public void onTagClick(int position, String text) {
        // Whether a tag is selected is read from its background color, which initSelectTag sets. A
        // selected tag is removed from the edit box; any other tag is appended to the selection
        // and the edit box is given the whole list again.
        TagView tagView = tagContainer.getTagView(position);
        if (tagView.getTagBackgroundColor() == getResources().getColor(R.color.tag_solid_color)){
            tagsEditText.removeSpan(text);
        }else {
            selectTagList.add(text);
            tagsEditText.setTags(selectTagList);
        }
    }

    @Override
    public void onTagLongClick(int position, String text) {

    }

    @Override
    public void onSelectedTagDrag(int position, String text) {

    }

    @Override
    public void onTagCrossClick(int position) {

    }

    /**
     * A longer list means the last tag was just added; a shorter one means deletedTag was removed.
     * Only tags absent from originalList change tagList. For example, with originalList [a,b],
     * typing x adds x to the container and deleting x removes it again, while deleting a only
     * deselects it. The container is then rebuilt and recolored.
     */
    @Override
    public void onTagsChanged(Collection<String> tags, String deletedTag) {
        // Assumes the listener hands over an ArrayList; the selection then becomes that same
        // collection object.
        ArrayList<String> tempList = (ArrayList<String>) tags;
        if (tempList.size() > selectTagList.size()) {
            String newTag = tempList.get(tempList.size() - 1);
            if (isNewCreate(newTag)) {
                tagList.add(newTag);
            }
        }else if (tempList.size() < selectTagList.size()){
            if (isNewCreate(deletedTag)){
                int deleteIndex = getIndexInAllTags(deletedTag);
                if (deleteIndex != -1) {
                    tagList.remove(deleteIndex);
                }
            }

            }
        selectTagList = tempList;
        tagContainer.removeAllTags();
        tagContainer.setTags(tagList);
        initSelectTag();
    }

    /**
     * Index of the first equal tag in tagList, or -1 when none matches.
     */
    private int getIndexInAllTags(String deletedTag) {
        for (int i = 0; i < tagList.size(); i++) {
            if (tagList.get(i).equals(deletedTag)) {
                return i;
            }
            }
        return -1;
    }

    /**
     * True for any tag missing from the start snapshot, meaning it was typed on this screen.
     */
    private boolean isNewCreate(String deleteTag) {
        if (originalList.contains(deleteTag)) {
            return false;
        }
        return true;
    }

    @Override
    public void onEditingFinished() {
    }

    @Override
    public void onClick(View v) {
        // Confirm saves tagList, which keeps typed tags still selected, under the same key as
        // before. It returns the selection as a Serializable under "select_tags" and echoes Unique
        // and laiyuan so the caller can tell which field the result is for. Back finishes without
        // setting a result, so the caller gets RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.label_confirm:
                SpHelper.getInstance(this).putTagsHistory(Constant.USER_NAME + laiyuan,  arrayToString(tagList));
                Intent intent = new Intent();
                intent.putExtra("Unique", advancedname);
                intent.putExtra("laiyuan", laiyuan);
                Bundle bundle = new Bundle();
                bundle.putSerializable("select_tags", selectTagList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.activity_label_back:
                finish();
                break;
        }
    }
}
