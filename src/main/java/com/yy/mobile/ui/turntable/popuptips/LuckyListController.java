/*
 * Each grab result, lucky-list reply and queue message drives the lucky-list popup. onExecute
 * remembers each lottery's sender by treasure id, and any queued message fades out an open popup.
 * onQueryTurnTableGrabChest records the treasure id and red diamonds of the user's latest grab.
 * onQueryTrunTableLuckyList shows the popup only when its treasure id matches that grab, so the
 * grab result must arrive before the list. The user's own row is merged in when they fall outside
 * the top three.
 */
package com.yy.mobile.ui.turntable.popuptips;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.turntable.info.TurnTableLottoryInfo;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.userinterfaceQueue.IQueueClient;
import com.garvato.core.channel.userinterfaceQueue.QueueMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to turntable core events and shows LuckyListPopupComponent when the lucky list for the
 * user's latest grab arrives. It registers itself with CoreManager on construction, so onDestroy
 * must be called to unregister it.
 */
public class LuckyListController {
    private static final String TAG = "LuckyListController";
    private Context mContext;
    private Component component;
    /**
     * Holds the treasure id of the latest grab and may become null if the grab info lacks the key;
     * lucky lists for any other id are ignored.
     */
    private String treasureId = "";
    private String sender = "";
    /**
     * One instance is reused for every popup, and each shown list overwrites its fields.
     */
    private LuckyListInfo luckyListInfo = new LuckyListInfo();
    private  Map<String,String> senderByTreasure = new HashMap<String,String>();
    //用户id
    private String uid = "";
    //用户昵称
    private String nickName = "";
    //用户抢到的红钻数
    private int redDiamond;

    /**
     * The uid and nickname are captured once here and only when user info is already available;
     * otherwise they stay empty strings for this controller's life.
     */
    public LuckyListController(Context context ,Component component){
        CoreManager.addClient(this);
        this.mContext = context;
        this.component = component;
        if (CoreManager.getUserCore().getCurrentUserInfo() != null) {
            uid = String.valueOf(CoreManager.getAuthCore().getUserId());
            nickName = CoreManager.getUserCore().getCurrentUserInfo().nickName;
        }
    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onQueryTurnTableGrabChest(long result, Map<String,String> info,List<Map<String, String>> itemInfo) {
        if(info!=null){
            MLogger.debug(this,"------[onQueryTurnTableGrabChest],result==" + result+",redDiamond=="+info.get("RED_DIAMOND"));
            treasureId = info.get("treasure_id");
            if(result==0){
               redDiamond = StringUtils.safeParseInt(info.get("RED_DIAMOND"));
            }else{
               redDiamond = 0;
            }
        }
    }

    @CoreEvent(clientClass = IChannelTurntableClient.class)
    public void onQueryTrunTableLuckyList(long result, Map<String,String> info,List<Map<String, String>> itemInfo) {
        if(info!=null && itemInfo!=null){
            MLogger.debug(this,"------[onQueryTrunTableLuckyList],result==" + result+",mem_count=="+info.get("mem_count"));
            if(result==0){
                //只显示幸运列表中的个人幸运列表
                if(treasureId!=null && treasureId.equals(info.get("treasure_id"))){
                    luckyListInfo.sender = senderByTreasure.get(treasureId);
                    luckyListInfo.personNum = info.get("mem_count");
                    luckyListInfo.giftId = info.get("gift_id");
                    luckyListInfo.gift_type = info.get("gift_type");
                    luckyListInfo.luckylistItemInfo.clear();
                    // With fewer than three rows the server list is shown as is.
                    if(itemInfo.size()<3){
                        luckyListInfo.luckylistItemInfo = itemInfo;
                    }else{
                        // The third row's grab value is the cut-off for the top three; for
                        // example, with a cut-off of 50, a grab of 80 shows the list as is, while
                        // a grab of 20 prepends the user's row.
                        int value = StringUtils.safeParseInt(itemInfo.get(2).get("grab_val"));
                        if(value<=redDiamond){
                            luckyListInfo.luckylistItemInfo = itemInfo;
                        }else{
                            // A user with 0 red diamonds, whether they grabbed nothing or the grab
                            // failed, gets no personal row.
                            if(redDiamond>0){
                                // The personal row uses the same uid, grab_val and nick_name keys
                                // as the server rows, so the popup reads all rows alike; only the
                                // first three server rows follow it, giving four rows.
                                Map<String, String> personalLuckyInfo = new HashMap<String, String>();
                                personalLuckyInfo.put("uid",uid);
                                personalLuckyInfo.put("grab_val",String.valueOf(redDiamond));
                                personalLuckyInfo.put("nick_name",nickName);
                                luckyListInfo.luckylistItemInfo.add(0,personalLuckyInfo);
                                luckyListInfo.luckylistItemInfo.add(1,itemInfo.get(0));
                                luckyListInfo.luckylistItemInfo.add(2,itemInfo.get(1));
                                luckyListInfo.luckylistItemInfo.add(3,itemInfo.get(2));
                            }else{
                                luckyListInfo.luckylistItemInfo = itemInfo;
                            }
                        }
                    }
                    // The keys "info" and "uid" are read back in LuckyListPopupComponent.onCreate.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info",luckyListInfo);
                    bundle.putString("uid",uid);
                    ViewUtils.showPopupWithArgs(component.getActivity(), component.getFragmentManager(), bundle,
                           LuckyListPopupComponent.class,
                           LuckyListPopupComponent.TAG);
                }
            }
        }
    }

    @CoreEvent(clientClass = IQueueClient.class)
    public void onExecute(QueueMessage msg){
      if(msg!=null && msg.object instanceof TurnTableLottoryInfo){
          TurnTableLottoryInfo info = (TurnTableLottoryInfo) msg.object;
          senderByTreasure.put(info.treasure_id,info.fromName);
      }

      if(component!=null){
          Fragment f = component.getFragmentManager().findFragmentByTag(LuckyListPopupComponent.TAG);
          if(f!=null){
              ((LuckyListPopupComponent)f).AlphaDismiss();
          }
       }
    }

    /**
     * Must be called when the owner is done, since the constructor registered this object with
     * CoreManager.
     */
    public void onDestroy() {
        CoreManager.removeClient(this);
        component = null;
        mContext = null;
    }
}
