/*
 * Hooks the chat screen implements: a sent line, text for the input, and a returned url.
 */
package cn.fenbedex.duitu.chat.ui;

/** What the chat screen does with a line sent from the bar and with the pages' answers. */
public interface RobotChatCallback {
    void onSendText(String text);

    void onText(String text);

    void onUrl(String url);
}
