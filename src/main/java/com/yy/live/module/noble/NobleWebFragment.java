/*
 * Hosts a web view fragment showing the noble open page for the current channel, top mic and user.
 * onCreateView captures the channel controller, and initView builds the first URL and adds the
 * fragment created through WebViewFragmentApi into noble_layout. Core events then keep the URL
 * current: video start and top mic info rebuild it and push it to the page, a channel join only
 * stores it, and unhiding rebuilds it and pushes it with a true flag. A purchase broadcast for the
 * logged-in user pushes the stored uri the same way. The page can resize its container through a
 * height listener.
 */
package com.yy.live.module.noble;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.live.helper.HeightChangeListener;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewFragmentInterface;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.micinfo.IChannelMicClient;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.VideoStreamInfo;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.NobleProtocol;
import com.garvato.core.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class NobleWebFragment extends Component {
	
	/**
	 * The tag under which the web fragment is added to the child fragment manager.
	 */
	private static final String FRAGMENT_TAG = "NOBLE_WVFRAGMENT";
	
	private View nobleLayout;
	/**
	 * Set only when createWebFragment returns a fragment; while it is null, every setUrl call is
	 * skipped.
	 */
	private IWebViewFragmentInterface webFragmentInterface;
	/**
	 * The most recently built URL; onBuyNobleBc pushes this stored value without rebuilding it.
	 */
	private String uri = "";
	
	private View rootView;
	private ChannelController channelCore;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.noble_web_layout,
				container, false);
		channelCore = CoreManager.getChannelController();
		initView();
		return rootView;
	}
	
	@CoreEvent(clientClass = IMediaClient.class)
	public void onMediaVideoStart(VideoStreamInfo current, List<VideoStreamInfo> videoStreamInfos) {
		refreshUri();
	}
	
	@CoreEvent(clientClass = IChannelMicClient.class)
	public void onQueryTopMicInfo(long topSid, long subSid, MicInfo mMicInfo) {
		// Only a mic entry with a positive uid triggers a refresh.
		if (mMicInfo != null && mMicInfo.uid > 0)
			refreshUri();
	}

	private void refreshUri() {
		// Rebuilds only when a top mic is known. Any pending toast is cancelled and cleared.
		if (channelCore.getCurrentTopMicId() > 0) {
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
			uri = EntIdentity.buildWebUrl(EntIdentity.WebEntry.channelNobleOpen, 
					channelCore.getCurrentTopMicId(),
					channelCore.getCurrentChannelInfo()
							.topSid,
					channelCore.getCurrentChannelInfo()
							.subSid,
					CoreManager.getAuthCore().getUserId());
			if (webFragmentInterface != null) {
				webFragmentInterface.setUrl(uri);
			}
		}
	}

	private void initView() {
		nobleLayout = rootView
				.findViewById(R.id.noble_layout);
		
		// Without a top mic, the URL is still built, with 0 as the mic id.
		if (channelCore.getCurrentTopMicId() > 0) {
			uri = EntIdentity.buildWebUrl(EntIdentity.WebEntry.channelNobleOpen, 
					channelCore.getCurrentTopMicId(),
					channelCore.getCurrentChannelInfo()
							.topSid,
					channelCore.getCurrentChannelInfo()
							.subSid,
					CoreManager.getAuthCore().getUserId());
			
		} else {
			uri = EntIdentity.buildWebUrl(EntIdentity.WebEntry.channelNobleOpen, 
					0,
					channelCore.getCurrentChannelInfo()
							.topSid,
					channelCore.getCurrentChannelInfo()
							.subSid,
					CoreManager.getAuthCore().getUserId());
		}
					
		MLogger.debug("lkq", "KAITONG_NOBLE_LIVE: " + uri);
		BaseLinkFragment framgent = createWebFragment(uri);
		if (framgent != null) {
			webFragmentInterface = (IWebViewFragmentInterface) framgent;
			// The fragment is attached again if detached, added if not yet added, and left alone
			// otherwise.
			if (!isDetached() && nobleLayout != null) {
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				if (framgent.isDetached()) {
					ft.attach(framgent);
				} else if (!framgent.isAdded()) {
					ft.add(R.id.noble_layout, framgent, FRAGMENT_TAG);
				}
				// commitAllowingStateLoss does not throw if the host state has already been saved.
				ft.commitAllowingStateLoss();
			} else {
				MLogger.warn(this, "Can't not show mWVFragment");
			}
		}
		
	}
	
	private Toast toast;
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Acts only when the fragment becomes visible; unlike refreshUri, it rebuilds even when
		// the top mic id is not positive.
		if (!hidden) {
			MLogger.debug("lkq", "refresh webview");
			if (channelCore.getCurrentChannelInfo() != null) {
				uri = EntIdentity.buildWebUrl(EntIdentity.WebEntry.channelNobleOpen, channelCore.getCurrentTopMicId(),
						channelCore.getCurrentChannelInfo()
								.topSid,
						channelCore.getCurrentChannelInfo()
								.subSid,
						CoreManager.getAuthCore().getUserId());
				MLogger.debug("lkq", "refresh webview uri=" + uri);
				if (!StringUtils.isEmpty(uri) && webFragmentInterface != null) {
					webFragmentInterface.setUrl(uri, true);
				}
			}
		}
	}
	
	private BaseLinkFragment createWebFragment(String url) {
		// The page reports a height, which is used directly as noble_layout's layout height before
		// a relayout is requested.
		HeightChangeListener listener = new HeightChangeListener() {
			
			@Override
			public void changeHeight(int gameStyle) {
				MLogger.info(this, "noblefragment changeHeight="+gameStyle);
				if (nobleLayout != null) {
					nobleLayout.getLayoutParams().height = gameStyle;
					nobleLayout.requestLayout();
				}
			}
		};
		// Returns null when WebViewFragmentApi is not registered, and initView then adds no
		// fragment.
		return CoreApiManager.getInstance().getApi(WebViewFragmentApi.class) != null ? CoreApiManager
				.getInstance().getApi(WebViewFragmentApi.class)
				.createWebViewFragment(url, true, listener, false) : null;
	}
	
	@CoreEvent(clientClass = IEntIdentityClient.class)
	public void onBuyNobleBc(Map<Uint32, String> nobleInfo) {
		if (nobleInfo == null) {
			return;
		}
		// Only the current user's purchase reloads the page: a KEY_UID of "12345" matches user id
		// 12345 through String.valueOf.
		if (!nobleInfo.get(NobleProtocol.NobleIdentityKeys.KEY_UID).equals(String.valueOf(CoreManager.getAuthCore().getUserId()))) {
			return;
		}
		MLogger.debug("lkq", "onBuyNobleBc refresh webview");
		if (channelCore.getCurrentChannelInfo() != null 
				&& !StringUtils.isEmpty(uri) && webFragmentInterface != null) {
			webFragmentInterface.setUrl(uri, true);
		}
	}
	
	@CoreEvent(clientClass = IChannelLinkClient.class)
	public void onJoinChannelSuccess(ChannelInfo channelInfo) {
		MLogger.debug("lkq", "noblefragment onRequestJoinChannel");
		// Only updates uri; the page keeps showing its old URL until onHiddenChanged, refreshUri
		// or onBuyNobleBc passes a URL on.
		if (channelCore.getCurrentChannelInfo() != null) {
			uri = EntIdentity.buildWebUrl(EntIdentity.WebEntry.channelNobleOpen, 
					channelCore.getCurrentTopMicId(),
					channelCore.getCurrentChannelInfo()
							.topSid,
					channelCore.getCurrentChannelInfo()
							.subSid,
					CoreManager.getAuthCore().getUserId());
		}
	}
}
