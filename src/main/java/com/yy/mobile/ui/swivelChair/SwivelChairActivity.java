/*
 * Screen that hosts the swivel chair game under a title bar whose back button finishes it. The
 * game view is built in code and added to view_container_rl, and the activity forwards resume,
 * pause and destroy to it. A static flag records whether an instance is alive, and each creation
 * reports a sit-down stat.
 */
package com.yy.mobile.ui.swivelChair;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class SwivelChairActivity extends LiveBaseActivity{
     /**
      * True from onCreate until after super.onDestroy; shared by all instances, so overlapping
      * instances reset it for each other.
      */
     public static boolean isActive;

    private RelativeLayout container;
    private SwivelChairView chairView;
    private SimpleTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        setContentView(R.layout.layout_swivelchair_main);
        initTitleBar();
        container = (RelativeLayout) findViewById(R.id.view_container_rl);
        chairView = new SwivelChairView(this);
        container.addView(chairView);

        SwivelChairStats.reportSitDown();
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar_swivelchair);
        titleBar.setTitlte("欢乐转椅");
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if(chairView != null)
        {
            // Released before super.onDestroy so the chair view can clean up while the activity is
            // still intact.
            chairView.release();
        }
        super.onDestroy();
        isActive = false;
    }

    @Override
    protected void onResume() {
        if(chairView != null){
            chairView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if(chairView != null){
            chairView.onPause();
        }
        super.onPause();
    }
}
