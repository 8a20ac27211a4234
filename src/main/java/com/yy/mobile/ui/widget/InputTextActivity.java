/*
 * Presents one editable text field whose title, hint, initial text, line count and length limit
 * come from the launching Intent, and hands the edited text back through setResult. The mode
 * string passed under KEY_SET_ONLY_SIGN decides two things: the length rule applied while typing,
 * and what the save button does. Signature and nickname text is checked locally and returned at
 * once. Artist names and friend remarks are sent through CoreManager cores, and the activity
 * finishes only from the matching @CoreEvent callback. A progress dialog covers the artist-name
 * request and is closed by the response handler or by onDestroy.
 */
package com.yy.mobile.ui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.artistname.ArtistNameProtocol;
import com.garvato.core.artistname.IArtistNameClient;
import com.garvato.core.artistname.IArtistNameCore;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class InputTextActivity extends BaseActivity {
    public static final String KEY_ARTIST_NAME = "key_artist_name";
    public static final int PADDING_DP = 2;
    public static final int DEFAULT_MAX_LENGTH = 20;
    public static final String KEY_SET_TITLE = "key_set_title";
    public static final String KEY_SET_SINGLE_LINE = "key_set_single_line";
    public static final String KEY_SET_MAX_TEXT_NUM = "key_set_max_text_num";
    public static final String KEY_SET_TEXT = "key_set_text";
    public static final String KEY_SET_LINES = "key_set_lines";
    public static final String KEY_SET_ONLY_SIGN = "key_set_only_sign";
    public static final String KEY_RESULT_INPUT_TEXT = "result_input_text";
    public static final String KEY_TIPS_TEXT = "key_tips_text";//提供一个提示说明TextView。
    public static final String KEY_ARTIST_UID = "key_artist_uid";//setUserArtistProp
    public static final String KEY_ARTIST_NAME_DATE = "key_artist_name_date";
    public static final String KEY_SET_HINT = "key_set_hint";

    public static final String KEY_ANCHOR_UID = "key_anchor_uid";
    private EditText inputEditText;
    public static final int RESULT_CODE_SIGNATURE = 4;
    public static final int RESULT_CODE_REMARK = 5;
    private TextView tipsTextView;
    /**
     * Mode selector compared against "SIGNATURE", "NICKNAME", "ARTIST" and "ADDREMARKS". It is
     * null when the extra is absent, which saving treats as a plain return. It stays empty when
     * there is no Intent, and then saving does nothing because no branch matches.
     */
    private String actionType = "";
    /**
     * Read from KEY_ARTIST_NAME. Together with artistNameDate == 1 it makes the field read-only
     * and hides the save button.
     */
    private boolean nameLocked = false;
    public String artistUid = "";
    /**
     * Stays 0 unless the Intent carries a non-zero value, and only the value 1 is acted on, in
     * onCreate.
     */
    private int artistNameDate;
    private DialogHelper dialogManager;
    public long anchorUid;
    /**
     * Starts as the initial text and is replaced by the submitted name just before the request, so
     * the "unchanged" check and the success result both use the latest name.
     */
    public String artistName = "";
    /**
     * Limit used by the LengthFilter and the remark-length check; signature mode ignores it and
     * applies DEFAULT_MAX_LENGTH weighted characters instead.
     */
    private int maxTextNum = DEFAULT_MAX_LENGTH;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_input_text_activity);
        Intent intent = getIntent();
        String tipsText = "";

        String setText = "";
        String hintText = "";
        String title = getString(R.string.str_input_text_activity_title);
        boolean singleLine = false;
        // Default line count when the Intent gives none; Intent values override each default
        // below.
        int lines = 100;
        if (intent != null) {
            anchorUid = intent.getLongExtra(KEY_ANCHOR_UID, 0);
            artistUid = intent.getStringExtra(KEY_ARTIST_UID);
            if (intent.getStringExtra(KEY_SET_TITLE) != null) {
                title = intent.getStringExtra(KEY_SET_TITLE);
            }
            hintText = intent.getStringExtra(KEY_SET_HINT);
            actionType = intent.getStringExtra(KEY_SET_ONLY_SIGN);
            nameLocked = intent.getBooleanExtra(KEY_ARTIST_NAME, false);
            singleLine = intent.getBooleanExtra(KEY_SET_SINGLE_LINE, false);
            maxTextNum = intent.getIntExtra(KEY_SET_MAX_TEXT_NUM, 20);
            lines = intent.getIntExtra(KEY_SET_LINES, lines);

            if (!StringUtils.isEmpty(intent.getStringExtra(KEY_SET_TEXT))) {
                setText = intent.getStringExtra(KEY_SET_TEXT);
                artistName = setText;
            }
            tipsText = intent.getStringExtra(KEY_TIPS_TEXT);
            if (intent.getIntExtra(KEY_ARTIST_NAME_DATE, 0) != 0) {
                artistNameDate = intent.getIntExtra(KEY_ARTIST_NAME_DATE, 0);
            }
        }

        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(title);
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputTextActivity.this.finish();
            }
        });
        // The save button is a separately inflated view placed in the title bar's right slot.
        View view = this.getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
        // 得到第一个组件
        final TextView textView = (TextView) view.findViewById(com.ixnofen.R.id.tv_right_button);
        textView.setText("保存");
        // 给第一个按钮添加监听器
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存
                if (!"SIGNATURE".equals(actionType)) {
                    // Non-signature modes drop line breaks and write the text back into the field,
                    // because ResultNewIntent reads the field again rather than taking this
                    // string.
                    String inputText = inputEditText.getText().toString();
                    inputText = inputText.replaceAll("\n", "");
                    inputEditText.setText(inputText);
                }
                ResultNewIntent();
            }
        });
        titleBar.setRightView(view);
        inputEditText = (EditText) findViewById(R.id.edt_input_text);
        if (!EmptyUtils.empty(hintText)) {
            inputEditText.setHint(hintText);
        }
        // Signature text is limited by weight through textWatcher, where two ASCII characters
        // count as one; every other mode gets a hard LengthFilter of maxTextNum chars.
        if (actionType != null && actionType.equals("SIGNATURE")) {
            inputEditText.addTextChangedListener(textWatcher);
        } else {
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTextNum)});
        }

        inputEditText.setLines(lines);
        inputEditText.setSingleLine(singleLine);
        inputEditText.setText(setText);
        // Puts the cursor after the initial text.
        inputEditText.setSelection(inputEditText.length());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tipsTextView = (TextView) findViewById(com.prinoto.R.id.tips_text);
        if (!StringUtils.isEmpty(tipsText)) {
            tipsTextView.setText(tipsText);
            tipsTextView.setVisibility(View.VISIBLE);
        }
        // A locked artist name can be viewed but not edited or saved.
        if (nameLocked && artistNameDate == 1) {
            textView.setVisibility(View.GONE);
            inputEditText.setEnabled(false);
        }
    }

    /**
     * Weighs text for the signature limit: each char from 1 to 126 counts 0.5, any other char
     * counts 1, and the sum is rounded half up. For example, "abc" sums to 1.5 and returns 2, and
     * "中中a" sums to 2.5 and returns 3.
     */
    private long getTextWeight(CharSequence cs) {
        double ret = 0.0;
        char c; // 单个字符
        for (int i = 0; i < cs.length(); i++) {
            c = cs.charAt(i);
            if (c > 0 && c < 127) {
                ret += 0.5;
            } else {
                ret++;
            }
        }
        return Math.round(ret);
    }


    /**
     * Enforces the signature limit after each edit. When the weighted length exceeds
     * DEFAULT_MAX_LENGTH, trailing chars are removed, the field is reset and the cursor is put
     * back where it was or clamped to the new end.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Editable editable = inputEditText.getText();
            long len = getTextWeight(editable.toString());
            if (len > DEFAULT_MAX_LENGTH) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();

                // Drops one char at a time from the end, so pasted text is cut to the longest
                // prefix that still fits. For example, 41 ASCII chars weigh 20.5, which rounds to
                // 21, so one char is dropped to reach 40 chars with weight 20.
                while (getTextWeight(str) > DEFAULT_MAX_LENGTH) {
                    str = str.substring(0, str.length() - 1);
                }

                // setText calls this watcher again, but the shortened text is within the limit, so
                // that nested call does nothing.
                inputEditText.setText(str);
                editable = inputEditText.getText();

                int newLen = editable.length();
                // The old cursor position may lie past the shortened text, so it is clamped to the
                // new length.
                if (selEndIndex <= newLen) {
                    Selection.setSelection(editable, selEndIndex);
                } else {
                    Selection.setSelection(editable, newLen);
                }
                Toast.makeText(InputTextActivity.this, "最多只能输入20个字!", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Checks the trimmed field text for the current mode, then either returns it with setResult
     * and finishes or starts a server request. A failed check shows a toast and returns, leaving
     * the activity open for another try.
     */
    public void ResultNewIntent() {
        MLogger.debug(this, "ly--ResultNewIntent=" + actionType);
        if (actionType != null) {
            if (actionType.equals("SIGNATURE")) {
                String result = inputEditText.getText().toString().trim();
                MLogger.debug(this, "zs-- ResultNewIntent " + result);
                if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(result)) {
                    MLogger.info("containHighSensitiveWord", result);
                    toast(com.ixnofen.R.string.str_forbid_save_with_sensitive_word);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(KEY_RESULT_INPUT_TEXT, result);
                // Signature results use code 4, the value of RESULT_CODE_SIGNATURE.
                setResult(4, intent);
                finish();
            } else if (actionType.equals("NICKNAME")) {
                String result = inputEditText.getText().toString().trim();
                if (ValidUtils.isBlank(result)) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(result)) {
                    MLogger.info("containHighSensitiveWord", result);
                    toast(com.ixnofen.R.string.str_forbid_save_with_sensitive_word);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(KEY_RESULT_INPUT_TEXT, result);
                // Nickname, artist-name and the null-mode path all return code 2.
                setResult(2, intent);
                finish();

            } else if (actionType.equals("ARTIST")) {
                // Artist names go to the server, so the network check runs first; when
                // checkNetToast returns false the save stops here.
                if (!checkNetToast()) {
                    return;
                }
                String result = inputEditText.getText().toString().trim();
                if (ValidUtils.isBlank(result)) {
                    Toast.makeText(this, "艺名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rejects a name equal to the one shown on entry or the one last submitted, so no
                // request is sent that would change nothing.
                if (result.equals(artistName)) {
                    Toast.makeText(this, "艺名没有修改", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(result)) {
                    MLogger.info("isArtistName containHighSensitiveWord", result);
                    toast(com.ixnofen.R.string.str_forbid_save_with_sensitive_word);
                    return;
                }
                if (!validateUserName(result)) {
                    MLogger.info("isArtistName validateUserName", result);
                    Toast.makeText(this, "艺名不能包含非法字符", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Limits the name to 10 by getCharacterNum, where non-ASCII chars count twice.
                // Five Chinese chars give 10 and pass; six give 12 and are rejected, as are 11
                // ASCII chars.
                if (checkTextLength("艺名", 10, result)) {
                    artistName = result;
                    if (dialogManager == null) {
                        dialogManager = getDialogManager();
                    }
                    if (!dialogManager.isDialogShowing()) {
                        dialogManager.showProgressDialog(InputTextActivity.this, "正在保存", false);
                    }
                    // No result is set here; the activity finishes in onSetUserArtistPropRsp.
                    submitArtistName(artistName);
                }
            } else if (actionType.equals("ADDREMARKS")) {
                String result = inputEditText.getText().toString().trim();
                // Remarks are limited by plain char count, not by weight.
                if (result.length() > maxTextNum) {
                    Toast.makeText(this, String.format("修改备注不能超过%d个字", maxTextNum), Toast.LENGTH_SHORT).show();
                } else {
                    if (!NetworkUtils.isNetworkAvailable(this.getContext())) {
                        Toast.makeText(InputTextActivity.this, InputTextActivity.this.getString(com.ixnofen.R.string.str_network_not_capable), Toast.LENGTH_SHORT).show();
                    } else {
                        // Only a positive anchor UID triggers the update. The activity then stays
                        // open until updateFriendRemarkInfo finishes it with code 5, or
                        // updateFriendRemarkInfoError shows a toast.
                        if (anchorUid > 0) {
                            MLogger.info(this, "feng --  updateRemark  Uid = " + anchorUid + ", remark=" + result);
                            CoreManager.getCore(IImFriendCore.class).updateFriendRemark(anchorUid, result);
                        }
                    }
                }
            }
        } else {
            // No mode was given, so the trimmed text is returned with code 2 without any checks.
            String result = inputEditText.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra(KEY_RESULT_INPUT_TEXT, result);
            setResult(2, intent);
            finish();
        }
    }

    /**
     * Returns true when the text fits within length as counted by getCharacterNum; otherwise shows
     * a toast naming the field and returns false.
     */
    private boolean checkTextLength(String type, int length, String result) {
        boolean ret = false;
        if (InputTextActivity.getCharacterNum(result) > length) {
            Toast.makeText(this, String.format("修改%s不能超过%d个字符，一个中文等于两个字符", type, length), Toast.LENGTH_SHORT).show();
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Accepts a non-empty string made only of word characters, hyphens, the fullwidth hyphen and
     * underscore, CJK ideographs in the 一 to 龻 range and fullwidth Latin letters. A space or any
     * other punctuation fails the whole match, and so does an empty string.
     */
    public static boolean validateUserName(String s) {
        String pattern = "^[\\w\\-－＿[0-9]一-龻Ａ-Ｚａ-ｚ]+$";
        return matchesPattern(pattern, s);

    }

    private static boolean matchesPattern(String pattern, String s) {
        return Pattern.compile(pattern).matcher(s).matches();
    }

    /**
     * Sends the name as property ARTIST_PROP_1001, plus uid and name in the extend map. When the
     * name or artistUid is empty, both maps stay empty and are sent that way.
     */
    private void submitArtistName(String result) {
        Map<Uint32, String> propMap = new HashMap<Uint32, String>();
        Map<String, String> extendMap = new HashMap<String, String>();
        if (!StringUtils.isEmpty(result) && !StringUtils.isEmpty(artistUid)) {
            extendMap.put("uid", artistUid);
            extendMap.put("artistName", result);
            propMap.put(ArtistNameProtocol.SetUserArtistPropReq.ARTIST_PROP_1001, result);
        }
        CoreManager.getCore(IArtistNameCore.class).setUserArtistProp(propMap, extendMap);
    }

    /**
     * The remark update failed; the activity stays open so the user can save again.
     */
    @CoreEvent(clientClass = IImFriendClient.class)
    public void updateFriendRemarkInfoError(long anchorUid, String remark) {
        Toast.makeText(this, "更新备注失败!", Toast.LENGTH_SHORT).show();
    }

    /**
     * The remark update succeeded: returns the remark carried by the event, not the field text,
     * with code 5 (RESULT_CODE_REMARK).
     */
    @CoreEvent(clientClass = IImFriendClient.class)
    public void updateFriendRemarkInfo(long anchorUid, String remark) {
        Intent intent = new Intent();
        intent.putExtra(KEY_RESULT_INPUT_TEXT, remark);
        setResult(5, intent);
        finish();
    }


    /**
     * Response to submitArtistName. The progress dialog is closed first if it is showing, but the
     * result is acted on only while the activity is resumed. Code 0 returns artistName with code
     * 2; any other code picks a message in showArtistFailTips.
     */
    @CoreEvent(clientClass = IArtistNameClient.class)
    public void onSetUserArtistPropRsp(long resultCode, Map<String, String> extendInfo) {
        if (dialogManager != null && dialogManager.isDialogShowing()) {
            dialogManager.hideDialog();
            dialogManager.dismissDialog();
        }
        if (isResumed()) {
            if (resultCode == 0) {
                Intent intent = new Intent();
                intent.putExtra(KEY_RESULT_INPUT_TEXT, artistName);
                setResult(2, intent);
                finish();
            } else {
                showArtistFailTips((int) resultCode);
            }
        }
    }

    /**
     * Codes 1 to 8 each have their own string resource; any other non-zero code uses the default
     * message.
     */
    private void showArtistFailTips(int resultCode) {
        switch (resultCode) {
            case 1:
                Toast.makeText(this, getString(R.string.arist_fail1_tips), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, getString(R.string.arist_fail2_tips), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this, getString(R.string.arist_fail3_tips), Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(this, getString(R.string.arist_fail4_tips), Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(this, getString(R.string.arist_fail5_tips), Toast.LENGTH_SHORT).show();
                break;
            case 6:
                Toast.makeText(this, getString(R.string.arist_fail6_tips), Toast.LENGTH_SHORT).show();
                break;
            case 7:
                Toast.makeText(this, getString(R.string.arist_fail7_tips), Toast.LENGTH_SHORT).show();
                break;
            case 8:
                Toast.makeText(this, getString(R.string.arist_fail8_tips), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, getString(R.string.arist_fail_default_tips), Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * Counts length with non-ASCII chars counted twice; for example, "ab中" gives 3 + 1 = 4, and
     * null or empty gives 0.
     */
    public static int getCharacterNum(final String content) {
        return null == content || "".equals(content) ? 0 : (content.length() + getChineseNum(content));
    }

    /**
     * 统计字符串中非 ASCII 字符（如中文）的个数
     */
    public static int getChineseNum(String s) {
        int num = 0;
        char[] myChar = s.toCharArray();
        for (int i = 0; i < myChar.length; i++) {
            // Casting through byte leaves chars 0 to 127 unchanged, while a higher char comes back
            // different (0x4E2D becomes 0x002D), so only those higher chars are counted.
            if ((char) (byte) myChar[i] != myChar[i]) {
                num++;
            }
        }
        return num;
    }

    /**
     * Closes a progress dialog still showing from an artist-name request when the activity is
     * destroyed before the response arrives.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogManager != null && dialogManager.isDialogShowing()) {
            dialogManager.hideDialog();
            dialogManager.dismissDialog();
        }
    }

}
