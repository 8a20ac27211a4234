/*
 * Response for the same /mobile/show/init endpoint as ReqArtistList, holding an array of Obj1931
 * entries with nick, uid, score, two logo fields, girlUrl and a fans list. getUri repeats the
 * JSONP_URI literal, and toString lists each entry's nick and uid.
 */
package com.garvato.core.jsonp.protocols.channel1931;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.JsonpProtocol;

import java.util.List;

@DontProguardClass
public class RespArtistList implements JsonpProtocol {

    /**
     * JSONP_URI
     */
    public static final String JSONP_URI = "/mobile/show/init";

    public RespArtistList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * @return 获取消息URI
     */
    public String getUri() {
        return "/mobile/show/init";
    }

    private Obj1931[] popularityArray;

    public Obj1931[] getPopularityArray() {
        return popularityArray;
    }

    public void setPopularityArray(Obj1931[] popularityArray) {
        this.popularityArray = popularityArray;
    }

    @Override
    public String toString() {
        String data = "RespArtistList{";
        // Appends one nickName=...,uid=...; segment per entry, so entries a/1 and b/2 give
        // RespArtistList{nickName=a,uid=1;nickName=b,uid=2; before the suffix below.
        // popularityArray must be set and hold no null element, since the loop reads its length
        // and calls getNick on each.
        for (int index = 0; index < popularityArray.length; index++) {
            data += "nickName=" + popularityArray[index].getNick() + ",uid=" + popularityArray[index].getUid() + ";";
        }
        data += "}" + "\"";
        return data;
    }

    /**
     * Inner, non-static class, so every Obj1931 is tied to an enclosing RespArtistList instance
     * and cannot be created without one; score and uid are kept as strings and fans as a list of
     * untyped objects.
     */
    @DontProguardClass
    public class Obj1931 {
        private List<Object> fans;
        private String girlUrl;
        private String im_biglogo;
        private String im_logo;
        private String nick;
        private String score;
        private String uid;

        public Obj1931() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public List<Object> getFans() {
            return fans;
        }

        public void setFans(List<Object> fans) {
            this.fans = fans;
        }

        public String getGirlUrl() {
            return girlUrl;
        }

        public void setGirlUrl(String girlUrl) {
            this.girlUrl = girlUrl;
        }

        public String getIm_biglogo() {
            return im_biglogo;
        }

        public void setIm_biglogo(String im_biglogo) {
            this.im_biglogo = im_biglogo;
        }

        public String getIm_logo() {
            return im_logo;
        }

        public void setIm_logo(String im_logo) {
            this.im_logo = im_logo;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
