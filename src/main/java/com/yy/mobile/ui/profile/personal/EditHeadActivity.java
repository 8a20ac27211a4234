/*
 * Lets the user replace their portrait. The current picture is shown in a screen-wide square, and
 * the two buttons start PhotoPickerHelper for a camera shot (request 2011) or a gallery pick
 * (request 2010). onActivityResult takes the clipped image path and uploads it through the user
 * core while a loading dialog shows. The result arrives as the onUploadPortrait event, which
 * writes the new icon URLs into the friend store, the host state store and the last login record,
 * then redraws the portrait. Both back paths return RESULT_CHANGED with the current userInfo.
 */
package com.yy.mobile.ui.profile.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.duowan.mobile.utils.FileUtils;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.ui.utils.PhotoPickerHelper;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.LoadingDialog;
import com.yy.mobile.model.action.UpdateCurrentAccountAction;
import com.yy.mobile.model.store.HostStateStore;
import com.yy.mobile.model.store.bizmodel.AccountState;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImMsgCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.StringUtils;

import java.util.Map;

/**
 * 上传头像
 */
public class EditHeadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key used both to receive the UserInfo in the start intent and to hand it back in the result.
     */
    public static final String KEY_USER_INFO = "user_info";
    /**
     * Sent on both back exits, whether or not an upload succeeded.
     */
    public static final int RESULT_CHANGED = 5;
    private RecycleImageView headImage;
    private Button takePhotoButton;
    private Button selectPhotoButton;
    private SimpleTitleBar titleBar;

    /**
     * Null when the intent carries no user info; then no portrait is drawn and the upload handler
     * skips every local update.
     */
    private UserInfo userInfo;
    private LoadingDialog loadingDialog;
    private String clipPath;

    private int iconIndex;
    private int screenWidth;

    public EditHeadActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_head);
        userInfo = (UserInfo) getIntent().getSerializableExtra(KEY_USER_INFO);
        initView();
    }

    private void initView() {
        screenWidth = ScreenUtils.getScreenWidth(this);
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("修改头像");
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                Intent itnt = new Intent();
                itnt.putExtra(KEY_USER_INFO,userInfo);
                setResult(RESULT_CHANGED,itnt);
                finish();
            }
        });
        headImage = (RecycleImageView) findViewById(R.id.head_img);
        takePhotoButton = (Button) findViewById(R.id.take_photo);
        selectPhotoButton = (Button) findViewById(R.id.select_photo);

        // Width and height both equal the screen width, which makes the portrait a full-width
        // square below the title bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.BELOW, R.id.title_bar);
        headImage.setLayoutParams(params);
        if (userInfo != null) {
            // Picks the largest non-empty portrait URL, trying 640, then 144, then 100, and falls
            // back to iconUrl even if that one is empty; onUploadPortrait repeats the same choice.
            if (!TextUtils.isEmpty(userInfo.iconUrl_640_640)) {
                IconResourceHelper.loadFace(userInfo.iconUrl_640_640, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, headImage, DecodeOptions.getHalfSizeOptions(), com.ixnofen.R.drawable.default_portrait);
            } else if (!TextUtils.isEmpty(userInfo.iconUrl_144_144)) {
                IconResourceHelper.loadFace(userInfo.iconUrl_144_144, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, headImage, DecodeOptions.getHalfSizeOptions(), com.ixnofen.R.drawable.default_portrait);
            } else if (!TextUtils.isEmpty(userInfo.iconUrl_100_100)) {
                IconResourceHelper.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, headImage, DecodeOptions.getHalfSizeOptions(), com.ixnofen.R.drawable.default_portrait);
            } else {
                IconResourceHelper.loadFace(userInfo.iconUrl, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, headImage, DecodeOptions.getHalfSizeOptions(), com.ixnofen.R.drawable.default_portrait);
            }
        }
        takePhotoButton.setOnClickListener(this);
        selectPhotoButton.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this, getString(R.string.str_profile_upload_icon), 10000l);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo:
                // 2011 and 2010 are the only request codes onActivityResult accepts.
                PhotoPickerHelper.takePhoto(this, 2011, 1, 4);
                break;
            case R.id.select_photo:
                PhotoPickerHelper.takePhoto(this, 2010, 2, 4);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is only logged. When offline, the clipped file is deleted at
        // once because no upload will run. Otherwise a non-empty path starts the upload, and
        // onUploadPortrait later deletes the path it is given.
        if (resultCode != RESULT_OK) {
            MLogger.info(this, "return is not ok,resultCode=%d", resultCode);
        } else if (data != null && (requestCode == 2010 || requestCode == 2011)) {
            String iconUrl = data.getStringExtra("portrait_clip_key");
            if (!isNetworkAvailable()) {
                FileUtils.removeFile(iconUrl);
                checkNetToast();
            } else {
                // A null path does nothing at all, while an empty one is logged as an error.
                if (iconUrl != null) {
                    if (!StringUtils.isEmpty(iconUrl)) {
                        loadingDialog.show();
                        CoreManager.getUserCore().uploadPortrait(iconUrl,userInfo);
                        MLogger.info(this, "clipPath=%s", iconUrl);
                    } else {
                        MLogger.error(this, "no portrait picture info.");
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity when it finishes
        // mid-upload.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @CoreEvent(aIv = IUserClient.class)
    public void onUploadPortrait(String filePath, Map<String, String> content, RequestError error) {
        loadingDialog.dismiss();
        final String TAG = "on onUploadPortrait";
        if (error != null) {
            MLogger.debug(this, TAG + " error =" + error);
            Toast.makeText(this, R.string.str_upload_portrait_failed, Toast.LENGTH_SHORT).show();
        } else {
            MLogger.debug(this, TAG + " response icons =" + content);
            if(userInfo != null){
                userInfo.iconUrl_100_100 = content.get("100*100");
                // 更新本地数据
                ImFriendInfo friendInfo = CoreManager.getCore(IImFriendCore.class).getFriendInfo(CoreManager.getAuthCore().getUserId());
                if(friendInfo != null){
                    friendInfo.headPhotoUrl = content.get("100*100");  // 定义自己的头像，把头像信息存到该用户上
                    friendInfo.headPhotoUrl_basic = content.get("60*60");
                    friendInfo.headPhotoUrl_100_100 = content.get("100*100");
                    friendInfo.headPhotoUrl_144_144 = content.get("144*144");
                    friendInfo.headPhotoUrl_640_640 = content.get("640*640");
                    DbManager.getDbCore(ImMsgCore.class).addFriendEntry(friendInfo, new Object());
                }
                AccountState currentAccount = HostStateStore.instance.getState().getCurrentAccount();
                if (currentAccount != null) {
                    // The account state is rebuilt from the current one with only the icon URL
                    // changed, then dispatched as an update action.
                    AccountState.AccountBuilder builder = new AccountState.AccountBuilder(currentAccount);
                    builder.setIconUrl(userInfo.iconUrl_100_100);
                    HostStateStore.instance.dispatch(new UpdateCurrentAccountAction(builder.buildAccount()));
                }
                LastLoginAccountInfo lastLoginAccountInfo = CoreManager.getAuthCore().getLastLoginAccount();
                if (lastLoginAccountInfo != null) {
                    lastLoginAccountInfo.iconUrl = userInfo.iconUrl_100_100;
                    CoreManager.getAuthCore().saveLastLoginAccount(lastLoginAccountInfo);
                    // 重新读取用户信息并刷新头像
                    userInfo = CoreManager.getUserCore().getCachedUserInfo(CoreManager.getAuthCore().getUserId());
                    if (!TextUtils.isEmpty(userInfo.iconUrl_640_640)) {
                        IconResourceHelper.loadFace(userInfo.iconUrl_640_640, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, headImage, DecodeOptions.getHalfSizeOptions(), com.ixnofen.R.drawable.default_portrait);
                    } else if (!TextUtils.isEmpty(userInfo.iconUrl_144_144)) {
                        IconResourceHelper.loadFace(userInfo.iconUrl_144_144, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, headImage, DecodeOptions.getHalfSizeOptions(), com.ixnofen.R.drawable.default_portrait);
                    } else if (!TextUtils.isEmpty(userInfo.iconUrl_100_100)) {
                        IconResourceHelper.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, headImage, DecodeOptions.getHalfSizeOptions(), com.ixnofen.R.drawable.default_portrait);
                    } else {
                        IconResourceHelper.loadFace(userInfo.iconUrl, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, headImage, DecodeOptions.getHalfSizeOptions(), com.ixnofen.R.drawable.default_portrait);
                    }
                }
            }
            // The success toast shows even when userInfo was null and no local data changed.
            Toast.makeText(this, R.string.str_upload_portrait_success, Toast.LENGTH_SHORT).show();
        }
        FileUtils.removeFile(filePath);
    }

    @Override
    public void onBackPressed() {
        Intent itnt = new Intent();
        itnt.putExtra(KEY_USER_INFO,userInfo);
        setResult(RESULT_CHANGED,itnt);
        super.onBackPressed();
    }
}
