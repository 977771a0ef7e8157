/*
 * Runs the agent's IM jobs end to end under Robolectric against an HTTP helpdesk server and an
 * XMPP server. Before each test, the IM database singleton and the event bus are reset and the
 * agent constants are set. Tests that chat log in first through connectToChat. Visitor and
 * servicer actions go out as HTTP GETs through stub and get, and results are checked in the
 * server's room transcript (said), in the local message store (lastMessage, storedCount) or in the
 * visible rows (positionOf). waitFor polls by running the main looper and sleeping. Each visitor
 * created through stub is recorded, and logout makes those visitors leave after every test.
 */
package com.aldaza.bangwoba;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldaza.bangwoba.activity.ChatActivity;
import com.aldaza.bangwoba.activity.LeaveMessageActivity;
import com.aldaza.bangwoba.activity.NoticeActivity;
import com.aldaza.bangwoba.activity.QueueActivity;
import com.aldaza.bangwoba.activity.TransferActivity;
import com.aldaza.bangwoba.activity.UserInfoActivity;
import com.aldaza.bangwoba.bean.ChatListItem;
import com.aldaza.bangwoba.bean.ChatMessage;
import com.aldaza.bangwoba.bean.LeaveMessage;
import com.aldaza.bangwoba.callback.ChatConnectListener;
import com.aldaza.bangwoba.callback.NoticeConnectListener;
import com.aldaza.bangwoba.callback.OnXmppLoginListener;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.Internet;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.ImDbManager;
import com.aldaza.bangwoba.manager.ImManager;
import com.aldaza.bangwoba.manager.NoticeXmppManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.manager.UiManager;
import com.aldaza.bangwoba.manager.XmppManager;
import com.aldaza.bangwoba.utils.FileUtil;
import com.aldaza.bangwoba.utils.UserSpUtil;

import com.example.administrator.bangya.AppFlow;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static com.example.administrator.bangya.AppFlow.get;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM jobs as the agent lives them, against the stand-in helpdesk server and prosody (stubs/start.sh,
 * stubs/xmpp/start.sh): log in to chat, a queued visitor is taken and its room joined, messages both ways through
 * the chat screen, the visitor ends the chat, the chat list read back after a restart; a visitor picked from the
 * queue screen; a chat transferred to a colleague, and the colleague list's pull ending while the server is
 * unreachable; a chat transferred to this agent before anything was said, and one whose history is loaded by
 * scrolling to the top; an image picked in the chat screen uploaded to the file storage, its link sent to the room; two visitors chatting at once, each text in its own room; a picked file listed, uploaded and
 * its link sent to the room; a ticket notice pushed as a system notification and opened from
 * the notice screen; a visitor's leave message listed and answered, and the leave messages listed from the app's start;
 * each visitor's info page opened from the chat screen; a chat-list row that showed a visitor's photo reused for a
 * type 22 chat; the IM login that connects both the chat and the notice connections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImJobsTest {

    /**
     * stub() appends its query to this base, e.g. "action=show&visitor=" plus the room.
     */
    private static final String STUB = "https://www.helpdesk.example/stub/im/visitor?";
    /**
     * Static, so it spans tests; stub adds every arriving visitor's jid, and logout empties it
     * after making each one leave.
     */
    private static final ArrayList<String> visitors = new ArrayList<>();

    @Before
    public void loginAsLiwei() throws Exception {
        // Every test starts with a new ImDbManager and event bus, and with the same agent
        // credentials, because one test switches them to another servicer.
        resetDb();
        AppFlow.freshEventBus();
        Constant.USER_NAME = "kf_liwei";
        Constant.PASS_WORD = "lw123456";
        Constant.AGENT_ID = "20001";
        Constant.SERVICE_ID = "30001";
        Constant.WORK_ORDER = "";
        // Reset to false so a value left by an earlier test does not carry over.
        Variable.isQueueActivityTop = false;
    }

    @After
    public void logout() throws Exception {
        // The chat connection is logged out first, then the visitors this test created are removed
        // on the server.
        XmppManager.getInstance().logout();
        // the stand-in keeps its visitors between runs: the ones this test brought leave, or they would fill the chat limit
        for (String room : visitors) stub("action=leave&visitor=" + room);
        visitors.clear();
    }

    @Test
    public void queuedVisitorIsTakenAndChatsBothWaysUntilTheVisitorLeaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the messages tab makes the notice-centre row of the chat list when it starts
        ImDbManager.getInstance(app).addNoticeItemToChatListDb(Constant.USER_NAME);
        // The notice row above is added before login, as the messages tab does; the greeting wait
        // below depends on the login succeeding.
        connectToChat(app);
        assertTrue(XmppManager.getInstance().isAuthenticated());

        // An arrive answers with JSON whose jid names the visitor's room; stub also records it for
        // cleanup.
        JSONObject visitor = stub("action=arrive&vendor=20001&name=" + URLEncoder.encode("张三", "UTF-8"));
        final String room = visitor.getString("jid");

        // chatMode 2: the agent takes the visitor by itself and greets it in the room
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The greeting appears only after the agent took the visitor and joined its room.
                return said(room, "客服[工号_30001]为您服务!");
            }
        });

        stub("action=say&visitor=" + room + "&text=" + URLEncoder.encode("你好，在吗", "UTF-8"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lastMessage(room) != null && "你好，在吗".equals(lastMessage(room).getMessage());
            }
        });
        // The visitor's incoming text is stored with message type 55.
        assertEquals(55, lastMessage(room).getMessageType());

        // Opened as for a visitor this agent took: "2" and false here, while the transferred-chat
        // tests pass "1", an empty name and true so the history comes from the server; the room is
        // passed both as jid and as the last argument.
        Intent intent = UiManager.createChatActivityIntent(app, room, "2", "张三", 23, 19, 0, "", false, 134, room);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = controller.get();
        idle();
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.recylerView);
        // The greeting or the visitor's text is already listed when the screen opens.
        assertTrue(list.getAdapter().getItemCount() >= 1);

        EditText input = (EditText) chat.findViewById(R.id.input_edit);
        input.setText("在的，请讲");
        chat.findViewById(R.id.input_send).performClick();
        // Sending clears the input at once; delivery to the room is checked separately on the
        // server.
        assertEquals("", input.getText().toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return said(room, "在的，请讲");
            }
        });

        stub("action=leave&visitor=" + room);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // After the visitor leaves, the newest stored message has type 66.
                return lastMessage(room) != null && lastMessage(room).getMessageType() == 66;
            }
        });
        idle();
        // Once the chat has ended, the input box is disabled.
        assertFalse(input.isEnabled());
        controller.pause().stop().destroy();

        // Clearing the singleton again forces the chat list to be read from the database, as after
        // a restart.
        resetDb();
        ArrayList<ChatListItem> chatList = new ArrayList<>();
        ImDbManager.getInstance(app).readFromDbAddToChatList(Constant.USER_NAME, chatList);
        ChatListItem item = null;
        for (ChatListItem i : chatList) {
            if (room.equals(i.getListItemJid())) item = i;
        }
        assertNotNull(item);
        // The finished chat's row carries isFinish 18 and the ended-chat text as its last message.
        assertEquals(18, item.getIsFinish());
        assertEquals("[会话已结束]", item.getChatMessage());
        ArrayList<ChatMessage> messages = new ArrayList<>();
        // A time one minute ahead includes everything stored so far; at least the greeting, the
        // visitor's text and the reply must be there.
        ImDbManager.getInstance(app).readMessageFromDb2(Constant.USER_NAME, room, System.currentTimeMillis() + 60000, messages);
        assertTrue(messages.size() >= 3);
    }

    @Test
    public void chatIsTransferredToAColleagueWhoAccepts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImDbManager.getInstance(app).addNoticeItemToChatListDb(Constant.USER_NAME);
        connectToChat(app);
        final String room = stub("action=arrive&vendor=20001&name=" + URLEncoder.encode("王五", "UTF-8")).getString("jid");
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return said(room, "客服[工号_30001]为您服务!");
            }
        });

        Intent intent = UiManager.createChatActivityIntent(app, room, "2", "王五", 23, 19, 0, "", false, 134, room);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The more panel has to be opened first; it holds the transfer button.
        chat.findViewById(R.id.input_more).performClick();
        chat.findViewById(R.id.input_transfer).performClick();
        // The transfer screen receives the room as currentReceiveVisitor.
        Intent toTransfer = shadowOf(chat).getNextStartedActivity();
        assertEquals(room, toTransfer.getStringExtra("currentReceiveVisitor"));

        final TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, toTransfer).setup().get();
        final RecyclerView colleagues = (RecyclerView) transfer.findViewById(R.id.transfer_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return positionOf(colleagues, "王芳") >= 0;
            }
        });
        // The colleague's transfer button opens a remarks dialog; confirming it must finish the
        // transfer screen immediately.
        colleagues.findViewHolderForAdapterPosition(positionOf(colleagues, "王芳")).itemView.findViewById(R.id.transfer_button).performClick();
        android.app.Dialog remarks = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) remarks.findViewById(R.id.transfer_edit)).setText("客户要开发票");
        remarks.findViewById(R.id.yes).performClick();
        assertTrue(transfer.isFinishing());
        final TextView title = (TextView) chat.findViewById(R.id.tv_title_text);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // While the transfer is pending, the title gets a status suffix and the transfer
                // button is disabled.
                return "王五[转接中]".equals(title.getText().toString());
            }
        });
        assertFalse(chat.findViewById(R.id.input_transfer).isEnabled());

        get("https://www.helpdesk.example/stub/im/servicer?action=transferReply&servicer=wangfang&visitor=" + room + "&reply=1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lastMessage(room) != null && lastMessage(room).getMessageType() == 128;
            }
        });
        idle();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void transferListPulledWhileTheServerIsUnreachableStopsRefreshing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class).putExtra("currentReceiveVisitor", "vt_1");
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        final com.yan.pullrefreshlayout.PullRefreshLayout refresh =
                (com.yan.pullrefreshlayout.PullRefreshLayout) transfer.findViewById(R.id.transfer_list_refresh);
        final RecyclerView colleagues = (RecyclerView) transfer.findViewById(R.id.transfer_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return positionOf(colleagues, "王芳") >= 0;
            }
        });
        // The address is swapped for an unreachable one and restored in finally, so later tests
        // reach the server even if this one fails.
        String chat = Internet.CHAT_MAIN_IP;
        try {
            Internet.CHAT_MAIN_IP = "https://127.0.0.1:9";
            // autoRefresh marks the layout refreshing at once; the test then requires the failed
            // pull to end the refresh instead of leaving it spinning.
            refresh.autoRefresh();
            assertTrue(refresh.isRefreshing());
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !refresh.isRefreshing();
                }
            });
        } finally {
            Internet.CHAT_MAIN_IP = chat;
        }
    }

    @Test
    public void chatListRowReusedForAGroupChatDropsTheVisitorsPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 40x40 PNG written to app storage serves as the photo of the type 23 visitor.
        File photo = new File(app.getFilesDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ChatListItem> rows = new ArrayList<>();
        for (int type : new int[]{23, 22}) {
            ChatListItem row = new ChatListItem();
            row.setListItemJid("vt_" + type);
            row.setListItemName("访客" + type);
            row.setChatMessage("你好");
            row.setChatType(type);
            rows.add(row);
        }
        com.aldaza.bangwoba.adapter.ChatListAdapter adapter = new com.aldaza.bangwoba.adapter.ChatListAdapter(rows, app);
        com.aldaza.bangwoba.bean.VCardInfo card = new com.aldaza.bangwoba.bean.VCardInfo();
        card.setNickName("");
        card.setHeadUrl(photo.getAbsolutePath());
        // The adapter looks photos up by jid, so only the type 23 row has one.
        adapter.vCardInfoMap.put("vt_23", card);
        // Called through RecyclerView.Adapter's createViewHolder and bindViewHolder, which run the
        // adapter's create and bind code; the FrameLayout is only the parent passed to create.
        RecyclerView.Adapter rowBinder = adapter;
        RecyclerView.ViewHolder holder = rowBinder.createViewHolder(new android.widget.FrameLayout(app), 0);
        final android.widget.ImageView avatar = (android.widget.ImageView) holder.itemView.findViewById(R.id.iv_icon);
        // The first bind (type 23) must show the photo, which loads asynchronously; the same
        // holder is then rebound to the type 22 row and must have no image left.
        rowBinder.bindViewHolder(holder, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return avatar.getDrawable() != null;
            }
        });
        rowBinder.bindViewHolder(holder, 1);
        idle();
        assertEquals(null, avatar.getDrawable());
    }

    @Test
    public void chatTransferredBeforeTheVisitorSaidAnythingOpensForTheColleague() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        connectToChat(app);
        // The other servicer takes the visitor and transfers the chat here before the visitor says
        // anything.
        String room = transferredByWangfang("钱十");

        // as the accepted transfer opens it: the history comes from the server, which has none yet
        Intent intent = UiManager.createChatActivityIntent(app, room, "1", "", 23, 19, 0, "", true, 134, room);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        final TextView title = (TextView) chat.findViewById(R.id.tv_title_text);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The title must show the visitor's name even though the intent passed an empty
                // one, so the name comes from elsewhere once the empty history loads.
                return "钱十".equals(title.getText().toString());
            }
        });
    }

    @Test
    public void historyLoadedByScrollingToTheTopIsListedOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        connectToChat(app);
        // Twenty-five texts, "第1句" to "第25句", so the history is longer than the first page the
        // screen shows.
        String[] says = new String[25];
        for (int i = 0; i < says.length; i++) says[i] = "第" + (i + 1) + "句";
        String room = transferredByWangfang("孙十一", says);
        Intent intent = UiManager.createChatActivityIntent(app, room, "1", "", 23, 19, 0, "", true, 134, room);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) chat.findViewById(R.id.recylerView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 20;
            }
        });

        // scrolling to the top shows the loading dialog and asks the server for more, which is read and stored on a worker
        int stored = storedCount(room);
        // The loop runs up to 500 frames of 16 ms each until the loading dialog shows, the sign
        // that the next page was requested.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 500 && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        // Taken after the dialog shows, so that growth in the stored count below is measured
        // against an unchanged screen.
        int shown = list.getAdapter().getItemCount();
        // the next page holds at least the 5 oldest of the 25
        for (int i = 0; i < 300 && storedCount(room) < stored + 5; i++) Thread.sleep(100);
        assertTrue(storedCount(room) >= stored + 5);
        // the shown list changes only when the main thread runs
        assertEquals(shown, list.getAdapter().getItemCount());
        idle();
        assertTrue(list.getAdapter().getItemCount() > shown);
    }

    /** How many messages of the room are stored. */
    private static int storedCount(String room) {
        ArrayList<ChatMessage> messages = new ArrayList<>();
        return ImDbManager.getInstance(RuntimeEnvironment.getApplication()).readMessageFromDb2(Constant.USER_NAME, room, 0, messages);
    }

    /** wangfang takes a visitor from the queue, the visitor says the given texts, and liwei accepts its transfer. */
    private static String transferredByWangfang(String name, String... says) throws Exception {
        JSONObject visitor = stub("action=arrive&vendor=20001&servicer=wangfang&name=" + URLEncoder.encode(name, "UTF-8"));
        String room = visitor.getString("jid");
        RequestManager requests = RequestManager.getInstance();
        assertNotNull(requests.startService("kf_wangfang", "20001", "30002", room, room, visitor.getString("chatId"), requests.getPassphrase2("wf123456")));
        for (String text : says) stub("action=say&visitor=" + room + "&text=" + URLEncoder.encode(text, "UTF-8"));
        assertNotNull(requests.requestTransfer("kf_wangfang", "wf123456", "20001", "30002", "liwei", room, "客户要开发票"));
        get("https://www.helpdesk.example/stub/im/servicer?action=transferReply&servicer=liwei&visitor=" + room + "&reply=1");
        return room;
    }

    @Test
    public void pickedImageIsUploadedAndItsLinkReachesTheRoomAndFetchesTheSameBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        connectToChat(app);
        final String room = stub("action=arrive&vendor=20001&name=" + URLEncoder.encode("赵六", "UTF-8")).getString("jid");
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return said(room, "客服[工号_30001]为您服务!");
            }
        });
        Intent intent = UiManager.createChatActivityIntent(app, room, "2", "赵六", 23, 19, 0, "", false, 134, room);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

        // the gallery answers the pick with a media-store uri whose _data column is the picture's path
        File picture = new File(app.getFilesDir(), "IMG_20261215_0001.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The static path must be set before the provider answers; the pick's content uri is then
        // resolved to this file through the provider's _data column.
        Gallery.path = picture.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        chat.findViewById(R.id.input_more).performClick();
        chat.findViewById(R.id.input_image).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result is delivered synchronously, so a type 57 message with a local file path is
        // stored before the upload finishes.
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        ChatMessage sent = lastMessage(room);
        assertEquals(57, sent.getMessageType());
        final String name = UiManager.splitFileNameByFilePath(sent.getFilepath());

        // The upload is finished once some room message carries an src link to the file storage
        // with the stored file's name.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONArray messages = stub("action=show&visitor=" + room).getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    if (messages.getJSONObject(i).getString("content").contains("src=\"https://files.example/" + name + "\"")) return true;
                }
                return false;
            }
        });
        // The bytes served at the link must equal the stored local file, which is what was
        // uploaded.
        byte[] uploaded = Files.readAllBytes(new File(sent.getFilepath()).toPath());
        HttpURLConnection link = (HttpURLConnection) new URL("https://files.example/" + name).openConnection();
        assertEquals(200, link.getResponseCode());
        try (InputStream in = link.getInputStream()) {
            ByteArrayOutputStream fetched = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) fetched.write(buf, 0, n);
            assertArrayEquals(uploaded, fetched.toByteArray());
        }

        // the visitor sends it back as a file: its size is read with an OSS HEAD
        stub("action=say&visitor=" + room + "&text=" + URLEncoder.encode("<file src=\"https://files.example/" + name + "\">", "UTF-8"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lastMessage(room) != null && lastMessage(room).getMessageType() == 81;
            }
        });
        // When the same link comes back from the visitor as a file, a type 81 message is stored
        // whose size text matches the formatted byte count.
        assertEquals(FileUtil.FormetFileSize(uploaded.length), lastMessage(room).getFileSize());
    }

    @Test
    public void twoVisitorsChattingAtOnceEachGetOnlyTheirOwnTexts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        connectToChat(app);
        // the agent chats with one visitor when a second arrives and is taken (its room joined): each text goes to its own room
        final String first = arriveAndIsGreeted("访客甲");
        ChatActivity firstChat = Robolectric.buildActivity(ChatActivity.class, UiManager.createChatActivityIntent(app, first, "2", "访客甲", 23, 19, 0, "", false, 134, first)).setup().get();
        final String second = arriveAndIsGreeted("访客乙");
        // Each text contains its own room's jid, so the cross checks below can tell the two rooms
        // apart.
        send(firstChat, "只给" + first);
        send(Robolectric.buildActivity(ChatActivity.class, UiManager.createChatActivityIntent(app, second, "2", "访客乙", 23, 19, 0, "", false, 134, second)).setup().get(), "只给" + second);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return said(first, "只给" + first) && said(second, "只给" + second);
            }
        });
        assertFalse(said(first, "只给" + second));
        assertFalse(said(second, "只给" + first));
    }

    @Test
    public void visitorWaitingBeforeTheAgentLogsInIsTakenAtLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The visitor is queued before the agent logs in; connectToChat must still end with the
        // greeting in its room.
        final String room = stub("action=arrive&vendor=20001&name=" + URLEncoder.encode("早到", "UTF-8")).getString("jid");
        // chatMode 2: the queue read at login takes the waiting visitor and greets it
        connectToChat(app);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return said(room, "客服[工号_30001]为您服务!");
            }
        });
    }

    @Test
    public void imLoginConnectsTheChatAndTheNoticeConnections() throws Exception {
        final int[] result = {0};
        ImManager.getInstance().loginXmpp(RuntimeEnvironment.getApplication(), new OnXmppLoginListener() {
            public void onLoginSuccess() {
                result[0] = 1;
            }

            public void onLoginFailed() {
                result[0] = -1;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the callback and also requires ImManager.isLoginSuccess to agree with
                // the callback's outcome.
                return result[0] != 0 && ImManager.isLoginSuccess == (result[0] == 1);
            }
        });
        try {
            assertEquals(1, result[0]);
            assertTrue(XmppManager.getInstance().isAuthenticated());
            assertTrue(NoticeXmppManager.getInstance().isAuthenticated());
        } finally {
            // The notice connection is logged out here because logout() in @After closes only the
            // chat connection.
            NoticeXmppManager.getInstance().logout();
        }
    }

    /** The agent's chat login as the app makes it: the one-time password from the IM server, then prosody. */
    private static void connectToChat(Application app) throws Exception {
        // The one-time password comes over HTTP and must exist. The configuration is initialized
        // before connect, and connect before login, which uses this password.
        String otp = RequestManager.getInstance().getOtpPasswordFromPhPServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
        assertNotNull(otp);
        XmppManager.getInstance().initSmackConfiguration();
        XmppManager.getInstance().connect(new ChatConnectListener(app));
        XmppManager.getInstance().login(Constant.USER_NAME, otp);
    }

    /**
     * Returns the room only once the greeting is there, i.e. the agent has taken the visitor and
     * joined its room.
     */
    private static String arriveAndIsGreeted(String name) throws Exception {
        final String room = stub("action=arrive&vendor=20001&name=" + URLEncoder.encode(name, "UTF-8")).getString("jid");
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return said(room, "客服[工号_30001]为您服务!");
            }
        });
        return room;
    }

    /**
     * Does not wait; callers check delivery with said.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_edit)).setText(text);
        chat.findViewById(R.id.input_send).performClick();
    }

    @Test
    public void pickedFileIsListedUploadedAndSeenByTheVisitor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        connectToChat(app);
        final String room = arriveAndIsGreeted("吴九");
        Intent intent = UiManager.createChatActivityIntent(app, room, "2", "吴九", 23, 19, 0, "", false, 134, room);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

        // the file manager answers the pick with the file's uri
        final File file = new File(app.getFilesDir(), "quote" + System.currentTimeMillis() + ".pdf");
        byte[] bytes = new byte[3000];
        Files.write(file.toPath(), bytes);
        chat.findViewById(R.id.input_more).performClick();
        chat.findViewById(R.id.input_file).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.recylerView);
        // The picked file is listed at once with its name and formatted size, stored as a type 82
        // message.
        assertTrue(positionOf(list, file.getName()) >= 0);
        assertTrue(positionOf(list, FileUtil.FormetFileSize(bytes.length)) >= 0);
        assertEquals(82, lastMessage(room).getMessageType());

        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONArray messages = stub("action=show&visitor=" + room).getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    // The room must receive a file element with a fixed width style whose src is
                    // the file storage link for this name.
                    if (messages.getJSONObject(i).getString("content").startsWith("<file style=\"width:100px;\" src=\"https://files.example/" + file.getName() + "\"")) return true;
                }
                return false;
            }
        });
        HttpURLConnection link = (HttpURLConnection) new URL("https://files.example/" + file.getName()).openConnection();
        assertEquals(200, link.getResponseCode());
        // The stored file is served with status 200 and exactly 3000 bytes.
        assertEquals(bytes.length, link.getContentLength());
    }

    @Test
    public void visitorInfoFromTheChatScreenShowsThatVisitorsData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        connectToChat(app);
        String[][] made = {{"孙七", "10.1.2.3", "https://www.vendor.example/price"}, {"周八", "10.4.5.6", "https://www.vendor.example/help"}};
        String firstPage = null;
        // For each visitor (name, address, visited page), the info page opened from its chat must
        // show all three values, and the second visitor's page must not show the first visitor's
        // name.
        for (String[] v : made) {
            final String room = stub("action=arrive&vendor=20001&name=" + URLEncoder.encode(v[0], "UTF-8") + "&ip=" + v[1]
                    + "&pages=" + URLEncoder.encode(v[2], "UTF-8")).getString("jid");
            waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return said(room, "客服[工号_30001]为您服务!");
                }
            });
            Intent intent = UiManager.createChatActivityIntent(app, room, "2", v[0], 23, 19, 0, "", false, 134, room);
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
            chat.findViewById(R.id.chat_user_info).performClick();
            Intent info = shadowOf(chat).getNextStartedActivity();
            assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
            UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class, info).setup().get();
            String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.user_web_view)).getLastLoadedUrl();
            // The info URL must carry VendorID 20001 and this room as ClientID.
            assertTrue(url, url.startsWith(Internet.CHAT_MAIN_IP + "/osp2016/gnapi/embed/webClientUserInfo.php?VendorID=20001&ClientID=" + room + "&"));
            String html = get(url);
            for (String shown : v) assertTrue(html, html.contains(shown));
            if (firstPage == null) firstPage = url;
            else assertFalse(html, html.contains(made[0][0]));
        }
        // With ClientID swapped to a visitor that was never created, the page answers 404.
        HttpURLConnection unknown = (HttpURLConnection) new URL(firstPage.replaceFirst("ClientID=vt_\\d+", "ClientID=vt_1")).openConnection();
        assertEquals(404, unknown.getResponseCode());
    }

    /** The media store as the gallery's pick result is read through it: one row, the picked file in _data. */
    public static class Gallery extends android.content.ContentProvider {
        static String path;

        public boolean onCreate() {
            return true;
        }

        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        public String getType(android.net.Uri uri) {
            return "image/jpeg";
        }

        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void visitorLeaveMessageIsListedAndAnswered() throws Exception {
        // The millisecond time makes the text unique, so leaveMessageWith finds this run's message
        // and no earlier one.
        final String text = "想咨询售后服务 " + System.currentTimeMillis();
        stub("action=leaveMessage&vendor=20001&mobile=13900000099&text=" + URLEncoder.encode(text, "UTF-8"));
        LeaveMessage left = leaveMessageWith(text);
        assertNotNull(left);
        assertEquals("13900000099", left.getMobile());
        assertTrue(left.getLeaveTime() > 0);

        // as the leave-message list starts the reply screen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveMessageActivity.class);
        intent.putExtra("msgId", left.getLeaveMessageId());
        intent.putExtra("leaveMessageContent", left.getLeaveMessageContent());
        intent.putExtra("mobile", left.getMobile());
        intent.putExtra("email", left.getEmail());
        intent.putExtra("time", left.getLeaveTime());
        final LeaveMessageActivity reply = Robolectric.buildActivity(LeaveMessageActivity.class, intent).setup().get();
        ((EditText) reply.findViewById(R.id.reply_visitor_leave_edit)).setText("已为您登记，稍后联系您");
        reply.findViewById(R.id.commit_reply).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll also runs 600 ms of looper time, so delayed work on the main thread
                // gets to finish the screen.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
                return reply.isFinishing();
            }
        });
        assertEquals(200, shadowOf(reply).getResultCode());
        assertEquals(left.getLeaveMessageId(), shadowOf(reply).getResultIntent().getStringExtra("msgId"));
        // Once answered, the message is no longer in the server's leave-message list.
        assertEquals(null, leaveMessageWith(text));
    }

    @Test
    @Config(application = MyApplication.class)
    public void leaveMessagesAreListedFromTheStartAndOneOpensItsReplyScreen() throws Exception {
        final String text = "发票抬头写错了 " + System.currentTimeMillis();
        stub("action=leaveMessage&vendor=20001&mobile=13900000098&text=" + URLEncoder.encode(text, "UTF-8"));
        // the app's UserSpUtil keeps the preferences of the app that first asked (another test's, never logged in)
        Field prefs = UserSpUtil.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // The login to the main screen happens after the preference singleton is cleared, so it
        // uses this app's preferences.
        MainActivity main = AppFlow.loginToMain();
        // the message tab's title switches it to the leave messages
        AppFlow.click(main.findViewById(R.id.switch_chat_or_leave_message));
        // The title click opens a popup whose second option switches the tab to leave messages.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppFlow.click(popup.findViewById(R.id.switch_leaving_message));
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.leaving_message_recycler);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return positionOf(list, text) >= 0;
            }
        });
        // Tapping the row must start the reply screen with that message's text and mobile number.
        list.findViewHolderForAdapterPosition(positionOf(list, text)).itemView.performClick();
        Intent reply = shadowOf(main).getNextStartedActivity();
        assertEquals(LeaveMessageActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(text, reply.getStringExtra("leaveMessageContent"));
        assertEquals("13900000098", reply.getStringExtra("mobile"));
        // The notice connection is closed here because the teardown closes only the chat
        // connection.
        NoticeXmppManager.getInstance().logout();
    }

    /**
     * Returns the first message from the server's list whose text matches exactly, or null when
     * there is none.
     */
    private static LeaveMessage leaveMessageWith(String text) {
        for (LeaveMessage m : RequestManager.getInstance().getLeaveMessageFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.SERVICE_ID, Constant.AGENT_ID)) {
            if (text.equals(m.getLeaveMessageContent())) return m;
        }
        return null;
    }

    @Test
    public void agentPicksAVisitorFromTheQueueAndTheChatOpens() throws Exception {
        // Switched to the second servicer before logging in, because the visitor below arrives
        // assigned to that servicer.
        Constant.USER_NAME = "kf_wangfang";
        Constant.PASS_WORD = "wf123456";
        Constant.SERVICE_ID = "30002";
        Application app = RuntimeEnvironment.getApplication();
        connectToChat(app);

        // The last five digits of the current millisecond time keep the name apart from visitors
        // of earlier runs.
        final String name = "李四" + System.currentTimeMillis() % 100000;
        final String room = stub("action=arrive&vendor=20001&servicer=wangfang&name=" + URLEncoder.encode(name, "UTF-8")).getString("jid");
        final QueueActivity queue = Robolectric.buildActivity(QueueActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) queue.findViewById(R.id.customer_queen_recycler);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return positionOf(list, name) >= 0;
            }
        });
        list.findViewHolderForAdapterPosition(positionOf(list, name)).itemView.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity
                // below can still read its class.
                Intent next = shadowOf(queue).peekNextStartedActivity();
                return next != null && room.equals(next.getStringExtra("chatWithJid"));
            }
        });
        assertEquals(ChatActivity.class.getName(), shadowOf(queue).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ticketNoticeArrivesAsANotificationAndIsListedAndOpensTheWorkOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NoticeXmppManager.getInstance().initSmackConfiguration(app);
        NoticeXmppManager.getInstance().connect(new NoticeConnectListener(app));
        NoticeXmppManager.getInstance().login(Constant.USER_NAME);
        assertTrue(NoticeXmppManager.getInstance().isAuthenticated());
        // login() only queues the initial presence; prosody (no offline store) bounces a push to the bare JID that
        // overtakes it, so one round trip on the notice stream first
        Field connection = NoticeXmppManager.class.getDeclaredField("connection");
        connection.setAccessible(true);
        assertTrue(PingManager.getInstanceFor((XMPPConnection) connection.get(NoticeXmppManager.getInstance())).pingMyServer());

        // The server pushes a ticket notice on the notice connection and answers with JSON whose
        // nrId identifies that notice.
        JSONObject notice = new JSONObject(get("https://www.helpdesk.example/stub/im/servicer?action=ticket&servicer=liwei&ticket=4711&title="
                + URLEncoder.encode("新工单：打印机故障", "UTF-8")));
        final android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (android.app.Notification n : shadowOf(notifications).getAllNotifications()) {
                    // The push must raise a system notification with the ticket-notice title and
                    // the ticket's title as its text.
                    if ("工单通知".equals(shadowOf(n).getContentTitle())
                            && "新工单：打印机故障".equals(shadowOf(n).getContentText())) return true;
                }
                return false;
            }
        });
        NoticeXmppManager.getInstance().logout();

        // Built after the notice connection is logged out, so the notice list is read without a
        // live push connection.
        final NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.unread_notice_recycler);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return positionOf(list, "新工单：打印机故障") >= 0;
            }
        });
        list.findViewHolderForAdapterPosition(positionOf(list, "新工单：打印机故障")).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Opening the notice must start the company work-order screen by action, with the ticket
        // ID 4711 as tid.
        assertEquals("com.example.administrator.bangya.workorder.WorkOrderInfo_company", open.getAction());
        assertEquals(4711, open.getIntExtra("tid", 0));
        final String nrId = notice.getString("nrId");
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Polls the read-notification list, whose time window ends one minute past now in
                // seconds, until it holds the opened notice's nrId.
                return get("https://www.helpdesk.example/osp2016/api/v1/im/agents/20001/servicers/30001/notifications?UserName=kf_liwei&PassPhrase2="
                        + RequestManager.getInstance().getPassphrase2(Constant.PASS_WORD) + "&type=read&startTime=0&endTime="
                        + (System.currentTimeMillis() / 1000 + 60) + "&page=1&pageSize=50").contains("\"nrId\":\"" + nrId + "\"");
            }
        });
    }

    /** Adapter position of the row whose texts contain the given text, or -1. */
    private static int positionOf(RecyclerView list, String text) {
        // Runs posted main-thread work first so the rows reflect the latest data. Only attached
        // child views are scanned, so a row scrolled out of view yields -1.
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (containsText(row, text)) return list.getChildAdapterPosition(row);
        }
        return -1;
    }

    private static boolean containsText(View view, String text) {
        // Recurses depth-first through view groups; a TextView matches when its text contains the
        // given text anywhere.
        if (view instanceof TextView) return ((TextView) view).getText().toString().contains(text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private ChatMessage lastMessage(String room) {
        ArrayList<ChatMessage> messages = new ArrayList<>();
        // A time one minute ahead includes messages stored just now; element 0 of the filled list
        // is taken as the latest.
        ImDbManager.getInstance(RuntimeEnvironment.getApplication()).readMessageFromDb2(Constant.USER_NAME, room, System.currentTimeMillis() + 60000, messages);
        return messages.isEmpty() ? null : messages.get(0);
    }

    private static boolean said(String room, String text) throws Exception {
        JSONArray messages = stub("action=show&visitor=" + room).getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            // Searches each message's whole JSON text, so a match in any field counts.
            if (messages.getJSONObject(i).toString().contains(text)) return true;
        }
        return false;
    }

    private static JSONObject stub(String query) throws Exception {
        JSONObject answer = new JSONObject(get(STUB + query));
        // Only arrive answers carry a jid worth recording; the teardown makes each recorded
        // visitor leave.
        if (query.startsWith("action=arrive")) visitors.add(answer.getString("jid"));
        return answer;
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds, each running the main looper, checking, then sleeping 100 ms, which is
        // about 30 s; running out throws an AssertionError.
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(100);
        }
        throw new AssertionError("condition not met in 30 s");
    }

    private static void resetDb() throws Exception {
        // Clearing the static dbManager makes the next getInstance open the database again.
        Field field = ImDbManager.class.getDeclaredField("dbManager");
        field.setAccessible(true);
        field.set(null, null);
    }
}
