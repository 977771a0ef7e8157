/*
 * Shows a collapsible, paged list of past service records for one call inside a parent
 * CustomerInfoFragment. onCreateView restores static state, copies login fields from the
 * "userInfo" preferences into LoginMessage, attaches the inner ReaplyAdatper to the shared list
 * and reads callId, cid, uid and phone from the arguments. Pages come from getreturnjilu:
 * refreshData starts again at page 1, and each bottom-of-scroll event from the parent's scroll
 * view requests the next page, gated by loadStatus so a second scroll request does not start while
 * one is pending. Each response appends its records plus a trailing footer whose state tells the
 * adapter whether more pages follow.
 */
package com.example.administrator.bangya.callcenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.Workget;
import com.example.administrator.bangya.workorder.WorkCallpecrd;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.api.APIddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInfoFragment extends Fragment implements View.OnClickListener {
    public ImageView infoImage;
    /**
     * Pixel height of 45 dp from DImenUtil2.dip2px, used after expanding to scroll the parent down
     * by one title height.
     */
    private int titleHeight;
    /**
     * Shared by reference with adatper; getreturnjilu changes it and then notifies the adapter.
     */
    private List<ServiceInfoItem> list = new ArrayList<>();
    /**
     * Static, so the value is shared by every instance and is carried across recreation through
     * onSaveInstanceState and onCreateView; onDestroy resets it to false.
     */
    public static boolean playPause;
    /**
     * Starts at START_LOADING so the first bottom-of-scroll event can trigger a load.
     */
    private int loadStatus = 1;
    /**
     * Next page to request, counted from 1; refreshData resets it, and it advances only after a
     * full page.
     */
    private int page = 1;

    /**
     * START_LOADING allows a scroll-triggered request, IS_LOADING blocks further ones until a
     * response is handled, and COMPLETE_LOADING means the last page had fewer than five rows and
     * stops loading. Footers store only START_LOADING or COMPLETE_LOADING for ReaplyAdatper.
     */
    private static final int START_LOADING = 1;
    private static final int IS_LOADING = 2;
    private static final int COMPLETE_LOADING = 3;

    private View views;
    private RelativeLayout serviceTile;
    private View middleView;
    private RecyclerView listView;

    private ReaplyAdatper adatper;
    private List<Map<String, String>> liss = new ArrayList<>();
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private CustomerInfoFragment fragment;
    private String uid, cid, callId, phone;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tid", WorkOrderInfo_company.tid);
        outState.putBoolean("play", playPause);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // savedInstanceState is non-null only on recreation, and the static values are restored
        // before anything in this method reads them.
        if (savedInstanceState != null) {
            WorkOrderInfo_company.tid = savedInstanceState.getInt("tid");
            playPause = savedInstanceState.getBoolean("play");
        }
        views = inflater.inflate(R.layout.fragment_service_info, container, false);
        // Copies agent id, service id and user name into the LoginMessage singleton; getreturnjilu
        // builds its URL from these, so they must be set before any load. Missing keys become
        // empty strings.
        SharedPreferences pre = getActivity().getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = (pre.getString("agentId", ""));
        LoginMessage.getInstance().uid = (pre.getString("serviceId", ""));
        LoginMessage.getInstance().username = pre.getString("userName", "");

        //init view
        listView = views.findViewById(R.id.listview);
        serviceTile = views.findViewById(R.id.service_info_title);
        middleView = views.findViewById(R.id.middle_view);
        infoImage = views.findViewById(R.id.service_info_image);

        serviceTile.setOnClickListener(this);

        // The list never scrolls itself, and with nested scrolling off all scrolling goes through
        // the parent's scroll view, which is why paging listens to that view and not to the
        // RecyclerView.
        listView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        listView.setNestedScrollingEnabled(false);
        listView.setHasFixedSize(true);
        listView.setFocusable(false);

        adatper = new ReaplyAdatper(list, getActivity());
        listView.setAdapter(adatper);
        // This fragment must be a child of CustomerInfoFragment, or the cast fails, and that
        // parent's scrollView must already exist when the listener is set below.
        fragment = (CustomerInfoFragment) getParentFragment();

        fragment.scrollView.setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
            @Override
            public void onScrolledToBottom() {
                // Switching to IS_LOADING before the request makes repeated bottom events do
                // nothing while the response is pending; the response handler then sets
                // START_LOADING or COMPLETE_LOADING.
                if (loadStatus == START_LOADING) {
                    loadStatus = IS_LOADING;
                    getreturnjilu(false);
                }
            }

            @Override
            public void onScrolledToTop() {

            }
        });

        titleHeight = DImenUtil2.dip2px(getActivity(), 45);

        // Arguments must be present; getString yields null for a missing key, and that null is
        // then joined into the request URL as text.
        Bundle bundle = getArguments();
        callId = bundle.getString("callId");
        cid = bundle.getString("cid");
        uid = bundle.getString("uid");
        phone = bundle.getString("phone");
        return views;
    }

    public void refreshData() {
        // Restarts from page 1; the old rows stay on screen until the response arrives, because
        // clearing happens in the callback.
        page = 1;
        getreturnjilu(true);
    }

    /**
     * The footer is always added last; viewType 0 makes the adapter build a LoadHolder, and it
     * copies loadStatus at this moment, so loadStatus must be updated before this is called.
     */
    private void addFooter() {
        ServiceInfoItem footer = new ServiceInfoItem();
        footer.setViewType(0);
        footer.setLoadStatus(loadStatus);
        list.add(footer);
    }

    private void removeFooter() {
        // Removes the last entry whatever it is, so callers rely on the footer being last; on an
        // empty list nothing happens.
        if (list.size() > 0) {
            list.remove(list.size() - 1);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void getreturnjilu(final boolean isRefresh) {
        // page_size is fixed at 5 here, and the response handler compares against the same 5 to
        // decide whether more pages exist, so both must change together.
        String callCenterServiceInfoUrl = APIddress.GONGDAN + "/osp2016/gnapi/app/tickets/V1/getCallCenterServiceInfo.php?vendor_id="
                + LoginMessage.getInstance().companyid + "&user_name=" + LoginMessage.getInstance().username + "&support_id="
                + LoginMessage.getInstance().uid + "&call_id=" + callId
                + "&mobile=" + phone + "&cId=" + cid +
                "&uId=" + uid + "&page=" + page + "&page_size=5&pass_phrase=" + APIddress.PASSPHRASEMA;

        Workget workget = new Workget();
        workget.get(callCenterServiceInfoUrl);
        workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
            @Override
            public void shuju(String sjson) {
                // On refresh the list is cleared only now, after the response, so the old rows
                // stay visible during the request.
                if (isRefresh) {
                    list.clear();
                }
                //处理尾部状态
                removeFooter();

                try {
                    JSONObject jsonObject = new JSONObject(sjson);
                    // getJSONArray and the getString calls throw JSONException on a missing key,
                    // which sends the whole response to the catch block; items added before the
                    // failing record stay in the list.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String callSummary = jsonObject1.getString("CallSummary");
                        String templateData = jsonObject1.getString("templateData");
                        String serviceName = jsonObject1.getString("realName");
                        String serviceTime = jsonObject1.getString("beginTime");

                        ServiceInfoItem item = new ServiceInfoItem();
                        item.setCallSummary(callSummary);
                        // A non-empty template string loses its final character, so "abcX" becomes
                        // "abc"; an empty one stays empty, and the adapter then shows the call
                        // summary.
                        templateData = templateData.equals("") ? templateData :
                                templateData.substring(0, templateData.length() - 1);
                        item.setTemplateData(templateData);
                        item.setServiceName(serviceName);
                        // viewType 1 makes these content rows; serviceTime gets a fixed label
                        // prefix before display.
                        item.setViewType(1);
                        item.setServiceTime("通话时间：" + serviceTime);

                        list.add(item);
                    }

                    // Exactly 5 rows means more may follow: page 1 with 5 rows leaves page at 2
                    // and START_LOADING, while a later page with 3 rows sets COMPLETE_LOADING and
                    // page stays put. A last page of exactly 5 leads to one more request that
                    // returns fewer than five.
                    if (jsonArray.length() == 5) {
                        loadStatus = START_LOADING;
                        page += 1;
                    } else {
                        loadStatus = COMPLETE_LOADING;
                    }
                    // Added after loadStatus is set so the footer carries the new state; one full
                    // notify then redraws every row.
                    addFooter();
                    adatper.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Resetting to START_LOADING lets the next bottom scroll retry the same page,
                    // since page advances only on success. The footer removed before parsing is
                    // not added back on this path.
                    loadStatus = START_LOADING;
                    adatper.notifyDataSetChanged();
                    Toast.makeText(MyApplication.getContext(), "获取服务信息失败", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses and releases the player, then drops the reference; playPause is reset because it
        // is static and would otherwise outlive this instance.
        mediaPlayer.pause();
        mediaPlayer.release();
        mediaPlayer = null;
        playPause = false;
    }

    @Override
    public void onClick(View view) {
        // The list's visibility is the expanded or collapsed state: collapsing turns the arrow
        // from 0 to -90 degrees over 200 ms and hides the list and divider, and expanding does the
        // reverse.
        if (listView.getVisibility() == View.VISIBLE) {
            infoImage.setRotation(0);
            ViewCompat.animate(infoImage).rotation(-90).setDuration(200).start();

            serviceTile.setBackground(getResources().getDrawable(R.drawable.workback));
            middleView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            infoImage.setRotation(-90);
            ViewCompat.animate(infoImage).rotation(0).setDuration(200).start();

            serviceTile.setBackground(getResources().getDrawable(R.drawable.holder_first_item_shape));
            middleView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);

            // Posted so the scroll runs on a later pass of the main thread's message queue, after
            // the visibility change above has been handled.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    fragment.scrollView.scrollBy(0, titleHeight);
                }
            });
        }
    }

    /**
     * The adapter the fragment uses. It draws the footer from the fragment's START_LOADING and
     * COMPLETE_LOADING codes and keeps maps keyed by position, including one of WorkCallpecrd
     * objects.
     */
    public class ReaplyAdatper extends RecyclerView.Adapter {
        /**
         * setPus does nothing while postions still holds this initial value.
         */
        private int postions = 5433;
        private Map<Integer, Boolean> map = new HashMap<>();
        private Map<Integer, WorkCallpecrd> workCallpecrdMap = new HashMap<>();
        private List<ServiceInfoItem> list;
        private Activity m_context;

        public ReaplyAdatper(List<ServiceInfoItem> list, Activity activity) {
            m_context = activity;
            this.list = list;
        }

        /**
         * Calls setpus on the WorkCallpecrd stored under postions; the map must hold an entry at
         * that key, or get returns null.
         */
        public void setPus() {
            if (postions != 5433) {
                workCallpecrdMap.get(postions).setpus();
            }
        }

        public void ref(List<ServiceInfoItem> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new ContentHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.service_info_item, parent, false));
            } else {
                return new LoadHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.holder_service_load, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Holders are not recycled, so the first-row styling set below stays with row 0.
            holder.setIsRecyclable(false);
            if (holder instanceof ContentHolder) {
                ContentHolder holder1 = (ContentHolder) holder;

                String infoText = list.get(position).getTemplateData();
                infoText = infoText.equals("") ? list.get(position).getCallSummary() : infoText;

                String name = list.get(position).getServiceName();
                name = name.equals("") ? "无姓名" : name;

                String time = list.get(position).getServiceTime();

                String textColor;
                // Position 0 gets white text, the jilu_down icon and its own background; all other
                // rows use #333333.
                if (position == 0) {
                    textColor = "#ffffff";
                    holder1.imageView.setImageResource(R.mipmap.jilu_down);
                    holder1.huifukuang.setBackground(m_context.getResources().getDrawable(R.drawable.huifujiluduihuakuang));
                } else {
                    textColor = "#333333";
                    holder1.imageView.setImageResource(R.mipmap.jilu_nor);
                    holder1.huifukuang.setBackground(m_context.getResources().getDrawable(R.drawable.guoqushurukuang));
                }

                holder1.infoText.setText(infoText);
                holder1.name.setText(name);
                holder1.time.setText(time);

                holder1.infoText.setTextColor(Color.parseColor(textColor));
                holder1.name.setTextColor(Color.parseColor(textColor));
                holder1.time.setTextColor(Color.parseColor(textColor));
            } else {
                LoadHolder holder1 = (LoadHolder) holder;
                int status = list.get(position).getLoadStatus();

                // A footer never holds IS_LOADING, because addFooter runs only after the state is
                // set to START_LOADING or COMPLETE_LOADING; an unmatched value changes no
                // visibility.
                if (status == COMPLETE_LOADING) {
                    holder1.loadText.setVisibility(View.GONE);
                    holder1.progress.setVisibility(View.GONE);
                    holder1.bottomView.setVisibility(View.VISIBLE);
                } else if (status == START_LOADING) {
                    holder1.bottomView.setVisibility(View.GONE);
                    holder1.progress.setVisibility(View.VISIBLE);
                    holder1.loadText.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // viewType 1 builds a ContentHolder, and the footer's 0 builds a LoadHolder.
            return list.get(position).getViewType();
        }

        class ContentHolder extends RecyclerView.ViewHolder {
            View view;
            TextView infoText;
            ImageView imageView;
            LinearLayout huifukuang;
            TextView name;
            TextView time;

            ContentHolder(View itemView) {
                super(itemView);
                view = itemView.findViewById(R.id.reutrn_view);
                infoText = itemView.findViewById(R.id.service_info_text);
                imageView = itemView.findViewById(R.id.image);
                huifukuang = itemView.findViewById(R.id.huifukuang);
                name = itemView.findViewById(R.id.service_info_name);
                time = itemView.findViewById(R.id.service_info_time);
            }
        }

        class LoadHolder extends RecyclerView.ViewHolder {
            private ProgressBar progress;
            private TextView loadText;
            private View bottomView;

            LoadHolder(View itemView) {
                super(itemView);

                progress = itemView.findViewById(R.id.service_load_progress);
                loadText = itemView.findViewById(R.id.service_load_text);
                bottomView = itemView.findViewById(R.id.service_bottom_view);
            }
        }
    }
}
