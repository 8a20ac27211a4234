package com.garvato.core.im;

import com.garvato.core.AbstractBaseCore;

/**
 * Forwards ImChannelCore calls to the IImFriendCore, which is looked up again on every call.
 */
public class ImFriendCoreDelegate extends AbstractBaseCore implements ImChannelCore {
    public ImFriendCoreDelegate() {
    }

    @Override
    public void updateMyChannelInfo(long sid, String bdId, String keysig, String myBio) {
        com.garvato.core.CoreManager.getCore(IImFriendCore.class).updateMyChannelInfo(sid, bdId, keysig, myBio);
    }
}
