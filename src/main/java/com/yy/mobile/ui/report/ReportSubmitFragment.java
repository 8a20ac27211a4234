/*
 * Collects the report text and a checkbox option for the reported user, then hands them to the
 * activity through onReportResult. On first resume it asks BlackListService whether that user is
 * blacklisted, and the matching response hides the option row if so and shows it otherwise. On
 * submit it reads the text, takes the checkbox only while the row is visible, records a statistics
 * event with the user id and that flag, and forwards the report only when checkNetToast returns
 * true. Taps on the background or the checkbox hide the keyboard.
 */
package com.yy.mobile.ui.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.report.listener.ReportEventListener;
import com.yy.mobile.util.KeyboardUtils;
import com.garvato.core.BlackList.BlackListService;
import com.garvato.core.BlackList.IImBlackListClient;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

/**
 * 填写举报消息准备信息
 */
public class ReportSubmitFragment extends ReportPagerFragment {

    /**
     * report user id key
     */
    public static final String USER_ID_KEY = "report_user_id";

    private View rootView;

    private ReportEventListener pageListener;

    private EditText editText;
    private CheckBox checkBox;
    private View radioLayout;

    /**
     * Reported user's id from the arguments; used for the blacklist query, the statistic and
     * filtering blacklist responses.
     */
    private long userId;
    private boolean anonymous = false;
    /**
     * Set when the query is sent and cleared by the matching response; while set, resumes send no
     * new query, and once cleared the next resume queries again.
     */
    private boolean blackListRequested = false;

    public ReportSubmitFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static ReportSubmitFragment newInstance(long userId) {
        ReportSubmitFragment fragment = new ReportSubmitFragment();
        Bundle args = new Bundle();
        args.putLong(USER_ID_KEY, userId);
        fragment.setArguments(args);
        return fragment;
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

        rootView = inflater.inflate(R.layout.fragment_im_report_submit, container, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        editText = (EditText) rootView.findViewById(R.id.report_submit_edit);
        radioLayout = rootView.findViewById(R.id.report_submit_radio_layout);
        checkBox = (CheckBox) rootView.findViewById(R.id.report_submit_check);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Tracks the box as it changes; the submit handler still re-reads it before use.
                anonymous = isChecked;
                hideKeyboard();
            }
        });
        rootView.findViewById(R.id.report_submit_btn).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (pageListener != null) {
                    hideKeyboard();
                    String content = "";
                    if (editText != null && editText.getText() != null) {
                        content = editText.getText().toString();
                    }

                    // A hidden row forces the flag off, so a box checked earlier is ignored once
                    // the user is known to be blacklisted.
                    if (radioLayout.getVisibility() == View.VISIBLE) {
                        anonymous = checkBox.isChecked();
                    } else {
                        anonymous = false;
                    }

                    Property property = new Property();
                    //被举报
                    property.putString("key1", String.valueOf(userId));

                    // key2 carries the flag as "1" or "0".
                    if (anonymous) {
                        property.putString("key2","1");
                    } else {
                        property.putString("key2","0");
                    }

                    CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(),
                            "52601", "0003", property);

                    // The report goes on, with scene 2, only when the network check passes; the
                    // statistic above is recorded either way.
                    if (checkNetToast()) {
                        pageListener.onReportResult(2, anonymous, content);
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!blackListRequested) {
            blackListRequested = true;
            CoreManager.getCore(BlackListService.class).queryIsInBlackList(userId);
        }
    }

    private void hideKeyboard() {
        if (editText != null) {
            editText.clearFocus();
            KeyboardUtils.hideSoftInput(getActivity(), editText);
        }
    }

    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onIsInBlackListRes(int rescode, int requestType, long userId, boolean isBlack) {
        // Accepts only a 200 response for this fragment's user while a query is pending; e.g. a
        // response for another uid leaves the flag set and the row unchanged.
        if (blackListRequested && rescode == 200 && userId == this.userId) {
            blackListRequested = false;
            if (radioLayout != null) {
                radioLayout.setVisibility(isBlack ? View.GONE : View.VISIBLE);
            }
        }
    }

}
