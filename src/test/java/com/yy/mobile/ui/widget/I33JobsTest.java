package com.yy.mobile.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.duowan.mobile.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Issue 33's jobs: the shared title bar, DialogHelper's dialogs, About's keys, the add-friend question, the home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I33JobsTest {

    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    private static Activity open(Class<? extends Activity> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static Rect onWindow(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    /** The title bar is one row: back button and title side by side, and the screen's rows below it on screen. */
    @Test
    public void titleBarIsOneRowWithTheContentBelow() {
        Activity setting = open(SettingActivity.class);
        View back = setting.findViewById(R.id.simple_title_left);
        View title = setting.findViewById(R.id.simple_title_center_text);
        assertTrue(AppRunner.onScreen(back) && AppRunner.onScreen(title));
        assertEquals(onWindow(back).centerY(), onWindow(title).centerY(), 2);
        assertTrue(onWindow(back).right <= onWindow(title).left);
        View row = setting.findViewById(R.id.blacklist__validate);
        assertTrue(AppRunner.onScreen(row));
        assertTrue(onWindow(row).top >= onWindow(setting.findViewById(R.id.title_bar)).bottom);
    }
}
