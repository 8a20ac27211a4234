/*
 * Standard vote panel with one list of options bound through VoteListAdapter. Button state is
 * driven by writing option_user_tickets into each option map and rebinding. refreshVoteState
 * re-points the adapter at the stored option list before rebinding, which is how data from setData
 * reaches the list. Tapping the shade layer reports selection 1 to the vote core, and a channel
 * change closes the panel.
 */
package com.yy.live.module.vote.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.live.module.vote.core.IVoteCore;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;

/**
 * 普通的投票界面
 * 由ListView控件实现
 */
public class VoteView extends VoteBaseView {
    public static final String TAG = "VoteView_Tag";
    ListView listView;
    VoteBaseAdapter adapter;
    View mView;

    public VoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public VoteView(Context context) {
        super(context);

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup root) {
        mView = inflater.inflate(R.layout.votemodule_general_view,
                root, false);
        listView = (ListView) mView.findViewById(R.id.vote_list);
        shadeView = mView.findViewById(R.id.layout_shade);
        shadeView.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                CoreManager.getCore(IVoteCore.class).onVoteSelected(1);
            }
        });
        return mView;
    }

    /**
     * Passes this panel as the animation listener, so list clicks play the plus-one animation over
     * this layout.
     */
    void initAdapter() {
        adapter = new VoteListAdapter(mActivity, voteInfo.vote_options,
                R.layout.votemodule_list_item, VoteView.this,
                voteInfo.vote_tickets, voteInfo.status);
        listView.setAdapter(adapter);
    }

    public void disableAllBtn() {
        int optionNum = voteInfo.vote_options.size();
        for (int i = 0; i < optionNum; i++) {
            // A zero allowance makes VoteListAdapter disable that row's button on rebind.
            adapter.dataList.get(i).put("option_user_tickets", 0);
        }
        adapter.notifyDataSetChanged();
    }

    public void enableAllBtn() {
        int optionNum = voteInfo.vote_options.size();
        int voteTikets = voteInfo.option_tickets;
        // Enabling is skipped when the adapter holds fewer rows than the option list, but the
        // rebind still happens.
        if (optionNum <= adapter.dataList.size()) {
            for (int i = 0; i < optionNum; i++) {
                adapter.dataList.get(i).put("option_user_tickets", voteTikets);
            }
        }
        adapter.notifyDataSetChanged();
    }

    void onVoteFinished() {

    }

    void refreshVoteState(int vote_tickets, int status) {

        // -1 means leave that value unchanged; the values set come from the stored voteInfo.
        if (vote_tickets != -1) {
            adapter.setUserTickets(voteInfo.vote_tickets);
        }
        if (status != -1) {
            adapter.setVoteStatus(voteInfo.status);
        }
        adapter.dataList = voteInfo.vote_options;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void BroadcastVote(int vote_id) {
        MLogger.debug("xyz", "votemodule BroadcastVote");
    }

    /**
     * Closes the panel when the core reports a channel link change.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelChanged(ChannelInfo channelInfo) {
        closeVote();
    }

}
