package com.yy.mobile.ui;

import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.find;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.inARoom;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.receive;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.red;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.redIcon;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.duowan.mobile.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.likelamp.LikeLampComponent;
import com.yy.mobile.ui.likelamp.core.LampProtocols;
import com.yy.mobile.ui.likelamp.ui.AtmosphereView;
import com.yy.mobile.ui.touch.TouchComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/**
 * The like lamp's loaded images: a lamp lit in a room flies with its loaded image, and the paid lamp's tip shows
 * its loaded lamp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LikeLampImageTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
        inARoom(42L, 77L);
    }

    /** The lamp config serves one lamp of the type, whose red icon was not loaded before; answers the icon's path. */
    private static String servedLampConfig(String type) throws Exception {
        String icon = redIcon("flying_lamp_" + type + ".png").getPath();
        LampProtocols.LampConfigRsp config = new LampProtocols.LampConfigRsp();
        config.result = "{\"code\":\"0\",\"lampConfVer\":\"1\",\"data\":[{\"id\":\"35\",\"type\":\"" + type
                + "\",\"isDefault\":\"1\",\"name\":\"Star\",\"imgurl\":\"" + icon + "\"}]}";
        receive(config);
        return icon;
    }

    /** A room's touch layer, under the tag the lamp component looks it up by, and the lamps over it. */
    private static ActivityController<FragmentActivity> roomWithLamps() {
        ActivityController<FragmentActivity> room = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup();
        room.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TouchComponent.newInstance(), "basic_live_touch_component")
                .add(android.R.id.content, LikeLampComponent.newInstance(true)).commitNow();
        return room;
    }

    /** A tap on the room, where the user taps to light a lamp. */
    private static void tap(FragmentActivity room) {
        View touch = room.findViewById(R.id.swipe_loading);
        assertTrue(AppRunner.onScreen(touch));
        touch.performClick();
    }

    @Test
    public void theThirdTapFliesInThePaidLampsTipWithItsLoadedLamp() throws Exception {
        ActivityController<FragmentActivity> room = roomWithLamps();
        try {
            servedLampConfig("pay");
            // a free user's third tap of the day shows the tip of the paid lamp chosen (the config's default)
            for (int i = 0; i < 3; i++) {
                tap(room.get());
            }
            ImageView lamp = room.get().findViewById(R.id.iv_lamp_new);
            // its image loads off the main thread while the tip flies (the clock stands, so the tip does not land and hide)
            for (int i = 0; i < 100 && !red(lamp.getDrawable()); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(AppRunner.onScreen(lamp) && red(lamp.getDrawable()));
        } finally {
            room.pause().stop().destroy();
        }
    }

    @Test
    public void aTapFliesALampWithItsLoadedImage() throws Exception {
        ActivityController<FragmentActivity> room = roomWithLamps();
        try {
            String icon = servedLampConfig("free_me");
            tap(room.get());
            // the lamp's image loads off the main thread and is kept for the next lamps
            waitFor(() -> ImageLoader.getInstance().getCachedDrawable(icon) != null);
            // the lamps fly on the view's surface, which this host does not render: a frame drawn as the view draws it
            AtmosphereView lamps = find(room.get().getWindow().getDecorView(), v -> v instanceof AtmosphereView);
            Bitmap frame = Bitmap.createBitmap(lamps.getWidth(), lamps.getHeight(), Bitmap.Config.ARGB_8888);
            Method draw = AtmosphereView.class.getDeclaredMethod("drawContent", Canvas.class);
            draw.setAccessible(true);
            draw.invoke(lamps, new Canvas(frame));
            assertTrue(AppRunner.onScreen(lamps) && hasRed(frame));
        } finally {
            room.pause().stop().destroy();
        }
    }

    private static boolean hasRed(Bitmap frame) {
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                if (frame.getPixel(x, y) == Color.RED) {
                    return true;
                }
            }
        }
        return false;
    }
}
