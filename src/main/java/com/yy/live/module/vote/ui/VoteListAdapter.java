/*
 * Row adapter for a single-column vote list. Each row shows an option's text and voted count, a
 * progress bar scaled against the votes, and a vote button. Row views are cached in a ViewHolder
 * on the reused convertView, and the button's tag carries the row position so the click handler
 * can find its option map. A click asks the vote core to cast one ticket for that option, plays
 * the plus-one animation through the listener and rebinds the list.
 */
package com.yy.live.module.vote.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.live.module.vote.core.IVoteCore;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

import java.util.HashMap;
import java.util.List;

/*
 * 适合于大多数普通的只有一个标题的投票界面，里面有一个ListView来显示所有的投票对象
 */

public class VoteListAdapter extends VoteBaseAdapter {

	/**
	 * Holds the looked-up child views so reused rows skip findViewById.
	 */
	private static class ViewHolder {
		public Button voteButton;
		public ProgressBar progressBar;
		public TextView leftText;
		public TextView rightText;

		public ViewHolder(Button btn, ProgressBar pb, TextView left,
				TextView right) {
			voteButton = btn;
			progressBar = pb;
			leftText = left;
			rightText = right;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	public VoteListAdapter(Context context, List<HashMap<String, Object>> list,
			 int resId, VoteAnimListener listener, int votetickets,int status) {
		super(context, list, resId, listener,votetickets,status);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (dataList == null)
			return null;

		HashMap<String, Object> item = dataList.get(position);
		ViewHolder mHolder;
		ProgressBar pb;
		Button b;
		TextView leftText;
		TextView rightText;
		if (convertView == null) {
			convertView = inflater.inflate(this.item, null);

			pb = (ProgressBar) convertView.findViewById(R.id.vote_progress);
			pb.setMax(100);
			b = (Button) convertView.findViewById(R.id.vote_btn);
			leftText = (TextView) convertView.findViewById(R.id.vote_left_text);
			rightText = (TextView) convertView
					.findViewById(R.id.vote_right_text);
			// The position tag is rewritten on reuse as well, so a recycled button always votes
			// for the row it currently shows.
			b.setTag(position);
			b.setOnClickListener(new View.OnClickListener() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
                public void onClick(View v) {
					// Parse errors, a missing tag or missing keys are caught and only logged, so a
					// bad row does not crash on the tap.
					try {
						HashMap<String, Object> item = dataList.get(Integer
								.parseInt(v.getTag().toString()));
						if (item == null
								|| !item.containsKey("option_id")) {

						} else {

							
							// The second argument is the ticket count sent with the vote, always 1
							// here.
							CoreManager.getCore(IVoteCore.class).canVote(
									Integer.parseInt(item.get(
											"option_id")
											.toString()), 1);
							animListener.startAddOneAnim(400, v);
						
							notifyDataSetChanged();
							
						}
					} catch (Exception e) {
						MLogger.info(this, "vote adapter e=" + e.getMessage());
					}
				}
			});

			mHolder = new ViewHolder(b, pb, leftText, rightText);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
			pb = mHolder.progressBar;
			b = mHolder.voteButton;
			b.setTag(position);
			leftText = mHolder.leftText;
			rightText = mHolder.rightText;
		}

		leftText.setText(item.get("option_info").toString());
	
		rightText.setText(item.get("option_voted_tickets").toString());
		int tickets=Integer.parseInt(item.get("option_voted_tickets").toString());	
		// The button is enabled only if this option still accepts the user's tickets, the user has
		// tickets left, and the vote is not in status 1, which updateData treats as ended.
		if (Integer.parseInt(item.get("option_user_tickets").toString()) > 0
				&& userTickets>0
				&& voteStatus != 1) {
			b.setEnabled(true);
		} else {
			b.setEnabled(false);
		}

		
		// With several options the bar is scaled against the sum over all rows: options at 30 and
		// 70 give a max of 100, so the first row fills 30 percent.
		if(dataList.size()>1)
		{
			int totalCnt=0;
			for(int i=0;i<dataList.size();i++)
			{
				totalCnt+=Integer.parseInt(dataList.get(i).get("option_voted_tickets").toString());
			}
			pb.setMax(totalCnt);
		}
		else	
		{	
			// With one option, the scale starts at 100 and grows tenfold until it exceeds the
			// count: 100 votes gives a max of 1000. A reused row keeps its earlier max.
			while(tickets>=pb.getMax() && pb.getMax()>0 && pb.getMax()<=Integer.MAX_VALUE/10)
				pb.setMax(pb.getMax()*10);
		
		}
		pb.setProgress(tickets);
		return convertView;
	}

}
