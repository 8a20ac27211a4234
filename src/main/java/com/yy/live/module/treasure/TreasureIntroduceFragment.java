/*
 * Shows the current top-mic anchor's avatar and a short intro that names the anchor, plus a join
 * button that opens a web page. onCreate() takes the anchor id and its cached user info. init()
 * draws from that info, or requests it when none is cached; the onRequestDetailUserInfo event then
 * stores the reply and calls init() again. Becoming visible re-reads the top-mic id and redraws
 * only when it has changed.
 */
package com.yy.live.module.treasure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.profile.uicore.ProfileComponent;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.CoreManager;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

public class TreasureIntroduceFragment extends Component implements View.OnClickListener {

    View rootView;
    CircleImageView iconView;
    TextView introText;
    private static final String TAG_INTRODUCE = "tag_introduce";
    Button joinButton;
    private UserInfo anchorInfo;
    private ChannelController channelInfo;
    private long anchorId;

    public static TreasureIntroduceFragment instance() {
        TreasureIntroduceFragment fragment = new TreasureIntroduceFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelInfo = CoreManager.getChannelController();
        anchorId = channelInfo.getCurrentTopMicId();
        anchorInfo = CoreManager.getUserCore().getCacheUserInfo(anchorId);
        MLogger.debug(this, "onCreate anchorid=%d", anchorId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.treasure_fragment_introduce, container, false);
        iconView = (CircleImageView) rootView.findViewById(R.id.iv_treasure_icon);
        introText = (TextView) rootView.findViewById(R.id.tv_treasure_intro);
        joinButton = (Button) rootView.findViewById(R.id.btn_treasure_join);
        joinButton.setOnClickListener(this);
        // Runs after the views are found, because init() writes to iconView and introText.
        init();
        return rootView;
    }


    /**
     * 获取用户信息
     */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean isFromCache, CoreError error){
        MLogger.debug(this, "onRequestDetailUserInfo userId=%d,info.uid=%d,mAnchorId=%d", uid, info.userId, anchorId);
        // Replies for any other uid are ignored, so only the current anchor's info can replace
        // anchorInfo.
        if(uid != anchorId){
            return;
        }
        anchorInfo = info;
        init();
    }

    /**
     * 显示数据
     */
    private void init() {
        if (anchorInfo == null) {
            MLogger.debug(this, "init userinfo=null");
            // The reply arrives through onRequestDetailUserInfo(), which calls init() again once
            // the info is stored.
            CoreManager.getUserCore().requestDetailUserInfo(anchorId, true);
        } else {
            // For the two listed iconIndex values the default header drawable is loaded; every
            // other index builds its URL through resolveIconUrl().
            if (anchorInfo.iconIndex != 10001 && anchorInfo.iconIndex != 32767) {
                MLogger.debug(this, "anchor icon url=%s", resolveIconUrl(anchorInfo.iconUrl_100_100, anchorInfo.iconIndex));
                ImageLoader.getInstance().loadImage(resolveIconUrl(anchorInfo.iconUrl_100_100, anchorInfo.iconIndex), iconView,
                        DecodeOptions.getFullSizeRgb565Options(), R.drawable.info_header_bg);

            } else {
                ImageLoader.getInstance().loadResourceImage(R.drawable.info_header_bg, iconView, DecodeOptions.getFullSizeRgb565Options());
            }
            String nickName = anchorInfo.nickName;
            // An empty nickname leaves the intro text unchanged, although the avatar has already
            // been loaded by this point.
            if (EmptyUtils.empty(nickName)) {
                return;
            }
            String name = nickName;
            // Names longer than 7 characters are cut to 7 and get "..": a 10-character name shows
            // its first 7 characters followed by "..".
            if(name.length() > 7) {
                name=name.substring(0,7) + "..";
            }
            introText.setText(getResources().getString(R.string.treasure_introduce_s1, name));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == joinButton) {
            CoreManager.getCore(ProfileComponent.class).hidePersonalPageComponent(v);
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(),
                    "51006", "0001", LiveComponent.STATISTIC_PROPERTY);
            // The web URL is built from the current top-mic id, the channel's top and sub sid, and
            // the logged-in user id. It opens only when the navigation API is available; hiding
            // the profile page and reporting the statistic happen either way.
            String url = EntIdentity.buildWebUrl(EntIdentity.WebEntry.channelTrueLoveOpen, channelInfo.getCurrentTopMicId(),
                    channelInfo.getCurrentChannelInfo().topSid, channelInfo.getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
            if (CoreApiManager.getInstance() != null
                    && CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class)
                        .toJSSupportedWebView(getActivity(), url);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Only a change of top-mic id triggers a redraw; showing the fragment again for the
            // same anchor keeps the current content.
            if (anchorId != channelInfo.getCurrentTopMicId()) {
                anchorId = channelInfo.getCurrentTopMicId();
                anchorInfo = CoreManager.getUserCore().getCacheUserInfo(anchorId);
                init();
            }
        }
    }

    private String resolveIconUrl(String iconUrl, int index) {
        // A positive index other than 999 is formatted into the head-URL string resource, so index
        // 5 uses that format with 5. Index 0, negative indexes and 999 fall back to the given
        // iconUrl.
        if (index != 999 && index > 0)
            return getActivity().getResources().getString(R.string.str_friend_head_index_url_format, index);
        else
            return iconUrl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLogger.debug(this, "[onDestroy] @@@");
    }
}
