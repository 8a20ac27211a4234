/*
 * Checks that the system-message adapter binds each message's sender name and its answered or open
 * status into row views, rebinds a row passed back in, and reports nothing past its end or after
 * its data is cleared.
 */
package com.yy.mobile.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.im.SysMessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageAdapterTest {

    @Test
    public void systemMessagesShowTheirSenderTextAndWhetherTheyWereAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        SystemMessageAdapter adapter = new SystemMessageAdapter(app);
        SysMessageInfo answered = new SysMessageInfo();
        answered.senderName = "ann";
        answered.msgText = "wants to add you";
        answered.status = SysMessageInfo.SysMsgStatus.PASSED;
        SysMessageInfo open = new SysMessageInfo();
        open.status = SysMessageInfo.SysMsgStatus.UNPASS;
        // The second message sets only its status, so the rows hold one fully filled message and
        // one that is nearly empty.
        adapter.setData(Arrays.asList(answered, open));

        assertEquals(2, adapter.getCount());
        // With two messages the last index is 1, so index 2 is one past the end and must come back
        // null.
        assertNull(adapter.getMessageAt(2));
        View row = adapter.getView(0, null, new FrameLayout(app));
        assertEquals("ann", ((TextView) row.findViewById(R.id.tv_sys_msg_name)).getText().toString());
        assertEquals(app.getString(R.string.str_sys_msg_passed),
                ((TextView) row.findViewById(R.id.tv_sys_msg_status)).getText().toString());
        // The first row goes back in as the view to reuse, so its status must be replaced with the
        // open text.
        View reused = adapter.getView(1, row, new FrameLayout(app));
        assertEquals(app.getString(R.string.str_sys_msg_unpassed),
                ((TextView) reused.findViewById(R.id.tv_sys_msg_status)).getText().toString());

        // Null data is allowed and counts as empty.
        adapter.setData(null);
        assertEquals(0, adapter.getCount());
    }
}
