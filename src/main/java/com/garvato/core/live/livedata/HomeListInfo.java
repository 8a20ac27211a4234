/*
 * Carries one home-list module across Parcels and turns its item list into display rows
 * (LineData). The rows are an optional header, an optional standalone top item, a recommend row
 * for each type 9 item, merged text-banner rows for type 19 items, the other items two per row
 * (three per row for type 1110 opened from the more page), and an optional footer. setInfo must
 * run first, because it sets TAG and the page flags and may replace type from stored state. Each
 * conversion reads the LiveListState that LiveCoreService keeps under TAG and id to drop items
 * already shown and to resume position numbers, and saveData then writes a new state there.
 * Conversion changes data in place.
 */
package com.garvato.core.live.livedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.NavUrlHelper;
import com.garvato.core.channel.slipchannel.SlipChannelInfo;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.LiveCore.LiveListState;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HomeListInfo extends LiveModule {
    /**
     * Key of the list screen; together with id it selects the stored LiveListState. setInfo gives
     * "fragment_tag_more" and "fragment_tag_label" their own handling, and any other value is
     * treated as an ordinary list.
     */
    public String TAG;
    /**
     * 1 makes saveData store the item list even on the first page; 0 adds the footer row (108)
     * when the module is not shown from the more page.
     */
    public int pageable;
    public int serv;
    public int tagType;
    /**
     * Only parcelled and printed in this class.
     */
    public int isLastPage;
    /**
     * While true, deDuplication has no earlier list to compare with, and saveData does not carry
     * over the stored channel list.
     */
    public boolean isFirstPage = true;
    /**
     * Converted in place: the top item is removed, repeats and unsupported types are dropped, and
     * each remaining grid item gets pos, moduleId and recommend stamped on it.
     */
    public List<HomeItemInfo> data;
    /**
     * Rebuilt on each conversion. It collects a SlipChannelInfo for every grid item of a special
     * type with vr == 0, and saveData appends it to the stored channel list.
     */
    public List<SlipChannelInfo> slipInfoList;
    /**
     * Together with type 1110 this picks the three-per-row layout in Convert, and it also
     * suppresses the footer row.
     */
    public boolean fromMorePage = false;
    /**
     * Running position number. It starts from the position LiveCoreService reports for TAG and id
     * and is incremented once per grid item, so a second page continues where the first one
     * stopped.
     */
    public int posCount;
    /**
     * Copied into every item and recommend row. A value of 1 lets saveData fill uidSet, and
     * setInfo reads 2 to choose type 1110.
     */
    public int recommend;

    /**
     * 1 shows the first item alone in a row of type 103 and takes it out of the grid.
     */
    public int top;
    /**
     * When set, it replaces the thumbnail of the top item.
     */
    public String topimg;
    public String bgcolor;
    public String bgimg;
    /**
     * 1 turns on the biz filter in deBizDuplicate; the value is saved in the state so that later
     * pages reuse it.
     */
    public int duplicate;
    public String locateTips;
    public String noliveTips;
    public String biz;
    /**
     * Reset to true at the start of each conversion and set to false only once there is item data
     * to lay out.
     */
    public boolean isEmpty;

    /**
     * Reads the base fields first and then these fields in exactly the order writeToParcel writes
     * them. Fields such as recommend, posCount and the page flags do not cross the Parcel and
     * start at their defaults.
     */
    public HomeListInfo(Parcel in) {
        super(in);
        pageable = in.readInt();
        serv = in.readInt();
        tagType = in.readInt();
        isLastPage = in.readInt();
        top = in.readInt();
        topimg = in.readString();
        bgcolor = in.readString();
        bgimg = in.readString();
        duplicate = in.readInt();
        locateTips = in.readString();
        noliveTips = in.readString();
        // A fresh list is filled, so data is never null after unparcelling, even when the Parcel
        // held no items.
        data = new ArrayList<HomeItemInfo>();
        in.readTypedList(data, HomeItemInfo.CREATOR);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must come first to match the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(pageable);
        dest.writeInt(serv);
        dest.writeInt(tagType);
        dest.writeInt(isLastPage);
        dest.writeInt(top);
        dest.writeString(topimg);
        dest.writeString(bgcolor);
        dest.writeString(bgimg);
        dest.writeInt(duplicate);
        dest.writeString(locateTips);
        dest.writeString(noliveTips);
        dest.writeTypedList(data);
    }

    /**
     * Used by Android to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<HomeListInfo> CREATOR
            = new Parcelable.Creator<HomeListInfo>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public HomeListInfo[] newArray(int size) {
            return new HomeListInfo[size];
        }

        public HomeListInfo createFromParcel(Parcel in) {
            return new HomeListInfo(in);
        }
    };

    /**
     * Appends the banner to the last row when that row is already a 1011 row with a nonzero
     * fromType; otherwise it starts a new 1011 row. For example, items 19, 19, 5 in a module of
     * type 1005 give one banner row holding two banners. If the module type is 0, fromType stays 0
     * and each banner gets its own row.
     */
    private void createTextBannerData(List<LineData> datas, HomeItemInfo data){
        LineData line = null;
        // An empty row list leaves line null, which forces a new banner row.
        if(datas.size() > 0) {
            line = datas.get(datas.size() - 1);
        }
        if(line == null || line.moduleType != 1011 || line.fromType == 0) {
            // viewType is the index of the module type in LiveDataParser.typeIds plus one, so a
            // type missing from typeIds gives viewType 0.
            line = new LineData(
                    id, 1011, LiveDataParser.typeIds.indexOf(1011) + 1);
            List<TextBannerInfo> banners=new ArrayList<TextBannerInfo>();
            // Marks the row as an open banner row for the check above, so that following banners
            // join it.
            line.fromType = type;
            banners.add(new TextBannerInfo(data.id,data.url,data.hotSpot,data.fontStyle,data.name,data.type));
            line.data=banners;
            datas.add(line);
        }else{
            // Relies on the 1011 row carrying the ArrayList built in the branch above.
            ArrayList<TextBannerInfo> textBannerInfos=(ArrayList<TextBannerInfo>)line.data;
            textBannerInfos.add(new TextBannerInfo(data.id,data.url,data.hotSpot,data.fontStyle,data.name,data.type));
        }
    }

    /**
     * Picks the three-per-row layout for type 1110 shown from the more page; otherwise it lays
     * items out two per row. With no items, or a single item and top != 1, it returns an empty
     * list without calling saveData and leaves isEmpty true.
     */
    @Override
    public List<LineData> Convert(){
        List<LineData> datas = null;
        if(fromMorePage && type == 1110) {
            datas = convertTripleData();
        }else {
            isEmpty = true;
            datas = new ArrayList<LineData>();
            if (EmptyUtils.empty(data)) {
                MLogger.info(this, "[Convert].[data is null].type=" + type + ",name=" + name);
                return datas;
            } else if (top == 1 || data.size() >= 2) {
                LineData line = null;
                if (head == 1) {
                    LiveTabInfo tabInfo = new LiveTabInfo(
                            id, type, name, icon, head, url, pageable, duplicate, recommend);
                    line = new LineData(
                            id, 101, LiveDataParser.typeIds.indexOf(101) + 1);
                    line.data = tabInfo;
                    datas.add(line);
                }
                if (!EmptyUtils.empty(data)) {
                    isEmpty = false;
                    line = new LineData();
                    slipInfoList = new ArrayList<SlipChannelInfo>();
                    // The top item gets position 0 and is removed before deDuplication, so it is
                    // neither compared nor stored in the saved list.
                    if (top == 1) {
                        line = new LineData(
                                id, 103,
                                LiveDataParser.typeIds.indexOf(103) + 1);
                        data.get(0).pos = 0;
                        data.get(0).moduleId = id;
                        line.data = data.remove(0);
                        if(topimg != null){
                            ((HomeItemInfo)line.data).thumb = topimg;
                        }
                        datas.add(line);
                    }
                    // Runs after the top item is removed and before numbering, so dropped items
                    // take no position.
                    deDuplication();

                    // Resumes numbering from the stored position. For example, a stored value of 6
                    // gives the next grid items pos 7, 8 and so on.
                    posCount = CoreManager.getCore(LiveCoreService.class).getLivePosition(TAG, id);
                    LiveDataQuery query = new LiveDataQuery();
                    int itemType = 0;
                    // Type 9 and 19 items take no position and do not break a pair. For A, R(type
                    // 9), B the rows come out as R first and then the pair (A, B). With an odd
                    // number of grid items, the last item gets a position but its unfinished row
                    // is never added.
                    for(int i = 0; i < data.size(); i++) {
                        HomeItemInfo item = data.get(i);
                        if(item.type == 9){
                            LineData lineData = new LineData(id,
                                    1004, LiveDataParser.typeIds.indexOf(1004) + 1);
                            lineData.data = new RecommendItem(item.id, item.thumb, item.url, item.type, type, id, -1, recommend);
                            datas.add(lineData);
                        }else if(item.type == 19){
                            createTextBannerData(datas,item);
                        }else {
                            posCount++;
                            item.pos = posCount;
                            item.moduleId = id;
                            item.recommend = recommend;
                            // two items share one line
                            if (itemType == 0) {
                                // Starts a pair with this item as the left half; the row is added
                                // only when the second item arrives.
                                line = new LineData(id, type, LiveDataParser.typeIds.indexOf(type) + 1);
                                query = new LiveDataQuery();
                                query.primaryItems = item;
                                // Records special-type items with vr == 0 as slip channels, in
                                // display order.
                                if (NavUrlHelper.isSpecialType(query.primaryItems.type) && query.primaryItems.vr == 0) {
                                    slipInfoList.add(new SlipChannelInfo(query.primaryItems.uid, query.primaryItems.sid, query.primaryItems.ssid, query.primaryItems.tpl));
                                }
                                itemType = 1;
                            } else {
                                query.secondaryItems = item;
                                if (NavUrlHelper.isSpecialType(query.secondaryItems.type) && query.secondaryItems.vr == 0) {
                                    slipInfoList.add(new SlipChannelInfo(query.secondaryItems.uid, query.secondaryItems.sid, query.secondaryItems.ssid, query.secondaryItems.tpl));
                                }
                                // tagType is set only on a completed pair.
                                query.tagType = tagType;
                                line.data = query;
                                datas.add(line);
                                itemType = 0;
                            }
                        }
                    }
                    // The footer row uses id 0.
                    if(!fromMorePage) {
                        if (pageable == 0) {
                            line = new LineData(
                                    0, 108,
                                    LiveDataParser.typeIds.indexOf(108) + 1);
                            datas.add(line);
                        }
                    }
                    // Saves after all rows are built, so the state gets the final posCount and
                    // this page's slip channels.
                    saveData();
                }
            }
        }
        return datas;
    }

    /**
     * Same layout as the pair branch of Convert, with three differences: it never takes the
     * three-per-row path, a module of type 1008 gets a 104 header instead of 101, and its grid
     * items get showBg and the module's bgcolor. LiveTabInfo is also built with bgimg here.
     */
    @Override
    public List<LineData> ConvertData(){
        isEmpty = true;
        List<LineData> datas = new ArrayList<LineData>();
        if(EmptyUtils.empty(data)) {
            MLogger.info(this, "[Convert].[data is null].type=" + type + ",name=" + name);
            return datas;
        } else if(top == 1 || data.size() >= 2) {
            LineData line = null;
            if (head == 1) {
                LiveTabInfo tabInfo = new LiveTabInfo(
                        id, type, name, icon, head, pageable, url, bgimg, duplicate, recommend);
                // Only the header view differs for 1008; its items are still laid out as pairs
                // below.
                if(type == 1008){
                    line = new LineData(
                            id, 104, LiveDataParser.typeIds.indexOf(104) + 1);
                }else {
                    line = new LineData(
                            id, 101, LiveDataParser.typeIds.indexOf(101) + 1);
                }
                line.data = tabInfo;
                datas.add(line);
            }
            if(!EmptyUtils.empty(data)) {
                isEmpty = false;
                line = new LineData();
                slipInfoList = new ArrayList<SlipChannelInfo>();
                if(top == 1) {
                    line = new LineData(
                            id, 103, LiveDataParser.typeIds.indexOf(103) + 1);
                    data.get(0).pos = 0;
                    data.get(0).moduleId = id;
                    line.data = data.remove(0);
                    if(topimg != null){
                        ((HomeItemInfo)line.data).thumb = topimg;
                    }
                    datas.add(line);
                }
                deDuplication();
                posCount = CoreManager.getCore(LiveCoreService.class).getLivePosition(TAG, id);

                LiveDataQuery query = new LiveDataQuery();
                int itemType = 0;
                for(int i = 0; i < data.size(); i++) {
                    HomeItemInfo item = data.get(i);
                    if(item.type == 9){
                        LineData lineData = new LineData(id,
                                1004, LiveDataParser.typeIds.indexOf(1004) + 1);
                        lineData.data = new RecommendItem(item.id, item.thumb, item.url, item.type, type, id, -1, recommend);
                        datas.add(lineData);
                    }else if(item.type == 19){
                        createTextBannerData(datas, item);
                    }else {
                        posCount++;
                        item.pos = posCount;
                        item.moduleId = id;
                        item.recommend = recommend;
                        if(type == 1008) {
                            item.showBg = true;
                            item.bgColor = bgcolor;
                        }
                        if (itemType == 0) {
                            line = new LineData(id,
                                    type, LiveDataParser.typeIds.indexOf(type) + 1);
                            query = new LiveDataQuery();
                            query.primaryItems = item;
                            if (NavUrlHelper.isSpecialType(query.primaryItems.type) && query.primaryItems.vr == 0) {
                                slipInfoList.add(new SlipChannelInfo(query.primaryItems.uid, query.primaryItems.sid, query.primaryItems.ssid, query.primaryItems.tpl));
                            }
                            itemType = 1;
                        } else {
                            query.secondaryItems = item;
                            if (NavUrlHelper.isSpecialType(query.secondaryItems.type) && query.secondaryItems.vr == 0) {
                                slipInfoList.add(new SlipChannelInfo(query.secondaryItems.uid, query.secondaryItems.sid, query.secondaryItems.ssid, query.secondaryItems.tpl));
                            }
                            query.tagType = tagType;
                            line.data = query;
                            datas.add(line);
                            itemType = 0;
                        }
                    }
                }
                if(!fromMorePage) {
                    if (pageable == 0) {
                        line = new LineData(0, 108,
                                LiveDataParser.typeIds.indexOf(108) + 1);
                        datas.add(line);
                    }
                }
                saveData();
            }
        }
        return datas;
    }

    @Override
    public String toString() {
        return "HomeListInfo{" +
                "pageable=" + pageable +
                ", serv=" + serv +
                ", tagType=" + tagType +
                ", isLastPage=" + isLastPage +
                ", data=" + data +
                '}';
    }

    /**
     * Must run before a conversion. It dereferences tag, so a null tag throws. For the more page
     * it restores duplicate, recommend and type by id alone. For the label page it forces type
     * 1005. For other screens it restores from the TAG and id state only on later pages.
     */
    public void setInfo(String tag, boolean isFirstPage, boolean fromMorePage) {
        TAG = tag;
        this.isFirstPage = isFirstPage;
        this.fromMorePage = fromMorePage;
        if(TAG.equals("fragment_tag_more")){
            LiveListState state = CoreManager.getCore(LiveCoreService.class).getLiveItemAt(id);
            if(state != null) {
                duplicate = state.duplicate;
                recommend = state.recommend;
                type = state.pageIndex;
                // Type 1114 is remapped: recommend 2 gives 1110, which Convert then lays out three
                // per row when fromMorePage is set, and any other value gives 1005.
                if (type == 1114) {
                    if (recommend == 2) {
                        type = 1110;
                    } else {
                        type = 1005;
                    }
                }
            }
        }else if(TAG.equals("fragment_tag_label")){
            type = 1005;
        }else{
            // The first page keeps the values that came from parsing.
            if(!isFirstPage){
                LiveListState state = CoreManager.getCore(LiveCoreService.class).getLiveItem(TAG, id);
                if(state != null) {
                    duplicate = state.duplicate;
                    recommend = state.recommend;
                    type = state.pageIndex;
                }
            }
        }
    }

    /**
     * Never returns null; when data is null, it hands back a new empty list without storing it.
     */
    public List<HomeItemInfo> getmData(){
        return data != null ? data : new ArrayList<HomeItemInfo>();
    }

    /**
     * Keeps only items that are not in the stored list for TAG and id, in their order, and also
     * collapses repeats within this page; equality comes from HomeItemInfo's equals and hashCode.
     * For example, old [A, B] and new [B, C, C, D] give the set [A, B, C, D], and data becomes [C,
     * D]. It then drops unsupported types and, when duplicate is 1, runs the biz filter.
     */
    void deDuplication(){
        List<HomeItemInfo> olddata = new ArrayList<HomeItemInfo>();
        if(!isFirstPage){
            // Later pages compare against the state saveData stored under TAG and id, if any.
            LiveListState oldState = CoreManager.getCore(LiveCoreService.class).getLiveItem(TAG, id);
            if(oldState != null) {
                olddata = oldState.liveList;
            }
        }
        Set<HomeItemInfo> set = new LinkedHashSet<HomeItemInfo>();
        int count = olddata.size();
        set.addAll(olddata);
        set.addAll(data);
        List<HomeItemInfo> newSet = new ArrayList<HomeItemInfo>(set);
        int newcount = newSet.size();
        // count is the size of the old list, not the number of distinct old items. When the old
        // list has repeats, count can exceed the set size, and data is then left as it is.
        if(count <= newcount){
            data.clear();
            data.addAll(newSet.subList(count, newcount));
        }
        // The index moves on only when nothing was removed, so runs of unsupported items are all
        // removed.
        for(int i = 0; i < data.size();) {
            HomeItemInfo item = data.get(i);
            if(!NavUrlHelper.isSupportedType(item.type)){
                data.remove(i);
            }else{
                i++;
            }
        }
        if(duplicate == 1){
            deBizDuplicate();
        }
    }

    /**
     * Walks the items of types other than 9 and 19 and compares each with the next such item by
     * biz. When they match, both are kept and the walk skips past them; when they differ, the
     * first one is removed and the check repeats at the same index. For example, biz X, Y, Y, Z
     * gives Y, Y, Z: the trailing Z has no partner and stops the walk.
     */
    void deBizDuplicate(){
        int pos = 0;
        while(pos < data.size()) {
            pos = findItemIsNotColumnType(pos);
            if(pos != -1){
                HomeItemInfo h1 = data.get(pos);
                int nextPos = findItemIsNotColumnType(pos+1);
                if(nextPos != -1){
                    HomeItemInfo h2= data.get(nextPos);
                    // A null biz on either item ends the filter and keeps everything from there
                    // on.
                    if(h1.biz==null|| h2.biz==null) break;
                    if(h1.biz.equals(h2.biz)) {
                        pos = nextPos + 1;
                    }else{
                        data.remove(pos);
                    }
                }else{// no further non-column item
                    break;
                }
            }else{
                break;
            }
        }
    }

    /**
     * Returns the first index at or after nextPos whose item is not type 9 or 19, or -1 when none
     * is left, including when nextPos is past the end.
     */
    int findItemIsNotColumnType(int nextPos) {
        while(nextPos < data.size()){
            HomeItemInfo t = data.get(nextPos);
            if(t.type == 9 || t.type == 19){
                nextPos++;
            }else{
                return nextPos;
            }
        }
        return -1;
    }

    /**
     * Replaces the state stored under TAG and id. It holds the list and position only for pageable
     * modules or later pages, and always holds duplicate, recommend and type as pageIndex, which
     * setInfo reads back.
     */
    void saveData(){
        LiveListState state = new LiveListState();
        if(pageable == 1 || !isFirstPage) {
            // Stores the data list itself when it is not null, so the next page compares against
            // the items kept after this page's filtering.
            state.liveList = getmData();
            state.posCount = posCount;
        }
        state.duplicate = duplicate;
        state.recommend = recommend;
        state.pageIndex = type;
        // Old channels come first and this page's channels after them, keeping display order
        // across pages.
        if(!isFirstPage){//保存频道slip数据
            LiveListState oldState = CoreManager.getCore(LiveCoreService.class).getLiveItem(TAG, id);
            if(oldState != null) {
                state.channelList.addAll(oldState.channelList);
            }
        }
        state.channelList.addAll(slipInfoList);
        // uidSet is filled only when the core's current page is 1, recommend is 1, and this
        // conversion found slip channels.
        if(CoreManager.getCore(LiveCoreService.class).getCurrentPage() == 1 && recommend == 1
                && !EmptyUtils.empty(slipInfoList)){
            for(int i = 0 ; i < slipInfoList.size(); i++){
                state.uidSet.add(slipInfoList.get(i).uid);
            }
        }
        CoreManager.getCore(LiveCoreService.class).putLiveItem(TAG, id, state);
    }

    /**
     * Three-per-row version of the layout. It needs at least three items before filtering, or it
     * returns an empty list. It has no top item. A nonempty locateTips is handed to
     * LiveCoreService and adds a 105 row. Like the pair layout, it does not add a final row that
     * holds only one or two items.
     */
    public List<LineData> convertTripleData(){
        isEmpty = true;
        List<LineData> datas = new ArrayList<LineData>();
        if(data == null || data.size() < 3) {
            return datas;
        }
        LineData line = null;
        if(head == 1){
            LiveTabInfo tabInfo = new LiveTabInfo(
                    id, type, name, icon, head, url, pageable, duplicate, recommend);
            line = new LineData(
                    id, 101, LiveDataParser.typeIds.indexOf(101) + 1);
            line.data = tabInfo;
            datas.add(line);
        }
        if(!EmptyUtils.empty(locateTips)){
            CoreManager.getCore(LiveCoreService.class).setLiveExtraY(locateTips, noliveTips, TAG);
            line = new LineData(id, 105,
                    LiveDataParser.typeIds.indexOf(105) + 1);;
            datas.add(line);
        }
        // Set before filtering, so the result can report false even if deDuplication leaves no
        // items.
        isEmpty = false;
        deDuplication();
        line = new LineData();
        slipInfoList = new ArrayList<SlipChannelInfo>();
        posCount = CoreManager.getCore(LiveCoreService.class).getLivePosition(TAG, id);
        LiveDataSet liveSet = new LiveDataSet();
        int itemType = 0;
        for(int i = 0; i < data.size(); i++) {
            HomeItemInfo item = data.get(i);
            if(item.type == 9){
                LineData lineData = new LineData(
                        id, 1004, LiveDataParser.typeIds.indexOf(1004) + 1);
                lineData.data = new RecommendItem(item.id, item.thumb, item.url, item.type, type, id, -1, recommend);
                datas.add(lineData);
            }else if(item.type == 19){
                createTextBannerData(datas, item);
            }else {
                posCount++;
                item.pos = posCount;
                item.moduleId = id;
                item.recommend = recommend;
                // three items share one line
                if (itemType == 0) {
                    // Each row starts with a top item, then takes a middle and a bottom item; the
                    // row is added when the bottom item arrives.
                    line = new LineData(id, type, LiveDataParser.typeIds.indexOf(type) + 1);
                    liveSet = new LiveDataSet();
                    liveSet.topList = item;
                    if (NavUrlHelper.isSpecialType(liveSet.topList.type) && liveSet.topList.vr == 0) {
                        slipInfoList.add(new SlipChannelInfo(liveSet.topList.uid, liveSet.topList.sid, liveSet.topList.ssid, liveSet.topList.tpl));
                    }
                    itemType = 1;
                } else if (itemType == 1) {
                    liveSet.middleList = item;
                    if (NavUrlHelper.isSpecialType(liveSet.middleList.type) && liveSet.middleList.vr == 0) {
                        slipInfoList.add(new SlipChannelInfo(liveSet.middleList.uid, liveSet.middleList.sid, liveSet.middleList.ssid, liveSet.middleList.tpl));
                    }
                    itemType = 2;
                } else {
                    liveSet.bottomList = item;
                    if (NavUrlHelper.isSpecialType(liveSet.bottomList.type) && liveSet.bottomList.vr == 0) {
                        slipInfoList.add(new SlipChannelInfo(liveSet.bottomList.uid, liveSet.bottomList.sid, liveSet.bottomList.ssid, liveSet.bottomList.tpl));
                    }
                    line.data = liveSet;
                    datas.add(line);
                    itemType = 0;
                }
            }
        }
        if(!fromMorePage) {
            if (pageable == 0) {
                line = new LineData(0, 108,
                        LiveDataParser.typeIds.indexOf(108) + 1);
                datas.add(line);
            }
        }
        // Saves the state after the rows are built, just as the pair layouts do.
        saveData();
        return datas;
    }
}
