/*
 * Shows a popup for grabbing a week-star rank chest. onCreate reads the anchor id, nick, rank and
 * chest id from the arguments. onViewCreated binds the views and loads the anchor's user info,
 * from the cache or by request. onRequestDetailUserInfo draws the avatar, and when a nick is
 * present it also draws the name, rank text and chest icon, then starts a six-second countdown
 * that hides the root view. Tapping grab asks the user to log in, refuses the anchor, or reports a
 * statistic and opens the web grab page until onWeekStarGrabChestResult marks the grab as
 * finished.
 */
package com.yy.mobile.ui.weekstar;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.ui.weekstar.core.WeekStarConstants;
import com.yy.mobile.ui.weekstar.core.WeekStarCore;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.pay.IPayClient;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import java.util.List;
import java.util.Map;

public class WeekStarGrabChestComponet extends Component {
    private static final String TAG = "WeekStarGrabChestComponet";

    /**
     * These defaults stay in place when the fragment has no arguments, so anchorId is then 0.
     */
    private long anchorId = 0L;
    private String anchorNick = "";
    private int danGrade = 0;
    private String chestId = "";

    private WeekStarGrabChestWebComponent grabChestWebComponent;

    private boolean grabFinished = false;//抢宝箱操作是否已经完成
    private UserInfo anchorInfo;
    private CountDownTimer countDownTimer;
    private TextView countDownText;
    private LinearLayout countDownLayout;
    /**
     * The countdown runs 6000 ms with 1000 ms ticks, and each tick shows the whole seconds left.
     */
    private static final long countDownTotalMs = 6000;
    private static final long countDownIntervalMs = 1000;

    private RelativeLayout closeLayout;
    private TextView segmentView;
    private Button grabButton;
    private CircleImageView avatarView;
    private TextView anchorNameView;
    private ImageView levelIconView;
    /**
     * This is static, so every instance shares it. Each grab tap overwrites key1 and key2 before
     * reporting.
     */
    private static final Property statProperty = new Property();

    private int ringStartAngle = 270;
    private int ringEndAngle = 360;

    private View rootView;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideSelf();
        }
    };

    private View.OnClickListener grabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If the LoginApi lookup returns null, this condition is false and the tap goes on to
            // the anchor check as if the user were logged in.
            if (CoreApiManager.getInstance().getApi(LoginApi.class) != null && !CoreApiManager.getInstance().getApi(LoginApi.class).isLogined()) {
                CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
            } else if (CoreManager.getAuthCore().getUserId() == anchorId) {//主播不允许抢
                Toast.makeText(getActivity(), "主播不能抢自己的周星段位宝箱哦！", Toast.LENGTH_LONG).show();

            } else {
                // The chest id and the rank, as a string, are sent in the statistic every time a
                // non-anchor, logged-in user taps, even after the grab has finished.
                statProperty.putString("key1", chestId);
                statProperty.putString("key2", String.valueOf(danGrade));
                CoreManager.getCore(StatisticApi.class)
                        .reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(),
                                "51010", "0023", statProperty);
                // Once a grab result has arrived, whether success or failure, the web page is not
                // opened again.
                if (!grabFinished) {
                    CoreManager.getCore(WeekStarCore.class).setAnchorNick(chestId);
                    if (grabChestWebComponent == null) {
                        grabChestWebComponent = new WeekStarGrabChestWebComponent();
                    }
                    String url = "https://web.example/weekStar/box2.html";
                    Bundle webArgs = new Bundle();
                    webArgs.putString("uri", url);
                    // The container is replaced with a new WeekStarGrabChestWebComponent built
                    // from its class and webArgs, with TAG as the fragment tag.
                    ViewUtils.replaceFragment(getActivity(), R.id.weekstar_grab_chest_container_layout__cengji,
                            getFragmentManager(), webArgs,
                            WeekStarGrabChestWebComponent.class, TAG);
                }

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys leave nick and chestId null. The later TextUtils.isEmpty check accepts a
        // null nick.
        Bundle bundle = getArguments();
        if (null != bundle) {
            anchorId = bundle.getLong("anchorid_tag");
            anchorNick = bundle.getString("anchorNick_tag");
            danGrade = bundle.getInt("danGrade_tag");
            chestId = bundle.getString("chestId_tag");
        }

    }

    Animation getSlideInAnimation() {
        // The animation is loaded once and cached, so each enter transition reuses the same
        // instance.
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_shake_in_weekstar);
        }
        return slideInAnimation;
    }


    Animation getSlideOutAnimation() {
        if (slideOutAnimation == null) {
            slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_shake_out_to_bottom);
        }
        return slideOutAnimation;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The choice depends only on enter: entering slides in and leaving slides out to the
        // bottom, whatever transit and nextAnim are.
        if (enter) {
            return getSlideInAnimation();
        } else {
            return getSlideOutAnimation();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If inflation throws, the error is logged and a null view is returned, so the fragment
        // shows nothing instead of crashing.
        try {
            rootView = inflater.inflate(R.layout.weekstar_grab_chest, container, false);
        } catch (Throwable t) {
            MLogger.error(this, t.getMessage());
            return null;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up on the rootView field, which is the same view that onCreateView
        // returned.
        countDownText = (TextView) rootView.findViewById(R.id.time_downcount_grab_chest);
        countDownLayout = (LinearLayout) rootView.findViewById(R.id.time_downcount_grab_chest_lin);

        closeLayout = (RelativeLayout) rootView.findViewById(R.id.grab_chest_close);
        closeLayout.setOnClickListener(closeClickListener);

        grabButton = (Button) rootView.findViewById(R.id.btn_grab_chest_weekstar);
        grabButton.setOnClickListener(grabClickListener);

        avatarView = (CircleImageView) rootView.findViewById(R.id.icon_user_grab_chest);
        anchorNameView = (TextView) rootView.findViewById(R.id.tv_grab_chest_anchord_name);
        segmentView = (TextView) rootView.findViewById(R.id.tv_grab_chest_segment);
        levelIconView = (ImageView) rootView.findViewById(R.id.grab_chest_level_icon);

        // This must run after the views are bound, because the info handler writes into
        // avatarView, anchorNameView, segmentView and levelIconView.
        loadAnchorInfo();

    }

    private void startCountDown() {
        // The timer is built once and reused, and onDestroyView clears it, so a recreated view
        // gets a new timer.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(countDownTotalMs, countDownIntervalMs) {
                public void onTick(long millisUntilFinished) {
                    // The layout is made visible on every tick, so it first appears with the first
                    // tick rather than when the timer is created.
                    countDownLayout.setVisibility(View.VISIBLE);
                    MLogger.debug(TAG, "[grabChestCountDownTime],millisUntilFinished::" + millisUntilFinished);
                    if (countDownText != null) {
                        // Integer division truncates, so 5998 ms remaining shows 5.
                        countDownText.setText(millisUntilFinished / 1000 + "秒");
                    }
                }

                public void onFinish() {
                    MLogger.debug(TAG, "[grabChestCountDownTime],finish::");
                    if (countDownLayout != null) {
                        countDownLayout.setVisibility(View.GONE);
                    }
                    if (rootView != null) {
                        // When the countdown ends, the whole root view is hidden, but the fragment
                        // itself stays in place.
                        rootView.setVisibility(View.GONE);
                    }

                }
            };
        }
        countDownTimer.start();
    }

    private void loadAnchorInfo() {
        //主播信息
        anchorInfo = CoreManager.getUserCore().getCachedUserInfo(this.anchorId);
        if (anchorInfo == null) {
            CoreManager.getUserCore().requestDetailUserInfo(this.anchorId, false);
        } else {
            // A cache hit calls the event handler directly with fromCache true, so cached and
            // requested info share one drawing path. The handler does not read the error argument.
            onRequestDetailUserInfo(anchorId, anchorInfo, true, new CoreError(CoreError.Domain.User, 4002));
        }
    }

    @CoreEvent(clientClass = IPayClient.class)
    public void onWeekStarGrabChestResult(String wide,
                                          Uint32 result,
                                          Uint32 count,
                                          Uint32 totalcount,
                                          Uint32 resultPay,
                                          List<Map<String, String>> giftsInfo,
                                          Map<String, String> detailInfo,
                                          String wide2) {
        // Zero means success and hides the popup. Any other value shows an error toast. Both
        // branches set grabFinished, which stops further web-page opens.
        if (result.intValue() == 0) {
            grabFinished = true;
            hideSelf();
        } else {
            Toast.makeText(getActivity(), "不能抢了，服务器出小差了，请稍后再试！", Toast.LENGTH_SHORT).show();
            grabFinished = true;
        }
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long userId, UserInfo info, boolean fromCache, CoreError error) {
        // Only info for anchorId is applied. Info for any other user is ignored.
        if (userId == anchorId && info != null) {
            anchorInfo = info;
            // The full-size iconUrl is used only when the 100x100 url is empty and iconIndex is 0.
            // Otherwise the 100x100 url is loaded. Both fall back to default_portrait.
            if (anchorInfo.iconUrl_100_100.equals("") && anchorInfo.iconIndex == 0) {
                FaceHelperFactory.loadFace(anchorInfo.iconUrl, anchorInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, avatarView,
                        DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
            } else {
                FaceHelperFactory.loadFace(anchorInfo.iconUrl_100_100, anchorInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, avatarView,
                        DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
            }
            // With an empty or null nick, only the avatar is drawn: the name, rank text and chest
            // icon stay unset and the countdown never starts.
            if (!TextUtils.isEmpty(anchorNick)) {
                // Names longer than 9 characters are cut to their first 9. For example, a
                // 12-character nick shows only its first 9 characters.
                if (anchorNick.length() > 9) {
                    anchorNick = anchorNick.substring(0, 9);
                }
                anchorNameView.setText(anchorNick);
                segmentView.setText("周星" + WeekStarConstants.levelName(danGrade) + "段位宝箱");
                levelIconView.setImageResource(getChestDrawable(danGrade));
                // The countdown is started through a posted Runnable, so it begins after this
                // callback returns rather than inside it.
                this.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        startCountDown();
                    }
                });
            }

        }
    }

    /**
     * Maps rank to drawable: 1 gives five_chest, 2 gives one_chest, 3 gives three_chest, 4 gives
     * two_chest and 5 gives four_chest. Any other value, including the default 0, gives one_chest.
     */
    private int getChestDrawable(int grage) {
        int drawable;
        if (grage == 1) {
            drawable = R.drawable.five_chest;
        } else if (grage == 2) {
            drawable = R.drawable.one_chest;
        } else if (grage == 3) {
            drawable = R.drawable.three_chest;
        } else if (grage == 4) {
            drawable = R.drawable.two_chest;
        } else if (grage == 5) {
            drawable = R.drawable.four_chest;
        } else {
            drawable = R.drawable.one_chest;
        }
        return drawable;
    }

    @Override
    public void onOrientationChanged(boolean isPortrait) {
        // Only the base class handles orientation changes, and this component keeps its layout
        // unchanged.
        super.onOrientationChanged(isPortrait);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            // Cancelling stops ticks from writing into views that have been destroyed. Setting the
            // field to null makes startCountDown build a fresh timer for the next view.
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }


}
