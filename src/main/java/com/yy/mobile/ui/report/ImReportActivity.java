/*
 * Runs a three-page report flow in a pager whose pages are built once in setupFragments: page 0
 * picks a report type, page 1 takes the report text, page 2 shows feedback. Each page gets the
 * shared pageListener through createPage and reports back through it: onProgress stores the chosen
 * style and changes page, onReportResult stores the text and submits, and onSubmit deletes the
 * file at filePath and closes the screen. Submission goes through an ImReportModule built with
 * both uids; its onSuccess moves to page 2 and, when the flag passed with the report was set,
 * blacklists the reported uid.
 */
package com.yy.mobile.ui.report;

import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.duowan.mobile.utils.FileUtils;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.report.listener.ReportEventListener;
import com.yy.mobile.ui.report.module.ImReportModule;
import com.yy.mobile.ui.report.module.ImReportModuleListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.BlackList.BlackListService;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报消息
 */
public class ImReportActivity extends BaseActivity {

    /**
     * report style key
     */
    public static final String STYLE_KEY = "report_style";

    /**
     * report content key
     */
    public static final String CONTENT_KEY = "report_content";

    /**
     * uid of report member key
     */
    public static final String MINE_UID_KEY = "report_mine_uid";

    /**
     * report file path key
     */
    public static final String FILEPATH_KEY = "report_filepath";

    /**
     * report user uid
     */
    public static final String USER_UID_KEY = "report_user_uid";

    /**
     * Uid read from MINE_UID_KEY; it is only handed on to ImReportModule.
     */
    private long mineUid;
    /**
     * Uid of the reported user, from USER_UID_KEY; passed to the submit and feedback pages, to
     * ImReportModule, and to the blacklist after a successful report.
     */
    private long userUid;
    /**
     * Type key picked on page 0, set through onProgress and sent with the submission; 0 until a
     * type is picked or restored.
     */
    private int mStyle;
    private String content;
    /**
     * Path of the file sent with the report; it is deleted whenever the user leaves the flow, by
     * back from any page but 1 or through onSubmit.
     */
    private String filePath;
    /**
     * Set just before each submit call and read in onSuccess, so it reflects the most recent
     * submission.
     */
    private boolean addToBlackList = false;

    private ReportViewPager viewPager;
    private ReportPagerAdapter pagerAdapter;
    private SimpleTitleBar titleBar;

    /**
     * The three pages in page order; the adapter returns these same instances rather than creating
     * new fragments.
     */
    public List<ReportPagerFragment> fragments = new ArrayList<ReportPagerFragment>();

    private ImReportModule reportSubmitter;

    public ImReportActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Intent extras are read first. Saved state, when present, then overrides them and brings
        // back style and content. Missing uids default to 0.
        if (getIntent() != null) {
            mineUid = getIntent().getLongExtra(MINE_UID_KEY, 0);
            userUid = getIntent().getLongExtra(USER_UID_KEY, 0);
            filePath = getIntent().getStringExtra(FILEPATH_KEY);
        }
        if (savedInstanceState != null) {
            mineUid = savedInstanceState.getLong(MINE_UID_KEY);
            userUid = savedInstanceState.getLong(USER_UID_KEY);
            mStyle = savedInstanceState.getInt(STYLE_KEY);
            content = savedInstanceState.getString(CONTENT_KEY);
            filePath = savedInstanceState.getString(FILEPATH_KEY);
        }

        setContentView(R.layout.activity_im_report);

        titleBar = (SimpleTitleBar) findViewById(R.id.im_report_title_bar);
        titleBar.setTitlte(getString(R.string.str_report_type));
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // On page 1, back returns to the type list; on page 0 or 2 it deletes the report
                // file and closes the screen.
                if (viewPager != null && viewPager.getCurrentItem() == 1) {
                    navigateToPage(0);
                } else {
                    FileUtils.removeFile(filePath);
                    finish();
                }
            }
        });

        // Must run before the adapter is set, because createPage reads from this list.
        setupFragments();

        viewPager = (ReportViewPager) findViewById(R.id.im_report_fragment_pager);
        pagerAdapter = new ReportPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The turn depends on the screen's height to width ratio.
        android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
        viewPager.setPageTransformer(true, new RotatePageTransformer((float) metrics.heightPixels / metrics.widthPixels));

        // Built after both uids are settled, including values restored from saved state.
        reportSubmitter = new ImReportModule(mineUid, userUid);
        reportSubmitter.setListener(new ImReportModuleListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess() {
                // Reads the flag stored by the latest successful validation in submitReport.
                if (addToBlackList) {
                    CoreManager.getCore(BlackListService.class).addToBlackList(userUid);
                }
                navigateToPage(2);
            }

            @Override
            public void onResult(int i) {
                // -1 shows the failure toast, -2 the exception toast, 1 the repeat-report toast;
                // any other code shows nothing here.
                if (i == -1) {
                    Toast.makeText(getContext(), com.ixnofen.R.string.str_report_fail, Toast.LENGTH_SHORT).show();
                } else if (i == -2) {
                    Toast.makeText(getContext(), com.ixnofen.R.string.str_report_exception, Toast.LENGTH_SHORT).show();
                } else if (i == 1) {
                    Toast.makeText(getContext(), com.ixnofen.R.string.str_report_repeat, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same five keys that onCreate reads back on recreation.
        outState.putInt(STYLE_KEY, mStyle);
        outState.putLong(MINE_UID_KEY, mineUid);
        outState.putLong(USER_UID_KEY, userUid);
        outState.putString(CONTENT_KEY, content);
        outState.putString(FILEPATH_KEY, filePath);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkNetToast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reportSubmitter != null) {
            reportSubmitter.destroy();
        }
    }

    private void setupFragments() {
        // Cleared first so a second call never leaves more than three pages; the add order fixes
        // each page's index for navigateToPage and the adapter.
        fragments.clear();
        fragments.add(ReportTypeFragment.newInstance());
        fragments.add(ReportSubmitFragment.newInstance(userUid));
        fragments.add(ReportFeedbackFragment.newInstance(userUid));
    }

    private ReportEventListener pageListener = new ReportEventListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onProgress(int page, int style) {
            // Stored before the page change so that the later submit sends the type picked on page
            // 0.
            mStyle = style;
            navigateToPage(page);
        }

        @Override
        public void onReportResult(int scene, boolean addToBlack, String content) {
            // Qualified with ImReportActivity.this because the parameter shadows the field.
            ImReportActivity.this.content = content;
            submitReport(addToBlack);
        }

        @Override
        public void onSubmit() {
            FileUtils.removeFile(filePath);
            finish();
        }
    };

    /**
     * Animates the pager to the page and sets the matching title: 0 type, 1 cause, 2 report title;
     * any other index keeps the type title.
     */
    private void navigateToPage(int page) {
        if (viewPager != null) {
            viewPager.setCurrentItem(page, true);
        }
        String newTitle = getString(R.string.str_report_type);
        if (page == 0){
            newTitle = getString(R.string.str_report_type);
        } else if (page == 1) {
            newTitle = getString(R.string.str_report_cause);
        } else if (page == 2) {
            newTitle = getString(com.ixnofen.R.string.str_report_title);
        }

        if (titleBar != null) {
            titleBar.setTitlte(newTitle);
        }
    }

    /**
     * Does nothing while the submitter is null. The checks run in order, empty file path, then
     * empty text, then text over 200 characters, and each shows its own toast and stops; e.g. 201
     * characters are rejected and exactly 200 pass.
     */
    private void submitReport(boolean addToBlack) {
        if (reportSubmitter != null) {

            if (StringUtils.isEmpty(filePath)) {
                Toast.makeText(getContext(), R.string.str_report_submit_photo_path_null, Toast.LENGTH_SHORT).show();
                return;
            }

            if (StringUtils.isEmpty(content)) {
                Toast.makeText(getContext(), R.string.str_report_submit_desc_null, Toast.LENGTH_SHORT).show();
                return;
            }

            if (content.length() > 200) {
                Toast.makeText(getContext(), R.string.str_report_submit_desc_nums_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            // Stored only once every check passes, so a rejected attempt leaves the previous flag
            // in place.
            addToBlackList = addToBlack;
            reportSubmitter.submit(mStyle, content, filePath);
        }
    }

    /**
     * Serves the prebuilt fragments by position; the fixed count of 3 matches the three pages
     * added in setupFragments.
     */
    public class ReportPagerAdapter extends FixedFragmentStatePagerAdapter {
        private final int count = 3;

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Fragment getItem(int position){
            return createPage(position);
        }

        @Override
        public int getCount() {
            return count;
        }

        /**
         * Does not call super, so the adapter never removes pages that scroll out of range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        /**
         * Returns null for a position past the list; otherwise attaches pageListener before
         * returning the fragment, which is how each page reaches the activity.
         */
        public PagerFragment createPage(int position) {
            if (fragments == null || fragments.size() <= position) {
                return null;
            }
            ReportPagerFragment reportFragment = fragments.get(position);
            if (reportFragment != null) {
                reportFragment.setReportViewPageChangedListener(pageListener);
                return reportFragment;
            }
            else{
                MLogger.error(this, "ReportPagerFragment is null!");
                return null;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every item as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }
}
