/*
 * Abstract vote panel that inflates a subclass layout, runs a once-per-second countdown on a
 * Handler created in initData, and turns vote updates from the core into button and ticket-label
 * changes. init registers the panel with CoreManager, builds the layout, seeds a VoteInfo and
 * starts the countdown, then lets the subclass bind its adapters; deInit cancels the countdown and
 * unregisters. Subclasses supply createView, initAdapter, refreshVoteState, enableAllBtn,
 * disableAllBtn and onVoteFinished, and the base calls them as status and ticket counts change.
 * The panel shown on screen is the inflated layout, so visibility calls are redirected to it.
 */
package com.yy.live.module.vote.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.live.module.vote.core.IVoteClient;
import com.yy.live.module.vote.core.Vote;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

/**
 * Abstract base for vote panels. The visible UI is the layout returned by createView and exposed
 * by getView, not this View itself. It registers with CoreManager in init and unregisters in
 * deInit.
 */
public abstract class VoteBaseView extends View implements IVoteClient, VoteAnimListener {
    protected View view;
    ImageView plusIcon;
    TextView clockText;
    TextView titleText;
    TextView remainTicketsText;
    TextView itemTicketsText;

    Handler handler;
    Runnable countdownTask;
    Vote.VoteInfo voteInfo;
    View shadeView;
    protected Activity mActivity;
    int remainSeconds = 0;
    int totalTeam1Votes = 0;
    int totalTeam2Votes = 0;
    boolean hasPendingState = false;
    /**
     * Starts at -1 so the first updateData always sees a status change and either stops or starts
     * the countdown.
     */
    int voteStatus = -1;
    /**
     * Static, so it is shared by every vote panel: switchVote sets it and closeVote clears it.
     */
    public static boolean isVoteClosed = false;

    /**
     * 关闭会话框的回调接口
     */
    public VoteCloseListener clickInterfaceListener = null;

    public VoteBaseView(Context context) {
        super(context);
    }

    public VoteBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Order matters: initData reads the text views found by initView, and initAdapter reads the
     * VoteInfo made by initData. The activity must be non-null, or the view lookups never happen.
     */
    public void init(Activity activity) {
        mActivity = activity;
        CoreManager.addClient(this);
    	initView();
        initData();
    	initAdapter();
    }

     abstract void initAdapter();

    /**
     * The root of the layout returned by createView must be a RelativeLayout, since the plus icon
     * used by startAddOneAnim is added to it directly and stays hidden until an animation runs.
     */
    private void initView() {
        if (mActivity != null) {
        	LayoutInflater inflater = LayoutInflater.from(mActivity);
            view = createView(inflater,null);

            clockText = (TextView) view.findViewById(R.id.vote_clock);
            titleText = (TextView) view.findViewById(R.id.vote_text_title);
            remainTicketsText = (TextView) view.findViewById(R.id.vote_remain_tickets);
            itemTicketsText = (TextView) view.findViewById(R.id.vote_item_tickets);
        
            plusIcon = new ImageView(view.getContext());
            plusIcon.setImageResource(R.drawable.vote_plus);
            plusIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            ((RelativeLayout) view).addView(plusIcon, lp);
        }
    }

    public View getView() {
        return view;
    }

    

    /**
     * Reports VISIBLE until a layout exists, otherwise the layout's own visibility.
     */
    public int getVisibility() {
    	return (view==null)?View.VISIBLE:view.getVisibility();
    }

    public void setVisibility(int value) {
    	if(view!=null) {
    		view.setVisibility(value);
    	}
    }

    abstract View createView(LayoutInflater inflater, ViewGroup root); 

    /**
     * Team totals are copied every time, but the countdown changes only when the status differs
     * from the last one seen. Status 1 ends the vote; any other status restarts the clock from
     * data.timeLeft and re-enables the buttons. The subclasses' refreshVoteState reads the
     * voteInfo field, which this method leaves as it is.
     */
    public void updateData(Vote.VoteInfo data) { 	
        totalTeam1Votes = data.total_votes_team1;
        totalTeam2Votes = data.total_votes_team2;
        if (remainTicketsText != null) {
            remainTicketsText.setText(data.vote_tickets + "");
        }
        if (voteStatus != data.status) {
            voteStatus = data.status;
            if (data.status == 1) {
                stopVote();
            } else {
                remainSeconds = data.timeLeft;
                enableAllBtn();
                scheduleCountdown();  			
            }
        }
        refreshVoteState(data.vote_tickets, data.status);
    }

    abstract void refreshVoteState(int vote_tickets, int status);

    /**
     * Moves the plus icon upward from near src while fading it in. The translate deltas are
     * relative to the icon: with src at y 500 and the icon at y 100 it runs from 420 to 360,
     * rising 60 pixels. The horizontal delta is src's screen x at both ends.
     */
    public void startAddOneAnim(int duration, View src) {
        if (plusIcon != null) {
            int[] src_loc = new int[2];
            int[] dest_loc = new int[2];
            src.getLocationOnScreen(src_loc);
            plusIcon.getLocationOnScreen(dest_loc);
            TranslateAnimation trans = new TranslateAnimation(src_loc[0],
                    src_loc[0], src_loc[1] - dest_loc[1] + 20, src_loc[1]
                            - dest_loc[1] - 40);
            AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
            AnimationSet set = new AnimationSet(true);
            set.setAnimationListener(new Animation.AnimationListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    if (plusIcon != null) {
                        plusIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (plusIcon != null) {
                        plusIcon.setVisibility(View.INVISIBLE);
                    }
                }
            });
            set.addAnimation(trans);
            set.addAnimation(alpha);
            set.setDuration(duration);
            plusIcon.startAnimation(set);
        }
    }

    @Override
    public void updateVoteInfo(Vote.VoteInfo voteInfo) {
        // Updates are dropped until initData has created voteInfo, and null updates are ignored.
        if (this.voteInfo != null && voteInfo != null) {
            updateData(voteInfo);
        }
    }

    @Override
    public void closeVote() {

        MLogger.debug(this, "[abc 投票关闭!]");
        // Hides the inflated layout through the overridden setVisibility and tells the listener
        // the panel was dismissed.
        if (this != null) {
            isVoteClosed = false;
            this.setVisibility(GONE);

            if (clickInterfaceListener != null) {
                clickInterfaceListener.onVoteDismissed();
            }
        }
    }

    @Override
    public void updateRemainTickets(int number) {
        // A count of zero disables every button before the label and adapters are refreshed.
        // Passing -1 as the status tells refreshVoteState to leave the adapter status alone.
        if (number == 0) {
            disableAllBtn();
        }
        remainTicketsText.setText(number + "");
        // 更新了所有的Vote可点击的状态
        refreshVoteState(number, -1);
    }

    private void onVoteEnded() {
        handler.removeCallbacks(countdownTask);
        clockText.setText("投票已经结束");
        onVoteFinished();
    }

    abstract void onVoteFinished();

    public abstract void disableAllBtn();

    public abstract void enableAllBtn();

    /**
     * Zeroing remainSeconds and cancelling the pending tick keep the countdown from resuming after
     * the stop.
     */
    public void stopVote() {
        disableAllBtn();
        remainSeconds = 0;
        onVoteEnded();
    }

    private void scheduleCountdown() {
        // Removing first keeps a single tick chain; posting twice would make the clock run down
        // two seconds per second.
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 1000);
    }

    /**
     * Seeds a new VoteInfo so the labels and subclasses have something to read before the core
     * sends real data; setData later replaces it.
     */
    public void initData() {
        voteInfo = new Vote.VoteInfo();

        voteInfo.title = "";

        remainSeconds = voteInfo.timeLeft;

        titleText.setText(voteInfo.title);
        remainTicketsText.setText(voteInfo.vote_tickets + "");
        itemTicketsText.setText(voteInfo.option_tickets + "");

        handler = new Handler();
        countdownTask = new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            public void run() {
                // Each tick first counts down, then formats what is left as mm:ss: 125 seconds
                // shows 02:05后停止. At zero or below it shows the ended text, disables the buttons,
                // calls onVoteFinished and stops re-posting.
                remainSeconds--;

                String clockString;
                if (remainSeconds <= 0) {
                    clockString = "投票已经结束";
                } else {
                    int minute = remainSeconds / 60;
                    int second = remainSeconds % 60;
                    String minStr = minute < 10 ? "0" + minute : minute + "";
                    String secStr = second < 10 ? "0" + second : second + "";
                    clockString = minStr + ":" + secStr + "后停止";
                }
                clockText.setText(clockString);

                if (remainSeconds <= 0) {
                    handler.removeCallbacks(countdownTask);
                    disableAllBtn();
                    onVoteFinished();
                } else {
                    handler.postDelayed(countdownTask, 1000);
                }
            }
        };

        // One second is taken off here and the first tick takes off another, so on this path the
        // clock first shows two below timeLeft.
        remainSeconds--;
        handler.postDelayed(countdownTask, 1000);

    }

    /**
     * Replaces the stored VoteInfo and the labels but does not restart the countdown; a null
     * argument changes nothing.
     */
    public void setData(Vote.VoteInfo data) {
        if (data != null) {
            voteInfo = data;
            remainSeconds = voteInfo.timeLeft;
            titleText.setText(voteInfo.title);
            remainTicketsText.setText(voteInfo.vote_tickets + "");
            itemTicketsText.setText(voteInfo.option_tickets + "");
        }
    }

    @Override
    public void switchVote(int vote_id) {
        this.setVisibility(GONE);

        // Unlike closeVote, switching sets the static flag to true before notifying the listener.
        isVoteClosed = true;

        if (clickInterfaceListener != null) {
            clickInterfaceListener.onVoteDismissed();
        }

    }

    public void deInit() {
    	// Clearing plusIcon makes startAddOneAnim and any running animation callbacks do nothing
    	// after teardown.
    	plusIcon=null;
        if (handler != null) {
            // The handler exists only if initData ran.
            handler.removeCallbacks(countdownTask);
        }
        CoreManager.removeClient(this);
    }

    public VoteCloseListener getClickInterfaceListener() {
        return clickInterfaceListener;
    }

    public void setClickInterfaceListener(VoteCloseListener clickInterfaceListener) {
        this.clickInterfaceListener = clickInterfaceListener;
    }

}
