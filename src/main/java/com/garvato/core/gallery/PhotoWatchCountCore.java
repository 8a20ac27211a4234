/*
 * Collects per-photo watch-count deltas and sends them to the server in batches. addWatchCount
 * merges each delta into a shared pending list. When the list goes from empty to one entry and no
 * report is queued, it schedules a report 10 seconds later on a main-looper handler. The handler
 * packs the list into a PhotoWatchCountReq, sends it and clears the list. startWatchReport forces
 * an immediate report and stopWatchReport cancels a queued one. The server's reply arrives through
 * onReceive and is forwarded to artist clients.
 */
package com.garvato.core.gallery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.artist.IArtistClient;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.ArrayList;
import java.util.List;

public class PhotoWatchCountCore extends AbstractBaseCore implements IPhotoWatchCore {

    /**
     * 10 * 1000 ms gives 10 seconds between a batch's first entry and its report.
     */
    private static final long REPORT_DELAY_MS = 10 * 1000;
    private static final int MSG_REPORT_WATCH = 100;
    /**
     * Pending deltas. addWatchCount appends to or merges into this list, and the handler sends and
     * then empties it.
     */
    private volatile List<PhotoWatchCount> photoWatchCounts = new ArrayList<>();


    /**
     * Registers this object with CoreManager and registers the watch-count protocol pair.
     */
    public PhotoWatchCountCore() {
        CoreManager.addClient(this);
        GalleryEntProtocols.registerProtocols();
    }

    protected Handler mHandler = new SafeHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REPORT_WATCH) {
                if (photoWatchCounts != null && photoWatchCounts.size() > 0) {
                    //上报
                    MLogger.info(this, "photoWatchCounts.size() = " + photoWatchCounts.size());
                    GalleryEntProtocols.PhotoWatchCountReq req = new GalleryEntProtocols.PhotoWatchCountReq();
                    req.photoWatchCounts = photoWatchCounts;
                    sendEntRequest(req);
                    // Emptying the list lets the next addWatchCount start a fresh batch and
                    // schedule the next delayed report.
                    photoWatchCounts.clear();
                }
            }
        }
    };

    @Override
    public void startWatchReport() {
        // Removing first keeps at most one report message queued. The report then runs on the next
        // main-loop pass instead of waiting out the delay.
        mHandler.removeMessages(MSG_REPORT_WATCH);
        mHandler.sendEmptyMessage(MSG_REPORT_WATCH);
    }

    @Override
    public void stopWatchReport() {
        // Only the queued report is cancelled; pending deltas stay in the list. While the list is
        // non-empty, addWatchCount schedules nothing, so those deltas wait for startWatchReport.
        mHandler.removeMessages(MSG_REPORT_WATCH);
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase header) {
        // Both the service id (3315) and the response uri (2) must match before the cast, so other
        // packets are never cast to PhotoWatchCountResp.
        if (header.getAppId().equals(GalleryEntProtocols.PhotoWatchCountResp.SERVICE_ID)
                && header.getSubAppId().equals(GalleryEntProtocols.PhotoWatchCountResp.RESP_URI)) {
            GalleryEntProtocols.PhotoWatchCountResp response = (GalleryEntProtocols.PhotoWatchCountResp) header;
            MLogger.info(this, "PhotoWatchCountImpl photoWatchCountRespMsg resultCode = " + response.resultCode
                    + " resultDesc = " + response.resultDesc);
            // Passes the result code as an int, plus the description, to IArtistClient listeners
            // under the photoWatchCountRespMsg method name.
            notifyClients(IArtistClient.class, "photoWatchCountRespMsg",
                    response.resultCode.intValue(),
                    response.resultDesc);
        }
    }

    @Override
    public void addWatchCount(long anchorId, long photoId, int increase) {
        // Calls with a non-positive anchorId or photoId are dropped without effect.
        if (anchorId > 0 && photoId > 0 && photoWatchCounts != null) {
            //是否添加了该photo watch count
            boolean isCountAdded = false;
            //计数增加
            if (photoWatchCounts.size() > 0) {
                // Merges into an existing entry for the same pair. For example, calls with (5, 7,
                // 1) and then (5, 7, 2) leave one entry whose increase is 3.
                for (int i = 0; i < photoWatchCounts.size(); i++) {
                    if (photoWatchCounts.get(i).getAnchorId().longValue() == anchorId
                            && photoWatchCounts.get(i).getPhotoId().longValue() == photoId) {
                        isCountAdded = true;
                        photoWatchCounts.get(i).setIncrease(photoWatchCounts.get(i).getIncrease() + increase);
                        break;
                    }
                }
            }
            //需要新加该photo watch count
            if (!isCountAdded) {
                PhotoWatchCount photoWatchCount = new PhotoWatchCount();
                photoWatchCount.setAnchorId(Uint32.toUInt(anchorId));
                photoWatchCount.setPhotoId(Uint32.toUInt(photoId));
                photoWatchCount.setIncrease(increase);
                photoWatchCounts.add(photoWatchCount);
                //已经加上一条拍照记录，且消息队列没有消息
                if (!mHandler.hasMessages(MSG_REPORT_WATCH) && photoWatchCounts.size() == 1) {
                    MLogger.info(this, "addStaticsGallery");
                    mHandler.sendEmptyMessageDelayed(MSG_REPORT_WATCH, REPORT_DELAY_MS);
                }
            }
        }
    }


}
