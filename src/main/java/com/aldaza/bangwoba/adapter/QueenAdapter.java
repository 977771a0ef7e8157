/*
 * Shows the visitor waiting queue, one row per VisitorQueueListItem with a name, IP text, relative
 * enqueue time and an avatar. Profile cards are cached per jid in vCardInfoMap. The first bind of
 * a jid stores an empty placeholder and fetches the card from XmppManager on a background thread,
 * which swaps the entry in through the handler and then sends message 100 to redraw the whole
 * list. Until a card has a head URL, the avatar shows two characters of a name; after that Glide
 * loads the image.
 */
package com.aldaza.bangwoba.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.bean.VCardInfo;
import com.aldaza.bangwoba.bean.VisitorQueueListItem;
import com.aldaza.bangwoba.callback.OnCustomerQueenItemClickListener;
import com.aldaza.bangwoba.manager.XmppManager;
import com.aldaza.bangwoba.utils.ChatTimeUtil;
import com.aldaza.bangwoba.utils.GlideApp;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class QueenAdapter extends RecyclerView.Adapter<QueenAdapter.CustomHolder> {

    private Context context;
    private ArrayList<VisitorQueueListItem> list;
    private OnCustomerQueenItemClickListener listener;

    /**
     * Read during binds and written only through the handler, so both happen on the same thread.
     */
    private HashMap<String,VCardInfo> vCardInfoMap;

    /**
     * Created without a Looper, the handler uses the looper of the thread that constructs the
     * adapter.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 100 is the only one acted on; returning false lets Handler's own
            // handleMessage run too, and that one does nothing.
            if (msg.what == 100){
                notifyDataSetChanged();
            }
            return false;
        }
    });

    public QueenAdapter(Context context, ArrayList<VisitorQueueListItem> list) {
        this.context = context;
        vCardInfoMap = new HashMap<>();
        this.list = list;
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_queue,parent,false);
        return new CustomHolder(itemView);
    }

    public void setOnCustomQueenItemClickListener(OnCustomerQueenItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final CustomHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnQueenItemClick(holder.getAdapterPosition(), v);
            }
        });

        String chatWithNickName = list.get(position).getChatWithNickName(); // 这是昵称
        String jid = list.get(position).getJid();
        long enqueueTime = list.get(position).getEnqueueTime();
        String ipInfo = list.get(position).getIpInfo();
        // An empty IP shows the fixed unknown-IP text instead of a blank line.
        if (ipInfo.equals("")) {
            ipInfo = "未知ip";
            holder.tvMessage.setText(ipInfo);
        } else {
            holder.tvMessage.setText(ipInfo);
        }
        String time = ChatTimeUtil.getFriendlyTimeSpanByNow(enqueueTime);
        holder.tvTime.setText(time);
        // 头像上先显示昵称的后两位字符
        holder.ivAvatar.setText(getTwoTextByNickName(chatWithNickName));
        holder.username.setText(chatWithNickName);
        // Returns at once with either the cached card or a fresh empty placeholder, so the first
        // bind of a jid always takes the empty-head branch below.
        VCardInfo vCardInfo = downloadVCardInfo(jid);
        String headUrl = vCardInfo.getHeadUrl();
        String nickName = vCardInfo.getNickName();
        showNickName(chatWithNickName,nickName,holder.username);
        // Glide's into() cancels any earlier request on this view, so a late image meant for a
        // recycled row cannot land here.
        if (headUrl.equals("")) {
            showTwoTextNickName(chatWithNickName,nickName, holder.ivAvatar);
            GlideApp.with(context).load("").into(holder.ivAvatar); // 防止加载头像的逻辑混乱
        } else {
            // Clears the initials so they are not drawn over the loaded image.
            holder.ivAvatar.setText("");
            GlideApp.with(context).load(headUrl).into(holder.ivAvatar);
        }
    }

    /**
     * 显示条目上面的昵称
     * @param chatWithNickName 昵称可能的状态，如:u10002，当昵称设置了的时候用setText设置，否则就是伟客用户的id
     *                         以u开头的，还得判断onlyUserName中是否为空，
     *                         为空就显示伟客客户的id,否则就显示昵称
     * @param onlyUserName 昵称为空，再判断唯一标识名是否为空
     *                     为空就显示伟客客户的id
     */
    private void showNickName(String chatWithNickName, String onlyUserName, TextView username) {
        // userid
        if (chatWithNickName.startsWith("u")) {
            // Example: "u10002" with card nickname "Amy" shows "Amy", and with an empty card it
            // stays "u10002"; "Tom" shows "Tom" whatever the card holds.
            if (onlyUserName.equals("")) {
                username.setText(chatWithNickName);
            } else {
                username.setText(onlyUserName);
            }
        } else {
            username.setText(chatWithNickName);
        }
    }

    // 返回昵称的后两位
    private String getTwoTextByNickName(String nickName) {
        // Example: "abcde" gives "de"; names of two or fewer characters, including the empty
        // string, come back whole.
        int length = nickName.length();
        if (length > 2) {
            return nickName.substring(length - 2, length);
        }
        return nickName;
    }

    /**
     * Replaces only the reference; the caller must notify the adapter for the rows to change.
     */
    public void setData(ArrayList<VisitorQueueListItem> list) {
        this.list = list;
    }

    public ArrayList<VisitorQueueListItem> getData() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class CustomHolder extends RecyclerView.ViewHolder {

        TextView tvMessage;
        TextView tvTime;
        CircleTextImageView ivAvatar;
        TextView unRead;
        TextView username;

        CustomHolder(View itemView) {
            super(itemView);
            tvMessage = (TextView)itemView.findViewById(R.id.tv_message2);
            tvTime = (TextView)itemView.findViewById(R.id.tv_time2);
            ivAvatar = (CircleTextImageView)itemView.findViewById(R.id.iv_icon2);
            unRead = (TextView)itemView.findViewById(R.id.tv_unread2);
            username = (TextView)itemView.findViewById(R.id.tv_username2);
        }
    }

    private void showTwoTextNickName(String chatWithNickName,String onlyUserName,CircleTextImageView ivAvatar) {
        // The u test runs on the shortened text, so "u10002" becomes "02" and that is shown; only
        // names whose last two characters start with u, such as "xu1" giving "u1", can show the
        // card nickname.
        String chatWithNickName2 = getTwoTextByNickName(chatWithNickName);
        String onlyUserName2 = getTwoTextByNickName(onlyUserName);
        // userid
        if (chatWithNickName2.startsWith("u")) {
            if (onlyUserName2.equals("")) {
                ivAvatar.setText(chatWithNickName2);
            } else {
                ivAvatar.setText(onlyUserName2);
            }
        } else {
            ivAvatar.setText(chatWithNickName2);
        }
    }


    /**
     * 返回缓存的名片信息，没有时先放入空信息并在新线程下载
     */
    private VCardInfo downloadVCardInfo(String roomResource) {

        VCardInfo vCardInfo = vCardInfoMap.get(roomResource);
        if (vCardInfo == null) {
            vCardInfo = new VCardInfo();
            vCardInfo.setNickName("");
            vCardInfo.setHeadUrl("");
            // The placeholder is stored before the thread starts, so later binds of the same jid
            // find it and do not start a second download.
            vCardInfoMap.put(roomResource, vCardInfo);

            newThreadDownload(roomResource);
        }

        return vCardInfo;
    }

    private void newThreadDownload(final String roomResource) {
        new Thread() {
            @Override
            public void run() {

                final VCardInfo vCardInfo = XmppManager.getInstance().
                        getVCardInfoByJid(roomResource);

                // A null card leaves the placeholder in the map, so this jid is not fetched again
                // by this adapter.
                if (vCardInfo == null) {
                    return;
                }
                String headUrl = vCardInfo.getHeadUrl();
                String nickName = vCardInfo.getNickName();

                // Null fields become "" because the bind code calls equals on both values.
                if (headUrl == null) {
                    vCardInfo.setHeadUrl("");
                }
                if (nickName == null) {
                    vCardInfo.setNickName("");
                }
                // Replaces the placeholder on the handler's thread, where rows are bound; message
                // 100 then redraws the whole list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        vCardInfoMap.put(roomResource, vCardInfo);
                    }
                });

                // Queued behind the posted Runnable on the same handler, so the map already holds
                // the new card when the redraw runs.
                handler.sendEmptyMessage(100);
            }
        }.start();
    }
}
