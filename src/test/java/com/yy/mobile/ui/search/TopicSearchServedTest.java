/*
 * Opens the topic search result screen over MainActivity and serves it a topic answer. It checks
 * that the topic name and its work count are shown, and that the screen holds one topic list
 * fragment after it is rebuilt. The answer is posted as a SearchResultResponse through
 * IEntClient.onReceive. Its count of 115 matches the search type the page sends. The keyword
 * matches the one saved in SearchCore before the page opens.
 */
package com.yy.mobile.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.search.SearchCore;
import com.garvato.core.search.SearchResultProtocol;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.search.fragment.SearchResultTopicFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The topics a topic search is served show on the topic page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicSearchServedTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void aTopicSearchsServedTopicsShowOnTheTopicPage() throws Exception {
        AppRunner.startApp();
        // The topic screen is opened over a running MainActivity, whose activity is used as the
        // context of the intent.
        Activity main = AppRunner.start(MainActivity.class.getName());
        // the keyword the user searched, as the search screen keeps it
        CoreManager.getCore(SearchCore.class).saveKeyword("舞蹈");
        // the result list's topic row opens the topic page, which sends its own type-115 search
        Activity topics = AppRunner.screen(Robolectric.buildActivity(SearchResultTopicActivity.class,
                new Intent(main, SearchResultTopicActivity.class))).setup().get();
        // Idling lets the page finish starting and send its search before the answer is posted.
        ShadowLooper.idleMainLooper();

        SearchResultProtocol.SearchResultResponse answer = new SearchResultProtocol.SearchResultResponse();
        // The count of 115 matches both the page's search type and the "115" key in extra;
        // numFound of 2 matches the two docs.
        answer.count = 115;
        answer.keyword = "舞蹈";
        answer.extra = "{\"responseHeader\":{},\"response\":{\"115\":{\"numFound\":2,\"start\":0,\"docs\":["
                + "{\"name\":\"街舞大赛\",\"work_count\":12,\"watchCount\":300},"
                + "{\"name\":\"古典舞\",\"work_count\":5,\"watchCount\":40}]}}}";
        CoreManager.notifyClients(IEntClient.class, "onReceive", answer);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View page = topics.getWindow().getDecorView();
        assertTrue(AppRunner.shows(page, "街舞大赛"));
        // "12个作品" is built from the first doc's work_count of 12.
        assertTrue(AppRunner.shows(page, "12个作品"));
    }

    @Test
    public void aRotatedTopicPageHoldsOneTopicList() throws Exception {
        AppRunner.startApp();
        Activity main = AppRunner.start(MainActivity.class.getName());
        Activity topics = AppRunner.screen(Robolectric.buildActivity(SearchResultTopicActivity.class,
                new Intent(main, SearchResultTopicActivity.class))).setup().get();
        // recreate() tears the activity down and builds it again, as a rotation does, and returns
        // the new instance.
        SearchResultTopicActivity rotated = (SearchResultTopicActivity) AppRunner.controllerOf(topics).recreate().get();
        ShadowLooper.idleMainLooper();
        int lists = 0;
        for (Fragment shown : rotated.getSupportFragmentManager().getFragments()) {
            // Each SearchResultTopicFragment in the manager is counted; a list added again on
            // recreation would make the count 2.
            lists += shown instanceof SearchResultTopicFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }
}
