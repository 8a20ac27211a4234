/*
 * Shows an activity web page in a transparent, full-screen-flagged dialog whose position and size
 * come from a JSON config. createFromJson parses that config into static fields before it builds
 * the instance, because onCreateDialog and onCreateView read those statics later. onCreateDialog
 * places the window at the x/y and dp size for the current orientation. onCreateView sizes the
 * inner container the same way, can add a native title fragment above it, and adds a web fragment
 * obtained from WebViewFragmentApi. An inner listener links page events to the title bar, and
 * onDestroy tells the controller the popup is gone and clears the static tag and instance.
 */
package com.yy.mobile.ui.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewEventListener;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewTitleFragmentInterface;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPopupComponent extends PopupComponent {

    public static final String TAG = "WebViewPopupComponent";
    /**
     * Offsets for each orientation are used as given, while widths and heights are treated as dp
     * and converted with dpToPx. All are static and set only by parseConfig, so a later config
     * replaces the values any live popup reads.
     */
    private static int portraitX;
    private static int portraitY;
    private static int portraitWidth;
    private static int portraitHeight;
    private static int landscapeX;
    private static int landscapeY;
    private static int landscapeWidth;
    private static int landscapeHeight;
    private static ActTagInfo actTag;
    private static String url;
    /**
     * The last instance built by createFromJson; onDestroy clears it.
     */
    private static WebViewPopupComponent instance;
    private WebViewPopupController controller;
    private BaseLinkFragment titleFragment;
    private IWebViewTitleFragmentInterface titleInterface;
    /**
     * Static; parseConfig sets it from isTitle and falls back to false when that key is absent.
     */
    private static boolean showTitle = false;

    /**
     * If a JSON error occurs, parseConfig only prints the trace, so the instance is still built
     * using whatever statics were set before the failing key.
     */
    public static WebViewPopupComponent createFromJson(JSONObject json) {
        parseConfig(json);
        instance = new WebViewPopupComponent();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background and zero decor padding keep the visible window to the
        // configured size. With a title, the background is replaced by white just below.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        if (showTitle) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.white);
        }
        // Reads the orientation at the moment the dialog is created, so the portrait or landscape
        // set is chosen per creation.
        applyWindowLayout(dialog);
        return dialog;
    }

    public void setController(WebViewPopupController controller) {
        this.controller = controller;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the controller's flag lets it accept the next open request. The null check
        // covers a popup shown without setController.
        if (controller != null) {
            controller.resetOpenState();
        }
        controller = null;
        // Dropping the static references stops the static fields from keeping this destroyed popup
        // reachable.
        actTag = null;
        instance = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The two-argument inflate attaches the layout to container when container is non-null and
        // returns container itself, so the lookups below search that parent.
        View contentView = inflater.inflate(R.layout.webview_dialog, container);
        RelativeLayout framgent = (RelativeLayout) contentView.findViewById(R.id.webview_fragment);
        // The container gets the same size the window receives in applyWindowLayout. With a title,
        // it is also placed below web_title so the two do not overlap.
        if (isPortrait(getActivity())) {
            //竖屏

            if (showTitle) {
                RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(portraitWidth, getActivity()), (int) ScreenUtils.dpToPx(portraitHeight, getActivity()));
                relParam.addRule(RelativeLayout.BELOW, R.id.web_title);
                framgent.setLayoutParams(relParam);
            } else {
                framgent.setLayoutParams(new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(portraitWidth, getActivity()), (int) ScreenUtils.dpToPx(portraitHeight, getActivity())));
            }

        } else {
            //横屏

            if (showTitle) {
                RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(landscapeWidth, getActivity()), (int) ScreenUtils.dpToPx(landscapeHeight, getActivity()));
                relParam.addRule(RelativeLayout.BELOW, R.id.web_title);
                framgent.setLayoutParams(relParam);
            } else {
                framgent.setLayoutParams(new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(landscapeWidth, getActivity()), (int) ScreenUtils.dpToPx(landscapeHeight, getActivity())));
            }

        }

        // A single transaction carries both fragments. It is committed only in the web fragment
        // branches below, so the title add goes out in the same commit.
        FragmentTransaction transaction = getContent().getChildFragmentManager().beginTransaction();

        // 原生的标题栏处理
        if (showTitle) {
            // The title bar stays hidden unless the config asked for it.
            RelativeLayout titlehead = (RelativeLayout) contentView.findViewById(R.id.web_title);
            titlehead.setVisibility(View.VISIBLE);

            titleFragment = createTitleFragment();
            // The listener uses this interface to update the title text and the back button.
            titleInterface = CoreApiManager.getInstance().getApi(WebViewFragmentApi.class).getWebViewTitleFragmentMethod(titleFragment);
            // A detached fragment is re-attached and one not yet added is added; a fragment that
            // is already attached is left as it is.
            if (titleFragment.isDetached()) {
                transaction.attach(titleFragment);
            } else if (!titleFragment.isAdded()) {
                transaction.add(R.id.web_title, titleFragment);
            }
        }

        BaseLinkFragment fragment = createActFragment(url, actTag);
        if (fragment.isDetached()) {
            transaction.attach(fragment);
            // The state-loss variant lets the commit run even after the host has saved its state.
            // The change may then be lost if that state is restored.
            transaction.commitAllowingStateLoss();
        } else if (!fragment.isAdded()) {
            transaction.add(R.id.webview_fragment, fragment);
            transaction.commitAllowingStateLoss();
        }

        return contentView;
    }

    /**
     * 创建webview视图
     */
    private BaseLinkFragment createActFragment(String url, ActTagInfo actTag) {
        IWebViewEventListener listener = new PopupWebViewListener();
        // The returned fragment reports its page events to a new PopupWebViewListener, which links
        // them to this popup's title bar and dismiss.
        return CoreApiManager.getInstance().getApi(WebViewFragmentApi.class).createWebViewFragment(url, true, listener, false);
    }

    /**
     * 最外层title的创建
     */
    private BaseLinkFragment createTitleFragment() {
        return CoreApiManager.getInstance().getApi(WebViewFragmentApi.class).createWebViewTitleFragment();
    }

    /**
     * 根据横竖屏加载对应的布局参数
     */
    private void applyWindowLayout(Dialog dialog) {

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Mirrors the container sizing in onCreateView: x and y are copied unchanged, while width
        // and height pass through dpToPx.
        if (isPortrait(getActivity())) {
            //竖屏
            params.x = portraitX;
            params.y = portraitY;
            params.width = (int) ScreenUtils.dpToPx(portraitWidth, getActivity());
            params.height = (int) ScreenUtils.dpToPx(portraitHeight, getActivity());

            MLogger.debug("dev", TAG, "portraitDistanceX:" + params.x + " portraitDistanceY:" + params.y + " portraitWidth:" + params.width + " portraitHeight:" + params.height);

        } else {
            //横屏
            params.x = landscapeX;
            params.y = landscapeY;
            params.width = (int) ScreenUtils.dpToPx(landscapeWidth, getActivity());
            params.height = (int) ScreenUtils.dpToPx(landscapeHeight, getActivity());

            MLogger.debug("dev", TAG, "landscapeDistanceX:" + params.x + " landscapeDistanceY:" + params.y + " landscapeWidth:" + params.width + " landscapeHeight:" + params.height);

        }

        // getAttributes hands back the window's parameters, and they only take effect once written
        // back here.
        window.setAttributes(params);
    }

    /**
     * 是否竖屏
     *
     * @param context 上下文
     */
    public static boolean isPortrait(Context context) {
        // Any orientation value other than portrait, undefined included, makes callers use the
        // landscape set.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 解析json 赋值给参数
     */
    public static void parseConfig(JSONObject data) {
        // Null data leaves every static from the previous config unchanged.
        if (data != null) {
            try {
                // getString and getJSONObject throw when a key is missing. A missing actId,
                // actUrl, portrait or landscape key therefore stops parsing there, and every later
                // field keeps its old value.
                String actId = data.getString("actId");
                url = data.getString("actUrl");

                actTag = new ActTagInfo(TAG, actId);

                JSONObject portraitObject = data.getJSONObject("portrait");
                // getInt coerces values: 12.7 becomes 12 and the string "12" is accepted, while a
                // non-numeric value throws and ends parsing.
                portraitX = portraitObject.getInt("x");
                portraitY = portraitObject.getInt("y");
                portraitWidth = portraitObject.getInt("width");
                portraitHeight = portraitObject.getInt("height");
                Log.d(TAG, "portraitDistanceX:" + portraitX + " portraitDistanceY:" + portraitY + " portraitWidth:" + portraitWidth + " portraitHeight:" + portraitHeight);

                JSONObject landscapeObject = data.getJSONObject("landscape");
                landscapeX = landscapeObject.getInt("x");
                landscapeY = landscapeObject.getInt("y");
                landscapeWidth = landscapeObject.getInt("width");
                landscapeHeight = landscapeObject.getInt("height");

                // optBoolean never throws, so a missing or non-boolean isTitle just gives false.
                showTitle = data.optBoolean("isTitle", false);
                MLogger.info(TAG, "landscapeDistanceX:" + landscapeX + " landscapeDistanceY:" + landscapeY + " landscapeWidth:" + landscapeWidth + " landscapeHeight:" + landscapeHeight + " isTitle:" + showTitle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 活动标识信息
     */
    public static class ActTagInfo {
        public static final String TAG_ACT_NAME = "tag_ActName";
        public static final String TAG_ACT_ID = "tag_ActId";

        public String actName;
        public String actId;

        public ActTagInfo() {

        }

        public ActTagInfo(String actName, String actId) {
            this.actName = actName;
            this.actId = actId;
        }

        @Override
        public String toString() {
            // The labels read actTag and tagId rather than the field names.
            return "MobileActTagInfo{" +
                    "actTag='" + actName + '\'' +
                    ", tagId='" + actId + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            // Two tags are equal only when their classes match and both the name and the id match,
            // with null equal only to null.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ActTagInfo that = (ActTagInfo) o;

            if (actName != null ? !actName.equals(that.actName) : that.actName != null) return false;
            return actId != null ? actId.equals(that.actId) : that.actId == null;

        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, with 0 in place of a null field, so equal tags
            // always hash alike; the result is 31 * nameHash + idHash.
            int result = actName != null ? actName.hashCode() : 0;
            result = 31 * result + (actId != null ? actId.hashCode() : 0);
            return result;
        }
    }

    /**
     * Non-static, so it can reach this popup's title fragment, title interface and dismiss. Only
     * page start and received title do any work; every other callback is empty or returns null.
     */
    class PopupWebViewListener implements IWebViewEventListener {

        /** Returns null: the page's own view is used. */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return null;
        }

        @Override
        public void shouldOverrideUrlLoading(WebView view, String url) {

        }

        @Override
        public void onActWebData(String url) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start re-enables the back button and installs a fresh listener, so tapping
            // back closes the whole dialog.
            if (showTitle && titleFragment != null && titleInterface != null) {
                titleInterface.setBackBtnEnableState(true);
                titleInterface.setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page's own title is copied into the native title bar only when that bar was
            // created.
            if (showTitle && titleFragment != null && titleInterface != null) {
                titleInterface.setTitleText(title);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onViewCreated(View view) {

        }

        @Override
        public void handleBackAction() {

        }

        @Override
        public void changeHeight(int height) {

        }

        @Override
        public Animation createAnim(int delay, boolean scaleState, int pos) {
            return null;
        }
    }
}
