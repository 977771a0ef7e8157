/*
 * One page of the visit task list. It requests its tasks once when its view is created, filtered
 * by the page number sent as the status parameter, and shows the company and visit time on each
 * row. A row tap opens TaskRecord with the task's orderId, and the row's pay button opens
 * PayActivity.
 */
package com.example.administrator.bangya.visittask;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.visittask_ban.VisitTaskBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 上门任务主页的一页：page 0 待处理，1 已派发（GETDISTRIBUTEDANDNEW 的 status）。
 * 点一行打开该任务的流转记录 TaskRecord，点“支付”打开 PayActivity。
 */
public class TaskListFragment extends Fragment {
    /**
     * Read from the arguments in onCreateView, so instances must be made with newInstance.
     */
    private int page;
    private LayoutInflater m_layoutInflater;
    /**
     * Replaced as a whole on each successful load. The adapter reads this field at call time, so
     * the new list is shown after notifyDataSetChanged.
     */
    private List<VisitTaskBean> list = new ArrayList<>();
    private BaseAdapter adapter;

    public static TaskListFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        TaskListFragment fragment = new TaskListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        page = getArguments().getInt("page");
        m_layoutInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_task_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.task_list);
        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the current list field, which is the same list the adapter
                // shows.
                Utils.start_Activity(getActivity(), TaskRecord.class, list.get(position).orderId);
            }
        });
        access();
        return view;
    }

    /**
     *数据接口
     */
    private void access() {
        // Each parameter is appended as it is, and the login values are read from the LoginMessage
        // singleton when the request is built.
        String url = APIddress.APIBASEURL + APIddress.GETDISTRIBUTEDANDNEW
                + "VendorID=" + LoginMessage.getInstance().companyid
                + "&PassPhrase=" + APIddress.PASSPHRASEMA
                + "&UserName=" + LoginMessage.getInstance().username
                + "&SupportID=" + LoginMessage.getInstance().uid
                + "&status=" + page;
        new MyVolley(url).setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
            @Override
            public void shuju(String s) {
                // The response can arrive after the fragment has been detached; getActivity is
                // then null and the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (s.equals("100")) {
                    Utils.showShortToast(getActivity(), "网络异常，请检查网络设置");
                    return;
                }
                // Only the text from the last "APIResult;" marker onward is kept, so anything
                // before it is ignored.
                String[] aa = s.split("APIResult;");
                String a = "APIResult;" + aa[aa.length - 1];
                // 只有 "00" 带任务数组："APIResult;00;[...];"
                if (a.split("\\;")[1].equals("00")) {
                    // "APIResult;00;" is 13 characters and the body ends with ";", so
                    // "APIResult;00;[...];" yields "[...]". If parsing fails, the old list stays
                    // on screen; other result codes are ignored without a message.
                    VisitTaskBean[] tasks = JsonUtil.parser(a.substring(13, a.length() - 1), VisitTaskBean[].class);
                    if (tasks != null) {
                        list = new ArrayList<>(Arrays.asList(tasks));
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private class TaskAdapter extends BaseAdapter {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = m_layoutInflater.inflate(R.layout.task_list_item, parent, false);
            }
            final VisitTaskBean bean = list.get(position);
            ((TextView) convertView.findViewById(R.id.task_company)).setText(bean.companyName);
            ((TextView) convertView.findViewById(R.id.task_time)).setText(bean.visitTime);
            // The listener is set on every bind because rows are recycled, so it must refer to the
            // bean this row now shows.
            convertView.findViewById(R.id.task_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PayActivity.class);
                    // The orderId goes in as a String under "postion" and the cardId under "cont";
                    // PayActivity must read these exact keys.
                    intent.putExtra("postion", String.valueOf(bean.orderId));
                    intent.putExtra("cont", bean.cardId);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
