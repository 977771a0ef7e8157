package helpdesk;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in helpdesk server: a small working replacement for the helpdesk back end the app talks to
 * (mapi/api/www/demo.helpdesk.example, demo.example, files.example ... all mapped to 127.0.0.1 by stubs/hosts).
 * Its own process, built and started by stubs/start.sh, stopped by stubs/stop.sh; never part of the app.
 * HTTP on 80 and HTTPS on 443 (certificate made by start.sh), one path table for both. Each "*Area" class of this
 * package registers the calls of one area; all data lives in the Store, seeded from stubs/server/seed*.json.
 * Options: --seed DIR --keystore FILE --storepass PASS --http PORT --https PORT --bind ADDR --ready FILE
 */
public final class HelpdeskServer {

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new LinkedHashMap<>();
        opt.put("seed", "stubs/server");
        opt.put("storepass", "changeit");
        opt.put("http", "80");
        opt.put("https", "443");
        opt.put("bind", "127.0.0.1");
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].replaceFirst("^--", ""), args[i + 1]);

        Store store = new Store(new File(opt.get("seed")));
        Router router = new Router();
        for (Area area : areas()) {
            area.register(router, store);
            System.out.println("area " + area.getClass().getSimpleName());
        }

        InetAddress bind = InetAddress.getByName(opt.get("bind"));
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, Integer.parseInt(opt.get("http"))), 64);
        serve(http, router, store);
        HttpsServer https = null;
        if (opt.containsKey("keystore")) {
            https = HttpsServer.create(new InetSocketAddress(bind, Integer.parseInt(opt.get("https"))), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(opt.get("keystore"), opt.get("storepass"))));
            serve(https, router, store);
        }
        System.out.println("helpdesk stand-in: http " + opt.get("http") + (https != null ? ", https " + opt.get("https") : ""));
        if (opt.containsKey("ready")) Files.write(new File(opt.get("ready")).toPath(), "ready\n".getBytes());
    }

    /** Every class of this package named *Area (found next to this class), in name order. */
    private static List<Area> areas() throws Exception {
        File dir = new File(new URI(HelpdeskServer.class.getProtectionDomain().getCodeSource().getLocation().toString()));
        String[] names = new File(dir, "helpdesk").list((d, n) -> n.endsWith("Area.class") && !n.equals("Area.class") && !n.contains("$"));
        List<Area> list = new ArrayList<>();
        if (names == null) return list;
        java.util.Arrays.sort(names);
        for (String n : names) {
            Class<?> c = Class.forName("helpdesk." + n.substring(0, n.length() - ".class".length()));
            if (Area.class.isAssignableFrom(c)) list.add((Area) c.getDeclaredConstructor().newInstance());
        }
        return list;
    }

    private static SSLContext sslContext(String keystore, String pass) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void serve(HttpServer server, Router router, Store store) {
        server.createContext("/", ex -> handle(ex, router, store));
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
    }

    private static void handle(HttpExchange ex, Router router, Store store) {
        Reply reply;
        Call call = null;
        long start = System.currentTimeMillis();
        try {
            byte[] body = readAll(ex.getRequestBody());
            String host = ex.getRequestHeaders().getFirst("Host");
            URI uri = ex.getRequestURI();
            call = new Call(ex.getRequestMethod(), host == null ? "" : host.replaceFirst(":\\d+$", ""), uri.getRawPath(),
                    uri.getRawQuery(), Collections.unmodifiableMap(ex.getRequestHeaders()), body);
            Router.Handler h = router.find(call);
            if (h == null) {
                reply = Reply.status(404, "no such call in the stand-in: " + call.method + " " + call.path);
            } else {
                try {
                    synchronized (store) {
                        reply = h.handle(call);
                    }
                } catch (Refusal r) {
                    reply = r.reply != null ? r.reply : Reply.refusal(r.code);
                }
            }
        } catch (Exception e) {
            StringWriter w = new StringWriter();
            e.printStackTrace(new PrintWriter(w));
            System.out.println(w);
            reply = Reply.status(500, "stand-in error: " + e);
        }
        System.out.println(java.time.LocalTime.now() + " " + (System.currentTimeMillis() - start) + "ms " + reply.status + " " + (call == null ? ex.getRequestURI() : call));
        try {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            for (Map.Entry<String, String> h : reply.headers.entrySet()) exactHeader(ex.getResponseHeaders(), h.getKey(), h.getValue());
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            System.out.println("reply not sent: " + e);
        } finally {
            ex.close();
        }
    }

    /**
     * Sets a response header under the exact name given: Headers would send "Content-Length" as "Content-length", and
     * the OSS SDK reads an object's size (ObjectMetadata) by the exact name. The renaming needs
     * --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED (start.sh); without it the header keeps Headers' spelling.
     */
    @SuppressWarnings("unchecked")
    private static void exactHeader(Headers headers, String name, String value) {
        headers.set(name, value);
        try {
            Field f = Headers.class.getDeclaredField("map");
            f.setAccessible(true);
            Map<String, List<String>> map = (Map<String, List<String>>) f.get(headers);
            for (String key : new ArrayList<>(map.keySet())) {
                if (key.equalsIgnoreCase(name)) map.put(name, map.remove(key));
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // keeps the name as Headers wrote it
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
