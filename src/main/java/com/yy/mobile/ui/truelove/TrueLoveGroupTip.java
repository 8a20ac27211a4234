/*
 * A plain view tip, not a fragment. It inflates a group layout once in the constructor, adds it
 * centred over the container in showTip and removes it 3 seconds later through the caller's
 * handler. release drops the context and clears every pending message on that handler.
 */
package com.yy.mobile.ui.truelove;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.livecore.R;

public class TrueLoveGroupTip {
    private Context mContext;
    private ViewGroup container;
    private Handler handler;
    private View groupView;
    private TextView titleText;
    private TextView nameText;
    private TextView scoreText;

    public TrueLoveGroupTip(Context context, ViewGroup container, Handler handler) {
        this.mContext = context;
        this.container = container;
        this.handler = handler;
        initView();
    }


    /**
     * Str goes into both the name and the score text. The view must be detached before this is
     * called again, because adding a view that already has a parent throws IllegalStateException.
     */
    public void showTip(boolean specialMedal, String Str) {
        if (specialMedal) {
            titleText.setText("每天来陪伴主播");
        } else {
            titleText.setText("送礼物给主播");
        }
        nameText.setText(Str);
        scoreText.setText(Str);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(groupView,params);
        // remove the tip again after three seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The parent check skips removal when the view has already been detached.
                if (groupView != null && groupView.getParent() != null) {
                    ((ViewGroup) groupView.getParent()).removeView(groupView);
                }
            }
        }, 3000);

    }

    private  void  initView() {
        // Inflated with a null parent; showTip supplies the layout params when it adds the view.
        groupView = LayoutInflater.from(mContext).inflate(R.layout.treasure_tip_group_controller,null);
        titleText = (TextView) groupView.findViewById(R.id.login_text_group_new);
        nameText = (TextView) groupView.findViewById(R.id.fst_treausre_new);
        scoreText = (TextView) groupView.findViewById(R.id.treasure_new_score_fst);
    }

    public void release() {
        mContext = null;
        if (handler != null) {
            // The handler comes from the caller, so this removes every pending message on it, not
            // only this tip's removal task.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
