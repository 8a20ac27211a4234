/*
 * Lists report types on the first page and reports the picked type key to the activity.
 * onCreateView creates the adapter and asks ReportConfigApi to refresh the types; they arrive
 * through the updateReportTypeList event, which merges them into the adapter and shows the bottom
 * divider when the map is not empty. Types live in a LinkedHashMap, so rows follow insertion order
 * and a row index is mapped back to its key by walking the keys. A row click calls onProgress with
 * page 1 and that key, and onDestroy resets the config API.
 */
package com.yy.mobile.ui.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.ui.report.listener.ReportEventListener;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.report.IReportClient;
import com.garvato.core.report.config.ReportConfigApi;

import java.util.LinkedHashMap;

/**
 * 选择举报消息类型
 */
public class ReportTypeFragment extends ReportPagerFragment {

    private View rootView;
    private ListView listView;
    private ReportTypeAdapter adapter;
    private ReportEventListener pageListener;

    public ReportTypeFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static ReportTypeFragment newInstance() {
        ReportTypeFragment fragment = new ReportTypeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @CoreEvent(clientClass = IReportClient.class)
    public void updateReportTypeList(LinkedHashMap<Integer, String> types) {
        // Events that arrive before onCreateView find no adapter and are dropped.
        if (adapter != null) {
            adapter.addTypes(types);
            if (!CollectionUtils.empty(types) && rootView != null) {
                rootView.findViewById(R.id.line_im_type_bottom).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setReportViewPageChangedListener(ReportEventListener listener) {
        this.pageListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_im_report_type, container, false);
        listView = (ListView) rootView.findViewById(R.id.lv_im_report_types);
        adapter = new ReportTypeAdapter();
        listView.setAdapter(adapter);
        CoreManager.getCore(ReportConfigApi.class).refreshReportTypes(false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CoreManager.getCore(ReportConfigApi.class).reset();
    }

    static class ReportTypeViewHolder {
        TextView textView;
        ImageView arrowView;
        View lineView;
        /**
         * Row index last bound to this view, updated on every getView so the click listener,
         * created once per view, reports the row currently shown.
         */
        int position;

        ReportTypeViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    protected class ReportTypeAdapter extends BaseAdapter {
        protected LinkedHashMap<Integer, String> types = new LinkedHashMap<Integer, String>();

        protected ReportTypeAdapter() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Object getItem(int position) {
            return getTypeName(position);
        }

        @Override
        public int getCount() {
            return types.size();
        }

        public void addTypes(LinkedHashMap<Integer, String> types) {
            // Merges rather than replaces: types missing from the new map stay listed, an existing
            // key keeps its place but takes the new name, and new keys go to the end.
            this.types.putAll(types);
            notifyDataSetChanged();
        }

        public String getTypeName(int position) {
            // An out-of-range position gives a null key, and the lookup then returns null.
            return types.get(getTypeKeyAt(position));
        }

        /**
         * Linear walk in insertion order; e.g. with keys 5, 3, 9, index 1 gives 3, and an index at
         * or past the size gives null.
         */
        private Integer getTypeKeyAt(int index) {
            int i = 0;
            for (Integer key:types.keySet()) {
                if (i == index) {
                    return key;
                }
                i++;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ReportTypeViewHolder viewHolder;
            if(null == convertView) {
                viewHolder = new ReportTypeViewHolder();
                convertView  = LayoutInflater.from(getActivity()).inflate(R.layout.item_im_report_type, parent, false);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_im_report_type);
                viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.iv_im_report_type_arr);
                viewHolder.lineView = convertView.findViewById(R.id.iv_im_report_type_line);
                convertView.setTag(viewHolder);
                // Attached only when the view is first inflated; recycled views keep this listener
                // and read the current position from the holder.
                convertView.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View view) {
                        if (pageListener != null) {
                            // Asks for page 1 and passes the type key, which the activity keeps as
                            // the report style.
                            pageListener.onProgress(1, getTypeKeyAt(viewHolder.position));
                        }
                    }
                });
            } else {
                viewHolder = (ReportTypeViewHolder)convertView.getTag();
            }

            viewHolder.position = position;
            viewHolder.textView.setText(getTypeName(position));

            // Hides the divider on the last row only; e.g. with 3 types, position 2 hides it and
            // positions 0 and 1 show it.
            if (position + 1 >= getCount()) {
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

}
