/*
 * Popup that hosts a PersonalPageComponent for one uid and closes when the page's dismiss listener
 * fires. It follows the same scheme as the container popup: uid from arguments or saved state, a
 * duplicate-tag check in show, and a child transaction committed allowing state loss. It also
 * registers with CoreManager as a client, strips the dialog title, and dismisses itself when
 * rotated to portrait while visible.
 */
package com.yy.mobile.ui.mobilelive;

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
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.profile.PersonalPageComponent;
import com.garvato.core.CoreManager;

public class PersonalPagePopupDialog extends PopupComponent {
	public static final String TAG = "Replay_Personal_PageTab_Popup_Dialog";

	public static final String EXTRA_UID = "extra_uid";
	private View rootView = null;
	private long mUid = 0;

	public static PersonalPagePopupDialog newInstance(long uid) {
		PersonalPagePopupDialog fragment = new PersonalPagePopupDialog();
		Bundle args = new Bundle();
		args.putLong(EXTRA_UID, uid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Does nothing when a fragment with this tag is already present, so the dialog is never
		// shown twice.
		if (manager.findFragmentByTag(tag) == null) {
			super.show(manager, tag);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this dialog with CoreManager so it can receive core events.
		CoreManager.addClient(this);
		if (getArguments() != null) {
			mUid = getArguments().getLong(EXTRA_UID, mUid);
		} else if (savedInstanceState != null) {
			mUid = savedInstanceState.getLong(EXTRA_UID, mUid);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated from the activity with no parent, so the dialog window sets the size.
		rootView =  LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_page_dialog, null);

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
		ft.replace(R.id.fl_personal_page_dialog, personalPageFragment, "Personal_Page_Fragment");
		ft.addToBackStack(null);
		// Allowing state loss avoids an exception if the child page is added after state was
		// saved.
		ft.commitAllowingStateLoss();

		return rootView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(true);
		// Must run before the dialog gets content; here it runs on the freshly built dialog.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Turning to portrait closes the dialog if it is showing; landscape changes leave it open.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (isVisible()) {
				onHidePersonalPageFragment();
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		}
	}

	public void onHidePersonalPageFragment() {
		dismissAllowingStateLoss();
	}

}
