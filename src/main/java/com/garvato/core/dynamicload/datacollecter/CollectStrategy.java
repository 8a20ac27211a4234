/*
 * Defines the three download operations that DataCollecterManager delegates to.
 */
package com.garvato.core.dynamicload.datacollecter;

public interface CollectStrategy {

    void startNextBatch();

    void enqueueDownload(String url,String basename);

    void downloadOnce(String url,String basename);
}
