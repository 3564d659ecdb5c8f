/*
 * Stand-in for the app's backend: communities, the market and the convenience services. CommunityList, GoodsList,
 * GoodsDetail, GoodsPic, GoodsKindList, Stores, StoreGoodsList (counts the store's visits), ConvenientTypeList,
 * ConvenientList and the WebView page Service/convenientinfo.
 */
package com.share.shuxin.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.share.shuxin.stubserver.StandInServer.Reply;
import com.share.shuxin.stubserver.StandInServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static com.share.shuxin.stubserver.StandInServer.html;
import static com.share.shuxin.stubserver.StandInServer.obj;
import static com.share.shuxin.stubserver.StandInServer.page;

final class ShopApi {

    private final StandInServer server;
    private final Store store;

    ShopApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("/service/communitylist.aspx", this::communities);
        server.route("/service/goodslist.aspx", this::goods);
        server.route("/service/goodsdetail.aspx", this::goodsDetail);
        server.route("/service/goodspic.aspx", this::goodsPics);
        server.route("/service/goodskindlist.aspx", this::kinds);
        server.route("/service/stores.aspx", this::stores);
        server.route("/service/storegoodslist.aspx", this::storeGoods);
        server.route("/service/convenienttypelist.aspx", this::serviceTypes);
        server.route("/service/convenientlist.aspx", this::services);
        server.route("/service/convenientinfo.aspx", this::servicePage);
    }

    /** The communities of an enterprise (compid), their names containing search. */
    private Reply communities(Req r) {
        String company = r.p("compid"), search = r.p("search");
        return Reply.json(page(Store.where(store.communities, c -> company.equals(c.getString("SeniorID"))
                && c.getString("CompanyName").contains(search)), r, 30));
    }

    private JSONObject goodsRow(JSONObject g) {
        JSONObject o = Store.pick(g, "GoodsID", "GoodsName", "GoodsPrice", "GoodsPic", "StoreID");
        o.put("KindName", Store.text(Store.find(store.kinds, "GoodsKindID", g.getString("KindID")), "KindName"));
        o.put("CompanyID", g.getString("compId"));
        o.put("SeniorID", store.enterpriseOf(g.getString("compId")));
        return o;
    }

    /** Goods in the scope, of kind kindID when given, their names containing goodName when given. */
    private Reply goods(Req r) {
        Set<String> scope = store.scope(r);
        String kind = r.p("kindID"), name = r.p("goodName");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject g : store.goods) {
            if (!scope.contains(g.getString("compId")) || (!kind.isEmpty() && !kind.equals(g.getString("KindID")))
                    || !g.getString("GoodsName").contains(name)) continue;
            JSONObject o = goodsRow(g);
            o.put("StoreLook", Store.text(Store.find(store.stores, "StoreID", g.getString("StoreID")), "StoreLook"));
            rows.add(o);
        }
        return Reply.json(page(rows, r, 30));
    }

    private Reply goodsDetail(Req r) {
        JSONObject g = Store.find(store.goods, "GoodsID", r.p("goodID"));
        if (g == null) return Reply.json(obj("success", false, "msg", "商品不存在", "results", 0, "rows", new ArrayList<Object>()));
        JSONObject s = Store.find(store.stores, "StoreID", g.getString("StoreID"));
        JSONObject o = goodsRow(g);
        o.put("GoodsAbout", Store.text(g, "GoodsAbout"));
        o.putAll(Store.pick(s, "StoreName", "StorePic", "StorePhone"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        rows.add(o);
        return Reply.json(obj("results", 1, "rows", rows));
    }

    private Reply goodsPics(Req r) {
        JSONObject g = Store.find(store.goods, "GoodsID", r.p("goodID"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if (g != null) {
            int i = 0;
            for (Object pic : g.getJSONArray("pics")) {
                rows.add(obj("ID", g.getString("GoodsID") + "-" + (++i), "GoodsID", g.getString("GoodsID"),
                        "GoodsPic", pic, "PicURL", "/ImgUpload/" + pic));
            }
        }
        return Reply.json(obj("results", rows.size(), "rows", rows));
    }

    private Reply kinds(Req r) {
        Set<String> scope = store.scope(r);
        return Reply.json(page(Store.where(store.kinds, k -> scope.contains(k.getString("compId"))), r, 30));
    }

    private JSONObject storeRow(JSONObject s) {
        JSONObject o = Store.pick(s, "StoreID", "StoreName", "StorePic", "StoreLook", "SeniorID", "CompanyID",
                "CompanyName", "CreateDate");
        o.put("StoreNum", String.valueOf(Store.where(store.goods, g -> s.getString("StoreID").equals(g.getString("StoreID"))).size()));
        return o;
    }

    private Reply stores(Req r) {
        Set<String> scope = store.scope(r);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject s : store.stores) if (scope.contains(s.getString("CompanyID"))) rows.add(storeRow(s));
        return Reply.json(page(rows, r, 30));
    }

    /** The goods of one store (storeID); each call counts a visit (StoreLook). */
    private Reply storeGoods(Req r) {
        JSONObject s = Store.find(store.stores, "StoreID", r.p("storeID"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if (s != null) {
            s.put("StoreLook", String.valueOf(Store.num(s.getString("StoreLook")) + 1));
            JSONObject info = storeRow(s);
            for (JSONObject g : store.goods) {
                if (!s.getString("StoreID").equals(g.getString("StoreID"))) continue;
                JSONObject o = goodsRow(g);
                o.put("StoreLook", info.getString("StoreLook"));
                o.put("StoreNum", info.getString("StoreNum"));
                rows.add(o);
            }
        }
        return Reply.json(page(rows, r, 30));
    }

    private Reply serviceTypes(Req r) {
        Set<String> scope = store.scope(r);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject t : store.serviceTypes) {
            if (!scope.contains(t.getString("CompanyId"))) continue;
            JSONObject o = Store.pick(t, "TypeId", "TypeName", "PicName", "CompanyId", "Disorder", "CreatetypeDate");
            o.put("CompanyName", Store.text(store.enterprise(t.getString("CompanyId")), "CompanyName"));
            rows.add(o);
        }
        return Reply.json(page(rows, r, 30));
    }

    private Reply services(Req r) {
        Set<String> scope = store.scope(r);
        String type = r.p("typeid");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject s : store.services) {
            if (!scope.contains(s.getString("compId")) || !type.equals(s.getString("TypeID"))) continue;
            rows.add(Store.pick(s, "ID", "TypeID", "TypeCode", "Title", "Info", "Price", "Tel"));
        }
        return Reply.json(page(rows, r, 30));
    }

    private Reply servicePage(Req r) {
        JSONObject s = Store.find(store.services, "ID", r.p("id"));
        if (s == null) return html(404, "服务不存在", "", "", "");
        String text = Store.text(s, "content");
        return html(200, s.getString("Title"), "", "", (text.isEmpty() ? s.getString("Info") : text)
                + (Store.text(s, "Tel").isEmpty() ? "" : "\n联系电话 " + s.getString("Tel")));
    }
}
