/*
 * Lists feedback categories and hands the tapped one to SuggestActivity, which opens the detail
 * fragment for it. The list is read from SettingPlayerClient when the view is built. It is
 * replaced when the core, after loadSettings, delivers a non-empty category list through
 * onFeedbackClassify. A footer with a partly coloured description follows the rows, and
 * pull-to-refresh is turned off so the list behaves as a plain ListView. ClassifyAdapter copies
 * the categories into its own list and numbers the rows from 1.
 */
package com.yy.mobile.ui.setting.suggest;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.ui.BaseFragment;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.setting.ISuggestClient;
import com.garvato.core.setting.SettingCategory;
import com.garvato.core.setting.SettingPlayerClient;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class SuggestClassifyFragment extends BaseFragment {
    private static final String TAG = SuggestClassifyFragment.class.getSimpleName();
    private View rootView;
    private PullToRefreshListView classifyList;
    private View footerView;
    /**
     * The fragment's copy of the category list; the adapter keeps a separate copy filled by
     * setClassifies.
     */
    private ArrayList<SettingCategory> feedbackClassifies = new ArrayList<SettingCategory>();
    private ClassifyAdapter adapter;

    public static SuggestClassifyFragment newInstance() {
        SuggestClassifyFragment fragment = new SuggestClassifyFragment();
        return fragment;
    }

    public SuggestClassifyFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the category list is taken back from the core; loadSettings then runs in
        // every case to request categories.
        if (savedInstanceState != null) {
            feedbackClassifies = CoreManager.getCore(SettingPlayerClient.class).getCategoryList();
        }
        CoreManager.getCore(SettingPlayerClient.class).loadSettings(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_suggest_classify, container, false);
        classifyList = (PullToRefreshListView) rootView.findViewById(R.id.list_suggest_classify);
        // Pull gestures are disabled, so the list never enters a refresh state.
        classifyList.setMode(PullToRefreshBase.Mode.DISABLED);
        classifyList.setScrollingWhileRefreshingEnabled(true);
        classifyList.setLongClickable(false);
        classifyList.getRefreshableView().setDivider(null);
        footerView =  inflater.inflate(R.layout.layout_suggest_classifylist_foot, null);
        classifyList.getRefreshableView().addFooterView(footerView);
        classifyList.getRefreshableView().setFooterDividersEnabled(false);
        TextView suggestDescription2 = (TextView) footerView.findViewById(R.id.feedback_suggestion_description2);
        String str = getResources().getString(R.string.str_feedback_suggestion_description2);
        SpannableStringBuilder spanableInfo = new SpannableStringBuilder(str);
        // Colours the first five characters of the footer description with the highlight colour.
        // The string must have at least five characters, or setSpan throws
        // IndexOutOfBoundsException.
        int length = 5;
        spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(com.prinoto.R.color.bg_high_light)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        suggestDescription2.setText(spanableInfo);

        // Reads whatever list the core holds now, which may be empty until onFeedbackClassify
        // arrives.
        feedbackClassifies = CoreManager.getCore(SettingPlayerClient.class).getCategoryList();
        adapter = new ClassifyAdapter(getActivity());
        classifyList.setAdapter(adapter);
        adapter.setClassifies(feedbackClassifies);
        classifyList.setOnItemClickListener(itemClickListener);
        return rootView;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!checkActivityValid()) {
                return;
            }

            if (checkActivityValid()) {
                // ListView positions include header rows, so those are subtracted; for example,
                // with one header, position 3 maps to category 2. A tap on the footer lands at or
                // past getCount and is dropped by the range check.
                int classpos = position - classifyList.getRefreshableView().getHeaderViewsCount();
                if (classpos < adapter.getCount() && classpos >= 0 && adapter.getClassifies().size() > 0){
                    SettingCategory category = adapter.getClassifyAt(classpos);
                    // A category with no sub-classifications is reported as a statistic, but the
                    // detail screen still opens for it.
                    if (category == null || category.getmClassify() == null || category.getmClassify().size() == 0) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50206", "0001");
                    }

                    // The cast requires the fragment to be hosted by SuggestActivity.
                    SuggestActivity act = (SuggestActivity) getActivity();
                   act.showSuggestClassifyDetailed(adapter.getClassifyAt(classpos));
               }
            }
        }
    };

    @CoreEvent(clientClass = ISuggestClient.class)
    public void onFeedbackClassify(ArrayList<SettingCategory> classifies) {
        // An empty list is ignored, so the current categories stay on screen.
        if (classifies.size() > 0) {
            feedbackClassifies = classifies;
            adapter.setClassifies(feedbackClassifies);
            adapter.notifyDataSetChanged();
        }
    }

    public class ClassifyAdapter extends BaseAdapter {
        public List<SettingCategory> classifies = new ArrayList<SettingCategory>();
        public Context mContext ;

        public ClassifyAdapter(Context context) {
            mContext = context;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Object getItem(int i) {
            return getClassifyItem( i);
        }

        /**
         * Copies the items rather than keeping the reference, so later changes to the caller's
         * list do not reach the adapter; null or empty input empties the rows.
         */
        public void setClassifies(List<SettingCategory> data) {
            if (data != null && data.size() > 0) {
                classifies.clear();
                classifies.addAll(data);
            } else {
                classifies.clear();
            }
            notifyDataSetChanged();
        }

        public List<SettingCategory> getClassifies() {
            return classifies;
        }

        /**
         * Returns null only when the list is empty; for a non-empty list, List.get throws on an
         * out-of-range index, so callers check the range first.
         */
        public SettingCategory getClassifyAt(int index) {
            if (classifies != null && classifies.size() > 0) {
                return classifies.get(index);
            }
            return null;
        }

        @Override
        public int getCount() {
            return (classifies != null && classifies.size() > 0) ? classifies.size() : 0;
        }

        public SettingCategory getClassifyItem(int index) {
            return (classifies != null && classifies.size() > 0) ? classifies.get(index) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ClassifyViewHolder holder = null;

            if (view == null) {
                holder = new ClassifyViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_suggest_classify_item, null);
                holder.suggestText = (TextView) view.findViewById(R.id.suggest_text);
                holder.placeholderText = (TextView) view.findViewById(R.id.suggest_placeholder_text);
                view.setTag(holder);
            } else {
                holder = (ClassifyViewHolder)view.getTag();
            }

            // Text is rebound only for an index inside the list; for example, row 0 with
            // super-classify "A" reads "1. A".
            if (classifies != null && classifies.size() > 0 && i < classifies.size()) {
                SettingCategory data = getClassifyItem(i);
                // An empty superClassify or placeholder clears that TextView.
                if (!TextUtils.isEmpty(data.getSuperClassify())) {
                    holder.suggestText.setText((i + 1) + ". "+ data.getSuperClassify());
                } else {
                    holder.suggestText.setText("");
                }
                if (!TextUtils.isEmpty(data.getPlaceholder())) {
                    holder.placeholderText.setText(data.getPlaceholder());
                } else {
                    holder.placeholderText.setText("");
                }
            }

            // a recycled row may have had its divider hidden as the last item
            if (i == getCount() -1) {
                view.findViewById(R.id.divider).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            }

            return view;
        }
    }

    /**
     * Holds a row's two text views and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    public class ClassifyViewHolder {
        public TextView suggestText;
        public TextView placeholderText;

        public ClassifyViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
