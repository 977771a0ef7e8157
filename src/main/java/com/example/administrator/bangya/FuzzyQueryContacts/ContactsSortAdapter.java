/*
 * A ListView adapter for a contact list, where each row shows a letter header, a name, a number
 * and a short text avatar. The letter header appears only on the first row of each letter group.
 * getView finds that row by mapping the row's first sortLetters character to a section code with
 * getSectionForPosition, then scanning for that section's first row with getPositionForSection.
 * The avatar background is picked from the colors array using a hash of the name. Tapping a row
 * opens Phone_xiangqing with that contact's name and phone. A separate selection list is kept
 * through toggleChecked and read with getSelectedList.
 */
package com.example.administrator.bangya.FuzzyQueryContacts;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.address.Phone_xiangqing;
import com.example.administrator.bangya.utils.DES;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactsSortAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Backing rows, never null: the constructor and updateListView both put an empty list in place
     * of null. The caller's list reference is stored as given.
     */
    private List<SortModel> mList;
    LayoutInflater mInflater;
    /**
     * Items toggled through toggleChecked; it starts empty and updateListView does not clear it.
     */
    private List<SortModel> mSelectedList;
    private Activity mContext;

    public ContactsSortAdapter(Activity context, List<SortModel> list) {
        this.mContext = context;
        mSelectedList = new ArrayList<SortModel>();
        if (list == null) {
            mList = new ArrayList<SortModel>();
        } else {
            mList = list;
        }
    }

    /**
     * 更新列表数据
     */
    public void updateListView(List<SortModel> list) {
        if (list == null) {
            mList = new ArrayList<SortModel>();
        } else {
            mList = list;
        }
        // Makes the ListView query getCount and getView again for the new list.
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * Eight avatar backgrounds; getView picks one from the name's hash, so the same name always
     * gets the same color.
     */
    int[] colors = {R.drawable.serviceimageback0bdd3,R.drawable.servieceimagebackd4d19d,R.drawable.servieceimageback95d0de,R.drawable.servieceimagebackb6dcca
            ,R.drawable.servieceimagebackf3c6a5,R.drawable.servieceimageback0xf6afbb,R.drawable.servieceimageback86bcff,R.drawable.servieceimagebacka5d0c5};

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        final SortModel mContent = mList.get(position);
        // A new row is inflated only when there is no recycled view; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            //导入布局并赋值给convertview
            view = LayoutInflater.from(mContext).inflate(R.layout.item_contact, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);

            viewHolder.tvNumber = (TextView) view.findViewById(R.id.number);

            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.textimage = (TextView) view.findViewById(R.id.textimage);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Both branches must set visibility, because a recycled row may still carry the header
            // state of its earlier contact.
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.sortLetters);
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        viewHolder.tvTitle.setText(this.mList.get(position).name);
        viewHolder.tvNumber.setText(this.mList.get(position).number);
        String name=this.mList.get(position).name;
        // The first two characters of DES.md5(name) are read as base 16, giving 0 to 255; for
        // example "a7" gives 167, and 167 % 8 = 7 selects the last drawable.
        String md5 = DES.md5(name);
        String string = md5.substring(0, 2);
        int intnumber = Integer.parseInt(string, 16);
        int index = intnumber % colors.length;
        // Names longer than two characters show their last two, so "张小明" gives "小明"; shorter names
        // are shown whole.
        if(name.length()>2) {
        String substring = name.substring(name.length() - 2, name.length());
        viewHolder.textimage.setText(substring);
            viewHolder.textimage.setBackgroundResource(colors[index]);
        }else{
            viewHolder.textimage.setBackgroundResource(colors[index]);
            viewHolder.textimage.setText(name);
        }
        // The listener is set again on every bind and captures the current position, so a recycled
        // row opens the contact it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("name",mList.get(position).name);
                intent.putExtra("phone",mList.get(position).number);
                intent.setClass(mContext, Phone_xiangqing.class);
                mContext.startActivity(intent);
                // Sets the slide animation for the activity just started.
                mContext.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

            }
        });
        return view;
    }

    public static class ViewHolder {
        /**
         * 首字母对应的布局
         */
        public TextView tvLetter;
        /**
         * 对应item布局
         */
        public TextView tvTitle;
        public TextView tvNumber;
        public TextView textimage;
    }


    /**
     * Returns the character code of the first sortLetters character, for example 'A' gives 65; an
     * empty sortLetters throws.
     */
    public int getSectionForPosition(int position) {
        return mList.get(position).sortLetters.charAt(0);
    }


    /**
     * Linear scan that returns the first row whose upper-cased first letter equals section, or -1
     * if none matches. getView calls it for every row it binds.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mList.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    private boolean isSelected(SortModel item) {
        return mSelectedList.contains(item);
    }

    /**
     * Adds the row's item if it is absent and removes it if present; membership depends on
     * SortModel equality.
     */
    public void toggleChecked(int position) {
        if (isSelected(mList.get(position))) {
            removeSelected(position);
        } else {
            setSelected(position);
        }
    }

    private void setSelected(int position) {
        if (!mSelectedList.contains(mList.get(position))) {
            mSelectedList.add(mList.get(position));
        }
    }

    private void removeSelected(int position) {
        if (mSelectedList.contains(mList.get(position))) {
            mSelectedList.remove(mList.get(position));
        }
    }

    /**
     * Returns the live list, so later toggles are visible to the holder.
     */
    public List<SortModel> getSelectedList() {
        return mSelectedList;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }


    @Override
    public Object[] getSections() {
        return null;
    }
}
