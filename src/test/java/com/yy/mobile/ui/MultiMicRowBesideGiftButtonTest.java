/*
 * Checks the multi-mic live page on a narrow 320×470 dp screen with native rendering, after its
 * current channel is made an entertainment channel in mic-queue mode. In that state the share and
 * setting buttons must lie whole beside the gift button without overlapping it, and all three
 * buttons must take taps. The gift button's word must be one readable line, and a tap on it must
 * open the gift panel. micQueuePage builds the page and saves the channel's type and mode first,
 * so leave can put them back before the shared teardown runs.
 */
package com.yy.mobile.ui;

import static com.yy.mobile.ui.EntertainmentRoomOnNarrowScreenTest.at;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The multi-mic page's bottom row ends before the gift button GiftModule puts at the bottom right, and that button shows its word. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class MultiMicRowBesideGiftButtonTest {
    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    /**
     * The channel object whose type and mode micQueuePage overwrites. It stays null if a test
     * fails before the page is built, and leave then has nothing to restore.
     */
    private ChannelInfo channel;
    private ChannelInfo.ChannelType type;
    private ChannelInfo.ChannelMode mode;

    /** Gives the channel back its type and mode, and leaves the page as RoomTextContrastAndChatLinesTest does (screens closed, upright, out of the channel, cores restored). */
    @After
    public void leave() throws Exception {
        // Without this guard, a failure inside multiMicPage would end in a NullPointerException
        // here and hide the real error.
        if (channel != null) {
            channel.channelType = type;
            channel.channelMode = mode;
        }
        new RoomTextContrastAndChatLinesTest().leave();
    }

    /** The page (template 6) whose channel turns out an entertainment one in mic-queue mode, where GiftModule shows its icon. */
    private LiveTemplateActivity micQueuePage() throws Exception {
        LiveTemplateActivity page = MobileLiveBottomRowsOnNarrowScreenTest.multiMicPage(true);
        // The type and mode are read before being overwritten. Otherwise leave would write back
        // the entertainment values and later tests would inherit them.
        channel = CoreManager.getChannelController().getCurrentChannelInfo();
        type = channel.channelType;
        mode = channel.channelMode;
        channel.channelType = ChannelInfo.ChannelType.Ent_Type;
        channel.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
        // The object was changed in place, so listeners are told through updateCurrentChannelInfo.
        // The idle that follows lets the work they post run before the test looks at the views.
        CoreManager.notifyClients(IChannelLinkClient.class, "updateCurrentChannelInfo", channel);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return page;
    }

    @Test
    public void shareAndSettingShowWholeBesideTheGiftButtonAndAllThreeTakeTheirTaps() throws Exception {
        LiveTemplateActivity page = micQueuePage();
        View gift = page.findViewById(R.id.icon_gift);
        Rect giftAt = at(gift);
        ProfileAndGalleryControlsShowTheirContentTest.png(page.getWindow().getDecorView(), "MultiMicRowBesideGift");
        for (int id : new int[] {R.id.iv_share, R.id.iv_setting}) {
            View button = page.findViewById(id);
            Rect shown = at(button);
            // The rectangle from at must be exactly as wide and tall as the button itself. A
            // button cut off by its parent or the screen edge fails here.
            assertTrue(button + " shows " + shown, shown.width() == button.getWidth() && shown.height() == button.getHeight());
            // Rect.intersects needs a shared area of positive size, so a button whose edge merely
            // touches the gift button's edge still passes.
            assertFalse("the gift button " + giftAt + " covers " + button + " at " + shown, Rect.intersects(giftAt, shown));
            assertTrue(button + " does not take its tap", EntertainmentRoomOnNarrowScreenTest.takesItsTap(button));
        }
        assertTrue("the gift button does not take its tap", EntertainmentRoomOnNarrowScreenTest.takesItsTap(gift));
    }

    @Test
    public void theGiftButtonShowsItsWordReadableAndATapOnItOpensTheGiftPanel() throws Exception {
        LiveTemplateActivity page = micQueuePage();
        View gift = page.findViewById(R.id.icon_gift);
        // The word is searched for in the gift view's parent, and only a shown view with exactly
        // that text counts. A null result fails the next assertion.
        TextView word = TextColourContrastTest.shownText((View) gift.getParent(), "礼物");
        Rect giftAt = at(gift);
        Bitmap screen = ProfileAndGalleryControlsShowTheirContentTest.png(gift, "GiftButtonWord");
        // The word's rectangle must coincide with the gift button's, its layout must be one line,
        // and that line may not be wider than the view. For example, a 44 px line in a 40 px view
        // would be cut and fail.
        assertTrue("礼物 does not show on the gift button " + giftAt, word != null && at(word).equals(giftAt)
                && word.getLayout().getLineCount() == 1 && word.getLayout().getLineWidth(0) <= word.getWidth());
        // the disc just left of the word is the word's ground
        int ground = screen.getPixel(giftAt.centerX() - (int) word.getLayout().getLineWidth(0) / 2 - 2, giftAt.centerY());
        // The ground is sampled on the centre row, 2 px left of the word. For example, with a
        // centre x of 300 and a 28 px line, x = 300 − 14 − 2 = 284. The text colour must reach a
        // contrast of at least 4.5 against that pixel.
        assertTrue("礼物 does not read on " + Integer.toHexString(ground), TextColourContrastTest.contrast(word.getCurrentTextColor(), ground) >= 4.5);
        // The panel must be hidden before the tap, so the final assertion proves the tap opened
        // it.
        assertFalse(AppRunner.onScreen(page.findViewById(R.id.fl_send_gift)));
        // a finger on the word reaches the button GiftModule listens to, which opens the gift panel
        long now = SystemClock.uptimeMillis();
        View root = page.getWindow().getDecorView();
        // The down and up events go to the decor view at the button's centre, 100 ms apart.
        // Hit-testing therefore picks whatever view really lies under the word, as a finger would,
        // instead of calling performClick on the button.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, giftAt.exactCenterX(), giftAt.exactCenterY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, giftAt.exactCenterX(), giftAt.exactCenterY(), 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("the gift panel does not open", AppRunner.onScreen(page.findViewById(R.id.fl_send_gift)));
    }
}
