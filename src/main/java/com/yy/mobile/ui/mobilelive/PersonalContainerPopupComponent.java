/*
 * Full-width popup anchored at the bottom that hosts a PersonalPageComponent for one uid in its
 * child container. The page's dismiss listener closes the whole popup. The uid comes from the
 * arguments, or from saved state when there are none, and is written back on save.
 */
package com.yy.mobile.ui.mobilelive;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.profile.PersonalPageComponent;

public class PersonalContainerPopupComponent extends PopupComponent {

    public static final String EXTRA_UID = "extra_uid";
    private View rootView = null;
    private long mUid = 0;


    public static PersonalContainerPopupComponent newInstance(long uid) {
        PersonalContainerPopupComponent fragment = new PersonalContainerPopupComponent();
        Bundle args = new Bundle();
        args.putLong(EXTRA_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips showing when a fragment with this tag already exists, so repeated calls do not
        // stack duplicate popups.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Arguments win over saved state; the saved uid is used only when no arguments exist.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the dialog window alone decides the popup's size.
        rootView = inflater.inflate(R.layout.fragment_personal_container, null);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        PersonalPageComponent personalPageFragment = PersonalPageComponent.newInstance(mUid, false);
        personalPageFragment.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHidePersonalPageFragment();
            }
        });
        personalPageFragment.showPrivateChatBtn(false);
        // Each view creation replaces whatever page was in the container with a new one for the
        // current uid.
        ft.replace(R.id.fl_personal_container, personalPageFragment, "Personal_Page_Tab_Fragment");
        ft.addToBackStack(null);
        // Allowing state loss keeps the commit from throwing if the state has already been saved.
        ft.commitAllowingStateLoss();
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
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Fullscreen with no dimming behind, full width by content height, pinned to the bottom of
        // the screen.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    public void onHidePersonalPageFragment() {
        // Dismisses even after state is saved, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    public static final String COMPONENT_TAG = "Personal_Container_Popup_Component";
}
