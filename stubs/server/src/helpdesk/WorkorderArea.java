/*
 * Binds each work-order path to a handler in register, and every handler resolves the calling
 * agent through Store.agent, accepting either the V1 lower-case parameter names or the older
 * capitalised ones. The json wrapper turns a handler's result into {"code":0,"data":...}, and a
 * Refusal into code 2 for "01" or code 1 with the refusal's text when it has one. Tickets, form
 * rows and customer records are the Store's own maps and lists, changed in place, so a ticket
 * added or submitted here shows up in later lists and counts. Ticket lists walk the store list
 * from its end, so the newest comes first, and keep a ticket by its category's "mine", "closed" or
 * "all" rule.
 */
package helpdesk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in helpdesk server, work-order area: the calls of WorkOrderActivity, BlankFragment, CreateWorkorder,
 * WorkOrderInfo_company and its tabs (WorkorderInfo_fragment, ReaplyFragment), Give and Workservice
 * (com.example.api.APIddress paths under /osp2016/gnapi). Tickets, templates, categories and macros live in the
 * Store (seed-workorder.json), customer templates too (seed-workorder-customer.json; their values are those of the
 * companies and contacts of CompanyArea); a ticket created here is then listed, counted, opened and modified.
 * The JSON calls answer {"code":0,"data":...}; code 2 asks the app for a new passphrase, 3 "no more pages",
 * 4 "nothing found", 1 a refusal with a message. The older calls answer "APIResult;00;payload;".
 */
public final class WorkorderArea implements Area {
    private static final String V1 = "/osp2016/gnapi/app/tickets/V1/";
    private Store store;

    private interface JsonCall {
        Object data(Call c, Map<String, Object> agent) throws Refusal;
    }

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        r.any(V1 + "ticketQueryList.php", json(this::categories));
        r.any(V1 + "ticketNumber.php", json(this::numbers));
        r.any(V1 + "ticketList.php", this::ticketList);
        r.any(V1 + "getTicketTemplate.php", json(this::templates));
        r.any(V1 + "getTicketTemplateColumn.php", json(this::templateColumns));
        r.any(V1 + "getCustomerTemplate.php", this::customerTemplates);
        r.any(V1 + "getCustomerAllField.php", json(this::customerFields));
        r.any(V1 + "getCustomerFieldValue.php", json(this::customerValues));
        r.any(V1 + "addTickets.php", json(this::addTicket));
        r.any(V1 + "getTicketInfo.php", json(this::ticketInfo));
        r.any(V1 + "submitTickets.php", json(this::submitTicket));
        r.any(V1 + "getTicketCheckedValue.php", json(this::customer));
        r.any(V1 + "getTicketFormColumn.php", json((c, a) -> list(map(store.data().get("ticketForms")).get(c.param("column_name")))));
        r.any(V1 + "getTicketFormData.php", json((c, a) -> rows(ticket(c.param("ticket_id")), c.param("column_name"))));
        r.any(V1 + "addTicketForm.php", json(this::addRow));
        r.any(V1 + "delTicketForm.php", json(this::deleteRows));
        r.any(V1 + "updateTicketForm.php", json(this::updateRow));
        r.any(V1 + "batchUpdateTicketTable.php", this::batchUpdate);
        r.any(V1 + "getReplyMsg.php", json(this::replies));
        r.any("/osp2016/gnapi/getMacrosList.php", this::macros);
        r.any("/osp2016/gnapi/ticketAdvancedQuery.php", this::filterFields);
        r.any("/osp2016/gnapi/getTicketCopyUserList.php", this::copyUsers);
        r.any("/osp2016/gnapi/getTicketServiceUserList.php", this::serviceUsers);
        r.any("/osp2016/gnapi/ticketListData.php", this::filterList);
    }

    /** The agent of a call: V1 calls send user_name/pass_phrase/vendor_id, the older ones UserName/PassPhrase/VendorID. */
    private Map<String, Object> agent(Call c) throws Refusal {
        String u = c.param("user_name", c.param("UserName"));
        String p = c.param("pass_phrase", c.param("PassPhrase"));
        String v = c.param("vendor_id", c.param("VendorID"));
        return store.agent(u, p, v);
    }

    private Router.Handler json(JsonCall f) {
        return c -> {
            Map<String, Object> m = new LinkedHashMap<>();
            try {
                Object data = f.data(c, agent(c));
                m.put("code", 0);
                m.put("data", data);
            } catch (Refusal r) {
                m.put("code", r.code.equals("01") ? 2 : 1);
                m.put("message", r.reply != null ? new String(r.reply.body, "UTF-8") : "请求被拒绝");
            }
            return Reply.json(m);
        };
    }

    private static Refusal message(String text) {
        return new Refusal("10", Reply.text(text));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private Map<String, Object> ticket(String id) throws Refusal {
        Map<String, Object> t = store.find("tickets", "id", id);
        if (t == null) throw message("工单不存在");
        return t;
    }

    /**
     * getReplyMsg.php: the ticket's replies, newest first. A chat reply's chatInfo.recordUrl is Base64 of the path of
     * its chat's record page (ImArea, by chatInfo.chatId), which WorkOrderChatActivity puts after CHAT_MAIN_IP.
     */
    private Object replies(Call c, Map<String, Object> agent) throws Refusal {
        List<Object> l = new ArrayList<>();
        for (Object o : list(ticket(c.param("ticket_id")).get("replies"))) {
            Map<String, Object> r = new LinkedHashMap<>(map(o));
            if (r.get("chatInfo") instanceof Map) {
                Map<String, Object> chat = new LinkedHashMap<>(map(r.get("chatInfo")));
                chat.put("recordUrl", Codec.b64("/osp2016/gnapi/embed/chatRecord.php?VendorID=" + Store.str(agent, "vendorId")
                        + "&chatID=" + Store.str(chat, "chatId"), "UTF-8"));
                r.put("chatInfo", chat);
            }
            l.add(r);
        }
        return l;
    }

    private String realName(String agentId) {
        return Store.str(store.find("agents", "id", agentId), "realName");
    }

    private boolean inCategory(Map<String, Object> t, String rId, Map<String, Object> agent) {
        String filter = Store.str(store.find("ticketCategories", "rId", rId), "filter");
        if (filter.equals("mine")) return Store.str(t, "servicerUserId").equals(Store.str(agent, "id")) && !Store.str(t, "status").equals("closed");
        if (filter.equals("closed")) return Store.str(t, "status").equals("closed");
        return filter.equals("all");
    }

    private List<Map<String, Object>> ticketsOf(String rId, Map<String, Object> agent) {
        List<Map<String, Object>> l = new ArrayList<>();
        List<Map<String, Object>> all = store.list("tickets");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (inCategory(all.get(i), rId, agent)) l.add(all.get(i));
        }
        return l;
    }

    private Object categories(Call c, Map<String, Object> agent) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> cat : store.list("ticketCategories")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("rId", Store.str(cat, "rId"));
            m.put("name", Store.str(cat, "name"));
            m.put("count", String.valueOf(ticketsOf(Store.str(cat, "rId"), agent).size()));
            l.add(m);
        }
        return l;
    }

    /** POST {"data":[rId…]}: the number of tickets in each category. */
    private Object numbers(Call c, Map<String, Object> agent) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Object rId : list(map(c.json()).get("data"))) {
            m.put(rId.toString(), String.valueOf(ticketsOf(rId.toString(), agent).size()));
        }
        return m;
    }

    /**
     * One page of a category: {"tId":[6 title/value cells, {"isMine"}]} per ticket, newest first. A POST body holds
     * the filter of WorkOrder_Shaixuan (a GBK list of {columnName, value}); a ticket passes when each value is found in
     * its field of that name. Code 4 for an empty first page, 3 past the last page.
     */
    private Reply ticketList(Call c) throws Exception {
        Map<String, Object> agent;
        try {
            agent = agent(c);
        } catch (Refusal r) {
            return Reply.json(codeOnly(2));
        }
        List<Map<String, Object>> tickets = ticketsOf(c.param("rId", ""), agent);
        String body = c.text("GBK").trim();
        if (!body.isEmpty()) {
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> t : tickets) {
                if (matches(t, Json.parse(body))) kept.add(t);
            }
            tickets = kept;
        }
        int page = Integer.parseInt(c.param("page", "1").isEmpty() ? "1" : c.param("page", "1"));
        int size = Integer.parseInt(c.param("pageSize", "10"));
        if (tickets.isEmpty()) return Reply.json(codeOnly(4));
        if ((page - 1) * size >= tickets.size()) return Reply.json(codeOnly(3));
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(tickets.size(), page * size); i++) {
            rows.add(row(tickets.get(i), agent));
        }
        Map<String, Object> m = codeOnly(0);
        m.put("data", rows);
        return Reply.json(m);
    }

    /** One list row: {"tId":[6 title/value cells, {"isMine"}]}. */
    private Map<String, Object> row(Map<String, Object> t, Map<String, Object> agent) {
        List<Object> cells = new ArrayList<>();
        cells.add(cell("标题", Store.str(t, "subject")));
        cells.add(cell("工单号", Store.str(t, "id")));
        cells.add(cell("状态", status(Store.str(t, "status"))));
        cells.add(cell("受理客服", realName(Store.str(t, "servicerUserId"))));
        cells.add(cell("创建时间", Store.str(t, "createDT")));
        cells.add(cell("模板", Store.str(store.find("ticketTemplates", "id", Store.str(t, "templateId")), "name")));
        Map<String, Object> mine = new LinkedHashMap<>();
        mine.put("isMine", Store.str(t, "servicerUserId").equals(Store.str(agent, "id")) ? "1" : "0");
        cells.add(mine);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(Store.str(t, "id"), cells);
        return row;
    }

    /**
     * GETZXINGWORKLIST (ZxingWorklist, version=2): the tickets a filter string names, "columnName:value" (a ticket
     * passes when that field holds the value, as in the filter sheet's filter), newest first, 10 a page, as
     * "APIResult;00;{"ticket":[rows]};"; "03" past the last page.
     */
    private Reply filterList(Call c) throws Exception {
        Map<String, Object> agent = agent(c);
        String filter = c.param("filter", "");
        int colon = filter.indexOf(':');
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("columnName", colon < 0 ? "" : filter.substring(0, colon).trim());
        f.put("value", filter.substring(colon + 1).trim());
        List<Object> fs = new ArrayList<>();
        fs.add(f);
        List<Map<String, Object>> found = new ArrayList<>();
        List<Map<String, Object>> all = store.list("tickets");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (colon > 0 && !Store.str(f, "value").isEmpty() && matches(all.get(i), fs)) found.add(all.get(i));
        }
        int page = Integer.parseInt(c.param("page", "1"));
        int size = Integer.parseInt(c.param("pageSize", "10"));
        if (page > 1 && (page - 1) * size >= found.size()) return Reply.api("03", "没有更多");
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(found.size(), page * size); i++) rows.add(row(found.get(i), agent));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ticket", rows);
        return Reply.api("00", Json.write(m));
    }

    private boolean matches(Map<String, Object> t, Object filter) {
        for (Object o : list(filter)) {
            Map<String, Object> f = map(o);
            String value = Store.str(f, "value");
            if (value.isEmpty()) continue;
            String name = Store.str(f, "columnName");
            String field = t.containsKey(name) ? Store.str(t, name) : Store.str(map(t.get("values")), name);
            if (!field.contains(value)) return false;
        }
        return true;
    }

    private static String status(String s) {
        return s.equals("closed") ? "已关闭" : s.equals("processing") ? "处理中" : "待处理";
    }

    private static Map<String, Object> cell(String title, String value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("value", value);
        return m;
    }

    private static Map<String, Object> codeOnly(int code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        return m;
    }

    private Object templates(Call c, Map<String, Object> agent) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> t : store.list("ticketTemplates")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("__EAVRowId__", Store.str(t, "id"));
            m.put("ticketTemplateName", Store.str(t, "name"));
            m.put("isDefault", Store.str(t, "isDefault"));
            l.add(m);
        }
        return l;
    }

    private Map<String, Object> template(String id) throws Refusal {
        Map<String, Object> t = store.find("ticketTemplates", "id", id);
        if (t == null) throw message("模板不存在");
        return t;
    }

    private Object templateColumns(Call c, Map<String, Object> agent) throws Refusal {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("templateInfo", template(c.param("template_id")).get("columns"));
        return m;
    }

    /** The customer templates (seed "customerTemplates") as {id: name}, with the agent's userMode. */
    private Reply customerTemplates(Call c) throws Exception {
        Map<String, Object> m;
        try {
            Map<String, Object> a = agent(c);
            m = codeOnly(0);
            Map<String, Object> names = new LinkedHashMap<>();
            for (Map<String, Object> t : store.list("customerTemplates")) names.put(Store.str(t, "id"), Store.str(t, "name"));
            m.put("data", names);
            m.put("userMode", Store.str(a, "userMode").isEmpty() ? "0" : Store.str(a, "userMode"));
        } catch (Refusal r) {
            m = codeOnly(2);
        }
        return Reply.json(m);
    }

    /** The fields of customer template check_option: {company, contacter}, only the contact's list for userMode "1". */
    private Object customerFields(Call c, Map<String, Object> agent) {
        Map<String, Object> t = store.find("customerTemplates", "id", c.param("check_option", ""));
        if ("1".equals(Store.str(agent, "userMode"))) return list(t == null ? null : t.get("contacter"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("company", list(t == null ? null : t.get("company")));
        m.put("contacter", list(t == null ? null : t.get("contacter")));
        return m;
    }

    /** The agent's company (company true) or contact of that id, or null. */
    private Map<String, Object> customerRecord(boolean company, String id, Map<String, Object> agent) {
        Map<String, Object> r = store.find(company ? "companies" : "contacts", "id", id);
        return r != null && Store.str(r, "vendorId").equals(Store.str(agent, "vendorId")) ? r : null;
    }

    /** companyName and conrealName are the record's name, a field the record has is its own, the rest its columnInfos. */
    private static String recordKey(String column) {
        return column.equals("companyName") ? "name" : column.equals("conrealName") ? "realName" : column;
    }

    /** getCustomerFieldValue.php (uId, type company|ccUserId): the values of that company or contact for every customer field. */
    private Object customerValues(Call c, Map<String, Object> agent) throws Refusal {
        boolean company = "company".equals(c.param("type"));
        Map<String, Object> r = customerRecord(company, c.param("uId", ""), agent);
        if (r == null) throw message(company ? "公司不存在" : "联系人不存在");
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map<String, Object> t : store.list("customerTemplates")) {
            for (Object o : list(t.get(company ? "company" : "contacter"))) {
                String key = recordKey(Store.str(map(o), "columnName"));
                m.put(Store.str(map(o), "columnName"), r.containsKey(key) ? Store.str(r, key) : Store.str(map(r.get("columnInfos")), key));
            }
        }
        return m;
    }

    /** A save's customInfo: the ticket keeps it, the company and contact keep the values of their template's fields. */
    private void keepCustomer(Map<String, Object> t, Map<String, Object> custom, Map<String, Object> agent) {
        t.put("customInfo", custom);
        Map<String, Object> template = store.find("customerTemplates", "id", Store.str(custom, "customTemplateIdForclick"));
        if (template == null) return;
        String[][] parts = {{"company", "companyId", "company"}, {"contacts", "contactId", "contacter"}};
        for (String[] p : parts) {
            Map<String, Object> values = map(custom.get(p[0]));
            Map<String, Object> r = customerRecord(p[0].equals("company"), Store.str(values, p[1]), agent);
            if (r == null) continue;
            Map<String, Object> extra = map(r.get("columnInfos"));
            for (Object o : list(template.get(p[2]))) {
                String column = Store.str(map(o), "columnName");
                if (!values.containsKey(column)) continue;
                Object v = values.get(column) instanceof String ? values.get(column) : Json.write(values.get(column));
                if (r.containsKey(recordKey(column))) r.put(recordKey(column), v);
                else extra.put(column, v);
            }
            r.put("columnInfos", extra);
        }
    }

    /** Refuses a ticket without subject or with a required field of its template left empty. */
    private void check(Map<String, Object> template, Map<String, Object> info) throws Refusal {
        if (Store.str(info, "subject").trim().isEmpty()) throw message("标题不能为空");
        for (Object o : list(template.get("columns"))) {
            Map<String, Object> col = map(o);
            String v = Store.str(info, Store.str(col, "columnName")).trim();
            if ("1".equals(Store.str(col, "required")) && (v.isEmpty() || v.equals("[]") || v.equals("null"))) {
                throw message(Store.str(col, "columnTitle") + "不能为空");
            }
        }
    }

    /** Copies the template's fields of ticketInfo into the ticket, with subject, description, servicer and copies. */
    private void apply(Map<String, Object> t, Map<String, Object> template, Map<String, Object> info) {
        Map<String, Object> values = map(t.get("values"));
        for (Object o : list(template.get("columns"))) {
            String name = Store.str(map(o), "columnName");
            if (info.containsKey(name)) values.put(name, info.get(name) instanceof String ? info.get(name) : Json.write(info.get(name)));
        }
        t.put("values", values);
        t.put("subject", Store.str(info, "subject"));
        t.put("descript", Store.str(info, "descript"));
        String servicer = Store.str(info, "servicerUserId").replace("/", "");
        if (!servicer.isEmpty() && !servicer.equals("null")) t.put("servicerUserId", servicer);
        if (info.containsKey("copyGroup")) t.put("copyGroup", list(info.get("copyGroup")));
        if (info.containsKey("copyList")) t.put("copyList", list(info.get("copyList")));
        if (info.containsKey("filePaths")) t.put("filePaths", list(info.get("filePaths")));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private Object addTicket(Call c, Map<String, Object> agent) throws Refusal {
        Map<String, Object> info = map(map(c.json()).get("ticketInfo"));
        Map<String, Object> template = template(Store.str(info, "ticketTemplateId"));
        check(template, info);
        int max = 1000;
        for (Map<String, Object> t : store.list("tickets")) max = Math.max(max, Integer.parseInt(Store.str(t, "id")));
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", String.valueOf(max + 1));
        t.put("templateId", Store.str(template, "id"));
        t.put("createrId", Store.str(agent, "id"));
        t.put("createDT", now());
        t.put("servicerUserId", Store.str(agent, "id"));
        t.put("servicerGroupId", "");
        t.put("status", "open");
        t.put("copyGroup", new ArrayList<>());
        t.put("copyList", new ArrayList<>());
        t.put("filePaths", new ArrayList<>());
        t.put("replies", new ArrayList<>());
        apply(t, template, info);
        keepCustomer(t, map(map(c.json()).get("customInfo")), agent);
        keepRows(t, template, info, agent);
        macro(t, c.param("macro_id", ""));
        store.list("tickets").add(t);
        return "工单" + t.get("id") + "创建成功";
    }

    /** The rows a new ticket's table fields were given (NewWorkFrom's list) become its form rows, the agent their owner. */
    private void keepRows(Map<String, Object> t, Map<String, Object> template, Map<String, Object> info, Map<String, Object> agent) {
        for (Object o : list(template.get("columns"))) {
            String name = Store.str(map(o), "columnName");
            if (!(info.get(name) instanceof List)) continue;
            List<Object> rows = rows(t, name);
            for (Object r : list(info.get(name))) {
                Map<String, Object> row = new LinkedHashMap<>(map(r));
                row.put("_EAVRowId_", String.valueOf(rows.size() + 1));
                row.put("sid", Store.str(agent, "id"));
                row.put("sname", Store.str(agent, "realName"));
                rows.add(row);
            }
        }
    }

    private void macro(Map<String, Object> t, String macroId) {
        Map<String, Object> m = store.find("ticketMacros", "macor_id", macroId);
        if (m != null) t.put("status", Store.str(m, "status"));
    }

    /**
     * The ticket for WorkorderInfo_fragment: isRead "1" while it is open, its values, template fields (a 资产表 field
     * with the ticket as rowId) and files.
     */
    private Object ticketInfo(Call c, Map<String, Object> agent) throws Refusal {
        Map<String, Object> t = ticket(c.param("ticket_id"));
        Map<String, Object> info = new LinkedHashMap<>(map(t.get("values")));
        info.put("ticketId", Store.str(t, "id"));
        info.put("subject", Store.str(t, "subject"));
        info.put("descript", Store.str(t, "descript"));
        info.put("ticketTemplateId", Store.str(t, "templateId"));
        info.put("createrId", realName(Store.str(t, "createrId")));
        info.put("createDT", Store.str(t, "createDT"));
        info.put("servicerUserId", realName(Store.str(t, "servicerUserId")));
        info.put("servicerGroupId", Store.str(store.find("serviceGroups", "id", Store.str(t, "servicerGroupId")), "name"));
        List<Object> groups = new ArrayList<>();
        for (Object id : list(t.get("copyGroup"))) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("sgId", id.toString());
            g.put("sgName", Store.str(store.find("serviceGroups", "id", id.toString()), "name"));
            groups.add(g);
        }
        List<Object> users = new ArrayList<>();
        for (Object id : list(t.get("copyList"))) {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("sId", id.toString());
            u.put("realName", realName(id.toString()));
            u.put("sPassportName", Store.str(store.find("agents", "id", id.toString()), "userName"));
            users.add(u);
        }
        info.put("copyGroup", groups);
        info.put("copyList", users);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isRead", Store.str(t, "status").equals("closed") ? "0" : "1");
        m.put("ticketInfo", info);
        List<Object> columns = new ArrayList<>();
        for (Object o : list(template(Store.str(t, "templateId")).get("columns"))) {
            Map<String, Object> col = new LinkedHashMap<>(map(o));
            if (Store.str(col, "columnType").equals("资产表")) col.put("rowId", Store.str(t, "id"));
            columns.add(col);
        }
        m.put("templateInfo", columns);
        m.put("filePaths", t.get("filePaths"));
        return m;
    }

    /** WorkOrderInfo_company's submit: the edited fields, a reply when replyMsg is given, then the macro. */
    private Object submitTicket(Call c, Map<String, Object> agent) throws Refusal {
        Map<String, Object> t = ticket(c.param("ticket_id"));
        if (Store.str(t, "status").equals("closed")) throw message("工单已关闭");
        Map<String, Object> info = map(map(c.json()).get("ticketInfo"));
        Map<String, Object> template = template(Store.str(t, "templateId"));
        check(template, info);
        apply(t, template, info);
        if (map(c.json()).get("customInfo") instanceof Map) keepCustomer(t, map(map(c.json()).get("customInfo")), agent);
        String reply = Store.str(info, "replyMsg").trim();
        if (!reply.isEmpty()) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("realName", Store.str(agent, "realName"));
            r.put("replyDT", now());
            r.put("replyType", "1");
            r.put("replyUserType", "1");
            r.put("replyMsg", reply);
            list(t.get("replies")).add(0, r);
        }
        macro(t, c.param("macro_id", ""));
        return "提交成功";
    }

    /** The rows of one form table (商品表/数据表格 field) of a ticket: {_EAVRowId_, sid, sname, column values}. */
    private List<Object> rows(Map<String, Object> t, String table) {
        Map<String, Object> forms = map(t.get("forms"));
        t.put("forms", forms);
        if (!(forms.get(table) instanceof List)) forms.put(table, new ArrayList<>());
        return list(forms.get(table));
    }

    /** AddWorkFormInfo: the posted row gets an id and the agent as its owner; data is the new row id. */
    private Object addRow(Call c, Map<String, Object> agent) throws Refusal {
        List<Object> rows = rows(ticket(c.param("ticket_id")), c.param("column_name"));
        Map<String, Object> row = new LinkedHashMap<>(map(c.json()));
        int max = 0;
        for (Object o : rows) max = Math.max(max, Integer.parseInt(Store.str(map(o), "_EAVRowId_")));
        row.put("_EAVRowId_", String.valueOf(max + 1));
        row.put("sid", Store.str(agent, "id"));
        row.put("sname", Store.str(agent, "realName"));
        rows.add(row);
        return row.get("_EAVRowId_");
    }

    private Object deleteRows(Call c, Map<String, Object> agent) throws Refusal {
        List<Object> ids = list(map(c.json()).get("id"));
        List<Object> rows = rows(ticket(c.param("ticket_id")), c.param("column_name"));
        rows.removeIf(o -> ids.contains(Store.str(map(o), "_EAVRowId_")));
        return "删除成功";
    }

    /** Sets the posted values on the rows with these ids; a batch edit (readOnly true) refuses values for read-only columns. */
    private void update(Map<String, Object> t, String table, List<Object> ids, Map<String, Object> values, boolean readOnly) throws Refusal {
        for (Object o : readOnly ? list(map(store.data().get("ticketForms")).get(table)) : new ArrayList<>()) {
            Map<String, Object> col = map(o);
            if ("1".equals(Store.str(col, "readOnly")) && values.containsKey(Store.str(col, "columnName"))) {
                throw message(Store.str(col, "columnTitle") + "不可编辑");
            }
        }
        for (Object o : rows(t, table)) {
            Map<String, Object> row = map(o);
            if (!ids.contains(Store.str(row, "_EAVRowId_"))) continue;
            for (Map.Entry<String, Object> e : values.entrySet()) {
                if (!e.getKey().equals("_EAVRowId_")) row.put(e.getKey(), e.getValue());
            }
        }
    }

    /** WorkFormInfo: {"tId","TableName","Data":{row}}, the whole row (a read-only sum WorkFormInfo works out included). */
    private Object updateRow(Call c, Map<String, Object> agent) throws Refusal {
        Map<String, Object> body = map(c.json());
        Map<String, Object> data = map(body.get("Data"));
        List<Object> ids = new ArrayList<>();
        ids.add(Store.str(data, "_EAVRowId_"));
        update(ticket(Store.str(body, "tId")), Store.str(body, "TableName"), ids, data, false);
        return "提交成功";
    }

    /** GoodsInfo's batch edit (GBK): {"tId","TableName","Data":{values},"ListId":[ids]}, answered as APIResult. */
    private Reply batchUpdate(Call c) throws Exception {
        agent(c);
        Map<String, Object> body = map(Json.parse(c.text("GBK").trim()));
        List<Object> ids = new ArrayList<>();
        for (Object id : list(body.get("ListId"))) ids.add(id.toString());
        try {
            update(ticket(Store.str(body, "tId")), Store.str(body, "TableName"), ids, map(body.get("Data")), true);
        } catch (Refusal r) {
            return Reply.api("03", new String(r.reply.body, "UTF-8"));
        }
        return Reply.api("00", "提交成功");
    }

    /** The customer part of a ticket (WorkOrderCompany): template, company and contact as sent with customInfo, with their names. */
    private Object customer(Call c, Map<String, Object> agent) throws Refusal {
        Map<String, Object> custom = map(ticket(c.param("ticket_id")).get("customInfo"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("customTemplateIdForclick", Store.str(custom, "customTemplateIdForclick"));
        m.put("customTemplateName", Store.str(store.find("customerTemplates", "id", Store.str(custom, "customTemplateIdForclick")), "name"));
        m.put("contactId", Store.str(map(custom.get("contacts")), "contactId"));
        m.put("conrealName", Store.str(customerRecord(false, Store.str(map(custom.get("contacts")), "contactId"), agent), "realName"));
        m.put("companyId", Store.str(map(custom.get("company")), "companyId"));
        m.put("companyName", Store.str(customerRecord(true, Store.str(map(custom.get("company")), "companyId"), agent), "name"));
        return m;
    }

    /** The fields WorkOrder_Shaixuan offers: the subject and every text field of the templates, as {n:{…}}. */
    private Reply filterFields(Call c) throws Exception {
        agent(c);
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("0", filterField("subject", "标题"));
        for (Map<String, Object> t : store.list("ticketTemplates")) {
            for (Object o : list(t.get("columns"))) {
                Map<String, Object> col = map(o);
                if (Store.str(col, "columnType").equals("文本")) {
                    fields.put(String.valueOf(fields.size()), filterField(Store.str(col, "columnName"), Store.str(col, "columnTitle")));
                }
            }
        }
        return Reply.api("00", Json.write(fields));
    }

    private static Map<String, Object> filterField(String name, String title) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("columnTitle", title);
        m.put("columnName", name);
        m.put("dataType", "文本");
        return m;
    }

    private Reply macros(Call c) throws Exception {
        agent(c);
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> m : store.list("ticketMacros")) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("macor_id", Store.str(m, "macor_id"));
            o.put("title", Store.str(m, "title"));
            l.add(o);
        }
        return Reply.api("00", Json.write(l));
    }

    private Reply copyUsers(Call c) throws Exception {
        Map<String, Object> a = agent(c);
        Map<String, Object> groups = new LinkedHashMap<>();
        for (Map<String, Object> g : store.list("serviceGroups")) groups.put(Store.str(g, "id"), Store.str(g, "name"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("copyGroup", groups);
        m.put("copyList", colleagues(a));
        return Reply.api("00", Json.write(m));
    }

    private Map<String, Object> colleagues(Map<String, Object> a) {
        Map<String, Object> users = new LinkedHashMap<>();
        for (Map<String, Object> u : store.list("agents")) {
            if (Store.str(u, "vendorId").equals(Store.str(a, "vendorId"))) users.put(Store.str(u, "id"), Store.str(u, "realName"));
        }
        return users;
    }

    private Reply serviceUsers(Call c) throws Exception {
        return Reply.api("00", Json.write(colleagues(agent(c))));
    }
}
