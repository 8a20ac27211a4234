/*
 * Holds a followed user's portrait URL, portrait index, name and uid. Equality and hashing look
 * only at uid, so two entries with the same uid but different names count as one in sets, maps and
 * list lookups.
 */
package com.garvato.core.subscribe;

public class AttentionFriendInfo {

    public String portraitUrl;
    public int portraitIndex;
    public String name;
    public long uid;

    @Override
    public String toString() {
        return "AttentionFriendInfo{" +
                "portraitUrl='" + portraitUrl + '\'' +
                ", portraitIndex=" + portraitIndex +
                ", name='" + name + '\'' +
                ", uid=" + uid +
                '}';
    }

    @Override
    public int hashCode() {
        // Hashes the boxed uid, which stays consistent with equals comparing uid alone.
        return ((Long)uid).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if(this==obj){
            ret=true;
        }else{
            // getClass() is compared rather than instanceof, so a subclass instance never equals a
            // plain AttentionFriendInfo.
            if(null!=obj && getClass()==obj.getClass()){
                AttentionFriendInfo friendInfo = (AttentionFriendInfo)obj;
                ret=(this.uid==friendInfo.uid);
            }
        }
        return ret;
    }
}
