/*
 * Hosts the feedback flow. A category list fragment fills one container, and when a category is
 * picked, a detail fragment is added or re-shown in a second container under a fixed tag. The
 * title-bar back button and the hardware back key both step back from the detail view before
 * leaving. The button hides the detail fragment directly, while the key first offers the press to
 * registered KeyInterceptors in list order. The app id from the launching intent is kept in a
 * static field, and a feedback-sent event closes the screen.
 */
package com.yy.mobile.ui.setting.suggest;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.setting.ISuggestClient;
import com.garvato.core.setting.SettingCategory;
import com.garvato.core.setting.SettingPlayerClient;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SuggestActivity extends BaseActivity {
    public static final String EXTRA_APP_ID = "extra_app_id";
    public static final String CLASSIFY_FRAGMENT_TAG = "layout_suggest_classify_fragment";
    public static final String CLASSIFY_DETAILED_FRAGMENT_TAG = "LAYOUT_SUGGEST_CLASSIFYDETAILED_FRAGMENT";
    /**
     * Static, so every reader sees the value last set by any instance; it becomes null when the
     * intent lacks the extra.
     */
    public static String mAppId;

    public SuggestActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_suggest_activity);
        if (getIntent() != null) {
            mAppId = getIntent().getStringExtra(EXTRA_APP_ID);
            if ("5893".equals(mAppId)){
                mAppId = "";
            }
        }

        final SimpleRightTextTitleBar titleBar = (SimpleRightTextTitleBar) findViewById(R.id.title_bar);
        // Reports a page-visit statistic for the current user each time the activity is created.
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50206", "0003");
        titleBar.setTitlte(getString(R.string.str_feedback_page_title));
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Keyboard hiding is wrapped so that a failure is only logged and never stops the
                // back navigation below.
                if (checkActivityValid()) {
                    try {
                        KeyboardUtils.hideSoftKeyboard(SuggestActivity.this);
                    } catch (Throwable e) {
                        MLogger.error(this, e);
                    }
                }
                // While the detail fragment is visible, back only hides it and leaves the activity
                // open; a second press then finishes.
                if (isShowingSuggestClassifyDetailed()) {
                    hideSuggestClassifyDetailed();
                    return;
                }
                finish();
            }
        });
        addClassifyFragment();
    }

    private void addClassifyFragment() {

        SuggestClassifyFragment classifyFragment = SuggestClassifyFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                 .replace(R.id.layout_suggest_classify_fragment, classifyFragment, CLASSIFY_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Stores the category in SettingPlayerClient, then reuses the detail fragment found by tag (or
     * creates one) and gives it the category. The fragment is shown if already attached, otherwise
     * added to its container. Commits allow state loss, so they are not rejected after state is
     * saved, but the change may be missing after a restore.
     */
    public SuggestClassifyDetailedFragment showSuggestClassifyDetailed(SettingCategory classify) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        SuggestClassifyDetailedFragment classifyDetailedFragment = (SuggestClassifyDetailedFragment) getSupportFragmentManager().findFragmentByTag(CLASSIFY_DETAILED_FRAGMENT_TAG);
        // 保存数据 置入category
        CoreManager.getCore(SettingPlayerClient.class).addCategory(classify);

        if (classifyDetailedFragment == null) {
            classifyDetailedFragment =  SuggestClassifyDetailedFragment.newInstance();
            classifyDetailedFragment.setSuggestClassifyDetailedData(classify);
        } else {
            classifyDetailedFragment.setSuggestClassifyDetailedData(classify);
        }
        if (classifyDetailedFragment.isAdded()) {
            fragmentTransaction.show(classifyDetailedFragment).commitAllowingStateLoss();
        } else {
            fragmentTransaction.add(R.id.layout_suggest_classify_detailed_fragment,classifyDetailedFragment, CLASSIFY_DETAILED_FRAGMENT_TAG).commitAllowingStateLoss();
        }

        return classifyDetailedFragment;
    }

    public void hideSuggestClassifyDetailed() {
        SuggestClassifyDetailedFragment detailedFragment = (SuggestClassifyDetailedFragment)getSupportFragmentManager().findFragmentByTag(CLASSIFY_DETAILED_FRAGMENT_TAG);
        if (detailedFragment != null) {
            // Only a visible fragment is hidden, so repeated calls add no transactions.
            if (!detailedFragment.isHidden()) {
                getSupportFragmentManager().beginTransaction().hide(detailedFragment).commitAllowingStateLoss();
            }
        }
    }

    public boolean isShowingSuggestClassifyDetailed() {
        SuggestClassifyDetailedFragment detailedFragment = (SuggestClassifyDetailedFragment)getSupportFragmentManager().findFragmentByTag(CLASSIFY_DETAILED_FRAGMENT_TAG);
        // No fragment under the tag means none was ever added, which counts as not showing.
        if (detailedFragment == null) {
            return false;
        }
        return !detailedFragment.isHidden();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is offered to interceptors; repeats from a held key go
        // straight to the default handling. The first interceptor that returns true consumes the
        // press, and later ones are not asked.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            for (KeyInterceptor interceptor : keyInterceptors) {
                if (interceptor.onKeyIntercepted()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Kept in insertion order; duplicates are allowed and null is never added.
     */
    private List<KeyInterceptor> keyInterceptors = new ArrayList<KeyInterceptor>();
    public interface KeyInterceptor {
        boolean onKeyIntercepted();
    }
    public void setIKeyEvent(KeyInterceptor iKeyEvent) {
        if (iKeyEvent != null) {
            MLogger.debug(this, "setIKeyEvent IKeyInterface = " + iKeyEvent.toString());
            keyInterceptors.add(iKeyEvent);
        }
    }
    /**
     * Inserting at an index gives this interceptor priority over the ones after it. ArrayList.add
     * throws IndexOutOfBoundsException for a negative index or one greater than the size.
     */
    public void setIKeyEvent(KeyInterceptor iKeyEvent, int index) {
        if (iKeyEvent != null) {
            MLogger.debug(this, "setIKeyEvent IKeyInterface = " + iKeyEvent.toString() + " index = " + index);
            keyInterceptors.add(index, iKeyEvent);
        }
    }
    private void clearKeyInterceptors() {
        keyInterceptors.clear();
    }
    public void removeIKeyEvent(KeyInterceptor iKeyEvent) {
        // remove drops only the first matching entry, so an interceptor added twice is still
        // registered once afterward.
        if (keyInterceptors.contains(iKeyEvent)) {
            MLogger.debug(this, "removeIKeyEvent IKeyInterface = " + iKeyEvent.toString());
            keyInterceptors.remove(iKeyEvent);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops all interceptor references when the activity is destroyed.
        clearKeyInterceptors();
        super.onDestroy();
    }

    @CoreEvent(clientClass = ISuggestClient.class)
    public void onSendFeedback() {
        if (checkActivityValid()) {
            finish();
        }
    }

}
