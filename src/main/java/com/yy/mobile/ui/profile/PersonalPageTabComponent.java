/*
 * Hosts the tab bar and content area of a user's personal page, swapping child fragments in a
 * child fragment manager. A built-in personal page tab is created with the view and shown first.
 * Further tabs arrive through IProfileBasicClient core events in addFragmentContent, each wrapped
 * in a PersonalPageTabItem that calls back through fragmentSwitcher to put its fragment into the
 * shared container. currentFragmentTag records which child is showing, so each switch can hide it
 * and the default tab's style and click handling know whether the personal page is active.
 * priorityInsert decides whether added tabs come before or after the default tab.
 */
package com.yy.mobile.ui.profile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.privatechat.uicore.IPrivateChatCore;
import com.yy.mobile.ui.profile.uicore.FragmentCallback;
import com.yy.mobile.ui.profile.uicore.IProfileBasicClient;
import com.yy.mobile.ui.profile.uicore.ProfileComponent;
import com.yy.mobile.util.log.MLogger;
import com.yy.pushsvc.util.StringUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class PersonalPageTabComponent extends Component{
    /**
     * Built once in onCreateView and reused on later calls, so the tab bar and default content are
     * only created the first time.
     */
    private View rootView = null;
    private View tabContainerView = null;
    private TextView defaultTabText = null;
    private ViewGroup tabContainer = null;
    /**
     * Red dot on the default tab, shown when the private chat core reports unread messages for
     * mUid.
     */
    private TextView redDotView = null;
    private boolean isPortrait = true; // default portrait
    /**
     * Tag of the child fragment last switched in; empty until the first updateTabStyle, and used
     * to find and hide the active fragment on each switch.
     */
    private String currentFragmentTag = "";
    /**
     * User id read from arguments or saved state in onCreate; stays 0 if neither supplies one.
     */
    private long mUid = 0;
    private ProfileComponent profileStateCore = null;
    public  static final String PERSONAL_PAGE_TAB_TAG = "Personal_Page_Tab_Fragment";
    public  static final String EXTRA_UID = "extra_uid";
    /**
     * Every tab accepted by addFragmentContent, in arrival order; also scanned to refuse a second
     * tab with the same fragment class.
     */
    private List<PersonalPageTabItem> tabItems = new ArrayList<PersonalPageTabItem>();
    /**
     * Added tab views keyed by their tag; SparseArray keeps keys sorted, so tabs are laid out by
     * ascending tag, and a repeated tag replaces the earlier view.
     */
    private SparseArray<View> tabViews = new SparseArray<View>();
    /**
     * When true, added tabs are placed before the default tab and the default tab is not styled as
     * selected on creation. Set by priorityToInsertFragmentContent and refreshed from
     * ProfileComponent in onResume.
     */
    private boolean priorityInsert = false;
    /**
     * Handed to the personal page child when it is first created and invoked by
     * hidePersonalPageComponent, so it must be set before onCreateView to reach that child.
     */
    private View.OnClickListener dismissListener = null;
    public static final int DEFAULT_TAB_INDEX = 0;

    public void setOnDismissListener(View.OnClickListener listener){
        this.dismissListener = listener;
    }

    /**
     * Stores the uid in the arguments Bundle so it survives fragment recreation and is read back
     * in onCreate.
     */
    public static PersonalPageTabComponent newInstance(long uid) {
        PersonalPageTabComponent f = new PersonalPageTabComponent();
        Bundle args = new Bundle();
        args.putLong(EXTRA_UID, uid);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take precedence; saved state is only consulted when none were set, and both
        // fall back to the current mUid of 0.
        if (getArguments() != null) {
            mUid = getArguments().getLong(EXTRA_UID, mUid);
        } else if(savedInstanceState != null){
            mUid = savedInstanceState.getLong(EXTRA_UID, mUid);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_UID, mUid) ;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets isPortrait to false on every activity creation, whatever the device orientation.
        onOrientationChanged(false);
        // Sent only after onCreateView has built tabContainer, so addFragmentContent calls made in
        // response find a container; tabs requested before that are recorded in tabItems but get
        // no view in the bar.
        CoreManager.notifyClients(IProfileBasicClient.class, "onPersonalCreateViewSuccessedNotify");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so the value read here affects only tabs and styling done
        // later, not the first build of the tab bar.
        profileStateCore = CoreManager.getCore(ProfileComponent.class);
        if(profileStateCore != null){
          priorityInsert =  profileStateCore.isPriorityInsert();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOrientationChanged(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the tab bar and default content; later calls return the
        // cached view unchanged.
        if(rootView == null){
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_page_tab, container, false);
            tabContainer = (ViewGroup)rootView.findViewById(R.id.personal_tab);
            // The default tab must exist before initDefaultTabFragment so updateTabStyle has
            // defaultTabText to style.
            addDefaultTabView(DEFAULT_TAB_INDEX);
            initDefaultTabFragment();
        }
        return rootView;
    }

    public void initDefaultTabFragment(){
        Fragment fragment = null;
        // Reuses a personal page child already held by the child manager, such as after
        // recreation, instead of creating a second one.
        fragment = getChildFragmentManager().findFragmentByTag("Personal_Page_Fragment");
        if(fragment == null){
            fragment = PersonalPageComponent.newInstance(mUid);
            ((PersonalPageComponent) fragment).setOnDismissListener(dismissListener);
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout_radio_fragment, fragment, "Personal_Page_Fragment");
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
        // state is saved, at the cost of this change being lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
        // With priorityInsert set, the default tab keeps its normal style and currentFragmentTag
        // is left unchanged even though the personal page is shown.
        if(!priorityInsert) {
           updateTabStyle("Personal_Page_Fragment");
        }
    }

    public void onClickDefaultTabFragment(){
        Fragment fragment = null;
        fragment = getChildFragmentManager().findFragmentByTag("Personal_Page_Fragment");
        if(fragment == null){
            fragment = PersonalPageComponent.newInstance(mUid);
            ((PersonalPageComponent) fragment).setOnDismissListener(dismissListener);
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Hides whichever child is current before the replace, using the tag recorded by the last
        // updateTabStyle.
        Fragment activeFragment = getChildFragmentManager().findFragmentByTag(currentFragmentTag);
        if(activeFragment != null){
            fragmentTransaction.hide(activeFragment);
        }

        fragmentTransaction.replace(R.id.layout_radio_fragment, fragment, "Personal_Page_Fragment");
        fragmentTransaction.commitAllowingStateLoss();
        updateTabStyle("Personal_Page_Fragment");
    }


    /**
     * Only the default tab is restyled here; added tabs' look is left to their own views. Null or
     * empty tags are ignored and leave currentFragmentTag as it was.
     */
    private void updateTabStyle(String tag){
        if(!StringUtil.isNullOrEmpty(tag)) {
            currentFragmentTag = tag;
            if(defaultTabText != null){
                if(tag.equals("Personal_Page_Fragment")){
                    defaultTabText.setTextColor(getResources().getColor(R.color.common_color_1));
                    defaultTabText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.personal_tab_iocn_pressed, 0, 0);// pressed
                } else {
                    defaultTabText.setTextColor(getResources().getColor(R.color.tab_text_color));
                    defaultTabText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.personal_tab_iocn_normal, 0, 0);// normal
                }
            }
        }
    }

    public void addDefaultTabView(int tabIndex){
        if(tabContainer != null){
            // Zero width with weight 1 makes every tab share the bar equally; for example, three
            // tabs each get a third of the width.
            LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_personal_tab_view, null);
            itemView.setLayoutParams(tabLayoutParams);
            tabContainer.addView(itemView, tabIndex);
            // Looks the label up across the whole container, so the first view with this id found
            // there becomes defaultTabText.
            defaultTabText = (TextView)tabContainer.findViewById(R.id.personal_tab_layout);
            defaultTabText.setOnClickListener(tabClickListener);
            redDotView = (TextView)itemView.findViewById(R.id.personal_tab_red_dot);
            // Only a default tab placed at index 0 without priority insertion restyles itself,
            // which also sets currentFragmentTag back to the personal page.
            if(tabIndex == DEFAULT_TAB_INDEX && !priorityInsert){
                updateTabStyle("Personal_Page_Fragment");
            }
            // Without a private chat core, the red dot keeps the visibility it has in its layout.
            if(CoreManager.getCore(IPrivateChatCore.class) == null){
                return;
            }
            if(CoreManager.getCore(IPrivateChatCore.class).getUnreadCountFor(mUid) > 0){
                redDotView.setVisibility(View.VISIBLE);
            } else {
                redDotView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the bar with a fresh default tab first, followed by every stored tab in ascending
     * tag order; adding tags 5 then 2 gives default, tag 2, tag 5. Used when priorityInsert is
     * false.
     */
    public void addTabView(View itemView, int tabIndex){
        if(itemView == null){
            return;
        }
        if(tabContainer != null){
            tabContainer.removeAllViews();
            addDefaultTabView(DEFAULT_TAB_INDEX);
            // Stored before the layout loop so the new view is included; a tag already in use
            // swaps out its older view.
            tabViews.put(tabIndex , itemView);
            int tabCount = tabViews.size();
            for(int i = 0; i < tabCount; i++) {
                LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                itemView.setLayoutParams(tabLayoutParams);
                // A View can have only one parent and addView throws if it already has one, so
                // each stored view is detached from any previous parent first.
                if(tabViews.valueAt(i) != null && tabViews.valueAt(i).getParent()!= null){
                    ((ViewGroup)tabViews.valueAt(i).getParent()).removeView(tabViews.valueAt(i));
                }
                tabContainer.addView(tabViews.valueAt(i));
            }
            // Creates a fresh fragment for each item marked selected and switches to it, so the
            // shown content follows the selection after the rebuild; with several selected items,
            // the last one in tabItems ends up shown.
            if(tabItems != null && tabItems.size() >= 1){ // reselected if exists
                for(PersonalPageTabItem item : tabItems){
                    if(item.selected && item.tabView != null){
                        item.selectTab(item.tabView);
                    }
                }
            }
        }
    }

    /**
     * Same rebuild as addTabView, but the default tab is appended after all stored tabs. Used when
     * priorityInsert is true.
     */
    public void insertTabView(View itemView, int tabIndex){
        if(itemView == null){
            return;
        }
        if(tabContainer != null){
            tabContainer.removeAllViews();
            tabViews.put(tabIndex , itemView);
            int tabCount = tabViews.size();
            for(int i = 0; i < tabCount; i++) {
                LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                itemView.setLayoutParams(tabLayoutParams);
                if(tabViews.valueAt(i) != null && tabViews.valueAt(i).getParent()!= null){
                    ((ViewGroup)tabViews.valueAt(i).getParent()).removeView(tabViews.valueAt(i));
                }
                tabContainer.addView(tabViews.valueAt(i));
            }
            if(tabItems != null && tabItems.size() >= 1){ // reselected if exists
                for(PersonalPageTabItem item : tabItems){
                    if(item.selected && item.tabView != null){
                        item.selectTab(item.tabView);
                    }
                }
            }
            int viewCount = tabContainer.getChildCount();
            // The index equals the child count, which is at least one here, so addDefaultTabView
            // never takes its default-index branch and does not restyle the default tab.
            addDefaultTabView( ((viewCount < -1) ? -1 : viewCount ));
        }
    }

    /**
     * Switches back to the personal page only when another child is current, so repeated taps do
     * not recreate it; the statistic is reported on every tap.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!currentFragmentTag.equals("Personal_Page_Fragment")){
                onClickDefaultTabFragment();
                CoreManager.notifyClients(IProfileBasicClient.class, "onClickViewTabNotify", view);
            }
            CoreManager.getCore(StatisticApi.class).reportLiveItem(CoreManager.getCore(IAuthCore.class).getUserId(), "51005","0004");
        }
    };

    /**
     * Waits 500 ms on the component's handler before invoking the dismiss listener with the given
     * view; if no listener is set by then, nothing happens.
     */
    @CoreEvent(clientClass = IProfileBasicClient.class)
    public void hidePersonalPageComponent(final View view){
       getHandler().postDelayed(new Runnable() {
           @Override
           public void run() {
               if(dismissListener != null){
                   dismissListener.onClick(view);
               }
           }
       }, 500);
    }

   /**
    * Affects only tabs added after this call; tabs already laid out keep their position.
    */
   @CoreEvent(clientClass = IProfileBasicClient.class)
   public void priorityToInsertFragmentContent(boolean priority){
        this.priorityInsert = priority;
   }

    @CoreEvent(clientClass = IProfileBasicClient.class)
    public void addFragmentContent(int tag, Class<? extends Fragment> fragmentClazz, FragmentCallback fragmentCallback, View viewTab, boolean selected){
        // Requests without a fragment class or tab view are logged and dropped.
        if(fragmentClazz == null || viewTab == null){
            MLogger.info(this, "IProfileBasicImpl addFragmentContent fragmentClazz = "+fragmentClazz+", viewTab = "+viewTab);
            return;
        }
        // Tabs are unique per fragment class: a second request for the same class is dropped even
        // with a different tag or view.
        for(PersonalPageTabItem item : tabItems) {
            if(item != null && item.fragmentClass == fragmentClazz){
                MLogger.info(this, "IProfileBasicImpl addFragmentContent fragmentClazz = "+fragmentClazz+", viewTab = "+viewTab+" are existed！");
                return;
            }
        }
        PersonalPageTabItem personalPageTabItem = new PersonalPageTabItem(fragmentClazz, fragmentCallback, viewTab);
        if(personalPageTabItem != null){
           tabItems.add(personalPageTabItem);
           // Switcher, tag and selection are set before layout, because the reselect pass inside
           // addTabView or insertTabView can call selectTab right away.
           personalPageTabItem.setSwitcher(fragmentSwitcher);
           // For example, tag 3 gives the fragment tag FragmentData_Tag_3; tags of 0 or below
           // leave the bare prefix.
           personalPageTabItem.appendIndexToTag(tag);
           personalPageTabItem.setSelected(selected);
           if(priorityInsert){
               insertTabView(viewTab, tag);
           } else {
               addTabView(viewTab, tag);
           }
        }
    }

    public interface FragmentSwitcher{
        void switchFragment(Fragment fragment, String tag);
    }

    /**
     * Shared by every tab item: it hides the current child, replaces the container contents with
     * the new fragment under its tag, and records that tag as current. Empty tags are ignored.
     */
    public PersonalPageTabComponent.FragmentSwitcher fragmentSwitcher = new FragmentSwitcher() {
        @Override
        public void switchFragment(Fragment fragment, String tag) {
            if(!StringUtil.isNullOrEmpty(tag)) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                Fragment activeFragment = getChildFragmentManager().findFragmentByTag(currentFragmentTag);

                if(activeFragment != null){
                    fragmentTransaction.hide(activeFragment);
                }
                fragmentTransaction.replace(R.id.layout_radio_fragment, fragment, tag);
                fragmentTransaction.commitAllowingStateLoss();
                updateTabStyle(tag);
            }
        }
    };
}
