/*
 * Shows the current user's channel-entry notice and turns entry notices received from the server
 * into coloured public-chat messages. sendEnterMessage builds a local EnterChannelMessage and
 * appends it to the channel controller at once. It then fills an EnterRequest with user, combo,
 * song and device fields and sends it. onReceive handles IEntClient events, keeps only responses
 * carrying the response ids, and appends one message per list entry whose uid differs from the
 * logged-in user. Both paths set the same tailMap keys, comboTaskLevel and songchooseTail, so
 * local and remote entries carry the same tails.
 */
package com.yy.mobile.ui.publicchat.core;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.publicchat.EnterChannelMessage;
import com.yy.mobile.ui.utils.DateFormatter;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.cavalier.CavalierInfo;
import com.garvato.core.cavalier.ICavalierManager;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicChatCore extends AbstractBaseCore implements PublicChatNotifier {
    public PublicChatCore() {
        // Adds this core to CoreManager's clients, which the @CoreEvent method onReceive relies on
        // for IEntClient events.
        CoreManager.addClient(this);
        EnterProtocol.registerProtocols();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @SuppressWarnings("unused")
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase response) {
        // Both ids must match before the cast below; any other ProtoHeaderBase reaching this
        // handler is ignored.
        if (response.getAppId().equals(EnterProtocol.EntServiceIds.ENT_SERVICE_ID) &&
                response.getSubAppId().equals(EnterProtocol.EntCommandIds.RESPONSE_COMMAND_ID)) {
            EnterProtocol.EnterListResponse rsp = (EnterProtocol.EnterListResponse) response;
            JSONObject json = rsp.json;
            try {
                // A missing or non-array list throws JSONException, which skips the whole
                // response. An entry that fails later abandons the entries after it, while
                // messages already appended stay.
                JSONArray list = json.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    EnterChannelMessage msg = new EnterChannelMessage();
                    msg.channel_message_type = ChannelMessage.ChannelMsgType.NOTICE_MESSAGE_TYPE;
                    JSONObject jsonObject = list.getJSONObject(i);
                    long uid = jsonObject.optLong("uid");
                    long thisUid = CoreManager.getAuthCore().getUserId();
                    // Skips the logged-in user's own entry, since sendEnterMessage already
                    // appended it locally. optLong gives 0 when uid is absent, so such entries
                    // pass unless the user id is also 0.
                    if (uid != thisUid) {
                        msg.text = jsonObject.optString("nick") + "  来了";
                        msg.nickname = jsonObject.optString("nick");
                        msg.uid = jsonObject.optLong("uid");

                        // optString yields the text of extInfo whether it arrives as a string or
                        // as a nested object, so it is parsed again here. An empty value leaves
                        // the plain arrival text.
                        String extInfo = jsonObject.optString("extInfo");
                        if (!TextUtils.isEmpty(extInfo)) {
                            JSONObject extInfoJson = new JSONObject(extInfo);
                            String comboTaskLevel = extInfoJson.optString("comboTaskLevel");
                            // The level is stored as its original text, and only when it parses to
                            // a positive number: "3" adds the tail, "0" does not.
                            int lv = comboTaskLevel == null ? 0 : StringUtils.parseInt(comboTaskLevel);
                            if (lv > 0) {
                                msg.tailMap.put("comboTaskLevel", comboTaskLevel);
                            }

                            // With the song tail set, the arrival text is replaced by the
                            // formatted nickname plus the text sent in extInfo.
                            if (StringUtils.isTrue(extInfoJson.optString("songchooseTail"))) {
                                msg.tailMap.put("songchooseTail", "true");
                                msg.text = msg.getFormatTailNick() + extInfoJson.optString("text");
                            }
                        }

                        // The span covers the whole text, so the entire notice is drawn in one
                        // fixed colour.
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(msg.text);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(
                                "#ffda81"));
                        spannableStringBuilder.setSpan(foregroundColorSpan,
                                0,
                                msg.text.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msg.nickname = jsonObject.optString("nick");
                        msg.spannable = spannableStringBuilder;
                        msg.uid = jsonObject.optLong("uid");
                        // Each accepted entry is appended on its own, in list order.
                        CoreManager.getChannelController().appendChannelMessage(msg);
                    }
                }
            } catch (JSONException e) {
                MLogger.error(this, e.getMessage());
            }
        }
    }

    /**
     * 公聊区发送
     */
    @Override
    public void notifyEnter() {
        // A null song name yields the plain arrival notice: the nickname plus a fixed suffix.
        sendEnterMessage(null);
    }

    @Override
    public void sendEnterMessage(String songName) {
        EnterProtocol.EnterRequest request = new EnterProtocol.EnterRequest();
        long myUid = CoreManager.getAuthCore().getUserId();
        // With no logged-in user (id 0), nothing is shown or sent.
        if (myUid == 0) {
            return;
        }
        try {
            // Falls back to an empty nickname when no current user info is available.
            String myName = (CoreManager.getUserCore().getCurrentUserInfo() == null) ? (
                    "") : CoreManager.getUserCore().getCurrentUserInfo().nickName;
            EnterChannelMessage msg = new EnterChannelMessage();
            msg.channel_message_type = ChannelMessage.ChannelMsgType.NOTICE_MESSAGE_TYPE;
            // A non-empty song name replaces the arrival text with the formatted nickname plus the
            // song name and marks the song tail. onReceive on other clients rebuilds the same text
            // from extInfo.
            if (songName != null && !songName.isEmpty()) {
                msg.text = msg.getFormatNick() + songName;
                msg.tailMap.put("songchooseTail", "true");
            } else {
                msg.text = myName + "  来了";
            }
            msg.nickname = myName;

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(msg.text);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ffda81"));
            spannableStringBuilder.setSpan(foregroundColorSpan, 0, msg.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msg.spannable = spannableStringBuilder;

            int lv = 0;
            // A null CavalierInfo leaves lv at 0, so no combo tail is shown and 0 is sent.
            ICavalierManager requester = CoreManager.getCore(ICavalierManager.class);
            CavalierInfo info = requester.getCavalierInfo(CoreManager.getAuthCore().getUserId());
            if (info != null) {
                // 与连击到期时间的差值 < 0 时取连击等级，否则为 0
                long dueTime =
                        DateFormatter.diffTime(DateFormatter.currentTime(), info.comboDueTime);
                lv = dueTime < 0 ? info.comboLevel : 0;
            }
            if (lv > 0) {
                msg.tailMap.put("comboTaskLevel", String.valueOf(lv));
            }

            // The local message is appended before the request is filled, so it appears even if
            // filling the request throws.
            CoreManager.getChannelController().appendChannelMessage(msg);

            // uid, nick and extInfo (comboTaskLevel, songchooseTail, text) are the keys onReceive
            // reads; the remaining keys carry device and app details.
            request.json.put("uid", CoreManager.getAuthCore().getUserId());
            request.json.put("nick", myName);
            JSONObject extInfo = new JSONObject();
            extInfo.put("comboTaskLevel", lv);
            // songchooseTail travels as the string "true" or "false". A null song name leaves the
            // text key out, since org.json's put with a null value removes the key.
            extInfo.put("songchooseTail", !TextUtils.isEmpty(songName) ? "true" : "false");
            extInfo.put("text", songName);
            request.json.put("extInfo", extInfo);
            request.json.put("mac", PhoneInfoUtil.getMac(getContext()));
            request.json.put("imei", PhoneInfoUtil.getImei(getContext()));
            request.json.put("source", AppUtils.getSource(getContext()));
            request.json.put("version", AppInfo.getInstance(getContext()).getVersion());
            request.json.put("isIos", "0");
        } catch (Exception e) {
            MLogger.error(this, e.getMessage());
        }
        sendEntRequest(request);
        MLogger.debug(this, request.json.toString());
    }
}
