/*
 * Opens the user photo gallery screen. onCreate sets the gallery layout, then initTitle sets up
 * the title bar and initView looks up the gallery list and its create-gallery and upload-picture
 * buttons.
 */
package com.yy.mobile.ui.profile.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.profile.anchor.AnchorGalleryAdapter;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;

public class UserCommonPhotoCenterActivity extends BaseActivity{

    private SimpleTitleBar titleBar;
    private TextView headerText;
    private PullToRefreshListView galleryList;
    private Button createGalleryButton;
    private Button uploadPictureButton;

    private StatusLayout statusLayout;
    private TextView hintText;
    private View loadingView;
    private AnchorGalleryAdapter galleryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must precede initTitle and initView, because their findViewById calls need this layout's
        // views.
        setContentView(R.layout.fragment_new_userinfo_gallery);
        initTitle();
        initView();
    }

    public void initTitle(){

        titleBar = (SimpleTitleBar)findViewById(R.id.title_bar);
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The back button finishes the activity, returning to the previous screen.
                UserCommonPhotoCenterActivity.this.finish();
            }
        });
        // The title text comes from a string resource, so it follows the app's resource
        // configuration.
        titleBar.setTitlte(getResources().getString(R.string.str_userinfo_gallery_name));
    }

    public void initView(){

        galleryList = (PullToRefreshListView)findViewById(R.id.anchor_gallery_main_list);
        createGalleryButton = (Button)findViewById(R.id.anchor_gallery_main_create_gallery);
        uploadPictureButton = (Button)findViewById(R.id.anchor_gallery_main_upload_picture);

    }

}
