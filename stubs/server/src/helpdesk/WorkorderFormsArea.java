package helpdesk;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in helpdesk server, work-order forms area: the spare-part (资产表) calls of GetNetWork used by
 * SpareFormActivity / SpareSheetActivity (getTicketFormColumn, getTicketFormData, addTicketFormData,
 * delTicketFormData under /osp2016/ticket/gnapi) and the ticket search by a scanned QR text of ZxingWorkorderTwo
 * (getTicketSpecialSearch). The spare-part tables (columns and catalogue rows) come from seed-workorder-forms.json
 * ("spareTables"); the parts put on a ticket are kept on the ticket ("spareSheet"). All answers are
 * "APIResult;code;payload;" in GBK, as GetNetWork and Workget read them.
 */
public final class WorkorderFormsArea implements Area {
    private static final String SPARE = "/osp2016/ticket/gnapi/";
    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        r.any(SPARE + "getTicketFormColumn.php", this::columns);
        r.any(SPARE + "getTicketFormData.php", this::rows);
        r.any(SPARE + "addTicketFormData.php", this::addToSheet);
        r.any(SPARE + "delTicketFormData.php", this::deleteFromSheet);
        r.any("/osp2016/gnapi/getTicketSpecialSearch.php", this::scanSearch);
    }

    private static Reply api(String code, String payload) {
        return Reply.text("APIResult;" + code + ";" + payload + ";", "GBK");
    }

    private static Reply refused(Refusal r) {
        return api(r.code, r.code.equals("01") ? "密钥已失效" : "请求被拒绝");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private Map<String, Object> table(String id) {
        return store.find("spareTables", "id", id);
    }

    /** The parts on a ticket: copies of catalogue rows with their own _id and the adding agent as owner. */
    private List<Object> sheet(Map<String, Object> ticket) {
        if (!(ticket.get("spareSheet") instanceof List)) ticket.put("spareSheet", new ArrayList<>());
        return list(ticket.get("spareSheet"));
    }

    /** GETTEMPLATE: the columns of the spare-part table (columnName, columnTitle, columnType, options). */
    private Reply columns(Call c) throws Exception {
        try {
            store.agent(c);
        } catch (Refusal r) {
            return refused(r);
        }
        Map<String, Object> t = table(c.param("tableid"));
        if (t == null) return api("03", "表单不存在");
        return api("00", Json.write(t.get("columns")));
    }

    /**
     * CETTEMPLATEINFO: one page of rows, source "addList" the catalogue of the table, "ticketList" the parts on
     * ticket rowId. A POST body {"search","screening":[{columnName,value}]} keeps the rows holding the search text in
     * some column and each screening value in its column.
     */
    private Reply rows(Call c) throws Exception {
        try {
            store.agent(c);
        } catch (Refusal r) {
            return refused(r);
        }
        Map<String, Object> t = table(c.param("tableid"));
        if (t == null) return api("03", "表单不存在");
        List<Object> all;
        if ("ticketList".equals(c.param("source"))) {
            Map<String, Object> ticket = store.find("tickets", "id", c.param("rowId"));
            if (ticket == null) return api("03", "工单不存在");
            all = new ArrayList<>();
            for (Object o : sheet(ticket)) {
                if (Store.str(map(o), "tableId").equals(Store.str(t, "id"))) all.add(o);
            }
        } else {
            all = list(t.get("rows"));
        }
        Map<String, Object> filter = map(c.json());
        List<Object> kept = new ArrayList<>();
        for (Object o : all) {
            if (matches(map(o), filter)) kept.add(o);
        }
        int page = Integer.parseInt(c.param("page", "1"));
        int size = Integer.parseInt(c.param("pageSize", "10"));
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(kept.size(), page * size); i++) out.add(kept.get(i));
        return api("00", Json.write(out));
    }

    private static boolean matches(Map<String, Object> row, Map<String, Object> filter) {
        String search = Store.str(filter, "search").trim();
        if (!search.isEmpty()) {
            boolean found = false;
            for (Map.Entry<String, Object> e : row.entrySet()) {
                if (!e.getKey().startsWith("_") && String.valueOf(e.getValue()).contains(search)) found = true;
            }
            if (!found) return false;
        }
        for (Object o : list(filter.get("screening"))) {
            Map<String, Object> s = map(o);
            if (!Store.str(row, Store.str(s, "columnName")).contains(Store.str(s, "value"))) return false;
        }
        return true;
    }

    /** ADDSPARESHEET ticketId, tableId, Id: puts catalogue row Id on the ticket; the payload is the new sheet row's _id. */
    private Reply addToSheet(Call c) throws Exception {
        Map<String, Object> agent;
        try {
            agent = store.agent(c);
        } catch (Refusal r) {
            return refused(r);
        }
        Map<String, Object> ticket = store.find("tickets", "id", c.param("ticketId"));
        if (ticket == null) return api("03", "工单不存在");
        if (Store.str(ticket, "status").equals("closed")) return api("03", "工单已关闭");
        Map<String, Object> t = table(c.param("tableId"));
        Map<String, Object> part = null;
        for (Object o : t == null ? new ArrayList<>() : list(t.get("rows"))) {
            if (Store.str(map(o), "_id").equals(c.param("Id"))) part = map(o);
        }
        if (part == null) return api("03", "备件不存在");
        int max = 0;
        for (Object o : sheet(ticket)) max = Math.max(max, Integer.parseInt(Store.str(map(o), "_id")));
        Map<String, Object> row = new LinkedHashMap<>(part);
        row.put("_id", String.valueOf(max + 1));
        row.put("owner", Store.str(agent, "userName"));
        sheet(ticket).add(row);
        return api("00", Store.str(row, "_id"));
    }

    /** DELETESPARESHEET: the body is the JSON list of sheet _ids to take off; "03" when none of them is on a ticket. */
    private Reply deleteFromSheet(Call c) throws Exception {
        try {
            store.agent(c);
        } catch (Refusal r) {
            return refused(r);
        }
        List<String> ids = new ArrayList<>();
        for (Object id : list(c.json())) ids.add(String.valueOf(id));
        int removed = 0;
        for (Map<String, Object> ticket : store.list("tickets")) {
            List<Object> rows = sheet(ticket);
            int before = rows.size();
            rows.removeIf(o -> ids.contains(Store.str(map(o), "_id")));
            removed += before - rows.size();
        }
        return removed > 0 ? api("00", "删除成功") : api("03", "备件不存在");
    }

    /**
     * ERWEIMAWORK: the tickets a scanned text names: qcodeInfo is the text in Base64 (sent unescaped); a ticket
     * matches when the text is its number or one of its field values. {"ticket":[{tId:[6 title/value cells,
     * {"isMine"}]}]}, 10 a page; "03" past the last page.
     */
    private Reply scanSearch(Call c) throws Exception {
        Map<String, Object> agent;
        try {
            agent = store.agent(c);
        } catch (Refusal r) {
            return refused(r);
        }
        String raw = c.rawParam("qcodeInfo") == null ? "" : c.rawParam("qcodeInfo").replace("%2B", "+").replace("%2F", "/").replace("%3D", "=");
        String text;
        try {
            text = new String(Base64.getDecoder().decode(raw), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return api("03", "二维码无效");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        List<Map<String, Object>> all = store.list("tickets");
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, Object> t = all.get(i);
            if (!text.isEmpty() && (Store.str(t, "id").equals(text) || map(t.get("values")).containsValue(text))) found.add(t);
        }
        int page = Integer.parseInt(c.param("page", "1"));
        int size = Integer.parseInt(c.param("pageSize", "10"));
        if (page > 1 && (page - 1) * size >= found.size()) return api("03", "没有更多");
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            Map<String, Object> t = found.get(i);
            List<Object> cells = new ArrayList<>();
            cells.add(cell("标题", Store.str(t, "subject")));
            cells.add(cell("工单号", Store.str(t, "id")));
            cells.add(cell("状态", Store.str(t, "status").equals("closed") ? "已关闭" : Store.str(t, "status").equals("processing") ? "处理中" : "待处理"));
            cells.add(cell("受理客服", Store.str(store.find("agents", "id", Store.str(t, "servicerUserId")), "realName")));
            cells.add(cell("创建时间", Store.str(t, "createDT")));
            cells.add(cell("模板", Store.str(store.find("ticketTemplates", "id", Store.str(t, "templateId")), "name")));
            Map<String, Object> mine = new LinkedHashMap<>();
            mine.put("isMine", Store.str(t, "servicerUserId").equals(Store.str(agent, "id")) ? "1" : "0");
            cells.add(mine);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(Store.str(t, "id"), cells);
            rows.add(row);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ticket", rows);
        return api("00", Json.write(m));
    }

    private static Map<String, Object> cell(String title, String value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("value", value);
        return m;
    }
}
