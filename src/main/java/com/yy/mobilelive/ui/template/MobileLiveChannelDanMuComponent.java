/*
 * Shows chat and gift messages as danmaku lines while the channel is in landscape. onCreate
 * registers and fetches a message core and a gift core. Whenever the danmaku view reports its line
 * selections, the listener pulls at most one item for each line marked true, trims it, renders it
 * into a bitmap builder and adds it to the view at that line index. Lifecycle and orientation
 * callbacks switch the message core between registered-and-receiving and stopped, clearing queued
 * messages when stopping. The listener ignores every event while receiving is off.
 */
package com.yy.mobilelive.ui.template;

import android.os.Bundle;

import com.yy.mobile.ui.basicgunview.BaseDanMuComponent;
import com.yy.mobile.ui.basicgunview.newgunpower.DanmuBitmapBuilder;
import com.yy.mobile.ui.basicgunview.newgunpower.SelectionListener;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobilelive.ui.giftdatacore.IMobileLiveGiftCore;
import com.yy.mobilelive.ui.giftdatacore.IMobileLiveMessageCore;
import com.yy.mobilelive.ui.giftdatacore.MobileLiveGiftCoreImpl;
import com.yy.mobilelive.ui.giftdatacore.MobileLiveMessageCoreImpl;
import com.yy.mobilelive.ui.giftdatacore.mobilelivegiftmodel.GiftDanMuItem;
import com.yy.mobilelive.ui.giftdatacore.mobilelivegiftmodel.GiftRecord;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.CoreRegistry;
import com.garvato.core.CoreManager;

import java.util.HashMap;

public class MobileLiveChannelDanMuComponent extends BaseDanMuComponent {

    private static final String TAG = "MobileLiveChannelDanMuComponent";


    /* 发送消息队列 */
    private IMobileLiveMessageCore messageQueue;
    /**
     * Read only by the selection listener, which polls it for the two last line indices.
     */
    private IMobileLiveGiftCore giftQueue;

    public static MobileLiveChannelDanMuComponent newInstance() {
        return new MobileLiveChannelDanMuComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.info(TAG, "onCreate");
        // Both cores are registered before being fetched, so the getCore calls below depend on
        // this order.
        CoreRegistry.register(IMobileLiveMessageCore.class, MobileLiveMessageCoreImpl.class, false);
        CoreRegistry.register(IMobileLiveGiftCore.class, MobileLiveGiftCoreImpl.class, false);
        messageQueue = CoreManager.getCore(IMobileLiveMessageCore.class);
        giftQueue =  CoreManager.getCore(IMobileLiveGiftCore.class);
    }

   	@Override
    public void initView() {
        // Each view starts with an empty message queue; receiving then follows the current
        // orientation, so a portrait view stays unregistered and ignores selection events.
        messageQueue.clearMessages();
        if (isLandscape) {
            messageQueue.register();
            messageQueue.setReceiving(true);
        } else {
            messageQueue.unregister();
            messageQueue.setReceiving(false);
        }
        // registerDanmuListener attaches the same listener, but checks danmuView for null first.
        danmuView.setDanMuListener(selectionListener);
    }

    /**
     * A single shared instance, so every attach point installs the same object.
     */
    private SelectionListener selectionListener = new SelectionListener() {

        @Override
        public void onSelectionChanged(HashMap<Integer, Boolean> selections) {
            if (messageQueue.isReceiving()) {


                // Walks line indices from the highest down to 0, treating the map keys as 0 to
                // size-1; each line marked true gets at most one new item per event.
                for (int i = selections.size()-1; i >=0; i--) {
                    if (selections.get(i)) {
                        // the two last lines show gifts first
                        if((i==selections.size()-1) || (i==selections.size()-2)){
                            // The gift path comes first. A polled record with no sender or a zero
                            // count is dropped, and that line gets nothing this round; it does not
                            // fall through to the message queues.
                            if (giftQueue.getGiftList() != null && giftQueue.getGiftList().size() > 0){
                                GiftRecord entity = giftQueue.getGiftList().poll();
                                if (entity != null && entity.fromName != null && entity.giftCount != 0) {
                                    // Names over 7 characters are cut in the polled record itself,
                                    // so ABCDEFGHIJ becomes ABCDEFG, before the display text
                                    // ABCDEFG 送出3个 is built.
                                    if (entity.fromName.length() > 7) {
                                        entity.fromName = entity.fromName.substring(0, 7);
                                    }
                                    String text = entity.fromName + " 送出" + entity.giftCount + "个";
                                    GiftDanMuItem builder = new GiftDanMuItem(entity.fromUid, text, false);
                                    builder.setFromName(entity.fromName);
                                    builder.setGiftCount(entity.giftCount);
                                    builder.setGiftName(entity.giftName);
                                    builder.setGiftIconUrl(entity.giftIconUrl);
                                    // The bitmap is copied by reference; a null one makes render
                                    // use the default icon.
                                    builder.giftBitmap = entity.giftBitmap;
                                    // Rendering runs synchronously in this callback, so the
                                    // builder already holds its bitmap when addDanmu receives it.
                                    builder.render(getActivity());
                                    danmuView.addDanmu(builder, i);
                                }

                            }else if (messageQueue.getMineMessages() != null &&messageQueue.getMineMessages().size() > 0) {

                                // With no gifts queued, the viewer's own messages come before
                                // everyone else's and are built with the self flag true.
                                ChannelMessage entity = null;
                                entity = messageQueue.getMineMessages().poll();
                                if (entity != null && entity.text != null && entity.nickname != null) {

                                    // Text is capped at 30 characters and the nickname at 7, both
                                    // written back into the polled message.
                                    if (entity.text.length() > 30) {
                                        entity.text = entity.text.substring(0, 30);
                                    }
                                    if (entity.nickname.length() > 7) {
                                        entity.nickname = entity.nickname.substring(0, 7);
                                    }
                                    DanmuBitmapBuilder builder = new DanmuBitmapBuilder(entity.uid, entity.text, true);
                                    builder.nickName = entity.nickname;
                                    builder.render(getActivity());
                                    danmuView.addDanmu(builder, i);
                                }

                            } else if (messageQueue.getMessages() != null && messageQueue.getMessages().size() > 0) {
                                // Other users' messages are built with the self flag false; one
                                // that fails the null checks is discarded after polling.
                                ChannelMessage entity = messageQueue.getMessages().poll();
                                if (entity != null && entity.text != null && entity.nickname != null) {
                                    if (entity.text.length() > 30) {
                                        entity.text = entity.text.substring(0, 30);
                                    }
                                    if (entity.nickname.length() > 7) {
                                        entity.nickname = entity.nickname.substring(0, 7);
                                    }
                                    DanmuBitmapBuilder builder = new DanmuBitmapBuilder(entity.uid, entity.text, false);
                                    builder.nickName = entity.nickname;
                                    builder.render(getActivity());
                                    danmuView.addDanmu(builder, i);
                                }
                            }
                        }else {
                            // Lines other than the last two never take gifts: own messages come
                            // first, then other users' messages, trimmed the same way.
                            if (messageQueue.getMineMessages() != null && messageQueue.getMineMessages().size() > 0) {
                                ChannelMessage entity = null;
                                entity = messageQueue.getMineMessages().poll();
                                if (entity != null && entity.text != null && entity.nickname != null) {
                                    if (entity.text.length() > 30) {
                                        entity.text = entity.text.substring(0, 30);
                                    }

                                    if (entity.nickname.length() > 7) {
                                        entity.nickname = entity.nickname.substring(0, 7);
                                    }

                                    DanmuBitmapBuilder builder = new DanmuBitmapBuilder(entity.uid, entity.text, true);
                                    builder.nickName = entity.nickname;
                                    builder.render(getActivity());
                                    danmuView.addDanmu(builder, i);
                                }

                            } else if (messageQueue.getMessages() != null && messageQueue.getMessages().size() > 0) {
                                ChannelMessage entity = messageQueue.getMessages().poll();
                                if (entity != null && entity.text != null && entity.nickname != null) {
                                    if (entity.text.length() > 30) {
                                        entity.text = entity.text.substring(0, 30);
                                    }
                                    if (entity.nickname.length() > 7) {
                                        entity.nickname = entity.nickname.substring(0, 7);
                                    }
                                    DanmuBitmapBuilder builder = new DanmuBitmapBuilder(entity.uid, entity.text, false);
                                    builder.nickName = entity.nickname;
                                    builder.render(getActivity());
                                    danmuView.addDanmu(builder, i);
                                }
                            }
                        }

                    }
                }
            }
        }
    };

    @Override
    protected boolean isSurfaceViewPreferred() {
        return false;
    }

    @Override
    protected void onLandscape() {
        // messageQueue is only set in onCreate, so these callbacks check it for null.
        if (messageQueue != null) {
            messageQueue.register();
            messageQueue.setReceiving(true);
        }
    }

    @Override
    protected void onPortrait() {

        // Portrait also clears queued messages, so stale lines do not reappear on returning to
        // landscape.
        if (messageQueue != null) {
            messageQueue.unregister();
            messageQueue.setReceiving(false);
            messageQueue.clearMessages();
        }
    }

    @Override
    protected boolean shouldRefreshOnJoin() {
        return true;
    }

    @Override
    protected void registerDanmuListener() {
        if (danmuView != null) {
            danmuView.setDanMuListener(selectionListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause stops receiving but keeps the registration; resume turns receiving back on only
        // in landscape.
        if (isLandscape) {
            if (messageQueue != null) {
                messageQueue.register();
                messageQueue.setReceiving(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops receiving and drops queued messages but leaves the core registered.
        if (messageQueue != null) {
            messageQueue.setReceiving(false);
            messageQueue.clearMessages();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown undoes everything: receiving off, unregister, then clear.
        if (messageQueue != null) {
            messageQueue.setReceiving(false);
            messageQueue.unregister();
            messageQueue.clearMessages();
        }
    }

}
