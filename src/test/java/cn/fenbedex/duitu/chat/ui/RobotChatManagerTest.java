/*
 * Checks RobotChatManager's two registries. Callbacks are kept per context: a later registration
 * replaces an earlier one, and unregister stops delivery. Model listeners are kept per model, and
 * only the last one added hears events. Both tests record into got, which JUnit makes fresh for
 * each test.
 */
package cn.fenbedex.duitu.chat.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ModelEventListener;

@RunWith(RobolectricTestRunner.class)
public class RobotChatManagerTest {
    private final List<String> got = new ArrayList<String>();

    private RobotChatCallback callback(final String name) {
        // Sent texts are ignored; only text and url notifications are recorded, tagged with the
        // callback's name.
        return new RobotChatCallback() {
            @Override
            public void onSendText(String text) {
            }

            @Override
            public void onText(String text) {
                got.add(name + " text " + text);
            }

            @Override
            public void onUrl(String url) {
                got.add(name + " url " + url);
            }
        };
    }

    @Test
    public void callbacksGoToTheirContextUntilItUnregisters() {
        RobotChatManager manager = RobotChatManager.getInstance();
        Context a = RuntimeEnvironment.getApplication();
        // A wrapper around the application is a different context object, so it gets its own
        // callback.
        Context b = new ContextWrapper(a);
        manager.register(a, callback("first"));
        // Replaces "first", which is why "first text t" never appears.
        manager.register(a, callback("a"));
        manager.register(b, callback("b"));
        manager.notifyText(a, "t");
        manager.notifyUrl(b, "u");
        manager.unregister(b);
        // After unregistering, notifications for that context reach no one.
        manager.notifyUrl(b, "gone");
        manager.unregister(a);
        manager.notifyText(a, "gone");
        assertEquals(Arrays.asList("a text t", "b url u"), got);
    }

    @Test
    public void eachModelKeepsItsLastListener() {
        RobotChatManager manager = RobotChatManager.getInstance();
        WaRobotChatModel model = new WaRobotChatModel();
        manager.addModelListener(model, (m, event) -> got.add("replaced"));
        manager.addModelListener(model, (m, event) -> got.add("last " + event));
        manager.dispatchEvent(model, 0.5);
        // A model with no listener takes the event without error and records nothing.
        manager.dispatchEvent(new WaRobotChatModel(), 1);
        assertEquals(Arrays.asList("last 0.5"), got);
    }
}
