/*
 * Runs GET requests against a configurable base URL on a shared pool of background threads. Each
 * answer is parsed as a JSON array, or becomes null when the request or the parsing fails, and
 * goes to a callback on the main thread. Callers build the path and its query themselves, passing
 * free text through encode. get() pairs the background read with a post back to the main looper,
 * so every call ends in exactly one callback on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import cn.fenbedex.lib.utils.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;

/** The search server's client: GETs whose answers are JSON arrays, handed back on the main thread. */
public class RemoteApi {
    /** The server's base address: this machine's search server unless set otherwise. */
    public static String sBaseUrl = "http://localhost:8765";

    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones. Daemon
     * threads keep unfinished requests from holding the JVM open.
     */
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "remote-api");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Hot images: up to count urls, or null on failure. */
    public static void fetchImages(int count, Callback<JSONArray> callback) {
        get("/hot?count=" + count, callback);
    }

    static String encode(String value) {
        try {
            // A null value is sent as an empty parameter, so "keyword=" reaches the server. Form
            // encoding turns spaces into "+".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** GETs base + path and hands the JSON array answered, or null on failure, to the main thread. */
    static void get(final String path, final Callback<JSONArray> callback) {
        // The handler is bound to the main looper whatever thread calls get(), so the result
        // always arrives on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray result = null;
                try {
                    // The path is appended as it is, so it must start with "/" and carry an
                    // already encoded query.
                    result = new JSONArray(read(new URL(sBaseUrl + path)));
                } catch (IOException | JSONException e) {
                    // A failed connection, an error status and a body that is not a JSON array all
                    // end as null.
                    result = null;
                }
                final JSONArray array = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(array);
                    }
                });
            }
        });
    }

    private static String read(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        // Reads the whole body in 4 KB chunks and decodes it as UTF-8. The stream is closed before
        // the connection is released in finally, on success and on failure alike.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
