package helpdesk;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in helpdesk server: one HTTP answer (status, content type, bytes). The old PHP calls answer
 * "APIResult;code;payload;" text, parsed by the app as: the last "APIResult;" part, split on ';', field 1 the code,
 * substring(13, length - 1) the payload.
 */
public final class Reply {
    public final int status;
    public final String contentType;
    public final byte[] body;
    /** Extra response headers (ETag, Content-Length of a HEAD answer ...). */
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** Text in the given charset (the app reads some calls as UTF-8, some as GBK or GB2312). */
    public static Reply text(String text, String charset) {
        return new Reply(200, "text/html; charset=" + charset, text.getBytes(Charset.forName(charset)));
    }

    public static Reply text(String text) {
        return text(text, "UTF-8");
    }

    public static Reply json(Object value) {
        return new Reply(200, "application/json; charset=UTF-8", Json.write(value).getBytes(Charset.forName("UTF-8")));
    }

    /** "APIResult;code;payload;" (payload may be JSON, Base64 or ';'-separated fields). */
    public static Reply api(String code, String payload) {
        return text("APIResult;" + code + ";" + payload + ";");
    }

    /** "APIResult;code;": a success without data. */
    public static Reply api(String code) {
        return text("APIResult;" + code + ";");
    }

    /** "APIResult;code;message;" for a refusal code (the app shows the message where it knows no text of its own). */
    public static Reply refusal(String code) {
        String message = code.equals("01") ? "密钥已失效" : code.equals("02") ? "账号或密码错误"
                : code.equals("04") ? "不属于该服务商" : code.equals("06") ? "账号已过期" : "请求被拒绝";
        return api(code, message);
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(Charset.forName("UTF-8")));
    }
}
