/*
 * Shows the loading layout sized to the same area as the reload screen: the visible display frame
 * minus the bottom bar, top header and tab heights. The frame is read through the activity's
 * currently focused view. If that or any later step throws, the layout keeps its inflated size.
 */
package com.yy.mobile.ui.moment.detail.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.ui.common.AbsStatusFragment;
import com.ixnofen.R;

/**
 * 显示加载框
 */
public class MomentDetailShowLoadFragment extends AbsStatusFragment {

    public MomentDetailShowLoadFragment() {
    }

    public static MomentDetailShowLoadFragment newInstance() {
        MomentDetailShowLoadFragment fragment = new MomentDetailShowLoadFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_loading, container, false);
        // getCurrentFocus can return null when nothing has focus. The catch swallows that and any
        // other exception, leaving the layout's own height in place.
        try {
            Rect frame = new Rect();
            getActivity().getCurrentFocus().getWindowVisibleDisplayFrame(frame);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (int) (frame.bottom - frame.top - getResources().getDimension(com.duowan.mobile.R.dimen.moment_detail_bottom_layout_height)
                    - getResources().getDimension(R.dimen.top_header_height) - getResources().getDimension(com.duowan.mobile.R.dimen.moment_detail_tab_heigth));
            view.setLayoutParams(params);
        } catch (Exception ignored) {
        }

        return view;
    }
}
