/*
 * Adapter that lists work-order line items, each a map whose keys are the caller-supplied
 * product_* names, and that can be collapsed to its first three rows.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
工单支付列表适配器
 */
public class WorkPayListView extends BaseAdapter {
    private LayoutInflater layoutInflater;
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * These hold the map keys used to look up each row's values, not the values themselves.
     */
    public String product_name,product_num,product_price,product_sum;
    // 为 true 时最多显示 3 条
    public boolean is = true;

    /**
     * Flips between the collapsed and the full list; since is starts true, the first call expands
     * it.
     */
    public void setItem() {
        is = !is;
        notifyDataSetChanged();
    }
    public WorkPayListView(LayoutInflater layoutInflater, Activity activity, List<Map<String, String>> listmap,String product_price,String product_num,String product_sum,String product_name) {
        this.layoutInflater = layoutInflater;
        this.listmap = listmap;
        this.product_price=product_price;
        this.product_num=product_num;
        this.product_sum=product_sum;
        this.product_name=product_name;
    }
    @Override
    public int getCount() {
        // With 5 items it returns 3 while collapsed and 5 when expanded; with 2 items it returns 2
        // either way.
        return is ? (listmap.size() <= 3 ? listmap.size() : 3) : listmap.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        convertView = layoutInflater.inflate(R.layout.workorderpayitem, null);
        TextView goodname=(TextView)convertView.findViewById(R.id.goodname);
        TextView zong=(TextView)convertView.findViewById(R.id.zong);
        TextView geshu=(TextView)convertView.findViewById(R.id.geshu);
        if (listmap.get(position).get(product_name)!=null){
            goodname.setText(listmap.get(position).get(product_name));
        }
        if (listmap.get(position).get(product_sum)!=null){
            zong.setText("¥"+listmap.get(position).get(product_sum));
        }
        // Written even when values are missing, so price "10" and count "2" show ¥10*2, and a
        // missing key shows null.
        geshu.setText("¥"+listmap.get(position).get(product_price)+"*"+listmap.get(position).get(product_num));
        return convertView;
    }

}
