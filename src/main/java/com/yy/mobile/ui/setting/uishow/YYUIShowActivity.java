/*
 * Hosts a demo screen where each entry in yy_ui_layout hides the list, retitles the bar and puts
 * one showcase fragment into layout_yyui_fragment under the single tag UI_FRAGMENT_TAG. All five
 * show methods use that one tag, so only one showcase fragment is found at a time, and a method
 * reuses it only when it already has the wanted type. The back button relies on isShowUI and
 * hideUI reading the same tag: while a tagged fragment is visible it hides it and restores the
 * list, otherwise it finishes the activity.
 */
package com.yy.mobile.ui.setting.uishow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

/**
 * @purpose ui类展示入口
 * 
 */
public class YYUIShowActivity extends BaseActivity {

    /**
     * Shared by every showcase fragment and by isShowUI and hideUI; because replace puts each new
     * showcase into the same container under this tag, a new showcase takes the place of the
     * previous one rather than stacking.
     */
    public static final String UI_FRAGMENT_TAG = "LAYOUT_UI_FRAGMENT";
    private SimpleTitleBar titleBar;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_yyuishow_layout);
        // Must run after setContentView, since initView looks up title_bar and the entry views in
        // that layout.
        initView();
	}
	
	private void initView() {
	    titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
	    titleBar.setTitlte("YYUI");
	    titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first leaves the showcase: a visible tagged fragment is hidden, not
                // removed, the entry list is shown again and the title reset; only with no visible
                // showcase does back close the activity.
                if (isShowUI()) {
                    hideUI();
                    YYUIShowActivity.this.findViewById(R.id.yy_ui_layout).setVisibility(View.VISIBLE);
                    titleBar.setTitlte("YYUI");
                } else {
                    YYUIShowActivity.this.finish();
                }
            }
        });
	    // Each entry maps to one show method, and the returned fragment is ignored here.
	    findViewById(R.id.yyui_button_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showYYUIButtonUI();
            }
        });
	    findViewById(R.id.yyui_action_sheet_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showYYUIActionSheetUI();
            }
        });
	    findViewById(R.id.yyui_tips_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showYYUIShowTipsUI();
            }
        });
	    findViewById(R.id.yyui_dialog_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showYYUIDialogUI();
            }
        });
	    findViewById(R.id.yyui_toast_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showYYToastUI();
            }
        });
	}
	
	/**
	 * 显示Button类
	 */
	public YYUIButtonFragment showYYUIButtonUI() {
	    // Hides the entry list so the fragment container is the visible content; the back handler
	    // makes the list visible again.
	    this.findViewById(R.id.yy_ui_layout).setVisibility(View.GONE);
	    titleBar.setTitlte("Button");
	    FragmentManager fragmentManager = this.getSupportFragmentManager();
	    FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Worked case: after Tips was shown, the tag finds a YYUIShowTipsFragment, which fails
        // instanceof, so a new YYUIButtonFragment is made; it is not added, so replace swaps it
        // in. Reopening Button after back finds the hidden YYUIButtonFragment, which is added, so
        // it is only shown again.
        Fragment yyUIButtonFragment = fragmentManager.findFragmentByTag(UI_FRAGMENT_TAG);
        if (null == yyUIButtonFragment  || !(yyUIButtonFragment instanceof YYUIButtonFragment)) {
            yyUIButtonFragment = YYUIButtonFragment.newInstance();
        } 
        if (yyUIButtonFragment.isAdded()) {
            // commitAllowingStateLoss lets the commit go ahead even after the activity state was
            // saved, accepting that the change may be lost on restore.
            transaction.show(yyUIButtonFragment).commitAllowingStateLoss();
        } else {
            transaction.replace(R.id.layout_yyui_fragment, yyUIButtonFragment, UI_FRAGMENT_TAG).commitAllowingStateLoss();
        }
        
        // The cast holds because the variable is either the found fragment that passed instanceof
        // or a new instance.
        return (YYUIButtonFragment) yyUIButtonFragment;
	}
	
	/**
     * 显示ActionSheet类
     */
    public YYUIActionSheetFragment showYYUIActionSheetUI() {
        // Same steps as showYYUIButtonUI with YYUIActionSheetFragment; a tagged fragment of any
        // other type is replaced.
        this.findViewById(R.id.yy_ui_layout).setVisibility(View.GONE);
        titleBar.setTitlte("ActionSheet");
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment yyUIActionSheetFragment = fragmentManager.findFragmentByTag(UI_FRAGMENT_TAG);
        if (null == yyUIActionSheetFragment  || !(yyUIActionSheetFragment instanceof YYUIActionSheetFragment)) {
            yyUIActionSheetFragment = YYUIActionSheetFragment.newInstance();
        } 
        if (yyUIActionSheetFragment.isAdded()) {
            transaction.show(yyUIActionSheetFragment).commitAllowingStateLoss();
        } else {
            transaction.replace(R.id.layout_yyui_fragment, yyUIActionSheetFragment, UI_FRAGMENT_TAG).commitAllowingStateLoss();
        }
        
        return (YYUIActionSheetFragment) yyUIActionSheetFragment;
    }

    /**
    * 显示Tips类
    */
   public YYUIShowTipsFragment showYYUIShowTipsUI() {
       // Same steps as showYYUIButtonUI with YYUIShowTipsFragment and the title Tips.
       this.findViewById(R.id.yy_ui_layout).setVisibility(View.GONE);
       titleBar.setTitlte("Tips");
       FragmentManager fragmentManager = this.getSupportFragmentManager();
       FragmentTransaction transaction = fragmentManager.beginTransaction();
       Fragment yyUIShowTipsFragment = fragmentManager.findFragmentByTag(UI_FRAGMENT_TAG);
       if (null == yyUIShowTipsFragment  || !(yyUIShowTipsFragment instanceof YYUIShowTipsFragment)) {
           yyUIShowTipsFragment = YYUIShowTipsFragment.newInstance();
       } 
       if (yyUIShowTipsFragment.isAdded()) {
           transaction.show(yyUIShowTipsFragment).commitAllowingStateLoss();
       } else {
           transaction.replace(R.id.layout_yyui_fragment, yyUIShowTipsFragment, UI_FRAGMENT_TAG).commitAllowingStateLoss();
       }
       
       return (YYUIShowTipsFragment) yyUIShowTipsFragment;
   }
   
   /**
   * 显示Dialog类
   */
  public YYUIDialogUserFragment showYYUIDialogUI() {
      // Same steps as showYYUIButtonUI with YYUIDialogUserFragment and the title Dialog.
      this.findViewById(R.id.yy_ui_layout).setVisibility(View.GONE);
      titleBar.setTitlte("Dialog");
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      Fragment yyUIDialogUserFragment = fragmentManager.findFragmentByTag(UI_FRAGMENT_TAG);
      if (null == yyUIDialogUserFragment  || !(yyUIDialogUserFragment instanceof YYUIDialogUserFragment)) {
          yyUIDialogUserFragment = YYUIDialogUserFragment.newInstance();
      } 
      if (yyUIDialogUserFragment.isAdded()) {
          transaction.show(yyUIDialogUserFragment).commitAllowingStateLoss();
      } else {
          transaction.replace(R.id.layout_yyui_fragment, yyUIDialogUserFragment, UI_FRAGMENT_TAG).commitAllowingStateLoss();
      }
      
      return (YYUIDialogUserFragment) yyUIDialogUserFragment;
  }
  
  /**
  * 显示Toast类
  */
 public YYUIToastFragment showYYToastUI() {
     // Same steps as showYYUIButtonUI with YYUIToastFragment and the title Toast.
     this.findViewById(R.id.yy_ui_layout).setVisibility(View.GONE);
     titleBar.setTitlte("Toast");
     FragmentManager fragmentManager = this.getSupportFragmentManager();
     FragmentTransaction transaction = fragmentManager.beginTransaction();
     Fragment yyUIToastFragment = fragmentManager.findFragmentByTag(UI_FRAGMENT_TAG);
     if (null == yyUIToastFragment  || !(yyUIToastFragment instanceof YYUIToastFragment)) {
         yyUIToastFragment = YYUIToastFragment.newInstance();
     } 
     if (yyUIToastFragment.isAdded()) {
         transaction.show(yyUIToastFragment).commitAllowingStateLoss();
     } else {
         transaction.replace(R.id.layout_yyui_fragment, yyUIToastFragment, UI_FRAGMENT_TAG).commitAllowingStateLoss();
     }
     
     return (YYUIToastFragment) yyUIToastFragment;
 }
	
	/**
	 * Hides rather than removes, so the fragment stays added under the tag and the next show of
	 * the same type only calls show; with no fragment or one already hidden there is nothing to
	 * do.
	 */
	public void hideUI() {
	    FragmentManager fragmentManager = this.getSupportFragmentManager();
        Fragment yyUIShowFragment = fragmentManager.findFragmentByTag(UI_FRAGMENT_TAG);
        if (null != yyUIShowFragment && !yyUIShowFragment.isHidden()) {
            fragmentManager.beginTransaction().hide(yyUIShowFragment).commitAllowingStateLoss();
        }
	}
	
	/**
	 * True only when a fragment exists under the tag and is not hidden; the back handler uses this
	 * to choose between returning to the list and finishing.
	 */
	public boolean isShowUI() {
	    FragmentManager fragmentManager = this.getSupportFragmentManager();
        Fragment yyUIShowFragment = fragmentManager.findFragmentByTag(UI_FRAGMENT_TAG);
        if (null != yyUIShowFragment && !yyUIShowFragment.isHidden()) {
            return true;
        }
        return false;
	    
	}
}
