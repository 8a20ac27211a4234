/*
 * Screen for publishing a recorded video: onCreate reads the video path and duration from the
 * intent extras, builds a 400x400 cover thumbnail, and lets the user enter a title and
 * description, pick a cover image from the gallery, and record an optional voice clip of up to 60
 * seconds. The publish button in the title bar stops any playback, shows a progress dialog and
 * passes every collected value, including the shared bitmap field and recordedAudio, to
 * ISharpGirlCore.shareWithBitmap. The result comes back through the IPhotoSubmitClient callbacks,
 * which dismiss the dialog and finish the screen on success. Voice recording is driven by the
 * touch button's press and release callbacks together with a once-per-second runnable on handler
 * that advances the progress bar. The bottom panels (keyboard, emoticons, voice) are switched by a
 * set of toggle buttons whose visibilities are kept mutually consistent.
 */
package com.yy.mobile.ui.sharpgirls;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.base.BaseFileUtils;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.PermissionUtils;
import com.yy.mobile.ui.widget.ImTouchVoiceButton;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.ToastUtil;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.emoticons.EmoticonPanel;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.sharpgirl.IPhotoSubmitClient;
import com.garvato.core.sharpgirl.ISharpGirlCore;
import com.garvato.core.sharpgirl.ISharpgirlVoiceClient;
import com.garvato.core.sharpgirl.SharpGirlCore;
import com.garvato.core.sharpgirl.ISharpgirlVoiceCore;
import com.garvato.core.sharpgirl.entity.CachedFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传视频：填写标题、描述，可选封面图片和语音
 */
public class SharpGirlUploadVideoActivity extends BaseActivity implements IPhotoSubmitClient, ISharpgirlVoiceClient {

    /**
     * Hint under the voice button: set to the cancel hint while recording or sliding out, and
     * restored to the press-to-talk hint on release or time-out.
     */
    private TextView tipText;
    private ProgressBar voiceProgress;
    private Button voiceViewButton;
    private ImTouchVoiceButton voiceTouchButton;
    private TextView voiceTimeText;
    /**
     * Recording limit in seconds; it is also used as the progress bar maximum, because the
     * runnable adds one step per second.
     */
    private static int maxVoiceDuration = 60;
    private LinearLayout voiceChatLayout;
    /**
     * Seconds before the limit at which the countdown starts to show; with the limit of 60 the
     * countdown begins at a progress of 50.
     */
    private static int voiceWarnTime = 10;
    private Button keyboardHideButton;
    private Button keyboardShowButton;
    private Button emoticonToggleButton;
    private ImageButton arrowButton;
    private DialogHelper voiceDialog;
    private EmoticonPanel emoticonsView;//表情
    private DialogHelper dialogManager;
    private RelativeLayout audioLayout;
    private TextView audioTimeText;
    private ImageButton removeAudioButton;

    /**
     * Cover bitmap built by createThumbnail; getBitmap passes it to shareWithBitmap even after a
     * gallery image has been chosen.
     */
    private Bitmap bitmap = null;

    /**
     * Rich-text features rendered into the description; only emoticons are enabled.
     */
    private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {
        {
            // 表情
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Re-renders emoticon markup in place after each edit to the description; empty text is
        // skipped.
        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(editable)) {
                RichTextManager.getInstance().renderFeatures(SharpGirlUploadVideoActivity.this, editable, features);
            }
        }
    };
    /**
     * Clip returned by startRecord; null when no recording exists, after deletion, or after a
     * failed or cancelled stop, and sent as-is with the upload.
     */
    private CachedFile recordedAudio = null;

    private EditText titleEdit;
    private EditText descEdit;
    private RecycleImageView videoImageView;
    /**
     * Local path of a cover picked from the gallery; it stays null unless a pick succeeded.
     */
    private String userVideoPhoto;
    private String videoUrl;
    /**
     * Video length taken from the "duration" extra; it defaults to 0 when that extra is absent.
     */
    private int duration;

    /**
     * The "fileurl" extra is required: without it the activity finishes before any view is set up,
     * so no later code runs with a null path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sharp_girl_upload_video);

        videoUrl = getIntent().getExtras().getString("fileurl");
        duration = getIntent().getExtras().getInt("duration");
        if (StringUtils.isNullOrEmpty(videoUrl)) {
            finish();
            return;
        }
        dialogManager = getDialogManager();
        initTitle();
        initView();
        showVideoThumbnail(videoUrl);
    }

    /**
     * Builds the thumbnail at a fixed 400x400 and shows it as the initial cover.
     */
    private void showVideoThumbnail(String url) {
        Bitmap vb = null;
        vb = createThumbnail(url, 400,400);
        videoImageView.setImageBitmap(vb);//显示缩略图
    }

    /**
     * Tries to take a frame from the video file first and falls back to a bundled drawable if
     * extraction throws or returns null. The result is then cropped to width x height, and
     * OPTIONS_RECYCLE_INPUT recycles the source bitmap. The result is stored in the field as well
     * as returned.
     */
    private Bitmap createThumbnail(String path, int width, int height) {
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            MLogger.error(this, "xiaoming-album createVideoThumbnail error=" + e);
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(
                    getContext().getResources(),
                    com.ixnofen.R.drawable.default_live_drawable);
        }

        // extractThumbnail scales and center-crops, so a 640x360 frame requested at 400x400 comes
        // out square, with its sides trimmed.
        bitmap =  ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Called with the gallery result; the image view shows the picked file, with the default
     * drawable as placeholder, and the path is kept for upload.
     */
    public void setVideoImage(String videoImage) {
        ImageLoader.getInstance().loadImage(videoImage, videoImageView, DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.default_live_drawable);
        this.userVideoPhoto = videoImage;
    }

    public String getEtTitle() {
        return titleEdit.getText().toString();
    }

    public String getEtDesc() {
        return descEdit.getText().toString();
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getUserVideoPhoto() {
        return userVideoPhoto;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Sets up the title bar: the back button finishes the screen, and a custom right view labelled
     * 发布 starts the upload.
     */
    private void initTitle() {
        SimpleTitleBar mTitleBar = (SimpleTitleBar) findViewById(R.id.title_photo_pick);
        // Optional theme background from the caller; 0 is passed through when the extra is
        // missing.
        int bgResId = getIntent().getIntExtra("params_theme_color_res_id", 0);
        mTitleBar.setBg(bgResId);
        mTitleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.shortvideo_back_normal_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View rightView = getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title is required; an empty description is sent as an empty string.
                if("".equals(getEtTitle())){
                    Toast.makeText(SharpGirlUploadVideoActivity.this,"Title不能为空~",Toast.LENGTH_SHORT).show();
                }else{
                    // Playback of the recorded clip is stopped before the clip file is handed to
                    // the upload.
                    if (isPlaying) {
                        stopPlayAudio();
                    }
                    isPlaying = false;
                    ISharpGirlCore shareCore = CoreManager.getCore(ISharpGirlCore.class);
                    showUploadDialog();
                    // Upload is asynchronous; the progress dialog opened just above stays up until
                    // onImageFormSubmitSuccess or onImageFormSubmitError dismisses it.
                    shareCore.shareWithBitmap(SharpGirlUploadVideoActivity.this, getVideoUrl(),
                            getUserVideoPhoto(), "http://www.video-upload.example/dream/mobile/videoSingleUpload.action",
                            getEtDesc(), getEtTitle(), getBitmap(), getDuration(), recordedAudio);
                }
            }
        });
        TextView tv = (TextView) rightView.findViewById(com.ixnofen.R.id.tv_right_button);
        tv.setText("发布");
        mTitleBar.setRightView(rightView);
    }

    /**
     * Parses the server reply as JSON and treats only "result" == 1 as success. Any other value
     * shows an error message from SharpGirlCore.describeUploadError. Unparsable JSON or a missing
     * key shows a server-error toast. In those two failure cases the screen stays open so the user
     * can retry.
     */
    @Override
    public void onImageFormSubmitSuccess(String result) {
        MLogger.debug(this, "lihua response="+result);
        try {
            JSONObject json = new JSONObject(result);
            int state = (Integer) json.get("result");
            if (1 != state) {
                Toast.makeText(SharpGirlUploadVideoActivity.this, "上传视频失败,error:"+ SharpGirlCore.describeUploadError(state), Toast.LENGTH_SHORT).show();
                dismissUploadDialog();
                return;
            }

        } catch (JSONException e) {
            Toast.makeText(SharpGirlUploadVideoActivity.this,"服务器错误",Toast.LENGTH_SHORT).show();
            dismissUploadDialog();
            return;
        }
        // Success path: the dialog is dismissed before finish so it does not outlive the activity.
        Toast.makeText(SharpGirlUploadVideoActivity.this,"发布动态成功",Toast.LENGTH_SHORT).show();
        dismissUploadDialog();
        finish();
    }

    @Override
    public void onImageFormSubmitError() {
        Toast.makeText(SharpGirlUploadVideoActivity.this,"发布动态失败",Toast.LENGTH_SHORT).show();
        dismissUploadDialog();
    }

    /**
     * When playback ends on its own, stopPlayAudio resets isPlaying, so the next tap on the audio
     * bar plays the clip again instead of stopping it.
     */
    @Override
    public void onVoicePlayFinish() {
        stopPlayAudio();
    }

    /**
     * Cleans up timers and audio on exit. The tick runnable is removed so it cannot touch views
     * after destruction. Playback is stopped. If a clip reference still exists, stopRecord is
     * called in case recording was still running.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        if (isPlaying) {
            stopPlayAudio();
        }
        if (recordedAudio != null) {
            CoreManager.getCore(ISharpgirlVoiceCore.class).stopRecord();
        }
        super.onDestroy();
    }

    /**
     * Created lazily on the first publish and reused for later attempts; dismissUploadDialog
     * relies on showUploadDialog having run first.
     */
    private DialogHelper uploadDialog;
    private void showUploadDialog() {
        if (null == uploadDialog) {
            uploadDialog = getDialogManager();
        }
        uploadDialog.showProgressDialogSimple(this, "正在上传...", true);
    }

    private void dismissUploadDialog() {
        uploadDialog.dismissDialog();
    }

    /**
     * Binds the views, then wires the emoticon panel, the toggle listeners and the voice
     * listeners. This order matters, because the later setup steps use the fields bound here.
     */
    private void initView() {
        titleEdit = (EditText) findViewById(R.id.upload_video_title);
        descEdit = (EditText) findViewById(R.id.upload_video_desc);
        descEdit.addTextChangedListener(textWatcher);
        videoImageView = (RecycleImageView) findViewById(R.id.upload_video_image);
        videoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent();
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_PICK);
                try {
                    // Request code 2010 is matched in onActivityResult; if no picker activity
                    // exists, the exception is only logged.
                    startActivityForResult(photoPickerIntent, 2010);
                } catch (Exception e) {
                    MLogger.errorWithStack(this, "selectPhoto fail, %s", e);
                }
            }
        });

        emoticonToggleButton = (Button) findViewById(R.id.btn_emoticon);
        keyboardHideButton = (Button) findViewById(R.id.btn_keyboard1);
        keyboardShowButton = (Button) findViewById(R.id.btn_keyboard);
        arrowButton = (ImageButton) findViewById(R.id.arrow_src_btn);
        voiceViewButton = (Button) findViewById(R.id.btn_voice_view);
        voiceTouchButton = (ImTouchVoiceButton) findViewById(R.id.voice_touch_btn);
        voiceProgress = (ProgressBar) findViewById(R.id.progress_id_bg);
        tipText = (TextView) findViewById(R.id.text_tip);
        voiceTimeText = (TextView) findViewById(R.id.ts_voice_time);
        voiceChatLayout = (LinearLayout) findViewById(R.id.voice_chat_linearlayout);
        audioLayout = (RelativeLayout) findViewById(R.id.sharpgirl_upload_video_audio);
        audioTimeText = (TextView) findViewById(R.id.audio_time);
        removeAudioButton = (ImageButton) findViewById(R.id.remove_audio);

        initEmoticonsView();

        initViewListener();

        initVoiceListener();

    }

    /**
     * Sets up the voice panel. The voice toggle hides the emoticons and keyboard and shows the
     * recorder. The touch button's callbacks then start recording, show or hide the
     * slide-to-cancel dialog, and stop recording and update the audio bar on release.
     */
    public void initVoiceListener() {
        voiceDialog = new DialogHelper(this);
        voiceProgress.setMax(maxVoiceDuration);
        voiceViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emoticonsView.getVisibility() == View.VISIBLE) {
                    emoticonsView.setVisibility(View.GONE);
                }

                // The panel is shown 100 ms later, after the keyboard hide has been requested; if
                // it is already visible, nothing is posted.
                if(voiceChatLayout.getVisibility()!=View.VISIBLE){
                    //延时显示语音面板
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            voiceChatLayout.setVisibility(View.VISIBLE);
                        }
                    }, 100L);
                }
                arrowButton.setImageResource(R.drawable.arrow_down_voice);

                keyboardShowButton.setVisibility(View.VISIBLE);
                voiceViewButton.setVisibility(View.GONE);
                keyboardHideButton.setVisibility(View.GONE);
                emoticonToggleButton.setVisibility(View.VISIBLE);

                KeyboardUtils.hideKeyboard(SharpGirlUploadVideoActivity.this, descEdit);
            }
        });
        voiceTouchButton.setListener(new ImTouchVoiceButton.VoiceTouchListener() {
            // Set on a press that isClickTooFast filtered out, so that the matching onEnd skips
            // stopping a recording that never started.
            private boolean future_action = false;
            @Override
            public void onStart() {
                // Each callback first checks the record-audio permission and only shows a tip if
                // it is missing, so no recording is started or stopped without it.
                if (!PermissionUtils.hasRecordAudioPermission(SharpGirlUploadVideoActivity.this)) {
                    ToastUtil.showSimpleTip(SharpGirlUploadVideoActivity.this, SharpGirlUploadVideoActivity.this.getResources()
                            .getString(R.string.str_perssion_tip));
                    return;
                }
                // A press within 500 ms of the last release is ignored; for example, a release at
                // t=1000 and a press at t=1300 gives 300 ≤ 500, so the press is filtered.
                if (isClickTooFast()) {
                    future_action = true;
                    MLogger.verbose(SharpGirlUploadVideoActivity.this,"lm -- filter  button time is too short");
                } else {
                    future_action = false;
                    //按下录音时的提示信息
                    tipText.setText(getResources().getString(R.string.str_cancel_send_voice));
                    startRecord();
                    // Starts the one-second tick that drives the progress bar and countdown.
                    handler.post(runnable);
                }

            }

            @Override
            public void onEnd(boolean isStop) {
                if (!PermissionUtils.hasRecordAudioPermission(SharpGirlUploadVideoActivity.this)) {
                    ToastUtil.showSimpleTip(SharpGirlUploadVideoActivity.this, SharpGirlUploadVideoActivity.this.getResources()
                            .getString(R.string.str_perssion_tip));
                    return;
                }
                //关闭松手取消的dialog
                if (dialogManager != null) {
                    voiceDialog.dismissDialog();
                }
                tipText.setText(getResources().getString(R.string.str_press_say_voice));
                voiceTimeText.setText("");
                // The release time becomes lastClickTime, which the next press is measured against
                // in isClickTooFast.
                long currentMS = System.currentTimeMillis();
                lastClickTime = currentMS;
                // For a real recording, stops it and either keeps or discards the clip depending
                // on isStop, then halts the tick and resets the bar for the next take.
                if (!future_action){
                    //更新语音条
                    updateAudioView(isStop);
                    handler.removeCallbacks(runnable);
                    voiceProgress.setProgress(0);
                }
            }

            // Finger dragged off the button: shows the release-to-cancel dialog, which is closed
            // again by onSlideIn or onEnd.
            @Override
            public void onSlideOut() {
                if (!PermissionUtils.hasRecordAudioPermission(SharpGirlUploadVideoActivity.this)) {
                    ToastUtil.showSimpleTip(SharpGirlUploadVideoActivity.this, SharpGirlUploadVideoActivity.this.getResources()
                            .getString(R.string.str_perssion_tip));
                    return;
                }
                //显示松手取消的dialog
                tipText.setText(getResources().getString(R.string.str_cancel_send_voice));
                voiceDialog.showImVoiceDialogDefault(SharpGirlUploadVideoActivity.this, "松手取消发送");
            }

            @Override
            public void onSlideIn() {
                //关闭松手取消的dialog
                if (dialogManager != null) {
                    voiceDialog.dismissDialog();
                }
                tipText.setText(getResources().getString(R.string.str_cancel_send_voice));
            }
        });
    }

    /**
     * Called before recording starts; the app leaves any joined channel first.
     */
    private void leaveChannelIfInChannel() {
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            CoreManager.getChannelController().leaveChannel();
        }
    }

    /**
     * One-second tick: it adds 1 to the progress and shows a countdown from 10 to 0 once the
     * progress reaches 50. For example, at progress 50 it shows "00:10", and at progress 55 it
     * shows "00:05". When the progress passes 60, it ends the recording as a normal stop.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int proNum = voiceProgress.getProgress() + 1;
            // The "00:0" prefix is enough here, because in this range the remaining time is 9 or
            // less.
            if (proNum > (maxVoiceDuration - voiceWarnTime) && proNum <= maxVoiceDuration) {
                voiceTimeText.setText("00:0" + (maxVoiceDuration - proNum));
            } else if (proNum == (maxVoiceDuration - voiceWarnTime)) {
                voiceTimeText.setText("00:" + (maxVoiceDuration - proNum));
            }

            voiceProgress.setProgress(proNum);
            // The next tick is posted before the limit check, so the removeCallbacks in the
            // time-up branch cancels this freshly posted tick.
            handler.postDelayed(runnable, 1000);
            if (proNum > maxVoiceDuration) {
                voiceTouchButton.reset();
                ToastUtil.showSimpleTip(SharpGirlUploadVideoActivity.this, getResources().getString(R.string.str_voice_times_up));
                voiceProgress.setProgress(0);
                voiceTimeText.setText("");
                tipText.setText(getResources().getString(R.string.str_press_say_voice));
                handler.removeCallbacks(runnable);
                // Time-up passes true, so a clip that stopped successfully is kept and shown as if
                // the user had released the button.
                updateAudioView(true);
                if (dialogManager != null) {
                    voiceDialog.dismissDialog();
                }
            }
        }
    };
    /**
     * Minimum gap in milliseconds between a release and the next accepted press.
     */
    public long INTERVAL = 500;
    public long lastClickTime = 0;

    ///////////////////////////计时器///////////////////////////////
    private Handler handler = new Handler();

    /**
     * Playback flag used to toggle the audio bar between play and stop; it is set on play and
     * cleared by stopPlayAudio.
     */
    private boolean isPlaying = false;

    /**
     * Does nothing when no clip exists, so isPlaying stays false.
     */
    protected void startPlayAudio() {
        if (recordedAudio != null) {
            isPlaying = true;
            CoreManager.getCore(ISharpgirlVoiceCore.class).playVoice(recordedAudio.filePath);
        }
    }

    protected void stopPlayAudio() {
        CoreManager.getCore(ISharpgirlVoiceCore.class).stopPlayVoice();
        isPlaying = false;
    }

    /**
     * Deletes the clip file, ignoring any error, and always clears recordedAudio, so later uploads
     * send no audio.
     */
    private void deleteRecordedFile() {
        if (recordedAudio != null && recordedAudio.filePath != null) {
            try {
                BaseFileUtils.deleteFile(recordedAudio.filePath);
            } catch (Exception e) {
            }
        }
        recordedAudio = null;
    }

    /**
     * Leaving the channel is best-effort; a failure there is printed and does not block recording.
     */
    protected void startRecord() {
        try {
            leaveChannelIfInChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordedAudio = CoreManager.getCore(ISharpgirlVoiceCore.class).startRecord();
    }

    /**
     * Always stops the recorder first. It keeps the clip and shows its length, for example 12",
     * only when bRestore is true and stopRecord reported success. Otherwise it hides the audio bar
     * and deletes the file.
     */
    protected void updateAudioView(boolean bRestore) {
        boolean suc = CoreManager.getCore(ISharpgirlVoiceCore.class).stopRecord();
        if (recordedAudio!=null){
            if (bRestore && suc) {
                audioLayout.setVisibility(View.VISIBLE);
                audioTimeText.setText(recordedAudio.time + "\"");
            } else {
                try {
                    audioLayout.setVisibility(View.GONE);
                    deleteRecordedFile();
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Returns true when called within INTERVAL ms of lastClickTime. It only updates lastClickTime
     * when it accepts, so repeated fast presses stay filtered until 500 ms have passed since the
     * last accepted event.
     */
    protected boolean isClickTooFast() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > INTERVAL) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    /**
     * The emoticon panel inserts into the description field; the selection callback is empty, so
     * insertion is left to the panel.
     */
    private void initEmoticonsView() {
        emoticonsView = new EmoticonPanel(
                this,
                findViewById(com.prinoto.R.id.emoticon_layout),
                new EmoticonPanel.OnEmoticonSelectedListener() {
                    @Override
                    public void onEmoticonSelected(String emoticon) {
                    }
                },
                descEdit);
    }

    private void initViewListener() {

        // Removing the clip hides the bar, stops playback first so the file is not in use, then
        // deletes it.
        removeAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioLayout.setVisibility(View.GONE);
                if (isPlaying) {
                    stopPlayAudio();
                }
                isPlaying = false;
                deleteRecordedFile();
            }
        });

        // Tapping the audio bar toggles playback of the recorded clip.
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    stopPlayAudio();
                } else {
                    startPlayAudio();
                }
            }
        });

        // Switches the bottom area to emoticons: shows the keyboard-hide and voice buttons, hides
        // the voice panel and keyboard, then shows the panel after a delay.
        emoticonToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHideButton.setVisibility(View.VISIBLE);
                keyboardShowButton.setVisibility(View.GONE);
                emoticonToggleButton.setVisibility(View.GONE);
                voiceViewButton.setVisibility(View.VISIBLE);
                voiceChatLayout.setVisibility(View.GONE);

                KeyboardUtils.hideKeyboard(SharpGirlUploadVideoActivity.this, descEdit);
                showEmoticonsView();
            }
        });

        // Both keyboard buttons close the emoticon and voice panels and reopen the keyboard on
        // whichever field had focus; the description is the default.
        keyboardHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHideButton.setVisibility(View.GONE);
                keyboardShowButton.setVisibility(View.GONE);
                emoticonToggleButton.setVisibility(View.VISIBLE);
                voiceViewButton.setVisibility(View.VISIBLE);
                if (emoticonsView != null && emoticonsView.getVisibility() == View.VISIBLE) {
                    emoticonsView.setVisibility(View.GONE);
                }
                if (voiceChatLayout != null && voiceChatLayout.getVisibility() == View.VISIBLE) {
                    voiceChatLayout.setVisibility(View.GONE);
                }

                // When the title has focus, the keyboard is shown for the title; otherwise the
                // description takes focus, even if neither field had it.
                EditText editText = descEdit;
                if(getCurrentFocus() == titleEdit){
                    titleEdit.requestFocus();
                    editText = titleEdit;
                }else{
                    descEdit.requestFocus();
                }

                KeyboardUtils.showKeyboard(SharpGirlUploadVideoActivity.this, editText);
            }
        });
        keyboardShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardShowButton.setVisibility(View.GONE);
                keyboardHideButton.setVisibility(View.GONE);
                voiceViewButton.setVisibility(View.VISIBLE);
                emoticonToggleButton.setVisibility(View.VISIBLE);
                if (emoticonsView != null && emoticonsView.getVisibility() == View.VISIBLE) {
                    emoticonsView.setVisibility(View.GONE);
                }
                if (voiceChatLayout != null && voiceChatLayout.getVisibility() == View.VISIBLE) {
                    voiceChatLayout.setVisibility(View.GONE);
                }

                EditText editText = descEdit;
                if(getCurrentFocus() == titleEdit){
                    titleEdit.requestFocus();
                    editText = titleEdit;
                }else{
                    descEdit.requestFocus();
                }

                KeyboardUtils.showKeyboard(SharpGirlUploadVideoActivity.this, editText);
            }
        });
        // Collapses the bottom area: it hides the keyboard and both panels and flips the arrow
        // back to the up image.
        arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrowButton.setImageResource(R.drawable.arrow_up_voice);
                KeyboardUtils.hideKeyboard(SharpGirlUploadVideoActivity.this, descEdit);
                if (emoticonsView != null && emoticonsView.getVisibility() == View.VISIBLE) {
                    emoticonsView.setVisibility(View.GONE);
                }
                if (voiceChatLayout != null && voiceChatLayout.getVisibility() == View.VISIBLE) {
                    voiceChatLayout.setVisibility(View.GONE);
                }
            }
        });
        // Touching the description restores its keyboard and closes the panels; the emoticon
        // toggle is shown because emoticons only apply to this field.
        descEdit.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    emoticonToggleButton.setVisibility(View.VISIBLE);
                    keyboardHideButton.setVisibility(View.GONE);
                    KeyboardUtils.showKeyboard(SharpGirlUploadVideoActivity.this, descEdit);
                    arrowButton.setImageResource(R.drawable.arrow_up_voice);
                    if (emoticonsView != null && emoticonsView.getVisibility() == View.VISIBLE) {
                        emoticonsView.setVisibility(View.GONE);
                    }
                    if (voiceChatLayout != null && voiceChatLayout.getVisibility() == View.VISIBLE) {
                        voiceChatLayout.setVisibility(View.GONE);
                    }
                }
                // Returning false lets the EditText still handle the touch, so cursor placement
                // and focus keep working.
                return false;
            }
        });


        // Touching the title hides the emoticon toggle, because the emoticon panel only writes
        // into the description.
        titleEdit.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    emoticonToggleButton.setVisibility(View.GONE);
                    keyboardHideButton.setVisibility(View.GONE);
                    KeyboardUtils.showKeyboard(SharpGirlUploadVideoActivity.this, titleEdit);
                    arrowButton.setImageResource(R.drawable.arrow_up_voice);
                    if (emoticonsView != null && emoticonsView.getVisibility() == View.VISIBLE) {
                        emoticonsView.setVisibility(View.GONE);
                    }
                    if (voiceChatLayout != null && voiceChatLayout.getVisibility() == View.VISIBLE) {
                        voiceChatLayout.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });


    }


    /**
     * Shows the emoticon panel instead of the voice panel; the keyboard is hidden first and the
     * panel appears 100 ms later.
     */
    private void showEmoticonsView() {
        if (voiceChatLayout.getVisibility() == View.VISIBLE) {
            voiceChatLayout.setVisibility(View.GONE);
        }

        if (emoticonsView.getVisibility() != View.VISIBLE) {
            KeyboardUtils.hideKeyboard(this, descEdit);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    emoticonsView.setVisibility(View.VISIBLE);
                }
            }, 100L);
        }

        arrowButton.setImageResource(R.drawable.arrow_down_voice);
    }

    /**
     * Handles the gallery pick started with request code 2010. The returned URI is turned into a
     * file path, and a cancelled pick or an unresolvable path leaves the current cover unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2010) {
            // 选择照片
            if (data != null) {
                String absolutePath = FileUtils.getPathFromUri(this, data.getData());
                if (absolutePath == null) {
                    return;
                }
                setVideoImage(absolutePath);
            }
        }
    }
}
