/*
 * Shows the recently visited channels kept in ChannelAccessCache, and reads them from the cache
 * again each time the fragment resumes or a login succeeds. Once the rows are shown, the sids of
 * every entry go to IChannelOutCore, and entries that lack a name or logo are also sent for an
 * info update. Replies come back through onReqChannelInfoListById, which fills those blanks in
 * place, and through onQueryChannelLivingStatusRsp, which updates the live flags.
 */
package com.yy.mobile.ui.profile.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.channelout.ChannelSidInfo;
import com.garvato.core.channel.channelout.IChannelOutClient;
import com.garvato.core.channel.channelout.IChannelOutCore;
import com.garvato.core.profile.ChannelAccessCache;
import com.garvato.core.profile.MyChannelInfo;
import com.garvato.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 最近访问的频道列表.
 */
public class LatestAccessFragment extends BaseFragment {

	private SimpleTitleBar titleBar;
	private ListView channelListView;
	private FavorChannelAdapter channelAdapter;
	/**
	 * Root view kept for the no-data status that onRecents shows.
	 */
	private View view;

    public LatestAccessFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_latest_acc_ch, container, false);
        channelListView = (ListView) view.findViewById(R.id.myChannellist);
        channelAdapter = new FavorChannelAdapter(view.getContext());
        channelAdapter.mode = "latest";
        channelListView.setAdapter(channelAdapter);
        return view;
    }

	@Override
	public void onResume() {
		// Reloading on every resume picks up channels visited since the fragment was last shown.
		super.onResume();
		loadRecentChannels();
	}

    /**
     * 加载最近访问频道
     */
    private void loadRecentChannels() {
        List<MyChannelInfo> channelList = ChannelAccessCache.getInstance().getAccessList();
        List<ChannelSidInfo> list = new ArrayList<>();
        ChannelSidInfo idTemp;
        for (MyChannelInfo info : channelList) {
            idTemp = new ChannelSidInfo();
            idTemp.setTopSid(info.getTopSid());
            idTemp.setSubSid(info.getSubSid());
            list.add(idTemp);
        }
        // The rows are shown first, then the sid list for all entries is sent to IChannelOutCore.
        onRecents(channelList);
        CoreManager.getCore(IChannelOutCore.class).onChannelOutList(list);
    }

	@Override
	public void onLoginSucceed(long uid) {
        loadRecentChannels();
	}

	public synchronized void onRecents(List<MyChannelInfo> channelList) {
		hideStatus();
		channelAdapter.setData(channelList);
		channelAdapter.notifyDataSetChanged();
		if (ValidUtils.isEmpty(channelList)) {
			showNoData(view, com.ixnofen.R.drawable.icon_neirongkong, R.string.no_resent_channel);
		} else {
            List<ChannelSidInfo> list = new ArrayList<>();
            for (MyChannelInfo info : channelList) {
                // Only entries with a blank name or logo are requested; when every entry is
                // complete, no update is sent.
                if (StringUtils.isEmpty(info.getChannelName()) || StringUtils.isEmpty(info.getChannelLogo())) {    // 补回频道信息
                    ChannelSidInfo idTemp = new ChannelSidInfo();
                    idTemp.setTopSid(info.getTopSid());
                    idTemp.setSubSid(info.getSubSid());
                    list.add(idTemp);
                }
            }
            if (list.size() > 0) {
                CoreManager.getCore(IChannelOutCore.class).onChannelOutUpdate(list);
            }
		}
	}

	@CoreEvent(clientClass = IChannelOutClient.class)
	public void onReqChannelInfoListById(List<MyChannelInfo> res){
		MLogger.debug("hsj", "onReqChannelInfoListById");
		// There is nothing to merge when the reply is null or empty or the view was never created.
		if (res == null || channelAdapter == null || res.size() == 0) return;
		List<MyChannelInfo> channelListOfPhone = channelAdapter.getData();
		if (channelListOfPhone == null) return;
		for (int index = 0; index < res.size(); index++) {
			MyChannelInfo info = res.get(index);
			for (int i = 0; i < channelListOfPhone.size(); i++) {
				// Rows match on top sid alone, so a reply fills every row sharing that top sid
				// whatever its sub sid; values already set are kept, so a row with a name but an
				// empty logo receives only the logo.
				if (info.getTopSid() == channelListOfPhone.get(i).getTopSid()) {
					if (StringUtils.isEmpty(channelListOfPhone.get(i).getChannelName())) {
						channelListOfPhone.get(i).setChannelName(info.getChannelName());
					}
					if (StringUtils.isEmpty(channelListOfPhone.get(i).getChannelLogo())) {
						channelListOfPhone.get(i).setChannelLogo(info.getChannelLogo());
					}
				}
			}
		}
		// The rows were edited in place in the adapter's own list, which is then set back and
		// redrawn.
		channelAdapter.setData(channelListOfPhone);
		channelAdapter.notifyDataSetChanged();
	}


    @CoreEvent(clientClass = IChannelOutClient.class)
    public void onQueryChannelLivingStatusRsp(int code, Map<String, Boolean> chanelLiveStatus) {
        MLogger.debug(this, "onQueryChannelLivingStatusRsp result=" + code + ",chanelLiveStatus=" + chanelLiveStatus);
        // Non-zero codes leave the live flags as they were.
        if (code == 0) {
        	channelAdapter.updateLiveStatus(chanelLiveStatus);
        }
    }
}
