/*
 * Stand-in for the app's backend: news and what hangs on news. NewList (types 1-14, "all", "mx7".."mx10"), GNewsList
 * (property news), SYNewsindex / yszxindex (home notice + food), SpecialColList / SpecialColChildList (special columns),
 * usernotice (event sign-up), fleamarketList / fleamarket (flea market, kept as news of type "sale"), advertList,
 * PictureInfo (splash image), PropelList (push messages), Star (service star vote), and the WebView pages
 * System/News/NewsShow, System/News/CompanyShow, System/Propel/PropeShow and Service/advertinfo.
 */
package com.share.shuxin.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.share.shuxin.stubserver.StandInServer.Reply;
import com.share.shuxin.stubserver.StandInServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.share.shuxin.stubserver.StandInServer.answer;
import static com.share.shuxin.stubserver.StandInServer.fail;
import static com.share.shuxin.stubserver.StandInServer.html;
import static com.share.shuxin.stubserver.StandInServer.obj;
import static com.share.shuxin.stubserver.StandInServer.ok;
import static com.share.shuxin.stubserver.StandInServer.page;

final class NewsApi {

    /** The four "衣食住行" types that Type=all and the home page's food list cover. */
    private static final List<String> LIFE_TYPES = Arrays.asList("7", "8", "9", "10");

    private final StandInServer server;
    private final Store store;

    NewsApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("/service/newlist.aspx", this::newList);
        server.route("/service/gnewslist.aspx", r -> Reply.json(page(rows(r, Arrays.asList("wy")), r, 10)));
        server.route("/service/synewsindex.aspx", this::homeNews);
        server.route("/service/yszxindex.aspx", this::homeNews);
        server.route("/service/specialcollist.aspx", this::specials);
        server.route("/service/specialcolchildlist.aspx", this::specialItems);
        server.route("/service/usernotice.aspx", this::signup);
        server.route("/service/fleamarketlist.aspx", r -> Reply.json(page(rows(r, Arrays.asList("sale")), r, 10)));
        server.route("/service/fleamarket.aspx", this::sell);
        server.route("/service/advertlist.aspx", this::adverts);
        server.route("/service/advertinfo.aspx", this::advertPage);
        server.route("/service/pictureinfo.aspx", this::splash);
        server.route("/service/propellist.aspx", this::pushes);
        server.route("/service/star.aspx", this::star);
        server.route("/system/news/newsshow.aspx", this::newsPage);
        server.route("/system/news/companyshow.aspx", this::companyPage);
        server.route("/system/propel/propeshow.aspx", this::pushPage);
    }

    // ------------------------------------------------------------------ lists

    /** One news row with the fields NewsEntity, LiftBean, LeaseBean, PropertyBean, SpecialColumnBean and SaleEntity read. */
    private JSONObject row(JSONObject n) {
        String company = n.getString("compId");
        JSONObject o = Store.pick(n, "newsId", "compId", "newsTitle", "newsInfo", "topPic", "CreateDate");
        o.put("SeniorID", store.enterpriseOf(company));
        o.put("CompanyID", company);
        o.put("newsType", n.getString("type"));
        o.put("TypeID", n.containsKey("column") ? n.getString("column") : n.getString("type"));
        o.put("addTime", n.getString("CreateDate"));
        o.put("hitNum", String.valueOf(n.getIntValue("hitNum")));
        o.put("IsTop", "0");
        JSONObject c = store.community(company) != null ? store.community(company) : store.enterprise(company);
        o.put("newsFrom", Store.text(c, "CompanyName"));
        o.put("CompanyName", Store.text(c, "CompanyName"));
        if (n.containsKey("CreatorID")) {
            JSONObject u = store.user(n.getString("CreatorID"));
            o.put("CreatorID", n.getString("CreatorID"));
            o.put("addUser", Store.shownName(u));
            o.put("name", Store.shownName(u));
            o.put("username", Store.text(u, "acc"));
            o.put("headphoto", Store.text(u, "headphoto"));
        }
        return o;
    }

    /** News of the given types in the request's scope, latest first; internal items (isservice 1) only for isservice=1. */
    private List<JSONObject> rows(Req r, List<String> types) {
        Set<String> scope = store.scope(r);
        boolean internal = "1".equals(r.p("isservice"));
        String keyword = r.p("tle");
        List<JSONObject> out = new ArrayList<JSONObject>();
        List<JSONObject> all = Store.newest(new ArrayList<JSONObject>(store.news), "newsId");
        all.sort((a, b) -> b.getString("CreateDate").compareTo(a.getString("CreateDate")));
        for (JSONObject n : all) {
            if (!types.contains(n.getString("type")) || !scope.contains(n.getString("compId"))) continue;
            if ("1".equals(n.getString("isservice")) && !internal) continue;
            if (!keyword.isEmpty() && !n.getString("newsTitle").contains(keyword)) continue;
            out.add(row(n));
        }
        return out;
    }

    private Reply newList(Req r) {
        String type = r.p("Type");
        List<String> types = type.equalsIgnoreCase("all") ? LIFE_TYPES
                : Arrays.asList(type.toLowerCase().startsWith("mx") ? type.substring(2) : type);
        return Reply.json(page(rows(r, types), r, 10));
    }

    /** {notice: property notices, food: 衣食住行 items}, pageSize of each. */
    private Reply homeNews(Req r) {
        int size = Math.max(1, r.i("pageSize", 10));
        List<JSONObject> notice = rows(r, Arrays.asList("2")), food = rows(r, LIFE_TYPES);
        return Reply.json(obj("notice", notice.subList(0, Math.min(size, notice.size())),
                "food", food.subList(0, Math.min(size, food.size()))));
    }

    /** Special columns under parentid (0: extra buttons of the home grid, 1: the topics of 专题). */
    private Reply specials(Req r) {
        Set<String> scope = store.scope(r);
        String parent = r.p("parentid");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject s : store.specials) {
            if (!scope.contains(s.getString("compId")) || (!parent.isEmpty() && !parent.equals(s.getString("ParentID")))) continue;
            JSONObject o = Store.pick(s, "ID", "Name", "PicName", "ParentID", "compId", "Description", "Sort");
            o.put("IsShow", "1");
            rows.add(o);
        }
        rows.sort((a, b) -> Long.compare(Store.num(a.getString("Sort")), Store.num(b.getString("Sort"))));
        return Reply.json(page(rows, r, 30));
    }

    /** The items of one special column (newstype = the column's ID). */
    private Reply specialItems(Req r) {
        String column = r.p("newstype");
        List<JSONObject> rows = Store.where(rows(r, Arrays.asList("zt")), o -> column.equals(o.getString("TypeID")));
        return Reply.json(page(rows, r, 30));
    }

    // ------------------------------------------------------------------ events, flea market

    /** Sign-up state of a user for an event: 0 no event, 1 open, 2 closed, 3 signed up, 4 full. */
    private String state(JSONObject n, String user) {
        if (n == null || !n.getBooleanValue("signup")) return "0";
        Set<String> in = store.signups.getOrDefault(n.getString("newsId"), new HashSet<String>());
        if (in.contains(user)) return "3";
        if (new SimpleDateFormat("yyyy-MM-dd").format(new Date()).compareTo(n.getString("signupEnd")) > 0) return "2";
        if (in.size() >= n.getIntValue("capacity")) return "4";
        return "1";
    }

    private Reply signup(Req r) {
        String user = r.p("userid");
        if ("sel".equalsIgnoreCase(r.p("type"))) {
            return Reply.json(obj("state", state(Store.find(store.news, "newsId", r.p("newid")), user)));
        }
        JSONObject n = Store.find(store.news, "newsId", r.p("noticeid"));
        if (store.user(user) == null) return answer(false, "请先登录");
        switch (state(n, user)) {
            case "0": return answer(false, "该信息不是活动");
            case "2": return answer(false, "报名已截止");
            case "3": return answer(false, "您已报名");
            case "4": return answer(false, "名额已满");
            default:
                store.signups.computeIfAbsent(n.getString("newsId"), k -> new HashSet<String>()).add(user);
                return answer(true, "报名成功");
        }
    }

    /** A flea-market item: SendCreate, RoleID, Title, Info, Img (an uploaded image name or ""). */
    private Reply sell(Req r) {
        JSONObject u = store.user(r.p("SendCreate"));
        if (u == null) return fail("请先登录");
        if (!r.has("Title")) return fail("请输入标题");
        String company = r.has("RoleID") ? r.p("RoleID") : u.getString("roleid");
        store.news.add(obj("newsId", store.nextId(), "compId", company, "type", "sale", "CreatorID", u.getString("id"),
                "newsTitle", r.p("Title"), "topPic", r.p("Img"), "newsInfo", r.p("Info"), "CreateDate", Store.now(),
                "content", r.p("Info")));
        return ok("发布成功");
    }

    // ------------------------------------------------------------------ adverts, splash

    /** Adverts of a position (type: -1 home, -2 weather, -3 life; none: all) in the scope. */
    private Reply adverts(Req r) {
        Set<String> scope = store.scope(r);
        String position = r.p("type");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject a : store.adverts) {
            if (!scope.contains(a.getString("compId")) || (!position.isEmpty() && !position.equals(a.getString("position")))) continue;
            JSONObject o = Store.pick(a, "id", "type", "url", "title", "imgurl");
            if (o.getString("url").startsWith("/")) o.put("url", r.base + o.getString("url"));
            rows.add(o);
        }
        return Reply.json(page(rows, r, 10));
    }

    private Reply advertPage(Req r) {
        JSONObject a = Store.find(store.adverts, "id", r.p("id"));
        if (a == null) return html(404, "广告不存在", "", "", "");
        return html(200, a.getString("title"), "", "/ImgUpload/" + a.getString("imgurl"), Store.text(a, "content"));
    }

    private Reply splash(Req r) {
        JSONObject e = store.enterprise(store.enterpriseOf(r.p("compid")));
        if (e == null) return Reply.json(obj("success", false, "msg", "企业不存在", "imgurl", ""));
        return Reply.json(obj("success", true, "imgurl", Store.text(e, "splash")));
    }

    // ------------------------------------------------------------------ push messages

    /**
     * Push messages of the scope (ComID, roleid) not yet handed to this receiver (the user, else the device MCode).
     * type is the app's "ists" setting: 0 receives none.
     */
    private Reply pushes(Req r) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if (!"0".equals(r.p("type"))) {
            String receiver = store.user(r.p("userid")) != null ? "user " + r.p("userid") : "device " + r.p("MCode");
            Set<String> scope = store.scope(r);
            for (JSONObject p : store.pushes) {
                if (!scope.contains(p.getString("compId")) || !store.delivered.add(receiver + "|" + p.getString("propelid"))) continue;
                rows.add(Store.pick(p, "typeid", "propelid", "CorrelativeID", "ptitle"));
            }
        }
        return Reply.json(obj("results", String.valueOf(rows.size()), "rows", rows));
    }

    private Reply pushPage(Req r) {
        JSONObject p = Store.find(store.pushes, "propelid", r.p("id"));
        if (p == null) return html(404, "消息不存在", "", "", "");
        String text = Store.text(p, "content");
        return html(200, p.getString("ptitle"), p.getString("CreateDate"), "", text.isEmpty() ? p.getString("ptitle") : text);
    }

    // ------------------------------------------------------------------ service star

    private Reply star(Req r) {
        if ("add".equalsIgnoreCase(r.p("type"))) return vote(r);
        Set<String> scope = store.scope(r);
        JSONObject e = null;
        for (JSONObject s : store.stars) if (scope.contains(s.getString("compId"))) e = s;
        if (e == null) return Reply.json(obj("success", true, "title", "", "info", "", "isvoting", false, "starUser", new ArrayList<Object>()));
        List<JSONObject> people = new ArrayList<JSONObject>();
        for (Object o : e.getJSONArray("starUser")) {
            JSONObject s = Store.pick((JSONObject) o, "id", "name", "ogrn", "info", "imgurl");
            int n = store.votes.getOrDefault(s.getString("id"), 0);
            s.put("votes", n);
            s.put("info", s.getString("info") + "（得票" + n + "）");
            people.add(s);
        }
        return Reply.json(obj("success", true, "id", e.getString("id"), "title", e.getString("title"),
                "info", e.getString("info"), "isvoting", e.getBooleanValue("isvoting"), "starUser", people));
    }

    /** One vote per user and election: starid, userid. */
    private Reply vote(Req r) {
        String user = r.p("userid");
        if (store.user(user) == null) return fail("请先登录");
        for (JSONObject e : store.stars) {
            for (Object o : e.getJSONArray("starUser")) {
                if (!r.p("starid").equals(((JSONObject) o).getString("id"))) continue;
                if (!e.getBooleanValue("isvoting")) return fail("投票已结束");
                if (!store.voters.computeIfAbsent(e.getString("id"), k -> new HashSet<String>()).add(user)) return fail("您已经投过票了");
                store.votes.merge(r.p("starid"), 1, Integer::sum);
                return ok("投票成功");
            }
        }
        return fail("候选人不存在");
    }

    // ------------------------------------------------------------------ pages

    private Reply newsPage(Req r) {
        JSONObject n = Store.find(store.news, "newsId", r.p("id"));
        if (n == null) return html(404, "信息不存在", "", "", "");
        n.put("hitNum", n.getIntValue("hitNum") + 1);
        String date = n.getString("CreateDate");
        if (n.containsKey("CreatorID")) date += "  " + Store.shownName(store.user(n.getString("CreatorID")));
        String img = Store.text(n, "topPic");
        String text = Store.text(n, "content");
        return html(200, n.getString("newsTitle"), date, img.isEmpty() ? "" : "/ImgUpload/" + img,
                text.isEmpty() ? n.getString("newsInfo") : text);
    }

    private Reply companyPage(Req r) {
        String id = r.p("companyid");
        JSONObject c = store.community(id) != null ? store.community(id) : store.enterprise(id);
        if (c == null) return html(404, "单位不存在", "", "", "");
        return html(200, c.getString("CompanyName"), "", "", Store.text(c, "Aboutus") + "\n地址 " + Store.text(c, "CompanyAddress")
                + "\n电话 " + Store.text(c, "CompanyPhone"));
    }
}
