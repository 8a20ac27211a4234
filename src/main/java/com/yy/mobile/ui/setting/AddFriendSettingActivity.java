/*
 * Shows and edits the user's add-friend settings: four strategy rows with check marks, a
 * score-limit input tied to strategy 3, a question tied to strategy 4, and a switch for receiving
 * say-hi messages. The current strategy, score and question come from IImFriendCore in initView
 * and onResume, and again from the two IImFriendClient events; all of them go through setVertity
 * or selectStrategy, which set the marks and the input focus. The scoreMode and emptyInput flags
 * are shared by the touch listener, the text watcher, the strategy rows and both back paths.
 * Together they decide, on leaving, whether the typed limit is saved or reset to 1. A switch
 * toggle sends setPushState with a taskId, and onUpdateUserMsgSettingState later matches that id
 * to commit or roll back the local flag.
 */
package com.yy.mobile.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.switchbutton.Switch;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.MineMsgCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.Map;

/**
 * Strategy numbers 1 to 4 are used as literals throughout; each maps to one row and one mark
 * image.
 */
public class AddFriendSettingActivity extends BaseActivity {
    private static final String TAG = AddFriendSettingActivity.class.getSimpleName();
    /**
     * Of these constants, only STRATEGY_ANYONE is read here, as the argument when opening the
     * question screen.
     */
    public static int STRATEGY_ANYONE = 1;
    public static int STRATEGY_CONFIRM = 2;
    public static int STRATEGY_CODE_ELEVEN = 11;
    public static int STRATEGY_CODE_TWENTY_TWO = 22;

    /**
     * Set on each switch toggle and compared in onUpdateUserMsgSettingState, so only the reply to
     * the latest toggle changes any state.
     */
    private Long taskId;
    private ImageView markImage1, markImage2, markImage3, markImage4;
    private LinearLayout strategyLayout1, strategyLayout2, strategyLayout3;
    private RelativeLayout strategyLayout4;
    private Switch receiveSayHiSwitch;
    /**
     * True while the score input is the active strategy. The touch listener, selectStrategy(3) and
     * multi-digit input set it; the other strategies and saving a valid limit on leave clear it.
     */
    private boolean scoreMode = false;
    private EditText jifenEditText;
    /**
     * Set by the text watcher after it emptied the box for "" or "0". The back paths then restore
     * "1" and save limit 1 instead of leaving.
     */
    private boolean emptyInput = false;
    private boolean initialState = true;
    private TextView questionTitle;

    //标题栏
    private SimpleTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_addfriend_verification);

        // initView must run before initListener, because the listeners attach to views found
        // there. The title-bar listener only reads jifenEditText when clicked.
        initTitleBar();
        initView();
        initListener();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.str_setting_privacy));
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideIME(jifenEditText);//隐藏输入法

                // The box was emptied by the watcher: restore 1, save limit 1, show the tip and
                // stay open, so a second back press is needed to leave.
                if (emptyInput) {

                    emptyInput = false;
                    jifenEditText.setText(String.valueOf(1));
                    CoreManager.getCore(IImFriendCore.class).setAddFriendScoreLimit(1);
                    Toast.makeText(AddFriendSettingActivity.this,R.string.jifen_settting_tip, Toast.LENGTH_SHORT).show();
                } else {
                    // The score strategy is active but the box is empty: reset to 1 the same way
                    // and stay on the screen.
                    if (scoreMode && ValidUtils.isEmpty(jifenEditText.getText())) {
                        jifenEditText.setText(String.valueOf(1));
                        CoreManager.getCore(IImFriendCore.class).setAddFriendScoreLimit(1);
                        Toast.makeText(AddFriendSettingActivity.this,R.string.jifen_settting_tip, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!ValidUtils.isEmpty(jifenEditText.getText()) && scoreMode) {
                            // Only a value from 1 to 99999 is saved. For example, "250" saves 250,
                            // while "123456" saves nothing but the screen still closes.
                            if (StringUtils.safeParseInt(jifenEditText.getText().toString()) > 0 && StringUtils.safeParseInt(jifenEditText.getText().toString()) <= 99999) {
                                scoreMode = false;
                                CoreManager.getCore(IImFriendCore.class).setAddFriendScoreLimit(Integer.valueOf(jifenEditText.getText().toString()));
                            }
                        }
                        // Reached whether or not a limit was saved.
                        AddFriendSettingActivity.this.finish();
                    }

                }


            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return, including after the question screen, so the marks, score and
        // question follow the core. The friend count is passed as the strategy number.
        int tactics = CoreManager.getCore(IImFriendCore.class).getFriendCount();
        int mark = CoreManager.getCore(IImFriendCore.class).getScore();
        String question = CoreManager.getCore(IImFriendCore.class).getRecommendToken();
        setVertity(tactics, question, mark);
    }

    /**
     * 初始化View
     */
    private void initView() {
        strategyLayout1 = findViewById(R.id.add_friend_strategy_01);
        strategyLayout2 = findViewById(R.id.add_friend_strategy_02);
        strategyLayout3 = findViewById(R.id.add_friend_strategy_03);
        strategyLayout4 = findViewById(R.id.add_friend_strategy_04);

        markImage1 = findViewById(R.id.iv_mark_blue1);
        markImage2 = findViewById(R.id.iv_mark_blue2);
        markImage3 = findViewById(R.id.iv_mark_blue3);
        markImage4 = findViewById(R.id.iv_mark_blue4);
        questionTitle = findViewById(R.id.question_title);
        jifenEditText = findViewById(R.id.edit_jifen);
        // Starts the box at "1" with the cursor at the end, so it is never empty before the core
        // value arrives.
        jifenEditText.setText(String.valueOf(1));
        jifenEditText.setSelection(jifenEditText.getText().length());
        int tactics = CoreManager.getCore(IImFriendCore.class).getFriendCount();
        // Gives the marks an early state; onResume then applies the full state, including the
        // score and question.
        selectStrategy(tactics);

        receiveSayHiSwitch = findViewById(R.id.switch_setting_privacy_receive_sayhi);
    }

    private void initListener() {
        jifenEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box selects strategy 3 at once. Returning false lets the EditText
                // still handle the touch for focus and cursor placement.
                scoreMode = true;
                selectStrategy(3);
                return false;
            }
        });

        jifenEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself before calling setText, so its own edits do not
                // re-enter afterTextChanged; it is re-attached at the end.
                jifenEditText.removeTextChangedListener(this);

                String textCurrent = s.toString();
                int length = s.toString().length();

                //输入为0或为空时，清空输入框并标记为空输入
                if ((length == 1 && textCurrent.equals("0")) || length == 0 ) {
                    emptyInput = true;
                    jifenEditText.setText(String.valueOf(""));
                }

                //输入为1位非零数字时，重新设置文本并把光标移到末尾
                if (!StringUtils.isNullOrEmpty(s.toString()) && length == 1 && !textCurrent.equals("0")) {
                    emptyInput = false;
                    String textIncrease = String.valueOf(Integer.valueOf(s.toString()).intValue());
                    jifenEditText.setText(textIncrease);
                    jifenEditText.setSelection(textIncrease.length());
                }

                //输入超过1位时，去掉开头的0
                if (!StringUtils.isNullOrEmpty(s.toString()) && length > 1) {
                    emptyInput = false;
                    scoreMode = true;
                    String textIncrease = String.valueOf(Integer.valueOf(s.toString()).intValue());
                    if (textIncrease.length() != length) {
                        jifenEditText.setText(textIncrease);
                        jifenEditText.setSelection(textIncrease.length());
                    }

                }

                jifenEditText.addTextChangedListener(this);

            }

        });

        strategyLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears emptyInput, so an emptied score box no longer blocks leaving once another
                // strategy is chosen.
                emptyInput = false;
                selectStrategy(1);
                CoreManager.getCore(IImFriendCore.class).reloadFriends();
            }
        });

        strategyLayout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emptyInput = false;
                selectStrategy(2);
                CoreManager.getCore(IImFriendCore.class).syncFriendList();
            }
        });

        // Does not clear emptyInput, so an empty box still triggers the reset to 1 on back.
        strategyLayout3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectStrategy(3);
            }
        });

        strategyLayout4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emptyInput = false;
                selectStrategy(4);
                // Opens the question screen. The chosen question comes back through onResume and
                // setVertity.
                NavigationUtils.toAddFriendQuestion(getContext(), STRATEGY_ANYONE);
            }
        });

        boolean hasTag = CoreManager.getCore(MineMsgCore.class).hasTag("RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH");
        // The switch is set from the stored flag before its listener is attached, so this initial
        // setChecked sends no request.
        receiveSayHiSwitch.setChecked(hasTag);
        receiveSayHiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 保存用户设置的效果
                taskId = System.currentTimeMillis() + 4;

                MLogger.info(TAG, "[onCheckedChanged] mReceivSayHi isChecked=" + isChecked + ", taskId=" + taskId.intValue());
                // Only the request is sent here; the local flag changes when
                // onUpdateUserMsgSettingState confirms success.
                if (isChecked) {
                    CoreManager.getCore(MineMsgCore.class).setPushState(taskId.intValue(), "RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH", true);
                } else {
                    CoreManager.getCore(MineMsgCore.class).setPushState(taskId.intValue(), "RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH", false);
                }
                // Reports the toggle with key1 "1" for on or "0" for off, under a different event
                // id for each state.
                Property property = new Property();
                if (isChecked) {
                    property.putString("key1", "1");// 开启
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51409", "0002", property);
                } else {
                    property.putString("key1", "0");// 关闭
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51408", "0002", property);
                }
            }
        });
    }

    /**
     * true makes the input focusable, focuses it and shows the keyboard; false clears focus and
     * hides the keyboard. Every branch of selectStrategy calls it.
     */
    public void setFocus(boolean mode) {
        if (mode) {
            jifenEditText.setFocusable(true);
            jifenEditText.setFocusableInTouchMode(true);
            jifenEditText.requestFocus();
            showIME(jifenEditText);
        } else {
            jifenEditText.clearFocus();
            hideIME(jifenEditText);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    /**
     * Exactly one mark shows the checked image. Any value outside 1 to 4 marks row 1 but, unlike
     * case 1, leaves scoreMode unchanged.
     */
    private void selectStrategy(int tactics) {
        switch (tactics) {
            case 1:
                markImage1.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_true));
                markImage2.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
                markImage3.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
                markImage4.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
                scoreMode = false;
                setFocus(false);
                break;
            case 2:
                markImage1.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
                markImage2.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_true));
                markImage3.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
                markImage4.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
                scoreMode = false;
                setFocus(false);
                break;
            case 3:
                markImage1.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
                markImage2.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
                markImage3.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_true));
                markImage4.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
                scoreMode = true;
                setFocus(true);

                break;
            case 4:
                markImage1.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
                markImage2.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
                markImage3.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
                markImage4.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_true));
                scoreMode = false;
                setFocus(false);
                break;
            default:
                markImage1.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_true));
                markImage2.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
                markImage3.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
                markImage4.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
                setFocus(false);
                break;
        }
    }

    @CoreEvent(clientClass = IImFriendClient.class)
    public void requestMyAddFriendVerity(int code, int tactics, String question, String type, int powerLevel, boolean value) {
        // Only code 200 is applied, using the same path as onResume; type and value are not used.
        if (code == 200) {
            MLogger.debug(this,"zs --tactics " + tactics);
            setVertity(tactics, question, powerLevel);
        }
    }

    /**
     * 返回请求处理结果
     */
    @CoreEvent(clientClass = IImFriendClient.class)
    public void setAddFriendVerity(int code, int tactics, String question, String type, int powerLevel, boolean value) {
        if (code == 200) {
            if (tactics == 1) {
                selectStrategy(1);
            } else if (tactics == 2) {
                selectStrategy(2);
            } else if (tactics == 3) {
                selectStrategy(3);
                // Example: powerLevel 500 shows "500"; 0, a negative value or 100000 shows "1".
                // The setText passes through the text watcher, so a multi-digit value also sets
                // scoreMode.
                if (powerLevel > 0 && powerLevel <= 99999)
                    jifenEditText.setText(String.valueOf(powerLevel));
                else {
                    jifenEditText.setText(String.valueOf(1));
                }
            } else if (tactics == 4) {
                if (!ValidUtils.isBlank(question)) {
                    questionTitle.setText(question);
                }
                selectStrategy(4);
            }
        }

    }


    /**
     * A tactics value outside 1 to 4 changes nothing on screen.
     */
    public void setVertity(int tactics, String question, int powerLevel) {
        if (tactics == 1) {
            selectStrategy(1);
        } else if (tactics == 2) {
            selectStrategy(2);
        } else if (tactics == 3) {
            // Selecting first focuses the input, then the score text is set and the cursor is
            // placed at its end.
            selectStrategy(3);
            if (powerLevel > 0 && powerLevel <= 99999)
                jifenEditText.setText(String.valueOf(powerLevel));
            else {
                jifenEditText.setText(String.valueOf(1));
            }

            jifenEditText.setSelection(jifenEditText.getText().length());
        } else if (tactics == 4) {
            // A blank question keeps the title already shown.
            if (!ValidUtils.isBlank(question)) {
                questionTitle.setText(question);
            }
            selectStrategy(4);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Mirrors the title-bar back button, except that a valid save falls through to the default
        // back handling rather than calling finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (emptyInput) {
                emptyInput = false;
                jifenEditText.setText(String.valueOf(1));
                CoreManager.getCore(IImFriendCore.class).setAddFriendScoreLimit(1);
                Toast.makeText(AddFriendSettingActivity.this,R.string.jifen_settting_tip, Toast.LENGTH_SHORT).show();
                // Returns before super.onKeyDown, so this back press skips the default handling
                // here and the screen stays open.
                return false;
            }

            if (scoreMode && ValidUtils.isEmpty(jifenEditText.getText())) {
                jifenEditText.setText(String.valueOf(1));
                CoreManager.getCore(IImFriendCore.class).setAddFriendScoreLimit(1);
                Toast.makeText(AddFriendSettingActivity.this,R.string.jifen_settting_tip, Toast.LENGTH_SHORT).show();
                return false;
            }

            // A limit from 1 to 99999 is saved and scoreMode cleared. Out-of-range input saves
            // nothing, and both cases fall through to super.
            if (!ValidUtils.isEmpty(jifenEditText.getText()) && scoreMode) {
                if (StringUtils.safeParseInt(jifenEditText.getText().toString()) > 0 && StringUtils.safeParseInt(jifenEditText.getText().toString()) <= 99999) {
                    scoreMode = false;
                    CoreManager.getCore(IImFriendCore.class).setAddFriendScoreLimit(StringUtils.safeParseInt(jifenEditText.getText().toString()));
                }

            }
        }

        return super.onKeyDown(keyCode, event);

    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onRequestUserMsgSettingState(int taskId, long uid, int resCode, Map<String, Boolean> map) {
        MLogger.info(this, "[onRequestUserMsgSettingState] taskId=" + taskId + ", uid=" + uid + ", resCode=" + resCode + ", msgSettings=" + map);
        // Applies only to a successful reply for the logged-in user. If the map has no say-hi
        // entry, the switch is left as it is.
        if (resCode == 0 && uid == CoreManager.getAuthCore().getUserId()) {
            Boolean sayHi = map.get("RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH");
            if (sayHi != null) {
                receiveSayHiSwitch.setChecked(sayHi);
            }
        }
    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onUpdateUserMsgSettingState(int taskId, long uid, int resCode) {
        MLogger.info(this, "[onUpdateUserMsgSettingState] taskId=" + taskId + ", uid=" + uid + ", resCode=" + resCode);
        // Replies for other users are ignored. Older taskIds are ignored too, so only the latest
        // toggle's reply takes effect.
        if (uid == CoreManager.getAuthCore().getUserId()) {
            if (resCode == 0) {
                if (taskId == this.taskId.intValue()) {
                    // On success, the switch's current state is stored as the local flag.
                    CoreManager.getCore(MineMsgCore.class).setMuteFlag("RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH", receiveSayHiSwitch.isChecked());
                }
            } else {
                if (taskId == this.taskId.intValue()) {
                    // On failure, the switch is reset to the stored flag, undoing the toggle on
                    // screen.
                    boolean hasTag = CoreManager.getCore(MineMsgCore.class).hasTag("RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH");
                    receiveSayHiSwitch.setChecked(hasTag);
                }
            }
        }
    }

}
