package com.yy.mobile.ui;

import static com.yy.mobile.ui.I50RoomTest.at;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager3;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.profile.I46ProfileScreensTest;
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

/** Issue 59 item 3: the multi-mic page's bottom row ends before the gift button GiftModule puts at the bottom right. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class I59MultiMicRowTest {
    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    /** Leaves the page as I54RoomGroundsTest does (screens closed, upright, out of the channel, cores restored). */
    @After
    public void leave() throws Exception {
        new I54RoomGroundsTest().leave();
    }

    @Test
    public void shareAndSettingShowWholeBesideTheGiftButtonAndAllThreeTakeTheirTaps() throws Exception {
        LiveTemplateActivity page = I50MobileLiveTest.multiMicPage(true);
        // the channel turns out an entertainment one in mic-queue mode, where GiftModule shows its icon
        ChannelInfo channel = CoreManager3.getChannelCore().getCurrentChannelInfo();
        ChannelInfo.ChannelType type = channel.channelType;
        ChannelInfo.ChannelMode mode = channel.channelMode;
        try {
            channel.channelType = ChannelInfo.ChannelType.Ent_Type;
            channel.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
            CoreManager3.notifyClients(IChannelLinkClient.class, "updateCurrentChannelInfo", channel);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View gift = page.findViewById(R.id.icon_gift);
            Rect giftAt = at(gift);
            I46ProfileScreensTest.png(page.getWindow().getDecorView(), "I59MultiMicRow");
            for (int id : new int[] {R.id.iv_share, R.id.iv_setting}) {
                View button = page.findViewById(id);
                Rect shown = at(button);
                assertTrue(button + " shows " + shown, shown.width() == button.getWidth() && shown.height() == button.getHeight());
                assertFalse("the gift button " + giftAt + " covers " + button + " at " + shown, Rect.intersects(giftAt, shown));
                assertTrue(button + " does not take its tap", I50RoomTest.takesItsTap(button));
            }
            assertTrue("the gift button does not take its tap", I50RoomTest.takesItsTap(gift));
        } finally {
            channel.channelType = type;
            channel.channelMode = mode;
        }
    }
}
