/*
 * Presents the personal page tab bar as a full-screen, transparent dialog for one user id. The uid
 * goes from the factory arguments into onCreate and on into a new PersonalPageTabComponent child
 * that onCreateView places in the dialog layout. The child's dismiss listener, the kick-off
 * callback and a rotation to portrait all end in onHidePersonalPageTabFragment, which dismisses
 * the dialog.
 */
package com.yy.mobile.ui.profile;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.util.log.MLogger;

public class PersonalPageTabPopupDialog extends BasePopupComponent {
    private View rootView = null;
    private long mUid = 0;
    public static final String TAG = "Personal_PageTab_Popup_Dialog";
    public static final String EXTRA_UID = "extra_uid";
    public static PersonalPageTabPopupDialog newInstance(long uid) {
        PersonalPageTabPopupDialog f = new PersonalPageTabPopupDialog();
        Bundle args = new Bundle();
        args.putLong(EXTRA_UID, uid);
        f.setArguments(args);
        return f;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips showing when a fragment with this tag is already in the manager, preventing a
        // duplicate dialog; the add is committed allowing state loss, and any exception is logged
        // rather than thrown.
        if(manager.findFragmentByTag(tag) == null) {
            try {
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.add(this, tag);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (IllegalStateException ex) {
                MLogger.error(this, "checkFragmentManager IllegalStateException " + ex);
            } catch (Exception ex) {
                MLogger.error(this, "checkFragmentManager Exception " + ex);
            }
        }
    }

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (getArguments() != null) {
          // Arguments win; saved state is read only when there are none.
          mUid = getArguments().getLong(EXTRA_UID, mUid);
      } else if(savedInstanceState != null){
          mUid = savedInstanceState.getLong(EXTRA_UID, mUid);
      }
  }
  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, but each call still builds a new tab component and commits it
        // into the dialog, replacing the previous one.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_page_tab_dialog, container, false);
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        PersonalPageTabComponent fragment = PersonalPageTabComponent.newInstance(mUid);
        fragment.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reached through the child's delayed hidePersonalPageComponent, closing the whole
                // dialog.
                onHidePersonalPageTabFragment();
            }
        });

        fragmentTransaction.replace(R.id.rl_personal_page_tab_dialog, fragment, PersonalPageTabComponent.PERSONAL_PAGE_TAB_TAG);
        // Recorded on the child back stack, so popping that stack reverses this replace.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features have to be requested before content is set, so this is done right after
        // the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // No dimming and a transparent background let the host screen show through; the fullscreen
        // flag hides the status bar.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
   public void onSaveInstanceState(Bundle outState) {
       super.onSaveInstanceState(outState);
       outState.putLong(EXTRA_UID, mUid);
   }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to portrait while visible closes the dialog; a change to landscape leaves it
        // open.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(isVisible()) {
                onHidePersonalPageTabFragment();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }


    public void onHidePersonalPageTabFragment() {
        // Allowing state loss avoids an exception when dismissal happens after the host has saved
        // its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onKickOff(byte[] reason, int code) {
        super.onKickOff(reason, code);
        onHidePersonalPageTabFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
