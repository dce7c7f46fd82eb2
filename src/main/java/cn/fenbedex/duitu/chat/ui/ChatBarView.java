/*
 * A chat input bar laid out by hand, with a divider line along the top, a single-line text box and
 * a square send button on one row, and a tip line that shows only while expanded. Sending reads
 * the box and hands the text to the RobotChatCallback set with setChatBarInterface, and with no
 * callback set nothing happens. Sending can come from the button or from the keyboard's done
 * action. setExpanded toggles the tip and requests layout. onMeasure then picks one of two heights
 * and also stores both for getMinHeight and getMaxHeight.
 */
package cn.fenbedex.duitu.chat.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.fenbedex.lib.utils.StringUtils;
import cn.fenbedex.lib.utils.ViewUtils;

import com.dou.tuf.R;

import unnamed.Analytics;

public class ChatBarView extends FrameLayout {
    private EditText inputView;
    private RobotChatCallback chatBarInterface;
    private View sendButton;
    private TextView tipView;
    private boolean expanded = false;
    /**
     * Pixel sizes fixed at construction from dp values: spacing 8, padding 12, sidePadding 16 and
     * buttonSize 32.
     */
    private final int spacing, padding, buttonSize, sidePadding;
    /**
     * Filled in by each onMeasure pass; both read 0 until the first measure.
     */
    private int minHeight, maxHeight;
    private View divider;
    /**
     * Passed on as the analytics label when the send button is tapped.
     */
    private int chatType;

    public ChatBarView(@NonNull Context context, int type) {
        super(context);
        this.chatType = type;
        setBackgroundColor(0xffb4adf8);
        spacing = ViewUtils.dipToPx(context, 8);
        padding = ViewUtils.dipToPx(context, 12);
        sidePadding = ViewUtils.dipToPx(context, 16);
        buttonSize = ViewUtils.dipToPx(context, 32);

        tipView = new TextView(context);
        tipView.setText("回答的不好？输入你想让它回答的话吧～");
        tipView.setTextSize(14);
        tipView.setTextColor(0xff96ecff);
        addView(tipView);

        // Inflated without a parent, so the layout's own root params are dropped; onMeasure sizes
        // the box exactly anyway.
        inputView = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.edittext, null);
        inputView.setBackgroundResource(R.drawable.robot_chat_edit_bg);
        inputView.setTextColor(0xff000000);
        inputView.setHintTextColor(0xff808080);
        inputView.setTextSize(15);
        inputView.setSingleLine();
        inputView.setHint("怼点什么呢?");
        inputView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The side padding insets the text horizontally, and the gravity above centers it
        // vertically.
        inputView.setPadding(sidePadding, 0, sidePadding, 0);

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action sends; other actions return false so their default handling
                // still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendText();
                    return true;
                }
                return false;
            }
        });
        addView(inputView);

        sendButton = new View(context);
        sendButton.setBackgroundResource(R.drawable.robot_chat_send_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the button path logs this event; sending from the keyboard does not. The
                // type is turned into a string for the label.
                Analytics.getInstance().logEventWithLabel(getContext(), "chat_sent", chatType + "");
                sendText();
            }
        });
        addView(sendButton);

        divider = new View(context);
        divider.setBackgroundColor(0xff9085ee);
        addView(divider);

    }

    /**
     * The text is sent as it is: empty text is still passed on, and the box is not cleared
     * afterwards.
     */
    private void sendText() {
        if (chatBarInterface != null) {
            Editable input = inputView.getText();
            if (input == null) {
                return;
            }
            chatBarInterface.onSendText(input.toString());
        }
    }

    public void setChatBarInterface(RobotChatCallback chatBarInterface) {
        this.chatBarInterface = chatBarInterface;
    }

    public void setExpanded(boolean expanded) {
        // Returns early when nothing changes, so no layout pass is requested needlessly.
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        if (this.expanded) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
        // Triggers onMeasure, which reads expanded to pick minHeight or maxHeight.
        requestLayout();
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    /**
     * Both getters return the heights from the latest onMeasure, so the collapsed and expanded
     * sizes are both known whichever state is shown.
     */
    public int getMinHeight() {
        return minHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Zero specs are UNSPECIFIED, so the tip takes its natural size; its height feeds
        // maxHeight even while the tip is hidden.
        tipView.measure(0, 0);
        // Leaves three spacings: left of the input, between the input and the button, and right of
        // the button. At 3x density with a 1080px width that gives 1080 - 3*24 - 96 = 912px.
        ViewUtils.measureExactly(inputView, width - spacing * 3 - buttonSize, buttonSize);
        ViewUtils.measureExactly(sendButton, buttonSize, buttonSize);
        ViewUtils.measureExactly(divider, width, ViewUtils.dipToPx(getContext(), 1));
        // Two spacings above the input plus one below. With 8dp and 32dp that is 16 + 32 + 8 =
        // 56dp. Expanded, the bar grows by the hint and one padding above the input.
        minHeight = buttonSize + spacing * 2 + spacing;
        maxHeight = minHeight + tipView.getMeasuredHeight() + padding;
        setMeasuredDimension(width, expanded ? maxHeight : minHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (expanded) {
            // Expanded, the input's bottom sits on the bar's bottom edge, with no spacing below
            // it.
            ViewUtils.layoutAt(inputView, spacing, maxHeight - inputView.getMeasuredHeight());
        } else {
            // Collapsed, the input starts two spacings down, matching the height sum in onMeasure.
            ViewUtils.layoutAt(inputView, spacing, spacing * 2);
        }
        // The 1dp divider runs along the top edge.
        ViewUtils.layoutAt(divider, 0, 0);
        // Placed after the input so that the input's right edge is known. With the numbers above,
        // x = 24 + 912 + 24 = 960, so the button ends 24px short of the 1080px edge, level with
        // the input's top.
        ViewUtils.layoutAt(sendButton, inputView.getRight() + spacing, inputView.getTop());
        if (expanded) {
            // Centered horizontally, ending one padding above the input. The input's top is
            // minHeight + tip + padding - buttonSize, so the tip's top lands at minHeight -
            // buttonSize, which is 24dp with the default sizes.
            ViewUtils.layoutAt(tipView, (getMeasuredWidth() - tipView.getMeasuredWidth()) / 2, inputView.getTop() - padding - tipView.getMeasuredHeight());
        }
    }

    public void setInput(String input) {
        inputView.setText(input);
        // Puts the cursor after the last character; skipped for null or empty text, where there is
        // nothing to move past.
        if (!StringUtils.isEmpty(input)) {
            inputView.setSelection(input.length());
        }
    }

    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED.
        manager.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setText(String url) {
        // Unlike setInput, this does not move the cursor to the end.
        inputView.setText(url);
    }
}
