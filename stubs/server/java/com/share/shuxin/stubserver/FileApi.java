/*
 * Stand-in for the app's backend: uploads and the file server. InterFace/ajaxImg.aspx and ajaxAmr.aspx take a
 * multipart upload, keep it in memory and answer {"success":true,"msg":"<stored name>"}; the files are served back under
 * ImgUpload/ and Wap/ImgUpload/ (images: uploads, else stubs/server/files/ImgUpload) and UploadFile/Wap/AmrUpload/
 * (voice), with weather/ icons from stubs/server/files/weather, the page appinfo/ShuXin.html and
 * updatefile/SharePublic.apk (stubs/server/files/updatefile, when such a file is there). Byte ranges are honoured.
 */
package com.share.shuxin.stubserver;

import com.share.shuxin.stubserver.StandInServer.Part;
import com.share.shuxin.stubserver.StandInServer.Reply;
import com.share.shuxin.stubserver.StandInServer.Req;
import com.share.shuxin.stubserver.StandInServer.Route;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static com.share.shuxin.stubserver.StandInServer.fail;
import static com.share.shuxin.stubserver.StandInServer.html;
import static com.share.shuxin.stubserver.StandInServer.ok;

final class FileApi {

    private final StandInServer server;
    private final Store store;

    FileApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("/interface/ajaximg.aspx", r -> upload(r, store.images, ".jpg"));
        server.route("/interface/ajaxamr.aspx", r -> upload(r, store.voices, ".amr"));
        server.route("/appinfo/shuxin.html", this::appPage);
    }

    /** Keeps the first file of the upload under a new name (lower case, the file's own extension). */
    private Reply upload(Req r, Map<String, byte[]> into, String defExt) {
        if (r.files.isEmpty() || r.files.get(0).data.length == 0) return fail("没有收到文件");
        Part p = r.files.get(0);
        String ext = p.filename.contains(".") ? p.filename.substring(p.filename.lastIndexOf('.')).toLowerCase() : "";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = defExt;
        String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.nextId() + ext;
        into.put(name, p.data);
        store.uploaded.put(name, System.currentTimeMillis());
        return ok(name);
    }

    private Reply appPage(Req r) {
        return html(200, store.app.getString("name"), "版本 " + store.app.getString("versionName"), "",
                store.app.getString("desc") + "\n下载地址 " + r.base + "/updatefile/" + store.app.getString("apk"));
    }

    /** The route serving a file path (already lower case), or null when the path is no file of this server. */
    static Route fileRoute(StandInServer server, String path) {
        Store store = server.store;
        File files = new File(store.dir, "files");
        String[][] areas = {{"/imgupload/", "ImgUpload"}, {"/wap/imgupload/", "ImgUpload"},
                {"/uploadfile/wap/amrupload/", null}, {"/weather/", "weather"}, {"/updatefile/", "updatefile"}};
        for (String[] a : areas) {
            if (!path.startsWith(a[0])) continue;
            String name = path.substring(a[0].length());
            if (name.isEmpty() || name.contains("/") || name.contains("..")) return null;
            return r -> {
                byte[] data = a[0].contains("amr") ? store.voices.get(name)
                        : a[1].equals("ImgUpload") ? store.images.get(name) : null;
                File f = data == null && a[1] != null ? onDisk(new File(files, a[1]), name) : null;
                if (data == null && f == null) return Reply.text(404, "not found");
                return data != null ? serve(r, name, data, store.uploaded.get(name))
                        : serve(r, name, Files.readAllBytes(f.toPath()), f.lastModified());
            };
        }
        return null;
    }

    /** A file of dir whose name equals name in any case. */
    private static File onDisk(File dir, String name) {
        File[] all = dir.listFiles();
        if (all == null) return null;
        return Arrays.stream(all).filter(f -> f.isFile() && f.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** The file, or with "Range: bytes=from-[to]" the part asked for (206). */
    private static Reply serve(Req r, String name, byte[] data, long modified) {
        Reply reply;
        String range = r.headers.getOrDefault("Range", "");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m.find() && Long.parseLong(m.group(1)) < data.length) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? data.length - 1 : (int) Math.min(Long.parseLong(m.group(2)), data.length - 1);
            reply = Reply.bytes(type(name), Arrays.copyOfRange(data, from, to + 1));
            reply.code = 206;
            reply.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        } else {
            reply = Reply.bytes(type(name), data);
        }
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        reply.headers.put("Accept-Ranges", "bytes");
        reply.headers.put("ETag", "\"" + Integer.toHexString(Arrays.hashCode(data)) + "-" + data.length + "\"");
        reply.headers.put("Last-Modified", http.format(new Date(modified)));
        return reply;
    }

    private static String type(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".amr")) return "audio/amr";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }
}
