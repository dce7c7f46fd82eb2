/*
 * Asks the server for the image sets matching a keyword and turns the JSON array of cover urls
 * into a list. A null answer is passed on unchanged, so callers can tell a failure from an empty
 * result.
 */
package unnamed;

import cn.fenbedex.lib.utils.Callback;

import java.util.ArrayList;

import org.json.JSONArray;

public class SearchApi {

    /** The cover urls of the image sets (套图) that match the keyword, or null on failure. */
    public static void searchImageSets(String keyword, final Callback<ArrayList<String>> callback) {
        RemoteApi.get("/sets?keyword=" + RemoteApi.encode(keyword), new Callback<JSONArray>() {
            @Override
            public void onResult(JSONArray array) {
                if (array == null) {
                    callback.onResult(null);
                    return;
                }
                ArrayList<String> covers = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    // optString keeps the server's order and turns each element into text without
                    // throwing.
                    covers.add(array.optString(i));
                }
                callback.onResult(covers);
            }
        });
    }
}
