/*
 * Starts the app and gives an activity a FrameLayout with the treasure container id as its
 * content. It then opens three treasure fragments in turn and checks that each inflated its
 * layout. The intro dialog has its join button. The profile card, after its fan view is clicked,
 * leaves a fragment under CARD_TAG with a view. The guide, added to the content, holds a child
 * fragment under INTRODUCE_TAG with a view. The fragment manager is shared, so each show is
 * followed by executing the pending transactions.
 */
package com.yy.live.module.treasure;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.duowan.mobile.entlive.R;
import com.ixnofen.host.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The treasure module's cards and pages open with their layouts: the intro card, the profile card and its fan list, the guide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TreasureCardsTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void theTreasureCardsAndPagesOpenWithTheirLayouts() throws Exception {
        AppRunner.startApp();
        FragmentActivity activity = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container carries this id and is the one passed to the profile card and the guide
        // below.
        container.setId(R.id.treasure_container);
        activity.setContentView(container);
        FragmentManager fm = activity.getSupportFragmentManager();

        TreasureCardDialog intro = TreasureCardDialog.newInstance();
        intro.show(fm, TreasureCardDialog.TAG);
        // show only schedules the transaction; executing it here makes getView non-null for the
        // assertion.
        fm.executePendingTransactions();
        assertNotNull(intro.getView().findViewById(R.id.btn_treasure_join));
        // Dismissed before the next card is shown.
        intro.dismiss();

        TreasureProfileCard profile = TreasureProfileCard.newInstance(container);
        profile.show(fm, TreasureProfileCard.TAG);
        fm.executePendingTransactions();
        // performClick returns true only when a click listener is set, so this also asserts that
        // the fan view has one.
        assertTrue(profile.getView().findViewById(R.id.fan_Tv_new).performClick());
        // Runs the transaction the click may have started, plus the main looper's posted work,
        // before the card fragment is looked up.
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertNotNull(fm.findFragmentByTag(TreasureProfileCard.CARD_TAG).getView());

        TreasureGuideFragment guide = TreasureGuideFragment.instance(container);
        fm.beginTransaction().add(android.R.id.content, guide).commitNow();
        // The guide's own child transactions are executed so that the introduce fragment can be
        // found by its tag.
        guide.getChildFragmentManager().executePendingTransactions();
        assertNotNull(guide.getChildFragmentManager().findFragmentByTag(TreasureGuideFragment.INTRODUCE_TAG).getView());
    }
}
