/*
 * Shows the signed-in user's avatar as the fragment's whole view and posts a notification to
 * plugin-manager clients when it is tapped. onCreateView builds the image view in code, stores the
 * auth user id in uid, and draws either the current user's face or the default portrait.
 * onRequestDetailUserInfo redraws the avatar when a detail-info event arrives for that same uid.
 * onResume asks the mobile-live core to select a channel using uid, so it depends on onCreateView,
 * which runs earlier in the fragment lifecycle, having set it.
 */
package com.yy.mobile.ui.ylink.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.pluginmanager.IPluginManagerClient;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

public class YLUserInfoFragment extends BaseFragment implements View.OnClickListener {

    public static YLUserInfoFragment newInstance() {
        return new YLUserInfoFragment();
    }

    private RecycleImageView avatarView;
    /**
     * Id of the logged-in user, read in onCreateView and stays 0 until then; it is both the
     * channel id passed in onResume and the filter for incoming user-info events.
     */
    long uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The image view is created in code instead of inflated and becomes the fragment's root
        // view; the id set on it is what onClick checks.
        avatarView = new RecycleImageView(getContext());
        avatarView.setId(R.id.id_avatar);
        avatarView.setOnClickListener(this);
        uid = CoreManager.getAuthCore().getUserId();
        UserInfo userInfo = CoreManager.getUserCore().getCurrentUserInfo();
        // A logged-in user with cached info gets iconUrl_100_100 plus iconIndex, with
        // default_portrait as fallback; a logged-out user or missing cached info gets the small
        // default portrait directly.
        if (isLogined()) {
            if (userInfo != null) {
                IconResourceHelper.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex,
                        FaceHelperFactory.FaceType.FriendFace, avatarView, DecodeOptions.getDefaultOptions(),
                        com.ixnofen.R.drawable.default_portrait);
            } else {
                ImageLoader.getInstance().loadResource(com.ixnofen.R.drawable.default_portrait, avatarView,
                        DecodeOptions.getSmallOptions());
            }
        } else {
            ImageLoader.getInstance().loadResource(com.ixnofen.R.drawable.default_portrait, avatarView,
                    DecodeOptions.getSmallOptions());
        }
        return avatarView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the channel selection when the user is logged out or no IMobileLiveView core is
        // returned; getCore is called once for the check and again for the call.
        if (isLogined() && CoreManager.getCore(IMobileLiveView.class) != null) {
            CoreManager.getCore(IMobileLiveView.class).selectChannel(uid);
        }
    }

    /**
     * When current-user info is cached it is fed straight into onRequestDetailUserInfo as a
     * successful result; only when nothing is cached does it ask the user core for details of uid.
     */
    private void requestDetailUserInfo() {
        UserInfo userInfo = CoreManager.getUserCore().getCurrentUserInfo();
        if (userInfo != null) {
            onRequestDetailUserInfo(userInfo.userId, userInfo, true, null);
            MLogger.info(this, "onRequestDetailUserInfo");
        } else {
            CoreManager.getUserCore().requestDetailUserInfo(uid, false);
            MLogger.info(this, "requestDetailUserInfo");
        }
    }


    @Override
    public void onClick(View v) {
        // Only the avatar view posts the notification; any other id is ignored.
        if (v.getId() == R.id.id_avatar) {
            CoreManager.notifyClients(IPluginManagerClient.class, "onGetAnnotationMsg", "Hello from UI");
        }
    }

    /**
     * Events for other users, or while logged out, are dropped by comparing the uid parameter,
     * which shadows the field, with this.uid. The success and error arguments are never read; a
     * null userInfo alone selects the default portrait.
     */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean success, CoreError error) {
        if (isLogined() && uid == this.uid) {
            if (userInfo != null) {
                IconResourceHelper.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex,
                        FaceHelperFactory.FaceType.FriendFace, avatarView, DecodeOptions.getDefaultOptions(),
                        com.ixnofen.R.drawable.default_portrait);
            } else {
                ImageLoader.getInstance().loadResource(com.ixnofen.R.drawable.default_portrait, avatarView,
                        DecodeOptions.getSmallOptions());
            }
        }
    }


}
