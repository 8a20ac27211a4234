/*
 * Renders channel chat messages as bullet-screen items on the lines of the view that the base
 * class creates. The view calls danMuListener each time lines become selectable. The listener
 * polls messages from the CommonScreen core and turns each one into either a ticket item or a
 * plain bitmap item. The lifecycle and orientation hooks keep the core's client registration and
 * its receiving flag in step with landscape mode. The core only delivers messages while the
 * component is a registered client with receiving on, so every hide path turns receiving off and
 * every show path turns it back on.
 */
package com.yy.mobile.ui.basicgunview;

import android.os.Bundle;

import com.dodola.rocoo.Hack;
import com.yy.mobile.richtext.ChannelTicketSpan;
import com.yy.mobile.richtext.QunGroupRichText;
import com.yy.mobile.ui.basicgunview.danmuopengl.gunpower.TicketDanmuBuilder;
import com.yy.mobile.ui.basicgunview.newgunpower.DanmuBitmapBuilder;
import com.yy.mobile.ui.basicgunview.newgunpower.SelectionListener;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.commomscreen.CommonScreen;

import java.util.HashMap;

public class BaseChannelDanMuComponent extends BaseDanMuComponent {
    private static final String TAG = "BaseChannelDanMuComponent";
    /**
     * Fetched in onCreate. initView and the listener dereference it without a null check, so they
     * rely on onCreate having run before onCreateView.
     */
    private CommonScreen commonScreenCore;

    public BaseChannelDanMuComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static BaseChannelDanMuComponent newInstance() {
        return new BaseChannelDanMuComponent();
    }

    /**
     * Fills the selected lines with queued messages. The incoming map is read as line index to
     * "line may take a new item".
     */
    private SelectionListener danMuListener = new SelectionListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onSelectionChanged(HashMap<Integer, Boolean> hashMap) {
            // Lines are filled only while receiving is on. The lifecycle methods below turn it on
            // only in landscape.
            if (commonScreenCore.isReceiving()) {
                try {
                    // Walks line indices from the highest down to 0, reading keys 0 to size-1.
                    // Each selected line gets at most one new message per call.
                    for (int i = hashMap.size() - 1; i >= 0; i--) {
                        if (hashMap.get(i)) {
                            // A null level map ends the whole pass, not just this line.
                            if (danmuView.getLevelMap() == null) {
                                return;
                            }
                            //2条及2条以上
                            //判断该行是否允许发布
                            if (danmuView.getLevelMap().size() > i && danmuView.getLevelMap().get(i) > 1) {
                                continue;
                            }

                            // Only the highest-index line serves the user's own messages first.
                            // The other lines draw only from the normal queue.
                            if (i == hashMap.size() - 1) {
                                // 优先队列，主要处理自己发送的弹幕
                                if (commonScreenCore.getMineMessages() != null && commonScreenCore.getMineMessages().size() > 0) {
                                    // poll removes the message, so one that fails the null checks
                                    // below is dropped rather than retried.
                                    ChannelMessage channelMessage = commonScreenCore.getMineMessages().poll();
                                    if (channelMessage != null && channelMessage.text != null && channelMessage.nickname != null) {
                                        // Nicknames of 7 or more characters keep only their first
                                        // 7; a 10-character nickname shows 7.
                                        if (channelMessage.nickname.length() >= 7) {
                                            channelMessage.nickname = channelMessage.nickname.substring(0, 7);
                                        }
                                        // Tickets and links go through parsePlaneTicket, which
                                        // sets parsedTopSid and parsedSubSid for the builder on
                                        // the next line. When parsing finds no number, those
                                        // fields keep the values left by an earlier message.
                                        if (ChannelTicketSpan.isChannelAirTicket(channelMessage.text) || QunGroupRichText.containsLink(channelMessage.text)) {
                                            parsePlaneTicket(channelMessage.text);
                                            TicketDanmuBuilder builder = new TicketDanmuBuilder(channelMessage.uid, channelMessage.text, channelMessage.nickname, parsedTopSid, parsedSubSid, true);
                                            builder.render(getActivity());
                                            danmuView.addDanmu(builder, i);
                                        } else {
                                            // Text longer than 30 characters is cut to 30 plus
                                            // "...", so a 40-character message shows as 33
                                            // characters.
                                            if (channelMessage.text.length() > 30) {
                                                channelMessage.text = channelMessage.text.substring(0, 30) + "...";
                                            }
                                            // The true flag marks the item as the user's own;
                                            // items from the normal queue pass false.
                                            DanmuBitmapBuilder danmuBitmapBuilder = new DanmuBitmapBuilder(channelMessage.uid, channelMessage.text, true);
                                            danmuBitmapBuilder.nickName = channelMessage.nickname;
                                            danmuBitmapBuilder.render(getActivity());
                                            danmuView.addDanmu(danmuBitmapBuilder, i);
                                        }
                                    }
                                } else {
                                    // 从普通队列里面取消息
                                    if (commonScreenCore.getChannelMessages() != null && commonScreenCore.getChannelMessages().size() > 0) {
                                        ChannelMessage channelMessage = commonScreenCore.getChannelMessages().poll();
                                        if (channelMessage != null && channelMessage.text != null && channelMessage.nickname != null) {
                                            if (channelMessage.nickname.length() >= 7) {
                                                channelMessage.nickname = channelMessage.nickname.substring(0, 7);
                                            }
                                            if (ChannelTicketSpan.isChannelAirTicket(channelMessage.text) || QunGroupRichText.containsLink(channelMessage.text)) {
                                                parsePlaneTicket(channelMessage.text);
                                                TicketDanmuBuilder builder = new TicketDanmuBuilder(channelMessage.uid, channelMessage.text, channelMessage.nickname, parsedTopSid, parsedSubSid, false);
                                                builder.nickName = channelMessage.nickname;
                                                builder.render(getActivity());
                                                danmuView.addDanmu(builder, i);
                                            } else {
                                                // Here the cut applies only above 31 characters. A
                                                // 31-character text stays whole, while a
                                                // 32-character one becomes its first 30 characters
                                                // plus "...".
                                                if (channelMessage.text.length() > 31) {
                                                    channelMessage.text = channelMessage.text.substring(0, 30) + "...";
                                                }
                                                DanmuBitmapBuilder danmuBitmapBuilder = new DanmuBitmapBuilder(channelMessage.uid, channelMessage.text, false);
                                                danmuBitmapBuilder.nickName = channelMessage.nickname;
                                                danmuBitmapBuilder.render(getActivity());
                                                danmuView.addDanmu(danmuBitmapBuilder, i);
                                            }

                                        }
                                    }
                                }

                            } else {
                                // 从普通队列里面取消息
                                if (commonScreenCore.getChannelMessages() != null && commonScreenCore.getChannelMessages().size() >= 0) {
                                    ChannelMessage channelMessage = commonScreenCore.getChannelMessages().poll();
                                    if (channelMessage != null && channelMessage.text != null && channelMessage.nickname != null) {
                                        if (channelMessage.nickname.length() > 7) {
                                            channelMessage.nickname = channelMessage.nickname.substring(0, 7);
                                        }
                                        if (ChannelTicketSpan.isChannelAirTicket(channelMessage.text) || QunGroupRichText.containsLink(channelMessage.text)) {
                                            parsePlaneTicket(channelMessage.text);
                                            TicketDanmuBuilder builder = new TicketDanmuBuilder(channelMessage.uid, channelMessage.text, channelMessage.nickname, parsedTopSid, parsedSubSid, false);
                                            builder.nickName = channelMessage.nickname;
                                            builder.render(getActivity());
                                            danmuView.addDanmu(builder, i);
                                        } else {
                                            if (channelMessage.text.length() > 31) {
                                                channelMessage.text = channelMessage.text.substring(0, 30) + "...";
                                            }
                                            DanmuBitmapBuilder danmuBitmapBuilder = new DanmuBitmapBuilder(channelMessage.uid, channelMessage.text, false);
                                            danmuBitmapBuilder.nickName = channelMessage.nickname;
                                            danmuBitmapBuilder.render(getActivity());
                                            danmuView.addDanmu(danmuBitmapBuilder, i);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    MLogger.error(TAG, e);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MLogger.info(TAG, "onCreate");
        // Set before onCreateView runs, because initView uses it unguarded.
        commonScreenCore = CoreManager.getCore(CommonScreen.class);

    }

    @Override
    public void initView() {
        // Drops stale messages, then registers or unregisters with the core to match the current
        // orientation. The line listener is then installed on the view that createDanmuView has
        // just built.
        commonScreenCore.clearChannelMessages();
        if (isLandscape) {
            commonScreenCore.addClient();
            commonScreenCore.setReceiving(true);
        } else {
            commonScreenCore.removeClient();
            commonScreenCore.setReceiving(false);
        }

        danmuView.setDanMuListener(danMuListener);
    }

    @Override
    protected void onLandscape() {
        // Mirrors initView's landscape branch when the base class reports a switch to landscape.
        if (commonScreenCore != null) {
            commonScreenCore.addClient();
            commonScreenCore.setReceiving(true);
        }
    }

    @Override
    protected void onPortrait() {
        if (commonScreenCore != null) {
            commonScreenCore.removeClient();
            commonScreenCore.setReceiving(false);
            // Clearing here means messages queued before the switch do not appear when landscape
            // returns.
            commonScreenCore.clearChannelMessages();
        }
    }

    @Override
    protected boolean shouldRefreshOnJoin() {
        // Makes each successful channel join rebuild and restart the view through
        // refreshForChannel when in landscape.
        return true;
    }

    @Override
    protected void registerDanmuListener() {
        // refreshForChannel may have replaced the view with a new instance, so the line listener
        // is installed again on whichever view is current.
        if (danmuView != null) {
            danmuView.setDanMuListener(danMuListener);
        }
    }

    @Override
    protected boolean isSurfaceViewPreferred() {
        // Passed to the config service with the channel's topSid when the view implementation is
        // chosen.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receiving resumes only in landscape. In portrait the core stays off until onLandscape.
        if (isLandscape && commonScreenCore != null) {
            commonScreenCore.addClient();
            commonScreenCore.setReceiving(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (commonScreenCore != null) {
            // Unlike onPortrait, this keeps the client registered and only stops delivery and
            // drops the queue while paused.
            commonScreenCore.setReceiving(false);
            commonScreenCore.clearChannelMessages();
        }
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView has already run the portrait path through
        // onOrientationChanged(false). These calls then leave receiving off, the client removed
        // and the queue empty as the view goes away.
        super.onDestroyView();
        if (commonScreenCore != null) {
            commonScreenCore.setReceiving(false);
            commonScreenCore.removeClient();
            commonScreenCore.clearChannelMessages();
        }
    }

}
