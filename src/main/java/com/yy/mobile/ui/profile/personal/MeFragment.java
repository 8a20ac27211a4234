/*
 * Shows the signed-in user's "me" page: a header with avatar, name, follow, fan and moment counts,
 * and noble, knight, combo, auth-V and true-love badges, above a grid of menu entries. onCreate
 * builds the adapter and asks for the personal switch. onCreateView inflates the layout and
 * chooses between the login prompt and the user header. Each time the page becomes visible,
 * onResume or onHiddenChanged calls refreshData, which sends many asynchronous queries. Their
 * answers come back through the @CoreEvent handlers, which write straight into the views that
 * initView looked up, so initView must run before any answer arrives. The handlers share the
 * menuItems list, the red-dot flags and the two follow counters.
 */
package com.yy.mobile.ui.profile.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.duowan.mobile.utils.FileUtils;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.yy.mobile.EventCenter;
import com.yy.mobile.event.ui.ErrorEvent;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.channel.sendheart.HeartLevelIcons;
import com.yy.mobile.ui.channelhear.IChannelHeartBaseClient;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.ui.messagenotifycenter.MessageNotifyManager;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.shenqu.videoplayer.ShenquPersonInfoHandler;
import com.yy.mobile.ui.startask.TaskPanelListener;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.NobleResUtils;
import com.yy.mobile.ui.utils.PlaneLevelUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.artist.IArtistClient;
import com.garvato.core.artist.IArtistCore;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.auth.verify.AuthVerifyService;
import com.garvato.core.auth.verify.IAuthVClient;
import com.garvato.core.cavalier.CavalierInfo;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.config.ConfigListener;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.GameAssistConfig;
import com.garvato.core.im.IImLoginClient;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.MineMsgCore;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentService;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.NobleProtocol;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.ProfileCenterPageLoadStat;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveData;
import com.garvato.core.truelove.TrueLoveService;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityCore;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header and title bar views through onClick, and as the grid
 * listener through onItemClick. The treasure label is the one view that uses its own listener.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Preferences key holding a JSON object that maps a "yyyy-MM-dd" date string to a boolean.
     * dismissMeRedDot writes it and isClickMeRedDot reads it.
     */
    private static final String RED_DOT_NOTICE_KEY = "me_tab_red_dot_notice";
    /**
     * Preferences key that caches the personal switch value, so onBroadcastPersonalSwitch can
     * compare a fresh server answer with the last stored one.
     */
    private static final String PERSONAL_ITEM_KEY = "me_geidview_posonal_item";
    /**
     * Parallel to menuTitles by index: rebuildMenuItems reads both arrays with the same index, so
     * they must keep the same length and order. The icon id is also the key that onItemClick
     * switches on.
     */
    private static final int[] menuIcons = {
            R.drawable.me_feedback,
            R.drawable.me_official_live_turn,
            R.drawable.me_setting_1
    };
    /**
     * Titles for the entries in menuIcons, at the same positions.
     */
    @StringRes
    private static final int[] menuTitles = {
            R.string.my_feedback,
            R.string.my_official_live_turn,
            R.string.my_setting
    };
    CavalierInfo cavalierInfo;
    /**
     * Created in initView only when an IMobileLiveView core is registered, and null otherwise, so
     * every use of it checks for null first.
     */
    TaskPanelListener rechargeTaskHelper;
    RelativeLayout rechargeTaskContainer;
    private View rootView;
    private View loginLayout;
    private View userInfoLayout;
    private SimpleTitleBar titleBar;
    private TextView userNameView;
    private RecycleImageView userLogo;
    private TextView concernCountView;
    private TextView fansCountView;
    private TextView momentCountView;
    private RecycleImageView addvIcon;
    private RecycleImageView knightIcon;
    private RecycleImageView knightNumberIcon;
    private RecycleImageView comboTaskIcon;
    private RecycleImageView gradeIcon;
    private RecycleImageView nobleBg;
    private RecycleImageView headerNobleIcon;
    private ImageView nobleTextIcon;
    /**
     * Made visible by onMomentNotify, and hidden again by a click on the moments area, by logout
     * and by being kicked off.
     */
    private View discoveryRedDot;
    private GridView gridView;
    private ScrollView scrollView;
    private View scrollContainer;
    private GridAdapter adapter;
    /**
     * Last known profile of the logged-in user. It is filled from the cache in refreshData and
     * replaced by onImUserInfoChanged and onRequestDetailUserInfo. It is passed to
     * EditHeadActivity on an avatar click, so it can be null there.
     */
    private UserInfo userInfo;
    /**
     * Found once in onCreate. registerConfigListener attaches a listener to it, and onDestroy
     * detaches that listener.
     */
    private GameAssistConfig configModel;

    private final String LOG_TAG = "MeFragment";

    /**
     * Noble-expiry red dot, computed in handleNobleOverdue.
     */
    boolean nobleDueRedDot = false;
    /**
     * True-love renewal red dot, set and cleared by showDueTimes and dismissTrueLoveRedDot.
     */
    boolean trueLoveRedDot = false;
    /**
     * Derived state: refreshRedDotState sets it to nobleDueRedDot OR trueLoveRedDot. refreshData
     * resets all three flags to false before the new queries recompute them.
     */
    boolean showRedDot = false;
    private TextView treasureView;

    /**
     * Current value of the personal switch. It is read from and written back to preferences in
     * onBroadcastPersonalSwitch.
     */
    boolean personalSwitchOn = false; // 个性化开关

    /**
     * Backing list for GridAdapter, onItemClick and setImRedDotCounts. rebuildMenuItems clears and
     * refills it in place, so the adapter always reads the same list object.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    /**
     * The concern count shown in the header is subscribeCount plus attentionCount. Each one is
     * filled by its own callback, so the label shows a partial sum until both callbacks have
     * arrived. For example, 3 subscriptions and 5 friends show "8".
     */
    private long subscribeCount = 0;
    private long attentionCount = 0;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    /**
     * Starts the page-load timer that onResume stops. It also sends the personal-switch request
     * early, so its answer can reach onBroadcastPersonalSwitch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatTaskScheduler.getInstance().get(ProfileCenterPageLoadStat.class).begin();
        MLogger.debug(LOG_TAG, "user center page load count begin");

        CoreManager.getCore(ProfileCore.class).requestPersonalSwitch(UrlConfig.SwitchInfoUrl);

        // The adapter must exist before onCreateView runs, because initView attaches it to the
        // grid.
        adapter = new GridAdapter();
        configModel = CoreManager.getCore(ConfigService.class).findConfig(GameAssistConfig.class);
    }

    /**
     * Listens for ErrorEvent on the event bus and re-queries the notification red dot only for
     * events without an error while the user is logged in. bindView ties the subscription to
     * rootView, so this must run after inflation, which is why onCreateView calls it last.
     */
    private void observeNotifyNumUpdate() {
        EventCenter.getDefault().register(ErrorEvent.class)
                .compose(RxLifecycleAndroid.<ErrorEvent>bindView(rootView))
                .subscribe(new Consumer<ErrorEvent>() {
                    @Override
                    public void accept(@NonNull ErrorEvent errorEvent) {
                        MLogger.info(LOG_TAG, "onNotifyMsgUpdate");
                        if (errorEvent.getError() == null && isLogined()) {
                            queryNotifyRedDot();
                        }
                    }
                });
    }

    /**
     * Asks MessageNotifyManager for the unread count. onNext turns the count into a show/hide
     * flag, and an error is only logged.
     */
    private void queryNotifyRedDot() {
        MLogger.info(LOG_TAG, "queryNotifyMsgRedDot");
        MessageNotifyManager.INSTANCE.queryRedDot(new Observer<Integer>() {
                                   @Override
                                   public void onSubscribe(Disposable disposable) {
                                       MLogger.info(LOG_TAG, "ytab--MessageNotify onSubscribe ");
                                   }

                                   @Override
                                   public void onNext(@NonNull Integer unreadMessageNum) {
                                       MLogger.info(LOG_TAG, "ytab--MessageNotify num = " + unreadMessageNum);
                                       // For example, 3 unread messages give true and 0 gives
                                       // false.
                                       setNotifyRedDot(unreadMessageNum > 0);
                                   }

                                   @Override
                                   public void onError(Throwable t) {
                                       MLogger.info(LOG_TAG, "refreshAndQueryRedDot error=" + t);
                                   }

                                   @Override
                                   public void onComplete() {
                                       MLogger.info(LOG_TAG, "ytab--MessageNotify onComplete ");
                                   }
                               }
        );
    }

    private void setNotifyRedDot(boolean show) {
    }

    /**
     * Inflates with a null parent. If inflation throws an exception or runs out of memory, the
     * error is logged and rootView is returned as it stands, which is null on a first creation;
     * onViewCreated then removes the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_me, null);
        } catch (InflateException e) {
            MLogger.errorWithStack(LOG_TAG, "onCreateView", e);
            return rootView;
        } catch (OutOfMemoryError e) {
            MLogger.errorWithStack(LOG_TAG, "onCreateView", e);
            return rootView;
        } catch (Exception e) {
            MLogger.errorWithStack(LOG_TAG, "onCreateView", e);
            return rootView;
        }
        // initView must come before any view access below, because every field it assigns starts
        // out null.
        initView(rootView);

        // A user who is logged in but disconnected still sees the user header, not the login
        // prompt.
        if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
            userInfoLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
        }

        // Noble header: the icon is chosen at size 120 from the level. An overDueState of 1 loads
        // noble_background_no and hides the icon; any other value loads the "yes" background and
        // shows it. onNobleInfoRsp repeats this logic with a wider condition, so the two blocks
        // must be changed together.
        if (isLogined() && EntIdentity.nobleInfo.level > 0) {
            headerNobleIcon.setImageResource(NobleResUtils.getNobleIconBySize(EntIdentity.nobleInfo.level, 120));
            if (EntIdentity.nobleInfo.overDueState == 1) {
                ImageLoader.getInstance().loadImage(R.drawable.noble_background_no, nobleBg, DecodeOptions.getDefaultOptions());
                headerNobleIcon.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().loadImage(com.ixnofen.R.drawable.noble_background_yes, nobleBg, DecodeOptions.getDefaultOptions());
                headerNobleIcon.setVisibility(View.VISIBLE);
            }
            // Priority of the text badge: an activity noble type first, then an existing noble,
            // and the "open" badge otherwise.
            if (EntIdentity.nobleInfo.actNobleType > 0) {
                nobleTextIcon.setImageResource(R.drawable.act_noble_text_icon);
            } else if (EntIdentity.hasNoble()) {
                nobleTextIcon.setImageResource(R.drawable.noble_text_icon_charge);
            } else {
                nobleTextIcon.setImageResource(R.drawable.noble_text_icon_open);
            }
        } else {
            // Not logged in, or noble level 0: the plain background with no header icon, but the
            // text badge still reflects hasNoble.
            ImageLoader.getInstance().loadImage(R.drawable.noble_background_no, nobleBg, DecodeOptions.getDefaultOptions());
            headerNobleIcon.setVisibility(View.GONE);
            if (EntIdentity.hasNoble()) {
                nobleTextIcon.setImageResource(R.drawable.noble_text_icon_charge);
            } else {
                nobleTextIcon.setImageResource(R.drawable.noble_text_icon_open);
            }
        }
        observeNotifyNumUpdate();
        return rootView;
    }

    /**
     * A null view means onCreateView failed to inflate. The fragment then removes itself, and
     * commitAllowingStateLoss lets the removal go through even after the activity state has been
     * saved.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (view == null) {
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(MeFragment.this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * On success, loads the "100*100" entry of the returned icon map into the avatar, falling back
     * to the default portrait. The uploaded local file is deleted whether or not the upload
     * succeeded.
     */
    @CoreEvent(clientClass = IUserClient.class)
    public void onUploadPortrait(String filePath, Map<String, String> iconUrl, RequestError e) {
        if (e != null) {
            MLogger.debug(LOG_TAG, "on onUploadPortrait error =" + e);
        } else {
            MLogger.debug(LOG_TAG, "on onUploadPortrait response icons =" + iconUrl);
            IconResourceHelper.loadFace(iconUrl.get("100*100"), -1,
                    FaceHelperFactory.FaceType.FriendFace, userLogo,
                    DecodeOptions.getDefaultOptions(),
                    com.ixnofen.R.drawable.default_portrait
            );
        }
        FileUtils.removeFile(filePath);
    }

    /**
     * Resets the header to logged-out defaults: zero counts, the default portrait, and empty name,
     * badges and treasure text. In this class only onLogout calls it; onKickOff hides the header
     * without clearing it.
     */
    private void clearUserViews() {
        concernCountView.setText(String.valueOf(0));
        momentCountView.setText(String.valueOf(0));
        fansCountView.setText(getString(R.string.str_fans_number) + " " + 0);
        userLogo.setImageDrawable(getResources().getDrawable(com.ixnofen.R.drawable.default_portrait));
        userNameView.setText("");
        knightIcon.setImageDrawable(null);
        knightNumberIcon.setImageDrawable(null);
        comboTaskIcon.setImageDrawable(null);
        gradeIcon.setImageDrawable(null);
        nobleBg.setImageDrawable(null);
        addvIcon.setImageDrawable(null);
        treasureView.setText("");
    }

    private void refreshData() {
        MLogger.info(LOG_TAG, "queryDatas");
        rebuildMenuItems();
        adapter.notifyDataSetChanged();
        // The flags must be cleared before handleNobleOverdue and the true-love replies set them
        // again. Otherwise a dot from an earlier visit would stay on.
        nobleDueRedDot = false;
        trueLoveRedDot = false;
        showRedDot = false;

        if (isLogined()) {
            requestRedDotOrIMMessage();
            CoreManager.getCore(IAttentionFriendCore.class).queryBookStatus(getUserId());
            CoreManager.getCore(IAttentionFriendCore.class).queryBookAnchorLivingNum(getUserId());
            CoreManager.getCore(MomentService.class).setUserId(getUserId());
            queryAuthV();

            // The mobile-live core may not be registered, so it is checked for null before use.
            if (CoreManager.getCore(IMobileLiveView.class) != null) {
                CoreManager.getCore(IMobileLiveView.class).selectChannel(getUserId());
            }
            queryTrueLoveAnchors();
            refreshRechargeTask();
            // Uses the cached noble info. The due and current times are decimal strings that
            // handleNobleOverdue parses.
            handleNobleOverdue(EntIdentity.nobleInfo.overDueState, EntIdentity.nobleInfo.dueTime, EntIdentity.nobleInfo.currentTime, EntIdentity.nobleInfo.dueFlag);
            CoreManager.getCore(TrueLoveService.class).resetTrueLove(CoreManager.getAuthCore().getUserId());
            // Shows the cached profile at once. The detail request below later replaces it through
            // onRequestDetailUserInfo.
            userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
            if (userInfo != null) {
                IconResourceHelper.loadFace(userInfo.iconUrl_100_100,
                        userInfo.iconIndex,
                        FaceHelperFactory.FaceType.FriendFace,
                        userLogo,
                        DecodeOptions.getDefaultOptions(),
                        com.ixnofen.R.drawable.default_portrait
                );
                if (userNameView != null) {
                    userNameView.setText(getDisplayName(userInfo));
                }
            }

            CoreManager.getUserCore().requestDetailUserInfo(getUserId(), true);

            /** 请求用户主播信息 */
            ShenquPersonInfoHandler.newInstance().requestEntUserInfo(getUserId(), new ShenquPersonInfoHandlerApi.EntInfoListener() {
                @Override
                public void onRetrieve(EntUserInfo entInfo) {
                    if (entInfo.userType == 1) {
                        CoreManager.getCore(ProfileCore.class).queryFansNum(entInfo.uid);
                    } else {
                        CoreManager.getCore(IArtistCore.class).queryUserFansNum(entInfo.uid);
                    }
                }
            });
        }
    }

    /**
     * Attaches a listener that rebuilds the menu and refreshes the grid when the config changes,
     * then asks the config to update. It is called on every visible onResume. onDestroy removes
     * the listener.
     */
    private void registerConfigListener() {
        configModel.setListener(new ConfigListener() {
            @Override
            public void onConfigChanged(ConfigItem configItem) {
                MLogger.debug(LOG_TAG, "onUpdate: %s", configItem.getDataHandler());

                rebuildMenuItems();
                adapter.notifyDataSetChanged();
            }
        });
        configModel.update();
    }

    /**
     * The userNameView check skips view work when the event arrives before initView has run; the
     * userInfo field is still updated.
     */
    @CoreEvent(clientClass = IUserClient.class)
    public void onImUserInfoChanged(long uid, UserInfo userInfo) {
        if (userInfo != null) {
            MLogger.info(LOG_TAG, "onImUserInfoChanged : " + userInfo.toString());
            this.userInfo = userInfo;
            if (userNameView != null) {
                IconResourceHelper.loadFace(userInfo.iconUrl_100_100,
                        userInfo.iconIndex,
                        FaceHelperFactory.FaceType.FriendFace,
                        userLogo,
                        DecodeOptions.getDefaultOptions(),
                        com.ixnofen.R.drawable.default_portrait
                );
                userNameView.setText(getDisplayName(userInfo));
            }

        } else {
            MLogger.info(LOG_TAG, "onImUserInfoChanged UserInfo null");
        }
    }

    /**
     * Ignores answers for other user ids. For the current user, it stores the info and keeps the
     * saved last-login account icon in sync. When the 100x100 URL differs from the stored one, an
     * iconIndex of 0 stores that URL, and any other index stores the face URL built from the index
     * with an empty base. The account is saved as a new LastLoginAccountInfo built from the old
     * one.
     */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long userId, UserInfo info, boolean isLocalData, CoreError e) {
        if (info != null) {
            if (userId == getUserId()) {
                MLogger.info(this, "onRequestDetailUserInfo() : " + info + " isLocalData = " + isLocalData);
                this.userInfo = info;

                LastLoginAccountInfo accountInfo = CoreManager.getAuthCore().getLastLoginAccount();
                if (accountInfo != null
                        && this.userInfo.iconUrl_100_100 != null
                        && !this.userInfo.iconUrl_100_100.equals(accountInfo.iconUrl)) {
                    if (info.iconIndex == 0) {
                        accountInfo.iconUrl = info.iconUrl_100_100;
                    } else {
                        accountInfo.iconUrl = IconResourceHelper.getFaceUrl("", info.iconIndex);
                    }
                    CoreManager.getAuthCore().saveLastLoginAccount(new LastLoginAccountInfo(accountInfo));
                }
                IconResourceHelper.loadFace(userInfo.iconUrl_100_100,
                        userInfo.iconIndex,
                        FaceHelperFactory.FaceType.FriendFace,
                        userLogo,
                        DecodeOptions.getDefaultOptions(),
                        com.ixnofen.R.drawable.default_portrait
                );
                userNameView.setText(getDisplayName(info));
            } else {
                MLogger.info(this, "onRequestDetailUserInfo() : uid not matches.");
            }
        }
    }

    /**
     * The refresh and the sync resume only run when isLogined is true. For example, a user who is
     * offline but previously logged in passes the first check but still skips both calls.
     */
    public void requestRedDotOrIMMessage() {
        MLogger.info(LOG_TAG, "requestRedDotOrIMMessage");
        if (!CoreManager.getAuthCore().isLogined()
                && (!CoreManager.getAuthCore().isDisconnectButHaveLogined() || isNetworkAvailable())) {
            return;
        }

        if (CoreManager.getAuthCore().isLogined()) {
            MessageNotifyManager.INSTANCE.refresh();
            MLogger.info(LOG_TAG, "requestRedDotOrIMMessage -- refresh");
            CoreManager.getCore(MineMsgCore.class).resumeSync();
        }
    }

    /**
     * Of all the grade values, only eurGrade is used: it picks the grade icon, and only for the
     * current logged-in user.
     */
    @CoreEvent(clientClass = IChannelHeartBaseClient.class)
    public void onQueryUserInfoSucceed(long userId, int ccRank, int UrGrade, int eurGrade, int ent, int entPacket, int disableSendPacketFlies) {
        if (isLogined() && getUserId() == userId) {
            MLogger.info(LOG_TAG, "onQueryUserInfoSucceed");
            gradeIcon.setImageResource(HeartLevelIcons.getEuLevelIcon(eurGrade));
        }
    }

    /**
     * A uid of 0 resets the moment service to the current user's id.
     */
    @CoreEvent(clientClass = IMomentClient.class)
    public void onDeleteMomentRsp(long uid) {
        if (uid == 0) {
            CoreManager.getCore(MomentService.class).setUserId(CoreManager.getCore(IAuthCore.class).getUserId());
        }
    }

    /**
     * Needs a logged-in state and a positive user id. The answer arrives in onGetAuthVList.
     */
    private void queryAuthV() {
        if (CoreManager.getAuthCore().isDisconnectButHaveLogined() && CoreManager.getCore(IAuthCore.class).getUserId() > 0) {
            CoreManager.getCore(AuthVerifyService.class).queryAuthV(CoreManager.getCore(IAuthCore.class).getUserId(), null);
        }
    }

    /**
     * Looks up every view field and wires the click listeners. The left title button is the back
     * action, handled in onClick by finishing the activity, and the right button opens profile
     * editing. The grid is made non-focusable so it does not take focus inside the scroll view.
     */
    private void initView(View rootView) {
        discoveryRedDot = rootView.findViewById(R.id.discovery_redDot);
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.meTitleBar);
        titleBar.setBottomLineVisibility(false);
        titleBar.setBg(com.prinoto.R.color.white);
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, this);
        titleBar.setRightBtnWithListener(R.drawable.icon_edit_black, this);

        gridView = (GridView) rootView.findViewById(R.id.me_gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setFocusable(false);

        loginLayout = rootView.findViewById(R.id.login_layout);
        loginLayout.findViewById(R.id.me_login_tv).setOnClickListener(this);

        userInfoLayout = rootView.findViewById(R.id.userInfo_layout);
        userInfoLayout.findViewById(R.id.userInfoBlock1).setOnClickListener(this);
        userInfoLayout.findViewById(R.id.concernPart).setOnClickListener(this);
        userInfoLayout.findViewById(R.id.momentPart).setOnClickListener(this);
        userNameView = (TextView) userInfoLayout.findViewById(R.id.userNameTv);
        userLogo = (RecycleImageView) userInfoLayout.findViewById(R.id.userLogo);
        userInfoLayout.findViewById(R.id.arrowRight).setOnClickListener(this);
        concernCountView = (TextView) userInfoLayout.findViewById(R.id.concernCountTv);
        fansCountView = (TextView) userInfoLayout.findViewById(R.id.fansCountTv);
        momentCountView = (TextView) userInfoLayout.findViewById(R.id.momentCountTv);
        addvIcon = (RecycleImageView) userInfoLayout.findViewById(R.id.addvIv);
        userLogo.setOnClickListener(this);
        userNameView.setOnClickListener(this);

        knightIcon = (RecycleImageView) userInfoLayout.findViewById(R.id.knightIv);
        knightIcon.setOnClickListener(this);

        knightNumberIcon = (RecycleImageView) userInfoLayout.findViewById(R.id.knightIv_number);

        comboTaskIcon = (RecycleImageView) userInfoLayout.findViewById(R.id.comboTaskIv);
        rechargeTaskContainer = (RelativeLayout) rootView.findViewById(R.id.rechargeTask_Container_rl);
        // The recharge task panel is built inside rechargeTaskContainer only when the mobile-live
        // core exists.
        if (CoreManager.getCore(IMobileLiveView.class) != null) {
            rechargeTaskHelper = CoreManager.getCore(IMobileLiveView.class).createRechargeTaskPanel(getActivity(), rechargeTaskContainer);
        }

        scrollView = (ScrollView) rootView.findViewById(R.id.me_srcollView);
        scrollContainer = rootView.findViewById(R.id.me_scrollview_container);

        gradeIcon = (RecycleImageView) userInfoLayout.findViewById(R.id.gradeIv);

        userInfoLayout.findViewById(R.id.noble_layout).setOnClickListener(this);
        nobleBg = (RecycleImageView) userInfoLayout.findViewById(R.id.noble_bg);

        headerNobleIcon = (RecycleImageView) userInfoLayout.findViewById(R.id.header_noble_icon);

        nobleTextIcon = (ImageView) userInfoLayout.findViewById(R.id.nobleText);

        treasureView = (TextView) userInfoLayout.findViewById(R.id.fragment_me_treasure);
        treasureView.setOnClickListener(treasureClickListener);
    }

    /**
     * When logged in, builds the true-love person-center URL from the current channel's top mic
     * id, top and sub channel ids and the user id, and opens it in a JS-capable web view if the
     * navigation API is available. When logged out, it shows a login dialog if the base fragment
     * API is available.
     */
    private View.OnClickListener treasureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CoreManager.getAuthCore().isLogined()) {
                String truePersonCenterWeb = EntIdentity.getWebUrl(EntIdentity.WebEntry.true_love_person_center_web, CoreManager.getChannelController().getCurrentTopMicId(), CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, getUserId());
                if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                    CoreApiManager.getInstance()
                            .getApi(NavigationUtilApi.class)
                            .toJSSupportedWebView(getActivity(), truePersonCenterWeb);
                }
            } else {
                if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                    CoreApiManager.getInstance()
                            .getApi(BaseFragmentApi.class)
                            .showLoginDialogWithText(getActivity(), "请先登录");
                }
            }
        }
    };

    /**
     * Starts true-love tracking for the logged-in user. The results come back through
     * onAllTloveAnchor and onQueryGetMedalDefault.
     */
    private void queryTrueLoveAnchors() {
        MLogger.info(LOG_TAG, "onThisVisible login");
        Vector<Uint32> vSubPwd = new Vector<>();
        vSubPwd.add(Uint32.toUInt(getUserId()));
        CoreManager.getCore(TrueLoveService.class).startTrueLove(CoreManager.getAuthCore().getUserId());
        MLogger.info(LOG_TAG, "queryAllTloveAnchor");
    }

    /**
     * A uid of 0 shows the moments red dot. The null check covers events that arrive before
     * initView.
     */
    @CoreEvent(clientClass = IMomentClient.class)
    public void onMomentNotify(long uid) {
        if (uid == 0 && discoveryRedDot != null) {
            discoveryRedDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tag is set by onItemClick through toLoginWithTag when notifications are tapped while
     * logged out, so a successful login goes straight on to the message center.
     */
    @Override
    public void onLoginSucceedFrom(long uid, String from) {
        MLogger.info(LOG_TAG, "onLoginSucceedFrom tag=" + from);
        /* 如果是未登录状态下点击的私信 直接跳转到消息中心 */
        if (from != null && from.length() > 0) {
            if ("LOGIN_SUCCEED_FROM_MES_CENTER".equals(from)) {
                NavigationUtils.toMessageCenter(getContext());
            }
        }
    }


    /**
     * Shows the medal text only when the anchor number and true-love uid are both non-empty and
     * not "0". Type "1" gets white 10sp text on a special background, and other types get 9sp text
     * on the basic background. A "0" id hides the label. Empty or null inputs leave the label
     * unchanged.
     */
    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onQueryGetMedalDefault(String anchornum, String tloveuid, Map<String, String> extendInfo) {
        if (treasureView == null) {
            return;
        }
        if (!TextUtils.isEmpty(anchornum) && !TextUtils.isEmpty(tloveuid) && extendInfo != null) {
            if (!anchornum.equals("0") && !tloveuid.equals("0")) {
                treasureView.setVisibility(View.VISIBLE);
                treasureView.setText(extendInfo.get("medal"));
                if (extendInfo.get("type") != null && "1".equals(extendInfo.get("type"))) {
                    treasureView.setTextColor(Color.parseColor("#ffffff"));
                    treasureView.setBackgroundResource(com.ixnofen.R.drawable.truelove_special_cba_bg);
                    treasureView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else {
                    treasureView.setTextColor(ContextCompat.getColor(getContext(), com.ixnofen.R.color.live_common_color_9));
                    treasureView.setBackgroundResource(R.drawable.bg_treasure_basic);
                    treasureView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                }
            } else {
                treasureView.setVisibility(View.GONE);
            }
        }
    }

    private void refreshRechargeTask() {
        if (rechargeTaskHelper != null) {
            rechargeTaskHelper.onPanelHide();
        }
    }

    /**
     * Times are decimal strings of seconds (the log multiplies them by 1000 for formatting); a
     * non-numeric string makes parseLong throw. When not overdue, the dot is set if the remaining
     * time is above 0 and at most 604800 seconds, seven days, and the "click_type_me" flag is not
     * yet bound. openNobleWeb sets that flag. For example, due 1000000 and now 400000 leave 600000
     * seconds, which sets the dot. An overdue state clears it.
     */
    private void handleNobleOverdue(int is_overdue, String overtime, String nowtime, int renew_num) {
        long overTime = Long.parseLong(overtime);
        long nowTime = Long.parseLong(nowtime);
        if (is_overdue == 0) {
            MLogger.debug("hsj", "overTime="+ TimeUtils.formatTime(overTime*1000) +",nowTime="+TimeUtils.formatTime(nowTime*1000));
            if (overTime - nowTime > 0 && overTime - nowTime <= 60 * 60 * 24 * 7) {
                if (CoreManager.getCore(IMobileLiveView.class) != null && !CoreManager.getCore(IMobileLiveView.class).isBound("click_type_me")) {
                    nobleDueRedDot = true;
                }
            }
        } else {
            nobleDueRedDot = false;
        }
        refreshRedDotState();
    }

    /**
     * Only a success result (0) for the current user is applied.
     */
    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onNobleOverDue(int result, long uid, int is_overdue, String overtime, String nowtime, int renew_num) {
        MLogger.debug("MeFragment", "onNobleOverDue result=" + result + ",uid=" + uid + ",isOverdue=" + is_overdue + ",overtime=" + overtime + ",nowtime=" + nowtime + ",renewNum=" + renew_num);
        if (result == 0 && getUserId() == uid) {
            handleNobleOverdue(is_overdue, overtime, nowtime, renew_num);
        }
    }

    /**
     * A missing "type" is treated as "". Type "1" with a non-empty "anchorid" subscribes the
     * logged-in user to that anchor; the id must be a decimal number for parseLong.
     */
    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onAllTloveAnchor(Uint32 result, long uid, Map<Uint32, TrueLoveData.AnchorInfo> mAchorList, Map<String, String> extendInfo) {
        MLogger.info(LOG_TAG, "onAllTloveAnchor,result=" + result.intValue() + ",uid=" + uid + ",mAchorList=" + mAchorList.size() + ",extendInfo=" + extendInfo);
        if (uid == CoreManager.getAuthCore().getUserId()) {
            String type = extendInfo.get("type") == null ? "" : extendInfo.get("type");

            MLogger.debug(LOG_TAG, "onAllTloveAnchor type=" + type);
            showDueTimes(mAchorList);
            if (type.equals("1")) {
                String anchorId = extendInfo.get("anchorid");
                if (!com.garvato.core.utils.StringUtils.isEmpty(anchorId) && CoreManager.getAuthCore().isLogined()) {
                    long anchorUid = Long.parseLong(anchorId);
                    CoreManager.getCore(IAttentionFriendCore.class).subscribe(anchorUid);
                }
            }
        }
    }

    /**
     * Handles each anchor in map order. A non-renewable anchor (renewClick 0) with fewer than 8
     * days left sets the true-love dot, unless true love is already enabled. Any renewable anchor
     * clears the dot. Because the result depends on order, a later entry can undo an earlier one:
     * for example, an entry with 3 days left and then a renewable entry ends with no dot.
     */
    private void showDueTimes(Map<Uint32, TrueLoveData.AnchorInfo> mAchorList){
        MLogger.debug(LOG_TAG, "showDueTime");
        for(Uint32 subsid:mAchorList.keySet()){
            TrueLoveData.AnchorInfo  anchorInfo = mAchorList.get(subsid);
            if(anchorInfo != null){
                MLogger.info(LOG_TAG, "showDueTime anchorId=" + subsid.intValue() + ",xufei_click=" + anchorInfo.renewClick.intValue() + ",leftDay=" + anchorInfo.leftDay.intValue());
                if(anchorInfo.renewClick.intValue() == 0){ //默认消息不可续费
                    if(anchorInfo.leftDay.intValue() < 8 && !CoreManager.getCore(TrueLoveService.class).isTrueLoveEnabled()){ //小于7天显示红点
                        trueLoveRedDot = true;
                        refreshRedDotState();
                    }
                }else{
                    dismissTrueLoveRedDot(); //只要有一个可以续费的就隐藏
                }
            }
        }
    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onNewUnreadMsgEntranceCount(int intStrongCount, int intWeakCount) {
        MLogger.info(LOG_TAG, "ytab--UnreadMsg intStrongCount: " + intStrongCount + " intWeakCount: " + intWeakCount);
        updateImCounts(intStrongCount, intWeakCount);
    }

    /**
     * Always refreshes the grid, whichever way showRedDot changes.
     */
    private void refreshRedDotState() {
        if (nobleDueRedDot || trueLoveRedDot) {
            showRedDot = true;
            adapter.notifyDataSetChanged();
        } else {
            showRedDot = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the counts on the IM menu item and redraws. The adapter check covers calls that come
     * before onCreate.
     */
    private void updateImCounts(int strongCount, int weakCount) {
        setImRedDotCounts(strongCount, weakCount);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * An IM logout zeroes both unread counts.
     */
    @CoreEvent(clientClass = IImLoginClient.class)
    public void onImLogout() {
        updateImCounts(0, 0);
    }

    /**
     * Serves both as a true-love client event and as a direct call from showDueTimes. Either way
     * it clears only the true-love part and recomputes showRedDot.
     */
    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void dismissTrueLoveRedDot() {
        trueLoveRedDot = false;
        refreshRedDotState();
    }

    /**
     * Redraws the noble header by reusing onNobleInfoRsp with the success code; it reads the
     * updated global noble info and ignores the response object.
     */
    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onNobelGrowupCardRsp(NobleProtocol.NobleGrowupCardRsp nobleGrowupCardRsp) {
        onNobleInfoRsp(0, null);
    }

    /**
     * Only a result of 0 is handled. The header shows for a positive level, for an expired noble
     * with a positive dueFlag, or for an activity noble type. The icon comes from the level when
     * it is positive, and from actNobleType otherwise.
     */
    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onNobleInfoRsp(int i, List<Map<Uint32, String>> list) {
        if (i == 0) {
            MLogger.info(LOG_TAG, "onNobleInfoRsp 0");
            if (isLogined() && (EntIdentity.nobleInfo.level > 0 || (EntIdentity.nobleInfo.overDueState == 1 && EntIdentity.nobleInfo.dueFlag > 0) || EntIdentity.nobleInfo.actNobleType > 0)) {
                if (EntIdentity.nobleInfo.level > 0) {
                    headerNobleIcon.setImageResource(NobleResUtils.getNobleIconBySize(EntIdentity.nobleInfo.level, 120));
                } else if (EntIdentity.nobleInfo.actNobleType > 0) {
                    headerNobleIcon.setImageResource(NobleResUtils.getNobleIconBySize(EntIdentity.nobleInfo.actNobleType, 120));
                }
                if (EntIdentity.nobleInfo.overDueState == 1) {
                    ImageLoader.getInstance().loadImage(R.drawable.noble_background_no, nobleBg, DecodeOptions.getDefaultOptions());
                    headerNobleIcon.setVisibility(View.GONE);
                } else {
                    ImageLoader.getInstance().loadImage(com.ixnofen.R.drawable.noble_background_yes, nobleBg, DecodeOptions.getDefaultOptions());
                    headerNobleIcon.setVisibility(View.VISIBLE);
                }

                if (EntIdentity.nobleInfo.actNobleType > 0) {
                    nobleTextIcon.setImageResource(R.drawable.act_noble_text_icon);
                } else if (EntIdentity.hasNoble()) {
                    nobleTextIcon.setImageResource(R.drawable.noble_text_icon_charge);
                } else {
                    nobleTextIcon.setImageResource(R.drawable.noble_text_icon_open);
                }
            } else {
                ImageLoader.getInstance().loadImage(R.drawable.noble_background_no, nobleBg, DecodeOptions.getDefaultOptions());
                headerNobleIcon.setVisibility(View.GONE);
                if (EntIdentity.hasNoble()) {
                    nobleTextIcon.setImageResource(R.drawable.noble_text_icon_charge);
                } else {
                    nobleTextIcon.setImageResource(R.drawable.noble_text_icon_open);
                }
            }

        }
    }

    /**
     * Friend count half of the concern total; answers for other uids are ignored.
     */
    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryAttentionFriendNumResult(long uid, long num) {
        MLogger.info(LOG_TAG, "onQueryAttentionFriendNumResult uid=" + uid
                + ", count=" + num
        );
        if (uid == getUserId()) {
            attentionCount = num;
            concernCountView.setText(formatCount(subscribeCount + attentionCount));
        }
    }

    /**
     * Subscription half of the concern total, summed with attentionCount before formatting.
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onQuerySubscribeNumResult(long uid, long num) {
        MLogger.info(LOG_TAG, " onQuerySubscribeNumResult uid=" + uid
                + ", count=" + num
        );
        if (uid == getUserId()) {
            subscribeCount = num;
            concernCountView.setText(formatCount(subscribeCount + attentionCount));
        }
    }

    /**
     * Only a successful, non-empty map that contains the current uid changes the badge. Value 1
     * and value 2 select two different auth-V images, and any other value hides the badge.
     */
    @CoreEvent(clientClass = IAuthVClient.class)
    public void onGetAuthVList(int code, HashMap<Long, Uint32> authVMap, Map<String, String> extendInfo) {
        if (code == 0 && authVMap != null && authVMap.size() > 0) {
            long currentUid = CoreManager.getCore(IAuthCore.class).getUserId();
            if (authVMap.containsKey(currentUid)) {
                if (authVMap.get(currentUid).intValue() == 1) {
                    addvIcon.setVisibility(View.VISIBLE);
                    addvIcon.setImageResource(com.ixnofen.R.drawable.common_portrait_auth_v_1_noring);
                } else if (authVMap.get(currentUid).intValue() == 2) {
                    addvIcon.setVisibility(View.VISIBLE);
                    addvIcon.setImageResource(com.ixnofen.R.drawable.common_portrait_auth_v_10_noring);
                } else {
                    addvIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The user header is shown only when the logged-in uid matches the current user, but the data
     * is refreshed either way.
     */
    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        if (uid == getUserId()) {
            userInfoLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        }

        refreshData();
    }

    /**
     * Hides the moments dot, turns moment sharing off, swaps back to the login prompt, zeroes the
     * IM counts and clears all user views.
     */
    @Override
    public void onLogout() {
        super.onLogout();
        discoveryRedDot.setVisibility(View.GONE);
        CoreManager.getCore(MomentService.class).setShareEnabled(false);

        userInfoLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
        updateImCounts(0, 0);

        clearUserViews();
    }

    /**
     * Same as onLogout, except that the user views are not cleared.
     */
    @Override
    public void onKickOff(byte[] cookie, int reason) {
        super.onKickOff(cookie, reason);
        discoveryRedDot.setVisibility(View.GONE);
        CoreManager.getCore(MomentService.class).setShareEnabled(false);

        userInfoLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
        updateImCounts(0, 0);
    }

    /**
     * Logged-out, disconnected and failed states clear the notification dot and zero the IM
     * counts.
     */
    @Override
    public void onLoginStateChange(IAuthCore.LoginState state) {
        super.onLoginStateChange(state);
        if (state == IAuthCore.LoginState.NotLogin
                || state == IAuthCore.LoginState.Disconnect
                || state == IAuthCore.LoginState.Failed) {
            MLogger.info(LOG_TAG, "ytab--LoginStateChange state: " + state.name());
            setNotifyRedDot(false);
            updateImCounts(0, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (rechargeTaskHelper != null) {
            rechargeTaskHelper.onPause();
        }
    }

    /**
     * Adjusts the scroll position by the absolute height difference between the scroll view and
     * its content. For example, a 800px view over 1200px of content scrolls to 400. When shown
     * again, the page refreshes and scrolls to the top. When hidden, the recharge panel is reset.
     * The panel hears about every hide or show.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (scrollView != null && scrollContainer != null) {
            int ret = scrollView.getHeight() - scrollContainer.getHeight();
            scrollView.setScrollY(Math.abs(ret));
        }

        if (hidden) {
            if (rechargeTaskHelper != null) {
                rechargeTaskHelper.onPanelReset();
            }
        } else {
            refreshData();
            if (scrollView != null) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }

        if (rechargeTaskHelper != null)
            rechargeTaskHelper.onPanelPlayingChanged(hidden);
    }

    private boolean pendingRefresh = false;

    /**
     * Refreshes and registers the config listener only while the fragment is visible. Stopping the
     * page-load timer here pairs with the start in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        pendingRefresh = false;

        if (!isHidden()) {
            queryNotifyRedDot();

            refreshData();
            registerConfigListener();
        }

        if (rechargeTaskHelper != null) {
            rechargeTaskHelper.onPanelVisibilityChanged(isHidden());
        }
        StatTaskScheduler.getInstance().get(ProfileCenterPageLoadStat.class).end();
        MLogger.debug(LOG_TAG, "user center page load count end");
    }

    /**
     * The arrow and the right title button share one path: log a statistic, then open profile
     * editing, or the login screen when the user is not logged in. The avatar opens
     * EditHeadActivity with the current userInfo.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_login_tv:
                NavigationUtils.toLogin(getContext(), true, false);
                break;
            case R.id.userLogo:
                Intent intent = new Intent();
                intent.putExtra("user_info", userInfo);
                intent.setClass(getActivity(), EditHeadActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.arrowRight:
            case com.prinoto.R.id.simple_title_right:
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50201", "0006");
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    NavigationUtils.toEditProfile(getActivity(), CoreManager.getAuthCore().getUserId());
                } else {
                    NavigationUtils.toLogin(getContext(), true, false);
                }
                break;
            case R.id.me_setting:
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0403", "0014");
                NavigationUtils.toSetting(getActivity());
                break;
            case com.prinoto.R.id.simple_title_left:
                getActivity().finish();
                break;
            case R.id.concernPart:
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0403", "0003");
                    NavigationUtils.toUserCareOrFans(getActivity(), getUserId(), 0, false);
                } else {
                    NavigationUtils.toLogin(getActivity(), true, false);
                }
                break;
            case R.id.momentPart:
                if (discoveryRedDot != null) {
                    discoveryRedDot.setVisibility(View.GONE);
                }
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50502", "0002");
                NavigationUtils.toMomentNewList(getActivity(), -1L, getUserId(), 1);
                break;
            // The statistic code depends on whether a noble is held, and both paths then open the
            // noble page with type 0.
            case R.id.noble_layout:
                if (EntIdentity.hasNoble()) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0403", "0016");
                } else {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0403", "0001");
                }
                openNobleWeb(0);
                break;
            default:
                break;
        }
    }

    /**
     * Switches on the item's icon id rather than its position, because rebuildMenuItems skips an
     * entry and so list positions do not match menuIcons indexes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (menuItems.get(position).iconRes) {
            case R.drawable.me_profit:
                if (isLogined()) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50201", "0009");
                    NavigationUtils.toRechargeNew(getActivity(), false, 0);
                } else {
                    NavigationUtils.toLogin(getActivity(), true, false);
                }
                break;
            case R.drawable.me_feedback:
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50201", "0003");
                NavigationUtils.toFeedBack(getActivity(), null);
                break;
            case R.drawable.me_notifications:
                if (isLogined()) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50201", "0007");
                    NavigationUtils.toMessageCenter(getContext());
                } else {
                    NavigationUtils.toLoginWithTag(getContext(), "LOGIN_SUCCEED_FROM_MES_CENTER");
                }
                break;
            case R.drawable.me_official_live_turn: // 官方直播间
                NavigationUtils.toSearch(getContext(), 1);
                break;
            case R.drawable.me_setting_1:
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0403", "0014");
                NavigationUtils.toSetting(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Only a successful count for the current user updates the moments label.
     */
    @CoreEvent(clientClass = IMomentClient.class)
    public void onQueryMomentCountByUidRsp(int resultCode, long uid, int numBy) {
        MLogger.debug(this, resultCode + " " + uid + " " + numBy);
        if (resultCode == 0) {
            if (uid == getUserId()) {
                momentCountView.setText(formatCount(numBy));
            }
        }
    }

    /**
     * Fan count for type-1 users, shown only for a success code and a non-negative count for the
     * current user.
     */
    @CoreEvent(clientClass = IProfileClient.class)
    public void onQueryFansNum(int code, long uid, int num) {
        MLogger.info(LOG_TAG, "onQueryFansNum");
        if (isLogined() && getUserId() == uid && code == 0 && num >= 0) {
            fansCountView.setText(getString(R.string.str_fans_number) + formatCount(num));
        }
    }

    /**
     * Fan count for all other user types; the same checks apply and the same label is written.
     */
    @CoreEvent(clientClass = IArtistClient.class)
    public void onUserFansNumRsp(int code, long uid, int num) {
        MLogger.info(LOG_TAG, "onUserFansNumRsp result=" + code + ",uid=" + uid + ",count=" + num);
        if (isLogined() && code == 0 && uid == getUserId() && num >= 0) {
            fansCountView.setText(getString(R.string.str_fans_number) + formatCount(num));
        }
    }

    private long getUserId() {
        return CoreManager.getAuthCore().getUserId();
    }

    /**
     * Type 1 opens the profile entry. Type 0 opens the "open noble" page when the identity has
     * noble type 0 or needOpenNoble is true, and the recharge page otherwise. Any other type
     * leaves the URL empty. After the page opens, the "click_type_me" flag is set, which keeps
     * handleNobleOverdue from showing the expiry dot again.
     */
    private void openNobleWeb(int type) {
        if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
            String url = "";
            if (type == 1) {
                url = EntIdentity.getWebUrl(EntIdentity.WebEntry.profile, CoreManager.getChannelController().getCurrentTopMicId(), CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, getUserId());
            } else if (type == 0) {
                if ((EntIdentity.myIdentity != null && EntIdentity.myIdentity.nobleType == 0) || EntIdentity.needOpenNoble()) {
                    url = EntIdentity.getWebUrl(EntIdentity.WebEntry.open_noble, CoreManager.getChannelController().getCurrentTopMicId(), CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, getUserId());
                } else {
                    url = EntIdentity.getWebUrl(EntIdentity.WebEntry.channelNobleRecharge, CoreManager.getChannelController().getCurrentTopMicId(), CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, getUserId());
                }
            }
            MLogger.debug(LOG_TAG, "kaitongguizu url=" + url);
            NavigationUtils.toJSSupportedWebView(getActivity(), url, "我的特权");
            CoreManager.getCore(IMobileLiveView.class).setFlag("click_type_me", true);
        } else {
            NavigationUtils.toLogin(getActivity(), true, false);
        }
    }

    /**
     * Clears the list and refills it from the parallel arrays, skipping the official-live entry.
     * The IM icon becomes an ImMenuItem and everything else a PlainMenuItem. With the three listed
     * entries this gives two items, feedback and settings. getString needs the fragment to be
     * attached.
     */
    private void rebuildMenuItems() {
        menuItems.clear();
        for (int i = 0; i < menuIcons.length; i++) {
            if (menuIcons[i] == R.drawable.me_official_live_turn) {
                continue;
            }
            MenuItem item;
            if (menuIcons[i] == R.drawable.personalcenter_ico_im) {
                item = new ImMenuItem();
            } else {
                item = new PlainMenuItem();
            }
            item.iconRes = menuIcons[i];
            item.title = getString(menuTitles[i]);
            menuItems.add(item);
        }
    }

    private void padMenuItems() {
        int itemNumEachScreen = 3;

        int numToAdd = (menuItems.size() % itemNumEachScreen == 0) ? 0 : (itemNumEachScreen - menuItems.size() % itemNumEachScreen);

        for (int i = 0; i < numToAdd; i++) {
            menuItems.add(new MenuItem());
        }
    }

    /**
     * Reads menuItems directly, so a notifyDataSetChanged after each rebuild is enough to redraw
     * it. getView inflates a new item view on every call. An item whose iconRes is 0 leaves its
     * logo and title empty.
     */
    private class GridAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getMenuItem(position);
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        public MenuItem getMenuItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem item = getMenuItem(position);

            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_me_grid_itemview, parent, false);

            RecycleImageView logo = (RecycleImageView) itemView.findViewById(R.id.me_item_logo);
            TextView title = (TextView) itemView.findViewById(R.id.me_item_title);

            if (item.iconRes > 0) {
                logo.setImageResource(item.iconRes);
                title.setText(item.title);
            }

            return itemView;
        }
    }


    /**
     * Grid entry. An iconRes of 0 marks a blank cell.
     */
    private class MenuItem {
        int iconRes;
        String title;
    }

    private class PlainMenuItem extends MenuItem {
    }

    /**
     * Holds the IM unread counts written by setImRedDotCounts.
     */
    private class ImMenuItem extends MenuItem {
        int strongCount;
        int weakCount;
    }


    /**
     * Counts below 10000 are printed as they are. Larger counts are divided by 10000, rounded to
     * one decimal and followed by 万. For example, 12345 gives 1.2345, which becomes 12.345, rounds
     * to 12, and prints as "1.2万"; 10000 prints as "1.0万".
     */
    private String formatCount(long count) {
        String ret = "" + count;

        double a = count / (10000.0);

        if (a >= 1) {
            // one decimal place, printed as a float
            float rounded = (int) Math.round(a * 10) / 10.0f;

            ret = rounded + "万";
        }

        return ret;
    }

    /**
     * Overwrites the stored value with a map holding only today's date set to true, so entries for
     * earlier days are dropped.
     */
    public static void dismissMeRedDot() {
        Map<String, Boolean> dismissMeRedMap = new HashMap<>();
        dismissMeRedMap.put(
                DateFormatUtil.getDateFormat("yyyy-MM-dd").format(new Date()), true);
        CommonPrefs.getInstance().putString(RED_DOT_NOTICE_KEY,
                JsonParser.toJson(dismissMeRedMap));
    }

    /**
     * Returns true only when today's date key is stored as true. Missing data, other dates,
     * non-boolean values (optBoolean gives false) and malformed JSON, which is logged, all return
     * false.
     */
    public static boolean isClickMeRedDot() {
        String redDotNoticeData = CommonPrefs.getInstance().getString(
                RED_DOT_NOTICE_KEY);
        MLogger.info("MeFragment", "isClickMeRedDot : " + redDotNoticeData);
        if (!StringUtils.isNullOrEmpty(redDotNoticeData)) {
            try {
                JSONObject jsonObj = new JSONObject(redDotNoticeData);

                Map<String, Boolean> dismissMeRedMap = new HashMap<>();
                if (jsonObj != null) {
                    @SuppressWarnings("unchecked")
                    Iterator<String> it = jsonObj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        boolean value = jsonObj.optBoolean(key);
                        dismissMeRedMap.put(key, value);
                    }
                }

                if (dismissMeRedMap != null) {
                    Boolean isClickedNow = dismissMeRedMap
                            .get(DateFormatUtil.getDateFormat("yyyy-MM-dd")
                                    .format(new Date()));
                    if (isClickedNow != null && isClickedNow) {// 说明点击了红点
                        return true;
                    }
                }

            } catch (JSONException e) {
                MLogger.error("MeFragment", e.getMessage());
            }
        }

        return false;
    }

    @Override
    public void onNotify(NotifyInfo notifyInfo) {

    }

    /**
     * Writes the counts to the first ImMenuItem only. If the list holds none, the call has no
     * effect.
     */
    private void setImRedDotCounts(int strongCount, int weakCount) {
        for (MenuItem mi : menuItems) {
            if (mi instanceof ImMenuItem) {
                ((ImMenuItem) mi).strongCount = strongCount;
                ((ImMenuItem) mi).weakCount = weakCount;
                break;
            }
        }
    }

    /**
     * Prefers reserve1 when it is non-empty and falls back to nickName. A null user gives "".
     */
    private String getDisplayName(UserInfo userInfo) {
        return userInfo != null
                ? TextUtils.isEmpty(userInfo.reserve1)
                ? userInfo.nickName
                : userInfo.reserve1
                : "";
    }

    /**
     * Starts from the stored switch value, which defaults to false. Any non-null response ending
     * in "1" turns the switch on, any other response turns it off, and a null response keeps the
     * stored value. Only a change is saved and rebuilds the menu: for example, stored false with a
     * response ending "1" saves true and redraws the grid.
     */
    @CoreEvent(clientClass = IProfileClient.class)
    public void onBroadcastPersonalSwitch(String jsonResponse, String localFilePath) {
        boolean notifyDataChanged = false;

        personalSwitchOn = CommonPrefs.getInstance().getBoolean(PERSONAL_ITEM_KEY, false);

        boolean value = personalSwitchOn; // use local value by default

        if (jsonResponse != null) {
            value = jsonResponse.endsWith("1");
        }

        if (personalSwitchOn != value) {
            notifyDataChanged = true;

            personalSwitchOn = value;

            CommonPrefs.getInstance().putBoolean(PERSONAL_ITEM_KEY, personalSwitchOn);
        }

        if (notifyDataChanged) {
            rebuildMenuItems();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * When the network comes back from unavailable, the personal switch is requested again.
     */
    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        super.onConnectivityChange(oldState, newState);

        if (oldState == IConnectivityCore.ConnectivityState.NetworkUnavailable
                && newState != IConnectivityCore.ConnectivityState.NetworkUnavailable) { // state change to available
            CoreManager.getCore(ProfileCore.class).requestPersonalSwitch(UrlConfig.SwitchInfoUrl);
        }
    }

    /**
     * Only data for the logged-in user is applied. A positive combo level shows its plane icon as
     * the background of the combo view, and level 0 or below hides it. A full level shows both
     * knight medal images; otherwise both are hidden.
     */
    @CoreEvent(clientClass = ICavalierClient.class)
    public void onQueryCalavierInfo(CavalierInfo cavalierInfo) {
        if (cavalierInfo == null || cavalierInfo.uid != CoreManager.getAuthCore().getUserId()) {
            return;
        }
        if (cavalierInfo.comboLevel > 0) {
            comboTaskIcon.setVisibility(View.VISIBLE);
            comboTaskIcon.setBackgroundResource(PlaneLevelUtils.getPlaneIcon(cavalierInfo.comboLevel));
        } else {
            comboTaskIcon.setVisibility(View.GONE);
        }
        if (cavalierInfo != null && cavalierInfo.uid == CoreManager.getAuthCore().getUserId() && knightNumberIcon != null && knightIcon != null) {
            if (cavalierInfo.fullLevel) {
                knightNumberIcon.setVisibility(View.VISIBLE);
                knightIcon.setVisibility(View.VISIBLE);

                knightNumberIcon.setImageResource(com.ixnofen.R.drawable.mission_medal_no9);
                knightIcon.setImageResource(com.ixnofen.R.drawable.mission_medal03);
            } else {
                knightIcon.setVisibility(View.GONE);
                knightNumberIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Detaches the config listener, so later config changes no longer rebuild the menu of a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rechargeTaskHelper != null) {
            rechargeTaskHelper.onPanelShow();
        }
        configModel.setListener((ConfigListener) null);
    }
}
