/*
 * Checks two list row binders that the list type factory hands out. Each test builds a row through
 * the bind helper and then calls the binder's own update methods, asserting on the row's text
 * views. setUp gets the Robolectric application and runs the social helper's init before any
 * binder is used.
 */
package com.yy.mobile.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.social.data.NearbyUser;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.ui.common.baselist.ItemTypeData;
import com.yy.mobile.ui.common.baselist.ListTypeFactory;
import com.yy.mobile.ui.common.baselist.ListTypeView;
import com.yy.mobile.ui.common.baselist.ListViewHolder;
import com.yy.mobile.ui.social.common.SocialCommonHelper;
import com.yy.mobile.ui.social.module.NearbyFriendBinder;
import com.yy.mobile.ui.social.module.NearbyUnreadMsgBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NearbyRowBindersTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SocialCommonHelper.init();
    }

    /**
     * Follows the order a list adapter uses: createView inflates the row against a throwaway
     * FrameLayout parent, createViewHolder wraps that row, and bindViewHolder fills it from the
     * item. The returned row is the one whose views the holder later updates.
     */
    private View bind(ListTypeView binder, ItemTypeData item) {
        View row = binder.createView(app, new FrameLayout(app));
        ListViewHolder holder = binder.createViewHolder(app, row);
        binder.bindViewHolder(app, holder, item);
        return row;
    }

    @Test
    public void aNearbyUserRowShowsTheUserAndTakesOnlyItsOwnNewerName() {
        // The factory result is assigned straight to NearbyFriendBinder, so the lookup for 211
        // must hand back that class or the test fails on the cast.
        NearbyFriendBinder binder = ListTypeFactory.getListTypeView(211);
        NearbyUser user = new NearbyUser();
        user.uid = 7;
        user.name = "old";
        user.distance = "100m";
        ItemTypeData item = new ItemTypeData(211, 4);
        item.data = user;
        View row = bind(binder, item);
        TextView name = (TextView) row.findViewById(R.id.tv_nearby_user_name);
        assertEquals("old", name.getText().toString());
        assertEquals("100m", ((TextView) row.findViewById(R.id.tv_nearby_user_distance)).getText().toString());

        // A profile for uid 8 does not match the bound user's uid 7, so the shown name stays
        // "old".
        UserInfo other = new UserInfo();
        other.userId = 8;
        other.nickName = "someone else";
        binder.bindUserInfo(other);
        assertEquals("old", name.getText().toString());

        // Here uid 7 matches, and the binder rewrites both the TextView and the NearbyUser's name
        // field, so the row and the bound data agree after the update.
        UserInfo same = new UserInfo();
        same.userId = 7;
        same.nickName = "new";
        binder.bindUserInfo(same);
        assertEquals("new", name.getText().toString());
        assertEquals("new", user.name);
    }

    @Test
    public void theSignedInHeaderShowsAndHidesTheUnreadText() {
        NearbyUnreadMsgBinder binder = ListTypeFactory.getListTypeView(214);
        View row = bind(binder, new ItemTypeData(214, 7));
        TextView unread = (TextView) row.findViewById(R.id.tv_nearby_unread_msg);
        // After this call with true, the label is visible and carries the given text unchanged;
        // hideUnreadMsg then sets it to GONE rather than INVISIBLE.
        binder.onNewUnReadMsgText("2 new", true);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("2 new", unread.getText().toString());
        binder.hideUnreadMsg();
        assertEquals(View.GONE, unread.getVisibility());
        // Also checks that the factory's entry for 210 is the LocationSelectModule type from this
        // package.
        assertTrue(ListTypeFactory.getListTypeView(210) instanceof LocationSelectModule);
    }
}
