package helpdesk;

/**
 * Stand-in helpdesk server: thrown by a handler (or by Store.agent) to refuse a call the way the real server does,
 * with one of the app's result codes ("01" stale passphrase, "02" unknown account or wrong password, "04" not in
 * this vendor, "06" expired). HelpdeskServer answers it as "APIResult;code;message;" (Reply.refusal) unless a reply is given.
 */
public class Refusal extends Exception {
    public final String code;
    public final Reply reply;

    public Refusal(String code) {
        this(code, null);
    }

    public Refusal(String code, Reply reply) {
        super("refused " + code);
        this.code = code;
        this.reply = reply;
    }
}
