package com.yy.mobile.ui.profile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvato.core.CoreManager3;
import com.garvato.core.PlayedCores;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.gallery.module.StaggeredGridInfo;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.business.AnchorOprGoodsActivity;
import com.yy.mobile.ui.gallery.StaggeredGridActivity;
import com.yy.mobile.ui.im.MyChatActivity;
import com.yy.mobile.ui.setting.uishow.YYUIShowActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.profile.user.UserGalleryActivity;
import com.yy.mobile.ui.profile.anchor.AnchorShenquFragment;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Issue 46: profile and gallery screens whose rows, cards and tapped controls now hold what they show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I46ProfileScreensTest {

    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    @After
    public void close() throws Exception {
        AppRunner.closeScreens();
        PlayedCores.restore();
    }

    private static View host(Fragment fragment) {
        FragmentActivity host = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return fragment.getView();
    }

    static void png(View view, String name) throws Exception {
        View root = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The anchor works tab opens with its section titles in their rows and the no-song card's support button. */
    @Test
    public void anchorWorksTabShowsItsSectionTitlesAndSupportCard() throws Exception {
        View page = host(AnchorShenquFragment.newInstance(42L));
        View songTitle = page.findViewById(com.duowan.mobile.R.id.title_anchor_page_original_song);
        View liveTitle = page.findViewById(com.duowan.mobile.R.id.title_anchor_page_mobile_live);
        assertTrue(AppRunner.shows(songTitle, "原创歌曲") && AppRunner.shows(liveTitle, "手机直播"));
        View support = page.findViewById(com.duowan.mobile.R.id.btn_original_support);
        assertTrue(AppRunner.shows(page, "支持 0") && AppRunner.onScreen(support) && support.getTop() >= 0);
        assertTrue(AppRunner.onScreen(page.findViewById(com.duowan.mobile.R.id.tv_mobile_live_no_data)));
        png(page, "I46AnchorWorks");
    }

    /** On one's own gallery the owner bar shows worded create and upload buttons; create asks for the new album's name. */
    @Test
    public void ownGalleryShowsCreateAndUploadButtons() throws Exception {
        PlayedCores.play(IGalleryCore.class, "isAlbumOwner", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserGalleryActivity.class).putExtra("userId", 10L);
        FragmentActivity screen = AppRunner.screen(Robolectric.buildActivity(UserGalleryActivity.class, intent)).setup().get();
        CoreManager3.notifyClients(IGalleryClient.class, "onGetAuthFinish", true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View create = screen.findViewById(com.duowan.mobile.R.id.anchor_gallery_main_create_gallery);
        View upload = screen.findViewById(com.duowan.mobile.R.id.anchor_gallery_main_upload_picture);
        assertTrue(AppRunner.shows(create, "新建相册") && AppRunner.onScreen(create));
        assertTrue(AppRunner.shows(upload, "上传照片") && AppRunner.onScreen(upload) && upload.getLeft() >= create.getRight());
        png(create, "I46OwnGallery");
        create.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(AppRunner.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新建相册"));
    }

    /** The chat screen's greet tip reads its word and opens the switch menu; the online state opens the worded state popup. */
    @Test
    public void chatGreetTipAndOnlineStatePopupShowTheirWords() throws Exception {
        Activity chat = AppRunner.start(MyChatActivity.class.getName());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View tip = chat.findViewById(com.duowan.mobile.R.id.tip_click_greet_msg_setting);
        assertTrue(AppRunner.shows(tip, "打招呼消息提醒已关闭，点击开启") && AppRunner.onScreen(tip));
        tip.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(AppRunner.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打招呼提示"));
        ShadowDialog.getLatestDialog().dismiss();
        PlayedCores.play(IAuthCore.class, "getLastLoginAccount", new LastLoginAccountInfo());
        TextView state = (TextView) chat.findViewById(com.duowan.mobile.R.id.mychat_title_center_onlinestate);
        state.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing() && AppRunner.shows(popup.getContentView(), "在线")
                && popup.getContentView().getHeight() > 0);
        png(popup.getContentView(), "I46OnlineStatePopup");
        popup.getContentView().findViewById(com.duowan.mobile.R.id.mychat_state_hide).performClick();
        assertTrue(!popup.isShowing() && "(隐身)".equals(state.getText().toString()));
    }

    /** The YYUI demo pages show worded buttons: the button page its samples, a tip button its tip, a dialog button its dialog. */
    @Test
    public void yyUiDemoPagesShowWordedButtonsThatAnswer() throws Exception {
        Activity demos = AppRunner.start(YYUIShowActivity.class.getName());
        assertTrue(AppRunner.shows(demos.findViewById(com.duowan.mobile.R.id.yy_ui_layout), "Tips"));
        png(demos.getWindow().getDecorView(), "I46YYUIEntries");
        demos.findViewById(com.duowan.mobile.R.id.yyui_button_layout).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(AppRunner.shows(demos.getWindow().getDecorView(), "普通按钮"));
        demos.findViewById(com.duowan.mobile.R.id.yyui_tips_layout).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View below = demos.findViewById(com.duowan.mobile.R.id.yyui_showtip_down);
        assertTrue(AppRunner.shows(below, "下方提示") && AppRunner.onScreen(below));
        below.performClick();
        PopupWindow tip = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing() && AppRunner.shows(tip.getContentView(), "你好，我在测试"));
        tip.dismiss();
        demos.findViewById(com.duowan.mobile.R.id.yyui_dialog_layout).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View ok = demos.findViewById(com.duowan.mobile.R.id.yyui_dialog_style11);
        assertTrue(AppRunner.shows(ok, "确定对话框") && AppRunner.onScreen(ok));
        png(ok, "I46YYUIDialogs");
        ok.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(AppRunner.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要退出实名认证"));
    }

    /** An album's photo grid shows a served photo as a tile with its comment count. */
    @Test
    public void albumGridShowsAPhotoTile() throws Exception {
        Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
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
        CoreManager3.notifyClients(IGalleryClient.class, "onQueryStaggerList", page, 1);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View count = grid.findViewById(com.duowan.mobile.R.id.stagger_danmu_num);
        View thumb = grid.findViewById(com.duowan.mobile.R.id.thumb1);
        assertTrue(AppRunner.shows(count, "7") && AppRunner.onScreen(thumb) && thumb.getHeight() > count.getHeight());
        png(thumb, "I46AlbumGrid");
    }

    /** The goods storage tab's worded filter opens the category panel. */
    @Test
    public void goodsStorageFilterOpensTheCategoryPanel() throws Exception {
        Activity goods = AppRunner.start(AnchorOprGoodsActivity.class.getName());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View filter = goods.findViewById(com.duowan.mobile.R.id.txt_filter);
        assertTrue(AppRunner.shows(filter, "筛选") && AppRunner.onScreen(filter));
        filter.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(AppRunner.onScreen(goods.findViewById(com.duowan.mobile.R.id.layout_type)));
    }

    /** A user's info card shows its worded report and add-impression controls. */
    @Test
    public void personalCardShowsReportAndAddLabel() throws Exception {
        FragmentActivity host = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        ProfilePopupHelper.showPersonalInfoPopup(42L, host.getSupportFragmentManager());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View report = card.findViewById(com.duowan.mobile.R.id.personal_info_report);
        View addLabel = card.findViewById(com.duowan.mobile.R.id.addlabel_btn);
        assertTrue(AppRunner.shows(report, "举报") && AppRunner.onScreen(report));
        assertTrue(AppRunner.shows(addLabel, "添加印象") && AppRunner.onScreen(addLabel));
    }
}
