/*
 * Stand-in for the app's backend: its data store. Starts from stubs/server/seed.json (one enterprise, one community,
 * a few items a list) and keeps everything the app posts in memory; uploads are kept in memory too.
 * Callers hold the lock on the Store (StandInServer.exchange does) while they read or change it.
 */
package com.share.shuxin.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Store {

    final File dir;
    final JSONObject app;
    final List<JSONObject> enterprises, communities, users, accounts, news, specials, adverts, bbsTypes, posts,
            comments, serviceTypes, services, stars, stores, kinds, goods, pushes, feedback, cities;

    /** news id -> ids of the users who signed up for that event. */
    final Map<String, Set<String>> signups = new HashMap<String, Set<String>>();
    /** star election id -> ids of the users who voted; star id -> votes. */
    final Map<String, Set<String>> voters = new HashMap<String, Set<String>>();
    final Map<String, Integer> votes = new HashMap<String, Integer>();
    /** "receiver|propelid" of the push messages already handed out. */
    final Set<String> delivered = new HashSet<String>();
    /** Uploaded files by stored name: images (ImgUpload, Wap/ImgUpload) and voice (UploadFile/Wap/AmrUpload). */
    final Map<String, byte[]> images = new HashMap<String, byte[]>();
    final Map<String, byte[]> voices = new HashMap<String, byte[]>();
    final Map<String, Long> uploaded = new HashMap<String, Long>();

    private long lastId;

    Store(File dir) throws IOException {
        this.dir = dir;
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()),
                StandardCharsets.UTF_8), Feature.OrderedField);
        app = seed.getJSONObject("app");
        enterprises = table(seed, "enterprises");
        communities = table(seed, "communities");
        users = table(seed, "users");
        accounts = table(seed, "accounts");
        news = table(seed, "news");
        specials = table(seed, "specials");
        adverts = table(seed, "adverts");
        bbsTypes = table(seed, "bbsTypes");
        posts = table(seed, "posts");
        comments = table(seed, "comments");
        serviceTypes = table(seed, "serviceTypes");
        services = table(seed, "services");
        stars = table(seed, "stars");
        stores = table(seed, "stores");
        kinds = table(seed, "kinds");
        goods = table(seed, "goods");
        pushes = table(seed, "pushes");
        feedback = table(seed, "feedback");
        cities = table(seed, "cities");
    }

    private List<JSONObject> table(JSONObject seed, String name) {
        List<JSONObject> t = new ArrayList<JSONObject>();
        JSONArray a = seed.getJSONArray(name);
        if (a == null) return t;
        for (int i = 0; i < a.size(); i++) {
            JSONObject o = a.getJSONObject(i);
            for (String k : new String[] {"id", "ID", "newsId", "propelid", "GoodsID", "StoreID"}) {
                lastId = Math.max(lastId, num(o.getString(k)));
            }
            t.add(o);
        }
        return t;
    }

    /** A fresh id, above every id of the seed. */
    String nextId() {
        return String.valueOf(++lastId);
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JSONObject find(List<JSONObject> t, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JSONObject o : t) if (value.equals(o.getString(key))) return o;
        return null;
    }

    static List<JSONObject> where(List<JSONObject> t, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : t) if (p.test(o)) out.add(o);
        return out;
    }

    /** Newest first: by the numeric id under key, highest first. */
    static List<JSONObject> newest(List<JSONObject> t, String key) {
        t.sort(Comparator.comparingLong((JSONObject o) -> num(o.getString(key))).reversed());
        return t;
    }

    /** A copy of the named fields of o, in that order; a missing field (or a missing o) gives "". */
    static JSONObject pick(JSONObject o, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String k : keys) {
            Object v = o == null ? null : o.get(k);
            out.put(k, v == null ? "" : v);
        }
        return out;
    }

    // ------------------------------------------------------------------ companies and scope

    JSONObject community(String id) {
        return find(communities, "CompanyID", id);
    }

    JSONObject enterprise(String id) {
        return find(enterprises, "CompanyID", id);
    }

    /** The enterprise a company id belongs to: itself for an enterprise, its SeniorID for a community. */
    String enterpriseOf(String id) {
        JSONObject c = community(id);
        return c != null ? c.getString("SeniorID") : id;
    }

    /**
     * The company ids a list request names (compId, SeniorID, roleid, isxq, CompanyID, ComID; "", "0" and "-1" name
     * none), each community adding its enterprise. An item is shown when its compId is among them: an item of the
     * enterprise is seen in all its communities, an item of a community only there.
     */
    Set<String> scope(StandInServer.Req r) {
        Set<String> ids = new LinkedHashSet<String>();
        for (String k : new String[] {"compId", "SeniorID", "roleid", "isxq", "CompanyID", "ComID"}) {
            String v = r.p(k);
            if (v.isEmpty() || v.equals("0") || v.equals("-1")) continue;
            ids.add(v);
            ids.add(enterpriseOf(v));
        }
        return ids;
    }

    // ------------------------------------------------------------------ users

    JSONObject user(String id) {
        return find(users, "id", id);
    }

    JSONObject userByAcc(String acc) {
        return find(users, "acc", acc);
    }

    /** The XMPP user name: the login name followed by the community (role) id, e.g. 13800000001101. */
    static String xmppName(JSONObject u) {
        return u.getString("acc") + u.getString("roleid");
    }

    JSONObject userByXmppName(String name) {
        for (JSONObject u : users) if (xmppName(u).equals(name)) return u;
        return null;
    }

    /** The name shown for a user: the profile name, else the login name. */
    static String shownName(JSONObject u) {
        if (u == null) return "";
        String n = u.getString("name");
        return n == null || n.isEmpty() ? u.getString("acc") : n;
    }

    static String text(JSONObject o, String key) {
        String v = o == null ? null : o.getString(key);
        return v == null ? "" : v;
    }
}
