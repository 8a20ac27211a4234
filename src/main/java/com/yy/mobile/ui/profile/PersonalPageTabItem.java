/*
 * Holds one added tab: its view, the fragment class it shows, and the callback and switcher used
 * when it is selected. A click on the view, or a reselect during a tab bar rebuild, calls
 * selectTab. selectTab builds a new fragment by reflection, lets the callback configure it, hands
 * it to the switcher under TAG and then notifies IProfileBasicClient listeners.
 */
package com.yy.mobile.ui.profile;

import android.support.v4.app.Fragment;
import android.view.View;

import com.yy.mobile.ui.profile.uicore.FragmentCallback;
import com.yy.mobile.ui.profile.uicore.IProfileBasicClient;
import com.garvato.core.CoreManager;

public class PersonalPageTabItem {

   public View tabView = null;
   public boolean selected = false;
   public Class<? extends Fragment> fragmentClass = null;
   public FragmentCallback fragmentCallback = null;
   public String TAG = "";
   PersonalPageTabComponent.FragmentSwitcher switcher = null;

    /**
     * A tab in the personal page tab layout.
     * @param fragmentClazz  The fragment class shown when the tab is clicked.
     * @param fragmentCallBack Notified when the fragment is created.
     * @param viewTab The view of the tab item.
     */
    public PersonalPageTabItem(Class<? extends Fragment> fragmentClazz, FragmentCallback fragmentCallBack, View viewTab) {
        fragmentClass = fragmentClazz;
        fragmentCallback = fragmentCallBack;
        tabView = viewTab;
        // Base tag; appendIndexToTag adds the tab index afterwards.
        TAG = "FragmentData_Tag_";

        // viewTab must be non-null here, or the constructor throws NullPointerException.
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(view);
            }
        });
    }

    public void setSelected(boolean select){
        selected = select;
    }

    public void appendIndexToTag(int index){
        if(index > 0) {
            TAG += String.valueOf(index);
        }
    }

    public void setSwitcher(PersonalPageTabComponent.FragmentSwitcher fragmentSwitcher){
        switcher = fragmentSwitcher;
    }

    public void selectTab(View view){
        Fragment fragment = null;
        try {
            if(fragmentClass != null) {
                // A new instance is made on every selection and needs an accessible no-argument
                // constructor; otherwise the exception is printed and nothing is shown or
                // notified.
                fragment = fragmentClass.newInstance();
                if(fragmentCallback != null){
                    // Runs before the fragment is handed to the switcher, so the callback can
                    // prepare it before it is committed.
                    fragmentCallback.onFragmentCreated(fragment);
                }
                if(switcher != null) {
                    switcher.switchFragment(fragment, TAG);
                }
                CoreManager.notifyClients(IProfileBasicClient.class, "onClickViewTabNotify", view);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
