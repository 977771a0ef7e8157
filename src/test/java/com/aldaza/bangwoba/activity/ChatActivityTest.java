/*
 * Robolectric tests that drive ChatActivity the way a user would. Each test seeds the chat
 * database through ImDbManager, opens the screen with an intent from UiManager, then taps or
 * long-presses rows of its RecyclerView and checks the started intents, popups, clipboard, adapter
 * counts and view texts. Tests share the default EventBus, Constant.USER_NAME and the ImDbManager
 * singleton, which setUp resets. Messages must be stored before open, and the main looper is idled
 * after each action so that posted UI work has run before the asserts.
 */
package com.aldaza.bangwoba.activity;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.bean.ChatActivityEvent;
import com.aldaza.bangwoba.bean.ChatMessage;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.manager.ImDbManager;
import com.aldaza.bangwoba.manager.UiManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screen opened from the chat list on a finished chat: its stored history, the image viewer, copying a
 * text bubble, a downloaded video opened in the player, a video download from an unreachable link left paused, a
 * video stored as downloading paused by a tap, a video download cancelled and started again, a message that arrives
 * while scrolled up, the banners for other chats, and the end of a chat that has no messages yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatActivityTest {

    /**
     * Set from RuntimeEnvironment before each test; it supplies the files directory, the database
     * manager and the system services.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clears the static field ImDbManager keeps its instance in, so a manager built against an
        // earlier test's application does not carry into this one.
        Field field = ImDbManager.class.getDeclaredField("dbManager");
        field.setAccessible(true);
        field.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // Must be set before any store call: stored rows carry this name as their login user, and
        // the read-back in the cancel test queries by the same name.
        Constant.USER_NAME = "kf_liwei";
    }

    /**
     * Passes the room both as the room argument and as the last argument; all other arguments are
     * the same in every test. setup runs create, start and resume, and the idle lets work posted
     * during startup finish before the caller asserts.
     */
    private ChatActivity open(String room) {
        Intent intent = UiManager.createChatActivityIntent(app, room, "2", "访客", 23, 18, 0, "", false, 134, room);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Every text or image row gets load state 9. The path may be null for plain text messages.
     */
    private void store(String room, long time, int type, String text, String path) {
        ChatMessage message = new ChatMessage();
        message.setLoginUserJid(Constant.USER_NAME);
        message.setChatRoomJid(room);
        message.setMessageTime(time);
        message.setMessageType(type);
        message.setMessage(text);
        message.setFilepath(path);
        message.setFileLoadState(9);
        ImDbManager.getInstance(app).saveChatMessageToDb(message);
    }

    /** A stored video message of the agent's (type 101) with its cover path, link, file name, size and load state. */
    private void storeVideo(String room, long time, String path, String url, String name, String size, int state) {
        ChatMessage message = new ChatMessage();
        message.setLoginUserJid(Constant.USER_NAME);
        message.setChatRoomJid(room);
        message.setMessageTime(time);
        message.setMessageType(101);
        message.setMessage("");
        message.setFilepath(path);
        message.setDownloadurl(url);
        message.setFileName(name);
        message.setFileSize(size);
        message.setFileLoadState(state);
        ImDbManager.getInstance(app).saveChatMessageToDb(message);
    }

    @Test
    public void storedHistoryOpensTheImageViewerAndCopiesText() throws Exception {
        // A real 40x30 PNG is written so the image row has an existing file at its stored path.
        File image = new File(app.getFilesDir(), "large1.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The text is stored at time 1000 and the image at 2000. The adapter lists newest first,
        // so the image is at position 0 and the text at position 1.
        store("vt_1", 1000, 55, "请问发票怎么开？", null);
        store("vt_1", 2000, 57, "[图片]", image.getAbsolutePath());

        ChatActivity activity = open("vt_1");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recylerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("访客", ((TextView) activity.findViewById(R.id.tv_title_text)).getText().toString());

        // index 0 is the newest (the image), drawn at the bottom
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_text).performClick();
        // getNextStartedActivity hands back the intent the click started without launching the
        // viewer.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoLookActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the image path list and the index of the tapped image, here 0
        // because only one image exists.
        assertEquals(0, viewer.getIntExtra("position", -1));
        assertEquals(image.getAbsolutePath(), ((ArrayList<?>) viewer.getSerializableExtra("imageList")).get(0));

        View text = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_content);
        assertEquals("请问发票怎么开？", ((TextView) text).getText().toString());
        // The long press opens the copy popup. The application shadow keeps the latest popup, so
        // it can be reached without a reference from the activity.
        text.performLongClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.message_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("请问发票怎么开？", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy action also dismisses the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void downloadedVideoOpensThePlayerWhichPlaysIt() throws Exception {
        File cover = new File(app.getFilesDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        String video = new File(app.getFilesDir(), "clip.mp4").getAbsolutePath();
        // A downloaded video keeps its cover path and its video path in one field, joined by "=".
        // The video file is never written; only its path travels to the player.
        store("vt_3", 1000, 101, "00:05", cover.getAbsolutePath() + "=" + video);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        ChatActivity activity = open("vt_3");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recylerView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_content_layout).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video, play.getStringExtra("videoPath"));
        assertEquals(cover.getAbsolutePath(), play.getStringExtra("imagePath"));

        // Robolectric's media player needs info registered for a data source before it can prepare
        // it. Here that is a 5000 ms duration with no preparation delay, so playback can start
        // once the looper is idled.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(video),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        // The captured intent is replayed into a real VideoPlayActivity, so the player gets
        // exactly the extras the chat row sent.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.aldaza.bangwoba.videoplayer.DemoQSVideoView view =
                (com.aldaza.bangwoba.videoplayer.DemoQSVideoView) player.findViewById(R.id.video_player);
        assertTrue(view.isPlaying());
    }

    @Test
    public void videoDownloadFromAnUnreachableLinkEndsPausedForAResume() throws Exception {
        // Installs a FileLoadCallback on the ProgressOkManager singleton before the tap starts a
        // download.
        com.aldaza.bangwoba.manager.ProgressOkManager.getInstance()
                .setFileDownloadProgressListener(new com.aldaza.bangwoba.callback.FileLoadCallback(app));
        // The link targets port 9 on the loopback address. The file name and size are "0", and the
        // load state is 150.
        storeVideo("vt_4", 1000, new File(app.getFilesDir(), "cover.jpg").getAbsolutePath(), "http://127.0.0.1:9/clip.mp4", "0", "0", 150);

        ChatActivity activity = open("vt_4");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recylerView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_content_layout).performClick();
        // A confirmation dialog may appear before the download starts. If it is showing, its
        // positive button is pressed; otherwise the test goes straight on.
        android.app.Dialog mobileData = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (mobileData != null && mobileData.isShowing()) {
            ((android.support.v7.app.AlertDialog) mobileData).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        String state = null;
        // The download runs off the main thread, so the label is polled up to 100 times, 100 ms
        // apart (about 10 s). The looper is idled each round so posted updates reach the row. The
        // loop stops as soon as the label reads 继续.
        for (int i = 0; i < 100 && !"继续".equals(state); i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            state = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_state)).getText().toString();
        }
        assertEquals("继续", state);
    }

    @Test
    public void videoStoredAsDownloadingPausesOnATapAfterARestart() throws Exception {
        // The path already has both halves, cover and partial video, with sizes "1000" and "400"
        // and load state 8. No download is actually running in this test.
        storeVideo("vt_5", 1000, new File(app.getFilesDir(), "cover.jpg").getAbsolutePath() + "=" + new File(app.getFilesDir(), "part.mp4").getAbsolutePath(),
                "https://files.example/clip.mp4", "1000", "400", 8);

        ChatActivity activity = open("vt_5");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recylerView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_content_layout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // One tap after opening is enough to switch the label to 继续, with no network involved.
        assertEquals("继续", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_state)).getText().toString());
    }

    @Test
    public void videoDownloadStartedAgainAfterCancelKeepsOneVideoPath() throws Exception {
        // a video host that takes the request and never answers, so the download stays under way until cancelled
        java.net.ServerSocket host = new java.net.ServerSocket(0);
        // Only the cover path is stored, so the video half of the path can come only from the
        // download.
        String cover = new File(app.getFilesDir(), "cover2.jpg").getAbsolutePath();
        // ServerSocket(0) takes a free port. The message time 4000 is the key the download later
        // appears under in downloadThreadMap.
        storeVideo("vt_8", 4000, cover, "http://127.0.0.1:" + host.getLocalPort() + "/clip2.mp4", "1000", "0", 150);
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network is reported to the screen before it opens.
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));

        ChatActivity activity = open("vt_8");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recylerView);
        tapRow(list, R.id.video_content_layout);
        // the download can be cancelled once its request is under way
        for (int i = 0; i < 100 && !com.aldaza.bangwoba.global.Variable.downloadThreadMap.containsKey(4000L); i++) Thread.sleep(100);
        // Tapping the loading view cancels the download, and tapping the content again starts it a
        // second time.
        tapRow(list, R.id.video_chat_loading);
        tapRow(list, R.id.video_content_layout);
        // Closing the socket ends the request that was left hanging.
        host.close();

        ArrayList<ChatMessage> stored = new ArrayList<>();
        // Reads the room's stored rows back into the list so the saved file path can be checked.
        ImDbManager.getInstance(app).readMessageFromDb2(Constant.USER_NAME, "vt_8", System.currentTimeMillis(), stored);
        String[] paths = stored.get(0).getFilepath().split("=");
        // Exactly two parts, the cover and one video path. A second start that appended its path
        // again would give three.
        assertEquals(2, paths.length);
        assertEquals(cover, paths[0]);
    }

    @Test
    public void messageArrivingWhileScrolledUpReachesTheList() {
        // Twenty text messages at times 1000 to 20000.
        for (int i = 1; i <= 20; i++) store("vt_9", i * 1000L, 55, "第" + i + "条", null);
        ChatActivity activity = open("vt_9");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recylerView);
        // With newest first, the last adapter position is the oldest message. Scrolling there
        // leaves the newest rows off screen, which the following assert confirms with a first
        // visible position of at least 3.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() >= 3);
        // A one-element array lets the anonymous observer record a notification that the test can
        // read afterwards.
        final boolean[] told = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() {
                told[0] = true;
            }

            public void onItemRangeInserted(int start, int count) {
                told[0] = true;
            }
        });

        ChatMessage message = new ChatMessage();
        message.setChatRoomJid("vt_9");
        // The time 30000 is later than every stored message, so this is the newest message of the
        // room.
        message.setMessageTime(30000);
        message.setMessageType(55);
        message.setMessage("还在吗");
        ChatActivityEvent event = new ChatActivityEvent();
        event.setEventType(37);
        event.setChatMessage(message);
        EventBus.getDefault().post(event);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // While scrolled away from the newest row, the screen shows a count of new messages in the
        // tip. told confirms that the adapter was notified of the new row.
        assertEquals("1 条新消息", ((TextView) activity.findViewById(R.id.new_message_tip)).getText().toString());
        assertTrue(told[0]);
    }

    @Test
    public void bannerTimersForOtherChatsEndWhenTheScreenCloses() throws Exception {
        // only this test's chat screen hears the messages, not those the other tests left open
        com.example.administrator.bangya.AppFlow.freshEventBus();
        // Threads alive before the screen opens are recorded, so only timers started by this
        // screen are checked afterwards.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        Intent intent = UiManager.createChatActivityIntent(app, "vt_6", "2", "访客", 23, 18, 0, "", false, 134, "vt_6");
        org.robolectric.android.controller.ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        // two messages of another chat within the banner's four seconds, then the agent leaves the screen
        for (String text : new String[]{"在吗", "还在吗"}) {
            ChatMessage message = new ChatMessage();
            message.setChatRoomJid("vt_7");
            message.setChatVisitorJid("vt_7");
            message.setChatVisitorName("访客乙");
            // Both messages use the current time, so they arrive within the banner's window.
            message.setMessageTime(System.currentTimeMillis());
            message.setMessageType(55);
            message.setMessage(text);
            ChatActivityEvent event = new ChatActivityEvent();
            event.setEventType(37);
            event.setChatMessage(message);
            EventBus.getDefault().post(event);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // The banner shows the visitor's name and the latest text, so the second message has
        // replaced the first.
        assertEquals("访客乙: 还在吗", ((TextView) controller.get().findViewById(R.id.receive_other_chat)).getText().toString());
        controller.pause().stop().destroy();

        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only new threads with the "Timer-" prefix, which java.util.Timer gives its threads
            // by default, are checked. Each gets up to 2 s to end after the screen is destroyed.
            if (before.contains(thread) || !thread.getName().startsWith("Timer-")) continue;
            thread.join(2000);
            assertFalse(thread.getName(), thread.isAlive());
        }
    }

    /**
     * Always taps inside the row at adapter position 0, then idles the looper so the click's
     * posted work runs.
     */
    private static void tapRow(RecyclerView list, int view) {
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(view).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void endOfAChatWithoutMessagesShowsTheEndRow() {
        // Nothing is stored for this room, so the list starts empty.
        ChatActivity activity = open("vt_2");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recylerView);
        assertEquals(0, list.getAdapter().getItemCount());

        ChatActivityEvent event = new ChatActivityEvent();
        // Event type 39 carries only the room. It must add a single end row and disable the send
        // button even though the chat has no messages.
        event.setEventType(39);
        event.setRoomFirstJid("vt_2");
        EventBus.getDefault().post(event);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getItemCount());
        TextView tip = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_tip_text);
        assertEquals("会话已结束", tip.getText().toString());
        assertFalse(activity.findViewById(R.id.input_send).isEnabled());
    }
}
