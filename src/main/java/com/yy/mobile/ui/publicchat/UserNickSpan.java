/*
 * A clickable nickname span drawn in a fixed color without underline. A tap logs a statistic and
 * opens a profile card for the uid it was built with.
 */
package com.yy.mobile.ui.publicchat;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yy.mobile.ui.anchorInfoCard.uicore.IAnchorInfoCardCore;
import com.garvato.core.CoreManager;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;

public class UserNickSpan extends ClickableSpan {
	
	boolean isAnchor = false;
	long uid = 0;
	
	public UserNickSpan(boolean isanchor, long uid) {
		this.isAnchor = isanchor;
		this.uid = uid;
	}
	
    @Override
    public void updateDrawState(TextPaint tp) {
        super.updateDrawState(tp);
        //这里可以自己定义，实现一个自己的Style
        tp.setColor(Color.parseColor("#ffda81"));
        tp.setUnderlineText(false);
    }
    
    @Override
    public void onClick(View widget) {
    	// The statistic is reported on every tap. A card is considered only when the anchor-card
    	// core exists and uid is positive.
    	CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getAuthCore().getUserId(),
                "51001",
                "0048");
        //take nick single user entrance
    	if (CoreManager.getCore(IAnchorInfoCardCore.class) != null && uid > 0) {
            //弹窗
    		if (uid == CoreManager.getChannelController().getCurrentTopMicId()) {
    			// For the current top mic user, the profile decides the card: userType 1 gets the
    			// anchor card, any other type the person card.
    			EntUserInfo userInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(uid);
    				if (userInfo == null) {
    					// With no cached profile, this tap only requests it and shows nothing, so
    					// the card can appear on a later tap.
    					CoreManager.getCore(ProfileCore.class).requestProfile(uid);
    				} else {
    					if (userInfo.userType == 1) {
    						if (CoreManager.getCore(IAnchorInfoCardCore.class) != null) {
    				            CoreManager.getCore(IAnchorInfoCardCore.class).showCard(uid, false,"");
    				        }
    					} else {
    						CoreManager.getCore(IAnchorInfoCardCore.class).showPersonCard(uid);
    					}
    				}
    		} else {
    			// Anyone other than the current top mic user gets the person card directly.
    			CoreManager.getCore(IAnchorInfoCardCore.class).showPersonCard(uid);
    		}
            
        }
    }

}
