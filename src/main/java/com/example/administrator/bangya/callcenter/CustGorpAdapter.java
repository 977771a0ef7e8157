/*
 * Backs the checkable customer-group list. Each row shows a two-character avatar, the group name,
 * a checkbox and, on the first row of each initial letter, a letter header. Checked state lives in
 * isSelected, keyed by row position; it is derived from the shared Bean selection by matching each
 * User's companid to a Bean id, and ref rebuilds it whenever the selection changes elsewhere. Taps
 * on a row or on its checkbox update isSelected and report the new state through Butreturn, which
 * the owning screen uses to change its selection.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.visittask.User;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Desc 客户分组列表的adapter
 * </p>
 *
 */
public class CustGorpAdapter extends BaseAdapter {
    private Context mContext;
    private List<User> list = new ArrayList<>();
    private int x;
    /**
     * Maps row position to checked state, with an entry for every position, so getView's unboxing
     * lookup always finds one.
     */
    public Map<Integer, Boolean> isSelected;
    private boolean is;
    private Butreturn butreturn;

    public Butreturn getButreturn() {
        return butreturn;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    public CustGorpAdapter(Context mContext, List<User> list, int x,boolean is,List<Bean> beens) {
        this.mContext = mContext;
        this.list = list;
        this.x = x;
        this.is = is;
        init(beens);
    }
    /**
     * 背景图片
     */
    int[] colors = new int[] {
            R.drawable.serviceimageback0bdd3,
            R.drawable.servieceimagebackd4d19d,
            R.drawable.servieceimageback95d0de,
            R.drawable.servieceimagebackb6dcca,
            R.drawable.servieceimagebackf3c6a5,
            R.drawable.servieceimageback0xf6afbb,
            R.drawable.servieceimageback86bcff,
            R.drawable.servieceimagebacka5d0c5};
    //初始化isSelected的数据
    private void init(List<Bean> beens) {
        // Each row starts unchecked and becomes checked if any Bean carries its companid; the work
        // grows as rows times picks.
        isSelected = new HashMap();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
            for (int j = 0; j < beens.size(); j++) {
                if (list.get(i).companid.equals(beens.get(j).id)){
                    isSelected.put(i, true);
                }
            }
        }
    }
    /**
     * Repeats init's matching against the latest selection, then redraws the visible rows.
     */
    public void ref(List<Bean> beens){
        isSelected = new HashMap();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
            for (int j = 0; j < beens.size(); j++) {
                if (list.get(i).companid.equals(beens.get(j).id)){
                    isSelected.put(i, true);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();

    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder c;
        final User mContent = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.companylist_item, null);
            c = new ViewHolder();
            c.name = (TextView) convertView.findViewById(R.id.name);
            c.catalog = (TextView) convertView.findViewById(R.id.catalog);
            c.m_view = convertView.findViewById(R.id.verypieceofinfo);
            c.textimage = (TextView) convertView.findViewById(R.id.textimage);
            c.checkbox = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(c);
        } else {
            c = (ViewHolder) convertView.getTag();
        }
        // The checkbox is shown only when is is true; when it is false, the layout's own
        // visibility stays.
        if (is) {
            c.checkbox.setVisibility(View.VISIBLE);
        }
        //截取名字最后2个字显示，根据名字选背景图片
        String  names = list.get(position).getName();
        // The background is chosen from the first two hex digits of the name's MD5 digest, so a
        // given name always gets the same one; digits a3 give 163, and 163 % 8 = 3 selects
        // colors[3].
        String md = DES.md5(names).substring(0, 2);
        int sssd = Integer.parseInt(md, 16);
        int sdfa = sssd % colors.length;
        // Names longer than two characters show only their last two, so 华东大区 shows 大区.
        if (names.length() > 2){
            String str = names.substring(names.length() - 2, names.length());
            c.textimage.setText(str);
            c.textimage.setBackgroundResource(colors[sdfa]);
        }else {
            c.textimage.setBackgroundResource(colors[sdfa]);
            c.textimage.setText(names);
        }
        final ViewHolder finalC1 = c;
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap flips the checkbox by hand. A direct tap on the checkbox has already
                // flipped it before its own listener runs, so that listener only reads the state.
                finalC1.checkbox.setChecked(!finalC1.checkbox.isChecked());
                isSelected.put(position, finalC1.checkbox.isChecked());
                if(butreturn != null){
                    // The User's phone field is passed as cont.
                    butreturn.back(list.get(position).getCompanid(),list.get(position).getName(),position,finalC1.checkbox.isChecked(),list.get(position).phone);
                }
            }
        });
        c.checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelected.put(position, finalC1.checkbox.isChecked());
                if(butreturn != null){
                    butreturn.back(list.get(position).getCompanid(),list.get(position).getName(),position,finalC1.checkbox.isChecked(),list.get(position).phone);
                }
            }
        });
        // Applied after the listeners are set, from isSelected, because a recycled row's checkbox
        // still shows its previous row's state; setChecked does not fire the click listeners, so
        // nothing is reported back.
        c.checkbox.setChecked(isSelected.get(position));
        //获取该首字母第一次出现的位置
        int mSection = getPositionForSection(list.get(position).getFirstLetter());
        //如果当前位置等于该首字母第一次出现的位置，则显示分类标题
        if (position == mSection) {
            c.catalog.setVisibility(View.VISIBLE);
            c.catalog.setText(mContent.getFirstLetter().toUpperCase());
        } else {
            c.catalog.setVisibility(View.GONE);
        }
        c.name.setText(list.get(position).getName());
        return convertView;
    }
    public interface Butreturn{
        void back(String id,String name,int position,boolean ischeck,String cont);
    }
    static final class ViewHolder  {
        TextView catalog;
        TextView name;
        View m_view;
        TextView textimage;
        CheckBox checkbox;
    }

    /**
     * 根据首字母获取其在列表中第一次出现的位置，没有则返回-1
     */
    public int getPositionForSection(String mSection) {
        // Linear scan. When called with a row's own letter it finds that row or an earlier one, so
        // getView never gets -1.
        for (int i = 0; i < getCount(); i++) {
            if (mSection.equalsIgnoreCase(list.get(i).getFirstLetter())) {
                return i;
            }
        }
        return -1;
    }

}
