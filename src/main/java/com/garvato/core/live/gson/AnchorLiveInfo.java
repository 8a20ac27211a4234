/*
 * Plain public-field record of an anchor's live entry; validate accepts it only when liveId is
 * nonzero and ValidUtils.isBlank rejects none of liveName, thumb and snapshot.
 */
package com.garvato.core.live.gson;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.valid.Validatable;
import com.yy.mobile.util.valid.ValidUtils;

@DontProguardClass
public class AnchorLiveInfo implements Validatable {
    public String thumb;
    public String snapshot;
    public String stageName;
    public long liveId;
    public String users;
    public String liveName;
    public String liveDesc;

    @Override
    public boolean validate() {
        return liveId != 0 && !ValidUtils.isBlank(liveName) && !ValidUtils.isBlank(thumb) && !ValidUtils.isBlank(snapshot);
    }
}
