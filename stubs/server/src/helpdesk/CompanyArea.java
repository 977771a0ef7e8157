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
 * Service_Request), the call-back authority and dial (RequsetManagerApp.getCall, /api/v1/callCenter), the
 * door tasks of the two tabs of TheDoorActivity (TaskListFragment), the transfer records of a door task (TaskRecord),
 * the payment page of a door task (PayActivity), the company and contact forms (Company_Info, Company_service_info,
 * AddCorporate: record, template, save) and the nearby companies of the map (MarkerClusterDemo). Companies and
 * contacts live in the store lists "companies" and "contacts", the forms in "companyTemplate" and "contactTemplate"
 * (seed-company.json), door tasks in "doorTasks" (seed-visittask.json); a dial request is recorded in "dials".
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
        r.any("/osp2016/gnapi/GetServiceTodoorInfo.php", this::doorTasks);
        r.any("/osp2016/gnapi/embed/serviceCharges.php", this::paymentPage);
        r.any("/api/v1/authorityCall", this::authority);
        r.any("/api/v1/callCenter", this::callCenter);
        r.any("/osp2016/gnapi/getCompanyInfoApp.php", this::companyRecord);
        r.any("/osp2016/gnapi/getCompanyTemplate.php", c -> template(c, "companyTemplate"));
        r.any("/osp2016/gnapi/execCompany.php", this::saveCompany);
        r.any("/osp2016/gnapi/getContacterInfo_v1.php", this::contactRecord);
        r.any("/osp2016/gnapi/getContacterTemplate_v1.php", c -> template(c, "contactTemplate"));
        r.any("/osp2016/gnapi/execContacter.php", this::saveContact);
        r.any("/osp2016/gnapi/getCompanyMapInfo_v1.php", this::nearby);
    }

    /** The system fields of a record form (the top-level keys of the template other than "columnInfo"). */
    @SuppressWarnings("unchecked")
    private List<String> systemFields(String template) {
        List<String> out = new ArrayList<>();
        Object t = store.data().get(template);
        if (t instanceof Map) {
            for (String k : ((Map<String, Object>) t).keySet()) {
                if (!k.equals("columnInfo")) out.add(k);
            }
        }
        return out;
    }

    /** A record as the forms read it: its system fields at the top and its custom values under "columnInfos". */
    private Map<String, Object> record(Map<String, Object> r, String template) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : systemFields(template)) m.put(k, r == null ? "" : Store.str(r, k));
        Object custom = r == null ? null : r.get("columnInfos");
        m.put("columnInfos", custom instanceof Map ? custom : new LinkedHashMap<>());
        return m;
    }

    /** "APIResult;00;template;": the form of a company or a contact (seed "companyTemplate" / "contactTemplate"). */
    private Reply template(Call c, String name) throws Refusal {
        store.agent(c);
        Object t = store.data().get(name);
        return Reply.api("00", Json.write(t == null ? new LinkedHashMap<>() : t));
    }

    private Map<String, Object> company(Map<String, Object> agent, String id) {
        for (Map<String, Object> co : ofVendor("companies", agent)) {
            if (Store.str(co, "id").equals(id)) return co;
        }
        return null;
    }

    private Map<String, Object> contact(Map<String, Object> agent, String id) {
        for (Map<String, Object> ct : ofVendor("contacts", agent)) {
            if (Store.str(ct, "id").equals(id)) return ct;
        }
        return null;
    }

    /** The record of company uId ("companyName" is the company's name). */
    private Reply companyRecord(Call c) throws Refusal {
        Map<String, Object> a = store.agent(c);
        Map<String, Object> co = company(a, c.param("uId"));
        if (co == null) return Reply.api("03", "公司不存在");
        Map<String, Object> r = record(co, "companyTemplate");
        if (r.containsKey("companyName")) r.put("companyName", Store.str(co, "name"));
        return Reply.api("00", Json.write(r));
    }

    /** The posted form body, sent as GBK JSON by InternetHelper.requestDataByPostGBK. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> form(Call c) throws Refusal {
        try {
            Object o = Json.parse(c.text("GBK").trim());
            if (o instanceof Map) return (Map<String, Object>) o;
        } catch (RuntimeException ignored) {
        }
        throw new Refusal("03", Reply.api("03", "数据格式错误"));
    }

    /** The required template fields left empty in the body, as "title不能为空", or null. */
    @SuppressWarnings("unchecked")
    private String missingRequired(String template, Map<String, Object> body) {
        Object t = store.data().get(template);
        if (!(t instanceof Map)) return null;
        Map<String, Object> custom = body.get("columnInfos") instanceof Map ? (Map<String, Object>) body.get("columnInfos") : new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) t).entrySet()) {
            if (e.getKey().equals("columnInfo") && e.getValue() instanceof List) {
                for (Object f : (List<Object>) e.getValue()) {
                    Map<String, Object> field = (Map<String, Object>) f;
                    if ("1".equals(Store.str(field, "requiredForServicer")) && Store.str(custom, Store.str(field, "columnName")).trim().isEmpty()) {
                        return Store.str(field, "columnTitle") + "不能为空";
                    }
                }
            } else if (e.getValue() instanceof Map) {
                Map<String, Object> field = (Map<String, Object>) e.getValue();
                if ("1".equals(Store.str(field, "requiredForServicer")) && Store.str(body, e.getKey()).trim().isEmpty()) {
                    return Store.str(field, "columnTitle") + "不能为空";
                }
            }
        }
        return null;
    }

    private void apply(Map<String, Object> r, Map<String, Object> body, String template) {
        for (String k : systemFields(template)) {
            if (body.containsKey(k)) r.put(k, Store.str(body, k));
        }
        if (body.get("columnInfos") instanceof Map) r.put("columnInfos", new LinkedHashMap<>((Map<?, ?>) body.get("columnInfos")));
    }

    /** Saves the company form of uId: "00" with a message, "03" with the first empty required field. */
    private Reply saveCompany(Call c) throws Refusal {
        Map<String, Object> a = store.agent(c);
        Map<String, Object> co = company(a, c.param("uId"));
        if (co == null) return Reply.api("03", "公司不存在");
        Map<String, Object> body = form(c);
        String missing = missingRequired("companyTemplate", body);
        if (missing != null) return Reply.api("03", missing);
        apply(co, body, "companyTemplate");
        if (body.containsKey("companyName")) co.put("name", Store.str(body, "companyName"));
        return Reply.api("00", "保存成功");
    }

    /** The record of contact cId, or an empty one (no cId: the new-contact form). */
    private Reply contactRecord(Call c) throws Refusal {
        Map<String, Object> a = store.agent(c);
        String cId = c.param("cId", "");
        Map<String, Object> ct = null;
        if (!cId.isEmpty()) {
            ct = contact(a, cId);
            if (ct == null) return Reply.api("03", "联系人不存在");
        }
        return Reply.api("00", Json.write(record(ct, "contactTemplate")));
    }

    /**
     * Saves a contact: with cId the contact's form ("00" and a message); without, a new contact of company uId
     * (none in the agent-as-company mode), answered "00" and {id, realName, mobile}. "03" with the first empty
     * required field.
     */
    private Reply saveContact(Call c) throws Refusal {
        Map<String, Object> a = store.agent(c);
        Map<String, Object> body = form(c);
        String missing = missingRequired("contactTemplate", body);
        if (missing != null) return Reply.api("03", missing);
        String cId = c.param("cId", "");
        if (!cId.isEmpty()) {
            Map<String, Object> ct = contact(a, cId);
            if (ct == null) return Reply.api("03", "联系人不存在");
            apply(ct, body, "contactTemplate");
            return Reply.api("00", "保存成功");
        }
        String uId = c.param("uId", "");
        if (!uId.isEmpty() && company(a, uId) == null) return Reply.api("03", "公司不存在");
        Map<String, Object> ct = new LinkedHashMap<>();
        ct.put("id", nextId("contacts", 60001));
        ct.put("vendorId", Store.str(a, "vendorId"));
        ct.put("companyId", uId);
        ct.put("realName", "");
        ct.put("mobile", "");
        apply(ct, body, "contactTemplate");
        store.list("contacts").add(ct);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", Store.str(ct, "id"));
        m.put("realName", Store.str(ct, "realName"));
        m.put("mobile", Store.str(ct, "mobile"));
        return Reply.api("00", Json.write(m));
    }

    /**
     * "APIResult;00;{"contents":[{distance (m), companyId, location [lon, lat], address, title}]};": the vendor's
     * companies that have a location, nearest first from location=lon,lat, page page_index (from 1) of page_size.
     */
    private Reply nearby(Call c) throws Refusal {
        Map<String, Object> a = store.agent(c);
        String[] loc = c.param("location", "").split(",");
        double lon, lat;
        try {
            lon = Double.parseDouble(loc[0]);
            lat = Double.parseDouble(loc[1]);
        } catch (RuntimeException e) {
            return Reply.api("03", "位置错误");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> co : ofVendor("companies", a)) {
            if (co.get("lon") == null || co.get("lat") == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            double d = distance(lat, lon, ((Number) co.get("lat")).doubleValue(), ((Number) co.get("lon")).doubleValue());
            m.put("distance", String.valueOf(Math.round(d)));
            m.put("companyId", Store.str(co, "id"));
            List<Object> l = new ArrayList<>();
            l.add(co.get("lon"));
            l.add(co.get("lat"));
            m.put("location", l);
            m.put("address", Store.str(co, "address"));
            m.put("title", Store.str(co, "name"));
            found.add(m);
        }
        found.sort((x, y) -> Long.compare(Long.parseLong(Store.str(x, "distance")), Long.parseLong(Store.str(y, "distance"))));
        int page = Math.max(1, parse(c.param("page_index"), 1));
        int size = Math.max(1, parse(c.param("page_size"), 10));
        List<Object> contents = new ArrayList<>();
        for (int i = (int) Math.min(found.size(), (long) (page - 1) * size); i < found.size() && contents.size() < size; i++) {
            contents.add(found.get(i));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("contents", contents);
        return Reply.api("00", Json.write(out));
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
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

    /**
     * "APIResult;00;[{uId, companyName[, role]}];" with the vendor's companies, paged by page/pageSize; "05" for an
     * agent in the agent-as-company mode (userMode "1"), whose customers are the contacts of TwoCCompany.
     */
    private Reply companies(Call c, boolean withRole) throws Refusal {
        Map<String, Object> a = store.agent(c);
        if ("1".equals(Store.str(a, "userMode"))) return Reply.api("05", "个人客户模式");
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

    /** "APIResult;00;[{orderId, cardId, companyName, visitTime}];": the vendor's door tasks of one status (0 pending, 1 dispatched). */
    private Reply doorTasks(Call c) throws Refusal {
        Map<String, Object> a = store.agent(c);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : ofVendor("doorTasks", a)) {
            if (!Store.str(t, "status").equals(c.param("status", "0"))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"orderId", "cardId", "companyName", "visitTime"}) m.put(k, t.get(k));
            out.add(m);
        }
        return Reply.api("00", Json.write(out));
    }

    /** The payment page (HTML) of door task orderId with card cardId: the company and the charge. */
    private Reply paymentPage(Call c) throws Refusal {
        Map<String, Object> a = store.agent(c);
        for (Map<String, Object> t : ofVendor("doorTasks", a)) {
            if (Store.str(t, "orderId").equals(c.param("orderId", "")) && Store.str(t, "cardId").equals(c.param("cardId", ""))) {
                return Reply.text("<html><body><h3>上门服务费</h3><p>" + Store.str(t, "companyName") + "</p><p>任务 "
                        + Store.str(t, "orderId") + "：￥" + Store.str(t, "charge") + "</p></body></html>");
            }
        }
        return Reply.text("<html><body><p>订单不存在</p></body></html>");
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
