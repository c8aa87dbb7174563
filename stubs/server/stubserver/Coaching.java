/*
 * Part of the backend stand-in (see StubServer): identity and coach/nutritionist certificates and
 * their review, the coach and nutritionist directories, student relations, plan templates and their
 * copies, student plans made from templates, batch punch-card days and weigh reminders. Coach and
 * nutritionist ("RD") work alike over their own tables, so one Role describes each.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

final class Coaching {
    private final StubServer s;
    private final List<Role> roles = new ArrayList<>();

    /** Table and key names of one role: lower "coach"/"rd", upper "Coach"/"RD". */
    static final class Role {
        final String rel, relKey, idKey, alias, certKey, dirCertKey, avatarKey, cert, history, tplMain, tplDetail,
                tplItem, mainKey, detailKey, dateKey, typeKey, finishKey, planMain, planDetail, planKey, comment,
                batchKey, certTitle, upper;
        final long accountType;

        Role(String lower, String upper, long accountType, String certTitle) {
            this.upper = upper;
            this.accountType = accountType;
            this.certTitle = certTitle;
            rel = "sysAccount" + upper;
            relKey = "account" + upper + "Id";
            idKey = lower + "Id";
            alias = lower + "Alias";
            certKey = "accountAuthentication" + upper + "Id";
            dirCertKey = "authentication" + upper + "Id";
            avatarKey = lower + "AvatarUrl";
            cert = "sysAccountAuthentication" + upper;
            history = cert + "History";
            tplMain = "sys" + upper + "PlanMain";
            tplDetail = "sys" + upper + "PlanDetail";
            tplItem = tplDetail + "PushCardType";
            mainKey = lower + "PlanMainId";
            detailKey = lower + "PlanDetailId";
            dateKey = lower + "PlanDate";
            typeKey = lower + "PlanType";
            finishKey = lower + "PlanFinishDate";
            planMain = "sysAccount" + upper + "PlanMain";
            planDetail = "sysAccount" + upper + "PlanDetail";
            planKey = "account" + upper + "PlanMainId";
            comment = "sys" + upper + "Comment";
            batchKey = "sysAccount" + upper + "PlanDetails";
        }
    }

    Coaching(StubServer s) {
        this.s = s;
        s.saveHooks.put("sysAccountAuthentication", (r, row, isNew) -> {
            if (s.autoReview) review("sysAccountAuthentication", num(row.get("id")), 2, null, null);
        });
        for (Role ro : new Role[]{new Role("coach", "Coach", 2, "教练认证信息"), new Role("rd", "RD", 1, "营养师认证信息")}) {
            roles.add(ro);
            String u = ro.upper;
            s.saveHooks.put(ro.history, (r, row, isNew) -> {
                if (s.autoReview && num(row.get("editStatus")) == 1) review(ro.history, num(row.get("id")), 2, null, null);
            });
            s.routes.put("sysAccount/getSysAccount" + u + "Page", r -> directory(ro, r));
            s.routes.put(ro.rel + "/getSysAccount" + u + "PageOfMine", r -> mine(ro, r));
            s.routes.put(ro.rel + "/getSysAccount" + u + "Page", r -> students(ro, r));
            s.routes.put(ro.rel + "/pushMsgForWeigh", r -> remindWeigh(ro, r));
            s.routes.put(ro.tplMain + "/saveSys" + u + "PlanMainForCopy", r -> copyTemplate(ro, r));
            s.routes.put(ro.tplDetail + "/saveSys" + u + "PlanDetailOfCopy", r -> copyDay(ro, r));
            s.routes.put(ro.planMain + "/saveSysAccount" + u + "PlanMainCopy", r -> planFromTemplate(ro, r));
            s.routes.put(ro.planDetail + "/saveOrUpdateSysAccount" + u + "PlanDetailOfBatch", r -> batch(ro, r));
            s.saveHooks.put(ro.planMain, (r, row, isNew) -> mirrorPlan(ro, row));
            s.enrichers.put(ro.planMain, row -> {
                s.accounts.putUser(row, num(row.get("accountUserId")), "account");
                Map<String, Object> tpl = s.row(ro.tplMain, num(row.get(ro.mainKey)));
                row.put("planType", tpl == null ? row.get("planType") : tpl.get("planType"));
                row.put(ro.idKey, row.get("createUserId"));
            });
            s.enrichers.put(ro.tplItem, row -> {
                Map<String, Object> type = s.first("sysPunchCardType", "typeNo", row.get("punchCardTypeId"));
                if (type != null) for (String k : new String[]{"typeName", "typeNo", "typeClassification"}) row.put(k, type.get(k));
            });
            s.deleteHooks.put(ro.tplMain, r -> {
                for (Map<String, Object> d : s.where(ro.tplDetail, ro.mainKey, r.get("id"))) s.t(ro.tplDetail).remove(num(d.get("id")));
                for (Map<String, Object> i : s.where(ro.tplItem, ro.mainKey, r.get("id"))) s.t(ro.tplItem).remove(num(i.get("id")));
                return null;
            });
            s.deleteHooks.put(ro.tplDetail, r -> {
                for (Map<String, Object> i : s.where(ro.tplItem, ro.detailKey, r.get("id"))) s.t(ro.tplItem).remove(num(i.get("id")));
                return null;
            });
        }
    }

    // ------------------------------------------------------------------ review

    /** Verdict on a certificate (editStatus 2 passed / 3 failed) or company link (status 1 / 2), with its message. */
    void review(String table, long id, int verdict, String editType, String editContext) {
        Map<String, Object> row = s.row(table, id);
        if (row == null) throw new Fail(NO_ROW, "no " + table + " " + id);
        long owner = num(row.get("createUserId")), now = System.currentTimeMillis();
        row.put("updateTime", now);
        if (table.equals("sysAccountCoachGroup")) {
            row.put("status", (long) verdict);
            s.accounts.message(owner, 7, "集团号消息", GSON.toJson(map("id", row.get("id"), "createUserId", owner,
                    "updateUserId", row.get("updateUserId"), "updateTime", now, "status", (long) verdict,
                    "groupNo", row.get("groupNo"))), null);
            return;
        }
        row.put("editStatus", (long) verdict);
        row.put("editType", editType);
        row.put("editContext", editContext);
        String title = "身份认证";
        for (Role ro : roles) {
            if (!table.equals(ro.history)) continue;
            title = ro.certTitle;
            if (verdict != 2) continue;
            Map<String, Object> cert = s.latest(ro.cert, "createUserId", owner);
            if (cert == null) cert = s.insert(ro.cert, s.newRow(null));
            for (Map.Entry<String, Object> e : row.entrySet())
                if (!e.getKey().equals("id") && !e.getKey().equals("createTime")) cert.put(e.getKey(), e.getValue());
            s.row("sysAccount", owner).put("accountType", ro.accountType);
        }
        s.accounts.message(owner, 0, title, GSON.toJson(map("editStatus", (long) verdict, "editType", editType,
                "editContext", editContext, "updateTime", now)), null);
    }

    // ------------------------------------------------------------------ directory and relations

    /** Students helped, comment score sum and count, and fat lost over finished plans of a coach. */
    private void aggregates(Role ro, long coach, Map<String, Object> item) {
        item.put("helpUserNum", (long) s.where(ro.rel, ro.relKey, coach, "passStatus", 1L).size());
        long score = 0, n = 0;
        for (Map<String, Object> c : s.where(ro.comment, ro.idKey, coach)) {
            score += num(c.get("commentScore"));
            n++;
        }
        item.put("scoreTotal", score);
        item.put("socreUserNum", n);
        double lost = 0;
        for (Map<String, Object> p : s.where(ro.planMain, "createUserId", coach)) {
            long st = num(p.get("planStatus"));
            if (st == 2 || st == 4) lost -= dbl(p.get("fatWeightChange"));
        }
        item.put("fatLossWeight", lost);
    }

    /** Accounts with an approved certificate; searchKeyWord is an exact account number or phone. */
    private Object directory(Role ro, Req r) {
        String key = r.has("searchKeyWord") ? r.str("searchKeyWord") : null;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> cert : s.where(ro.cert, "editStatus", 2L)) {
            long id = num(cert.get("createUserId"));
            Map<String, Object> a = s.accounts.account(id);
            if (a == null || (r.has("id") && r.num("id") != id)) continue;
            if (key != null && !eq(a.get("accountNo"), key) && !key.equals(a.get("userAccount"))) continue;
            Map<String, Object> d = s.accounts.detail(id);
            Map<String, Object> item = map("id", id, "accountNo", a.get("accountNo"), "userAccount", a.get("userAccount"),
                    "nickName", cert.get("nickName") != null ? cert.get("nickName") : d == null ? null : d.get("nickName"),
                    ro.avatarKey, d == null ? null : d.get("avatarUrl"), ro.dirCertKey, cert.get("id"));
            for (String k : new String[]{"provinceName", "cityName", "countyName", "avatarJob", "selfIntroduction", "createTime"})
                item.put(k, cert.get(k));
            aggregates(ro, id, item);
            list.add(item);
        }
        return pageOf(list, r.p, null);
    }

    /** My coaches (nutritionists): my relations with the other side's certificate and figures; the
     *  relation's own id goes under the account key (the unbind screens update the relation by it). */
    private Object mine(Role ro, Req r) {
        List<Map<String, Object>> list = new ArrayList<>(s.where(ro.rel, "createUserId", r.me()));
        return pageOf(list, r.p, rel -> {
            Map<String, Object> item = new LinkedHashMap<>(rel);
            long coach = num(rel.get(ro.relKey));
            Map<String, Object> cert = s.latest(ro.cert, "createUserId", coach), d = s.accounts.detail(coach);
            item.put(ro.idKey, coach);
            item.put(ro.relKey, rel.get("id"));
            item.put(ro.certKey, cert == null ? null : cert.get("id"));
            item.put("nickName", cert != null && cert.get("nickName") != null ? cert.get("nickName") : d == null ? null : d.get("nickName"));
            item.put(ro.avatarKey, d == null ? null : d.get("avatarUrl"));
            for (String k : new String[]{"provinceName", "cityName", "countyName", "avatarJob"})
                item.put(k, cert == null ? null : cert.get(k));
            aggregates(ro, coach, item);
            return item;
        });
    }

    /** My students: relations to me, with their profile, latest weighing and changes since joining. */
    private Object students(Role ro, Req r) {
        Map<String, Object> p = new LinkedHashMap<>(r.p);
        String key = r.has("searchKeyWord") ? r.str("searchKeyWord") : null;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> rel : s.where(ro.rel, ro.relKey, r.me())) {
            Map<String, Object> item = student(rel);
            if (key != null && !eq(item.get("createUserId"), key) && !eq(item.get("accountNo"), key)
                    && !String.valueOf(item.get("userNickName")).contains(key)) continue;
            if (matches(item, p)) list.add(item);
        }
        return pageOf(list, p, null);
    }

    private Map<String, Object> student(Map<String, Object> rel) {
        Map<String, Object> item = new LinkedHashMap<>(rel);
        long sid = num(rel.get("createUserId")), now = System.currentTimeMillis();
        Map<String, Object> d = s.accounts.detail(sid), a = s.row("sysAccount", sid);
        item.put("accountNo", a == null ? null : a.get("accountNo"));
        String[][] fromDetail = {{"userNickName", "nickName"}, {"userAvatarUrl", "avatarUrl"}, {"userSex", "sex"},
                {"userBirthday", "birthday"}, {"userHeight", "height"}, {"userPonitWeight", "ponitWeight"}, {"pointType", "pointType"}};
        for (String[] k : fromDetail) item.put(k[0], d == null ? null : d.get(k[1]));
        List<Map<String, Object>> data = s.where("deDataBfr", "createUserId", sid);
        Map<String, Object> last = data.stream().max(Comparator.comparingLong(x -> num(x.get("uploadTime")))).orElse(null);
        if (last != null) {
            for (String k : new String[]{"uploadTime", "weightResult", "bmiResult", "bfrResult", "romResult", "ppResult", "uviResult", "bmrResult"})
                item.put(k, last.get(k));
            for (String k : new String[]{"weight", "fatWeight", "romWeight"}) {
                item.put(k, last.get(k));
                item.put(k + "Change", rel.get(k) == null ? 0.0 : dbl(last.get(k)) - dbl(rel.get(k)));
            }
        }
        long since = last != null ? num(last.get("uploadTime")) : num(rel.get("passTime"));
        item.put("breakWeighDate", since <= 0 ? 0L : (now - since) / 86_400_000L);
        return item;
    }

    private Object remindWeigh(Role ro, Req r) {
        Map<String, Object> rel = s.row(ro.rel, r.num("id"));
        if (rel == null || num(rel.get(ro.relKey)) != r.me()) throw new Fail(NO_ROW, "no student " + r.num("id"));
        Map<String, Object> d = s.accounts.detail(r.me());
        s.accounts.message(num(rel.get("createUserId")), 2, "提醒称重", GSON.toJson(map("id", rel.get("id"),
                ro.idKey, r.me(), "nickName", d == null ? null : d.get("nickName"))), r.me());
        return null;
    }

    // ------------------------------------------------------------------ templates and plans

    private Map<String, Object> copyRow(String table, Map<String, Object> src, Req r, Object... overrides) {
        Map<String, Object> row = s.newRow(r);
        for (Map.Entry<String, Object> e : src.entrySet())
            if (!row.containsKey(e.getKey()) && !e.getKey().equals("id")) row.put(e.getKey(), e.getValue());
        row.putAll(map(overrides));
        return s.insert(table, row);
    }

    private void copyItems(Role ro, long fromDetail, Map<String, Object> toDetail, Req r) {
        for (Map<String, Object> item : s.where(ro.tplItem, ro.detailKey, fromDetail))
            copyRow(ro.tplItem, item, r, ro.mainKey, toDetail.get(ro.mainKey), ro.detailKey, toDetail.get("id"));
    }

    private Map<String, Object> template(Role ro, long id) {
        Map<String, Object> tpl = s.row(ro.tplMain, id);
        if (tpl == null) throw new Fail(NO_ROW, "no template " + id);
        return tpl;
    }

    /** A new template under a new name with all days and punch items. */
    private Object copyTemplate(Role ro, Req r) {
        Map<String, Object> tpl = template(ro, r.num("id"));
        Map<String, Object> copy = copyRow(ro.tplMain, tpl, r, "planName", r.get("planName"));
        for (Map<String, Object> day : s.where(ro.tplDetail, ro.mainKey, tpl.get("id")))
            copyItems(ro, num(day.get("id")), copyRow(ro.tplDetail, day, r, ro.mainKey, copy.get("id")), r);
        return new LinkedHashMap<>(copy);
    }

    /** One template day with its punch items copied to another date. */
    private Object copyDay(Role ro, Req r) {
        Map<String, Object> day = s.row(ro.tplDetail, r.num("id"));
        if (day == null) throw new Fail(NO_ROW, "no day " + r.num("id"));
        Map<String, Object> copy = copyRow(ro.tplDetail, day, r, ro.dateKey, r.get(ro.dateKey));
        copyItems(ro, num(day.get("id")), copy, r);
        return new LinkedHashMap<>(copy);
    }

    /** A student's plan from a template: the plan, then one day row per template day with its punch list. */
    private Object planFromTemplate(Role ro, Req r) {
        Map<String, Object> tpl = template(ro, r.num(ro.mainKey));
        r.p.putIfAbsent("planType", tpl.get("planType"));
        Map<String, Object> plan = s.save(ro.planMain, r);
        List<Map<String, Object>> days = s.where(ro.tplDetail, ro.mainKey, tpl.get("id"));
        for (Map<String, Object> day : days) {
            List<Map<String, Object>> items = s.where(ro.tplItem, ro.detailKey, day.get("id"));
            items.sort(Comparator.comparingLong(x -> num(x.get("punchCardSort"))));
            List<Map<String, Object>> signIns = new ArrayList<>();
            for (Map<String, Object> it : items) {
                Map<String, Object> type = s.first("sysPunchCardType", "typeNo", it.get("punchCardTypeId"));
                signIns.add(map("id", it.get("id"), "createUserId", it.get("createUserId"), "createTime", it.get("createTime"),
                        "delStatus", 0L, "appId", it.get("appId"), "companyNo", it.get("companyNo"),
                        ro.mainKey, tpl.get("id"), ro.detailKey, day.get("id"), "punchCardTypeId", it.get("punchCardTypeId"),
                        "typeNo", type == null ? 0L : type.get("typeNo"),
                        "typeClassification", type == null ? 0L : type.get("typeClassification"),
                        "punchCardTime", it.get("punchCardTime"), "punchCardRemark", it.get("punchCardRemark"),
                        "punchCardSort", it.get("punchCardSort"), "actualPunchCardTime", "", "sourceType", 0L,
                        "sourceId", 0L, "pushCardStatus", 0L));
            }
            Map<String, Object> row = s.newRow(r);
            row.putAll(map(ro.planKey, plan.get("id"), ro.dateKey, dayDate(plan, day.get(ro.dateKey)), ro.typeKey, day.get(ro.typeKey),
                    ro.finishKey, "", "pushCardStatus", 0L, "punchCardContent", GSON.toJson(signIns)));
            s.insert(ro.planDetail, row);
        }
        return plan;
    }

    /** Template day N of a student's plan falls N days after the plan was made ("yyyy-MM-dd"); the
     *  student's start shifts the dates, and day 1 is the day after the start. */
    private static String dayDate(Map<String, Object> plan, Object day) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(num(plan.get("createTime")) + num(day) * 86_400_000L));
    }

    /** The running plan's dates and comment state shown on the student relation. */
    private void mirrorPlan(Role ro, Map<String, Object> plan) {
        for (Map<String, Object> rel : s.where(ro.rel, "createUserId", plan.get("accountUserId"), ro.relKey, plan.get("createUserId")))
            for (String k : new String[]{"commentStatus", "planStartTime", "planEndTime"})
                if (plan.get(k) != null) rel.put(k, plan.get(k));
    }

    /** Days of a plan in one go: no id inserts, {id, delStatus:1} deletes, otherwise merges. */
    @SuppressWarnings("unchecked")
    private Object batch(Role ro, Req r) {
        long planId = r.num("id");
        if (s.row(ro.planMain, planId) == null) throw new Fail(NO_ROW, "no plan " + planId);
        Object list = r.get(ro.batchKey);
        if (list instanceof String) list = GSON.fromJson((String) list, List.class);
        if (!(list instanceof List)) throw new Fail(PARAMS_NULL, "params null");
        for (Map<String, Object> e : (List<Map<String, Object>>) list) {
            long id = num(e.get("id"));
            Map<String, Object> row = id > 0 ? s.row(ro.planDetail, id) : null;
            if (row == null) {
                row = s.newRow(r);
                row.put(ro.planKey, planId);
                row.put("pushCardStatus", 0L);
                row.put(ro.finishKey, "");
                e.remove("id");
                row.putAll(e);
                s.insert(ro.planDetail, row);
                continue;
            }
            for (Map.Entry<String, Object> f : e.entrySet()) if (f.getValue() != null && !f.getKey().equals("id")) row.put(f.getKey(), f.getValue());
            row.put("updateTime", System.currentTimeMillis());
        }
        return null;
    }
}
