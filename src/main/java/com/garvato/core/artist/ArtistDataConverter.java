/*
 * Converts an IsSignin2Rsp, and each per-anchor SignInEntValue inside it, from Uint32 protocol
 * fields into plain Java values.
 */
package com.garvato.core.artist;

import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.Map;

public class ArtistDataConverter {

    /**
     * convert artist signin rsp
     */
    public static ArtistSignInfo convertSigninRsp(ArtistProtocol.IsSignin2Rsp pRsp){

        ArtistSignInfo artistSignInfo = new ArtistSignInfo();
        if (pRsp == null) {
            return artistSignInfo;
        }
        try{
            artistSignInfo.result = pRsp.result.intValue();
            artistSignInfo.resCode = pRsp.resCode.intValue();
            artistSignInfo.uid = pRsp.uid.longValue();
            if(artistSignInfo.uidSet != null && pRsp.uidSet != null && pRsp.uidSet.size() > 0){
                for(Uint32 uid : pRsp.uidSet){
                    artistSignInfo.uidSet.add(uid.longValue());
                }
            }
            artistSignInfo.date = pRsp.date;
            artistSignInfo.anchorSigninDays = pRsp.anchorSigninDays.intValue();
            artistSignInfo.anchorSigninInfo = pRsp.anchorSigninInfo.intValue();
            artistSignInfo.userAnchorTotal = pRsp.userAnchorTotal.intValue();
            artistSignInfo.userAnchorRank = pRsp.userAnchorRank.intValue();
            artistSignInfo.userSigninInfo = pRsp.userSigninInfo.intValue();

            // Each anchor's entry is keyed by the anchor uid as a long and converted on its own
            // through convertSigninEntValue, so one bad entry yields zeros instead of aborting the
            // map.
            if(artistSignInfo.signinInfoMap != null && pRsp.signinInfoMap != null && pRsp.signinInfoMap.size() > 0){
                for(Map.Entry<Uint32,ArtistProtocol.SignInEntValue> entry: pRsp.signinInfoMap.entrySet()){
                    long uid = entry.getKey().longValue();
                    IsSignin2EntValue isSignin2EntValue = convertSigninEntValue(entry.getValue());
                    artistSignInfo.signinInfoMap.put(uid,isSignin2EntValue);
                }
            }
            artistSignInfo.sessionKey = pRsp.sessionKey;
            // extendInfo is assigned as the response's own map reference, replacing the empty
            // default.
            artistSignInfo.extendInfo = pRsp.extendInfo;
        }catch (Throwable e){
            MLogger.error("ArtistDataRspEntValueConverter", "[PCliIsSignin2RspEntValue] convert to pc li is signin 2 rsp ent value error!" + e);
        }
        return artistSignInfo;
    }

    /**
     * Returns all zeros for a null value. If a field is null, the fields before it keep their
     * values and the rest stay 0.
     */
    public static IsSignin2EntValue convertSigninEntValue(ArtistProtocol.SignInEntValue value){

        IsSignin2EntValue isSignin2EntValue = new IsSignin2EntValue();
        if(value == null){
            return isSignin2EntValue;
        }
        try{
            isSignin2EntValue.seq = value.seq.intValue();
            isSignin2EntValue.contCount = value.contCount.intValue();
            isSignin2EntValue.userExperience = value.userExperience.intValue();
            isSignin2EntValue.anchorDaySignCount = value.anchorDaySignCount.intValue();
            isSignin2EntValue.userForAnchorTotalCount = value.userForAnchorTotalCount.intValue();
            isSignin2EntValue.maxContSignCount = value.maxContSignCount.intValue();
            isSignin2EntValue.rank = value.rank.intValue();
        }catch (Throwable e){
            MLogger.error("ArtistDataRspEntValueConverter", "[IsSignin2EntValue] convert to pc li is signin 2 rsp ent value error!" + e);
        }
        return isSignin2EntValue;
    }
}
