/*
 * Shows the signed-in user's profile and lets them edit avatar, nickname, stage name, gender,
 * birthday, hometown and signature. onCreate resolves userId and fires a detail-info request and a
 * profile request; the @CoreEvent handlers below receive the replies, fill the text views and
 * start follow-up queries for stage name, account binding and room id. Each row opens a child
 * screen; onActivityResult reads the returned extras, writes them into the shared userInfo and
 * sends the whole object back through saveUserInfo. Birthday is the exception and arrives through
 * onDateSet from the attached picker.
 */
package com.yy.mobile.ui.profile.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.ui.utils.AppIdUtils;
import com.yy.mobile.ui.utils.DateTextUtils;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.InputTextActivity;
import com.yy.mobile.ui.widget.SelectGenderActivity;
import com.yy.mobile.ui.widget.SelectProvinceCityActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.datetimepicker.DatePickerDialog;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.provincecity.ProvinceCityLoader;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.artistname.ArtistNameInfo;
import com.garvato.core.artistname.IArtistNameClient;
import com.garvato.core.artistname.IArtistNameCore;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.auth.bind.BindService;
import com.garvato.core.auth.bind.IBindStateClient;
import com.garvato.core.mobilelive.IMobileLiveLinkClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.user.UserStateCore;
import com.garvato.core.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Vector;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private RecycleImageView headImage;
    private TextView nicknameView;
    private TextView sexualView;
    private TextView birthdayView;
    private TextView hometownView;
    private TextView signatureView;
    private View yyIdLayout;
    private TextView yyIdView;
    private View roomIdLayout;
    private TextView roomIdView;
    private View headLayout;
    private View nicknameLayout;
    private View sexualLayout;
    private View birthdayLayout;
    private View hometownLayout;
    private View signatureLayout;
    private DatePickerDialog datePickerDialog;
    /**
     * Shared profile object that every edit mutates before being sent whole to the user core; it
     * stays null until a cached login profile or a detail reply supplies it, and several edit
     * paths do nothing while it is null.
     */
    private UserInfo userInfo;
    /**
     * Starts as the "uid" intent extra (or -1), then is replaced by the logged-in user's id;
     * replies for any other uid are ignored.
     */
    private long userId;
    /**
     * Request codes let onActivityResult tell a nickname reply from a stage-name reply, since both
     * come back with result code 2.
     */
    public static final int REQUEST_CODE_NICKNAME = 2;
    private int userType = 0;
    private ArtistNameInfo artistNameInfo;
    /**
     * Last stage name shown or entered, kept in step with artistNameView.
     */
    private String currentArtistName = "";
    public static final int REQUEST_CODE_ARTIST_NAME = 4;
    private TextView artistNameView;
    private View artistNameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        initView();

        // The intent value is only a fallback; when logged in, the auth core's id and the cached
        // login profile take over, so edits can start before the network reply arrives.
        userId = getIntent().getLongExtra("uid", -1);
        if (isLogined()) {
            userId = CoreManager.getAuthCore().getUserId();
            userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
        }

        if (!isNetworkAvailable()) {
            checkNetToast();
        }
        // Both requests are asynchronous; their results come back through onRequestDetailUserInfo
        // and onRequestProfile, which fill the views.
        requestUserInfo();
        CoreManager.getCore(ProfileCore.class).requestProfile(userId);//个人资料
    }

    void initView() {
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("编辑资料");
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        headImage = (RecycleImageView) findViewById(R.id.head);
        nicknameView = (TextView) findViewById(R.id.nickname);
        artistNameView = (TextView) findViewById(R.id.artistname);
        sexualView = (TextView) findViewById(R.id.sexual);
        birthdayView = (TextView) findViewById(R.id.birthday);
        hometownView = (TextView) findViewById(R.id.hometown);
        signatureView = (TextView) findViewById(R.id.signature);
        roomIdView = (TextView) findViewById(R.id.roomid);
        yyIdView = (TextView) findViewById(R.id.yyid);

        headLayout = findViewById(R.id.edit_head_layout);
        nicknameLayout = findViewById(R.id.edit_nickname_layout);
        artistNameLayout = findViewById(R.id.edit_artistname_layout);
        sexualLayout = findViewById(R.id.edit_sexual_layout);
        roomIdLayout = findViewById(R.id.roomid_layout);
        yyIdLayout = findViewById(R.id.yyid_layout);
        birthdayLayout = findViewById(R.id.edit_birthday_layout);
        // The picker is bound to the birthday row with years 1900 to 2050, so that row gets no
        // click listener here and birthday edits arrive in onDateSet instead; the yyId row is also
        // left unclickable until onQueryBindState finds an unbound account.
        datePickerDialog = new DatePickerDialog();
        datePickerDialog.attachToView(this, birthdayLayout, 1900, 2050);
        hometownLayout = findViewById(R.id.edit_hometown_layout);
        signatureLayout = findViewById(R.id.edit_signature_layout);
        headLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        artistNameLayout.setOnClickListener(this);
        sexualLayout.setOnClickListener(this);
        hometownLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        roomIdLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Checked before any branch, so no editor screen opens while offline.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        switch (view.getId()) {
            case R.id.edit_head_layout:
                Intent intentHead = new Intent();
                intentHead.putExtra("user_info", userInfo);
                intentHead.setClass(this, EditHeadActivity.class);
                startActivityForResult(intentHead, 0);
                break;
            case R.id.edit_nickname_layout:
                Intent intentNickname = new Intent();
                intentNickname.putExtra("key_set_title", getString(R.string.str_title_input_nickname));
                intentNickname.putExtra("key_set_single_line", false);
                intentNickname.putExtra("key_set_max_text_num", 20);
                intentNickname.putExtra("key_set_lines", 2);
                intentNickname.putExtra("key_set_text", nicknameView.getText().toString());
                intentNickname.putExtra("key_set_only_sign", "NICKNAME");
                intentNickname.setClass(this, InputTextActivity.class);
                startActivityForResult(intentNickname, REQUEST_CODE_NICKNAME);
                break;
            case R.id.edit_artistname_layout:
                // Needs both userInfo and artistNameInfo; any Throwable while reading
                // artistNameInfo's fields is logged and the editor is simply not opened.
                if (userInfo != null) {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("key_set_title", "艺名");
                        intent.putExtra("key_artist_uid", String.valueOf(artistNameInfo.uid));
                        intent.putExtra("key_set_text", artistNameInfo.artistName);
                        intent.putExtra("key_artist_name_date", artistNameInfo.artistNameDate.intValue());
                        intent.putExtra("key_set_only_sign", "ARTIST");
                        intent.putExtra("key_set_single_line", true);
                        intent.putExtra("key_set_max_text_num", 16);
                        intent.putExtra("key_tips_text", "温馨提示：每个月仅可修改一次;\n仅支持中文、英文和数字（最多5个汉字）");
                        intent.setClass(this, InputTextActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_ARTIST_NAME);
                    } catch (Throwable e) {
                        MLogger.error(this, e);
                    }
                }
                break;
            case R.id.edit_sexual_layout:
                if (userInfo == null) {
                    break;
                }
                Intent intentSexual = new Intent();
                // The gender screen receives 0 for male and 1 for anything else, including a null
                // gender.
                intentSexual.putExtra("key_set_current_gender", userInfo.gender == UserInfo.Gender.Male ? 0 : 1);
                intentSexual.setClass(this, SelectGenderActivity.class);
                startActivityForResult(intentSexual, 0);
                break;
            case R.id.edit_hometown_layout:
                Intent intentHometown = new Intent();
                intentHometown.setClass(this, SelectProvinceCityActivity.class);
                startActivityForResult(intentHometown, 0);
                break;
            case R.id.edit_signature_layout:
                Intent intentSignature = new Intent();
                intentSignature.putExtra("key_set_title", getString(R.string.str_title_personl_signature));
                intentSignature.putExtra("key_set_single_line", false);
                intentSignature.putExtra("key_set_max_text_num", 20);
                intentSignature.putExtra("key_set_lines", 2);
                intentSignature.putExtra("key_set_text", signatureView.getText().toString());
                intentSignature.putExtra("key_set_only_sign", "SIGNATURE");
                intentSignature.setClass(this, InputTextActivity.class);
                startActivityForResult(intentSignature, 0);
                break;
            // The room id row opens the configured web page instead of an editor.
            case R.id.roomid_layout:
                NavigationUtils.toJSSupportedWebView(this, UrlConfig.CancelLiveRoomUrl);
                break;
        }
    }

    /**
     * Passes false to requestDetailUserInfo; the reply may come from local data, as the
     * isLocalData flag in the callback shows.
     */
    private void requestUserInfo() {
        CoreManager.getUserCore().requestDetailUserInfo(userId, false);
    }


    /**
     * Fills the screen from a detail-info reply, but only for a non-null reply about userId; the
     * reply replaces this.userInfo, so later edits build on it.
     */
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean isLocalData, CoreError error) {
        if (userInfo == null)
            return;
        if (uid == userId) {
            MLogger.info(this, "onRequestDetailUserInfo() : " + userInfo + " isLocalData = " + isLocalData);
            this.userInfo = userInfo;
            // Keeps the saved last-login account's avatar in step: if the 100x100 URL differs from
            // the stored one, the stored icon becomes that URL when iconIndex is 0, otherwise a
            // face URL built from iconIndex, and a copy is saved.
            LastLoginAccountInfo lastLoginAccountInfo = CoreManager.getAuthCore().getLastLoginAccount();
            if (lastLoginAccountInfo != null) {
                if (this.userInfo.iconUrl_100_100 != null && !this.userInfo.iconUrl_100_100.equals(lastLoginAccountInfo.iconUrl)) {
                    if (userInfo.iconIndex == 0) {
                        lastLoginAccountInfo.iconUrl = userInfo.iconUrl_100_100;
                    } else {
                        lastLoginAccountInfo.iconUrl = IconResourceHelper.getFaceUrl("", userInfo.iconIndex);
                    }
                    CoreManager.getAuthCore().saveLastLoginAccount(new LastLoginAccountInfo(lastLoginAccountInfo));
                }
            }

            IconResourceHelper.loadFace(this.userInfo.iconUrl_100_100, this.userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace,
                    headImage, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);
            // Each field is only set when the reply has a value, so the layout's placeholder text
            // and colour stay for empty fields.
            if (!TextUtils.isEmpty(userInfo.nickName)) {
                nicknameView.setText(userInfo.nickName);
                nicknameView.setTextColor(Color.parseColor("#000000"));
            }

            // Uses the stage-name core's stored entry when it has a non-empty name; otherwise a
            // query is sent and the answer comes through onQueryUserArtistNameInfo.
            artistNameInfo = CoreManager.getCore(IArtistNameCore.class).getArtistNameInfo(userId);
            if (artistNameInfo != null && !EmptyUtils.empty(artistNameInfo.artistName)) {
                currentArtistName = artistNameInfo.artistName;
                artistNameView.setText(artistNameInfo.artistName);
                artistNameView.setTextColor(Color.BLACK);
            } else {
                CoreManager.getCore(IArtistNameCore.class).queryUserArtistNameInfo(null);
            }

            if (userInfo.gender != null) {
                sexualView.setText(userInfo.gender == UserInfo.Gender.Male ? "男" : "女");
                sexualView.setTextColor(Color.parseColor("#000000"));
            }
            if (userInfo.birthday > 0) {
                birthdayView.setText(DateTextUtils.formatBirthday(userInfo.birthday));
                birthdayView.setTextColor(Color.parseColor("#000000"));
            }
            // Province and city names are shown only for area 156 with both indices non-negative;
            // any other area shows the placeholder prompt, which matches the value
            // onActivityResult writes when a hometown is picked.
            if (userInfo.area == 156) {
                if (userInfo.province >= 0 && userInfo.city >= 0) {
                    hometownView.setText(ProvinceCityLoader.getInstance(this).getProvinceName(userInfo.province) + " " +
                            ProvinceCityLoader.getInstance(this).getCityName(userInfo.province, userInfo.city));
                    hometownView.setTextColor(Color.parseColor("#000000"));
                }
            } else {
                hometownView.setText("请选择家乡");
            }
            if (!TextUtils.isEmpty(userInfo.signature)) {
                signatureView.setText(userInfo.signature);
                signatureView.setTextColor(Color.parseColor("#000000"));
            }
            yyIdView.setText(userInfo.yyId + "");
            yyIdView.setTextColor(Color.BLACK);
            // Asks whether this account is bound, passing the app id parsed as an int; the reply
            // lands in onQueryBindState.
            CoreManager.getCore(BindService.class).requestBind(uid, Integer.parseInt(AppIdUtils.getAppId()));
        } else {
            MLogger.info(this, "onRequestDetailUserInfo() : uid not matches.");
        }
    }

    /**
     * Accepts only replies where uid is the current userId and anchorid is 0, and rebuilds
     * artistNameInfo from the fields; the date is converted to an unsigned 32-bit value.
     */
    @CoreEvent(coreClientClass = IArtistNameClient.class)
    public void onQueryUserArtistNameInfo(long anchorid, long uid, String artistName, long artistNameDate, int artistStyle, Vector<String> styleList, String guild, Map<String, String> properties) {
        MLogger.debug("tkw", "onQueryUserArtistNameInfo anchorid" + uid + " artistName=" + artistName + " artistStyle=" + artistStyle + " guild" + guild);
        try {
            if (userId == uid && anchorid == 0) {
                artistNameInfo = new ArtistNameInfo();
                artistNameInfo.uid = uid;
                artistNameInfo.artistName = artistName;
                artistNameInfo.artistNameDate = Uint32.toUInt(artistNameDate);
                artistNameInfo.artistStyle = String.valueOf(artistStyle);
                artistNameInfo.guild = guild;
                artistNameInfo.styleList = styleList;
                // The property string "0" marks the style editable and "1" not editable; a
                // missing, empty or other value leaves the field at its default.
                String styleEditable = properties.get("bArtistStyleEditable");
                if (!StringUtils.isEmpty(styleEditable)) {
                    if (styleEditable.equals("0")) {
                        artistNameInfo.bArtistStyleEditable = true;
                    } else if (styleEditable.equals("1")) {
                        artistNameInfo.bArtistStyleEditable = false;
                    }
                }
                // An empty stage name leaves the view as it was and asks the user-state core for
                // the user's title instead.
                if (!StringUtils.isEmpty(artistName)) {
                    artistNameView.setText(artistName);
                    artistNameView.setTextColor(Color.BLACK);
                    currentArtistName = artistName;
                } else {
                    CoreManager.getCore(UserStateCore.class).requestUserTitle(uid);
                }
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }


    /**
     * Closes the screen when the auth core reports a kick-off after a password change.
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onModifyPwdKickOff() {
        finish();
    }

    /**
     * Only a successful reply (resCode 0) naming a non-empty bound app id, with isBind false,
     * changes the yyId row: the id gets the third-party-login suffix, is greyed, and the row
     * becomes a link to the account-binding page.
     */
    @CoreEvent(coreClientClass = IBindStateClient.class)
    public void onQueryBindState(int resCode, boolean isBind, String bindedResAppId) {
        MLogger.info(this, "bind--onQueryBindState result = " + resCode + " bind = " + isBind + " thirdSubSys = " + bindedResAppId);
        if (resCode == 0 && !StringUtils.isEmpty(bindedResAppId)) {
            if (!isBind) {
                String yyIdStr = getString(R.string.third_part_login);
                if (userInfo != null) {
                    yyIdStr = userInfo.yyId + yyIdStr;
                }
                yyIdView.setText(yyIdStr);
                yyIdView.setTextColor(Color.parseColor("#999999"));
                yyIdLayout.setBackgroundResource(R.drawable.anchor_love_background_selector);
                yyIdLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NavigationUtils.toBindYYAccount(EditProfileActivity.this, 546);
                    }
                });
            }
        }
    }

    /**
     * Picks roomId when positive, else roomIdLong; if neither is positive the placeholder is shown
     * and the live core is asked for a channel id, which onGetChannelIdByUidRsp may fill in later.
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo entUserInfo) {
        long roomId = 0;
        if (entUserInfo.roomId > 0) {
            roomId = entUserInfo.roomId;
        } else {
            roomId = entUserInfo.roomIdLong;
        }

        if (roomId > 0) {
            roomIdView.setText(roomId + "");
            roomIdView.setTextColor(Color.BLACK);
        } else {
            roomIdView.setText("暂无");
            CoreManager.getCore(MobileLiveCore.class).requestChannelIdByUid(userId);
        }

        userType = entUserInfo.userType;
    }

    /**
     * The result code is not checked; any positive channel replaces the placeholder, and zero or
     * negative leaves it.
     */
    @CoreEvent(coreClientClass = IMobileLiveLinkClient.class)
    public void onGetChannelIdByUidRsp(int result, long channel) {
        if (channel > 0) {
            roomIdView.setText(channel + "");
            roomIdView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Rejects dates after today, then stores the birthday as one yyyyMMdd integer and saves.
     */
    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        Date date = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        final int currYear = cal.get(Calendar.YEAR);
        // The +1 puts currMonth on the same 1-based scale the comparison uses for monthOfYear; for
        // example, in month 5 a pick of month 6 in the current year is rejected.
        final int currMonth = cal.get(Calendar.MONTH) + 1; //月份索引为0
        final int currDay = cal.get(Calendar.DAY_OF_MONTH);
        if (year > currYear || (year == currYear && monthOfYear > currMonth) || (year == currYear && monthOfYear == currMonth && dayOfMonth > currDay)) {
            Toast.makeText(getContext(), R.string.str_set_invalid_date, Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a loaded profile the pick is silently dropped.
        if (userInfo != null) {
            try {
                // Zero-padding keeps the digits aligned: month 3 and day 7 become "03" and "07",
                // so concatenating with the year gives a yyyyMMdd string that parseInt turns into
                // one integer.
                String strMonth = "" + monthOfYear;
                if (monthOfYear < 10)
                    strMonth = "0" + monthOfYear;

                String strDay = "" + dayOfMonth;
                if (dayOfMonth < 10)
                    strDay = "0" + dayOfMonth;

                userInfo.birthday = Integer.parseInt(year + strMonth + strDay);
                saveUserInfo(userInfo);

                birthdayView.setText(DateTextUtils.formatDate(year, strMonth, strDay));
            } catch (Throwable e) {
                MLogger.error(this, e);
            }
        }
    }

    /**
     * Sends the whole userInfo, so every save also carries fields changed earlier and any
     * still-unsaved stage-name edit.
     */
    private void saveUserInfo(UserInfo userInfo) {
        CoreManager.getUserCore().requestUpdateUserInfo(userInfo);
    }

    /**
     * Branches on the child's result code rather than the request code, except that code 2 also
     * checks requestCode to separate nickname from stage name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing data or a profile that never loaded drops the result.
        if (data == null || userInfo == null) {
            return;
        }
        switch (resultCode) {
            // The avatar screen returns a full replacement UserInfo; it is swapped in and the face
            // reloaded without a save here.
            case 5:
                userInfo = (UserInfo) data.getSerializableExtra("user_info");
                IconResourceHelper.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace,
                        headImage, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);
                break;
            // 1 means female, any other value male; the default 0 also gives male.
            case 3:
                int selectedGender = data.getIntExtra("result_select_gender", 0);
                int genderStrId = selectedGender == 1 ? R.string.str_female : R.string.str_male;
                sexualView.setText(genderStrId);
                userInfo.gender = selectedGender == 1 ? UserInfo.Gender.Female : UserInfo.Gender.Male;
                saveUserInfo(userInfo);
                break;
            case 2:
                String content = data.getStringExtra("result_input_text");
                // A stage name updates currentArtistName, reserve1, artistNameInfo and, when
                // non-empty, the cached user entry, but no save request is made on this path.
                if (requestCode == REQUEST_CODE_ARTIST_NAME) {
                    currentArtistName = content;
                    userInfo.reserve1 = content;
                    if (artistNameInfo != null) {
                        artistNameInfo.artistName = content;
                    }
                    if (!TextUtils.isEmpty(content)) {
                        UserInfo cacheUserInfo = CoreManager.getUserCore().getCacheUserInfoByUid(userId);
                        if (cacheUserInfo != null) {
                            cacheUserInfo.reserve1 = content;
                            CoreManager.getUserCore().updateCacheUserInfo(userId, cacheUserInfo);
                        }
                    }
                } else if (requestCode == REQUEST_CODE_NICKNAME) {//昵称
                    nicknameView.setText(content);
                    userInfo.nickName = content;
                    saveUserInfo(userInfo);
                }
                break;
            // The signature screen was started with request code 0, so only its result code
            // identifies it here.
            case 4://个性签名
                String signature = data.getStringExtra("result_input_text");
                signatureView.setText(signature);
                signatureView.setTextColor(Color.BLACK);
                userInfo.signature = signature;
                saveUserInfo(userInfo);
                break;

            // Missing extras default both indices to 0; the numeric indices are saved while the
            // view shows the names the selector returned.
            case 1:
                userInfo.area = 156;//固定为中国
                userInfo.province = data.getIntExtra("selected_province_int", 0);
                userInfo.city = data.getIntExtra("selected_city_int", 0);
                saveUserInfo(userInfo);

                String province = data.getStringExtra("selected_province_str");
                String city = data.getStringExtra("selected_city_str");
                hometownView.setText(province + " " + city);
                break;
            default:
                break;
        }
    }
}
