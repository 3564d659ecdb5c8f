/*
 * Stand-in for the app's backend: users and their accounts. Service/UserServer.aspx (login, reg, up, uppwd and the
 * update check), UserServerNew.aspx (register), UserDetail, MyRosterList, OwnerList, CheckAccount (property account),
 * fees, Feedback and FeedbackList. Registering a user (or changing a password) also sets the user's XMPP account through
 * stubs/xmpp/register.sh when that script exists.
 */
package com.share.shuxin.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.share.shuxin.stubserver.StandInServer.Reply;
import com.share.shuxin.stubserver.StandInServer.Req;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.share.shuxin.stubserver.StandInServer.answer;
import static com.share.shuxin.stubserver.StandInServer.fail;
import static com.share.shuxin.stubserver.StandInServer.obj;
import static com.share.shuxin.stubserver.StandInServer.ok;
import static com.share.shuxin.stubserver.StandInServer.page;

/**
 * Serves the user, account and feedback requests of the app from the shared Store, reading and
 * changing its users, accounts and feedback tables in memory. userServer picks a handler by the
 * type parameter; a request with no known type but with a Number parameter is treated as the
 * update check. Login, registration and UserDetail answer with contact, which builds the XMPP user
 * name (login name followed by roleid) and its jid, and adds the property codeno and pwd only for
 * the user's own record. Registration and password changes add a call to xmppAccount to the
 * request's after list; that call runs stubs/xmpp/register.sh only if the script exists, gives it
 * up to 30 seconds, and only prints a timeout, a non-zero exit or an exception to stderr.
 * OwnerList and FeedbackList sort their rows by numeric id, highest first, and pass them to page
 * with 10.
 */
final class UserApi {

    private final StandInServer server;
    private final Store store;

    UserApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("/service/userserver.aspx", this::userServer);
        server.route("/service/userservernew.aspx", this::register);
        server.route("/service/userdetail.aspx", this::userDetail);
        server.route("/service/myrosterlist.aspx", this::roster);
        server.route("/service/ownerlist.aspx", this::owners);
        server.route("/service/checkaccount.aspx", this::checkAccount);
        server.route("/service/fees.aspx", this::fees);
        server.route("/service/feedback.aspx", this::feedback);
        server.route("/service/feedbacklist.aspx", this::feedbackList);
    }

    /** The user record as the app's ContactItemValues reads it; the property password only for the user itself. */
    JSONObject contact(JSONObject u, boolean own) {
        JSONObject c = Store.pick(u, "id", "roleid");
        c.put("username", Store.xmppName(u));
        c.put("jid", Store.xmppName(u) + "@" + server.xmppHost);
        c.putAll(Store.pick(u, "name", "headphoto", "mobilecode", "text2", "sex", "birthday", "signature",
                "companyname", "duty", "email", "phone"));
        c.put("serverphone", Store.text(store.community(u.getString("roleid")), "CompanyPhone"));
        if (own) c.putAll(Store.pick(u, "codeno", "pwd"));
        return c;
    }

    private Reply userServer(Req r) throws Exception {
        switch (r.p("type").toLowerCase()) {
            case "login": return login(r);
            case "reg": return register(r);
            case "up": return profile(r);
            case "uppwd": return password(r);
            default:
                if (r.params.containsKey("Number")) return updateCheck(r);
                return fail("未知的操作类型");
        }
    }

    private Reply login(Req r) {
        JSONObject u = store.userByAcc(r.p("acc"));
        if (u == null || !u.getString("password").equals(r.p("pwd"))) return fail("用户名或密码错误");
        if (r.has("CompanyID") && !r.p("CompanyID").equals(store.enterpriseOf(u.getString("roleid")))) {
            return fail("该帐号不属于本物业");
        }
        u.put("device", r.p("MobileCode"));
        u.put("marker", r.p("marker"));
        u.put("pversion", r.p("pversion"));
        u.put("version", r.p("version"));
        u.put("mapx", r.p("mapx"));
        u.put("mapy", r.p("mapy"));
        u.put("LastLogin", Store.now());
        return ok(contact(u, true));
    }

    /** type=reg: acc (phone), pwd, codeno (the community picked in ActHouse), accCode (device), comid. */
    private Reply register(Req r) {
        String acc = r.p("acc"), pwd = r.p("pwd");
        JSONObject community = store.community(r.p("codeno"));
        if (acc.isEmpty()) return fail("请输入手机号");
        if (pwd.isEmpty()) return fail("请输入密码");
        if (community == null) return fail("请选择所在小区");
        if (r.has("comid") && !r.p("comid").equals(community.getString("SeniorID"))) return fail("该小区不属于本物业");
        if (store.userByAcc(acc) != null) return fail("该手机号已注册");
        JSONObject u = obj("id", store.nextId(), "acc", acc, "password", pwd,
                "roleid", Integer.parseInt(community.getString("CompanyID")), "name", acc, "headphoto", "",
                "mobilecode", "业主", "text2", false, "sex", true, "birthday", "", "signature", "", "companyname", "",
                "duty", "", "email", "", "phone", acc, "codeno", "", "pwd", "", "accCode", r.p("accCode"),
                "CreateDate", Store.now());
        store.users.add(u);
        String name = Store.xmppName(u);
        r.after.add(() -> xmppAccount(name, pwd));
        return ok(contact(u, true));
    }

    /** type=up: the profile of userid. The property account (codeNo) is bound through CheckAccount only. */
    private Reply profile(Req r) {
        JSONObject u = store.user(r.p("userid"));
        if (u == null) return fail("用户不存在");
        if (r.has("Headphoto")) u.put("headphoto", r.p("Headphoto"));
        u.put("email", r.p("email"));
        u.put("name", r.p("name"));
        u.put("phone", r.p("Phone"));
        u.put("companyname", r.p("companyName"));
        u.put("duty", r.p("duty"));
        u.put("sex", !"false".equalsIgnoreCase(r.p("sex")));
        u.put("birthday", r.p("birthday"));
        u.put("signature", r.p("signature"));
        return ok("资料修改成功");
    }

    /** type=uppwd: acc (login name), pwd (new), oldpwd. */
    private Reply password(Req r) {
        JSONObject u = store.userByAcc(r.p("acc"));
        if (u == null) return fail("用户不存在");
        if (!u.getString("password").equals(r.p("oldpwd"))) return fail("原密码错误");
        if (!r.has("pwd")) return fail("新密码不能为空");
        String pwd = r.p("pwd");
        u.put("password", pwd);
        String name = Store.xmppName(u);
        r.after.add(() -> xmppAccount(name, pwd));
        return ok("密码修改成功");
    }

    /** The update check: success when this server's version code is above the one the app sends in Number. */
    private Reply updateCheck(Req r) {
        long have;
        try {
            have = Long.parseLong(r.p("Number"));
        } catch (NumberFormatException e) {
            return fail("版本号错误");
        }
        if (app("versionCode") > have) return ok("发现新版本" + store.app.getString("versionName"));
        return fail("当前已是最新版本");
    }

    private long app(String key) {
        return Store.num(store.app.getString(key));
    }

    /** acc is the XMPP user name (a chat partner's JID local part); the login name is tried too. */
    private Reply userDetail(Req r) {
        JSONObject u = store.userByXmppName(r.p("acc"));
        if (u == null) u = store.userByAcc(r.p("acc"));
        if (u == null) return fail("用户不存在");
        return Reply.json(contact(u, false));
    }

    /** username=<login name><roleid>: mykf = the service staff of that community, myfriend = its other residents. */
    private Reply roster(Req r) {
        JSONObject me = store.userByXmppName(r.p("username"));
        List<JSONObject> kf = new ArrayList<JSONObject>(), friends = new ArrayList<JSONObject>();
        if (me == null) return Reply.json(obj("success", false, "msg", "用户不存在", "myfriend", friends, "mykf", kf));
        String community = me.getString("roleid");
        for (JSONObject u : store.users) {
            if (u == me || !community.equals(u.getString("roleid"))) continue;
            JSONObject c = obj("id", u.getString("id"), "jid", Store.xmppName(u) + "@" + server.xmppHost,
                    "username", Store.xmppName(u), "name", Store.shownName(u), "headphoto", Store.text(u, "headphoto"));
            (u.getBooleanValue("text2") ? kf : friends).add(c);
        }
        return Reply.json(obj("success", true, "myfriend", friends, "mykf", kf));
    }

    /** The newest residents of a community, or of all communities of an enterprise. */
    private Reply owners(Req r) {
        String id = r.p("compId");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject u : Store.newest(Store.where(store.users, u -> !u.getBooleanValue("text2")
                && (id.equals(u.getString("roleid")) || id.equals(store.enterpriseOf(u.getString("roleid"))))), "id")) {
            rows.add(obj("id", u.getString("id"), "name", Store.shownName(u), "headphoto", Store.text(u, "headphoto"),
                    "CreateDate", Store.text(u, "CreateDate")));
        }
        return Reply.json(page(rows, r, 10));
    }

    /** Binds a property account to the user once its number and password match. */
    private Reply checkAccount(Req r) {
        JSONObject a = Store.find(store.accounts, "acc", r.p("acc"));
        if (a == null || !a.getString("pwd").equals(r.p("pwd"))) return answer(false, "物业帐号或密码错误");
        if (r.has("compid") && !r.p("compid").equals(a.getString("compId"))) return answer(false, "该物业帐号不属于您所在的小区");
        JSONObject u = store.user(r.p("userid"));
        if (u != null) {
            u.put("codeno", a.getString("acc"));
            u.put("pwd", a.getString("pwd"));
        }
        return answer(true, "验证成功");
    }

    /** Arrears of a property account, or with type=123 its payments dated from send to end. */
    private Reply fees(Req r) {
        JSONObject a = Store.find(store.accounts, "acc", r.p("acc"));
        if (a == null || !a.getString("pwd").equals(r.p("pwd"))) {
            return Reply.json(obj("success", false, "msg", "物业帐号或密码错误", "rows", new JSONArray()));
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if ("123".equals(r.p("type"))) {
            String from = day(r.p("send")), to = day(r.p("end"));
            for (Object o : a.getJSONArray("payments")) {
                JSONObject p = (JSONObject) o;
                String d = day(p.getString("date"));
                if ((from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0)) {
                    rows.add(Store.pick(p, "billNo", "date", "name", "amount", "desc"));
                }
            }
            rows.sort((x, y) -> y.getString("date").compareTo(x.getString("date")));
        } else {
            for (Object o : a.getJSONArray("arrears")) rows.add(Store.pick((JSONObject) o, "name", "amount", "desc"));
        }
        return Reply.json(obj("success", true, "results", rows.size(), "rows", rows));
    }

    /** yyyyMMdd of a date written yyyy-MM-dd or yyyyMMdd. */
    private static String day(String s) {
        String d = s.replaceAll("\\D", "");
        return d.length() > 8 ? d.substring(0, 8) : d;
    }

    private Reply feedback(Req r) {
        JSONObject u = store.user(r.p("UserID"));
        if (u == null) return fail("请先登录");
        if (!r.has("Info")) return fail("反馈内容不能为空");
        store.feedback.add(obj("ID", store.nextId(), "UserID", u.getString("id"), "CompanyID", r.p("CompanyID"),
                "Info", r.p("Info"), "Event", "", "Handler", "", "State", "0", "Type", r.p("Type"),
                "Version", r.p("Version"), "Marker", r.p("Marker"), "kinds", r.p("kinds"), "LinkUser", r.p("LinkUser"),
                "LinkPhone", r.p("LinkPhone"), "CreateDate", Store.now(), "ReplyTime", ""));
        return ok("提交成功，感谢您的反馈");
    }

    private Reply feedbackList(Req r) {
        String user = r.p("userid"), company = r.p("compId");
        return Reply.json(page(Store.newest(Store.where(store.feedback, f -> user.equals(f.getString("UserID"))
                && (company.isEmpty() || company.equals(f.getString("CompanyID")))), "ID"), r, 10));
    }

    /** Creates (or re-keys) the XMPP account: stubs/xmpp/register.sh <user> <password>, when the script exists. */
    private void xmppAccount(String user, String password) {
        File script = new File(server.root, "stubs/xmpp/register.sh");
        if (!script.isFile()) return;
        try {
            Process p = new ProcessBuilder("bash", script.getPath(), user, password).directory(server.root)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
            if (!p.waitFor(30, TimeUnit.SECONDS)) {
                p.destroy();
                System.err.println("stand-in server: register.sh timed out for " + user);
            } else if (p.exitValue() != 0) {
                System.err.println("stand-in server: register.sh failed (" + p.exitValue() + ") for " + user);
            }
        } catch (Exception e) {
            System.err.println("stand-in server: register.sh " + e);
        }
    }
}
