/*
 * Shows one settings page as a table of two rows: the first half of the per-page maximum goes in
 * the first row, the rest in the second. The views arrive through newInstance or setViews and are
 * placed by initView. initView runs from onCreateView and again whenever the adapter refills the
 * page, and before the view exists it returns at once. With no more items than fit in one row, the
 * second row is hidden and the page height halved.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * setting的一页，按两行展示设置项
 *
 */
public class MobileLiveSettingViewListFragment extends Fragment {

    private static final String TAG = "MobileLiveSettingViewListFragment";
    private View rootView;

    private TableRow firstRow;
    private TableRow secondRow;
    private List<View> viewList;

    public static final String PER_PAGE_MAX_ITEM_COUNT_KEY = "per_page_max_item_count_key";
    private int maxItemCount;

    public MobileLiveSettingViewListFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The cap travels in the arguments Bundle while the views are set directly on the instance, so
     * a fragment the system recreates starts with only the cap.
     */
    public static MobileLiveSettingViewListFragment newInstance(ArrayList<View> viewList, int maxItemCount) {
        Bundle bundle = new Bundle();
        bundle.putInt(PER_PAGE_MAX_ITEM_COUNT_KEY, maxItemCount);
        MobileLiveSettingViewListFragment mobileLiveSettingViewListFragment = new MobileLiveSettingViewListFragment();
        mobileLiveSettingViewListFragment.setArguments(bundle);
        mobileLiveSettingViewListFragment.setViews(viewList);
        return mobileLiveSettingViewListFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogger.info(TAG, "onCreate" + viewList);
        maxItemCount = getArguments().getInt(PER_PAGE_MAX_ITEM_COUNT_KEY, 0);
        // setViews may not have run, as for a recreated fragment, so the list falls back to empty;
        // more views than the cap are trimmed to the first maxItemCount.
        if (viewList == null) viewList = new ArrayList<>();
        if (viewList.size() > maxItemCount) {
            viewList = viewList.subList(0, maxItemCount);
        }
    }


    /**
     * Copies the given views into this fragment's own list, so later changes to the caller's list
     * do not reach it.
     */
    public void setViews(List<View> views) {
        if (viewList == null) viewList = new ArrayList<>();
        this.viewList.clear();
        this.viewList.addAll(views);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_list, container, false);
        firstRow = (TableRow) rootView.findViewById(R.id.tr_row1);
        secondRow = (TableRow) rootView.findViewById(R.id.tr_row2);
        initView();
        return rootView;
    }

    public void initView() {
        if (firstRow == null || secondRow == null) {
            return;
        }
        firstRow.removeAllViews();
        secondRow.removeAllViews();
        for (int i = 0; viewList != null && i < viewList.size(); i++) {
            View view = viewList.get(i);
            // A view can have only one parent, so each is detached from any earlier row before
            // being added here.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // With a cap of 10, indexes 0 to 4 fill the first row and 5 to 9 the second.
            if (i < maxItemCount / 2) {
                firstRow.addView(view);
            } else {
                secondRow.addView(view);
            }
        }
        // With one to three items, the columns they fill are made non-stretchable; other counts
        // keep the table's own column settings.
        if (viewList.size() == 2) {
            ((TableLayout) rootView.findViewById(R.id.tl_list)).setColumnStretchable(0, false);
            ((TableLayout) rootView.findViewById(R.id.tl_list)).setColumnStretchable(1, false);
        } else if (viewList.size() == 1) {
            ((TableLayout) rootView.findViewById(R.id.tl_list)).setColumnStretchable(0, false);
        } else if (viewList.size() == 3) {
            ((TableLayout) rootView.findViewById(R.id.tl_list)).setColumnStretchable(0, false);
            ((TableLayout) rootView.findViewById(R.id.tl_list)).setColumnStretchable(1, false);
            ((TableLayout) rootView.findViewById(R.id.tl_list)).setColumnStretchable(2, false);
        }
        // 只有一行时隐藏第二行并把高度减半
        if (viewList.size() <= maxItemCount / 2) {
            // Posted because initView first runs inside onCreateView, when getView() does not yet
            // return the root; with a cap of 10 this path is taken for up to 5 items.
            firstRow.post(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height /= 2;
                        getView().setLayoutParams(layoutParams);
                        secondRow.setVisibility(View.GONE);
                        getView().requestLayout();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Emptying the rows detaches the shared item views so another page can take them.
        if (firstRow != null) firstRow.removeAllViews();
        if (secondRow != null) secondRow.removeAllViews();
        viewList.clear();
        viewList = null;
        super.onDestroy();
    }
}
