/*
 * Two tests of search parsing. The first starts the app and registers a listener for search
 * results. It sends a channel search, then injects a hand-built answer through the ent client
 * broadcast and drains the main looper so the parsed rows reach the listener. It then checks that
 * a channel row carries the expected name and id. The second feeds a recommendation JSON straight
 * to the parser and checks that an entry of unknown type does not stop the known entry from coming
 * back as a live row marked as a recommendation.
 */
package com.garvato.core.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchResultModelChannel;
import com.garvato.core.search.model.SearchResultModelLiveAll;
import com.garvato.core.search.model.SearchResultModelManager;
import com.ixnofen.host.AppRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** A search for channels: the query goes out through the search core and its answer is parsed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchCoreTest {

    /** Hears the search core as the search result page does. */
    public static class Listener {
        /**
         * Collects the rows of every result event in arrival order, so the test searches this list
         * for a channel row instead of relying on a position.
         */
        final List<BaseSearchResultModel> results = new ArrayList<>();
        String key;

        @CoreEvent(clientClass = ISearchResultClient.class)
        public void onGetV3SearchResult(int type, String searchKey, List<BaseSearchResultModel> resultModels) {
            // Only the key of the most recent event is kept.
            key = searchKey;
            results.addAll(resultModels);
        }
    }

    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        // Removing the listener here means later tests start without it, even when an assertion
        // fails.
        CoreManager.removeClient(listener);
    }

    @Test
    public void aChannelSearchAnswerIsParsedIntoTheResultRows() {
        AppRunner.startApp();
        SearchView search = CoreManager.getCore(SearchView.class);
        CoreManager.addClient(listener);
        // The result page asks for the first page of channels (type -20) for "music".
        search.showSearchResults("music", -20, "0", "20", "1");

        // The search service's answer, as the ent service hands it to the cores.
        SearchResultProtocol.SearchResultResponse answer = new SearchResultProtocol.SearchResultResponse();
        // The answer's count carries the same -20 that the request passed as its type.
        answer.count = -20;
        answer.keyword = "music";
        // The raw JSON lives in extra: under "response" each key holds a section with its own
        // numFound. Only section "2" has a document; the others report zero.
        answer.extra = "{\"response\":{"
                + "\"2\":{\"numFound\":1,\"docs\":[{\"name\":\"Music Hall\",\"entCid\":\"88\"}]},"
                + "\"1\":{\"numFound\":0},\"117\":{\"numFound\":0},\"121\":{\"numFound\":0}},"
                + "\"responseHeader\":{}}";
        // Calls onReceive by name on every registered IEntClient, the way a received packet is
        // delivered.
        CoreManager.notifyClients(IEntClient.class, "onReceive", answer);
        // Running the paused main looper until it is idle executes any tasks the core posted, so
        // the listener has fired before the asserts run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("music", listener.key);
        SearchResultModelChannel channel = null;
        // Rows of other types are skipped, and the last channel row wins.
        for (BaseSearchResultModel row : listener.results) {
            if (row instanceof SearchResultModelChannel) {
                channel = (SearchResultModelChannel) row;
            }
        }
        assertTrue(channel != null);
        assertEquals("Music Hall", channel.name);
        assertEquals("88", channel.entCid);
    }

    @Test
    public void aRecommendationOfAnUnknownTypeIsSkippedAndTheOthersAreShown() throws Exception {
        AppRunner.startApp();
        // The first entry has type 9999, which the parser does not know. The second has type 120
        // and carries channelName and sid.
        List<BaseSearchResultModel> rows = SearchResultModelManager.parseRecommendRsp(new JSONObject(
                "{\"data\":[{\"type\":9999,\"name\":\"new kind\"},"
                        + "{\"type\":120,\"channelName\":\"Night Live\",\"sid\":\"66\"}]}"));

        SearchResultModelLiveAll live = null;
        for (BaseSearchResultModel row : rows) {
            if (row instanceof SearchResultModelLiveAll) {
                live = (SearchResultModelLiveAll) row;
            }
        }
        assertTrue(live != null);
        assertEquals("Night Live", live.channelName);
        // The flag shows the row came through the recommendation parser, not a search answer.
        assertTrue(live.isFromRecommend);
    }
}
