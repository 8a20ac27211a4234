package com.yy.mobile.ui.social.nearby;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.im.protocol.base.Messages;
import com.yy.mobile.ui.common.baselist.ItemTypeData;
import com.yy.mobile.ui.common.baselist.ListTypeFactory;
import com.yy.mobile.ui.common.baselist.ListTypeView;
import com.yy.mobile.ui.common.baselist.ListViewHolder;
import com.yy.mobile.ui.social.module.NearbyFriendBinder;
import com.yy.mobile.ui.social.module.NearbyUnreadMsgBinder;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.social.data.NearByDataParser;
import com.garvato.core.social.data.NearbyUser;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backs the nearby list. allItems holds the last full set from addItems, and displayItems holds
 * what is shown after clearing or filtering.
 */
public class NearbyListAdapter extends BaseAdapter {

    private Context mContext;

    private List<ItemTypeData> displayItems = new ArrayList<ItemTypeData>();
    private List<ItemTypeData> allItems = new ArrayList<ItemTypeData>();

    private int itemWidth;

    private NearbyUnreadMsgBinder peopleHandler;
    private NearbyFriendBinder liveHandler;

    /**
     * context must be an Activity, because computeItemWidth casts it to read the display size.
     */
    public NearbyListAdapter(Context context) {
        mContext = context;

        computeItemWidth();
        // The adapter receives core events until unregisterEvents is called.
        CoreManager.addClient(this);
    }

    private void computeItemWidth(){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer math runs left to right. With 1080 px width and 18 px margin: (1080-18)/3 = 354,
        // 354*10 = 3540, 3540/11 = 321.
        itemWidth = (dm.widthPixels - DisplayUtils.dip2px(mContext, 6)) / 3 * 10 / 11;
    }

    public void unregisterEvents() {
        CoreManager.removeClient(this);
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    public ItemTypeData getItemAt(int position) {
        return displayItems.get(position);
    }
    @Override
    public Object getItem(int i) {
       return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        // View types are a viewTypes index plus one, so a module type absent from viewTypes maps
        // to 0. The extra slot keeps that value in range.
        return ListTypeFactory.getListTypeViewCount()+1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemTypeData itemData = getItemAt(position);
        ListTypeView itemBinder = ListTypeFactory.getListTypeView(itemData.moduleType);

        if (itemBinder != null) {
            ListViewHolder viewHolder;

            // A recycled view reuses the holder in its tag, which relies on views being recycled
            // only within the same view type.
            if (convertView == null) {
                convertView = itemBinder.createView(mContext, parent);
                viewHolder = itemBinder.createViewHolder(mContext, convertView, itemWidth);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ListViewHolder) convertView.getTag();
            }
            itemBinder.bindViewHolder(mContext, viewHolder, itemData);
            // Only the most recently bound people and live binders are kept, and they receive
            // unread-message and user-info updates.
            if (itemBinder instanceof NearbyUnreadMsgBinder) {
                peopleHandler = (NearbyUnreadMsgBinder) itemBinder;
                if (!CoreManager.getAuthCore().isLogined()) {
                    peopleHandler.hideUnreadMsg();
                }
            } else if (itemBinder instanceof NearbyFriendBinder) {
                liveHandler = (NearbyFriendBinder) itemBinder;
            }
        } else {
            // A module type with no binder gets a blank, untagged placeholder view.
            convertView = new View(mContext);
        }
        return convertView;
    }

    public void clearItems(){
        // allItems is kept, so a later filterBySex can refill the list.
        displayItems.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<ItemTypeData> itemTypeDatas, boolean clear, boolean addSpace) {
        // A null or empty list is ignored entirely, even when clear is true. Use clearItems to
        // empty the list.
        if(!EmptyUtils.empty(itemTypeDatas)){
            if(clear) displayItems.clear();
            displayItems.addAll(itemTypeDatas);
            if(addSpace){
                // Appends a spacer item of module type 210, whose view type follows the same
                // index-plus-one rule.
                ItemTypeData spaceData = new ItemTypeData(210, NearByDataParser.viewTypes.indexOf(210)+1);
                displayItems.add(spaceData);
            }
            allItems.clear();
            // Both lists hold the same item objects, so later in-place edits show up in both.
            allItems.addAll(displayItems);
            notifyDataSetChanged();
        }
    }

    public void updateLiveStatus(Map<Long, Messages.ProfileUpdate> uidToUpdates) {
        if(!EmptyUtils.empty(displayItems) && !EmptyUtils.empty(uidToUpdates)){
            boolean changed = false;
            for (int i=0;i<displayItems.size();i++){
                ItemTypeData itemData = displayItems.get(i);
                if(itemData.data instanceof NearbyUser){
                    NearbyUser userInfo = (NearbyUser) itemData.data;
                    Messages.ProfileUpdate update = uidToUpdates.get(userInfo.uid);
                    if(update != null){
                         // NearbyUser objects are updated in place, and a single notify covers all
                         // matches.
                         userInfo.liveType = update.mType;
                         userInfo.title = update.mTitle;
                        if (!changed) changed = true;
                    }
                }
            }
            if(changed) notifyDataSetChanged();
        }
    }

    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onNewUnReadMsgText(String newReadMsgText, boolean isUnReadShow) {
        if (peopleHandler != null) {
            peopleHandler.onNewUnReadMsgText(newReadMsgText, isUnReadShow);
        }
    }

    public void refreshPeopleItem() {
        if (peopleHandler != null) {
            peopleHandler.hideUnreadMsg();
        }
    }

    public void updateUserInfo(UserInfo userInfo) {
        if (liveHandler != null) {
            liveHandler.bindUserInfo(userInfo);
        }
    }

    public void filterBySex(int sex) {
        if(!EmptyUtils.empty(allItems)){

            displayItems.clear();
            for (int i=0;i<allItems.size();i++){
                ItemTypeData data = allItems.get(i);
                // Module 211 rows are users. Sex 2 keeps every user; any other value keeps only
                // users with that sex and drops rows with null data.
                if(data.moduleType == 211){
                    if(sex == 2){
                        displayItems.add(data);
                    }else{
                        NearbyUser user = (NearbyUser) data.data;
                        if(user != null && user.sex == sex){
                            displayItems.add(data);
                        }
                    }
                }else if(data.moduleType == 214){
                    // Switch the people header to its logged-out form
                    if(!CoreManager.getAuthCore().isLogined()){
                        // The stored item is changed in place, so the switch persists in allItems
                        // across later filters.
                        data.moduleType = 213;
                        data.viewType = NearByDataParser.viewTypes.indexOf(data.moduleType)+1;
                    }
                    displayItems.add(data);
                }else if(data.moduleType == 213){

                    // Reverse of the 214 case: a logged-in user gets the logged-in header form.
                    if(CoreManager.getAuthCore().isLogined()){
                        data.moduleType = 214;
                        data.viewType = NearByDataParser.viewTypes.indexOf(data.moduleType)+1;
                    }
                    displayItems.add(data);
                }else{
                    displayItems.add(data);
                }
            }
            // No notification is sent when the filtered result is empty.
            if(!EmptyUtils.empty(displayItems)){
                notifyDataSetChanged();
            }
        }
    }
}
