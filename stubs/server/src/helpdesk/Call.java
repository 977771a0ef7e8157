package helpdesk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in helpdesk server: one request as a handler sees it: method, host, path, query parameters (URL-decoded as
 * UTF-8; rawParam keeps them as sent), path variables of the route ("{name}" segments), headers and body.
 */
public final class Call {
    public final String method;
    public final String host;
    public final String path;
    public final String rawQuery;
    private final Map<String, List<String>> headers;
    private final byte[] body;
    private final Map<String, String> params;
    private final Map<String, String> rawParams;
    Map<String, String> vars = new LinkedHashMap<>();

    public Call(String method, String host, String path, String rawQuery, Map<String, List<String>> headers, byte[] body) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.rawQuery = rawQuery == null ? "" : rawQuery;
        this.headers = headers;
        this.body = body;
        this.rawParams = split(this.rawQuery, null);
        this.params = split(this.rawQuery, "UTF-8");
    }

    /** Splits "a=1&b=2" into a map; the first of repeated names wins; charset null keeps the raw text. */
    public static Map<String, String> split(String query, String charset) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String part : query.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            if (charset != null) {
                k = decode(k, charset);
                v = decode(v, charset);
            }
            if (!m.containsKey(k)) m.put(k, v);
        }
        return m;
    }

    private static String decode(String s, String charset) {
        try {
            return URLDecoder.decode(s, charset);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String v = params.get(name);
        return v == null ? fallback : v;
    }

    public String rawParam(String name) {
        return rawParams.get(name);
    }

    public String var(String name) {
        return vars.get(name);
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
        }
        return null;
    }

    public byte[] body() {
        return body;
    }

    public String text(String charset) {
        return new String(body, Charset.forName(charset));
    }

    /** The body as JSON (UTF-8), or null when it is empty. */
    public Object json() {
        String t = text("UTF-8").trim();
        return t.isEmpty() ? null : Json.parse(t);
    }

    /** The body as an url-encoded form. */
    public Map<String, String> form(String charset) {
        return split(text("ISO-8859-1"), charset);
    }

    @Override
    public String toString() {
        return method + " " + host + path + (rawQuery.isEmpty() ? "" : "?" + rawQuery);
    }
}
