/*
 * Screen where the user picks QQ or WeChat as the login type, enters that account, chooses a grade
 * and starts a team. onCreate wires the views in initView. initData then restores the type, both
 * accounts and the grade index from preferences keyed by user id, and shows the guide on first
 * use. A text watcher writes the edit box into whichever account matches loginType.
 * updateStartButton enables the start button only when a grade is set and the box is not empty.
 * Starting saves the settings, sends a CaptainUserInfo with statistics and closes the screen;
 * onDestroy saves again.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.increasegrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreManager;
import com.garvato.core.foundation.GameAssistConfig;
import com.garvato.core.increasegrade.CaptainUserInfo;
import com.garvato.core.increasegrade.IncreaseGradeCallback;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormATeamActivity extends LiveBaseActivity implements View.OnClickListener {


    /**
     * Starts this screen with an explicit intent from the given context.
     */
    public static void navigateFrom(Context launchActivity) {
        launchActivity.startActivity(new Intent(launchActivity, FormATeamActivity.class));
    }

    private static final String TAG = "FormATeamActivity";

    /**
     * These keys are stored with the user id as a prefix, except FIRST_SHOW_TEAM_KEY, which all
     * users share.
     */
    public static final String LAST_LOGIN_TYPE_KEY = "SP_LAST_LOGIN_TYPE";
    public static final String LAST_QQ_ACCOUNT_KEY = "SP_LAST_ACCOUNT_QQ";
    public static final String LAST_WX_ACCOUNT_KEY = "SP_LAST_ACCOUNT_WX";
    public static final String LAST_GRADE_KEY = "SP_LAST_GRADE";
    public static final String FIRST_SHOW_TEAM_KEY = "SP_FIRST_SHOW_TEAM";

    /**
     * Stored as the login type and sent as CaptainUserInfo.type.
     */
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WX = 2;

    private TextView wxTextView;
    private TextView qqTextView;
    private EditText accountEdit;
    private TextView gradeText;
    private View guideLayout;

    private Button startMatchButton;

    private LevelChoosePopupComponent levelChoosePopup;

    /**
     * Default grade names in display order; the chosen index plus one is sent as
     * CaptainUserInfo.grade. Opening the picker replaces this list with the configured list when
     * that list is not empty.
     */
    private List<String> gradeNames = new ArrayList<>(Arrays.asList("青铜", "白银", "黄金", "铂金", "钻石"));
    private int loginType = TYPE_WX;

    /**
     * The two accounts are kept apart, so switching type brings back what was typed for each one.
     */
    private String qqAccount = "";
    private String wxAccount = "";
    /**
     * -1 means no grade is chosen; any other value is an index into gradeNames.
     */
    private int gradeIndex = -1;
    private  TextView accountTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_a_team);
        initView();
        initData();
    }

    private void initView() {
        wxTextView = (TextView) findViewById(R.id.wx_textview);
        qqTextView = (TextView) findViewById(R.id.qq_textview);
        accountEdit = (EditText) findViewById(R.id.account_edit);
        gradeText = (TextView) findViewById(R.id.choose_grade_text);
        guideLayout = findViewById(R.id.guide_layout);
        accountTab = (TextView)findViewById(R.id.account_tab);

        startMatchButton = (Button) findViewById(R.id.start_match_button);

        wxTextView.setOnClickListener(this);
        qqTextView.setOnClickListener(this);
        findViewById(R.id.back_text).setOnClickListener(this);
        findViewById(R.id.helper_text).setOnClickListener(this);
        findViewById(R.id.start_match_button).setOnClickListener(this);
        findViewById(R.id.guide_click_layout).setOnClickListener(this);
        findViewById(R.id.layout_grade).setOnClickListener(this);
        findViewById(R.id.i_know).setOnClickListener(this);


        levelChoosePopup = LevelChoosePopupComponent.newInstance();
        levelChoosePopup.setLevelSelectListener(new LevelChoosePopupComponent.LevelSelectListener() {
            @Override
            public void onLevelChosen(String value) {
                gradeText.setText(value);
                // indexOf gives -1 when the value is not in gradeNames, which keeps the start
                // button disabled.
                gradeIndex = gradeNames.indexOf(value);
                updateStartButton();
            }
        });

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null) {
                    if(loginType == TYPE_QQ) {
                        qqAccount = s.toString();
                    }else {
                        wxAccount = s.toString();
                    }
                }
                updateStartButton();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving here keeps the typed values even when the screen is left with back.
        saveSettings();
    }

    private void updateStartButton() {
        if(gradeIndex != -1 && !TextUtils.isEmpty(accountEdit.getText().toString())) {
            startMatchButton.setTextColor(getResources().getColor(R.color.color_black));
            startMatchButton.setBackground(getResources().getDrawable(R.drawable.bg_start_live_btn));
            startMatchButton.setEnabled(true);
        }else {
            startMatchButton.setBackground(getResources().getDrawable(R.drawable.bg_match_enable_false));
            startMatchButton.setTextColor(getResources().getColor(R.color.location_list_spaceline));
            startMatchButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // guide_click_layout and i_know both hide the guide; helper_text shows it again.
        if(id == R.id.guide_click_layout || id == R.id.i_know) {
            guideLayout.setVisibility(View.INVISIBLE);
        }else if(id == R.id.helper_text) {
            guideLayout.setVisibility(View.VISIBLE);
        }else if(id == R.id.guide_layout) {
            guideLayout.setVisibility(View.INVISIBLE);
        }else if(id == R.id.layout_grade) {
            // With no grade chosen, the picker opens on index 2, the third entry. gradeIndex keeps
            // that value even if the picker is closed without a choice.
            if(gradeIndex == -1) {
                gradeIndex = 2;
            }
            // A non-empty configured list replaces gradeNames, so later indexOf calls refer to it.
            List<String> grades = CoreManager.getCore(GameAssistConfig.class).getGameAssistList();
            if(grades != null && grades.size() > 0 ) {
                gradeNames = grades;
            }
            levelChoosePopup.setPickDataList(gradeNames, gradeIndex);
            levelChoosePopup.showDialog(getSupportFragmentManager());
        }else if(id == R.id.wx_textview) {
            loginType = TYPE_WX;
            updateLoginTypeView();

        }else if(id == R.id.qq_textview) {
            loginType = TYPE_QQ;
            updateLoginTypeView();

        }else if(id == R.id.start_match_button) {
            // Settings are saved before submitting, so the next visit restores the same type,
            // account and grade.
            saveSettings();
            submitCaptainInfo();
            finish();
        }else if(id == R.id.back_text) {
            finish();
        }
    }

    private void submitCaptainInfo() {
        CaptainUserInfo info = new CaptainUserInfo();
        info.account = loginType == TYPE_QQ ? qqAccount : wxAccount;
        // gradeIndex counts from zero and the sent grade from one: index 2 becomes grade 3.
        info.grade = gradeIndex + 1;
        info.type = loginType;
        UserInfo me = CoreManager.getUserCore().getCurrentUserInfo();
        // Nickname and avatar are filled only when a current user is known; otherwise they are
        // left unset.
        if(me != null) {
            info.nickName = me.nickName;
            info.avatar = me.iconUrl;
        }
        CoreManager.getCore(IncreaseGradeCallback.class).startTeam(info);
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "0206", "0002");
        Map<String, String> map = new HashMap<String, String>();
        // This statistic uses "2" for QQ and "1" for WeChat, the reverse of the TYPE_ constants.
        map.put("key1", loginType == TYPE_QQ ? "2" : "1");
        CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getAuthCore().getUserId(), "0206", "0005", map);

        // The same map is cleared and reused for the grade statistic, which sends the grade
        // counted from one.
        map.clear();
        map.put("key1", String.valueOf(gradeIndex + 1));
        CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getAuthCore().getUserId(), "0206", "0006", map);

    }

    private void initData() {
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "0206", "0001");

        String uid = String.valueOf(CoreManager.getAuthCore().getUserId());
        // Each value falls back to a default when nothing is stored: WeChat, empty accounts and no
        // grade.
        loginType = CommonPrefs.getInstance().getInt(uid + LAST_LOGIN_TYPE_KEY, TYPE_WX);
        wxAccount = CommonPrefs.getInstance().getString(uid + LAST_WX_ACCOUNT_KEY, "");
        qqAccount = CommonPrefs.getInstance().getString(uid + LAST_QQ_ACCOUNT_KEY, "");
        gradeIndex = CommonPrefs.getInstance().getInt(uid + LAST_GRADE_KEY, -1);
        boolean isFirstShow = CommonPrefs.getInstance().getBoolean(FIRST_SHOW_TEAM_KEY, true);
        guideLayout.setVisibility(isFirstShow ? View.VISIBLE : View.INVISIBLE);
        // Refilling the box from the restored account also passes through the text watcher and
        // updates the start button.
        updateLoginTypeView();
        // The restored index is checked against the default names, because the configured list is
        // loaded only when the picker opens.
        if(gradeIndex != -1 && gradeIndex < gradeNames.size()) {
            gradeText.setText(gradeNames.get(gradeIndex));
        }
        MLogger.info(TAG, "init data from sp loginType = %d, mAccount wx = %s, qq = %s", loginType, wxAccount, qqAccount);
    }

    private void saveSettings() {
        String uid = String.valueOf(CoreManager.getAuthCore().getUserId());
        CommonPrefs.getInstance().putString(uid + LAST_QQ_ACCOUNT_KEY, qqAccount);
        CommonPrefs.getInstance().putString(uid + LAST_WX_ACCOUNT_KEY, wxAccount);
        CommonPrefs.getInstance().putInt(uid + LAST_LOGIN_TYPE_KEY, loginType);
        CommonPrefs.getInstance().putInt(uid + LAST_GRADE_KEY, gradeIndex);
        // Written on every save, so the guide appears on entry only until the first save, for
        // every user.
        CommonPrefs.getInstance().putBoolean(FIRST_SHOW_TEAM_KEY, false);
    }

    private void updateLoginTypeView() {
        // Highlights the chosen tab, dims the other, and loads that type's stored account into the
        // box, clearing the box when none is stored.
        if (loginType == TYPE_QQ) {
            accountTab.setText("QQ号码");
            wxTextView.setTextColor(getContext().getResources().getColor(R.color.kog_color_login_normal));
            qqTextView.setTextColor(getContext().getResources().getColor(R.color.social_color_10));

            wxTextView.setBackground(getResources().getDrawable(R.drawable.bg_login_textview_normal));
            qqTextView.setBackground(getResources().getDrawable(R.drawable.bg_login_textview_press));

            wxTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_gok_wx_normal),null,null,null);
            qqTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_gok_qq_press),null,null,null);

            if(!TextUtils.isEmpty(qqAccount)) {
                accountEdit.setText(qqAccount);
            }else {
                accountEdit.setText("");
            }
            accountEdit.setHint("请填写您的QQ号码");
        } else {
            accountTab.setText("微信账号");
            wxTextView.setTextColor(getContext().getResources().getColor(R.color.social_color_10));
            qqTextView.setTextColor(getContext().getResources().getColor(R.color.kog_color_login_normal));

            wxTextView.setBackground(getResources().getDrawable(R.drawable.bg_login_textview_press));
            qqTextView.setBackground(getResources().getDrawable(R.drawable.bg_login_textview_normal));

            wxTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_gok_wx_press),null,null,null);
            qqTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_gok_qq_normal),null,null,null);

            if(!TextUtils.isEmpty(wxAccount)) {
                accountEdit.setText(wxAccount);
            }else {
                accountEdit.setText("");
            }
            accountEdit.setHint("请填写您的微信账号");
        }
        updateStartButton();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
