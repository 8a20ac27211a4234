/*
 * Fetches one user's basic info or profile for a listener, answering at once from a core cache or
 * else waiting for the matching core event. Each instance registers with CoreManager when built
 * and unregisters once its listener is answered, so each request needs a fresh instance. An
 * instance tracks one uid and one listener of each kind; replies for other uids leave it
 * registered. The dialog variants show a progress dialog first and dismiss it when the profile is
 * delivered.
 */
package com.yy.mobile.ui.shenqu.videoplayer;

import com.yy.mobile.ui.KickOffAwareHost;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ICoreClient;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

public class ShenquPersonInfoHandler implements ICoreClient{
	private ShenquPersonInfoHandler(){
		
		// Registration lets the CoreEvent methods below receive user and profile events.
		CoreManager.addClient(this);
	}
    
    public static ShenquPersonInfoHandler newInstance(){
    	return new ShenquPersonInfoHandler();
    }
    
	private EntUserInfo entUserInfo;
	private UserInfo userInfo;
	private long mUid;
	private ShenquPersonInfoHandlerApi.EntInfoListener entInfoListener;
	private ShenquPersonInfoHandlerApi.UserInfoListener userInfoListener;
	private DialogLinkManager mDialogManager;
	
	public void requestUserInfo(long uid,ShenquPersonInfoHandlerApi.UserInfoListener userInfoListener){
		
        MLogger.info(this, "requestUserInfo() called , " + "uid : " + uid);
        this.mUid = uid;
        this.userInfoListener = userInfoListener;
        // A cache hit calls the listener before this method returns and unregisters; a miss leaves
        // the answer to onRequestDetailUserInfo.
        userInfo = CoreManager.getUserCore().getCachedUserInfo(uid);
        if(userInfo==null){
        	CoreManager.getUserCore().requestDetailUserInfo(uid, true);
        }else{
        	userInfoListener.onRetrieve(userInfo);
    		CoreManager.removeClient(this);
    		this.userInfoListener  = null;
        }
	}
	
	public void requestEntUserInfo(KickOffAwareHost kickOffAwareHost, boolean showProgressDailog,long uid, ShenquPersonInfoHandlerApi.EntInfoListener entInfoListener){
		
        MLogger.info(this, "requestEntUserInfo() called , " + "uid : " + uid);
        if (showProgressDailog){
            // kickOffAwareHost is read only when a dialog is wanted, so it is not touched
            // otherwise.
            mDialogManager = kickOffAwareHost.getDialogLinkManager();
            mDialogManager.showProgressDialog("");
        }
        this.mUid = uid;
        this.entInfoListener = entInfoListener;
        entUserInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(uid);
        if (entUserInfo == null){
             CoreManager.getCore(ProfileCore.class).requestProfile(uid);
             return;
        }else{
    		this.entInfoListener.onRetrieve(entUserInfo);
    		CoreManager.removeClient(this);
    		this.entInfoListener  = null;
    		if (mDialogManager != null){
                mDialogManager.dismissDialog();
            }
        }
    }
	
	/**
	 * Same lookup with no dialog shown; a dialog manager left by an earlier call on this instance
	 * is still dismissed.
	 */
	public void requestEntUserInfo(long uid, ShenquPersonInfoHandlerApi.EntInfoListener entInfoListener){
		
        MLogger.info(this, "requestEntUserInfo() called , " + "uid : " + uid);
        this.mUid = uid;
        this.entInfoListener = entInfoListener;
        entUserInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(uid);
        if (entUserInfo == null){
             CoreManager.getCore(ProfileCore.class).requestProfile(uid);
             return;
        }else{
    		this.entInfoListener.onRetrieve(entUserInfo);
    		CoreManager.removeClient(this);
    		this.entInfoListener  = null;
    		if (mDialogManager != null){
                mDialogManager.dismissDialog();
            }
        }
    }
	
	public void requestEntUserInfoToShenqu(DialogLinkManager dialogManager, boolean showProgressDailog,long uid,
			ShenquPersonInfoHandlerApi.EntInfoListener entInfoListener) {
		
        MLogger.info(this, "requestEntUserInfo() called , " + "uid : " + uid);
        if (showProgressDailog){
            mDialogManager = dialogManager;
            // The passed manager may be null, in which case no dialog is shown.
            if(mDialogManager!=null)
            	mDialogManager.showProgressDialog("");
        }
        this.mUid = uid;
        this.entInfoListener = entInfoListener;
        entUserInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(uid);
        if (entUserInfo == null){
        	CoreManager.getCore(ProfileCore.class).requestProfile(uid);
             return;
        }else{
    		this.entInfoListener.onRetrieve(entUserInfo);
    		CoreManager.removeClient(this);
    		this.entInfoListener  = null;
    		if (mDialogManager != null){
                mDialogManager.dismissDialog();
            }
        }
    }
	
	@CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean fromCache, CoreError error){
		// Matching uses userInfo.userId, not the uid argument; other replies are logged and the
		// instance stays registered.
		if(error ==null && userInfo!=null&&userInfo.userId==mUid&&userInfoListener!=null){
    	     MLogger.info(this,  "onRequestDetailUserInfo() : " + userInfo.toString());
    	     
    	     if(userInfoListener!=null)
    	    	 userInfoListener.onRetrieve(userInfo);
    	     
    		// Unregistering after the answer stops later user events from reaching the cleared
    		// listener.
    		CoreManager.removeClient(this);
    		userInfoListener  = null;
        }else{
        	MLogger.info(this, "onRequestDetailUserInfo() : CoreError or uid not matches or info==null or mUserInfoListener == null");
        }
	}
	
    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo info){
    		// Replies for other uids are ignored and the instance keeps waiting.
    		if(info.uid==mUid&&entInfoListener!=null){
    	    	MLogger.info(this, "onRequestProfile() : " + info.toString());
    	    	
    	    	entInfoListener.onRetrieve(info);
    			CoreManager.removeClient(this);
    			entInfoListener  = null;
    	     }else{
    	    	 MLogger.info(this, "onRequestProfile() : uid not matches or info==null");
    	     }
     	

        // Runs only for profile events of the requested uid.
        if (info.uid == mUid && mDialogManager != null){
            // Dismissal does not check the listener, so it also runs when entInfoListener is
            // already null.
            mDialogManager.dismissDialog();
        }
    }
}
