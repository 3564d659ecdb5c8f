/*
 * Stand-in for the app's backend: the forum (生活广场). BBSTypeList (boards), BBSList (posts of a board, or of all without one), BBSCommentList
 * (replies of a post), BBS.aspx (new post, or type=del) and BBSComment.aspx (new reply, or type=del). Posts and replies
 * carry the image names ("a.jpg|b.jpg") and the voice name the app uploaded before through InterFace/ajaxImg and ajaxAmr.
 */
package com.share.shuxin.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.share.shuxin.stubserver.StandInServer.Reply;
import com.share.shuxin.stubserver.StandInServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static com.share.shuxin.stubserver.StandInServer.answer;
import static com.share.shuxin.stubserver.StandInServer.obj;
import static com.share.shuxin.stubserver.StandInServer.page;

final class BbsApi {

    private final StandInServer server;
    private final Store store;

    BbsApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("/service/bbstypelist.aspx", this::boards);
        server.route("/service/bbslist.aspx", this::posts);
        server.route("/service/bbscommentlist.aspx", this::replies);
        server.route("/service/bbs.aspx", this::post);
        server.route("/service/bbscomment.aspx", this::reply);
    }

    private Reply boards(Req r) {
        Set<String> scope = store.scope(r);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject t : store.bbsTypes) {
            if (!scope.contains(t.getString("compid"))) continue;
            JSONObject o = Store.pick(t, "typeid", "typename", "compid", "picname", "disorder", "createtypedate");
            JSONObject e = store.enterprise(t.getString("compid"));
            o.put("CompanyName", Store.text(e, "CompanyName"));
            o.put("CompanyAddress", Store.text(e, "CompanyAddress"));
            rows.add(o);
        }
        rows.sort((a, b) -> Long.compare(Store.num(a.getString("disorder")), Store.num(b.getString("disorder"))));
        return Reply.json(page(rows, r, 30));
    }

    /** Post or reply with its writer's name and photo. */
    private JSONObject row(JSONObject p, String... keys) {
        JSONObject o = Store.pick(p, keys);
        JSONObject u = store.user(p.getString("SendCreate"));
        o.put("name", Store.shownName(u));
        o.put("username", Store.text(u, "acc"));
        o.put("headphoto", Store.text(u, "headphoto"));
        return o;
    }

    private Reply posts(Req r) {
        String board = r.p("typeid");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject p : Store.newest(Store.where(store.posts, p -> board.isEmpty() || board.equals(p.getString("Typeid"))), "ID")) {
            JSONObject o = row(p, "ID", "Typeid", "SendCreate", "CompanyID", "Info", "Imgs", "Sounds", "SendDate",
                    "Position", "MapJD", "MapWD");
            o.put("Comments", String.valueOf(Store.where(store.comments, c -> p.getString("ID").equals(c.getString("BBSID"))).size()));
            o.put("ShopID", "");
            o.put("StoreName", "");
            rows.add(o);
        }
        return Reply.json(page(rows, r, 30));
    }

    /** Replies of post bbs, oldest first. */
    private Reply replies(Req r) {
        String post = r.p("bbs");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        List<JSONObject> list = Store.newest(Store.where(store.comments, c -> post.equals(c.getString("BBSID"))), "ID");
        for (int i = list.size() - 1; i >= 0; i--) {
            rows.add(row(list.get(i), "ID", "BBSID", "SendCreate", "CompanyID", "Info", "Imgs", "Sounds", "SendDate",
                    "Position", "MapJD", "MapWD"));
        }
        return Reply.json(page(rows, r, 30));
    }

    /** The fields a new post or reply shares; null when the writer or the content is missing. */
    private JSONObject message(Req r) {
        JSONArray imgs = new JSONArray();
        for (String s : r.p("Img").split("\\|")) if (!s.trim().isEmpty()) imgs.add(s.trim());
        return obj("ID", store.nextId(), "SendCreate", r.p("SendCreate"), "CompanyID", r.p("CompanyID"),
                "Info", r.p("Info"), "Imgs", imgs, "Sounds", r.p("Sounds"), "SendDate", Store.now(),
                "Position", r.p("Position"), "MapJD", r.p("MapJD"), "MapWD", r.p("MapWD"));
    }

    private static boolean empty(JSONObject m) {
        return m.getString("Info").isEmpty() && m.getJSONArray("Imgs").isEmpty() && m.getString("Sounds").isEmpty();
    }

    /** New post (typeid) or, with type=del, deleting post bbsid with its replies (only by its writer). */
    private Reply post(Req r) {
        if (store.user(r.p("SendCreate")) == null) return answer(false, "请先登录");
        if ("del".equalsIgnoreCase(r.p("type"))) {
            JSONObject p = Store.find(store.posts, "ID", r.p("bbsid"));
            if (p == null) return answer(false, "帖子不存在");
            if (!p.getString("SendCreate").equals(r.p("SendCreate"))) return answer(false, "只能删除自己的帖子");
            store.posts.remove(p);
            store.comments.removeIf(c -> p.getString("ID").equals(c.getString("BBSID")));
            return answer(true, "删除成功");
        }
        if (Store.find(store.bbsTypes, "typeid", r.p("typeid")) == null) return answer(false, "版块不存在");
        JSONObject m = message(r);
        if (empty(m)) return answer(false, "内容不能为空");
        m.put("Typeid", r.p("typeid"));
        store.posts.add(m);
        return answer(true, "发布成功");
    }

    /** New reply to post bbsid or, with type=del, deleting reply bbscommentid (by its writer or the post's writer). */
    private Reply reply(Req r) {
        if (store.user(r.p("SendCreate")) == null) return answer(false, "请先登录");
        JSONObject p = Store.find(store.posts, "ID", r.p("bbsid"));
        if ("del".equalsIgnoreCase(r.p("type"))) {
            JSONObject c = Store.find(store.comments, "ID", r.p("bbscommentid"));
            if (c == null) return answer(false, "回复不存在");
            String who = r.p("SendCreate");
            if (!who.equals(c.getString("SendCreate")) && (p == null || !who.equals(p.getString("SendCreate")))) {
                return answer(false, "只能删除自己的回复");
            }
            store.comments.remove(c);
            return answer(true, "删除成功");
        }
        if (p == null) return answer(false, "帖子不存在");
        JSONObject m = message(r);
        if (empty(m)) return answer(false, "内容不能为空");
        m.put("BBSID", p.getString("ID"));
        store.comments.add(m);
        return answer(true, "回复成功");
    }
}
