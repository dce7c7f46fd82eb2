/*
 * Hosts a RobotSearchView for one request built from the intent extras and returns the chosen
 * image to the caller. Any pick or more action ends the activity with that model's mData as "url",
 * and back pops pages through ChatPageManager, finishing once none remain.
 */
package cn.fenbedex.duitu.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import cn.fenbedex.lib.utils.StringUtils;

import unnamed.ChatPageManager;

/**
 * Picks an image: the search page for the request in the extras "text" and "image" (hot images
 * with neither); the pick returns as the extra "url" with RESULT_OK.
 */
public class WaImageSelectActivity extends Activity implements RobotListBridge {
    /**
     * RobotChatActivity starts this screen with this code.
     */
    public static final int REQUEST_CODE_URL = 1;
    public static final int REQUEST_CODE_TEXT = 2;

    private FrameLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new FrameLayout(this);
        setContentView(mContainer);

        WaRobotChatModel request = new WaRobotChatModel();
        request.mText = getIntent().getStringExtra("text");
        request.mRequestImage = getIntent().getStringExtra("image");
        // With neither text nor image there is nothing to search for, so the request is marked
        // type 6.
        if (StringUtils.isEmpty(request.mText) && StringUtils.isEmpty(request.mRequestImage)) {
            request.mType = 6;
        }
        RobotSearchView searchView = new RobotSearchView(this);
        mContainer.addView(searchView);
        searchView.show(this, request, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the page stack over from the screen below, which attaches again on its own resume.
        ChatPageManager.getInstance().attach(this, mContainer);
    }

    @Override
    public void onBackPressed() {
        ChatPageManager.getInstance().popView();
    }

    @Override
    public void onItemSelected(int action, WaRobotChatModel model) {
        setResult(RESULT_OK, new Intent().putExtra("url", model.mData));
        finish();
    }

    @Override
    public void onItemAction(int action, WaRobotChatModel model) {
        // A more action here counts as a pick, so it also ends the activity.
        onItemSelected(action, model);
    }
}
