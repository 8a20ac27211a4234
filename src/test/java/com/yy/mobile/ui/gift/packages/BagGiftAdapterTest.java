/*
 * Fills a BagGiftAdapter bound to a ScrollLayout with free gifts and checks the page count, the
 * children on each page and the selected gift. The setup registers a GiftCoreImplTest.GiftServer
 * for EntService, stubs a logged-in user 42 and makes GiftCoreImpl the default IGiftCore before
 * the adapter is built. The adapter is built after this because it is created against those cores.
 */
package com.yy.mobile.ui.gift.packages;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.EntService;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftCoreImpl;
import com.garvato.core.gift.GiftCoreImplTest;
import com.garvato.core.gift.IGiftCore;
import com.yy.mobile.ui.gift.widget.BagLayout;
import com.yy.mobile.ui.gift.widget.ScrollLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift bag lists the free gifts page by page (5 x 2 on a page) and selects the first one
 * when no gift was chosen before.
 */
@RunWith(RobolectricTestRunner.class)
public class BagGiftAdapterTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    private ScrollLayout pages;
    private BagGiftAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // The cores registered next are built with this application as their context.
        CoreManager.context = RuntimeEnvironment.getApplication();
        CoreManager.registerCore(EntService.class, GiftCoreImplTest.GiftServer.class);
        PlayedCores.play(IAuthCore.class, "getUserId", 42L, "isLogined", true);
        CoreManager.registerDefault(IGiftCore.class, GiftCoreImpl.class);
        // The activity is only created, not resumed: the adapter and layout need a context, not a
        // visible screen.
        Activity activity = AppRunner.screen(Robolectric.buildActivity(Activity.class)).create().get();
        pages = new ScrollLayout(activity);
        adapter = new BagGiftAdapter(activity, false);
        pages.setAdapter(adapter);
    }

    /**
     * The gifts are typed 500, 501 and so on, with a count of one each and all available, so the
     * first gift's type is 500.
     */
    private static List<GiftConfigParser.FreeGiftConfigItem> freeGifts(int count) {
        List<GiftConfigParser.FreeGiftConfigItem> gifts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            GiftConfigParser.FreeGiftConfigItem gift = new GiftConfigParser.FreeGiftConfigItem();
            gift.type = 500 + i;
            gift.name = "free " + i;
            gift.num = 1;
            gift.isAvaliable = true;
            gifts.add(gift);
        }
        return gifts;
    }

    @Test
    public void freeGiftsFillPagesOfTenAndTheFirstIsSelected() {
        adapter.setFreeGiftItemsAndRefresh(freeGifts(12));
        // Twelve gifts at ten a page make two pages: ten gifts on the first and the remaining two
        // on the second.
        assertEquals(2, adapter.getCount());
        assertEquals(2, pages.getChildCount());
        assertEquals(10, ((BagLayout) pages.getChildAt(0)).getChildCount());
        assertEquals(2, ((BagLayout) pages.getChildAt(1)).getChildCount());
        assertEquals(Integer.valueOf(500), adapter.getSelectedGift().type);
    }

    @Test
    public void aBagThatEmptiesKeepsNoPages() {
        adapter.setFreeGiftItemsAndRefresh(freeGifts(12));
        // Refreshing with an empty list after twelve gifts must remove both pages, not keep the
        // old ones.
        adapter.setFreeGiftItemsAndRefresh(new ArrayList<GiftConfigParser.FreeGiftConfigItem>());
        assertEquals(0, adapter.getCount());
        assertEquals(0, pages.getChildCount());
    }

    @Test
    public void aFullScreenBagShowsOneRowOfSeven() {
        adapter.setFullScreenMode(true);
        adapter.setFreeGiftItemsAndRefresh(freeGifts(8));
        // In full-screen mode a page holds seven gifts, so eight gifts make two pages, with seven
        // on the first.
        assertEquals(2, pages.getChildCount());
        assertEquals(7, ((BagLayout) pages.getChildAt(0)).getChildCount());
    }
}
