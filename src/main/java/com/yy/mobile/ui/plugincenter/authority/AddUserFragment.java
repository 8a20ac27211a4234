/*
 * Lets the user choose users from the channel's mic queue and submit them as an authority list. It
 * switches between a guide panel and a user-list panel. At view creation and on mic-info
 * callbacks, the mic list is turned into uids with AuthorityHelper.collectAdminUids and given to
 * UserSelectAdapter, but only in MicQueue mode. Confirming merges the selected uids with
 * PluginCenterCore's excluded uids and sends them through AuthorityHelper.setOwUserList. The
 * submitting flag blocks another submit until one of the result or error callbacks annotated
 * @CoreEvent clears it.
 */
package com.yy.mobile.ui.plugincenter.authority;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.micinfo.IChannelMicClient;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.garvato.core.plugincenter.AuthorityHelper;
import com.garvato.core.plugincenter.IPluginCenterClient;
import com.garvato.core.plugincenter.PluginCenterCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.List;

/**
 * Fragment used for add authority user
 * 添加管理员用户列表Fragment
 *
 */
public class AddUserFragment extends PagerFragment {

    /**
     * Set when a submit is sent. Cleared by getOwUserSuccess, by onGetOwUserError, by
     * onSetOwUsersError, and by onSetOwUsers with a nonzero result.
     */
    private boolean submitting = false;

    /**
     * Assigned in onViewCreated; getChannelMode reads it.
     */
    private ChannelController channelCore;

    private ListView listView;

    private TextView howToAddText;

    private Button confirmButton;

    private RelativeLayout guidePanel;

    private RelativeLayout addUserPanel;

    private UserSelectAdapter adapter;

    public static AddUserFragment newInstance() {
        AddUserFragment fragment = new AddUserFragment();
        return fragment;
    }
    public AddUserFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plugincenter_add_authrity, container, false);

        listView = (ListView) view.findViewById(R.id.lv_mic_user_list);
        adapter = new UserSelectAdapter(getActivity());
        listView.setAdapter(adapter);
        howToAddText = (TextView) view.findViewById(R.id.tv_mic_how_add);
        confirmButton = (Button) view.findViewById(R.id.btn_authority_ok);
        addUserPanel = (RelativeLayout) view.findViewById(R.id.relate_add_authority);
        guidePanel = (RelativeLayout) view.findViewById(R.id.relate_add_mic_tip);
        // The guide panel is shown until updateAdapterData finds users to list.
        showGuideAddMicTab();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    List<Long> selected = adapter.getSelectedUids();
                    // An empty selection, or a submit that is still in flight, does nothing, so no
                    // statistic is reported either.
                    if (selected.size() > 0 && !submitting) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(
                                CoreManager.getCore(IAuthCore.class).getUserId()
                                , "51710"
                                , "0012"
                        );
                        // The excluded uids are appended to the list returned by the adapter.
                        // Duplicates are not filtered here.
                        List<Long> tmpUidList = CoreManager.getCore(PluginCenterCore.class).getExcludedUids();
                        /**合并主持人+管理员id列表*/
                        for (Long uid : tmpUidList) {
                            selected.add(uid);
                        }
                        // Set before the request is sent so that a second tap cannot submit again.
                        submitting = true;
                        AuthorityHelper.setOwUserList(selected);
                    }
                }
            }
        });
        howToAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the static flag on AuthorityController before going back to the guide
                // panel.
                AuthorityController.backToListAllowed = false;
                showGuideAddMicTab();
                CoreManager.getCore(StatisticApi.class).reportLiveAction(
                        CoreManager.getCore(IAuthCore.class).getUserId()
                        , "51710"
                        , "0013");
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        channelCore = CoreManager.getChannelController();
        // Loads the current mic list once channelCore is available, because updateAdapterData
        // depends on getChannelMode.
        updateAdapterData(CoreManager.getCore(MicInfoCore.class).getMicInfoList());
    }

    /**
     * Falls back to MicQueue_Mode when there is no channel info or its mode is null, so in that
     * case updateAdapterData still fills the list.
     */
    private ChannelInfo.ChannelMode getChannelMode() {
        if (channelCore.getCurrentChannelInfo() != null
                && channelCore.getCurrentChannelInfo().channelMode != null)
            return channelCore.getCurrentChannelInfo().channelMode;
        else
            return ChannelInfo.ChannelMode.MicQueue_Mode;
    }

    /**
     * show 添加管理员 guide panel
     */
    public void showGuideAddMicTab() {
        guidePanel.setVisibility(View.VISIBLE);
        addUserPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * show 添加管理员 user panel
     */
    public void showAddUserTab() {
        guidePanel.setVisibility(View.INVISIBLE);
        addUserPanel.setVisibility(View.VISIBLE);
    }


    /**
     * Only redraws the existing adapter data; it does not reload the mic list.
     */
    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void refreshUI() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 主动query到的麦序信息回调
     * @param list 麦序信息
     */
    @CoreEvent(clientClass = IChannelMicClient.class)
    public void onAudienceQueryTopMicInfo(List<MicInfo> list) {
        MLogger.debug("Authority", "Mic change");
        updateAdapterData(list);
    }

    /**
     * Does nothing outside MicQueue_Mode, or when the adapter or the list is null, so the panels
     * stay as they are. An empty mic list, or one from which no uids are collected, shows the
     * guide panel. Otherwise the uids replace the adapter data and the list panel is shown. For
     * example, mic entries that yield 2 uids show a list of 2 users.
     */
    public void updateAdapterData(List<MicInfo> micList) {
        if (getChannelMode() == ChannelInfo.ChannelMode.MicQueue_Mode &&
                adapter != null && micList != null) {
            if (micList.size() > 0) {
                List<Long> uidList = AuthorityHelper.collectAdminUids(micList);
                if (uidList.size() > 0) {
                    adapter.setData(uidList);
                    showAddUserTab();
                } else
                    showGuideAddMicTab();
            } else
                showGuideAddMicTab();
        }
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void getOwUserSuccess() {
        // After a success, the mic list is read again to refresh the selectable users.
        submitting = false;
        updateAdapterData(CoreManager.getCore(MicInfoCore.class).getMicInfoList());
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onGetOwUserError(java.lang.Object data) {
        submitting = false;
    }

    /**
     * 后台回调拿到管理员列表
     */
    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onSetOwUsers(int resultCode, String resultReason, long uid, long sid, long subsid) {
        // A nonzero result ends the submission. With 0 the flag stays set, so submits remain
        // blocked until getOwUserSuccess or an error callback clears it.
        if (resultCode != 0) {
            submitting = false;
        }
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onSetOwUsersError(java.lang.Object data) {
        submitting = false;
    }

    /**
     * 设置管理员成功
     */
    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void goToAddUserTab() {
        // Switches from the guide panel to the user-list panel.
        showAddUserTab();
    }
}
