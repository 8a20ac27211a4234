/*
 * Holds the per-channel state behind the basic video view and turns channel-link, media and
 * mobile-live events into IMediaVideoBasicClient broadcasts. The constructor registers the
 * instance with CoreManager so its @CoreEvent methods receive events. It also sends one HTTP
 * request whose answer can turn off the connectivity prompt and the stop-flag default. Stream
 * arrival and size changes store the video size, and prepareVideoModeInfo picks a layout from the
 * media core's current stream before listeners are notified, so a listener reading
 * getVideoModeInfo sees the new layout. leaveCurrentChannel resets most fields for the next
 * channel.
 */
package com.yy.mobile.ui.meidabasicvideoview.uicore;

import android.os.Looper;
import android.widget.ImageView;

import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.ui.content.LiveContentRecommendInfo;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideo4x3ModeInfo;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideo9x16ModeInfo;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoModeInfo;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSite;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UriConfig;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.MediaControl;
import com.garvato.core.media.MediaCore;
import com.garvato.core.media.MediaStreamInfo;
import com.garvato.core.media.MediaVideoStreamInfo;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.utils.ClientNotifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaVideoBasicCoreImpl extends AbstractBaseCore implements MediaVideoBasicCore {
    private static final String TAG = "MediaVideoBasicCoreImp";
    /**
     * Size of the last arrived or resized stream, zeroed on leave; prepareVideoModeInfo compares
     * the two to choose the 9x16 layout.
     */
    private int width;
    private int height;
    private MediaVideoViewSite mediaVideoViewSite;
    private MediaVideoViewSite secondaryViewSite;

    /**
     * The 4x3, 9x16 and default layouts are shared instances that are reused each time they are
     * chosen, while the stream-driven branches allocate a fresh MediaVideoModeInfo, so a caller
     * holding an old reference keeps the old values.
     */
    private MediaVideoModeInfo mode4x3Info = new MediaVideo4x3ModeInfo();
    private MediaVideoModeInfo mode9x16Info = new MediaVideo9x16ModeInfo();
	private MediaVideoModeInfo defaultModeInfo = new MediaVideoModeInfo();
    private MediaVideoModeInfo videoModeInfo =defaultModeInfo;
	
    /**
     * Starts true and is set false only by a prompt-mode reply of "1" or by
     * setConnectivityPromptShown; leaving a channel does not restore it.
     */
    private boolean connectivityPromptShown = true;
    private boolean stopFlagSwitchEnabled = true;
    private boolean automaticallyStopped = false;
    private boolean showNonWifiToast = true;
    private int videoHeightTopOffset;
    
    private int micCardResourcePortrait;
    private int micCardResourceLandscape;
    private String micCardUrlPortrait;
    private String micCardUrlLandscape;
    private ImageView.ScaleType micCardScaleType;
    
    private boolean freeModeImageTopMicShow = false;
    
    private boolean stopSwitchOn = false;
    
    private boolean mediaVideoLoadingShown = true;
    /** promptMode 为 "1" 时置为 false，离开频道后不再恢复 stopFlagSwitchEnabled */
    private boolean stopFlagSwitchDefault = true;
    
    /**
     * Bound to the main looper, so the delayed first-has-video update runs on the UI thread.
     */
    private SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());
    /**
     * Media core fetched once here; its stream-list size decides whether loading is hidden and
     * whether prepareVideoModeInfo does anything.
     */
    private MediaCore channelCore;

    public MediaVideoBasicCoreImpl() {
        CoreManager.addClient(this);
        this.channelCore = CoreManager.getMediaCore();
        requestConnectivityPromptMode();
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        MLogger.info(TAG, "leaveCurrentChannel");
        
        // Resets the per-channel fields, but not connectivityPromptShown, lianMaiState, the view
        // sites or videoHeightTopOffset.
        height = 0;
        width = 0;
        videoModeInfo = defaultModeInfo;
        micCardUrlPortrait = micCardUrlLandscape = "";
        micCardResourcePortrait = micCardResourceLandscape = 0;
        automaticallyStopped = false;
        // After a prompt-mode reply of "1", stopFlagSwitchEnabled is no longer reset here and
        // keeps whatever setStopFlagSwitchEnabled last set.
        if (stopFlagSwitchDefault) {
        	stopFlagSwitchEnabled = true;
        }
        micCardScaleType = null;
        freeModeImageTopMicShow = false;
        stopSwitchOn = false;
        mediaVideoLoadingShown = true;
        lineChangeVideoLoading = false;
        showNonWifiToast = true;
        
        // Listeners get onLeaveClear first, then the stop-flag switch turned off.
        CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onLeaveClear");
        CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onMediaVideoBasicStopFlagSwitch", false);
    }
    
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelTuoRenChanged(ChannelInfo channelInfo) {
    	// A tuo-ren change is treated like a sub-channel change: the stop switch is cleared and
    	// listeners are told the flag switch is off.
    	stopSwitchOn = false;
    	CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onMediaVideoBasicStopFlagSwitch", false);
    }
    
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChangeSubChannelSuccess(long topChannelId, long subChannelId) {
    	stopSwitchOn = false;
    	CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onMediaVideoBasicStopFlagSwitch", false);
    }
    
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelNoChannel(ChannelInfo channelInfoCore, CoreError coreError) {
    	// Loading is hidden only when there is no stream; if streams already exist, the loading
    	// state is left unchanged. The two handlers below use the same rule.
    	if (channelCore.getStreamListSize() <= 0) {
    		mediaVideoLoadingShown = false;
    		notifyClients(IMediaVideoBasicClient.class, "onHideMediaVideoLoading");
    	}
    }
    
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelExist(ChannelInfo channelInfoCore, CoreError coreError) {
    	if (channelCore.getStreamListSize() <= 0) {
    		mediaVideoLoadingShown = false;
    		notifyClients(IMediaVideoBasicClient.class, "onHideMediaVideoLoading");
    	}
    }
    
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onRequestJoinChannelTimeout(ChannelInfo channelInfoCore, CoreError coreError) {
    	if (channelCore.getStreamListSize() <= 0) {
    		mediaVideoLoadingShown = false;
    		notifyClients(IMediaVideoBasicClient.class, "onHideMediaVideoLoading");
    	}
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onMediaVideoArrive(MediaStreamInfo mediaStreamInfo,List<MediaStreamInfo> streamInfos) {
        // The size is stored before prepareVideoModeInfo runs because its fallback reads height
        // and width. streamInfos must be non-null, since the log line calls size() on it.
        height = mediaStreamInfo.getHeight();
        width = mediaStreamInfo.getWidth();
        // A new stream ends any line-change loading started by setLineChangeVideoLoading.
        lineChangeVideoLoading = false;
        MLogger.info(TAG, "onMediaVideoArrive  height = " + height + " width = " + width + " streamList.size " + streamInfos.size());
        prepareVideoModeInfo(mediaStreamInfo, streamInfos);
        CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onMediaVideoBasicStreamArrive", height, width);

    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onMediaVideoDecodingVideoSizeChanged(List<MediaStreamInfo> streamInfos, MediaStreamInfo streamInfo) {
        MLogger.info(TAG, "onMediaVideoDecodingVideoSizeChanged  height = " + streamInfo.getHeight() + " width = " + streamInfo.getWidth() + " streamList.size " + streamInfos.size());
        // Same order as onMediaVideoArrive: store the size, clear line-change loading, pick the
        // layout, then notify. Both arguments must be non-null because of the log line.
        height = streamInfo.getHeight();
        width = streamInfo.getWidth();
        lineChangeVideoLoading = false;
        prepareVideoModeInfo(streamInfo, streamInfos);

        CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onMediaVideoBasicDecodingVideoSizeChanged", streamInfos, streamInfo);
    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoAutomaticallyStop() {
        // Stays true until a join-progress step, a line change, a delayed first-has-video with
        // hasVideo true, or a leave clears it.
        automaticallyStopped = true;
        MLogger.info(TAG, "onVideoAutomaticallyStop");
        CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onMediaVideoBasicAutomaticallyStop");

    }

    @CoreEvent(clientClass = IMediaClient.class)
    public void onVideoFirstHasVideo(final int appId, final long topAsid, final long topSid, final long subSid, final boolean hasVideo) {
        /**延迟600ms后再更新状态并通知 hasVideo **/
        mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Net effect is automaticallyStopped = !hasVideo, applied only when the runnable
				// fires, not when the event arrives.
				if (!hasVideo) {
					automaticallyStopped = true;
				} else {
					automaticallyStopped = false;
				}
				
				MLogger.info(TAG, "onVideoFirstHasVideo appid  = " + appId + " topAsid = " + topAsid + " topsid = " + topSid + " subSid = " + subSid + " hasVideo =  " + hasVideo);
				CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onMediaVideoBasicFirstHasVideo", appId, topAsid, topSid, subSid, hasVideo);
	    	    
			}
		}, 600);

    }

    @CoreEvent(clientClass = IChannelLinkClient.class)

    public void onJoinChannelProgress(long topSid, long subSid, int stepNum) {
        MLogger.info(TAG, "onJoinChannelProgress topSid  = " + topSid + " subSid = " + subSid + " templatesType =  " + stepNum);
        
        // Each join step clears the stopped state and shows loading again, even if a previous step
        // already did.
        automaticallyStopped = false;
        mediaVideoLoadingShown = true;
        
        CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onShowMediaVideoLoading");
    }

   

    @Override
    public MediaVideoModeInfo getVideoModeInfo() {
        return videoModeInfo;
    }

    @Override
	public void setVideoModeAndSize(MediaVideoModeInfo videoModeInfo) {
	    // Same assignment as setMediaVideoModeInfo. Either value is replaced the next time
	    // prepareVideoModeInfo finds streams.
	    this.videoModeInfo = videoModeInfo;
		MLogger.info(TAG, "setVideoModeAndSize mediaVideoModeInfo = " + videoModeInfo);
	}


    @Override
    public void setMicCardUrlWithScale(String portraitUrl,String landscapeUrl,ImageView.ScaleType scaleType) {
        // The scale type is shared with setMicCardResourceWithScale, so the later of the two calls
        // decides it.
        this.micCardUrlPortrait = portraitUrl;
        this.micCardUrlLandscape = landscapeUrl;
        this.micCardScaleType = scaleType;
        MLogger.info(TAG, "micCardUrlPortrait = " + portraitUrl + " micCardUrlLandscape = " + landscapeUrl + " micCardScaleType =" + micCardScaleType);
        CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onSetMicCardUrl",portraitUrl,landscapeUrl);
    }

    @Override
    public void setMicCardUrlResource(int portraitUrl, int landscapeUrl) {
    	 // Unlike setMicCardResourceWithScale, this keeps the current micCardScaleType.
    	 this.micCardResourcePortrait = portraitUrl;
    	 this.micCardResourceLandscape = landscapeUrl;
         MLogger.info(TAG, "micCardUrlPortrait = " + portraitUrl + " micCardUrlLandscape = " + landscapeUrl);
         CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onSetMicCardUrlResource",portraitUrl,landscapeUrl);
		
	}

    @Override
    public void setMicCardResourceWithScale(int portraitResource,
    		int landscapeResource, ImageView.ScaleType scaleType) {
        this.micCardResourcePortrait = portraitResource;
        this.micCardResourceLandscape = landscapeResource;
        this.micCardScaleType = scaleType;
        MLogger.info(TAG, "micCardUrlPortrait = " + portraitResource + " micCardUrlLandscape = " + landscapeResource + " micCardScaleType =" + micCardScaleType);
        CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onSetMicCardUrlResource",portraitResource,landscapeResource);
    }
    
    @Override
    public String getMicCardUrlPortrait() {
        return micCardUrlPortrait;
    }
    
    @Override
    public String getMicCardUrlLandscape() {
        return micCardUrlLandscape;
    }

    @Override
    public int getMicCardResourceLandscape() {
        return micCardResourceLandscape;
    }

    @Override
    public int getMicCardResourcePortrait() {
        return micCardResourcePortrait;
    }

    @Override
    public boolean isConnectivityPromptShown() {
        return this.connectivityPromptShown;
    }
    
    @Override
    public void setConnectivityPromptShown(boolean flag) {
    	connectivityPromptShown = flag;
    }

    @Override
    public boolean isAutomaticallyStopped() {
        return this.automaticallyStopped;
    }

    @Override
	public void setStopFlagSwitchEnabled(boolean flag) {
		stopFlagSwitchEnabled = flag;
	}
    
    @Override
    public boolean isStopFlagSwitchEnabled() {
    	return stopFlagSwitchEnabled;
    }
    
    @Override
    public ImageView.ScaleType getMicCardScaleType() {
        return micCardScaleType;
    }

    @Override
    public void setFreeModeImageTopMicShow(boolean ontopMic) {
        this.freeModeImageTopMicShow = ontopMic;
        MLogger.info(TAG, "setNoMaixuModeImageTopMicShow freeModeImageTopMic = " + ontopMic);
	    CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onSetNoMaixuModeImageTopMicShow", ontopMic);
	}
    
    @Override
    public boolean isFreeModeImageTopMicShow() {
        return freeModeImageTopMicShow;
    }
    
    @Override
    public void setMediaVideoModeInfo(MediaVideoModeInfo mediaVideoModeInfo) {
        MLogger.info(TAG, "setMediaVideoModeInfo MediaVideoModeInfo = " + mediaVideoModeInfo);
        
        this.videoModeInfo = mediaVideoModeInfo;
    }
    
    @Override
    public void prepareVideoModeInfo(MediaStreamInfo streamInfo,List<MediaStreamInfo> streamInfos) {
    	if (channelCore.getStreamListSize() > 0) {
    		MediaStreamInfo curMediaStreamInfo = channelCore.getCurrentStreamInfo();
    		// First case: the current stream has subChannelId, max and min bitrate set, and the
    		// media core reports playing. Min bitrate becomes horizontalStyle, max becomes
    		// verticalStyle, subChannelId becomes originalScreen, and the size is fixed at 78 by
    		// 138.
    		if (curMediaStreamInfo != null && curMediaStreamInfo.getSubChannelId() != null && curMediaStreamInfo.getMaxBitRate() != null &&
    				curMediaStreamInfo.getMinBitRate() != null && ((MediaControl) CoreManager.getCore(MediaCore.class)).isPlaying()) {  
    			videoModeInfo = new MediaVideoModeInfo();
    			videoModeInfo.horizontalStyle = curMediaStreamInfo.getMinBitRate();
    			videoModeInfo.verticalStyle = curMediaStreamInfo.getMaxBitRate();
    			videoModeInfo.originalScreen = curMediaStreamInfo.getSubChannelId();
    			videoModeInfo.width = 78;
    			videoModeInfo.height = 138;
    			
    			// The special-deal flag needs all three conditions: subChannelId 0, max bitrate 1
    			// and exactly two streams. With three streams it stays at its default.
    			if (curMediaStreamInfo.getSubChannelId() == 0 && curMediaStreamInfo.getMaxBitRate() == 1 && channelCore.getStreamListSize() == 2) {
    				videoModeInfo.mNeedSpecialDeal = true;
    			}
    			MLogger.info(TAG, "setMediaVideoModeInfoPrepare net mMediaVideoModeInfo" + videoModeInfo + "  ((IMediaCoreEXT) ICoreManagerBase.getCore(IMediaCore.class)).getIsConneectorLive() = " + ((MediaControl) CoreManager.getCore(MediaCore.class)).isPlaying());
    		} else if (curMediaStreamInfo != null && curMediaStreamInfo.getSubChannelId() != null && curMediaStreamInfo.getMaxBitRate() != null && curMediaStreamInfo.getMinBitRate() != null) { 
    			videoModeInfo = new MediaVideoModeInfo();
    			videoModeInfo.horizontalStyle = curMediaStreamInfo.getMinBitRate();
    			videoModeInfo.verticalStyle = curMediaStreamInfo.getMaxBitRate();
    			videoModeInfo.originalScreen = curMediaStreamInfo.getSubChannelId();
    			
    			// This cast requires the current stream to be a MediaVideoStreamInfo. Example:
    			// subChannelId 0, max 1, min 2, audio frame count 3, two streams gives horizontal
    			// 2, vertical 1, originalScreen 0 and special deal true. An audio frame count of 1
    			// would only zero vertical and originalScreen.
    			if(((MediaVideoStreamInfo) curMediaStreamInfo).getAudioFrameCount() == 1){
    				videoModeInfo.verticalStyle = 0;
        			videoModeInfo.originalScreen = 0;
    			}
    			
    			if (curMediaStreamInfo.getSubChannelId() == 0 && curMediaStreamInfo.getMaxBitRate() == 1 && channelCore.getStreamListSize() == 2){
    				videoModeInfo.mNeedSpecialDeal = true;
    			}
    			
    			MLogger.info(TAG, "setMediaVideoModeInfoPrepare net mMediaVideoModeInfo" + videoModeInfo);
    		} else {
    			/* 没有流数据时，使用默认布局 */
    			if(((MediaControl) CoreManager.getCore(MediaCore.class)).isPlaying()){
    				videoModeInfo = new MediaVideoModeInfo();
    				videoModeInfo.verticalStyle = 1;
    				videoModeInfo.horizontalStyle = 1;
    				videoModeInfo.width = 78;
    				videoModeInfo.height = 138;
    				
    				videoModeInfo.mNeedSpecialDeal = true;
    			} else if (channelCore.getStreamListSize() == 2) {
    				videoModeInfo = new MediaVideoModeInfo();
    				videoModeInfo.verticalStyle = 1;
    				videoModeInfo.horizontalStyle = 1;
    				
    				videoModeInfo.mNeedSpecialDeal = true;
    			} else if (channelCore.getStreamListSize() == 1 && height > width) {
					videoModeInfo = mode9x16Info;
				} else {
					 videoModeInfo = mode4x3Info;
				}
    				
    				MLogger.info(TAG, "setMediaVideoModeInfoPrepare default mMediaVideoModeInfo" + videoModeInfo);
    			
    		}
    	}
    }
	
	@CoreEvent(clientClass=IMediaClient.class)
    public void onNotifyBroadcastStreamUpdate(){
    	MLogger.info(TAG, "[onNotifyBroadcastStreamUpdate]");
    	// Passing nulls works because prepareVideoModeInfo does not read its parameters; the
    	// layout is recomputed from the media core's current stream.
    	prepareVideoModeInfo(null, null);
    }

	@Override
	public boolean isStopSwitchOn() {
		return stopSwitchOn;
	}
	
	@Override
	public void setStopSwitchOn(boolean flag) {
		this.stopSwitchOn = flag;
	}
	
	@Override
	public void triggerStopSwitch() {
		 // Only broadcasts the event; stopSwitchOn is changed solely through setStopSwitchOn and
		 // the channel events above.
		 CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onMediaVideoBasicStopSwitch");
	}

	
	@Override
	public MediaVideoViewSite getMediaVideoViewSite() {
	    // Created lazily, so this getter never returns null, even after
	    // setMediaVideoViewSite(null).
	    if (mediaVideoViewSite == null)
	        mediaVideoViewSite = new MediaVideoViewSite();
		return mediaVideoViewSite;
	}
	
	@Override
	public void setMediaVideoViewSite(MediaVideoViewSite mediaVideoViewSite) {
	    MLogger.info(TAG, "MediaVideoViewSite  = " + mediaVideoViewSite);
		this.mediaVideoViewSite = mediaVideoViewSite;
	}
	
	@Override
	public void setSecondaryViewSite(MediaVideoViewSite secondaryViewSite) {
		this.secondaryViewSite = secondaryViewSite;
	}
	
	@Override
	public MediaVideoViewSite getSecondaryViewSite() {
		if (secondaryViewSite == null)
			secondaryViewSite = new MediaVideoViewSite();
		return secondaryViewSite;
	}
	
	@Override
	public boolean isMediaVideoLoadingShown() {
		return mediaVideoLoadingShown;
	}

	private void requestConnectivityPromptMode() {

		ResponseListener<String> listener = new ResponseListener<String>() {

			@Override
			public void onResponse(String response) {
				// Only a promptMode of exactly "1" changes anything. A missing key makes getString
				// throw, which is caught and logged, so an empty, malformed or failed reply leaves
				// both flags true.
				if (response != null && response.length() > 0) {
					try {
						JSONObject json = new JSONObject(response);
						MLogger.info(TAG,"[requestConnectivityPromptMode] json="+ json);
						String promptMode = json.getString("promptMode");
						
						if (!StringUtils.isNullOrEmpty(promptMode)
								&& StringUtils.equal(promptMode, "1")) {
							connectivityPromptShown = false;
							// Setting this stops leaveCurrentChannel from re-enabling
							// stopFlagSwitchEnabled for the life of this instance.
							stopFlagSwitchDefault = false;
						}
					} catch (Exception e) {
						MLogger.error(TAG, e);
					}
				}
			}
		};
		
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				MLogger.error(TAG, "requestChannelShareTipsParam onErrorResponse error = " + error);
				
			}
		};
		
		MLogger.debug(this, "[requestConnectivityPromptMode] url="+ UriConfig.NET_PROMPT_MODE_URL);
		String url = UriConfig.NET_PROMPT_MODE_URL;
		DefaultRequestParams params = new DefaultRequestParams();
		
		
		// No query parameters are added. The reply is handled asynchronously by the two listeners
		// above.
		HttpManager.getInstance().submitStringRequest(url, params, listener, errorListener);
	}

	@Override
	public void requestContentRecommendInfo() {

		ResponseListener<String> listener = new ResponseListener<String>() {

			@Override
			public void onResponse(final String response) {
				if (response != null && response.length() > 0) {
					// Parsing is handed to ScheduledTaskExecutor with zero delay instead of
					// running inside the response callback.
					ScheduledTaskExecutor.GetInstance().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// optInt returns 0 when "code" is absent, so a reply without a
								// code is treated as success.
								int code = jsonObject.optInt("code");
								if (code != 0) {
									MLogger.error(TAG, "http request code = " + code);
								} else {
	                                String msg = jsonObject.optString("message");
	                                JSONObject dataObject = jsonObject.optJSONObject("data");
	                                if (dataObject == null) {
	                                	MLogger.error(TAG, "http request data = " + dataObject);
	                                } else {
	                                	// Missing fields fall back to opt defaults: owneruid
	                                	// becomes 0 and message becomes an empty string.
	                                	long ownerUid = dataObject.optLong("owneruid");
	                                    JSONArray array = dataObject.optJSONArray("content");
	                                    if (array == null) {
	                                    	MLogger.error(TAG, "http request content = " + array);
	                                    } else {
	                                    	List<LiveContentRecommendInfo> listRecommendInfo = new ArrayList<LiveContentRecommendInfo>();
	                                    	// Null entries in the content array are skipped. An
	                                    	// empty array still notifies listeners, with an empty
	                                    	// list.
	                                    	for (int i = 0; i < array.length(); i++) {
		                                        JSONObject contentInfo = array.optJSONObject(i);
		                                        if (contentInfo != null)
		                                        	listRecommendInfo.add(JsonParser.parseJsonObject(contentInfo.toString(), LiveContentRecommendInfo.class));
	                                    	}
	                                    	// Listeners receive the message, the owner uid and the
	                                    	// parsed list, in that order.
	                                    	CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onContentRecommendInfo", msg, ownerUid, listRecommendInfo);
	                                    }
	                                }
	                            }
							} catch (Exception e) {
								MLogger.error(TAG, e);
							}
						}
					}, 0);
				}
			}
		};
		
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				MLogger.error(TAG, "onErrorResponse error = " + error);
			}
		};
		
		// Needs a current channel; the URL is OFFLINE_RECOMMEND_URL followed by topSid, "/" and
		// subSid, for example top 100 and sub 200 end in "100/200". isContentRecommendDisabled is
		// not consulted here.
		String topSid = String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid);
		String subSid = String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().subSid);
		String url = UriConfig.OFFLINE_RECOMMEND_URL + topSid + "/" + subSid;
		DefaultRequestParams params = new DefaultRequestParams();

		HttpManager.getInstance().submitStringRequest(url, params, listener, errorListener);
		
	}

	@Override
	public void setLineChangeVideoLoading(boolean lineChangeVideoLoading) {
        MLogger.info(TAG, "showLineChangeVideoLoading");
        
        // Whatever the argument, this clears the stopped state and shows loading. Only
        // lineChangeVideoLoading takes the argument, and it is cleared again by the next arrive or
        // resize event, or by leaving.
        automaticallyStopped = false;
        mediaVideoLoadingShown = true;
        this.lineChangeVideoLoading = lineChangeVideoLoading;
        
        CoreManager.getCore(ClientNotifier.class).notifyClients(IMediaVideoBasicClient.class, "onShowMediaVideoLoading");
	}
	
	/**
	 * Declared beside its getter rather than with the other fields; it starts false and is reset
	 * on leave.
	 */
	private boolean lineChangeVideoLoading = false;
	@Override
	public boolean isLineChangeVideoLoading() {
		return lineChangeVideoLoading;
	}
	/**
	 * Set only through setLianMaiState; no event in this class changes it.
	 */
	private int lianMaiState;
	@Override
	public int getLianMaiState() {
		return lianMaiState;
	}
	@CoreEvent(clientClass=IMobileLiveClient.class)
	public void onTransChannelLianMaiStart() {
		MLogger.info(TAG, "onTransChannelLianMaiStart()");
		// Start and exit share one listener callback, onTransChannelLianMai, told apart by true or
		// false.
		notifyClients(IMediaVideoBasicClient.class, "onTransChannelLianMai", true);
	}
	@Override
	public void setLianMaiState(int lianMaiState) {
		this.lianMaiState = lianMaiState;
	}
	
	@CoreEvent(clientClass=IMobileLiveClient.class)
	public void onTransChannelLianMaiExit() {
		MLogger.info(TAG, "onTransChannelLianMaiExit()");
		notifyClients(IMediaVideoBasicClient.class, "onTransChannelLianMai", false);
	}

    @Override
    public boolean shouldShowNonWifiToast() {
        // Reset to true on each leave, so the toast can appear once per channel after a caller
        // sets it false.
        return showNonWifiToast;
    }

    @Override
    public void setShowNonWifiToast(boolean show) {
        showNonWifiToast = show;
    }

    @Override
    public void setVideoHeightTopOffset(int offset) {
        // Stored as given; nothing else in this class changes it.
        videoHeightTopOffset = offset;
    }

    @Override
    public boolean isContentRecommendDisabled() {
        // Nothing in this version turns the recommendation off.
        return false;
    }
}
