package com.garvato.core.noble.data;

import com.garvato.core.noble.NobleCoreHelper;
import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * Keys of one noble info entry (IEntIdentityClient.onNobleInfoRsp).
 */
public class NobleInfoKeys {
    public static final Uint32 UID = NobleCoreHelper.NobleInfoRsp.KEY_UID;
    public static final Uint32 LEVEL = NobleCoreHelper.NobleInfoRsp.KEY_LEVEL;
    public static final Uint32 NICK = NobleCoreHelper.NobleInfoRsp.KEY_NICK;
    /** "1" when the user shows the noble (king) background on the personal page. */
    public static final Uint32 BACKGROUND_FLAG = new Uint32(6);
}
