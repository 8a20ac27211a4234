package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift.widget.DragLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The mobile-live gift pager splits the paid gifts into pages of 5 x 2 (6 x 1 in full screen),
 * pads a short last row with empty cells, and a tap on a gift selects it for the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPagerAdapterTest {

    @Test
    public void pagesTheGiftListAndSelectsTheTappedGift() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        GiftPagerAdapter adapter = new GiftPagerAdapter(activity, false, new DragLayout(activity));
        final GiftConfigItemBase[] selected = new GiftConfigItemBase[1];
        adapter.setSelectListener(new GiftPagerAdapter.OnGiftSelectListener() {
            @Override
            public void onGiftSelected(GiftConfigItemBase gift) {
                selected[0] = gift;
            }
        });
        List<GiftConfigParser.PaidGiftConfigItem> gifts = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            GiftConfigParser.PaidGiftConfigItem gift = new GiftConfigParser.PaidGiftConfigItem();
            gift.type = 100 + i;
            gift.name = "paid " + i;
            gift.price = 1000;
            gifts.add(gift);
        }
        adapter.setPaidGifts(gifts);
        assertEquals(2, adapter.getCount());

        View page = (View) adapter.instantiateItem(new FrameLayout(activity), 1);
        LinearLayout firstRow = (LinearLayout) ((LinearLayout) page.findViewById(R.id.ll_row_root)).getChildAt(0);
        assertEquals(5, firstRow.getChildCount());
        assertEquals("paid 12", ((TextView) firstRow.getChildAt(2).findViewById(R.id.tv_gift_name)).getText().toString());
        firstRow.getChildAt(3).performClick();
        assertNull(selected[0]);
        firstRow.getChildAt(1).performClick();
        assertEquals(Integer.valueOf(111), selected[0].type);
        assertEquals(View.VISIBLE, firstRow.getChildAt(1).findViewById(R.id.iv_selected_tag).getVisibility());

        adapter.setFullScreenMode(true);
        assertEquals(3, adapter.getCount());
    }
}
