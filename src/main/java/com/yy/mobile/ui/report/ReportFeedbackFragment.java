/*
 * Shows the last page of the report flow: a close button that calls the activity's onSubmit, and a
 * success line driven by a blacklist event. The reported user id comes from the fragment arguments
 * and is read in onCreateView. When onMoveBuddyToBackListNotify reports result 200 for that same
 * id the success line is shown; any other uid or result hides it and logs. The handler does
 * nothing until the view exists.
 */
package com.yy.mobile.ui.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.report.listener.ReportEventListener;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.BlackList.IImBlackListClient;
import com.garvato.core.CoreEvent;

public class ReportFeedbackFragment extends ReportPagerFragment {

    /**
     * report user id key
     */
    public static final String USER_ID_KEY = "report_user_id";

    private View rootView;

    private ReportEventListener pageListener;

    private long userId;
    private View successView;

    public ReportFeedbackFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static ReportFeedbackFragment newInstance(long userId) {
        ReportFeedbackFragment fragment = new ReportFeedbackFragment();
        Bundle args = new Bundle();
        args.putLong(USER_ID_KEY, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setReportViewPageChangedListener(ReportEventListener listener) {
        this.pageListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            userId = getArguments().getLong(USER_ID_KEY, 0);
        }

        rootView = inflater.inflate(R.layout.fragment_im_report_feedback, container, false);
        successView = rootView.findViewById(R.id.icon_feedback_success_desc2);
        rootView.findViewById(R.id.report_close_btn).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Relies on pageListener having been set by the adapter's createPage before the
                // page is shown.
                pageListener.onSubmit();
            }
        });

        return rootView;
    }

    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onMoveBuddyToBackListNotify(long uid, int result){
        if (null == successView) {
            return;
        }
        // E.g. the matching uid with result 200 shows the line, while the same uid with any other
        // result hides it.
        if (userId == uid && result == 200) {
            successView.setVisibility(View.VISIBLE);
        } else {
            successView.setVisibility(View.GONE);
            MLogger.error(this, "checkActivityValid = " + checkActivityValid() + ", mUserId = " + userId);
        }
    }

}
