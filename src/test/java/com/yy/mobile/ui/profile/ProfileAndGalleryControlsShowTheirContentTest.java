/*
 * Robolectric tests for profile, gallery and nearby screens, including chat, demo, goods, replay
 * and recharge. Each test builds a screen and feeds it data in one of three ways: notifying core
 * clients directly through CoreManager.notifyClients, serving answers from a local HTTP server, or
 * playing canned core answers through PlayedCores. It then asserts shown words, on-screen
 * placement, and what a tap opens or sends. startApp runs before each test; close afterwards
 * closes every screen and restores played cores. png draws a view's whole window into
 * target/screens and returns the bitmap; the other test class reuses it. App-wide state changed by
 * a test (URL settings, a pref, the gallery core's photo lists) is saved and put back in finally.
 */
package com.yy.mobile.ui.profile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gallery.GalleryCoreImpl;
import com.garvato.core.PlayedCores;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.ReplayListPage;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.gallery.module.StaggeredGridInfo;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.SubscribeProtocol;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.UrlConfig;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.business.AnchorOprGoodsActivity;
import com.yy.mobile.ui.gallery.GalleryAnchorDetailActivity;
import com.yy.mobile.ui.gallery.GalleryBigDetailFragment;
import com.yy.mobile.ui.gallery.StaggeredGridActivity;
import com.yy.mobile.ui.im.MyChatActivity;
import com.yy.mobile.ui.setting.uishow.YYUIShowActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlsActivity;
import com.yy.mobile.ui.shortcutRecharge.ShortCutRechargeController;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.profile.user.UserGalleryActivity;
import com.yy.mobile.ui.profile.anchor.AnchorDocumentFragment;
import com.yy.mobile.ui.profile.anchor.NewPersonPageActivity;
import com.yy.mobile.ui.profile.anchor.AnchorShenquFragment;
import com.yy.mobile.ui.profile.anchor.UserProductFragment;
import com.yy.mobile.ui.profile.anchor.UserReplayFragment;
import com.yy.mobile.ui.social.nearby.dialog.PeopleInfoQueryDialog;
import com.yy.mobile.ui.profile.uicore.IProfileBasicClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Profile and gallery screens (and the chat, demo, goods, nearby, replay and recharge ones alongside)
 * whose rows, cards and tapped controls hold what they show: worded, on screen, and answering a tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileAndGalleryControlsShowTheirContentTest {

    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    @After
    public void close() throws Exception {
        AppRunner.closeScreens();
        PlayedCores.restore();
    }

    /**
     * The fragment is added to a fresh FragmentActivity's content with commitNow, so its view
     * exists on return. The 300 ms idle lets posted layout work finish before the view is handed
     * back.
     */
    private static View host(Fragment fragment) {
        FragmentActivity host = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return fragment.getView();
    }

    /** Signs user 42 in and records the protocol requests sent from then on. */
    private static List<ProtoHeaderBase> signedInSends() throws Exception {
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        List<ProtoHeaderBase> sent = new ArrayList<>();
        // Tests call sent.clear() just before a tap, so the list then holds only the requests that
        // tap caused.
        EntSends.recordInto(sent);
        return sent;
    }

    /**
     * The root view is drawn even when a single button is passed, so the PNG shows the whole
     * window. Each side is at least 1 px because Bitmap.createBitmap rejects a zero width or
     * height. PNG is lossless, so the quality of 100 has no effect. The returned bitmap lets
     * callers sample pixels.
     */
    public static Bitmap png(View view, String name) throws Exception {
        View root = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /** The anchor works tab opens with its section titles in their rows and the no-song card's support button. */
    @Test
    public void anchorWorksTabShowsItsSectionTitlesAndSupportCard() throws Exception {
        View page = host(AnchorShenquFragment.newInstance(42L));
        View songTitle = page.findViewById(com.duowan.mobile.R.id.title_anchor_page_original_song);
        View liveTitle = page.findViewById(com.duowan.mobile.R.id.title_anchor_page_mobile_live);
        assertTrue(AppRunner.shows(songTitle, "原创歌曲") && AppRunner.shows(liveTitle, "手机直播"));
        View support = page.findViewById(com.duowan.mobile.R.id.btn_original_support);
        // With no song served, the support card reads "支持 0". Its top at or below 0 keeps it
        // inside the page.
        assertTrue(AppRunner.shows(page, "支持 0") && AppRunner.onScreen(support) && support.getTop() >= 0);
        assertTrue(AppRunner.onScreen(page.findViewById(com.duowan.mobile.R.id.tv_mobile_live_no_data)));
        png(page, "AnchorWorks");
    }

    /** A served original song with 11000 supporters reads 1.1万 of them on its card. */
    @Test
    public void anchorWorksTabShowsSupportersInTenThousands() throws Exception {
        // The server gives the same JSON for every path. A supportNum of 11000 is 11000 / 10000 =
        // 1.1, so the card should read 1.1万.
        HttpServer server = AnswerServer.start(uri -> "{\"data\":{\"url\":\"http://song.example/1\",\"name\":\"一首歌\",\"supportNum\":11000}}");
        String givenUrl = UrlConfig.PublicityWorkUrl;
        UrlConfig.PublicityWorkUrl = AnswerServer.base(server) + "/work";
        try {
            View page = host(AnchorShenquFragment.newInstance(42L));
            // Up to 50 rounds of 50 ms real sleep plus 100 ms looper time, until the served song
            // name shows.
            for (int i = 0; i < 50 && !AppRunner.holdsText(page, "一首歌"); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            assertTrue(AppRunner.holdsText(page, "支持者1.1万"));
        } finally {
            UrlConfig.PublicityWorkUrl = givenUrl;
            server.stop(0);
        }
    }

    /** An anchor page's 个人档 tab shows the served room, signed channel and profile rows with their text, on screen in order. */
    @Test
    public void anchorInfoTabShowsTheServedProfileRows() throws Exception {
        // Every path under the Baike URL gets this one answer while the page loads.
        HttpServer server = AnswerServer.start(uri -> "{\"result\":1,\"uid\":77,\"flag\":false}");
        String givenUrl = UrlConfig.BaikeShowUrl;
        UrlConfig.BaikeShowUrl = AnswerServer.base(server) + "/baike";
        try {
            Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
            NavigationUtils.toNewPersonPageTab(caller, 77L, 3);
            // Robolectric only records the started intent, so the person page is built by hand
            // from that intent.
            Intent opened = Shadows.shadowOf(caller).getNextStartedActivity();
            FragmentActivity person = AppRunner.screen(Robolectric.buildActivity(NewPersonPageActivity.class, opened)).setup().get();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            View page = AppRunner.shownFragment(person.getSupportFragmentManager(), AnchorDocumentFragment.class).getView();
            // the user scrolls the page's header away to read the tab
            person.findViewById(com.duowan.mobile.R.id.document_scrollview).scrollTo(0, 10000);
            View profile = page.findViewById(com.duowan.mobile.R.id.profile_layout);
            // Waits until the profile block is shown after the scroll, or 50 rounds pass.
            for (int i = 0; i < 50 && !profile.isShown(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            UserInfo user = new UserInfo();
            user.userId = 77L;
            user.yyId = 7007L;
            user.nickName = "小七";
            user.reserve1 = "七七";
            // User and profile details are pushed straight to the page's listeners rather than
            // fetched. Together they supply the room id, signed channel, nick, second name and id
            // that the rows should show.
            CoreManager.notifyClients(IUserClient.class, "onRequestDetailUserInfo", 77L, user, true, (CoreError) null);
            EntUserInfo info = new EntUserInfo();
            info.uid = 77L;
            info.roomId = 880L;
            info.signCh = "七号频道";
            CoreManager.notifyClients(IProfileClient.class, "onRequestProfile", info);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            png(page, "AnchorInfoTab");
            int[] rows = {com.duowan.mobile.R.id.room_id_layout, com.duowan.mobile.R.id.sign_channel_layout,
                    com.duowan.mobile.R.id.nick_name_tv, com.duowan.mobile.R.id.artist_name_tv, com.duowan.mobile.R.id.yyId};
            String[] texts = {"880", "七号频道", "小七", "七七", "7007"};
            // bottom holds the previous row's bottom edge, so each row must start at or below it.
            // A row at y 500 with height 60 sets bottom to 560, and the next row's y must then be
            // at least 560.
            int bottom = 0;
            for (int i = 0; i < rows.length; i++) {
                View row = page.findViewById(rows[i]);
                int[] at = new int[2];
                row.getLocationOnScreen(at);
                // The expected text is the assertion message, so a failure names the row.
                assertTrue(texts[i], AppRunner.shows(row, texts[i]) && AppRunner.onScreen(row) && at[1] >= bottom);
                bottom = at[1] + row.getHeight();
            }
        } finally {
            UrlConfig.BaikeShowUrl = givenUrl;
            server.stop(0);
        }
    }

    /** On one's own gallery the owner bar shows worded create and upload buttons; create asks for the new album's name; an album row's worded 管理 opens its menu. */
    @Test
    public void ownGalleryShowsCreateAndUploadButtons() throws Exception {
        // Answering isAlbumOwner with true is what makes the owner bar with create and upload
        // appear.
        PlayedCores.play(IGalleryCore.class, "isAlbumOwner", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserGalleryActivity.class).putExtra("userId", 10L);
        FragmentActivity screen = AppRunner.screen(Robolectric.buildActivity(UserGalleryActivity.class, intent)).setup().get();
        // Reports the auth check as passed so the screen proceeds past it.
        CoreManager.notifyClients(IGalleryClient.class, "onGetAuthFinish", true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View create = screen.findViewById(com.duowan.mobile.R.id.anchor_gallery_main_create_gallery);
        View upload = screen.findViewById(com.duowan.mobile.R.id.anchor_gallery_main_upload_picture);
        assertTrue(AppRunner.shows(create, "新建相册") && AppRunner.onScreen(create));
        // Upload must sit right of create, not overlap it.
        assertTrue(AppRunner.shows(upload, "上传照片") && AppRunner.onScreen(upload) && upload.getLeft() >= create.getRight());
        png(create, "OwnGallery");
        create.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The dialog opened by create carries the same 新建相册 title.
        assertTrue(AppRunner.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新建相册"));
        // The dialog is dismissed before the album list is fed in, so the next getLatestDialog
        // refers to the menu opened by 管理.
        ShadowDialog.getLatestDialog().dismiss();
        AlbumInfo album = new AlbumInfo();
        album.albumName = "旅行";
        // Feeds one album named 旅行 as the main list for user 10, giving the row whose 管理 button is
        // tested next.
        CoreManager.notifyClients(IGalleryClient.class, "onQueryGalleryMainList", Collections.singletonList(album), 1, true, 10L);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View manage = screen.findViewById(com.duowan.mobile.R.id.anchor_gallery_main_item_operation);
        png(manage, "OwnAlbum");
        assertTrue(AppRunner.shows(manage, "管理") && AppRunner.onScreen(manage) && AppRunner.shows(screen.getWindow().getDecorView(), "旅行"));
        manage.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(AppRunner.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上传图片"));
    }

    /** The chat screen's greet tip reads its word and opens the switch menu; the online state opens the worded state popup. */
    @Test
    public void chatGreetTipAndOnlineStatePopupShowTheirWords() throws Exception {
        // AppRunner.start opens the activity by class name.
        Activity chat = AppRunner.start(MyChatActivity.class.getName());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View tip = chat.findViewById(com.duowan.mobile.R.id.tip_click_greet_msg_setting);
        assertTrue(AppRunner.shows(tip, "打招呼消息提醒已关闭，点击开启") && AppRunner.onScreen(tip));
        tip.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(AppRunner.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打招呼提示"));
        ShadowDialog.getLatestDialog().dismiss();
        // The online state popup reads the last login account, so an empty one is answered before
        // the touch.
        PlayedCores.play(IAuthCore.class, "getLastLoginAccount", new LastLoginAccountInfo());
        TextView state = (TextView) chat.findViewById(com.duowan.mobile.R.id.mychat_title_center_onlinestate);
        // A single ACTION_DOWN at (1, 1) inside the view is dispatched, rather than a click.
        state.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup has to be showing, contain 在线, and have been laid out with a height.
        assertTrue(popup.isShowing() && AppRunner.shows(popup.getContentView(), "在线")
                && popup.getContentView().getHeight() > 0);
        png(popup.getContentView(), "OnlineStatePopup");
        popup.getContentView().findViewById(com.duowan.mobile.R.id.mychat_state_hide).performClick();
        // Choosing hide closes the popup and the title text becomes (隐身).
        assertTrue(!popup.isShowing() && "(隐身)".equals(state.getText().toString()));
    }

    /** The YYUI demo pages show worded buttons: the button page its samples, a tip button its tip, a dialog button its dialog, an action-sheet button its sheet. */
    @Test
    public void yyUiDemoPagesShowWordedButtonsThatAnswer() throws Exception {
        Activity demos = AppRunner.start(YYUIShowActivity.class.getName());
        assertTrue(AppRunner.shows(demos.findViewById(com.duowan.mobile.R.id.yy_ui_layout), "Tips"));
        png(demos.getWindow().getDecorView(), "YYUIEntries");
        demos.findViewById(com.duowan.mobile.R.id.yyui_button_layout).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(AppRunner.shows(demos.getWindow().getDecorView(), "普通按钮"));
        demos.findViewById(com.duowan.mobile.R.id.yyui_tips_layout).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View below = demos.findViewById(com.duowan.mobile.R.id.yyui_showtip_down);
        assertTrue(AppRunner.shows(below, "下方提示") && AppRunner.onScreen(below));
        below.performClick();
        // The tip appears as a PopupWindow, not a dialog, so it is read from the application's
        // latest popup.
        PopupWindow tip = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing() && AppRunner.shows(tip.getContentView(), "你好，我在测试"));
        tip.dismiss();
        // The returned view is the confirm dialog's window, checked for its message and then
        // dismissed.
        View dialog = tapDemoButton(demos, com.duowan.mobile.R.id.yyui_dialog_layout, com.duowan.mobile.R.id.yyui_dialog_style11, "确定对话框", "YYUIDialogs");
        assertTrue(AppRunner.shows(dialog, "确定要退出实名认证"));
        ShadowDialog.getLatestDialog().dismiss();
        View sheet = tapDemoButton(demos, com.duowan.mobile.R.id.yyui_action_sheet_layout, com.duowan.mobile.R.id.yyui_action_sheet2, "带标题操作菜单", "YYUIActionSheets");
        assertTrue(AppRunner.shows(sheet, "修改性别") && AppRunner.shows(sheet, "男"));
        // The returned view is ignored here. The toast itself is checked through ShadowToast.
        tapDemoButton(demos, com.duowan.mobile.R.id.yyui_toast_layout, com.duowan.mobile.R.id.yyui_toast_style1, "默认Toast样式", "YYUIToasts");
        assertTrue("默认Toast样式".equals(ShadowToast.getTextOfLatestToast()));
        // This toast style puts a toast_text view into the screen, which is checked to be on
        // screen.
        demos.findViewById(com.duowan.mobile.R.id.yyui_toast_style3).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(AppRunner.onScreen(demos.findViewById(com.duowan.mobile.R.id.toast_text)));
    }

    /** Opens the demo page by its entry, taps its worded button (on screen) and gives the dialog that answers. */
    private static View tapDemoButton(Activity demos, int entry, int button, String word, String png) throws Exception {
        demos.findViewById(entry).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View shown = demos.findViewById(button);
        assertTrue(AppRunner.shows(shown, word) && AppRunner.onScreen(shown));
        png(shown, png);
        shown.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** An album's photo grid shows a served photo as a tile with its comment count. */
    @Test
    public void albumGridShowsAPhotoTile() throws Exception {
        Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        // Opens album 3 of user 10 titled 相册. The resulting intent builds the grid screen below.
        NavigationUtils.toStaggeredGrid(caller, 10L, "相册", 3L);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        Activity grid = AppRunner.screen(Robolectric.buildActivity(StaggeredGridActivity.class, intent)).setup().get();
        StaggeredGridInfo page = new StaggeredGridInfo();
        page.albumName = "相册";
        PhotoInfo photo = new PhotoInfo();
        photo.width = 400;
        photo.height = 300;
        photo.commentNum = 7;
        page.photos.add(photo);
        // Feeds one page holding a 400 × 300 photo with 7 comments.
        CoreManager.notifyClients(IGalleryClient.class, "onQueryStaggerList", page, 1);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View count = grid.findViewById(com.duowan.mobile.R.id.stagger_danmu_num);
        View thumb = grid.findViewById(com.duowan.mobile.R.id.thumb1);
        // The tile's thumbnail must be taller than the count label on it, so the image is not
        // collapsed down to the label.
        assertTrue(AppRunner.shows(count, "7") && AppRunner.onScreen(thumb) && thumb.getHeight() > count.getHeight());
        png(thumb, "AlbumGrid");
    }

    /** An owner's empty album keeps its upload prompt and upload button after the ten-second load timeout has passed. */
    @Test
    public void ownEmptyAlbumKeepsItsUploadPromptAfterTheLoadTimeout() throws Exception {
        PlayedCores.play(IGalleryCore.class, "isAlbumOwner", true);
        Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        NavigationUtils.toStaggeredGrid(caller, 10L, "相册", 3L);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        Activity grid = AppRunner.screen(Robolectric.buildActivity(StaggeredGridActivity.class, intent)).setup().get();
        StaggeredGridInfo page = new StaggeredGridInfo();
        page.albumName = "相册";
        // An empty page, no photos, for an album the owner can upload to.
        CoreManager.notifyClients(IGalleryClient.class, "onQueryStaggerList", page, 1);
        // Eleven seconds of looper time passes the ten-second load timeout by one second, so the
        // timeout has already fired when the prompt is checked.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        View upload = grid.findViewById(com.duowan.mobile.R.id.btn_status_upload);
        assertTrue(AppRunner.shows(grid.getWindow().getDecorView(), "上传照片创建你的相册") && AppRunner.onScreen(upload));
    }

    /** The goods screen's title bar holds search and 货架 side by side; the storage tab's worded filter opens the category panel. */
    @Test
    public void goodsStorageFilterOpensTheCategoryPanel() throws Exception {
        Activity goods = AppRunner.start(AnchorOprGoodsActivity.class.getName());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View search = goods.findViewById(com.duowan.mobile.R.id.txt_search);
        View shelves = goods.findViewById(com.duowan.mobile.R.id.btn_store);
        assertTrue(AppRunner.shows(search, "搜索") && AppRunner.shows(shelves, "货架") && AppRunner.onScreen(shelves));
        // Search and 货架 share one parent, with search ending at or before 货架 begins.
        assertTrue(search.getParent() == shelves.getParent() && search.getRight() <= shelves.getLeft());
        png(shelves, "Goods");
        View filter = goods.findViewById(com.duowan.mobile.R.id.txt_filter);
        assertTrue(AppRunner.shows(filter, "筛选") && AppRunner.onScreen(filter));
        filter.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The category panel is layout_type; the filter tap must bring it on screen.
        assertTrue(AppRunner.onScreen(goods.findViewById(com.duowan.mobile.R.id.layout_type)));
    }

    /** The nearby people's info form asks for a nick, gender and birthday in dark words on a light page; its birthday picker's worded 确定 closes it. */
    @Test
    public void nearbyInfoFormReadsOnALightPage() throws Exception {
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        UserInfo me = new UserInfo();
        me.userId = 42L;
        me.nickName = "小七";
        me.gender = UserInfo.Gender.Male;
        // The birthday is given as the int 20000101.
        me.birthday = 20000101;
        FragmentActivity host = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        PeopleInfoQueryDialog.newInstance().show(me, null, host.getSupportFragmentManager(), PeopleInfoQueryDialog.TAG);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView nick = form.findViewById(com.duowan.mobile.R.id.people_nick_edit);
        Bitmap shot = png(form, "NearbyInfoForm");
        assertTrue(AppRunner.shows(nick, "小七") && AppRunner.onScreen(nick));
        // The pixel 2 px in from the bottom-right corner stands for the page background. Only the
        // red channel is compared: above 200 counts as light for the page, below 180 as dark for
        // the nick text.
        int page = shot.getPixel(shot.getWidth() - 2, shot.getHeight() - 2);
        assertTrue(Color.red(page) > 200 && Color.red(nick.getCurrentTextColor()) < 180);
        form.findViewById(com.duowan.mobile.R.id.people_birthday_edit).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Dialog picker = ShadowDialog.getLatestDialog();
        View ok = picker.findViewById(com.duowan.mobile.R.id.birthday_query);
        png(ok, "BirthdayPicker");
        assertTrue(AppRunner.shows(ok, "确定") && AppRunner.onScreen(ok));
        ok.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The picker's 确定 has to close the picker dialog.
        assertTrue(!picker.isShowing());
    }

    /** A user with no birthday yet opens the birthday picker from the nearby info form; 确定 puts the picked date in the form. */
    @Test
    public void nearbyInfoFormTakesAFirstBirthday() throws Exception {
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        UserInfo me = new UserInfo();
        me.userId = 42L;
        FragmentActivity host = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        PeopleInfoQueryDialog.newInstance().show(me, null, host.getSupportFragmentManager(), PeopleInfoQueryDialog.TAG);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView birthday = form.findViewById(com.duowan.mobile.R.id.people_birthday_edit);
        birthday.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ShadowDialog.getLatestDialog().findViewById(com.duowan.mobile.R.id.birthday_query).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // For a user with no birthday, confirming the picker untouched fills the form with a date
        // starting 1970-01-01.
        assertTrue(birthday.getText().toString().startsWith("1970-01-01"));
    }

    /** Once the screen is rebuilt (turned), the nearby info form's back arrow still closes it. */
    @Test
    public void nearbyInfoFormClosesOnItsBackArrowAfterTheScreenIsRebuilt() throws Exception {
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        FragmentActivity host = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        // An empty callback is supplied, so the form has a non-null listener to call on back.
        PeopleInfoQueryDialog.newInstance().show(new UserInfo(), new PeopleInfoQueryDialog.QueryCallback() {
            public void onSubmit(UserInfo userInfo) {
            }

            public void onBack() {
            }
        }, host.getSupportFragmentManager(), PeopleInfoQueryDialog.TAG);
        // recreate() rebuilds the activity as a turn would. The form must then be found again by
        // its tag in the rebuilt activity's manager.
        FragmentActivity rotated = (FragmentActivity) AppRunner.controllerOf(host).recreate().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        PeopleInfoQueryDialog form = (PeopleInfoQueryDialog) rotated.getSupportFragmentManager().findFragmentByTag(PeopleInfoQueryDialog.TAG);
        form.getDialog().findViewById(com.duowan.mobile.R.id.people_query_info_title_return).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // After the back arrow, no fragment is left under the tag.
        assertTrue(rotated.getSupportFragmentManager().findFragmentByTag(PeopleInfoQueryDialog.TAG) == null);
    }

    /** The room's personal page shows a worded 关注 row that sends the follow when tapped. */
    @Test
    public void personalPageFollowRowSendsTheFollow() throws Exception {
        List<ProtoHeaderBase> sent = signedInSends();
        FragmentActivity host = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        PersonalContainerPopupComponent.newInstance(77L).show(host.getSupportFragmentManager(), PersonalContainerPopupComponent.popupTag);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        EntUserInfo profile = new EntUserInfo();
        profile.uid = 77L;
        // An empty profile for user 77 lets the page finish loading its follow row.
        CoreManager.notifyClients(IProfileClient.class, "onRequestProfile", profile);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        PersonalPageTabComponent card = AppRunner.shownFragment(host.getSupportFragmentManager(), PersonalPageTabComponent.class);
        View page = AppRunner.shownFragment(card.getChildFragmentManager(), PersonalPageComponent.class).getView();
        View follow = page.findViewById(com.duowan.mobile.R.id.personal_follow_layout);
        png(follow, "PersonalPage");
        assertTrue(AppRunner.shows(follow, "关注") && AppRunner.onScreen(follow));
        // Clearing just before the tap leaves only the follow tap's requests in sent.
        sent.clear();
        follow.performClick();
        assertTrue("no follow request", !sent.isEmpty());
    }

    /** A page's photo choice menu offers worded choices; 从相册选取 closes it and opens the album picker. */
    @Test
    public void photoChoiceMenuOpensTheAlbumPicker() throws Exception {
        Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        // Shows the photo choice menu on the plain caller activity.
        SharpGirlsActivity.showSharpGirlTakePhotoChoiceMenu(caller, 1);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Dialog menu = ShadowDialog.getLatestDialog();
        View album = menu.findViewById(com.duowan.mobile.R.id.select_exsisting);
        png(album, "PhotoChoiceMenu");
        assertTrue(AppRunner.shows(album, "从相册选取") && AppRunner.shows(menu.getWindow().getDecorView(), "拍照") && AppRunner.onScreen(album));
        album.performClick();
        // The album choice dismisses the menu and starts an activity, which Robolectric records on
        // the caller.
        assertTrue(!menu.isShowing() && Shadows.shadowOf(caller).getNextStartedActivity() != null);
    }

    /** Your replay list shows a replay as a card with its title; the card's worded 删除 opens the delete menu, whose 删除 asks to confirm. */
    @Test
    public void ownReplayCardOffersItsDelete() throws Exception {
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        // Replay list for user 42, who is also the signed-in user, so the cards are one's own.
        View list = host(UserReplayFragment.newInstance(42L, 1));
        ReplayListPage page = new ReplayListPage();
        ReplayListPage.ReplayInfo replay = new ReplayListPage.ReplayInfo();
        replay.title = "周末回放";
        page.replayList.add(replay);
        page.isLastPage = 1;
        // Result 0 with one replay, marked as the last page.
        CoreManager.notifyClients(IMobileLiveClient.class, "onQueryUserReplayList", 0, page, (Map<String, String>) null);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View card = list.findViewById(com.ixnofen.R.id.container1);
        png(card, "ReplayCard");
        assertTrue(AppRunner.shows(card, "周末回放") && AppRunner.onScreen(card));
        card.findViewById(com.ixnofen.R.id.videoPicDel1).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View delete = ShadowDialog.getLatestDialog().findViewById(com.duowan.mobile.R.id.replay_delete);
        assertTrue(AppRunner.shows(delete, "删除") && AppRunner.onScreen(delete));
        delete.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The delete menu's 删除 opens a second dialog asking to confirm.
        assertTrue(AppRunner.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除后无法找回，确定删除此回放?"));
    }

    /** An anchor's works list shows a served work as a card holding its cover and song name. */
    @Test
    public void anchorWorksListShowsAWorkCard() throws Exception {
        // Works list for anchor 77. The one work fed below becomes the first card.
        View list = host(UserProductFragment.newInstance(77L, 0));
        ShenquDetailMarshall work = new ShenquDetailMarshall();
        work.songname = "晚风";
        // One work named 晚风, fed for anchor 77 with sortType 0.
        CoreManager.notifyClients(IShenquClient.class, "onQueryAnchorArtisticWorksRsp", 0, 77L, 0, "", Collections.singletonList(work), Collections.singletonMap("sortType", "0"));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ViewGroup card = (ViewGroup) list.findViewById(com.ixnofen.R.id.container1);
        png(card, "WorkCard");
        View cover = card.findViewById(com.ixnofen.R.id.videoPicIv1);
        // The cover must be on screen with a height, not just the song name.
        assertTrue(AppRunner.shows(card, "晚风") && AppRunner.onScreen(cover) && cover.getHeight() > 0);
    }

    /** The quick recharge dialog's confirm reads 立即充值 and answers a tap (no WeChat here, so it says so). */
    @Test
    public void shortcutRechargeConfirmIsWordedAndAnswers() throws Exception {
        // the dialog opens on the last pay way chosen, kept app-wide: WeChat here, put back after
        int way = CommonPrefs.getInstance().getInt("pref_recharge_way", ShortCutRechargeController.PAY_TYPE_WECHAT);
        // The pay way is forced for this test. The value read just before is written back in
        // finally, because the pref is shared app-wide.
        CommonPrefs.getInstance().putInt("pref_recharge_way", ShortCutRechargeController.PAY_TYPE_WECHAT);
        try {
            FragmentActivity host = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
            ShortCutRechargeController.newLandscapeInstance(false).show(host.getSupportFragmentManager(), "recharge");
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            View confirm = ShadowDialog.getLatestDialog().findViewById(com.duowan.mobile.R.id.btn_confirm_recharge);
            png(confirm, "ShortcutRecharge");
            assertTrue(AppRunner.shows(confirm, "立即充值") && AppRunner.onScreen(confirm));
            confirm.performClick();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            // The actual toast text is the assertion message, so a failure shows what was said
            // instead.
            assertTrue(ShadowToast.getTextOfLatestToast(), "手机未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            CommonPrefs.getInstance().putInt("pref_recharge_way", way);
        }
    }

    /** Someone's info card shows their name and worded buttons: follow sends the follow, chat asks for the chat, close closes it. */
    @Test
    public void personalCardShowsTheUserAndItsButtonsWork() throws Exception {
        List<ProtoHeaderBase> sent = signedInSends();
        FragmentActivity host = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        // Opens the info card for user 77. The user and profile fed next fill it.
        ProfilePopupHelper.showPersonalInfoPopup(77L, host.getSupportFragmentManager());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        UserInfo user = new UserInfo();
        user.userId = 77L;
        user.nickName = "小七";
        CoreManager.notifyClients(IUserClient.class, "onRequestDetailUserInfo", 77L, user, false, (CoreError) null);
        EntUserInfo profile = new EntUserInfo();
        profile.uid = 77L;
        CoreManager.notifyClients(IProfileClient.class, "onRequestProfile", profile);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Dialog card = ShadowDialog.getLatestDialog();
        View view = card.getWindow().getDecorView();
        png(view, "PersonalCard");
        assertTrue(AppRunner.shows(view, "小七") && AppRunner.shows(view, "举报") && AppRunner.shows(view, "资料"));
        assertTrue(AppRunner.shows(view, "添加印象") && AppRunner.onScreen(view.findViewById(com.duowan.mobile.R.id.addlabel_btn)));
        View follow = view.findViewById(com.duowan.mobile.R.id.personal_info_follow_layout);
        assertTrue(AppRunner.shows(follow, "关注") && AppRunner.onScreen(follow));
        sent.clear();
        follow.performClick();
        // The first request sent after the tap must be a BookAnchorReq.
        assertTrue("no follow request", !sent.isEmpty() && sent.get(0) instanceof SubscribeProtocol.BookAnchorReq);
        View chat = view.findViewById(com.duowan.mobile.R.id.tv_personal_info_chat_layout);
        assertTrue(AppRunner.shows(chat, "私聊") && AppRunner.onScreen(chat));
        ChatAsked asked = new ChatAsked();
        // The listener is registered only around the click and removed right after. The check
        // needs no looper idle, so the event must arrive during performClick itself.
        CoreManager.addClient(asked);
        chat.performClick();
        CoreManager.removeClient(asked);
        // The card asked for a chat with user 77.
        assertTrue(asked.uid == 77L);
        View close = view.findViewById(com.duowan.mobile.R.id.personal_info_close);
        assertTrue(AppRunner.shows(close, "关闭") && AppRunner.onScreen(close));
        close.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(!card.isShowing());
    }

    /** A hot gallery photo opens the big viewer with the author row (name, 关注) on screen above the image. */
    @Test
    public void galleryViewerKeepsTheAuthorRowOnScreen() throws Exception {
        // the hot list as the gallery page keeps it once served (app-wide, put back after)
        Map<Integer, List<PhotoInfo>> lists = ((GalleryCoreImpl) CoreManager.getCore(IGalleryCore.class)).photoListsByType;
        // The photo is put in the gallery core's list under key 101, the same key passed as the
        // last argument of the navigation call below.
        PhotoInfo photo = new PhotoInfo();
        photo.photoId = 9;
        photo.photoAnchorId = 77;
        photo.photoAuthorName = "小七";
        // A mutable ArrayList is stored rather than the singleton list itself.
        lists.put(101, new ArrayList<>(Collections.singletonList(photo)));
        try {
            Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
            NavigationUtils.toGalleryAnchorDetailWithPhoto(caller, 77, 0, photo, 2, false, 1, 101);
            Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
            FragmentActivity viewer = (FragmentActivity) AppRunner.screen(Robolectric.buildActivity(GalleryAnchorDetailActivity.class, intent)).setup().get();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            View page = AppRunner.shownFragment(viewer.getSupportFragmentManager(), GalleryBigDetailFragment.class).getView();
            View row = page.findViewById(com.duowan.mobile.R.id.name_layout);
            View follow = row.findViewById(com.duowan.mobile.R.id.tx_no_guanzhu);
            png(row, "GalleryViewer");
            assertTrue(AppRunner.shows(row, "小七") && AppRunner.shows(follow, "关注") && AppRunner.onScreen(follow));
            View image = page.findViewById(com.duowan.mobile.R.id.gallery_image_big);
            // The author row must end within the page's height, so it stays on screen while the
            // image shows.
            assertTrue(AppRunner.onScreen(image) && image.getHeight() > 0 && row.getBottom() <= page.getHeight());
        } finally {
            // Removes only the key this test added, leaving the rest of the shared map as it was.
            lists.remove(101);
        }
    }

    /** The big viewer shows the photo's anchor as followed once the own follow list answers that it is. */
    @Test
    public void galleryViewerShowsAFollowedAnchorAsFollowed() throws Exception {
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        Map<Integer, List<PhotoInfo>> lists = ((GalleryCoreImpl) CoreManager.getCore(IGalleryCore.class)).photoListsByType;
        PhotoInfo photo = new PhotoInfo();
        photo.photoId = 9;
        photo.photoAnchorId = 77;
        photo.photoAuthorName = "小七";
        lists.put(101, new ArrayList<>(Collections.singletonList(photo)));
        try {
            Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
            NavigationUtils.toGalleryAnchorDetailWithPhoto(caller, 77, 0, photo, 2, false, 1, 101);
            Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
            FragmentActivity viewer = (FragmentActivity) AppRunner.screen(Robolectric.buildActivity(GalleryAnchorDetailActivity.class, intent)).setup().get();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            // the own user's follow list answers: anchor 77 is followed
            CoreManager.notifyClients(IAttentionFriendClient.class, "onQueryBookAnchorBatchResult", 42L, Collections.singletonMap(77L, true));
            // Lets the follow answer reach the big viewer before its views are checked.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            View page = AppRunner.shownFragment(viewer.getSupportFragmentManager(), GalleryBigDetailFragment.class).getView();
            // Followed means tx_yes_guanzhu shows and tx_no_guanzhu does not. The message names
            // the failing state.
            assertTrue("the followed anchor still offers 关注", page.findViewById(com.duowan.mobile.R.id.tx_yes_guanzhu).isShown()
                    && !page.findViewById(com.duowan.mobile.R.id.tx_no_guanzhu).isShown());
        } finally {
            // Removes the added list even if an assertion failed.
            lists.remove(101);
        }
    }

    /** Hears the card's ask for a private chat, as the room's components do. */
    public static class ChatAsked {
        /**
         * The uid of the last chat request heard. It stays 0 until showPrivateChatFragment is
         * called.
         */
        long uid;

        @CoreEvent(clientClass = IProfileBasicClient.class)
        public void showPrivateChatFragment(long uid) {
            this.uid = uid;
        }
    }
}
