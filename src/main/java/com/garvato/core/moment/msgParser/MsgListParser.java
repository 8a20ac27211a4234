/*
 * Turns the Gson "msgs" array of a moment into a list of typed Msg objects. A static table built
 * at class load maps each subtype's type string to its MsgParser, and each method walks the array
 * and hands every element to the parser for its "type". "share" elements carry a nested "msgs"
 * array that is parsed through parseArray: parseMoment moves that content into the given
 * MomentInfo, while parseMsgs splices it into the result. Unknown types are skipped and a parser
 * failure drops only its element, but other errors make a method return null.
 */
package com.garvato.core.moment.msgParser;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.msgParser.msg.ActionMsg;
import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.moment.msgParser.msg.LiveMsg;
import com.garvato.core.moment.msgParser.msg.LivingMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.ReplyMsg;
import com.garvato.core.moment.msgParser.msg.ShareMsg;
import com.garvato.core.moment.msgParser.msg.TxtMsg;
import com.garvato.core.moment.msgParser.msg.VideoMsg;
import com.garvato.core.moment.msgParser.parser.ActionMsgParser;
import com.garvato.core.moment.msgParser.parser.AtMsgParser;
import com.garvato.core.moment.msgParser.parser.ImgMsgParser;
import com.garvato.core.moment.msgParser.parser.LiveMsgParser;
import com.garvato.core.moment.msgParser.parser.LivingMsgParser;
import com.garvato.core.moment.msgParser.parser.MsgParser;
import com.garvato.core.moment.msgParser.parser.ReplyMsgParser;
import com.garvato.core.moment.msgParser.parser.ShareMsgParser;
import com.garvato.core.moment.msgParser.parser.TxtMsgParser;
import com.garvato.core.moment.msgParser.parser.VideoMsgParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MsgListParser {

    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls create only
     * one instance.
     */
    private static MsgListParser instance;

    /**
     * Shared by all callers, filled once when the class loads and only read after that. Incoming
     * type strings must equal a subtype's getType() exactly, and if two subtypes reported the same
     * type, HashMap.put would keep only the later parser.
     */
    private static Map<String, MsgParser> parserMap = new HashMap<>();

    public synchronized static MsgListParser getInstance() {
        if (instance == null) {
            instance = new MsgListParser();
        }
        return instance;
    }

    static {
        // A throwaway instance of each subtype supplies its key, so each of these subtypes needs a
        // no-argument constructor.
        parserMap.put(new TxtMsg().getType(), new TxtMsgParser());
        parserMap.put(new AtMsg().getType(), new AtMsgParser());
        parserMap.put(new ImgMsg().getType(), new ImgMsgParser());
        parserMap.put(new LiveMsg().getType(), new LiveMsgParser());
        parserMap.put(new VideoMsg().getType(), new VideoMsgParser());
        parserMap.put(new ReplyMsg().getType(), new ReplyMsgParser());
        parserMap.put(new ActionMsg().getType(), new ActionMsgParser());
        parserMap.put(new LivingMsg().getType(), new LivingMsgParser());
        parserMap.put(new ShareMsg().getType(), new ShareMsgParser());
    }

    /**
     * Returns null for input that ValidUtils reports as an empty array. An element that is not a
     * JSON object, or that lacks "type", throws outside the inner try, so the whole call returns
     * null instead of skipping it. An unknown type or a parser exception skips only that element,
     * and null parse results are dropped.
     */
    public List<Msg> parseArray(JsonArray dataObj) {
        if (ValidUtils.isEmptyArray(dataObj)) {
            return null;
        }

        MLogger.debug(this, " share dataObj=" + dataObj);
        try {

            List<Msg> msgList = new ArrayList<>();
            Msg info;
            for (int i = 0; i < dataObj.size(); i++) {
                JsonObject obj = dataObj.get(i).getAsJsonObject();
                if (obj != null) {
                        String type = obj.get("type").getAsString();
                        MsgParser parser = parserMap.get(type);
                        if (parser != null) {
                            try {
                                // Each parser gets the element serialized back to text, so it
                                // parses it again from the string.
                                info = parser.parse(obj.toString());
                                if (info != null) {
                                    msgList.add(info);
                                }
                            } catch (Exception e) {
                                MLogger.error(this, " parseAll exception occurs ,e = " + e);
                            }
                        }
                    }
                }
            MLogger.debug(this, "msgList=" + msgList);
            return msgList;
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
        return null;
    }

    /**
     * Mutates momentInfo: content from "share" entries goes into referMsgList and may fill
     * referUid and referName, and the returned list holds only the moment's own entries. Returns
     * null for missing input, for a missing or empty "msgs", or for any error outside a single
     * entry's parse.
     */
    public List<Msg> parseMoment(String json, MomentInfo momentInfo) {

        if (momentInfo == null || json == null || json.length() <= 0) {
            return null;
        }

        MLogger.debug(this, " json=" + json);
        try {

            JsonParser parser = new JsonParser();
            // The top level must be a JSON object; Gson's getAsJsonArray gives null when "msgs" is
            // absent, and the check below catches that.
            JsonArray dataObj = parser.parse(json).getAsJsonObject()
                    .getAsJsonArray("msgs");

            if (dataObj == null || dataObj.size() <= 0) {
                return null;
            }

            List<Msg> msgList = new ArrayList<>();
            Msg info;
            for (int i = 0; i < dataObj.size(); i++) {
                JsonObject obj = dataObj.get(i).getAsJsonObject();
                if (obj != null) {
                    String type = obj.get("type").getAsString();
                    // A share whose inner "msgs" parses to nothing falls through to the normal
                    // lookup below, where the ShareMsg result is kept out of the list.
                    if ("share".equals(type)) {//分享的是个动态
                        List<Msg> shareMsgList = parseArray(obj.getAsJsonArray("msgs"));
                        if (!ValidUtils.isEmptyList(shareMsgList)) {
                            Iterator<Msg> iterator = shareMsgList.iterator();
                            // 第一项若是 @ 消息，作为被分享者信息取出
                            Msg msg = iterator.next();
                            // The list is non-empty here, so next() has an element. The leading @
                            // entry becomes the shared author only while no referrer is set;
                            // otherwise it stays in the shared list. For example, an AtMsg with
                            // uid 42 and txt "@abc" sets referUid 42 and referName "abc" and is
                            // then removed.
                            if (msg instanceof AtMsg && ValidUtils.isBlank(momentInfo.referName)
                                    && momentInfo.referUid == 0L) {
                                momentInfo.referUid = ((AtMsg) msg).uid;
                                if (!ValidUtils.isBlank(((AtMsg) msg).txt)
                                        && ((AtMsg) msg).txt.startsWith("@")) {
                                    momentInfo.referName = ((AtMsg) msg).txt
                                            .substring(1);
                                }
                                //删除第一项
                                iterator.remove();
                            }

                            // addAll appends, so several share entries, or repeated calls with the
                            // same MomentInfo, accumulate in referMsgList.
                            if (momentInfo.referMsgList == null) {
                                momentInfo.referMsgList = new ArrayList<>();
                            }

                            momentInfo.referMsgList.addAll(shareMsgList);
                            // Skips the lookup below, so a parsed share adds nothing to the
                            // returned list.
                            continue;
                        }
                    }
                    MsgParser typeParser = parserMap.get(type);
                    if (typeParser != null) {
                        try {
                            info = typeParser.parse(obj.toString());
                            MLogger.debug(this, "info=" + info);
                            if (!(info instanceof ShareMsg)) { //分享的话，另做定义
                                msgList.add(info);
                            }
                        } catch (Exception e) {
                            MLogger.error(this, " parseAll exception occurs ,e = " + e);
                        }
                    }
                }
            }
            MLogger.debug(this, "msgList=" + msgList);
            return msgList;
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
        return null;
    }

    /**
     * Same walk as parseMoment but without a MomentInfo, and null parse results are dropped.
     */
    public List<Msg> parseMsgs(String json) {
        if (json == null || json.length() <= 0) {
            return null;
        }

        MLogger.debug(this, " json=" + json);
        try {

            JsonParser parser = new JsonParser();
            JsonArray dataObj = parser.parse(json).getAsJsonObject()
                    .getAsJsonArray("msgs");

            if (dataObj == null || dataObj.size() <= 0) {
                return null;
            }

            List<Msg> msgList = new ArrayList<>();
            Msg info;
            for (int i = 0; i < dataObj.size(); i++) {
                JsonObject obj = dataObj.get(i).getAsJsonObject();
                if (obj != null) {
                    String type = obj.get("type").getAsString();
                    if ("share".equals(type)) {//分享的是个动态
                        List<Msg> shareMsgList = parseArray(obj.getAsJsonArray("msgs"));
                        // The first shared item is removed whatever its type, unlike parseMoment,
                        // which removes it only when it is an unclaimed AtMsg. A share holding a
                        // single item therefore adds nothing.
                        if (!ValidUtils.isEmptyList(shareMsgList)) {
                            //删除第一项
                            shareMsgList.remove(0);

                            // Appends after the entries parsed so far. For example, [txt,
                            // share[at, img], txt2] gives [txt, img, txt2].
                            msgList.addAll(shareMsgList);
                            continue;
                        }
                    }
                    MsgParser typeParser = parserMap.get(type);
                    if (typeParser != null) {
                        try {
                            info = typeParser.parse(obj.toString());
                            MLogger.debug(this, "info=" + info);
                            if (info != null) {
                                msgList.add(info);
                            }
                        } catch (Exception e) {
                            MLogger.error(this, " parseAll exception occurs ,e = " + e);
                        }
                    }
                }
            }
            MLogger.debug(this, "msgList=" + msgList);
            return msgList;
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
        return null;
    }

}
