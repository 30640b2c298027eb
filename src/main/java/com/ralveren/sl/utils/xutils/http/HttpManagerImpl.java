/*
 * Runs the app's http calls. The sync methods call execute on the caller's thread and return its
 * String or File, while request runs the same execute inside an HttpTask on a new thread. execute
 * opens the connection, adds stored cookies and writes a POST body through writeBody. It then
 * saves the answer's cookies and either reads the body or hands it to download. HttpTask posts
 * every callback through a main-looper Handler, and cancel only changes which final callback it
 * picks.
 */
package com.ralveren.sl.utils.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.ralveren.sl.SLApplication;
import com.ralveren.sl.utils.xutils.HttpManager;
import com.ralveren.sl.utils.xutils.common.Callback;
import com.ralveren.sl.utils.xutils.common.util.IOUtil;
import com.ralveren.sl.utils.xutils.ex.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * HttpManager over HttpURLConnection. A POST sends the body fields form-urlencoded, or as
 * multipart/form-data when one of them is a File. A request with a saveFilePath writes the answer
 * into a file in that directory and gives the File; any other gives the body as a String.
 * The async methods run the request on a new thread and call the callback on the main thread.
 * Set-Cookie values of every answer are merged by name into SLApplication's cookies, and those
 * cookies go back in the Cookie header of each request.
 */
public final class HttpManagerImpl implements HttpManager {

    /**
     * Used for both connecting and reading, so one stalled step fails after 15 seconds with an
     * exception that reaches onError.
     */
    private static final int TIMEOUT = 15 * 1000;
    private static final String CHARSET = "UTF-8";

    private static HttpManagerImpl instance;

    private HttpManagerImpl() {
    }

    /**
     * Lazy singleton, synchronized so two first callers cannot build two instances; all the work
     * is in static methods.
     */
    public static synchronized HttpManagerImpl getInstance() {
        if (instance == null) {
            instance = new HttpManagerImpl();
        }
        return instance;
    }

    @Override
    public <T> T getSync(RequestParams entity, Class<T> resultType) throws Throwable {
        return requestSync(HttpMethod.GET, entity, resultType);
    }

    @Override
    public <T> Callback.Cancelable get(RequestParams entity, Callback.CommonCallback<T> callback) {
        return request(HttpMethod.GET, entity, callback);
    }

    @Override
    public <T> T postSync(RequestParams entity, Class<T> resultType) throws Throwable {
        return requestSync(HttpMethod.POST, entity, resultType);
    }

    @Override
    public <T> Callback.Cancelable post(RequestParams entity, Callback.CommonCallback<T> callback) {
        return request(HttpMethod.POST, entity, callback);
    }

    @Override
    public <T> T requestSync(HttpMethod method, RequestParams entity, Class<T> resultType) throws Throwable {
        // execute yields a String, or a File when saveFilePath is set, so resultType must match
        // that or the cast throws ClassCastException.
        return resultType.cast(execute(method, entity, null));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T requestSync(HttpMethod method, RequestParams entity, Callback.TypedCallback<T> callback) throws Throwable {
        // None of the callback's methods are called. It only fixes T, and the unchecked cast means
        // a wrong T fails only where the caller uses the value.
        return (T) execute(method, entity, null);
    }

    @Override
    public <T> Callback.Cancelable request(HttpMethod method, RequestParams entity, Callback.CommonCallback<T> callback) {
        final HttpTask<T> task = new HttpTask<>(method, entity, callback);
        // onWaiting is posted before the thread starts. It is therefore queued on the main looper
        // ahead of the onStarted that run posts, and always arrives first.
        if (callback instanceof Callback.ProgressCallback) {
            task.handler.post(new Runnable() {
                @Override
                public void run() {
                    ((Callback.ProgressCallback<T>) task.callback).onWaiting();
                }
            });
        }
        // Each request gets its own thread; the task is returned so the caller can cancel it.
        new Thread(task).start();
        return task;
    }

    /**
     * Runs the request on the calling thread. task, when given, hears the download progress.
     */
    private static Object execute(HttpMethod method, RequestParams params, HttpTask<?> task) throws Throwable {
        HttpURLConnection conn = (HttpURLConnection) new URL(params.getUri()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            String cookie = getCookieHeader();
            if (cookie.length() > 0) {
                conn.setRequestProperty("Cookie", cookie);
            }
            // Only POST writes a body; for GET, getBodyParams is not read at all.
            if (method == HttpMethod.POST) {
                writeBody(conn, params.getBodyParams());
            }
            int code = conn.getResponseCode();
            // Cookies are saved before the status check, so a Set-Cookie from a 4xx or 5xx answer
            // is still kept.
            saveCookies(conn.getHeaderFields());
            if (code < 200 || code >= 300) {
                // Example: a 404 answer throws HttpException with code 404 and the reason phrase,
                // and its body is never read.
                throw new HttpException(code, conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            try {
                if (params.getSaveFilePath() != null) {
                    return download(conn, in, params, task);
                }
                return new String(IOUtil.readBytes(in), CHARSET);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static void writeBody(HttpURLConnection conn, Map<String, Object> body) throws IOException {
        boolean multipart = false;
        for (Object value : body.values()) {
            if (value instanceof File) {
                multipart = true;
            }
        }
        String contentType;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (multipart) {
            // The boundary is the current nanoTime in hex after four dashes; each part opens with
            // two more dashes, and the body ends with the boundary followed by two dashes.
            String boundary = "----" + Long.toHexString(System.nanoTime());
            contentType = "multipart/form-data; boundary=" + boundary;
            for (Map.Entry<String, Object> entry : body.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"";
                if (value instanceof File) {
                    File file = (File) value;
                    // The part's Content-Type is guessed from the file name's extension, falling
                    // back to application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    data.write((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                            + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(CHARSET));
                    InputStream in = new FileInputStream(file);
                    try {
                        data.write(IOUtil.readBytes(in));
                    } finally {
                        in.close();
                    }
                } else {
                    data.write((head + "\r\n\r\n" + value).getBytes(CHARSET));
                }
                data.write("\r\n".getBytes(CHARSET));
            }
            data.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        } else {
            contentType = "application/x-www-form-urlencoded; charset=" + CHARSET;
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> entry : body.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are URL-encoded as UTF-8 in the map's iteration order. Fields
                // a="1" and b="x y" become a=1&b=x+y, and null values are skipped, as in the
                // multipart branch.
                sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
                        .append(URLEncoder.encode((String) entry.getValue(), CHARSET));
            }
            data.write(sb.toString().getBytes(CHARSET));
        }
        // setDoOutput has to come before getOutputStream; the body is built fully first and goes
        // out in one write.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        OutputStream out = conn.getOutputStream();
        try {
            data.writeTo(out);
        } finally {
            out.close();
        }
    }

    /**
     * The file is named after the last part of the url path, or, with autoRename, after the
     * filename the server gives in Content-Disposition; either way it lies in saveFilePath.
     */
    private static File download(HttpURLConnection conn, InputStream in, RequestParams params, HttpTask<?> task) throws IOException {
        // Example: a url path of /files/update.apk gives update.apk. With autoRename and
        // Content-Disposition attachment; filename="new.apk", the text after filename= is cut at
        // the first semicolon, unquoted and trimmed to new.apk.
        String name = conn.getURL().getPath();
        String disposition = conn.getHeaderField("Content-Disposition");
        int index = disposition == null ? -1 : disposition.indexOf("filename=");
        if (params.isAutoRename() && index >= 0) {
            name = disposition.substring(index + "filename=".length()).split(";")[0].replace("\"", "").trim();
        }
        // new File(name).getName() keeps only the last path segment, so the file always lands
        // directly in saveFilePath.
        File file = new File(params.getSaveFilePath(), new File(name).getName());
        // getContentLength gives -1 when the server sends no length, and that -1 is passed on as
        // total.
        long total = conn.getContentLength();
        long current = 0;
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                current += len;
                // One onLoading is posted per read of up to 8192 bytes; the sync calls pass no
                // task, so they report no progress.
                if (task != null) {
                    task.loading(total, current);
                }
            }
        } finally {
            out.close();
        }
        return file;
    }

    private static String getCookieHeader() {
        StringBuilder sb = new StringBuilder();
        List<String> cookies = SLApplication.getCookies();
        if (cookies != null) {
            for (String cookie : cookies) {
                // Each stored Set-Cookie value is parsed again. Only its name and value go into
                // the header, so attributes such as Path or Expires are left out.
                for (HttpCookie httpCookie : HttpCookie.parse(cookie)) {
                    if (sb.length() > 0) {
                        sb.append("; ");
                    }
                    sb.append(httpCookie.getName()).append('=').append(httpCookie.getValue());
                }
            }
        }
        return sb.toString();
    }

    /**
     * A new Set-Cookie value replaces the stored one of the same name; the others stay.
     */
    private static synchronized void saveCookies(Map<String, List<String>> headers) {
        List<String> values = null;
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                values = header.getValue();
            }
        }
        if (values == null) {
            return;
        }
        // Works on a copy of the stored list and stores it back at the end. synchronized stops two
        // answers handled here at the same time from overwriting each other's merge.
        List<String> cookies = new ArrayList<>();
        if (SLApplication.getCookies() != null) {
            cookies.addAll(SLApplication.getCookies());
        }
        for (String value : values) {
            // Example: stored sid=1 and lang=en, then Set-Cookie sid=2; Path=/, leaves lang=en and
            // the whole sid=2; Path=/ string with its attributes.
            String name = HttpCookie.parse(value).get(0).getName();
            for (Iterator<String> it = cookies.iterator(); it.hasNext(); ) {
                if (HttpCookie.parse(it.next()).get(0).getName().equals(name)) {
                    it.remove();
                }
            }
            cookies.add(value);
        }
        SLApplication.setCookies(cookies);
    }

    /**
     * One async request. Every callback runs on the main thread; onFinished always comes last.
     */
    private static class HttpTask<T> implements Runnable, Callback.Cancelable {

        private final HttpMethod method;
        private final RequestParams params;
        private final Callback.CommonCallback<T> callback;
        /**
         * Bound to the main looper, so every posted callback runs on the UI thread whichever
         * thread posts it.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * volatile so a cancel from any thread is seen when finish reads the flag on the main
         * thread.
         */
        private volatile boolean cancelled;

        HttpTask(HttpMethod method, RequestParams params, Callback.CommonCallback<T> callback) {
            this.method = method;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void cancel() {
            // Only sets the flag. The connection runs to its end, and finish then reports
            // onCancelled in place of the result or error.
            cancelled = true;
        }

        @Override
        public void run() {
            if (callback instanceof Callback.ProgressCallback) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((Callback.ProgressCallback<T>) callback).onStarted();
                    }
                });
            }
            Object result = null;
            Throwable error = null;
            try {
                // Any Throwable, timeouts and HttpException included, is caught so it reaches the
                // callback instead of ending the thread.
                result = execute(method, params, this);
            } catch (Throwable ex) {
                error = ex;
            }
            final Object finalResult = result;
            final Throwable finalError = error;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The outcome is posted after every onLoading from this thread, so on the main
                    // thread all progress comes before the end.
                    finish(finalResult, finalError);
                }
            });
        }

        private void loading(final long total, final long current) {
            if (callback instanceof Callback.ProgressCallback) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((Callback.ProgressCallback<T>) callback).onLoading(total, current, true);
                    }
                });
            }
        }

        @SuppressWarnings("unchecked")
        private void finish(Object result, Throwable error) {
            try {
                if (cancelled) {
                    callback.onCancelled(new Callback.CancelledException("cancelled"));
                } else if (error != null) {
                    callback.onError(error, false);
                } else {
                    try {
                        // An exception thrown while onSuccess runs goes to onError with
                        // isOnCallback true, so the callback can tell its own failure from the
                        // request's.
                        callback.onSuccess((T) result);
                    } catch (Throwable ex) {
                        callback.onError(ex, true);
                    }
                }
            } finally {
                // onFinished runs even when the earlier callback throws, so it always closes the
                // sequence.
                callback.onFinished();
            }
        }
    }
}
