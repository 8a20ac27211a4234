/*
 * Shows a user's profile summary: a signature line, plus counts and entry points for moments,
 * gallery, short clips, posts, songs and live replays. initView finds the views, wires the click
 * handlers, then sends requests to core services for the given userId. Answers arrive
 * asynchronously through the methods marked CoreEvent; these drop responses for other users or
 * with a non-zero result code, and write counts as "(n)". Target URLs and the anchor flag also
 * come through those callbacks and are read later by the click handlers, so a tap before they
 * arrive sees empty URLs and a false anchor flag. The inner scroll view is exposed to a header
 * view pager through ScrollableListener.
 */
package com.yy.mobile.ui.profile.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.NoBrTextView;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.IMobileLiveLinkClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentService;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserInfoClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.user.UserStateCore;

import java.util.Map;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener, ScrollableListener<ScrollView> {
    /**
     * Argument key for the user id. newInstance writes it and onCreate reads it.
     */
    public static final String EXTRA_UID = "EXTRA_UID";

    private View view;
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Returned by getViewDelegate for the header view pager.
     */
    private ScrollViewDelegate viewDelegate = new ScrollViewDelegate();

    /**
     * The user whose profile is shown. Every callback compares its uid against this before
     * touching the views.
     */
    private long userId = 0L;

    private NoBrTextView signatureText;
    private View photocenterLayout, qupaiLayout, tieziLayout, shenquLayout, momentLayout, liveReplayLayout;
    private TextView photocenterNumText, qupaiNumText, tieziNumText, shenquNumText, momentNumText, liveReplayNumText;
    /**
     * Navigation targets filled in by the info callbacks. They stay empty until then, and each
     * handler that uses one checks it for emptiness before navigating.
     */
    private String qupaiUrl = "", tieziUrl = "", shenquUrl = "", galleryUrl = "";
    /**
     * Last parsed song count. A later response with an empty count keeps the old value.
     */
    private int shenquCount = 0;
    /**
     * 是否是主播
     */
    private boolean isAnchor = false;

    public UserInfoFragment() {}

    /**
     * onCreate reads the arguments this method sets, so create the fragment through here.
     */
    public static UserInfoFragment newInstance(long uid) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_UID, uid);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Read in onCreate so that userId is known before onCreateView runs initView and sends its
    	// requests.
    	userId = getArguments().getLong(EXTRA_UID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_info, container, false);
        // initView needs view to be assigned first, since every lookup goes through it.
        initView();
        return view;
    }

    private void initView() {
        pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.userinfo_scrollview);
        // Pull-to-refresh is turned off, so the widget serves only as a scroll container whose
        // inner ScrollView getDelegateView returns.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

        signatureText = (NoBrTextView)view.findViewById(R.id.signature);

        momentLayout = view.findViewById(R.id.moment_layout);
        momentNumText = (TextView) view.findViewById(R.id.moment_num);
        momentLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// The statistic code depends on isAnchor at tap time. If the profile has not
            	// arrived yet, the non-anchor code is sent.
            	if (isAnchor) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50601", "0001");
                } else {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50701", "0001");
                }
                NavigationUtils.toMomentList((Context) getActivity(), -1, userId, 1);
            }
        });
        photocenterLayout = view.findViewById(R.id.photocenter_layout);
        photocenterNumText = (TextView) view.findViewById(R.id.photocenter_num);
        photocenterLayout.setOnClickListener(this);

        qupaiLayout = view.findViewById(R.id.qupai_layout);
        qupaiNumText = (TextView) view.findViewById(R.id.qupai_num);
        // The statistic report is sent on every tap, but navigation only happens once
        // onQupaiInfoRsp has stored a non-empty URL.
        qupaiLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1701", "0003");
            	if(!StringUtils.isNullOrEmpty(qupaiUrl)){
            		NavigationUtils.navTo(getActivity(), qupaiUrl);
            	}
            }
        });

        liveReplayLayout = view.findViewById(R.id.live_replay_layout);
        liveReplayNumText = (TextView) view.findViewById(R.id.live_replay_num);
        liveReplayLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1701", "0010");
                NavigationUtils.toMobileLivePersonalReplay(getContext(), userId);
            }
        });

        tieziLayout = view.findViewById(R.id.tiezi_layout);
        // Starts hidden. Its handler only navigates once onTieziInfoRsp has stored a URL.
        tieziLayout.setVisibility(View.GONE);
        tieziNumText = (TextView) view.findViewById(R.id.tiezi_num);
        tieziLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(!StringUtils.isNullOrEmpty(tieziUrl)){
            		NavigationUtils.navTo(getActivity(), tieziUrl);
            	}
            }
        });

        shenquLayout = view.findViewById(R.id.shenqu_layout);
        shenquNumText = (TextView) view.findViewById(R.id.shenqu_num);
        shenquLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// Nothing is reported or opened until a URL is stored. Once one is stored, an
            	// extra statistic is sent first whenever the last known song count is above zero.
            	if(!StringUtils.isNullOrEmpty(shenquUrl)){
            		if (shenquCount > 0) {
            			CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0211", "0001");
            		}
            		CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1701", "0002");
            		NavigationUtils.navTo(getActivity(), shenquUrl);
            	}
            }
        });

        // Requests are sent only after all views are found, so callbacks that arrive have views to
        // write to.
        CoreManager.getCore(MomentService.class).setUserId(userId);

        CoreManager.getCore(UserStateCore.class).requestFollowInfo(userId);
        CoreManager.getCore(UserStateCore.class).requestFollowers(userId);
        CoreManager.getCore(UserStateCore.class).requestFollowState(userId);
        CoreManager.getCore(UserStateCore.class).requestBlockList(userId);

        // onDeleteMobileLiveReplayHistories repeats this request.
        CoreManager.getCore(MobileLiveCore.class).queryReplayNum(userId);

        // 先用缓存的用户信息显示个性签名
        UserInfo cachedUserInfo = CoreManager.getUserCore().getCachedUserInfo(userId);
        // The cached copy fills in the signature at once. It is passed with a null error, so
        // updateSignature takes its display branch. A later onRequestDetailUserInfo overwrites the
        // text.
        if (cachedUserInfo!=null) {
            updateSignature(userId, cachedUserInfo, true, null);
        }

        EntUserInfo entUserInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(userId);
        // Without a cached profile, the anchor flag stays false until onRequestProfile answers.
        // With one, userType 1 marks the user as an anchor right away.
        if (entUserInfo == null) {
            CoreManager.getCore(ProfileCore.class).requestProfile(userId);
        } else {
            isAnchor = entUserInfo.userType == 1;
        }
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void onQueryMomentCountByUidRsp(int resCode, long uid, int count) {
    	MLogger.debug(this, "动态数: " + resCode + " " + uid + " " + count);
        // Responses for other users, or with a non-zero resCode, are dropped.
        if (resCode == 0 && uid == userId) {
            momentNumText.setText("(" + count + ")");
        }
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void onDeleteMomentRsp(long momentId) {
        // A momentId of 0 repeats the setUserId call that initView makes, with the same userId.
        // Other ids are ignored.
        if (momentId == 0) {
            CoreManager.getCore(MomentService.class).setUserId(userId);
        }
    }
    

    @CoreEvent(clientClass=IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean isBothWay, CoreError error) {
        updateSignature(uid, userInfo, isBothWay, error);
    }

    private void updateSignature(long uid, UserInfo userInfo, boolean isBothWay, CoreError error) {
        // Only a response for this user with data and no error updates the text. Anything else is
        // logged, including a mismatched uid with no error.
        if (userId==uid && userInfo!=null && error == null) {
            if (StringUtils.isNullOrEmpty(userInfo.signature)) {
                // The placeholder is written into the passed UserInfo itself, so the object keeps
                // it after this call.
                userInfo.signature ="无";
            }
            // The highlight is set over the leading characters, where the fixed prefix from the
            // next line sits.
            signatureText.setHighlightRange(0 ,6, Color.parseColor("#8A000000"));
            signatureText.setText("个性签名:  " + userInfo.signature);
        } else {
            MLogger.error(this, "onQueryUserInfo error="+error);
        }
    }

    @CoreEvent(clientClass = IUserInfoClient.class)
    public void onQupaiInfoRsp(int resCode, long uid, String qupaiUrl, Map<String, String> userInfoMap) {
    	MLogger.debug(this, "短片数查询结果: " + userInfoMap);
        if (userId == uid && resCode == 0) {
        	// The URL is stored whenever the response matches, even when the map has no count.
        	this.qupaiUrl = qupaiUrl;
        	if (userInfoMap != null) {
        		if (userInfoMap.containsKey("count")) {
        			String countStr = userInfoMap.get("count");
        			// An empty count shows (0). A non-numeric one makes parseInt throw
        			// NumberFormatException.
        			int count = 0;
        			if (!StringUtils.isNullOrEmpty(countStr)) {
        				count = Integer.parseInt(countStr);
        			}
        			MLogger.debug(this, "短拍数: " + count);
        			qupaiNumText.setText("(" + count + ")");
        		}
        	}
        }
    }

    @CoreEvent(clientClass = IUserInfoClient.class)
    public void onTieziInfoRsp(int resCode, long uid, String tieziUrl, Map<String, String> userInfoMap) {
    	MLogger.debug(this, "帖子数查询结果: " + userInfoMap);
        if (userId == uid && resCode == 0) {
        	this.tieziUrl = tieziUrl;
        	if (userInfoMap != null) {
        		if (userInfoMap.containsKey("count")) {
        			MLogger.debug(this, "帖子数: " + userInfoMap.get("count"));
        			// The count string is shown unparsed, so a null value prints as (null).
        			tieziNumText.setText("(" + userInfoMap.get("count") + ")");
        		}
        	}
        }
    }

    @CoreEvent(clientClass = IUserInfoClient.class)
    public void onShenquInfoRsp(int resCode, long uid, String shenquUrl, Map<String, String> userInfoMap) {
    	MLogger.debug(this, "神曲数查询结果: " + userInfoMap);
        // Unlike the other info callbacks, this one also requires the fragment to be resumed.
        // Otherwise the URL and the count keep their previous values.
        if (isResumed() && userId == uid && resCode == 0) {
        	this.shenquUrl = shenquUrl;
        	if (userInfoMap != null) {
        		if (userInfoMap.containsKey("count")) {
        			String countStr = userInfoMap.get("count");
        			// Example: a first response with "3" sets shenquCount to 3. A later one with
        			// an empty count keeps 3 and shows (3).
        			if (!StringUtils.isNullOrEmpty(countStr)) {
        				shenquCount = Integer.parseInt(countStr);
        			}
        			MLogger.debug(this, "神曲数: " + shenquCount);
        			shenquNumText.setText("(" + shenquCount + ")");
        		}
        	}
        }
    }

    @CoreEvent(clientClass = IUserInfoClient.class)
    public void onGalleryInfoRsp(int resCode, long uid, String galleryUrl, Map<String, String> userInfoMap) {
    	MLogger.debug(this, "相册数查询结果: " + userInfoMap);
        if (userId == uid && resCode == 0) {
        	this.galleryUrl = galleryUrl;
        	if (userInfoMap != null) {
        		if (userInfoMap.containsKey("count")) {
        			MLogger.debug(this, "相册数: " + userInfoMap.get("count"));
        			// Shown unparsed, as in onTieziInfoRsp.
        			photocenterNumText.setText("(" + userInfoMap.get("count") + ")");
        		}
        	}
        }
    }

    @Override
    public com.yy.mobile.ui.widget.headerviewpager.ScrollDelegate<ScrollView> getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public ScrollView getDelegateView() {
        // The inner ScrollView of the pull-to-refresh widget, handed to the header view pager
        // alongside viewDelegate.
        ScrollView scrollView = pullToRefreshScrollView.getRefreshableView();
        return scrollView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
       
        case R.id.photocenter_layout:
            // Reported on every tap. A stored gallery URL takes priority. Without one, userId 0 or
            // the signed-in user's own id opens the own gallery when logged in, or the login page
            // otherwise. Any other user goes to the person page tab when marked as an anchor, or
            // to their gallery when not.
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1701", "0009");
        	if(!StringUtils.isNullOrEmpty(galleryUrl)){
        		NavigationUtils.navTo(getActivity(), galleryUrl);
        	}else{
        		long myuid = CoreManager.getCore(IAuthCore.class).getUserId();
        		if (userId == 0L

                        || userId == myuid) {
                    if (isLogined()) {
                        NavigationUtils.toUserGallery(getActivity(), myuid, false);
                    } else {
                        NavigationUtils.toLogin(getContext(), true, false);
                    }
               
                } else {
                	if (isAnchor) {
                		NavigationUtils.toNewPersonPageTab(getActivity(), userId, 3);
                	} else {
                		NavigationUtils.toUserGallery(getActivity(), userId, false);
                	}
                }
        	}
        	break;
        }

    }

	@CoreEvent(clientClass = IProfileClient.class)
	public void onRequestProfile(EntUserInfo userInfo) {
        if (userInfo != null) {
            // A null profile leaves the previous anchor flag in place.
            isAnchor = userInfo.userType == 1;
        }
	}

	@CoreEvent(clientClass = IMobileLiveLinkClient.class)
	public void onGetReplayNum(long uid, int num) {
		// The null check covers callbacks that arrive before initView has found the view.
		if (uid == userId && liveReplayNumText != null) {
			MLogger.debug(this, "回放数: " + num);
			liveReplayNumText.setText("(" + num + ")");
		}
	}

	@CoreEvent(clientClass = IMobileLiveClient.class)
    public void onDeleteMobileLiveReplayHistories(int errCode) {
        // Only a zero errCode repeats the queryReplayNum call that initView makes.
        if (errCode == 0) {
            CoreManager.getCore(MobileLiveCore.class).queryReplayNum(userId);
        }
    }
}
