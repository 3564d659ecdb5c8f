/*
 * Stand-in for the app's backend: weather from its city table (seed "cities": id, name, position and a six-day
 * forecast cycle that moves on one day each day). Service/public/sky.aspx (mapx, mapy: today's weather of the nearest
 * city) and Service/public/skydata.aspx (cityinfo: that city's six days from today). Icons are weather/d<code>.png.
 */
package com.share.shuxin.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.share.shuxin.stubserver.StandInServer.Reply;
import com.share.shuxin.stubserver.StandInServer.Req;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static com.share.shuxin.stubserver.StandInServer.obj;
import static com.share.shuxin.stubserver.StandInServer.segment;

final class WeatherApi {

    private final StandInServer server;
    private final Store store;

    WeatherApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("/service/public/sky.aspx", this::today);
        server.route("/service/public/skydata.aspx", this::sixDays);
    }

    /** Day i from today of a city: [weather, high, low, icon code]. */
    private static JSONArray day(JSONObject city, int i) {
        JSONArray days = city.getJSONArray("days");
        return days.getJSONArray((Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + i) % days.size());
    }

    private static Reply failure(String msg) {
        return Reply.json(obj("success", false, "weatherinfo", segment(msg)));
    }

    private Reply today(Req r) {
        double x, y;
        try {
            x = Double.parseDouble(r.p("mapx"));
            y = Double.parseDouble(r.p("mapy"));
        } catch (NumberFormatException e) {
            return failure("定位坐标错误");
        }
        JSONObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JSONObject c : store.cities) {
            double d = Math.pow(c.getDoubleValue("mapx") - x, 2) + Math.pow(c.getDoubleValue("mapy") - y, 2);
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        if (best == null) return failure("没有城市天气");
        JSONArray d = day(best, 0);
        return Reply.json(obj("success", true, "id", best.getString("cityid"), "title", best.getString("city"),
                "weatherinfo", obj("city", best.getString("city"), "cityid", best.getString("cityid"),
                        "weather", d.getString(0), "temp1", d.getIntValue(1) + "℃", "temp2", d.getIntValue(2) + "℃",
                        "img1", "d" + d.getString(3) + ".png", "img2", "d" + d.getString(3) + ".png",
                        "ptime", new SimpleDateFormat("HH:mm").format(new Date()))));
    }

    /** weather1..6, temp1..6 ("high℃~low℃"), img1..12 (day, night codes), date_y as yyyy年MM月dd日. */
    private Reply sixDays(Req r) {
        JSONObject city = Store.find(store.cities, "cityid", r.p("cityinfo"));
        if (city == null) return failure("没有该城市的天气");
        JSONObject w = obj("city", city.getString("city"), "cityid", city.getString("cityid"),
                "date_y", new SimpleDateFormat("yyyy年MM月dd日").format(new Date()),
                "week", new SimpleDateFormat("EEEE", java.util.Locale.CHINA).format(new Date()));
        for (int i = 0; i < 6; i++) {
            JSONArray d = day(city, i);
            w.put("weather" + (i + 1), d.getString(0));
            w.put("temp" + (i + 1), d.getIntValue(1) + "℃~" + d.getIntValue(2) + "℃");
            w.put("img" + (2 * i + 1), d.getString(3));
            w.put("img" + (2 * i + 2), d.getString(3));
        }
        return Reply.json(obj("success", true, "weatherinfo", w));
    }
}
