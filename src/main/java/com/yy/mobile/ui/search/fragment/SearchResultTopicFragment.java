/*
 * Shows topic search results (type 115) in a list whose adapter reads the fragment's own
 * resultModels list. onCreateView sets up the list and starts a search only when the search key
 * has changed. handleSearchResult accepts only responses for this type and the current key,
 * cancels the pending timeout, and either replaces the list contents or shows the no-data view.
 * Each row shows a highlighted topic name, a work count, a watch count and an icon, and tapping it
 * opens the topic when the network is available.
 */
package com.yy.mobile.ui.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.search.presenter.SearchPagePresenterImpl;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchResultModelTopic;

import java.util.ArrayList;
import java.util.List;

public class SearchResultTopicFragment extends AbstractSearchResultFragment {
    private TopicResultAdapter topicAdapter;
    /**
     * The adapter reads this list directly, so it is refilled in place rather than reassigned.
     */
    List<BaseSearchResultModel> resultModels = new ArrayList<>();

    public static SearchResultTopicFragment newInstance() {
        return new SearchResultTopicFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SearchPagePresenterImpl(this);
        searchType = 115;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        listView = ((com.handmark.pulltorefresh.library.PullToRefreshListView) rootView.findViewById(R.id.list_search_result));
        listView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true));
        listView.setRefreshing(false);
        topicAdapter = new TopicResultAdapter();
        listView.setAdapter(topicAdapter);

        showLoading(rootView);
        // When hasKeyChanged is false, no search starts here.
        if (hasKeyChanged()) {
            if (presenter != null) {
                presenter.doSearch();
            }
        }
        return rootView;
    }

    @Override
    protected void handleSearchResult(int searchType, String searchKey, List<BaseSearchResultModel> resultModels) {
        // This override does not call the base handler, so it cancels the timeout task and hides
        // the status view itself.
        if (searchType == this.searchType && searchKey.equals(getSearchKey())) {
            MLogger.info(this, "[pro] SearchResultTopicFragment handlerSearchResult searchType = " +searchType +
                    " searchKey = " +searchKey + " resultModels = " +resultModels);
            getHandler().removeCallbacks(searchTimeoutTask);
            hideStatus();
            // A null or empty result leaves the earlier rows in the list and shows the no-data
            // view instead of refreshing the adapter.
            if (!CollectionUtils.empty(resultModels) && this.resultModels != null) {
                this.resultModels.clear();
                this.resultModels.addAll(resultModels);
                if (topicAdapter != null) {
                    topicAdapter.notifyDataSetChanged();
                }
            } else {
                showNoData();
            }
        }
    }

    public class TopicResultAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getModelAt(position);
        }

        @Override
        public int getCount() {
            return resultModels.size();
        }

        public BaseSearchResultModel getModelAt(int position) {
            // Out-of-range positions return null rather than throwing.
            if (position >= 0 && position < resultModels.size()) {
                return resultModels.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // The cast assumes every stored model is a topic model. A null here would fail later
            // at topic.name.
            final SearchResultModelTopic topic = (SearchResultModelTopic) getModelAt(position);
            TopicViewHolder holder;
            // Child views are looked up once per inflated row and cached in the tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.item_search_result_topiclist, container, false);
                holder = new TopicViewHolder();
                holder.iconView = (RecycleImageView) convertView.findViewById(R.id.iv_search_result_topiclist);
                holder.title = (TextView) convertView.findViewById(R.id.tv_search_result_topiclist_name);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_search_result_topiclist_content);
                holder.watchCountView = (TextView) convertView.findViewById(R.id.tv_search_result_topiclist_hot);
                convertView.setTag(holder);
            } else {
                holder = (TopicViewHolder) convertView.getTag();
            }

            // The listener is set again on every bind so that it captures this position's topic.
            // Otherwise a recycled row would keep opening the topic it showed before.
            convertView.findViewById(R.id.layout_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, a toast is shown and no navigation happens.
                    if(!NetworkUtils.isNetworkAvailable(getContext())) {
                        Toast.makeText(getContext(), com.ixnofen.R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
                    }else {
                        NavigationUtils.navigateToTopic(getContext(), topic.name,0);
                    }
                }
            });

            // Matches of the current search key are highlighted in the topic name.
            holder.title.setText(StringUtils.highlightKeyword(topic.name, getSearchKey()));
            // The work count is inserted into a fixed label template.
            holder.contentView.setText(String.format("%s个作品", topic.work_count));
            holder.watchCountView.setText(String.valueOf(topic.watchCount));
            // The default_portrait drawable is passed to the loader with the icon URL.
            ImageLoader.getInstance().loadImage(
                    topic.topic_icon, holder.iconView, DecodeOptions.defaultOptions(), com.ixnofen.R.drawable.default_portrait);

            return convertView;
        }

        class TopicViewHolder {
            RecycleImageView iconView;
            TextView title;
            TextView contentView;
            TextView watchCountView;
        }
    }
}
