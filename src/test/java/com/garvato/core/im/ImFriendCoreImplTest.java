/*
 * Checks the friend core against answers dispatched through the IM SDK handler manager. The IM
 * store is opened by repeating the login notification until a database helper exists. A buddy-list
 * answer then fills the friend list, and a base-info answer sets the nicknames. In a separate
 * case, an IM id answer reaches the clients as base infos. Each check follows an idle of the main
 * looper, where the dispatched work lands.
 */
package com.garvato.core.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbManager;
import com.im.outlet.ImSdkRuntime;
import com.im.protocol.base.Messages;
import com.ixnofen.host.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The IM friend list: the buddy list and then the buddies' base info, as the IM SDK hands them in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImFriendCoreImplTest {

    /** Hears the friend core as the friend list screen does. */
    public static class Listener {
        /**
         * Last friend list and error from the friend-list event; both stay null until that event
         * fires.
         */
        List<ImFriendInfo> friends;
        CoreError error;
        /**
         * Filled by the base-info event; the IM id case polls until it is non-null.
         */
        List<ImFriendInfo> baseInfos;

        @CoreEvent(clientClass = IImFriendClient.class)
        public void onRequestImBaseUserInfo(List<ImFriendInfo> infos, Map<Long, String> context, CoreError error) {
            baseInfos = infos;
        }

        @CoreEvent(clientClass = IImFriendClient.class)
        public void onRequestFriendList(List<ImFriendInfo> friendList, CoreError error) {
            friends = friendList;
            this.error = error;
        }
    }

    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    /**
     * Builds an SDK friend record carrying just an id and a nickname.
     */
    private static Messages.FriendInfo base(long uid, String nick) {
        Messages.FriendInfo info = new Messages.FriendInfo();
        info.mId = uid;
        info.mNickname = nick;
        return info;
    }

    @Test
    public void theBuddyListFillsTheFriendsAndTheirBaseInfoNamesThem() throws Exception {
        AppRunner.startApp();
        // The IM login opens the user's IM store before the buddy list comes.
        ImMsgCore db = DbManager.getDbCore(ImMsgCore.class);
        // Repeats the login notification up to 250 times, 20 ms apart, and stops at the first
        // non-null helper.
        for (int i = 0; i < 250 && (((AbstractBaseDb) db).getDbHelper() == null); i++) {
            CoreManager.notifyClients(IImLoginClient.class, "onImLoginSucceed", 42L);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        IImFriendCore friends = CoreManager.getCore(IImFriendCore.class);
        CoreManager.addClient(listener);

        // The buddy list answer (42006): folder 1 "Friends" holds two buddies.
        Messages.UidListResponse folder = new Messages.UidListResponse();
        folder.uidList = new ArrayList<>(Arrays.asList(201L, 202L));
        Map<Integer, Messages.UidListResponse> buddyList = new HashMap<>();
        buddyList.put(1, folder);
        Map<Integer, String> folderNames = new HashMap<>();
        folderNames.put(1, "Friends");
        // The two empty id lists go ahead of the folder map and the folder names. Folder 1's two
        // uids become two friends, and each is tagged with that folder's name.
        ImSdkRuntime.getInstance().getHandlerManager().dispatch(42006, new ArrayList<Long>(), new ArrayList<Long>(),
                buddyList, folderNames);
        // The looper is idled once, with no polling, so the friend list must be complete after
        // this single pass.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, friends.getFriendList().size());
        assertTrue(friends.isFriend(201L));
        assertEquals("Friends", friends.getFriendList().get(0).folderName);

        // The base info answer (42003) for the friend core's own request names them.
        Map<Long, Messages.FriendInfo> infos = new HashMap<>();
        infos.put(201L, base(201L, "Ann"));
        infos.put(202L, base(202L, "Ben"));
        // The last argument is the friend core's own nickname map, passed back as the request
        // context. listener.friends is read only after this answer, so it holds the last
        // friend-list event fired up to here.
        ImSdkRuntime.getInstance().getHandlerManager().dispatch(42003, 0, infos, friends.getFriendNicknames());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(listener.error);
        assertEquals(2, listener.friends.size());
        List<String> names = new ArrayList<>();
        for (ImFriendInfo info : friends.getFriendList()) {
            names.add(info.nickName);
        }
        assertTrue(names.containsAll(Arrays.asList("Ann", "Ben")));
    }

    @Test
    public void theImIdAnswerHandsTheUsersWithTheirImIdsOn() throws Exception {
        AppRunner.startApp();
        CoreManager.getCore(IImFriendCore.class);
        CoreManager.addClient(listener);

        // The IM id answer (42032) for a request made by another screen.
        Map<Long, Long> imIds = new HashMap<>();
        imIds.put(301L, 9001L);
        // No request from the friend core comes before this answer, so the result must come from
        // the id map alone: uid 301 mapped to 9001 becomes one friend info.
        ImSdkRuntime.getInstance().getHandlerManager().dispatch(42032, imIds, new HashMap<Long, String>());
        // Polls rather than idling once, which leaves time for the event to be posted.
        for (int i = 0; i < 250 && listener.baseInfos == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, listener.baseInfos.size());
        assertEquals(301L, listener.baseInfos.get(0).id);
        assertEquals(9001L, listener.baseInfos.get(0).imId);
    }
}
