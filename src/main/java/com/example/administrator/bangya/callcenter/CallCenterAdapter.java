/*
 * Binds a list of call history entries to a RecyclerView, where each entry is either a call row or
 * a load-more footer row. The item's own viewType decides which holder is created, and a footer's
 * loadStatus switches between a progress bar with text and a bottom view. Call rows show the
 * contact, an optional company, a phone number that is partly starred out when the logged-in
 * user's secretStatus is "1", the time and duration, and an icon and colour chosen from answer
 * status and direction. Row clicks go to the listener given to setOnItemClickListener, which has
 * to be set before any row is tapped.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;

import java.util.ArrayList;

public class CallCenterAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<CallCenterItem> list;
    /**
     * View types returned by getItemViewType; onCreateViewHolder builds a call row for CALL_ITEM
     * and a load row for any other value.
     */
    public static final int CALL_ITEM = 0;
    public static final int LOAD_ITEM = 1;
    /**
     * Load statuses read from a load row's item; when a row is bound, only ENABLE_LOAD and
     * DISABLE_LOAD change its views.
     */
    public static final int ENABLE_LOAD = 2;
    public static final int DISABLE_LOAD = 3;
    public static final int LOADING = 4;

    private OnItemClickListener listener;

    /**
     * Keeps the caller's list itself, not a copy, so the caller's later changes appear after a
     * notify call.
     */
    CallCenterAdapter(Context context, ArrayList<CallCenterItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == CallCenterAdapter.CALL_ITEM) {
            return new CallHolder(LayoutInflater.from(context).inflate(R.layout.holder_callcenter_item_layout,
                    parent, false));

        } else {
            return new LoadHolder(LayoutInflater.from(context).inflate(R.layout.holder_callcenter_load,
                    parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own view type, so footer rows and call rows can sit anywhere in
        // the same list.
        return list.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CallHolder) {
            // 选项
            final CallHolder callHolder = (CallHolder) holder;
            CallCenterItem item = list.get(position);
            callHolder.contactTextView.setText("联系人：" + item.getRealName());

            TextView companyTextView = callHolder.companyTextView;
            // A null company name shrinks the company line to one pixel rather than hiding it, and
            // WRAP_CONTENT restores it for rows that have a company; both branches are needed
            // because holders are reused between items.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) companyTextView.getLayoutParams();
            if (item.getUserCompanyName() != null) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                companyTextView.setText("公司：" + item.getUserCompanyName());
            } else {
                layoutParams.height = 1;
            }

            companyTextView.setLayoutParams(layoutParams);

            setPhoneText(callHolder, item.getFromPhone());

            callHolder.callTimeTextView.setText("通话时间：" + item.getBeginTime());
            callHolder.callDurationTextView.setText("通话时长：" + item.getCallDuration());
            // A new listener is set on every bind, and getAdapterPosition is read at click time,
            // so the reported position stays right even if rows moved after binding.
            callHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, callHolder.getAdapterPosition());
                }
            });

            String callstatus = item.getCallstatus();
            String callDirection = item.getCallDirection();
            // Answered calls get the incoming or outgoing icon and blue status text; any other
            // status gets the missed icon for its direction and red text. Direction is compared
            // only with the incoming literal, so every other value is drawn as outgoing.
            if (callstatus.equals("已接听")) {
                if (callDirection.equals("呼入")) {
                    callHolder.callStatusImage.setImageResource(R.mipmap.call_in);
                } else {
                    callHolder.callStatusImage.setImageResource(R.mipmap.call_out);
                }
                callHolder.callStatusTextView.setTextColor(Color.parseColor("#3c9efa"));
            } else {
                if (callDirection.equals("呼入")) {
                    callHolder.callStatusImage.setImageResource(R.mipmap.missed_call);
                } else {
                    callHolder.callStatusImage.setImageResource(R.mipmap.missed_out);
                }
                callHolder.callStatusTextView.setTextColor(Color.RED);
            }
            callHolder.callStatusTextView.setText(callstatus);

        } else if (holder instanceof LoadHolder) {
            // 进度条
            LoadHolder loadHolder = (LoadHolder) holder;
            // Any other status, such as LOADING, leaves the visibilities as the previous bind set
            // them.
            int loadStatus = list.get(position).getLoadStatus();
            // DISABLE_LOAD hides the spinner and its text and shows the bottom view, which marks
            // the end of the list.
            if (loadStatus == DISABLE_LOAD) {
                loadHolder.loadText.setVisibility(View.GONE);
                loadHolder.progress.setVisibility(View.GONE);
                loadHolder.bottomView.setVisibility(View.VISIBLE);

            } else if (loadStatus == ENABLE_LOAD) {
                loadHolder.bottomView.setVisibility(View.GONE);
                loadHolder.progress.setVisibility(View.VISIBLE);
                loadHolder.loadText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Masks only when LoginMessage's secretStatus is exactly "1"; a null or any other value shows
     * the number unchanged.
     */
    private void setPhoneText(CallHolder holder, String fromPhone) {
        String secretStatus = LoginMessage.getInstance().secretStatus;
        if (secretStatus != null && secretStatus.equals("1")) {
            // 打开了手机号隐藏
            int phoneSize = fromPhone.length();
            // An 11-character number keeps its first three and last four characters, e.g.
            // 13812345678 becomes 138****5678.
            if (phoneSize == 11) {
                // 隐藏第四位到第七位，长度大于六才隐藏
                if (fromPhone.length() > 6) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < fromPhone.length(); i++) {
                        char index = fromPhone.charAt(i);
                        if (i >= 3 && i <= 6) {
                            stringBuilder.append('*');
                        } else {
                            stringBuilder.append(index);
                        }
                    }

                    holder.phoneTextView.setText("客户电话：" + stringBuilder.toString());

                } else {
                    holder.phoneTextView.setText("客户电话：" + fromPhone);
                }

            } else {
                // 如果切割不够位数，则后四位都隐藏，电话整体长度为5字符以上
                if (fromPhone.length() > 4) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < fromPhone.length(); i++) {
                        char index = fromPhone.charAt(i);
                        if (i <= fromPhone.length() && i >= fromPhone.length() - 4) {
                            stringBuilder.append('*');
                        } else {
                            stringBuilder.append(index);
                        }
                    }

                    holder.phoneTextView.setText("客户电话：" + stringBuilder.toString());

                } else {
                    holder.phoneTextView.setText("客户电话：" + fromPhone);
                }

            }
        } else {
            holder.phoneTextView.setText("客户电话：" + fromPhone);
        }
    }

    @Override
    public int getItemCount() {
        // Counts footer rows as well as call rows, since both live in the same list.
        return list.size();

    }

    /**
     * Looks up the call row's views once so that binding does not search the layout again.
     */
    class CallHolder extends RecyclerView.ViewHolder {
        private TextView contactTextView;
        private TextView companyTextView;
        private TextView phoneTextView;
        private TextView callTimeTextView;
        private TextView callDurationTextView;
        private TextView callStatusTextView;
        private ImageView callStatusImage;


        CallHolder(View view) {
            super(view);
            contactTextView = view.findViewById(R.id.textview_contact);
            companyTextView = view.findViewById(R.id.textview_company);
            phoneTextView = view.findViewById(R.id.textview_phone);
            callTimeTextView = view.findViewById(R.id.textview_calltime);
            callDurationTextView = view.findViewById(R.id.textview_callduration);
            callStatusTextView = view.findViewById(R.id.textview_missed);
            callStatusImage = view.findViewById(R.id.imageview_call_icon);
        }
    }

    /**
     * Footer row whose three views are shown or hidden according to the item's load status.
     */
    class LoadHolder extends RecyclerView.ViewHolder {
        private ProgressBar progress;
        private TextView loadText;
        private View bottomView;

        LoadHolder(View view) {
            super(view);
            progress = view.findViewById(R.id.call_load_progress);
            loadText = view.findViewById(R.id.call_load_text);
            bottomView = view.findViewById(R.id.call_bottom_view);

        }
    }
}
