/* Stand-in for the WeBank face verification SDK (outside face SDK, not served): its verification video recorder, which records nothing here. */
package com.webank.record;

public class WeMediaManager {
    private static final WeMediaManager INSTANCE = new WeMediaManager();

    public static WeMediaManager getInstance() {
        return INSTANCE;
    }

    public void onPreviewFrame(byte[] data, int cameraFacing) { }

    public void stop(boolean cancel) { }
}
