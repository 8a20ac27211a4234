/*
 * Lists the user's shelf goods in a normal mode or an edit mode switched from the title bar. When
 * the user is logged in, onCreate asks BusinessService for the goods state, then waits for
 * onReceiveShelvesList. The first non-empty delivery wraps each item in a GoodsItem and builds the
 * adapter, while an empty first delivery shows the empty tip. In edit mode, row taps toggle a
 * position in selectedPositions and the item's checked flag, and the delete button sends the
 * selected items to syncSimpleGoods with flag 0. onReceiveGoodsOpr then removes the confirmed
 * rows, and these handlers keep goodsItems, selectedPositions and the delete label in step.
 */
package com.yy.mobile.ui.business;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.business.adapter.GoodsItem;
import com.yy.mobile.ui.business.adapter.GoodsAdapter;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.business.BusinessGoodsInfo;
import com.garvato.core.business.BusinessService;
import com.garvato.core.business.BusinessSimpleGoodsInfo;
import com.garvato.core.business.IBusinessClient;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShelvesActivity extends LiveBaseActivity implements View.OnClickListener{
    private static final int MODE_NORMAL = 0;
    private static final int MODE_EDIT = 1;
    private SimpleTitleBar titleBar;
    private LinearLayout btnContainer;
    private ListView shopsList;
    private GoodsAdapter goodsAdapter;
    private List<GoodsItem> goodsItems;
    private Button selectAllButton;
    private Button deleteButton;
    private int editState = MODE_NORMAL;
    private boolean firstLoad = true;
    /**
     * Keys are indexes into goodsItems, and the Boolean value is always true. The map keeps tap
     * order rather than index order, which is why sortEntries runs before any removal.
     */
    private LinkedHashMap<Integer,Boolean> selectedPositions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shelves_olbusiness);
        initView();
        initTitleBar();
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"51707","0009");
    }

    /**
     * The buttons are wired and goodsItems and selectedPositions are created only when the user is
     * logged in.
     */
    private void initView(){
        if (CoreManager.getAuthCore().isLogined()) {
            if (CoreManager.getCore(BusinessService.class) != null) {
                CoreManager.getCore(BusinessService.class).setGoodsState(CoreManager.getAuthCore().getUserId(), 1);
            }
            btnContainer = (LinearLayout)findViewById(R.id.btn_contaier_rl);
            shopsList = (ListView)findViewById(R.id.shops_list);
            selectAllButton = (Button)findViewById(R.id.btn_all_selected);
            deleteButton = (Button)findViewById(R.id.btn_del_selected);
            deleteButton.setOnClickListener(this);
            selectAllButton.setOnClickListener(this);
            goodsItems = new ArrayList<>();
            selectedPositions = new LinkedHashMap<>();
        }
    }


    private void initTitleBar(){
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar_shelves);
        titleBar.setTitlte("货架");
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setRightLayout(R.layout.layout_titlebar_right_text);
        ((TextView) titleBar.getRightView()).setText("编辑");
        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips between the two modes, updating the right-hand text and the
                // bottom button bar. The adapter learns the mode only if it has already been
                // built.
                if(editState == MODE_NORMAL){
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"51707","0010");
                    ((TextView) titleBar.getRightView()).setText("完成");
                    editState = MODE_EDIT;
                    btnContainer.setVisibility(View.VISIBLE);
                }else if(editState == MODE_EDIT){
                    ((TextView) titleBar.getRightView()).setText("编辑");
                    editState = MODE_NORMAL;
                    btnContainer.setVisibility(View.GONE);
                }
                if (goodsAdapter != null){
                    boolean isEdit = editState == MODE_EDIT;
                    goodsAdapter.setEditMode(isEdit);
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (goodsItems != null){
            goodsItems.clear();
        }
    }

    @Override
    public void onClick(View view) {
        if(view == selectAllButton){
            // Select-all acts only when the counts differ. It rebuilds the map as 0..n-1 in order;
            // for example, with 3 items and one already picked, it clears the map, adds 0, 1 and
            // 2, and the label becomes 删除(3).
            if (selectedPositions.size() != goodsItems.size()) {
                if (selectedPositions.size() > 0) {
                    selectedPositions.clear();
                }
                for(int i = 0; i < goodsItems.size(); i++){
                    goodsItems.get(i).checked = true;
                    selectedPositions.put(i,true);
                }

                if (goodsAdapter != null) {
                    goodsAdapter.notifyDataSetChanged();
                }
                StringBuffer buffer = new StringBuffer();
                buffer.append(String.format("删除(%d)",goodsItems.size()));
                deleteButton.setText(buffer.toString());
            }
        }else if(view == deleteButton){
            List<BusinessSimpleGoodsInfo> operGoodsList = new ArrayList<>();
            // Walks positions in tap order and skips null items or items without goodsInfo. The
            // request is sent with flag 0 even if nothing was collected.
            for (int position: selectedPositions.keySet()) {
                GoodsItem item = goodsItems.get(position);
                if(item != null && item.goodsInfo != null){
                    BusinessSimpleGoodsInfo simpleGoodsInfo = new BusinessSimpleGoodsInfo();
                    simpleGoodsInfo.itemId = item.goodsInfo.itemId;
                    simpleGoodsInfo.mallType = item.goodsInfo.mallType;
                    operGoodsList.add(simpleGoodsInfo);
                }
            }
            CoreManager.getCore(BusinessService.class).syncSimpleGoods(CoreManager.getAuthCore().getUserId(),operGoodsList, 0);
        }
    }

    /**
     * Sorts the entries by ascending position, and lists of 0 or 1 entries are left as they are.
     * The key difference gives the order because positions are non-negative list indexes.
     */
    private void sortEntries(List<Map.Entry<Integer,Boolean>> entries){
        if(entries != null && entries.size() > 1){
            Collections.sort(entries, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareEntries((Map.Entry)o1,(Map.Entry)o2);
                }

                public int compareEntries(Map.Entry<Integer,Boolean> o1, Map.Entry<Integer,Boolean> o2){
                    return o1.getKey()-o2.getKey();
                }
            });
        }
    }

    @CoreEvent(clientClass = IBusinessClient.class)
    public void onReceiveShelvesList(List<BusinessGoodsInfo> goodsInfos, long count ) {
        MLogger.debug(this,"wwd onReceiveShelvesList(List<BusinessGoodsInfo> list, long total)");
        // Only the first non-empty delivery builds the list, and later deliveries are ignored. An
        // empty first delivery shows the tip but leaves firstLoad true, so a later non-empty one
        // can still build the list.
        if(goodsInfos.size() > 0 && firstLoad){
            firstLoad = false;
            for (BusinessGoodsInfo info: goodsInfos) {
                GoodsItem item = new GoodsItem();
                item.goodsInfo = info;
                goodsItems.add(item);
            }

            goodsAdapter = new GoodsAdapter(ShelvesActivity.this,goodsItems);
            shopsList.setAdapter(goodsAdapter);
            // The item listener is attached once, together with the adapter, and reads editState
            // on every tap.
            shopsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if(editState == MODE_NORMAL){
                        GoodsItem goodsItem = goodsItems.get(position);
                        if (goodsItem != null) {
                            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(ShelvesActivity.this,goodsItem.goodsInfo.pidLink);
                        }
                    }else{
                        // Toggles the tapped position in both the map and the item's checked flag,
                        // and the delete label shows the new map size.
                        if (selectedPositions.containsKey(position)) {
                            selectedPositions.remove(position);
                            goodsItems.get(position).checked = false;
                        } else {
                            selectedPositions.put(position, true);
                            goodsItems.get(position).checked = true;
                        }

                        StringBuffer buffer = new StringBuffer();
                        buffer.append(String.format("删除(%d)",selectedPositions.size()));
                        deleteButton.setText(buffer.toString());
                        goodsAdapter.notifyDataSetChanged();
                    }

                }
            });
        }else if(firstLoad){
            findViewById(R.id.list_empty_tip).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares itemId and mallType through String.valueOf, so the comparison works whatever their
     * field types are, and null fields compare as "null". A null item, null goodsInfo or null list
     * gives false.
     */
    private boolean isDeleted(GoodsItem item, List<BusinessSimpleGoodsInfo> successfulList) {
        if (item == null || item.goodsInfo == null || successfulList == null) {
            return false;
        }
        for (BusinessSimpleGoodsInfo info : successfulList) {
            if (info != null && String.valueOf(info.itemId).equals(String.valueOf(item.goodsInfo.itemId))
                    && String.valueOf(info.mallType).equals(String.valueOf(item.goodsInfo.mallType))) {
                return true;
            }
        }
        return false;
    }

    @CoreEvent(clientClass = IBusinessClient.class)
    public void onReceiveGoodsOpr(int oprType, List<BusinessSimpleGoodsInfo> successfulList, long failCount ,int successCount) {
        // Selected rows that the server lists as deleted are removed, using the positions held in selectedPositions.
        if(oprType == 1){
            // Without a selection or an adapter, nothing is removed and the selection is left as
            // it is.
            if(selectedPositions.size() > 0){
                if (goodsAdapter != null) {
                    List<Map.Entry<Integer, Boolean>> entries = new ArrayList<>();
                    entries.addAll(selectedPositions.entrySet());
                    sortEntries(entries);
                    // 按下标升序删除，每删除一条后续下标前移一位
                    int delNum = 0;
                    // Example: taps on 4, 1 and 2 sort to 1, 2, 4, and the server confirms 1 and
                    // 4. Entry 1 removes index 1 and delNum becomes 1. Entry 2 reads index 1
                    // (originally 2), which is not confirmed, so it is unchecked. Entry 4 reads
                    // index 3, the original item 4, and removes it.
                    for (Map.Entry<Integer,Boolean> entry : entries) {
                        GoodsItem goodsItem = goodsItems.get(entry.getKey()-delNum);
                        if (!isDeleted(goodsItem, successfulList)) {
                            if (goodsItem != null) {
                                goodsItem.checked = false;
                            }
                            continue;
                        }
                        goodsItems.remove(goodsItem);
                        delNum = delNum + 1;
                    }
                    MLogger.debug(this,"wwd mDatas size = "+goodsItems.size());
                    // Hands the trimmed list to the adapter and redraws. The selection is then
                    // cleared and the label is reset to a count of zero, so unconfirmed rows end
                    // up unchecked and deselected.
                    goodsAdapter.setGoodsList(goodsItems);
                    goodsAdapter.notifyDataSetChanged();
                    entries.clear();
                    selectedPositions.clear();
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(String.format("删除(0)"));
                    deleteButton.setText(buffer.toString());
                }
            }
        }else{
            // Any other oprType only shows a failure toast and leaves the selection as it is.
            Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }
}
