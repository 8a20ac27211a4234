/*
 * Maps four view-type keys to row classes in ListTypeFactory, one call each. Nothing is registered
 * until init runs.
 */
package com.yy.mobile.ui.social.common;

import com.yy.mobile.ui.common.baselist.ListTypeFactory;
import com.yy.mobile.ui.common.baselist.NearbyListConstants;
import com.yy.mobile.ui.home.module.NearbyLiveBinder;
import com.yy.mobile.ui.social.LocationSelectModule;
import com.yy.mobile.ui.social.module.NearbyFriendBinder;
import com.yy.mobile.ui.social.module.NearbyUnreadMsgBinder;

/**
 * Registers the nearby list's row binders with ListTypeFactory, by the module type of their rows.
 */
public class SocialCommonHelper {

    public static void init() {
        ListTypeFactory.registerListTypeViewClass(NearbyListConstants.VIEW_TYPE_210, LocationSelectModule.class);
        ListTypeFactory.registerListTypeViewClass(NearbyListConstants.VIEW_TYPE_211, NearbyFriendBinder.class);
        // This key is the literal 2000, not a NearbyListConstants value.
        ListTypeFactory.registerListTypeViewClass(2000, NearbyLiveBinder.class);
        ListTypeFactory.registerListTypeViewClass(NearbyListConstants.VIEW_TYPE_214, NearbyUnreadMsgBinder.class);
    }
}
