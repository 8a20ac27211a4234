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
     * Returns null when images is null or empty, or when any put throws. Otherwise it holds "type"
     * plus an "images" array with one {w, h, url, url_s} object per ImgInfo, in list order.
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
     * Wraps the list as {"msgs": [...]} with one entry per element, in order. The list must not be
     * null, because the for-each would throw.
     */
    public static JSONObject toMsgsJson(List<Msg> list) {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        for (Msg msg : list) {
            array.put(toJson(msg));
        }
        try {
            jsonObject.put("msgs", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Returns null for null input and when any put throws. A Msg matching none of the branches
     * yields an empty object. Each message goes to the first instanceof branch it satisfies, so
     * reordering the branches changes which keys are written.
     */
    public static JSONObject toJson(Msg msg) {
        JSONObject jsonObject = null;
        if (msg != null) {
            try {
                jsonObject = new JSONObject();
                if (msg instanceof AtMsg) {
                    AtMsg msg1 = (AtMsg) msg;
                    if (msg1 == null)
                        return null;
                    jsonObject.put("type", msg1.getType());
                    jsonObject.put("txt", msg1.txt);
                    jsonObject.put("uid", msg1.uid);
                } else if (msg instanceof TxtMsg) {
                    TxtMsg msg1 = (TxtMsg) msg;
                    if (msg1 == null)
                        return null;
                    jsonObject.put("type", msg1.getType());
                    jsonObject.put("txt", msg1.txt);
                } else if (msg instanceof ActionMsg) {
                    ActionMsg msg1 = (ActionMsg) msg;
                    if (msg1 == null)
                        return null;
                    jsonObject.put("type", msg1.getType());
                    jsonObject.put("txt", msg1.txt);
                    jsonObject.put("action", msg1.action);
                } else if (msg instanceof LiveMsg) {
                    LiveMsg msg1 = (LiveMsg) msg;
                    if (msg1 == null)
                        return null;
                    jsonObject.put("type", msg1.getType());
                    jsonObject.put("snapshot", msg1.snapshot);
                    jsonObject.put("action", msg1.action);
                    jsonObject.put("pid", msg1.pid);
                } else if (msg instanceof VideoMsg) {
                   VideoMsg msg1 = (VideoMsg) msg;
                    if (msg1 == null)
                        return null;
                    // Writes the literal "video" rather than getType().
                    jsonObject.put("type", "video");
                    jsonObject.put("snapshot", msg1.snapshot);
                    jsonObject.put("videoUrl", msg1.videoUrl);
                    jsonObject.put("action", msg1.action);
                } else if (msg instanceof ImgMsg) {
                    ImgMsg msg1 = (ImgMsg) msg;
                    if (msg1 != null) {
                        jsonObject.put("type", msg1.getType());
                        JSONArray imagesJsonArray = new JSONArray();
                        // Unlike toImgJson, there is no null check here. A null images list throws
                        // NullPointerException, which the catch below turns into a null result.
                        for (ImgInfo imgInfo : msg1.images) {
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
                    ReplyMsg msg1 = (ReplyMsg) msg;
                    if (msg1 != null) {
                        jsonObject.put("type", msg1.getType());
                        jsonObject.put("txt", msg1.txt);
                        jsonObject.put("toUid", msg1.toUid);
                    }
                } else if (msg instanceof ShareMsg) {
                    ShareMsg msg1 = (ShareMsg) msg;
                    if (msg1 != null) {
                        jsonObject.put("type", msg1.getType());
                        jsonObject.put("msgs", msg1.msgs);
                    }
                }
            } catch (Exception e) {
                // Any failure discards the whole object, so callers never get a partly filled one.
                MLogger.error(TAG, e);
                jsonObject = null;
                return null;
            }
            // Reached only with a non-null msg and no exception, so jsonObject is non-null here.
            MLogger.debug(TAG, " data jsonObject.toString()=" + jsonObject.toString());
        }
        return jsonObject;
    }

}
