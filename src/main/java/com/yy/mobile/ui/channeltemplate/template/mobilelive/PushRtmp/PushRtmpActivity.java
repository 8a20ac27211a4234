/*
 * Runs a screen that streams the device screen over RTMP to a server URL passed in the launch
 * intent, trying each candidate URL in turn until one connects. onCreate builds the views and
 * fills a UrlQueue from the URL. A tap on the switch button reloads that queue and hands its first
 * URL to startPushToUrl, which first requires a selected game and screen-capture consent, then
 * sets up the media core and starts the RTMP push. Core events, a 35 second connect timer and a 15
 * second push-wait timer then move the shared viewState between BeforePush, Pushing, PushSuccess
 * and PushFailed, or move on to the next URL, or close the screen; setViewState redraws the
 * layouts for each state.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.PushRtmp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.liveapi.yyconnector.ConnectorInfo;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveVideoComponent;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.channel.LastChosenGame;
import com.garvato.core.media.EncoderResolutionConfig;
import com.garvato.core.media.LiveConfig;
import com.garvato.core.media.MediaControl;
import com.garvato.core.media.MediaCore;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLivePictureInPicture;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.yyconnector.IYYConnectorClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * The back key is swallowed, so the screen closes only through the back button, the stop
 * confirmation dialog, an unpublish event or the push-wait timeout.
 */
public class PushRtmpActivity extends LiveBaseActivity implements View.OnClickListener {
    private static final String TAG = "PushRtmpActivity";

    /**
     * Key looked up in the parameter map of onMobileRtmpInfoFromRtmpServer; its value is compared
     * with UNPUBLISH_CODE_VALUE.
     */
    private static final String KEY_CODE = "code";
    /**
     * Intent extra written by nagivateFromWithServerUrl and read back in initView.
     */
    private static final String SERVER_URL_EXTRA = "KEY_SERVER_URL";

    /**
     * Status values compared against the code passed to onMobileRtmpPublishInfo; a success code
     * while Pushing moves the screen to PushSuccess.
     */
    private static final int STATUS_PUSH_SUCCESS = 10;
    private static final int STATUS_CONNECTED = 2;
    private static final int STATUS_PUBLISHING = 1;

    /**
     * Code on which onMobileRtmpPublishInfo stops the push and closes the screen.
     */
    private static final int STATUS_UNPUBLISH = 11;

    /**
     * Started or restarted each time setViewState enters Pushing; when it fires, the next queued
     * URL is tried, or the push fails.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 35;
    /**
     * Grace period after an error code arrives while already in PushSuccess; if no success code
     * cancels it in time, the push is stopped and the screen closes.
     */
    private static final int PUSH_WAIT_SECONDS = 15;

    /**
     * Either of these codes cancels a running push-wait timer and changes nothing else.
     */
    private static final int STATUS_PUBLISH_PENDING = 1;
    private static final int STATUS_PUBLISH_RETRY = 2;

    /**
     * Request code shared by requestRecordPermission and onActivityResult to recognise the
     * screen-capture consent result.
     */
    public static final int SCREEN_CAPTURE_REQUEST_CODE = 10;

    private static final String DETAIL_KEY = "detail";

    /**
     * Compared case-insensitively with the code value reported by the RTMP server.
     */
    private static final String UNPUBLISH_CODE_VALUE = "YY.Svr.NetStream.Unpublish";

    /**
     * Chosen in initView and getPushTarget by whether the lower-cased server URL contains
     * mobileAppName; it is kept as an ordinal in pushTargetType.
     */
    enum PushTarget {
        YYMixer, YY
    }

    /**
     * setViewState is the main writer, but the retry paths assign BeforePush directly without
     * redrawing, so that startPushToUrl passes its BeforePush check and starts the next attempt.
     */
    private ViewState viewState = ViewState.BeforePush;

    private MobileLiveVideoComponent.GameLauncher gameLauncher;
    private ConnectorInfo selectedGame;

    /**
     * A null or empty server URL still starts the screen; the URL queue then stays empty and no
     * push can be started.
     */
    public static void nagivateFromWithServerUrl(Activity activity, String serverUrl) {
        Intent intent = new Intent(activity, PushRtmpActivity.class);
        intent.putExtra(SERVER_URL_EXTRA, serverUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.preview_push_rtmp_entliveplguin);

        // initView must run before the queue is loaded, because it is what reads serverUrl from
        // the intent; it also draws the initial BeforePush state.
        initView();
        // Used after a successful push to schedule the join-game step 500 ms later.
        gameLauncher = new MobileLiveVideoComponent.GameLauncher(this, getDialogLinkManager(), getHandler());
        urlQueue = new UrlQueue();
        urlQueue.loadUrl(serverUrl);
    }

    /**
     * Left empty on purpose so the back key does nothing.
     */
    @Override
    public void onBackPressed() {
        // eat back
    }

    /**
     * Candidate push URLs parsed from the server URL, handed out in order.
     */
    public static class UrlQueue {
        /**
         * Ordered candidates; index points at the next one to hand out, and currentUrl holds the
         * last one handed out, or null once the list is exhausted.
         */
        private List<String> urls = new ArrayList<String>();
        private int index = 0;
        private String currentUrl;

        /**
         * Discards any earlier entries and position before parsing, so each call starts again from
         * the first candidate.
         */
        public void loadUrl(String url) {
            reset();
            parse(url);
        }

        public void reset() {
            currentUrl = null;
            index = 0;
            urls.clear();
        }

        /**
         * Appends candidates without clearing and returns true when the list is non-empty
         * afterwards. For an rtmp URL on host H whose query holds V1 (an rtmp URL) and V2 (a bare
         * host), the list becomes the URL without its query, then V1, then that base URL with H
         * replaced by V2. An rtmp URL without a query gives one entry; any other scheme adds
         * nothing.
         */
        public boolean parse(String serverUrl) {
            boolean notEmpty = false;
            if (!TextUtils.isEmpty(serverUrl)
                    && (serverUrl.startsWith("rtmp:") || serverUrl.startsWith("http:") || serverUrl.startsWith("https:"))) {

                if (serverUrl.startsWith("rtmp:")) {
                    if (!serverUrl.contains("?")) {
                        urls.add(serverUrl);
                    } else {
                        String baseUrl = serverUrl.substring(0, serverUrl.indexOf("?"));
                        urls.add(baseUrl);
                        urls.addAll(collectRtmpUrls(baseUrl, serverUrl));
                    }
                } else if (serverUrl.startsWith("http:") || serverUrl.startsWith("https")) {
                    // For http(s) URLs there is no base yet, so the first rtmp query value becomes
                    // the base for later host replacements, and bare hosts listed before it are
                    // dropped.
                    urls.addAll(collectRtmpUrls("", serverUrl));
                }

                if (!urls.isEmpty()) {
                    notEmpty = true;
                }
            }
            return notEmpty;
        }

        /**
         * Walks the decoded query parameters in order and ignores their names. Empty values are
         * skipped. URI.create throws IllegalArgumentException for a string that is not a valid
         * URI.
         */
        private List<String> collectRtmpUrls(String baseUrl, String serverUrl) {
            List<String> rtmpUrls = new ArrayList<String>();
            URI uri = URI.create(serverUrl);
            List<NameValuePair> nameValuePairs = URLEncodedUtils.parse(uri, "utf-8");
            if (nameValuePairs != null) {
                for (NameValuePair nameValuePair : nameValuePairs) {
                    String candidate = nameValuePair.getValue();

                    if (!TextUtils.isEmpty(candidate)) {
                        if (candidate.startsWith("rtmp:")) {
                            if (TextUtils.isEmpty(baseUrl)) {
                                baseUrl = candidate;
                            }
                            rtmpUrls.add(candidate);
                        } else {
                            // a non-rtmp value is taken as a replacement host for the base URL
                            if (!TextUtils.isEmpty(baseUrl)) {
                                URI uriBase = URI.create(baseUrl);
                                String host = uriBase.getHost();
                                // String.replace swaps every occurrence of the host text in the
                                // base URL, not only the host part.
                                String baseUrlReplaced = baseUrl.replace(host, candidate);
                                rtmpUrls.add(baseUrlReplaced);
                            }
                        }

                    }
                }
            }
            return rtmpUrls;
        }

        /**
         * Returns null and clears currentUrl once every candidate has been handed out, so callers
         * use a null or empty result to mean no more URLs to try.
         */
        public synchronized String next() {
            String next = null;
            if (index >= 0 && index < urls.size()) {
                next = urls.get(index);
                currentUrl = next;
                ++index;
            } else {
                currentUrl = null;
            }
            return next;
        }

        public String getCurrentUrl() {
            return currentUrl;
        }

        /**
         * Steps back one place so the URL just taken is handed out again; it must follow a next()
         * that advanced the index.
         */
        public void rewind() {
            --index;
        }
    }

    private final String liveAppName = "yylive";
    /**
     * Matched against the lower-cased server URL; a match selects PushTarget.YY, anything else
     * selects YYMixer.
     */
    private final String mobileAppName = "yylivemobile";

    private String serverUrl;

    private View beforePushLayout;
    private ImageView rtmpConnectingIcon;

    private View pushingLayout;
    private View pushResultLayout;
    private TextView pushRtmpSwitch;
    private TextView privacyModelText;
    private TextView connectResultIcon;
    private TextView connectTip;
    private TextView connectTip2;
    private TextView wifiTextForResult;
    private TextView wifiTextForConnect;
    private TextView connectPcIcon;
    private TextView pushReadyTextGameSelect;
    private RecycleImageView gameSelectIcon;
    private ImageView backText;
    private TextView titleText;
    private AnimationDrawable loadingAnimation;
    private View titleLayout;
    private View chooseGameTextView;

    /**
     * Cleared before each publish starts; only the first SDK-ready event after that calls
     * startPush while Pushing, and later events are ignored until the next attempt.
     */
    private boolean mediaSdkReady = false;

    private UrlQueue urlQueue;

    /**
     * Each timer is disposed before being replaced, and stopPush disposes both, so at most one of
     * each kind is pending.
     */
    private Disposable connectTimeoutDisposable = null;
    private Disposable pushWaitDisposable = null;

    /**
     * Holds an ordinal, so every check compares it with PushTarget.X.ordinal() rather than with
     * the enum value.
     */
    private int pushTargetType = PushTarget.YYMixer.ordinal();
    private boolean privacyOn = false;
    /**
     * Set only by onActivityResult; after one approval, later attempts on this screen skip the
     * consent request, and a refusal clears it.
     */
    private boolean screenCapturePermitted = false;

    private void initView() {
        beforePushLayout = findViewById(R.id.before_push_layout);
        connectPcIcon = (TextView) findViewById(R.id.icon_connect_pc);
        pushingLayout = findViewById(R.id.pushing_layout);
        pushResultLayout = findViewById(R.id.push_result_layout);
        pushRtmpSwitch = (TextView) findViewById(R.id.push_rtmp_switch);
        connectResultIcon = (TextView) findViewById(R.id.icon_connect_result);
        titleLayout = findViewById(R.id.title_layout);
        connectTip = (TextView) findViewById(R.id.connect_tip);
        connectTip2 = (TextView) findViewById(R.id.connect_tip_2);
        wifiTextForResult = (TextView) findViewById(R.id.wifi_text_for_result);
        wifiTextForConnect = (TextView) findViewById(R.id.wifi_text_for_connect);
        privacyModelText = (TextView) findViewById(R.id.privacy_model_text);
        backText = (ImageView) findViewById(R.id.back_text);
        gameSelectIcon = (RecycleImageView) findViewById(R.id.push_ready_image_game_select_icon);
        pushReadyTextGameSelect = (TextView) findViewById(R.id.push_ready_text_game_select);
        rtmpConnectingIcon = (ImageView) findViewById(R.id.icon_rtmp_connecting);
        // Frames shown in the connecting icon; setViewState runs the animation only while Pushing.
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_animation_list);
        chooseGameTextView = findViewById(R.id.choose_game_text_view);
        titleText = (TextView) findViewById(R.id.title_text);

        if (loadingAnimation != null){
            rtmpConnectingIcon.setImageDrawable(loadingAnimation);
        }

        pushRtmpSwitch.setOnClickListener(this);
        privacyModelText.setOnClickListener(this);
        backText.setOnClickListener(this);
        chooseGameTextView.setOnClickListener(this);

        serverUrl = getIntent().getStringExtra(SERVER_URL_EXTRA);

        // A null or empty URL falls back to YYMixer here, while getPushTarget returns null for the
        // same input.
        if (!TextUtils.isEmpty(serverUrl) && serverUrl.toLowerCase().contains(mobileAppName)) {
            pushTargetType = PushTarget.YY.ordinal();
        } else {
            pushTargetType = PushTarget.YYMixer.ordinal();
        }


        // Draws the initial BeforePush state, which also loads the saved game and the current WiFi
        // name.
        setViewState(viewState);
    }

    @Override
    public void onClick(View v) {

        if (v != null) {
            int id = v.getId();
            if (id == R.id.push_rtmp_switch) {
                // Every tap reloads the queue and takes its first URL, even when the tap will only
                // ask to stop the current push.
                urlQueue.loadUrl(serverUrl);
                startPushToUrl(urlQueue.next());
            } else if (id == R.id.back_text) {
                finish();
            } else if (id == R.id.privacy_model_text) {
                togglePrivacyMode();
            } else if (id == R.id.choose_game_text_view) {
                onGameSelectClick();
            }
        }
    }

    /**
     * Redraws the current state so the PushSuccess branch swaps the privacy texts and icons, then
     * tells core clients the new flag.
     */
    private void togglePrivacyMode() {
        privacyOn = !privacyOn;
        setViewState(viewState);
        CoreManager.notifyClients(IMobileLiveClient.class, "onPrivacyModelChanged", privacyOn);
        StatisticApi mStatisticApi = CoreManager.getCore(StatisticApi.class);
        mStatisticApi.reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0204", "0003");
    }


    private void onGameSelectClick() {
        MLogger.info(TAG, "onGameSelectClick()");
        StatisticApi mStatisticApi = CoreManager.getCore(StatisticApi.class);
        mStatisticApi.reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51301", "0031");
        getDialogLinkManager().showGameSelectListDialog();
    }

    /**
     * Layout visibility, the loading animation and the per-state texts are all set here; the title
     * bar shows only in BeforePush and PushFailed, and the result layout in PushSuccess and
     * PushFailed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setViewState(ViewState state) {
        MLogger.info(TAG, "RTMP setViewState state %s", state.toString());
        viewState = state;
        LastChosenGame.setSecondFlag(true);
        beforePushLayout.setVisibility(state == ViewState.BeforePush ? View.VISIBLE : View.INVISIBLE);
        titleLayout.setVisibility(state == ViewState.BeforePush || state == ViewState.PushFailed ? View.VISIBLE : View.INVISIBLE);
        pushingLayout.setVisibility(state == ViewState.Pushing ? View.VISIBLE : View.INVISIBLE);
        pushResultLayout
                .setVisibility(state == ViewState.PushSuccess || state == ViewState.PushFailed ? View.VISIBLE : View.INVISIBLE);

        if (loadingAnimation != null){
            // Starts the animation in Pushing and stops it in every other state, so it never runs
            // after leaving Pushing.
            if (state == ViewState.Pushing){
                loadingAnimation.start();
            }else {
                if (loadingAnimation.isRunning()){
                    loadingAnimation.stop();
                }
            }
        }

        switch (state) {
            case BeforePush:
                // Reloads the selected game each time the screen returns to BeforePush, for
                // example after a failure.
                initGameInfoFromSharePreference();

                pushRtmpSwitch.setText(pushTargetType == PushTarget.YYMixer.ordinal() ? R.string.push_to_computer : R.string.push_to_phone);
                titleText.setText(pushTargetType == PushTarget.YYMixer.ordinal() ? R.string.push_to_computer : R.string.push_to_phone);
                connectPcIcon.setBackground(getResources().getDrawable(
                        pushTargetType == PushTarget.YYMixer.ordinal() ? R.drawable.icon_rtmp_to_pc : R.drawable.icon_rtmp_to_phone));

                pushRtmpSwitch.setBackground(getResources().getDrawable(R.drawable.bg_start_live_btn));
                pushRtmpSwitch.setTextColor(getResources().getColor(R.color.common_color_14));

                updateWifiText();
                break;

            case Pushing:
                // Entering Pushing again, as each retry does, restarts the full connect timeout.
                startConnectTimeout();

                pushRtmpSwitch.setText(R.string.quit_push_rtmp);
                pushRtmpSwitch.setBackground(getResources().getDrawable(R.drawable.bg_live_btn_1));
                pushRtmpSwitch.setTextColor(getResources().getColor(R.color.social_color_10));

                break;

            case PushSuccess:
                privacyModelText.setVisibility(View.INVISIBLE);
                wifiTextForResult.setVisibility(View.INVISIBLE);

                pushRtmpSwitch.setText(R.string.stop_to_push_rtmp);
                pushRtmpSwitch.setBackground(getResources().getDrawable(R.drawable.bg_live_btn_1));
                pushRtmpSwitch.setTextColor(getResources().getColor(R.color.social_color_10));

                // The privacy flag picks the result texts; togglePrivacyMode calls back into this
                // branch so a toggle during a live push redraws them.
                if (privacyOn) {
                    connectResultIcon.setBackground(getResources().getDrawable(R.drawable.icon_connect_with_privacy));
                    connectTip.setText(R.string.is_in_primacy_model);
                    connectTip.setTextColor(getResources().getColor(R.color.social_color_9));
                    connectTip2.setText(R.string.is_in_primacy_model_and_people_see_nothing);
                    connectTip2.setTextColor(getResources().getColor(R.color.social_color_3));

                    privacyModelText.setBackground(getResources().getDrawable(R.drawable.bg_privacy_close));
                    privacyModelText.setText(R.string.close_privacy);
                    privacyModelText.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.icon_privacy_off_entlive), null, null, null);
                    privacyModelText.setTextColor(getResources().getColor(R.color.social_color_9));
                } else {
                    connectResultIcon.setBackground(getResources().getDrawable(
                            pushTargetType == PushTarget.YYMixer.ordinal() ? R.drawable.connect_pc_suc_enlive : R.drawable.connect_phone_success_entlive));
                    connectTip.setText(R.string.rtmp_connect_success);
                    connectTip.setTextColor(getResources().getColor(R.color.social_color_3));
                    connectTip2.setText(R.string.please_go_back_to_desktop);
                    connectTip2.setTextColor(getResources().getColor(R.color.social_color_9));

                    privacyModelText.setBackground(getResources().getDrawable(R.drawable.bg_privacy_open));
                    privacyModelText.setText(R.string.open_privacy);
                    privacyModelText.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.icon_privacy_on_entlive), null, null, null);
                    privacyModelText.setTextColor(getResources().getColor(R.color.social_color_1));
                }

                // The statistic is sent only when serverUrl is non-empty, because getPushTarget
                // returns null otherwise.
                PushTarget pushTarget = getPushTarget();
                if (pushTarget != null) {
                    StatisticApi mStatisticApi = CoreManager.getCore(StatisticApi.class);
                    mStatisticApi.reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                            "0204", pushTarget == PushTarget.YYMixer ? "0001" : "0002");
                }
                break;

            case PushFailed:
                // A failure stops the connect timer so it cannot fire again after the screen shows
                // the error.
                disposeIfActive(connectTimeoutDisposable);
                privacyModelText.setVisibility(View.INVISIBLE);
                wifiTextForResult.setVisibility(View.INVISIBLE);
                connectResultIcon.setBackground(getResources().getDrawable(
                        pushTargetType == PushTarget.YYMixer.ordinal() ? R.drawable.connect_pc_fail_enlive : R.drawable.connect_phone_fail_entlive));

                connectTip.setText(R.string.connect_failed);
                connectTip.setTextColor(getResources().getColor(R.color.social_color_3));
                connectTip2.setText(pushTargetType == PushTarget.YYMixer.ordinal()
                        ? R.string.check_phone_with_pc_in_same_wifi : R.string.check_phone_with_pc_in_same_wifi_for_double_device);
                connectTip2.setTextColor(getResources().getColor(R.color.social_color_9));

                // In this state the switch button opens WiFi settings, which startPushToUrl
                // handles.
                pushRtmpSwitch.setText(R.string.go_to_setting);
                pushRtmpSwitch.setBackground(getResources().getDrawable(R.drawable.bg_start_live_btn));
                pushRtmpSwitch.setTextColor(getResources().getColor(R.color.common_color_14));

                updateWifiText();
                break;
        }
    }

    /**
     * A WiFi name wrapped in double quotes has one leading and one trailing quote stripped, and
     * names over 10 characters are cut to 10 plus an ellipsis. A quoted 13-character name gives
     * start 1 and end 14, so it shows its first 10 characters followed by the ellipsis. An empty
     * name or "<unknown ssid>" leaves the fixed placeholder in place.
     */
    private void updateWifiText() {
        String wifiSsid = NetworkUtils.getWifiSsid(getContext());
        String shownSsid = "无";
        if(!TextUtils.isEmpty(wifiSsid)) {
            if (wifiSsid.equals("<unknown ssid>")) {
                wifiSsid = "无";
            } else {
                int start = 0;
                int end = wifiSsid.length();

                if (wifiSsid.charAt(start) == '"') {
                    start++;
                }

                if (wifiSsid.charAt(end - 1) == '"') {
                    end--;
                }

                if (end - start > 10) {
                    shownSsid = wifiSsid.substring(start, start + 10) + "…";
                } else {
                    shownSsid = wifiSsid.substring(start, end);
                }
            }
        }

        wifiTextForConnect.setText("当前WiFi: " + shownSsid);
        wifiTextForResult.setText("当前WiFi: " + shownSsid);
    }

    /**
     * Does nothing while no game is selected; otherwise it shows the game name and loads its icon.
     */
    private void updateChooseGameView() {
        if (selectedGame != null) {
            if (viewState == ViewState.BeforePush) {
                pushRtmpSwitch.setBackground(getResources().getDrawable(R.drawable.bg_start_live_btn));
            }
            pushReadyTextGameSelect.setText(selectedGame.name);
            gameSelectIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(selectedGame.icon, gameSelectIcon, DecodeOptions.getFullSizeRgb565Options(), 0);
        }
    }

    /**
     * Takes the current connector from YyConnectorApi as the selected game and registers it again
     * with addConnector before drawing it.
     */
    private void initGameInfoFromSharePreference() {
        selectedGame = CoreManager.getCore(YyConnectorApi.class).getCurrentConnector();
        if (null != selectedGame) {
            CoreManager.getCore(YyConnectorApi.class).addConnector(selectedGame);
            updateChooseGameView();
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onMobileRtmpInfoFromRtmpServer(Map<String, String> params) {
        MLogger.info(TAG, "RTMP onRtmpPublisInfo status = %d", EmptyUtils.size(params));
        if (params.containsKey(KEY_CODE) && UNPUBLISH_CODE_VALUE.equalsIgnoreCase(params.get(KEY_CODE))) {
            stopPush();
            finish();
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onMobileMediaSdkReadyInfo() {
        MLogger.info(TAG, "RTMPLOG onMobileMediaSdkReadyInfo");
        if (!mediaSdkReady) {
            if (viewState == ViewState.Pushing) {
                startPush();
            }
            mediaSdkReady = true;
        }
    }

    @CoreEvent(clientClass = IYYConnectorClient.class)
    public void onScreenCapGameSelected() {
        getDialogLinkManager().dismissDialog();
        ConnectorInfo game = CoreManager.getCore(YyConnectorApi.class).getCurrentConnector();
        if (game != null) {
            selectedGame = game;
            MLogger.info(TAG, "onScreenCapGameSelected : " + game.id + "," + game.name);

            updateChooseGameView();
            LastChosenGame.saveLastChosenGame(selectedGame);
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onMobileRtmpPublishInfo(int what) {
        MLogger.info(TAG, "RTMPLOG onRtmpPublisInfo status = %d", what);
        if (what == STATUS_PUBLISH_PENDING || what == STATUS_PUBLISH_RETRY) {
            disposeIfActive(pushWaitDisposable);
        } else if (what == STATUS_PUSH_SUCCESS) {
            urlQueue.reset();
            if (viewState == ViewState.Pushing) {
                disposeIfActive(connectTimeoutDisposable);
                setViewState(ViewState.PushSuccess);
                gameLauncher.scheduleJoinGame(500L);
            } else if (viewState == ViewState.PushSuccess) {
                disposeIfActive(pushWaitDisposable);
            }
        } else if (what == STATUS_UNPUBLISH) {
            stopPush();
            finish();
        } else {
            if (viewState == ViewState.Pushing || viewState == ViewState.PushSuccess) {
                // The wait timer is started only if none is pending, so repeated error codes do
                // not push back its deadline.
                if (viewState == ViewState.PushSuccess && (pushWaitDisposable == null || pushWaitDisposable.isDisposed())) {
                    startPushWaitTimer();
                }
            }

            String url = urlQueue.next();
            if (!TextUtils.isEmpty(url)) {
                // Stops the current capture but keeps the timers and the media config type,
                // because startPushToUrl sets both again for the new URL.
                reset();
                viewState = ViewState.BeforePush;
                startPushToUrl(url);
            }
        }
    }

    /**
     * The callback runs on the main thread; it stops the push, tells clients whether the target
     * was YY, and closes the screen. Errors from the timer go to an empty consumer.
     */
    private void startPushWaitTimer() {
        disposeIfActive(pushWaitDisposable);
        pushWaitDisposable = io.reactivex.Observable.timer(PUSH_WAIT_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long o) {
                        onPushWaitTimeout(o);
                    }

                    public void onPushWaitTimeout(@NonNull Long o) {
                        MLogger.info(TAG, "Success get wrong error and time out");
                        stopPush();
                        CoreManager.notifyClients(IMobileLiveClient.class,
                                "onPushFailedAndRetry", pushTargetType == PushTarget.YY.ordinal());
                        finish();
                    }
                }, Functions.emptyConsumer());
    }

    /**
     * Called from the SDK-ready event; it tells clients to start capture and resumes
     * picture-in-picture in the mobile live core.
     */
    private void startPush() {
        MLogger.info(TAG, "RTMPLOG start push ");
        CoreManager.notifyClients(IMobileLiveClient.class, "onScreenCaptureLiveStartClick");
        ((MobileLivePictureInPicture) CoreManager.getCore(MobileLiveCore.class)).onPictureInPictureResume();
    }

    /**
     * Accepts null and already disposed handles, so callers need no checks of their own.
     */
    private void disposeIfActive(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Fires once on the main thread after 35 seconds. If URLs remain, the next one is tried, which
     * restarts this timer through setViewState(Pushing). If none remain and the screen is still
     * Pushing, the push stops and PushFailed is shown.
     */
    private void startConnectTimeout() {
        disposeIfActive(connectTimeoutDisposable);
        connectTimeoutDisposable = io.reactivex.Observable.timer(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long o) {
                        onConnectTimeout(o);
                    }

                    public void onConnectTimeout(@NonNull Long o) {
                        String url = urlQueue.next();
                        if (!TextUtils.isEmpty(url)) {
                            reset();
                            viewState = ViewState.BeforePush;
                            startPushToUrl(url);
                        } else {
                            if (viewState == ViewState.Pushing) {
                                MLogger.info(TAG, "Connecting time out, set pushFailed");
                                stopPush();
                                setViewState(ViewState.PushFailed);
                            }
                        }
                    }
                }, Functions.emptyConsumer());

    }

    /**
     * Confirming stops the push, closes the screen and sends a statistic; cancelling leaves the
     * push running.
     */
    private void confirmStopPush() {
        getDialogLinkManager().showOkCancelDialog(getString(R.string.would_u_stop_push_rtmp),
                getString(R.string.btn_confirm), getString(R.string.btn_cancel), false, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        stopPush();
                        finish();
                        StatisticApi mStatisticApi = CoreManager.getCore(StatisticApi.class);
                        mStatisticApi.reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                                "0204", "0004");
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Full teardown: cancels both timers, leaves picture-in-picture, stops capture and restores
     * the SINGLE live config type.
     */
    private void stopPush() {
        MLogger.info(TAG, "RTMPLOG stop push");
        disposeIfActive(connectTimeoutDisposable);
        disposeIfActive(pushWaitDisposable);
        ((MobileLivePictureInPicture) CoreManager.getCore(MobileLiveCore.class)).onPictureInPictureExit();
        CoreManager.notifyClients(IMobileLiveClient.class, "screenCaptureLiveStopOnly");
        ((MediaControl) CoreManager.getMediaCore()).setLiveConfigType(LiveConfig.Type.SINGLE);
    }

    /**
     * Lighter teardown used between URL attempts; the timers and the config type are left alone.
     */
    private void reset() {
        ((MobileLivePictureInPicture) CoreManager.getCore(MobileLiveCore.class)).onPictureInPictureExit();
        CoreManager.notifyClients(IMobileLiveClient.class, "screenCaptureLiveStopOnly");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestRecordPermission(int screenCaptureCode) {
        Intent screenCaptureIntent = ((MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .createScreenCaptureIntent();
        startActivityForResult(screenCaptureIntent, screenCaptureCode);
    }

    /**
     * What a tap means depends on the state. In BeforePush it starts a push, once a game is chosen
     * and capture consent is granted. In Pushing or PushSuccess it asks to stop, and in PushFailed
     * it opens WiFi settings.
     */
    private void startPushToUrl(String url) {
        if (viewState == ViewState.BeforePush) {
            if (selectedGame == null) {
                onGameSelectClick();
                // Puts the URL back into the queue, since this attempt is abandoned until a game
                // is chosen.
                urlQueue.rewind();
            } else if (!screenCapturePermitted) {
                // No rewind is needed here, because onActivityResult restarts with getCurrentUrl,
                // which still holds this URL.
                requestRecordPermission(SCREEN_CAPTURE_REQUEST_CODE);
            } else {
                // Pushing is set before the push starts, so the connect timer is already running
                // and the SDK-ready event sees Pushing.
                setViewState(ViewState.Pushing);
                LastChosenGame.setSecondFlag(true);

                // YYMixer targets map to RTMP_TO_YYPARTNER and YY targets to RTMP_TO_YYLIVE;
                // stopPush later sets the type back to SINGLE.
                LiveConfig.Type type = pushTargetType == PushTarget.YYMixer.ordinal() ? LiveConfig.Type.RTMP_TO_YYPARTNER : LiveConfig.Type.RTMP_TO_YYLIVE;
                MediaControl mediaControl = (MediaControl) CoreManager.getMediaCore();
                mediaControl.setLiveConfigType(type);

                Map<String,String> initParams = new HashMap<>();
                initParams.put("client_type", "android");
                if (selectedGame != null) {
                    MLogger.info(TAG, "put game_id = " + selectedGame.id);

                    // Bitrate comes from the current bitrate level, then from the default level if
                    // that has no config, and stays "2000" if neither has a config.
                    LiveConfig liveConfig = EncoderResolutionConfig.
                            getLiveConfig(CoreManager.getMediaCore().getLiveBitrateLevel());
                    String bitrateV = "2000";
                    if (liveConfig != null) {
                        bitrateV = String.valueOf(liveConfig.getVideoBitRate());
                    } else {
                        liveConfig = EncoderResolutionConfig.getLiveConfig(EncoderResolutionConfig.getDefaultLevel());
                        if (liveConfig != null) {
                            bitrateV = String.valueOf(liveConfig.getVideoBitRate());
                        }
                    }
                    MLogger.info(TAG, "bitrateV: " + bitrateV);

                    // The payload holds the game id, two fixed "1" values and the bitrate; login
                    // account fields are added only when logged in, and the whole payload is sent
                    // as JSON.
                    PayloadInfo payloadInfo = new PayloadInfo(String.valueOf(selectedGame.id), "1", "1", bitrateV);
                    if (CoreManager.getAuthCore().isLogined()) {
                        LastLoginAccountInfo userInfo = CoreManager.getAuthCore().getLastLoginAccount();
                        payloadInfo.account = userInfo.name;
                        payloadInfo.password = userInfo.encryptedPassword;
                    }
                    initParams.put("payload", GsonHelper.toJson(payloadInfo));
                }

                ((MediaControl) CoreManager.getMediaCore()).startRtmpPush(url, initParams);

                // Cleared before publishing starts so that the SDK-ready event for this attempt
                // can trigger startPush.
                mediaSdkReady = false;
                ((MediaControl) CoreManager.getCore(MediaCore.class)).startPublish();
            }
        } else if (viewState == ViewState.Pushing || viewState == ViewState.PushSuccess) {
            confirmStopPush();
        } else if (viewState == ViewState.PushFailed) {
            // Opens the system WiFi settings and returns to BeforePush, so the next tap starts a
            // fresh attempt from the first URL.
            final Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(i);
            setViewState(ViewState.BeforePush);
        }
    }

    /**
     * Returns null for an empty URL; otherwise it returns YY when the lower-cased URL contains
     * mobileAppName and YYMixer if not.
     */
    private PushTarget getPushTarget() {
        PushTarget result = null;
        if (!EmptyUtils.empty(serverUrl)) {
            if (serverUrl.toLowerCase().contains(mobileAppName)) {
                result = PushTarget.YY;
            } else {
                result = PushTarget.YYMixer;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCREEN_CAPTURE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                CoreManager.notifyClients(IMobileLiveClient.class, "onInitScreenCaptureData", resultCode, data);
                screenCapturePermitted = true;
                startPushToUrl(urlQueue.getCurrentUrl());
            } else {
                screenCapturePermitted = false;
            }
        }
    }

    /**
     * Screen states drawn by setViewState; viewState holds the current one.
     */
    enum ViewState {
        BeforePush, Pushing, PushSuccess, PushFailed
    }
}
