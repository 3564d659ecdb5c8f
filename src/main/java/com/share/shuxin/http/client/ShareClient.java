/*
 * Provides the app's HTTP access through one lazily built, shared Apache HttpClient backed by a
 * thread-safe connection pool. The getPageEntity and getPageEntityfromJson overloads fill #key#
 * placeholders in a UrlConstant path and prefix the web server base URI. They set or clear
 * credentials on the shared client, execute the request, and wrap the status code and entity in a
 * PageEntity. downloadCacheFile does a conditional GET that rewrites a local file only when the
 * server copy has changed. DownloadConn downloads resumably into a DownloadFile temp file using
 * Range requests and renames it to the target when complete. Every request path first calls
 * createDefalutClient, which creates the singleton and arms the idle-connection cleanup timer, so
 * the static client is never used before it exists.
 */
package com.share.shuxin.http.client;

import android.net.Uri;
import android.webkit.URLUtil;

import com.share.shuxin.ShareCookie;
import com.share.shuxin.download.DownloadFile;
import com.share.shuxin.http.PageEntity;
import com.share.shuxin.http.ShareDefaultHttpClient;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.entity.SendEntity;
import com.share.shuxin.http.excption.SpaceLowException;
import com.share.shuxin.mode.User;
import com.share.shuxin.service.CacheClearReceiver;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.ShareExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * All HTTP state lives in static fields, so every caller shares one client, one connection pool
 * and one cleanup timer. The singleton instance is needed only by the download methods and the
 * inner classes, which require an enclosing ShareClient.
 */
public class ShareClient {
    /**
     * Assigned once, by getInstance under the class lock.
     */
    private static ShareClient mShareClient = null;
    /**
     * Callers reassign this field to the value returned by createDefalutClient, which is this same
     * object. Its cookie store and credentials provider change on every page request, so those
     * changes and the execute call are done while holding this object's monitor.
     */
    private static ShareDefaultHttpClient mHttpClient;
    private static IdleConnectionMonitorThread mThread;

    /**
     * Sets up a pool of at most 100 connections, HTTP/1.1, a 10 s connect timeout and a 15 s
     * socket read timeout. Only the plain http scheme on port 80 is registered with the pool.
     */
    private ShareClient() {
        HttpParams httpParams = new BasicHttpParams();
        ConnManagerParams.setMaxTotalConnections(httpParams, 100);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 15000);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        mHttpClient = new ShareDefaultHttpClient(manager, httpParams);
        // The monitor is created idle; each createDefalutClient call arms it.
        mThread = new IdleConnectionMonitorThread(manager);
    }

    /**
     * 发送动态类型的请求
     *
     * @param urlConstant URL常量
     * @param replacMap   URL里面的动态数据替换，可以为null
     * @param sendList    要发送的键值对，可以为null
     * @param isAuthenAcoount 是否使用登录用户的认证信息
     * @return http请求服务器返回的PageEntity对象
     */
    public static PageEntity getPageEntity(UrlConstant urlConstant, Map<String, String> replacMap,
                                           List<SendEntity> sendList, boolean isAuthenAcoount) throws Exception {
        PageEntity pageEntity ;
        // When authentication is asked for, the credentials come from ShareCookie's current login
        // user; otherwise the request is sent with no credentials.
        if (isAuthenAcoount){
            pageEntity = getPageEntity(urlConstant, replacMap, sendList,
                    ShareCookie.getLoginUser());
        } else {
            pageEntity = getPageEntity(urlConstant, replacMap, sendList,
                    null);
        }
        return pageEntity;
    }
    /**
     * Same as the main overload, with no placeholder replacement.
     */
    public static PageEntity getPageEntity(UrlConstant urlConstant, List<SendEntity> sendList,User user)
            throws Exception {
        PageEntity pageEntity = getPageEntity(urlConstant, null, sendList,
                user);
        return pageEntity;
    }

    /**
     * Resolves the URL, lets the UrlConstant's HTTP method build the request, and executes it on
     * the shared client. Any exception other than FileNotFoundException is printed and turned into
     * a PageEntity with status -1 and no entity. Other statuses, including 4xx and 5xx, pass
     * through with the entity unread, so the caller must consume it.
     */
    public static PageEntity getPageEntity(UrlConstant urlConstant, Map<String, String> replacMap,
                                           List<SendEntity> sendList, User user) throws Exception {

        PageEntity pageEntity = null;

        // Creates the singleton on first use and restarts the 60-second idle-connection cleanup if
        // none is pending.
        mHttpClient = createDefalutClient();
        String url = modifyUrl(urlConstant, replacMap);

        HttpResponse response = null;

        try {
            // URI.create throws IllegalArgumentException for a malformed result, for example an
            // unencoded space in the UrlConstant path. The catch below turns that into status -1.
            HttpUriRequest httpRequestBase = (urlConstant.getHttpMethod()).getHttpRequestBase(
                    URI.create(ShareCookie.getWebServerBaseUri() + url), sendList);
            // The credentials are set on the shared client, so the request runs under the same lock.
            synchronized (mHttpClient) {
                // This call also clears the cookie store, so no cookie from an earlier response is
                // sent with this request.
                setCredProvider(mHttpClient, user);
                response = mHttpClient.execute(httpRequestBase);
            }
        } catch (FileNotFoundException e) {
            // Rethrown so the caller can tell this case apart; every other failure is folded into
            // status -1.
            throw e ;
        } catch (Exception e) {
            e.printStackTrace();
            return new PageEntity(-1, null);
        }
        forceLoginHttpError401(response);
        // A 408 response is reported the same way as a transport failure. A server timeout and a
        // thrown exception therefore both reach the caller as status -1 with a null entity.
        if (response.getStatusLine().getStatusCode() == 408) {
            pageEntity = new PageEntity(-1, null);
        } else {
            // With the thread-safe pool, the connection returns to the pool only after the caller
            // has fully consumed or closed this entity.
            pageEntity = new PageEntity(response.getStatusLine().getStatusCode(), response.getEntity());
        }
        return pageEntity;
    }

    private static void forceLoginHttpError401(HttpResponse response) {
        if (response == null) {
            return;
        }
        try {
            response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送动态类型的请求
     *
     * @param urlConstant URL常量
     * @param replacMap   URL里面的动态数据替换，可以为null
     * @param sendList    要发送的键值对，可以为null
     * @return http请求服务器返回的PageEntity对象
     */
    public static PageEntity getPageEntity(UrlConstant urlConstant, Map<String, String> replacMap,
                                           List<SendEntity> sendList) throws Exception {
        // Unlike the two-argument overload, this one sends no credentials.
        return getPageEntity(urlConstant, replacMap, sendList, false);
    }

    /**
     * 根据替换URL常量里的动态数据，得到正确的URL
     *
     * @param urlConstant URL常量
     * @param replacMap   替换动态数据
     * @return 正确的URL
     */
    private static String modifyUrl(UrlConstant urlConstant, Map<String, String> replacMap) {
        // Replaces every occurrence of each "#key#" marker with the Uri-encoded value. For
        // example, "/user/#id#/info" with {id: "a b"} becomes "/user/a%20b/info". Map keys with no
        // marker in the URL are ignored, and markers with no map key stay in the URL as they are.
        String url = urlConstant.getUrl();
        if (replacMap != null) {
            Set<String> keySet = replacMap.keySet();
            for (String key : keySet) {
                if (url.contains("#" + key + "#")) {
                    url = url.replace("#" + key + "#",
                            Uri.encode(replacMap.get(key)));
                }
            }
            return url;
        } else {
            return url;
        }
    }

    /**
     * Always clears the cookie store first. The credentials are scoped to the web server's IP and
     * its port, parsed from a string. A non-numeric port makes parseInt throw
     * NumberFormatException, which the calling request method reports as status -1. A null user
     * removes any credentials set by an earlier call.
     */
    private static void setCredProvider(ShareDefaultHttpClient httpClient,User user){
        httpClient.getCookieStore().clear();
        if (user != null) {
            CredentialsProvider credProvider = new BasicCredentialsProvider();
            credProvider
                    .setCredentials(
                            new AuthScope(ShareCookie.getWebServerIp(), Integer
                                    .parseInt(ShareCookie.getWebServerPort())),
                            new UsernamePasswordCredentials(user.getUserName(),
                                    user.getPassword()));
            httpClient.setCredentialsProvider(credProvider);
        } else {
            httpClient.setCredentialsProvider(null);

        }
    }
    /**
     * 发送动态类型的请求
     *
     * @param urlConstant URL常量
     * @param replacMap   URL里面的动态数据替换，可以为null
     * @return http请求服务器返回的PageEntity对象
     */
    public static PageEntity getPageEntity(UrlConstant urlConstant, Map<String, String> replacMap, boolean isAuth)
            throws Exception {
        // Sends no form fields; only the URL placeholders vary.
        return getPageEntity(urlConstant, replacMap, null, isAuth);
    }

    public static PageEntity getPageEntity(UrlConstant urlConstant, Map<String, String> replacMap) throws Exception {
        // Defaults to the logged-in user's credentials, unlike the three-argument list overload.
        return getPageEntity(urlConstant, replacMap, null, true);
    }

    /**
     * 发送动态类型的请求
     *
     * @param urlConstant URL常量
     * @param replacMap   URL里面的动态数据替换，可以为null
     * @param json        要发送的json字符串
     * @return http请求服务器返回的PageEntity对象
     */
    public static PageEntity getPageEntityfromJson(UrlConstant urlConstant, Map<String, String> replacMap, String json,
                                                   boolean isAuth) {

        // Sends the JSON text as a UTF-8 application/json body. This method differs from
        // getPageEntity in three ways: every exception becomes status -1, a 408 is passed through
        // unchanged, and the unauthenticated branch removes credentials without clearing cookies.
        PageEntity pageEntity = null;

        mHttpClient = createDefalutClient();
        String url = modifyUrl(urlConstant, replacMap);

        HttpResponse response = null;
        try {
            StringEntity postString = new StringEntity(json, "UTF-8");
            postString.setContentType("application/json");
            HttpUriRequest httpRequestBase = urlConstant.getHttpMethod().getHttpRequestBase(
                    URI.create(ShareCookie.getWebServerBaseUri() + url), postString);

            synchronized (mHttpClient) {
                if (isAuth) {
                    setCredProvider(mHttpClient, ShareCookie.getLoginUser());
                } else {
                    // Only the credentials provider is reset here, so cookies from earlier
                    // responses stay in the shared store for this request.
                    mHttpClient.setCredentialsProvider(null);
                }

                response = mHttpClient.execute(httpRequestBase);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new PageEntity(-1, null);
        }

        forceLoginHttpError401(response);
        pageEntity = new PageEntity(response.getStatusLine().getStatusCode(), response.getEntity());

        return pageEntity;
    }

    public static PageEntity getPageEntityfromJson(UrlConstant urlConstant, Map<String, String> replacMap, String json) {
        // Defaults to an unauthenticated request.
        return getPageEntityfromJson(urlConstant, replacMap, json, false);
    }

    /**
     * Builds the singleton if needed and arms the idle cleanup. start() ignores the call while a
     * run is still pending, so frequent requests do not stack up timers. It returns the static
     * client itself, which is why callers can assign the result back to mHttpClient.
     */
    private static ShareDefaultHttpClient createDefalutClient() {
        ShareClient.getInstance();
        mThread.start();
        return mHttpClient;
    }

    /**
     * Double-checked creation: the outer test avoids taking the class lock once the instance
     * exists, and the inner test stops two racing threads from both building a client.
     */
    public static ShareClient getInstance() {
        if (mShareClient == null) {
            synchronized (ShareClient.class) {
                if (mShareClient == null) {
                    mShareClient = new ShareClient();
                }
            }
        }
        return mShareClient;
    }


    /**
     * Rather than running its own thread, schedules a one-shot task on ShareExecutor. Example
     * timeline: a request at t=0 arms a run for t=60 s; requests between t=0 and t=60 change
     * nothing; at t=60 pooled connections idle for 30 s or more are closed; the next request arms
     * a new run.
     */
    public static class IdleConnectionMonitorThread {
        final ThreadSafeClientConnManager connMgr;
        private Runnable task = new Runnable() {
            @Override
            public void run() {
                connMgr.closeIdleConnections(30, TimeUnit.SECONDS);
                // The same connMgr lock guards the check-and-set in start and cancel. Clearing
                // schedule here is what lets the next start() arm a new run.
                synchronized (connMgr) {
                    schedule = null;
                }
            }
        };
        /**
         * Non-null exactly while a cleanup run is scheduled but not yet finished.
         */
        ScheduledFuture<?> schedule;

        public IdleConnectionMonitorThread(ThreadSafeClientConnManager connMgr) {
            super();
            this.connMgr = connMgr;
        }

        public void start() {
            synchronized (connMgr) {
                if (schedule == null) {
                    schedule = ShareExecutor.getInstance().schedule(task, 60, TimeUnit.SECONDS);
                }
            }
        }

        private void cancel() {
            synchronized (connMgr) {
                if (schedule != null) {
                    // Passing false lets a run that has already started finish instead of
                    // interrupting it.
                    schedule.cancel(false);
                    schedule = null;
                }
            }
        }

        /**
         * Only stops a pending cleanup run; the connection manager and its connections are left
         * open.
         */
        public void shutdown() {
            cancel();
        }
    }

    static class GzipDecompressingEntity extends HttpEntityWrapper {
        public GzipDecompressingEntity(HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent() throws IOException, IllegalStateException {
            // the wrapped entity's getContent() decides about repeatability
            InputStream wrappedin = wrappedEntity.getContent();
            // Each call wraps a new GZIPInputStream around the wrapped entity's stream. Its
            // constructor reads the gzip header at once, so a body that is not gzip fails here
            // with an IOException.
            return new GZIPInputStream(wrappedin);
        }

        @Override
        public long getContentLength() {
            // length of ungzipped content is not known
            return -1;
        }
    }

    public void downloadCacheFile(String fileName, String targetFilePath) throws Exception {
        String urlX = ShareCookie.getFileServerAddress()
                + (fileName.charAt(0) == '/' ? fileName : ("/" + fileName));
        HttpGet get = new HttpGet(urlX);
        mHttpClient = createDefalutClient();
        File tmpFile = new File(targetFilePath);
        if (tmpFile.exists()) {
            // The local file's modification time is sent as the condition. Because the file's time
            // is later set from the server's Last-Modified, a repeat call for an unchanged file
            // gets a 304.
            get.addHeader("If-Modified-Since", new Date(tmpFile.lastModified()).toGMTString());
        }
        HttpResponse response = mHttpClient.execute(get);
        if (response == null) {
            throw new IOException("DownloadConn no response: " + fileName);
        }
        int code = response.getStatusLine().getStatusCode();
        if (code == 304) {
            // The local copy is current, so the file is left untouched.
            return;
        }
        if (code < 200 || code >= 300) {
            // Aborting releases the connection without reading the error body.
            get.abort();
            throw new IOException("Download err " + code);
        }
        String lastModified = null;
        Header[] hs = response.getHeaders("Last-Modified");
        if (hs != null && hs.length >= 1) {
            lastModified = hs[0].getValue().trim();
        }
        HttpEntity entity = response.getEntity();
        try {
            tmpFile.getParentFile().mkdirs();
        } catch (Exception e) {
        }
        // Any existing file is deleted and recreated, so the download always rewrites it from byte
        // zero rather than appending.
        if (tmpFile.exists()) {
            tmpFile.delete();
            tmpFile.createNewFile();
        } else {
            tmpFile.getParentFile().mkdirs();
            tmpFile.createNewFile();
        }
        OutputStream fo = new FileOutputStream(tmpFile);
        InputStream fi = entity.getContent();
        try {
            long contentLength = entity.getContentLength();
            if (!guaranteeEnoughSpace(contentLength)) {
                try {
                    throw new SpaceLowException("spaceLowException");
                } catch (SpaceLowException e) {
                    e.printStackTrace();
                }
            }
            byte[] mbuf = new byte[4000];
            int num = 0;
            // Copies in 4000-byte blocks until the stream reports end of data.
            while ((num = fi.read(mbuf)) > 0) {
                fo.write(mbuf, 0, num);
            }
        } finally {
            fo.close();
            fi.close();
        }
        if (lastModified != null) {
            // Copying the server's Last-Modified onto the file makes the next If-Modified-Since
            // match it. The Date(String) parser throws IllegalArgumentException for text it cannot
            // parse.
            tmpFile.setLastModified(new Date(lastModified).getTime());
        }
    }

    /**
     * DownloadConn is an inner class, so it must be created through a ShareClient instance.
     */
    public DownloadConn getDownloadConn(String fileName, String targetFilePath) {
        return new DownloadConn(fileName, targetFilePath);
    }

    /**
     * Returns true when free storage exceeds the need. Otherwise it returns whatever
     * releaseCacheFiles reports for the same amount; for example, 50 MB free and 80 MB needed asks
     * it to release for 80 MB.
     */
    private static boolean guaranteeEnoughSpace(long neededSpace) {
        long restSpace = ApplicationUtil.getSDCardAvalibleSpace();
        return restSpace > neededSpace ? true : CacheClearReceiver.releaseCacheFiles(neededSpace);
    }


    /**
     * Expected use: connect once, then call process repeatedly until it returns false. Meanwhile
     * seek serves readers from whatever is on disk. disconnect or abort releases the network side.
     */
    public class DownloadConn {
        private String etag = null;
        /**
         * Partial download at tmpPath, created lazily by openFile and reused across streams.
         */
        private DownloadFile tmpFile;
        /**
         * Once true, every read goes to dst and no further requests are made.
         */
        private boolean complete = false;
        /**
         * For dst "/x/a.mp4" this is the download path followed by "down.a.mp4".
         */
        private String tmpPath;
        /**
         * -1 until known; set from the existing dst size, or from the temp file after the first
         * response.
         */
        private long length = -1L;
        private InputStream inputStream;
        private String url;
        private String dst;
        private HttpGet httpGet;
        private HttpEntity entity;
        private boolean justSeeked = false;
        private byte[] buf = new byte[4 * 1024];

        /**
         * A destination that already exists is treated as finished, and its size becomes the
         * length, without any network access.
         */
        public DownloadConn(String source, String dst) {
            this.dst = dst;
            this.url = source;
            tmpPath = ShareCookie.getDownloadPath() + "down." + new File(dst).getName();
            File tmp = new File(dst);
            if (tmp.exists()) {
                complete = true;
                length = tmp.length();
            }

        }

        /**
         * Open the temp file and, unless the download is already complete, the stream to the server.
         */
        public synchronized void connect() throws ClientProtocolException, IOException {
            // The temp file is seeked before the completeness check. A temp file that is already
            // complete is renamed to dst with no request; otherwise a stream is opened from the
            // temp file's position.
            if (complete) {
                return;
            }
            openFile();
            tmpFile.seek();
            if (tmpFile.isComplete()) {
                complete = true;
                tmpFile.renameTo(new File(dst));
            } else {
                openStream();
            }
        }

        private void openFile() {
            if (tmpFile == null) {
                tmpFile = new DownloadFile(tmpPath);
            }
        }

        /**
         * True while the temp file reports any stream opened on it, for example one returned by
         * seek.
         */
        public synchronized boolean hasStreamers() {
            return tmpFile != null && tmpFile.getNumOpenStreams() > 0;
        }


        public synchronized void openStream() throws ClientProtocolException, IOException {
            String urlX = ShareCookie.getFileServerAddress()
                    + (url.charAt(0) == '/' ? url : ('/' + url));
            if (URLUtil.isHttpUrl(url)) {
                urlX = url;
            }
            httpGet = new HttpGet(urlX);
            mHttpClient = createDefalutClient();
            // Resume from the current position of the temp file
            if (tmpFile != null && tmpFile.getPos() > 0) {
                // For a temp position of 1048576, this asks for "bytes=1048576-", meaning from
                // that byte to the end.
                String rangeSpec = "bytes=" + tmpFile.getPos() + "-";
                httpGet.addHeader("Range", rangeSpec);
            }

            HttpResponse response = mHttpClient.execute(httpGet);
            if (response == null) {
                throw new IOException("DownloadConn no response: " + url);
            }
            int code = response.getStatusLine().getStatusCode();
            if (code == 304) {
                return;
            }

            if (code < 200 || code >= 300) {
                // The connection is dropped instead of draining an error body.
                httpGet.abort();
                throw new IOException("DownloadConn err " + code);
            }

            // Received successfull. Get ETag from first connection if any..
            if (etag == null) {
                // Only look for etag if accept-ranges is set to bytes.
                Header[] hs = response.getHeaders("Accept-Ranges");
                if (hs != null && hs.length >= 1 && hs[0].getValue().trim().equals("bytes")) {
                    hs = response.getHeaders("Etag");
                    if (hs != null && hs.length >= 1) {
                        etag = hs[0].getValue();
                    }
                }
            }

            // Setup to read stream
            entity = response.getEntity();
            // The length of this response, which for a ranged reply is the remaining bytes, is
            // handed to the temp file before the total length is read back from it.
            long contentLength = entity.getContentLength();
            tmpFile.setChunkRemainingLength(contentLength);
            length = tmpFile.length();
            inputStream = entity.getContent();
            if (!guaranteeEnoughSpace(length)) {
                try {
                    throw new SpaceLowException("spaceLowException");
                } catch (SpaceLowException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Close connection to server
         */
        public synchronized void disconnect() throws IOException {
            // Temp-file state is persisted first. Closing then runs on ShareExecutor so the
            // calling thread does not block on abort or close. The fields are nulled at once so
            // the next openStream starts clean.
            if (tmpFile != null) {
                tmpFile.persist();
            }

            ShareExecutor.getInstance().submit(new CloseJob(complete, httpGet, inputStream));

            httpGet = null;
            inputStream = null;
            entity = null;
        }

        /**
         * close the connection and the temp file
         */
        public synchronized void abort() throws IOException {
            // Closes the temp file before releasing the network side.
            if (tmpFile != null) {
                tmpFile.close();
            }
            disconnect();
        }

        /**
         * A finished download is read from dst, skipping to the offset. An unfinished one is read
         * from the temp file through its chunk stream, which is positioned at the offset. The
         * caller must close the returned stream.
         */
        public synchronized InputStream seek(long offset) throws ClientProtocolException, IOException {
            InputStream ips;
            if (complete) {
                MyFileInputStream inputStream = (new MyFileInputStream(dst));
                ips = inputStream;
                if (offset > 0) {
                    inputStream.skip(offset);
                }
            } else {
                if (tmpFile == null) {
                    openFile();
                }
                ips = tmpFile.inputStream();
                ((DownloadFile.ChunkInputStream) ips).seek(offset);
            }
            return ips;
        }

        /**
         * Read as much as we can. Return false once the file is complete.
         */
        public synchronized boolean process() throws IllegalStateException, IOException {
            // Each call does one read of up to 4 KiB into the temp file. End of stream before the
            // file is complete is treated as an error.
            if (!complete) {
                if (justSeeked) {
                    justSeeked = false;
                }
                int num = inputStream.read(buf);
                if (num == -1) {
                    throw new IOException("Read error");
                }
                // Write out to file and increment progress
                tmpFile.write(buf, 0, num);

                // Make sure we didn't write out more than we expected to.
                if (tmpFile.getBytesRead() > tmpFile.length()) {
                    throw new IOException("File overrun " + tmpFile.getBytesRead() + "/" + tmpFile.length() + " + "
                            + num);
                }

                if (tmpFile.isComplete()) {
                    // File download complete!!!
                    complete = true;
                    tmpFile.renameTo(new File(dst));
                    return false;
                } else if (tmpFile.chunkComplete()) {
                    // done with the stream, seek to another place and open another stream.
                    tmpFile.seek();
                    disconnect();
                    openStream();
                } else if (tmpFile.seekToNextInputStream()) {
                    // done with the stream, seek to another place and open another stream.
                    justSeeked = true;
                    disconnect();
                    openStream();
                }
                // Indicate we've got more data
                return true;
            } else {
                // Done reading
                return false;
            }
        }

        /**
         * Length of the underlying file. Only known after download started. Once downloading completely complete it is always the size of the file.
         */
        public long length() {
            return length;
        }

        /**
         * Percentage of the target file.
         */
        public int percentComplete() {
            if (complete) {
                return 100;
            }
            if (length <= 0) {
                return 0;
            }
            // For example, 2,500,000 bytes read of a 10,000,000-byte length gives 25. The float
            // multiply avoids the long product 100 times larger.
            return (int) (tmpFile.getBytesRead() * 100f / length);
        }

        /**
         * If the download file is completely present then return the file.
         */
        public File completeFile() {
            return complete ? new File(dst) : null;
        }

        /**
         * @return the number of bytes from start to end of the file that can be read via seek.
         */
        public long available(long offset) throws IOException {
            // With a known length, returns length minus offset, for example 10,000,000 - 4,000,000
            // = 6,000,000. Otherwise it opens a stream at the offset, asks how much it can
            // deliver, and closes it.
            if (length >= 0) {
                // If we know the exact length return that
                return length - offset;
            } else {
                InputStream tmpIps = this.seek(offset);
                try {
                    return tmpIps.available();
                } finally {
                    tmpIps.close();
                }
            }
        }

        /**
         * Keeps its own read position so that available() reports the bytes left in the file,
         * measured from the length taken when the stream was opened.
         */
        private class MyFileInputStream extends FileInputStream {
            private long len;
            private long curPos = 0;

            public MyFileInputStream(String pathOfFile) throws FileNotFoundException {
                super(pathOfFile);
                File file = new File(pathOfFile);
                this.len = file.length();
            }

            @Override
            public int available() throws IOException {
                return (int) (this.len - this.curPos);
            }

            @Override
            public int read() throws IOException {
                int ret = super.read();
                this.curPos++;
                return ret;
            }

            @Override
            public int read(byte[] buffer) throws IOException {
                int ret = super.read(buffer);
                this.curPos += ret;
                return ret;
            }

            @Override
            public int read(byte[] buffer, int offset, int count) throws IOException {
                int ret = super.read(buffer, offset, count);
                this.curPos += ret;
                return ret;
            }

            @Override
            public long skip(long count) throws IOException {
                long ret = super.skip(count);
                this.curPos += ret;
                return ret;
            }
        }
    }

    /**
     * Runs on ShareExecutor. The request is aborted only while the download is unfinished, and the
     * stream is always closed. Errors from either step are ignored so that one failure does not
     * stop the other.
     */
    private class CloseJob implements java.lang.Runnable {
        private boolean complete;
        private HttpGet get;
        private InputStream stream;

        public CloseJob(boolean complete, HttpGet get, InputStream stream) {
            super();
            this.complete = complete;
            this.get = get;
            this.stream = stream;
        }

        @Override
        public void run() {
            if (!complete) {
                if (get != null) {
                    try {
                        get.abort();
                    } catch (Exception e) {
                    }
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
