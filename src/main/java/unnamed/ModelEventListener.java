/*
 * Receives a chat model together with a double event value.
 */
package unnamed;

import cn.fenbedex.duitu.chat.ui.WaRobotChatModel;

public interface ModelEventListener {
    void onEvent(WaRobotChatModel model, double event);
}
