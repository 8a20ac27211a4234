/*
 * Shows the channel list of the user whose id arrives in EXTRA_UID by adding a MyChannelFragment
 * to the layout's container. The title reads as the viewer's own channels when that id equals the
 * logged-in user's id, and as someone else's otherwise; the back button just finishes.
 */
package com.yy.mobile.ui.profile.personal;

import android.os.Bundle;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.garvato.core.CoreManager;

/**
 * 频道列表的Activity
 */
public class ChannelListActivity extends BaseActivity {

    /**
     * Intent extra key for the user id; when the extra is missing, uid stays 0.
     */
    public static final String EXTRA_UID = "bundle_uid";

    private long uid = 0l;

    public ChannelListActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channellist);
        if (getIntent() != null) {
            uid = getIntent().getLongExtra(EXTRA_UID, 0l);
        }

        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        // A uid of 0 gets the own-channel title only if the auth core also reports 0 as the user
        // id.
        if (uid == CoreManager.getAuthCore().getUserId()) {
            titleBar.setTitlte(getResources().getString(R.string.str_my_channel));
        } else {
            titleBar.setTitlte(getResources().getString(R.string.str_ta_channel));
        }
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        MyChannelFragment aboutFragment = MyChannelFragment.newInstance(uid, "12005");
        // The transaction runs only when the factory returned a fragment; otherwise the screen
        // shows just the title bar.
        if (aboutFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.channelList_layout, aboutFragment)
                    .commit();
        }

    }


}
