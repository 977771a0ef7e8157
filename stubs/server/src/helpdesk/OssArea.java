package helpdesk;

import java.net.URI;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in helpdesk server, file-storage area: the Aliyun OSS object calls of the app's OSS SDK
 * (com.aldaza.bangwoba.utils.OssManager: chat images, voice, video and files, work-order attachments) and the links
 * the app builds from the object key. The endpoint https://oss.files-host.example is not an OSS origin host, so the
 * SDK speaks to it as a bound domain: PUT / HEAD / GET https://oss.files-host.example/<key> (on an origin host it
 * would be <bucket>.<host>; such names are served too). The links https://files.example/<key>,
 * https://files.upload.example/<key> and https://oss.files-host.example/<key> read the same objects: the links name
 * no bucket, so all buckets share one key space.
 * PUT needs an "OSS <AccessKeyId>:<signature>" Authorization header, keeps the bytes and answers 200 with ETag
 * ("upper-case MD5 hex") and x-oss-request-id; HEAD answers Content-Length, Content-Type, ETag, Last-Modified (the app
 * reads a file's size that way); GET returns the bytes. Errors come as OSS error XML. Objects live in the store
 * (map "ossObjects"), in memory.
 */
public final class OssArea implements Area {
    private static final String ENDPOINT_HOST = "oss.files-host.example";
    private static final String[] LINK_HOSTS = {"files.example", "files.upload.example", ENDPOINT_HOST};

    private Store store;
    private long nextRequest = 1;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        // object keys may hold "/" (images/service/<md5>.jpg): one route per depth; other areas' paths win (fewer vars)
        String pattern = "";
        for (int depth = 1; depth <= 6; depth++) {
            pattern += "/{k" + depth + "}";
            r.put(pattern, this::put);
            r.add("HEAD", pattern, this::head);
            r.get(pattern, this::get);
        }
    }

    private static boolean fileHost(String host) {
        for (String h : LINK_HOSTS) {
            if (h.equalsIgnoreCase(host)) return true;
        }
        return host.toLowerCase(Locale.ROOT).endsWith("." + ENDPOINT_HOST);
    }

    /** The object key: the path without its leading "/", URL-decoded (the SDK encodes the key, keeping "/"). */
    private static String key(Call c) throws Exception {
        return new URI("http://h" + c.path).getPath().substring(1);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> objects() {
        Object m = store.data().get("ossObjects");
        if (!(m instanceof Map)) {
            m = new LinkedHashMap<String, Map<String, Object>>();
            store.data().put("ossObjects", m);
        }
        return (Map<String, Map<String, Object>>) m;
    }

    private Reply put(Call c) throws Exception {
        if (!fileHost(c.host)) return Reply.status(404, "no such call in the stand-in: " + c.method + " " + c.path);
        String auth = c.header("Authorization");
        if (auth == null || !auth.matches("OSS [^:\\s]+:\\S+")) {
            return error(403, "AccessDenied", "The OSS Access Key Id you provided does not exist in our records.");
        }
        byte[] bytes = c.body();
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) md5.append(String.format("%02X", b & 0xff));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("bytes", bytes);
        o.put("contentType", c.header("Content-Type") == null ? "application/octet-stream" : c.header("Content-Type"));
        o.put("etag", "\"" + md5 + "\"");
        o.put("lastModified", httpDate(new Date()));
        objects().put(key(c), o);
        return new Reply(200, "text/plain", new byte[0]).header("ETag", Store.str(o, "etag"))
                .header("x-oss-request-id", requestId());
    }

    private Reply head(Call c) throws Exception {
        Map<String, Object> o = fileHost(c.host) ? objects().get(key(c)) : null;
        if (o == null) return new Reply(404, "application/xml", new byte[0]).header("x-oss-request-id", requestId());
        return described(new Reply(200, Store.str(o, "contentType"), new byte[0]), o)
                .header("Content-Length", String.valueOf(((byte[]) o.get("bytes")).length));
    }

    private Reply get(Call c) throws Exception {
        if (!fileHost(c.host)) return Reply.status(404, "no such call in the stand-in: " + c.method + " " + c.path);
        Map<String, Object> o = objects().get(key(c));
        if (o == null) return error(404, "NoSuchKey", "The specified key does not exist.");
        return described(new Reply(200, Store.str(o, "contentType"), (byte[]) o.get("bytes")), o);
    }

    private Reply described(Reply reply, Map<String, Object> o) {
        return reply.header("ETag", Store.str(o, "etag")).header("Last-Modified", Store.str(o, "lastModified"))
                .header("x-oss-request-id", requestId());
    }

    private Reply error(int status, String code, String message) {
        String id = requestId();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>" + message
                + "</Message>\n  <RequestId>" + id + "</RequestId>\n  <HostId>" + ENDPOINT_HOST + "</HostId>\n</Error>\n";
        return new Reply(status, "application/xml", xml.getBytes(java.nio.charset.StandardCharsets.UTF_8)).header("x-oss-request-id", id);
    }

    private String requestId() {
        return String.format("%024X", nextRequest++);
    }

    private static String httpDate(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(date);
    }
}
