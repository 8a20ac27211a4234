/*
 * Decodes login replies: the constructor fills a table from numeric uri to response class, and
 * onEvent looks the uri up, builds a fresh instance by reflection, fills it from the bytes with
 * unmarshall and passes it to the inherited dispatch. Unknown uris are logged and dropped, and
 * reflection failures only print a stack trace.
 */
package com.im.login;

import android.util.SparseArray;

import com.duowan.mobile.utils.Logger;
import com.im.base.ImBaseHandler;
import com.im.protocol.login.LoginMessages;
import com.im.protocol.login.LoginMessages.LoginResponseBase;

public class LoginMessageHandler extends ImBaseHandler {
	
	/**
	 * Each registered class needs an accessible no-argument constructor, since onEvent creates it
	 * with newInstance.
	 */
	private SparseArray<Class<? extends LoginResponseBase>> messageTypes = new SparseArray<Class<? extends LoginResponseBase>>();
	
    public LoginMessageHandler(LoginModule ls) {
    	super(ls);

    	// Registration order does not matter, and putting the same key twice would keep only the
    	// last class.
    	messageTypes.put(1,LoginMessages.CodeResponse1.class);
    	messageTypes.put(2,LoginMessages.EmptyResponse2.class);
    	messageTypes.put(8,LoginMessages.FlagResponse.class);
    	messageTypes.put(100,LoginMessages.RetCodeResponse.class);
    	messageTypes.put(3,LoginMessages.SessionKeysResponse.class);
    	messageTypes.put(9,LoginMessages.TagSizeResponse.class);
    	messageTypes.put(101,LoginMessages.AckResponse.class);
    	messageTypes.put(11,LoginMessages.FileInfoResponse.class);
    	messageTypes.put(12,LoginMessages.RecentListResponse.class);
    	messageTypes.put(102,LoginMessages.FriendListResponse.class);
    	messageTypes.put(103,LoginMessages.ContactListResponse.class);
    }

    @Override
    public void onEvent(int uri, byte[] data) {
        Class<? extends LoginResponseBase> clss;
        try {
            clss = messageTypes.get(uri);
            if (clss == null) {
                Logger.error("ImModule", "invalid index = " + uri);
            } else {
                Class<? extends LoginResponseBase> clazz = (Class<? extends LoginResponseBase>) clss;
                LoginResponseBase entity = clazz.newInstance();
                // Fields are filled before dispatch, so receivers get a decoded message; a new
                // object per event means no state carries over between events.
                entity.unmarshall(data);
                dispatch(entity);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
