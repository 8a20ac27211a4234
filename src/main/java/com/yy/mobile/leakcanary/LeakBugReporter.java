/*
 * Reporting contract: search for an existing issue first, then submit a new one.
 */
package com.yy.mobile.leakcanary;

public interface LeakBugReporter {


    void submitLeakBugInfo(String leakSummary, String leakDescription);


    void requestLeakBugInfo(String leakSummary, String leakDescription);

}
