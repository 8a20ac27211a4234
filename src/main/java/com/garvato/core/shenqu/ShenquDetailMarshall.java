/*
 * Decodes one song or short video record from the yyprotocol stream and exposes typed views of its
 * extra attributes. unmarshall pops fixed fields in wire order, trims three of the strings, copies
 * the trimmed resurl into videoUrl and finally fills the extend map. Most getters then read extend
 * by a ShenquProtocol.ExtendKey and convert the text to int, long, float or a defaulted string,
 * while a few setters write back into the same map. marshall has an empty body, and identity is
 * resId alone through equals and hashCode.
 */
package com.garvato.core.shenqu;

import android.text.TextUtils;

import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 神曲详细信息
 *
 */
public class ShenquDetailMarshall implements Marshallable,ShenquMarker, Serializable {

    /**
     * 是否为原创的标志id
     */
    public static final String ORIG_TAG = "10031";

    /**
     * Sole input to equals and hashCode, so two records with the same resId are the same item
     * whatever their other fields hold.
     */
    public Int64 resId = new Int64(0);
    /**
     * 作者ID
     */
    public Uint32 ownerId = new Uint32(0);
    /**
     * 资源名称
     */
    public String resname = "";
    /**
     * 作者名
     */
    public String ownername = "";
    public String resdesc = "";
    public String resurl = "";
    /**
     * 歌名
     */
    public String songname = "";
    /**
     * 截图地址
     */
    public String snapshoturl = "";
    /**
     * 时长
     */
    public Uint32 duration = new Uint32(0);
    public Uint32 margin = new Uint32(0);
    public String time = "";

    /**
     * Extra attributes keyed by ShenquProtocol.ExtendKey values; setters such as setLikeCount or
     * setIsILiked change this map in place, so later getters return the updated text.
     */
    public Map<Uint32,String> extend = new HashMap<>();

    /**
     * Set in unmarshall to the trimmed resurl; nothing else in this class assigns it.
     */
    public String videoUrl = "";

    @Override
    public void marshall(Packer packer) { }

    @Override
    public void unmarshall(ProtocolInputStream protocolInputStream) {

        // Pop order is the wire layout: resId, ownerId, six strings, duration, margin, time, then
        // the map; reading one field out of order misaligns every field after it.
        resId = protocolInputStream.popInt64();
        ownerId = protocolInputStream.popUint32();

        resname = protocolInputStream.popString();
        ownername = protocolInputStream.popString();
        resdesc = protocolInputStream.popString();
        resurl = protocolInputStream.popString();
        // Whitespace is trimmed from resurl, songname and snapshoturl only; resname, ownername,
        // resdesc and time keep theirs.
        if(!StringUtils.empty(resurl)){resurl = resurl.trim();}
        videoUrl = resurl;
        songname = protocolInputStream.popString();
        if(!StringUtils.empty(songname)){songname = songname.trim();}
        snapshoturl = protocolInputStream.popString();
        if(!StringUtils.empty(snapshoturl)){snapshoturl = snapshoturl.trim();}
        duration = protocolInputStream.popUint32();
        margin = protocolInputStream.popUint32();
        time = protocolInputStream.popString();

        ProtocolCodec.readUint32StringMap(protocolInputStream,extend);
    }

    public String getVideoOneWord() {
        return extend.get(ShenquProtocol.ExtendKey.VIDEO_ONE_WORD);
    }

    /**
     * 用户角色, 无法解析时为0
     */
    public int getUserRole() {
        // A missing key passes null to Integer.parseInt, which throws NumberFormatException; that
        // case, like non-numeric text, is logged and leaves the default 0.
        String role = extend.get(ShenquProtocol.ExtendKey.USER_ROLE);
        int result = 0;
        try {
            result = Integer.parseInt(role);
        } catch (Throwable t) {
            MLogger.error(this,t);
        }
        return result;
    }

    public String getCustomUserLogoUrl() {
        return extend.get(ShenquProtocol.ExtendKey.CUSTOM_USER_LOGO_URL);
    }

    public String getWechatSnapShotUrl(){
        return extend.get(ShenquProtocol.ExtendKey.WECHAT_SNAPSHOT_URL);
    }

    public void setWechatSnapShotUrl(String url){
        extend.put(ShenquProtocol.ExtendKey.WECHAT_SNAPSHOT_URL,url);
    }

    public String getOriginalSnapshotUrl(){
        // Uses containsKey, so a key present with a null value returns null instead of falling
        // back to snapshoturl.
        if(extend.containsKey(ShenquProtocol.ExtendKey.ORIGINAL_SNAPSHOT_URL)){
            return extend.get(ShenquProtocol.ExtendKey.ORIGINAL_SNAPSHOT_URL);
        }else{
            return snapshoturl;
        }
    }

    public int getCustomUserLogoIndex() {
        String index = extend.get(ShenquProtocol.ExtendKey.CUSTOM_USER_LOGO_INDEX);
        // Same pattern as getUserRole but the fallback is -1, so an index of 0 sent in the data
        // stays distinguishable from a missing or bad value.
        int result = -1;
        try {
            result = Integer.parseInt(index);
        } catch (Throwable t) {
            MLogger.error(this,t);
        }
        return result;
    }

    public float getHeightRatio() {
        String value = extend.get(ShenquProtocol.ExtendKey.HEIGHT_RATIO);
        float result = MusicFileUtil.parseFloat(value);
        return result;
    }

    public boolean isOrig(){
        boolean result = false;
        String actId = extend.get(ShenquProtocol.ExtendKey.ACT_IDS);
        if(!TextUtils.isEmpty(actId)){
            // Matches ORIG_TAG as an exact comma-separated item with no trimming: "10020,10031"
            // gives true, but "10020, 10031" gives false because the second item is " 10031".
            String[] actIds = actId.split(",");
            if(actIds!=null && actIds.length>0){
                for(int i = 0;i<actIds.length;i++){
                    if(actIds[i].equals(ORIG_TAG)){
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Long.valueOf is not inside a try, so non-empty text that is not a decimal long throws
     * NumberFormatException to the caller; only null or empty text yields 0. The other three rank
     * getters follow the same rule.
     */
    public long getTodayRank() {
        String rankText = extend.get(ShenquProtocol.ExtendKey.TODAY_RANK);
        long result = 0;
        if(!TextUtils.isEmpty(rankText)) {
            result = Long.valueOf(rankText);
        }
        return result;
    }

    public long getYestdayRank() {
        String rankText = extend.get(ShenquProtocol.ExtendKey.YESTERDAY_RANK);
        long result = 0;
        if(!TextUtils.isEmpty(rankText)) {
            result = Long.valueOf(rankText);
        }
        return result;
    }

    public long getBestHotRank() {
        String rankText = extend.get(ShenquProtocol.ExtendKey.BEST_HOT_RANK);
        long result = 0;
        if(!TextUtils.isEmpty(rankText)) {
            result = Long.valueOf(rankText);
        }

        return result;
    }

    public long getBestHotRankLast() {
        String rankText = extend.get(ShenquProtocol.ExtendKey.BEST_HOT_RANK_LAST);
        long result = 0;
        if(!TextUtils.isEmpty(rankText)) {
            result = Long.valueOf(rankText);
        }
        return result;
    }

    /**
     * Both dates are cut to midnight in the default Calendar time zone before subtracting, so the
     * result counts day boundaries crossed, not elapsed 24-hour spans: 23:50 on one day to 00:10
     * the next gives 1, and 00:10 to 23:50 on the same day gives 0. Rounding the millisecond
     * difference over 86400000 absorbs 23 or 25 hour days at daylight saving changes, and d2
     * before d1 gives a negative count.
     */
    public static Long getDaysBetween(java.util.Date d1, java.util.Date d2) {
        Calendar d1Begin = Calendar.getInstance();
        d1Begin.setTime(d1);
        d1Begin.set(Calendar.HOUR_OF_DAY, 0);
        d1Begin.set(Calendar.MINUTE, 0);
        d1Begin.set(Calendar.SECOND, 0);
        d1Begin.set(Calendar.MILLISECOND, 0);
        Calendar d2Begin = Calendar.getInstance();
        d2Begin.setTime(d2);
        d2Begin.set(Calendar.HOUR_OF_DAY, 0);
        d2Begin.set(Calendar.MINUTE, 0);
        d2Begin.set(Calendar.SECOND, 0);
        d2Begin.set(Calendar.MILLISECOND, 0);
        return Math.round((d2Begin.getTime().getTime() - d1Begin.getTime().getTime()) / (1000.0*3600*24));
    }

    /**
     * time must match "yyyy-MM-dd HH:mm:ss". A parse failure is logged and returns false. The day
     * count is getDaysBetween from the video's date to nowTimeStamp.
     */
    public boolean isTimeMoreThanSevenDays(long nowTimeStamp) {

        boolean isMoreThanSeven = false;
        SimpleDateFormat df = DateFormatUtil.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long theDays = getDaysBetween(df.parse(time), new Date(nowTimeStamp));
            // The test is strictly greater than 7: a video dated exactly 7 calendar days before
            // nowTimeStamp's day gives false, 8 days gives true, and a future date gives a
            // negative count and false.
            if(theDays > 7) {
                isMoreThanSeven = true;
            }
        } catch (Throwable throwable) {
            MLogger.error(this,throwable);
        }
        return isMoreThanSeven;
    }

    public String getSeqId() {
        return extend.get(ShenquProtocol.ExtendKey.SEQ_ID);
    }

    public String getRecommend() {
        return extend.get(ShenquProtocol.ExtendKey.RECOMMEND);
    }

    public String getRankChange() {
        return extend.get(ShenquProtocol.ExtendKey.RANK_CHANGE);
    }

    public String getHotDegree() {
        return extend.get(ShenquProtocol.ExtendKey.HOT_DEGREE);
    }

    public String getLastRank() {
        return extend.get(ShenquProtocol.ExtendKey.LAST_RANK);
    }

    public String getCurrRank() {
        return extend.get(ShenquProtocol.ExtendKey.CURR_RANK);
    }

    public String getVoteCount() {
        return extend.get(ShenquProtocol.ExtendKey.VOTE_COUNT);
    }

    /**
     * 观看数
     */
    public String getWatchCount(){
        // Null or empty maps to "0" so callers can show a count directly; any other text, numeric
        // or not, is returned unchanged. getLikeCount, getShareCount and getFavorCount follow the
        // same rule.
        String value = extend.get(ShenquProtocol.ExtendKey.WATCH_COUNT);
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }
        return value;
    }

    /**
     * 点赞数
     */
    public String getLikeCount(){
        String value = extend.get(ShenquProtocol.ExtendKey.LIKE_COUNT);
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }
        return value;
    }

    /**
     * 分享数
     */
    public String getShareCount(){
        String value = extend.get(ShenquProtocol.ExtendKey.SHARE_COUNT);
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }
        return value;
    }

    /**
     * 收藏数
     */
    public String getFavorCount(){
        String value = extend.get(ShenquProtocol.ExtendKey.FAVOR_COUNT);
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }
        return value;
    }

    /**
     * 我是否点赞了
     */
    public String getIsILiked() {
        return extend.get(ShenquProtocol.ExtendKey.IS_I_LIKED);
    }

    /**
     * 设置是否点赞了
     */
    public void setIsILiked(String isILiked) {
        extend.put(ShenquProtocol.ExtendKey.IS_I_LIKED,isILiked);
    }

    /**
     * 来源类型
     */
    public String getSourceType() {
        return extend.get(ShenquProtocol.ExtendKey.SOURCE_TYPE);
    }

    /**
     * 主播头像
     */
    public String getAnchorLogoUrl() {
        return extend.get(ShenquProtocol.ExtendKey.ANCHOR_LOGO_URL);
    }

    /**
     * 设置分享数
     * @param count
     */
    public void setShareCount(String count) {
        extend.put(ShenquProtocol.ExtendKey.SHARE_COUNT,count);
    }

    /**
     * 设置点赞数
     * @param count
     */
    public void setLikeCount(String count) {
        extend.put(ShenquProtocol.ExtendKey.LIKE_COUNT,count);
    }

    /**
     * 角标ID
     */
    public String getTagId() {
        return extend.get(ShenquProtocol.ExtendKey.TAG_ID);
    }

    /**
     * 角标名
     */
    public String getTagName() {
        return extend.get(ShenquProtocol.ExtendKey.TAG_NAME);
    }

    /**
     * 视频类型，为空或无法解析时返回 DEFAULT_TYPE_MASK
     * @return
     */
    public int getVideoType () {
        String value = extend.get(ShenquProtocol.ExtendKey.VIDEO_TYPE);
        MLogger.debug(this,"getVideoType =%s", value);
        // When ValidUtils.isBlank accepts the value, DEFAULT_TYPE_MASK (0xf, 15) is returned; text
        // that fails Integer.parseInt is logged and falls through to the same default, so callers
        // cannot tell a missing type from a malformed one.
        if (ValidUtils.isBlank(value)) {
            return ShenquService.DEFAULT_TYPE_MASK;
        } else {
            try {
                return Integer.parseInt(value);
            } catch (Throwable e) {
                MLogger.error(this,e);
            }
        }
        return ShenquService.DEFAULT_TYPE_MASK;
    }

    public void setVideoType(int type) {
        // Stored as decimal text so getVideoType reads it back: setVideoType(127) stores "127" and
        // getVideoType then returns 127.
        extend.put(ShenquProtocol.ExtendKey.VIDEO_TYPE,String.valueOf(type));
    }

    /**
     * obj == this short-circuits to true; null or any other class gives false, because instanceof
     * rejects null.
     */
    @Override
    public boolean equals(Object obj) {
        boolean eq = false;
        if (obj == this) {
            eq = true;
        } else if (obj instanceof ShenquDetailMarshall) {
            ShenquDetailMarshall tobj = (ShenquDetailMarshall) obj;
            eq = this.resId.equals(tobj.resId);
        }
        return eq;
    }

    @Override
    public int hashCode() {
        return resId.hashCode();
    }

    @Override
    public String toString() {
        return "ShenquDetailMarshall{" +
                "resId=" + resId +
                ", ownerId=" + ownerId +
                ", resname='" + resname + '\'' +
                ", ownername='" + ownername + '\'' +
                ", resdesc='" + resdesc + '\'' +
                ", resurl='" + resurl + '\'' +
                ", songname='" + songname + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", snapshoturl='" + snapshoturl + '\'' +
                ", duration=" + duration +
                ", margin=" + margin +
                ", time='" + time + '\'' +
                ", extend=" + extend +
                '}';
    }
}
