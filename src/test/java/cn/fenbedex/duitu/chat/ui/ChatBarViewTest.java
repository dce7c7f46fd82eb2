/*
 * Checks the chat bar on a started RobotChatActivity. Once expanded, the bar takes its maximum
 * height, with the hint shown above the input and both inside the bar. Setting the input leaves
 * the cursor after the last character.
 */
package cn.fenbedex.duitu.chat.ui;

import static cn.fenbedex.duitu.chat.ui.ChatDriver.find;
import static cn.fenbedex.duitu.chat.ui.ChatDriver.input;
import static cn.fenbedex.duitu.chat.ui.ChatDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatBarViewTest {

    @Test
    public void expandedTheHintShowsAboveTheInputInsideTheBar() {
        RobotChatActivity activity = Robolectric.buildActivity(RobotChatActivity.class).setup().get();
        ChatBarView bar = find(screen(activity), ChatBarView.class).get(0);
        bar.setExpanded(true);
        // An unspecified height lets the bar pick its own height, and the assertions then require
        // that height to be its maximum.
        bar.measure(MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 360, bar.getMeasuredHeight());

        // The test treats child 0 as the hint and child 1 as the input field.
        View hint = bar.getChildAt(0);
        View input = bar.getChildAt(1);
        assertEquals(bar.getMaxHeight(), bar.getMeasuredHeight());
        assertTrue(bar.getMaxHeight() > bar.getMinHeight());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(hint.getTop() >= 0 && hint.getHeight() > 0);
        assertTrue(hint.getBottom() <= input.getTop());
        assertTrue(input.getBottom() <= bar.getMeasuredHeight());
    }

    @Test
    public void setInputPutsTheCursorAtTheEnd() {
        RobotChatActivity activity = Robolectric.buildActivity(RobotChatActivity.class).setup().get();
        find(screen(activity), ChatBarView.class).get(0).setInput("斗图吗");
        // The line has three characters, so the end of the text is index 3.
        assertEquals(3, input(activity).getSelectionStart());
    }
}
