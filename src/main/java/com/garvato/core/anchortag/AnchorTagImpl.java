/*
 * Fetches anchor tags two ways and passes them to IAnchorTagClient listeners. Over the ent
 * protocol, requestAnchorTag and requestAnchorTagInput send request packets and keep the returned
 * request ids. onReceive and onError match replies by service and command id, clear the stored id
 * and notify clients. A tag-list reply is split by setTagsData into pages of eight held in
 * tagPages, and nextTagPage cycles through those pages. Over HTTP, requestAnchorLabel and
 * requestLiveLabel call configured URLs, and inner listener classes parse the JSON and notify
 * clients; the live listener also refreshes the liveTags cache.
 */
package com.garvato.core.anchortag;

import android.util.SparseArray;

import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.TimeoutError;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UriConfig;
import com.garvato.core.ent.DefaultRetryPolicy;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.RequestParamsFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnchorTagImpl extends AbstractBaseCore implements IAnchorTag {
    public static final String TAG = "AnchorTagImpl";

    /**
     * Page size for the split in setTagsData, and so the most tags any single nextTagPage call
     * returns.
     */
    private static final int TAGS_PER_PAGE = 8;//每页展示8个纬度

    /**
     * Key of the page last handed out; pages are keyed from 1, and this is 0 until a page has been
     * shown.
     */
    private int currentPage = 0;
    private int limit = 0;
    /**
     * Id returned by sendRequest for the pending tag-list request, or empty when none is pending;
     * onReceive ignores tag-list replies while it is empty.
     */
    private String minRequestId = "";
    /**
     * Same role as minRequestId, for the pending tag input request.
     */
    private String inputRequestId = "";

    // 缓存所有的用户标签
    private List<String> userTags = new ArrayList<String>();
    //缓存数据 总共由n页，每页有不超过TAGS_PER_PAGE条的tagName。
    private SparseArray<List<String>> tagPages = new SparseArray<>();
    /**
     * Tags from the last live-label reply with code 0. The list is cleared and refilled in place,
     * so a list obtained from getLiveTags reflects later replies.
     */
    private List<String> liveTags = new ArrayList<String>();

    public AnchorTagImpl() {
        CoreManager.addClient(this);
        AnchorTagProtocol.registerProtocols();
    }

    /**
     * Advances currentPage and returns that page, wrapping to page 1 after the last. For example,
     * with 3 pages and currentPage 3, it becomes 4, exceeds the size and resets to 1. Returns null
     * when no pages are cached. When currentPage already exceeds the page count, it also returns
     * null and leaves the position unchanged.
     */
    @Override
    public List<String> nextTagPage() {
        List<String> retTags = null;
        if (tagPages != null && tagPages.size() > 0 && currentPage <= tagPages.size()) {
            currentPage++;
            if (currentPage <= tagPages.size()) {
                retTags = tagPages.get(currentPage);
            } else {
                currentPage = 1;
                retTags = tagPages.get(currentPage);
            }
        }
        return retTags;
    }

    /**
     * Splits anchorTags into pages keyed from 1. With 19 tags, pageNum is 2 and rem is 3, so pages
     * 1 and 2 take indices 0-15 and page 3 takes 16-18. Null or empty names are logged and
     * skipped, so a page can hold fewer than eight. A null or empty anchorTags keeps the old
     * pages, and a null userTags keeps the old user tags.
     */
    public void setTagsData(List<String> anchorTags, List<String> userTags, int limit) {
        if (anchorTags != null && anchorTags.size() > 0) {
            tagPages.clear();
            int anchorSize = anchorTags.size();
            // Number of full pages; any remainder goes into one extra page below.
            int pageNum = anchorSize / TAGS_PER_PAGE;
            int tmpIndex = 0;
            int pageVal = 1;
            for (int j = 0; j < pageNum; j++) {
                List<String> pageTags = new ArrayList<String>();
                for (int i = 0; i < TAGS_PER_PAGE; i++) {
                    String replaceStr = anchorTags.get(tmpIndex);
                    if( replaceStr != null && !replaceStr.isEmpty())
                        pageTags.add(replaceStr);
                    else
                        MLogger.info("setTagsData","anchorTags steText = " + replaceStr +", i = " + tmpIndex);
                    // tmpIndex runs across all pages, so it advances even when an entry is
                    // skipped; the remainder loop starts where the full pages stopped.
                    tmpIndex = tmpIndex + 1;
                }

                tagPages.put(pageVal, pageTags);
                pageVal += 1;
            }
            int rem = anchorTags.size() % TAGS_PER_PAGE;
            if (rem > 0) {
                List<String> pageTags = new ArrayList<String>();
                while (tmpIndex < anchorTags.size()) {
                    String str = anchorTags.get(tmpIndex);
                    if( str != null &&  !str.isEmpty() )
                        pageTags.add(str);
                    else
                        MLogger.info("setTagsData","anchorTags steText = " + str +", i = " + tmpIndex);
                    tmpIndex = tmpIndex + 1;
                }

                tagPages.put(pageVal, pageTags);
            }
        }

        // The cached list is cleared and refilled rather than replaced, so a TagData already
        // holding it sees the new contents.
        if (userTags != null ) {
            this.userTags.clear();
            for(int i= 0; i<userTags.size(); i++)
            {
                String str = userTags.get(i);
                if( str != null &&  !str.isEmpty() )
                    this.userTags.add(str);
                else
                    MLogger.info("setTagsData","userTags steText = " + str +", i = " + i);
            }
        }
        this.limit = limit;
    }

    /**
     * Cancels any pending tag-list request before sending a new one, so only the latest id is kept
     * for matching the reply. When getEntCore returns null, nothing is sent and no client is
     * notified.
     */
    @Override
    public void requestAnchorTag(long uid) {
        if (CoreManager.getEntCore() != null) {
            if (minRequestId != null && !minRequestId.isEmpty())
                CoreManager.getEntCore().cancelRequest(minRequestId);

            AnchorTagProtocol.AnchorTagMinReq minReq = new AnchorTagProtocol.AnchorTagMinReq();
            minReq.uid = Uint32.toUInt(uid);
            // A non-empty id marks a reply as expected; onReceive and onError reset it to empty.
            minRequestId = CoreManager.getEntCore().sendRequest(minReq, new DefaultRetryPolicy(3000, 2, 0, false));
        } else {
            MLogger.info("questAnchorTag", "CoreManager.getEntCore = null");
        }
    }

    /**
     * Uses the same cancel-then-send pattern as requestAnchorTag; isSave maps to inputFlag 1, and
     * false maps to 0.
     */
    @Override
    public void requestAnchorTagInput(long uid, boolean isSave, List<String> inputTags) {
        if (CoreManager.getEntCore() != null) {
            if (inputRequestId != null && !inputRequestId.isEmpty())
                CoreManager.getEntCore().cancelRequest(inputRequestId);

            AnchorTagProtocol.AnchorTagInputReq inputReq = new AnchorTagProtocol.AnchorTagInputReq();
            inputReq.uid = Uint32.toUInt(uid);
            inputReq.inputFlag = isSave ? Uint32.toUInt(1) : Uint32.toUInt(0);
            // The caller's list is stored by reference, not copied.
            inputReq.inputTags = inputTags;
            inputRequestId = CoreManager.getEntCore().sendRequest(inputReq, new DefaultRetryPolicy(3000, 2, 0, false));
        } else {
            MLogger.info("questAnchorTagInput", "CoreManager.getEntCore = null");
        }
    }

    /**
     * Handles packets for the anchor tag service only. A tag-list reply with no request pending is
     * dropped. Otherwise the id is cleared, the reply is paged, and clients get onAnchorTag with
     * the result code and a TagData holding page 1, the user tags and the reply's limit.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase pkObj) {
        if (pkObj.getAppId().equals(AnchorTagProtocol.AnchorTagServiceId.SERVICE_ID)) {
            if (pkObj.getSubAppId().equals(AnchorTagProtocol.AnchorTagCmd.MIN_RSP_CMD)) {
                // 请求少信息(主播标签)返回
                if (EmptyUtils.empty(minRequestId)) {
                    MLogger.warn("onReceive", "ANCHOR_TAG_MIN_RSP requestAnchorTagContext empty");
                    return;
                }
                // Clearing the id here means a second reply for the same request hits the empty
                // check above and is ignored.
                minRequestId = "";
                AnchorTagProtocol.AnchorTagMinRsp rsp = (AnchorTagProtocol.AnchorTagMinRsp) pkObj;

                setTagsData(rsp.tags, rsp.userTags, limit);
                // 从tagPages摘取第一页数据显示
                currentPage = 1;
                // When the caches are empty, tags and userTags keep their empty defaults, so this
                // path does not hand clients null lists.
                TagData tagData = new TagData();
                tagData.limit = rsp.limit.intValue();
                if (tagPages != null && tagPages.size() > 0) {
                    // The cached page list itself is handed out, not a copy.
                    tagData.tags = tagPages.get(currentPage);
                }
                if (userTags != null && userTags.size() > 0 ) {
                    tagData.userTags = userTags;
                }
                notifyClients(IAnchorTagClient.class, "onAnchorTag", rsp.resultCode.intValue(),
                        tagData);
            } else if (pkObj.getSubAppId().equals(AnchorTagProtocol.AnchorTagCmd.INPUT_RSP_CMD)) {
                // Input replies follow the same rule: with nothing pending, the reply is dropped
                // without notifying clients.
                if (EmptyUtils.empty(inputRequestId)) {
                    MLogger.warn("onReceive", "ANCHOR_TAG_INPUT_MIN_RSP requestAnchorTagInputContext empty");
                    return;
                }
                inputRequestId = "";
                AnchorTagProtocol.AnchorTagInputRsp inputRsp = (AnchorTagProtocol.AnchorTagInputRsp) pkObj;
                notifyClients(IAnchorTagClient.class, "onAnchorTagInput",
                        inputRsp.resultCode.intValue());
            }
        }
    }

    /**
     * Clears the matching pending id and reports the packet's result code to clients. Unlike
     * onReceive, it does not check whether a request was pending.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onError(ProtoHeaderBase pkObj, EntError error) {
        if (pkObj.getAppId().equals(AnchorTagProtocol.AnchorTagServiceId.SERVICE_ID)) {
            if (pkObj.getSubAppId().equals(AnchorTagProtocol.AnchorTagCmd.MIN_RSP_CMD)) {
                minRequestId = "";
                AnchorTagProtocol.AnchorTagMinRsp minRsp = (AnchorTagProtocol.AnchorTagMinRsp) pkObj;
                notifyClients(IAnchorTagClient.class, "onAnchorTagError",
                        minRsp.resultCode.intValue());
                MLogger.info("onError", "ANCHOR_TAG_MIN_RSP error =  " + error);
            } else if (pkObj.getSubAppId().equals(AnchorTagProtocol.AnchorTagCmd.INPUT_RSP_CMD)) {
                inputRequestId = "";
                AnchorTagProtocol.AnchorTagInputRsp inputRsp = (AnchorTagProtocol.AnchorTagInputRsp) pkObj;
                notifyClients(IAnchorTagClient.class, "onAnchorTagInputError",
                        inputRsp.resultCode.intValue());
                MLogger.info("onError", "ANCHOR_TAG_INPUT_MIN_RSP error =  " + error);
            }
        }
    }

    /**
     * Keeps no state in this object; the uid travels on the listener so the reply can name its
     * anchor. The request goes to ANCHOR_TAGS_URL with the uid as parameter aid.
     */
    @Override
    public void requestAnchorLabel(long uid) {
        AnchorLabelListener listener = new AnchorLabelListener();
        listener.uid = uid;
        String url = UriConfig.ANCHOR_TAGS_URL;
        RequestParams params = RequestParamsFactory.createParams();
        params.put("aid", String.valueOf(uid));
        HttpManager.getInstance().submitStringRequest(url, params, listener, listener);
    }

    /**
     * A uid of 0 sends nothing and notifies no one. Otherwise the uid is appended to
     * ANCHOR_IMPRESS_URL, and the parameters carry only what RequestParamsFactory adds.
     */
    @Override
    public void requestLiveLabel(long uid) {
        if (uid == 0)
            return;
        LiveLabelListener listener = new LiveLabelListener();
        String url = UriConfig.ANCHOR_IMPRESS_URL + uid;
        MLogger.verbose("TAG", "requestLiveLabelData " + url);
        RequestParams params = RequestParamsFactory.createParams();

        HttpManager.getInstance().submitStringRequest(url, params, listener, listener);
    }

    /**
     * Returns the cache list itself; it stays empty until a live-label reply with code 0 arrives.
     */
    @Override
    public List<String> getLiveTags() {
        return liveTags;
    }

    /**
     * Handles the HTTP reply for requestAnchorLabel. Failures are only logged, so clients hear
     * nothing on a failed request or an unparsable body. On success, the raw data array is passed
     * to onAnchorLabelResponse unparsed; it is null when the reply has no data array.
     */
    private class AnchorLabelListener implements ErrorListener, ResponseListener<String> {

        long uid = 0;

        @Override
        public void onErrorResponse(RequestError requestError) {
            if (requestError instanceof TimeoutError) {
                MLogger.warn(this, "request time out.");
            }
            if (requestError.responseData != null) {
                MLogger.warn(this, "request fail. code:%d", requestError.responseData.statusCode);
            }
        }

        @Override
        public void onResponse(String s) {
            JSONObject jsonObject;
            int resultCode;
            JSONArray array;
            try {
                MLogger.verbose("hsj", "AnchorLabelResponse " + s);
                jsonObject = new JSONObject(s);
                // optInt yields 0 when the code is missing.
                resultCode = jsonObject.optInt("code");
                array = jsonObject.optJSONArray("data");
                CoreManager.getCore(ClientNotifier.class).notifyClients(IAnchorTagClient.class,
                        "onAnchorLabelResponse", resultCode, uid, array);
                MLogger.verbose("hsj", "AnchorLabelResponse resultCode is " + resultCode);
            } catch (Exception e) {
                MLogger.info("hsj", "AnchorLabelResponse Exception:" + e);
            }
        }
    }


    /**
     * Handles the reply for requestLiveLabel and notifies onAnchorLiveLabelResponse in every
     * outcome. A transport error, a non-zero code or a parse failure each report uid 0 with an
     * empty TagData.
     */
    private class LiveLabelListener implements ErrorListener, ResponseListener<String> {

        @Override
        public void onErrorResponse(RequestError requestError) {
            if (requestError instanceof TimeoutError) {
                MLogger.warn(this, "request time out.");
            }
            if (requestError.responseData != null) {
                MLogger.warn(this, "request fail. code:%d", requestError.responseData.statusCode);
            }
            CoreManager.getCore(ClientNotifier.class).notifyClients(IAnchorTagClient.class, "onAnchorLiveLabelResponse", 0, new TagData());
        }

        @Override
        public void onResponse(String s) {
            JSONObject jsonObject;
            JSONArray tags_array;
            JSONObject data;
            try {
                MLogger.verbose(TAG, "AnchorLiveLabelResponse " + s);
                TagData tagData = new TagData();
                long uid = 0;
                jsonObject = new JSONObject(s);
                int code = jsonObject.optInt("code");
                // Only code 0 touches liveTags. A missing data object or tags array still clears
                // the cache and reports uid 0 with no tags.
                if (0 == code) {
                    data = jsonObject.optJSONObject("data");
                    if (null != data) {
                        uid = data.optLong("uid");
                        tags_array = data.optJSONArray("tags");
                        if (null != tags_array) {
                            for (int i = 0; i < tags_array.length(); i++) {
                                // Entries are added without the null-or-empty filtering that
                                // setTagsData applies.
                                tagData.tags.add(tags_array.optString(i));
                            }
                        }

                    }

                    liveTags.clear();
                    liveTags.addAll(tagData.tags);

                    CoreManager.getCore(ClientNotifier.class).notifyClients(IAnchorTagClient.class, "onAnchorLiveLabelResponse", uid, tagData);
                } else {
                    CoreManager.getCore(ClientNotifier.class).notifyClients(IAnchorTagClient.class, "onAnchorLiveLabelResponse", 0L, tagData);
                }
            } catch (Throwable e) {
                CoreManager.getCore(ClientNotifier.class).notifyClients(IAnchorTagClient.class, "onAnchorLiveLabelResponse", 0, new TagData());
                MLogger.info(TAG, "AnchorLiveLabelResponse Exception:" + e);
            }
        }
    }
}
