/*
 * Builds keyword and similar-image requests for RemoteApi and turns the JSON array of urls in each
 * answer into type-4 models. search picks the mode for one chat row and copies the row's text onto
 * every result. resolveModels reads a url array already stored in a model's mData.
 */
package unnamed;

import cn.fenbedex.duitu.chat.ui.WaRobotChatModel;
import cn.fenbedex.lib.utils.Callback;
import cn.fenbedex.lib.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/** Finds images on the search server; each answer is a list of type-4 models, empty on failure. */
public class ImageSearchHelper {
    /** How many images a chat line's row asks for. */
    private static final int CHAT_LIMIT = 20;

    public interface ImageSearchCallback {
        void onResult(ArrayList<WaRobotChatModel> models);
    }

    /** In image mode only still images are found. */
    public void searchByKeyword(boolean imageMode, String keyword, int limit, ImageSearchCallback callback) {
        get("/search?keyword=" + RemoteApi.encode(keyword) + "&image=" + (imageMode ? 1 : 0) + "&limit=" + limit, callback);
    }

    /** Images like the one at imageUrl. */
    public void searchByImage(String imageUrl, int limit, ImageSearchCallback callback) {
        get("/similar?url=" + RemoteApi.encode(imageUrl) + "&limit=" + limit, callback);
    }

    /** A chat line's answer: by its request image when it has one, else by its text; the answers carry its text. */
    public void search(final WaRobotChatModel model, final ImageSearchCallback callback) {
        ImageSearchCallback answer = new ImageSearchCallback() {
            @Override
            public void onResult(ArrayList<WaRobotChatModel> models) {
                // Each found model gets the request's text before the caller sees the list.
                for (WaRobotChatModel found : models) {
                    found.mText = model.mText;
                }
                callback.onResult(models);
            }
        };
        // A null or empty request image means a keyword search on the text, never in image mode; a
        // request with both is searched by its image.
        if (StringUtils.isEmpty(model.mRequestImage)) {
            searchByKeyword(false, model.mText, CHAT_LIMIT, answer);
        } else {
            searchByImage(model.mRequestImage, CHAT_LIMIT, answer);
        }
    }

    /** The model's mData is a JSON array of image urls: one type-4 model each. */
    public static void resolveModels(WaRobotChatModel model, ImageSearchCallback callback) {
        try {
            // mData that is not a JSON array gives an empty list instead of an error.
            callback.onResult(toModels(new JSONArray(model.mData)));
        } catch (JSONException e) {
            callback.onResult(new ArrayList<WaRobotChatModel>());
        }
    }

    static ArrayList<WaRobotChatModel> toModels(JSONArray urls) {
        ArrayList<WaRobotChatModel> models = new ArrayList<WaRobotChatModel>();
        // A null array gives an empty list; each entry becomes one type-4 model with the entry as
        // mData, so ["a","b"] gives two models.
        for (int i = 0; urls != null && i < urls.length(); i++) {
            WaRobotChatModel model = new WaRobotChatModel();
            model.mType = 4;
            model.mData = urls.optString(i);
            models.add(model);
        }
        return models;
    }

    private static void get(String path, final ImageSearchCallback callback) {
        RemoteApi.get(path, new Callback<JSONArray>() {
            @Override
            public void onResult(JSONArray urls) {
                // Every answer is turned into models here, so each search reaches its caller as a
                // list.
                callback.onResult(toModels(urls));
            }
        });
    }
}
