/*
 * A full-screen form, shown as a fragment-hosted dialog, that collects nickname, gender, birthday
 * and portrait for a UserInfo handed to show, then passes that same object to
 * QueryCallback.onSubmit. show stores userInfo and callback before adding the fragment, so
 * onCreateView can fill the views through bindUserInfo and showBirthday. Picking a portrait goes
 * through MainActivity: a menu item registers resultListener, which previews the cropped file and
 * keeps its path in portraitPath. validateInput copies the inputs into userInfo and starts
 * uploading any pending portrait. onUploadPortrait then stores the returned icon URLs and deletes
 * the local file, while the back arrow and onKickOff route to callback.onBack.
 */
package com.yy.mobile.ui.social.nearby.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.duowan.mobile.utils.FileUtils;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.home.FaceHelper;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.utils.AgeUtils;
import com.yy.mobile.ui.utils.DateTextUtils;
import com.yy.mobile.ui.utils.PhotoPickerHelper;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.LoadingDialog;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImMsgCore;
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 填写个人信息Dialog
 */
public class PeopleInfoQueryDialog extends BasePopupComponent {

	public static final String TAG = "People_Info_Query_Dialog";

	/**
	 * Host hooks: onBack runs for the back arrow and on kick-off, and onSubmit receives the very
	 * UserInfo instance given to show, after validateInput has written the form values into it.
	 */
	public interface QueryCallback {
		void onBack();

		void onSubmit(UserInfo userInfo);
	}

	/**
	 * Lets MainActivity forward picker and camera results to this form; resultListener is the only
	 * implementation here.
	 */
	public interface ActivityResultListener {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	private View rootView;

	private CircleImageView headImage;
	private TextView nickLabel;
	private EditText nickEdit;
	private RadioButton maleRadio;
	private RadioButton femaleRadio;
	private TextView submitButton;
	private TextView birthdayText;
	private View titleReturnView;

	/**
	 * Cropped portrait file waiting to be uploaded; set in resultListener, consumed and reset to
	 * "" by validateInput, and also reset when the preview is rejected.
	 */
	private String portraitPath;

	/**
	 * The two picture-source buttons shown when the portrait is tapped; initPictureOptions
	 * rebuilds them on every onCreateView.
	 */
	private List<DialogButton> dialogItems = new ArrayList<DialogButton>();

	/**
	 * Set only by show, never from arguments, so it is null on an instance that show did not set
	 * up; the form edits the caller's object in place.
	 */
	private UserInfo userInfo;

	private QueryCallback callback;

	/**
	 * Shown while a portrait upload runs and hidden by onUploadPortrait or onDestroy.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * The arguments bundle is empty; the user data and callback arrive through show instead.
	 */
	public static PeopleInfoQueryDialog newInstance() {
		PeopleInfoQueryDialog soundSelectDialog = new PeopleInfoQueryDialog();
		Bundle bundle = new Bundle();
		soundSelectDialog.setArguments(bundle);
		return soundSelectDialog;
	}

	public void show(UserInfo userinfo, QueryCallback callback,
			FragmentManager fragmentManager, String dialogTag) {
		// A fragment already registered under dialogTag makes this call do nothing, so a repeated
		// call neither shows a second form nor replaces userInfo or callback.
		if (fragmentManager.findFragmentByTag(dialogTag) == null) {
			try {
				this.userInfo = userinfo;
				this.callback = callback;
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.add(this, dialogTag);
				// No back-stack entry is added, so the returned id is negative and the pending add
				// is executed at once rather than later.
				int id = ft.commitAllowingStateLoss();
				if (id < 0) {
					fragmentManager.executePendingTransactions();
				}
			} catch (IllegalStateException e) {
				MLogger.error(this, "checkFragmentManager IllegalStateException " + e);
			} catch (Exception e) {
				MLogger.error(this, "checkFragmentManager Exception " + e);
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the platform's black, title-less full-screen theme, so the form covers the whole
		// screen.
		setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Tapping the back arrow reports the action, hands control back through callback.onBack
		// (or closes the form when it has no callback) and asks clients to show the nearby live
		// page.
		rootView = inflater.inflate(R.layout.layout_near_by_people_query_info, null);
		titleReturnView = rootView.findViewById(R.id.people_query_info_title_return);
		titleReturnView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(),"52302","0008");
				if (callback != null) {
					callback.onBack();
				} else {
					// A form rebuilt by the system has no callback, so it closes itself.
					dismissAllowingStateLoss();
				}
				CoreManager.notifyClients(ISocialCoreClient.class, "onShowNearByLivePage");
			}
		});
		// Built once per view creation with the upload-icon message.
		loadingDialog = new LoadingDialog(getActivity(),getString(R.string.str_profile_upload_icon), 10000L);
		// Tapping empty space in the form drops keyboard focus and hides the nickname cursor.
		rootView.findViewById(R.id.people_query_info_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				nickEdit.setCursorVisible(false);
			}
		});
		headImage = (CircleImageView) rootView.findViewById(R.id.people_circle_headImage);
		headImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nickEdit.setCursorVisible(false);
				// The picture menu opens only when the activity check passes and the auth core
				// reports isDisconnectButHaveLogined as true.
				if(checkActivityValid() && CoreManager.getAuthCore().isDisconnectButHaveLogined()){
					BaseActivity activityBase = (BaseActivity)getActivity();
					activityBase.getDialogManager().showCommonPopupText(getString(R.string.str_upload_picture), dialogItems, getString(R.string.str_cancel));
				}
			}
		});

		nickLabel = (TextView) rootView.findViewById(R.id.people_nick_text);
		nickEdit = (EditText) rootView.findViewById(R.id.people_nick_edit);
		nickEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nickEdit.setCursorVisible(true);
			}
		});
		nickEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		maleRadio = (RadioButton) rootView.findViewById(R.id.rb_people_gender_male);
		maleRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nickEdit.setCursorVisible(false);
			}
		});
		femaleRadio = (RadioButton) rootView.findViewById(R.id.rb_people_gender_female);
		femaleRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nickEdit.setCursorVisible(false);
			}
		});
		birthdayText = (TextView) rootView.findViewById(R.id.people_birthday_edit);
		birthdayText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nickEdit.setCursorVisible(false);
				if (userInfo != null) {
					// The picker starts from the current birthday integer; without a userInfo,
					// tapping the birthday does nothing.
					BirthdaySelectDialog birthdaySelectDialog = BirthdaySelectDialog.newInstance(userInfo.birthday);
					birthdaySelectDialog.show(getChildFragmentManager(), "Birthday_Select_Dialog");
					birthdaySelectDialog.setOnBirthdaySelectListener(new BirthdaySelectDialog.OnBirthdaySelectListener() {
						@Override
						public void onBirthdaySelected(Bundle bundle) {
							if (userInfo != null && bundle != null) {
								// A missing or non-positive "birthday_type" is ignored, so the
								// earlier birthday and its text stay as they were.
								int birthdayType = bundle.getInt("birthday_type", 0);
								if (birthdayType > 0) {
									userInfo.birthday = birthdayType;
									String birthdaydate =  DateTextUtils.formatBirthday(userInfo.birthday);
									String birthdayAge =  AgeUtils.getAgeFromIntDate(userInfo.birthday) +"岁";
									birthdayText.setText(birthdaydate + "  " + birthdayAge);
								}
							}
						}
					});
				}
			}
		});
		submitButton = (TextView) rootView.findViewById(R.id.people_query_info_btn);
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reporting and onSubmit happen only when validation passes and a callback exists;
				// with no callback the tap has no further effect.
				if (validateInput()) {
					if (callback != null) {
						CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(),"52302","0007");
						callback.onSubmit(userInfo);
					}
				}
			}
		});
		// These run after every view above is assigned, because they write into those views using
		// the userInfo stored by show.
		initPictureOptions();
		showBirthday();
		bindUserInfo();
		return rootView;
	}

	@Nullable
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Back key and outside taps cannot close the form; the back arrow or the host must do it.
		setCancelable(false);
		try {
			dialog.getWindow().setWindowAnimations(com.prinoto.R.style.DialogAnimation);
		} catch (NullPointerException e) {
			MLogger.error(this, "setWindowAnimations error" + e);
		}
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		Rect rect = new Rect();
		// The window height ends up as the visible display frame's height, replacing the
		// MATCH_PARENT height set just above.
		dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		params.height = rect.height();
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	private void showBirthday() {
		// A birthday of zero or less is only logged, which leaves the text empty so validateInput
		// later asks for one.
		if (isLogined() && userInfo != null) {
			if (userInfo.birthday > 0) {
				String birthdaydate =  DateTextUtils.formatBirthday(userInfo.birthday);
				String birthdayAge =  AgeUtils.getAgeFromIntDate(userInfo.birthday) +"岁";
				birthdayText.setText(birthdaydate + "  " + birthdayAge);
			} else {
				MLogger.error(this, "birthday = " + userInfo.birthday);
			}
		}
	}

	private void bindUserInfo() {
		if (userInfo != null) {
			// A non-empty reserve1 is shown as a locked "艺名"; otherwise a non-empty nickName is
			// editable; if both are empty, the label and field keep their layout defaults.
			if (!StringUtils.isEmpty(userInfo.reserve1)) {
				nickLabel.setText("艺名");
				nickEdit.setEnabled(false);
				nickEdit.setText(userInfo.reserve1);
				nickEdit.setTextColor(getResources().getColor(com.prinoto.R.color.font_color_8));
			} else if (!StringUtils.isEmpty(userInfo.nickName)) {
				nickLabel.setText("昵称");
				nickEdit.setEnabled(true);
				nickEdit.setText(userInfo.nickName);
				nickEdit.setCursorVisible(false);
				nickEdit.setTextColor(getResources().getColor(com.prinoto.R.color.font_color_5));
			}
			// Any other gender value leaves both radios unchecked, which validateInput then
			// rejects.
			if (userInfo.gender == UserInfo.Gender.Male) {
				maleRadio.setChecked(true);
			} else if (userInfo.gender == UserInfo.Gender.Female) {
				femaleRadio.setChecked(true);
			}
			// With iconIndex 0 and a 144x144 URL present that URL is loaded; every other case
			// loads iconUrl.
			if (userInfo.iconIndex == 0 && !StringUtils.isEmpty(userInfo.iconUrl_144_144)) {
				FaceHelper.loadFace(userInfo.iconUrl_144_144,
						userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace,
						headImage, DecodeOptions.portraitOptions(), com.ixnofen.R.drawable.default_portrait_140_140);
			} else {
				FaceHelper.loadFace(userInfo.iconUrl,
						userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace,
						headImage, DecodeOptions.portraitOptions(), com.ixnofen.R.drawable.default_portrait_140_140);
			}
		}
	}

	private void initPictureOptions() {
		// Clearing first keeps the list at exactly two buttons when the view is created again.
		if (dialogItems != null) {
			dialogItems.clear();
			DialogButton button1 = new DialogButton(getString(R.string.str_local_pictures), new DialogButton.ClickAction() {
				@Override
				public void onClick() {
					((MainActivity) getActivity()).setUploadImageListener(resultListener);
					// Registering resultListener on MainActivity before launching means the picker
					// result comes back here; 2010 marks the local-picture request that
					// resultListener checks.
					PhotoPickerHelper.takePhoto(getActivity(), 2010, 2,4);
				}
			});
			dialogItems.add(button1);
			DialogButton button2 = new DialogButton(getString(R.string.str_open_camera), new DialogButton.ClickAction() {
				@Override
				public void onClick() {
					((MainActivity) getActivity()).setUploadImageListener(resultListener);
					// 2011 marks the camera request, the other code resultListener accepts.
					PhotoPickerHelper.takePhoto(getActivity(), 2011, 1,4);
				}
			});
			dialogItems.add(button2);
		}
	}

	private boolean validateInput() {
		// Without a valid activity or a userInfo, none of the checks run and true is returned.
		if(!checkActivityValid() || userInfo == null){
			return true;
		}
		// Checks run in the order nickname, gender, birthday, portrait; each failure shows a toast
		// and returns false, but values already written, such as nickName, stay in userInfo.
		String name = nickEdit.getText().toString();
		if(StringUtils.isEmpty(name)){
			Toast.makeText(getActivity(),R.string.str_title_input_nickname_null, Toast.LENGTH_SHORT).show();
			return false;
		}
		userInfo.nickName = name;

		if(!maleRadio.isChecked() && !femaleRadio.isChecked()){
			Toast.makeText(getActivity(),R.string.str_title_select_gender, Toast.LENGTH_SHORT).show();
			return false;
		}

		if(maleRadio.isChecked()){
			userInfo.gender = UserInfo.Gender.Male;
		} else if(femaleRadio.isChecked()){
			userInfo.gender = UserInfo.Gender.Female;
		}

		String birthday = birthdayText.getText().toString();
		if(StringUtils.isEmpty(birthday)){
			Toast.makeText(getActivity(),R.string.str_title_input_birthday, Toast.LENGTH_SHORT).show();
			return false;
		}
		// If the birthday text is not a plain integer, the error is logged and userInfo.birthday
		// keeps the value the picker set.
		try {
			userInfo.birthday = Integer.parseInt(birthday);
		} catch (NumberFormatException e) {
			MLogger.error(this, "NumberFormatException = " + e);
		}

		// A head image with no drawable counts as no portrait chosen.
		if(headImage.getDrawable() == null){
			Toast.makeText(getActivity(),R.string.str_title_input_headImage_null, Toast.LENGTH_SHORT).show();
			return false;
		}

		// The upload is started but not awaited, so true is returned and onSubmit runs while it is
		// still in flight; clearing the path keeps a second submit from uploading the same file
		// again.
		if(!StringUtils.isEmpty(portraitPath)){
			loadingDialog.showLoading();
			CoreManager.getUserCore().uploadPortrait(portraitPath, userInfo);
			portraitPath = "";
		}
		return true;
	}

	public ActivityResultListener resultListener = new ActivityResultListener() {
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A cancelled or failed pick unregisters the listener, so MainActivity stops
			// forwarding results here.
			if (resultCode != Activity.RESULT_OK) {
				((MainActivity) getActivity()).setUploadImageListener(null);
				MLogger.info(this, "return is not ok,resultCode=%d", resultCode);
				return;
			}
			if (requestCode == 2010  //选择本地图片
					|| requestCode == 2011 ) {  //拍照返回
				if(data != null ){
					//选择本地图片后，进入头像裁剪界面返回提交上传部分
					portraitPath = data.getStringExtra("portrait_clip_key");
					// When the network or activity check fails, the crop file is deleted and the
					// path cleared, so nothing gets uploaded; a bitmap that fails to decode leaves
					// the old preview but keeps the path.
					if(checkNetToast() && checkActivityValid()){
						//读取头像，设置头像Icon
						Bitmap bitmap = ImageRequest.decodeFile(portraitPath, DecodeOptions.defaultOptions());
						if(bitmap != null) {
							headImage.setImageBitmap(bitmap);
						}
					} else {
						FileUtils.removeFile(portraitPath);
						portraitPath = "";
					}
				} else {
					MLogger.error(this, "data = " + data);
				}
				((MainActivity) getActivity()).setUploadImageListener(null);
			}
		}
	};

	/**
	 * Delivered through the core event bus for IUserClient; dataMap maps size keys such as
	 * "100*100" and "144*144" to URLs, which are copied into userInfo and, if present, the current
	 * user's friend record before it is saved.
	 */
	@CoreEvent(clientClass = IUserClient.class)
	public void onUploadPortrait(String file, Map<String, String> dataMap, RequestError error) {
		if(loadingDialog != null){
			loadingDialog.hideLoading();
		}
		if(error != null){
			Toast.makeText(getActivity(), R.string.str_upload_portrait_failed, Toast.LENGTH_SHORT).show();
		} else {
			//上传头像成功，更新本地头像图片
			if(userInfo != null) {
				userInfo.iconUrl_100_100 = dataMap.get("100*100");
				userInfo.iconUrl_144_144 = dataMap.get("144*144");
				ImFriendInfo info = CoreManager.getCore(IImFriendCore.class).getFriendInfo(CoreManager.getAuthCore().getUserId());
				if(info != null){
					info.headPhotoUrl = dataMap.get("100*100");
					info.headPhotoUrl_basic = dataMap.get("60*60");
					info.headPhotoUrl_100_100 = dataMap.get("100*100");
					info.headPhotoUrl_144_144 = dataMap.get("144*144");
					info.headPhotoUrl_640_640 = dataMap.get("640*640");
					Object tag = new Object();
					DbManager.getDbCore(ImMsgCore.class).addFriendEntry(info , tag);
				}
				// The portrait is reloaded from the new 100x100 URL only when a last-login account
				// exists.
				LastLoginAccountInfo lastLoginAccountInfo = CoreManager.getAuthCore().getLastLoginAccount();
				if(lastLoginAccountInfo != null){
					CoreManager.getAuthCore().saveLastLoginAccount(lastLoginAccountInfo);
					FaceHelper.loadFace(userInfo.iconUrl_100_100,
							userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace,
							headImage, DecodeOptions.defaultOptions(), com.ixnofen.R.drawable.default_portrait);
				}
			}
		}
		// The local upload file is deleted whether the upload succeeded or failed.
		FileUtils.removeFile(file);
	}

	private void hideKeyboard() {
		if (nickEdit != null) {
			// Clearing focus before hiding the soft input keeps the field from reopening the
			// keyboard.
			nickEdit.clearFocus();
			KeyboardUtils.hideSoftInput(getActivity(), nickEdit);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides a loading indicator that is still visible when the fragment is destroyed.
		if(loadingDialog != null){
			loadingDialog.hideLoading();
		}
	}

	@Override
	public void onKickOff(byte[] reason, int reasonCode) {
		// Being kicked off is treated like pressing back; with no callback nothing happens.
		if (callback != null) {
			callback.onBack();
		}
	}
}
