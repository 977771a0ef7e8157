package helpdesk;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Base64;

/** Stand-in helpdesk server: the encodings the app's protocol uses (MD5 hex, Base64 of GBK or UTF-8 text). */
public final class Codec {
    private Codec() {
    }

    /** Lower-case hex MD5 of the UTF-8 bytes, as the app's DES.md5 / MD5Encoder build the passphrases. */
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of the text's GBK bytes (names and company names in the login reply). */
    public static String b64gbk(String text) {
        return b64(text, "GBK");
    }

    public static String b64(String text, String charset) {
        return Base64.getEncoder().encodeToString((text == null ? "" : text).getBytes(Charset.forName(charset)));
    }

    public static String unb64(String text, String charset) {
        return new String(Base64.getDecoder().decode(text), Charset.forName(charset));
    }
}
