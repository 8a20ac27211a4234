/*
 * Base for the report pager pages; each subclass must keep the ReportEventListener through which
 * it reports back to the hosting activity.
 */
package com.yy.mobile.ui.report;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.report.listener.ReportEventListener;
import com.yy.mobile.ui.widget.pager.PagerFragment;

public abstract class ReportPagerFragment extends PagerFragment {
    public ReportPagerFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public abstract void setReportViewPageChangedListener(ReportEventListener listener);
}
