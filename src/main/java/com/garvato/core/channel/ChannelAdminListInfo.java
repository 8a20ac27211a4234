/*
 * Holds one channel's admin list and admin map, plus whether the request that filled them
 * succeeded.
 */
package com.garvato.core.channel;

import android.support.v4.util.LongSparseArray;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 频道管理员列表的相关信息
 */
public class ChannelAdminListInfo implements Serializable {

    public boolean isReqSuccess = false;

    public List<Long> channelAdminList;

    public LongSparseArray<AdminInfo> channelAdminMap;

    public ChannelAdminListInfo(){
        // A copy-on-write list lets readers iterate while another thread adds or removes items.
        channelAdminList = new CopyOnWriteArrayList<Long>();
        channelAdminMap = new LongSparseArray<AdminInfo>();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Also sets isReqSuccess back to false, so a cleared instance reads as not yet loaded.
     */
    public void clear(){
        isReqSuccess = false;
        channelAdminList.clear();
        channelAdminMap.clear();
    }
}
