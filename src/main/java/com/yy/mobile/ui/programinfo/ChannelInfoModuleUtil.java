/*
 * Maps a level number, or the logo value of a channel's official-info record, to one of four
 * channel-info background drawables. Any value outside 1–4, and a channel with no record, falls
 * back to the first drawable.
 */
package com.yy.mobile.ui.programinfo;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.channelofficialInfo.OfficialInfoCore;
import com.garvato.core.channelofficialInfo.enity.OfficialInfo;

public class ChannelInfoModuleUtil {

    //这个是根据等级设置背景的
    public static int getBgResByLevel(int level) {
        // Starts at bg_1, so the result is never unset. The default branch below assigns the same
        // value again.
        int resId = R.drawable.channel_info_bg_1;
        switch (level) {
            case 1:
                resId = R.drawable.channel_info_bg_1;
                break;
            case 2:
                resId = R.drawable.channel_info_bg_2;
                break;
            case 3:
                resId = R.drawable.channel_info_bg_3;
                break;
            case 4:
                resId = R.drawable.channel_info_bg_4;
                break;
            // Any value outside 1–4 lands here; for example, 0 or 7 gives bg_1.
            default:
                resId = R.drawable.channel_info_bg_1;
                break;
        }
        return resId;
    }

    //这个是根据频道sid的配置来设置背景的
    public static int getBgResBySid(long sid){
        int resId = R.drawable.channel_info_bg_1;
        OfficialInfoCore officialInfoCore = CoreManager.getCore(OfficialInfoCore.class);
        OfficialInfo officialInfo = officialInfoCore.getOfficialInfo(sid);
        // When the core has no record for this sid, the switch is skipped and the initial bg_1 is
        // returned.
        if (officialInfo != null) {
            MLogger.info("ChannelInfoMobuleUtil", "getSidToModuleResource officialInfo = " + officialInfo);
            // The logo value uses the same 1–4 mapping as getBgResByLevel; for example, logo 3
            // gives bg_3.
            switch (officialInfo.getLogo()) {
                case 1:
                    resId = R.drawable.channel_info_bg_1;
                    break;
                case 2:
                    resId = R.drawable.channel_info_bg_2;
                    break;
                case 3:
                    resId = R.drawable.channel_info_bg_3;
                    break;
                case 4:
                    resId = R.drawable.channel_info_bg_4;
                    break;
                default:
                    resId = R.drawable.channel_info_bg_1;
                    break;
            }
        }
        return resId;
    }


}
