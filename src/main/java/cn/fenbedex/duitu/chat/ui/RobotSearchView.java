/*
 * A full-screen search page with a header search bar above a RobotListView grid, whose adapter
 * this class fills directly. show() picks the source. A model with a request image gets an image
 * search, and a model of type 6 gets a remote image feed. Any other model has its text written
 * into the search box, whose text watcher starts search(). Every result arrives in a callback and
 * is posted to the UI thread before it replaces the adapter contents. The camera button opens a
 * SearchResultView for the typed text, and cancel clears the box and pops the page.
 */
package cn.fenbedex.duitu.chat.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenbedex.lib.ui.recycleview.WaRecycleAdapter;
import cn.fenbedex.lib.utils.Callback;
import cn.fenbedex.lib.utils.ContextRunnable;
import cn.fenbedex.lib.utils.StringUtils;
import cn.fenbedex.lib.utils.ViewUtils;

import com.dou.tuf.R;

import java.util.ArrayList;

import org.json.JSONArray;

import unnamed.Analytics;
import unnamed.ChatPageManager;
import unnamed.IconButton;
import unnamed.ImageSearchHelper;
import unnamed.RemoteApi;
import unnamed.SearchApi;
import unnamed.SuggestProvider;

public class RobotSearchView extends ViewGroup {
    private SearchBar searchBar;
    private RobotListView resultView;
    /**
     * Bar height plus the status bar height, so the bar's controls sit below the status bar.
     */
    private int headerHeight;
    private SuggestProvider suggestProvider;
    /**
     * The same adapter object as resultView's, so clearing it here empties the visible grid.
     */
    private WaRecycleAdapter adapter;
    private RobotListBridge bridge;
    private final ImageSearchHelper imageSearch;
    /**
     * Set by show() and passed through to every keyword search.
     */
    private boolean imageMode;

    public RobotSearchView(Context context) {
        super(context);
        setBackgroundColor(0xffffffff);
        suggestProvider = new SuggestProvider();
        headerHeight = ViewUtils.dipToPx(context, 60) + ViewUtils.getStatusBarHeight(context);
        searchBar = new SearchBar(context);
        addView(searchBar);

        // bridge is not assigned yet at this point; show() later hands over the real one through
        // setRobotListBridge.
        resultView = new RobotListView(context, bridge);
        addView(resultView);
        adapter = resultView.getAdapter();

        imageSearch = new ImageSearchHelper();
    }

    public void show(final RobotListBridge bridge, WaRobotChatModel model, boolean imageMode) {
        // Stored before any search starts, because the camera button reads this field when it
        // builds its result page.
        this.bridge = bridge;
        resultView.setRobotListBridge(bridge);
        this.imageMode = imageMode;
        if (!StringUtils.isEmpty(model.mRequestImage)) {
            // The callback may arrive on another thread, so the adapter update is posted to the UI
            // thread.
            imageSearch.searchByImage(model.mRequestImage, 50, new ImageSearchHelper.ImageSearchCallback() {
                @Override
                public void onResult(final ArrayList<WaRobotChatModel> models) {
                    post(new ContextRunnable(getContext()) {
                        @Override
                        public void execute() {
                            adapter.clear();
                            adapter.addAll(models);
                            requestLayout();
                        }
                    });
                }
            });
            // Returning here leaves the search box untouched, so the text watcher does not start a
            // keyword search on top of the image results.
            return;

        } else if (model.mType == 6) {
            RemoteApi.fetchImages(100, new Callback<JSONArray>() {
                @Override
                public void onResult(JSONArray array) {
                    // With no data, the grid keeps what it showed before.
                    if (array == null) {
                        return;
                    }
                    // The raw array is passed as text in the mData of a throwaway model to
                    // resolveModels, whose callback delivers the list.
                    WaRobotChatModel imagesModel = new WaRobotChatModel();
                    imagesModel.mData = array.toString();
                    ImageSearchHelper.resolveModels(imagesModel, new ImageSearchHelper.ImageSearchCallback() {
                        @Override
                        public void onResult(final ArrayList<WaRobotChatModel> models) {
                            post(new ContextRunnable(getContext()) {
                                @Override
                                public void execute() {
                                    adapter.clear();
                                    adapter.addAll(models);
                                    requestLayout();
                                }
                            });
                        }
                    });

                }
            });
            return;
        }

        // Setting the text fires onTextChanged, which runs search() when the text is not empty;
        // null or empty text starts nothing.
        searchBar.searchInput.setText(model.mText);
    }

    /**
     * Runs on every text change. Results replace the list, and then suggestions for the same
     * keyword are appended after them. Answers for a keyword that is no longer in the box are
     * dropped.
     */
    private void search(final String keyword) {
        imageSearch.searchByKeyword(imageMode, keyword, 50, new ImageSearchHelper.ImageSearchCallback() {
            @Override
            public void onResult(final ArrayList<WaRobotChatModel> models) {
                post(new ContextRunnable(getContext()) {
                    @Override
                    public void execute() {
                        // Compares against the box when this runs, not when the request started.
                        // If the user types "ab" and then "abc", a late answer for "ab" is
                        // dropped.
                        if (!keyword.equals(searchBar.searchInput.getText().toString())) {
                            return;
                        }
                        adapter.clear();
                        adapter.addAll(models);
                        requestLayout();

                    }
                });

                // Started only inside the results callback, so its post is queued after the
                // results' post, and its append lands after the fresh list.
                suggestProvider.loadSuggestions(keyword, new Callback<ArrayList<WaRobotChatModel>>() {
                    @Override
                    public void onResult(final ArrayList<WaRobotChatModel> list) {
                        post(new ContextRunnable(getContext()) {
                            @Override
                            public void execute() {
                                if (!keyword.equals(searchBar.searchInput.getText().toString())) {
                                    return;
                                }
                                adapter.addAll(list);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The header bar, laid out by hand. It holds a rounded input with a search icon over its left
     * end and a camera button inside its right end, and a cancel label to its right. All of them
     * sit on one row, one margin above the bar's bottom.
     */
    class SearchBar extends ViewGroup {

        private EditText searchInput;
        private ImageView searchIcon;
        private IconButton cameraButton;
        private int iconVerticalPadding;
        private int inputLeftPadding;
        private int iconLeft;
        private TextView cancelButton;
        private int cancelWidth;
        private int barHeight;
        private int margin;
        private int actionSize;

        public SearchBar(final Context context) {
            super(context);
            setBackgroundColor(0xffffffff);
            iconLeft = ViewUtils.dipToPx(context, 14);
            iconVerticalPadding = ViewUtils.dipToPx(context, 10);
            inputLeftPadding = ViewUtils.dipToPx(context, 34);
            cancelWidth = ViewUtils.dipToPx(context, 52);
            barHeight = ViewUtils.dipToPx(context, 32);
            margin = ViewUtils.dipToPx(context, 8);
            actionSize = ViewUtils.dipToPx(context, 30);
            searchInput = new EditText(context);
            searchInput.setHint("请输入搜索内容");
            searchInput.setTextSize(15);
            searchInput.setTextColor(0xff424242);
            // The left padding leaves room for the icon laid over the input, and the right padding
            // leaves room for the 30dp camera button.
            searchInput.setPadding(inputLeftPadding, 0, actionSize, 0);
            searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchInput.setSingleLine();
            searchInput.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // The search itself runs from the text watcher; here the key only closes the
                    // keyboard. event is null for plain IME actions, so it is checked before
                    // reading the key code.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        ChatPageManager.getInstance().hideSoftInput();
                        return true;
                    }
                    return false;
                }
            });
            searchInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text starts no search, so clearing the box keeps the last results on
                    // screen.
                    if (s != null && s.toString() != null && s.toString().length() > 0) {
                        search(s.toString());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            addView(searchInput);

            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xfff1f3f5);
            // Half the bar height gives fully round ends: 32dp is 96px at 3x density, which makes
            // a 48px radius.
            bg.setCornerRadius(barHeight / 2);
            searchInput.setBackground(bg);

            searchIcon = new ImageView(context);
            searchIcon.setImageResource(R.drawable.bar_search);
            searchIcon.setPadding(iconLeft, iconVerticalPadding, 0, iconVerticalPadding);
            addView(searchIcon);

            cameraButton = new IconButton(context);
            cameraButton.setImageResource(R.drawable.tao);
            cameraButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance().logEvent(getContext(), "taotu_click");

                    // The page is built with the bridge as it is now and pushed at once; the
                    // results fill it when they arrive.
                    final SearchResultView searchResult = new SearchResultView(context, bridge);
                    SearchApi.searchImageSets(searchInput.getText().toString(), new Callback<ArrayList<String>>() {
                        @Override
                        public void onResult(ArrayList<String> array) {
                            // Passing null gives the page its empty state.
                            if (array == null) {
                                searchResult.getContentView().setModels(null);
                                return;
                            }
                            ArrayList<WaRobotChatModel> models = new ArrayList<WaRobotChatModel>();
                            // Each returned string becomes the mData of its own model, so there is
                            // one cell per string.
                            for (String data : array) {
                                WaRobotChatModel model = new WaRobotChatModel();
                                model.mData = data;
                                models.add(model);
                            }
                            searchResult.getContentView().setModels(models);
                        }
                    });
                    ChatPageManager.getInstance().pushView(searchResult, null);
                }
            });
            addView(cameraButton);

            cancelButton = new TextView(context);
            cancelButton.setText("取消");
            cancelButton.setTextColor(0xffa9a9a9);
            cancelButton.setTextSize(16);
            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing first means the watcher sees empty text and starts nothing, and
                    // pending callbacks for the old keyword then fail their text check.
                    searchInput.setText("");
                    ChatPageManager.getInstance().hideSoftInput();
                    ChatPageManager.getInstance().popView();
                }
            });
            addView(cancelButton);

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The input spans from the left margin to where the cancel label begins. Since margin
            // + (width - cancelWidth - margin) + cancelWidth = width, the label ends flush with
            // the right edge.
            ViewUtils.measureExactly(searchInput, width - cancelWidth - margin, barHeight);
            searchIcon.measure(0, 0);
            ViewUtils.measureExactly(cancelButton, cancelWidth, barHeight);
            ViewUtils.measureExactly(cameraButton, actionSize, actionSize);
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // The row's top is measured up from the bottom. With a 24dp status bar the header is
            // 84dp, so vt = 84 - 32 - 8 = 44dp.
            int vt = getMeasuredHeight() - barHeight - margin;
            ViewUtils.layoutAt(searchInput, margin, vt);
            // Shares the input's origin; the icon's own padding places the image inside the
            // input's left padding.
            ViewUtils.layoutAt(searchIcon, margin, vt);
            ViewUtils.layoutAt(cancelButton, searchInput.getRight(), vt);
            // Placed at the right end of the input, 1dp in from its edge and 1dp down; being 30dp
            // tall in a 32dp bar, it stays inside the pill.
            ViewUtils.layoutAt(cameraButton, searchInput.getRight() - cameraButton.getMeasuredWidth() - ViewUtils.dipToPx(getContext(), 1), vt + ViewUtils.dipToPx(getContext(), 1));
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        ViewUtils.measureExactly(searchBar, width, headerHeight);
        // The grid gets all the height below the header.
        ViewUtils.measureExactly(resultView, width, height - headerHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int vt = 0;
        ViewUtils.layoutAt(searchBar, 0, vt);
        vt += searchBar.getMeasuredHeight();
        ViewUtils.layoutAt(resultView, 0, vt);
    }
}
