/*
 * Serializes Msg objects into org.json JSON with the same "msgs" and "type" layout that
 * MsgListParser reads. toJson picks the fields to write from the message's runtime subtype, and
 * toMsgsJson and appendToJson reuse it to build or extend a "msgs" array. toImgJson repeats
 * toJson's image branch on its own. An exception while building is logged and turned into a null
 * result instead of being thrown.
 */
package com.garvato.core.moment.msgParser;

import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.moment.msgParser.msg.ActionMsg;
import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.ImgInfo;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.moment.msgParser.msg.LiveMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.ReplyMsg;
import com.garvato.core.moment.msgParser.msg.ShareMsg;
import com.garvato.core.moment.msgParser.msg.TxtMsg;
import com.garvato.core.moment.msgParser.msg.VideoMsg;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 转换为 Json */
public class MsgJsonParser {

    public static final String TAG = "MomentMsgParser";

    /**
     * Returns null when images is null or empty, so callers must treat null as nothing to send.
     * Otherwise each ImgInfo becomes an object with w, h, url and url_s, in list order; for
     * example, two images give {"type":..., "images":[{...},{...}]}.
     */
    public static JSONObject toImgJson(ImgMsg msg) {
        JSONObject jsonObject = null;
        if (msg.images != null && msg.images.size() > 0) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("type", msg.getType());

                JSONArray imagesJsonArray = new JSONArray();
                for (ImgInfo imgInfo : msg.images) {
                    JSONObject imgJSONObect = new JSONObject();
                    imgJSONObect.put("w", imgInfo.w);
                    imgJSONObect.put("h", imgInfo.h);
                    imgJSONObect.put("url", imgInfo.url);
                    imgJSONObect.put("url_s", imgInfo.url_s);
                    imagesJsonArray.put(imgJSONObect);
                }
                jsonObject.put("images", imagesJsonArray);
                MLogger.debug(TAG, "images data jsonObject.toString()=" + jsonObject.toString());
            } catch (Exception e) {
                MLogger.error(TAG, "images data " + e);
                // The partly built object is dropped, so a caller never gets one that lacks its
                // images.
                jsonObject = null;
            }
        }
        return jsonObject;
    }

    /**
     * Appends the message's JSON to the array, empty or not; a null array is left alone.
     */
    public static void appendToJson(JSONArray array, Msg msg) {
        if (!ValidUtils.isNull(array)) {
            array.put(toJson(msg));
        }
    }

    /**
     * The list must be non-null because the loop runs outside the try. Array order follows list
     * order, and each entry is whatever toJson returns for that message.
     */
    public static JSONObject toMsgsJson(List<Msg> list) {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        for (Msg msg : list) {
            array.put(toJson(msg));
        }
        // Only a JSONException can come from put here; it is printed, and the object is returned
        // without "msgs".
        try {
            jsonObject.put("msgs", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Returns null for a null message or a failed build, and an empty object with no "type" key
     * for a subtype that matches no branch below. Only the first matching instanceof runs, so if
     * one of these classes extends another, the subclass's check has to stay above its parent's.
     */
    public static JSONObject toJson(Msg msg) {
        JSONObject jsonObject = null;
        if (msg != null) {
            try {
                jsonObject = new JSONObject();
                if (msg instanceof AtMsg) {
                    AtMsg atMsg = (AtMsg) msg;
                    if (atMsg == null)
                        return null;
                    jsonObject.put("type", atMsg.getType());
                    jsonObject.put("txt", atMsg.txt);
                    jsonObject.put("uid", atMsg.uid);
                } else if (msg instanceof TxtMsg) {
                    TxtMsg txtMsg = (TxtMsg) msg;
                    if (txtMsg == null)
                        return null;
                    jsonObject.put("type", txtMsg.getType());
                    jsonObject.put("txt", txtMsg.txt);
                } else if (msg instanceof ActionMsg) {
                    ActionMsg actionMsg = (ActionMsg) msg;
                    if (actionMsg == null)
                        return null;
                    jsonObject.put("type", actionMsg.getType());
                    jsonObject.put("txt", actionMsg.txt);
                    jsonObject.put("action", actionMsg.action);
                } else if (msg instanceof LiveMsg) {
                    LiveMsg liveMsg = (LiveMsg) msg;
                    if (liveMsg == null)
                        return null;
                    jsonObject.put("type", liveMsg.getType());
                    jsonObject.put("snapshot", liveMsg.snapshot);
                    jsonObject.put("action", liveMsg.action);
                    jsonObject.put("pid", liveMsg.pid);
                } else if (msg instanceof VideoMsg) {
                   VideoMsg videoMsg = (VideoMsg) msg;
                    if (videoMsg == null)
                        return null;
                    // The type is written as the literal "video" rather than taken from getType()
                    // as in the other branches.
                    jsonObject.put("type", "video");
                    jsonObject.put("snapshot", videoMsg.snapshot);
                    jsonObject.put("videoUrl", videoMsg.videoUrl);
                    jsonObject.put("action", videoMsg.action);
                } else if (msg instanceof ImgMsg) {
                    ImgMsg imgMsg = (ImgMsg) msg;
                    if (imgMsg != null) {
                        jsonObject.put("type", imgMsg.getType());
                        JSONArray imagesJsonArray = new JSONArray();
                        // A null images list throws inside the loop and is caught below, so the
                        // whole result becomes null. An empty list gives "images":[], whereas
                        // toImgJson returns null for both cases.
                        for (ImgInfo imgInfo : imgMsg.images) {
                            JSONObject imgJSONObect = new JSONObject();
                            imgJSONObect.put("w", imgInfo.w);
                            imgJSONObect.put("h", imgInfo.h);
                            imgJSONObect.put("url", imgInfo.url);
                            imgJSONObect.put("url_s", imgInfo.url_s);
                            imagesJsonArray.put(imgJSONObect);
                        }
                        jsonObject.put("images", imagesJsonArray);
                    }
                } else if (msg instanceof ReplyMsg) {
                    ReplyMsg replyMsg = (ReplyMsg) msg;
                    if (replyMsg != null) {
                        jsonObject.put("type", replyMsg.getType());
                        jsonObject.put("txt", replyMsg.txt);
                        jsonObject.put("toUid", replyMsg.toUid);
                    }
                } else if (msg instanceof ShareMsg) {
                    ShareMsg shareMsg = (ShareMsg) msg;
                    if (shareMsg != null) {
                        jsonObject.put("type", shareMsg.getType());
                        jsonObject.put("msgs", shareMsg.msgs);
                    }
                }
            } catch (Exception e) {
                // The partly filled object is discarded, so callers get either a complete message
                // or null.
                MLogger.error(TAG, e);
                jsonObject = null;
                return null;
            }
            // Reached only after a successful build, because the early returns above skip this
            // log.
            MLogger.debug(TAG, " data jsonObject.toString()=" + jsonObject.toString());
        }
        return jsonObject;
    }

}
