/*
 * Shows the anchor's goods sales history on top of the paging in GoodsBaseFragment. onCreateView
 * inflates the shared goods-list layout, lets the base class set up its views and requests the
 * first page. The request goes through BusinessService, and the resulting page arrives as an
 * IBusinessClient core event that is handed back to the base class.
 */
package com.yy.mobile.ui.business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreEvent;
import com.garvato.core.business.BusinessGoodsInfo;
import com.garvato.core.business.IBusinessClient;
import com.garvato.core.business.BusinessService;
import com.garvato.core.CoreManager;

import java.util.List;

public class AnchorGoodsSellHistoryFragment extends GoodsBaseFragment {

    public AnchorGoodsSellHistoryFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static AnchorGoodsSellHistoryFragment newInstance() {
        return new AnchorGoodsSellHistoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_goods_list, container, false);
        // init runs before loadFirstPage so the views that show the result exist before any
        // request goes out.
        init(view);
        loadFirstPage();
        return view;
    }

    @Override
    protected void loadGoods(long page, int pageSize, int action) {
        // Only sends the request; the history list comes back asynchronously through
        // onReceiveHistoryList rather than as a return value.
        CoreManager.getCore(BusinessService.class).setGoodsStateWithReason(page, pageSize, action);
    }

    @CoreEvent(clientClass = IBusinessClient.class)
    public void onReceiveHistoryList(List<BusinessGoodsInfo> goods, long page) {
        // Forwards the goods together with their page number to the shared base-class handler.
        super.onGoodsLoaded(goods,page);
    }


}
