/*
 * Two no-argument callbacks, extending ICoreClient, for a home press and a home long press.
 */
package com.garvato.core.homekeyeventreceiver;

import com.garvato.core.ICoreClient;

public interface IHomeKeyEventReceiverClient extends ICoreClient {
    public void onHomePressed();

    public void onHomeLongPressed();
}
