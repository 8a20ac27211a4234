/*
 * A fragment tip bar shown at the top centre with a title and an optional name. It hides itself
 * after 5 seconds or when tapped. showTip fills in the texts, clears initHidden and shows the bar.
 * show reposts hideTask, so each call restarts the 5-second timer. destroy also disposes the
 * shared TreasureMedalHelper.
 */
package com.yy.mobile.ui.truelove;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.util.ScreenUtils;

public class TreasureTipController extends BaseViewFragment implements View.OnClickListener {

    private TextView titleText;
    private TextView nameText;

    @Override
    protected void onCreatePrepare(Bundle savedInstanceState) {
        super.onCreatePrepare(savedInstanceState);
        // initHidden is true here, showTip sets it to false before showing, and a tap sets it back
        // to true before hiding.
        this.initHidden = true;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params come from wherever contentView is
        // attached; onOrientationChanged acts only on RelativeLayout params.
        return inflater.inflate(R.layout.treasure_tip_controller, null);
    }

    @Override
    protected void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = (TextView) this.findViewById(R.id.treasure_new_tv1);
        nameText = (TextView) this.findViewById(R.id.treasure_new_name);
        // Applies the layout once at creation for the current orientation.
        this.onOrientationChanged(this.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        contentView.setOnClickListener(this);
    }

    /**
     * specialMedal or hasTrueLove hides the name. Only isNewMedal without either of those shows
     * it. If all three are false, the name keeps its visibility and text from the previous call,
     * and an empty name keeps the old text.
     */
    public void showTip(String title,String name,boolean specialMedal,boolean hasTrueLove, boolean isNewMedal) {
        titleText.setText(title);
        if (specialMedal) {
            nameText.setVisibility(View.GONE);
        } else if (hasTrueLove) {
            nameText.setVisibility(View.GONE);
        } else if (isNewMedal) {
            nameText.setVisibility(View.VISIBLE);
            nameText.setTextColor(Color.parseColor("#fac200"));
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(name);
            }
        }
        this.initHidden = false;
        this.show();
    }

    @Override
    public void show() {
        super.show();
        // Removing before posting leaves a single pending hide.
        this.getHandler().removeCallbacks(hideTask);
        this.getHandler().postDelayed(hideTask, 5000);
    }

    @Override
    protected void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        // Returns early until contentView is attached with RelativeLayout params.
        if (contentView == null || contentView.getParent() == null || !(contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // Both orientations get the same layout: top centre, 40 dp top margin, 48 dp height.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = (int) ScreenUtils.dpToPx(40, getActivity());
        params.height = (int) ScreenUtils.dpToPx(48, getActivity());
        contentView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        this.initHidden = true;
        this.hide();
    }

    Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    @Override
    public void destroy() {
        super.destroy();
        // Disposes the shared helper, so its next getInstance recomputes sizes and paints.
        TreasureMedalHelper.getInstance().dispose();
    }
}
