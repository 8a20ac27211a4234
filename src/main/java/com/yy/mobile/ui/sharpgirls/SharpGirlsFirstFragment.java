/*
 * Shows a web page under its own title bar as two child fragments and lets the page drive that
 * bar. Commands arrive as SharpGirlsInfo events through onSharpInfos, and dispatchInfo routes each
 * one by type to a handler. The handlers set a text or image title, rebuild the right buttons,
 * update badges, start a share, or switch how back is handled. Right-button taps flip selectable
 * state and are reported to the page through the web fragment's ApiChannel. Back taps and system
 * back both go through handleBack. The handlers use the child fragments created in onCreateView,
 * so they expect that call to have run.
 */
package com.yy.mobile.ui.sharpgirls;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.android.ShareRequest;
import com.yy.android.ShareSDKModel;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.js.bridge.ApiChannel;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.live.gson.RightBtnInfo;
import com.garvato.core.sharpgirl.ISharpTabsClient;
import com.garvato.core.utils.IConnectivityCore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharpGirlsFirstFragment extends BaseFragment implements SharpGirlsMainActivity.BackPressHandler{

    private View rootView;
    private WebViewFragment webFragment;
    private SharpGirlTitleFragment titleFragment;
    /**
     * While true, back presses go to the web page instead of navigating. SET_LEFT_BTN sets it and
     * RESHOW_BACK_BUTTON clears it.
     */
    private boolean customBackBtn;

    public SharpGirlsFirstFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The bundle must carry a "first_url" string, which onCreateView passes to the web fragment.
     */
    public static SharpGirlsFirstFragment newInstance(Bundle bundle){
        SharpGirlsFirstFragment sharpGirlsFirstFragment = new SharpGirlsFirstFragment();
        sharpGirlsFirstFragment.setArguments(bundle);
        return sharpGirlsFirstFragment;
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View view) {
            // Falls back to the activity's own back only when handleBack declines, which happens
            // when there is no custom back and the host is not SharpGirlsMainActivity.
            if (!handleBack()) {
                getActivity().onBackPressed();
            }
        }
    };

    /**
     * Works only after onCreateView has created titleFragment and that fragment has built its own
     * view.
     */
    public void hideBackBtn(){
        titleFragment.SetBackBtnState(View.GONE);
    }

    public void showBackBtn(){
        titleFragment.SetBackBtnState(View.VISIBLE);
    }

    private View.OnClickListener rightBtnClickListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View view) {
            Object obj = view.getTag();
            MLogger.verbose(getActivity(), "lmorgan, tag = " + obj);
            // The tag is a RightBtnInfo set by the title fragment; taps on views tagged with
            // anything else are ignored.
            if (obj != null && obj instanceof RightBtnInfo) {
                final RightBtnInfo info = (RightBtnInfo) obj;
                if (info.selectable) {
                    // The toggle runs before the page is notified, so the info sent to the page
                    // already carries the new selected value.
                    titleFragment.updateBtnCheckedState(view, info);
                }

                webFragment.getApiChanel().notifyRightBtnTapped((RightBtnInfo) view.getTag());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState cur, IConnectivityCore.ConnectivityState old) {
        super.onConnectivityChange(cur, old);
    }

    @Override
    public boolean onBackPressed() {
        // Returns handleBack's result, which is true when this fragment consumed the press.
        return handleBack();
    }

    /**
     * In custom mode, the page is told about the tap and the press counts as handled. Otherwise,
     * when hosted by SharpGirlsMainActivity, the first page is cleared and the tab page is shown.
     * Any other host gets false.
     */
    private boolean handleBack() {
        MLogger.debug(this, "mBack : onClick");
        boolean backHandled = false;
        if (customBackBtn) {
            backHandled = true;
            webFragment.getApiChanel().notifyLeftBackClicked();
        }else {
            if (getActivity() instanceof SharpGirlsMainActivity) {
                backHandled = true;
                SharpGirlsMainActivity parentActivity = (SharpGirlsMainActivity) getActivity();
                parentActivity.clearFirstPage();
                parentActivity.gotoSharpTabPage();
            }
        }
        return backHandled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sharp_first, container, false);
        // getArguments() must be non-null; newInstance supplies the bundle.
        webFragment=WebViewFragment.newInstance(getArguments().getString("first_url"));
        titleFragment=SharpGirlTitleFragment.getInstance();
        titleFragment.setBackListener(backClickListener);
         // replace swaps out whatever each container holds, so every call installs a fresh web
         // page and title bar pair.
         getChildFragmentManager().beginTransaction().replace(R.id.first_web_page,webFragment).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().replace(R.id.first_title_bar,titleFragment).commitAllowingStateLoss();

        return rootView;

    }

    /**
     * Receives events from ISharpTabsClient; payloads other than SharpGirlsInfo are ignored.
     */
    @CoreEvent(clientClass = ISharpTabsClient.class)
    public void onSharpInfos(Object data) {
        if (data instanceof ApiChannel.SharpGirlsInfo) {
            onSharpGirlsInfo((ApiChannel.SharpGirlsInfo) data);
        }
    }
    public void onSharpGirlsInfo(ApiChannel.SharpGirlsInfo info) {
        if (info == null) {
            MLogger.warn(this, "lmorgan, data is NULL");
        } else {
            MLogger.verbose(this, "lmorgan, info = " + info);
            dispatchInfo(info);
        }
    }

    private void dispatchInfo(ApiChannel.SharpGirlsInfo info) {
        MLogger.verbose(this, "lmorgan, info = " + info);
        // Each known type maps to exactly one action, and unknown types are only logged.
        final ApiChannel.SharpGirlsInfo.Type type = info.type;
        if (type == ApiChannel.SharpGirlsInfo.Type.SET_RIGHT_BTN) {
            handleSetRightBtn(info);
        } else if (type == ApiChannel.SharpGirlsInfo.Type.SET_TITLE) {
            handleSetTitle(info);
        } else if (type == ApiChannel.SharpGirlsInfo.Type.SHARE) {
            handleShare(info);
        } else if (type == ApiChannel.SharpGirlsInfo.Type.NAV_TITLE_INFO) {
            handleNavTitle(info);
        } else if (type == ApiChannel.SharpGirlsInfo.Type.UPDATE_MSG_STATUS) {
            handleUpdateMsgStatus(info);
        } else if (type == ApiChannel.SharpGirlsInfo.Type.SET_LEFT_BTN) {
            setCustomBackBtn(true);
        } else if (type == ApiChannel.SharpGirlsInfo.Type.RESHOW_BACK_BUTTON) {
            setCustomBackBtn(false);
        } else {
            MLogger.warn(this, "lmorgan, no type match, info = " + info);
        }
    }

    private void setCustomBackBtn(boolean shouldShow) {
        MLogger.debug("RYAN", "SharpGirlsActivity : setCustomBackBtn : customBackBtn = " + shouldShow);
        this.customBackBtn = shouldShow;
    }

    /**
     * The payload must be a JSONObject. A missing itemId reads as 0, and a missing badge reads as
     * an empty string, which hides the badge.
     */
    private void handleUpdateMsgStatus(ApiChannel.SharpGirlsInfo info) {
        if (info.info == null) {
            MLogger.error(this, "lmorgan, updateMsgStatus info is NULL");
        } else if (info.info instanceof JSONObject) {
            int itemId = ((JSONObject) info.info).optInt("itemId");
            String badge = ((JSONObject) info.info).optString("badge");
            titleFragment.updateMsgStatus(itemId, badge);
        } else {
            MLogger.warn(this, "lmorgan, updateMsgStatus info is not JSONObject");
        }
    }

    /**
     * Any positive titleImage shows the same bundled logo drawable, whatever the number; for
     * example, 3 and 1 look the same. Otherwise the title is shown, or a string resource when the
     * title is empty. A missing rightItems still clears the existing right buttons through
     * addRightBtns.
     */
    private void handleNavTitle(ApiChannel.SharpGirlsInfo info) {
        MLogger.verbose(this, "lmorgan, SharpGirlsInfo info  = " + info);
        if (info.info == null) {
            MLogger.error(this, "lmorgan, setNavTitle info is NULL");
        } else if (info.info instanceof JSONObject) {
            int titleImage = ((JSONObject) info.info).optInt("titleImage");
            JSONArray ritghBtns = ((JSONObject) info.info).optJSONArray("rightItems");
            String originTitle = ((JSONObject) info.info).optString("title");
            String title = originTitle;
            if (titleImage > 0) {
                titleFragment.setTitleImage(R.drawable.title_1931_logo);
            } else {
                if (EmptyUtils.empty(title)) {
                    title = getString(R.string.yy_web_title);
                }

                titleFragment.setTitleText(title);
            }
            addRightBtns(ritghBtns);
        } else {
            MLogger.warn(this, "lmorgan, setNavTitle info is not JSONObject");
        }

    }

    /**
     * Missing keys read as empty strings through optString. The share text is a fixed prefix, the
     * title, a space, the URL and a fixed suffix; for example, title "A" and URL "u" give prefix +
     * "A u" + suffix. With no image URL, a bundled bitmap is sent as the image data instead.
     */
    private void handleShare(ApiChannel.SharpGirlsInfo info) {
        if (info.info == null) {
            MLogger.error(this, "lmorgan, share info is NULL");
        } else if (info.info instanceof JSONObject) {
            final String content = ((JSONObject) info.info).optString("content");
            String title = ((JSONObject) info.info).optString("title");
            String pic = ((JSONObject) info.info).optString("imageUrl");
            String url = ((JSONObject) info.info).optString("shareUrl");
            final String musicUrl = ((JSONObject) info.info).optString("musicUrl");
            final String videoUrl = ((JSONObject) info.info).optString("videoUrl");

            final ShareRequest request = new ShareRequest();
            request.title = title;
            request.titleUrl = url;
            String text = "// #我在看1931# " + title + " " + url+" 来自@手机YY";
            request.text = text;
            request.imageUrl = pic;
            request.url = url;
            request.silent = false;
            request.context = getActivity();
            request.notificationIcon = com.ixnofen.R.drawable.ic_launcher_yy;
            if (EmptyUtils.empty(request.imageUrl)) {
                MLogger.info(this, "no imageurl, use default.");
                request.imageData = BitmapFactory.decodeResource(getResources(), com.ixnofen.R.drawable.yy_bear_logo);
            }

            // Changes the share only for the two WeChat platforms. A music URL switches it to a
            // music share. A video URL then sets the video type, which replaces the music type
            // when both are present.
            ShareContentCustomizeCallback callback = new ShareContentCustomizeCallback() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public boolean onShare(Platform platform, Platform.ShareParams paramsToShare) {
                    String platformName = platform.getName();
                    MLogger.info(this, "platformName=" + platformName);
                    if (!SinaWeibo.NAME.equals(platformName)
                            && (WechatMoments.NAME.equals(platformName) || Wechat.NAME.equals(platformName))) {
                        if (!TextUtils.isEmpty(musicUrl)) {
                            paramsToShare.setMusicUrl(musicUrl);
                            paramsToShare.setShareType(Platform.SHARE_MUSIC);
                        }
                        if (!TextUtils.isEmpty(videoUrl)) {
                            paramsToShare.setShareType(Platform.SHARE_VIDEO);
                        }
                    }
                    return false;
                }
            };
            ShareSDKModel.getInstance().share(getActivity(), request, callback);
        } else {
            MLogger.warn(this, "lmorgan, share info is not JSONObject");
        }
    }

    /**
     * Only a String payload is accepted; it always becomes a text title.
     */
    private void handleSetTitle(ApiChannel.SharpGirlsInfo info) {
        if (info.info == null) {
            MLogger.error(this, "lmorgan, setTitleInfo info is NULL");
        } else if (info.info instanceof String) {
            String title = (String) info.info;
            titleFragment.setTitleText(title);
        } else {
            MLogger.warn(this, "lmorgan, setTitleInfo info is not String");
        }
    }

    /**
     * An empty array leaves the current buttons in place, while a non-empty one replaces them all.
     */
    private void handleSetRightBtn(ApiChannel.SharpGirlsInfo info) {
        MLogger.verbose(this, "lmorgan, setRightBtn info = " + info);
        if (info.info == null) {
            MLogger.error(this, "lmorgan, setRightBtn info is NULL");
        } else if (info.info instanceof JSONArray) {
            final JSONArray jsonObject = (JSONArray) info.info;
            if (jsonObject != null && jsonObject.length() > 0) {
                titleFragment.clearTitle();
                addRightBtns(jsonObject);
            }
        } else {
            MLogger.warn(this, "lmorgan, setRightBtn info is not JSONArray");
        }
    }

    /**
     * Existing buttons are always cleared first, even when the array is null or fails to parse, so
     * a bad payload leaves the bar with no right buttons. Parse errors and errors while adding
     * buttons are printed and swallowed, and any buttons added before the failure stay.
     */
    private void addRightBtns(JSONArray array) {
        MLogger.verbose(this, "lmorgan, addRightBtn array = " + array);
        titleFragment.clearTitle();
        if (array == null) {
            MLogger.warn(this, "lmorgan, array is NULL");
        } else {
            try {
                final List<RightBtnInfo> list = JsonParser.parseList(array.toString(), RightBtnInfo.class);
                if (list != null && list.size() > 0) {
                    titleFragment.setRightContainerWidth(list.size());
                    for (RightBtnInfo item : list) {
                        titleFragment.addRightBtn(item, rightBtnClickListener);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
