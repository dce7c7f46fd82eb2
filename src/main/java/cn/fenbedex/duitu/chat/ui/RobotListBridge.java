/*
 * Routes clicks from list cells to the screen that hosts them, with an action code and the model.
 */
package cn.fenbedex.duitu.chat.ui;

/** Where a grid's pick and a row's clicked item go. */
public interface RobotListBridge {
    void onItemSelected(int action, WaRobotChatModel model);

    void onItemAction(int action, WaRobotChatModel model);
}
