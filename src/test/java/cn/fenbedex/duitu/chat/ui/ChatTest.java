package cn.fenbedex.duitu.chat.ui;

import static cn.fenbedex.duitu.chat.ui.ChatDriver.*;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import searchserver.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private SearchServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sentLinesShowTheirImagesThenTheMoreItem() throws Exception {
        RobotChatActivity activity = Robolectric.buildActivity(RobotChatActivity.class).setup().get();
        send(activity, "我好开心");
        input(activity).setText("生气");
        input(activity).onEditorAction(EditorInfo.IME_ACTION_DONE);

        List<WaRobotCombinationChatItem> rows = rows(activity, 2);
        assertEquals(Arrays.asList("happy_cat.png", "laugh.gif", "cheer.png", "happy_dog.png", "5"), shown(adapterOf(rows.get(0))));
        assertEquals(Arrays.asList("angry_cat.png", "angry.gif", "5"), shown(adapterOf(rows.get(1))));
        assertEquals(1, find(rows.get(1), WaRobotMoreActionChatItem.class).size());
        // Only the button logs the line, with the bar's chat type.
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").size());
        assertEquals("chat_sent 0", ShadowLog.getLogsForTag("Analytics").get(0).msg);
    }
}
