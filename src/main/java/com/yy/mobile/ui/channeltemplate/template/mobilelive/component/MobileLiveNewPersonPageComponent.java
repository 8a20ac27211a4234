/*
 * Shows a person page as a full-screen popup dialog that hosts a child fragment obtained through
 * `CoreApiManager`'s `IGetClientFragmentApi`. `onCreate` picks a no-title translucent style, and
 * `onCreateDialog` makes the window fill the screen with a transparent, undimmed background. Only
 * when arguments were given does `onCreateView` tag them, hand them to the child fragment and
 * attach or add it into `R.id.new_person_info`. A flag set at that point is cleared on dismiss or
 * hide and is reported by `getOnShowPersonInfoPage`.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveNewPersonPageComponentBehavior;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.IGetClientFragmentApi;

public class MobileLiveNewPersonPageComponent extends PopupComponent implements MobileLiveNewPersonPageComponentBehavior{
    public static final String TAG = "MobileLiveNewPersonPageComponent";

    private View contentView;
    private Fragment personPageFragment;
    private boolean onShowPersonInfoPage;

    public MobileLiveNewPersonPageComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.translucent_micgragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_mobile_live_person_pager, container, false);

        Bundle args = getArguments();
        if (args != null) {
            // The same bundle is tagged in place and then passed to `setArguments`, so the child
            // fragment sees this extra along with the caller's arguments.
            args.putBoolean("extra_from_mobile_live", true);
            personPageFragment = CoreApiManager.getInstance().getApi(IGetClientFragmentApi.class).
                    getNewPersonPageFragmentInstance(this);
            personPageFragment.setArguments(args);
            // Attach or add the person page fragment
            FragmentTransaction transaction = getContent().getChildFragmentManager().beginTransaction();
            // A detached instance is re-attached and one not yet added is added; an instance that
            // is already added and attached gets no transaction. `commitAllowingStateLoss` lets
            // the commit go through even after state was saved.
            if (personPageFragment.isDetached()) {
                transaction.attach(personPageFragment);
                transaction.commitAllowingStateLoss();
            } else if (!personPageFragment.isAdded()) {
                transaction.add(R.id.new_person_info, personPageFragment);
                transaction.commitAllowingStateLoss();
            }
            // Set even when no transaction was committed, so it means the page was requested
            // rather than newly added.
            onShowPersonInfoPage = true;
        }
        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Clearing `FLAG_DIM_BEHIND` keeps the live content under the popup at full brightness.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void show(Bundle args) {
        super.show(args);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // `onDismiss` and `hide` both clear the flag and hide the keyboard, so either way of
        // closing leaves the same state.
        onShowPersonInfoPage = false;
        KeyboardUtils.hideKeyboard(getActivity(), contentView);
        super.onDismiss(dialog);
    }

    @Override
    public void hide() {
        onShowPersonInfoPage = false;
        KeyboardUtils.hideKeyboard(getActivity(), contentView);
        super.hide();
    }

    @Override
    public void onBack() {
        // Back goes through `hide`, so the flag is cleared on this path as well.
        hide();
    }

    @Override
    public boolean getOnShowPersonInfoPage() {
        return onShowPersonInfoPage;
    }
}
