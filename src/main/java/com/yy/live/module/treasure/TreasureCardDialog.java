/*
 * Shows a centred popup with the avatar and nickname of the user currently on the channel's top
 * mic, plus a close button and a join button. onCreate reads the top-mic id and any cached profile
 * for it. onCreateView binds the views and calls init, which either draws that profile or asks the
 * user core for it. The reply comes back through onRequestDetailUserInfo, which calls init again.
 * onHiddenChanged repeats the lookup when the top mic has changed. The join button records a
 * statistic and opens a web page built from the channel and user ids.
 */
package com.yy.live.module.treasure;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.profile.uicore.ProfileComponent;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

public class TreasureCardDialog extends PopupComponent implements View.OnClickListener{
	
	public static final String TAG = "TREASURECARD_COMPENENT";
	private RecycleImageView iconView;

    private TextView introView;
	
    /**
     * Id and profile of the displayed anchor; init draws whatever these hold, and a null profile
     * makes it request one.
     */
    private long anchorId;
    private UserInfo anchorInfo;
	
	/**
	 * Captured in onCreate and possibly null there; onClick fetches it again before use.
	 */
	private ChannelController channelInfo;//频道信息
	
	public static TreasureCardDialog newInstance() {
		TreasureCardDialog fragment = new TreasureCardDialog();
		return fragment ;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no controller, anchorId stays 0 and anchorInfo stays null, so init will request
		// details for id 0.
		if(CoreManager.getChannelController() != null){
			channelInfo=CoreManager.getChannelController();
			anchorId = CoreManager.getChannelController().getCurrentTopMicId();
			MLogger.debug(this,"[onCreateView],mAnchorId=="+anchorId);
			anchorInfo = CoreManager.getUserCore().getCachedUserInfo(anchorId);
			MLogger.debug(this,"onCreate anchorid=%d",anchorId);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Builds a title-less, transparent, full-screen window with no dimming, centred, 305 dp
		// wide (converted to pixels for this activity) and as tall as its content.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN  , 
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
		dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout((int)ScreenUtils.dip2px(305f, getActivity()), WindowManager.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the window size set in onCreateDialog decides the final
		// width.
		View v = inflater.inflate(R.layout.treasure_card_dialog, null);
		
		View btnClose = v.findViewById(R.id.btn_close_treasure_card);
		btnClose.setOnClickListener(this);
		
		iconView = (RecycleImageView) v.findViewById(R.id.iv_treasure_icon);
		introView = (TextView) v.findViewById(R.id.tv_treasure_intro);
		
		View btnJoin = v.findViewById(R.id.btn_treasure_join);
		btnJoin.setOnClickListener(this);
		// Must run after iconView and introView are bound, because init writes into both.
		init();
		return v;
	}
	
	/**
	 * Has two outcomes: with no profile it only sends a detail request, and
	 * onRequestDetailUserInfo calls it again with the result; with a profile it loads the avatar
	 * and nickname.
	 */
	private void init(){
		if(anchorInfo == null){
			MLogger.debug(this,"init userinfo=null");
			CoreManager.getUserCore().requestDetailUserInfo(anchorId,true);
		}else{
			
			// 10001 and 32767 are the default-avatar indexes
			if (anchorInfo.iconIndex != 10001  
	&& anchorInfo.iconIndex != 32767 ) {
			MLogger.debug(this,"anchor icon url=%s",resolveIconUrl(anchorInfo.iconUrl_100_100,anchorInfo.iconIndex));
		ImageLoader.getInstance()
						.loadImage(resolveIconUrl(anchorInfo.iconUrl_100_100,
								anchorInfo.iconIndex), iconView,
								DecodeOptions.defaultOptions(),
								R.drawable.info_header_bg);
			} else {
				ImageLoader.getInstance().loadImageResource(R.drawable.info_header_bg,
						iconView, DecodeOptions.defaultOptions());
			}
			// An empty nickname leaves the text view as it already was.
			String nick = anchorInfo.nickName;
			if (!EmptyUtils.empty(nick)) {
				introView.setText(nick);
			}
		}
	}
	
	/**
	 * Handles detail-profile replies for any user; only a reply whose id equals the current
	 * anchorId is stored, so replies for a previous or unrelated user are dropped.
	 */
	@CoreEvent(clientClass=IUserClient.class)
	public void onRequestDetailUserInfo(long userId,UserInfo info,boolean fromNet,CoreError error){
		MLogger.debug(this,"onRequestDetailUserInfo userId=%d,info.uid=%d,mAnchorId=%d",userId,info.userId,anchorId);
		if(userId == anchorId){
			anchorInfo = info;
			init();
		}
	}
	
	/**
	 * Index 999 or any index of 0 or below returns the given URL unchanged; any other index, e.g.
	 * 5, is formatted into the URL format string resource instead.
	 */
	private String resolveIconUrl(String iconUrl, int index) {
		if ((index == 999) || (index <= 0)) {
			return iconUrl;
		} else {
			return this.getActivity().getResources().getString(R.string.str_friend_head_index_url_format, index);
		}

	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		MLogger.debug(this,"[onHiddenChanged],hidden=="+hidden);
		super.onHiddenChanged(hidden);
		// On becoming visible, redraws only if the top mic now holds a different user; otherwise
		// the existing display is kept.
		if(!hidden){
			if(CoreManager.getChannelController() != null){
				if(anchorId != CoreManager.getChannelController().getCurrentTopMicId()){
					anchorId = CoreManager.getChannelController().getCurrentTopMicId();
					anchorInfo = CoreManager.getUserCore().getCachedUserInfo(anchorId);
					init();
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_close_treasure_card){
			dismiss();
		}else if(id == R.id.btn_treasure_join){
			// Join closes this popup, hides the personal-page component, and reports a statistic
			// for the logged-in user before opening the web page.
			dismiss();
			CoreManager.getCore(ProfileComponent.class).hidePersonalPageComponent(v);
			CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "51006", "0001", LiveComponent.EVENT_LABEL);
			
			// Retries the controller in case it was null during onCreate; without one there are no
			// ids to build the URL from, so nothing is opened.
			if (channelInfo == null) {
				channelInfo = CoreManager.getChannelController();
			}
			if (channelInfo == null) {
				return;
			}
			// The page URL combines the current top-mic id, the channel's top and sub ids, and the
			// logged-in user id.
			String url = EntIdentity.buildWebUrl(
					EntIdentity.WebEntry.channelTrueLoveOpen, channelInfo.getCurrentTopMicId() , 
					channelInfo.getCurrentChannelInfo().topSid,
					channelInfo.getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
			if (CoreApiManager.getInstance()!=null&&CoreApiManager.getInstance().getApi(NavigationUtilApi.class)!=null) {
				CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(), url);
			}
		}
	}	

}
