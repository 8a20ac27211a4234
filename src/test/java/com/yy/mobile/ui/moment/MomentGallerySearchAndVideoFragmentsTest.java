/*
 * Drives several screens that create their fragments only after data or a tap arrives, and checks
 * which fragments end up shown. startApp() points EntSends at the sent list and builds a plain
 * caller activity. Each test asks NavigationUtils to open a screen from caller, and opened()
 * builds the started activity from its Intent, keeps its controller in screens and idles the
 * looper. Protocol answers are delivered by name through CoreManager.notifyClients. HTTP data
 * comes from a local HttpServer on a free loopback port, with the matching UrlConfig field pointed
 * at it and restored in a finally block. close() tears down each opened screen and registers the
 * real EntService again.
 */
package com.yy.mobile.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import android.widget.EditText;

import com.garvato.core.UrlConfig;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.search.SearchResultProtocol;
import com.garvato.core.search.model.gson.SearchResultTabInfo;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.search.fragment.SearchResultAnchorFragment;
import com.yy.mobile.ui.search.fragment.SearchResultDuanpaiFragment;
import com.yy.mobile.ui.search.fragment.SearchResultEmptyFragment;
import com.yy.mobile.ui.search.fragment.SearchResultFragmentFactory;
import com.yy.mobile.ui.search.fragment.SearchResultLiveFragment;
import com.yy.mobile.ui.search.fragment.SearchResultShenquFragment;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import com.garvato.core.live.gson.NavConfig;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.yy.mobile.ui.sharpgirls.SharpGirlsFirstFragment;
import com.yy.mobile.ui.shenqu.videocommunity.ShenquMusicFragment;
import com.garvato.core.gallery.module.PhotoInfo;
import com.yy.mobile.ui.gallery.GalleryBigDetailFragment;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.EntServiceImpl;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentProtocol;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.moment.detail.fragment.MomentDetailCommentMsgFragment;
import com.yy.mobile.ui.moment.detail.fragment.MomentDetailFragmentContainer;
import com.yy.mobile.ui.moment.detail.fragment.MomentDetailLikeMsgFragment;
import com.yy.mobile.ui.moment.detail.fragment.MomentDetailRelayMsgFragment;
import com.yy.mobile.ui.moment.detail.fragment.MomentDetailShowLoadFragment;
import com.yy.mobile.ui.moment.detail.fragment.MomentDetailTabFragment;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The fragments of the moment, gallery, search, 1931 and short-video screens that open only when data or a tap arrives. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentGallerySearchAndVideoFragmentsTest {

    /**
     * The plain activity every navigation starts from; its shadow holds the Intents the app
     * started.
     */
    private Activity caller;
    /**
     * Requests the app sends, in order; detailListRequest derives reply ids from their indexes
     * here.
     */
    private final List<ProtoHeaderBase> sent = new ArrayList<>();
    /**
     * Controllers of the screens opened() built, so close() can take each one down.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
        EntSends.recordInto(sent);
        caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
    }

    /** The screens opened are closed again, as the user leaves them. */
    @After
    public void close() {
        for (ActivityController<? extends Activity> screen : screens) {
            // Each screen goes through pause, stop and destroy in that order, as when a user
            // leaves it.
            screen.pause().stop().destroy();
        }
        // Registers EntServiceImpl again, undoing the recording that startApp set up.
        CoreManager.registerCore(EntService.class, EntServiceImpl.class);
        AppRunner.closeScreens();
    }

    private FragmentActivity opened() throws Exception {
        // Takes the next Intent the caller started. A null result means the navigation started
        // nothing, and the assert reports that.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        // The activity class comes from the Intent's component name, so the test follows whatever
        // activity the navigator targets.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = AppRunner.screen(Robolectric.buildActivity(type, intent)).setup();
        screens.add(screen);
        settle();
        // Callers use the support fragment manager, so the opened screen must be a
        // FragmentActivity or this cast throws.
        return (FragmentActivity) screen.get();
    }

    private static void settle() {
        // Runs the main-looper tasks due within 300 ms of simulated time. Work on real background
        // threads is not waited for.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** The fragment of this type that the screen shows (its view on screen), or null. */
    private static <T extends Fragment> T shown(FragmentActivity screen, Class<T> type) {
        return AppRunner.shownFragment(screen.getSupportFragmentManager(), type);
    }

    /** The id the moment core gave the last detail list request of this tab type. */
    private String detailListRequest(int type) {
        String id = null;
        // Every request is scanned and the last match of the type is kept. With type-2 requests at
        // indexes 3 and 7, the result is request-8.
        for (int i = 0; i < sent.size(); i++) {
            if (sent.get(i) instanceof MomentProtocol.MomentDetailListReq
                    && ((MomentProtocol.MomentDetailListReq) sent.get(i)).type.intValue() == type) {
                id = "request-" + (i + 1);
            }
        }
        // Fails the test, naming the type, when no request of that type was sent.
        assertNotNull("no detail list request of type " + type, id);
        return id;
    }

    // moment detail

    @Test
    public void momentDetailTabsShowAndLoadTheirLists() throws Exception {
        MomentInfo moment = new MomentInfo();
        moment.mid = "m1";
        moment.uid = 5;
        moment.name = "anchor";
        moment.MsgList = new ArrayList<>();
        NavigationUtils.toMomentDetail(caller, moment);
        // opened() builds the detail activity that the navigator started from caller.
        FragmentActivity detail = opened();
        // The moment's row holds the tab container, which opens on the comment tab and loads its list.
        assertNotNull(shown(detail, MomentDetailFragmentContainer.class));
        assertNotNull(shown(detail, MomentDetailCommentMsgFragment.class));
        assertNotNull(shown(detail, MomentDetailShowLoadFragment.class));
        // The comment tab's list request is type 1. The call is made only to check that the
        // request was sent.
        detailListRequest(1);
        // The relay and like tabs pressed: each shows its list and asks for it.
        MomentDetailTabFragment tabs = shown(detail, MomentDetailTabFragment.class);
        // The tab clicks go to views looked up inside the tab fragment's own view.
        tabs.getView().findViewById(com.duowan.mobile.R.id.ll_send_other_moment).performClick();
        settle();
        assertNotNull(shown(detail, MomentDetailRelayMsgFragment.class));
        // The relay tab must have sent a type 0 request.
        detailListRequest(0);
        tabs.getView().findViewById(com.duowan.mobile.R.id.ll_like).performClick();
        settle();
        MomentDetailLikeMsgFragment like = shown(detail, MomentDetailLikeMsgFragment.class);
        assertNotNull(like);
        // A verified user's like: its row, freshly made, shows the badge.
        MomentInfo liker = new MomentInfo();
        liker.name = "fan";
        liker.identity = 1;
        // The like answer goes straight to the moment listeners, with 2 matching the like tab's
        // request type and, as the last argument, the id of the latest type-2 request, so the
        // answer is paired with it.
        CoreManager.notifyClients(IMomentClient.class, "onQueryMomentDetailListRsp", 0, 2, java.util.Collections.singletonList(liker), detailListRequest(2));
        settle();
        android.widget.ListView list = (android.widget.ListView) like.getView().findViewById(com.duowan.mobile.R.id.comment_list);
        // getView with no recycled view builds a fresh row, so the badge check runs on a row made
        // from the liker's data with identity 1.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals(android.view.View.VISIBLE, row.findViewById(com.duowan.mobile.R.id.img_auth_v_big).getVisibility());
    }
    // search

    @Test
    public void searchResultTabsComeFromTheServerAndAnEmptyAnswerShowsTheEmptyPage() throws Exception {
        // Port 0 lets the system choose a free loopback port, which is read back from getAddress
        // when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same body: five tabs with ids 1, 2, 9, 6 and 3.
        server.createContext("/", exchange -> {
            byte[] body = ("{\"code\":0,\"data\":[{\"id\":1,\"name\":\"all\"},{\"id\":2,\"name\":\"anchors\"},"
                    + "{\"id\":9,\"name\":\"live\"},{\"id\":6,\"name\":\"songs\"},{\"id\":3,\"name\":\"clips\"}]}").getBytes("UTF-8");
            // Passing the body length makes this a fixed-length response instead of a chunked one.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The tab URL and a copy of the factory's tab list are kept so the finally block can put
        // both back.
        String given = UrlConfig.SearchTabUrl;
        List<SearchResultTabInfo> tabs = new ArrayList<>(SearchResultFragmentFactory.getTabInfos());
        UrlConfig.SearchTabUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/search/tab";
        try {
            NavigationUtils.toSearch(caller, 0);
            FragmentActivity search = opened();
            // The tabs are fetched over real HTTP on another thread, so each round idles the
            // looper and then sleeps 20 ms of real time, for up to 250 rounds (about five seconds
            // of sleep), until the clips page appears.
            for (int i = 0; i < 250 && shown(search, SearchResultDuanpaiFragment.class) == null; i++) {
                settle();
                Thread.sleep(20);
            }
            // Each tab the server named has its result page in the pager.
            assertNotNull(shown(search, SearchResultAnchorFragment.class));
            assertNotNull(shown(search, SearchResultLiveFragment.class));
            assertNotNull(shown(search, SearchResultShenquFragment.class));
            assertNotNull(shown(search, SearchResultDuanpaiFragment.class));
            // A search the service answers with nothing: the empty page names the keyword.
            ((EditText) search.findViewById(com.duowan.mobile.R.id.search_input)).setText("nobody");
            search.findViewById(com.duowan.mobile.R.id.search_img).performClick();
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            SearchResultProtocol.SearchReportRequest asked = null;
            // Keeps the last SearchReportRequest found in sent; if none was sent, asked stays
            // null.
            for (ProtoHeaderBase request : sent) {
                asked = request instanceof SearchResultProtocol.SearchReportRequest ? (SearchResultProtocol.SearchReportRequest) request : asked;
            }
            SearchResultProtocol.SearchResultResponse answer = new SearchResultProtocol.SearchResultResponse();
            // The answer carries the request's count and the same keyword as the search.
            answer.count = asked.count;
            answer.keyword = "nobody";
            // The extra JSON reports numFound 0 for each of its four result categories, which
            // makes the answer empty.
            answer.extra = "{\"response\":{\"1\":{\"numFound\":0},\"2\":{\"numFound\":0},\"117\":{\"numFound\":0},\"121\":{\"numFound\":0}}}";
            CoreManager.notifyClients(IEntClient.class, "onReceive", answer);
            settle();
            SearchResultEmptyFragment empty = shown(search, SearchResultEmptyFragment.class);
            assertTrue(AppRunner.shows(empty.getView(), "对不起，没有找到“nobody”"));
        } finally {
            // close() runs here before the URL and tab list are restored. screens is then cleared
            // so the @After close() does not take the same screens down a second time.
            close();
            screens.clear();
            UrlConfig.SearchTabUrl = given;
            // The tab list comes from a static accessor and is shared state; clearing it and
            // adding the saved copy restores what was there before the search.
            SearchResultFragmentFactory.getTabInfos().clear();
            SearchResultFragmentFactory.getTabInfos().addAll(tabs);
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
        }
    }
    // 1931 and short video

    @Test
    public void sharpGirlsMainOpensOnTheFirstPageItsNavNames() throws Exception {
        NavConfig nav = new NavConfig();
        NavConfig.NavTab first = new NavConfig.NavTab();
        first.tabName = "first";
        first.actionUrl = "http://127.0.0.1:9/1931";
        nav.specTabs.add(first);
        ArrayList<NavConfig> navs = new ArrayList<>();
        navs.add(nav);
        // One NavConfig with one special tab, named first, is passed to the navigator.
        NavigationUtils.toSharpGirlsMain(caller, navs);
        assertNotNull(shown(opened(), SharpGirlsFirstFragment.class));
    }

    @Test
    public void aSongsSubNavShowsTheShenquMusicPage() throws Exception {
        LiveNavInfo info = new LiveNavInfo();
        info.navs = new ArrayList<>();
        info.navs.add(new LiveNavSubItem(1, "songs", "shenqu", 0, 0));
        // A single sub nav built from these values is passed both as the nav list and as the
        // chosen item.
        NavigationUtils.toLivingSubNav(caller, 1, info, info.navs.get(0));
        assertNotNull(shown(opened(), ShenquMusicFragment.class));
    }
    // gallery

    @Test
    public void anAlbumsPhotosFromTheServerArePagedInTheAnchorDetail() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The album the server returns holds one photo, id 7, in album 4 of anchor 6, and
            // isEnd is 1.
            byte[] body = ("{\"result\":0,\"data\":{\"albumId\":4,\"anchorId\":6,\"isEnd\":1,\"photos\":[{\"photoId\":7,"
                    + "\"photoAlumId\":4,\"photoAnchorId\":6,\"photoUrl\":\"http://127.0.0.1:9/p.jpg\"}]}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String given = UrlConfig.FindAlbumPhotosUrl;
        UrlConfig.FindAlbumPhotosUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/findAlbumPhotos.action";
        try {
            PhotoInfo clicked = new PhotoInfo();
            clicked.photoId = 7;
            // an album no other test's screens have cached (the gallery keeps each album it was served, and a cached one is not asked for)
            NavigationUtils.toGalleryAnchorDetailWithPhoto(caller, 6, 4, clicked, 1, false, 0, 100);
            FragmentActivity detail = opened();
            // The photos load over real HTTP, so the same loop of looper idles and 20 ms sleeps
            // waits, for up to 250 rounds, until the big-photo fragment appears.
            for (int i = 0; i < 250 && shown(detail, GalleryBigDetailFragment.class) == null; i++) {
                settle();
                Thread.sleep(20);
            }
            assertNotNull(shown(detail, GalleryBigDetailFragment.class));
        } finally {
            // Restores the album URL before the server stops; the opened screens are left for the
            // @After close().
            UrlConfig.FindAlbumPhotosUrl = given;
            server.stop(0);
        }
    }
}
