/*
 * Robolectric tests that open a room on a narrow screen, add one overlay to it, and check that the
 * overlay's text is whole, readable and tappable. Each test feeds the room a broadcast, a hat or a
 * tap, then steps the paused main looper until the animation reaches the frame being checked. The
 * checks are a text view that is neither clipped nor ellipsised (wholeOnScreen), containment in
 * its strip or frame, foreground/background contrast of at least 3, and takesItsTap. The helper
 * fields start and end each test, and the teardown puts the orientation qualifier, channel, SDK
 * and app back for the next test.
 */
package com.yy.mobile.ui;

import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.find;
import static com.yy.mobile.ui.EntertainmentRoomOnNarrowScreenTest.at;
import static com.yy.mobile.ui.EntertainmentRoomOnNarrowScreenTest.takesItsTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevik.outlet.SdkFacade;
import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.noble.EntIdentity;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.fullservicebroadcast.AirplaneBCLinearLayout;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.turntable.core.TurnTableProtocol;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The room's full-service banner, magic hat, noble emotion panel and gift level-up tip show what they hold whole on
 * a 320 dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomOverlaysOnNarrowScreenTest {
    /** Its start and end: the app's cores, clear queues, one turntable core hearing answers. */
    private final AnchorCardSendHeartBalloonAndSoundEffectsTest rooms = new AnchorCardSendHeartBalloonAndSoundEffectsTest();

    @Before
    public void startApp() throws Exception {
        // The whole start-up comes from the helper test, so these tests begin from the same state
        // as that one.
        rooms.startApp();
    }

    @After
    public void leave() throws Exception {
        // Screens are closed before the helper leaves and the channel is left, so no activity is
        // still using the cores being put back.
        AppRunner.closeScreens();
        rooms.leave();
        // Tests here may switch the configuration, so it goes back to portrait before the app is
        // restarted for the next test.
        RuntimeEnvironment.setQualifiers("port");
        CoreManager.getChannelController().leaveChannel();
        SdkFacade.getInstance().deInit();
        // The SDK is shut down and the app started again, so the next test gets a freshly
        // initialised app.
        AppRunner.startApp();
    }

    /** Whether the text view stands whole on the 320 dp screen and its text is laid out without being cut. */
    private static boolean wholeOnScreen(TextView text) {
        // A view is only whole if its visible rectangle is as wide and tall as the view and lies
        // between 0 and the root view's width.
        Rect shown = at(text);
        int screen = text.getRootView().getWidth();
        // The last line must have no ellipsis, and the laid-out text must fit the view's height
        // less its top and bottom padding; for example, a 100 px tall view with 8 px padding on
        // each side fails a 90 px tall layout.
        return shown.width() == text.getWidth() && shown.height() == text.getHeight() && shown.left >= 0 && shown.right <= screen
                && text.getLayout() != null && text.getLayout().getEllipsisCount(text.getLineCount() - 1) == 0
                && text.getLayout().getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom();
    }

    @Test
    public void theFullServiceBannerShowsItsSenderAndReceiverReadableOnItsStrip() throws Exception {
        // The same room ids are used by the gift-level test below.
        LoadedIconsAndLinkMicApplyListTest.inARoom(42L, 77L);
        // the banner's animations take their frames with the clock (the end puts it back)
        ShadowChoreographer.setPaused(true);
        FragmentActivity room = LoadedIconsAndLinkMicApplyListTest.roomWith("DiamondBroadcastModule.ui.FullSeviceBoradCastModule");
        LoadedIconsAndLinkMicApplyListTest.receive(LoadedIconsAndLinkMicApplyListTest.allChannelGift("AmyA", "BobB"));
        View screen = room.getWindow().getDecorView();
        // A one-element array lets the lambda store the banner it found, since a lambda cannot
        // assign a local variable.
        AirplaneBCLinearLayout[] banner = new AirplaneBCLinearLayout[1];
        LoadedIconsAndLinkMicApplyListTest.waitFor(() -> (banner[0] = find(screen, v -> v instanceof AirplaneBCLinearLayout)) != null);
        // the text is set again once the gift's icon has loaded on a worker thread; that comes before the slide is measured
        LoadedIconsAndLinkMicApplyListTest.waitFor(() -> LoadedIconsAndLinkMicApplyListTest.redImage(banner[0].findViewById(R.id.tv_airplane_bc_info)));
        // the text has slid in to the strip's middle 2.5 s after the banner starts
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        TextView text = banner[0].findViewById(R.id.tv_airplane_bc_info);
        View strip = banner[0].findViewById(R.id.ll_airplane_bc);
        assertTrue(text.getText().toString().contains("AmyA 送给 BobB") && wholeOnScreen(text));
        assertTrue("the text " + at(text) + " stands off its strip " + at(strip), at(strip).contains(at(text)));
        Spanned spans = (Spanned) text.getText();
        int ground = TextColourContrastTest.backgroundOf(strip, "Banner");
        for (String name : new String[]{"AmyA", "BobB"}) {
            // The name's first character is used to pick the spans covering it.
            int from = spans.toString().indexOf(name);
            // the name's own span, set over the text's base colour
            ForegroundColorSpan[] colours = spans.getSpans(from, from + 1, ForegroundColorSpan.class);
            // The last span over that character is the one checked, because the base colour span
            // covers it too.
            int colour = colours[colours.length - 1].getForegroundColor();
            // Contrast is measured against the strip's own background, so a colour that only reads
            // on the screen behind the strip still fails.
            assertTrue(name + " does not read on the strip", TextColourContrastTest.contrast(colour, ground) >= 3);
        }
        assertTrue(takesItsTap(text));
    }

    @Test
    public void theMagicHatShowsTheMagicianToTapAndTheSender() throws Exception {
        FragmentActivity room = MagicHatsAndShopCopyButtonTest.hatRoom();
        TurnTableProtocol.TurnTableResponse hat = MagicHatsAndShopCopyButtonTest.hat("t1", "HatHank");
        // The combo fields are set on the response before it is received, so the hat is built from
        // them.
        hat.extendInfo.put("numPerCombo", "1");
        hat.extendInfo.put("comboCnt", "10");
        LoadedIconsAndLinkMicApplyListTest.receive(hat);
        // Every one of the three images must have a non-empty visible area and a drawable; a
        // laid-out but empty ImageView fails.
        for (int art : new int[]{R.id.iv_magician, R.id.iv_magichat, R.id.iv_rotatinglight}) {
            ImageView image = room.findViewById(art);
            Rect shown = at(image);
            assertTrue(image + " shows nothing", shown.width() > 0 && shown.height() > 0 && image.getDrawable() != null);
        }
        TextView tip = room.findViewById(R.id.tv_tip);
        assertTrue(tip.getText().toString().endsWith("戳魔术师抢魔术帽！") && wholeOnScreen(tip));
        assertTrue(AppRunner.shows(room.findViewById(R.id.ll_send_info), "HatHank"));
        View magician = room.findViewById(R.id.iv_magician);
        // The magician must not overlap the sender info; otherwise the info could sit over the
        // magician and take its tap.
        assertFalse(Rect.intersects(at(magician), at(room.findViewById(R.id.ll_send_info))));
        assertTrue("the magician does not take the tap", takesItsTap(magician));
    }

    @Test
    public void theNobleEmotionPanelSaysItHasNone() throws Exception {
        LiveTemplateActivity room = EntertainmentRoomOnNarrowScreenTest.room().get();
        View screen = room.getWindow().getDecorView();
        // the chat input, its emoticons, then the noble emotions beside the standard ones
        ChatInputControlsTest.tap(screen, R.id.btn_private_chat_portrait);
        ChatInputControlsTest.tap(screen, R.id.btn_emoticon);
        ((ViewGroup) screen.findViewById(R.id.rl_emotion_select_layout)).getChildAt(0).performClick();
        // One second of main-looper time lets the panel switch and fill before the screenshot and
        // checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ProfileAndGalleryControlsShowTheirContentTest.png(screen, "NobleEmotion");
        TextView empty = screen.findViewById(R.id.show_noble_empty);
        assertTrue(AppRunner.shows(empty, room.getString(R.string.noble_emotion_empty)) && wholeOnScreen(empty));
        assertTrue(at(screen.findViewById(R.id.emotion_frame)).contains(at(empty)));
    }

    @Test
    public void theGiftLevelUpTipShowsTheLevelWholeOverTheGiftButton() throws Exception {
        // The level is saved first, so the finally block can put back the shared identity state
        // that the tip reads.
        int level = EntIdentity.myInfo.level;
        EntIdentity.identityConfig.showNobleTips = true;
        EntIdentity.myInfo.level = 3;
        try {
            // a mic-queue room shows the gift button, and the tip over it
            LoadedIconsAndLinkMicApplyListTest.inARoom(42L, 77L);
            CoreManager.getChannelController().getCurrentChannelInfo().channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
            ShadowChoreographer.setPaused(true);
            FragmentActivity room = LoadedIconsAndLinkMicApplyListTest.roomWith("giftmodule.GiftModule");
            // the tip's loop: the gift icon shrinks away, then the level grows in its place
            View badge = room.findViewById(R.id.noble_layout);
            View icon = room.findViewById(R.id.iv_icon_gift);
            // The loop steps at most 40 × 100 ms = 4 s and stops at the first frame where the
            // badge is fully grown and the icon has shrunk below half; if that frame never comes,
            // the asserts below run on the last frame.
            for (int i = 0; i < 40 && !(badge.isShown() && badge.getScaleX() == 1f && icon.getScaleX() < 0.5f); i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            TextView text = room.findViewById(R.id.tv_noble_level);
            // With level set to 3, the badge is expected to hold this name.
            assertEquals("子爵", text.getText().toString());
            assertTrue("the level is cut to " + at(text), wholeOnScreen(text) && text.getLineCount() == 1);
            assertTrue("the level does not read", TextColourContrastTest.contrast(text.getCurrentTextColor(), TextColourContrastTest.backgroundOf(badge, "GiftLevelUp")) >= 3);
            assertTrue("the gift button under the tip does not take its tap", takesItsTap(room.findViewById(R.id.icon_gift)));
        } finally {
            // The tips flag is set back to false, not to a saved value.
            EntIdentity.identityConfig.showNobleTips = false;
            EntIdentity.myInfo.level = level;
        }
    }
}
