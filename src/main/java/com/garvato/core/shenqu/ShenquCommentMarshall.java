/*
 * Holds one comment decoded from the yyprotocol binary stream: unsigned id and like count values,
 * five text fields, and a string map of extra attributes. marshall and unmarshall walk the fields
 * in the same order, so the two must change together. The getters after them read flags and values
 * out of extendInfo and turn missing or malformed entries into false, 0 or null.
 */
package com.garvato.core.shenqu;

import android.text.TextUtils;

import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ShenquCommentMarshall implements Marshallable, Serializable {
    public Uint32 uid = new Uint32(0);
    public Uint64 commentId = new Uint64(0);
    public Uint64 likeCount = new Uint64(0);
    public String userName;
    public String comContent;
    public String cdate;
    public String logo_index;
    public String logo_url;
    public Map<String, String> extendInfo = new HashMap<>();

    public ShenquCommentMarshall() {
    }

    public Long getUid() {
        return uid.longValue();
    }

    public Long getCommentId() {
        return commentId.longValue();
    }

    public Long getLikeCount() {
        return likeCount.longValue();
    }

    /**
     * Field order here is the wire layout, with the map last; unmarshall pops in exactly this
     * sequence.
     */
    @Override
    public void marshall(Packer packer) {
        packer.pushUint32(uid);
        packer.pushUint64(commentId);
        packer.pushUint64(likeCount);
        packer.pushString(userName);
        packer.pushString(comContent);
        packer.pushString(cdate);
        packer.pushString(logo_index);
        packer.pushString(logo_url);
        CollectionPacker.writeStringStringMap(packer, extendInfo);
    }

    @Override
    public void unmarshall(ProtocolInputStream unpacker) {
        uid = unpacker.popUint32();
        commentId = unpacker.popUint64();
        likeCount = unpacker.popUint64();
        userName = unpacker.popString();
        comContent = unpacker.popString();
        cdate = unpacker.popString();
        logo_index = unpacker.popString();
        logo_url = unpacker.popString();
        // Fills the map already held in extendInfo; the field itself is not reassigned.
        ProtocolCodec.readStringStringMap(unpacker, extendInfo);
    }

    /**
     * 本条评论是否是热门评论
     */
    public boolean isHot() {
        String isHot = extendInfo.get("ishot");
        return "1".equals(isHot);
    }

    /**
     * 评论发送时间
     */
    public int getSendTime() {
        // Only digit-only text reaches parseInt, so "-5" or "12a" gives 0 at once; a digit string
        // too long for an int, such as "9999999999", throws NumberFormatException and also gives
        // 0.
        String timestamp = extendInfo.get("1002");
        if(timestamp != null && TextUtils.isDigitsOnly(timestamp)) {
            try {
                return Integer.parseInt(timestamp);
            } catch (NumberFormatException e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 评论@的用户数据Json
     */
    public String getAtDataJson() {
        return extendInfo.get("1003");
    }

    public String getHotValue() {
        // Returns "1" when the comment is marked hot and the literal "hot" for any other value,
        // including a missing key.
        String value = extendInfo.get("ishot");
        if (!"1".equals(value)){
            value = "hot" ;
        }
        return value;
    }

    /**
     * 本条评论是否点赞了
     */
    public boolean isLike() {
        String isLike = extendInfo.get("islike");
        return "1".equals(isLike);
    }
}
