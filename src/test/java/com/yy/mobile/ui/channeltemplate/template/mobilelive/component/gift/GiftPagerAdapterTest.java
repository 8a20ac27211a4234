/*
 * Builds the gift pager over bare activities, with no live room around it. The first test feeds 13
 * paid gifts, inspects the second page's first row, taps a padding cell and then a gift, and
 * switches to full screen. The second registers a gift core backed by the gift core test's server,
 * with played auth and channel cores. It then adds a free gift with a 60 s countdown and drives
 * the adapter with the seconds left on the shared countdown.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.ent.EntService;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftCoreImpl;
import com.garvato.core.gift.GiftCoreImplTest;
import com.garvato.core.gift.IGiftCore;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift.widget.DragLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The mobile-live gift pager splits the paid gifts into pages of 5 x 2 (6 x 1 in full screen),
 * pads a short last row with empty cells, and a tap on a gift selects it for the listener. Free
 * gifts come first and stay locked until their part of the shared countdown has run.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPagerAdapterTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void pagesTheGiftListAndSelectsTheTappedGift() {
        // Going through AppRunner.screen records the activity, so closeScreens destroys it after
        // the test.
        Activity activity = AppRunner.screen(Robolectric.buildActivity(Activity.class)).create().get();
        GiftPagerAdapter adapter = new GiftPagerAdapter(activity, false, new DragLayout(activity));
        final GiftConfigItemBase[] selected = new GiftConfigItemBase[1];
        adapter.setSelectListener(new GiftPagerAdapter.OnGiftSelectListener() {
            @Override
            public void onGiftSelected(GiftConfigItemBase gift) {
                selected[0] = gift;
            }
        });
        List<GiftConfigParser.PaidGiftConfigItem> gifts = new ArrayList<>();
        // The types run from 100 to 112, so a gift's type tells its index.
        for (int i = 0; i < 13; i++) {
            GiftConfigParser.PaidGiftConfigItem gift = new GiftConfigParser.PaidGiftConfigItem();
            gift.type = 100 + i;
            gift.name = "paid " + i;
            gift.price = 1000;
            gifts.add(gift);
        }
        adapter.setPaidGifts(gifts);
        // At 10 gifts a page, 13 gifts make two pages: 10 and then 3.
        assertEquals(2, adapter.getCount());

        // Page 1 holds gifts 10 to 12, so its first row is paid 10, 11 and 12 followed by two
        // padding cells.
        View page = (View) adapter.instantiateItem(new FrameLayout(activity), 1);
        LinearLayout firstRow = (LinearLayout) ((LinearLayout) page.findViewById(R.id.ll_row_root)).getChildAt(0);
        assertEquals(5, firstRow.getChildCount());
        assertEquals("paid 12", ((TextView) firstRow.getChildAt(2).findViewById(R.id.tv_gift_name)).getText().toString());
        // Child 3 is a padding cell, and a tap on it must leave the selection null.
        firstRow.getChildAt(3).performClick();
        assertNull(selected[0]);
        firstRow.getChildAt(1).performClick();
        // Child 1 is gift index 11, so its type is 100 + 11 = 111.
        assertEquals(Integer.valueOf(111), selected[0].type);
        assertEquals(View.VISIBLE, firstRow.getChildAt(1).findViewById(R.id.iv_selected_tag).getVisibility());

        adapter.setFullScreenMode(true);
        // At 6 gifts a page, 13 gifts make 6 + 6 + 1, which is three pages.
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void freeGiftUnlocksOnceItsPartOfTheCountdownHasRun() throws Exception {
        // The context is set before any core is registered.
        CoreManager.context = RuntimeEnvironment.getApplication();
        // EntService is served by the gift core test's GiftServer class.
        CoreManager.registerCore(EntService.class, GiftCoreImplTest.GiftServer.class);
        PlayedCores.play(IAuthCore.class, "getUserId", 42L, "isLogined", true);
        PlayedCores.play(ChannelController.class);
        CoreManager.registerDefault(IGiftCore.class, GiftCoreImpl.class);
        Activity activity = AppRunner.screen(Robolectric.buildActivity(Activity.class)).create().get();
        GiftPagerAdapter adapter = new GiftPagerAdapter(activity, false, new DragLayout(activity));
        GiftConfigParser.FreeGiftConfigItem free = new GiftConfigParser.FreeGiftConfigItem();
        free.type = 500;
        free.name = "free";
        free.num = 3;
        free.countDown = 60;
        List<GiftConfigParser.FreeGiftConfigItem> frees = new ArrayList<>();
        frees.add(free);
        adapter.setFreeGifts(frees);

        View page = (View) adapter.instantiateItem(new FrameLayout(activity), 0);
        View cell = ((LinearLayout) ((LinearLayout) page.findViewById(R.id.ll_row_root)).getChildAt(0)).getChildAt(0);
        assertEquals("free", ((TextView) cell.findViewById(R.id.tv_gift_name)).getText().toString());
        // With the default 300 s countdown at 280 s left, 20 s have run: 40 s remain of the 60.
        adapter.updateCountdown(280);
        // After 20 s of the free gift's 60 s, the cell still shows as locked, with 40 s left.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.rl_free_gift_unavailable).getVisibility());
        assertEquals("40s", ((TextView) cell.findViewById(R.id.tv_time_left)).getText().toString());
        // At 240 s left, 60 s of the 300 have run, which matches the gift's 60 s countdown. The
        // cell unlocks and the item's isCountDown flag is set.
        adapter.updateCountdown(240);
        assertEquals(View.GONE, cell.findViewById(R.id.rl_free_gift_unavailable).getVisibility());
        assertTrue(free.isCountDown);
    }
}
