package helpdesk;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in helpdesk server, start-up and login area: the calls BootPage, Login, FastLoginActivity, My_Fragment
 * and SetUp make (com.example.api.APIddress paths, RequsetManagerApp, GetNetWork, RequestManager.getIMAuthority);
 * and the experience account of FastLoginActivity: an SMS code "sent" to a phone (store list "smsCodes",
 * read by a test through /stub/sms?mobile=), then a new account of the experience vendor (seed-experience.json).
 */
public final class StartupArea implements Area {
    private Store store;
    private final SecureRandom rng = new SecureRandom();

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        r.any("/osp2016/gnapi/getrand.php", this::random);
        r.any("/osp2016/gnapi/app/app_login_v1.php", this::loginJson);
        r.any("/osp2016/gnapi/login_v3_9.php", this::loginFields);
        r.any("/osp2016/gnapi/appTokenCleanup.php", this::logout);
        r.any("/osp2016/gnapi/GetFunctionSwitchState.php", this::functionSwitch);
        r.any("/osp2016/gnapi/apiGetRoleInfo.php", this::roleInfo);
        r.any("/osp2016/gnapi/GetCustMenu.php", this::custMenu);
        r.any("/osp2016/gnapi/getServicersAuthorize.php", this::imAuthority);
        r.any("/osp2016/gnapi/getServicerAccountInfo.php", this::myInfo);
        r.any("/osp2016/gnapi/getOrderColumnInfo.php", this::visitColumns);
        r.any("/osp2016/gnapi/getOrderColumnValue.php", this::visitValues);
        r.any("/osp2016/gnapi/apiGetCode.php", this::sendCode);
        r.any("/osp2016/gnapi/apiQuickRegister.php", this::quickRegister);
        r.any("/stub/sms", this::lastCode);
    }

    /** "APIResult;<random>;": read as substring(10, length - 1) and as split(";")[1]. */
    private Reply random(Call c) {
        return Reply.text("APIResult;" + store.newRandom() + ";");
    }

    /**
     * The login check: "02" unknown account or a passphrase that no random makes with the password, "01" one made
     * from an expired random, "06" an account (or its vendor) past its "expires" day. Records the push token.
     */
    private Map<String, Object> login(Call c) throws Refusal {
        Map<String, Object> a = store.agentByName(c.param("UserName"));
        if (a == null) throw new Refusal("02");
        Store.Check check = store.checkPassphrase(Store.str(a, "password"), c.param("PassPhrase"));
        if (check == Store.Check.STALE) throw new Refusal("01");
        if (check == Store.Check.WRONG) throw new Refusal("02");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (String expires : new String[]{Store.str(a, "expires"), Store.str(store.vendorOf(a), "expires")}) {
            if (!expires.isEmpty() && expires.compareTo(today) < 0) throw new Refusal("06");
        }
        String token = c.param("deviceToken");
        if (token != null && !token.isEmpty() && !token.equals("null")) {
            a.put("deviceToken", token);
            a.put("deviceType", c.param("deviceType", ""));
        }
        return a;
    }

    /** The account fields of a login, in the order login_v3_9 sends them (names as app_login_v1's JSON keys). */
    private Map<String, Object> account(Map<String, Object> a) {
        Map<String, Object> v = store.vendorOf(a);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("aId", Store.str(a, "vendorId"));
        m.put("aPassportName", Store.str(v, "passportName"));
        m.put("sId", Store.str(a, "id"));
        m.put("companyName", Codec.b64gbk(Store.str(v, "name")));
        m.put("sNum", Codec.b64gbk(Store.str(a, "number")));
        m.put("realName", Codec.b64gbk(Store.str(a, "realName")));
        m.put("phone", Codec.b64gbk(Store.str(a, "phone")));
        m.put("mobile", Codec.b64gbk(Store.str(a, "mobile")));
        m.put("goodCustScore", Store.str(a, "goodCustScore"));
        m.put("midCustScore", Store.str(a, "midCustScore"));
        m.put("badCustScore", Store.str(a, "badCustScore"));
        m.put("picTime", Codec.b64gbk(Store.str(a, "picTime")));
        m.put("url", Codec.b64gbk(Store.str(a, "picUrl")));
        m.put("vipStat", Store.str(v, "vipStat"));
        m.put("set_unconnect", Store.str(a, "set_unconnect"));
        m.put("isAdmin", Store.str(a, "isAdmin"));
        m.put("userMode", Store.str(a, "userMode"));
        m.put("secretStatus", Store.str(a, "secretStatus"));
        return m;
    }

    /** app_login_v1.php: "APIResult;00;{json};" (Login, GetNetWork.login, MyApplication's push-token call). */
    private Reply loginJson(Call c) throws Refusal {
        return Reply.api("00", Json.write(account(login(c))));
    }

    /** login_v3_9.php (FastLoginActivity): "APIResult;00;aId;aPassportName;sId;companyName;sNum;realName;...;userMode;". */
    private Reply loginFields(Call c) throws Refusal {
        Map<String, Object> m = account(login(c));
        m.remove("secretStatus");
        StringBuilder b = new StringBuilder();
        for (Object value : m.values()) b.append(b.length() == 0 ? "" : ";").append(value);
        return Reply.api("00", b.toString());
    }

    /** appTokenCleanup.php (SetUp logout): forgets the push token. */
    private Reply logout(Call c) throws Refusal {
        Map<String, Object> a = store.agent(c);
        a.remove("deviceToken");
        a.remove("deviceType");
        return Reply.api("00");
    }

    /** GetFunctionSwitchState.php: Base64 of the vendor's switches as JSON (FunctionSwitch: doorTask, remoteAssistance). */
    private Reply functionSwitch(Call c) throws Refusal {
        Map<String, Object> v = store.vendorOf(store.agent(c));
        Object switches = v.get("functionSwitch");
        return Reply.api("00", Codec.b64(Json.write(switches == null ? new LinkedHashMap<>() : switches), "UTF-8"));
    }

    /** The agent sId names (default: the caller), who must be of the caller's vendor. */
    private Map<String, Object> colleague(Map<String, Object> caller, String id) throws Refusal {
        if (id == null || id.isEmpty() || id.equals(Store.str(caller, "id"))) return caller;
        Map<String, Object> other = store.find("agents", "id", id);
        if (other == null || !Store.str(other, "vendorId").equals(Store.str(caller, "vendorId"))) throw new Refusal("04");
        return other;
    }

    /** apiGetRoleInfo.php: {"role":"admin"|"primary-user"|...} for a role holder, else the permission codes ("01030201":"1"...). */
    private Reply roleInfo(Call c) throws Refusal {
        Map<String, Object> a = colleague(store.agent(c), c.param("sId"));
        String role = Store.str(a, "role");
        Object payload;
        if (!role.isEmpty()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("role", role);
            payload = m;
        } else {
            payload = a.get("permissions") == null ? new LinkedHashMap<>() : a.get("permissions");
        }
        return Reply.api("00", Json.write(payload));
    }

    /** GetCustMenu.php: the vendor's custom menu, a JSON array (one object per app tile). */
    private Reply custMenu(Call c) throws Refusal {
        Map<String, Object> v = store.vendorOf(colleague(store.agent(c), c.param("sId")));
        Object menu = v.get("custMenu");
        return Reply.api("00", Json.write(menu == null ? new ArrayList<>() : menu));
    }

    /**
     * getServicersAuthorize.php (UserName without "kf_", PassPhrase = md5(random + password)): JSON
     * {"code":"0","data":[{"module","code":"true"|"false","msg"}]}, read as GB2312 and then URL-decoded, so msg is
     * URL-encoded. The modules are the agent's "modules"; "im" (chat), unless named there, is on when the agent has an
     * IM seat (seed-im.json imServicers). Refusals are {"code":"1"} unknown account, "2" bad passphrase, "3" other vendor.
     */
    private Reply imAuthority(Call c) throws Exception {
        Map<String, Object> a;
        try {
            a = store.agent(c);
        } catch (Refusal r) {
            String code = r.code.equals("02") ? "1" : r.code.equals("01") ? "2" : "3";
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", code);
            m.put("msg", URLEncoder.encode(code.equals("1") ? "账号不存在" : code.equals("2") ? "密钥错误" : "服务商不符", "UTF-8"));
            return Reply.json(m);
        }
        List<Object> data = new ArrayList<>();
        Map<Object, Object> modules = new LinkedHashMap<>();
        if (a.get("modules") instanceof Map) modules.putAll((Map<?, ?>) a.get("modules"));
        modules.putIfAbsent("im", store.find("imServicers", "agentId", Store.str(a, "id")) != null);
        for (Map.Entry<?, ?> e : modules.entrySet()) {
            boolean on = Boolean.TRUE.equals(e.getValue());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("module", e.getKey());
            item.put("code", on ? "true" : "false");
            item.put("msg", URLEncoder.encode(on ? "有权限" : "无权限", "UTF-8"));
            data.add(item);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0");
        m.put("data", data);
        return Reply.json(m);
    }

    /** getServicerAccountInfo.php (My_Fragment, MyCompanyInfo): {"servicerInfo":{...},"companyInfo":{...}}, plain text. */
    private Reply myInfo(Call c) throws Refusal {
        Map<String, Object> a = colleague(store.agent(c), c.param("SupportID"));
        Map<String, Object> v = store.vendorOf(a);
        Map<String, Object> servicer = new LinkedHashMap<>();
        servicer.put("servicerId", Store.str(a, "id"));
        servicer.put("servicerName", Store.str(a, "realName"));
        servicer.put("passportName", Store.str(a, "userName"));
        servicer.put("number", Store.str(a, "number"));
        servicer.put("phone", Store.str(a, "phone"));
        servicer.put("mobile", Store.str(a, "mobile"));
        servicer.put("email", Store.str(a, "email"));
        Map<String, Object> company = new LinkedHashMap<>();
        company.put("companyName", Store.str(v, "name"));
        company.put("passportName", Store.str(v, "passportName"));
        company.put("VendorID", Store.str(v, "id"));
        company.put("address", Store.str(v, "address"));
        company.put("business", Store.str(v, "business"));
        company.put("introduction", Store.str(v, "introduction"));
        company.put("companyLogo", Store.str(v, "logo"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("servicerInfo", servicer);
        m.put("companyInfo", company);
        return Reply.api("00", Json.write(m));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> visitTask(Map<String, Object> agent) {
        Object t = store.vendorOf(agent).get("visitTask");
        return t instanceof Map ? (Map<String, Object>) t : new LinkedHashMap<>();
    }

    /** getOrderColumnInfo.php (GETVISISTASK, Custom_fields): the door-visit form, {"FreeColumn":[{columnName, columnType ...}]}. */
    private Reply visitColumns(Call c) throws Refusal {
        Map<String, Object> t = visitTask(colleague(store.agent(c), c.param("SupportID")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("FreeColumn", t.get("FreeColumn") == null ? new ArrayList<>() : t.get("FreeColumn"));
        return Reply.api("00", Json.write(m));
    }

    /**
     * getOrderColumnValue.php (GETVISITTASKINOF): {"provinces":[{pId,pName,citys:[{cId,cName}]}], and for each
     * FreeColumn of type "1" its choices under its columnName: {"value":"label",...}}.
     */
    private Reply visitValues(Call c) throws Refusal {
        Map<String, Object> t = visitTask(colleague(store.agent(c), c.param("SupportID")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("provinces", store.list("provinces"));
        Object options = t.get("options");
        if (options instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) options).entrySet()) m.put(e.getKey().toString(), e.getValue());
        }
        return Reply.api("00", Json.write(m));
    }

    // ---------------------------------------------------------------- experience account

    private static final String MOBILE = "1[3-9][0-9]{9}";

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(Call c) {
        try {
            Object o = c.json();
            return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
        } catch (RuntimeException e) {
            return new LinkedHashMap<>();
        }
    }

    /** The experience vendor a call's VendorID names (one with an "experience" entry), or null. */
    private Map<String, Object> experienceVendor(Call c) {
        Map<String, Object> v = store.find("vendors", "id", c.param("VendorID"));
        return v != null && v.get("experience") instanceof Map ? v : null;
    }

    /**
     * apiGetCode.php (POST {mobile}): "APIResult;00;" a new 6-digit code is sent to the phone (kept in "smsCodes"),
     * "02" an empty or malformed mobile, "03" a code was sent to it less than a minute ago.
     */
    private Reply sendCode(Call c) {
        String mobile = Store.str(body(c), "mobile");
        if (!mobile.matches(MOBILE)) return Reply.api("02", "手机号为空或者手机号格式不对");
        Map<String, Object> sms = store.find("smsCodes", "mobile", mobile);
        long now = System.currentTimeMillis();
        if (sms != null && now - Long.parseLong(Store.str(sms, "sentAt")) < 60_000L) return Reply.api("03", "操作太频繁");
        if (sms == null) {
            sms = new LinkedHashMap<>();
            sms.put("mobile", mobile);
            store.list("smsCodes").add(sms);
        }
        sms.put("code", String.valueOf(100000 + rng.nextInt(900000)));
        sms.put("sentAt", String.valueOf(now));
        return Reply.api("00");
    }

    /**
     * apiQuickRegister.php (POST {mobile, mobileCode, tid}): "APIResult;00;{sPassportName, sPassportPwd};" an
     * experience account of the vendor for that phone ("ty" + mobile, made from the vendor's experience.account,
     * expiring after experience.days; a phone registered again gets a new password), the code used up. Refusals as
     * FastLoginActivity reads them: "02" a parameter missing, "03" not an experience vendor, "07" not the code sent.
     */
    @SuppressWarnings("unchecked")
    private Reply quickRegister(Call c) {
        Map<String, Object> b = body(c);
        String mobile = Store.str(b, "mobile");
        String code = Store.str(b, "mobileCode");
        String tid = Store.str(b, "tid");
        if (mobile.isEmpty() || code.isEmpty() || tid.isEmpty()) return Reply.api("02", "未获得参数或者参数不全");
        Map<String, Object> v = experienceVendor(c);
        if (v == null) return Reply.api("03", "未找到服务商");
        Map<String, Object> sms = store.find("smsCodes", "mobile", mobile);
        if (sms == null || !Store.str(sms, "code").equals(code)) return Reply.api("07", "手机验证码错误");
        store.list("smsCodes").remove(sms);
        Map<String, Object> experience = (Map<String, Object>) v.get("experience");
        Map<String, Object> a = store.agentByName("ty" + mobile);
        if (a == null) {
            long id = 0;
            for (Map<String, Object> other : store.list("agents")) id = Math.max(id, Long.parseLong(Store.str(other, "id")));
            a = new LinkedHashMap<>((Map<String, Object>) experience.get("account"));
            a.put("id", String.valueOf(id + 1));
            a.put("vendorId", Store.str(v, "id"));
            a.put("userName", "ty" + mobile);
            a.put("realName", "体验用户" + mobile.substring(mobile.length() - 4));
            a.put("number", String.valueOf(id + 1));
            a.put("mobile", mobile);
            store.list("agents").add(a);
        }
        Calendar expires = Calendar.getInstance();
        expires.add(Calendar.DATE, Integer.parseInt(Store.str(experience, "days")));
        a.put("expires", new SimpleDateFormat("yyyy-MM-dd").format(expires.getTime()));
        a.put("password", String.valueOf(10_000_000 + rng.nextInt(90_000_000)));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sPassportName", Store.str(a, "userName"));
        m.put("sPassportPwd", Store.str(a, "password"));
        return Reply.api("00", Json.write(m));
    }

    /** /stub/sms?mobile= (the test's side, not an app call): the code last sent to that phone, {mobile, code, sentAt}. */
    private Reply lastCode(Call c) {
        Map<String, Object> sms = store.find("smsCodes", "mobile", c.param("mobile"));
        return sms == null ? Reply.status(404, "no code sent to " + c.param("mobile")) : Reply.json(sms);
    }
}
