/*
 * Builds a full-size ReMeasureListView whose adapter always reports 30 rows. Each row shows a
 * nickname made from "哈哈" plus its position, and a tap on the head icon shows a toast. Also
 * provides a static helper that measures a ListView's total content height by laying out every
 * adapter row and adding the dividers between them.
 */
package com.yy.mobile.ui.moment.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.widget.pager.PagerFragment;

/**
 * <p>动态详情发布消息模块
 */
public class MomentDetailSendOtherMomentMsgFragment extends PagerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ReMeasureListView getMStandLiveListView = new ReMeasureListView(getContext());
        getMStandLiveListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getMStandLiveListView.setAdapter(new OtherMomentMsgAdapter(getContext()));
        return getMStandLiveListView;
    }

    public class OtherMomentMsgAdapter extends BaseAdapter {

        Context mContext;

        public OtherMomentMsgAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // The count is fixed at 30 and does not depend on any data.
            return 30 ;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and does not reuse convertView.
            View view = View.inflate(mContext, R.layout.item_moment_detail_send_other_moment, null);
            TextView tv_nick = (TextView) view.findViewById(R.id.nickname);
            // Example: row 3 shows "哈哈3".
            tv_nick.setText("哈哈"+position);

            view.findViewById(R.id.icon_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toast("dd");
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return view;
        }
    }

    /**
     * Example: three rows measuring 100 px each with a 2 px divider give 300 + 2 × 2 = 304.
     */
    public static int getListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);

            // measure(0, 0) passes UNSPECIFIED specs in both dimensions, so each row reports its
            // natural height regardless of the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }

        return totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
    }

}
