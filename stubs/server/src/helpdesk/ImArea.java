package helpdesk;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in helpdesk server, IM area: the REST calls of com.aldaza.bangwoba.manager.RequestManager under
 * /osp2016/api/v1/im/agents/{vendor}/... (UserName "kf_<name>", PassPhrase2 = md5(md5(password) + random), answers
 * {"status":"0","message","data"}) and its gnapi scripts countUnreadMessage.php, getCallCache.php, getNoticeInfo.php;
 * and the server side of chat over the real prosody (stubs/xmpp): the otp call sets the agent's XMPP password, the
 * control account bw8adminwork sends the <GNCustField1 type="chat"> control messages (enqueue, dequeue, start,
 * transfer, transferSyn, reply) and speaks in each visitor's room as that visitor; notice_center on the notice
 * domain sends the <GNCustField1 type="notice"> messages. A test acts as the visitor through /stub/im/... (see
 * visitorAction). Plain HTML pages for the app's WebViews: a visitor's info (webClientUserInfo.php) and a chat's
 * record (chatRecord.php, the path WorkorderArea hands out for a chat reply). Data: seed-im.json ("im" settings, imServicers, imReplies, imLeaveMessages, imNotifications,
 * imRobotChats); visitors live in the store list "imVisitors", their messages inside them.
 */
public final class ImArea implements Area {
    private static final String B = "/osp2016/api/v1/im/agents/{agent}";
    private static final String CONTROL_USER = "bw8adminwork";
    private static final String NOTICE_USER = "notice_center";

    private Store store;
    private String host;
    private int port;
    private int consolePort;
    private List<String> chatDomains;
    private String noticeDomain;
    private String noticeSalt;
    private final Map<String, Xmpp> links = new HashMap<>();
    private final SecureRandom rng = new SecureRandom();
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "im-area");
        t.setDaemon(true);
        return t;
    });
    private int nextVisitor = 10001;

    @Override
    @SuppressWarnings("unchecked")
    public void register(Router r, Store store) {
        this.store = store;
        Map<String, Object> im = store.data().get("im") instanceof Map ? (Map<String, Object>) store.data().get("im") : new HashMap<>();
        host = Store.str(im, "xmppHost").isEmpty() ? "127.0.0.1" : Store.str(im, "xmppHost");
        port = Store.str(im, "xmppPort").isEmpty() ? 7222 : Integer.parseInt(Store.str(im, "xmppPort"));
        consolePort = Store.str(im, "consolePort").isEmpty() ? 7582 : Integer.parseInt(Store.str(im, "consolePort"));
        chatDomains = new ArrayList<>();
        if (im.get("chatDomains") instanceof List) for (Object d : (List<Object>) im.get("chatDomains")) chatDomains.add(d.toString());
        if (chatDomains.isEmpty()) chatDomains.add("im.helpdesk.example");
        noticeDomain = Store.str(im, "noticeDomain").isEmpty() ? "notify.helpdesk.example" : Store.str(im, "noticeDomain");
        noticeSalt = Store.str(im, "noticeSalt");

        String s = B + "/servicers/{servicer}";
        r.get(s + "/otp", this::otp);
        r.get(s + "/modules", this::modules);
        r.get(s + "/configInfo", this::configInfo);
        r.put(s + "/services", this::services);
        r.put(s + "/services/{chatId}", this::endService);
        r.post(s + "/transfer", this::transfer);
        r.put(s + "/transfer", this::transferReply);
        r.get(s + "/leaveMessage", this::leaveMessages);
        r.post(s + "/leaveMessage", this::replyLeaveMessage);
        r.get(s + "/replies", this::replies);
        r.get(s + "/notifications", this::notifications);
        r.put(s + "/notifications", c -> changeNotification(c, false));
        r.delete(s + "/notifications", c -> changeNotification(c, true));
        r.get(B + "/servicers", this::servicers);
        r.get(B + "/chatHistory/{robotChatId}", this::robotHistory);
        r.get(B + "/rooms/{roomId}/history", this::roomHistory);
        r.any("/osp2016/gnapi/app/countUnreadMessage.php", this::countUnread);
        r.any("/osp2016/gnapi/app/tickets/V1/getCallCache.php", this::callCache);
        r.any("/osp2016/gnapi/app/tickets/V1/getNoticeInfo.php", this::noticeInfo);
        r.any("/osp2016/gnapi/embed/webClientUserInfo.php", this::visitorPage);
        r.any("/osp2016/gnapi/embed/chatRecord.php", this::chatRecordPage);
        r.any("/stub/im/visitor", this::visitorAction);
        r.any("/stub/im/servicer", this::servicerAction);

        keepLinks();
        later.scheduleWithFixedDelay(this::keepLinks, 1, 1, TimeUnit.SECONDS);
    }

    // ---------------------------------------------------------------- XMPP links

    /** Logs the control accounts in (again) whenever prosody is there and a link is down; makes the notice logins. */
    private void keepLinks() {
        List<String> domains = new ArrayList<>(chatDomains);
        domains.add(noticeDomain);
        for (String domain : domains) {
            Xmpp link;
            synchronized (store) {
                link = links.get(domain);
            }
            if (link != null && link.isOpen()) continue;
            String user = domain.equals(noticeDomain) ? NOTICE_USER : CONTROL_USER;
            try {
                String password = Long.toHexString(rng.nextLong());
                Xmpp.account(host, consolePort, user + "@" + domain, password);
                link = Xmpp.login(host, port, domain, user, password, "helpdesk", this::incoming);
                synchronized (store) {
                    links.put(domain, link);
                    if (domain.equals(noticeDomain)) {
                        for (Map<String, Object> a : store.list("agents")) {
                            String name = "kf_" + Store.str(a, "userName").toLowerCase();
                            Xmpp.account(host, consolePort, name + "@" + noticeDomain, Codec.md5(name + noticeSalt));
                        }
                    } else {
                        for (Map<String, Object> v : store.list("imVisitors")) {
                            if (Store.str(v, "domain").equals(domain) && !Store.str(v, "state").equals("ended")) joinRoom(v);
                        }
                    }
                }
                System.out.println("im: " + user + "@" + domain + " logged in to prosody");
            } catch (IOException e) {
                if (link != null || !links.containsKey(domain)) System.out.println("im: no XMPP link to " + domain + " (" + e.getMessage() + ")");
                synchronized (store) {
                    links.put(domain, null);
                }
            }
        }
    }

    private Xmpp link(String domain) {
        Xmpp x = links.get(domain);
        return x != null && x.isOpen() ? x : null;
    }

    /** A chat control message from bw8adminwork to the agent, on every chat domain (the agent is on one of them). */
    private void control(Map<String, Object> agent, Map<String, Object> content) {
        String body = "<GNCustField1 type='chat'>" + encode(envelope(content)) + "</GNCustField1>";
        for (String domain : chatDomains) {
            Xmpp x = link(domain);
            if (x != null) x.trySend("<message type='chat' to='" + xmppName(agent) + "@" + domain + "'>" + body + "</message>");
        }
    }

    private void controlLater(Map<String, Object> agent, Map<String, Object> content) {
        later.schedule(() -> {
            synchronized (store) {
                control(agent, content);
            }
        }, 300, TimeUnit.MILLISECONDS);
    }

    /** A notice message from notice_center (with a body: the app's chat listener takes only messages with one). */
    private void notice(Map<String, Object> agent, String text, Map<String, Object> json) {
        Xmpp x = link(noticeDomain);
        if (x == null) return;
        x.trySend("<message type='chat' to='" + xmppName(agent) + "@" + noticeDomain + "'><body>" + Xmpp.esc(text)
                + "</body><GNCustField1 type='notice'>" + encode(Json.write(json)) + "</GNCustField1></message>");
    }

    private void noticeVendor(String vendorId, String text, Map<String, Object> json) {
        for (Map<String, Object> a : store.list("agents")) {
            if (Store.str(a, "vendorId").equals(vendorId)) notice(a, text, json);
        }
    }

    private static String envelope(Map<String, Object> content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", "service_control");
        m.put("timestamp", System.currentTimeMillis() / 1000);
        m.put("content", content);
        return Json.write(m);
    }

    private static String xmppName(Map<String, Object> agent) {
        return "kf_" + Store.str(agent, "userName").toLowerCase();
    }

    private String room(Map<String, Object> v) {
        return Store.str(v, "jid") + "@conference." + Store.str(v, "domain");
    }

    private void joinRoom(Map<String, Object> v) {
        Xmpp x = link(Store.str(v, "domain"));
        if (x != null) x.trySend("<presence to='" + room(v) + "/" + Store.str(v, "jid")
                + "'><x xmlns='http://jabber.org/protocol/muc'><history maxstanzas='0'/></x></presence>");
    }

    private void leaveRoom(Map<String, Object> v) {
        Xmpp x = link(Store.str(v, "domain"));
        if (x != null) x.trySend("<presence type='unavailable' to='" + room(v) + "/" + Store.str(v, "jid") + "'/>");
    }

    /** What the stand-in hears in a visitor's room: the agent's messages, and the agent's end / transferYes control. */
    private void incoming(Xmpp link, Xmpp.Node n) {
        if (!n.name.equals("message") || !n.attr("type").equals("groupchat") || n.child("delay") != null) return;
        String from = n.attr("from");
        int at = from.indexOf('@');
        int slash = from.indexOf('/');
        if (at < 0 || slash < 0) return;
        String nick = from.substring(slash + 1);
        synchronized (store) {
            Map<String, Object> v = store.find("imVisitors", "jid", from.substring(0, at));
            if (v == null || nick.equals(Store.str(v, "jid")) || !nick.startsWith("kf_")) return;
            String body = n.childText("body");
            Xmpp.Node field = n.child("GNCustField1");
            if (body != null && !body.isEmpty()) {
                say(v, nick, body);
            } else if (field != null) {
                Object content = decodeControl(field.text()).get("content");
                String operation = content instanceof Map ? Store.str(castMap(content), "operation") : "";
                if (operation.equals("end")) end(v, false);
                Map<String, Object> agent = store.agentByName(nick.substring(3));
                if (operation.equals("transferYes") && agent != null) v.put("servicerId", Store.str(agent, "id"));
            }
        }
    }

    /** The app encodes its control JSON with GBK (XmppManager); a stand-in reading it back does the same. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> decodeControl(String text) {
        try {
            Object o = Json.parse(URLDecoder.decode(text.trim(), "GBK"));
            return o instanceof Map ? (Map<String, Object>) o : new HashMap<>();
        } catch (RuntimeException | UnsupportedEncodingException e) {
            return new HashMap<>();
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- visitors

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> messages(Map<String, Object> v) {
        Object l = v.get("messages");
        if (!(l instanceof List)) {
            l = new ArrayList<Map<String, Object>>();
            v.put("messages", l);
        }
        return (List<Map<String, Object>>) l;
    }

    private void say(Map<String, Object> v, String sayer, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sayer", sayer);
        m.put("content", content);
        m.put("time", now());
        m.put("ms", System.currentTimeMillis());
        messages(v).add(m);
    }

    /** Ends a chat: the visitor side tells the room first when it is the visitor who leaves, then leaves the room. */
    private void end(Map<String, Object> v, boolean byVisitor) {
        if (Store.str(v, "state").equals("ended")) return;
        boolean queued = Store.str(v, "state").equals("queue");
        v.put("state", "ended");
        v.put("endTime", now());
        Xmpp x = link(Store.str(v, "domain"));
        if (byVisitor && x != null && !queued) {
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("operation", "end");
            content.put("username", Store.str(v, "jid"));
            content.put("chatID", Store.str(v, "chatId"));
            x.trySend("<message type='groupchat' to='" + room(v) + "'><GNCustField1 type='chat'>" + encode(envelope(content))
                    + "</GNCustField1></message>");
        }
        leaveRoom(v);
        if (queued) {
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("operation", "dequeue");
            content.put("username", Store.str(v, "jid"));
            for (Map<String, Object> a : imServicers(Store.str(v, "vendorId"))) control(a, content);
        }
    }

    private Map<String, Object> visitorEntry(Map<String, Object> v) {
        int unread = 0;
        for (Map<String, Object> m : messages(v)) {
            if (Store.str(m, "sayer").equals(Store.str(v, "jid")) && Store.str(v, "startTime").compareTo(Store.str(m, "time")) > 0) unread++;
        }
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("jid", Store.str(v, "jid") + "@" + Store.str(v, "domain"));
        e.put("roomJid", room(v));
        e.put("chatId", Store.str(v, "chatId"));
        e.put("unread", String.valueOf(Store.str(v, "startTime").isEmpty() ? messages(v).size() : unread));
        e.put("ipInfo", Store.str(v, "ipInfo"));
        e.put("nickName", Store.str(v, "nickName"));
        e.put("enqueueTime", Store.str(v, "enqueueTime"));
        e.put("robotChatID", Store.str(v, "robotChatID").isEmpty() ? "0" : Store.str(v, "robotChatID"));
        return e;
    }

    /** The visitor a call names (by chat id or by jid, "u3..." jids compared in lower case as the app keeps them). */
    private Map<String, Object> visitor(String chatId, String jid) {
        Map<String, Object> v = chatId == null || chatId.isEmpty() ? null : store.find("imVisitors", "chatId", chatId);
        if (v != null || jid == null) return v;
        String local = jid.split("@")[0];
        for (Map<String, Object> x : store.list("imVisitors")) {
            if (Store.str(x, "jid").equalsIgnoreCase(local)) return x;
        }
        return null;
    }

    // ---------------------------------------------------------------- servicers

    /** The agent's IM settings (seed "imServicers"), made with the defaults when the seed has none. */
    private Map<String, Object> settings(Map<String, Object> agent) {
        Map<String, Object> s = store.find("imServicers", "agentId", Store.str(agent, "id"));
        if (s == null) {
            s = new LinkedHashMap<>();
            s.put("agentId", Store.str(agent, "id"));
            s.put("chatMode", "1");
            s.put("chatLimit", "5");
            s.put("sayHi", "1");
            s.put("status", "1");
            s.put("groups", "");
            s.put("online", false);
            store.list("imServicers").add(s);
        }
        return s;
    }

    private List<Map<String, Object>> imServicers(String vendorId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> a : store.list("agents")) {
            if (Store.str(a, "vendorId").equals(vendorId) && Boolean.TRUE.equals(settings(a).get("online"))) l.add(a);
        }
        return l;
    }

    private int chatCount(Map<String, Object> agent) {
        int n = 0;
        for (Map<String, Object> v : store.list("imVisitors")) {
            if (Store.str(v, "state").equals("chat") && Store.str(v, "servicerId").equals(Store.str(agent, "id"))) n++;
        }
        return n;
    }

    /**
     * The agent of an IM call: UserName "kf_<name>" of the vendor in the path ({agent} is the app's AGENT_ID, the
     * vendor id), the servicer id in the path when there is one, and PassPhrase2 = md5(md5(password) + live random).
     */
    private Map<String, Object> servicer(Call c) throws Refusal {
        String user = c.param("UserName", "");
        Map<String, Object> a = store.agentByName(user.startsWith("kf_") ? user.substring(3) : "");
        if (a == null || !Store.str(a, "vendorId").equals(c.var("agent"))
                || (c.var("servicer") != null && !Store.str(a, "id").equals(c.var("servicer")))) {
            throw new Refusal("1001", status("1001", "账号不存在", ""));
        }
        if (!store.checkPassphrase2(Store.str(a, "password"), c.param("PassPhrase2"))) {
            throw new Refusal("1001", status("1001", "密钥错误", ""));
        }
        return a;
    }

    private static Reply status(String status, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        m.put("data", data);
        return Reply.json(m);
    }

    private static Reply ok(Object data) {
        return status("0", "", data);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(Call c) {
        Object o;
        try {
            o = c.json();
        } catch (RuntimeException e) {
            o = null;
        }
        return o instanceof Map ? (Map<String, Object>) o : new HashMap<>();
    }

    // ---------------------------------------------------------------- REST

    /** otp: a new one-time password, set at once as the XMPP password of kf_<name> on every chat domain. */
    private Reply otp(Call c) throws Refusal {
        Map<String, Object> a = servicer(c);
        String pwd = Long.toHexString(rng.nextLong() | Long.MIN_VALUE);
        try {
            for (String domain : chatDomains) Xmpp.account(host, consolePort, xmppName(a) + "@" + domain, pwd);
        } catch (IOException e) {
            return status("1", "XMPP server not reachable: " + e.getMessage(), "");
        }
        settings(a).put("online", true);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("pwd", pwd);
        return ok(d);
    }

    /** modules: data.modules.im is the agent's IM status (1..4). */
    private Reply modules(Call c) throws Refusal {
        Map<String, Object> s = settings(servicer(c));
        Map<String, Object> modules = new LinkedHashMap<>();
        modules.put("im", Store.str(s, "status").isEmpty() ? "1" : Store.str(s, "status"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("modules", modules);
        return ok(d);
    }

    /** configInfo: chatMode ("1" pick by hand, "2" automatic), chatLimit, the agent's open chats and the vendor's queue. */
    private Reply configInfo(Call c) throws Refusal {
        Map<String, Object> a = servicer(c);
        Map<String, Object> s = settings(a);
        List<Object> chats = new ArrayList<>();
        List<Object> queue = new ArrayList<>();
        for (Map<String, Object> v : store.list("imVisitors")) {
            if (!Store.str(v, "vendorId").equals(Store.str(a, "vendorId"))) continue;
            String state = Store.str(v, "state");
            if (state.equals("chat") && Store.str(v, "servicerId").equals(Store.str(a, "id"))) chats.add(visitorEntry(v));
            String wanted = Store.str(v, "wantedServicer");
            if (state.equals("queue") && (wanted.isEmpty() || wanted.equals(Store.str(a, "id")))) queue.add(visitorEntry(v));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("chatMode", Store.str(s, "chatMode"));
        d.put("chatLimit", Store.str(s, "chatLimit"));
        d.put("chatList", chats);
        d.put("queueList", queue);
        return ok(d);
    }

    /**
     * services, action "start": takes a queued visitor ("1013" when another agent was first, "1014" when the visitor
     * is gone); "join": the taken visitor's sayHi and robot chat, then the "start" control message that makes the
     * app join the room.
     */
    private Reply services(Call c) throws Refusal {
        Map<String, Object> a = servicer(c);
        Map<String, Object> b = body(c);
        Map<String, Object> v = visitor(Store.str(b, "chatID"), Store.str(b, "roomName"));
        String action = Store.str(b, "action");
        if (v == null || Store.str(v, "state").equals("ended")) return status("1014", "访客已离开", "");
        if (action.equals("start")) {
            String wanted = Store.str(v, "wantedServicer");
            if (!Store.str(v, "state").equals("queue") || !(wanted.isEmpty() || wanted.equals(Store.str(a, "id")))) {
                return status("1013", "访客已被其他客服接待", "");
            }
            v.put("state", "chat");
            v.put("servicerId", Store.str(a, "id"));
            v.put("startTime", now());
            return ok("");
        }
        if (action.equals("join")) {
            if (!Store.str(v, "state").equals("chat") || !Store.str(v, "servicerId").equals(Store.str(a, "id"))) {
                return status("1015", "请先接待该访客", "");
            }
            List<Object> list = new ArrayList<>();
            list.add(visitorEntry(v));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("sayHi", Store.str(settings(a), "sayHi"));
            d.put("chatList", list);
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("operation", "start");
            content.put("username", Store.str(v, "jid"));
            content.put("servicer_id", Store.str(a, "id"));
            controlLater(a, content);
            return ok(d);
        }
        return status("1016", "未知操作", "");
    }

    /** services/{chatId} action "end": the agent ends the chat; the visitor leaves the room. */
    private Reply endService(Call c) throws Refusal {
        Map<String, Object> a = servicer(c);
        Map<String, Object> v = visitor(c.var("chatId"), Store.str(body(c), "roomName"));
        if (v == null) return status("1014", "没有这个会话", "");
        if (!Store.str(v, "servicerId").equals(Store.str(a, "id"))) return status("1015", "不是你的会话", "");
        end(v, false);
        return ok("");
    }

    /** transfer (POST): asks the colleague toServicers (a login name) to take the visitor; data.result "1" sent, "0" not. */
    private Reply transfer(Call c) throws Exception {
        Map<String, Object> a = servicer(c);
        Map<String, Object> b = body(c);
        Map<String, Object> v = visitor(null, Store.str(b, "visitorID"));
        Map<String, Object> to = store.agentByName(Store.str(b, "toServicers"));
        Map<String, Object> d = new LinkedHashMap<>();
        if (v == null || to == null || to == a || !Store.str(v, "state").equals("chat")
                || !Store.str(v, "servicerId").equals(Store.str(a, "id")) || !Store.str(to, "vendorId").equals(Store.str(a, "vendorId"))) {
            d.put("result", "0");
            return status("0", "不能转接", d);
        }
        String msg = URLDecoder.decode(Store.str(b, "transferMsg"), "UTF-8");
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("from", Store.str(a, "id"));
        t.put("to", Store.str(to, "id"));
        t.put("message", msg);
        v.put("transfer", t);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("operation", "transfer");
        content.put("from_servicer", Store.str(a, "userName"));
        content.put("servicer_name", Store.str(a, "realName"));
        content.put("username", Store.str(v, "jid"));
        content.put("message", msg);
        content.put("company_name", Store.str(store.vendorOf(a), "name"));
        control(to, content);
        d.put("result", "1");
        return status("0", "", d);
    }

    /** transfer (PUT): the colleague's reply, "1" takes the visitor, "2" refuses, "3" let it time out. */
    private Reply transferReply(Call c) throws Refusal {
        Map<String, Object> me = servicer(c);
        Map<String, Object> b = body(c);
        return replyTransfer(me, Store.str(b, "visitorID"), Store.str(b, "reply"));
    }

    @SuppressWarnings("unchecked")
    private Reply replyTransfer(Map<String, Object> me, String visitorJid, String reply) {
        Map<String, Object> v = visitor(null, visitorJid);
        Object t = v == null ? null : v.get("transfer");
        if (!(t instanceof Map) || !Store.str((Map<String, Object>) t, "to").equals(Store.str(me, "id"))) {
            return status("1017", "没有待回复的转接", "");
        }
        Map<String, Object> transfer = (Map<String, Object>) t;
        v.remove("transfer");
        Map<String, Object> from = store.find("agents", "id", Store.str(transfer, "from"));
        if (reply.equals("1") && Store.str(v, "state").equals("chat")) v.put("servicerId", Store.str(me, "id"));
        Map<String, Object> syn = new LinkedHashMap<>();
        syn.put("operation", "transferSyn");
        syn.put("to_servicer", Store.str(me, "userName"));
        syn.put("username", Store.str(v, "jid"));
        syn.put("message", Store.str(transfer, "message"));
        syn.put("reply", reply);
        control(me, syn);
        if (from != null) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("operation", "reply");
            answer.put("from_servicer", Store.str(me, "realName"));
            answer.put("username", Store.str(v, "jid"));
            answer.put("reply", reply);
            control(from, answer);
        }
        return ok("");
    }

    /** servicers: the vendor's IM agents (state=1: only those online), with their open chat count and groups. */
    private Reply servicers(Call c) throws Refusal {
        Map<String, Object> a = servicer(c);
        boolean onlineOnly = "1".equals(c.param("state"));
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> x : store.list("agents")) {
            if (!Store.str(x, "vendorId").equals(Store.str(a, "vendorId"))) continue;
            Map<String, Object> s = settings(x);
            boolean online = Boolean.TRUE.equals(s.get("online"));
            if (onlineOnly && !online) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ppName", Store.str(x, "userName"));
            m.put("realName", Store.str(x, "realName"));
            m.put("count", String.valueOf(chatCount(x)));
            m.put("sgString", Store.str(s, "groups"));
            m.put("state", online ? "1" : "0");
            l.add(m);
        }
        return ok(l);
    }

    /** leaveMessage (GET): the vendor's unanswered leave messages, newest first. */
    private Reply leaveMessages(Call c) throws Refusal {
        Map<String, Object> a = servicer(c);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> m : store.list("imLeaveMessages")) {
            if (Store.str(m, "vendorId").equals(Store.str(a, "vendorId")) && Store.str(m, "answer").isEmpty()) l.add(m);
        }
        l.sort((x, y) -> Store.str(y, "createTime").compareTo(Store.str(x, "createTime")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : l) {
            Map<String, Object> e = new LinkedHashMap<>();
            for (String k : new String[]{"msgId", "nickName", "mobile", "email", "createTime", "msgContent"}) e.put(k, Store.str(m, k));
            out.add(e);
        }
        return ok(out);
    }

    /** leaveMessage (POST {msgId, answer, knowLedge}): answers it; the vendor's agents get update_msg and the new count. */
    private Reply replyLeaveMessage(Call c) throws Refusal {
        Map<String, Object> a = servicer(c);
        Map<String, Object> b = body(c);
        Map<String, Object> m = store.find("imLeaveMessages", "msgId", Store.str(b, "msgId"));
        if (m == null || !Store.str(m, "vendorId").equals(Store.str(a, "vendorId"))) return status("1018", "没有这条留言", "");
        if (!Store.str(m, "answer").isEmpty()) return status("1019", "留言已回复", "");
        if (Store.str(b, "answer").trim().isEmpty()) return status("1020", "回复内容不能为空", "");
        m.put("answer", Store.str(b, "answer"));
        m.put("answeredBy", Store.str(a, "id"));
        m.put("answerTime", now());
        m.put("knowledge", "1".equals(Store.str(b, "knowLedge")));
        leaveMessagesChanged(Store.str(a, "vendorId"));
        return ok("");
    }

    private void leaveMessagesChanged(String vendorId) {
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("type", "update_msg");
        noticeVendor(vendorId, "留言更新", update);
        Map<String, Object> total = new LinkedHashMap<>();
        total.put("noChat", String.valueOf(unansweredLeaveMessages(vendorId)));
        Map<String, Object> counts = new LinkedHashMap<>();
        counts.put("type", "notiCenter");
        counts.put("total", total);
        noticeVendor(vendorId, "未读留言", counts);
    }

    private int unansweredLeaveMessages(String vendorId) {
        int n = 0;
        for (Map<String, Object> m : store.list("imLeaveMessages")) {
            if (Store.str(m, "vendorId").equals(vendorId) && Store.str(m, "answer").isEmpty()) n++;
        }
        return n;
    }

    /** replies: the vendor's quick replies, data.chatReplyInfo[].replyContent. */
    private Reply replies(Call c) throws Refusal {
        Map<String, Object> a = servicer(c);
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> r : store.list("imReplies")) {
            if (!Store.str(r, "vendorId").equals(Store.str(a, "vendorId"))) continue;
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("replyContent", Store.str(r, "replyContent"));
            l.add(e);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("chatReplyInfo", l);
        return ok(d);
    }

    private List<Map<String, Object>> notificationsOf(Map<String, Object> agent) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> n : store.list("imNotifications")) {
            if (Store.str(n, "recvUserId").equals(Store.str(agent, "id")) && !Store.str(n, "isDel").equals("1")) l.add(n);
        }
        l.sort((x, y) -> Store.str(y, "postDatetime").compareTo(Store.str(x, "postDatetime")));
        return l;
    }

    /** notifications (GET type=noread|read|all, startTime/endTime in seconds, page, pageSize): data {total, list, next}. */
    private Reply notifications(Call c) throws Exception {
        Map<String, Object> a = servicer(c);
        String type = c.param("type", "all");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long start = parseLong(c.param("startTime"), 0) * 1000;
        long end = parseLong(c.param("endTime"), Long.MAX_VALUE / 1000) * 1000;
        int page = (int) Math.max(1, parseLong(c.param("page"), 1));
        int size = (int) Math.max(1, parseLong(c.param("pageSize"), 20));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> n : notificationsOf(a)) {
            boolean read = Store.str(n, "isRead").equals("1");
            if ((type.equals("noread") && read) || (type.equals("read") && !read)) continue;
            long t = f.parse(Store.str(n, "postDatetime")).getTime();
            if (t >= start && t <= end) l.add(n);
        }
        List<Object> pageList = new ArrayList<>();
        for (int i = (page - 1) * size; i < l.size() && pageList.size() < size; i++) {
            Map<String, Object> n = l.get(i);
            Map<String, Object> e = new LinkedHashMap<>();
            for (String k : new String[]{"nrId", "fromUserId", "fromSystem", "recvUserId", "title", "body", "postDatetime", "isRead",
                    "msgType", "readDatetime", "isDel", "thumb", "fromUserName", "contentType"}) {
                e.put(k, Store.str(n, k));
            }
            pageList.add(e);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", String.valueOf(l.size()));
        d.put("list", pageList);
        d.put("next", page * size < l.size() ? String.valueOf(page + 1) : "0");
        return ok(d);
    }

    /** notifications PUT {msgId}: read; DELETE {msgId}: deleted ("all": every one); the agent's devices get update_notice. */
    private Reply changeNotification(Call c, boolean delete) throws Refusal {
        Map<String, Object> a = servicer(c);
        String msgId = Store.str(body(c), "msgId");
        int changed = 0;
        for (Map<String, Object> n : notificationsOf(a)) {
            if (!msgId.equals("all") && !Store.str(n, "nrId").equals(msgId)) continue;
            if (delete) {
                n.put("isDel", "1");
            } else if (!Store.str(n, "isRead").equals("1")) {
                n.put("isRead", "1");
                n.put("readDatetime", now());
            }
            changed++;
        }
        if (changed == 0 && !msgId.equals("all")) return status("1021", "没有这条通知", "");
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("type", "update_notice");
        update.put("act", delete ? "2" : "1");
        update.put("msgId", msgId);
        update.put("tabType", "1");
        notice(a, "通知更新", update);
        return ok("");
    }

    /** chatHistory/{robotChatID}: what the visitor said with the robot before an agent took over (seed imRobotChats). */
    private Reply robotHistory(Call c) throws Refusal {
        Map<String, Object> a = servicer(c);
        Map<String, Object> chat = store.find("imRobotChats", "robotChatID", c.var("robotChatId"));
        if (chat == null || !Store.str(chat, "vendorId").equals(Store.str(a, "vendorId"))) return status("1022", "没有机器人会话", "");
        return ok(chat.get("messages") == null ? new ArrayList<>() : chat.get("messages"));
    }

    /**
     * rooms/{roomId}/history?prefix&startTime&pageSize&page: the room's messages since startTime (seconds), newest page
     * first (page 0, as the chat screen counts), each page oldest first; data {next ("0" = last page), content[{sayer, content, time}]}.
     */
    private Reply roomHistory(Call c) throws Refusal {
        Map<String, Object> a = servicer(c);
        Map<String, Object> v = visitor(null, c.param("prefix", "") + "_" + c.var("roomId"));
        if (v == null || !Store.str(v, "vendorId").equals(Store.str(a, "vendorId"))) return status("1014", "没有这个会话", "");
        long start = parseLong(c.param("startTime"), 0) * 1000;
        int page = (int) Math.max(0, parseLong(c.param("page"), 0));
        int size = (int) Math.max(1, parseLong(c.param("pageSize"), 20));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> m : messages(v)) if (parseLong(Store.str(m, "ms"), 0) >= start) l.add(m);
        int to = Math.max(0, l.size() - page * size);
        int from = Math.max(0, to - size);
        List<Object> content = new ArrayList<>();
        for (Map<String, Object> m : l.subList(from, to)) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("sayer", Store.str(m, "sayer"));
            e.put("content", Store.str(m, "content"));
            e.put("time", Store.str(m, "time"));
            content.add(e);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("next", from > 0 ? String.valueOf(page + 1) : "0");
        d.put("content", content);
        return ok(d);
    }

    private static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- gnapi

    private static Reply code(Object code, String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put(key, value);
        return Reply.json(m);
    }

    /** countUnreadMessage.php (UserName without "kf_", PassPhrase = md5(random + password)): unread notices and leave messages. */
    private Reply countUnread(Call c) {
        Map<String, Object> a;
        try {
            a = store.agent(c);
        } catch (Refusal r) {
            return code(r.code.equals("01") ? "2" : "1", "message", r.code.equals("01") ? "密钥已失效" : "账号或密码错误");
        }
        int noRead = 0;
        for (Map<String, Object> n : notificationsOf(a)) if (!Store.str(n, "isRead").equals("1")) noRead++;
        int noChat = unansweredLeaveMessages(Store.str(a, "vendorId"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", String.valueOf(noRead + noChat));
        d.put("noChat", String.valueOf(noChat));
        d.put("noRead", String.valueOf(noRead));
        return code("0", "data", d);
    }

    private Map<String, Object> callAgent(Call c) throws Refusal {
        try {
            return store.agent(c.param("user_name"), c.param("pass_phrase"), c.param("vendor_id"));
        } catch (Refusal r) {
            throw new Refusal(r.code, code("-1", "message", r.code.equals("01") ? "密钥已失效" : "账号或密码错误"));
        }
    }

    /** getCallCache.php: the agent's calls still going on (call-center store, Callstatus 振铃中 or 通话中), newest first. */
    private Reply callCache(Call c) throws Refusal {
        Map<String, Object> a = callAgent(c);
        List<Map<String, Object>> calls = new ArrayList<>();
        for (Map<String, Object> call : store.list("callCenterCalls")) {
            String s = Store.str(call, "Callstatus");
            if (Store.str(call, "agentId").equals(Store.str(a, "id")) && (s.equals("振铃中") || s.equals("通话中"))) calls.add(call);
        }
        calls.sort((x, y) -> Store.str(y, "beginTime").compareTo(Store.str(x, "beginTime")));
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> call : calls) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"callid", "cId", "uId", "beginTime", "fromPhone", "callduration", "direction", "sstime",
                    "realName", "ticketId", "CallDirection", "userCompanyName", "Callstatus"}) {
                m.put(k, Store.str(call, k));
            }
            data.add(m);
        }
        return code(0, "data", data);
    }

    /** getNoticeInfo.php (from_phone): who is calling, from the agent's latest call of that number. */
    private Reply noticeInfo(Call c) throws Refusal {
        Map<String, Object> a = callAgent(c);
        Map<String, Object> found = null;
        for (Map<String, Object> call : store.list("callCenterCalls")) {
            if (Store.str(call, "agentId").equals(Store.str(a, "id")) && Store.str(call, "fromPhone").equals(c.param("from_phone", ""))
                    && (found == null || Store.str(call, "beginTime").compareTo(Store.str(found, "beginTime")) > 0)) {
                found = call;
            }
        }
        if (found == null) return code(4, "message", "没有这个号码的来电");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("title", (Store.str(found, "realName") + " " + Store.str(found, "userCompanyName")).trim());
        d.put("realName", Store.str(found, "realName"));
        d.put("userCompanyName", Store.str(found, "userCompanyName"));
        d.put("fromPhone", Store.str(found, "fromPhone"));
        return code(0, "data", d);
    }

    // ---------------------------------------------------------------- embedded pages (plain HTML for the app's WebViews)

    private static Reply page(int status, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + Xmpp.esc(title) + "</title></head><body>"
                + body + "</body></html>";
        return new Reply(status, "text/html; charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The visitor of an embedded page's ClientID / chatID, only of the page's VendorID, or null. */
    private Map<String, Object> visitorOf(Call c, String chatId, String jid) {
        Map<String, Object> v = visitor(chatId, jid);
        return v != null && Store.str(v, "vendorId").equals(c.param("VendorID", "")) ? v : null;
    }

    /** webClientUserInfo.php?VendorID&ClientID (the visitor's jid)&servicerID (UserInfoActivity): name, IP, arrival, pages. */
    private Reply visitorPage(Call c) {
        Map<String, Object> v = visitorOf(c, null, c.param("ClientID", ""));
        if (v == null) return page(404, "访客信息", "<p>没有这个访客</p>");
        StringBuilder pages = new StringBuilder();
        if (v.get("pages") instanceof List) for (Object p : (List<?>) v.get("pages")) pages.append("<li>").append(Xmpp.esc(p.toString())).append("</li>");
        return page(200, "访客信息", "<table><tr><th>访客</th><td>" + Xmpp.esc(Store.str(v, "nickName").isEmpty() ? Store.str(v, "jid") : Store.str(v, "nickName"))
                + "</td></tr><tr><th>IP</th><td>" + Xmpp.esc(Store.str(v, "ipInfo"))
                + "</td></tr><tr><th>到访时间</th><td>" + Xmpp.esc(Store.str(v, "enqueueTime"))
                + "</td></tr></table><h4>访问页面</h4><ul>" + pages + "</ul>");
    }

    /** chatRecord.php?VendorID&chatID (the path WorkorderArea hands out as a chat reply's recordUrl): the chat's lines. */
    private Reply chatRecordPage(Call c) {
        Map<String, Object> v = visitorOf(c, c.param("chatID", ""), null);
        if (v == null) return page(404, "聊天记录", "<p>没有这个会话</p>");
        StringBuilder lines = new StringBuilder();
        for (Map<String, Object> m : messages(v)) {
            String sayer = Store.str(m, "sayer");
            Map<String, Object> agent = sayer.startsWith("kf_") ? store.agentByName(sayer.substring(3)) : null;
            String name = agent != null ? Store.str(agent, "realName") : Store.str(v, "nickName").isEmpty() ? sayer : Store.str(v, "nickName");
            lines.append("<p><span>").append(Xmpp.esc(Store.str(m, "time"))).append("</span> <b>").append(Xmpp.esc(name))
                    .append("</b>: ").append(Xmpp.esc(Store.str(m, "content"))).append("</p>");
        }
        return page(200, "聊天记录", lines.toString());
    }

    // ---------------------------------------------------------------- the test's side (not an app call)

    /**
     * /stub/im/visitor: a test acts as a visitor of the web chat.
     * action=arrive&vendor=20001[&name=&ip=&pages=<addresses, comma-separated>&servicer=<login name>&robot=<robotChatID>&domain=]: the visitor enters the
     * queue and its room (vt_<n>@conference.<domain>, the stand-in speaks in it under the nick vt_<n>); the vendor's
     * online agents (or only the one asked for) get "enqueue". action=say&visitor=vt_<n>&text=: says text in the room.
     * action=leave&visitor=: ends the chat from the visitor's side. action=show&visitor=: the visitor with its messages.
     * action=leaveMessage&vendor=&text=[&name=&mobile=&email=]: a new leave message (agents get update_msg).
     */
    private Reply visitorAction(Call c) {
        String action = c.param("action", "");
        if (action.equals("leaveMessage")) return newLeaveMessage(c);
        if (action.equals("arrive")) return arrive(c);
        Map<String, Object> v = visitor(null, c.param("visitor", ""));
        if (v == null) return Reply.status(404, "no such visitor: " + c.param("visitor"));
        if (action.equals("say")) {
            String text = c.param("text", "");
            if (text.isEmpty() || Store.str(v, "state").equals("ended")) return Reply.status(409, "nothing said: empty text or chat ended");
            Xmpp x = link(Store.str(v, "domain"));
            if (x == null) return Reply.status(503, "no XMPP link to " + Store.str(v, "domain"));
            x.trySend("<message type='groupchat' to='" + room(v) + "'><body>" + Xmpp.esc(text) + "</body></message>");
            say(v, Store.str(v, "jid"), text);
        } else if (action.equals("leave")) {
            end(v, true);
        } else if (!action.equals("show")) {
            return Reply.status(400, "action: arrive, say, leave, show or leaveMessage");
        }
        return Reply.json(v);
    }

    private Reply arrive(Call c) {
        Map<String, Object> vendor = store.find("vendors", "id", c.param("vendor", ""));
        if (vendor == null) return Reply.status(404, "no such vendor: " + c.param("vendor"));
        String domain = c.param("domain", chatDomains.get(0));
        if (link(domain) == null) return Reply.status(503, "no XMPP link to " + domain + " (is stubs/xmpp/start.sh running?)");
        Map<String, Object> wanted = null;
        if (!c.param("servicer", "").isEmpty()) {
            wanted = store.agentByName(c.param("servicer"));
            if (wanted == null || !Store.str(wanted, "vendorId").equals(Store.str(vendor, "id"))) return Reply.status(404, "no such servicer");
        }
        while (store.find("imVisitors", "chatId", String.valueOf(nextVisitor)) != null) nextVisitor++;
        String id = String.valueOf(nextVisitor++);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("chatId", id);
        v.put("jid", "vt_" + id);
        v.put("domain", domain);
        v.put("vendorId", Store.str(vendor, "id"));
        v.put("nickName", c.param("name", ""));
        v.put("ipInfo", c.param("ip", "127.0.0.1"));
        v.put("pages", c.param("pages", "").isEmpty() ? new ArrayList<>() : java.util.Arrays.asList(c.param("pages").split(",")));
        v.put("robotChatID", c.param("robot", "0"));
        v.put("wantedServicer", wanted == null ? "" : Store.str(wanted, "id"));
        v.put("enqueueTime", now());
        v.put("state", "queue");
        v.put("servicerId", "");
        v.put("messages", new ArrayList<Map<String, Object>>());
        store.list("imVisitors").add(v);
        joinRoom(v);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("operation", "enqueue");
        content.put("username", Store.str(v, "jid"));
        for (Map<String, Object> a : imServicers(Store.str(vendor, "id"))) {
            if (wanted == null || a == wanted) control(a, content);
        }
        return Reply.json(v);
    }

    private Reply newLeaveMessage(Call c) {
        Map<String, Object> vendor = store.find("vendors", "id", c.param("vendor", ""));
        if (vendor == null || c.param("text", "").isEmpty()) return Reply.status(404, "vendor and text are needed");
        int n = 1;
        while (store.find("imLeaveMessages", "msgId", String.valueOf(n)) != null) n++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msgId", String.valueOf(n));
        m.put("vendorId", Store.str(vendor, "id"));
        m.put("nickName", c.param("name", ""));
        m.put("mobile", c.param("mobile", ""));
        m.put("email", c.param("email", ""));
        m.put("createTime", now());
        m.put("msgContent", c.param("text"));
        m.put("answer", "");
        store.list("imLeaveMessages").add(m);
        leaveMessagesChanged(Store.str(vendor, "id"));
        return Reply.json(m);
    }

    /**
     * /stub/im/servicer: a test acts as another agent (or the back office).
     * action=transferReply&servicer=<login name>&visitor=vt_<n>&reply=1|2|3: that agent answers a transfer asked of it.
     * action=ticket&servicer=&ticket=<ticket id>&title=: a work-order notification for that agent, stored and pushed
     * as a "ticket" notice. action=call&servicer=&call=<callid>&state=: see callNotice.
     */
    private Reply servicerAction(Call c) {
        Map<String, Object> a = store.agentByName(c.param("servicer", ""));
        if (a == null) return Reply.status(404, "no such servicer: " + c.param("servicer"));
        String action = c.param("action", "");
        if (action.equals("transferReply")) return replyTransfer(a, c.param("visitor", ""), c.param("reply", ""));
        if (action.equals("call")) return callNotice(a, c);
        if (!action.equals("ticket")) return Reply.status(400, "action: transferReply, call or ticket");
        String ticket = c.param("ticket", "");
        if (ticket.isEmpty() || c.param("title", "").isEmpty()) return Reply.status(400, "ticket and title are needed");
        int n = 1;
        while (store.find("imNotifications", "nrId", String.valueOf(n)) != null) n++;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("ticketId", ticket);
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("nrId", String.valueOf(n));
        rec.put("fromUserId", "0");
        rec.put("fromSystem", "1");
        rec.put("recvUserId", Store.str(a, "id"));
        rec.put("title", c.param("title"));
        rec.put("body", Json.write(body));
        rec.put("postDatetime", now());
        rec.put("isRead", "0");
        rec.put("msgType", "1");
        rec.put("readDatetime", "");
        rec.put("isDel", "0");
        rec.put("thumb", "");
        rec.put("fromUserName", "系统");
        rec.put("contentType", "2");
        store.list("imNotifications").add(rec);
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("type", "ticket");
        push.put("id", ticket);
        push.put("cId", String.valueOf(n));
        push.put("title", c.param("title"));
        push.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        notice(a, c.param("title"), push);
        return Reply.json(rec);
    }

    /**
     * action=call&servicer=&call=<callid>&state=2|0[&agentMode=]: the telephone platform's notice of one of that agent's
     * calls (callCenterCalls) as a "cc" notice {callId, callState (state: 2 ringing, 0 ended), phone (the caller),
     * agentMode (default 0 = CTI), direction (0 呼入, 1 呼出)}.
     */
    private Reply callNotice(Map<String, Object> a, Call c) {
        Map<String, Object> call = null;
        for (Map<String, Object> x : store.list("callCenterCalls")) {
            if (Store.str(x, "callid").equals(c.param("call", "")) && Store.str(x, "agentId").equals(Store.str(a, "id"))) call = x;
        }
        if (call == null) return Reply.status(404, "no such call of that servicer: " + c.param("call"));
        if (c.param("state", "").isEmpty()) return Reply.status(400, "state is needed: 2 ringing, 0 ended");
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("type", "cc");
        push.put("callId", Store.str(call, "callid"));
        push.put("callState", c.param("state"));
        push.put("phone", Store.str(call, "fromPhone"));
        push.put("agentMode", c.param("agentMode", "0"));
        push.put("direction", Store.str(call, "direction").equals("呼入") ? "0" : "1");
        notice(a, "来电 " + Store.str(call, "fromPhone"), push);
        return Reply.json(push);
    }
}
