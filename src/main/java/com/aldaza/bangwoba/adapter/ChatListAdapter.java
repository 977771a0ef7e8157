/*
 * Binds chat-list rows for a RecyclerView from a list of ChatListItem, drawing the time, the
 * message text with emoji, an unread badge and an avatar whose look depends on the item's chat
 * type and finish value. For type 23 rows the display name and photo come from vCardInfoMap. A
 * missing entry is seeded with blank values and shown at once, then fetched on a background thread
 * through XmppManager. The result is stored on the main thread, and an EventBus event then asks
 * for a refresh, so a later bind shows it. Clicks on the row body, the finish view and the delete
 * view all go to one OnChatListClickListener with the same arguments.
 */
package com.aldaza.bangwoba.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.bean.ChatListItem;
import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.bean.VCardInfo;
import com.aldaza.bangwoba.callback.OnChatListClickListener;
import com.aldaza.bangwoba.manager.XmppManager;
import com.aldaza.bangwoba.utils.ChatTimeUtil;
import com.aldaza.bangwoba.utils.EmojiUtil;
import com.aldaza.bangwoba.utils.GlideApp;
import com.aldaza.bangwoba.view.SwipeMenuLayout;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;

import org.greenrobot.eventbus.EventBus;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.MyViewHolder>{

    private ArrayList<ChatListItem> list;
    private Context context;
    private OnChatListClickListener onItemClickListener;
    /**
     * Card cache keyed by JID. A placeholder is stored on the first bind, so each JID is fetched
     * only once unless this public map is cleared, even when the fetch returns nothing.
     */
    public HashMap<String,VCardInfo> vCardInfoMap;
    public ChatListAdapter(ArrayList<ChatListItem> list, Context context){
        this.list = list;
        this.context = context;
        vCardInfoMap = new HashMap<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View item = LayoutInflater.from(context).inflate(R.layout.list_item_message, viewGroup,false);
        return new MyViewHolder(item);
    }

    /**
     * Only replaces the list reference; the caller must notify the adapter before rows change.
     */
    public void setData(ArrayList<ChatListItem> list){
        this.list = list;
    }

    public ArrayList<ChatListItem> getData(){
        return list;
    }

    @Override
    public void onBindViewHolder( final MyViewHolder holder, int i) {
        ChatListItem chatListItem = list.get(i);
        long messageTime = chatListItem.getMessageTime();
        String friendlyTimeSpanByNow = ChatTimeUtil.getFriendlyTimeSpanByNow(messageTime);
        holder.tvTime.setText(friendlyTimeSpanByNow);
        final int isFinish = chatListItem.getIsFinish();
        final int chatType = chatListItem.getChatType();
        final String listItemJid = chatListItem.getListItemJid();
        final String listItemName = chatListItem.getListItemName();
        // Each branch sets the delete, finish and time views itself because holders are recycled
        // across chat types. A type other than 22, 23 or 24 leaves those views and the avatar as a
        // previous bind left them.
        if(chatType == 23){
            // An isFinish of 18 greys the avatar and hides the finish action; any other value
            // shows the action and a blue fill.
            if(isFinish == 18){
                holder.finishService.setVisibility(View.GONE);
                holder.ivAvatar.setFillColor(Color.parseColor("#b1b1b1"));
            }else {
                holder.finishService.setVisibility(View.VISIBLE);
                holder.ivAvatar.setFillColor(Color.parseColor("#4794f2"));
            }
            holder.delete.setVisibility(View.VISIBLE);
            holder.tvTime.setVisibility(View.VISIBLE);
            // Returns the cached card, or a blank placeholder, at once; the first call for a JID
            // also starts the background fetch.
            VCardInfo vCardInfo = downloadVCardInfo(listItemJid);
            String headUrl = vCardInfo.getHeadUrl();
            String nickName = vCardInfo.getNickName();
            showNickName(listItemName,nickName,holder.username);
            // Without a photo, the avatar shows up to two characters of the name as text on the
            // fill colour.
            if(headUrl.equals("")){
                if(isFinish == 18){
                    holder.ivAvatar.setFillColor(Color.parseColor("#b1b1b1"));
                }else {
                    holder.ivAvatar.setFillColor(Color.parseColor("#4794f2"));
                }
                showTwoTextNickName(listItemName,nickName,holder.ivAvatar);
                GlideApp.with(context).load("").into(holder.ivAvatar);
            }else {
                // Clears the avatar text so it does not sit over the photo after this view showed
                // a text avatar.
                holder.ivAvatar.setText("");
                if(isFinish == 18){
                    // Finished sessions show the photo in greyscale.
                    GlideApp.with(context).load(headUrl).apply(RequestOptions.bitmapTransform(new GrayscaleTransformation())).into(holder.ivAvatar);
                }else {
                    GlideApp.with(context).load(headUrl).into(holder.ivAvatar);
                }
            }
        }else if(chatType == 22){
            holder.delete.setVisibility(View.VISIBLE);
            holder.finishService.setVisibility(View.GONE);
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.ivAvatar.setFillColor(Color.parseColor("#4794f2"));
            holder.ivAvatar.setText(getTwoTextByNickName(listItemName));
            // Replaces any photo request left on this recycled view, as for a type 23 row
            // without a photo.
            GlideApp.with(context).load("").into(holder.ivAvatar);
            holder.username.setText(listItemName);
        }else if(chatType == 24){
            holder.finishService.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            // A zero time hides the time text but keeps its space in the layout, since INVISIBLE
            // is used rather than GONE.
            if(messageTime == 0){
                holder.tvTime.setVisibility(View.INVISIBLE);
            }else {
                holder.tvTime.setVisibility(View.VISIBLE);
            }
            holder.ivAvatar.setText("");
            GlideApp.with(context).load(R.drawable.notice7).into(holder.ivAvatar);
            holder.username.setText(listItemName);
        }

        try {
            // An IOException from the emoji handling is only printed, and binding goes on with the
            // unread badge.
            EmojiUtil.handlerEmojiText(holder.tvMessage, chatListItem.getChatMessage(),context,50);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int unReadNumber = chatListItem.getUnReadNumber();
        if(unReadNumber == 0){
            holder.unRead.setVisibility(View.GONE);
        }else {
            holder.unRead.setVisibility(View.VISIBLE);

            // Counts above 99 are capped in the badge: 150 shows 99+, while 42 shows 42.
            if(unReadNumber > 99){
                holder.unRead.setText("99+");
            }else {
                holder.unRead.setText(""+unReadNumber);
            }
        }
        // Listeners are rebuilt on each bind so the JID, name, type and finish value they capture
        // belong to this row. The position is read at click time, and it can be
        // RecyclerView.NO_POSITION (-1) if the row was removed. setOnItemClickListener must be
        // called before any click, because the field is used without a null check.
        holder.itemMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onChatListItemClick(holder.getAdapterPosition(),listItemJid,listItemName,chatType,isFinish,v);
            }
        });
        holder.finishService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onChatListItemClick(holder.getAdapterPosition(),listItemJid,listItemName,chatType,isFinish,v);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onChatListItemClick(holder.getAdapterPosition(),listItemJid,listItemName,chatType,isFinish,v);
            }
        });
    }


    public void setOnItemClickListener(OnChatListClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private String getShowName(String name,String nicknameTemp){
        if(name.startsWith("u")){
           if(nicknameTemp.equals("")){
               return name;
           }else {
               return nicknameTemp;
           }
        }else {
            return name;
        }
    }

    /**
     * For names starting with u, a non-empty vCard nickname replaces the name; other names show as
     * given. For example, u123 with nickname Li shows Li, and with an empty nickname it shows
     * u123.
     */
    private void showNickName(String name,String nicknameTemp,TextView textView){
        if(name.startsWith("u")){
            if(nicknameTemp.equals("")){
                textView.setText(name);
            }else {
                textView.setText(nicknameTemp);
            }
        }else {
            textView.setText(name);
        }
    }

    /**
     * Applies the same choice to the last two characters of each string, and the u test runs on
     * the shortened name. For example, abuz shortens to uz, so with nickname Li it shows Li, while
     * u123 shortens to 23 and shows 23.
     */
    private void showTwoTextNickName(String name,String nicknameTemp,CircleTextImageView textView){
        String twoTextByNickName = getTwoTextByNickName(name);
        String textByNick = getTwoTextByNickName(nicknameTemp);
        if(twoTextByNickName.startsWith("u")){
            if(textByNick.equals("")){
                textView.setText(twoTextByNickName);
            }else {
                textView.setText(textByNick);
            }
        }else {
            textView.setText(twoTextByNickName);
        }
    }
  /**
   * Looks up the row's subviews once per inflated view so each bind reuses them.
   */
  class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView tvMessage,username,unRead;
        private CircleTextImageView ivAvatar;
        private RelativeLayout itemMain;
        private TextView tvTime,delete,finishService;
        SwipeMenuLayout swipeMenuLayout;
         MyViewHolder(View itemView) {
            super(itemView);
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivAvatar = itemView.findViewById(R.id.iv_icon);
            itemMain = itemView.findViewById(R.id.item_relative);
            finishService = itemView.findViewById(R.id.tv_finish);
            delete = itemView.findViewById(R.id.tv_delete);
            unRead = itemView.findViewById(R.id.tv_unread);
            username = itemView.findViewById(R.id.tv_username);
            swipeMenuLayout = itemView.findViewById(R.id.swipelayout);
        }
    }

    /**
     * The blank placeholder is stored before the fetch starts, so binds made while the fetch runs
     * reuse it instead of starting another thread.
     */
    private VCardInfo downloadVCardInfo(String jid){
        VCardInfo vCardInfo = vCardInfoMap.get(jid);
        if(vCardInfo == null){
            vCardInfo = new VCardInfo();
            vCardInfo.setNickName("");
            vCardInfo.setHeadUrl("");
            vCardInfoMap.put(jid,vCardInfo);
            //开启线程
            newThreadDownload(jid);
        }


        return vCardInfo;
    }

    /**开启子线程查询名片信息
     * */
    private void newThreadDownload(final String roomResource){
        new Thread(){
            @Override
            public void run() {
                // Runs the XMPP lookup off the main thread. A null result leaves the blank
                // placeholder in the map and posts no event.
                final VCardInfo vCardInfoTemp = XmppManager.getInstance().getVCardInfoByJid(roomResource);
                if(vCardInfoTemp != null){
                    String headUrl = vCardInfoTemp.getHeadUrl();
                    String nickName = vCardInfoTemp.getNickName();
                    // Null fields become empty strings because onBindViewHolder calls equals on
                    // the head URL and passes the nickname to showNickName, which calls equals on
                    // it.
                    if(headUrl == null){
                        vCardInfoTemp.setHeadUrl("");
                    }
                    if(nickName == null){
                        vCardInfoTemp.setNickName("");
                    }
                    // The map is updated on the main thread, where rows are bound, and before the
                    // event is posted, so the refresh that follows reads the fetched card.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            vCardInfoMap.put(roomResource,vCardInfoTemp);
                            //刷新列表
                            MessageFragmentEvent messageEvent = new MessageFragmentEvent();
                            messageEvent.setEventType(17);
                            EventBus.getDefault().post(messageEvent);
                        }
                    });
                }
            }
        }.start();
    }
    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Keeps the last two characters of a name longer than two and returns shorter names whole. For
     * example, abcd gives cd and ab gives ab. A null name throws.
     */
    private String getTwoTextByNickName(String nickName){

        int length = nickName.length();
        String subName;
        if(length>2){
            subName = nickName.substring(length-2, length);
            return subName;
        }else {
            return nickName;
        }

    }
}
