/*
 * Lists the phone's contacts and filters them as the user types. onCreate reads every phone row
 * once into allList and sorts it, then gives that list to the adapter. Each text change trims the
 * input, runs filter and passes the result to the adapter's updateListView. sortLetter decides
 * both the group letter used by the sort and the leading character of each entry's search key.
 */
package com.example.administrator.bangya.FuzzyQueryContacts;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 手机联系人：按姓名首字母分组排序，输入框按姓名、拼音首字母或号码模糊查询。
 */
public class ContactsActivity extends AppCompatActivity {
    private ListView listView;
    private EditText search;
    private ContactsSortAdapter adapter;
    /**
     * Holds the full sorted list. It is only filled inside loadContacts, and filter returns this
     * same object when the search text is empty.
     */
    private List<SortModel> allList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_contacts);
        listView = (ListView) findViewById(R.id.contacts_list);
        search = (EditText) findViewById(R.id.contacts_search);
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.finish(ContactsActivity.this);
            }
        });
        // Must run before the adapter is built so the adapter starts with the loaded list rather
        // than an empty one.
        loadContacts();
        adapter = new ContactsSortAdapter(this, allList);
        listView.setAdapter(adapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means input made only of spaces counts as empty and shows the full
                // list.
                adapter.updateListView(filter(s.toString().trim()));
            }
        });
    }

    /**
     * 读手机通讯录的姓名和号码
     */
    private void loadContacts() {
        // Phone data rows come one per number, so a contact with two numbers becomes two entries.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // A null cursor leaves allList empty and the screen shows no rows.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String number = cursor.getString(1);
            // A contact with no name is listed under its number, so a nameless row with number
            // "123 45" shows "123 45" as its name.
            if (name == null || name.equals("")) {
                name = number == null ? "" : number;
            }
            // Only plain spaces are stripped, so a search for "12345" matches "123 45" but not
            // "123-45".
            allList.add(new SortModel(name, number == null ? "" : number.replace(" ", ""), sortLetter(name)));
        }
        cursor.close();
        // Entries with the same letter are ordered by name using String.compareTo, so the
        // comparison goes by character code. The "#" group goes after every letter: comparing "#"
        // with "B" returns 1, so "#" sorts last. Otherwise letters sort alphabetically.
        Collections.sort(allList, new Comparator<SortModel>() {
            @Override
            public int compare(SortModel a, SortModel b) {
                if (a.sortLetters.equals(b.sortLetters)) {
                    return a.name.compareTo(b.name);
                }
                if (a.sortLetters.equals("#")) {
                    return 1;
                }
                if (b.sortLetters.equals("#")) {
                    return -1;
                }
                return a.sortLetters.compareTo(b.sortLetters);
            }
        });
    }

    /**
     * Takes the first character of the pinyin head string and upper-cases it. Returns "#" when the
     * head string is null or empty, or when that character is not A to Z, for example a digit.
     */
    private String sortLetter(String name) {
        String head = Utils.getPinYinHeadChar(name);
        if (head != null && head.length() > 0) {
            String letter = head.substring(0, 1).toUpperCase(Locale.CHINESE);
            if (letter.matches("[A-Z]")) {
                return letter;
            }
        }
        return "#";
    }

    /**
     * Returns matches in allList order, so the grouping by letter is kept. Name and number are
     * matched case-sensitively against the trimmed text. The pinyin head string is matched
     * case-insensitively, so typing "ab" matches a head string "AB".
     */
    private List<SortModel> filter(String text) {
        if (text.equals("")) {
            return allList;
        }
        String lower = text.toLowerCase(Locale.CHINESE);
        List<SortModel> result = new ArrayList<>();
        for (SortModel model : allList) {
            String head = Utils.getPinYinHeadChar(model.name);
            if (model.name.contains(text) || model.number.contains(text)
                    || (head != null && head.toLowerCase(Locale.CHINESE).contains(lower))) {
                result.add(model);
            }
        }
        return result;
    }
}
