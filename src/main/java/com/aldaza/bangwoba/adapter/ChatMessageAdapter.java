/*
 * Binds a list of ChatMessage objects to three row layouts chosen by message type: left, right or
 * a centred tip. getItemViewType maps each type to a row kind, onCreateViewHolder inflates the
 * matching layout, and MessageHolder looks up only that layout's views. onBindViewHolder fills the
 * row, hiding every content view before showing the one the type needs. Taps, long presses and
 * double taps go to an OnChatMessageClickListener with the adapter position, and link taps go to
 * an OnTextUrlClickListener through CustomUrlSpan.
 */
package com.aldaza.bangwoba.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.bean.ChatActivityEvent;
import com.aldaza.bangwoba.bean.ChatMessage;
import com.aldaza.bangwoba.callback.CustomUrlSpan;
import com.aldaza.bangwoba.callback.OnChatMessageClickListener;
import com.aldaza.bangwoba.callback.OnTextUrlClickListener;
import com.aldaza.bangwoba.utils.ChatTimeUtil;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 聊天消息列表（倒序布局，0 是最新一条）。访客的消息在左边，客服的在右边；
 * 会话结束、加载更多、机器人分割线、转接等是居中的提示行。
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageHolder> {

    /**
     * Row kinds returned by getItemViewType; each picks a layout and decides which views
     * MessageHolder looks up.
     */
    private static final int ROW_LEFT = 1;
    private static final int ROW_RIGHT = 2;
    private static final int ROW_TIP = 3;
    /** 相邻两条消息相隔超过 5 分钟时显示时间 */
    private static final long SHOW_TIME_SPAN = 5 * 60 * 1000;

    /**
     * Held by reference. Position 0 is the newest message and the last index the oldest, which the
     * time-gap check in onBindViewHolder relies on.
     */
    private ArrayList<ChatMessage> list;
    /**
     * Used for inflating rows, Glide requests, reading dimensions and building each holder's
     * GestureDetector.
     */
    private Activity activity;
    /**
     * Both listeners are optional. When listener is null, the holder's handlers skip the callback.
     */
    private OnChatMessageClickListener listener;
    private OnTextUrlClickListener urlClickListener;
    /** 18 会话已结束（访客头像变淡），19 会话中 */
    public int isEndSession = 19;

    public ChatMessageAdapter(ArrayList<ChatMessage> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    public void setOnChatItemClickListener(OnChatMessageClickListener listener) {
        this.listener = listener;
    }

    public void setOnTextUrlClickListener(OnTextUrlClickListener urlClickListener) {
        this.urlClickListener = urlClickListener;
    }

    /**
     * Only swaps the reference; rows do not refresh until the caller notifies the adapter.
     */
    public void setData(ArrayList<ChatMessage> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // A null list throws here, so the constructor and setData must be given a list.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Left types are the visitor's messages and right types the agent's. Every other type,
        // such as 66, 67, 93, 128 or 138, becomes a tip row.
        switch (list.get(position).getMessageType()) {
            case 53: case 54: case 55: case 81: case 94: case 101: case 142:
                return ROW_LEFT;
            case 56: case 57: case 58: case 82: case 95: case 100: case 141:
                return ROW_RIGHT;
            default:
                return ROW_TIP;
        }
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than LEFT or RIGHT inflates the tip layout.
        int layout = viewType == ROW_LEFT ? R.layout.chat_item_left
                : viewType == ROW_RIGHT ? R.layout.chat_item_right : R.layout.chat_item_tip;
        View view = LayoutInflater.from(activity).inflate(layout, parent, false);
        return new MessageHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final MessageHolder holder, int position) {
        final ChatMessage message = list.get(position);
        // Tip holders look up only the tip view, so binding must stop here before it touches
        // fields that are null for them.
        if (holder.viewType == ROW_TIP) {
            holder.tip.setText(tipText(message));
            return;
        }

        long time = message.getMessageTime();
        // The older neighbour sits at position + 1. For example, messages 360000 ms apart exceed
        // the 300000 ms span, so the time shows, while gaps of 300000 ms or less hide it. The
        // last, oldest item always shows its time.
        boolean showTime = position == list.size() - 1 || time - list.get(position + 1).getMessageTime() > SHOW_TIME_SPAN;
        holder.time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        // The text is set even when hidden, so a recycled row never keeps another message's time.
        holder.time.setText(ChatTimeUtil.getFriendlyTimeSpanByNow(time));
        if (holder.viewType == ROW_LEFT) {
            // Only left rows fade. isEndSession is read on every bind, so a change appears once
            // the row is rebound.
            holder.avatar.setAlpha(isEndSession == 18 ? 0.5f : 1f);
        }

        // A recycled holder may still show content from an earlier message type, so all five
        // content views are hidden first.
        holder.text.setVisibility(View.GONE);
        holder.image.setVisibility(View.GONE);
        holder.audio.setVisibility(View.GONE);
        holder.video.setVisibility(View.GONE);
        holder.file.setVisibility(View.GONE);

        // Types come in pairs: 53/56 audio, 54/57 and 94/95 image, 100/101 video, 81/82 file.
        // Anything else, such as 55, 58, 141 or 142, is shown as text.
        switch (message.getMessageType()) {
            case 53: case 56:
                bindAudio(holder, message);
                break;
            case 54: case 57: case 94: case 95:
                bindImage(holder, message.getFilepath(), message);
                break;
            case 100: case 101:
                bindVideo(holder, message);
                break;
            case 81: case 82:
                holder.file.setVisibility(View.VISIBLE);
                holder.fileName.setText(message.getFileName());
                holder.fileSize.setText(message.getFileSize());
                break;
            default:
                bindText(holder, message.getMessage());
                break;
        }
        // Only right rows show a send state.
        if (holder.viewType == ROW_RIGHT) {
            bindSendState(holder, message);
        }
    }

    private String tipText(ChatMessage message) {
        switch (message.getMessageType()) {
            case 66:
                return "会话已结束";
            case 67:
                // Type 67 is the load-more row and its text depends on the refresh status: 68 or
                // 121 asks the user to pull up, 70 says there are no more, and any other status
                // gives empty text.
                int status = message.getRefreshStatus();
                if (status == 68 || status == 121) {
                    return "上拉加载更多消息";
                }
                return status == 70 ? "没有更多消息了" : "";
            case 93:
                return "以上为机器人会话";
            case 128:
                return "会话已转接";
            case 138:
                return "以上为转接前的会话";
            default:
                // Other tip types show the message's own text, or empty text when it is null.
                return message.getMessage() == null ? "" : message.getMessage();
        }
    }

    /**
     * Linkify turns web addresses into URLSpans, and each one is then swapped for a CustomUrlSpan
     * over the same range, so a link tap goes to urlClickListener.
     */
    private void bindText(MessageHolder holder, String text) {
        holder.text.setVisibility(View.VISIBLE);
        holder.text.setText(text);
        Linkify.addLinks(holder.text, Linkify.WEB_URLS);
        CharSequence content = holder.text.getText();
        // When the text is not a Spannable, no span is replaced.
        if (content instanceof Spannable) {
            Spannable spannable = (Spannable) content;
            for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                spannable.removeSpan(span);
                // start and end are read before removeSpan because the span has no position
                // afterwards. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of
                // the link.
                spannable.setSpan(new CustomUrlSpan(span.getURL(), urlClickListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Sizes the view before loading. A null path still issues a Glide load into the view, which
     * replaces any earlier request for that recycled view.
     */
    private void bindImage(MessageHolder holder, String path, ChatMessage message) {
        holder.image.setVisibility(View.VISIBLE);
        setImageSize(holder.image, message);
        if (path != null) {
            Glide.with(activity).load(new File(path)).into(holder.image);
        } else {
            Glide.with(activity).load((File) null).into(holder.image);
        }
    }

    /**
     * Fits a known size inside a max by max box, keeping the aspect ratio and never scaling up.
     * With max 300, a 1200 by 600 image gets scale 0.25 and shows at 300 by 150, while a 200 by
     * 100 image stays as it is. A zero or negative width or height gives a max by max square.
     */
    private void setImageSize(ImageView image, ChatMessage message) {
        int max = activity.getResources().getDimensionPixelSize(R.dimen.chat_image_max);
        int width = message.getImageWidth();
        int height = message.getImageHeight();
        ViewGroup.LayoutParams params = image.getLayoutParams();
        if (width > 0 && height > 0) {
            float scale = Math.min(1f, (float) max / Math.max(width, height));
            // Math.max(1, …) keeps a very thin image at least one pixel wide or high. For example,
            // 3000 by 2 with max 300 gives a scale of 0.1 and a height of 0.2, which truncates to
            // 0 and is raised to 1.
            params.width = Math.max(1, (int) (width * scale));
            params.height = Math.max(1, (int) (height * scale));
        } else {
            params.width = max;
            params.height = max;
        }
        image.setLayoutParams(params);
    }

    private void bindAudio(MessageHolder holder, ChatMessage message) {
        holder.audio.setVisibility(View.VISIBLE);
        // Math.round gives a whole number of seconds, followed by the ″ mark.
        holder.audioDuration.setText(Math.round(message.getAudioDuration()) + "″");
        // Play state 12 shows the playing label; any other value clears it, so a recycled row
        // loses a stale label.
        holder.audioPlaying.setText(message.getRecordPlayState() == 12 ? "播放中" : "");
        // The unread marker comes from findViewById and is checked for null before use; read state
        // 15 shows it.
        if (holder.audioUnread != null) {
            holder.audioUnread.setVisibility(message.getAudioReadState() == 15 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 视频：filepath 是 "封面路径=视频路径"；150 未下载，8 下载中，151 暂停，153 下载完成（随后通知 154），9 可播放
     */
    private void bindVideo(MessageHolder holder, final ChatMessage message) {
        // Only the part of filepath before the first '=' is used as the cover, so 'a.jpg=a.mp4'
        // gives 'a.jpg'. A path without '=' is used whole.
        holder.video.setVisibility(View.VISIBLE);
        String path = message.getFilepath();
        String cover = path == null ? null : path.split("=")[0];
        setImageSize(holder.videoCover, message);
        if (cover != null) {
            Glide.with(activity).load(new File(cover)).into(holder.videoCover);
        } else {
            Glide.with(activity).load((File) null).into(holder.videoCover);
        }
        int state = message.getFileLoadState();
        // The loading spinner shows only while downloading, in state 8.
        holder.videoLoading.setVisibility(state == 8 ? View.VISIBLE : View.GONE);
        if (state == 8) {
            holder.videoState.setText(message.getLoadProgress() + "%");
        } else if (state == 150) {
            holder.videoState.setText("下载");
        } else if (state == 151) {
            holder.videoState.setText("继续");
        } else if (state == 153) {
            holder.videoState.setText("100%");
            // After 500 ms, an event of type 154 carrying this message's time is posted on the
            // default EventBus. Each bind that finds state 153 schedules its own post.
            holder.videoState.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChatActivityEvent event = new ChatActivityEvent();
                    event.setEventType(154);
                    event.setMessageTime(message.getMessageTime());
                    EventBus.getDefault().post(event);
                }
            }, 500);
        } else {
            // Any other state, 9 included, shows the message's own text on the video.
            holder.videoState.setText(message.getMessage());
        }
    }

    /**
     * 发出的文件类消息：8 上传中显示进度，10 失败（长按可重发）
     */
    private void bindSendState(MessageHolder holder, ChatMessage message) {
        // Hidden first so a recycled row does not keep an earlier progress or failure mark.
        holder.state.setVisibility(View.GONE);
        int type = message.getMessageType();
        // Types 58, 141 and 100 never show a send state.
        if (type == 58 || type == 141 || type == 100) {
            return;
        }
        int state = message.getFileLoadState();
        // State 8 shows the upload progress as a percentage and state 10 shows '!'. Any other
        // state leaves the view hidden.
        if (state == 8) {
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setText(message.getLoadProgress() + "%");
        } else if (state == 10) {
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setText("!");
        }
    }

    /**
     * Keeps viewType so binding knows which fields exist. Tip holders fill only tip. The other
     * holders fill every content field and wire their touch, click and long-click handlers once,
     * at creation.
     */
    class MessageHolder extends RecyclerView.ViewHolder {
        int viewType;
        TextView tip, time, text, audioDuration, audioPlaying, fileName, fileSize, state, videoState;
        ImageView avatar, image, videoCover;
        View audio, audioUnread, video, videoLoading, file;
        /**
         * Raw screen coordinates of the last touch on a content view, recorded by the touch
         * listener and passed on by a long press.
         */
        private float touchX, touchY;

        MessageHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == ROW_TIP) {
                tip = (TextView) itemView.findViewById(R.id.chat_tip_text);
                return;
            }
            time = (TextView) itemView.findViewById(R.id.chat_time);
            avatar = (ImageView) itemView.findViewById(R.id.chat_avatar);
            text = (TextView) itemView.findViewById(R.id.text_content);
            image = (ImageView) itemView.findViewById(R.id.image_text);
            audio = itemView.findViewById(R.id.audio_item);
            audioDuration = (TextView) itemView.findViewById(R.id.audio_duration);
            audioPlaying = (TextView) itemView.findViewById(R.id.audio_playing);
            audioUnread = itemView.findViewById(R.id.audio_unread);
            video = itemView.findViewById(R.id.video_content_layout);
            videoCover = (ImageView) itemView.findViewById(R.id.video_cover);
            videoState = (TextView) itemView.findViewById(R.id.video_state);
            videoLoading = itemView.findViewById(R.id.video_chat_loading);
            file = itemView.findViewById(R.id.file_content_layout);
            fileName = (TextView) itemView.findViewById(R.id.file_name);
            fileSize = (TextView) itemView.findViewById(R.id.file_size);
            state = (TextView) itemView.findViewById(R.id.chat_send_state);

            // LinkMovementMethod makes taps on the CustomUrlSpan links reach those spans.
            text.setMovementMethod(LinkMovementMethod.getInstance());
            // Only the text view feeds touch events to this detector, so only text content reports
            // a double tap, and it always passes the text view.
            final GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (listener != null) {
                        listener.onChatMessageDoubleTap(getAdapterPosition(), text);
                    }
                    return true;
                }
            });
            View.OnTouchListener touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    if (v == text) {
                        detector.onTouchEvent(event);
                    }
                    // Returning false leaves the event to the view's own click, long-click and
                    // link handling.
                    return false;
                }
            };
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition is read when the event happens, so it follows
                        // rebinding; it can be RecyclerView.NO_POSITION (-1) while the row is
                        // being removed.
                        listener.onChatMessageItemClick(getAdapterPosition(), v);
                    }
                }
            };
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        listener.onChatMessageItemLongClick(getAdapterPosition(), v, (int) touchX, (int) touchY, location[0], location[1]);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            };
            // Text, image, audio and video get touch tracking and long press. The text has no
            // click listener, and the video loading view below gets a click but no long press.
            for (View child : new View[]{text, image, audio, video}) {
                child.setOnTouchListener(touchListener);
                child.setOnLongClickListener(longClickListener);
            }
            image.setOnClickListener(clickListener);
            audio.setOnClickListener(clickListener);
            video.setOnClickListener(clickListener);
            videoLoading.setOnClickListener(clickListener);
        }
    }
}
