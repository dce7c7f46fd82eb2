/*
 * Helpers shared by the chat tests and the launcher. They provide a JUnit rule that starts a
 * search server for each test and points RemoteApi at it, and a hand-driven socket that holds one
 * request back. A loop advances Robolectric's main looper while background requests finish. The
 * view helpers search the window's view tree depth first, so get(0) always means the first match
 * in that order, and send, input and adapterOf build on that search.
 */
package cn.fenbedex.duitu.chat.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.fenbedex.lib.ui.recycleview.WaRecycleAdapter;
import cn.fenbedex.lib.ui.recycleview.WaRecycleView;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

import searchserver.SearchServer;
import unnamed.RemoteApi;

/** What the tests and the launcher do as the user and the host: the server, waiting, finding views. */
final class ChatDriver {

    /** The stand-in server on a free port for each test, with the app pointed at it. */
    static final class Server extends ExternalResource {
        private SearchServer server;

        @Override
        protected void before() throws IOException {
            // Port 0 asks for a free port. The base URL is then built from the port the server
            // reports, so every request in the test reaches this server.
            server = SearchServer.start("stubs/searchserver", 0);
            RemoteApi.sBaseUrl = "http://localhost:" + server.getPort();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** A server that takes one request and answers it only when asked, after newer answers. */
    static final class HeldRequest implements Closeable {
        /**
         * Port 0 binds any free port. The socket opens when the object is made, which is why the
         * constructor declares IOException.
         */
        private final ServerSocket socket = new ServerSocket(0);
        private Socket request;

        HeldRequest() throws IOException {
        }

        String url() {
            return "http://localhost:" + socket.getLocalPort();
        }

        void take() throws IOException {
            // Blocks until the app connects; the connection then stays open and unanswered until
            // answer() runs.
            request = socket.accept();
        }

        /** Answers with the JSON, then runs the main looper once the app has had the answer. */
        void answer(String json) throws Exception {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            request.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            request.getOutputStream().write(body);
            InputStream in = request.getInputStream();
            while (in.read() != -1) {
                // The app has read the answer when it closes the connection.
            }
            // The pause gives the background thread time to post its result, and idling the looper
            // then runs that posted callback before the test asserts.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time. Each round advances the looper's clock by 20 ms and
        // sleeps 10 ms so that network threads can progress.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so a condition that is already true returns
        // at once.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    static <T> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // The root itself counts, so searching from a view of the type returns that view first,
        // then its descendants in child order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static EditText input(Activity activity) {
        // The first EditText inside the first chat bar.
        return find(find(screen(activity), ChatBarView.class).get(0), EditText.class).get(0);
    }

    /** Types the line into the chat bar and presses its send button. */
    static void send(Activity activity, String line) {
        input(activity).setText(line);
        ((ViewGroup) find(screen(activity), ChatBarView.class).get(0)).getChildAt(2).performClick();
    }

    @SuppressWarnings("unchecked")
    static WaRecycleAdapter<WaRobotChatModel> adapterOf(View view) {
        // Takes the first WaRecycleView under the view; the cast of its adapter is unchecked.
        return (WaRecycleAdapter<WaRobotChatModel>) find(view, WaRecycleView.class).get(0).getAdapter();
    }

    /** The chat's rows once there are count of them, each showing what it found. */
    static List<WaRobotCombinationChatItem> rows(final Activity activity, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<WaRobotCombinationChatItem> rows = find(screen(activity), WaRobotCombinationChatItem.class);
                for (WaRobotCombinationChatItem row : rows) {
                    // A row whose adapter is still empty keeps the wait going, even when the row
                    // count already matches.
                    if (adapterOf(row).getItemCount() == 0) {
                        return false;
                    }
                }
                return rows.size() == count;
            }
        });
        // Searched again because the list built inside the condition is local to it.
        return find(screen(activity), WaRobotCombinationChatItem.class);
    }

    /** The image urls (the file names) and the more item ("5") that a row or grid shows. */
    static List<String> shown(WaRecycleAdapter<WaRobotChatModel> adapter) {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            WaRobotChatModel model = adapter.get(i);
            // Type 5 maps to "5". Other items keep the text after the last '/', so
            // ".../images/sad.png" becomes "sad.png". Data without a '/' is shown whole, because
            // lastIndexOf gives -1 and the substring starts at 0.
            shown.add(model.mType == 5 ? "5" : model.mData.substring(model.mData.lastIndexOf('/') + 1));
        }
        return shown;
    }
}
