/*
 * Plays a logged-in auth core (user 1) and a channel controller with top mic 7, registers the
 * true-love and ent services, and adds the rank fragment to an activity. It then notifies the
 * true-love clients with a rank list of two and a top list of two, where the second top entry is
 * anchor 7's group at rank 5. It checks that the adapter has three rows, a header plus the two
 * ranks, and that the header shows the group ranked above and the anchor's own group.
 */
package com.yy.live.module.treasure;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveData;
import com.garvato.core.truelove.TrueLoveImpl;
import com.garvato.core.truelove.TrueLoveService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The fan group rank page of the room's treasure module showing the ranks that the true-love core answers. */
@RunWith(RobolectricTestRunner.class)
public class TreasureGroupRankFragmentTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * Builds a rank from the string map its constructor reads. The anchor name comes from the id,
     * so 3 gives "anchor 3", and the vitality is always "100".
     */
    private static TrueLoveData.TreasureGroupRank rank(String rank, String group, long anchor) {
        Map<String, String> map = new HashMap<>();
        map.put("rank", rank);
        map.put("groupNickName", group);
        map.put("anchorNickName", "anchor " + anchor);
        map.put("vitality", "100");
        map.put("anchorid", String.valueOf(anchor));
        return new TrueLoveData.TreasureGroupRank(map);
    }

    @Test
    public void theAnchorsRanksFillTheListAndItsPlaceBelowTheTopThreeFillsTheHeader() throws Exception {
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 1L);
        // Top mic 7 matches both the anchor id of "our group" and the 7L passed in the
        // notification below.
        PlayedCores.play(ChannelController.class, "getCurrentTopMicId", 7L);
        // the true-love core as the room registers it, sending through the app's own service (an earlier test may have left its play server)
        CoreManager.registerDefault(TrueLoveService.class, TrueLoveImpl.class);
        // Registers the ent service implementation class directly.
        CoreManager.registerCore(com.garvato.core.ent.EntService.class, com.garvato.core.ent.EntServiceImpl.class);
        TreasureGroupRankFragment fragment = new TreasureGroupRankFragment();
        FragmentActivity activity = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, TreasureGroupRankFragment.FRAGMENT_TAG).commitNow();

        ArrayList<TrueLoveData.TreasureGroupRank> list = new ArrayList<>();
        list.add(rank("1", "first group", 3));
        list.add(rank("2", "second group", 4));
        ArrayList<TrueLoveData.TreasureGroupRank> top = new ArrayList<>();
        top.add(rank("4", "above", 5));
        top.add(rank("5", "our group", 7));
        // The 7L matches the played top mic id; the list and top arguments fill the rows and the
        // header.
        CoreManager.notifyClients(ITrueLoveClient.class, "onQueryTreasureGroupRankInfo", 0L, 7L, list, top);
        ShadowLooper.idleMainLooper();

        // The list view sits under android.R.id.list inside the rankList container.
        ListView listView = (ListView) fragment.getView().findViewById(R.id.rankList).findViewById(android.R.id.list);
        ListAdapter adapter = listView.getAdapter();
        // One header row plus the two list ranks. The top entries add no rows of their own and
        // show up in the header instead.
        assertEquals(1 + 2, adapter.getCount());
        // Position 0 is the header; a null convertView makes the adapter build the row fresh.
        View header = adapter.getView(0, null, listView);
        // previous_item shows the group just above (rank 4) and current_item the anchor's own
        // group (rank 5).
        assertEquals("above", ((TextView) header.findViewById(R.id.previous_item).findViewById(R.id.tv_groupNick)).getText().toString());
        assertEquals("our group", ((TextView) header.findViewById(R.id.current_item).findViewById(R.id.tv_groupNick)).getText().toString());
    }
}
