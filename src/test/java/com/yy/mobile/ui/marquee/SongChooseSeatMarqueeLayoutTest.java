package com.yy.mobile.ui.marquee;

import static org.junit.Assert.assertEquals;

import android.text.Layout;
import android.text.SpannableString;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The song seat's marquee tells its width listener how wide the text it shows is, so the seat's background fits the text. */
@RunWith(RobolectricTestRunner.class)
public class SongChooseSeatMarqueeLayoutTest {

    @Test
    public void theListenerHearsTheWidthOfTheText() {
        SongChooseSeatMarqueeLayout marquee = new SongChooseSeatMarqueeLayout(RuntimeEnvironment.getApplication(), null);
        final float[] heard = {-1};
        marquee.setOnSongSeatWidthListener(width -> heard[0] = width);
        marquee.setText(new SpannableString("正在为Amy唱Hello"));
        TextView text = (TextView) marquee.getChildAt(0);
        assertEquals(Layout.getDesiredWidth(text.getText(), text.getPaint()), heard[0], 1f);
    }
}
