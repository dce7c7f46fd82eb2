package cn.fenbedex.duitu.chat.ui;

import static cn.fenbedex.duitu.chat.ui.ChatDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenbedex.lib.ui.recycleview.WaRecycleAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.IconButton;
import unnamed.TitleBarView;

@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {
    @Rule
    public final Server server = new Server();

    private static WaImageSelectActivity open(Intent intent) {
        return Robolectric.buildActivity(WaImageSelectActivity.class, intent).setup().get();
    }

    /** What the grid shows once it holds count items. */
    private static List<String> grid(View page, int count) throws Exception {
        final WaRecycleAdapter<WaRobotChatModel> adapter = adapterOf(page);
        waitUntil(() -> adapter.getItemCount() == count);
        return shown(adapter);
    }

    @Test
    public void aKeywordShowsStillImagesThenSuggestions() throws Exception {
        WaImageSelectActivity page = open(new Intent().putExtra("text", "开心"));
        assertEquals(Arrays.asList("happy_cat.png", "cheer.png", "happy_dog.png", "angry_cat.png", "sleepy_cat.png", "shy_dog.png"),
                grid(screen(page), 6));
    }

    @Test
    public void anImageRequestShowsImagesSharingATag() throws Exception {
        WaImageSelectActivity page = open(new Intent().putExtra("text", "猫").putExtra("image", imageUrl("shy_dog.png")));
        assertEquals(Arrays.asList("happy_dog.png"), grid(screen(page), 1));
    }

    @Test
    public void noRequestShowsTheHotImages() throws Exception {
        WaImageSelectActivity page = open(new Intent());
        assertEquals(10, grid(screen(page), 10).size());
        assertEquals("happy_cat.png", grid(screen(page), 10).get(0));
    }

    @Test
    public void aLateAnswerForAnEarlierKeywordIsDropped() throws Exception {
        String serverUrl = unnamed.RemoteApi.sBaseUrl;
        try (HeldRequest held = new HeldRequest()) {
            unnamed.RemoteApi.sBaseUrl = held.url();
            WaImageSelectActivity page = open(new Intent().putExtra("text", "猫"));
            held.take();
            unnamed.RemoteApi.sBaseUrl = serverUrl;
            find(screen(page), EditText.class).get(0).setText("狗");
            List<String> dogs = grid(screen(page), 5);

            held.answer("[\"" + imageUrl("sad.png") + "\"]");
            assertEquals(dogs, shown(adapterOf(screen(page))));
        }
    }

    @Test
    public void emptyTextSearchesNothingAndCancelClosesThePage() throws Exception {
        WaImageSelectActivity page = open(new Intent().putExtra("text", "难过"));
        RobotSearchView search = find(screen(page), RobotSearchView.class).get(0);
        grid(search, 1);
        for (TextView view : find(search, TextView.class)) {
            if ("取消".contentEquals(view.getText())) {
                view.performClick();
            }
        }
        assertEquals("", find(search, EditText.class).get(0).getText().toString());
        assertTrue(page.isFinishing());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("sad.png"), grid(search, 1));
    }

    @Test
    public void theCameraButtonShowsImageSetCovers() throws Exception {
        WaImageSelectActivity page = open(new Intent().putExtra("text", "猫"));
        grid(screen(page), 7);
        find(screen(page), IconButton.class).get(0).performClick();
        SearchResultView sets = find(screen(page), SearchResultView.class).get(0);
        assertEquals("套图", find(find(sets, TitleBarView.class).get(0), TextView.class).get(0).getText().toString());
        assertEquals(Arrays.asList("happy_cat.png"), grid(sets, 1));

        page.onBackPressed();
        server.after();
        find(screen(page), IconButton.class).get(0).performClick();
        TextView empty = find(find(screen(page), SearchResultView.class).get(0).getContentView(), TextView.class).get(0);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关内容", empty.getText().toString());
    }

    private static String imageUrl(String file) {
        return unnamed.RemoteApi.sBaseUrl + "/images/" + file;
    }
}
