/*
 * Builds a screen for composing a photo post: a four-column grid of chosen photo paths ending in
 * an empty-string placeholder that opens a pick dialog, a description field with emoticon
 * rendering, and an optional press-to-talk voice clip. Photos come back through onActivityResult
 * from the album picker or the camera, and they replace or extend the adapter's list, which is the
 * same list later sent for upload. Recording runs through the voice core: startRecord stores a
 * cached file, a once-per-second runnable drives the progress bar and countdown, and
 * finishRecording either keeps the clip for preview or deletes it. Publishing calls the sharp-girl
 * core's uploadPhotos, and the IPhotoSubmitClient callbacks close the progress dialog and finish
 * the screen on success.
 */
package com.yy.mobile.ui.sharpgirls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.base.FileUtils;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.RichTextManager.Feature;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.PhotoPickerHelper;
import com.yy.mobile.ui.utils.PermissionUtils;
import com.yy.mobile.ui.widget.ImTouchVoiceButton;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.emoticons.EmoticonPanel;
import com.yy.mobile.ui.widget.ToastUtil;
import com.yy.mobile.ui.widget.photopicker.AlbumPickActivity;
import com.yy.mobile.ui.widget.photopicker.PhotoItem;
import com.yy.mobile.ui.widget.photopicker.PhotoPickerParams;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.CoreManager;
import com.garvato.core.sharpgirl.IPhotoSubmitClient;
import com.garvato.core.sharpgirl.ISharpgirlVoiceClient;
import com.garvato.core.sharpgirl.ISharpgirlVoiceCore;
import com.garvato.core.sharpgirl.ISharpGirlCore;
import com.garvato.core.sharpgirl.LocalPhotoInfo;
import com.garvato.core.sharpgirl.SharpGirlCore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写真吧图片上传界面
 * 
 */

public class SharpGirlUploadActivity extends BaseActivity implements IPhotoSubmitClient,ISharpgirlVoiceClient{
	/**
	 * Paths passed in through the "data" extra. setData appends the empty placeholder to this same
	 * list before copying it into the adapter, so the first remaining-count text counts the
	 * placeholder in this list's size.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	private UploadPhotoAdapter photoAdapter;

	/**
	 * Maximum number of photos. It is 9 when the intent has no extras; otherwise it is the
	 * "params_picture_amount" extra, which falls back to 0 when absent. It drives the
	 * remaining-count text, the picker limit and the adapter's hide and add rules.
	 */
	private int pictureAmount;
	private GridView gridView;
	private List<DialogButton> dialogItems = new ArrayList<DialogButton>();
	/**
	 * Rich-text features applied to the description on each edit; only emoticons are enabled.
	 */
	private List<Feature> features = new ArrayList<Feature>() {
		{
			add(Feature.EMOTICON);
		}
	};

	private EmoticonPanel emoticonPanel;
	private Button keyboardIcon;
	private Button keyboardIconAlt;
	private TextView imageNumText;
	private EditText descEdit;
	private CheckBox noCompressCheck;
	private Button emoticonButton;
	private ImTouchVoiceButton voiceTouchButton;
	private LinearLayout voiceLayout;
	private ProgressBar voiceProgress;
	private TextView voiceTipText;
	private TextView voiceTimeText;
	private DialogHelper dialogManager;
	private RelativeLayout audioLayout;

	private TextView audioTimeText;
	private ImageButton removeAudioButton;

	private ImageButton arrowButton;

	private Button voiceButton;
	private DialogHelper voiceDialog;
	private DialogHelper uploadDialog;

	/**
	 * Returns the raw description text; publishing is refused while it is empty.
	 */
	public String getImageDesc(){
		return descEdit.getText().toString();
	}
	
	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Re-renders emoticon codes inside the editable after every change, and skips empty text.
		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(s)) {
				RichTextManager.getInstance().renderFeatures(
						SharpGirlUploadActivity.this, s, features);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sharp_girl_upload_photo);
		// Without extras the screen starts with no photos and a limit of 9. With extras, a missing
		// path list becomes an empty list so setData can still append the placeholder.
		if (getIntent().getExtras() == null) {
			pictureAmount = 9;
		} else {
			imagePaths = getIntent().getExtras().getStringArrayList("data");
			if (imagePaths == null) {
				imagePaths = new ArrayList<String>();
			}
			pictureAmount = getIntent().getExtras().getInt(
					"params_picture_amount", 0);
		}
		dialogManager = getDialogManager();
		initTitle();
		initView();
	}

	private void initTitle() {
		SimpleTitleBar title = (SimpleTitleBar) findViewById(R.id.title_photo_pick);

		// Theme color resource from the intent, 0 when absent, used as the title bar background.
		int photoSubmitThemeColor = getIntent().getIntExtra("params_theme_color_res_id", 0);
		title.setBg(photoSubmitThemeColor);

		title.setLeftBtnWithListener(com.ixnofen.R.drawable.shortvideo_back_normal_selector, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		View rightText = getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ISharpGirlCore sharpGirlCore = CoreManager.getCore(ISharpGirlCore.class);
				// The publish handler refuses an empty description and stops any voice preview. It
				// then picks the upload endpoint and sends the photo list together with the kept
				// voice clip, which is null when none was recorded.
				if (EmptyUtils.empty(getImageDesc())) {
					Toast.makeText(SharpGirlUploadActivity.this, "请输入图片描述~", Toast.LENGTH_SHORT).show();
				} else {
					if (isPlaying) {
						stopPlayback();
					}
					isPlaying = false;
					List<String> uploadImages = getFinalUploadImage();
					String uploadUrl;
					// The list still holds its trailing placeholder, so its size counts it. Null,
					// or a list with only the placeholder (size 1), selects the single endpoint;
					// one photo plus the placeholder (size 2) already selects the batch endpoint.
					if (uploadImages == null || uploadImages.size() <= 1) {
						uploadUrl = "https://www.upload.example/dream/mobile/audioSingleUpload.action";
					} else {
						uploadUrl = "https://www.upload.example/dream/mobile/photoBatchUpload.action";
					}
					showUploadProgress();
					// The checkbox asks for no compression, so its checked state is inverted to
					// get the compression flag.
					boolean haveCompressed = !noCompressCheck.isChecked();
					sharpGirlCore.uploadPhotos(SharpGirlUploadActivity.this,
							uploadImages, uploadUrl, getImageDesc(), cachedFile,
							haveCompressed);
				}
			}
		});

		TextView btnRight = (TextView) rightText.findViewById(com.ixnofen.R.id.tv_right_button);
		btnRight.setText("发布");
		title.setRightView(rightText);
	}

	private void initView() {
		noCompressCheck = (CheckBox)findViewById(R.id.image_upload_no_compress);

		descEdit = (EditText) findViewById(R.id.sharpgirl_upload_photo_desc);
		descEdit.setFocusable(true);
		descEdit.setClickable(true);
		descEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.showKeyboard(SharpGirlUploadActivity.this, descEdit);
			}
		});
		descEdit.addTextChangedListener(textWatcher);

		imageNumText = (TextView) findViewById(R.id.image_num);

		gridView = (GridView) findViewById(R.id.sharpgirl_upload_photo_gridview);
		// Four columns match the thumbnail height computed in the adapter's getView, a quarter of
		// the screen width.
		gridView.setNumColumns(4);
		photoAdapter = new UploadPhotoAdapter(this, pictureAmount, imageNumText);
		gridView.setAdapter(photoAdapter);
		photoAdapter.setData(imagePaths);
		// The placeholder appended by setData is counted in imagePaths.size(), and the trailing +1
		// cancels it. With pictureAmount 9 and 3 photos the list holds 4 entries, so the text
		// shows 9 - 4 + 1 = 6.
		imageNumText.setText(String.format(
				"最多可上传9张图片 还可以上传%s张",
				pictureAmount - imagePaths.size() + 1));

		emoticonButton = (Button) findViewById(R.id.btn_emoticon);
		keyboardIcon = (Button) findViewById(R.id.btn_keyboard1);
		keyboardIconAlt = (Button) findViewById(R.id.btn_keyboard);

		arrowButton = (ImageButton) findViewById(R.id.arrow_src_btn);
		arrowButton.setImageResource(R.drawable.arrow_up_voice);

		voiceButton = (Button) findViewById(R.id.btn_voice_view);

		voiceTouchButton = (ImTouchVoiceButton) findViewById(R.id.voice_touch_btn);
		voiceProgress = (ProgressBar) findViewById(R.id.progress_id_bg);
		voiceTipText = (TextView) findViewById(R.id.text_tip);
		voiceTimeText = (TextView) findViewById(R.id.ts_voice_time);
		voiceLayout = (LinearLayout) findViewById(R.id.voice_chat_linearlayout);

		audioLayout = (RelativeLayout)findViewById(R.id.sharpgirl_upload_photo_audio);
		audioTimeText = (TextView)findViewById(R.id.audio_time);
		removeAudioButton = (ImageButton)findViewById(R.id.remove_audio);

		// These run after every view lookup above because the listeners and the emoticon panel
		// read those fields.
		initEmoticonsView();
		initDialogItems();
		initViewListener();
		initVoiceListener();
	}

	/**
	 * Recording length limit in seconds, also used as the progress bar maximum. The last
	 * countdownSeconds of it are shown as a countdown.
	 */
	private static int maxRecordSeconds = 60;
	private static int countdownSeconds = 10;
	
	/**
	 * @Description: 语言发送
	 */
	public void initVoiceListener() {
		voiceDialog = new DialogHelper(this);
		// The runnable adds one step per second, so the bar fills after maxRecordSeconds ticks.
		voiceProgress.setMax(maxRecordSeconds);
		voiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The voice button closes the emoticon panel and opens the recording area 100 ms
				// later. It also swaps in the alternate keyboard icon and hides the soft keyboard.
				if (emoticonPanel.getVisibility() == View.VISIBLE) {
					emoticonPanel.setVisibility(View.GONE);
				}
				if (voiceLayout.getVisibility() != View.VISIBLE) {
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							voiceLayout.setVisibility(View.VISIBLE);
						}
					}, 100);

				}
				arrowButton.setImageResource(R.drawable.arrow_down_voice);
				keyboardIconAlt.setVisibility(View.VISIBLE);
				voiceButton.setVisibility(View.GONE);
				keyboardIcon.setVisibility(View.GONE);
				emoticonButton.setVisibility(View.VISIBLE);
				KeyboardUtils.hideKeyboard(SharpGirlUploadActivity.this,
						descEdit);
			}
		});
		voiceTouchButton.setListener(new ImTouchVoiceButton.VoiceTouchListener() {

			// Set on each press in onStart and read in onEnd, so a press filtered as too soon
			// neither finishes a recording nor resets the progress.
			private boolean tooShort = false;

			@Override
			public void onStart() {
				// Without record-audio permission only a tip is shown and nothing starts; onEnd
				// and onSlideOut check the same way.
				if (!PermissionUtils.hasRecordAudioPermission(SharpGirlUploadActivity.this)) {
					ToastUtil.showSimpleTip(
							SharpGirlUploadActivity.this,
							getResources().getString(R.string.str_perssion_tip));
					return;
				}
				// A press within INTERVAL of the last release is ignored. Otherwise recording
				// starts and the tick runnable is posted with no delay, so progress reaches 1 at
				// once.
				if (isTooSoon()) {
					tooShort = true;
					MLogger.verbose(SharpGirlUploadActivity.this, "jdoe -- filter  button time is too short");
				} else {
					tooShort = false;
					voiceTipText.setText(getResources().getString(R.string.str_cancel_send_voice));
					startRecord();
					handler.post(runnable);
				}
			}

			@Override
			public void onEnd(boolean isSend) {
				if (!PermissionUtils.hasRecordAudioPermission(SharpGirlUploadActivity.this)) {
					ToastUtil.showSimpleTip(
							SharpGirlUploadActivity.this,
							getResources().getString(R.string.str_perssion_tip));
					return;
				}

				if (null != dialogManager) {
					voiceDialog.dismissDialog();
				}
				voiceTipText.setText(getResources().getString(
						R.string.str_press_say_voice));
				voiceTimeText.setText("");
				long currentTimeMillis = System.currentTimeMillis();
				// Stamping the release time makes isTooSoon reject a new press within the next 500
				// ms.
				lastClickTime = currentTimeMillis;
				// Only a press that really started recording is finished here. isSend goes to
				// finishRecording, which keeps the clip only when it is true and the core reports
				// a successful stop.
				if (!tooShort) {
					finishRecording(isSend);
					handler.removeCallbacks(runnable);
					voiceProgress.setProgress(0);
				}
				
				

			}

			@Override
			public void onSlideOut() {
				if (!PermissionUtils.hasRecordAudioPermission(SharpGirlUploadActivity.this)) {
					ToastUtil.showSimpleTip(
							SharpGirlUploadActivity.this,
							getResources().getString(R.string.str_perssion_tip));
					return;
				}
				voiceTipText.setText(getResources().getString(
						R.string.str_cancel_send_voice));
				// Sliding out shows a release-to-cancel dialog, which onSlideIn dismisses again.
				voiceDialog.showImVoiceDialogDefault(SharpGirlUploadActivity.this, "松手取消发送");
			}

			@Override
			public void onSlideIn() {
				if (null != dialogManager) {
					voiceDialog.dismissDialog();
				}
				voiceTipText.setText(getResources().getString(
						R.string.str_cancel_send_voice));
			}
		});

	}

	/**
	 * Leaves the current channel only while the controller reports being in one; called before
	 * every recording.
	 */
	private void leaveChannelIfNeeded() {
		   if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
		       CoreManager.getChannelController().leaveChannel();
		   }
	}
	
	/**
	 * True while a preview of the cached clip plays. Tapping the audio row toggles it, and
	 * stopPlayback clears it, including through the play-finish callback.
	 */
	private boolean isPlaying = false;

	/**
	 * Plays only when a clip exists, so a tap with no clip leaves isPlaying false.
	 */
	protected void playPreview() {
		if (cachedFile != null) {
			isPlaying = true;
			CoreManager.getCore(ISharpgirlVoiceCore.class).playVoice(cachedFile.filePath);
		}
	}

	protected void stopPlayback() {
		CoreManager.getCore(ISharpgirlVoiceCore.class)
				.stopPlayVoice();
		isPlaying = false;
	}

	/**
	 * Clip returned by the voice core's startRecord. It stays non-null from the start of recording
	 * until it is discarded, and it is sent with the upload when kept.
	 */
	private com.garvato.core.sharpgirl.entity.CachedFile cachedFile = null;

	/**
	 * Deletes the clip file while ignoring delete errors. The finally block clears the reference
	 * even when filePath is null.
	 */
	private void deleteCachedFile() {
		if (cachedFile!=null) {
		try {
			if (cachedFile.filePath != null) {
				try {
					// do delete file
					FileUtils.deleteFile(cachedFile.filePath);
				} catch (Exception ioe) {
				}
			}
		} finally {
			cachedFile = null;
		}
		}
	}

	/**
	 * A failure while leaving the channel is only printed, so recording still starts.
	 */
	protected void startRecord() {
		try {
		    leaveChannelIfNeeded();
		} catch (Exception e) {
		    e.printStackTrace();
		}
		cachedFile = CoreManager.getCore(ISharpgirlVoiceCore.class).startRecord();
	}

	/**
	 * Stops the core recorder first. It discards the clip when the stop failed or sending was
	 * declined; otherwise it shows the audio row with the clip time followed by a quote mark, for
	 * example 12".
	 */
	protected void finishRecording(boolean sendCmd) {
		boolean recordFinish = CoreManager.getCore(ISharpgirlVoiceCore.class).stopRecord();
		if (cachedFile != null) {
			if (!recordFinish || !sendCmd) {
				try {
					audioLayout.setVisibility(View.GONE);
					deleteCachedFile();
				} catch (Exception e) {
					return;
				} finally {
					cachedFile=null;
				}
			} else {
				audioLayout.setVisibility(View.VISIBLE);
				audioTimeText.setText(cachedFile.time
						+ "\"");
			}
		}
	}

	/**
	 * Time in milliseconds of the last accepted press or release, shared by isTooSoon and onEnd.
	 */
	public long lastClickTime = 0L;
	public long INTERVAL = 500L;

	/**
	 * Returns true when at most INTERVAL has passed since lastClickTime; otherwise it records the
	 * current time. For example, lastClickTime 1000 and now 1400 give 400, which is not above 500,
	 * so the result is true.
	 */
	protected boolean isTooSoon() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean result = false;
		if (currentTimeMillis - lastClickTime > INTERVAL) {
			lastClickTime = currentTimeMillis;
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Created while the activity is constructed on the main thread, so the recording tick runs on
	 * the UI thread.
	 */
	private Handler handler = new Handler();

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Each tick adds one to the progress. Ticks 51 to 60 show the seconds left as 00:0N
			// (tick 55 shows 00:05), tick 50 shows 00:10, and earlier ticks leave the time text
			// unchanged.
			int currentProgress = voiceProgress.getProgress() + 1;
			if (currentProgress > maxRecordSeconds - countdownSeconds && currentProgress <= maxRecordSeconds) {
				voiceTimeText.setText("00:0" + (maxRecordSeconds - currentProgress));
			} else if (currentProgress == maxRecordSeconds - countdownSeconds) {
				voiceTimeText.setText("00:" + (maxRecordSeconds - currentProgress));
			}
			voiceProgress.setProgress(currentProgress);
			// The next tick is posted before the limit check, so removeCallbacks below cancels
			// this repost once the limit has passed.
			handler.postDelayed(this, 1000);
			// Tick 61 arrives about 60 s after the immediate first tick. It resets the button, the
			// bar and the texts, then finishes the recording as a send.
			if (currentProgress > maxRecordSeconds) {
				voiceTouchButton.reset();
				ToastUtil.showSimpleTip(SharpGirlUploadActivity.this, getResources().getString(R.string.str_voice_times_up));
				voiceProgress.setProgress(0);
				voiceTimeText.setText("");
				voiceTipText.setText(getResources().getString(R.string.str_press_say_voice));
				handler.removeCallbacks(runnable);
				finishRecording(true);
				if (null != dialogManager) {
					voiceDialog.dismissDialog();
				}
			}
		}
	};

	private void initEmoticonsView() {
		// Binds the panel to the emoticon layout and to the description field; the selection
		// callback itself does nothing.
		emoticonPanel = new EmoticonPanel(this, findViewById(com.prinoto.R.id.emoticon_layout),
				new EmoticonPanel.OnEmoticonSelectedListener() {
					@Override
					public void onEmoticonSelected(String key) {
						// do nothing
					}
				}, descEdit);
	}

	/**
	 * 上传图片选择对话框
	 */
	private void showPickDialog() {
		getDialogManager().showCommonPopupText(
				getString(R.string.str_upload_picture), dialogItems,
				getString(R.string.str_cancel));
		KeyboardUtils.hideKeyboard(this, descEdit);
	}

	/**
	 * 选择图片 或者拍摄
	 */
	private void initDialogItems() {
		DialogButton localPictures = new DialogButton(
				getString(R.string.str_local_pictures),
				new DialogButton.ClickAction() {

					@Override
					public void onClick() {
						ISharpGirlCore sCore = CoreManager.getCore(ISharpGirlCore.class);
						// Refreshes the core's photo list before the album picker opens.
						sCore.refreshPhotos();
						PhotoPickerParams params = new PhotoPickerParams();
						//the max picture amount to pick
						params.setPictureAmount(pictureAmount);
						//the color for title bar
						params.setThemeColorResId(com.ixnofen.R.color.title_1931);
						//the background and text color for selected item's pick box
						params.setItemCheckboxStyle(R.drawable.selector_photo_pick_sharp_girls_selected);
						//hide the title Bar right button
						params.setHideTitleRight(true);
						//the background resource id for complete button
						params.setCompleteButtonBackgroundResId(0);
						//the text color resource id for complete button
						params.setCompleteButtonTextResId(R.color.color333333);
						//the image resource id for title bar
						params.setTitleImage(R.drawable.title_1931_logo);
						//is pictures can be sorted when in the picker view.
						params.setTouchSort(true);
						//judge whether PhotoAdapter.imagePaths is null
						if (photoAdapter.getImagePaths()!= null) {
							// contain an empty picture for picker click
							ArrayList<String> selectedPaths = new ArrayList<String>(photoAdapter.getImagePaths());
							// Drops the trailing empty placeholder so only real paths are
							// preselected; the adapter keeps the placeholder as its last entry.
							selectedPaths.remove(selectedPaths.size() - 1);
							params.setSelectedPaths(selectedPaths);
						}
						// The picker answers through onActivityResult with REQUEST_CODE_IMAGES,
						// which dataChange handles.
						AlbumPickActivity.pick(SharpGirlUploadActivity.this, REQUEST_CODE_IMAGES, params.getBundle());
					}
				});
		dialogItems.add(localPictures);
		DialogButton openCamera = new DialogButton(
				getString(R.string.str_open_camera),
				new DialogButton.ClickAction() {

					@Override
					public void onClick() {
						// The camera result arrives under REQUEST_CODE_SINGLE as the
						// "portrait_clip_key" array.
						PhotoPickerHelper.takePhoto(SharpGirlUploadActivity.this, REQUEST_CODE_SINGLE,1,1);
					}
				});
		dialogItems.add(openCamera);
	}

	private void initViewListener() {

		// Removing the clip hides its row, stops any preview and deletes the file, so the next
		// publish sends no clip.
		removeAudioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				audioLayout.setVisibility(View.GONE);
				if (isPlaying) {
					stopPlayback();
				}
				isPlaying = false;
				deleteCachedFile();
			}
		});

		audioLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPlaying) {
					stopPlayback();
				} else {
					playPreview();
				}
			}
		});

		
		// The emoticon button shows the keyboard icon in its place, closes the recording area and
		// the keyboard, and then opens the panel.
		emoticonButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyboardIcon.setVisibility(View.VISIBLE);
				keyboardIconAlt.setVisibility(View.GONE);
				emoticonButton.setVisibility(View.GONE);
				voiceButton.setVisibility(View.VISIBLE);
				voiceLayout.setVisibility(View.GONE);
				KeyboardUtils.hideKeyboard(SharpGirlUploadActivity.this, descEdit);
				showEmoticonsView();
			}
		});

		// Both keyboard icons restore the default bar with the emoticon and voice buttons shown.
		// They close the panel and the recording area, then focus the description with the soft
		// keyboard.
		keyboardIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyboardIcon.setVisibility(View.GONE);
				keyboardIconAlt.setVisibility(View.GONE);
				emoticonButton.setVisibility(View.VISIBLE);
				voiceButton.setVisibility(View.VISIBLE);
				if (emoticonPanel != null
						&& emoticonPanel.getVisibility() == View.VISIBLE) {
					emoticonPanel.setVisibility(View.GONE);
				}
				if (voiceLayout != null
						&& voiceLayout.getVisibility() == View.VISIBLE) {
					voiceLayout.setVisibility(View.GONE);
				}
				descEdit.requestFocus();
				KeyboardUtils.showKeyboard(SharpGirlUploadActivity.this, descEdit);
			}
		});

		keyboardIconAlt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyboardIconAlt.setVisibility(View.GONE);
				keyboardIcon.setVisibility(View.GONE);
				voiceButton.setVisibility(View.VISIBLE);
				emoticonButton.setVisibility(View.VISIBLE);
				if (emoticonPanel != null
						&& emoticonPanel.getVisibility() == View.VISIBLE) {
					emoticonPanel.setVisibility(View.GONE);
				}
				if (voiceLayout != null
						&& voiceLayout.getVisibility() == View.VISIBLE) {
					voiceLayout.setVisibility(View.GONE);
				}
				descEdit.requestFocus();
				KeyboardUtils.showKeyboard(SharpGirlUploadActivity.this, descEdit);
			}
		});

		// The arrow collapses whichever bottom area is open and hides the keyboard.
		arrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				arrowButton.setImageResource(R.drawable.arrow_up_voice);
				KeyboardUtils.hideKeyboard(SharpGirlUploadActivity.this, descEdit);
				if (emoticonPanel != null
						&& emoticonPanel.getVisibility() == View.VISIBLE) {
					emoticonPanel.setVisibility(View.GONE);
				}
				if (voiceLayout != null
						&& voiceLayout.getVisibility() == View.VISIBLE) {
					voiceLayout.setVisibility(View.GONE);
				}
			}
		});

		// Lifting a finger on the description collapses the bottom areas. Returning false lets the
		// EditText still handle the touch itself.
		descEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					arrowButton.setImageResource(R.drawable.arrow_up_voice);
					if (emoticonPanel != null
							&& emoticonPanel.getVisibility() == View.VISIBLE) {
						emoticonPanel.setVisibility(View.GONE);
					}
					if (voiceLayout != null
							&& voiceLayout.getVisibility() == View.VISIBLE) {
						voiceLayout.setVisibility(View.GONE);
					}
					break;
				}
				return false;
			}
		});
	}

	private void showEmoticonsView() {
		if (voiceLayout.getVisibility() == View.VISIBLE) {
			voiceLayout.setVisibility(View.GONE);
		}

		// The panel is shown 100 ms after the keyboard hide request, and only when it is not
		// already visible.
		if (emoticonPanel.getVisibility() != View.VISIBLE) {
			KeyboardUtils.hideKeyboard(SharpGirlUploadActivity.this,descEdit);
			getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					emoticonPanel.setVisibility(View.VISIBLE);
				}
			}, 100);

		}
		arrowButton.setImageResource(R.drawable.arrow_down_voice);
	}

	/**
	 * Deal result
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent is ignored for both request codes.
		if (requestCode == REQUEST_CODE_IMAGES && data != null) {
			dataChange(data);
		} else if (requestCode == REQUEST_CODE_SINGLE && data != null) {
			String outputFiles[] = data.getStringArrayExtra("portrait_clip_key");
			if (outputFiles != null && outputFiles.length > 0) {
				String photoPath = outputFiles[0];
				// The camera photo is inserted just before the trailing placeholder so the add
				// cell stays last. The count text then subtracts the placeholder as elsewhere.
				photoAdapter.getImagePaths().add(photoAdapter.getImagePaths().size() - 1, photoPath);
				photoAdapter.notifyDataSetChanged();
				imageNumText.setText(String.format("最多可上传9张图片 还可以上传%s张",
						pictureAmount - photoAdapter.getImagePaths().size() + 1));
			}
		}
	}

	/**
	 * Grid adapter over its own path list, whose last entry is an empty placeholder drawn as the
	 * add cell. The activity reads and edits this same list directly and then calls
	 * notifyDataSetChanged.
	 */
	public class UploadPhotoAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private List<String> imagePaths = new ArrayList<String>();
		private int pictureAmount = 0;
		private TextView imageNumText;

		public UploadPhotoAdapter(Context context, int pictureAmount, TextView imageNumText) {
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
			this.pictureAmount = pictureAmount;
			this.imageNumText = imageNumText;
		}

		public List<String> getImagePaths() {
			return imagePaths;
		}

		/**
		 * Appends the placeholder to the caller's list itself, then copies every entry into this
		 * adapter's list, so both lists end with the placeholder.
		 */
		public void setData(List<String> imagePaths) {
			imagePaths.add(new String());
			this.imagePaths.addAll(imagePaths);
			notifyDataSetChanged();
		}

		public int getCount() {
			return imagePaths.size();

		}

		public Object getItem(int position) {
			return getPath(position);
		}

		public String getPath(int position) {
			return imagePaths.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		/**
		 * Opens the pick dialog only while the list, placeholder included, holds at most
		 * pictureAmount + 1 entries.
		 */
		private View.OnClickListener addClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> files = getImagePaths();
				if (files == null || files.size() <= pictureAmount + 1) {
					showPickDialog();
				}
			}
		};
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_upload_photo_pick, parent, false);
				holder = new ViewHolder();
				holder.container = convertView.findViewById(R.id.container);
				holder.removeButton = (ImageButton) holder.container.findViewById(R.id.remove);
				holder.removeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the first entry equal to the path at the tagged position, then
						// refreshes the grid and the remaining count.
						imagePaths.remove(getPath((Integer) v.getTag()));
						notifyDataSetChanged();
						imageNumText.setText(String.format("最多可上传9张图片 还可以上传%s张",
								pictureAmount - getImagePaths().size() + 1));
					}
				});
				holder.thumb = (RecycleImageView) holder.container
						.findViewById(R.id.upload_photo_thumb);
				// Thumbnail height is a quarter of the screen width minus 14 dp. For example, a
				// 1080 px width and a 42 px margin give (1080 - 42) / 4 = 259 px after truncation.
				int w = (int) ((ScreenUtils.getScreenWidth(mContext) - ScreenUtils
						.dipToPx(14f, mContext)) / 4f);
				holder.thumb.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, w));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String path = imagePaths.get(position);

			// Tags are reset on every bind because recycled views still carry the previous
			// position.
			holder.container.setTag(path);
			holder.removeButton.setTag(position);
			// Only the last position is the add cell. Every other position shows a thumbnail with
			// a remove button and has no container click.
			if (position != getCount() - 1) {
				ImageLoader.getInstance().loadImage(
						path,
						holder.thumb,DecodeOptions.getSmallOptions(),
						com.ixnofen.R.drawable.default_live_drawable);
				holder.removeButton.setVisibility(View.VISIBLE);
				holder.container.setOnClickListener(null);
			} else {
				ImageLoader.getInstance().loadImage(
						"", holder.thumb,DecodeOptions.getSmallOptions(),
						R.drawable.bg_addpic);
				holder.removeButton.setVisibility(View.GONE);
				holder.container.setOnClickListener(addClickListener);
			}
			// Once the list reaches pictureAmount photos, the placeholder sits at index
			// pictureAmount and is hidden; with a limit of 9 and 9 photos, index 9 disappears.
			if (position == this.pictureAmount) {
				holder.container.setVisibility(View.GONE);
			} else {
				holder.container.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		private class ViewHolder {
			public View container;
			public ImageButton removeButton;
			public RecycleImageView thumb;
		}
	}

	@Override
	public void onImageFormSubmitSuccess(String response) {
		MLogger.debug(this, "jdoe response="+ response);
		try{
			JSONObject jsonObj = new JSONObject(response);
			// A result other than 1 is reported with the core's error description. A body that is
			// not JSON, or has no result key, shows a server-error toast. Both cases keep the
			// screen open; only success closes it.
			if (1 != (Integer)jsonObj.get("result")) {
				Toast.makeText(this, "上传图片失败,error:"+ SharpGirlCore.describeUploadError((Integer)jsonObj.get("result")), Toast.LENGTH_SHORT).show();
				dismissUploadProgress();
				return;
			}
		}catch(JSONException e){
			Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
			dismissUploadProgress();
			return;
		}
		Toast.makeText(this, "发布动态成功", Toast.LENGTH_SHORT).show();
		dismissUploadProgress();
		finish();
	}

	@Override
	public void onImageFormSubmitError() {
		// Failure keeps the screen and its content open so the user can publish again.
		Toast.makeText(this, "发布动态失败", Toast.LENGTH_SHORT).show();
		dismissUploadProgress();
		
	}

	@Override
	public void onVoicePlayFinish() {
		// The voice core calls this when playback ends; clearing isPlaying makes the next row tap
		// play the clip again.
		stopPlayback();
	}

	@Override
	protected void onDestroy() {
		// Before teardown, stops the tick, any preview, and the core recorder when a clip
		// reference remains.
		handler.removeCallbacks(runnable);
		if (isPlaying) {
			stopPlayback();
		}
		if (cachedFile != null) {
			CoreManager.getCore(ISharpgirlVoiceCore.class).stopRecord();
		}
		super.onDestroy();
	}

	/**
	 * Request codes that tell camera results from album results in onActivityResult.
	 */
	public static final int REQUEST_CODE_SINGLE = 2011;
	public static final int REQUEST_CODE_IMAGES = 2006;

	private void showUploadProgress() {
		// The dialog helper is fetched on the first upload; dismissUploadProgress relies on this
		// having run.
		if (uploadDialog == null) {
			uploadDialog = getDialogManager();
		}
		uploadDialog.showProgressDialogSimple(this,"正在上传...",true);
	}

	private void dismissUploadProgress() {
		uploadDialog.dismissDialog();
	}

	/**
	 * Copies the image, thumb and selected fields of each picker item into a new core photo info,
	 * keeping their order.
	 */
	private static ArrayList<LocalPhotoInfo> toPhotoInfos(ArrayList<PhotoItem> photoItems) {
		ArrayList<LocalPhotoInfo> photoInfos = new ArrayList<LocalPhotoInfo>(photoItems.size());
		for (PhotoItem item : photoItems) {
			LocalPhotoInfo info = new LocalPhotoInfo();
			info.image = item.image;
			info.thumb = item.thumb;
			info.selected = item.selected;
			photoInfos.add(info);
		}
		return photoInfos;
	}

	public void dataChange(Intent data){
		// Replaces the whole adapter list with the picker's selected paths plus a new placeholder,
		// rather than appending to it.
		ArrayList<String> returnData = data.getExtras().getStringArrayList("result_params_selected_paths");
		//add an empty picture for picker click
		returnData.add(new String());
		photoAdapter.getImagePaths().clear();
		photoAdapter.getImagePaths().addAll(returnData);
		photoAdapter.notifyDataSetChanged();
		imageNumText.setText(String.format("最多可上传9张图片 还可以上传%s张", pictureAmount - photoAdapter.getImagePaths().size() + 1));
	}
	public List<String> getFinalUploadImage(){
		// Returns the adapter's live list, trailing placeholder included.
		return photoAdapter.getImagePaths();
	}
}
