/*
 * Tests the images a chat row shows. One test checks a thumbnail's size, crop and rounded corners
 * once its image has loaded. Another compares the battle and search forms of a row bound to the
 * same text. A third rebinds a row to a new line and requires it to ignore the earlier line's late
 * answer. Each test gets its own search server from the Server rule.
 */
package cn.fenbedex.duitu.chat.ui;

import static cn.fenbedex.duitu.chat.ui.ChatDriver.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dou.tuf.R;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.RemoteApi;

@RunWith(RobolectricTestRunner.class)
public class ChatItemsTest {
    @Rule
    public final Server server = new Server();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aThumbnailIsCroppedTo100dpTallByTheImagesRatioWithRoundCorners() throws Exception {
        RobotChatActivity activity = Robolectric.buildActivity(RobotChatActivity.class).setup().get();
        send(activity, "加油");
        rows(activity, 1);
        waitUntil(() -> !find(screen(activity), WaRobotCombinationImageChatItem.class).isEmpty());
        WaRobotCombinationImageChatItem item = find(screen(activity), WaRobotCombinationImageChatItem.class).get(0);
        ImageView image = find(item, ImageView.class).get(0);
        // cheer.png is 150x100: 150dp wide at 100dp, plus 2dp on each side and 4dp below.
        waitUntil(() -> image.getDrawable() instanceof GlideBitmapDrawable && item.getWidth() == 154);
        assertEquals(104, item.getHeight());
        Bitmap bitmap = ((GlideBitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(150, bitmap.getWidth());
        // The corner pixel is fully transparent from the rounding, while a point inside the image
        // keeps an opaque color.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(0xff42a5f5, bitmap.getPixel(10, 50));
    }

    @Test
    public void aBattleRowShowsTheDuiIconAndNoMoreItem() throws Exception {
        RobotChatActivity activity = Robolectric.buildActivity(RobotChatActivity.class).setup().get();
        // Rows are built directly, not through the chat, so each one binds its model and loads its
        // own images.
        WaRobotCombinationChatItem battle = new WaRobotCombinationChatItem(activity);
        WaRobotCombinationChatItem search = new WaRobotCombinationChatItem(activity);
        WaRobotChatModel model = new WaRobotChatModel();
        model.mText = "狗";
        model.mIsBattle = true;
        battle.setModel(model);
        WaRobotChatModel other = new WaRobotChatModel();
        other.mText = "狗";
        search.setModel(other);

        waitUntil(() -> adapterOf(battle).getItemCount() > 0 && adapterOf(search).getItemCount() > 0);
        // The battle row lists only the images, without the more item that the plain search row
        // ends with.
        assertEquals(Arrays.asList("happy_dog.png", "shy_dog.png"), shown(adapterOf(battle)));
        assertEquals(Arrays.asList("happy_dog.png", "shy_dog.png", "5"), shown(adapterOf(search)));
        // Comparing constant states checks which drawable resource each row's first ImageView
        // shows.
        assertEquals(activity.getDrawable(R.drawable.dui).getConstantState(),
                find(battle, ImageView.class).get(0).getDrawable().getConstantState());
        assertEquals(activity.getDrawable(R.drawable.sou).getConstantState(),
                find(search, ImageView.class).get(0).getDrawable().getConstantState());
    }

    @Test
    public void aRowBoundToAnotherLineDropsTheEarlierLinesLateAnswer() throws Exception {
        RobotChatActivity activity = Robolectric.buildActivity(RobotChatActivity.class).setup().get();
        WaRobotCombinationChatItem row = new WaRobotCombinationChatItem(activity);
        // Saved so the later binding can go back to the rule's server.
        String serverUrl = RemoteApi.sBaseUrl;
        try (HeldRequest held = new HeldRequest()) {
            // The first binding's request goes to the held socket and stays unanswered.
            RemoteApi.sBaseUrl = held.url();
            WaRobotChatModel earlier = new WaRobotChatModel();
            earlier.mText = "猫";
            row.setModel(earlier);
            // Waits until the earlier request has really connected before the row is rebound.
            held.take();
            RemoteApi.sBaseUrl = serverUrl;
            WaRobotChatModel later = new WaRobotChatModel();
            later.mText = "狗";
            row.setModel(later);
            // The later line's answer must be shown first, so that the held answer arrives after
            // it.
            waitUntil(() -> adapterOf(row).getItemCount() > 0);

            held.answer("[\"" + serverUrl + "/images/sad.png\"]");
            // The row still shows the later line's images; the earlier line's result, sad.png, was
            // dropped.
            assertEquals(Arrays.asList("happy_dog.png", "shy_dog.png", "5"), shown(adapterOf(row)));
        }
    }
}
