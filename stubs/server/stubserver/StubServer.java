/*
 * Stand-in for the app's own backend, which cannot be had here: the API server behind
 * HttpConfig.HTTP_API (served under /api/) and HttpConfig.HTTP_COMMUNITY_API (/community/, the same
 * store), its web pages (HTTP_H5_API, HTTP_USE_HELP_API, HTTP_PRIVACY_POLICY under /h5/) and the
 * Aliyun OSS object store that util/OssUtil uploads to and TextUtil's avatar URLs point at (/oss/).
 *
 * Plain JDK HttpServer + Gson on 127.0.0.1. It is driven by the endpoint naming of
 * http/APIService (`t/saveOrUpdateX`, `t/getXPage`, `t/getXById`, `t/deleteX`: the table is the first
 * path segment); Accounts, Community and Coaching add the endpoints that do more. It stores what the
 * app sends and answers from that. Reference data that no endpoint writes comes from seed.json beside
 * this file. The signed-in account is the one whose current token arrives in the `token` header
 * (RetrofitUtil sends it with `appId`, `appVersionId` and `companyId`).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping().create();

    // result codes (HttpConfig)
    static final String OK = "1", PARAMS_NULL = "9901", NO_ROW = "9902", NOT_REGISTERED = "9903",
            WRONG_PASSWORD = "9904", REGISTERED = "9905", CODE_MISSING = "9909", CODE_WRONG = "7004",
            CODE_TRIES = "7007", SEND_TOO_OFTEN = "9911", ONE_KEY_FAIL = "9924", LOGIN_OTHER = "9931",
            THIRD_BOUND = "9300", THIRD_NOT_BOUND = "9303", ALREADY_FRIEND = "9003", NO_FRIEND = "9004",
            NO_COMPANY = "10001", UNKNOWN = "9999";

    /** A handled failure: answered as {status, msg}. */
    static final class Fail extends RuntimeException {
        final String status;

        Fail(String status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** One API request: path below the base prefix, all params in one map, and the caller. */
    static final class Req {
        final String path;
        final Map<String, Object> p;
        final Map<String, Object> account;
        final long appId, companyNo;

        Req(String path, Map<String, Object> p, Map<String, Object> account, long appId, long companyNo) {
            this.path = path;
            this.p = p;
            this.account = account;
            this.appId = appId;
            this.companyNo = companyNo;
        }

        /** The signed-in account's id; 9931 when the token is missing or no longer current. */
        long me() {
            if (account == null) throw new Fail(LOGIN_OTHER, "token invalid");
            return StubServer.num(account.get("id"));
        }

        Long meOrNull() {
            return account == null ? null : StubServer.num(account.get("id"));
        }

        Object get(String k) {
            return p.get(k);
        }

        String str(String k) {
            return StubServer.str(p.get(k));
        }

        long num(String k) {
            return StubServer.num(p.get(k));
        }

        boolean has(String k) {
            return p.get(k) != null && !"".equals(p.get(k));
        }
    }

    interface Route {
        Object run(Req r);
    }

    interface SaveHook {
        void run(Req r, Map<String, Object> row, boolean isNew);
    }

    interface Enricher {
        void run(Map<String, Object> row);
    }

    /** Tables filled only from seed.json; their lists need no sign-in. */
    static final Set<String> SEED_TABLES = new HashSet<>(Arrays.asList("sysDataCity", "sysPunchCardType",
            "twTopicHot", "sysArticleBase", "sysAppLoad", "sysArticle"));
    /** Routes that need no sign-in. */
    static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("login", "register", "loginByLocalMobile",
            "thirdLogin", "checkCode/send", "checkCode/check", "sysAccount/updateSysAccountPassword",
            "sysAccountThirdBind/updateSysAccountThirdBind"));
    /** Keys of a list request that are not equality filters. */
    static final Set<String> RESERVED = new HashSet<>(Arrays.asList("start", "pageSize", "pageNum",
            "sortColumns", "maxId", "searchStartTime", "searchEndTime", "planEndTimeSearchEnd",
            "searchKeyWord", "topicIdNullStatus", "accountNoAndAccount"));
    /** Plural CSV keys filtering on their singular field. */
    static final Map<String, String> IN_KEYS = Map.of("logScopes", "logScope", "serviceTypes", "serviceType");
    /** Lists scoped to the caller when the request names no owner: table -> owner field. */
    static final Map<String, String> OWNER = Map.of("sysAccountAuthentication", "createUserId",
            "sysAccountAuthenticationCoachHistory", "createUserId",
            "sysAccountAuthenticationRDHistory", "createUserId", "twMyFans", "createUserId",
            "twMylogLike", "createUserId", "sysAccountThirdBind", "accountId", "sysMessage", "accountId",
            "deDataBfr", "createUserId", "sysIntegralLog", "accountId");
    /** Saves without an id that update an existing row matching these fields (createUserId = caller). */
    static final Map<String, String[]> UPSERT = Map.of("sysDevice", new String[]{"deviceMac"},
            "sysAccountDevice", new String[]{"createUserId", "deviceMac"},
            "sysAccountActive", new String[]{"createUserId"});

    static final Pattern GENERIC = Pattern.compile("^(\\w+)/(saveOrUpdate|save|update|get|delete|del)\\w*?(Page|ById)?$");

    final Map<String, Map<Long, Map<String, Object>>> tables = new HashMap<>();
    final Map<String, Long> seqs = new HashMap<>();
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, SaveHook> saveHooks = new HashMap<>();
    final Map<String, Enricher> enrichers = new HashMap<>();
    final Map<String, Route> deleteHooks = new HashMap<>();
    final Map<String, OssObject> oss = new LinkedHashMap<>();
    final Map<String, String> pages = new HashMap<>();

    final Accounts accounts;
    final Community community;
    final Coaching coaching;

    /** Certificates and company links are approved as soon as they are stored (no admin here). */
    public volatile boolean autoReview = true;
    /** Shortest gap between two codes sent to one address (9911 below it). */
    public volatile long codeIntervalMs = 60_000;

    private HttpServer http;
    private int port;

    static final class OssObject {
        byte[] body;
        String contentType;
        Map<String, String> meta = new LinkedHashMap<>();
    }

    public StubServer() {
        accounts = new Accounts(this);
        community = new Community(this);
        coaching = new Coaching(this);
    }

    // ------------------------------------------------------------------ start / stop

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newFixedThreadPool(4));
        s.http.start();
        s.port = s.http.getAddress().getPort();
        s.loadSeed();
        return s;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        }
    }

    public int port() {
        return port;
    }

    /** http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("listening on " + s.url() + "  (api: " + s.url() + "api/, community: "
                + s.url() + "community/, h5: " + s.url() + "h5/, oss: " + s.url() + "oss/)");
    }

    // ------------------------------------------------------------------ accessors for tests

    /** The latest verification code sent to a phone/mail address, or null. */
    public synchronized String lastCode(String address) {
        return accounts.lastCode(address);
    }

    /** Copies of a table's rows, in id order. */
    public synchronized List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : t(table).values()) out.add(new LinkedHashMap<>(r));
        return out;
    }

    /** Stores a row as an endpoint would (id assigned), e.g. records written by a Wi-Fi scale. */
    public synchronized Map<String, Object> insertRow(String table, Map<String, Object> values) {
        Map<String, Object> row = newRow(null);
        row.putAll(values);
        return new LinkedHashMap<>(insert(table, row));
    }

    /** The stored object under /oss/KEY, or null: [body bytes, metadata map]. */
    public synchronized Object[] ossObject(String key) {
        OssObject o = oss.get(key);
        return o == null ? null : new Object[]{o.body, new LinkedHashMap<>(o.meta)};
    }

    /** An admin's verdict on a certificate or company link (editStatus/status 2 passed, 3 failed). */
    public synchronized void review(String table, long id, int verdict, String editType, String editContext) {
        coaching.review(table, id, verdict, editType, editContext);
    }

    // ------------------------------------------------------------------ store

    Map<Long, Map<String, Object>> t(String table) {
        return tables.computeIfAbsent(table, k -> new LinkedHashMap<>());
    }

    Map<String, Object> row(String table, long id) {
        return t(table).get(id);
    }

    Map<String, Object> insert(String table, Map<String, Object> row) {
        long id = num(row.get("id"));
        if (id <= 0) id = seqs.getOrDefault(table, 0L) + 1;
        seqs.put(table, Math.max(id, seqs.getOrDefault(table, 0L)));
        row.put("id", id);
        t(table).put(id, row);
        return row;
    }

    /** Live rows not soft-deleted whose fields equal the given key/value pairs. */
    List<Map<String, Object>> where(String table, Object... kv) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : t(table).values()) {
            if (num(r.get("delStatus")) == 1) continue;
            boolean ok = true;
            for (int i = 0; i < kv.length && ok; i += 2) ok = eq(r.get((String) kv[i]), kv[i + 1]);
            if (ok) out.add(r);
        }
        return out;
    }

    Map<String, Object> first(String table, Object... kv) {
        List<Map<String, Object>> l = where(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    Map<String, Object> latest(String table, Object... kv) {
        List<Map<String, Object>> l = where(table, kv);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** A fresh row with the fields every stored row carries. */
    Map<String, Object> newRow(Req r) {
        Map<String, Object> row = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        Long me = r == null ? null : r.meOrNull();
        row.put("createTime", now);
        row.put("updateTime", now);
        row.put("createUserId", me);
        row.put("updateUserId", me);
        row.put("delStatus", 0L);
        row.put("appId", r == null ? 1L : r.appId);
        row.put("companyNo", r == null ? 1000L : r.companyNo);
        return row;
    }

    // ------------------------------------------------------------------ generic handlers

    /** Insert (no id) or merge-update (id) a row of the table; returns a copy. */
    Map<String, Object> save(String table, Req r) {
        Map<String, Object> b = new LinkedHashMap<>(r.p);
        long id = num(b.remove("id"));
        Map<String, Object> row = null;
        if (id > 0) {
            row = row(table, id);
            if (row == null) throw new Fail(NO_ROW, "no " + table + " " + id);
        } else if (UPSERT.containsKey(table)) {
            List<Object> kv = new ArrayList<>();
            for (String k : UPSERT.get(table)) {
                kv.add(k);
                kv.add("createUserId".equals(k) ? r.me() : b.get(k));
            }
            row = first(table, kv.toArray());
        }
        boolean isNew = row == null;
        if (isNew) {
            r.me();
            row = newRow(r);
        }
        for (Map.Entry<String, Object> e : b.entrySet()) if (e.getValue() != null) row.put(e.getKey(), e.getValue());
        row.put("updateTime", System.currentTimeMillis());
        if (!isNew) row.put("updateUserId", r.meOrNull());
        else insert(table, row);
        SaveHook hook = saveHooks.get(table);
        if (hook != null) hook.run(r, row, isNew);
        return enriched(table, row);
    }

    Map<String, Object> enriched(String table, Map<String, Object> row) {
        Map<String, Object> c = new LinkedHashMap<>(row);
        Enricher e = enrichers.get(table);
        if (e != null) e.run(c);
        return c;
    }

    Object byId(String table, Req r) {
        Map<String, Object> row = row(table, r.num("id"));
        if (row == null) throw new Fail(NO_ROW, "no " + table + " " + r.num("id"));
        return enriched(table, row);
    }

    Object delete(String table, Req r) {
        long id = r.num("id");
        Map<String, Object> row = t(table).remove(id);
        if (row == null) throw new Fail(NO_ROW, "no " + table + " " + id);
        Route cascade = deleteHooks.get(table);
        if (cascade != null) cascade.run(new Req(r.path, row, r.account, r.appId, r.companyNo));
        return null;
    }

    /** Filtered, sorted, paged list of a table in the {total,pageSize,pages,pageNum,list} envelope. */
    Map<String, Object> page(String table, Req r) {
        Map<String, Object> p = new LinkedHashMap<>(r.p);
        String owner = OWNER.get(table);
        if (owner != null && !p.containsKey(owner)) p.put(owner, r.me());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : t(table).values()) if (matches(row, p)) list.add(row);
        Enricher e = enrichers.get(table);
        return pageOf(list, p, e == null ? null : row -> enriched(table, row));
    }

    interface Mapper {
        Map<String, Object> map(Map<String, Object> row);
    }

    /** Sorts, slices and wraps rows (mapped after slicing, when a mapper is given). */
    static Map<String, Object> pageOf(List<Map<String, Object>> list, Map<String, Object> p, Mapper m) {
        sort(list, str(p.get("sortColumns")));
        int total = list.size();
        long start = Math.max(1, num(p.get("start")));
        long size = num(p.get("pageSize"));
        if (size <= 0) size = Math.max(total, 1);
        List<Map<String, Object>> out = new ArrayList<>();
        for (long i = (start - 1) * size; i < Math.min(total, start * size); i++) {
            Map<String, Object> row = list.get((int) i);
            out.add(m == null ? new LinkedHashMap<>(row) : m.map(row));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", (long) total);
        data.put("pageSize", size);
        data.put("pages", (total + size - 1) / size);
        data.put("pageNum", start);
        data.put("list", out);
        return data;
    }

    /** Equality filters plus the reserved keys of list requests. */
    static boolean matches(Map<String, Object> row, Map<String, Object> p) {
        if (!p.containsKey("delStatus") && num(row.get("delStatus")) == 1) return false;
        for (Map.Entry<String, Object> e : p.entrySet()) {
            String k = e.getKey();
            Object v = e.getValue();
            if (v == null) continue;
            switch (k) {
                case "maxId":
                    if (num(v) > 0 && num(row.get("id")) < num(v)) return false;
                    break;
                case "searchStartTime":
                    if (num(row.get("uploadTime")) < time(v)) return false;
                    break;
                case "searchEndTime":
                    if (num(row.get("uploadTime")) > time(v)) return false;
                    break;
                case "planEndTimeSearchEnd":
                    if (row.get("planEndTime") == null || num(row.get("planEndTime")) > num(v)) return false;
                    break;
                case "topicIdNullStatus":
                    if (num(v) == 1 && num(row.get("topicId")) <= 0) return false;
                    break;
                default:
                    if (RESERVED.contains(k)) break;
                    if (IN_KEYS.containsKey(k)) {
                        if ("".equals(str(v))) break;
                        if (!Arrays.asList(str(v).split(",")).contains(str(row.get(IN_KEYS.get(k))))) return false;
                    } else if (!eq(row.get(k), v)) return false;
            }
        }
        return true;
    }

    /** "field [asc|desc], ..." ; no columns: id order. */
    static void sort(List<Map<String, Object>> list, String columns) {
        if (columns == null || columns.trim().isEmpty()) return;
        Comparator<Map<String, Object>> c = null;
        for (String part : columns.split(",")) {
            String[] fd = part.trim().split("\\s+");
            if (fd[0].isEmpty()) continue;
            Comparator<Map<String, Object>> one = (a, b) -> compare(a.get(fd[0]), b.get(fd[0]));
            if (fd.length > 1 && fd[1].equalsIgnoreCase("desc")) one = one.reversed();
            c = c == null ? one : c.thenComparing(one);
        }
        if (c != null) list.sort(c);
    }

    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (isNum(a) && isNum(b)) return Double.compare(dbl(a), dbl(b));
        return a.toString().compareTo(b.toString());
    }

    // ------------------------------------------------------------------ values

    static boolean isNum(Object o) {
        return o instanceof Number || (o instanceof String && ((String) o).matches("-?\\d+(\\.\\d+)?"));
    }

    static double dbl(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (isNum(o)) return Double.parseDouble((String) o);
        return 0;
    }

    static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : (long) dbl(o);
    }

    static String str(Object o) {
        if (o == null) return null;
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o.toString();
    }

    /** Field equality; numbers compare by value (1, 1.0 and "1" are equal). */
    static boolean eq(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (isNum(a) && isNum(b)) return dbl(a) == dbl(b);
        return str(a).equals(str(b));
    }

    /** A time filter value: ms, or "yyyy-MM-dd HH:mm:ss" in local time. */
    static long time(Object v) {
        if (isNum(v)) return num(v);
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(v)).getTime();
        } catch (Exception e) {
            throw new Fail(PARAMS_NULL, "bad time " + v);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/oss/")) {
                oss(ex, URLDecoder.decode(path.substring(5), StandardCharsets.UTF_8), body);
            } else if (path.startsWith("/h5/")) {
                String page = pages.get(path);
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "not found" : page).getBytes(StandardCharsets.UTF_8), null);
            } else if (path.startsWith("/api/") || path.startsWith("/community/")) {
                String api = path.substring(path.indexOf('/', 1) + 1);
                Map<String, Object> reply = api(api, ex, body);
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), null);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private Map<String, Object> api(String path, HttpExchange ex, byte[] body) {
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Map<String, Object> p = params(ex, body);
            Object data;
            synchronized (this) {
                String token = ex.getRequestHeaders().getFirst("token");
                if (token == null) {
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    if (auth != null && auth.startsWith("Bearer ")) token = auth.substring(7);
                }
                Map<String, Object> acc = token == null || token.isEmpty() ? null : first("sysAccount", "token", token);
                long appId = hdr(ex, "appId", 1), companyNo = hdr(ex, "companyId", 1000);
                Req r = new Req(path, p, acc, appId, companyNo);
                Route route = routes.get(path);
                String table = path.split("/")[0];
                if (route == null) route = generic(path);
                if (route == null && path.startsWith("sysAccountFriend/") && path.split("/").length == 3) {
                    String[] seg = path.split("/");
                    p.put("urlCode", URLDecoder.decode(seg[1], StandardCharsets.UTF_8));
                    p.put("remark", URLDecoder.decode(seg[2], StandardCharsets.UTF_8));
                    route = accounts::addByUrlCode;
                }
                if (route == null) throw new Fail(UNKNOWN, "no route " + path);
                if (!PUBLIC.contains(path) && !(SEED_TABLES.contains(table) && path.contains("/get"))) r.me();
                data = route.run(r);
            }
            reply.put("status", OK);
            reply.put("msg", "success");
            reply.put("data", data);
        } catch (Fail f) {
            reply.put("status", f.status);
            reply.put("msg", f.getMessage());
            reply.put("data", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.put("status", UNKNOWN);
            reply.put("msg", String.valueOf(e));
            reply.put("data", null);
        }
        return reply;
    }

    private static long hdr(HttpExchange ex, String name, long dflt) {
        String v = ex.getRequestHeaders().getFirst(name);
        return isNum(v) ? num(v) : dflt;
    }

    /** t/saveOrUpdateX, t/getXPage, t/getXById, t/deleteX on table t. */
    private Route generic(String path) {
        Matcher m = GENERIC.matcher(path);
        if (!m.matches()) return null;
        String table = m.group(1), verb = m.group(2), kind = m.group(3);
        if (verb.startsWith("save") || verb.equals("update")) return kind == null ? r -> save(table, r) : null;
        if (verb.startsWith("del")) return kind == null ? r -> delete(table, r) : null;
        if ("Page".equals(kind)) return r -> page(table, r);
        if ("ById".equals(kind)) return r -> byId(table, r);
        return null;
    }

    /** Query string, form, multipart text parts or JSON body, all into one map. */
    private static Map<String, Object> params(HttpExchange ex, byte[] body) {
        Map<String, Object> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        if (body.length == 0) return p;
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        if (ct.contains("x-www-form-urlencoded")) {
            form(text, p);
        } else if (ct.contains("multipart/")) {
            String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
            for (String part : text.split(Pattern.quote(boundary))) {
                Matcher m = Pattern.compile("name=\"([^\"]+)\"(?![^\\r\\n]*filename)[^\\r\\n]*\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n(.*?)\\r?\\n?$", Pattern.DOTALL).matcher(part);
                if (m.find()) p.put(m.group(1), m.group(2));
            }
        } else if (text.trim().startsWith("{")) {
            try {
                Map<String, Object> json = GSON.fromJson(text, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
                if (json != null) p.putAll(json);
            } catch (RuntimeException e) {
                throw new Fail(PARAMS_NULL, "bad json");
            }
        }
        return p;
    }

    private static void form(String s, Map<String, Object> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body, Map<String, String> headers) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (headers != null) headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        boolean empty = body == null || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, empty ? -1 : body.length);
        if (!empty) try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
        ex.close();
    }

    /** The object store: PUT keeps bytes, Content-Type and x-oss-meta-* headers; GET/HEAD give them back. */
    private void oss(HttpExchange ex, String key, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        OssObject o;
        synchronized (this) {
            // Unlike Aliyun OSS, which checks the request's signature (the Authorization header or
            // a signed URL) before it accepts a write to a private bucket, this stub stores any
            // PUT or POST under the key and never looks at the signature.
            if (method.equals("PUT") || method.equals("POST")) {
                o = new OssObject();
                o.body = body;
                o.contentType = ex.getRequestHeaders().getFirst("Content-Type");
                ex.getRequestHeaders().forEach((k, v) -> {
                    if (k.toLowerCase().startsWith("x-oss-meta-")) o.meta.put(k.toLowerCase(), v.get(0));
                });
                oss.put(key, o);
                // The ETag here is the hex form of Arrays.hashCode of the body, while Aliyun OSS
                // gives a simple upload the MD5 of the object's content as its ETag, so a client
                // that compares the ETag with its own MD5 will not find a match.
                send(ex, 200, null, null, Map.of("ETag", "\"" + Integer.toHexString(Arrays.hashCode(body)) + "\""));
                return;
            }
            if (method.equals("DELETE")) {
                oss.remove(key);
                send(ex, 204, null, null, null);
                return;
            }
            o = oss.get(key);
        }
        // A missing key gives a bare NoSuchKey error document here, whereas Aliyun OSS also puts a
        // message, request id, host id and the key into its error body.
        if (o == null) send(ex, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8), null);
        else send(ex, 200, o.contentType == null ? "application/octet-stream" : o.contentType, o.body, o.meta);
    }

    // ------------------------------------------------------------------ seed

    /** seed.json: reference tables, /h5/ pages and /oss/ objects (base64); "{base}" stands for url(). */
    private synchronized void loadSeed() {
        String json;
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in != null) json = new String(readAll(in), StandardCharsets.UTF_8);
            else {
                Path f = Paths.get(System.getProperty("stub.seed", "stubs/server/stubserver/seed.json"));
                json = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found (set -Dstub.seed=PATH)", e);
        }
        json = json.replace("{base}", url());
        Map<String, Object> seed = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
        @SuppressWarnings("unchecked") Map<String, List<Map<String, Object>>> seedTables =
                (Map<String, List<Map<String, Object>>>) seed.get("tables");
        seedTables.forEach((table, list) -> {
            for (Map<String, Object> values : list) {
                Map<String, Object> row = newRow(null);
                row.putAll(values);
                insert(table, row);
            }
        });
        @SuppressWarnings("unchecked") Map<String, String> h5 = (Map<String, String>) seed.get("h5");
        if (h5 != null) pages.putAll(h5);
        @SuppressWarnings("unchecked") Map<String, String> files = (Map<String, String>) seed.get("oss");
        if (files != null) files.forEach((key, base64) -> {
            OssObject o = new OssObject();
            o.body = java.util.Base64.getDecoder().decode(base64);
            o.contentType = key.endsWith(".png") ? "image/png" : "application/octet-stream";
            oss.put(key, o);
        });
    }
}
