/*
 * Shows one user's personal page as a popup pinned to the bottom of the screen, with the uid
 * carried in fragment arguments. newInstance stores the uid, show adds the popup under a tag
 * unless one is already present, onCreate reads the uid back, and onCreateView places a
 * PersonalPageTabComponent for that uid inside the popup's layout. The child's dismiss click, the
 * kick-off callback and direct callers all close the popup through onHidePersonalPageFragment.
 */
package com.yy.mobile.ui.profile;

import android.app.Dialog;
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

public class PersonalContainerPopupComponent extends BasePopupComponent {

    public static final String popupTag = "Personal_Container_Popup_Component";

    private View rootView = null;

    /**
     * Key for the uid in both the arguments bundle and the saved-state bundle.
     */
    public static final String EXTRA_UID = "extra_uid";

    /**
     * Stays 0 when neither bundle supplies a uid.
     */
    private long mUid = 0;

    /**
     * Creating through here is what gives onCreate its arguments; the uid ends up in the child
     * page.
     */
    public static PersonalContainerPopupComponent newInstance(long uid) {
        PersonalContainerPopupComponent componet = new PersonalContainerPopupComponent();
        Bundle bundle = new Bundle();
        bundle.putLong(PersonalContainerPopupComponent.EXTRA_UID, uid);
        componet.setArguments(bundle);
        return componet;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Finding a fragment under the tag means the call does nothing, so a second show with the
        // same tag adds no second popup.
        Fragment returnedFragment = manager.findFragmentByTag(tag);
        if (returnedFragment == null) {
            try {
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.add(this, tag);
                // Allowing state loss lets the add go through after the host has saved its state
                // instead of throwing; anything else thrown is only logged and the popup is not
                // shown.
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
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Arguments win: saved state is read only when there are no arguments, which an instance
        // built by newInstance never lacks.
        if (getArguments() != null) {
            mUid = getArguments().getLong(EXTRA_UID, mUid);
        } else if (savedInstanceState != null) {
            mUid = savedInstanceState.getLong(EXTRA_UID, mUid);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_UID, mUid);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout parameters are dropped and the
        // window size from onCreateDialog governs.
        rootView = inflater.inflate(R.layout.fragment_personal_container, null);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        final PersonalPageTabComponent personalPageTabFragment = PersonalPageTabComponent.newInstance(mUid);
        // The child's dismiss click closes this whole popup, not just the child.
        personalPageTabFragment.setOnDismissListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onHidePersonalPageFragment();
            }
        });
        transaction.replace(R.id.fl_personal_container, personalPageTabFragment, "Personal_Page_Tab_Fragment");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Transparent and never dimmed, full width but only as tall as its content, and at the
        // bottom edge, so the screen stays visible above it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }
    /**
     * 摘要：销毁弹出窗口
     */
    public void onHidePersonalPageFragment() {
        // Closing with state loss allowed works even after the host has saved its state, as can
        // happen on a kick-off.
        dismissAllowingStateLoss();
    }

    @Override
    public void onKickOff(byte[] rawdata, int code) {
        super.onKickOff(rawdata, code);
        onHidePersonalPageFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
