/*
 * Shows one user's personal page in a title-less, full-screen-flagged dialog whose dimming and
 * chat option are set at creation. The newInstance overloads place the uid and two flags in
 * arguments, onCreate restores them with defaults, onCreateView hosts a PersonalPageComponent for
 * the uid and chat flag, and onCreateDialog configures the window from the dim flag. show adds the
 * dialog under a tag only when no fragment holds it, and the dialog closes itself on the child's
 * dismiss click, a kick-off or a switch to portrait.
 */
package com.yy.mobile.ui.profile;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class PersonalPagePopupDialog extends BasePopupComponent {

    /**
     * Same string as PersonalPagePopupComponent.TAG, so with show on one manager either popup
     * blocks the other.
     */
    public static final String TAG = "Personal_PageTab_Popup_Dialog";

    private View rootView = null;

    public static final String EXTRA_UID = "extra_uid";

    public static final String flagDimBehindKey = "flag_dim_behind";
    public static final String flagHaveChatKey = "flag_have_chat";

    private long mUid = 0;

    /**
     * True clears the dim flag in onCreateDialog; false leaves dimming as it is.
     */
    private boolean dimBehind = false;

    /**
     * Forwarded to PersonalPageComponent; defaults to true.
     */
    private boolean haveChat = true;

    public static PersonalPagePopupDialog newInstance(long uid) {
        PersonalPagePopupDialog dialog = new PersonalPagePopupDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_UID, uid);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * haveChat is not stored here, so onCreate reads it as true.
     */
    public static PersonalPagePopupDialog newInstance(long uid, boolean dimBehind) {
        PersonalPagePopupDialog dialog = new PersonalPagePopupDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_UID, uid);
        bundle.putBoolean(PersonalPagePopupDialog.flagDimBehindKey, dimBehind);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static PersonalPagePopupDialog newInstance(long uid, boolean dimBehind, boolean haveChat) {
        PersonalPagePopupDialog dialog = new PersonalPagePopupDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_UID, uid);
        bundle.putBoolean(PersonalPagePopupDialog.flagDimBehindKey, dimBehind);
        bundle.putBoolean(PersonalPagePopupDialog.flagHaveChatKey, haveChat);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An existing fragment under the tag turns the call into a no-op.
        Fragment returnedFragment = manager.findFragmentByTag(tag);
        if (returnedFragment == null) {
            try {
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.add(this, tag);
                // State loss is allowed so adding after the host saved state doesn't throw;
                // remaining exceptions are only logged.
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
        // No setStyle call here, so the dialog keeps the base class's style; arguments take
        // priority over saved state.
        if (getArguments() != null) {
            mUid = getArguments().getLong(EXTRA_UID, mUid);
            dimBehind = getArguments().getBoolean(PersonalPagePopupDialog.flagDimBehindKey, false);
            haveChat = getArguments().getBoolean(PersonalPagePopupDialog.flagHaveChatKey, true);
        } else if (savedInstanceState != null) {
            mUid = savedInstanceState.getLong(EXTRA_UID, mUid);
            dimBehind = savedInstanceState.getBoolean(PersonalPagePopupDialog.flagDimBehindKey, false);
            haveChat = savedInstanceState.getBoolean(PersonalPagePopupDialog.flagHaveChatKey, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the uid survives here; flags restored from saved state fall back to dimBehind false
        // and haveChat true.
        outState.putLong(EXTRA_UID, mUid);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not applied.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_page_dialog, null);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        final PersonalPageComponent componet = PersonalPageComponent.newInstance(mUid, haveChat);
        // Dismissing the child closes this dialog as a whole.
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
        // Requested before the dialog's content view is set, which Android requires for window
        // features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        // The transparent background lets only the inflated layout show.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (dimBehind) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Unlike PersonalPagePopupComponent, no width, height or gravity is set, so the window
        // keeps its default size and position.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to portrait closes a visible dialog; landscape needs nothing.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(isVisible()) {
                onHidePersonalPageFragment();
            }
        } else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }

    /**
     * 摘要：销毁弹出窗口
     */
    public void onHidePersonalPageFragment() {
        // Dismisses while allowing state loss, so it works after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onKickOff(byte[] rawdata, int code) {
        super.onKickOff(rawdata, code);
        // After the base class handles the kick-off, the dialog is closed.
        onHidePersonalPageFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
