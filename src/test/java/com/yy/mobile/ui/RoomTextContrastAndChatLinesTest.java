/*
 * Drives the live room through its upright video, loading and sideways states, and drives the
 * multi-mic page, checking what a viewer can read and tap in each. Chat and entry messages arrive
 * as fake server notifications, through the SDK's session callback or through
 * CoreManager.notifyClients. The tests then compare on-screen rectangles and check contrast ratios
 * against screenshots. The static helpers chain: serveChat fills a chat, wholeLinesReading counts
 * its unclipped lines, and assertReads checks each line's colours. Every test starts the app
 * fresh, and the teardown puts back the orientation and media mode that the tests change.
 */
package com.yy.mobile.ui;

import static com.yy.mobile.ui.EntertainmentRoomOnNarrowScreenTest.at;
import static com.yy.mobile.ui.TextColourContrastTest.backgroundOf;
import static com.yy.mobile.ui.TextColourContrastTest.contrast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.outlet.SdkFacade;
import com.bratevik.sess.Session;
import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.basechannel.ChannelJoinTest;
import com.garvato.core.cavalier.CavalierProtocol;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.media.IMediaClient;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoModeInfo;
import com.yy.mobile.ui.meidabasicvideoview.uicore.IMediaVideoBasicClient;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.basicgunview.DanmuViewControl;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The live rooms' words read on their grounds, their chats show several whole lines, and nothing covers their buttons: the video
 * room upright, loading and sideways, and the multi-mic page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomTextContrastAndChatLinesTest {
    /**
     * Each test needs a freshly started app before it can open a room.
     */
    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    /**
     * Screens are closed before the channel is left and the SDK is shut down, then the played
     * cores are restored for the next test.
     */
    @After
    public void leave() throws Exception {
        AppRunner.closeScreens();
        // The sideways test sets "+land", so the orientation goes back to portrait here or later
        // tests would start sideways.
        RuntimeEnvironment.setQualifiers("port");
        // The media core keeps the portrait mode set by the video test, so it gets a fresh
        // MediaVideoModeInfo.
        CoreManager.getCore(MediaVideoBasicCore.class).setMediaVideoModeInfo(new MediaVideoModeInfo());
        CoreManager.getChannelController().leaveChannel();
        SdkFacade.getInstance().deInit();
        PlayedCores.restore();
    }

    /** Serves a chat line from each of five viewers, each shown in the chat before the next comes. */
    static void serveChat(View chat, String word) throws Exception {
        // The SDK's callback is the Session, so notifyListeners on it delivers each chat line as
        // if the server had sent it.
        Session session = (Session) SdkFacade.getInstance().getCallback();
        // Five lines go out, with sender ids 79 to 83 (78 + i) and numbered nicknames, so each
        // comes from a different viewer.
        for (int i = 1; i <= 5; i++) {
            String line = word + " " + i;
            session.notifyListeners(ChannelJoinTest.chatLine(1000L, 1001L, 78L + i, "Amy" + i, line));
            // The loop waits for each line before sending the next, so the chat keeps all five in
            // order. Matching by suffix lets a row hold text before the line, but "hello room 1"
            // still does not match a row ending in "hello room 11".
            LoadedIconsAndLinkMicApplyListTest.waitFor(() -> LoadedIconsAndLinkMicApplyListTest.find(chat, v -> v instanceof TextView && v.isShown()
                    && ((TextView) v).getText().toString().endsWith(line)) != null);
        }
    }

    /** The chat's rows shown whole above the given top, checked to read at 4.5:1 in every colour they use; answers their text lines. */
    static int wholeLinesReading(View chat, int buttonsTop, String png) throws Exception {
        List<TextView> rows = new ArrayList<>();
        // The callback always returns false, so find never stops early and walks every view,
        // collecting each shown, non-empty TextView.
        LoadedIconsAndLinkMicApplyListTest.find(chat, v -> {
            if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0) {
                rows.add((TextView) v);
            }
            return false;
        });
        int lines = 0;
        for (TextView row : rows) {
            Rect shown = new Rect();
            // A row counts only if it is visible, not clipped (a 40 px row shown at 25 px fails
            // the height test) and ends at or above buttonsTop.
            if (row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight() && shown.bottom <= buttonsTop) {
                // A row that wraps adds its whole line count, so a two-line row counts 2 toward
                // the total.
                lines += row.getLineCount();
                assertReads(row, png);
            }
        }
        return lines;
    }

    /** The text reads at 4.5:1 on the screen under it, in its own colour and in each colour its spans give. */
    static void assertReads(TextView text, String png) throws Exception {
        // The ground is measured under the text in the screenshot named png, so that screenshot
        // must already be taken.
        int ground = backgroundOf(text, png);
        List<Integer> colours = new ArrayList<>();
        colours.add(text.getCurrentTextColor());
        // Only Spanned text can carry ForegroundColorSpans; a plain string is checked in its own
        // colour alone.
        if (text.getText() instanceof Spanned) {
            Spanned spanned = (Spanned) text.getText();
            for (ForegroundColorSpan span : spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)) {
                colours.add(span.getForegroundColor());
            }
        }
        // Each colour gets its own assertion, so a failure names the exact colour, ground and
        // ratio that fell below 4.5.
        for (int colour : colours) {
            assertTrue("'" + text.getText() + "' #" + Integer.toHexString(colour) + " on #" + Integer.toHexString(ground) + " reads at "
                    + contrast(colour, ground), contrast(colour, ground) >= 4.5);
        }
    }

    @Test
    public void theVideoRoomsWordsReadOnItsGroundsAndItsChatShowsSeveralWholeLinesAboveTheButtons() throws Exception {
        // The controller is kept because the sideways step needs configurationChange on it.
        ActivityController<LiveTemplateActivity> turned = EntertainmentRoomOnNarrowScreenTest.room();
        LiveTemplateActivity room = turned.get();
        // the anchor's stream is a portrait video: the media core's mode for it, and the video change it tells
        MediaVideoModeInfo portrait = new MediaVideoModeInfo();
        portrait.originalScreen = 1;
        CoreManager.getCore(MediaVideoBasicCore.class).setMediaVideoModeInfo(portrait);
        // The clients are told the video changed so the room re-reads the mode just set on the
        // core.
        CoreManager.notifyClients(IMediaClient.class, "onVideoChanged");
        View chat = room.findViewById(R.id.chatlist_layout);
        serveChat(chat, "hello room");
        ProfileAndGalleryControlsShowTheirContentTest.png(chat, "VideoRoom");
        // Everything in the chat must end at or above this y, the top of the button row.
        int buttons = at(room.findViewById(R.id.button_row)).top;
        assertTrue("the chat " + at(chat) + " runs under the buttons at " + buttons, at(chat).bottom <= buttons);
        int lines = wholeLinesReading(chat, buttons, "VideoRoom");
        assertTrue("the chat " + at(chat) + " shows " + lines + " whole lines", lines >= 4);
        for (int card : new int[] {R.id.tv_nick_name, R.id.tv_online_count, R.id.channel_id}) {
            assertReads(room.findViewById(card), "VideoRoom");
        }
        // scrolled back to its top, the chat's notices (the room's notice colour) read whole too
        ListView list = room.findViewById(R.id.basic_live_plugin_chat_screen);
        // Selecting item 0 scrolls the chat back to its top; the one-second idle lets the list lay
        // out those older rows.
        list.setSelection(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        wholeLinesReading(chat, buttons, "VideoRoomNotices");
        // The notice is found by its leading "YY", and it must show at its full height.
        TextView notice = LoadedIconsAndLinkMicApplyListTest.find(chat, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith("YY"));
        Rect noticeShown = new Rect();
        assertTrue("no notice shows whole", notice != null && notice.getGlobalVisibleRect(noticeShown) && noticeShown.height() == notice.getHeight());
        // Scrolling back to the last item brings the served lines back into view for the loading
        // checks.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the video loads again: its words on the loading ground, clear of the chat, whose lines read on that ground
        CoreManager.notifyClients(IMediaVideoBasicClient.class, "onShowMediaVideoLoading");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView loading = room.findViewById(R.id.tv_video_code_rate_changing);
        assertTrue(AppRunner.shows(loading, "视频加载中"));
        assertReads(loading, "VideoLoading");
        Rect loadingAt = at(loading);
        // Any shown, non-empty chat text whose visible rect meets the loading text's rect is
        // returned and fails the test.
        View overLoading = LoadedIconsAndLinkMicApplyListTest.find(chat, v -> {
            Rect shown = new Rect();
            return v instanceof TextView && v.isShown() && ((TextView) v).length() > 0 && v.getGlobalVisibleRect(shown) && Rect.intersects(shown, loadingAt);
        });
        assertTrue(overLoading + " stands over 视频加载中 " + loadingAt, overLoading == null);
        // The chat lines are checked again because their ground is now the loading screen.
        assertTrue("the chat shows too few whole lines on the loading ground", wholeLinesReading(chat, buttons, "VideoLoading") >= 4);

        // held sideways: the program card on the landscape ground, the danmu strip under the danmu's white and own orange
        ChatInputControlsTest.tap(room.getWindow().getDecorView(), R.id.btn_rotate_portrait);
        // The rotate tap, the "+land" qualifier and configurationChange together turn the room
        // sideways; the six-second idle lets it settle.
        RuntimeEnvironment.setQualifiers("+land");
        turned.configurationChange();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // The activity is fetched again because the configuration change may give the controller a
        // recreated activity.
        View screen = turned.get().getWindow().getDecorView();
        for (int card : new int[] {R.id.tv_nick_name, R.id.tv_online_count, R.id.channel_id}) {
            assertReads(screen.findViewById(card), "VideoRoomSideways");
        }
        View strip = screen.findViewById(R.id.public_chat_bg_view);
        Rect stripAt = at(strip);
        // the danmu fly in their view, which stands on the strip: each of its points shows a ground the danmu's colours read on
        View danmuView = LoadedIconsAndLinkMicApplyListTest.find(screen.findViewById(R.id.basic_live_chat_component), v -> v instanceof DanmuViewControl);
        Rect danmuAt = at(danmuView);
        // The danmu rect must lie inside the strip, since the sampling below reads the strip's
        // bitmap at the danmu's coordinates.
        assertTrue("the danmu " + danmuAt + " fly off the strip " + stripAt, stripAt.contains(danmuAt));
        Bitmap sideways = ProfileAndGalleryControlsShowTheirContentTest.png(strip, "VideoRoomSideways");
        // The bitmap is sampled on a 10 px grid. A 300 by 40 danmu rect gives 30 × 4 = 120 points,
        // each checked against white and the orange.
        for (int x = danmuAt.left; x < danmuAt.right; x += 10) {
            for (int y = danmuAt.top; y < danmuAt.bottom; y += 10) {
                int ground = sideways.getPixel(x, y);
                for (int danmu : new int[] {Color.WHITE, Color.parseColor("#FF8900")}) {
                    assertTrue("danmu #" + Integer.toHexString(danmu) + " reads at " + contrast(danmu, ground) + " at " + x + "," + y,
                            contrast(danmu, ground) >= 4.5);
                }
            }
        }
    }

    /** A noble enters the multi-mic page: the consume-task entry the server sends, which the page welcomes in its marquee. */
    @Test
    public void theMultiMicPagesChatShowsSeveralWholeLinesAndNeitherTheRichTopNorTheWelcomeCoversAControl() throws Exception {
        LiveTemplateActivity page = MobileLiveBottomRowsOnNarrowScreenTest.multiMicPage(true);
        View chat = page.findViewById(R.id.live_chat_messages);
        serveChat(chat, "hello mics");
        List<View> buttons = new ArrayList<>();
        // Collects every shown, clickable view in the bottom function area; the false return keeps
        // the walk going.
        LoadedIconsAndLinkMicApplyListTest.find(page.findViewById(R.id.rl_basic_founction), v -> {
            if (v.isShown() && v.isClickable()) {
                buttons.add(v);
            }
            return false;
        });
        // The walk starts at the screen height and keeps the smallest button top. With no buttons
        // found, the whole screen height counts as above the buttons.
        int top = page.getWindow().getDecorView().getHeight();
        for (View button : buttons) {
            top = Math.min(top, at(button).top);
        }
        ProfileAndGalleryControlsShowTheirContentTest.png(chat, "MultiMicChat");
        int lines = wholeLinesReading(chat, top, "MultiMicChat");
        assertTrue("the chat " + at(page.findViewById(R.id.chatlist_layout)) + " shows " + lines + " whole lines", lines >= 4);
        // the anchor's avatar takes its tap: no clickable view of the live modules stands over it
        View avatar = page.findViewById(R.id.img_anchor_head_big);
        Rect avatarAt = at(avatar);
        // Any shown, clickable view in the live modules that overlaps the avatar's rect blocks it.
        View over = LoadedIconsAndLinkMicApplyListTest.find(page.findViewById(R.id.multi_modul), v -> v.isShown() && v.isClickable() && Rect.intersects(at(v), avatarAt));
        assertTrue(over + " stands over the avatar", over == null && EntertainmentRoomOnNarrowScreenTest.takesItsTap(avatar));

        CavalierProtocol.ConsumeTaskEnterRsp entry = new CavalierProtocol.ConsumeTaskEnterRsp();
        entry.uid = 80;
        entry.name = "AmyVip";
        entry.level = 2;
        // The entry (uid 80, level 2) reaches the page through IEntClient's onReceive, as the
        // server would send it.
        CoreManager.notifyClients(IEntClient.class, "onReceive", entry);
        View screen = page.getWindow().getDecorView();
        LoadedIconsAndLinkMicApplyListTest.waitFor(() -> TextColourContrastTest.shownText(screen, "欢迎 AmyVip 进入直播间") != null);
        ProfileAndGalleryControlsShowTheirContentTest.png(screen, "MultiMicWelcome");
        // The marquee's rect is taken only once the welcome text shows, so it is checked where it
        // ends up.
        Rect marquee = at(page.findViewById(R.id.song_boss_seat_root));
        // Each collected button must stay outside the marquee and still take its tap while the
        // welcome shows.
        for (View button : buttons) {
            assertFalse("the welcome " + marquee + " covers " + button, Rect.intersects(marquee, at(button)));
            assertTrue(button + " does not take its tap", EntertainmentRoomOnNarrowScreenTest.takesItsTap(button));
        }
    }
}
