/*
 * Hosts a web page in a WebViewFragment under a SharpGirlTitleFragment and lets the page drive
 * native UI. Page messages arrive through onSharpInfos, and dispatchInfo routes them to handlers
 * for the title, the right-side buttons, sharing, back-button ownership and photo picking. A
 * bottom input bar serves comments and replies opened by showCommendView and showReplyView. It
 * accepts text, emoticons and an optional recorded voice clip held in voiceEntity until
 * sendMessage publishes them through ISharpGirlCore. Camera or album results are uploaded with the
 * url, uid and hash captured earlier, page video custom views are shown full screen until back or
 * pause hides them, and upload results go back to the page as JavaScript.
 */
package com.yy.mobile.ui.sharpgirls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.duowan.mobile.R;
import com.yy.android.ShareRequest;
import com.yy.android.ShareSDKModel;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.mobilelive.LiveStateConstants;
import com.yy.mobile.ui.utils.ImageFileUtils;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.PermissionUtils;
import com.yy.mobile.ui.utils.js.bridge.ApiChannel.SharpGirlsInfo;
import com.yy.mobile.ui.widget.ImTouchVoiceButton;
import com.yy.mobile.ui.widget.ToastUtil;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.emoticons.EmoticonPanel;
import com.yy.mobile.ui.widget.photopicker.AlbumPickActivity;
import com.yy.mobile.ui.widget.photopicker.PhotoItem;
import com.yy.mobile.ui.widget.photopicker.PhotoPickerParams;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.live.gson.NavConfig;
import com.garvato.core.live.gson.RightBtnInfo;
import com.garvato.core.sharpgirl.IPhotoSubmitClient;
import com.garvato.core.sharpgirl.ISharpTabsClient;
import com.garvato.core.sharpgirl.ISharpgirlVoiceClient;
import com.garvato.core.sharpgirl.ISharpGirlCore;
import com.garvato.core.sharpgirl.ISharpgirlVoiceCore;
import com.garvato.core.sharpgirl.LocalPhotoInfo;
import com.garvato.core.sharpgirl.SharpGirlCore;
import com.garvato.core.sharpgirl.entity.CachedFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as IPhotoSubmitClient to receive upload results and as ISharpgirlVoiceClient to learn
 * when clip playback ends; both callbacks update this activity's dialogs and play button.
 */
public class SharpGirlsActivity extends BaseActivity implements IPhotoSubmitClient, ISharpgirlVoiceClient {
    /**
     * The camera intent writes to this temp file name, and onActivityResult reads the same name
     * back, so both sides must use this constant; the file is deleted before each capture so the
     * image checked afterwards is the new one.
     */
    public static final String PICTURE_TEMP_FILE = "picture_taker_temp.jpg";
    /**
     * Bundle key for the page URL saved in onSaveInstanceState; on recreation it overrides the
     * LOAD_URL_KEY intent extra.
     */
    private static final String KEY_URL = "key_url";
    /**
     * Used both as the intent extra and as the saved-state key for the tab list; a non-empty list
     * makes handleBack return to the main tab screen instead of only finishing.
     */
    public static final String TABS_INFO_KEY = "SAVESTATE_TABS_INFO";
    /**
     * Intent extra holding the first URL the web fragment loads.
     */
    public static final String LOAD_URL_KEY = "load_url";

    /**
     * With MODE_NONE, sendMessage publishes nothing; the other two modes choose whether
     * commendJson or replyJson is sent with the input.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_COMMEND = 1;
    private static final int MODE_REPLY = 2;

    // 私聊和评论参数，调用接口时返回的参数
    private static final String TO_NAME_KEY = "toName";
    /**
     * Boolean keys read from the page's JSON with getBoolean; a missing key throws inside the
     * caller's try block, so every value not yet read keeps the default set just before it.
     */
    private static final String CHECK_USER_KEY = "checkUser";
    private static final String HAS_ZAN_KEY = "hasZan";

    // 赞参数
    private static final String JS_ADD_ZAN = "javascript:invoke1931AddMessageZan()";
    /**
     * The %s is replaced by the raw upload response string, so the page's finish function receives
     * the server's JSON as a script literal.
     */
    private static final String JS_FINISH_UPLOAD = "javascript:invokeFinish1931Upload(%s)";

    /**
     * Reused from the fragment manager when one is found under this activity's tag, otherwise
     * created in onCreate; every page callback and script call goes through it.
     */
    private WebViewFragment webFragment;
    private String mUrl;
    private LayoutInflater mInflater;
    /**
     * Replaced in onCreate by the intent extra or saved state, either of which may be null, which
     * is why handleBack checks for null before using it.
     */
    private ArrayList<NavConfig> tabsInfo = new ArrayList<NavConfig>();
    /**
     * Reused after recreation so the restored title is not added twice; it shows the back button,
     * title text or logo, and right-side buttons.
     */
    private SharpGirlTitleFragment titleFragment;

    public SharpGirlsActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting in MODE_NONE means a send before any comment or reply view opens publishes
        // nothing.
        inputMode = MODE_NONE;
        setContentView(R.layout.activity_sharp_girls);

        // The share SDK is initialised here so handleShare can call it later without further
        // setup.
        ShareSDKModel.getInstance().init(getContext());

        mInflater = LayoutInflater.from(getContext());

        Intent intent = getIntent();
        mUrl = intent.getStringExtra(LOAD_URL_KEY);
        // May be null when the caller passed no tab list.
        tabsInfo = intent.getParcelableArrayListExtra(TABS_INFO_KEY);

        Fragment restoredTitle = getSupportFragmentManager().findFragmentById(R.id.web_title);
        // After recreation the fragment manager has already restored the title fragment into
        // R.id.web_title, so it is reused and is only added below when not yet attached.
        titleFragment = restoredTitle instanceof SharpGirlTitleFragment
                ? (SharpGirlTitleFragment) restoredTitle : SharpGirlTitleFragment.getInstance();
        titleFragment.setBackListener(backListener);

        // 因为WebView的url做tag会发生变化
        // 所以需要使用同一个tag，把新的url当做参数再设置给WebViewFragment
        String tag = toString();
        FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(tag);
        MLogger.verbose(this, "jdoe, tag = " + tag + ", fragment = " + fragment);
        // Saved state is read after the intent so it wins, and it is read before the fragment gets
        // its URL, so a restored activity reopens the page it was showing rather than the starting
        // page.
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString(KEY_URL);
            tabsInfo = savedInstanceState.getParcelableArrayList(TABS_INFO_KEY);
        }
        // An existing fragment under this tag is given the new URL with setUrl; otherwise a new
        // one is built with it.
        if (fragment != null) {
            webFragment = (WebViewFragment) fragment;
            webFragment.setUrl(mUrl, true);
        } else {
            webFragment = WebViewFragment.newInstance(mUrl);
        }
        // The callback is set on both paths so a reused fragment reports page events to this
        // activity instance.
        webFragment.setAppearanceCallback(appearanceCallback);
        if (!titleFragment.isAdded()) {
            ft.add(R.id.web_title, titleFragment);
        }
        // commitAllowingStateLoss lets the transaction go through even if state has already been
        // saved, at the cost of not being restored in that case.
        ft.replace(R.id.web_content, webFragment, tag).commitAllowingStateLoss();

        // Running the transaction at once attaches both fragments before onCreate returns, so
        // later calls such as getWebView and title updates find them in place.
        fm.executePendingTransactions();

        // 解决全屏逻辑
        videoContainer = (LinearLayout) findViewById(R.id.video_container);
        videoLayout = findViewById(R.id.video_layout);
        findViewById(R.id.video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFullscreenVideo();
            }
        });

        // Must come after setContentView, since initView looks up every input-bar view by id.
        initView();
    }

    /**
     * 显示评论界面
     */
    public void showCommendView(JSONObject json) {
        // The JSON is kept even when null, but a null value changes nothing else, so the bar stays
        // as it was.
        commendJson = json;

        if (commendJson != null) {
            inputMode = MODE_COMMEND;
            // Defaults to true here: if the page omits checkUser, getBoolean throws before hasZan
            // is read, so the voice button shows and the praise button stays active.
            needCheckUser = true;

            boolean hasZan = false;
            try {
                needCheckUser = json.getBoolean(CHECK_USER_KEY);
                hasZan = json.getBoolean(HAS_ZAN_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // resetInputView opens the keyboard and may show the voice button; the lines after it
            // hide that button and reshow it only when needCheckUser is true.
            resetInputView();
            commentContainer.setVisibility(View.VISIBLE);
            voiceViewButton.setVisibility(View.GONE);
            praiseButton.setVisibility(View.VISIBLE);
            praiseButton.setClickable(true);
            praiseButton.setBackgroundResource(R.drawable.commend_praise);
            inputEdit.setText(null);
            inputEdit.setHint("评论：");
            inputEdit.setVisibility(View.VISIBLE);

            if (needCheckUser) {
                voiceViewButton.setVisibility(View.VISIBLE);
            }

            // When the page says the item is already praised, the button is drawn as done and made
            // unclickable so JS_ADD_ZAN cannot run twice.
            if (hasZan) {
                praiseButton.setBackgroundResource(R.drawable.commend_praised);
                praiseButton.setClickable(false);
            }
        }
    }

    /**
     * 回复私聊评论
     */
    public void showReplyView(JSONObject json) {
        // Stored even when null; only a non-null object switches the bar into reply mode.
        replyJson = json;
        if (replyJson != null) {
            inputMode = MODE_REPLY;
            // Discards any earlier clip so a reply never carries voice recorded for a previous
            // message.
            deleteRecordFile();

            String toName = "";

            // Defaults to false here, unlike the comment view; if checkUser is missing, the throw
            // also skips toName, so the hint becomes "回复 ：" with an empty name.
            needCheckUser = false;
            try {
                needCheckUser = json.getBoolean(CHECK_USER_KEY);
                toName = json.getString(TO_NAME_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }

            resetInputView();
            commentContainer.setVisibility(View.VISIBLE);
            voiceViewButton.setVisibility(View.GONE);
            praiseButton.setVisibility(View.GONE);
            inputEdit.setText(null);
            inputEdit.setHint("回复 " + toName + "：");
            inputEdit.setVisibility(View.VISIBLE);

            if (needCheckUser) {
                voiceViewButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Publishes the text, the clip or both against commendJson; with empty text and no clip
     * nothing is sent and the text is left in place, and sendMessage clears voiceEntity
     * afterwards.
     */
    private void sendCommend() {
        ISharpGirlCore core = CoreManager.getCore(ISharpGirlCore.class);
        String value = "";
        if (inputEdit.getText() != null) {
            value = inputEdit.getText().toString();
        }
        if (!EmptyUtils.empty(value) || voiceEntity != null) {
            inputEdit.setText("");
            core.publishJson(this, commendJson, value, voiceEntity);
        }
    }

    /**
     * Same rule as sendCommend but posted against replyJson: text is cleared only when something
     * is actually published.
     */
    private void sendReply() {
        ISharpGirlCore core = CoreManager.getCore(ISharpGirlCore.class);

        String value = "";
        if (inputEdit.getText() != null) {
            value = inputEdit.getText().toString();
        }
        if (!EmptyUtils.empty(value) || voiceEntity != null) {
            inputEdit.setText("");
            core.publishJson(this, replyJson, value, voiceEntity);
        }
    }

    /************************** 聊天界面 ****************************/

    // 私聊相关
    private static int maxVoiceSeconds = 60;
    /**
     * During the last this-many seconds of a recording the runnable shows the remaining time.
     */
    private static int countdownSeconds = 10;
    private Button emoticonButton;
    private Button voiceViewButton;
    private ImageButton arrowButton;
    private Button keyboardButton;
    private EmoticonPanel emoticonsView;
    private ImTouchVoiceButton voiceTouchButton;
    private TextView voiceTipText;
    private TextView voiceTimeText;
    private LinearLayout voiceChatLayout;
    private ProgressBar voiceProgress;

    ////////// 赞 评论 ////////////////
    private RelativeLayout inputContainer;
    private EditText inputEdit;
    private LinearLayout commentContainer;
    private Button sendButton;
    private View sendAudioView;
    private ImageView playButton;
    private Button cancelButton;
    private Button praiseButton;

    /**
     * Set only by showCommendView and showReplyView when their JSON is non-null; sendMessage reads
     * it to pick the target.
     */
    private int inputMode = MODE_NONE;
    private JSONObject commendJson;
    private JSONObject replyJson;
    /**
     * Gates the voice button: resetInputView, the text watcher and the emoticon and keyboard
     * handlers all show it only while this is true.
     */
    private boolean needCheckUser = false;

    /**
     * Only emoticons are rendered into the input text by the watcher below.
     */
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    // 有文字时隐藏语音按钮，输入框清空后再显示
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                RichTextManager.getInstance().renderFeatures(SharpGirlsActivity.this, s, richTextFeatures);
                if (needCheckUser) {
                    voiceViewButton.setVisibility(View.GONE);
                }
            } else if (needCheckUser) {
                voiceViewButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Looks up every input-bar view, then builds the emoticon panel and attaches listeners, which
     * need those fields to be set first.
     */
    private void initView() {
        // Its nullness is what the voice callbacks later check before dismissing voiceDialog.
        dialogManager = getDialogManager();
        emoticonButton = (Button) findViewById(R.id.btn_emoticon);
        keyboardButton = (Button) findViewById(R.id.btn_keyboard);
        arrowButton = (ImageButton) findViewById(R.id.arrow_src_btn);
        // Starts with the up-arrow image; the voice button switches it to the down arrow.
        arrowButton.setImageResource(R.drawable.arrow_up_voice);
        voiceViewButton = (Button) findViewById(R.id.btn_voice_view);
        voiceTouchButton = (ImTouchVoiceButton) findViewById(R.id.voice_touch_btn);
        voiceProgress = (ProgressBar) findViewById(R.id.progress_id_bg);
        voiceTipText = (TextView) findViewById(R.id.text_tip);
        voiceTimeText = (TextView) findViewById(R.id.ts_voice_time);
        voiceChatLayout = (LinearLayout) findViewById(R.id.voice_chat_linearlayout);
        // 赞与评论
        commentContainer = (LinearLayout) findViewById(R.id.container);
        inputContainer = (RelativeLayout) findViewById(R.id.input_container);
        inputEdit = (EditText) findViewById(R.id.et_input);
        praiseButton = (Button) findViewById(R.id.btn_zan_view);

        playButton = (ImageView) findViewById(R.id.btn_play);
        sendAudioView = findViewById(R.id.send_audio);
        cancelButton = (Button) findViewById(R.id.cancel);
        sendButton = (Button) findViewById(R.id.send);

        // The emoticon panel is built first because both listener setups touch emoticonsView.
        initEmoticonsView();
        initViewListener();
        initVoiceListener();
    }

    /**
     * Returns the bar to plain text entry: recorded-clip controls, the voice panel and the
     * emoticon panel are hidden, the emoticon toggle is shown and the keyboard requested; the
     * voice button is only ever made visible here, so callers hide it first when needed.
     */
    private void resetInputView() {
        sendAudioView.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        voiceChatLayout.setVisibility(View.GONE);
        emoticonButton.setVisibility(View.VISIBLE);
        keyboardButton.setVisibility(View.GONE);
        arrowButton.setVisibility(View.GONE);
        inputEdit.setVisibility(View.VISIBLE);
        if (needCheckUser) {
            voiceViewButton.setVisibility(View.VISIBLE);
        }

        emoticonsView.setVisibility(View.GONE);
        KeyboardUtils.showSoftKeyboard(this, inputEdit);
    }

    /**
     * Stops any clip playback, publishes according to inputMode, resets the bar and drops
     * voiceEntity so the next message starts without a clip.
     */
    private void sendMessage() {
        if (isPlaying) {
            stopPlayback();
        }
        isPlaying = false;
        if (inputMode == MODE_COMMEND) {
            sendCommend();
        } else if (inputMode == MODE_REPLY) {
            sendReply();
        }
        resetInputView();
        voiceEntity = null;
    }

    private void initViewListener() {
        inputEdit.setFocusable(true);
        inputEdit.setClickable(true);
        inputEdit.addTextChangedListener(textWatcher);
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME send action or an Enter key event triggers a send; the event is
                // null for plain IME actions, hence the null check.
                if ((actionId == EditorInfo.IME_ACTION_SEND)
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // 执行发送代码
                    sendMessage();
                    return true;
                }
                return false;
            }
        });
        // Collapses the voice panel and emoticon panel back to text entry.
        arrowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetInputView();
                if (emoticonsView != null && emoticonsView.getVisibility() == View.VISIBLE) {
                    emoticonsView.setVisibility(View.GONE);
                }
                if (voiceChatLayout != null && voiceChatLayout.getVisibility() == View.VISIBLE) {
                    voiceChatLayout.setVisibility(View.GONE);
                }
            }
        });
        // Toggles clip playback; startPlayback does nothing when there is no clip.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    stopPlayback();

                } else {
                    startPlayback();
                }
            }
        });
        // Abandons the recorded clip: playback is stopped and the clip file deleted, so the next
        // send carries text only.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetInputView();
                if (isPlaying) {
                    stopPlayback();
                }
                isPlaying = false;
                deleteRecordFile();
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // Switches to the emoticon panel: the keyboard toggle replaces the emoticon toggle, and
        // the panel is made visible 100 ms later on the handler, after the keyboard request.
        emoticonButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardButton.setVisibility(View.VISIBLE);
                emoticonButton.setVisibility(View.GONE);
                inputEdit.setVisibility(View.VISIBLE);
                inputEdit.requestFocus();
                arrowButton.setVisibility(View.GONE); // 隐藏下三角
                // The voice button shows only when voice is allowed and the text is empty, the
                // same rule the text watcher applies.
                if (needCheckUser && inputEdit.getText() != null && inputEdit.getText().length() <= 0) {
                    voiceViewButton.setVisibility(View.VISIBLE);
                } else {
                    voiceViewButton.setVisibility(View.GONE);
                }
                voiceChatLayout.setVisibility(View.GONE);

                KeyboardUtils.showSoftKeyboard(SharpGirlsActivity.this, inputEdit);

                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emoticonsView.setVisibility(View.VISIBLE);
                    }
                }, 100);

            }
        });

        // Returns from the emoticon panel to text entry: toggles swap back, both panels close and
        // the soft keyboard is hidden.
        keyboardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.setVisibility(View.VISIBLE);
                inputEdit.requestFocus();
                arrowButton.setVisibility(View.GONE); // 隐藏下三角
                if (needCheckUser && inputEdit.getText() != null && inputEdit.getText().length() <= 0) {
                    voiceViewButton.setVisibility(View.VISIBLE);
                } else {
                    voiceViewButton.setVisibility(View.GONE);
                }
                keyboardButton.setVisibility(View.GONE);
                emoticonButton.setVisibility(View.VISIBLE);
                emoticonsView.setVisibility(View.GONE);
                voiceChatLayout.setVisibility(View.GONE);
                KeyboardUtils.hideSoftKeyboard(SharpGirlsActivity.this, inputEdit);
            }
        });

        praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 标签点了，就认为赞成功了
                WebView mWebView = webFragment.getWebView();
                // Without a web view no script runs, but the button is still marked as praised
                // below.
                if (mWebView != null) {
                    mWebView.loadUrl(JS_ADD_ZAN);
                }
                praiseButton.setBackgroundResource(R.drawable.commend_praised);
                praiseButton.setClickable(false);
            }
        });

        // A finished tap on the input closes both panels and resets the toggles; returning false
        // lets the EditText still handle the touch for focus and cursor.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (emoticonsView != null && emoticonsView.getVisibility() == View.VISIBLE) {
                        emoticonsView.setVisibility(View.GONE);
                    }

                    keyboardButton.setVisibility(View.GONE);
                    arrowButton.setVisibility(View.GONE);
                    emoticonButton.setVisibility(View.VISIBLE);
                    voiceChatLayout.setVisibility(View.GONE);

                    KeyboardUtils.hideSoftKeyboard(SharpGirlsActivity.this, inputEdit);
                }
                return false;
            }
        });
    }

    // ==============================录制语音

    private CachedFile voiceEntity = null;
    /**
     * Every tick of the recording runnable is posted and removed on this handler, so
     * removeCallbacks must use this same handler.
     */
    private Handler handler = new Handler();
    private boolean isPlaying = false;

    /**
     * Builds voiceDialog and wires the voice button that opens record mode and the hold-to-talk
     * button that records.
     */
    public void initVoiceListener() {
        voiceDialog = new DialogHelper(this);

        // The runnable adds one per second, so the bar fills at maxVoiceSeconds.
        voiceProgress.setMax(maxVoiceSeconds);

        // Enters record mode: the text field and clip controls are hidden, the hold button and tip
        // are shown, and the voice panel appears 100 ms later.
        voiceViewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.showSoftKeyboard(SharpGirlsActivity.this, inputEdit);
                if (emoticonsView.getVisibility() == View.VISIBLE) {
                    emoticonsView.setVisibility(View.GONE);
                }
                keyboardButton.setVisibility(View.VISIBLE);
                emoticonButton.setVisibility(View.VISIBLE);
                arrowButton.setVisibility(View.VISIBLE);
                arrowButton.setImageResource(R.drawable.arrow_down_voice);
                inputEdit.setVisibility(View.GONE);

                // 语音开始，隐藏一切无关按钮
                sendAudioView.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                voiceViewButton.setVisibility(View.GONE);
                voiceTouchButton.setVisibility(View.VISIBLE);
                voiceTipText.setText(getResources().getString(R.string.str_press_say_voice));
                voiceTimeText.setText("");

                // Any earlier clip is deleted before a new recording can start.
                deleteRecordFile();
                KeyboardUtils.showSoftKeyboard(SharpGirlsActivity.this, inputEdit);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voiceChatLayout.setVisibility(View.VISIBLE);
                    }
                }, 100);

            }
        });

        voiceTouchButton.setListener((new ImTouchVoiceButton.VoiceTouchListener() {
            // Set when a press follows the previous release too quickly; onEnd then skips
            // finishRecord because no recording was started.
            private boolean tooShort = false; // 时间太短

            @Override
            public void onStart() {
                // Without the record permission only a tip is shown, and no recording or timer
                // starts.
                if (!PermissionUtils.hasRecordAudioPermission(SharpGirlsActivity.this)) {
                    ToastUtil.showSimpleTip(SharpGirlsActivity.this, getResources().getString(R.string.str_perssion_tip));
                } else if (isRepeatClick()) {
                    tooShort = true;
                    MLogger.verbose(SharpGirlsActivity.this, "kp -- filter  button time is too short");
                } else {
                    tooShort = false;
                    voiceTipText.setText(getResources().getString(R.string.str_cancel_send_voice));
                    startRecord();
                    // The first tick runs immediately and sets progress to 1.
                    handler.post(runnable);
                }
            }

            @Override
            public void onEnd(boolean isSuccess) {
                if (!PermissionUtils.hasRecordAudioPermission(SharpGirlsActivity.this)) {
                    ToastUtil.showSimpleTip(SharpGirlsActivity.this, getResources().getString(R.string.str_perssion_tip));
                } else {
                    if (dialogManager != null) {
                        voiceDialog.dismissDialog();
                    }
                    voiceTipText.setText("请点击试听");
                    voiceTimeText.setText("");
                    // 过滤时间太短
                    long now = System.currentTimeMillis();
                    // Stored as the release time so a press within INTERVAL after it counts as too
                    // short.
                    lastClickTime = now;
                    if (!tooShort) {
                        // A false flag from the button deletes the clip in finishRecord.
                        finishRecord(isSuccess);
                        handler.removeCallbacks(runnable);
                        voiceProgress.setProgress(0);
                    }
                }

            }

            // Sliding off the button shows the release-to-cancel dialog.
            @Override
            public void onSlideOut() {
                if (!PermissionUtils.hasRecordAudioPermission(SharpGirlsActivity.this)) {
                    ToastUtil.showSimpleTip(SharpGirlsActivity.this, getResources().getString(R.string.str_perssion_tip));
                } else {
                    voiceTipText.setText(getResources().getString(R.string.str_cancel_send_voice));
                    voiceDialog.showImVoiceDialogDefault(SharpGirlsActivity.this, "松手取消发送");
                }
            }

            // Sliding back hides that dialog again.
            @Override
            public void onSlideIn() {
                if (dialogManager != null) {
                    voiceDialog.dismissDialog();
                }
                voiceTipText.setText(getResources().getString(R.string.str_cancel_send_voice));
            }
        }));
    }

    /**
     * Leaves the current channel, if in one, before recording starts; startRecord catches failures
     * here so recording still begins.
     */
    private void exitChannelForRecord() {
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            CoreManager.getChannelController().leaveChannel();
        }
    }

    /**
     * Only plays when a clip exists; the pause image stays until stopPlayback runs, which
     * onVoicePlayFinish also triggers.
     */
    protected void startPlayback() {
        if (voiceEntity != null) {
            isPlaying = true;
            playButton.setImageResource(R.drawable.btn_pause_selector);
            ISharpgirlVoiceCore core = CoreManager.getCore(ISharpgirlVoiceCore.class);
            core.playVoice(voiceEntity.filePath);
        }
    }

    /**
     * Always tells the core to stop and restores the play image, whether or not anything was
     * playing.
     */
    protected void stopPlayback() {
        playButton.setImageResource(R.drawable.btn_play_selector);
        ISharpgirlVoiceCore core = CoreManager.getCore(ISharpgirlVoiceCore.class);
        core.stopPlayVoice();
        isPlaying = false;
    }

    /**
     * Ticks once a second while recording. With 60 and 10: progress 50 shows "00:10", 51 to 60
     * show "00:09" down to "00:00", and below 50 nothing changes. At the tick that would reach 61,
     * about 60 s after the press, the repost queued just before is cancelled and the clip is kept
     * through finishRecord(true).
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int progress = voiceProgress.getProgress();

            progress++;
            if (progress > (maxVoiceSeconds - countdownSeconds) && progress <= maxVoiceSeconds) {
                voiceTimeText.setText("00:0" + (maxVoiceSeconds - progress));
            } else if (progress == (maxVoiceSeconds - countdownSeconds)) {
                voiceTimeText.setText("00:" + (maxVoiceSeconds - progress));
            }

            voiceProgress.setProgress(progress);

            // Reposted before the limit check, so the removeCallbacks call in the limit branch
            // cancels this pending tick.
            handler.postDelayed(runnable, 1000);
            if (progress > maxVoiceSeconds) {
                voiceTouchButton.reset();
                ToastUtil.showSimpleTip(SharpGirlsActivity.this, getResources().getString(R.string.str_voice_times_up));

                // 时间到，恢复状态
                voiceProgress.setProgress(0);
                voiceTimeText.setText("");
                voiceTipText.setText(getResources().getString(R.string.str_press_say_voice));
                handler.removeCallbacks(runnable);
                finishRecord(true);
                if (dialogManager != null) {
                    voiceDialog.dismissDialog();
                }
            }
        }
    };

    /**
     * Delete failures are ignored and the reference is cleared either way; with no clip it only
     * clears the field.
     */
    private void deleteRecordFile() {
        if (voiceEntity != null && voiceEntity.filePath != null) {
            try {
                com.yy.base.BaseFileUtils.deleteFile(voiceEntity.filePath);
            } catch (Exception e) {
            }
        }
        voiceEntity = null;
    }

    /**
     * Leaves the channel first, then asks the voice core for a new clip entity, which may be null.
     */
    protected void startRecord() {
        try {
            exitChannelForRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        voiceEntity = CoreManager.getCore(ISharpgirlVoiceCore.class).startRecord();
    }

    /**
     * The core recording is always stopped; the clip is deleted if the core reports failure or the
     * caller passes false (as onDestroy does), otherwise its duration, play button and send view
     * are shown.
     */
    protected void finishRecord(final boolean success) {
        boolean recordSuccess = CoreManager.getCore(ISharpgirlVoiceCore.class).stopRecord();
        if (voiceEntity != null) {
            if (!recordSuccess || !success) {
                try {
                    deleteRecordFile();
                } catch (Exception e) {
                } finally {
                    voiceEntity = null;
                }
            } else {
                voiceTimeText.setText(voiceEntity.time + "\"");
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.btn_play_selector);
                sendAudioView.setVisibility(View.VISIBLE);
                voiceTouchButton.setVisibility(View.GONE);
            }
        }
    }

    //====================点击事件监听==========

    protected boolean isRepeatClick() {
        long now = System.currentTimeMillis();
        if ((now - lastClickTime) > INTERVAL) {
            lastClickTime = now;
            return false;
        }
        return true;
    }

    /**
     * Minimum gap in milliseconds between a release and the next accepted press.
     */
    public long INTERVAL = 500;
    public long lastClickTime = 0;

    /**
     * The panel is bound to inputEdit, and its selection listener does nothing here.
     */
    private void initEmoticonsView() {
        emoticonsView = new EmoticonPanel(this, findViewById(com.prinoto.R.id.emoticon_layout), new EmoticonPanel.OnEmoticonSelectedListener() {
            @Override
            public void onEmoticonSelected(String id) {
            }
        }, inputEdit);
    }

    /**
     * Set by SET_LEFT_BTN and cleared by RESHOW_BACK_BUTTON page messages.
     */
    private boolean customBackBtn; // 为true时返回键交给网页处理

    /**
     * The title's back button and onBackPressed both end in handleBack.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleBack();
        };
    };

    /**
     * Checked in order: page-owned back, then a tab list (open the main tabs and finish), then a
     * load error (finish), then no injected script (finish), else the page is asked through
     * handleBackAction and answers in handleBackResult.
     */
    private void handleBack() {
        MLogger.debug(SharpGirlsActivity.this, "mBack : onClick");

        if (customBackBtn) {
            webFragment.getApiChanel().notifyLeftBackClicked();
        } else if (tabsInfo != null && tabsInfo.size() > 0) {
            NavigationUtils.toSharpGirlsMain(this, tabsInfo);
            finish();
        } else if (webFragment.getRecvError()) {
            finish();
        } else if (!webFragment.getInserJs()) {
            finishActivity();
        } else {
            webFragment.handleBackAction(appearanceCallback);
        }
    }

    private void finishActivity() {
        finish();
    }

    public void hideBackBtn() {
        titleFragment.SetBackBtnState(View.GONE);
    }

    public void showBackBtn() {
        titleFragment.SetBackBtnState(View.VISIBLE);
    }

    /**
     * Receives page and chrome events from the web fragment and maps them onto the title bar, back
     * handling and full-screen video.
     */
    private WebViewFragment.AppearanceCallback appearanceCallback = new WebViewFragment.AppearanceCallback(this) {
        @Override
        protected void handleBackResult(Object data) {
            MLogger.verbose(this, "jdoe, handleBackAction data = " + data);
            if (data instanceof Boolean) {
                Boolean result = (Boolean) data;
                if (!result) {
                    finishActivity();
                }
            } else {
                MLogger.warn(this, "jdoe, handleBackAction data is not boolean");
            }
        }

        @Override
        public void changeHeight(int height) {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load error clears the title area.
            super.onReceivedError(view, errorCode, description, failingUrl);
            titleFragment.clearTitle();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            MLogger.info(this, "jdoe, webview = " + view + ", title = " + title);
            // Only titles from the fragment's current web view count; a trimmed title of "1931"
            // shows the logo image, and any other title changes nothing here.
            if (!EmptyUtils.empty(title) && webFragment.getWebView() == view) {
                if ("1931".equals(title.trim())) {
                    titleFragment.setTitleImage(R.drawable.title_1931_logo);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            MLogger.verbose(this, "jdoe, onPageFinished url = " + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page starts with the title image cleared by -1 and the text hidden until
            // the page reports a title.
            titleFragment.setTitleImage(-1);
            titleFragment.hideTitleText();
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            MLogger.verbose(this, "jdoe, onShowCustomView");
            boolean isVideoCustomView = false;

            // The custom view counts as video only if one of its direct children is a SurfaceView;
            // any other custom view is neither kept nor shown here.
            if (view instanceof ViewGroup) {
                ViewGroup decorView = (ViewGroup) view;
                int childCount = decorView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    if (decorView.getChildAt(i) instanceof SurfaceView) {
                        isVideoCustomView = true;
                        break;
                    }
                }
            }

            if (isVideoCustomView) {
                customView = view;
                customViewCallback = callback;
                showFullscreenVideo();
            }
        }

        @Override
        public void onHideCustomView() {
            // Closing from the page side goes through the same hide path as the back arrow.
            super.onHideCustomView();
            MLogger.verbose(this, "jdoe, onHideCustomView");
            hideFullscreenVideo();
        }
    };

    /**
     * Handles taps on right-side title buttons whose tag is a RightBtnInfo, ignoring any other
     * tag: selectable buttons toggle their checked state first, then the page is notified.
     */
    private View.OnClickListener rightButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            MLogger.verbose(SharpGirlsActivity.this, "jdoe, tag = " + object);
            if (object != null && object instanceof RightBtnInfo) {
                RightBtnInfo info = (RightBtnInfo) object;
                if (info.selectable) {
                    titleFragment.updateBtnCheckedState(v, info);
                }

                // 图标为1002且没有网络时只提示
                if (info.icon == 1002 && !isNetworkAvailable()) {
                    Toast.makeText(SharpGirlsActivity.this, com.ixnofen.R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
                } else {
                    webFragment.getApiChanel().notifyRightBtnTapped((RightBtnInfo) v.getTag());
                }
            }
        }
    };
    private DialogHelper dialogManager;
    private DialogHelper voiceDialog;

    private LinearLayout videoContainer;
    private View videoLayout;

    /**
     * Non-null while a full-screen video is showing; onBackPressed uses it to close the video
     * instead of going back.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Shows the video layout and adds the page's custom view to the container at wrap-content
     * size.
     */
    private void showFullscreenVideo() {
        if (customView != null) {
            videoLayout.setVisibility(View.VISIBLE);
            videoContainer.addView(customView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void hideFullscreenVideo() {
        // The chrome callback is told once and then dropped, so later calls from onPause, back or
        // onHideCustomView do not notify it again.
        if (customView != null && customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        if (customView != null) {
            videoLayout.setVisibility(View.GONE);
            videoContainer.removeView(customView);
            customView = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen always closes full-screen video.
        hideFullscreenVideo();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Order matters: the tick is removed first so it cannot finish the recording again, then
        // playback stops, then any clip, recording or waiting, is deleted by finishRecord(false).
        handler.removeCallbacks(runnable);
        if (isPlaying) {
            stopPlayback();
        }
        if (voiceEntity != null) {
            finishRecord(false);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the fragment's current URL rather than mUrl, so pages navigated to inside the web
        // view survive recreation.
        outState.putString(KEY_URL, webFragment.getCurrentUrl());
        outState.putParcelableArrayList(TABS_INFO_KEY, tabsInfo);
    }

    /**
     * A null message is only logged; anything else is routed by dispatchInfo.
     */
    public void onSharpGirlsInfo(final SharpGirlsInfo info) {
        if (info == null) {
            MLogger.warn(this, "jdoe, data is NULL");
        } else {
            MLogger.verbose(this, "jdoe, info = " + info);
            dispatchInfo(info);
        }
    }

    /**
     * **************************************** 提交图片回调 *******************************************
     */
    @Override
    public void onImageFormSubmitSuccess(String data) {
        // The page is told about the result before the resumed check, so it hears back even when
        // the activity is in the background.
        if (webFragment != null && webFragment.getWebView() != null) {
            webFragment.getWebView().loadUrl(String.format(JS_FINISH_UPLOAD, data));
        }

        // Toasts and dialog dismissal only run while resumed; result 0 means success, any other
        // code is described by SharpGirlCore, and unparseable data shows a server-error toast.
        if (isResumed()) {
            MLogger.verbose(this, "jdoe, onImageFormSubmitSuccess data = " + data);

            try {
                JSONObject json = new JSONObject(data);
                int result = (Integer) json.get("result");
                if (result != 0) {
                    Toast.makeText(this, "发布失败,error:" + SharpGirlCore.describeUploadError(
                            (Integer) json.get("result")), Toast.LENGTH_SHORT).show();
                    dismissUploadingDialog();
                    return;
                }
            } catch (JSONException e) {
                Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
                dismissUploadingDialog();
                return;
            }
            Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
            dismissUploadingDialog();
        }
    }

    @Override
    public void onImageFormSubmitError() {
        Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
        dismissUploadingDialog();
    }

    @Override
    public void onVoicePlayFinish() {
        // Restores the play image and clears isPlaying when a clip finishes on its own.
        stopPlayback();
    }

    /**
     * **************************************** 更新UI *******************************************
     */
    private void dispatchInfo(SharpGirlsInfo info) {
        MLogger.verbose(this, "jdoe, info = " + info);
        if (info.type == SharpGirlsInfo.Type.SET_RIGHT_BTN) {
            handleSetRightBtn(info);
        } else if (info.type == SharpGirlsInfo.Type.SET_TITLE) {
            handleSetTitle(info);
        } else if (info.type == SharpGirlsInfo.Type.SHARE) {
            handleShare(info);
        } else if (info.type == SharpGirlsInfo.Type.NAV_TITLE_INFO) {
            handleNavTitleInfo(info);
        } else if (info.type == SharpGirlsInfo.Type.UPDATE_MSG_STATUS) {
            handleUpdateMsgStatus(info);
        } else if (info.type == SharpGirlsInfo.Type.FILE_SELECTOR) {
            handleFileSelector(info);
        } else if (info.type == SharpGirlsInfo.Type.SET_LEFT_BTN) {
            setCustomBackBtn(true);
        } else if (info.type == SharpGirlsInfo.Type.RESHOW_BACK_BUTTON) {
            setCustomBackBtn(false);

        } else {
            MLogger.warn(this, "jdoe, no type match, info = " + info);
        }
    }

    private void setCustomBackBtn(boolean customBackBtn) {
        MLogger.debug("TOM", "SharpGirlsActivity : setCustomBackBtn : customBackBtn = " + customBackBtn);
        this.customBackBtn = customBackBtn;
    }

    /**
     * Captured from the page's file-selector request and sent with every later upload; they stay
     * null if no such request arrived.
     */
    private String photoUrl;
    private String photoUid;
    private String photoHash;

    private void handleFileSelector(SharpGirlsInfo info) {
        if (info.info == null) {
            MLogger.error(this, "jdoe, updateMsgStatus info is NULL");
        } else if (info.info instanceof JSONObject) {
            // optInt and optString give 0 and "" for missing keys, so a request without count
            // still opens the menu.
            int pictureAmount = ((JSONObject) info.info).optInt("count");
            photoUrl = ((JSONObject) info.info).optString("url");
            photoUid = ((JSONObject) info.info).optString("uid");
            photoHash = ((JSONObject) info.info).optString("hash");
            showSharpGirlTakePhotoChoiceMenu(this, pictureAmount);
        } else {
            MLogger.warn(this, "jdoe, updateMsgStatus info is not JSONObject");
        }
    }

    /**
     * Bottom-anchored full-width menu; the camera and album choices start activities with request
     * codes 2002 and 2005, which onActivityResult of the calling activity must match.
     */
    public static void showSharpGirlTakePhotoChoiceMenu(final Activity activity, final int pictureAmount) {
        final Dialog dialog = new Dialog(activity, R.style.PhotoChoiceMenu);
        dialog.setContentView(R.layout.sharp_girl_take_photo_choice_menu);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);

        dialog.findViewById(R.id.take_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The temp file is removed before capture so the later image check only sees what
                // the camera writes.
                File file = FileUtils.getTempFile(activity, PICTURE_TEMP_FILE);
                file.delete();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                try {
                    // ActivityResult 要执行
                    activity.startActivityForResult(intent, 2002);
                } catch (Exception e) {
                    MLogger.errorWithStack(this, "takePotoFromCamera fail, %s", e);
                }
            }
        });

        dialog.findViewById(R.id.select_exsisting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                ISharpGirlCore core = CoreManager.getCore(ISharpGirlCore.class);
                // Photos are refreshed in the core before the album picker opens.
                core.refreshPhotos();

                PhotoPickerParams params = new PhotoPickerParams();
                // The picker limits selection to pictureAmount, as sent by the page.
                params.setPictureAmount(pictureAmount);
                params.setThemeColorResId(com.ixnofen.R.color.title_1931);
                params.setItemCheckboxStyle(R.drawable.selector_photo_pick_sharp_girls_selected);
                params.setHideTitleRight(true);
                params.setCompleteButtonBackgroundResId(0);
                params.setCompleteButtonTextResId(R.color.color333333);
                params.setTitleImage(R.drawable.title_1931_logo);

                AlbumPickActivity.pick(activity, 2005, params.getBundle());
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void handleUpdateMsgStatus(SharpGirlsInfo info) {
        if (info.info == null) {
            MLogger.error(this, "jdoe, updateMsgStatus info is NULL");
        } else if (info.info instanceof JSONObject) {
            // Missing keys give item 0 and an empty badge, which are passed on unchanged.
            int itemId = ((JSONObject) info.info).optInt("itemId");
            String badge = ((JSONObject) info.info).optString("badge");
            titleFragment.updateMsgStatus(itemId, badge);
        } else {
            MLogger.warn(this, "jdoe, updateMsgStatus info is not JSONObject");
        }
    }

    private void handleNavTitleInfo(SharpGirlsInfo info) {
        MLogger.verbose(this, "jdoe, SharpGirlsInfo info  = " + info);
        if (info.info == null) {
            MLogger.error(this, "jdoe, setNavTitle info is NULL");
        } else if (info.info instanceof JSONObject) {
            int titleImage = ((JSONObject) info.info).optInt("titleImage");
            JSONArray rightItems = ((JSONObject) info.info).optJSONArray("rightItems");
            String title = ((JSONObject) info.info).optString("title");
            // A positive titleImage shows the logo and ignores the title text; otherwise the page
            // title is shown, or the default web title if it is empty.
            if (titleImage > 0) {
                titleFragment.setTitleImage(R.drawable.title_1931_logo);
            } else {
                if (EmptyUtils.empty(title)) {
                    title = getString(R.string.yy_web_title);
                }
                titleFragment.setTitleText(title);
            }
            // A missing rightItems array arrives as null, which addRightButtons only logs.
            addRightButtons(rightItems);
        } else {
            MLogger.warn(this, "jdoe, setNavTitle info is not JSONObject");
        }
    }

    String shareType = "00"; // 分享渠道 00新浪微博 01微信好友 02朋友圈 04 QQ 05QQ空间 06复制链接
    /**
     * Set to 6 or 7 by handleShare and sent with every share statistic.
     */
    int shareSource = 0;

    private void handleShare(SharpGirlsInfo info) {
        if (info.info == null) {
            MLogger.error(this, "jdoe, share info is NULL");
        } else if (info.info instanceof JSONObject) {
            ((JSONObject) info.info).optString("content"); // 分享编辑框内容
            String title = ((JSONObject) info.info).optString("title"); // 标题
            String imageUrl = ((JSONObject) info.info).optString("imageUrl"); // 图片路径
            final String shareUrl = ((JSONObject) info.info).optString("shareUrl"); // 分享url
            final String musicUrl = ((JSONObject) info.info).optString("musicUrl"); // 音频url
            final String videoUrl = ((JSONObject) info.info).optString("videoUrl"); // 视频url

            ShareRequest shareRequest = new ShareRequest();
            shareRequest.title = title;
            shareRequest.titleUrl = shareUrl;
            // The share text joins a fixed tag, the title, the share URL and a fixed suffix,
            // separated by spaces.
            shareRequest.text = "// #我在看1931#" + " " + title + " " + shareUrl + " " + "来自@手机YY";
            shareRequest.imageUrl = imageUrl;
            shareRequest.url = shareUrl;
            shareRequest.showText = false;
            shareRequest.context = this;

            shareRequest.notificationIcon = com.ixnofen.R.drawable.ic_launcher_yy;
            // With no image URL, a bundled bitmap is shared instead.
            if (EmptyUtils.empty(shareRequest.imageUrl)) {
                MLogger.info(this, "no imageurl, use default.");
                shareRequest.imageData = BitmapFactory.decodeResource(getResources(), com.ixnofen.R.drawable.yy_bear_logo);
            }

            if (shareRequest.title != null && shareRequest.title.equals("动态详情")) {
                shareSource = 6;
            } else {
                shareSource = 7;
            }
            // Copying the link records channel 06 for statistics after the default copy behaviour.
            shareRequest.copyClickListener = new ShareSDKModel.CopyClickListener(shareRequest) {
                @Override
                public void onClick(View view) {
                    super.onClick(view);
                    MLogger.debug(this, "leave onClick/sendEventStatistic EVENT_LABEL_MOBILE_LIVE_SHARE_COPY_LINK");
                    shareType = "06"; // 06复制链接
                    LiveStateConstants.shareTypeStatic(shareType, shareSource);
                }
            };
            ShareContentCustomizeCallback customizeCallback = new ShareContentCustomizeCallback() {
                @Override
                public boolean onShare(Platform platform, Platform.ShareParams paramsToShare) {
                    String platformName = platform.getName();
                    MLogger.info(this, "platformName=" + platformName);
                    // On both WeChat targets a music URL switches the share type to music, and a
                    // video URL is checked after it, so video wins when both are present.
                    if (WechatMoments.NAME.equals(platformName)) {
                        if (!TextUtils.isEmpty(musicUrl)) {
                            paramsToShare.setMusicUrl(musicUrl);
                            paramsToShare.setShareType(Platform.SHARE_MUSIC);
                        }
                        if (!TextUtils.isEmpty(videoUrl)) {
                            paramsToShare.setShareType(Platform.SHARE_VIDEO);
                        }
                        shareType = "02"; // 02朋友圈
                    } else if (SinaWeibo.NAME.equals(platformName)) {
                        shareType = "00"; // 00新浪微博
                    } else if (Wechat.NAME.equals(platformName)) {
                        if (!TextUtils.isEmpty(musicUrl)) {
                            paramsToShare.setMusicUrl(musicUrl);
                            paramsToShare.setShareType(Platform.SHARE_MUSIC);
                        }
                        if (!TextUtils.isEmpty(videoUrl)) {
                            paramsToShare.setShareType(Platform.SHARE_VIDEO);
                        }
                        shareType = "01"; // 01微信好友
                    } else if ("QZone".equals(platformName)) {
                        shareType = "05"; // 05QQ空间
                    } else if ("QQ".equals(platformName)) {
                        shareType = "04"; // 04QQ
                    }
                    // The chosen channel is reported before sharing, and the same shareType is
                    // reported again on success in onComplete.
                    LiveStateConstants.shareTypeStatic(shareType, shareSource);
                    return false;
                }
            };
            ShareSDKModel.getInstance().share(this, shareRequest, customizeCallback, new PlatformActionListener() {

                @Override
                public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                    LiveStateConstants.shareSuccessStatic(shareType, shareSource);
                }

                @Override
                public void onCancel(Platform arg0, int arg1) {

                }

                @Override
                public void onError(Platform arg0, int arg1, Throwable arg2) {

                }
            });
        } else {
            MLogger.warn(this, "jdoe, share info is not JSONObject");
        }
    }

    /**
     * The page must send a plain string; anything else is logged and ignored.
     */
    private void handleSetTitle(SharpGirlsInfo info) {
        if (info.info == null) {
            MLogger.error(this, "jdoe, setTitleInfo info is NULL");
        } else if (info.info instanceof String) {
            titleFragment.setTitleText((String) info.info);
        } else {
            MLogger.warn(this, "jdoe, setTitleInfo info is not String");
        }
    }

    private void handleSetRightBtn(SharpGirlsInfo info) {
        MLogger.verbose(this, "jdoe, setRightBtn info = " + info);
        if (info.info == null) {
            MLogger.error(this, "jdoe, setRightBtn info is NULL");
        } else if (info.info instanceof JSONArray) {
            JSONArray array = (JSONArray) info.info;
            // An empty array leaves the current buttons and title unchanged.
            if (array != null && array.length() > 0) {
                titleFragment.clearTitle();
                addRightButtons(array);
            }
        } else {
            MLogger.warn(this, "jdoe, setRightBtn info is not JSONArray");
        }
    }

    /**
     * Clears the title area, parses the array into RightBtnInfo items, sizes the right container
     * by their count and adds each with the shared listener; a parse error is printed and leaves
     * the area cleared.
     */
    private void addRightButtons(JSONArray array) {
        MLogger.verbose(this, "jdoe, addRightBtn array = " + array);
        titleFragment.clearTitle();
        if (array == null) {
            MLogger.warn(this, "jdoe, array is NULL");
        } else {
            try {
                String str = array.toString();
                List<RightBtnInfo> list = JsonParser.parseList(str, RightBtnInfo.class);
                if (list != null && list.size() > 0) {
                    titleFragment.setRightContainerWidth(list.size());
                    for (RightBtnInfo btnInfo : list) {
                        titleFragment.addRightBtn(btnInfo, rightButtonListener);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Core event for page messages; they are handled only while resumed, so messages arriving
     * while paused are dropped.
     */
    @CoreEvent(clientClass = ISharpTabsClient.class)
    public void onSharpInfos(Object info) {
        if (info instanceof SharpGirlsInfo) {
            if (isResumed()) {
                onSharpGirlsInfo((SharpGirlsInfo) info);
            }
        }
    }

    /**
     * Back first closes a full-screen video; only otherwise does it go through handleBack.
     */
    @Override
    public void onBackPressed() {
        if (customView != null) {
            hideFullscreenVideo();
        } else {
            handleBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The web fragment sees every result first, for its own requests.
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }

        // 拍照结果写入临时文件，相机可能不返回data
        if (resultCode == RESULT_OK) {
            ISharpGirlCore core = CoreManager.getCore(ISharpGirlCore.class);
            // The camera may return no data, so the photo is read from the temp file and uploaded
            // only if it is an image.
            if (requestCode == 2002) {
                final File file = FileUtils.getTempFile(this, PICTURE_TEMP_FILE);

                MLogger.verbose(this, "jdoe, onActivityResult, file = " + file);

                if (ImageFileUtils.isImageFile(file)) {
                    final String path = file.getPath();
                    MLogger.verbose(this, "jdoe, onActivityResult, file is image, path = " + path);
                    if (EmptyUtils.empty(path)) {
                        MLogger.error(this, "jdoe, compress bitmap onPostExecute path is null");
                    } else {
                        List<LocalPhotoInfo> files = new ArrayList<LocalPhotoInfo>();
                        LocalPhotoInfo info = new LocalPhotoInfo();
                        info.image = path;
                        files.add(info);
                        showUploadingDialog();
                        core.shareImages(this, photoUrl, photoUid, photoHash, files);
                    }
                }
            } else if (requestCode == 2005 && data != null) {
                ArrayList<PhotoItem> photoItems = data.getParcelableArrayListExtra("result_params_photos");
                showUploadingDialog();
                core.shareImages(this, photoUrl, photoUid, photoHash, toUploadItems(photoItems));
            }
        }
    }

    /**
     * Copies image path, thumbnail and selected flag from each picked item into an upload item,
     * keeping the picker's order.
     */
    private static ArrayList<LocalPhotoInfo> toUploadItems(ArrayList<PhotoItem> photoItems) {
        ArrayList<LocalPhotoInfo> uploadItems = new ArrayList<>(photoItems.size());
        for (PhotoItem photoItem : photoItems) {
            final LocalPhotoInfo uploadItem = new LocalPhotoInfo();
            uploadItem.image = photoItem.image;
            uploadItem.thumb = photoItem.thumb;
            uploadItem.selected = photoItem.selected;
            uploadItems.add(uploadItem);
        }
        return uploadItems;
    }

    private DialogHelper uploadDialog;

    /**
     * The dialog helper is fetched once on first use and reused for later uploads.
     */
    private void showUploadingDialog() {
        if (uploadDialog == null) {
            uploadDialog = getDialogManager();
        }
        uploadDialog.showProgressDialog(
                this,
                getString(com.ixnofen.R.string.str_uploading_photo),
                true);
    }

    /**
     * Does nothing if no upload dialog was ever shown.
     */
    private void dismissUploadingDialog() {
        if (uploadDialog != null) {
            uploadDialog.dismissDialog();
        }
    }
}
