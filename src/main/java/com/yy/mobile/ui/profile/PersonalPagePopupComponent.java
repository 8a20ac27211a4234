/*
 * Shows one user's personal page as a bottom popup whose dimming and chat option are chosen at
 * creation. The newInstance overloads put the uid and the two flags into arguments, onCreate reads
 * them back with defaults, onCreateView hosts a PersonalPageComponent built from the uid and chat
 * flag, and onCreateDialog applies the dim flag to the window. show adds the popup under a tag
 * only when none is present, and the popup closes itself from the child's dismiss click, a
 * kick-off or a switch to landscape.
 */
package com.yy.mobile.ui.profile;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.util.log.MLogger;

public class PersonalPagePopupComponent extends BasePopupComponent {

    /**
     * Same string as PersonalPagePopupDialog.TAG, so when both are shown with it on one manager,
     * whichever is present makes show of the other do nothing.
     */
    public static final String TAG = "Personal_PageTab_Popup_Dialog";

    private View rootView = null;

    public static final String EXTRA_UID = "extra_uid";

    public static final String flagDimBehindKey = "flag_dim_behind";
    public static final String flagHaveChatKey = "flag_have_chat";

    private long mUid = 0;

    /**
     * Despite the name, true clears the window's dim flag in onCreateDialog.
     */
    private boolean dimBehind = false;

    /**
     * Passed to PersonalPageComponent; stays true unless an overload sets it.
     */
    private boolean haveChat = true;

    /**
     * Leaves both flags out, so onCreate falls back to dimBehind false and haveChat true.
     */
    public static PersonalPagePopupComponent newInstance(long uid) {
        PersonalPagePopupComponent dialog = new PersonalPagePopupComponent();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_UID, uid);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static PersonalPagePopupComponent newInstance(long uid, boolean dimBehind) {
        PersonalPagePopupComponent dialog = new PersonalPagePopupComponent();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_UID, uid);
        bundle.putBoolean(PersonalPagePopupComponent.flagDimBehindKey, dimBehind);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static PersonalPagePopupComponent newInstance(long uid, boolean dimBehind, boolean haveChat) {
        PersonalPagePopupComponent dialog = new PersonalPagePopupComponent();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_UID, uid);
        bundle.putBoolean(PersonalPagePopupComponent.flagDimBehindKey, dimBehind);
        bundle.putBoolean(PersonalPagePopupComponent.flagHaveChatKey, haveChat);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A fragment already held under the tag makes this a no-op, preventing a duplicate popup.
        Fragment returnedFragment = manager.findFragmentByTag(tag);
        if (returnedFragment == null) {
            try {
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.add(this, tag);
                // Allowing state loss avoids the exception once the host's state is saved; other
                // failures are logged and swallowed.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (IllegalStateException ise) {
                MLogger.error(this, "checkFragmentManager IllegalStateException " + ise);
            } catch (Exception e) {
                MLogger.error(this, "checkFragmentManager Exception " + e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window style comes from PersonalDialogStyle; onCreateDialog then adjusts its flags and
        // layout.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PersonalDialogStyle);
        if (getArguments() != null) {
            mUid = getArguments().getLong(EXTRA_UID, mUid);
            dimBehind = getArguments().getBoolean(PersonalPagePopupComponent.flagDimBehindKey, false);
            haveChat = getArguments().getBoolean(PersonalPagePopupComponent.flagHaveChatKey, true);
        } else if (savedInstanceState != null) {
            mUid = savedInstanceState.getLong(EXTRA_UID, mUid);
            dimBehind = savedInstanceState.getBoolean(PersonalPagePopupComponent.flagDimBehindKey, false);
            haveChat = savedInstanceState.getBoolean(PersonalPagePopupComponent.flagHaveChatKey, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the uid is written, so on the saved-state path the flags come back as their
        // defaults, false and true.
        outState.putLong(EXTRA_UID, mUid);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_page_dialog, null);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The chat flag decides how the child page is built; the uid selects whose page it shows.
        final PersonalPageComponent componet = PersonalPageComponent.newInstance(mUid, haveChat);
        // Lets the child close the entire popup rather than only itself.
        componet.setOnDismissListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onHidePersonalPageFragment();
            }
        });
        transaction.replace(R.id.fl_personal_page_dialog, componet, "Personal_Page_Fragment");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        // Clearing FLAG_DIM_BEHIND only when dimBehind is true leaves the window's existing
        // dimming in place for the default false.
        if (dimBehind) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Full width, content height, gravity bottom: the popup rises from the bottom edge and
        // leaves the space above it visible.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Going to landscape closes a visible popup; returning to portrait does nothing.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(isVisible()) {
                onHidePersonalPageFragment();
            }
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * 摘要：销毁弹出窗口
     */
    public void onHidePersonalPageFragment() {
        // Uses the state-loss-tolerant dismiss so it also works after the host has saved state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onKickOff(byte[] rawdata, int code) {
        super.onKickOff(rawdata, code);
        // Base handling first, then the popup closes itself.
        onHidePersonalPageFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
