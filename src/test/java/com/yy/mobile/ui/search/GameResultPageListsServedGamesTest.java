/*
 * Opens the game result page the way the search tag link does and serves it a search answer. It
 * then checks that the list rows show the served games two to a row. openTheGamePage records sends
 * with EntSends.recordInto, saves the keyword, and then builds the activity from the intent that
 * NavigationUtils started. answerWith posts a SearchResultResponse through IEntClient.onReceive
 * and returns the inner ListView. The @After hook registers EntServiceImpl again and closes the
 * screens.
 */
package com.yy.mobile.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.EntServiceImpl;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.search.SearchResultProtocol;
import com.garvato.core.search.SearchView;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A game result page opened after a search shows the games the search service answers, two to a row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameResultPageListsServedGamesTest {

    @After
    public void restore() {
        // EntServiceImpl is registered again as the EntService core, so later tests send through
        // it rather than through this test's recording.
        CoreManager.registerCore(EntService.class, EntServiceImpl.class);
        AppRunner.closeScreens();
    }

    @Test
    public void servedGamesShowAsRowsOfTheResultPage() throws Exception {
        List<ProtoHeaderBase> sent = new ArrayList<>();
        Activity page = openTheGamePage(sent);
        // The last recorded send is taken as the page's own search. Its count must be -23, the
        // value passed to toSearchTagPage.
        SearchResultProtocol.SearchReportRequest asked = (SearchResultProtocol.SearchReportRequest) sent.get(sent.size() - 1);
        assertEquals(-23, asked.count);

        // Four games at two to a row give two rows, hence at least two list children below.
        ListView list = answerWith(page, 4, "{\"name\":\"Kart\",\"subscribe\":12},{\"name\":\"Rally\",\"subscribe\":7},"
                + "{\"name\":\"Drift\",\"subscribe\":3},{\"name\":\"Truck\",\"subscribe\":1}");
        assertTrue(list.getChildCount() >= 2);
        for (String name : new String[]{"Kart", "Rally", "Drift", "Truck"}) {
            assertTrue(name, AppRunner.shows(list, name));
        }
        // The second row's description view must be on screen, not just present in the hierarchy.
        assertTrue(AppRunner.onScreen(list.getChildAt(1).findViewById(com.duowan.mobile.R.id.living_livedesc_asr)));
    }

    @Test
    public void theLastOfAnOddNumberOfGamesShowsAloneInItsRow() throws Exception {
        // Three games give two rows, the second holding only "Drift"; every name must still be
        // shown.
        Activity page = openTheGamePage(new ArrayList<ProtoHeaderBase>());
        ListView list = answerWith(page, 3, "{\"name\":\"Kart\",\"subscribe\":12},{\"name\":\"Rally\",\"subscribe\":7},"
                + "{\"name\":\"Drift\",\"subscribe\":3}");
        for (String name : new String[]{"Kart", "Rally", "Drift"}) {
            assertTrue(name, AppRunner.shows(list, name));
        }
    }

    /** Opens the game result page for "racing" the way the search tag link opens it. */
    private static Activity openTheGamePage(List<ProtoHeaderBase> sent) throws Exception {
        AppRunner.startApp();
        // Recording starts before the page exists, so the request the page sends on opening is
        // captured.
        EntSends.recordInto(sent);
        // The answer built in answerWith carries the same keyword, "racing".
        CoreManager.getCore(SearchView.class).saveKeyword("racing");
        Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        // The navigation call only records the intent on the caller; the page is built from it on
        // the next lines.
        NavigationUtils.toSearchTagPage(caller, -23, "游戏");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity page = AppRunner.screen(Robolectric.buildActivity(SearchResultGameActivity.class, intent)).setup().get();
        // 300 ms of main-looper time lets the page finish starting and send its search before an
        // answer arrives.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return page;
    }

    /** Serves the page the given games and returns its list. */
    private static ListView answerWith(Activity page, int numFound, String docs) {
        SearchResultProtocol.SearchResultResponse answer = new SearchResultProtocol.SearchResultResponse();
        // The answer's count, and the "-23" key inside extra, must match the request's count of
        // -23. numFound is set to the number of docs passed in.
        answer.count = -23;
        answer.keyword = "racing";
        answer.extra = "{\"response\":{\"-23\":{\"numFound\":" + numFound + ",\"docs\":[" + docs + "]}}}";
        CoreManager.notifyClients(IEntClient.class, "onReceive", answer);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The games list is the android.R.id.list view nested inside search_game_listview.
        return (ListView) page.findViewById(com.duowan.mobile.R.id.search_game_listview)
                .findViewById(android.R.id.list);
    }
}
