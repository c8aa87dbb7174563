/*
 * Part of the backend stand-in (see StubServer): accounts, verification codes, sign-in (password,
 * code, one-key, WeChat), password/phone change, account deletion, friends, user search and the
 * friends' weight ranking.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.StubServer.*;

final class Accounts {
    private final StubServer s;
    /**
     * Each entry holds uuid, address, codeType, code, sentAt, tries, verified and parentUuid.
     * Entries are appended in send order and never removed, so scanning from the end finds the
     * newest first.
     */
    private final List<Map<String, Object>> codes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * 5 × 60,000 = 300,000 ms. verify treats an older code as missing.
     */
    static final long CODE_LIFE_MS = 5 * 60_000;

    Accounts(StubServer s) {
        this.s = s;
        s.routes.put("checkCode/send", this::sendCode);
        s.routes.put("checkCode/check", this::checkCode);
        s.routes.put("register", this::register);
        s.routes.put("login", this::login);
        s.routes.put("loginByLocalMobile", this::oneKeyLogin);
        s.routes.put("logout", this::deleteAccount);
        s.routes.put("sysAccount/updateSysAccountPassword", this::password);
        s.routes.put("sysAccount/updateUserAccount", this::changePhone);
        s.routes.put("thirdLogin", this::thirdLogin);
        s.routes.put("sysAccount/updateUserAccountForThird", this::phoneForThird);
        s.routes.put("sysAccountThirdBind/updateSysAccountThirdBind", this::bindThirdToPhone);
        s.routes.put("sysAccountThirdBind/saveSysAccountThirdBind", this::saveThirdBind);
        s.routes.put("sysAccountFriend/saveSysAccountFriend", this::addFriend);
        s.routes.put("sysAccountFriend/updateSysAccountFriend", this::updateFriend);
        s.routes.put("sysAccountFriend/delFriend", this::deleteFriend);
        s.routes.put("sysAccountFriend/getAddFriendUrlCode", this::issueUrlCode);
        s.routes.put("sysAccountFriend/getSysAccountFriendPage", this::friendPage);
        s.routes.put("sysAccount/getUserForSearch", this::search);
        s.routes.put("deDataBfrRanking/getBfrRankingOfFriendPage", this::ranking);
        // When friend rows are enriched (friendPage), this adds the nickname, avatar and account
        // number of the friend (addedAccountId), not of the owner.
        s.enrichers.put("sysAccountFriend", row -> putUser(row, num(row.get("addedAccountId")), ""));
    }

    // ------------------------------------------------------------------ lookups

    Map<String, Object> account(long id) {
        // A missing row and a soft-deleted row (delStatus 1) both give null, so callers treat a
        // deleted account as absent.
        Map<String, Object> a = s.row("sysAccount", id);
        return a == null || num(a.get("delStatus")) == 1 ? null : a;
    }

    Map<String, Object> byPhone(String phone) {
        // Null or empty input gives null. Shell accounts made by a WeChat sign-in store "" as
        // their phone, so they are never found this way.
        return phone == null || phone.isEmpty() ? null : s.first("sysAccount", "userAccount", phone);
    }

    /** The latest profile row of an account (saved by its owner). */
    Map<String, Object> detail(long accountId) {
        return s.latest("sysAccountDetail", "createUserId", accountId);
    }

    /** Adds nickName/avatarUrl/accountNo of an account under the given key prefix. */
    void putUser(Map<String, Object> row, long accountId, String prefix) {
        // A missing profile gives null names. For example, prefix "friend" writes friendNickName
        // and friendAvatarUrl and no accountNo.
        Map<String, Object> d = detail(accountId), a = s.row("sysAccount", accountId);
        row.put(prefix.isEmpty() ? "nickName" : prefix + "NickName", d == null ? null : d.get("nickName"));
        row.put(prefix.isEmpty() ? "avatarUrl" : prefix + "AvatarUrl", d == null ? null : d.get("avatarUrl"));
        if (prefix.isEmpty()) row.put("accountNo", a == null ? null : a.get("accountNo"));
    }

    private Map<String, Object> createAccount(String phone, Req r) {
        // The new account has no password, status 0, not signed in and no token.
        Map<String, Object> a = s.newRow(r);
        a.put("userAccount", phone == null ? "" : phone);
        a.put("userPassword", null);
        a.put("status", 0L);
        a.put("loginStatus", 0L);
        a.put("loginIp", "");
        a.put("accountType", 0L);
        a.put("token", null);
        s.insert("sysAccount", a);
        // This is read after s.insert, from the id the row then has. For example, id 5 gives
        // accountNo 10000005. createUserId points at the account itself.
        a.put("accountNo", 10_000_000L + num(a.get("id")));
        a.put("createUserId", a.get("id"));
        return a;
    }

    /** Issues a new token (the previous one stops working: 9931) and returns the login data. */
    private Map<String, Object> signIn(Map<String, Object> a, Req r) {
        // The token is a random UUID without dashes, which is 32 hex characters.
        a.put("token", UUID.randomUUID().toString().replace("-", ""));
        a.put("loginStatus", 1L);
        a.put("loginIp", "127.0.0.1");
        // loginDeviceMac is only overwritten when the request sends one.
        if (r.has("loginDeviceMac")) a.put("loginDeviceMac", r.get("loginDeviceMac"));
        a.put("updateTime", System.currentTimeMillis());
        // This returns a new map rather than the row. statusX repeats status.
        return map("id", a.get("id"), "accountNo", a.get("accountNo"), "userAccount", a.get("userAccount"),
                "token", a.get("token"), "status", a.get("status"), "statusX", a.get("status"),
                "loginStatus", a.get("loginStatus"), "loginIp", a.get("loginIp"), "accountType", a.get("accountType"));
    }

    // ------------------------------------------------------------------ verification codes

    String lastCode(String address) {
        // This finds the newest code sent to the address, whatever its type or used state. A null
        // address throws.
        for (int i = codes.size() - 1; i >= 0; i--)
            if (address.equals(codes.get(i).get("address"))) return (String) codes.get(i).get("code");
        return null;
    }

    private Object sendCode(Req r) {
        String addr = r.str("codeGetAddress");
        // addr is read before this presence check, but it is not used until after it.
        if (!r.has("codeGetAddress") || !r.has("codeType")) throw new Fail(PARAMS_NULL, "params null");
        long type = r.num("codeType");
        boolean exists = byPhone(addr) != null;
        // Types 1 and 6 and above need an unregistered address, for example a new phone. Types 2
        // to 5 need a registered one. Type 0 passes either way.
        if (exists && (type == 1 || type >= 6)) throw new Fail(REGISTERED, "account exists");
        if (!exists && type >= 2 && type <= 5) throw new Fail(NOT_REGISTERED, "account not registered");
        long now = System.currentTimeMillis();
        // The rate limit covers any earlier code to the same address within s.codeIntervalMs,
        // whatever its type.
        for (Map<String, Object> c : codes)
            if (addr.equals(c.get("address")) && now - num(c.get("sentAt")) < s.codeIntervalMs)
                throw new Fail(SEND_TOO_OFTEN, "sent too often");
        // A 4-digit code padded with zeros; for example, 42 gives "0042".
        String code = String.format("%04d", random.nextInt(10_000));
        String uuid = UUID.randomUUID().toString();
        // parentUuid takes the request's redisUUID. changePhone uses it to find the old phone's
        // code.
        codes.add(map("uuid", uuid, "address", addr, "codeType", type, "code", code, "sentAt", now,
                "tries", 0L, "verified", false, "parentUuid", r.str("redisUUID")));
        // Printed to stdout, since no SMS is sent here.
        System.out.println("[code] " + addr + " type=" + type + " code=" + code);
        // The client sends this uuid back as requestUUID or redisUUID.
        return uuid;
    }

    private Map<String, Object> codeByUuid(String uuid) {
        // A null uuid matches nothing and gives null.
        for (Map<String, Object> c : codes) if (c.get("uuid").equals(uuid)) return c;
        return null;
    }

    /** The latest code sent to an address that is not used yet, of one of the types (none: any). */
    private Map<String, Object> codeFor(String addr, long... types) {
        // Scanning newest first and skipping used codes means that, once the newest code is used,
        // an older unused code of the same type can still be returned. verify may then reject it
        // as expired.
        for (int i = codes.size() - 1; i >= 0; i--) {
            Map<String, Object> c = codes.get(i);
            if (!c.get("address").equals(addr) || (Boolean) c.get("verified")) continue;
            if (types.length == 0) return c;
            for (long t : types) if (num(c.get("codeType")) == t) return c;
        }
        return null;
    }

    /** Checks a code (9909 missing/expired, 7007 too many tries, 7004 wrong); marks it used when asked. */
    private void verify(Map<String, Object> c, String codeNo, boolean use) {
        // Each missing, used or expired code gives the same error.
        if (c == null || (Boolean) c.get("verified")
                || System.currentTimeMillis() - num(c.get("sentAt")) > CODE_LIFE_MS)
            throw new Fail(CODE_MISSING, "code missing or expired");
        // After 5 wrong tries, even the right code is refused.
        if (num(c.get("tries")) >= 5) throw new Fail(CODE_TRIES, "too many tries");
        if (!c.get("code").equals(codeNo)) {
            c.put("tries", num(c.get("tries")) + 1);
            throw new Fail(CODE_WRONG, "wrong code");
        }
        // Marking the code used makes codeFor skip it and verify refuse it afterwards.
        if (use) c.put("verified", true);
    }

    private Object checkCode(Req r) {
        // This accepts any code type and marks the code used.
        verify(codeFor(r.str("codeGetAddress")), r.str("codeNo"), true);
        return null;
    }

    // ------------------------------------------------------------------ sign-in

    private Object register(Req r) {
        String phone = r.str("userAccount");
        if (!r.has("userAccount") || !r.has("codeNo")) throw new Fail(PARAMS_NULL, "params null");
        if (byPhone(phone) != null) throw new Fail(REGISTERED, "account exists");
        // This needs an unused type-1 code for this phone. The account is only created after the
        // code passes.
        verify(codeFor(phone, 1), r.str("codeNo"), true);
        return signIn(createAccount(phone, r), r);
    }

    private Object login(Req r) {
        Map<String, Object> a = byPhone(r.str("userAccount"));
        if (a == null) throw new Fail(NOT_REGISTERED, "account not registered");
        // A password takes precedence when both a password and a code are sent.
        if (r.has("userPassword")) {
            // The comparison is an exact string match. An account with no password set (null)
            // never matches.
            if (!r.str("userPassword").equals(a.get("userPassword"))) throw new Fail(WRONG_PASSWORD, "wrong password");
        } else if (r.has("codeNo")) {
            // A code sign-in needs an unused type-3 code.
            verify(codeFor(r.str("userAccount"), 3), r.str("codeNo"), true);
        } else throw new Fail(PARAMS_NULL, "params null");
        return signIn(a, r);
    }

    /** The carrier's token cannot be exchanged here; a token that is a phone number stands for that phone. */
    private Object oneKeyLogin(Req r) {
        String phone = r.str("aliyunMobileAccessToken");
        // Only a token of 11 digits starting with 1 is accepted.
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(ONE_KEY_FAIL, "one-key login failed");
        Map<String, Object> a = byPhone(phone);
        // An unknown phone gets a new account, so one-key login also registers.
        return signIn(a != null ? a : createAccount(phone, r), r);
    }

    /** Account deletion after a type-4 code. */
    private Object deleteAccount(Req r) {
        Map<String, Object> a = r.account;
        Map<String, Object> c = codeByUuid(r.str("requestUUID"));
        // A code sent to a different address than this account's phone is treated as missing.
        if (c != null && !a.get("userAccount").equals(c.get("address"))) c = null;
        verify(c, r.str("codeNo"), true);
        // Deletion is soft: delStatus 1, the token cleared, and the account's third-party binds
        // marked deleted too.
        a.put("delStatus", 1L);
        a.put("token", null);
        for (Map<String, Object> b : s.where("sysAccountThirdBind", "accountId", a.get("id"))) b.put("delStatus", 1L);
        return null;
    }

    private Object password(Req r) {
        if (!r.has("userPassword")) throw new Fail(PARAMS_NULL, "params null");
        Map<String, Object> a;
        // With requestUUID (the forgotten-password path), the code's address picks the account.
        // Without it, the signed-in account is used, and a type-2 code is checked only when codeNo
        // is sent.
        if (r.has("requestUUID")) {
            Map<String, Object> c = codeByUuid(r.str("requestUUID"));
            a = c == null ? null : byPhone((String) c.get("address"));
            // An unknown uuid leaves c null, so verify throws CODE_MISSING. A known code for an
            // unregistered phone gives NOT_REGISTERED first.
            if (c != null && a == null) throw new Fail(NOT_REGISTERED, "account not registered");
            verify(c, r.str("codeNo"), true);
        } else {
            r.me();
            a = r.account;
            if (r.has("codeNo")) verify(codeFor((String) a.get("userAccount"), 2), r.str("codeNo"), true);
        }
        a.put("userPassword", r.str("userPassword"));
        a.put("updateTime", System.currentTimeMillis());
        return null;
    }

    /** New phone by its type-6 code; a code of the old phone it hangs on must be verified (the password path sends none). */
    private Object changePhone(Req r) {
        Map<String, Object> c = codeByUuid(r.str("requestUUID"));
        // A code without parentUuid gives the string "null", which matches no uuid, so the
        // old-phone check below is skipped.
        Map<String, Object> parent = c == null ? null : codeByUuid(String.valueOf(c.get("parentUuid")));
        if (parent != null && (!(Boolean) parent.get("verified") || !parent.get("address").equals(r.account.get("userAccount"))))
            throw new Fail(CODE_MISSING, "old phone not verified");
        // The new phone must not belong to any account.
        if (c != null && byPhone((String) c.get("address")) != null) throw new Fail(REGISTERED, "account exists");
        verify(c, r.str("codeNo"), true);
        r.account.put("userAccount", c.get("address"));
        return null;
    }

    // ------------------------------------------------------------------ WeChat

    private Object thirdLogin(Req r) {
        Map<String, Object> bind = s.first("sysAccountThirdBind", "thirdOpenId", r.str("thirdOpenId"), "thirdType", r.num("thirdType"));
        // A bind whose account is deleted is handled as if there were no account.
        Map<String, Object> a = bind == null ? null : account(num(bind.get("accountId")));
        if (a == null) {
            // A new account is created only when the client sends isRegister 1. It is a shell
            // account with an empty phone.
            if (r.num("isRegister") != 1) throw new Fail(THIRD_NOT_BOUND, "openId not bound");
            a = createAccount(null, r);
            // An existing bind of a deleted account is reused and re-pointed, not duplicated.
            if (bind == null) {
                bind = s.newRow(r);
                bind.put("thirdOpenId", r.get("thirdOpenId"));
                bind.put("thirdType", r.num("thirdType"));
                bind.put("thirdConfig", "{}");
                s.insert("sysAccountThirdBind", bind);
            }
            bind.put("accountId", a.get("id"));
            bind.put("createUserId", a.get("id"));
        }
        Map<String, Object> data = signIn(a, r);
        // The login data also carries the bind id.
        data.put("accountThirdBindId", bind.get("id"));
        return data;
    }

    /** The shell account of a WeChat sign-in takes a phone number. */
    private Object phoneForThird(Req r) {
        if (byPhone(r.str("userAccount")) != null) throw new Fail(REGISTERED, "account exists");
        r.account.put("userAccount", r.str("userAccount"));
        // This returns a copy of the whole account row.
        return new LinkedHashMap<>(r.account);
    }

    /** Binds the openId to the account of the code's phone; the shell account it came with goes. */
    private Object bindThirdToPhone(Req r) {
        Map<String, Object> c = codeByUuid(r.str("redisUUID"));
        Map<String, Object> a = c == null ? null : byPhone((String) c.get("address"));
        if (c != null && a == null) throw new Fail(NOT_REGISTERED, "account not registered");
        verify(c, r.str("codeNo"), true);
        Map<String, Object> bind = s.first("sysAccountThirdBind", "thirdOpenId", r.str("thirdOpenId"), "thirdType", r.num("thirdType"));
        if (bind == null) {
            bind = s.newRow(null);
            bind.put("thirdOpenId", r.get("thirdOpenId"));
            bind.put("thirdType", r.num("thirdType"));
            s.insert("sysAccountThirdBind", bind);
        }
        Map<String, Object> shell = account(num(bind.get("accountId")));
        // The bind's previous account is soft-deleted only if it is a phoneless shell other than
        // the target.
        if (shell != null && shell != a && "".equals(shell.get("userAccount"))) {
            shell.put("delStatus", 1L);
            shell.put("token", null);
        }
        bind.put("accountId", a.get("id"));
        bind.put("createUserId", a.get("id"));
        // thirdConfig is replaced by the request's value.
        bind.put("thirdConfig", r.get("thirdConfig"));
        return new LinkedHashMap<>(bind);
    }

    private Object saveThirdBind(Req r) {
        long me = r.me();
        // Each existing bind of this type: the same openId already on this account returns that
        // bind unchanged. The same openId on a phoneless shell removes the shell and its bind. Any
        // other clash of the openId, or of this account having another openId of this type, gives
        // THIRD_BOUND.
        for (Map<String, Object> b : s.where("sysAccountThirdBind", "thirdType", r.num("thirdType"))) {
            boolean same = b.get("thirdOpenId").equals(r.str("thirdOpenId")), mine = num(b.get("accountId")) == me;
            if (same && mine) return new LinkedHashMap<>(b);
            Map<String, Object> shell = same ? account(num(b.get("accountId"))) : null;
            if (shell != null && "".equals(shell.get("userAccount"))) { // a WeChat sign-in's account without a phone gives way
                shell.put("delStatus", 1L);
                shell.put("token", null);
                b.put("delStatus", 1L);
                continue;
            }
            if (same || mine) throw new Fail(THIRD_BOUND, "already bound");
        }
        // The bind is always saved for the signed-in account, whatever accountId was sent.
        r.p.put("accountId", me);
        return s.save("sysAccountThirdBind", r);
    }

    // ------------------------------------------------------------------ friends

    private Map<String, Object> friendRow(long owner, long other) {
        // This is the owner's row pointing at the other account.
        return s.first("sysAccountFriend", "addAccountId", owner, "addedAccountId", other);
    }

    private Object addFriend(Req r) {
        // An unknown accountNo gives null here, and befriend turns that into NOT_REGISTERED.
        return befriend(r, s.first("sysAccount", "accountNo", r.get("accountNo")));
    }

    /** GET sysAccountFriend/{urlCode}/{remark}: urlCode is an issued code or an account number. */
    Object addByUrlCode(Req r) {
        Map<String, Object> code = s.first("sysAccountFriendUrlCode", "urlCode", r.get("urlCode"));
        // An issued code resolves to its creator's account. Any other value is tried as an account
        // number.
        Map<String, Object> target = code != null ? account(num(code.get("createUserId")))
                : s.first("sysAccount", "accountNo", r.get("urlCode"));
        r.p.put("addType", 2L);
        return befriend(r, target);
    }

    /** Two rows, one per side, linked by rivalAccountFriendId, and a friend message to each side. */
    private Object befriend(Req r, Map<String, Object> target) {
        long me = r.me();
        if (target == null) throw new Fail(NOT_REGISTERED, "account not registered");
        long other = num(target.get("id"));
        Map<String, Object> mine = friendRow(me, other), theirs = friendRow(other, me);
        // Only an accepted row (addStatus 1) blocks. Pending rows on either side are removed below
        // and remade, so repeating a request resets it.
        if (mine != null && num(mine.get("addStatus")) == 1) throw new Fail(ALREADY_FRIEND, "already friends");
        // Arrays.asList is used because List.of throws on a null element, and either row may be
        // null.
        for (Map<String, Object> old : java.util.Arrays.asList(mine, theirs)) if (old != null) s.t("sysAccountFriend").remove(num(old.get("id")));
        Map<String, Object> a = s.newRow(r), b = s.newRow(r);
        Map<String, Object> me0 = s.row("sysAccount", me);
        for (Map<String, Object> row : List.of(a, b)) {
            row.put("addType", r.num("addType"));
            row.put("addStatus", 0L);
            row.put("friendGroupId", 0L);
            row.put("remark", r.get("remark"));
            row.put("addAvatarUrl", r.get("addAvatarUrl"));
            row.put("addAdAvatarUrl", r.get("addAdAvatarUrl"));
        }
        // Row a is the requester's view and takes the request's settings.
        a.put("addAccountId", me);
        a.put("addedAccountId", other);
        a.put("accountNo", target.get("accountNo"));
        a.put("viewDataStatus", r.num("viewDataStatus"));
        a.put("friendRelation", r.num("friendRelation"));
        a.put("friendAlias", r.get("friendAlias"));
        // Row b is owned by the target and starts with default settings and no alias.
        b.put("createUserId", other);
        b.put("addAccountId", other);
        b.put("addedAccountId", me);
        b.put("accountNo", me0.get("accountNo"));
        b.put("viewDataStatus", 0L);
        b.put("friendRelation", 0L);
        b.put("friendAlias", null);
        s.insert("sysAccountFriend", a);
        s.insert("sysAccountFriend", b);
        // The ids exist only after insert, so the rows are linked afterwards.
        a.put("rivalAccountFriendId", b.get("id"));
        b.put("rivalAccountFriendId", a.get("id"));

        Map<String, Object> myDetail = detail(me);
        // Without a profile, the requester's account number stands in for the nickname.
        String nick = myDetail == null ? String.valueOf(me0.get("accountNo")) : String.valueOf(myDetail.get("nickName"));
        Map<String, Object> toTarget = new LinkedHashMap<>(b);
        toTarget.put("addedAccountNo", me0.get("accountNo"));
        toTarget.put("friendAlias", nick);
        toTarget.put("added", 1L);
        Map<String, Object> toMe = new LinkedHashMap<>(a);
        toMe.put("addedAccountNo", target.get("accountNo"));
        toMe.put("added", 0L);
        Map<String, Object> m1 = message(other, 1, nick + "请求添加您为好友", GSON.toJson(toTarget), me);
        Map<String, Object> m2 = message(me, 1, target.get("accountNo") + "被您添加为好友", GSON.toJson(toMe), me);
        // The twin ids let updateFriend change both messages when the request is answered.
        m1.put("twinMsgId", m2.get("id"));
        m2.put("twinMsgId", m1.get("id"));
        return new LinkedHashMap<>(a);
    }

    /** A message written by the server to one account. */
    Map<String, Object> message(long to, int serviceType, String title, String content, Long from) {
        Map<String, Object> m = s.newRow(null);
        m.put("createUserId", from);
        m.put("accountId", to);
        m.put("serviceType", (long) serviceType);
        m.put("msgTitle", title);
        m.put("msgContent", content);
        // msgParameter is always a copy of msgContent. from may be null.
        m.put("msgParameter", content);
        m.put("whetherPush", 1L);
        m.put("pushType", 0L);
        m.put("msgReadNum", 0L);
        return s.insert("sysMessage", m);
    }

    private Object updateFriend(Req r) {
        long me = r.me();
        Map<String, Object> row = s.row("sysAccountFriend", r.num("id"));
        // Only the row's owner (addAccountId) may change it.
        if (row == null || num(row.get("addAccountId")) != me) throw new Fail(NO_FRIEND, "friend missing");
        for (String k : new String[]{"viewDataStatus", "friendRelation", "friendAlias", "addAvatarUrl", "addAdAvatarUrl", "addStatus"})
            if (r.get(k) != null) row.put(k, r.get(k));
        row.put("updateTime", System.currentTimeMillis());
        Map<String, Object> rival = s.row("sysAccountFriend", num(row.get("rivalAccountFriendId")));
        // A changed addStatus is also copied to the other side's row and into the JSON content of
        // both friend messages.
        if (r.has("addStatus") && rival != null) {
            rival.put("addStatus", r.num("addStatus"));
            Map<String, Object> msg = s.row("sysMessage", r.num("msgId"));
            // When the twin message is missing, getOrDefault gives msg again, so the same message
            // is rewritten twice with the same result.
            if (msg != null) for (Map<String, Object> m : List.of(msg, s.t("sysMessage").getOrDefault(num(msg.get("twinMsgId")), msg))) {
                Map<String, Object> content = GSON.fromJson((String) m.get("msgContent"), new com.google.gson.reflect.TypeToken<Map<String, Object>>() {}.getType());
                content.put("addStatus", r.num("addStatus"));
                m.put("msgContent", GSON.toJson(content));
                m.put("msgParameter", m.get("msgContent"));
            }
        }
        Map<String, Object> out = new LinkedHashMap<>(row);
        out.put("msgId", r.get("msgId"));
        // added is 1 only when the request sets addStatus 1.
        out.put("added", r.num("addStatus") == 1 ? 1L : 0L);
        return out;
    }

    private Object deleteFriend(Req r) {
        long me = r.me(), other = r.num("addedAccountId");
        Map<String, Object> mine = friendRow(me, other), theirs = friendRow(other, me);
        // Either side's row alone is enough. Both are removed outright, not soft-deleted.
        if (mine == null && theirs == null) throw new Fail(NO_FRIEND, "friend missing");
        for (Map<String, Object> row : java.util.Arrays.asList(mine, theirs)) if (row != null) s.t("sysAccountFriend").remove(num(row.get("id")));
        return null;
    }

    private Object issueUrlCode(Req r) {
        long me = r.me();
        // Each account keeps its first code, so repeated calls return the same urlCode.
        Map<String, Object> code = s.first("sysAccountFriendUrlCode", "createUserId", me);
        if (code == null) {
            code = s.newRow(r);
            // This is a base-36 string of a value below 2,000,000,000, so at most 6 characters;
            // for example, 35 gives "z".
            code.put("urlCode", Long.toString(Math.abs(random.nextLong()) % 2_000_000_000L, 36));
            s.insert("sysAccountFriendUrlCode", code);
        }
        return map("urlCode", code.get("urlCode"), "accountNo", r.account.get("accountNo"));
    }

    /** My accepted friends (optionally one of them). */
    private Object friendPage(Req r) {
        // The client's own filters stay in a copy of its parameters, and the owner and accepted
        // status are forced on top. Other fields such as addedAccountId narrow the page to one
        // friend.
        Map<String, Object> p = new LinkedHashMap<>(r.p);
        p.put("addAccountId", r.me());
        p.put("addStatus", 1L);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : s.t("sysAccountFriend").values()) if (matches(row, p)) list.add(row);
        return pageOf(list, p, row -> s.enriched("sysAccountFriend", row));
    }

    /** Exact account number or phone; a bare array. */
    private Object search(Req r) {
        String text = r.str("accountNoAndAccount");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : s.where("sysAccount")) {
            // The search text must equal the account number or the phone exactly.
            if (!eq(a.get("accountNo"), text) && !String.valueOf(text).equals(a.get("userAccount"))) continue;
            Map<String, Object> item = map("id", a.get("id"), "accountNo", a.get("accountNo"),
                    "userAccount", a.get("userAccount"), "accountType", a.get("accountType"));
            putUser(item, num(a.get("id")), "");
            out.add(item);
        }
        return out;
    }

    /** Each accepted friend with the latest weighing and its change against the one before. */
    private Object ranking(Req r) {
        long me = r.me();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : s.where("sysAccountFriend", "addAccountId", me, "addStatus", 1L)) {
            long other = num(f.get("addedAccountId"));
            Map<String, Object> item = map("accountFriendId", f.get("id"), "addedAccountId", other,
                    "friendAlias", f.get("friendAlias"), "friendRelation", f.get("friendRelation"),
                    "viewDataStatus", f.get("viewDataStatus"));
            putUser(item, other, "");
            Map<String, Object> d = detail(other);
            item.put("ponitWeight", d == null ? null : d.get("ponitWeight"));
            List<Map<String, Object>> data = s.where("deDataBfr", "createUserId", other);
            // Records are sorted by uploadTime, so last is the newest and prev the one before it.
            data.sort(Comparator.comparingLong(x -> num(x.get("uploadTime"))));
            Map<String, Object> last = data.isEmpty() ? null : data.get(data.size() - 1);
            // With one record, prev equals last and every change is 0. For example, weights 70.0
            // then 68.5 give weightChange -1.5.
            Map<String, Object> prev = data.size() < 2 ? last : data.get(data.size() - 2);
            for (String k : new String[]{"weight", "weightResult", "fatWeight", "romWeight", "uploadTime", "updateTime", "createTime"})
                item.put(k, last == null ? null : last.get(k));
            for (String k : new String[]{"weight", "fatWeight", "romWeight"})
                item.put(k + "Change", last == null ? 0.0 : dbl(last.get(k)) - dbl(prev.get(k)));
            Map<String, Object> cert = s.latest("sysAccountAuthenticationCoach", "createUserId", other);
            // A friend without a coach certificate row gets status 0.
            item.put("authenticationCoachStatus", cert == null ? 0L : cert.get("editStatus"));
            item.put("authenticationCreateTime", cert == null ? null : cert.get("createTime"));
            list.add(item);
        }
        Map<String, Object> p = new LinkedHashMap<>(r.p);
        // The default order is weightChange ascending, so the largest loss comes first, unless the
        // client sends sortColumns.
        p.putIfAbsent("sortColumns", "weightChange asc");
        return pageOf(list, p, null);
    }
}
