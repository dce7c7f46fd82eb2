/*
 * Keeps one process-wide reference to the front activity and its container, which serves as a
 * stack of full-size pages. Activities call attach on resume, and pushView, popView and
 * hideSoftInput then act on whatever was attached last, so attach must come first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

/** The page stack of the activity at the front: the pages are its container's children, last on top. */
public class ChatPageManager {
    private static final ChatPageManager INSTANCE = new ChatPageManager();
    private Activity mActivity;
    private ViewGroup mContainer;

    public static ChatPageManager getInstance() {
        return INSTANCE;
    }

    /** Each activity hands its container over when it comes to the front. */
    public void attach(Activity activity, ViewGroup container) {
        mActivity = activity;
        mContainer = container;
    }

    public void pushView(View page, Animation animation) {
        // Pages fill the container, and since each is added last it draws over the pages below.
        mContainer.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (animation != null) {
            page.startAnimation(animation);
        }
    }

    /** Removes the top page; with none left, the activity finishes. */
    public void popView() {
        int count = mContainer.getChildCount();
        if (count > 0) {
            // Removing the last child takes the top page off: with a chat page and one web page,
            // back removes only the web page.
            mContainer.removeViewAt(count - 1);
        }
        if (mContainer.getChildCount() == 0) {
            // Also runs when the container was already empty.
            mActivity.finish();
        }
    }

    public void hideSoftInput() {
        InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(mContainer.getWindowToken(), 0);
    }
}
