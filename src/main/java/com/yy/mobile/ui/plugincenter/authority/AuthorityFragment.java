/*
 * Second tab page: lists the users who already have authority, taking their uids from
 * PluginCenterCore.getExcludedUids, and lets them be removed in a selection mode. The OK button
 * has two roles, decided by its label. With the edit label it turns on selection for every row,
 * shows the delete button and asks AuthorityController to show its cancel bar; with the add label
 * it asks the controller to switch to tab 0. Delete sends the remaining uids through
 * AuthorityHelper.setOwUserList, and isRequesting blocks repeats until a result event arrives. On
 * getOwUserSuccess the page leaves selection mode and rebuilds from the core data.
 */
package com.yy.mobile.ui.plugincenter.authority;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.CoreManager;
import com.garvato.core.plugincenter.AuthorityHelper;
import com.garvato.core.plugincenter.IPluginCenterClient;
import com.garvato.core.plugincenter.PluginCenterCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class AuthorityFragment extends PagerFragment {

    private Button okButton;
    private Button deleteButton;
    private TextView addNowText;
    private ListView listView;
    private UserSelectAdapter userAdapter;
    /**
     * Set just before setOwUserList and cleared by getOwUserSuccess, onGetOwUserError,
     * onSetOwUsersError and a nonzero onSetOwUsers, so at most one removal request is outstanding.
     */
    private boolean isRequesting = false;


    public static AuthorityFragment newInstance() {
        AuthorityFragment f = new AuthorityFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.plugincenter_authority_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.lv_mic_user_list);

        okButton = (Button) rootView.findViewById(R.id.btn_authority_ok);
        deleteButton = (Button) rootView.findViewById(R.id.btn_authority_delete);
        addNowText = (TextView) rootView.findViewById(R.id.tv_add_now);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode depends on the label initView last set: edit when the list has users,
                // add when it is empty.
                if (okButton.getText().toString().equals(getResources().getString(R.string.plugincenter_edit))) {
                    // An empty list never enters selection mode.
                    if (userAdapter.getCount() != 0) {
                        userAdapter.setSelectState(UserSelectAdapter.UNSELECTED);
                        okButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.VISIBLE);
                        CoreManager.notifyClients(IPluginCenterClient.class, "setCancelViewState", View.VISIBLE);
                    }
                } else {
                    // DEFAULT_TAB_INDEX - 1 is 0, the add-user tab; AuthorityController handles
                    // this through setViewPagerIndex.
                    CoreManager.notifyClients(IPluginCenterClient.class, "setViewPagerIndex", AuthorityController.DEFAULT_TAB_INDEX - 1);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Long> selectedUids = userAdapter.getSelectedUids();
                // Ignores the click when nothing is selected or a request is still pending.
                if (selectedUids.size() > 0 && !isRequesting) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51710", "0015");
                    List<Long> resultUids = new ArrayList<>();
                    List<Long> excludedUids = CoreManager.getCore(PluginCenterCore.class).getExcludedUids();
                    // Sends the users to keep rather than those to delete: with current uids [1,
                    // 2, 3] and 2 selected, the request carries [1, 3].
                    for (long l : excludedUids) {
                        if (!selectedUids.contains(l)) {
                            resultUids.add(l);
                        }
                    }
                    isRequesting = true;
                    AuthorityHelper.setOwUserList(resultUids);
                }
            }
        });
        userAdapter = new UserSelectAdapter(getActivity());
        // initView calls userAdapter.setData, so the adapter has to exist first.
        initView();
        listView.setAdapter(userAdapter);
        return rootView;
    }

    private void initView() {
        List<Long> excludedUids = CoreManager.getCore(PluginCenterCore.class).getExcludedUids();
        MLogger.debug("Authority", "owUids size %d ", excludedUids.size());
        // An empty list switches the button to the add label and shows the prompt text instead of
        // the list.
        if (excludedUids.size() == 0) {
            okButton.setText(getResources().getString(R.string.plugincenter_add));
            listView.setVisibility(View.INVISIBLE);
            addNowText.setVisibility(View.VISIBLE);
        } else {
            userAdapter.setData(CoreManager.getCore(PluginCenterCore.class).getExcludedUids());
            okButton.setText(getResources().getString(R.string.plugincenter_edit));
            listView.setVisibility(View.VISIBLE);
            addNowText.setVisibility(View.INVISIBLE);
        }
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void refreshUI() {
        // The event can arrive before onCreateView has created the adapter.
        if (userAdapter != null) {
            userAdapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onCancelClick() {
        if (userAdapter != null) {
            // UNSELECTABLE hides every checkbox; the buttons then return to their normal state.
            userAdapter.setSelectState(UserSelectAdapter.UNSELECTABLE);
        }
        okButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void getOwUserSuccess() {
        isRequesting = false;
        // After a successful load, selection mode is closed on both sides: the controller hides
        // its cancel bar and this page rebuilds its list from the new uids.
        CoreManager.notifyClients(IPluginCenterClient.class, "setCancelViewState", View.INVISIBLE);
        okButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
        initView();
    }


    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onGetOwUserError(Object extrainfo) {
        isRequesting = false;
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onSetOwUsers(int errorCode, String errorMsg, long u, long r, long m) {
        // On success the guard stays set until the refetch started by AuthorityController reports
        // getOwUserSuccess.
        if (errorCode != 0) {
            isRequesting = false;
        }
    }

    @CoreEvent(clientClass = IPluginCenterClient.class)
    public void onSetOwUsersError(Object extrainfo) {
        isRequesting = false;
    }

}
