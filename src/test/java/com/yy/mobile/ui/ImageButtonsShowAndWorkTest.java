/*
 * Robolectric tests that open the app's screens through its navigation helpers, feed them data by
 * notifying core clients or calling their callbacks, and check that image controls are laid out,
 * drawn and answer taps. After each tap or event a test idles the main looper so posted work runs
 * before it asserts. Test setup starts the app afresh, and teardown closes hosts and screens and
 * restores played cores, so answers played by one test (such as the logged-in user 42) do not
 * reach the next. Shared helpers judge drawing and row layout, collect views by id across the
 * whole tree, and build whatever screen a caller started.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvato.core.ent.IEntClient;
import com.garvato.core.gallery.GalleryCoreImpl;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.mobilelive.MobileLiveProtocol;
import com.garvato.core.search.SearchResultProtocol;
import com.garvato.core.search.SearchView;
import com.yy.mobile.ui.gallery.GalleryAnchorDetailActivity;
import com.yy.mobile.ui.mobilelive.MobileLiveReplayActivity;
import com.yy.mobile.ui.mobilelive.ReplayVideoFragment;
import com.yy.mobile.ui.mobilelive.WaitingLiveActivity;
import com.yy.mobile.ui.ylink.ChannelPrepareActivity;
import com.zalsaza.playersdk.BasePlayer;
import com.yy.mobile.ui.search.SearchResultGameActivity;
import com.yy.mobile.ui.turntable.TurnTableComponent;
import com.yy.mobile.ui.turntable.core.TurnTableManager;
import com.yy.mobile.ui.turntable.info.TurnTableEntryInfo;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.livepush.ILivePushClient;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.subscribe.SubscribeInfo;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.image.CacheAwareBitmapDrawable;
import com.yy.mobile.image.RequestDrawable;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.yy.mobile.ui.commontip.core.CommonTipData;
import com.yy.mobile.ui.commontip.core.ICommonTipClient;
import com.yy.mobile.ui.gallery.GalleryDisplayActivity;
import com.yy.mobile.ui.home.LiveNoticeFragment;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.profile.subscribe.SubscribeActivity;
import com.yy.mobile.ui.richtop.ui.RichTopFragment;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Image controls show an image a user can see and tap, and do their job when tapped: the gallery photo's download and more
 * buttons, the living marks of the subscribe list and the search results, the room tip's close, the rich top list's back, the
 * live notice row's manage button, the replay's share and report; the turntable's slots show their words.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageButtonsShowAndWorkTest {

    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    @After
    public void close() throws Exception {
        // Hosts are closed first, then screens, then played cores are restored, so no screen is
        // still reading a played answer when it goes back.
        LoadedIconsAndLinkMicApplyListTest.closeHosts();
        AppRunner.closeScreens();
        PlayedCores.restore();
    }

    /** Whether the image is on screen, has a size and draws an image. */
    private static boolean showsImage(View view) {
        // The cast throws if the view is not an ImageView, so callers pass only image views. A
        // zero width or height means layout gave the view no room even if it holds a drawable.
        return AppRunner.onScreen(view) && view.getWidth() > 0 && view.getHeight() > 0
                && ((ImageView) view).getDrawable() != null;
    }

    /** Whether the views stand left to right in one row, each after the one before, none over another. */
    private static boolean inOneRow(View... views) {
        // The array is reused for each view's screen position. right starts at MIN_VALUE so the
        // first view always passes the order check, and top and bottom narrow to the band that
        // every view's height shares.
        int[] at = new int[2];
        int right = Integer.MIN_VALUE, top = Integer.MIN_VALUE, bottom = Integer.MAX_VALUE;
        for (View view : views) {
            view.getLocationOnScreen(at);
            // A view fails when it is hidden, has no width, or starts left of the previous view's
            // right edge, which means it overlaps or is out of order. Edges that only touch are
            // allowed.
            if (!view.isShown() || view.getWidth() == 0 || at[0] < right) {
                return false;
            }
            right = at[0] + view.getWidth();
            top = Math.max(top, at[1]);
            bottom = Math.min(bottom, at[1] + view.getHeight());
        }
        // The views share a row when their vertical spans overlap. For example, spans 0–40 and
        // 30–60 give top 30 and bottom 40, which passes. Spans 0–40 and 50–60 give top 50 and
        // bottom 40, which fails.
        return top < bottom;
    }

    /**
     * Walks depth first and collects every view with the id, the root included, in tree order. It
     * appends to found and returns it, so callers can pass a fresh list. Tests rely on this order,
     * taking get(0) as the first row.
     */
    private static List<View> all(View root, int id, List<View> found) {
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), id, found);
            }
        }
        return found;
    }

    /**
     * Under Robolectric the navigation helpers only record the started intent. This takes that
     * intent from the caller, builds and sets up the activity, and registers it with
     * AppRunner.screen so closeScreens can close it. getNextStartedActivity removes the intent it
     * returns, so call this once per start.
     */
    private static <T extends Activity> T opened(Activity caller, Class<T> type) {
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        T screen = AppRunner.screen(Robolectric.buildActivity(type, intent)).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return screen;
    }

    /** A gallery photo opens full screen with its download button, and the loading placeholder draws while the photo comes. */
    @Test
    public void galleryPhotoShowsItsDownloadButtonAndLoadingPlaceholder() throws Exception {
        // A blank activity acts as the caller, so the navigation helper has a context to start
        // from.
        Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        PhotoInfo photo = new PhotoInfo();
        // The test expects this address to send no photo, so the view still draws its placeholder
        // when checked.
        photo.photoUrl = "http://localhost:9/photo.jpg";
        NavigationUtils.toGalleryDisplay(caller, photo);
        Activity shown = opened(caller, GalleryDisplayActivity.class);
        ImageView photoView = shown.findViewById(R.id.photo_container);
        Drawable loading = photoView.getDrawable();
        // The placeholder must be a BitmapDrawable that carries a real bitmap, not just any
        // drawable.
        assertTrue(loading instanceof BitmapDrawable && ((BitmapDrawable) loading).getBitmap() != null);
        View download = shown.findViewById(R.id.photo_download);
        ProfileAndGalleryControlsShowTheirContentTest.png(download, "GalleryDisplay");
        assertTrue(showsImage(download));
        download.performClick();
        String told = null;
        // The save finishes off the main thread. The loop polls up to 50 times, each time sleeping
        // 100 ms of real time and idling 100 ms of looper time, about 5 s in all, until a toast
        // appears.
        for (int i = 0; i < 50 && told == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            told = ShadowToast.getTextOfLatestToast();
        }
        // Either toast passes, since the photo may never have loaded. The toast text is the
        // failure message.
        assertTrue(told, told != null && (told.startsWith("图片保存至") || told.equals("保存失败!")));
    }

    /** A gallery photo that has loaded is saved by its download button. */
    @Test
    public void aLoadedGalleryPhotoIsSaved() throws Exception {
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", Base64.DEFAULT);
        // The loopback address with port 0 lets the system pick a free port, which is read back
        // through getAddress. A backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The content length is sent as the exact byte count before the body is written.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
            PhotoInfo photo = new PhotoInfo();
            photo.photoUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/photo.png";
            NavigationUtils.toGalleryDisplay(caller, photo);
            Activity shown = opened(caller, GalleryDisplayActivity.class);
            ImageView photoView = shown.findViewById(R.id.photo_container);
            // A RequestDrawable fills the view while the request runs. The loop waits up to 50
            // rounds for it to be replaced.
            for (int i = 0; i < 50 && photoView.getDrawable() instanceof RequestDrawable; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            // The loaded bitmap must be in place before download is tapped, so only the success
            // toast is accepted below.
            assertTrue(String.valueOf(photoView.getDrawable()), photoView.getDrawable() instanceof CacheAwareBitmapDrawable);
            shown.findViewById(R.id.photo_download).performClick();
            String told = null;
            for (int i = 0; i < 50 && told == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                told = ShadowToast.getTextOfLatestToast();
            }
            assertTrue(told, told != null && told.startsWith("图片保存至"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /** One's own subscribe list marks a living anchor's row; the mark leads into the anchor's room, and no row shows a dead delete image. */
    @Test
    public void subscribeListMarksTheLivingAnchor() throws Exception {
        // The auth core answers logged in as user 42, so the list opened for 42 below is the
        // user's own.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        NavigationUtils.toSubscribe(caller, 42L);
        Activity list = opened(caller, SubscribeActivity.class);
        SubscribeInfo living = new SubscribeInfo();
        living.uid = 77;
        living.name = "小七";
        living.isLiving = true;
        living.topCid = 1000;
        living.subCid = 1001;
        SubscribeInfo resting = new SubscribeInfo();
        resting.uid = 78;
        resting.name = "小八";
        // The list for uid 42 arrives with two rows. Only the living row carries the room ids that
        // entering the room needs.
        CoreManager.notifyClients(ISubscribeClient.class, "onGetSubscribeList", 42L, Arrays.asList(living, resting), true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View root = list.getWindow().getDecorView();
        List<View> marks = all(root, R.id.iv_on_live, new ArrayList<>());
        // Both rows hold a mark view. Only the living row's mark may show.
        assertEquals(2, marks.size());
        ProfileAndGalleryControlsShowTheirContentTest.png(root, "SubscribeList");
        // In tree order, get(0) is the first row, which is the living anchor.
        assertTrue(showsImage(marks.get(0)) && !marks.get(1).isShown());
        View row = (View) marks.get(0).getParent();
        // The name, the mark and the more button must stand left to right in one row.
        assertTrue(inOneRow(row.findViewById(R.id.tv_name), marks.get(0), row.findViewById(R.id.iv_more)));
        for (View delete : all(root, R.id.iv_delete, new ArrayList<>())) {
            // Any delete view that is an ImageView must be hidden. Views of another kind with this
            // id pass.
            assertTrue(!(delete instanceof ImageView) || !delete.isShown());
        }
        marks.get(0).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Tapping the mark starts the channel prepare screen, read from the intents the list
        // screen started.
        assertEquals(ChannelPrepareActivity.class.getName(), Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** A room's common tip shows its words with a close button that hides it. */
    @Test
    public void roomTipClosesByItsButton() throws Exception {
        LoadedIconsAndLinkMicApplyListTest.inARoom(42L, 77L);
        FragmentActivity room = LoadedIconsAndLinkMicApplyListTest.roomWith("commontip.CommonTipModule");
        CommonTipData tip = new CommonTipData();
        tip.txt = "主播开启了幸运转盘";
        // The tip arrives as a broadcast to every common-tip client. Its text is what the checks
        // below look for.
        CoreManager.notifyClients(ICommonTipClient.class, "onCommonTipBroadcast", tip);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View root = room.getWindow().getDecorView();
        View close = root.findViewById(R.id.iv_close);
        ProfileAndGalleryControlsShowTheirContentTest.png(root, "RoomTip");
        assertTrue(AppRunner.shows(root, "主播开启了幸运转盘") && showsImage(close));
        close.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // After close, the tip's words are no longer shown anywhere under the root.
        assertTrue(!AppRunner.shows(root, "主播开启了幸运转盘"));
    }

    /** The room's rich top list opens with a back button that closes it. */
    @Test
    public void richTopListClosesByItsBackButton() throws Exception {
        LoadedIconsAndLinkMicApplyListTest.inARoom(42L, 77L);
        FragmentActivity room = LoadedIconsAndLinkMicApplyListTest.roomWith("richtop.RichTopModule");
        // Tapping the entry opens the list fragment. A full second of looper time lets the
        // fragment commit and lay out.
        room.findViewById(R.id.new_richtop_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RichTopFragment list = null;
        // If more than one RichTopFragment is attached, the last one wins.
        for (Fragment shown : room.getSupportFragmentManager().getFragments()) {
            if (shown instanceof RichTopFragment) {
                list = (RichTopFragment) shown;
            }
        }
        assertNotNull(list);
        View back = list.getView().findViewById(R.id.rich_back_nav);
        ProfileAndGalleryControlsShowTheirContentTest.png(back, "RichTop");
        assertTrue(showsImage(back));
        back.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Back hides the list, so its own back button is no longer shown.
        assertTrue(!back.isShown());
    }

    /** The live notice list's row shows its manage button, which offers 取消关注. */
    @Test
    public void liveNoticeRowOffersUnsubscribe() throws Exception {
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        FragmentActivity main = (FragmentActivity) AppRunner.start(MainActivity.class.getName());
        // The moment tab holds the nearby fragment, whose live notice image opens the notice list.
        main.findViewById(R.id.rb_moment).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        AppRunner.shownFragment(main.getSupportFragmentManager(), com.yy.mobile.ui.social.nearby.NearbyFragment.class)
                .getView().findViewById(R.id.img_live_notice).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        LiveNoticeFragment notice = AppRunner.shownFragment(main.getSupportFragmentManager(), LiveNoticeFragment.class);
        SubscriptionInfo live = new SubscriptionInfo();
        live.stageName = "小七";
        live.liveId = 77;
        // The rows go straight into the fragment's query callback, with a single row for user 42.
        notice.onQueryLivePushList(0, 1, 1, 10, new ArrayList<>(Arrays.asList(live)), 42L);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View manage = notice.getView().findViewById(R.id.iv_manager_selector);
        ProfileAndGalleryControlsShowTheirContentTest.png(notice.getView(), "LiveNoticeList");
        assertTrue(showsImage(manage));
        manage.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Dialog offered = ShadowDialog.getLatestDialog();
        // The manage button opens a dialog that must be showing and contain 取消关注.
        assertTrue(offered != null && offered.isShowing() && AppRunner.shows(offered.getWindow().getDecorView(), "取消关注"));
    }
    /** A gallery photo's title bar shows its more button in one row, and the button opens the photo's menu. */
    @Test
    public void galleryPhotoTitleBarMoreOpensTheMenu() throws Exception {
        // The gallery core's photo lists are keyed by type. Type 101 is put for this test and
        // removed in finally, so other tests do not see it.
        Map<Integer, List<PhotoInfo>> lists = ((GalleryCoreImpl) CoreManager.getCore(IGalleryCore.class)).photoListsByType;
        PhotoInfo photo = new PhotoInfo();
        photo.photoId = 9;
        photo.photoAnchorId = 77;
        lists.put(101, new ArrayList<>(Collections.singletonList(photo)));
        try {
            Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
            // 101 is passed here the same as the key put above, so the viewer finds the one photo.
            NavigationUtils.toGalleryAnchorDetailWithPhoto(caller, 77, 0, photo, 2, false, 1, 101);
            Activity viewer = opened(caller, GalleryAnchorDetailActivity.class);
            View more = viewer.findViewById(R.id.gallery_more);
            View bar = viewer.findViewById(R.id.title_bar);
            ProfileAndGalleryControlsShowTheirContentTest.png(bar, "GalleryTitleBar");
            int[] inBar = new int[2];
            int[] ofBar = new int[2];
            more.getLocationOnScreen(inBar);
            bar.getLocationOnScreen(ofBar);
            // The more button must be drawn, and its bottom edge must lie within the title bar's
            // bottom edge.
            assertTrue(showsImage(more) && inBar[1] + more.getHeight() <= ofBar[1] + bar.getHeight());
            more.performClick();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Dialog menu = ShadowDialog.getLatestDialog();
            // The photo's menu must be showing and offer 分享.
            assertTrue(menu != null && menu.isShowing() && AppRunner.shows(menu.getWindow().getDecorView(), "分享"));
        } finally {
            lists.remove(101);
        }
    }

    /** Another user's replay shows its share and report buttons in the bar at the screen's bottom, in one row with play and the progress; report offers 举报. */
    @Test
    public void replayShowsShareAndReport() throws Exception {
        Activity replay = playingReplay();
        View share = replay.findViewById(R.id.iv_share);
        View report = replay.findViewById(R.id.iv_report);
        ProfileAndGalleryControlsShowTheirContentTest.png(share, "ReplayShareAndReport");
        // The loading cover must be gone before the controls can count as shown.
        assertTrue(!replay.findViewById(R.id.rl_load_live_stream).isShown() && showsImage(share) && showsImage(report));
        View play = replay.findViewById(R.id.iv_play);
        View rotate = replay.findViewById(R.id.btn_change);
        // Left to right, the bar must read play, progress, share, report, rotate, with no
        // overlaps.
        assertTrue(showsImage(play) && showsImage(rotate)
                && inOneRow(play, replay.findViewById(R.id.replay_progress_layout), share, report, rotate));
        int[] at = new int[2];
        rotate.getLocationOnScreen(at);
        int screenBottom = share.getRootView().getHeight();
        // Rotate must end within the root view's height and start no more than 48 dp above its
        // bottom. For example, at density 2 and height 1920 its top must be at least 1824 px.
        assertTrue(at[1] + rotate.getHeight() <= screenBottom && at[1] >= screenBottom - 48 * share.getResources().getDisplayMetrics().density);
        report.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Dialog offered = ShadowDialog.getLatestDialog();
        assertTrue(offered != null && offered.isShowing() && AppRunner.shows(offered.getWindow().getDecorView(), "举报"));
    }

    /** Another user's replay (r51 of anchor 77, seen by user 42) as the app opens it, with its record served and its video playing. */
    static FragmentActivity playingReplay() throws Exception {
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        Activity host = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        // The navigator gets replay r51 of anchor 77. The record below names the same live id.
        LiveActivityNavigator.toMobileLiveReplay(host, "r51", 77L, null, null, "replay", 0, 0);
        FragmentActivity replay = opened(host, MobileLiveReplayActivity.class);
        // the server answers the replay's record: its video comes in with the controls over it
        MobileLiveProtocol.QueryLiveSetRecordRsp record = new MobileLiveProtocol.QueryLiveSetRecordRsp();
        Map<String, String> served = new HashMap<>();
        served.put("live_id", "r51");
        served.put("video_url", "http://localhost:9/r51.flv");
        // The record's live_id matches r51, so the replay screen takes the record as its own.
        record.recordList.add(served);
        CoreManager.notifyClients(IEntClient.class, "onReceive", record);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the player tells that the video plays, which lifts the loading cover off the controls
        tellThePlayer(replay, 1);
        return replay;
    }

    /** The replay's player tells the video fragment its event (1 playing, 6 at the end). */
    static void tellThePlayer(FragmentActivity replay, int type) {
        // The video fragment is found by the tag it was added under.
        ReplayVideoFragment video = (ReplayVideoFragment) replay.getSupportFragmentManager().findFragmentByTag("mobile_replay_video_component");
        // PlayerMessage is an inner class, so it is created through the fragment's own player
        // instance.
        BasePlayer.PlayerMessage message = video.getVideoPlayerInfo().videoPlayer.new PlayerMessage();
        message.type = type;
        video.handleMsg(message);
        // Idling lets the UI changes posted by the event run before callers assert.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** A served anchor result that is living shows the living mark, which leads into the anchor's room. */
    @Test
    public void searchedLivingAnchorShowsItsMark() throws Exception {
        // The keyword is saved before the page opens. The answer below repeats it.
        CoreManager.getCore(SearchView.class).saveKeyword("七");
        Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        // Category -25 is passed here, and the answer's count and the key in extra repeat it, so
        // the page takes the answer as its own.
        NavigationUtils.toSearchTagPage(caller, -25, "主播");
        Activity page = opened(caller, SearchResultGameActivity.class);
        SearchResultProtocol.SearchResultResponse answer = new SearchResultProtocol.SearchResultResponse();
        answer.count = -25;
        answer.keyword = "七";
        // Two anchor docs come back. The first has liveOn 1 and room ids, the second has liveOn 0
        // and none.
        answer.extra = "{\"response\":{\"-25\":{\"numFound\":2,\"docs\":["
                + "{\"name\":\"小七\",\"uid\":77,\"sid\":1000,\"ssid\":1001,\"liveOn\":1},{\"name\":\"小八\",\"uid\":78,\"liveOn\":0}]}}}";
        CoreManager.notifyClients(IEntClient.class, "onReceive", answer);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View root = page.getWindow().getDecorView();
        List<View> marks = all(root, R.id.iv_search_result_anchor_living, new ArrayList<>());
        ProfileAndGalleryControlsShowTheirContentTest.png(root, "SearchAnchors");
        assertEquals(2, marks.size());
        assertTrue(showsImage(marks.get(0)) && !marks.get(1).isShown());
        marks.get(0).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Tapping the living mark starts the waiting live screen.
        assertEquals(WaitingLiveActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The turntable's page bar fills its three slots with words before it shows; a tapped slot takes the highlight. */
    @Test
    public void turntableSlotsShowTheirWords() throws Exception {
        // An empty fragment hosted in an activity stands in as the room for the turntable.
        FragmentActivity room = LoadedIconsAndLinkMicApplyListTest.hosting(new Fragment());
        // entryInfo is static, so the entry given before is kept and restored in finally.
        TurnTableEntryInfo given = TurnTableManager.entryInfo;
        TurnTableEntryInfo info = new TurnTableEntryInfo();
        info.status = 1;
        // the served pages: one draw for 1000, then one, ten and a hundred draws for 3000; the user last drew once for 1000
        for (int[] cfg : new int[][]{{1, 1000}, {1, 3000}, {10, 3000}, {100, 3000}}) {
            TurnTableEntryInfo.PageCfg page = new TurnTableEntryInfo.PageCfg();
            page.times = cfg[0];
            page.cost = cfg[1];
            info.pageCfgs.add(page);
        }
        info.fast_times = 1;
        info.money_num = 1000;
        TurnTableManager.entryInfo = info;
        try {
            TurnTableComponent.popuComponent(room, "", 0, 0);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View turntable = AppRunner.shownFragment(room.getSupportFragmentManager(), TurnTableComponent.class).getView();
            ProfileAndGalleryControlsShowTheirContentTest.png(turntable, "Turntable");
            // The first shown view with each id is taken, since hidden copies may share it.
            TextView left = (TextView) shownView(turntable, R.id.text_btn_left);
            TextView middle = (TextView) shownView(turntable, R.id.text_btn_middle);
            TextView right = (TextView) shownView(turntable, R.id.text_btn_right);
            assertTrue(AppRunner.onScreen(left) && AppRunner.onScreen(middle) && AppRunner.onScreen(right));
            assertEquals("1千", left.getText().toString());
            assertEquals("3000钻", middle.getText().toString());
            assertEquals("十连抽", right.getText().toString());
            // Tapping the right slot rearranges the slots. The words checked below are what each
            // slot must then read.
            right.performClick();
            assertEquals("1000钻", left.getText().toString());
            assertEquals("3万", right.getText().toString());
        } finally {
            TurnTableManager.entryInfo = given;
        }
    }

    /**
     * Returns the first shown view with the id, in tree order, or null when none shows.
     */
    private static View shownView(View root, int id) {
        for (View view : all(root, id, new ArrayList<>())) {
            if (view.isShown()) {
                return view;
            }
        }
        return null;
    }
}
