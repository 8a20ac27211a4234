/*
 * Checks which counters ViewLiveStatManager puts into its "viewerlivestat" uploads. The upload
 * after a start carries decode errors, decode exceptions and frame counts, and the next periodic
 * upload carries them empty. Uploads are read from HiidoSDK's report list, counted from its size
 * before the test so that earlier reports are ignored.
 */
package com.duowan.mobile.statistics;

import static org.junit.Assert.assertEquals;

import com.yy.hiidostatis.api.HiidoSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewLiveStatManagerTest {

    /**
     * Returns the field maps of the viewerlivestat reports from index from onward, skipping every
     * other act.
     */
    private static List<Map<String, String>> uploadsSince(int from) {
        List<Map<String, String>> uploads = new ArrayList<Map<String, String>>();
        List<HiidoSDK.Report> reports = HiidoSDK.BL().getReports();
        for (HiidoSDK.Report report : reports.subList(from, reports.size())) {
            if ("viewerlivestat".equals(report.act)) {
                uploads.add(report.fields);
            }
        }
        return uploads;
    }

    @Test
    public void thePeriodicUploadAfterOneWithDecodeErrorsDoesNotSendThemAgain() throws Exception {
        int from = HiidoSDK.BL().getReports().size();
        // The manager is kept under key 71. The finally block releases it, so the manager does not
        // outlive the test.
        ViewLiveStatManager manager = ViewLiveStatManager.getOrCreate(71);
        try {
            manager.notifyEventTime(ViewLiveStatManager.EVT_START, ViewLiveStatManager.VIEW_TYPE_NORMAL);
            // Counts show up in the upload as the value followed by "-1xx", as in "3-1xx".
            manager.countDecError(3);
            manager.countDecException("oom");
            manager.countFrameEvent(1);
            manager.notifyEventTime(ViewLiveStatManager.EVT_UPLOAD, ViewLiveStatManager.VIEW_TYPE_NORMAL);
            // the periodic upload comes 20 s after the start
            for (int i = 0; i < 300 && uploadsSince(from).size() < 2; i++) {
                // Polls up to 300 times at 100 ms, 30 s in all, which is past the 20 s periodic
                // upload. The loop stops once two uploads are seen; with fewer, get(1) throws.
                Thread.sleep(100);
            }
            List<Map<String, String>> uploads = uploadsSince(from);
            assertEquals("3-1xx", uploads.get(0).get("decerr"));
            assertEquals("oom-1xx", uploads.get(0).get("decexc"));
            assertEquals("1-1xx", uploads.get(0).get("framenum"));
            // The empty strings show that the counters are cleared after they have been uploaded
            // once.
            assertEquals("", uploads.get(1).get("decerr"));
            assertEquals("", uploads.get(1).get("decexc"));
            assertEquals("", uploads.get(1).get("framenum"));
        } finally {
            ViewLiveStatManager.release(71);
        }
    }
}
