/*
 * Shows the heart panel of a channel, where the signed-in viewer sends hearts to the anchor
 * currently on mic and signs in once a day. onCreateView binds the views and asks HeartService for
 * heart info; the results come back through the @CoreEvent callbacks, which share heartCount and
 * totalNum to drive the count label and the progress bar. A successful send plays a heart that
 * flies along a parabola and then a ripple frame animation. Sign-in asks for today's details,
 * sends a signed request, retries once with the server's date when the dates differ, and
 * broadcasts success. Danmu is switched off while the panel is visible and back on when it pauses
 * or hides.
 */
package com.yy.live.module.heart;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicgunview.uicore.IDanmuViewBasicClient;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.UidPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.heart.ChannelHeartProtocol;
import com.garvato.core.channel.heart.HeartService;
import com.garvato.core.channel.heart.IChannelHeartClient;
import com.garvato.core.signin.ISignInClient;
import com.garvato.core.signin.SignInCore;
import com.garvato.core.signin.info.SignDetailsTodayRespInfo;
import com.garvato.core.signin.info.SignInRespInfo;
import com.garvato.core.statistic.StatisticApi;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Map;

/**
 *点心页面
 */
public class SendHeartFragment extends Component {



    public static final String TAG = "SendHeartFragment";
    private View rootView; //根布局
    private TextView fansHeartNumText;
    private TextView fansNumText;
    private CircleImageView anchorIcon;
    private TextView anchorName;
	private ImageView heartShadowView;
    private TextView heartNumText;
    private View tipsLayout; //提示
	private View anchorIntimacyView;
    private ImageView expProgressBg;
    private ImageView expProgress;
    /**
     * Remaining plus consumed hearts. Set in onQueryInfo and kept in onIncreaseHeartNum; the
     * consumed part is always read back as totalNum minus heartCount.
     */
    private int totalNum; //经验条总数

    private Button signButton;
    private TextView signText;
    private View signLayout;
	private ViewGroup infoContainer;

	/**
	 * Hearts the viewer can still send. The heart click sends nothing while it is zero, and each
	 * server callback overwrites it.
	 */
	private int heartCount; //观众点心数
	private ChannelController channelController;
    /**
     * Chooses what the sign button does: open the detail page when true, send a sign-in request
     * when false.
     */
    private boolean isSigned = false;
    private View fullScreenView;
    private TextView tipText;
    /**
     * hideSendHeartFragment looks the fragment up by this tag, so hiding only works if the
     * fragment was added under the same string.
     */
    private String fragmentTag = "sendHeartFragment";
	/**
	 * Built lazily on the first ripple; every ripple view then reuses its frames.
	 */
	public AnimationDrawable danyangDrawable;
	/**
	 * Scale per ripple frame, paired by index with alphaFactorsD. Both arrays hold 15 entries, and
	 * initDangyangDrawable builds no frames when the lengths differ.
	 */
	private float[] scaFactorsD = { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 0.85f, 0.9f,
			1.0f, 1.0f, 0.95f, 0.95f, 0.95f, 0.95f, 0.95f, 0.95f, };
	/**
	 * Alpha per ripple frame as a share of 255; 0.5 becomes setAlpha(127) because the product is
	 * truncated.
	 */
	private float[] alphaFactorsD = { 0.5f, 0.5f, 0.7f, 0.7f, 0.8f, 0.7f, 0.9f,
			1.0f, 0.9f, 1.0f, 0.7f, 0.5f, 0.3f, 0.2f, 0.1f };

    /**
     * The success broadcast carries a Bundle under this key holding the three values keyed below.
     */
    public static final String SIGN_DATA_EXTRA_KEY = "EXTRA_KEY_SIGN_DATA"; //签到数据restful 回应 extra_key

    public static final String SIGN_SUCCESS_ACTION = "action_do_sign_success"; //签到成功broadcast action

    public static final String IS_SIGNED_KEY = "bundle_key_is_signed"; //签到是否成功的key

    public static final String SERVER_TIME_KEY = "bundle_key_server_time"; //签到server_time key

    public static final String CLIENT_TIME_KEY = "bundle_key_client_time"; //客户端 date key

    /**
     * When set, its date string replaces the client date in getSignTime, so both the sign request
     * and its MD5 signature follow the server's day.
     */
    private HeartSignConstants.SignDate serverTimeInfo; //签到服务器时间

    /**
     * Read only by broadcastSignSuccess.
     */
    private HeartSignConstants.SignDate clientTimeInfo; //签到客户端时间

    /**
     * Set when a details request goes out and cleared in onSignDetailsTodyResp, so repeated calls
     * in between send nothing.
     */
    private boolean signDetailsRequested = false; //签到仅请求一次

    /**
     * Top-mic id that heart info was last requested for; the click handlers query again only when
     * the current id differs.
     */
    private long lastTopMicId; //记录最近一次点心主播id

    /**
     * Time of the last heart actually sent, used to drop clicks that come within 300 ms of it.
     */
    long lastClickTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_heart, container, false);
        channelController = CoreManager.getChannelController();
        initView();
        // Runs after initView so the sign views exist by the time onSignDetailsTodyResp calls
        // updateSignButton.
        querySignDetails();
        return rootView;
    }

    /**
     * 初始化view
     */
    private void initView() {
    	fansHeartNumText = (TextView) rootView.findViewById(R.id.fans_heart_num_txt_wangke);
        tipText = (TextView) rootView.findViewById(R.id.dianxintip);
        fansNumText = (TextView) rootView.findViewById(R.id.fans_num_txt_wangke);
		anchorIcon = (CircleImageView) rootView.findViewById(R.id.ll_anchor_icon);
        anchorName = (TextView) rootView.findViewById(R.id.ll_anchor_name);
        heartNumText = (TextView) rootView.findViewById(R.id.heart_num);
        tipsLayout = rootView.findViewById(R.id.layout_tips);
        tipsLayout.setVisibility(View.GONE);
		anchorIntimacyView = rootView. findViewById(R.id.ll_anchor_intimacy);
        expProgressBg = (ImageView) rootView.findViewById(R.id.exp_jindu_bg);
        expProgress = (ImageView) rootView.findViewById(R.id.exp_jindu);
		signButton = (Button) rootView.findViewById(R.id.btn_sign);
        signText = (TextView) rootView.findViewById(R.id.tv_sign);
        signLayout = rootView.findViewById(R.id.rl_sign);
        fullScreenView = rootView.findViewById(R.id.heart_full_screen);
        // A touch on the full-screen area hides this fragment.
        fullScreenView.setOnClickListener(fullScreenClickListener);
		infoContainer = (ViewGroup) rootView.findViewById(R.id.sendheart_info);

		heartShadowView = (ImageView) rootView.findViewById(R.id.heart_zhezhao);
		heartShadowView.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		   if (checkNetToast()) {
                        long uid = CoreManager.getAuthCore().getUserId();
        				// Only a logged-in user (uid above zero) with hearts left can send.
        				if (uid > 0) {
        				  try {
        					if (checkNetToast() &&
        					heartCount > 0) {
        						// A top-mic id of zero means no anchor is on mic, which leads to
        						// the toast branch below.
        						if (channelController.getCurrentTopMicId() > 0) {
	        						MLogger.info(this, "shobal " + " sendheart UserInfo=" + uid + ", zhubo id =" + channelController.getCurrentTopMicId());
	        						long currentTime = System.currentTimeMillis();
									// Example: a send at 1000 ms and a click at 1200 ms gives 200
									// < 300, so that click is dropped. lastClickTime changes only
									// when a heart is sent, so dropped clicks do not extend the
									// wait.
									if(currentTime - lastClickTime >= 300) {
										// The anchor changed since the last query, so the panel's
										// anchor info is refreshed before sending.
										if (lastTopMicId != channelController.getCurrentTopMicId()) {
											lastTopMicId = channelController.getCurrentTopMicId();
											CoreManager.getCore(HeartService.class).queryHeartInfo(
							                        channelController.getCurrentTopMicId());
										}

                                        CoreManager.getCore(StatisticApi.class).reportObjectStat(getUid(),
                                                "51008", "0003",
                                                LiveComponent.STATISTIC_EXTRA);

                                        // Sends one heart. Counts and the animation change only
                                        // when onSendHeartSucceed arrives.
                                        CoreManager.getCore(HeartService.class).sendHeart(channelController.getCurrentTopMicId(), uid, 1, null);
                                		lastClickTime = currentTime;
									}

        						} else {
        							MLogger.info(this, "shobal " + " sendheart UserInfo=" + uid + ", zhubo id =" + channelController.getCurrentTopMicId());
        							Toast.makeText(getActivity().getApplicationContext(), "主播现在不在，一会再来哦", Toast.LENGTH_SHORT).show();
        							// Even with no anchor, a changed id (for example one that fell
        							// to zero) triggers a refresh so the panel shows the empty
        							// state.
        							if (lastTopMicId != channelController.getCurrentTopMicId()) {
										lastTopMicId = channelController.getCurrentTopMicId();
										CoreManager.getCore(HeartService.class).queryHeartInfo(
						                        channelController.getCurrentTopMicId());
									}
        						}
        					}
        				  } catch (Throwable e) {
        					// Any Throwable from the send path is logged here instead of reaching
        					// the click dispatch.
        					MLogger.exception(this, "shobal error=" + e.getMessage(), e);
        				  }
        				}
				   }
        	}
        });

        anchorIcon.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		   // Opening the anchor page needs a network, an anchor on mic and a mode other
        		   // than Free_Mode; getChannelMode falls back to MicQueue_Mode, so missing
        		   // channel info still allows it.
        		   if (checkNetToast() &&
        				   channelController.getCurrentTopMicId() !=0 &&
           				   getChannelMode() != ChannelInfo.ChannelMode.Free_Mode) {
                       if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                           CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toAnchorInfo(getActivity(),
                                   channelController.getCurrentTopMicId());
                       }
	               	   MLogger.info(this, "shobal-d go to zhubo page");
        		   }
        	}
        });
        signButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both branches report a statistic first, with a different code for each path.
                if (isSigned) {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(getUid(),
                            "51008", "0002",
                            LiveComponent.STATISTIC_EXTRA);
                    //已经签到过, 进入签到明细页面
                    if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toSignDetail(getActivity());
                    }
                } else {
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(getUid(),
                            "51008", "0001",
                            LiveComponent.STATISTIC_EXTRA);
                    //没有签到, 进行签到
                    sendSignIn();
                }
            }
        });
        // Initial query; its answer arrives through onQueryInfo and fills the counts, name, avatar
        // and progress bar.
        lastTopMicId = channelController.getCurrentTopMicId();
        CoreManager.getCore(HeartService.class).queryHeartInfo(
                        channelController.getCurrentTopMicId());
    }

	/**
	 * 发送点心的飞入动画
	 */
	private void playHeartFlyAnimation() {
		// Creates a temporary heart view, moves it along a parabola from the heart button toward
		// the anchor, then removes it and starts the ripple.
		MLogger.info(this, "wangke  sendheart animation");
		final RecycleImageView heart = new RecycleImageView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.
				LayoutParams(dpToPx(24), dpToPx(21));
		heart.setImageResource(R.drawable.button_heart_zhezhao);
		heart.setLayoutParams(params);
		infoContainer.addView(heart);
		LinearInterpolator linearInter = new LinearInterpolator();
		int[] startlocaltion = new int[2];
		heartShadowView.getLocationInWindow(startlocaltion);
		// Window coordinates are shifted into infoContainer's coordinates so setX and setY place
		// the heart over the button, 50 px higher.
		final float startX = startlocaltion[0]-infoContainer.getLeft() ;
		final float startY = startlocaltion[1]-infoContainer.getTop()-50 ;
		heart.setX(startX);
		heart.setY(startY);
		ValueAnimator valueAnimator = new ValueAnimator();
		valueAnimator.setDuration(3000);
		// The evaluator below ignores its start and end values, so one placeholder PointF is
		// enough.
		valueAnimator.setObjectValues(new PointF(0,0));
		valueAnimator.setInterpolator(linearInter);
		// 在主播后面的
		final float endX = anchorIntimacyView.getWidth()*0.5f + anchorIntimacyView.getLeft()-20 ;
		final float endY =  startY+50 ;
		// The control point is halfway between start and end in x and 25 dp above the start, which
		// makes the curve arc upward.
		final float control0x = endX + (startX - endX)*0.5f;
		final float control0y = startY - dpToPx(25) ;
		// The parabola passes through all three points, so the heart starts at the button, peaks
		// at the control point and reaches the end point.
		float[] coefficient = parabolaCoefficients(new PointF(endX,endY),
				new PointF(control0x, control0y), new PointF(startX, startY));
		valueAnimator.setEvaluator(new TypeEvaluator() {
			//  根据fraction来计算当前的x和y
			@Override
			public Object evaluate(float fraction, Object o, Object t1) {
				PointF point1 = new PointF();
				// x moves left 1350 px over the 3000 ms run. Example: startX 600 and endX 200
				// gives x = 600 - 1350 × fraction, reaching 200 at about fraction 0.296, near 890
				// ms.
				float dex = fraction*450;
				point1.x = startX-dex*3;
				point1.y = coefficient[0] * point1.x * point1.x + coefficient[1] * point1.x
						+ coefficient[2];
				return point1 ;
			}
		});
		valueAnimator.start();
		valueAnimator.addUpdateListener(new ValueAnimator.
				AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				PointF changePoint = (PointF) valueAnimator.getAnimatedValue();
				// Between start and end the curve stays at or above endY, which is startY + 50.
				// Once x passes the end point the curve drops below it and the heart is finished.
				if(changePoint.y<=startY+50) {
					heart.setX(changePoint.x);
					heart.setY(changePoint.y);
				}else {
					// Listeners are removed before end() so the update that end() triggers does
					// not run this branch a second time.
					valueAnimator.removeAllUpdateListeners();
					valueAnimator.end();
					infoContainer.removeView(heart);
					playRippleAnimation();
				}
			}
		});
	}
	// 利用系数法求抛物线所经过的三个点的坐标的函数
	private float[] parabolaCoefficients(PointF pointA, PointF pointB,
										 PointF pointC) {
		// 抛物线的方程
		float[] coefficient = new float[3];

		float x1 = pointA.x;
		float y1 = pointA.y;

		float x2 = pointB.x;
		float y2 = pointB.y;

		float x3 = pointC.x;
		float y3 = pointC.y;

		// Solves y = A·x² + B·x + C through the three points; the three x values must differ or a
		// denominator is zero. Example: (0,0), (1,1), (2,4) gives A = (-4+2)/(-4+2) = 1.
		float A = (y3 * (x1 - x2) + ((x2 - x3) * y1 + (x3 - x1) * y2))
				/ (x3 * x3 * (x1 - x2) + (x1 * x1 * (x2 - x3) + x2 * x2 * (x3 - x1)));

		coefficient[0] = A;
		// B is the slope from point A to point B minus (x1 + x2)·A; with the example above, 1 -
		// 1·1 = 0.
		coefficient[1] = (y1 - y2) / (x1 - x2) - (x2 + x1) * A;
		// C comes from putting point A back into the equation; the example gives 0, so the curve
		// is y = x².
		coefficient[2] = y1 - x1 * x1 * A - x1 * coefficient[1];
		return coefficient;
	}

	private int dpToPx(float dp) {
		Context context = getContext();
		if (context == null) {
			// With no context the dp value is returned as pixels, truncated.
			return (int)dp;
		}
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Rounds to the nearest pixel: 24 dp at density 3.0 gives 72.5, which is cast down to 72.
		return (int) (displayMetrics.density * dp + 0.5f);
	}
	// 在主播后面的
	private void playRippleAnimation() {
		// The ripple is skipped when checkActivityValid fails.
		if(checkActivityValid()) {
			// The ripple frames are built once and then shared by every ripple view. The log
			// records how long it took to build.
			if (danyangDrawable == null) {
				long buildStart = System.currentTimeMillis();
				initDangyangDrawable();
				long buildEnd = System.currentTimeMillis();
				MLogger.debug(" wangke ", ""+(buildEnd-buildStart) );
			}
			final RecycleImageView heartRipple =  new RecycleImageView(getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.
					LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Left margin puts the ripple 50 px left of the intimacy view's centre; top margin is
			// 55 dp.
			params.setMargins((int)(anchorIntimacyView.getWidth()*0.5f+anchorIntimacyView.getLeft()-50), dpToPx(55) ,0,0);
			heartRipple.setLayoutParams(params);
			// Each ripple gets its own AnimationDrawable holding the shared frames, so concurrent
			// ripples keep separate frame positions while the bitmaps are built only once.
			AnimationDrawable rippleDrawable = new AnimationDrawable();
			for (int i = 0; i < danyangDrawable.getNumberOfFrames(); i++) {
				rippleDrawable.addFrame(danyangDrawable.getFrame(i), danyangDrawable.getDuration(i));
			}
			heartRipple.setImageDrawable(rippleDrawable);
			heartRipple.setBackgroundResource(R.drawable.heart_donghuadi);
			final AnimationDrawable  image = (AnimationDrawable)heartRipple.getDrawable();
			image.start();
			infoContainer.addView(heartRipple);
			Handler hander = getHandler();
			Runnable stop = new Runnable() {
				@Override
				public void run() {
					// Removal is skipped when infoContainer is gone by the time the delayed task
					// runs.
					if (infoContainer != null && image!=null) {
						image.stop();
                        infoContainer.removeView(heartRipple);
					}
					MLogger.info(this, "shobal " + " sendHeartRippleAnim2 stop");
				}
			};
			int num = image.getNumberOfFrames();
			// Removal waits for frame 0's duration times the frame count; with 15 frames of 80 ms
			// that is 1200 ms.
			hander.postDelayed(stop, image.getDuration(0) * num);
		}
	}

	public void initDangyangDrawable(){

		// One source bitmap is decoded and every frame is a scaled copy of it.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dangyang0010);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int length = scaFactorsD.length;
		BitmapDrawable[] dayangFrames = new BitmapDrawable[length];

		// On a length mismatch the method returns before danyangDrawable is assigned.
		if (scaFactorsD.length != alphaFactorsD.length) {
			return;
		}
		for (int i = 0; i < scaFactorsD.length; i++) {
			// Sizes are truncated: a 100×80 bitmap at 0.85 becomes 85×68.
			Bitmap newbmp = Bitmap.createScaledBitmap(bitmap,
					(int) (width * scaFactorsD[i]),
					(int) (height * scaFactorsD[i]), false);
			dayangFrames[i] = new BitmapDrawable(getResources(), newbmp);
			dayangFrames[i].setAlpha((int) (255 * alphaFactorsD[i]));
		}
		danyangDrawable = new AnimationDrawable();

		for (int i = 0; i < dayangFrames.length; i++) {
			// Every frame lasts 80 ms, so the 15 frames run for 1200 ms.
			danyangDrawable.addFrame(dayangFrames[i], 80);
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        MLogger.info(this, "shobal " + " onResume");
        // false while the panel is in front; onPause sends true.
        CoreManager.notifyClients(IDanmuViewBasicClient.class, "switchShowDanmuStatus", false); // 隐藏弹幕，或者通过设置显示弹幕开关来更加弹幕显示情况。
        // Reloads stored sign dates so getSignTime uses the saved server date, or the client date
        // when none is saved.
        loadSignTimesFromPref();
    }

    @Override
    public void onPause() {
        super.onPause();
        CoreManager.notifyClients(IDanmuViewBasicClient.class, "switchShowDanmuStatus", true);
    }

	private ChannelInfo.ChannelMode getChannelMode() {
		// Both the channel info and its mode must be non-null to be used.
		if (channelController.getCurrentChannelInfo() != null &&
				channelController.getCurrentChannelInfo().channelMode != null) {
			MLogger.debug("shobal", "getChannelMode = " + channelController.getCurrentChannelInfo().channelMode);
			return channelController.getCurrentChannelInfo().channelMode;
		}
		MLogger.debug("shobal", "getChannelMode :defulat = " + ChannelInfo.ChannelMode.MicQueue_Mode);
		return ChannelInfo.ChannelMode.MicQueue_Mode;
    }

	/**
	 * 送心成功返回点心数给点心界面显示
	 * @param topMicId
	 * @param uid
	 * @param totalNum
	 * @param heartNumresp
	 * @param fansHeartNum
	 * @param fansNum
	 */
	@CoreEvent(clientClass = IChannelHeartClient.class)
	public void onSendHeartSucceed(long topMicId, long uid, int totalNum, int heartNumresp,
                                   int fansHeartNum, int fansNum) {
        long myuid = CoreManager.getAuthCore().getUserId();
		// The server's remaining count replaces the local one.
		heartCount = heartNumresp;
		updateHeartNum(heartCount);
		// The parameter totalNum hides the field, which stays unchanged. Example: totalNum 30 and
		// heartNumresp 10 fill the bar to 30 of 40.
		updateExpProgress(totalNum, totalNum + heartCount);
		String fansHeartString = "" + fansHeartNum;
		String fansString = "" + fansNum;
		fansHeartNumText.setText(fansHeartString);
		fansNumText.setText(fansString);
		playHeartFlyAnimation();
	}
    @Override
	public void onHiddenChanged(boolean hidden) {
		MLogger.debug("wangke",this+"onHiddenChanged"+hidden);
		// hidden is passed as-is: true when hiding, false when shown, matching onPause and
		// onResume.
		CoreManager.notifyClients(IDanmuViewBasicClient.class, "switchShowDanmuStatus", hidden); // 隐藏弹幕，或者通过设置显示弹幕开关来更加弹幕显示情况。
		if(!hidden) {
			// Coming back into view refreshes heart info and sign details.
			CoreManager.getCore(HeartService.class).queryHeartInfo(
                    channelController.getCurrentTopMicId());
			querySignDetails();
		}
	}

    /**
     * 频道信息点心界面数据
     * @param info
     */
    @CoreEvent(clientClass = IChannelHeartClient.class)
    public void onQueryInfo(ChannelHeartProtocol.infoRes.InfoM info) {
    	MLogger.debug("wangke","on  heart fragment query info="+info.tip);
        String fansHeartString = "" + info.idolHeartNum;
        String fansString = "" + info.idolFansNum;
        fansHeartNumText.setText(fansHeartString);
        fansNumText.setText(fansString);
        // A null tip leaves the previous tip text in place.
        if(info.tip !=null) {
        	tipText.setText(info.tip);
        }
		ImageLoader.instance().loadImage(info.idolHead, anchorIcon, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
		// An idol uid of zero means no anchor, so a placeholder name is shown.
		if (info.idolUid == 0) {
			anchorName.setText("主播现在不在家哦");
		} else {
			anchorName.setText(info.idolNick);
		}
        heartCount = info.fansHeartNum;
        // Example: 10 remaining and 30 consumed give totalNum 40 and a bar at 30 of 40.
        totalNum = heartCount + info.fansHeartConsumeNum;
        updateHeartNum(heartCount);
        updateExpProgress(totalNum - heartCount, totalNum);
    }

    /**
     * 更新d进度条
     * @param nowNum
     * @param maxNum
     */

    private void updateExpProgress(int nowNum, int maxNum) {
        expProgress.setVisibility(View.VISIBLE);
        // Width is the share of the background width plus 12 dp. Example: 30 of 40 on a 400 px
        // background at density 2 gives 300 + 24 = 324 px.
        int w = Math.round((float)nowNum / maxNum * expProgressBg.getWidth() + dpToPx(12));

        // Capped at the background width, so a background not yet laid out (width 0) yields a
        // width of 0.
        if (w > expProgressBg.getWidth()) {
        	w = expProgressBg.getWidth();
        }
        final int jinduMaxWidth = expProgressBg.getWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
        expProgress.setLayoutParams(params);
        MLogger.debug("hsj","sendHeartfragment jinduMaxWidth=" + jinduMaxWidth+",nowNum="+nowNum+",maxNum="+maxNum+",w="+w);
    }

    /**
     * 更新点心数
     * @param heartNum
     */

    private void updateHeartNum(int heartNum) {

    	MLogger.debug("wangke","heart num="+heartNum);

    	// Counts of 100 and above use a different background from 0–99.
    	if(heartNum>=100) {
    		heartNumText.setBackgroundResource(R.drawable.num_tishiwenzi02);
    	}else {
    		heartNumText.setBackgroundResource(R.drawable.num_tishiwenzi);
    	}
        heartNumText.setText(""+heartNum);
    }
    /**
     * 送点心, 失败返回
     * @param FailureId
     */

    @CoreEvent(clientClass = IChannelHeartClient.class)
    public void onHeartFailure(long FailureId){
        MLogger.info(this, "shobal-d FailureId=" + FailureId);
        String errorTips = "送心失败";
        // Known failure codes map to fixed messages; any other code keeps the default text.
        if (FailureId == 220000) {
            errorTips = "点心太火爆，请稍后再试";
        } else if (FailureId == 220001) {
            errorTips = "当前心已送完";
        } else if (FailureId == 220002) {
            // An empty message means no toast for this code.
            errorTips = "";
        } else if (FailureId == 220003) {
             errorTips = "";
        }
        // Checked after the chain above, so code 120 still sets its own message.
        if (FailureId == 120) {
            errorTips = "服务器繁忙";
        }
        // A toast appears only when the activity is valid and the message is not empty.
        if (checkActivityValid() && !EmptyUtils.empty(errorTips)) {
            Toast.makeText(getActivity(), errorTips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 点心数增加
     * @param num
     */

    @CoreEvent(clientClass = IChannelHeartClient.class)
    public void onIncreaseHeartNum(int num) {
        // The consumed part is kept and only the remaining count is replaced. Example: total 40
        // with 10 left leaves 30 consumed; num 15 gives total 45 and a bar at 30 of 45.
        int outside = totalNum - heartCount;
        heartCount = num;
        totalNum = outside + heartCount;
        updateHeartNum(heartCount);
        updateExpProgress(totalNum - heartCount, totalNum);
    }

    /**
     * 弹出登录界面
     */
    private void showLoginDialog() {
        // Nothing happens when the API manager or the BaseFragmentApi is unavailable.
        if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
            CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
        }
    }

    /**
     * 向服务器查询签到信息
     */
    private void querySignDetails() {
        // Order matters: network first, then login, then at most one request in flight.
        if (!isNetworkAvailable()) {
            toast(R.string.network_error);
        } else {
            if (!isLogined()) {
                //需要登录才能查询
                showLoginDialog();
                return;
            }
            if (!signDetailsRequested) {
                signDetailsRequested = true;
                CoreManager.getCore(SignInCore.class).requestSignDetailsToday(getUid());
            }
        }
    }

    private long getUid() {
        return CoreManager.getAuthCore().getUserId();
    }

    /**
     * 签到详情callback
     * @param isSuccess 否是成功
     * @param info res_info
     * @param errorInfo 错误信息
     */
    @CoreEvent(clientClass = ISignInClient.class)
    public void onSignDetailsTodyResp(boolean isSuccess, SignDetailsTodayRespInfo info, Map<String, String> errorInfo) {
        MLogger.debug(this, "onSignDetailsTodyResp result:" + isSuccess + "resp:" + info);
        // Cleared even when info is null, so a later call can request again.
        signDetailsRequested = false;
        if (info == null) {
            MLogger.error(this, "返回错误");
            return;
        }
        // Only an is_sign of 1 counts as signed.
        isSigned = info.is_sign == 1;
        updateSignButton(info);
    }

    /**
     * 更新签到详情
     * @param info SignDetailsTodayRespInfo
     */
    private void updateSignButton(SignDetailsTodayRespInfo info) {
        // Returns early if the views are not yet bound or info is null.
        if (info == null || signText == null || signButton == null ||
                signLayout == null) {
            return;
        }
        if (signLayout.getVisibility() == View.GONE) {
            signLayout.setVisibility(View.VISIBLE);
        }
        // Description and button text may contain HTML, which Html.fromHtml renders.
        signText.setText(Html.fromHtml(info.getDesc()));
        signButton.setText(Html.fromHtml(info.getBtn_content()));
        if (isSigned) {
            signButton.setBackgroundResource(R.drawable.btn_round_artist_sign_green_selector);
        } else {
            signButton.setBackgroundResource(R.drawable.btn_round_artist_sign_blue_selector);
        }
    }

    /**
     * 签到
     */
    public void sendSignIn() {
        if (!isNetworkAvailable()) {
            toast(R.string.network_error);
        } else {
            if (!isLogined()) {
                showLoginDialog();
                return;
            }
            // The date and the signature both come from getSignTime, so they always use the same
            // date.
            CoreManager.getCore(SignInCore.class).requestSignIn(getUid(), getSignTime(), getSign());
        }
    }

    /**
     * 签到callback
     * @param isSuccess
     * @param info
     * @param errInfo
     */

    @CoreEvent(clientClass=ISignInClient.class)
    public void onSignedIn(boolean isSuccess,SignInRespInfo info, Map<String, String> errInfo) {
        MLogger.debug(this, "onSignDetailsTodyResp result:" + isSuccess + "resp:" + info);
        // Set before the null check, so a null info still updates the signed state.
        isSigned = isSuccess;
        boolean showPrompt = false;
        if (info == null) {
            MLogger.error(this, "返回错误");
            return;
        }
        if (isSuccess) {
            serverTimeInfo = new HeartSignConstants.SignDate(info.server_time);
            clientTimeInfo = new HeartSignConstants.SignDate();
            // SignInRespInfo is passed where SignDetailsTodayRespInfo is expected, so it must be a
            // subtype.
            updateSignButton(info);
            // Both time fields were set just above, which broadcastSignSuccess relies on.
            broadcastSignSuccess();
            showPrompt = true;
        } else {
            MLogger.error(this, "签到失败");
            // A missing server date, or one equal to the date already sent, ends the attempt with
            // the server's prompt.
            if (TextUtils.isEmpty(info.server_time) || !isDifferentSignTime(info.server_time)) {
                showPrompt = true;
            } else {
                //签到日期与服务器日期不同, 按服务器日期重发签到
                serverTimeInfo = new HeartSignConstants.SignDate(info.server_time);
                clientTimeInfo = new HeartSignConstants.SignDate();
                // The retry signs with the server date now stored. If the server refuses again
                // with that same date, the check above matches and the prompt is shown, ending the
                // retries.
                sendSignIn();
            }
            if (showPrompt) {
                updateSignButton(info);
            }
        }
        if (showPrompt) {
            // Shown on success and on a final failure, but not when a retry was just sent.
            Toast.makeText(getActivity().getApplicationContext(), Html.fromHtml(info.prompt), Toast.LENGTH_LONG).show();
        }
    }

    private String getSignTime() {
        return serverTimeInfo != null ? serverTimeInfo.toDateString() : getClientDate();
    }

    private String getSign() {
        String sign = "";
        try {
            // Signs the string "uid_date" as UTF-8 bytes; an encoding error leaves the signature
            // empty.
            sign = MD5Utils.getBytesMd5(String.format("%d_%s", getUid(), getSignTime()).getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            MLogger.error(this, "签到验证标签错误");
        }
        return sign;
    }

    private String getClientDate() {
        // Client date in yyyyMMdd form, used when no server date is known.
        return DateFormatUtil.getDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * 签到的日期和服务器不同?
     * @param signTime
     * @return
     */
    private boolean isDifferentSignTime(String signTime) {
        // Plain string equality, so the server date must use the same format as getSignTime.
        return !getSignTime().equals(signTime);
    }

    private void loadSignTimesFromPref() {
        // Dates are stored per uid, so switching accounts reads another user's values.
        String serverSignDateStr = UidPref.forUid(getUid()).getString("sign_server_time");
        if (!TextUtils.isEmpty(serverSignDateStr)) {
            serverTimeInfo = new HeartSignConstants.SignDate(serverSignDateStr);
        } else {
            serverTimeInfo = null;
        }

        String clientDateStr = UidPref.forUid(getUid()).getString("sign_client_time");
        if (!TextUtils.isEmpty(clientDateStr)) {
            clientTimeInfo = new HeartSignConstants.SignDate(clientDateStr);
        } else {
            clientTimeInfo = null;
        }

    }

    private void broadcastSignSuccess() {
        Intent intent = new Intent(SIGN_SUCCESS_ACTION);
        Bundle data = new Bundle();
        data.putBoolean(IS_SIGNED_KEY, isSigned);
        // Both time fields must be non-null here, or toDateString fails.
        data.putString(SERVER_TIME_KEY, serverTimeInfo.toDateString());
        data.putString(CLIENT_TIME_KEY, clientTimeInfo.toDateString());
        intent.putExtra(SIGN_DATA_EXTRA_KEY, data);

        getActivity().sendBroadcast(intent);
    }

    private View.OnClickListener fullScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideSendHeartFragment();
        }
    };

    private void hideSendHeartFragment() {
        if (getActivity() == null) {
            return;
        }
        // Returns when the activity is missing or fails checkActivityValid.
        if (!checkActivityValid()) {
            return;
        }

        if (getActivity().getSupportFragmentManager() == null) {
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment sendHeartFragment = fm.findFragmentByTag(fragmentTag);

        FragmentTransaction ft = fm.beginTransaction();
        // A fragment that is missing or already hidden is left alone; the commit then carries no
        // operations.
        if (sendHeartFragment != null && !sendHeartFragment.isHidden()) {
            ft.hide(sendHeartFragment);
        }
        // Allows state loss so the commit does not throw after the activity has saved its state.
        ft.commitAllowingStateLoss();
    }
}
