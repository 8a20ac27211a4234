/*
 * Shows the photo gallery of the user whose id comes from the intent's "userId" extra, by hosting
 * AnchorGalleryFragment under a title bar. onCreate inflates the layout, binds the title bar, then
 * reads the id and sets the title before creating the fragment, because both steps need userId.
 */
package com.yy.mobile.ui.profile.user;

import android.os.Bundle;
import android.view.View;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.common.ViewInitializer;
import com.yy.mobile.ui.profile.anchor.AnchorGalleryFragment;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;

public class UserGalleryActivity extends BaseActivity implements ViewInitializer {
    private SimpleTitleBar titleBar;
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_gallery);
        injectView();
        init();
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one, and adding another would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.user_gallery_framelayout,
                            AnchorGalleryFragment.newInstance(userId))
                    .commitAllowingStateLoss();
        }
        setListener();
    }

    @Override
    public void injectView() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void init() {
        readIntentUserId();
        initTitleBar();
    }

    public void initTitleBar() {
        // Comparing with the logged-in user's id picks between the other-user title and the
        // own-gallery title.
        if (userId != CoreManager.getCore(IAuthCore.class).getUserId()) {
            titleBar.setTitlte("TA的相册");
        } else {
            titleBar.setTitlte("我的相册");
        }
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

    }

    private void readIntentUserId() {
        if (getIntent() != null) {
            // An absent extra gives -1; if there is no intent, userId keeps its default of 0.
            userId = getIntent().getLongExtra("userId", -1);
        }
    }
}
