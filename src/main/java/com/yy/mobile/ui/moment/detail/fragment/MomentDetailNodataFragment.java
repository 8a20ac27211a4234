/*
 * Placeholder for a moment detail tab that has no data: it shows the text passed to newInstance
 * and sizes itself to fill the visible window minus the bottom bar, the top header and the tab
 * strip. A tap first checks the network, showing the network error if there is none, and otherwise
 * forwards the tap to the inherited loadListener.
 */
package com.yy.mobile.ui.moment.detail.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.mobile.ui.common.AbsStatusFragment;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.valid.ValidUtils;
import com.ixnofen.R;

public class MomentDetailNodataFragment extends AbsStatusFragment {
    private TextView textView;
    private static String KEY_TEXT = "nodata";
    /**
     * A tap with no network shows the network error and does not call loadListener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showNetworkError();
                return;
            }
            if (loadListener != null) {
                loadListener.onClick(view);
            }
        }
    };

    public static MomentDetailNodataFragment newInstance(String text) {
        MomentDetailNodataFragment fragment = new MomentDetailNodataFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    private String text;
    public MomentDetailNodataFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_moment_tab_no_data, container, false);
        textView = (TextView) root.findViewById(R.id.no_data_text);
        // Blank or null text leaves the layout's default wording in place.
        text = (String)getArguments().get(KEY_TEXT);
        setNoDataText(text);
        // fill the visible area below the header, the tabs and the bottom bar
        Rect r = new Rect();
        // The frame is read through the window's decor view, which does not depend on focus.
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        // Example: a visible frame of 1800 px with a bottom bar of 120, a header of 144 and tabs
        // of 96 px gives a height of 1440 px.
        lp.height = (int) (r.bottom - r.top
                - getResources().getDimension(com.duowan.mobile.R.dimen.moment_detail_bottom_layout_height)
                - getResources().getDimension(R.dimen.top_header_height)
                - getResources().getDimension(com.duowan.mobile.R.dimen.moment_detail_tab_heigth));
        root.setLayoutParams(lp);
        root.setOnClickListener(clickListener);
        return root;
    }

    /**
     * Does nothing before onCreateView has found the text view, or when the text is blank.
     */
    public void setNoDataText(String nodataText) {
        if (textView != null && !ValidUtils.isBlank(nodataText)) {
            textView.setText(nodataText);
        }
    }

}
