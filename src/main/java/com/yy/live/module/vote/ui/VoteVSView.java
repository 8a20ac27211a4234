/*
 * Two-sided vote panel. The layout holds a left and a right list, each with a group title and a
 * ticket total, bound to the first and second option lists and group names of the VoteInfo. Both
 * adapters share this panel as their animation listener. Every state change writes into the rows
 * of both lists and then notifies both adapters. Tapping the shade layer reports selection 1 to
 * the vote core, and a channel change closes the panel.
 */
package com.yy.live.module.vote.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.live.module.vote.core.IVoteCore;
import com.yy.live.module.vote.core.Vote;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;

/**
 * vs 格式投票界面
 */
public class VoteVSView extends VoteBaseView {
	public static final String TAG = "VoteVSView_Tag";
	VoteBaseAdapter leftAdapter;
	VoteBaseAdapter rightAdapter;
	
	ListView leftList;
	ListView rightList;
	
	TextView leftTitleText;
	TextView rightTitleText;
	TextView leftTicketsText;
	TextView rightTicketsText;
    View mView;

	public VoteVSView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	public VoteVSView(Context context) {
		super(context);
		
	}
	@Override
	View createView(LayoutInflater inflater,  ViewGroup root) {
		 mView = inflater.inflate(R.layout.votemodule_vs_view,
					root,false);
		leftList = (ListView) mView.findViewById(R.id.vote_left_list);
		rightList = (ListView) mView.findViewById(R.id.vote_right_list);

		leftTitleText = (TextView) mView.findViewById(R.id.vote_left_title);
		rightTitleText = (TextView) mView.findViewById(R.id.vote_right_title);
		leftTicketsText = (TextView) mView.findViewById(R.id.vote_left_tickets);
		rightTicketsText = (TextView) mView
				.findViewById(R.id.vote_right_tickets);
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
	 * Runs after initData, so on first init the titles and lists come from the VoteInfo seeded
	 * there; group_names must hold at least two entries.
	 */
	void initAdapter() {	
		leftTitleText.setText(voteInfo.group_names[0]);
		rightTitleText.setText(voteInfo.group_names[1]);
		leftTicketsText.setText(totalTeam1Votes + "票");
		rightTicketsText.setText(totalTeam2Votes + "票");
		leftAdapter = new VoteVSListAdapter(mActivity, voteInfo.vote_options,
				R.layout.votemodule_vs_list_left_item, VoteVSView.this,
				voteInfo.vote_tickets,voteInfo.status);
		rightAdapter = new VoteVSListAdapter(mActivity, voteInfo.vote_options2,
				R.layout.votemodule_vs_list_right_item, VoteVSView.this,
				voteInfo.vote_tickets,voteInfo.status);

		leftList.setAdapter(leftAdapter);
		rightList.setAdapter(rightAdapter);
		
	}

	public void disableAllBtn() {
		{
			// Zeroing option_user_tickets in every row map turns each button off on rebind. Each
			// index is checked against the adapter list in case that list is shorter than the
			// option list.
			int optionNum = voteInfo.vote_options.size();
			for (int i = 0; i < optionNum; i++) {
				if (leftAdapter.dataList != null && leftAdapter.dataList.size()>i&& i >= 0) {
					leftAdapter.dataList.get(i).put("option_user_tickets", 0);
				}
			}
		}
		{
			int optionNum = voteInfo.vote_options2.size();
			for (int i = 0; i < optionNum; i++) {
				if (rightAdapter.dataList != null&& rightAdapter.dataList.size()>i && i >= 0) {
					rightAdapter.dataList.get(i).put("option_user_tickets", 0);
				}
			}
		}
		leftAdapter.notifyDataSetChanged();
		rightAdapter.notifyDataSetChanged();
	}

	public void enableAllBtn() {
		// Each option gets voteInfo.option_tickets back as its per-option allowance.
		int voteTikets = voteInfo.option_tickets;
		{
			int optionNum = voteInfo.vote_options.size();
			for (int i = 0; i < optionNum; i++) {
					leftAdapter.dataList.get(i).put("option_user_tickets",
						voteTikets);
			}
		}
		{
			int optionNum = voteInfo.vote_options2.size();
			for (int i = 0; i < optionNum; i++) {
					rightAdapter.dataList.get(i).put("option_user_tickets",
						voteTikets);
			}
		}
		leftAdapter.notifyDataSetChanged();
		rightAdapter.notifyDataSetChanged();
	}

	void onVoteFinished() {

	}

	void refreshVoteState(int vote_tickets, int status) {

		// -1 means leave that value alone. The values applied come from the stored voteInfo; the
		// arguments only decide whether to apply them.
		if (vote_tickets != -1) {
			leftAdapter.setUserTickets(voteInfo.vote_tickets);
			rightAdapter.setUserTickets(voteInfo.vote_tickets);
		}
		if (status != -1) {
			leftAdapter.setVoteStatus(voteInfo.status);
			rightAdapter.setVoteStatus(voteInfo.status);
		}
		leftTicketsText.setText(String.format("%d票", totalTeam1Votes));
		rightTicketsText.setText(String.format("%d票", totalTeam2Votes));
		
		// The total spans both groups, so both adapters measure against the same sum: 10 and 20 on
		// the left with 5 on the right give 35.
		int totalCnt=0;
		for(int i=0;i<voteInfo.vote_options.size();i++)
		{
			totalCnt+=Integer.parseInt(voteInfo.vote_options.get(i).get("option_voted_tickets").toString());
		}
		for(int i=0;i<voteInfo.vote_options2.size();i++)
		{
			totalCnt+=Integer.parseInt(voteInfo.vote_options2.get(i).get("option_voted_tickets").toString());
		}
		leftAdapter.totalVotedTickets=totalCnt;
		rightAdapter.totalVotedTickets=totalCnt;
		leftAdapter.notifyDataSetChanged();
		rightAdapter.notifyDataSetChanged();

	}

	@Override
	public void BroadcastVote(int vote_id) {
	}
	
	
	@Override
	public void switchVote(int vote_id) {
		VoteVSView.this.setVisibility(GONE);

		isVoteClosed=true;
		
		if(clickInterfaceListener!=null)
		{
			clickInterfaceListener.onVoteDismissed();
		}
		
		
		
	}
	
	/**
	 * Called through the core event system when the channel link changes, so the vote from the old
	 * channel is closed.
	 */
	@CoreEvent(clientClass = IChannelLinkClient.class)
	public void onChannelChanged(ChannelInfo channelInfo) {
		closeVote();
	}
	
	
	@Override
    public void setData(Vote.VoteInfo data) {
	    // Needs non-null data, even though the base tolerates null. The adapters are pointed at
	    // the new lists but not notified, so the rows change on the next refresh.
	    super.setData(data);
	    leftAdapter.dataList=data.vote_options;
	    rightAdapter.dataList=data.vote_options2;
	    
	    leftTitleText.setText(voteInfo.group_names[0]);
		rightTitleText.setText(voteInfo.group_names[1]);
	}
}
