/*
 * Initialises the IM runtime, then feeds payloads into the push manager as the service would and
 * reads the outcome from the BuddyImpl and GroupImpl instances. Each payload is built field by
 * field with Marshallable, marshalled and delivered with onEvent. The main looper is idled after
 * every push, before the maps are read.
 */
package com.yy.im.buddy.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.im.outlet.ImSdkRuntime;
import com.im.protobase.Marshallable;
import com.yy.im.YYimImpl;
import com.yy.im.group.impl.GroupImpl;
import com.yy.im.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The buddy folders and the group list pushed by the IM service are kept by their impls. */
@RunWith(RobolectricTestRunner.class)
public class BuddyAndGroupListsTest {

    @Test
    public void pushedListsAreKept() {
        // The runtime is initialised before the impls are fetched, and the main looper is idled so
        // that anything init posted has run before the first push.
        YYimImpl.getInstance().init(RuntimeEnvironment.getApplication(), new byte[]{1}, 1, "1.0", null, false);
        BuddyImpl buddies = BuddyImpl.getInstance();
        GroupImpl groups = GroupImpl.getInstance();
        shadowOf(Looper.getMainLooper()).idle();

        // type 17: folder 3 "Friends" holds uids 10 and 11
        Marshallable folders = new Marshallable();
        // Fields go in the order the type 17 handler reads them; a wrong order or count would
        // misparse everything after that point in the buffer.
        folders.pushCollection(Arrays.asList(10, 11), Integer.class);
        folders.pushCollection(Arrays.asList(), Integer.class);
        folders.pushInt(1);
        folders.pushInt(3);
        folders.pushCollection(Arrays.asList(10, 11), Integer.class);
        folders.pushInt(1);
        folders.pushInt(3);
        folders.pushString16("Friends");
        ImSdkRuntime.getInstance().getPushManager().onEvent(100, 17, folders.marshall());
        shadowOf(Looper.getMainLooper()).idle();

        // Folders are keyed by name, and each holds one UserInfo per uid in the order pushed, so
        // the first entry is uid 10.
        Map<String, List<UserInfo>> map = buddies.getGroupMap();
        assertEquals(1, map.size());
        List<UserInfo> friends = map.get("Friends");
        assertEquals(2, friends.size());
        assertEquals(10L, friends.get(0).mUid);
        assertTrue(buddies.getBuddyList().contains("Friends"));

        // type 60: group 55 (inner key 0) with receive mode 1, and its folder 7 with mode 2
        Marshallable list = new Marshallable();
        list.pushInt(1);
        list.pushInt(55);
        list.pushInt(2);
        list.pushInt(0);
        list.pushInt(1);
        list.pushInt(7);
        list.pushInt(2);
        ImSdkRuntime.getInstance().getPushManager().onEvent(100, 60, list.marshall());
        shadowOf(Looper.getMainLooper()).idle();
        // The group and its folder both end up in the same group map, keyed by their ids as longs,
        // each with its own receive mode.
        assertEquals(1, groups.getGroupMap().get(55L).mMsgRecvMode);
        assertEquals(2, groups.getGroupMap().get(7L).mMsgRecvMode);
    }

    @Test
    public void aGroupListPushedAgainKeepsTheCachedGroup() {
        YYimImpl.getInstance().init(RuntimeEnvironment.getApplication(), new byte[]{1}, 1, "1.0", null, false);
        GroupImpl groups = GroupImpl.getInstance();
        try {
            // The same list is pushed twice. The name set after the first push must survive the
            // second, so a repeated push has to keep the cached entry rather than replace it.
            for (int i = 0; i < 2; i++) {
                // type 60: group 66 (inner key 0) with receive mode 1
                Marshallable list = new Marshallable();
                list.pushInt(1);
                list.pushInt(66);
                list.pushInt(1);
                list.pushInt(0);
                list.pushInt(1);
                ImSdkRuntime.getInstance().getPushManager().onEvent(100, 60, list.marshall());
                shadowOf(Looper.getMainLooper()).idle();
                if (i == 0) {
                    groups.getGroupMap().get(66L).mProfileName = "Fans";
                }
            }
            assertEquals("Fans", groups.getGroupMap().get(66L).mProfileName);
        } finally {
            // Removes group 66 from the shared map so later tests do not see it.
            groups.getGroupMap().remove(66L);
        }
    }
}
