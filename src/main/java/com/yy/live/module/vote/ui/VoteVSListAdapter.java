package com.yy.live.module.vote.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.yy.live.module.vote.core.IVoteCore;
import com.yy.mobile.util.log.MLogger;

import java.util.HashMap;
import java.util.List;

/*
 * One side's options of a two-group vote (VoteVSView): each row is an option with its votes, its
 * bar measured against both sides' votes (totalVotedTickets), and a button giving it one ticket.
 */
public class VoteVSListAdapter extends VoteBaseAdapter {

	public VoteVSListAdapter(Context context, List<HashMap<String, Object>> list,
			int resId, VoteAnimListener listener, int votetickets, int status) {
		super(context, list, resId, listener, votetickets, status);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (dataList == null)
			return null;
		if (convertView == null) {
			convertView = inflater.inflate(this.item, parent, false);
			convertView.findViewById(R.id.vote_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A bad tag, missing key or unparsable id is logged and the click ignored.
					try {
						HashMap<String, Object> item = dataList.get(Integer.parseInt(v.getTag().toString()));
						if (item != null && item.containsKey("option_id")) {
							CoreManager.getCore(IVoteCore.class).canVote(Integer.parseInt(item.get("option_id").toString()), 1);
							animListener.startAddOneAnim(400, v);
							notifyDataSetChanged();
						}
					} catch (Exception e) {
						MLogger.info(this, "vote vs adapter e=" + e.getMessage());
					}
				}
			});
		}
		HashMap<String, Object> item = dataList.get(position);
		Button button = (Button) convertView.findViewById(R.id.vote_btn);
		ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.vote_progress);
		button.setTag(position);
		((TextView) convertView.findViewById(R.id.vote_left_text)).setText(item.get("option_info").toString());
		((TextView) convertView.findViewById(R.id.vote_right_text)).setText(item.get("option_voted_tickets").toString());
		int tickets = Integer.parseInt(item.get("option_voted_tickets").toString());
		// As in the one-list vote: the option must still take tickets, the user must have some
		// left, and the vote must not be in status 1.
		button.setEnabled(Integer.parseInt(item.get("option_user_tickets").toString()) > 0
				&& userTickets > 0 && voteStatus != 1);
		bar.setMax(Math.max(totalVotedTickets, tickets));
		bar.setProgress(tickets);
		return convertView;
	}
}
