/*
 * End-to-end chat tests that run RobotChatActivity against a per-test search server. Sent lines
 * become rows of images ending in the more item, and rows come back after a restart in sending
 * order. The stored history pages by time, and the more item leads through the image picker to a
 * new row. Activity results are accepted only in their expected forms, and a thumbnail opens a web
 * page that back closes. Most tests wait on background requests through rows and waitUntil rather
 * than fixed sleeps.
 */
package cn.fenbedex.duitu.chat.ui;

import static cn.fenbedex.duitu.chat.ui.ChatDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenbedex.lib.sqlite.WaDatabase;
import cn.fenbedex.lib.ui.recycleview.WaRecycleView;
import cn.fenbedex.lib.utils.WaCallback;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public final Server server = new Server();

    @Test
    public void sentLinesShowTheirImagesThenTheMoreItem() throws Exception {
        RobotChatActivity activity = Robolectric.buildActivity(RobotChatActivity.class).setup().get();
        // The first line goes through the send button and the second through the keyboard's done
        // action, so both paths must create rows.
        send(activity, "我好开心");
        input(activity).setText("生气");
        input(activity).onEditorAction(EditorInfo.IME_ACTION_DONE);

        // Rows appear in the order the lines were sent.
        List<WaRobotCombinationChatItem> rows = rows(activity, 2);
        assertEquals(Arrays.asList("happy_cat.png", "laugh.gif", "cheer.png", "happy_dog.png", "5"), shown(adapterOf(rows.get(0))));
        assertEquals(Arrays.asList("angry_cat.png", "angry.gif", "5"), shown(adapterOf(rows.get(1))));
        // Only the button logs the line, with the bar's chat type.
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").size());
        assertEquals("chat_sent 0", ShadowLog.getLogsForTag("Analytics").get(0).msg);
    }

    @Test
    public void rowsComeBackAtTheNextStartOldestFirst() throws Exception {
        ActivityController<RobotChatActivity> first = Robolectric.buildActivity(RobotChatActivity.class).setup();
        send(first.get(), "猫");
        send(first.get(), "狗");
        rows(first.get(), 2);
        // Takes the first activity through its whole teardown before a new one is started.
        first.pause().stop().destroy();

        // The second activity gets its two rows without any line being sent, so they must come
        // from storage.
        List<WaRobotCombinationChatItem> rows = rows(Robolectric.buildActivity(RobotChatActivity.class).setup().get(), 2);
        assertEquals("猫", adapterOf(rows.get(0)).get(0).mText);
        assertEquals("狗", adapterOf(rows.get(1)).get(0).mText);
    }

    @Test
    public void historyGivesTheNewestTwentyOlderThanTheTimeOldestFirst() throws Exception {
        // The activity is only built and set up; its instance is not used.
        Robolectric.buildActivity(RobotChatActivity.class).setup();
        List<WaRobotChatModel> saved = new ArrayList<WaRobotChatModel>();
        // Times run from 1 to 30, one model each, so saved.get(i) has time i + 1.
        for (int time = 1; time <= 30; time++) {
            WaRobotChatModel model = new WaRobotChatModel();
            model.mTime = time;
            WaDatabase.insert(model);
            saved.add(model);
        }
        final List<WaRobotChatModel> history = new ArrayList<WaRobotChatModel>();
        // With 26 as the bound, times 1 to 25 qualify. The newest twenty are 6 to 25, returned
        // oldest first, so index 0 has time 6 and index 19 has time 25.
        WaRobotChatModel.queryHistory(26, new WaCallback<List>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(List rows) {
                history.addAll(rows);
            }
        });
        waitUntil(() -> !history.isEmpty());
        assertEquals(20, history.size());
        assertEquals(6, history.get(0).mTime);
        assertEquals(25, history.get(19).mTime);
        // saved.get(5) is the model with time 6 and matches by database id. saved.get(6) has time
        // 7, and null never matches.
        assertTrue(history.get(0).isSameDbId(saved.get(5)));
        assertFalse(history.get(0).isSameDbId(saved.get(6)));
        assertFalse(history.get(0).isSameDbId(null));
    }

    @Test
    public void theMoreItemPicksAnImageThatComesBackAsARowSearchedByIt() throws Exception {
        RobotChatActivity activity = Robolectric.buildActivity(RobotChatActivity.class).setup().get();
        send(activity, "开心");
        // Scrolling to position 4 makes the row lay out its later items, so the more item gets a
        // view.
        find(rows(activity, 1).get(0), WaRecycleView.class).get(0).scrollToPosition(4);
        waitUntil(() -> !find(screen(activity), WaRobotMoreActionChatItem.class).isEmpty());
        // Clicking the more item's text must start the picker for a result, with the url request
        // code.
        find(find(screen(activity), WaRobotMoreActionChatItem.class).get(0), TextView.class).get(0).performClick();

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WaImageSelectActivity.REQUEST_CODE_URL, request.requestCode);
        // The picker is started with the very intent the chat asked for, so it sees the same
        // extras.
        WaImageSelectActivity picker = Robolectric.buildActivity(WaImageSelectActivity.class, request.intent).setup().get();
        waitUntil(() -> !find(screen(picker), WaSearchMoreImageItemView.class).isEmpty());
        // Picking the first image finishes the picker with OK and the image url in the "url"
        // extra.
        find(screen(picker), WaSearchMoreImageItemView.class).get(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertTrue(picked.getStringExtra("url").endsWith("/images/happy_cat.png"));

        // Handing the result back to the chat adds a second row, searched by the picked image.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, picked);
        List<WaRobotCombinationChatItem> rows = rows(activity, 2);
        assertEquals(Arrays.asList("laugh.gif", "cheer.png", "angry_cat.png", "happy_dog.png", "sleepy_cat.png", "5"),
                shown(adapterOf(rows.get(1))));
    }

    @Test
    public void aResultIsHandledOnlyForItsTwoCodesWithOkAndData() {
        RobotChatActivity activity = Robolectric.buildActivity(RobotChatActivity.class).setup().get();
        RobotChatManager manager = RobotChatManager.getInstance();
        Intent data = new Intent().putExtra("url", "http://localhost/images/sad.png");
        // The text request code puts the url into the input, with the cursor at its end, and adds
        // no row.
        assertTrue(manager.handleActivityResult(activity, WaImageSelectActivity.REQUEST_CODE_TEXT, Activity.RESULT_OK, data));
        assertEquals("http://localhost/images/sad.png", input(activity).getText().toString());
        assertEquals(input(activity).length(), input(activity).getSelectionStart());

        // A canceled result, an OK without data and an unknown request code are each refused.
        assertFalse(manager.handleActivityResult(activity, WaImageSelectActivity.REQUEST_CODE_URL, Activity.RESULT_CANCELED, data));
        assertFalse(manager.handleActivityResult(activity, WaImageSelectActivity.REQUEST_CODE_URL, Activity.RESULT_OK, null));
        assertFalse(manager.handleActivityResult(activity, 99, Activity.RESULT_OK, data));
        // None of these results added a row.
        assertTrue(find(screen(activity), WaRobotCombinationChatItem.class).isEmpty());
    }

    @Test
    public void aThumbnailOpensItsImageInAPageThatBackLeaves() throws Exception {
        RobotChatActivity activity = Robolectric.buildActivity(RobotChatActivity.class).setup().get();
        send(activity, "难过");
        rows(activity, 1);
        waitUntil(() -> !find(screen(activity), WaRobotCombinationImageChatItem.class).isEmpty());
        // Clicking a thumbnail's image opens the page inside the same activity.
        find(find(screen(activity), WaRobotCombinationImageChatItem.class).get(0), ImageView.class).get(0).performClick();

        WebPageView page = find(screen(activity), WebPageView.class).get(0);
        WebView webView = find(page, WebView.class).get(0);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/images/sad.png"));
        // The page's first text shows the line that was sent.
        assertEquals("难过", find(page, TextView.class).get(0).getText().toString());
        page.loadHtml("<img src=\"x.png\">");
        // loadHtml goes through loadDataWithBaseURL with the markup unchanged.
        assertEquals("<img src=\"x.png\">", shadowOf(webView).getLastLoadDataWithBaseURL().data);

        // Back closes the page but leaves the activity running.
        activity.onBackPressed();
        assertTrue(find(screen(activity), WebPageView.class).isEmpty());
        assertFalse(activity.isFinishing());
    }
}
