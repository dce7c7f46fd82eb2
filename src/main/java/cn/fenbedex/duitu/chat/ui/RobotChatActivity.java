/*
 * Shows the chat page, a row list above a chat bar, inside a root container that ChatPageManager
 * uses as this screen's page stack. Lines sent from the bar and urls handed back become new rows;
 * each is saved through WaDatabase and then appended to the list, and saved rows are loaded once
 * on create. Rows report back through RobotListBridge: a picked item opens a web page on the
 * stack, and the more item starts WaImageSelectActivity, whose pick comes back through
 * onActivityResult. The database must be opened before any history query or insert.
 */
package cn.fenbedex.duitu.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.fenbedex.lib.sqlite.WaDatabase;
import cn.fenbedex.lib.ui.recycleview.WaBaseRecycleItem;
import cn.fenbedex.lib.ui.recycleview.WaRecycleView;
import cn.fenbedex.lib.utils.WaCallback;

import java.util.Collections;
import java.util.List;

import unnamed.ChatPageManager;

/** The start: the chat page, a list of robot rows over the chat bar. */
public class RobotChatActivity extends Activity implements RobotChatCallback, RobotListBridge {
    /**
     * Root view; ChatPageManager pushes and pops pages as its children, so the chat page is the
     * bottom child.
     */
    private FrameLayout mContainer;
    private WaRecycleView<WaRobotChatModel> mChatList;
    private ChatBarView mChatBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened first because the history query and addChatModel reach the database through
        // WaDatabase.get().
        WaDatabase.open(this, "robot_chat.db", WaRobotChatModel.bindTable());
        mContainer = new FrameLayout(this);
        setContentView(mContainer);

        mChatList = new WaRecycleView<WaRobotChatModel>(this) {
            @Override
            protected WaBaseRecycleItem<WaRobotChatModel> getItemView(ViewGroup parent, int viewType) {
                return new WaRobotCombinationChatItem(getContext());
            }

            // Runs before each bind, so every row has its bridge set before it reacts to its
            // model.
            @Override
            protected void onBeforeBindModel(WaRobotChatModel model, MHolder holder) {
                ((WaRobotChatBaseItem) holder.getItem()).setRobotListBridge(RobotChatActivity.this);
            }
        };
        mChatList.setLayoutManager(new LinearLayoutManager(this));
        mChatBar = new ChatBarView(this, 0);
        mChatBar.setChatBarInterface(this);

        LinearLayout chatPage = new LinearLayout(this);
        chatPage.setOrientation(LinearLayout.VERTICAL);
        chatPage.setBackgroundColor(0xfff1f3f5);
        // Height 0 with weight 1 gives the list whatever height is left after the chat bar takes
        // its wrap height.
        chatPage.addView(mChatList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        chatPage.addView(mChatBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContainer.addView(chatPage);

        // Undone in onDestroy before super, so the manager stops reaching this activity once it is
        // gone.
        RobotChatManager.getInstance().register(this, this);
        WaRobotChatModel.queryHistory(System.currentTimeMillis(), new WaCallback<List>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(List rows) {
                if (rows != null) {
                    mChatList.getAdapter().addAll(rows);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached on every resume because WaImageSelectActivity attaches its own container while
        // it is in front.
        ChatPageManager.getInstance().attach(this, mContainer);
    }

    @Override
    protected void onDestroy() {
        RobotChatManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With only the chat page left, popping it empties the container and the manager finishes
        // this activity.
        ChatPageManager.getInstance().popView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The default handling runs only for results the manager reports as not handled.
        if (!RobotChatManager.getInstance().handleActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** A new row, saved, that searches for its text or image and shows what it finds. */
    private void addChatModel(String text, String requestImage) {
        WaRobotChatModel model = new WaRobotChatModel();
        // Type 3 marks a request row; the callers below set exactly one of text and requestImage.
        model.mType = 3;
        model.mText = text;
        model.mRequestImage = requestImage;
        // Saved before it is shown, so its mDbId is set when the row binds.
        WaDatabase.insert(model);
        mChatList.getAdapter().addAll(Collections.singletonList(model));
        // With 4 rows shown the count becomes 5 and position 4, the new row, is scrolled into
        // view.
        mChatList.scrollToPosition(mChatList.getAdapter().getItemCount() - 1);
    }

    @Override
    public void onSendText(String text) {
        addChatModel(text, null);
    }

    @Override
    public void onUrl(String url) {
        addChatModel(null, url);
    }

    @Override
    public void onText(String text) {
        // Only fills the bar's input; no row is added or saved here.
        mChatBar.setInput(text);
    }

    @Override
    public void onItemSelected(int action, WaRobotChatModel model) {
        // Opens the model's mData with its text as a new top page over the chat page, with no
        // animation.
        ChatPageManager.getInstance().pushView(new WebPageView(this, model.mData, model.mText), null);
    }

    /** The more item opens the picker on its row's request; any other item opens its image. */
    @Override
    public void onItemAction(int action, WaRobotChatModel model) {
        if (model.mType == 5) {
            Intent intent = new Intent(this, WaImageSelectActivity.class)
                    .putExtra("text", model.mText)
                    .putExtra("image", model.mRequestImage);
            // The picked url returns through onActivityResult with REQUEST_CODE_URL.
            startActivityForResult(intent, WaImageSelectActivity.REQUEST_CODE_URL);
        } else {
            onItemSelected(action, model);
        }
    }
}
