package helpdesk;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in helpdesk server: all data, in memory. It starts from stubs/server/seed.json, merged with any
 * stubs/server/seed-*.json an area adds (lists are joined, objects merged), and changes only in memory.
 * It also hands out the random numbers of getrand.php and checks the passphrases built from them:
 * PassPhrase = md5(random + password), PassPhrase2 = md5(md5(vendorId) + random).
 * HelpdeskServer runs one handler at a time, so handlers may read and change the data freely.
 */
public final class Store {
    private final Map<String, Object> data;
    private final long randomLifeMillis;
    private final LinkedHashMap<String, Long> randoms = new LinkedHashMap<>();
    private final SecureRandom rng = new SecureRandom();

    public enum Check { OK, STALE, WRONG }

    @SuppressWarnings("unchecked")
    public Store(File seedDir) throws Exception {
        data = new LinkedHashMap<>();
        File[] files = seedDir.listFiles((d, n) -> n.equals("seed.json") || (n.startsWith("seed-") && n.endsWith(".json")));
        if (files == null || files.length == 0) throw new IllegalArgumentException("no seed.json in " + seedDir);
        Arrays.sort(files);
        for (File f : files) {
            merge(data, (Map<String, Object>) Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        }
        Object minutes = data.get("passphraseMinutes");
        randomLifeMillis = (minutes == null ? 120L : ((Number) minutes).longValue()) * 60_000L;
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        for (Map.Entry<String, Object> e : from.entrySet()) {
            Object old = into.get(e.getKey());
            if (old instanceof List && e.getValue() instanceof List) ((List<Object>) old).addAll((List<Object>) e.getValue());
            else if (old instanceof Map && e.getValue() instanceof Map) merge((Map<String, Object>) old, (Map<String, Object>) e.getValue());
            else into.put(e.getKey(), e.getValue());
        }
    }

    /** The whole data tree (top-level keys of the seed files). */
    public Map<String, Object> data() {
        return data;
    }

    /** A top-level list of records ("agents", "vendors", ...), made empty when the seed has none. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String name) {
        Object l = data.get(name);
        if (!(l instanceof List)) {
            l = new ArrayList<Map<String, Object>>();
            data.put(name, l);
        }
        return (List<Map<String, Object>>) l;
    }

    /** The first record of a list whose field equals the value (compared as text), or null. */
    public Map<String, Object> find(String list, String field, String value) {
        if (value == null) return null;
        for (Map<String, Object> r : list(list)) {
            if (value.equals(str(r, field))) return r;
        }
        return null;
    }

    /** A field as text: "" when absent, numbers without ".0". */
    public static String str(Map<String, Object> record, String field) {
        Object v = record == null ? null : record.get(field);
        return v == null ? "" : v.toString();
    }

    /** A fresh random for getrand.php; it stays usable for passphraseMinutes (seed), then a passphrase made from it is stale. */
    public synchronized String newRandom() {
        String r;
        do {
            r = String.valueOf(1_000_000_000L + (rng.nextLong() & Long.MAX_VALUE) % 9_000_000_000L);
        } while (randoms.containsKey(r));
        randoms.put(r, System.currentTimeMillis());
        if (randoms.size() > 20000) {
            Iterator<String> it = randoms.keySet().iterator();
            it.next();
            it.remove();
        }
        return r;
    }

    /** OK: md5(random + password) for a live random; STALE: only for an expired one; WRONG: for none. */
    public synchronized Check checkPassphrase(String password, String passPhrase) {
        if (passPhrase == null || password == null) return Check.WRONG;
        long now = System.currentTimeMillis();
        Check result = Check.WRONG;
        for (Map.Entry<String, Long> e : randoms.entrySet()) {
            if (Codec.md5(e.getKey() + password).equalsIgnoreCase(passPhrase)) {
                if (now - e.getValue() <= randomLifeMillis) return Check.OK;
                result = Check.STALE;
            }
        }
        return result;
    }

    /** Whether PassPhrase2 = md5(md5(vendorId) + random) for a live random (the IM calls under /osp2016/api/v1/im). */
    public synchronized boolean checkPassphrase2(String vendorId, String passPhrase2) {
        if (passPhrase2 == null || vendorId == null) return false;
        long now = System.currentTimeMillis();
        String inner = Codec.md5(vendorId);
        for (Map.Entry<String, Long> e : randoms.entrySet()) {
            if (now - e.getValue() <= randomLifeMillis && Codec.md5(inner + e.getKey()).equalsIgnoreCase(passPhrase2)) return true;
        }
        return false;
    }

    /** The agent account with this login name (case ignored), or null. */
    public Map<String, Object> agentByName(String userName) {
        if (userName == null) return null;
        for (Map<String, Object> a : list("agents")) {
            if (str(a, "userName").equalsIgnoreCase(userName.trim())) return a;
        }
        return null;
    }

    public Map<String, Object> vendorOf(Map<String, Object> agent) {
        return find("vendors", "id", str(agent, "vendorId"));
    }

    /**
     * The agent a /osp2016/gnapi call is made for: UserName and PassPhrase, and VendorID when the call sends one.
     * Refuses "02" for an unknown account, "01" for a passphrase that is not md5(live random + password)
     * (the app then fetches a new random and retries), "04" for a VendorID that is not the agent's.
     */
    public Map<String, Object> agent(Call call) throws Refusal {
        return agent(call.param("UserName"), call.param("PassPhrase"), call.param("VendorID"));
    }

    public Map<String, Object> agent(String userName, String passPhrase, String vendorId) throws Refusal {
        Map<String, Object> a = agentByName(userName);
        if (a == null) throw new Refusal("02");
        if (checkPassphrase(str(a, "password"), passPhrase) != Check.OK) throw new Refusal("01");
        if (vendorId != null && !vendorId.equals(str(a, "vendorId"))) throw new Refusal("04");
        return a;
    }
}
