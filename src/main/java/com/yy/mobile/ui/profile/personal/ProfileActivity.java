/*
 * Builds a profile screen that shows and edits a user's nickname, signature, gender, birthday,
 * area, avatar, bound account, credit level, artist name, noble badges and live-room id. onCreate
 * first wires every row to a click handler, then sends requests to the profile, user-detail,
 * artist-name and mobile-live cores. Their replies arrive later through the @CoreEvent methods,
 * and several of those ignore any uid other than userId. Edits open child activities for a result,
 * and handleSelectResult writes the chosen value into the shared userInfo object before sending it
 * through saveUserInfo. Because onRequestDetailUserInfo replaces userInfo, edits made before that
 * reply arrives change the empty placeholder.
 */
package com.yy.mobile.ui.profile.personal;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.duowan.mobile.utils.FileUtils;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.channel.sendheart.HeartLevelIcons;
import com.yy.mobile.ui.channelhear.IChannelHeartBaseClient;
import com.yy.mobile.ui.home.FaceHelper;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.utils.DateTextUtils;
import com.yy.mobile.ui.utils.LevelHelper;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.NobleResUtils;
import com.yy.mobile.ui.utils.PhotoPickerHelper;
import com.yy.mobile.ui.widget.InputTextActivity;
import com.yy.mobile.ui.widget.SelectGenderActivity;
import com.yy.mobile.ui.widget.SelectProvinceCityActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.datetimepicker.DatePickerDialog;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.dialog.LoadingDialog;
import com.yy.mobile.util.ParseUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.provincecity.ProvinceCityLoader;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreProvider;
import com.garvato.core.UrlConfig;
import com.garvato.core.artistname.ArtistNameInfo;
import com.garvato.core.artistname.IArtistNameClient;
import com.garvato.core.artistname.IArtistNameCore;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.auth.bind.BindService;
import com.garvato.core.auth.bind.IBindStateClient;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImMsgCore;
import com.garvato.core.mobilelive.IMobileLiveLinkClient;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.NobleProtocol;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserInfoClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.user.UserStateCore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 我的资料
 */
public class ProfileActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
	/**
	 * Request codes for the two InputTextActivity launches whose replies both come back with
	 * result code 2; handleSelectResult uses them to tell a nickname from an artist name.
	 */
	public static final int REQUEST_NICKNAME = 2;
	public static final int REQUEST_ARTIST_NAME = 4;
	private static final String REAL_NAME_VERITY_KEY = "real_name_verity";

	private DialogHelper dialogManager;
	/**
	 * Starts as an empty UserInfo and is swapped for the object delivered by
	 * onRequestDetailUserInfo; every edit handler mutates whichever instance is current and sends
	 * it whole.
	 */
	private UserInfo userInfo;
	/**
	 * Filled by dialogItems() with the two avatar-source choices that appear when the photo is
	 * tapped.
	 */
	private List<DialogButton> dialogItems = new ArrayList<DialogButton>();
	private LoadingDialog uploadIconDialog;
	private DatePickerDialog datePickerDialog;

	private TextView liveRoomIdText;
	private TextView yyIdText;
	private TextView bindYyIdText;
	private TextView accountText;
	private TextView levelText;
	private TextView scoreText;
	private TextView lvUpTimeText;
	private ImageView levelIcon;
	private LevelHelper levelIconFactory;

	/**
	 * The uid the screen is about: the intent's "uid" extra, or -1 when it is missing, then
	 * overwritten by the signed-in user's id whenever a login exists.
	 */
	private long userId;

	private TextView anchorLvText;
	private TextView anchorLvActText;
	private TextView anchorLvActTxtText;
	/**
	 * Begins empty and is filled either from the artist-name core's cached entry in onCreate or by
	 * onQueryUserArtistNameInfo; the artist-name editor reads its uid, name and date.
	 */
	private ArtistNameInfo artistNameInfo = new ArtistNameInfo();
	private View artistsNameLayout;
	private TextView artistsNameText;

	private ProgressBar progressBar;
	private ProgressBar secondProgressBar;

	private TextView noblePriceText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		dialogManager = getDialogManager();
		uploadIconDialog = new LoadingDialog(this, getString(R.string.str_profile_upload_icon), 10000);

		userInfo = new UserInfo();

		// Views are looked up and listeners set before any request goes out, because the response
		// handlers write straight into these TextViews and into datePickerDialog.
		initTitleBar();
		initNickField();
		initGenderBirthdayAreaFields();
		initAccountFields();
		initSignatureField();

		this.levelIconFactory = new LevelHelper();

		// A logged-in session always overrides the extra, so a signed-in user sees their own
		// profile whatever uid was passed.
		userId = getIntent().getLongExtra("uid", -1);
		if (isLogined()) {
			userId = CoreManager.getAuthCore().getUserId();
		}
		// A missing network only shows a toast; every request below is still sent.
		if (!isNetworkAvailable()) {
			checkNetToast();
		}

		findViewById(R.id.im_live_room_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NavigationUtils.toJSSupportedWebView(ProfileActivity.this, UrlConfig.CancelLiveRoomUrl);
			}
		});
		liveRoomIdText = (TextView) findViewById(R.id.live_room_id_text);

		// The reply lands in onRequestProfile, which writes liveRoomIdText, so that view is found
		// just above.
		CoreManager.getCore(ProfileCore.class).requestProfile(userId);

		findViewById(R.id.verify_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in users get a statistics report and the verification web page; anyone
				// else is sent to the login screen.
				if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
					CoreFactory.getCore(StatisticApi.class).reportLiveAction(CoreFactory.getCore(IAuthCore.class).getUserId(), "1916", "0001");
					NavigationUtils.toJSSupportedWebView(ProfileActivity.this, UrlConfig.AuthApplyUrl);
				} else {
					NavigationUtils.toLogin(getContext(), true, false);
				}

			}
		});

		findViewById(R.id.anchorLv_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CoreFactory.getCore(StatisticApi.class).reportLiveAction(CoreFactory.getCore(IAuthCore.class).getUserId(), "NoblePageSource", "103");
				openPrivilegePage();

			}
		});

		// Builds the avatar picker entries once; calling it again would append duplicate buttons.
		dialogItems();

		// Selects userId's channel on the mobile-live view core, then hands that core a
		// one-element uid list converted to Uint32.
		if (CoreProvider.getCore(IMobileLiveView.class) != null) {
			CoreProvider.getCore(IMobileLiveView.class).selectChannel(userId);
		}
		Vector<Uint32> uidLst = new Vector<Uint32>();
		uidLst.add(Uint32.toUInt(userId));
		CoreProvider.getCore(IMobileLiveView.class).onUidsReceived(uidLst, 0, 0);

		// 这里展示上传头像
		findViewById(R.id.anchor_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The source picker is shown only when logged in; otherwise the tap opens login
				// instead.
				if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
					if (null != userInfo) {
						getDialogManager().showCommonPopupText(getString(R.string.str_upload_picture), dialogItems, getString(R.string.str_cancel));
					}
				} else {
					NavigationUtils.toLogin(ProfileActivity.this, true, false);
				}

			}
		});

		artistsNameLayout = findViewById(R.id.artists_name_layout);
		artistsNameText = (TextView) findViewById(R.id.artistsName_text);
		// The artist-name row is shown only when viewing yourself: a cached non-empty name is
		// displayed at once, otherwise a query is sent and onQueryUserArtistNameInfo fills the row
		// later. For other users the row is hidden.
		if (CoreManager.getAuthCore().getUserId() == userId) {
			ArtistNameInfo info = CoreFactory.getCore(IArtistNameCore.class).getArtistNameInfo(userId);
			if (info != null && !StringUtils.empty(info.artistName)) {
				artistNameInfo = info;
				artistsNameLayout.setVisibility(View.VISIBLE);
				artistsNameText.setText(artistNameInfo.artistName);
			} else {
				CoreFactory.getCore(IArtistNameCore.class).queryUserArtistNameInfo(null);
			}
			artistsNameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any Throwable while building or starting the intent is logged, and the
					// editor simply does not open.
					try {
						Intent intent = new Intent();
						intent.putExtra("key_set_title", "艺名");
						intent.putExtra("key_artist_uid", String.valueOf(artistNameInfo.uid));
						intent.putExtra("key_set_text", artistNameInfo.artistName);
						intent.putExtra("key_artist_name_date", artistNameInfo.artistNameDate.intValue());
						intent.putExtra("key_set_only_sign", "ARTIST");
						intent.putExtra("key_set_single_line", true);
						// The editor is limited to one line of at most 16 characters; its reply
						// returns under REQUEST_ARTIST_NAME and is applied in handleSelectResult's
						// case 2.
						intent.putExtra("key_set_max_text_num", 16);
						intent.putExtra("key_tips_text", "温馨提示：每个月仅可修改一次;\n仅支持中文、英文和数字（最多5个汉字）");
						intent.setClass(ProfileActivity.this, InputTextActivity.class);
						startActivityForResult(intent, REQUEST_ARTIST_NAME);
					} catch (Throwable t) {
						MLogger.error(this, t);
					}
				}
			});
		} else {
			artistsNameLayout.setVisibility(View.GONE);
		}

		// Sent last; its reply fills most rows through onRequestDetailUserInfo.
		requestUserInfo();
	}

	@Override
	protected void onDestroy() {
		// The upload dialog may still be showing if the activity is destroyed before
		// onUploadPortrait arrives, so it is dismissed here.
		if (uploadIconDialog != null) {
			uploadIconDialog.dismiss();
		}

		super.onDestroy();
	}

	/**
	 * Adds the local-album and camera entries. Their request codes, 2010 and 2011, are the only
	 * ones onActivityResult treats as a cropped avatar.
	 */
	private void dialogItems() {
		DialogButton item0 = new DialogButton(getString(R.string.str_local_pictures), new DialogButton.ClickAction() {
			@Override
			public void onClick() {
				PhotoPickerHelper.takePhoto(ProfileActivity.this, 2010, 2, 4);
			}
		});
		dialogItems.add(item0);

		DialogButton item1 = new DialogButton(getString(R.string.str_open_camera), new DialogButton.ClickAction() {
			@Override
			public void onClick() {
				PhotoPickerHelper.takePhoto(ProfileActivity.this, 2011, 1, 4);
			}
		});
		dialogItems.add(item1);

	}

	/**
	 * Request code for the account-bind flow started from onQueryBindState; an OK result under
	 * this code closes the screen.
	 */
	private static final int REQUEST_BIND_ID = 546;


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// handleSelectResult runs before the RESULT_OK test because the pickers reply with their
		// own result codes 1 to 4, none equal to RESULT_OK (-1). Those replies therefore also fall
		// into the "not ok" log branch below.
		handleSelectResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			MLogger.info(ProfileActivity.this, "return is not ok,resultCode=%d", resultCode);
		} else if (null != data && (requestCode == 2010 || requestCode == 2011)) {
			// The cropped image path comes back under portrait_clip_key. With no network the file
			// is deleted at once, because nothing will upload it.
			String clipPath = data.getStringExtra("portrait_clip_key");
			if (!isNetworkAvailable()) {
				FileUtils.removeFile(clipPath);
				checkNetToast();
			} else if (null != clipPath) {
				if (!StringUtils.isEmpty(clipPath)) {
					// The loading dialog stays up until onUploadPortrait dismisses it.
					uploadIconDialog.show();
					CoreManager.getUserCore().uploadPortrait(clipPath, this.userInfo);
					MLogger.info(ProfileActivity.this, "clipPath=%s", clipPath);
				} else {
					MLogger.error(ProfileActivity.this, "lcy no portrait picture info.");
				}
			}
		} else if (requestCode == REQUEST_BIND_ID) {
			finish();
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@CoreEvent(clientClass = IArtistNameClient.class)
	public void onQueryUserArtistNameInfo(long result, long cnanchoruid, String cnartistname, long artistNameDate, int cnartiststyle, Vector<String> artiststylelist, String artistguild, Map<String, String> extraInfo) {
		MLogger.debug("hsj", "onQueryUserArtistNameInfo anchorid" + cnanchoruid + " artistName=" + cnartistname + " artistStyle=" + cnartiststyle + " guild" + artistguild);
		try {
			// Only a successful reply (result 0) for userId is applied. It copies every field into
			// artistNameInfo, wrapping the date as Uint32 and turning the style number into a
			// string.
			if (userId == cnanchoruid && result == 0) {
				artistNameInfo.uid = cnanchoruid;
				artistNameInfo.artistName = cnartistname;
				artistNameInfo.artistNameDate = Uint32.toUInt(artistNameDate);
				artistNameInfo.artistStyle = String.valueOf(cnartiststyle);
				artistNameInfo.guild = artistguild;
				artistNameInfo.styleList = artiststylelist;
				// "0" sets editable to true and "1" sets it to false; any other non-empty value
				// leaves the previous setting.
				String bArtistStyleEditable = extraInfo.get("bArtistStyleEditable");
				if (!StringUtils.isEmpty(bArtistStyleEditable)) {
					if (bArtistStyleEditable.equals("0")) {
						artistNameInfo.bArtistStyleEditable = (true);
					} else if (bArtistStyleEditable.equals("1")) {
						artistNameInfo.bArtistStyleEditable = (false);
					}
				}
				// With an empty name the row is left as it is, and a user-title request is sent
				// instead.
				if (!StringUtils.isEmpty(cnartistname)) {
					artistsNameLayout.setVisibility(View.VISIBLE);
					artistsNameText.setText(cnartistname);
				} else {
					CoreFactory.getCore(UserStateCore.class).requestUserTitle(cnanchoruid);
				}
			}
		} catch (Throwable e) {
			MLogger.error(this, e);
		}
	}

	@CoreEvent(clientClass = IUserInfoClient.class)
	public void onResponeAgentPersonalStatus(int result, long uid, int isOnline) {
		if (userId == uid) {
			MLogger.info(this, "onResponeAgentPersonalStatus result=" + result + ",uid=" + uid + ",state=" + isOnline);
			// An online status of 1 with result 0 reveals the artist row showing placeholder text,
			// even when no name exists.
			if (isOnline == 1 && result == 0) {
				artistsNameLayout.setVisibility(View.VISIBLE);
				artistsNameText.setText("未设置");
			}
		}
	}

	@CoreEvent(clientClass = IUserClient.class)
	public void onUploadPortrait(String imgFilePath, Map<String, String> resultMap, RequestError cause) {
		// Dismissed before the outcome is checked, so the dialog closes on failure as well as
		// success.
		uploadIconDialog.dismiss();
		if (cause != null) {
			MLogger.debug(ProfileActivity.this, "on onUploadPortrait error =" + cause);
			Toast.makeText(this, R.string.str_upload_portrait_failed, Toast.LENGTH_SHORT).show();
		} else {
			MLogger.debug(ProfileActivity.this, "on onUploadPortrait response icons =" + resultMap);
			if (userInfo != null) {
				// The 100*100 URL is kept on userInfo and on the last-login account, while the
				// friend entry stores all five sizes.
				userInfo.iconUrl_100_100 = resultMap.get("100*100");
				// 如果好友列表中有自己，则更新好友列表里的头像信息
				ImFriendInfo info = CoreManager.getCore(IImFriendCore.class).getFriendInfo(CoreManager.getAuthCore().getUserId());
				if (null != info) {
					info.headPhotoUrl = resultMap.get("100*100");
					info.headPhotoUrl_basic = resultMap.get("60*60");
					info.headPhotoUrl_100_100 = resultMap.get("100*100");
					info.headPhotoUrl_144_144 = resultMap.get("144*144");
					info.headPhotoUrl_640_640 = resultMap.get("640*640");
					Object tran = new Object();
					DbManager.getDbCore(ImMsgCore.class).addFriendEntry(info, tran);
				}
				// 如果是登录自己的头像，则更新下自己的头像信息
				AccountInfo accountInfo = CoreManager.getAuthCore().getLastLoginAccount();
				if (null != accountInfo) {
					accountInfo.iconUrl = userInfo.iconUrl_100_100;
					CoreManager.getAuthCore().saveLastLoginAccount(
							new LastLoginAccountInfo(accountInfo));
					// The avatar view is reloaded only inside this branch, so it is refreshed only
					// when a last-login account exists.
					RecycleImageView anchorPhoto = (RecycleImageView) findViewById(R.id.anchor_photo);
					FaceHelper.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex,
							FaceHelperFactory.FaceType.FriendFace, anchorPhoto,
							DecodeOptions.getDefaultOptions(),
							com.ixnofen.R.drawable.default_portrait);
				}
			}
			Toast.makeText(this, R.string.str_upload_portrait_success, Toast.LENGTH_SHORT).show();
		}

		// The temporary clipped file is removed on both the success and the failure path.
		FileUtils.removeFile(imgFilePath);
	}

	/**
	 * Dispatches on the child's result code, not the request code, because gender, area and
	 * signature are all started with request code 0. Case 1 is the province/city picker, 2 is the
	 * text input for nickname or artist name, 3 is the gender picker, and 4 writes the signature.
	 * A null intent or any other code is ignored.
	 */
	private void handleSelectResult(int requestCode, int resultCode, Intent data) {
		if (null != data) {
			switch (resultCode) {
				case 1:
					// Picking a place also sets area to 156, the value onRequestDetailUserInfo
					// checks before it shows province and city names.
					userInfo.area = 156;
					userInfo.province = data.getIntExtra("selected_province_int", 0);
					userInfo.city = data.getIntExtra("selected_city_int", 0);
					saveUserInfo(userInfo);

					String province = data.getStringExtra("selected_province_str");
					String city = data.getStringExtra("selected_city_str");
					areaText.setText(province + " " + city);
					break;
				case 2: {
					String result = data.getStringExtra("result_input_text");
					// The artist name is only updated on screen and in artistNameInfo; unlike the
					// nickname, it is not sent through saveUserInfo.
					if (requestCode == REQUEST_ARTIST_NAME) {
						artistsNameText.setText(result);
						artistNameInfo.artistName = result;
					} else if (requestCode == REQUEST_NICKNAME) {
						nickText.setText(result);
						userInfo.nickName = result;
						saveUserInfo(userInfo);
					}
				}
				break;
				case 3:
					int gender = data.getIntExtra("result_select_gender", 0);
					// A returned gender of 1 means female and anything else male, matching the 0/1
					// value sent as key_set_current_gender.
					int labelRes = (gender == 1) ? R.string.str_female : R.string.str_male;
					genderText.setText(labelRes);
					userInfo.gender = (gender == 1) ? UserInfo.Gender.Female : UserInfo.Gender.Male;
					saveUserInfo(userInfo);
					break;
				case 4: {
					String result = data.getStringExtra("result_input_text");
					signatureText.setText(result);
					userInfo.signature = result;
					MLogger.debug(ProfileActivity.this, "zs -- userInfo.signature " + userInfo.signature);
					saveUserInfo(userInfo);
				}
				break;
			}
		}
	}

	/**
	 * Rejects any date after today by comparing year, then month, then day against the current
	 * date, with the calendar month shifted to one-based. A valid date is stored as a yyyyMMdd
	 * integer: for example 1995, 3, 7 pads to "03" and "07", giving 19950307.
	 */
	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
		Date date = new Date();
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		// calendar中是从0开始的
		int curYear = cal.get(Calendar.YEAR);
		int curMonth = cal.get(Calendar.MONTH) + 1;
		int curDay = cal.get(Calendar.DAY_OF_MONTH);
		if ((year > curYear)
				|| (year == curYear && month > curMonth)
				|| (year == curYear && month == curMonth && day > curDay)) {
			Toast.makeText(this, R.string.str_set_invalid_date, Toast.LENGTH_SHORT).show();
		} else {
			String monthStr = (month >= 10) ? ("" + month) : ("0" + month);
			String dayStr = (day >= 10) ? ("" + day) : ("0" + day);
			userInfo.birthday = Integer.parseInt(year + monthStr + dayStr);
			saveUserInfo(userInfo);
			birthdayText.setText(DateTextUtils.formatDate(year, monthStr, dayStr));
		}
	}

	@Override
	public void onLoginStateChange(IAuthCore.LoginState state) {
		super.onLoginStateChange(state);
	}

	@CoreEvent(clientClass = IProfileClient.class)
	public void onRequestProfile(EntUserInfo info) {
		// For user type 1, the first positive id among roomId, roomIdLong, topId and subId is
		// shown. If all are zero or less, or the type is anything else, the channel id is fetched
		// by uid and shown later by onGetChannelIdByUidRsp.
		if (null != info) {
			if (info.userType == 1) {
				if (liveRoomIdText != null) {
					if (info.roomId > 0) {
						liveRoomIdText.setText(String.valueOf(info.roomId));
					} else if (info.roomIdLong > 0) {
						liveRoomIdText.setText(String.valueOf(info.roomIdLong));
					} else if (info.topId > 0) {
						liveRoomIdText.setText(String.valueOf(info.topId));
					} else if (info.subId > 0) {
						liveRoomIdText.setText(String.valueOf(info.subId));
					} else {
						CoreFactory.getCore(MobileLiveCore.class).requestChannelIdByUid(this.userId);
					}
				}
			} else {
				CoreFactory.getCore(MobileLiveCore.class).requestChannelIdByUid(this.userId);
			}
		}
	}

	@CoreEvent(clientClass = IProfileClient.class)
	public void onUpdateProfile(int code) {
		// Results of updateProfile calls, as sent by saveProfileField, are only logged.
		MLogger.info("onUpdateEntProfile", " result = " + code);
	}

	/**
	 * Maps the third-party login type to a numeric string, or "0" for any other type. The caller
	 * runs it through Integer.parseInt, which works because the largest value, 1000000004, is
	 * below 2147483647.
	 */
	private String getAppId() {
		String type = "0";
		IAuthCore.ThirdType bindType = CoreManager.getAuthCore().getThirdPartyLoginType();
		if (bindType.equals(IAuthCore.ThirdType.SINA)) {
			type = "1000000001";
		} else if (bindType.equals(IAuthCore.ThirdType.QQ)) {
			type = "1000000002";
		} else if (bindType.equals(IAuthCore.ThirdType.WECHAT)) {
			type = "1000000003";
		} else if (bindType.equals(IAuthCore.ThirdType.MI)) {
			type = "1000000004";
		}
		return type;
	}

	@CoreEvent(clientClass = IBindStateClient.class)
	public void onQueryBindState(int i, boolean isBind, String userName) {
		// A nonzero status, an empty user name, or an already bound account each show
		// userInfo.yyId and hide the bind link. Only a successful reply that has a name and no
		// binding shows the third-party label with an underlined bind link.
		if (i == 0) {
			if (StringUtils.isEmpty(userName) || isBind) {
				yyIdText.setText(String.valueOf(null != userInfo ? userInfo.yyId : ""));
				bindYyIdText.setVisibility(View.GONE);
			} else {
				yyIdText.setText(getString(R.string.third_part_login));
				bindYyIdText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				bindYyIdText.setVisibility(View.VISIBLE);
				// The listener is set again on every such reply; the bind screen's OK result under
				// REQUEST_BIND_ID finishes this activity.
				bindYyIdText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						NavigationUtils.toBindYYAccount(ProfileActivity.this, REQUEST_BIND_ID);
						CoreFactory.getCore(StatisticApi.class).reportLiveAction(CoreFactory.getCore(IAuthCore.class).getUserId(), "51401", "0003");
					}
				});
			}
		} else {
			yyIdText.setText(String.valueOf(null != userInfo ? userInfo.yyId : ""));
			bindYyIdText.setVisibility(View.GONE);
		}

	}

	@CoreEvent(clientClass = IUserClient.class)
	public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean isUserSelf, CoreError coreError) {
		// Replies for other uids are ignored. A matching reply replaces userInfo with the received
		// object, so later edits mutate and save that object.
		if (userId == uid) {
			MLogger.info(this, "onRequestDetailUserInfo() : " + userInfo.toString());
			this.userInfo = userInfo;
			nickText.setText(userInfo.nickName);
			signatureText.setText(userInfo.signature);

			// update birthdayText
			if (userInfo.birthday > 0) {
				// format is [yyyyMMdd]
				birthdayText.setText(DateTextUtils.formatBirthday(userInfo.birthday));
				// A stored birthday such as 19950307 splits into year 1995, month 3 - 1 = 2 and
				// day 7. The dialog is preset with a zero-based month, while onDateSet later
				// receives a one-based one. Values that are not eight digits skip the preset.
				String bir = String.valueOf(userInfo.birthday);
				if (bir.length() == 8) {
					int year = Integer.parseInt(bir.substring(0, 4));
					int month = Integer.parseInt(bir.substring(4, 6)) - 1;
					int day = Integer.parseInt(bir.substring(6));
					datePickerDialog.setDate(year, month, day);
				}
			}
			// update genderText
			int genderTextResid = (userInfo.gender == UserInfo.Gender.Male) ? R.string.str_male : R.string.str_female;
			genderText.setText(genderTextResid);
			// update areaText
			if (userInfo.area == 156) {
				if (userInfo.province >= 0 && userInfo.city >= 0) {
					areaText.setText(ProvinceCityLoader.getInstance(ProfileActivity.this).getProvinceName(userInfo.province) + " " + ProvinceCityLoader.getInstance(ProfileActivity.this).getCityName(
							userInfo.province, userInfo.city));
				}
			} else {
				areaText.setText("");
			}
			// request bind
			CoreManager.getCore(BindService.class).requestBind(uid, Integer.parseInt(getAppId()));
			// update accountText
			accountText.setText(CoreManager.getAuthCore().getAccountName());
			// update levelText
			levelText.setText(String.valueOf(LevelHelper.getLevel(userInfo.credits)) + "级");
			// Credits drive the level text, the score, the level icon and the countdown. The level
			// text comes from LevelHelper, while the countdown uses this class's own formulas.
			scoreText.setText(String.valueOf(userInfo.credits));
			lvUpTimeText.setText("(升级还需" + getHoursToNextLevel(userInfo.credits) + "小时)");
			levelIcon.setImageBitmap(this.levelIconFactory.getLevelBitmap(userInfo.credits, true));

			//update lastLoginAccountInfo icon info
			LastLoginAccountInfo lastLoginAccountInfo = CoreManager.getAuthCore().getLastLoginAccount();
			// The saved last-login account is rewritten only when it belongs to uid and its icon
			// URL differs from the new 100*100 URL. An iconIndex of 0 stores that URL; any other
			// index stores FaceHelper's URL for the index.
			if (lastLoginAccountInfo != null && lastLoginAccountInfo.userId == uid
					&& this.userInfo.iconUrl_100_100 != null
					&& !this.userInfo.iconUrl_100_100.equals(lastLoginAccountInfo.iconUrl)) {
				if (userInfo.iconIndex == 0) {
					lastLoginAccountInfo.iconUrl = userInfo.iconUrl_100_100;
				} else {

					lastLoginAccountInfo.iconUrl = FaceHelper.getFaceUrl("", userInfo.iconIndex);
				}
				CoreManager.getAuthCore().saveLastLoginAccount(new LastLoginAccountInfo(lastLoginAccountInfo));
			}
			RecycleImageView anchorPhoto = (RecycleImageView) findViewById(R.id.anchor_photo);
			FaceHelper.loadFace(this.userInfo.iconUrl_100_100, this.userInfo.iconIndex,
					FaceHelperFactory.FaceType.FriendFace, anchorPhoto,
					DecodeOptions.getDefaultOptions(),
					com.ixnofen.R.drawable.default_portrait);
		} else {
			MLogger.info(this, "onRequestDetailUserInfo() : uid not matches.");
		}
	}

	/**
	 * Gives the credits still missing before the next level, taken from getLevelForCredits and
	 * getCreditsForLevel. With 10 credits, the level is 6, level 7 starts at 11, and the result is
	 * 1.
	 */
	private int getHoursToNextLevel(int score) {
		int cur = getLevelForCredits(score);

		return getCreditsForLevel(cur + 1) - score;
	}

	/**
	 * Computes (level*(level-1)/2 + 1)/2 in floating point, then truncates. For level 7: 7*3 = 21,
	 * plus 1 is 22, times 0.5 is 11. For level 2 the result is 1.
	 */
	private int getCreditsForLevel(int level) {

		int credits = (int) ((level * ((level - 1) * 0.5f) + 1.0f) * 0.5);

		return credits;
	}

	private int getLevelForCredits(int credits) {
		// level = floor((sqrt(16*credits + 1) - 1)/2 + 1). Zero credits gives level 1. For 10
		// credits, sqrt(161) ≈ 12.69, so (12.69 - 1)/2 + 1 ≈ 6.84, which truncates to level 6.
		int level = (int) ((Math.sqrt(credits * 16.0 + 1.0) - 1.0) / 2.0 + 1.0);

		return level;
	}

	private void requestUserInfo() {
		// The reply arrives in onRequestDetailUserInfo, which ignores it unless the uid equals
		// userId.
		CoreManager.getUserCore().requestDetailUserInfo(userId, true);
	}

	/**
	 * Wraps one key/value pair in a new map for ProfileCore.updateProfile; onUpdateProfile logs
	 * the result code.
	 */
	private void saveProfileField(String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		CoreManager.getCore(ProfileCore.class).updateProfile(map);
	}

	/**
	 * Sends the whole object each time, so every edit resubmits all fields it currently holds.
	 */
	private void saveUserInfo(UserInfo userInfo) {
		CoreManager.getUserCore().updateUserInfo(userInfo);
	}


	/**
	 * Assigned by the init methods that onCreate calls, and later written by the edit and response
	 * handlers.
	 */
	private TextView nickText;
	private TextView signatureText;
	private TextView creditsText;
	private TextView genderText;
	private TextView birthdayText;
	private TextView areaText;
	private void initTitleBar() {
		SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
			public void onClick(View view) {
				ProfileActivity.this.finish();
			}
		});
		titleBar.setTitlte(getString(R.string.pf_my_profile));
	}

	/**
	 * Opens the text input with request code 0, two lines and at most 20 characters, prefilled
	 * with the current signature. The reply is matched by result code in handleSelectResult.
	 */
	private void initSignatureField() {
		signatureText = (TextView) findViewById(R.id.signature_text);
		findViewById(R.id.signature_field).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("key_set_title", getString(R.string.str_title_personl_signature));
				intent.putExtra("key_set_single_line", false);
				intent.putExtra("key_set_max_text_num", 20);
				intent.putExtra("key_set_lines", 2);
				intent.putExtra("key_set_text", signatureText.getText().toString());
				intent.putExtra("key_set_only_sign", "SIGNATURE");
				intent.setClass(ProfileActivity.this, InputTextActivity.class);
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Same input screen as the signature, but launched under REQUEST_NICKNAME so that result code
	 * 2 is applied to the nickname.
	 */
	private void initNickField() {
		nickText = (TextView) findViewById(R.id.nick_text);
		findViewById(R.id.nick_field).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("key_set_title", getString(R.string.str_title_input_nickname));
				intent.putExtra("key_set_single_line", false);
				intent.putExtra("key_set_max_text_num", 20);
				intent.putExtra("key_set_lines", 2);
				intent.putExtra("key_set_text", nickText.getText().toString());
				intent.putExtra("key_set_only_sign", "NICKNAME");
				intent.setClass(ProfileActivity.this, InputTextActivity.class);
				startActivityForResult(intent, REQUEST_NICKNAME);
			}
		});
	}

	private void initGenderBirthdayAreaFields() {
		genderText = (TextView) findViewById(R.id.gender_text);
		findViewById(R.id.gender_field).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				// Reads the current userInfo, so the placeholder's gender is sent if the detail
				// reply has not arrived yet.
				int currentGender = (userInfo.gender == UserInfo.Gender.Male) ? 0 : 1;
				intent.putExtra("key_set_current_gender", currentGender);
				intent.setClass(ProfileActivity.this, SelectGenderActivity.class);
				startActivityForResult(intent, 0);
			}
		});

		birthdayText = (TextView) findViewById(R.id.birthday_text);
		View parentLayout = findViewById(R.id.birthday_field);
		// This activity is the dialog's OnDateSetListener, so picked dates arrive in onDateSet;
		// onRequestDetailUserInfo presets the dialog to the stored birthday.
		datePickerDialog = new DatePickerDialog();
		datePickerDialog.init(this, parentLayout, 1970, 2020);

		areaText = (TextView) findViewById(R.id.area_text);
		findViewById(R.id.area_field).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(ProfileActivity.this, SelectProvinceCityActivity.class);
				startActivityForResult(intent, 0);
			}
		});
	}

	private void initAccountFields() {
		yyIdText = (TextView) findViewById(R.id.yyId_text);
		bindYyIdText = (TextView) findViewById(R.id.bind_yyId);
		accountText = (TextView) findViewById(R.id.account_text);
		levelText = (TextView) findViewById(R.id.level_text);
		levelIcon = (ImageView) findViewById(R.id.iv_lv_icon);
		scoreText = (TextView) findViewById(R.id.score_text);
		lvUpTimeText = (TextView) findViewById(R.id.lvUpTime);
		// Tapping the countdown shows a one-item popup that explains credits.
		lvUpTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogButton tip = new DialogButton(getString(R.string.jifen_tips), null);
				List<DialogButton> tipList = new ArrayList<DialogButton>();
				tipList.add(tip);
				dialogManager.showCommonPopupText("积分提示", tipList, "知道了");
			}
		});
	}

	@CoreEvent(clientClass = IChannelHeartBaseClient.class)
	public void onQueryUserInfoSucceed(long uid, int level, int euLevel, int zhubolevel, int fansLevel, int txLevel, int totalExp) {
		MLogger.info("ly", "shobal onQueryUserInfoSucceed zhubolevel=" + zhubolevel + ",totalExp=" + totalExp);
		TextView tvLive = (TextView) findViewById(R.id.anchor_music_lv);

		// Only zhubolevel is used, and only for userId; it selects the icon drawn to the right of
		// anchor_music_lv.
		if (userId == uid) {
			tvLive.setCompoundDrawablesWithIntrinsicBounds(0, 0, HeartLevelIcons.getEuLevelIcon(zhubolevel), 0);
		}
	}

	@CoreEvent(clientClass = IEntIdentityClient.class)
	public void onNobleInfoRsp(int result, List<Map<Uint32, String>> nobles) {
		// Only the first noble entry is inspected, and only when its uid string parses to userId.
		// A positive anchor level wins: it shows anchorLv with its icon and hides the activity
		// container. Otherwise a positive activity level shows that container instead. If both are
		// zero or below, the views stay as they are.
		if (result == 0 && 0 < nobles.size()) {
			Map<Uint32, String> noble = nobles.get(0);
			String uid = noble.get(NobleProtocol.NobleFields.uidField);
			if (null == uid || uid.equals("") || Long.parseLong(uid) != userId)
				return;

			int anchorLv = ParseUtils.parseIntSafe(noble.get(NobleProtocol.NobleFields.anchorLevelField));
			int actLv = ParseUtils.parseIntSafe(noble.get(NobleProtocol.NobleFields.activityLevelField));

			if (anchorLv <= 0 && actLv <= 0) {
				return;
			} else if (anchorLv > 0) {
				((RelativeLayout) findViewById(R.id.act_noble_layout_container)).setVisibility(View.GONE);// 活动勋爵去掉
				((TextView) findViewById(R.id.anchorLv)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.anchorLv)).setCompoundDrawablesWithIntrinsicBounds(0, 0, NobleResUtils.getNobleIconSmall(anchorLv), 0);
			} else if (actLv > 0) {
				((RelativeLayout) findViewById(R.id.act_noble_layout_container)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.anchorLv)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.anchorLv_act)).setCompoundDrawablesWithIntrinsicBounds(0, 0, NobleResUtils.getNobleIconSmall(actLv), 0);
				((TextView) findViewById(R.id.anchorLv_act_txt)).setText("活动勋爵");
			}
		}
	}

	@CoreEvent(clientClass = IMobileLiveLinkClient.class)
	public void onGetChannelIdByUidRsp(int status, long channeldId) {
		// Updates happen only while the activity is valid and checkNetToast returns true. Status 0
		// shows the channel id; any other status shows a prompt to bind a live room.
		if (checkActivityValid() && checkNetToast()) {
			if (liveRoomIdText != null) {
				if (status == 0) {
					liveRoomIdText.setText(String.valueOf(channeldId));
				} else {
					liveRoomIdText.setText("马上绑定专属直播间");
				}
			}
		}
	}


	private void openPrivilegePage() {
		// When logged in, builds the privilege URL from the current channel's top mic id, top and
		// sub channel ids and the user's id, then opens it in the web view; otherwise it sends the
		// user to login.
		if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
			String appentUrl = EntIdentity.getWebUrl(EntIdentity.WebEntry.profile,
					CoreManager.getChannelController().getCurrentTopMicId(),
					CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid,
					CoreManager.getAuthCore().getUserId());
			MLogger.debug("hsj", "kaitongguizu url=" + appentUrl);
			NavigationUtils.toJSSupportedWebView(ProfileActivity.this, appentUrl, "我的特权");

		} else {
			NavigationUtils.toLogin(ProfileActivity.this, true, false);
		}
	}
}
