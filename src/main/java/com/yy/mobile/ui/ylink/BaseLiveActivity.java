/*
 * Base activity for live-room screens that builds its screen from fragments. onCreate sets a fixed
 * layout and puts one of three video fragments into the video slot, chosen by the PK and social
 * template checks; 800 ms later it adds the touch and function fragments. Fragments are found
 * again by their tags, so the tag strings tie the show, get and remove methods together. A layout
 * listener on the touch layout forwards size changes to IBasicComponentClient receivers through
 * CoreManager.notifyClients and is removed in onDestroy. Subclasses can add their own content view
 * with setContentLayout.
 */
package com.yy.mobile.ui.ylink;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.basefunction.BasicFuncitonComponent;
import com.yy.mobile.ui.basicchanneltemplate.uicore.IBasicComponentClient;
import com.yy.mobile.ui.basicfunction.behavior.IBasicFunctionBehavior;
import com.yy.mobile.ui.meidabasicvideoview.MediaBasicVideoViewFragment;
import com.yy.mobile.ui.meidabasicvideoview.MediaPkVideoViewFragment;
import com.yy.mobile.ui.touch.ITouchBehavior;
import com.yy.mobile.ui.touch.TouchComponent;
import com.yy.mobile.ui.widget.FullScreenLinkLayout;
import com.yy.mobile.util.log.MLogger;
import com.yy.social.ui.LoadingComponent;
import com.yy.social.socialtemplate.SocialTemplate;
import com.yy.yypk.yypktemplate.PkTemplate;
import com.garvato.core.CoreManager;

public abstract class BaseLiveActivity extends LiveBaseActivity {
	private View videoContainer;
    private FullScreenLinkLayout touchLayout;
    private String TAG = "BaseLiveActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MLogger.info(TAG, "zy BaseLiveActivity onCreate");
        super.onCreate(savedInstanceState);
        // Layout must be set before the findViewById calls and initFragment, which places
        // fragments into ids from this layout.
        setContentView(R.layout.activity_basic_channel_template);
        touchLayout = (FullScreenLinkLayout )this.findViewById(R.id.basic_live_touch_component);
        videoContainer = (ViewGroup) this.findViewById(R.id.basic_live_video_component);
        initFragment();
        setFullScreenLayoutListener();
    }
    /**
     * Last view inflated by setContentLayout(int); it is kept even when contentContainer is null.
     */
    protected View contentView;
    /**
     * Parent for subclass content; while it is null, both setContentLayout variants add nothing.
     */
    protected ViewGroup contentContainer;
    public void setContentLayout(int layoutResId) {
    	MLogger.info(TAG, "zy setContentLayout by id layoutResourceId == " + layoutResId);
    	LayoutInflater inflater =  (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Inflating with a null root drops the root layout params from the XML, so full-size
    	// params are set by hand on the next lines.
    	contentView = inflater.inflate(layoutResId, null);
    	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	contentView.setLayoutParams(lp);
    	if (null != contentContainer) {
    		contentContainer.addView(contentView);
    	}
    }
    
    /**
     * Does not update contentView, so getsetContentLayout keeps returning the view from the last
     * setContentLayout(int) call, or null.
     */
    public void setContentLayout(View view) {
    	MLogger.info(TAG, "zy setContentLayout by view");
    	if (null != contentContainer) {
    		contentContainer.addView(view);
    	}
    }
    
    public View getsetContentLayout() {
    	return contentView;
    }

    private void initFragment() {
        try {
            // PK is checked first, then social, else the basic player; all three use the same slot
            // and tag, so one video fragment is shown. Exceptions are logged and dropped, and one
            // thrown before initOtherFragment means the delayed fragments are never scheduled.
            if (PkTemplate.isPkTemplateActive()) {
                showPkVideoFragment();
            } else if (SocialTemplate.isSocialBusiness()) {
                showLoadingFragment();
            } else {
                showBasicVideoFragment();

            }
            initOtherFragment();
        } catch (Throwable throwable) {
            MLogger.error(TAG, "zy initFragment() error = " + throwable);
        }
    }

    private void showBasicVideoFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tx = fragmentManager.beginTransaction();
        tx.replace(R.id.basic_live_video_component,MediaBasicVideoViewFragment.newInstance(),
                "basic_live_video_component");
        // commitAllowingStateLoss lets the commit go through even after the activity state is
        // saved. executePendingTransactions applies it at once, so the fragment can be found by
        // tag when this returns.
        tx.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }
    private void showPkVideoFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tx = fragmentManager.beginTransaction();
        tx.replace(R.id.basic_live_video_component,MediaPkVideoViewFragment.newInstance(),
                "basic_live_video_component");
        tx.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    private void showLoadingFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tx = fragmentManager.beginTransaction();
        tx.replace(R.id.basic_live_video_component,LoadingComponent.newInstance(),
                "basic_live_video_component");
        tx.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    public void initOtherFragment(){
        // Touch and function components are added 800 ms after the video fragment. Until then
        // getTouchComponent and getBasicFunctionComponent return null. This runnable is outside
        // initFragment's try block.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction tx = fragmentManager.beginTransaction();
                TouchComponent touchComponent = TouchComponent.newInstance();
                touchComponent.setTouchClickable(true);
                // Both fragments go into one transaction, so they appear together; their tags are
                // the ones getTouchComponent, getBasicFunctionComponent and removeTouchComponent
                // look up.
                tx.replace(R.id.basic_live_touch_component, touchComponent, "basic_live_touch_component");
                tx.replace(R.id.show_screen_elements, BasicFuncitonComponent.newInstance(), "basic_basic_function_component");
                tx.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }, 800);


    }

    public void removeTouchComponent() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction tx = fragmentManager.beginTransaction();
            // Commits only when at least one of the two fragments exists, so a call before the
            // delayed add, or a repeat call, changes nothing; failures are logged, not thrown.
            boolean removed = false;
            Fragment touchFrag = getSupportFragmentManager().findFragmentByTag("basic_live_touch_component");
            if (null != touchFrag) {
                removed = true;
                tx.remove(touchFrag);
            }

            Fragment basicFucnComponentFragment =getSupportFragmentManager().findFragmentByTag("basic_basic_function_component");
            if (null != basicFucnComponentFragment) {
                removed = true;
                tx.remove(basicFucnComponentFragment);
            }

            if(removed){
                tx.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        } catch (Throwable throwable) {
            MLogger.error(TAG, "[removeTouchComponent] throwable=" + throwable);
        }
    }

    public ITouchBehavior getTouchComponent() {
        ITouchBehavior iTouchBehavior = null;

        // Returns null when the activity is not valid or the fragment has not been added yet; the
        // found fragment is cast to TouchComponent.
        if (checkActivityValid() && getSupportFragmentManager() != null) {
            iTouchBehavior = (TouchComponent) getSupportFragmentManager().findFragmentByTag("basic_live_touch_component");
        }
        return iTouchBehavior;
    }


    public IBasicFunctionBehavior getBasicFunctionComponent() {
        IBasicFunctionBehavior iBasicFunctionBehavior = null;

        if (checkActivityValid() && getSupportFragmentManager() != null) {
            // Same lookup as getTouchComponent, using the function component's tag and cast.
            iBasicFunctionBehavior = (BasicFuncitonComponent) getSupportFragmentManager().findFragmentByTag("basic_basic_function_component");
        }
        return iBasicFunctionBehavior;
    }
    
    private View getVideoContainer() {
    	return videoContainer;
    }
    
    public void startLianmai(boolean fullScreen,boolean linkbynmodel){
    	// Requires the fragment under the video tag to be a MediaBasicVideoViewFragment, the type
    	// showBasicVideoFragment adds; both the cast and the call depend on it being present.
    	MediaBasicVideoViewFragment videoFragment = (MediaBasicVideoViewFragment)getSupportFragmentManager().findFragmentByTag( "basic_live_video_component");
    	videoFragment.notifyVideoMode(fullScreen,linkbynmodel);
    }
    
    /**
     * 屏幕全屏大小改变
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Sizes come from the bounds. For example, going full screen from 1080x600 to
            // 1080x1920 sends new width, new height, old width, old height as 1080, 1920, 1080,
            // 600.
            final int newWidth = right - left;
            final int newHeight = bottom - top;

            final int oldWidth = oldRight - oldLeft;
            final int oldHeight = oldBottom - oldTop;

            CoreManager.notifyClients(IBasicComponentClient.class, "onLayoutSizeChanged",newWidth,newHeight,oldWidth,oldHeight);
        }
    };

    public void setFullScreenLayoutListener() {
        // Does nothing if the touch layout was not found in the layout set in onCreate.
        if (touchLayout != null) {
            touchLayout.addOnLayoutChangeListener(layoutChangeListener);
        }
    }
    
    @Override
    protected void onDestroy() {
    	// Remove the listener before super.onDestroy, so the destroyed activity sends no further
    	// size events to clients.
    	if (touchLayout != null) {
    		touchLayout.removeOnLayoutChangeListener(layoutChangeListener);
    	}
    	super.onDestroy();
    };

}
