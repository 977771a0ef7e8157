/*
 * login drives the stream in a fixed order: stream open, features, SASL PLAIN auth, stream
 * restart, resource bind, then presence, reading each reply with next(). After that it drops the
 * 5-second read timeout and hands the socket to a daemon thread running readLoop, which is then
 * the only caller of next(). send is synchronized, so that thread and other callers can write at
 * the same time.
 */
package helpdesk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in helpdesk server: the little XMPP it needs to play the server side of chat over the real prosody
 * (stubs/xmpp): one client connection (plain TCP, no TLS, SASL PLAIN, resource bind, initial presence) that sends
 * stanzas as text and hands every stanza it receives, parsed into a Node, to a listener on its own thread; and
 * prosody's admin console (127.0.0.1:7582) to make an account or set its password.
 */
public final class Xmpp {

    /** One parsed element: name as written (with prefix), attributes, child elements and its own text. */
    public static final class Node {
        public final String name;
        public final Map<String, String> attrs = new LinkedHashMap<>();
        public final List<Node> children = new ArrayList<>();
        final StringBuilder text = new StringBuilder();

        Node(String name) {
            this.name = name;
        }

        public String attr(String key) {
            String v = attrs.get(key);
            return v == null ? "" : v;
        }

        public Node child(String childName) {
            for (Node n : children) if (n.name.equals(childName)) return n;
            return null;
        }

        public String text() {
            return text.toString();
        }

        /** The text of the named child, or null when there is no such child. */
        public String childText(String childName) {
            Node n = child(childName);
            return n == null ? null : n.text();
        }

        @Override
        public String toString() {
            StringBuilder b = new StringBuilder("<").append(name);
            for (Map.Entry<String, String> e : attrs.entrySet()) b.append(' ').append(e.getKey()).append("='").append(esc(e.getValue())).append('\'');
            b.append('>').append(esc(text.toString()));
            for (Node c : children) b.append(c);
            return b.append("</").append(name).append('>').toString();
        }
    }

    public interface Listener {
        void stanza(Xmpp connection, Node stanza);
    }

    private static final Pattern ATTR = Pattern.compile("([^\\s=/]+)\\s*=\\s*(['\"])(.*?)\\2", Pattern.DOTALL);

    public final String domain;
    public final String user;
    private final Socket socket;
    private final Writer out;
    private final Reader in;
    private int peeked = -2;
    private volatile boolean open;

    private Xmpp(Socket socket, String domain, String user) throws IOException {
        this.socket = socket;
        this.domain = domain;
        this.user = user;
        this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        this.in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    }

    /** Connects to host:port, logs in as user@domain/resource and starts the reading thread. */
    public static Xmpp login(String host, int port, String domain, String user, String password, String resource,
                             Listener listener) throws IOException {
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), 5000);
        s.setSoTimeout(5000);
        Xmpp x = new Xmpp(s, domain, user);
        try {
            x.openStream();
            Node features = x.next();
            Node mechanisms = features == null ? null : features.child("mechanisms");
            if (mechanisms == null || !mechanisms.toString().contains(">PLAIN<")) throw new IOException("no SASL PLAIN offered: " + features);
            String auth = Base64.getEncoder().encodeToString(("\0" + user + "\0" + password).getBytes(StandardCharsets.UTF_8));
            x.send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>" + auth + "</auth>");
            Node result = x.next();
            if (result == null || !result.name.equals("success")) throw new IOException("login of " + user + "@" + domain + " refused: " + result);
            x.openStream();
            x.next();
            x.send("<iq type='set' id='bind1'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>" + esc(resource)
                    + "</resource></bind></iq>");
            Node bound = x.next();
            // Only the type of the bind reply is checked. The full JID the server puts in it is
            // not read or kept. XMPP lets a server assign a different resource than the one asked
            // for, so the requested resource may not be the one in use.
            if (bound == null || !bound.attr("type").equals("result")) throw new IOException("resource bind refused: " + bound);
            x.send("<presence/>");
            s.setSoTimeout(0);
        } catch (IOException e) {
            s.close();
            throw e;
        }
        x.open = true;
        Thread t = new Thread(() -> x.readLoop(listener), "xmpp " + user + "@" + domain);
        t.setDaemon(true);
        t.start();
        return x;
    }

    private void openStream() throws IOException {
        send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' to='"
                + esc(domain) + "' version='1.0'>");
    }

    private void readLoop(Listener listener) {
        try {
            Node n;
            while ((n = next()) != null) {
                String type = n.attr("type");
                if (n.name.equals("iq") && (type.equals("get") || type.equals("set"))) {
                    send("<iq type='error' id='" + esc(n.attr("id")) + "' to='" + esc(n.attr("from")) + "'><error type='cancel'>"
                            + "<service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                    continue;
                }
                try {
                    listener.stanza(this, n);
                } catch (RuntimeException e) {
                    System.out.println("xmpp " + user + "@" + domain + ": stanza not handled: " + e + " " + n);
                }
            }
        } catch (IOException e) {
            System.out.println("xmpp " + user + "@" + domain + ": " + e);
        }
        close();
    }

    public boolean isOpen() {
        return open;
    }

    public synchronized void send(String xml) throws IOException {
        out.write(xml);
        out.flush();
    }

    /** Sends, or only logs when the connection is gone (the caller's work goes on; the listener sees nothing back). */
    public void trySend(String xml) {
        try {
            send(xml);
        } catch (IOException e) {
            System.out.println("xmpp " + user + "@" + domain + ": not sent: " + e);
            close();
        }
    }

    public void close() {
        open = false;
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    // ---- the stream parser: well-formed XMPP without comments or CDATA, as prosody writes it ----

    private int read() throws IOException {
        if (peeked != -2) {
            int c = peeked;
            peeked = -2;
            return c;
        }
        return in.read();
    }

    /** The next element at stanza level, or null at the end of the stream. */
    private Node next() throws IOException {
        while (true) {
            int c = read();
            if (c < 0) return null;
            if (c != '<') continue;
            String tag = readTag();
            if (tag.startsWith("?")) continue;
            if (tag.startsWith("/")) return null;
            if (tag.startsWith("stream:stream")) continue;
            return element(tag);
        }
    }

    private String readTag() throws IOException {
        StringBuilder b = new StringBuilder();
        int quote = 0;
        while (true) {
            int c = read();
            if (c < 0) throw new IOException("stream ended inside a tag");
            if (quote != 0) {
                if (c == quote) quote = 0;
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '>') {
                return b.toString();
            }
            b.append((char) c);
        }
    }

    private Node element(String tag) throws IOException {
        boolean empty = tag.endsWith("/");
        if (empty) tag = tag.substring(0, tag.length() - 1);
        int sp = 0;
        while (sp < tag.length() && !Character.isWhitespace(tag.charAt(sp))) sp++;
        Node n = new Node(tag.substring(0, sp));
        Matcher m = ATTR.matcher(tag.substring(sp));
        while (m.find()) n.attrs.put(m.group(1), unesc(m.group(3)));
        if (empty) return n;
        StringBuilder raw = new StringBuilder();
        while (true) {
            int c = read();
            if (c < 0) throw new IOException("stream ended inside <" + n.name + ">");
            if (c == '<') {
                n.text.append(unesc(raw.toString()));
                raw.setLength(0);
                String t = readTag();
                if (t.startsWith("/")) return n;
                n.children.add(element(t));
            } else {
                raw.append((char) c);
            }
        }
    }

    public static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    static String unesc(String s) {
        if (s.indexOf('&') < 0) return s;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int semi = c == '&' ? s.indexOf(';', i) : -1;
            if (semi < 0) {
                b.append(c);
                continue;
            }
            String e = s.substring(i + 1, semi);
            if (e.equals("lt")) b.append('<');
            else if (e.equals("gt")) b.append('>');
            else if (e.equals("amp")) b.append('&');
            else if (e.equals("quot")) b.append('"');
            else if (e.equals("apos")) b.append('\'');
            else if (e.startsWith("#x")) b.appendCodePoint(Integer.parseInt(e.substring(2), 16));
            else if (e.startsWith("#")) b.appendCodePoint(Integer.parseInt(e.substring(1)));
            else b.append('&').append(e).append(';');
            i = semi;
        }
        return b.toString();
    }

    // ---- prosody's admin console ----

    /** Makes the account jid with this password, or sets the password when the account exists. */
    public static void account(String host, int consolePort, String jid, String password) throws IOException {
        String args = "(" + lua(jid) + ", " + lua(password) + ")";
        String r = console(host, consolePort, "user:create" + args);
        if (r.contains("exists")) r = console(host, consolePort, "user:password" + args);
        if (!r.contains("OK")) throw new IOException("prosody console refused " + jid + ": " + r.trim());
    }

    private static String lua(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String console(String host, int port, String command) throws IOException {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(host, port), 3000);
            s.setSoTimeout(5000);
            InputStream in = s.getInputStream();
            OutputStream o = s.getOutputStream();
            untilNul(in);
            o.write((command + "\n").getBytes(StandardCharsets.UTF_8));
            o.flush();
            String reply = untilNul(in);
            o.write("quit\n".getBytes(StandardCharsets.UTF_8));
            o.flush();
            return reply;
        }
    }

    private static String untilNul(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        int c;
        while ((c = in.read()) > 0) b.write(c);
        if (c < 0) throw new IOException("prosody console closed");
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }
}
