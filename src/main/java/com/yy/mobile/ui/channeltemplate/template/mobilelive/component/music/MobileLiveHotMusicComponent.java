/*
 * Hot-music tab built on BaseMusicComponent. The base class supplies rootView, the adapter, the
 * page field and updateData. This subclass hides the shared music_head, provides a header whose
 * search button opens the template's search component, and routes server responses into
 * updateData. Responses arrive through the onQueryHotMusicListRsp core event. A download success
 * only redraws the rows.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ShowableComponent;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.mobilelive.IMobileliveMusicClient;
import com.garvato.core.mobilelive.MobileLiveServerMusicInfo;
import com.garvato.core.mobilelive.MobileLiveMusicManager;
import com.garvato.core.statistic.StatisticApi;

import java.util.List;

/**
 * mobile live component
 */
public class MobileLiveHotMusicComponent extends BaseMusicComponent {

    /**
     * No-argument factory. No arguments bundle is set.
     */
    public static MobileLiveHotMusicComponent newInstance() {
        MobileLiveHotMusicComponent hotMusicComponent = new MobileLiveHotMusicComponent();
        return hotMusicComponent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is inherited and is read right after this call, so the base view must be built
        // first.
        super.onCreateView(inflater,container,savedInstanceState);
        rootView.findViewById(R.id.music_head).setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Left empty, so a refresh request triggers no extra work in this tab.
     */
    @Override
    public void onRefreshListener() {

    }

    @Override
    public View getHeaderView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.mobile_live_music_hot_head, null, false);
        view.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap is reported with the current user id before the search component is
                // looked up.
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"51308","0003");
                /**
                 * 搜索
                 */
                if (getTemplate()!=null&&getTemplate().findComponent(MobileLiveSearchMusicComponent.class) != null){

                    ShowableComponent showableComponent = getTemplate().findComponent(MobileLiveSearchMusicComponent.class);

                    if (showableComponent != null) {
                        // The component is cast to Fragment to test isAdded. Showing it only when
                        // it is not yet added stops repeated taps from adding it twice.
                        if((null != showableComponent)  && (!((Fragment) showableComponent).isAdded())) {
                            showableComponent.show(null);
                        }
                    }
                }

            }
        });
        return view;
    }

    @Override
    public void requestMusicList() {
        CoreManager.getCore(MobileLiveMusicManager.class).setMusicVolume(page);
    }

    @CoreEvent(value = IMobileliveMusicClient.class)
    public void onQueryHotMusicListRsp(int result,List<MobileLiveServerMusicInfo> musicInfos,int totalCount){
        MLogger.info(this,"onQueryHotMusicListRsp result = "+result + "musicInfos = "+musicInfos);
        // The result code, song list and total count go to the base updateData unchanged, after
        // logging.
        updateData(result,musicInfos,totalCount);
    }

    @CoreEvent(value = IMobileliveMusicClient.class)
    public void onDownloadMusicSuccess(MobileLiveServerMusicInfo info, String filePath){
        // Every row is redrawn. The downloaded info and file path are not used here.
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public PopupComponent getComponent() {
        // This component returns itself as the popup to show.
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
