package com.garvato.core.pcu;

import com.garvato.core.CoreMarker;

/**
 * Reports how long the app ran: started at the app's start, ended when it terminates.
 */
public interface ITerminalAPPReportCore extends CoreMarker {

    void startAppStatistic();

    void endAppStatistic();
}
