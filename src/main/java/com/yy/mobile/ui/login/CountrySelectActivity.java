/*
 * Shows a searchable country list and returns the chosen country to the caller. The list is loaded
 * off the main thread on every resume and then bound to an indexable list on the main thread.
 * Typing filters it by prefix on name, pinyin or pinyin initials, throttled through pendingFilter
 * and lastFilterTime. Tapping a non-header row puts the CountryInfo in the result intent and
 * finishes. The soft keyboard is hidden when the list starts a touch scroll or the screen is
 * touched.
 */
package com.yy.mobile.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.UdbEditText;
import com.yy.mobile.ui.widget.indexablelist.IndexableListView;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountrySelectActivity extends BaseActivity {
    /**
     * Used as the result code in setResult, so callers must compare resultCode with this value,
     * not RESULT_OK.
     */
    public static final int REQUEST_COUNTRY = 100345;
    public static final String EXTRA_COUNTRY_INFO = "country_info";
    private static final String TAG = CountrySelectActivity.class.getSimpleName().toString();

    private SimpleTitleBar titleBar;
    private UdbEditText keywordEdit;
    private List<CountryHelper.CountryInfo> countries;
    private IndexableListView listView;
    private CountryListAdapter adapter;
    private InputMethodManager inputMethodManager;
    //过滤词变化后，刷新列表有一定的时间间隔
    private long lastFilterTime=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_country_select_activity);

        MLogger.info(TAG, "onCreate()");

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        keywordEdit = (UdbEditText) findViewById(R.id.ua_fragment_country_select_et_keyword);
        listView = (IndexableListView) findViewById(R.id.ua_fragment_country_select_listview);
        listView.setFastScrollEnabled(true);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL, so the keyboard hides when the user
                // starts dragging the list.
                if (scrollState == 1 && getCurrentFocus() != null &&
                        getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        titleBar = (SimpleTitleBar) findViewById(R.id.ua_fragment_country_select_title_bar);
        titleBar.setTitlte("选择国家");
        // 左边按钮
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoreManager.getAuthCore().logout();
                finish();
            }
        });
        keywordEdit.setClearButtonId(R.id.ua_fragment_country_select_btn_clear_keyword);
        keywordEdit.addTextChangedListener(textWatcher);
        // The field cannot take focus during its first second on screen; the posted task
        // re-enables it after 1000 ms.
        keywordEdit.setFocusable(false);
        keywordEdit.postDelayed(new Runnable() {

            @Override
            public void run() {
                keywordEdit.setFocusableInTouchMode(true);
                keywordEdit.setFocusable(true);
            }


        }, 1000);


    }






    @Override
    protected void onResume() {
        super.onResume();
        MLogger.info(TAG, "onResume()");

        // Runs on every onResume, so the list reloads each time the screen returns. countries is
        // assigned on the worker thread, and the adapter is built on the main thread through
        // getHandler().
        new Thread(new Runnable() { // 加载列表不能占用主线程
            @Override
            public void run() {


                try {
                    countries = CountryHelper.loadCountryList(CountrySelectActivity.this);


                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            refreshAdapter();
                        }
                    });

                } catch (IOException e) {
                    // On failure countries keeps its previous value and no adapter is set.
                    MLogger.error(this, "CountrySelect load country list error.");
                }
            }
        }).start();

    }



    private void refreshAdapter() {
        // Always binds the full list; filterCountries relies on this for an empty keyword. When
        // loading finishes, the full list is shown whatever keyword is typed.
        adapter = new CountryListAdapter(getContext(), countries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Section header rows are ignored.
            if (adapter.isHeader(position)) {
                return;
            }
            MLogger.info(TAG, "List is clicked, position = " + position);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_COUNTRY_INFO, (CountryHelper.CountryInfo) adapter.getItem(position));
            setResult(REQUEST_COUNTRY, intent);
            finish();
        }
    };


    private void filterCountries(String keyword) {
        // Keystrokes before the first load completes do nothing.
        if (countries == null) {
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            refreshAdapter();
            return;
        }

        Locale locale = Locale.getDefault();
        List<CountryHelper.CountryInfo> filteredCountries = new ArrayList<CountryHelper.CountryInfo>();
        int size = countries.size();
        for (int i=0;i<size;i++) {
            CountryHelper.CountryInfo countryInfo = countries.get(i);
            // Matching is case-insensitive in the default locale; e.g. "zh" matches a name, pinyin
            // or initials starting with "Zh".
            if ((countryInfo.name != null && countryInfo.name.toLowerCase(locale).startsWith(keyword.toLowerCase(locale))) ||
                    (countryInfo.pinyin != null && countryInfo.pinyin.toLowerCase(locale).startsWith(keyword.toLowerCase(locale))) ||
                (countryInfo.pinyinShouzimu != null && countryInfo.pinyinShouzimu.toLowerCase(locale).startsWith(keyword.toLowerCase(locale))) ) {
                // Removing then re-adding keeps one copy of equal entries, placed at the last
                // occurrence.
                if (filteredCountries.contains(countryInfo)) {
                    filteredCountries.remove(countryInfo); // 删除，以避免在加入时重复判断contains
                }
                filteredCountries.add(countryInfo);
            }
        }

        // A fresh adapter is bound each time, and the click listener is set again with it.
        adapter = new CountryListAdapter(getContext(), filteredCountries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
    }

    private final Runnable pendingFilter = new Runnable() {
        @Override
        public void run() {
            // Reads the text when it runs, not when it was posted, so it filters the latest
            // keyword.
            filterCountries(keywordEdit.getText().toString());
            lastFilterTime = System.currentTimeMillis();
        }
    };

    // 过滤词变化
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            long currentTimeMillis = System.currentTimeMillis();
            // Filters at most once per 200 ms. An edit arriving within 200 ms of the last run is
            // filtered after a 200 ms delay.
            keywordEdit.removeCallbacks(pendingFilter);
            // Example: after a run at 0 ms, an edit at 100 ms posts a filter for 300 ms; another
            // at 150 ms cancels that and posts for 350 ms, so one filter runs on the final text.
            if ((currentTimeMillis - lastFilterTime) > 200) {
                filterCountries(editable.toString());
                lastFilterTime = System.currentTimeMillis();
            } else {
                keywordEdit.postDelayed(pendingFilter, 200);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only touches not consumed by child views reach here; ACTION_DOWN hides the keyboard.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null &&
                getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        return super.onTouchEvent(motionEvent);
    }


}
