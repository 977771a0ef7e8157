package helpdesk;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in helpdesk server, remote-assistance area: the module's "/gnapi/..." calls (aldaza.com.util.
 * GNAsyncHttpClient: VendorID, SupporterID and PassPhrase2 = md5(md5(VendorID) + random) on every call, "01" when that
 * key is not live), and the relay the module's GNSocket talks to, with the customer PCs at its other end.
 * <p>
 * Relay: TCP on 127.0.0.1:8800 (system property remote.relay.port), one connection per unique ID. A frame is
 * int type, UTF peer ID, int session index, int length + UTF-8 header ("key:value" pairs split by '\0'),
 * int length + data. Types: 1 login (peer = own ID), 2 login ok, 3 login refused, 4 kicked out (the same ID
 * logged in elsewhere), 5 session message, 6 notice message. A message to a logged-in ID is passed on with the
 * sender as peer; one to a customer PC of "remotePcs" (seed-remote.json) is answered by that PC: "connect" gives
 * "connected", "chat?" gives accept_chat / refuse_chat / connect_pwd? / no_connect_pwd by the PC's "answer",
 * "reply_connect_pwd" is checked against its "password", "free_service?" gives accept_free_service; chat messages,
 * shakes and pictures are kept in the PC's log, and a picture announced by the agent is asked for
 * (ask_chat_image) and kept. Messages to an ID that is neither are dropped, as for a PC that is off.
 * <p>
 * The person at a PC acts through /relay/pcs/{id}/{say|shake|image|file|disconnect}?to=agentUniqueID[&text=|&name=
 * &size=] (the PC sends chat_message, chat_shake, a chat_message announcing a picture it then sends on
 * ask_chat_image, a trans_file? offer, disconnect, on the agent's last session index) and /relay/pcs/{id}/log
 * reads what the PC received (one "header|text" line each). A dispatcher in the back office gives an agent a new
 * visit order with /relay/orders/new?support=agentId[&dispatcher=agentId&company=&detail=&type=&secondType=] (answers its ID) and
 * tells the agent over the relay ("header:order", action new).
 */
public final class RemoteArea implements Area {
    static final int LOGIN = 1, LOGIN_OK = 2, LOGIN_FAIL = 3, KICKOUT = 4, TCP = 5, UDP = 6;

    private Store store;
    private final Map<String, Conn> online = new ConcurrentHashMap<>();
    private final Map<String, Pc> pcs = new ConcurrentHashMap<>();

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        r.any("/gnapi/GetProblemTypeInfo_v3_5.php", this::problemTypes);
        r.any("/gnapi/GetSupportList.php", this::supportList);
        r.any("/gnapi/OnSupportorQuit.php", c -> ok(c, ""));
        r.any("/gnapi/GetAllGroups.php", this::groups);
        r.any("/gnapi/GetUsersByGroup_v3_6_2.php", this::groupPcs);
        r.any("/gnapi/showTimeInfo_v3_6.php", this::serviceInfo);
        r.any("/gnapi/CreateSession_v3_6_1.php", this::createSession);
        r.any("/gnapi/SetServiceStatus_v3_6.php", this::serviceStatus);
        r.any("/gnapi/GetVisitServiceList.php", this::visitOrders);
        r.any("/gnapi/updateVisitState.php", this::visitState);
        r.any("/gnapi/updateServiceSingle.php", this::visitFinish);
        r.any("/gnapi/uploadServiceSingle.php", this::visitUpload);
        r.any("/gnapi/turnVisitService.php", this::visitTurn);
        r.any("/gnapi/searchCompanyName_v3_5.php", this::companies);
        r.any("/gnapi/GetClientByCompanyId_v4_0.php", this::companyPcs);
        r.any("/osp2016/gnapi/GetParentCompany.php", c -> ok(c, ""));
        r.any("/osp2016/gnapi/getrecord_b_v4.php", c -> ok(c, ""));
        r.any("/relay/pcs/{id}/{act}", this::pcAction);
        r.any("/relay/orders/new", this::newOrder);
        for (Map<String, Object> p : store.list("remotePcs")) pcs.put(Store.str(p, "id"), new Pc(p));
        startRelay(Integer.getInteger("remote.relay.port", 8800));
    }

    // ---------------------------------------------------------------- web API

    /** The calling agent: VendorID, SupporterID and a live PassPhrase2; "01" otherwise. */
    private Map<String, Object> agent(Call c) throws Refusal {
        String vendor = c.param("VendorID");
        if (!store.checkPassphrase2(vendor, c.param("PassPhrase2"))) throw new Refusal("01");
        Map<String, Object> a = store.find("agents", "id", c.param("SupporterID"));
        if (a == null || !Store.str(a, "vendorId").equals(vendor)) throw new Refusal("04");
        return a;
    }

    private Reply ok(Call c, String payload) throws Refusal {
        agent(c);
        return Reply.api("00", payload);
    }

    private List<Map<String, Object>> ofVendor(String list, Map<String, Object> agent) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : store.list(list)) {
            if (Store.str(r, "vendorId").equals(Store.str(agent, "vendorId"))) out.add(r);
        }
        return out;
    }

    private static String b64(String s) {
        return Codec.b64(s, "GB2312");
    }

    private static String join(List<String> rows) {
        return String.join(";", rows);
    }

    /** "id:b64(name):parentId;..." */
    private Reply problemTypes(Call c) throws Refusal {
        List<String> rows = new ArrayList<>();
        for (Map<String, Object> t : ofVendor("problemTypes", agent(c))) {
            rows.add(Store.str(t, "id") + ":" + b64(Store.str(t, "name")) + ":" + Store.str(t, "parent"));
        }
        return Reply.api("00", join(rows));
    }

    /** Colleagues: b64 of userID:uniqueID:number:email:realName:phone:mobile:loginName:isAdmin per row. */
    private Reply supportList(Call c) throws Refusal {
        agent(c);
        List<String> rows = new ArrayList<>();
        for (Map<String, Object> a : store.list("agents")) {
            if (!Store.str(a, "vendorId").equals(c.param("VendorID"))) continue;
            String id = Store.str(a, "id");
            String unique = unique(id);
            List<String> cells = new ArrayList<>();
            for (String v : new String[]{id, unique, Store.str(a, "number"), Store.str(a, "email"), Store.str(a, "realName"),
                    Store.str(a, "phone"), Store.str(a, "mobile"), Store.str(a, "userName"), Store.str(a, "isAdmin")}) {
                cells.add(b64(v));
            }
            rows.add(String.join(":", cells));
        }
        return Reply.api("00", join(rows));
    }

    /** "id:b64(name):kind;..." */
    private Reply groups(Call c) throws Refusal {
        List<String> rows = new ArrayList<>();
        for (Map<String, Object> g : ofVendor("remoteGroups", agent(c))) {
            rows.add(Store.str(g, "id") + ":" + b64(Store.str(g, "name")) + ":" + Store.str(g, "kind"));
        }
        return Reply.api("00", join(rows));
    }

    private Map<String, Object> service(String companyId) {
        Map<String, Object> s = store.find("remoteServices", "companyId", companyId);
        return s == null ? new LinkedHashMap<>() : s;
    }

    /**
     * The PCs of a group, 15 fields each: 1 ID, 2 computer, 3 company, 4 service start, 5 fee, 6 end, 8 phone,
     * 9 contacter, 14 company ID (MainUserView fetches the service terms by it); b64, 0 the row number.
     */
    private Reply groupPcs(Call c) throws Refusal {
        List<String> rows = new ArrayList<>();
        int n = 0;
        for (Map<String, Object> p : ofVendor("remotePcs", agent(c))) {
            if (!Store.str(p, "group").equals(c.param("GroupID"))) continue;
            String companyId = Store.str(p, "companyId");
            Map<String, Object> company = store.find("companies", "id", companyId);
            Map<String, Object> s = service(companyId);
            String[] f = new String[15];
            java.util.Arrays.fill(f, "");
            f[0] = String.valueOf(++n);
            f[1] = b64(Store.str(p, "id"));
            f[2] = b64(Store.str(p, "computer"));
            f[3] = b64(company == null ? "" : Store.str(company, "name"));
            f[4] = b64(Store.str(s, "start"));
            f[5] = b64(Store.str(s, "fee"));
            f[6] = b64(Store.str(s, "end"));
            f[8] = b64(Store.str(p, "phone"));
            f[9] = b64(Store.str(p, "contacter"));
            f[14] = b64(companyId);
            rows.add(String.join(":", f));
        }
        return Reply.api("00", join(rows));
    }

    /** "companyID;b64 start;b64 end;b64 fee;b64 times;;" (7 fields). */
    private Reply serviceInfo(Call c) throws Refusal {
        agent(c);
        Map<String, Object> s = store.find("remoteServices", "companyId", c.param("companyID"));
        if (s == null) throw new Refusal("03", Reply.api("03", "no service"));
        return Reply.api("00", String.join(";", c.param("companyID"), b64(Store.str(s, "start")), b64(Store.str(s, "end")),
                b64(Store.str(s, "fee")), b64(Store.str(s, "times")), "", ""));
    }

    /** A session record per connect: "code;b64(start time)". */
    private Reply createSession(Call c) throws Refusal {
        Map<String, Object> a = agent(c);
        List<Map<String, Object>> sessions = store.list("remoteSessions");
        String code = String.valueOf(90001 + sessions.size());
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("code", code);
        s.put("agentId", Store.str(a, "id"));
        s.put("clientId", c.param("ClientID", ""));
        s.put("version", c.param("Version", ""));
        s.put("start", time);
        s.put("status", "open");
        sessions.add(s);
        return Reply.api("00", code + ";" + Codec.b64(time, "UTF-8"));
    }

    private Reply serviceStatus(Call c) throws Refusal {
        agent(c);
        Map<String, Object> s = store.find("remoteSessions", "code", c.param("SessionID"));
        if (s == null) throw new Refusal("03", Reply.api("03", "no session"));
        s.put("status", c.param("SessionStatus", ""));
        return Reply.api("00");
    }

    /** The agent's visit orders: id:state:cancelState:dispatcherId then b64 company..note (see GNOrderManager). */
    private Reply visitOrders(Call c) throws Refusal {
        Map<String, Object> a = agent(c);
        List<String> rows = new ArrayList<>();
        for (Map<String, Object> o : store.list("visitOrders")) {
            if (!Store.str(o, "supportId").equals(Store.str(a, "id"))) continue;
            StringBuilder b = new StringBuilder(Store.str(o, "id") + ":" + Store.str(o, "state") + ":"
                    + Store.str(o, "cancelState") + ":" + Store.str(o, "dispatcherId"));
            for (String f : new String[]{"company", "address", "time", "linkman", "contactWay", "type", "secondType",
                    "detail", "solution", "note"}) {
                b.append(':').append(b64(Store.str(o, f)));
            }
            rows.add(b.toString());
        }
        return Reply.api("00", join(rows));
    }

    private Map<String, Object> order(Call c) throws Refusal {
        Map<String, Object> a = agent(c);
        Map<String, Object> o = store.find("visitOrders", "id", c.param("serviceID"));
        if (o == null || !Store.str(o, "supportId").equals(Store.str(a, "id"))) throw new Refusal("03", Reply.api("03", "no order"));
        return o;
    }

    /** serviceState=1|2 (accept, arrive) or taskState=1 with CancelReason. */
    private Reply visitState(Call c) throws Refusal {
        Map<String, Object> o = order(c);
        if (c.param("taskState") != null) {
            o.put("cancelState", c.param("taskState"));
            o.put("cancelReason", c.param("CancelReason", ""));
        } else {
            o.put("state", c.param("serviceState", Store.str(o, "state")));
        }
        return Reply.api("00");
    }

    private Reply visitFinish(Call c) throws Refusal {
        Map<String, Object> o = order(c);
        o.put("state", "9");
        String[][] names = {{"contactperson", "linkman"}, {"contactphone", "contactWay"}, {"problemtype", "type"},
                {"secondtype", "secondType"}, {"problem", "detail"}, {"solution", "solution"}, {"note", "note"}};
        for (String[] n : names) o.put(n[1], c.param(n[0], ""));
        return Reply.api("00");
    }

    /** Multipart upload of one picture (orderID, filePic): the bytes received are counted on the order. */
    private Reply visitUpload(Call c) throws Refusal {
        agent(c);
        String body = new String(c.body(), StandardCharsets.ISO_8859_1);
        int at = body.indexOf("name=\"orderID\"");
        if (at < 0 || !body.contains("name=\"filePic\"")) throw new Refusal("03", Reply.api("03", "no file"));
        String id = body.substring(body.indexOf("\r\n\r\n", at) + 4, body.indexOf("\r\n", body.indexOf("\r\n\r\n", at) + 4)).trim();
        Map<String, Object> o = store.find("visitOrders", "id", id);
        if (o == null) throw new Refusal("03", Reply.api("03", "no order"));
        o.put("uploads", ((Number) (o.get("uploads") == null ? 0 : o.get("uploads"))).intValue() + 1);
        return Reply.api("00");
    }

    private Reply visitTurn(Call c) throws Refusal {
        Map<String, Object> o = order(c);
        Map<String, Object> to = store.find("agents", "id", c.param("supportID"));
        if (to == null) throw new Refusal("04");
        o.put("supportId", Store.str(to, "id"));
        return Reply.api("00");
    }

    /** "b64(id):b64(name);..." of the vendor's companies. */
    private Reply companies(Call c) throws Refusal {
        List<String> rows = new ArrayList<>();
        for (Map<String, Object> co : ofVendor("companies", agent(c))) {
            rows.add(b64(Store.str(co, "id")) + ":" + b64(Store.str(co, "name")));
        }
        return Reply.api("00", join(rows));
    }

    /** {"list":[[b64 id, b64 computer, b64 contacter, b64 phone, "", "", "", ""], ...]} for the company UserID. */
    private Reply companyPcs(Call c) throws Refusal {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : ofVendor("remotePcs", agent(c))) {
            if (!Store.str(p, "companyId").equals(c.param("UserID"))) continue;
            List<Object> row = new ArrayList<>();
            for (String f : new String[]{"id", "computer", "contacter", "phone"}) row.add(b64(Store.str(p, f)));
            for (int i = 0; i < 4; i++) row.add("");
            list.add(row);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        return Reply.api("00", Json.write(m));
    }

    /** What the person at a customer PC does (see the class comment). */
    private Reply pcAction(Call c) throws Exception {
        Pc pc = pcs.get(c.var("id"));
        if (pc == null) return Reply.status(404, "no such PC");
        String act = c.var("act");
        if (act.equals("log")) return Reply.text(String.join("\n", pc.log()));
        String to = c.param("to", "");
        if (act.equals("say")) pc.send(to, "header:chat_message\0time:" + windowsTime() + "\0text:" + c.param("text", ""), null);
        else if (act.equals("shake")) pc.send(to, "header:chat_shake", null);
        else if (act.equals("image")) pc.sendImage(to, c.param("name", "pc.png"));
        else if (act.equals("file")) pc.send(to, "header:trans_file?\0file_name:" + c.param("name", "report.txt")
                + "\0file_size:" + c.param("size", "1024") + "\0source_file:C:\\" + c.param("name", "report.txt"), null);
        else if (act.equals("disconnect")) pc.send(to, "header:disconnect", null);
        else return Reply.status(404, "no such action");
        return Reply.text("ok");
    }

    private Reply newOrder(Call c) {
        Map<String, Object> to = store.find("agents", "id", c.param("support", ""));
        if (to == null) return Reply.status(404, "no such agent");
        int max = 7000;
        for (Map<String, Object> o : store.list("visitOrders")) max = Math.max(max, Integer.parseInt(Store.str(o, "id")));
        String id = String.valueOf(max + 1);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put("supportId", Store.str(to, "id"));
        o.put("dispatcherId", c.param("dispatcher", "30002"));
        o.put("state", "0");
        o.put("cancelState", "0");
        o.put("company", c.param("company", "北京长城科技"));
        o.put("address", c.param("address", "北京市海淀区中关村大街 1 号"));
        o.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        o.put("linkman", c.param("linkman", "刘洋"));
        o.put("contactWay", c.param("contactWay", "01066660013"));
        o.put("type", c.param("type", ""));
        o.put("secondType", c.param("secondType", ""));
        o.put("detail", c.param("detail", ""));
        o.put("solution", "");
        o.put("note", "");
        store.list("visitOrders").add(o);
        route(unique(Store.str(o, "dispatcherId")), UDP, unique(Store.str(to, "id")), 0, "header:order\0id:" + id + "\0action:new", null);
        return Reply.text(id);
    }

    static String unique(String id) {
        return id.length() < 9 ? "f" + "00000000".substring(0, 8 - id.length()) + id : id;
    }

    /** Now as a Windows date number (days since 1899-12-30, local time), the "time" of chat messages. */
    static String windowsTime() {
        long now = System.currentTimeMillis();
        long local = now + java.util.TimeZone.getDefault().getOffset(now);
        return String.format(java.util.Locale.US, "%.8f", local / 86400000.0 + 25569.0);
    }

    // ---------------------------------------------------------------- relay

    private void startRelay(int port) {
        ServerSocket server;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        } catch (IOException e) {
            System.out.println("remote relay not started on " + port + ": " + e);
            return;
        }
        System.out.println("remote relay on 127.0.0.1:" + port);
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    new Conn(s).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "relay");
        t.setDaemon(true);
        t.start();
    }

    static Map<String, String> parse(String header) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String item : header.split("\0")) {
            int p = item.indexOf(':');
            if (p > 0) m.put(item.substring(0, p), item.substring(p + 1));
        }
        return m;
    }

    /** A message from an agent (or PC) to an ID: passed on, answered by a PC, or dropped. */
    void route(String from, int type, String to, int index, String header, byte[] data) {
        Conn target = online.get(to);
        if (target != null) {
            target.write(type, from, index, header, data);
            return;
        }
        Pc pc = pcs.get(to);
        if (pc != null) pc.receive(from, type, index, header, data);
    }

    /** One logged-in client. */
    final class Conn extends Thread {
        private final Socket socket;
        private DataOutputStream out;
        private String id = "";

        Conn(Socket socket) {
            super("relay-conn");
            setDaemon(true);
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                while (true) {
                    int type = in.readInt();
                    String peer = in.readUTF();
                    int index = in.readInt();
                    byte[] h = new byte[in.readInt()];
                    in.readFully(h);
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    String header = new String(h, StandardCharsets.UTF_8);
                    if (type == LOGIN) {
                        if (peer.isEmpty()) {
                            write(LOGIN_FAIL, "", 0, "", new byte[0]);
                            continue;
                        }
                        id = peer;
                        Conn old = online.put(id, this);
                        if (old != null && old != this) old.kick();
                        System.out.println("relay: " + id + " logged in");
                        write(LOGIN_OK, "", 0, "", new byte[0]);
                    } else if (!id.isEmpty() && (type == TCP || type == UDP)) {
                        route(id, type, peer, index, header, data.length == 0 ? null : data);
                    }
                }
            } catch (IOException e) {
                // closed
            } finally {
                online.remove(id, this);
                try {
                    socket.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        void kick() {
            write(KICKOUT, "", 0, "", new byte[0]);
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }

        synchronized void write(int type, String peer, int index, String header, byte[] data) {
            try {
                byte[] h = header.getBytes(StandardCharsets.UTF_8);
                out.writeInt(type);
                out.writeUTF(peer);
                out.writeInt(index);
                out.writeInt(h.length);
                out.write(h);
                out.writeInt(data == null ? 0 : data.length);
                if (data != null) out.write(data);
                out.flush();
            } catch (IOException e) {
                // the reader ends the connection
            }
        }
    }

    /** A customer PC at the far end of the relay (remotePcs). */
    final class Pc {
        private final Map<String, Object> rec;
        private final List<String> log = new ArrayList<>();
        private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
        private final Map<String, byte[]> images = new ConcurrentHashMap<>();

        Pc(Map<String, Object> rec) {
            this.rec = rec;
        }

        String id() {
            return Store.str(rec, "id");
        }

        synchronized List<String> log() {
            return new ArrayList<>(log);
        }

        void send(String to, String header, byte[] data) {
            Integer index = sessions.get(to);
            route(id(), TCP, to, index == null ? 1 : index, header, data);
        }

        void sendImage(String to, String name) throws IOException {
            BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x43A047));
            g.fillRect(0, 0, 32, 32);
            g.dispose();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(img, "png", b);
            images.put(name, b.toByteArray());
            send(to, "header:chat_message\0time:" + windowsTime() + "\0text: \0image0:" + name + "\0image_pos0:0\0image_type0:0", null);
        }

        void receive(String from, int type, int index, String header, byte[] data) {
            Map<String, String> m = parse(header);
            String h = m.getOrDefault("header", "");
            synchronized (this) {
                log.add(h + "|" + m.getOrDefault("text", m.getOrDefault("image", "")));
            }
            if (type != TCP) return;
            sessions.put(from, index);
            String answer = Store.str(rec, "answer");
            switch (h) {
                case "connect":
                    route(id(), TCP, from, index, "header:connected\0child_count:0\0auto_connect:0", null);
                    break;
                case "chat?":
                    if (answer.equals("accept")) route(id(), TCP, from, index, "header:accept_chat", null);
                    else if (answer.equals("refuse")) route(id(), TCP, from, index, "header:refuse_chat", null);
                    else if (answer.equals("nopwd")) route(id(), TCP, from, index, "header:no_connect_pwd", null);
                    else route(id(), TCP, from, index, "header:connect_pwd?\0session_id0:1\0session_user_name0:"
                            + Store.str(rec, "contacter") + "\0session_state0:0\0session_client_name0:" + Store.str(rec, "computer")
                            + "\0session_name0:" + Store.str(rec, "computer"), null);
                    break;
                case "reply_connect_pwd":
                    boolean right = Store.str(rec, "password").equals(m.getOrDefault("password", null));
                    route(id(), TCP, from, index, right ? "header:right_connect_pwd" : "header:wrong_connect_pwd", null);
                    break;
                case "free_service?":
                    route(id(), TCP, from, index, "header:accept_free_service", null);
                    break;
                case "chat_message":
                    if (m.containsKey("image0")) {
                        route(id(), TCP, from, index, "header:ask_chat_image\0image:" + m.get("image0") + "\0image_pos:"
                                + m.getOrDefault("image_pos0", "0") + "\0image_type:" + m.getOrDefault("image_type0", "0"), null);
                    }
                    break;
                case "reply_chat_image":
                    if (data != null) images.put("from-agent-" + m.get("image"), data);
                    break;
                case "ask_chat_image":
                    byte[] img = images.get(m.getOrDefault("image", ""));
                    if (img != null) {
                        route(id(), TCP, from, index, "header:reply_chat_image\0image:" + m.get("image") + "\0image_pos:"
                                + m.getOrDefault("image_pos", "0") + "\0image_type:0\0data_length:" + img.length + "\0data:", img);
                    }
                    break;
                case "disconnect":
                    sessions.remove(from);
                    break;
                default:
                    break;
            }
        }
    }
}
