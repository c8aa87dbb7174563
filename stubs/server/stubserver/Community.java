/*
 * Part of the backend stand-in (see StubServer): dynamics, likes, follows, comments, read counts,
 * recommended people, profile counters, scale data grouped by day, score totals, the company
 * (group) link, coach cases and their likes, start images.
 */
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

final class Community {
    private final StubServer s;

    Community(StubServer s) {
        this.s = s;
        s.saveHooks.put("sysMyLog", this::logSaved);
        s.routes.put("sysMyLog/getSysMyLogPageOfRecommend", r -> s.page("sysMyLog", r));
        s.routes.put("sysMyLog/getSysMyLogPageOfHot", r -> s.page("sysMyLog", r));
        s.routes.put("sysMyLog/getSysMyLogPageOfAdore", this::followedLogs);
        s.routes.put("sysMyLog/saveSysMyLogPageOfRead", this::read);
        s.routes.put("twMylogLike/saveOrUpdateTwMylogLike", this::like);
        s.routes.put("twMyFans/saveOrUpdateTwMyFans", this::follow);
        s.saveHooks.put("twMylogComment", this::commented);
        s.routes.put("sysAccount/getSysAccountOfRecommend", this::recommendPeople);
        s.enrichers.put("sysAccountDetail", this::counters);
        s.saveHooks.put("sysIntegralLog", (r, row, isNew) -> {
            if (isNew) row.put("accountId", r.me());
        });
        s.saveHooks.put("sysMessage", (r, row, isNew) -> {
            if (isNew) row.put("msgReadNum", 0L);
        });
        s.routes.put("deDataBfr/getDeDataBfrPageGroupDay", this::groupDay);
        s.routes.put("sysAppLoad/getSysAppLoadByAppId", r -> s.where("sysAppLoad", "appId", r.appId));
        s.routes.put("sysDevice/saveVPCBindUser", r -> s.save("sysDeviceVpc", r));
        s.routes.put("sysAccountGroup/getSysAccountGroup", this::findGroup);
        s.routes.put("sysAccountGroup/saveSysAccountCoachGroup", this::joinGroup);
        s.routes.put("sysAccountGroup/getSysAccountCoachGroup", this::myGroup);
        s.enrichers.put("sysArticleCase", row -> {
            row.put("likeNum", (long) s.where("sysArticleCaseLike", "articleCaseId", row.get("id")).size());
            row.putIfAbsent("commentNum", 0L);
        });
        s.routes.put("sysArticleCaseLike/saveOrUpdateSysArticleCaseLike", this::caseLike);
    }

    // ------------------------------------------------------------------ "12.,34." id lists

    static List<Long> ids(Object csv) {
        List<Long> out = new ArrayList<>();
        if (csv == null) return out;
        for (String part : csv.toString().replace(".", "").split(","))
            if (!part.trim().isEmpty()) out.add(Long.parseLong(part.trim()));
        return out;
    }

    static String idsStr(List<Long> ids) {
        return ids.stream().map(i -> i + ".").collect(Collectors.joining(","));
    }

    /** The row of a per-user id list table (twMyAdore, twMyFans, twMylogLike), made on demand. */
    private Map<String, Object> listRow(String table, long owner, String field) {
        Map<String, Object> row = s.first(table, "createUserId", owner);
        if (row == null) {
            row = s.newRow(null);
            row.put("createUserId", owner);
            row.put(field, "");
            s.insert(table, row);
        }
        return row;
    }

    private static void toggle(Map<String, Object> row, String field, long id, boolean add) {
        List<Long> l = ids(row.get(field));
        l.remove(id);
        if (add) l.add(id);
        row.put(field, idsStr(l));
        row.put("updateTime", System.currentTimeMillis());
    }

    // ------------------------------------------------------------------ dynamics

    private void logSaved(Req r, Map<String, Object> row, boolean isNew) {
        if (isNew) {
            row.put("status", 0L);
            for (String k : new String[]{"likeNum", "readNum", "commentNum", "hotValue"}) row.put(k, 0L);
            row.put("likeUserTop10", "");
        }
        if (r.get("punchCardType") != null) {
            row.put("typeNo", r.num("punchCardType"));
            Map<String, Object> type = s.first("sysPunchCardType", "typeNo", r.num("punchCardType"));
            row.put("typeClassification", type == null ? 0L : type.get("typeClassification"));
        }
    }

    private static void hot(Map<String, Object> log) {
        log.put("hotValue", num(log.get("readNum")) + 3 * num(log.get("likeNum")) + 5 * num(log.get("commentNum")));
    }

    private Map<String, Object> log(long id) {
        Map<String, Object> log = s.row("sysMyLog", id);
        if (log == null) throw new Fail(NO_ROW, "no dynamic " + id);
        return log;
    }

    /** Dynamics of the people I follow; with an id, that one dynamic. */
    private Object followedLogs(Req r) {
        Map<String, Object> p = new LinkedHashMap<>(r.p);
        List<Long> followed = ids(listRow("twMyAdore", r.me(), "userIds").get("userIds"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : s.t("sysMyLog").values())
            if (matches(row, p) && (p.get("id") != null || followed.contains(num(row.get("createUserId"))))) list.add(row);
        return pageOf(list, p, null);
    }

    private Object read(Req r) {
        Map<String, Object> log = log(r.num("id"));
        log.put("readNum", num(log.get("readNum")) + 1);
        hot(log);
        return null;
    }

    /** likeOperate 1 likes, 0 takes it back; likeUserTop10 keeps ".,uid:1,..." of the last ten. */
    private Object like(Req r) {
        long me = r.me(), logId = r.num("myLogId");
        boolean add = r.num("likeOperate") == 1;
        Map<String, Object> log = log(logId);
        Map<String, Object> mine = listRow("twMylogLike", me, "myLogIds");
        boolean had = ids(mine.get("myLogIds")).contains(logId);
        toggle(mine, "myLogIds", logId, add);
        if (had != add) log.put("likeNum", Math.max(0, num(log.get("likeNum")) + (add ? 1 : -1)));
        List<String> top = new ArrayList<>();
        for (String e : String.valueOf(log.get("likeUserTop10")).replace(".", "").split(","))
            if (!e.isEmpty() && !e.startsWith(me + ":")) top.add(e);
        if (add) top.add(me + ":1");
        while (top.size() > 10) top.remove(0);
        log.put("likeUserTop10", top.isEmpty() ? "" : ".," + String.join(",", top));
        hot(log);
        return null;
    }

    /** adoreOperate 1 follows, 0 unfollows: my twMyAdore list and the target's twMyFans list. */
    private Object follow(Req r) {
        long me = r.me(), target = r.num("adoreUserId");
        boolean add = r.num("adoreOperate") == 1;
        toggle(listRow("twMyAdore", me, "userIds"), "userIds", target, add);
        toggle(listRow("twMyFans", target, "userIds"), "userIds", me, add);
        return null;
    }

    private void commented(Req r, Map<String, Object> row, boolean isNew) {
        if (!isNew) return;
        Map<String, Object> d = s.accounts.detail(r.me());
        row.put("creatorName", d == null ? null : d.get("nickName"));
        Map<String, Object> log = log(num(row.get("myLogId")));
        log.put("commentNum", num(log.get("commentNum")) + 1);
        hot(log);
    }

    /** Other people with a profile whom I don't follow yet, coaches and nutritionists first; a bare array. */
    private Object recommendPeople(Req r) {
        long me = r.me();
        List<Long> followed = ids(listRow("twMyAdore", me, "userIds").get("userIds"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : s.where("sysAccount")) {
            long id = num(a.get("id"));
            Map<String, Object> d = s.accounts.detail(id);
            if (id == me || followed.contains(id) || d == null) continue;
            out.add(map("id", id, "nickName", d.get("nickName"), "avatarUrl", d.get("avatarUrl"), "accountType", a.get("accountType")));
        }
        out.sort((x, y) -> Long.compare(num(y.get("accountType")), num(x.get("accountType"))));
        return out.size() > 10 ? out.subList(0, 10) : out;
    }

    /** Profile counters derived from follows, fans, likes and the score log. */
    private void counters(Map<String, Object> row) {
        long id = num(row.get("createUserId"));
        Map<String, Object> adore = s.first("twMyAdore", "createUserId", id), fans = s.first("twMyFans", "createUserId", id);
        row.put("adoreUserNum", (long) ids(adore == null ? null : adore.get("userIds")).size());
        row.put("fansUserNum", (long) ids(fans == null ? null : fans.get("userIds")).size());
        long liked = 0, total = 0, used = 0;
        for (Map<String, Object> log : s.where("sysMyLog", "createUserId", id)) liked += num(log.get("likeNum"));
        for (Map<String, Object> l : s.where("sysIntegralLog", "accountId", id)) {
            if (num(l.get("serviceType")) == 1) used += num(l.get("currIntegral"));
            else total += num(l.get("currIntegral"));
        }
        row.put("likedNum", liked);
        row.put("integralTotal", total);
        row.put("integralUsed", used);
    }

    // ------------------------------------------------------------------ scale data

    /** The latest weighing of each local day in the window, newest day first. */
    private Object groupDay(Req r) {
        Map<String, Object> p = new LinkedHashMap<>(r.p);
        p.putIfAbsent("createUserId", r.me());
        Map<LocalDate, Map<String, Object>> days = new LinkedHashMap<>();
        for (Map<String, Object> row : s.t("deDataBfr").values()) {
            if (!matches(row, p)) continue;
            LocalDate day = Instant.ofEpochMilli(num(row.get("uploadTime"))).atZone(ZoneId.systemDefault()).toLocalDate();
            Map<String, Object> kept = days.get(day);
            if (kept == null || num(kept.get("uploadTime")) <= num(row.get("uploadTime"))) days.put(day, row);
        }
        p.put("sortColumns", "uploadTime desc");
        return pageOf(new ArrayList<>(days.values()), p, null);
    }

    // ------------------------------------------------------------------ company (group)

    private Map<String, Object> group(Object key, Object value) {
        Map<String, Object> g = s.first("sysAccountGroup", key, value);
        if (g == null) throw new Fail(NO_COMPANY, "company does not exist");
        return g;
    }

    private Object findGroup(Req r) {
        return new LinkedHashMap<>(group("accountNo", r.get("accountNo")));
    }

    /** My link to a group: pending (0) until reviewed, 1 joined, 2 refused; delStatus 1 leaves. */
    private Object joinGroup(Req r) {
        Map<String, Object> g = group("id", r.num("groupId"));
        boolean isNew = r.num("id") <= 0;
        if (isNew) {
            r.p.put("status", 0L);
            r.p.put("groupNo", g.get("accountNo"));
        }
        Map<String, Object> link = s.save("sysAccountCoachGroup", r);
        if (isNew && s.autoReview) s.coaching.review("sysAccountCoachGroup", num(link.get("id")), 1, null, null);
        return new LinkedHashMap<>(s.row("sysAccountCoachGroup", num(link.get("id"))));
    }

    private Object myGroup(Req r) {
        long who = r.has("createUserId") ? r.num("createUserId") : r.me();
        Map<String, Object> link = s.latest("sysAccountCoachGroup", "createUserId", who);
        Map<String, Object> g = link == null ? null : s.row("sysAccountGroup", num(link.get("groupId")));
        if (g == null) return map("id", 0L);
        Map<String, Object> out = new LinkedHashMap<>(g);
        Map<String, Object> l = new LinkedHashMap<>(link);
        l.put("statusX", link.get("status"));
        out.put("accountCoachGroup", l);
        return out;
    }

    // ------------------------------------------------------------------ case likes

    /** Without an id: like the case; with an id: take that like back. */
    private Object caseLike(Req r) {
        if (r.num("id") > 0) {
            Map<String, Object> like = s.row("sysArticleCaseLike", r.num("id"));
            if (like == null || num(like.get("createUserId")) != r.me()) throw new Fail(NO_ROW, "no like " + r.num("id"));
            s.t("sysArticleCaseLike").remove(r.num("id"));
            return new LinkedHashMap<>(like);
        }
        Map<String, Object> old = s.first("sysArticleCaseLike", "articleCaseId", r.num("articleCaseId"), "createUserId", r.me());
        return old != null ? new LinkedHashMap<>(old) : s.save("sysArticleCaseLike", r);
    }
}
