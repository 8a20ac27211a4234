package com.garvato.core.social.data;

import com.garvato.core.CoreManager;
import com.garvato.core.social.SocialService;
import com.yy.mobile.ui.common.baselist.ItemTypeData;

import java.util.ArrayList;
import java.util.List;

/**
 * The data object of a nearby live page (type 2000): its live rooms and whether it is the last
 * page.
 */
public class LiveListInfo {
    public int isLastPage = 1;
    public List<LiveItemInfo> data = new ArrayList<>();

    /**
     * Rows of up to three rooms each (a NearbyGroup under view type 2000). The rooms are added to
     * the social service's live list, which a first page has just emptied.
     */
    public List<ItemTypeData> convertData(int page, boolean isLast) {
        List<ItemTypeData> rows = new ArrayList<>();
        if (data == null) {
            return rows;
        }
        CoreManager.getCore(SocialService.class).getFollowItems().addAll(data);
        for (int i = 0; i < data.size(); i += 3) {
            NearbyGroup group = new NearbyGroup();
            group.firstCard = data.get(i);
            group.secondCard = i + 1 < data.size() ? data.get(i + 1) : null;
            group.thirdCard = i + 2 < data.size() ? data.get(i + 2) : null;
            ItemTypeData row = new ItemTypeData(2000, NearByDataParser.viewTypes.indexOf(2000) + 1);
            row.data = group;
            rows.add(row);
        }
        return rows;
    }
}
