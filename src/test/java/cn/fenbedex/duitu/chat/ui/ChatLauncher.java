/*
 * Runs the chat screen as a demo. It starts the search server on the port RemoteApi uses by
 * default and sends each given line through the chat bar. It waits until every row has images and
 * every thumbnail has loaded. It then prints each row's contents and the visible texts and saves a
 * PNG of the whole screen. The server is stopped in finally, even when a wait times out.
 */
package cn.fenbedex.duitu.chat.ui;

import static cn.fenbedex.duitu.chat.ui.ChatDriver.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import searchserver.SearchServer;

/**
 * The start, not a test: opens RobotChatActivity under Robolectric with the stand-in server on its
 * default port, sends each of -Dlines (separated by "|") from the chat bar, prints what the screen
 * shows and writes target/chat.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatLauncher {

    @Test
    public void start() throws Exception {
        // Port 8765 matches RemoteApi's default base URL, so the base URL is left alone.
        SearchServer server = SearchServer.start("stubs/searchserver", 8765);
        try {
            final RobotChatActivity activity = Robolectric.buildActivity(RobotChatActivity.class).setup().get();
            String given = System.getProperty("lines", "");
            // An empty property gives no lines rather than one empty line. split takes a regex, so
            // the bar is escaped; "猫|狗" gives two lines.
            String[] lines = given.isEmpty() ? new String[0] : given.split("\\|");
            for (String line : lines) {
                send(activity, line);
            }
            // With no lines this waits for zero rows.
            rows(activity, lines.length);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (WaRobotCombinationImageChatItem item : find(screen(activity), WaRobotCombinationImageChatItem.class)) {
                        // A thumbnail counts as loaded once its first ImageView holds a Glide
                        // drawable.
                        if (!(find(item, ImageView.class).get(0).getDrawable() instanceof GlideDrawable)) {
                            return false;
                        }
                    }
                    return true;
                }
            });
            for (WaRobotCombinationChatItem row : find(screen(activity), WaRobotCombinationChatItem.class)) {
                // The first item's text labels the printed row.
                WaRobotChatModel model = adapterOf(row).get(0);
                System.out.println("row \"" + model.mText + "\": " + shown(adapterOf(row)));
            }
            for (TextView text : find(screen(activity), TextView.class)) {
                // Only texts that are shown and laid out with a width are printed.
                if (text.isShown() && text.getWidth() > 0) {
                    System.out.println(text.getClass().getSimpleName() + ": \"" + text.getText() + "\" (hint \"" + text.getHint() + "\")");
                }
            }
            View screen = screen(activity);
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The target directory must already exist, or opening the file fails. PNG is lossless,
            // so the quality argument has no effect.
            try (OutputStream out = new FileOutputStream("target/chat.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/chat.png");
        } finally {
            server.stop();
        }
    }
}
