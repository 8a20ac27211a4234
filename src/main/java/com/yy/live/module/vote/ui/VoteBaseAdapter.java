/*
 * Base list adapter over a list of option maps, one map per row. It keeps the row layout id, an
 * inflater from the context, and the user's remaining tickets and vote status for subclasses to
 * read when binding rows. getView returns null here, so a subclass must supply the row views. Vote
 * panels call setUserTickets and setVoteStatus, then notify the adapter to rebind.
 */
package com.yy.live.module.vote.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dodola.rocoo.Hack;

import java.util.HashMap;
import java.util.List;

public class VoteBaseAdapter extends BaseAdapter {
	Context context;
	List<HashMap<String, Object>> dataList;
	int item;
	LayoutInflater inflater;
	int userTickets;
	VoteAnimListener animListener;
	int voteStatus;
	public int totalVotedTickets=0;
	/**
	 * With this constructor animListener stays null and userTickets and voteStatus stay at 0.
	 */
	public VoteBaseAdapter(Context context, List<HashMap<String, Object>> list,
			  int resId) {
		dataList = list;
		item = resId;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public VoteBaseAdapter(Context context, List<HashMap<String, Object>> list,
			int resId, VoteAnimListener listener, int votetickets,int status) {
		dataList = list;
		item = resId;
		this.context = context;
		animListener = listener;
		userTickets = votetickets;
		voteStatus=status;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setVoteStatus(int status)
	{
		voteStatus=status;
	}
	public void setUserTickets(int user_tickets) {
		userTickets = user_tickets;
	}

	public int getCount() {
		return dataList.size();
	}

	/**
	 * Returns null instead of throwing when the list is missing or position is outside 0..size-1.
	 */
	public Object getItem(int position) {
		return (dataList == null || dataList.size() <= position || position < 0) ? null
				: dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	 public View getView(int position, View convertView, ViewGroup parent) {
		 return null;
	}
			
}
