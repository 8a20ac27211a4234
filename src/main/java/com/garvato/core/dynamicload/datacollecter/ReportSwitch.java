/*
 * Holds the remote on/off flag that gates DataCollecterManager's batches and SoLoader's reporting.
 * It registers with CoreManager when built, and sets the flag from the last matching entry in each
 * log-upload config event.
 */
package com.garvato.core.dynamicload.datacollecter;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.logupload.ILogUploadClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportSwitch {

    /**
     * Starts disabled, so nothing is collected until a config event turns it on.
     */
    private boolean reportEnabled = false;

    public static final String SWITCH_ITEM_KEY = "DynamicLoadDataCollecter";

    public static final String SWITCH_ON_VALUE = "1";

    public ReportSwitch() {
        CoreManager.addClient(this);
    }

    @CoreEvent(clientClass = ILogUploadClient.class)
    public void onRequestOtherInfoNotify(JSONObject result) {
        updateSwitch(result);
    }

    private void updateSwitch(JSONObject result) {
        if (null != result) {
            try {
                JSONArray reportSwitch = result.getJSONArray("data");
                if (null != reportSwitch) {
                    for (int i = 0; i < reportSwitch.length(); i++) {
                        JSONObject data = reportSwitch.getJSONObject(i);
                        if (data.getString("itemKey").equals(SWITCH_ITEM_KEY)) {
                            reportEnabled = data.getString("switchs").equals(SWITCH_ON_VALUE);
                        }
                    }
                    MLogger.debug(this, "reportSwitch =" + reportSwitch.toString());
                }
            } catch (Throwable e) {
                // A parse failure leaves the flag unchanged.
                MLogger.error(this, "[reportTo3rd] get mReportState error =" + e);
            }
        }
        //so report 开始统计
        DataCollecterManager.getInstance().reloadSwitch();
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }
}
