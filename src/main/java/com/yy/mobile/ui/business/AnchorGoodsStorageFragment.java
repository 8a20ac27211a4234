/*
 * Shows the anchor's goods storage list with a search keyword, a row of sort buttons and a
 * category grid, all feeding one paged request. Each control updates its own field (keyword,
 * orderField, sortDirection or typeId) and calls loadFirstPage. loadGoods sends all four fields
 * with every page request, so the filters combine. Categories arrive through onReceiveTypeList or
 * from the service's cache when the filter panel is opened, and goods pages arrive through
 * onReceiveStorageList and go to the base class. Sort, filter and category taps also send
 * statistic reports.
 */
package com.yy.mobile.ui.business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.business.BusinessGoodsInfo;
import com.garvato.core.business.BusinessTypeInfo;
import com.garvato.core.business.IBusinessClient;
import com.garvato.core.business.BusinessService;
import com.garvato.core.CoreManager;
import com.garvato.core.statistic.StatisticApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AnchorGoodsStorageFragment extends GoodsBaseFragment {
    /**
     * These values are also the indexes of the matching entries in sortOptions and the ids given
     * to the sort TextViews. They must stay 0, 1 and 2, in the same order as the adds below.
     */
    private static final int ORDER_VOLUME = 0;
    private static final int ORDER_COMMISSION = 1;
    private static final int ORDER_PRICE = 2;
    private static final String SORT_DESC = "desc";
    private static final String SORT_ASC = "asc";
    /**
     * Static, so one list is shared by all instances. Each entry pairs the label shown on its
     * button with the field name sent as orderField.
     */
    private static final ArrayList<SortOption> sortOptions = new ArrayList<SortOption>() {{
        add(new SortOption(ORDER_VOLUME, "销量", "volume"));
        add(new SortOption(ORDER_COMMISSION, "预估佣金", "real_commission"));
        add(new SortOption(ORDER_PRICE, "价格", "price"));
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }};

    public AnchorGoodsStorageFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static AnchorGoodsStorageFragment newInstance() {
        return new AnchorGoodsStorageFragment();
    }

    /**
     * Empty strings mean no search and no chosen sort; they are passed to reportOrder unchanged
     * until the user acts.
     */
    private String keyword = "";
    private String orderField = "";
    private String sortDirection = "";
    private LinearLayout orderLayout;
    private TextView selectedOrderView;
    private RelativeLayout typeLayout;
    private GridView typeGrid;
    private GoodsTypeAdapter typeAdapter;
    private TextView filterText;
    private ImageView arrowImage;
    /**
     * Stays 0 until a category is picked, which is also the cid of the first entry that
     * applyTypeList adds.
     */
    private long typeId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_business_storage, container, false);
        init(view);
        return view;
    }

    @Override
    protected void init(View view) {
        // The base views are set up first; this call then makes the only initial load, since
        // onCreateView does not load anything itself.
        super.init(view);
        initOrderViews(view);
        initFilterViews(view);
        loadFirstPage();
    }

    private void initOrderViews(View view) {
        // Forgets any earlier selection, because the sort buttons built below are new views.
        selectedOrderView = null;
        orderLayout = (LinearLayout) view.findViewById(R.id.layout_order);
        // Each option gets a cell with weight 1, so the three buttons share the row width equally.
        // Each cell holds a centred TextView with the neutral arrow icon.
        for (final SortOption s : sortOptions) {
            final int orderId = s.orderId;
            final LinearLayout layoutOrder = new LinearLayout(getContext());
            final LinearLayout.LayoutParams orderLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            orderLayoutParams.gravity = Gravity.CENTER;
            layoutOrder.setLayoutParams(orderLayoutParams);
            orderLayout.addView(layoutOrder);
            final RelativeLayout iconLayout = new RelativeLayout(getContext());
            layoutOrder.addView(iconLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final TextView orderView = new TextView(getContext());
            orderView.setTextColor(getResources().getColor(R.color.font_color_7));
            orderView.setTextSize(12);
            orderView.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams gravityCenter = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            gravityCenter.addRule(RelativeLayout.CENTER_IN_PARENT);
            orderView.setLayoutParams(gravityCenter);
            orderView.setText(s.label);
            // The option's orderId becomes the view id, so the click handler can look up the
            // option in sortOptions by view id.
            orderView.setId(orderId);
            orderView.setCompoundDrawablePadding(4);
            orderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.business_order_stand, 0);
            iconLayout.addView(orderView);
            layoutOrder.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {

                    // Tapping the selected button flips its direction; tapping another resets the
                    // old arrow and starts the new field descending. The very first tap also
                    // starts descending. Example: price gives price desc, price again gives asc,
                    // price again gives desc, and volume then gives volume desc with the price
                    // arrow back to neutral.
                    if (selectedOrderView != null) {
                        selectedOrderView.setTextColor(getResources().getColor(R.color.font_color_7));
                        if (selectedOrderView == orderView) {
                            if (SORT_ASC.equals(sortDirection)) {
                                sortDirection = SORT_DESC;
                                orderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.business_down, 0);
                            } else {
                                sortDirection = SORT_ASC;
                                orderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.business_up, 0);
                            }
                        } else {
                            selectedOrderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.business_order_stand, 0);
                            sortDirection = SORT_DESC;
                            // An id beyond the list falls back to the volume field; ids 0 to 2
                            // select their own option.
                            orderField = orderView.getId() < sortOptions.size() ? sortOptions.get(orderView.getId()).sortField : sortOptions.get(ORDER_VOLUME).sortField;
                            orderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.business_down, 0);
                        }
                    } else {
                        sortDirection = SORT_DESC;
                        orderField = orderView.getId() < sortOptions.size() ? sortOptions.get(orderView.getId()).sortField : sortOptions.get(ORDER_VOLUME).sortField;
                        orderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.business_down, 0);
                    }
                    // The reload is issued before the new button is highlighted; both use the
                    // direction and field already set above.
                    loadFirstPage();
                    selectedOrderView = orderView;
                    selectedOrderView.setTextColor(getResources().getColor(R.color.common_color_25));
                    // Each sort button sends its own action code to the statistics service.
                    switch (orderId) {
                        case ORDER_VOLUME:
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51707", "0004");
                            break;
                        case ORDER_COMMISSION:
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51707", "0005");
                            break;
                        case ORDER_PRICE:
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51707", "0006");
                            break;
                    }
                }
            });
        }
    }

    private void initFilterViews(View view) {
        arrowImage = (ImageView) view.findViewById(R.id.img_arrow);
        filterText = (TextView) view.findViewById(R.id.txt_filter);
        filterText.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // With no cached types the cache is cleared instead of filling the grid. The grid
                // is filled only when types exist and it is still empty, so reopening the panel
                // keeps the current selection.
                if(CoreManager.getCore(BusinessService.class).getBusinessTypes().isEmpty()){
                    CoreManager.getCore(BusinessService.class).clearCache();
                }else {
                    if(typeAdapter.getCount()==0){
                        applyTypeList(CoreManager.getCore(BusinessService.class).getBusinessTypes());
                    }
                }
                // The panel and arrow are shown even when the grid has no entries yet.
                typeLayout.setVisibility(View.VISIBLE);
                arrowImage.setVisibility(View.VISIBLE);
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51707", "0007");
            }
        });
        typeLayout = (RelativeLayout) view.findViewById(R.id.layout_type);
        final View typeStand = view.findViewById(R.id.view_type_stand);
        // Tapping this view hides the category panel and its arrow.
        typeStand.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                typeLayout.setVisibility(View.GONE);
                arrowImage.setVisibility(View.GONE);
            }
        });
        typeGrid = (GridView) view.findViewById(R.id.grid_goods_type);
        typeAdapter = new GoodsTypeAdapter(view.getContext());
        typeGrid.setAdapter(typeAdapter);
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<GoodsTypeAdapter.GoodsType> data = typeAdapter.getData();
                int count = data.size();
                // Ignores positions past the adapter's data. Otherwise exactly one entry is marked
                // selected, its cid becomes typeId and the list reloads from page one; e.g.
                // position 0 sets typeId to 0.
                if (count > position) {
                    typeId = data.get(position).getCid();
                    for (int i = 0; i < count; i++) {
                        data.get(i).setSelected(i == position);
                    }
                    typeAdapter.notifyDataSetChanged();
                    loadFirstPage();
                    try {
                        Property property = new Property();
                        // The category name is URL-encoded as UTF-8 before it goes into the
                        // statistics property.
                        property.putString("key1", URLEncoder.encode(data.get(position).getText(), "UTF-8"));
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51707", "0008", property);
                    } catch (UnsupportedEncodingException e) {
                        MLogger.error(this, e);
                    }
                }
            }
        });
        // Clears the service's cached data when the view is built, if the service exists.
        if (CoreManager.getCore(BusinessService.class) != null) {
            CoreManager.getCore(BusinessService.class).clearCache();
        }
    }

    public void goSearch(String key) {
        if (!checkNetToast()) {
            return;
        }
        if (key == null) {
            return;
        }
        key = key.trim();
        // trim() leaves full-width spaces, so strip them separately
        try {
            while (key.startsWith("　")) {
                key = key.substring(1, key.length()).trim();
            }
            while (key.endsWith("　")) {
                key = key.substring(0, key.length() - 1).trim();
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        keyword = key;
        loadFirstPage();
    }

    @Override
    protected void loadGoods(long page, int pageSize, int action) {
        // All filter fields go into every request, so changing one keeps the others in effect.
        CoreManager.getCore(BusinessService.class).reportOrder(page, pageSize, action, keyword, orderField, sortDirection, typeId);
    }

    @CoreEvent(clientClass = IBusinessClient.class)
    public void onReceiveTypeList(List<BusinessTypeInfo> types) {
        applyTypeList(types);
    }

    /**
     * Builds a selected "all" entry with cid 0, followed by each received type unselected and in
     * order. The adapter's data is replaced, so the grid then shows "all" as selected.
     */
    private void applyTypeList(List<BusinessTypeInfo> types) {
        List<GoodsTypeAdapter.GoodsType> goodsTypes = new ArrayList<>();
        goodsTypes.add(new GoodsTypeAdapter.GoodsType("全部", 0, true));
        for (BusinessTypeInfo typeInfo : types) {
            goodsTypes.add(new GoodsTypeAdapter.GoodsType(typeInfo.name, typeInfo.cid, false));
        }
        typeAdapter.setData(goodsTypes);
    }

    @CoreEvent(clientClass = IBusinessClient.class)
    public void onReceiveStorageList(List<BusinessGoodsInfo> goods, long page) {
        // Storage pages go to the same base-class handler used for other goods lists, together
        // with their page number.
        super.onGoodsLoaded(goods,page);
    }

    /**
     * orderId must equal the option's index in sortOptions, because the click handler uses the
     * view id as that index.
     */
    private static class SortOption {
        public int orderId;
        public String label;
        public String sortField;

        public SortOption(int orderId, String label, String sortField) {
            this.orderId = orderId;
            this.label = label;
            this.sortField = sortField;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }


}
