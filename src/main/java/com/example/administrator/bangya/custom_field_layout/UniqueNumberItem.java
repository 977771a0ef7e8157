/*
 * Shows a titled list of ids in a row appended to a LinearLayout and starts MainActivity when a
 * row's icon is tapped. creatrView inflates the row and gives the list to the inner adapter
 * UniqueBase, which draws each id inside a MyListView. The icon handler writes a flag to the
 * 'yuncheng' preferences and puts the name and tapped id in RemoteGlobal's static fields. It then
 * reads the saved login string and starts MainActivity with these values as extras. The same name,
 * taken from the constructor, is used for every row.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.MyListView;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.Utils;

import aldaza.com.MainActivity;
import aldaza.remote.RemoteGlobal;

import java.util.ArrayList;
import java.util.List;

public class UniqueNumberItem {
    private String name;
    private Activity activity;
    private LinearLayout linearLayout;
    private LayoutInflater layoutInflater;

    public UniqueNumberItem(Activity activity, LinearLayout linearLayout, String title, List<String> list, LayoutInflater layoutInflater, String name) {
        this.activity = activity;
        this.layoutInflater = layoutInflater;
        this.linearLayout = linearLayout;
        this.name = name;
        creatrView(title, list,layoutInflater);
    }

    /**
     * code is the text shown as the row title, and list supplies one entry per id row.
     */
    private void creatrView(String code,List<String> list, LayoutInflater layoutInflater1) {
        RelativeLayout inflate = (RelativeLayout) layoutInflater1.inflate(R.layout.uniquewunmberinfo, null);
        inflate.setMinimumHeight(Utils.dipToPixel(activity,50));
        TextView title = (TextView) inflate.findViewById(R.id.title);
        title.setText(code);
        MyListView listView = (MyListView) inflate.findViewById(R.id.mylistview);
        listView.setDividerHeight(0);
        UniqueBase uniqueBase = new UniqueBase(list, "");
        listView.setAdapter(uniqueBase);
        linearLayout.addView(inflate);
    }

    class UniqueBase extends BaseAdapter {
        /**
         * The constructor replaces this list with its argument, which must be non-null because
         * getCount calls size on it.
         */
        List<String> list = new ArrayList<>();

        public UniqueBase(List<String> list, String title) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Rows are read by position straight from list, so getItem and getItemId return fixed
         * values.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View inflate = LayoutInflater.from(activity).inflate(R.layout.unjiuweiid, null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.image);
            TextView weiId = (TextView) inflate.findViewById(R.id.text);
            weiId.setText(list.get(position));

            // position is final so the listener can read the id of this row when tapped.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences lastshuju = MyApplication.getContext().getSharedPreferences("yuncheng", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = lastshuju.edit();
                    edit.putBoolean("laiyuan", true);
                    // commit writes the 'laiyuan' flag synchronously, so it is stored before the
                    // next activity starts.
                    edit.commit();
                    // RemoteGlobal's static fields carry the name and tapped id in addition to the
                    // extras, so code that reads them sees the last tapped row.
                    RemoteGlobal.remoteName = name;
                    RemoteGlobal.remoteId = list.get(position);
                    SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("logininfo", Context.MODE_PRIVATE);
                    String token = preferences.getString("login", "");
                    // Drops the first 13 characters of the saved login string; it must hold at
                    // least 13 characters or substring throws, and a missing entry reads as '' and
                    // so also throws.
                    String tokens = token.substring(13, token.length());
                    Intent intent = new Intent();
                    intent.putExtra("login", tokens);
                    intent.putExtra("name", name);
                    intent.putExtra("id", list.get(position));
                    // pattern is read from LoginMessage at tap time, not when the row is built.
                    intent.putExtra("pattern", LoginMessage.getInstance().pattern);
                    intent.setClass(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });

            return inflate;
        }


    }
}
