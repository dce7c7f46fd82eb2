/*
 * Requests suggestions for a keyword and hands the answer, which is null on failure, to
 * ImageSearchHelper.toModels; its result reaches the callback on the main thread.
 */
package unnamed;

import cn.fenbedex.duitu.chat.ui.WaRobotChatModel;
import cn.fenbedex.lib.utils.Callback;

import java.util.ArrayList;

import org.json.JSONArray;

public class SuggestProvider {

    /** Images related to the keyword's matches; an empty list on failure. */
    public void loadSuggestions(String keyword, final Callback<ArrayList<WaRobotChatModel>> callback) {
        RemoteApi.get("/suggest?keyword=" + RemoteApi.encode(keyword), new Callback<JSONArray>() {
            @Override
            public void onResult(JSONArray array) {
                callback.onResult(ImageSearchHelper.toModels(array));
            }
        });
    }
}
