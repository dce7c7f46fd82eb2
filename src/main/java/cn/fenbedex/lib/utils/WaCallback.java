/*
 * A one-method result hook; RobotChatActivity uses it for its loaded history rows.
 */
package cn.fenbedex.lib.utils;

public interface WaCallback<T> {
    void onResult(T result);
}
