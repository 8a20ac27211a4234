/*
 * A channel message that gathers several MergeMessageInfo entries under one merge type, together
 * with display state such as index and the rotation flag. Each instance, copies included, gets its
 * own random uniqueId.
 */
package com.yy.mobile.ui.publicchat;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.channel.ChannelMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@DontProguardClass
public class MergeChannelMessage extends ChannelMessage{
    /**
     * isTurnShow
     * 是否轮播中
     */
     
     public int index = 0;
     public boolean isTurnShow ;
     public  int comboTaskLevel=0;
     public List<MergeMessageInfo> mergeMsgList;
     public MergeMessageType mergeType  = MergeMessageType.NONE;
     
     public boolean songChooseTail;
    public MergeChannelMessage(){
        uniqueId = getUniqueId();
    }
    /**
     * The copy gets a new list holding the same MergeMessageInfo objects, so adding to one list
     * leaves the other alone. It also gets a fresh uniqueId rather than the source's.
     */
    public MergeChannelMessage(MergeChannelMessage m){
        super(m);
        if(m.mergeMsgList!=null){
            mergeMsgList = new ArrayList<MergeMessageInfo>();
            mergeMsgList.addAll(m.mergeMsgList);
        }
        index = m.index;
        isTurnShow = m.isTurnShow;
        comboTaskLevel = m.comboTaskLevel;
        mergeType = m.mergeType;
        songChooseTail = m.songChooseTail;
        uniqueId = getUniqueId();
       
    }
    
    /**
     * Null is ignored; the list is created lazily on the first add.
     */
    public void addMergeMessageInfo(MergeMessageInfo info){
        if(info==null)
            return;
        if(mergeMsgList==null){
            mergeMsgList = new ArrayList<MergeMessageInfo>();
        }
        mergeMsgList.add(info);
    }
    
    /**
     * A random UUID with its hyphens removed, leaving 32 hex characters.
     */
    private String getUniqueId(){
        String uId     = UUID.randomUUID().toString();
        uId = uId.replace("-", "");
        return uId;
    }
    
    public enum  MergeMessageType{
        JOIN_INCREASE_GRADE(101),
        FREE_LIKE(0),
        ENTER(1),
        NONE(100);
        int value;
        MergeMessageType(int v){
            this.value = v;
        }
        public int value(){
           return value; 
        }
        /**
         * Only 0 and 1 map back to a type; any other code, 101 included, yields NONE.
         */
        public  static MergeMessageType valueOf(int v){
            switch(v){
            case 0:
                return FREE_LIKE;
            
            case 1:
                return ENTER;
                
            default:
                return NONE;
                
            }
        	
        }
    }
    
    public String uniqueId;
    


}
