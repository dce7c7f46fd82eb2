/*
 * A process-wide hub that routes results to chat screens and model events to their listeners.
 * Screens register a RobotChatCallback under their Context. handleActivityResult turns an
 * image-picker result into notifyUrl or notifyText, which look up that context's callback and drop
 * the value when none is found. Model events use a separate map: addModelListener stores one
 * listener per model, and dispatchEvent forwards to it. A callback stays in its map until
 * unregister is called for the same context.
 */
package cn.fenbedex.duitu.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import unnamed.ModelEventListener;

public class RobotChatManager {

    /**
     * The holder class is initialized on the first call, so the single instance is created lazily
     * under the JVM's class-initialization lock.
     */
    public static RobotChatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        static final RobotChatManager INSTANCE = new RobotChatManager();
    }

    private RobotChatManager() {
    }


    /**
     * One listener per model; adding another for an equal model replaces the old one.
     */
    private Map<WaRobotChatModel, ModelEventListener> modelListeners = new HashMap<WaRobotChatModel, ModelEventListener>();
    // callbacks are keyed by the identity hash of the registering context
    private Map<Integer, RobotChatCallback> callbacks = new HashMap<Integer, RobotChatCallback>();

    public void notifyText(Context context, String text){
        int identity = System.identityHashCode(context);
        RobotChatCallback callback = callbacks.get(identity);
        // When no screen is registered for this context, the value is dropped silently.
        if(callback == null) {
            return;
        }
        callback.onText(text);
    }

    public void notifyUrl(Context context, String url) {
        int identity = System.identityHashCode(context);
        RobotChatCallback callback = callbacks.get(identity);
        if(callback == null) {
            return;
        }
        callback.onUrl(url);
    }

    public void register(Context context, RobotChatCallback receiver) {
        int identity = System.identityHashCode(context);
        if(modelListeners.containsKey(identity)) {
            return;
        }
        // A second register for the same context replaces the earlier receiver.
        callbacks.put(identity, receiver);
    }

    public void unregister(Context context) {
        int identity = System.identityHashCode(context);
        if(callbacks.containsKey(identity)) {
            callbacks.remove(identity);
        }
    }

    public void addModelListener(WaRobotChatModel model, ModelEventListener listener) {
        modelListeners.put(model, listener);
    }

    public void dispatchEvent(WaRobotChatModel model, double event){
        ModelEventListener listener = modelListeners.get(model);
        if(listener != null){
            listener.onEvent(model, event);
        }
    }

    /**
     * Returns true only when the result was used. Null data or a non-OK result is refused before
     * the request code is checked.
     */
    public boolean handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if(data == null) {
            return false;
        }
        if(resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == WaImageSelectActivity.REQUEST_CODE_URL) {
            String url = data.getStringExtra("url");
            notifyUrl(context,url);
            return true;
        }else if (requestCode == WaImageSelectActivity.REQUEST_CODE_TEXT) {
            // Both request codes read the same url extra; this branch forwards it as text.
            String url = data.getStringExtra("url");
            notifyText(context,url);
            return true;
        }
        return false;
    }
}
