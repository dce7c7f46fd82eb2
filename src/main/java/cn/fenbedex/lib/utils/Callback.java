/*
 * A one-method result hook; ImageSearchHelper uses it for JSON array answers.
 */
package cn.fenbedex.lib.utils;

public interface Callback<T> {
    void onResult(T result);
}
