/*
 * Shows a full-screen dialog where the user types a keyword to search for music. Each edit
 * restarts a 500 ms timer. When it fires, searchRunnable checks the network, reads the keyword
 * into the inherited searchKeyword, shows loading for a non-empty keyword, removes the list footer
 * and calls requestMusicList. That method hands the keyword to
 * MobileLiveMusicManager.setMusicPath, and results come back through onQuerySearchMusicListRsp
 * into the base class's updateData.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileliveMusicClient;
import com.garvato.core.mobilelive.MobileLiveServerMusicInfo;
import com.garvato.core.mobilelive.MobileLiveMusicManager;

import java.util.List;

/**
 * 移动直播跟随搜索音乐组件<br/>
 */
public class MobileLiveSearchMusicComponent extends BaseMusicComponent {
    /**
     * The length filter below is built with this value plus one, so the input accepts up to 19
     * characters.
     */
    private static final int searchMaxLength = 18;
    private EasyClearEditText searchInput;
    private View backButton;
    /**
     * 执行搜索
     */
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (!checkNetToast()) {
                return;
            }
            searchKeyword = searchInput.getText().toString();
            if (!EmptyUtils.empty(searchKeyword))
                showLoading(rootView, 0, 0);
            if (pullToRefreshListView != null && pullToRefreshListView.getRefreshableView() != null && footerView != null) {
                pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
            }
            requestMusicList();

        }
    };
    /**
     * 搜索输入框:<br/>
     *          - 去除首尾的全角空格<br/>
     *          - 延迟执行查询。
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String editContent = s.toString().trim();
            //过滤无效许多空格
            try {
                // String.trim removes only characters up to U+0020, so the full-width space is
                // stripped in a loop, trimming again after each removal.
                while (editContent.startsWith("　")) {// 这里是全角空格
                    editContent = editContent.substring(1, editContent.length()).trim();
                }
                while (editContent.endsWith("　")) {// 这里是全角空格
                    editContent = editContent.substring(0, editContent.length() - 1).trim();
                }
            } catch (Exception ex) {
                MLogger.logException("searchMusic", "数据越界异常: ", ex);
            }
            if (editContent != null && editContent.length() > 0) {
                searchInput.setBackgroundResource(R.drawable.bg_search_top_btn_unactived_new);
            } else {
                searchInput.setBackgroundResource(R.drawable.bg_search_top_btn_unactived_new);
            }
            try {
                getHandler().removeCallbacks(searchRunnable);
                // Removing the pending runnable before posting keeps at most one search queued.
                getHandler().postDelayed(searchRunnable, 500);
            } catch (Exception e) {
                MLogger.error(this, "startSearchRunable:" + e);
            }
        }
    };

    /**
     * Factory used instead of the constructor.
     */
    public static MobileLiveSearchMusicComponent newInstance() {
        return new MobileLiveSearchMusicComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation at creation picks the fullscreen or translucent style.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setStyle(STYLE_NO_TITLE, R.style.fullscreen_micgragment);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.translucent_micgragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call sets rootView, which the lookups below depend on.
        super.onCreateView(inflater, container, savedInstanceState);
        backButton=rootView.findViewById(R.id.search_back_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                if (isAdded()) {
                    // hide() is called only while the component is attached.
                    hide();
                }
            }
        });

        searchInput = (EasyClearEditText) rootView.findViewById(R.id.search_input);
        // Limits the length as typed, so searchRunnable never reads a longer keyword.
        searchInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(searchMaxLength + 1)});
        searchInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        searchInput.setBackgroundResource(R.drawable.bg_search_top_btn_unactived_new);
        searchInput.addTextChangedListener(searchTextWatcher);
        // Any editor action hides the keyboard; Enter key events are consumed, and every other
        // action returns false so default handling continues.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                KeyboardUtils.hideSoftInput(getActivity(), searchInput);
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) { // 回车键
                    return true; // 消息不再传递
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The keyboard opens 100 ms after view creation rather than immediately.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 100);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clearing the text fires the watcher, which queues a search with an empty keyword.
        searchInput.setText("");
    }

    @Override
    public View getHeaderView(LayoutInflater inflater) {
        return null;
    }

    /**
     * Toggles the soft keyboard and focuses the input, but only when the input method manager
     * reports it is active.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            searchInput.requestFocus();
        }
    }

    /**
     * Lets other code close the keyboard for the search field.
     */
    public void HideInputMethod() {
        KeyboardUtils.hideSoftInput(getActivity(), searchInput);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is full-screen and transparent, with no title and no dimming of the content
        // behind it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onRefreshListener() {

    }

    /**
     * Search is triggered by passing the keyword to setMusicPath; results arrive asynchronously
     * through the event below.
     */
    @Override
    public void requestMusicList() {
        MLogger.info(this,  "mSearchStr = "+searchKeyword);
        CoreManager.getCore(MobileLiveMusicManager.class).setMusicPath(searchKeyword);
    }


    /**
     * Result code, items and total count are passed straight to the base class's updateData.
     */
    @CoreEvent(clientClass = IMobileliveMusicClient.class)
    public void onQuerySearchMusicListRsp(int result, List<MobileLiveServerMusicInfo> musicInfos, int totalCount) {
        MLogger.info(this, "onQuerySearchMusicListRsp result = " + result + "musicInfos = " + musicInfos);
        updateData(result, musicInfos, totalCount);
    }

    /**
     * The dialog returns itself as the popup component.
     */
    @Override
    public PopupComponent getComponent() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
