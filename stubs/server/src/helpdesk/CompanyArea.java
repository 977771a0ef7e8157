package helpdesk;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in helpdesk server, customers area: the company lists and the creation of a company (CompanyName,
 * CompanyName2 through Request_network/Request_network2), the contacts of a company (Corporateservice,
 * Corporateservice2), the contact lists of TwoCCompany/TwoCCompany2, the colleague list (Select_service through
 * Service_Request), the call-back authority and dial (RequsetManagerApp.getCall, /api/v1/callCenter) and the
 * transfer records of a door task (TaskRecord). Companies and contacts live in the store lists "companies" and
 * "contacts" (seed-company.json); a dial request is recorded in "dials".
 */
public final class CompanyArea implements Area {
    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        r.any("/osp2016/gnapi/apiGetCompanyList_v1.php", c -> companies(c, true));
        r.any("/osp2016/gnapi/apiGetCompanyList.php", c -> companies(c, false));
        r.any("/osp2016/gnapi/AppCreateCompany.php", this::createCompany);
        r.any("/osp2016/gnapi/GetClientByCompanyId_v4_4.php", this::contactsOfCompany);
        r.any("/osp2016/gnapi/GetClientByCompanyId_v4_3.php", this::contactsOfCompany);
        r.any("/osp2016/gnapi/apiGetContacterList_v2.php", c -> contacts(c, true));
        r.any("/osp2016/gnapi/apiGetContacterList_c.php", c -> contacts(c, false));
        r.any("/osp2016/gnapi/GetSupportList_v3_7.php", this::colleagues);
        r.any("/osp2016/gnapi/getAppTurnMissionInfo.php", this::taskRecords);
        r.any("/api/v1/authorityCall", this::authority);
        r.any("/api/v1/callCenter", this::callCenter);
    }

    private List<Map<String, Object>> ofVendor(String list, Map<String, Object> agent) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : store.list(list)) {
            if (Store.str(r, "vendorId").equals(Store.str(agent, "vendorId"))) out.add(r);
        }
        return out;
    }

    private static Map<String, Object> role(Map<String, Object> r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("is_servicer", Store.str(r, "is_servicer").isEmpty() ? "0" : Store.str(r, "is_servicer"));
        m.put("is_null", Store.str(r, "is_null").isEmpty() ? "0" : Store.str(r, "is_null"));
        m.put("is_group", Store.str(r, "is_group").isEmpty() ? "0" : Store.str(r, "is_group"));
        return m;
    }

    /** "APIResult;00;[{uId, companyName[, role]}];" with the vendor's companies, paged by page/pageSize. */
    private Reply companies(Call c, boolean withRole) throws Refusal {
        Map<String, Object> a = store.agent(c);
        List<Map<String, Object>> all = ofVendor("companies", a);
        int size = parse(c.param("pageSize"), 100);
        int page = Math.max(1, parse(c.param("page"), 1));
        List<Object> out = new ArrayList<>();
        int from = (int) Math.min(all.size(), (long) (page - 1) * size);
        for (int i = from; i < all.size() && out.size() < size; i++) {
            Map<String, Object> co = all.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uId", Store.str(co, "id"));
            m.put("companyName", Store.str(co, "name"));
            if (withRole) m.put("role", role(co));
            out.add(m);
        }
        return Reply.api("00", Json.write(out));
    }

    private static int parse(String s, int fallback) {
        try {
            return (int) Math.min(Integer.MAX_VALUE, Long.parseLong(s));
        } catch (Exception e) {
            return fallback;
        }
    }

    /** "03" when the vendor already has a company of that name, else "00" and {companyName (URL-encoded), uId}. */
    private Reply createCompany(Call c) throws Exception {
        Map<String, Object> a = store.agent(c);
        String name = c.param("companyName", "").trim();
        if (name.isEmpty()) throw new Refusal("05", Reply.api("05", "公司名称不能为空"));
        for (Map<String, Object> co : ofVendor("companies", a)) {
            if (Store.str(co, "name").equals(name)) return Reply.api("03", "公司已存在");
        }
        Map<String, Object> co = new LinkedHashMap<>();
        co.put("id", nextId("companies", 50001));
        co.put("vendorId", Store.str(a, "vendorId"));
        co.put("name", name);
        co.put("is_servicer", "1");
        store.list("companies").add(co);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("companyName", URLEncoder.encode(name, "UTF-8"));
        m.put("uId", Store.str(co, "id"));
        return Reply.api("00", Json.write(m));
    }

    private String nextId(String list, long first) {
        long max = first - 1;
        for (Map<String, Object> r : store.list(list)) {
            try {
                max = Math.max(max, Long.parseLong(Store.str(r, "id")));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /**
     * POST form CompanyID={"companyid":"id"}: "APIResult;00;{"id":{"custInfo":[{realName (Base64 of GBK), cId,
     * mobile}]}};" with the contacts of that company.
     */
    @SuppressWarnings("unchecked")
    private Reply contactsOfCompany(Call c) throws Refusal {
        Map<String, Object> a = store.agent(c);
        String raw = c.form("UTF-8").get("CompanyID");
        if (raw == null) raw = c.param("CompanyID", "");
        String companyId = "";
        try {
            companyId = Store.str((Map<String, Object>) Json.parse(raw), "companyid");
        } catch (RuntimeException e) {
            return Reply.api("03", "参数错误");
        }
        List<Object> custInfo = new ArrayList<>();
        for (Map<String, Object> ct : ofVendor("contacts", a)) {
            if (!Store.str(ct, "companyId").equals(companyId)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("realName", Codec.b64gbk(Store.str(ct, "realName")));
            m.put("cId", Store.str(ct, "id"));
            m.put("mobile", Store.str(ct, "mobile"));
            custInfo.add(m);
        }
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("custInfo", custInfo);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(companyId, inner);
        return Reply.api("00", Json.write(out));
    }

    /** "APIResult;00;[{cId, realName, mobile[, role]}];": all contacts of the vendor (agent-as-company mode). */
    private Reply contacts(Call c, boolean withRole) throws Refusal {
        Map<String, Object> a = store.agent(c);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> ct : ofVendor("contacts", a)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cId", Store.str(ct, "id"));
            m.put("realName", Store.str(ct, "realName"));
            m.put("mobile", Store.str(ct, "mobile"));
            if (withRole) m.put("role", role(ct));
            out.add(m);
        }
        return Reply.api("00", Json.write(out));
    }

    /**
     * "APIResult;00;rec;rec;...;" where a record is 8 ':'-separated Base64 fields: id, "", number, "",
     * realName (GBK), mobile, phone, user name (the IM account).
     */
    private Reply colleagues(Call c) throws Refusal {
        Map<String, Object> a = store.agent(c);
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> ag : ofVendor("agents", a)) {
            if (b.length() > 0) b.append(';');
            b.append(Codec.b64(Store.str(ag, "id"), "UTF-8")).append(':')
                    .append(':')
                    .append(Codec.b64(Store.str(ag, "number"), "UTF-8")).append(':')
                    .append(':')
                    .append(Codec.b64gbk(Store.str(ag, "realName"))).append(':')
                    .append(Codec.b64(Store.str(ag, "mobile"), "UTF-8")).append(':')
                    .append(Codec.b64(Store.str(ag, "phone"), "UTF-8")).append(':')
                    .append(Codec.b64(Store.str(ag, "userName"), "UTF-8"));
        }
        return Reply.api("00", b.toString());
    }

    /** "APIResult;00;[records];" the transfer records of one door task (store list "taskRecords", by orderId). */
    private Reply taskRecords(Call c) throws Refusal {
        Map<String, Object> a = store.agent(c);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : ofVendor("taskRecords", a)) {
            if (!Store.str(r, "orderId").equals(c.param("orderId", ""))) continue;
            Map<String, Object> m = new LinkedHashMap<>(r);
            m.remove("vendorId");
            m.remove("orderId");
            out.add(m);
        }
        return Reply.api("00", Json.write(out));
    }

    /** {"hasAuthority":"1"} when the agent may use call-back dialling (all but those with "callBack" "0"), else "0". */
    private Reply authority(Call c) throws Refusal {
        Map<String, Object> a = store.agent(c);
        return Reply.text("{\"hasAuthority\":\"" + ("0".equals(Store.str(a, "callBack")) ? "0" : "1") + "\"}");
    }

    /**
     * action=agentDial&Number=...: the telephone platform behind it is a plain stand-in; the request is recorded as
     * a call in "dials" and answered {"statusCode":"200"}; an empty number gets [{}, {"status":"50002"}].
     * action=hangUp: {"statusCode":"200"}.
     */
    private Reply callCenter(Call c) throws Refusal {
        Map<String, Object> a = store.agent(c);
        String action = c.param("action", "");
        if (action.equals("agentDial")) {
            String number = c.param("Number", "").trim();
            if (number.isEmpty()) return Reply.text("[{},{\"status\":\"50002\"}]");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("agentId", Store.str(a, "id"));
            d.put("number", number);
            d.put("time", String.valueOf(System.currentTimeMillis()));
            store.list("dials").add(d);
            return Reply.text("{\"statusCode\":\"200\"}");
        }
        if (action.equals("hangUp")) return Reply.text("{\"statusCode\":\"200\"}");
        return Reply.text("[{},{\"status\":\"50008\"}]");
    }
}
