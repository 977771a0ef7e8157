/*
 * Serves the call-center endpoints from the shared store, with register binding every path and
 * keeping the store that all handlers read. Each handler first resolves the agent from user_name,
 * pass_phrase and vendor_id; agent and gnAgent differ only in the error message they give on
 * refusal. Calls are found by filtering "callCenterCalls" on the agent's id and then on callid.
 * updateCustomerInfo checks the required fields of "callCustomerFields" and of the chosen summary
 * template, then writes the values onto the stored call map itself, where customerValues,
 * summaryData and serviceHistory later read them. createTicket numbers tickets one above the
 * highest numeric id in "callTickets" (at least 70001) and records the number on the call, so a
 * repeated request returns the same ticket.
 */
package helpdesk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in helpdesk server, call-center area: the calls OkHttpHelper makes for the call lists, one call's record,
 * the agent's status and device, the summary and ticket templates, saving customer info with a service summary
 * and creating a ticket from a call (/osp2016/gnapi/app/tickets/V1/...; the ticket templates are WorkorderArea's). JSON answers {"code", "data" | "message"}.
 * Calls live in the store list "callCenterCalls" (seed-callcenter.json), each with the agent id it belongs to; status and
 * device are kept on the agent ("callStatus", "callAccessMode").
 * The telephone platform's recordings (a call's "recordurl", http://files.example/record/<callid>.wav) are a plain
 * stand-in: silence as long as the call (8 kHz, 8-bit mono WAV).
 */
public final class CallCenterArea implements Area {
    private static final String BASE = "/osp2016/gnapi/app/tickets/V1/";
    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        r.any(BASE + "getIncomingCallList.php", this::callList);
        r.any(BASE + "getCallRecord.php", this::callRecord);
        r.any(BASE + "getSetStatus.php", this::status);
        r.any(BASE + "getServiceSummaryTemplate.php", c -> templates(c, "summaryTemplates", "_EAVRowId_"));
        r.any(BASE + "updateCustomerInfo.php", this::updateCustomerInfo);
        r.any(BASE + "callCenterCreateTicket.php", this::createTicket);
        r.any(BASE + "getCustomerInfoField.php", this::customerFields);
        r.any(BASE + "getCustomerInfoFieldValue.php", this::customerValues);
        r.any(BASE + "getServiceSummaryTemplateColumn.php", this::summaryColumns);
        r.any(BASE + "getServiceSummaryTemplateData.php", this::summaryData);
        r.any(BASE + "getCallCenterServiceInfo.php", this::serviceHistory);
        r.any(BASE + "getCustomerGroup.php", this::customerGroups);
        r.get("/record/{file}", this::recording);
    }

    /** The recording of the call named by the file (its "recordurl"): silence as long as the call's callduration. */
    private Reply recording(Call c) {
        for (Map<String, Object> call : store.list("callCenterCalls")) {
            String url = Store.str(call, "recordurl");
            if (url.isEmpty() || !url.endsWith("/record/" + c.var("file"))) continue;
            int seconds = 0;
            for (String part : Store.str(call, "callduration").split(":")) seconds = seconds * 60 + parse(part, 0);
            int n = Math.max(1, seconds) * 8000;
            java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                    .put("data".getBytes()).putInt(n);
            for (int i = 0; i < n; i++) b.put((byte) 0x80);
            return new Reply(200, "audio/wav", b.array());
        }
        return new Reply(404, "text/plain", new byte[0]);
    }

    /** The agent of a gnapi-style call-center call (CustomerInfoFragment, ServiceInfoFragment, CustGorp). */
    private Map<String, Object> gnAgent(Call c) throws Refusal {
        try {
            return store.agent(c.param("user_name"), c.param("pass_phrase"), c.param("vendor_id"));
        } catch (Refusal r) {
            throw new Refusal(r.code, error("-1", "密钥已失效"));
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> fieldSet() {
        Object f = store.data().get("callCustomerFields");
        return f instanceof Map ? (Map<String, Object>) f : new LinkedHashMap<>();
    }

    /** {userMode, company: [field], contacter: [field]}: the customer form of the one-call screen (seed "callCustomerFields"). */
    private Reply customerFields(Call c) throws Refusal {
        Map<String, Object> a = gnAgent(c);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userMode", Store.str(a, "userMode").isEmpty() ? "0" : Store.str(a, "userMode"));
        d.put("company", fieldSet().getOrDefault("company", new ArrayList<>()));
        d.put("contacter", fieldSet().getOrDefault("contacter", new ArrayList<>()));
        return ok(d);
    }

    /**
     * The customer values of a call: what was saved on it, else the company and contact records it points at; saved
     * customer groups named (groupNames).
     */
    @SuppressWarnings("unchecked")
    private Reply customerValues(Call c) throws Refusal {
        Map<String, Object> a = gnAgent(c);
        Map<String, Object> call = callOf(a, c.param("call_id"));
        if (call == null) return error("-1", "没有这个通话");
        Map<String, Object> company = call.get("company") instanceof Map ? (Map<String, Object>) call.get("company") : null;
        Map<String, Object> contacter = call.get("contacter") instanceof Map ? (Map<String, Object>) call.get("contacter") : null;
        if (company == null) {
            company = new LinkedHashMap<>();
            Map<String, Object> co = store.find("companies", "id", Store.str(call, "uId"));
            company.put("companyName", co != null ? Store.str(co, "name") : Store.str(call, "userCompanyName"));
        }
        if (contacter == null) {
            contacter = new LinkedHashMap<>();
            Map<String, Object> ct = store.find("contacts", "id", Store.str(call, "cId"));
            contacter.put("conrealName", ct != null ? Store.str(ct, "realName") : Store.str(call, "realName"));
            contacter.put("mobile", ct != null ? Store.str(ct, "mobile") : Store.str(call, "fromPhone"));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("company", groupNames(a, fieldSet().get("company"), company));
        d.put("contacter", groupNames(a, fieldSet().get("contacter"), contacter));
        return ok(d);
    }

    /** The values with each 客户分组 field's saved list of group ids as the app reads it, {id: name} of the vendor's groups. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> groupNames(Map<String, Object> agent, Object fields, Map<String, Object> values) {
        Map<String, Object> out = new LinkedHashMap<>(values);
        if (!(fields instanceof List)) return out;
        for (Object f : (List<Object>) fields) {
            String name = Store.str((Map<String, Object>) f, "columnName");
            if (!"客户分组".equals(Store.str((Map<String, Object>) f, "columnType")) || !(values.get(name) instanceof List)) continue;
            Map<String, Object> groups = new LinkedHashMap<>();
            for (Object id : (List<Object>) values.get(name)) {
                for (Map<String, Object> g : store.list("customerGroups")) {
                    if (Store.str(g, "vendorId").equals(Store.str(agent, "vendorId")) && Store.str(g, "id").equals(id.toString())) {
                        groups.put(Store.str(g, "id"), Store.str(g, "name"));
                    }
                }
            }
            out.put(name, groups);
        }
        return out;
    }

    private Map<String, Object> summaryTemplate(Map<String, Object> agent, String id) {
        Map<String, Object> first = null;
        for (Map<String, Object> t : store.list("summaryTemplates")) {
            if (!Store.str(t, "vendorId").equals(Store.str(agent, "vendorId"))) continue;
            if (Store.str(t, "id").equals(id)) return t;
            if (first == null || "1".equals(Store.str(t, "isDefault"))) first = t;
        }
        return first;
    }

    /** {templateName, templateId, serviceSummaryTplColumnInfo}: the asked template, else the default one. */
    private Reply summaryColumns(Call c) throws Refusal {
        Map<String, Object> a = gnAgent(c);
        Map<String, Object> t = summaryTemplate(a, c.param("template_id", ""));
        if (t == null) return error("-1", "没有服务总结模板");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("templateName", Store.str(t, "name"));
        d.put("templateId", Store.str(t, "id"));
        d.put("serviceSummaryTplColumnInfo", t.getOrDefault("columns", new ArrayList<>()));
        return ok(d);
    }

    /** The summary saved on the call for that template ({} when none). */
    @SuppressWarnings("unchecked")
    private Reply summaryData(Call c) throws Refusal {
        Map<String, Object> a = gnAgent(c);
        Map<String, Object> call = callOf(a, c.param("call_id"));
        if (call == null) return error("-1", "没有这个通话");
        Object s = call.get("serviceSummary");
        if (s instanceof Map && Store.str((Map<String, Object>) s, "templateId").equals(c.param("template_id", ""))
                && ((Map<String, Object>) s).get("data") instanceof Map) {
            return ok(((Map<String, Object>) s).get("data"));
        }
        return ok(new LinkedHashMap<>());
    }

    /** The service summaries saved on the calls from the same number, newest first, page_size a page. */
    @SuppressWarnings("unchecked")
    private Reply serviceHistory(Call c) throws Refusal {
        Map<String, Object> a = gnAgent(c);
        List<Map<String, Object>> calls = new ArrayList<>();
        for (Map<String, Object> call : callsOf(a)) {
            if (Store.str(call, "fromPhone").equals(c.param("mobile", "")) && call.get("serviceSummary") instanceof Map) calls.add(call);
        }
        calls.sort((x, y) -> Store.str(y, "beginTime").compareTo(Store.str(x, "beginTime")));
        int page = Math.max(1, parse(c.param("page"), 1));
        int size = Math.max(1, parse(c.param("page_size"), 5));
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * size; i < calls.size() && data.size() < size; i++) {
            Map<String, Object> call = calls.get(i);
            StringBuilder text = new StringBuilder();
            Object d = ((Map<String, Object>) call.get("serviceSummary")).get("data");
            if (d instanceof Map) {
                for (Object v : ((Map<String, Object>) d).values()) {
                    if (v != null && !v.toString().isEmpty()) text.append(v).append('，');
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("CallSummary", "");
            m.put("templateData", text.toString());
            m.put("realName", Store.str(a, "realName"));
            m.put("beginTime", Store.str(call, "beginTime"));
            data.add(m);
        }
        return ok(data);
    }

    /** {groupInfo: {id: name}}: the vendor's customer groups (store list "customerGroups"). */
    private Reply customerGroups(Call c) throws Refusal {
        Map<String, Object> a = gnAgent(c);
        Map<String, Object> groups = new LinkedHashMap<>();
        for (Map<String, Object> g : store.list("customerGroups")) {
            if (Store.str(g, "vendorId").equals(Store.str(a, "vendorId"))) groups.put(Store.str(g, "id"), Store.str(g, "name"));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("groupInfo", groups);
        return ok(d);
    }

    /** The title of the first required field of the list left empty in the values, or null. */
    @SuppressWarnings("unchecked")
    private static String missing(Object fields, Object values) {
        if (!(fields instanceof List)) return null;
        Map<String, Object> v = values instanceof Map ? (Map<String, Object>) values : new LinkedHashMap<>();
        for (Object f : (List<Object>) fields) {
            if (!(f instanceof Map)) continue;
            Map<String, Object> field = (Map<String, Object>) f;
            if (!"1".equals(Store.str(field, "required"))) continue;
            Object value = v.get(Store.str(field, "columnName"));
            if (value == null || value.toString().trim().isEmpty() || value.toString().equals("[]")) return Store.str(field, "columnTitle");
        }
        return null;
    }

    /** The agent of a call-center call: user_name + pass_phrase (md5(random + password)) + vendor_id. */
    private Map<String, Object> agent(Call c) throws Refusal {
        try {
            return store.agent(c.param("user_name"), c.param("pass_phrase"), c.param("vendor_id"));
        } catch (Refusal r) {
            throw new Refusal(r.code, error("-1", r.code.equals("01") ? "密钥已失效" : "账号或密码错误"));
        }
    }

    private static Reply error(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return Reply.json(m);
    }

    private static Reply ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("data", data);
        return Reply.json(m);
    }

    private List<Map<String, Object>> callsOf(Map<String, Object> agent) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> call : store.list("callCenterCalls")) {
            if (Store.str(call, "agentId").equals(Store.str(agent, "id"))) out.add(call);
        }
        return out;
    }

    private Map<String, Object> callOf(Map<String, Object> agent, String callId) {
        for (Map<String, Object> call : callsOf(agent)) {
            if (Store.str(call, "callid").equals(callId)) return call;
        }
        return null;
    }

    /** miss_call=1: only calls not answered (Callstatus other than "已接听"); 2: all. Newest first, pageSize a page. */
    private Reply callList(Call c) throws Refusal {
        Map<String, Object> a = agent(c);
        boolean missedOnly = "1".equals(c.param("miss_call"));
        int page = Math.max(1, parse(c.param("page"), 1));
        int size = Math.max(1, parse(c.param("pageSize"), 10));
        List<Map<String, Object>> calls = new ArrayList<>();
        for (Map<String, Object> call : callsOf(a)) {
            if (!missedOnly || !Store.str(call, "Callstatus").equals("已接听")) calls.add(call);
        }
        calls.sort((x, y) -> Store.str(y, "beginTime").compareTo(Store.str(x, "beginTime")));
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * size; i < calls.size() && data.size() < size; i++) {
            Map<String, Object> call = calls.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"callid", "cId", "uId", "beginTime", "fromPhone", "callduration", "direction",
                    "sstime", "Callstatus", "realName", "ticketId", "CallDirection"}) {
                m.put(k, Store.str(call, k));
            }
            if (!Store.str(call, "userCompanyName").isEmpty()) m.put("userCompanyName", Store.str(call, "userCompanyName"));
            data.add(m);
        }
        return ok(data);
    }

    private static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    /** The detail of one call (16 fields); the recording link is "recordurl" ("" when there is none). */
    private Reply callRecord(Call c) throws Refusal {
        Map<String, Object> a = agent(c);
        Map<String, Object> call = callOf(a, c.param("call_id"));
        if (call == null) return error("-1", "没有这个通话");
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"direction", "fromPhone", "callLabel", "province", "city", "appraise", "beginTime",
                "answerTime", "alertSec", "status", "name", "hangType", "recordurl", "callduration", "lineNumber", "calltrack"}) {
            m.put(k, Store.str(call, k));
        }
        if (Store.str(call, "name").isEmpty()) m.put("name", Store.str(a, "realName"));
        return ok(m);
    }

    /**
     * command_type=setStatus sets the online status (status "0" online, "1" offline), accessMode sets the device
     * (setAccessMode "0" phone, "1" IP phone); any other command only reads. Answers both current values.
     */
    private Reply status(Call c) throws Refusal {
        Map<String, Object> a = agent(c);
        String command = c.param("command_type", "");
        if (command.equals("setStatus")) {
            String s = c.param("status", "");
            if (!s.equals("0") && !s.equals("1")) return error("-1", "状态错误");
            a.put("callStatus", s);
        } else if (command.equals("accessMode")) {
            String m = c.param("setAccessMode", "");
            if (!m.equals("0") && !m.equals("1")) return error("-1", "设备错误");
            a.put("callAccessMode", m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("setStatus", Store.str(a, "callStatus").isEmpty() ? "0" : Store.str(a, "callStatus"));
        d.put("accessMode", Store.str(a, "callAccessMode").isEmpty() ? "0" : Store.str(a, "callAccessMode"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0");
        m.put("data", d);
        return Reply.json(m);
    }

    /** The vendor's templates of one kind, each {idKey, ticketTemplateName, isDefault}. */
    private Reply templates(Call c, String list, String idKey) throws Refusal {
        Map<String, Object> a = agent(c);
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> t : store.list(list)) {
            if (!Store.str(t, "vendorId").equals(Store.str(a, "vendorId"))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put(idKey, Store.str(t, "id"));
            m.put("ticketTemplateName", Store.str(t, "name"));
            m.put("isDefault", Store.str(t, "isDefault").isEmpty() ? "0" : Store.str(t, "isDefault"));
            data.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0");
        m.put("data", data);
        return Reply.json(m);
    }

    /**
     * Body {"customer":{"company":{...},"contacter":{...}},"serviceSummary":{...}}: refused ("…不能为空") when a
     * required field of the customer form or of the summary template is empty; else the call keeps the values and the
     * summary and takes the company and contact names; answers data "提交成功".
     */
    @SuppressWarnings("unchecked")
    private Reply updateCustomerInfo(Call c) throws Refusal {
        Map<String, Object> a = agent(c);
        Map<String, Object> call = callOf(a, c.param("call_id"));
        if (call == null) return error("-1", "没有这个通话");
        Object body;
        try {
            body = c.json();
        } catch (RuntimeException e) {
            return error("-1", "数据格式错误");
        }
        if (!(body instanceof Map)) return error("-1", "数据格式错误");
        Map<String, Object> b = (Map<String, Object>) body;
        Object customer = b.get("customer");
        Object summary = b.get("serviceSummary");
        Map<String, Object> cust = customer instanceof Map ? (Map<String, Object>) customer : new LinkedHashMap<>();
        String empty = missing(fieldSet().get("company"), cust.get("company"));
        if (empty == null) empty = missing(fieldSet().get("contacter"), cust.get("contacter"));
        if (empty == null && summary instanceof Map) {
            Map<String, Object> t = summaryTemplate(a, Store.str((Map<String, Object>) summary, "templateId"));
            if (t != null) empty = missing(t.get("columns"), ((Map<String, Object>) summary).get("data"));
        }
        if (empty != null) return error("-1", empty + "不能为空");
        if (cust.get("company") instanceof Map) call.put("company", cust.get("company"));
        if (cust.get("contacter") instanceof Map) call.put("contacter", cust.get("contacter"));
        if (customer instanceof Map) {
            Object company = ((Map<String, Object>) customer).get("company");
            Object contacter = ((Map<String, Object>) customer).get("contacter");
            if (company instanceof Map && !Store.str((Map<String, Object>) company, "companyName").isEmpty()) {
                call.put("userCompanyName", Store.str((Map<String, Object>) company, "companyName"));
            }
            if (contacter instanceof Map && !Store.str((Map<String, Object>) contacter, "conrealName").isEmpty()) {
                call.put("realName", Store.str((Map<String, Object>) contacter, "conrealName"));
            }
        }
        if (b.get("serviceSummary") != null) call.put("serviceSummary", b.get("serviceSummary"));
        return ok("提交成功");
    }

    /** Creates a ticket for the call (store list "callTickets") and answers its number; a call keeps one ticket. */
    private Reply createTicket(Call c) throws Refusal {
        Map<String, Object> a = agent(c);
        Map<String, Object> call = callOf(a, c.param("call_id"));
        if (call == null) return error("-1", "没有这个通话");
        if (c.param("template_id", "").isEmpty()) return error("-1", "请选择工单模板");
        if (!Store.str(call, "ticketId").isEmpty()) return ok(Store.str(call, "ticketId"));
        long max = 70000;
        for (Map<String, Object> t : store.list("callTickets")) {
            try {
                max = Math.max(max, Long.parseLong(Store.str(t, "id")));
            } catch (NumberFormatException ignored) {
            }
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", String.valueOf(max + 1));
        t.put("vendorId", Store.str(a, "vendorId"));
        t.put("templateId", c.param("template_id"));
        t.put("callId", Store.str(call, "callid"));
        t.put("cId", c.param("cId", ""));
        t.put("fromPhone", c.param("from_phone", ""));
        t.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        t.put("summary", c.text("UTF-8"));
        store.list("callTickets").add(t);
        call.put("ticketId", Store.str(t, "id"));
        return ok(Store.str(t, "id"));
    }
}
