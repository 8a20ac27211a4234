/*
 * Opens eight of the app's list screens while signed in and fills each list with four rows, then
 * checks the list's layout with assertServedRowsWhole. Sign-in and teardown go through a
 * ControlsShownWholeAndLabelledTest instance, so its startApp runs before any screen opens and its
 * close runs after the test. Most lists get their rows by firing the core's client callbacks
 * directly through CoreManager.notifyClients. The black list first gets its ids through an IM
 * handler dispatch. Lists fed only user ids get their names from a second callback that carries
 * the matching users(). Every list's rows come from NAMES, with user ids counting up from 100.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.garvato.core.CoreManager;
import com.garvato.core.ent.artist.ArtistUintConstants;
import com.garvato.core.profile.MyChannelInfo;
import com.garvato.core.subscribe.SubscribeInfo;
import com.garvato.core.user.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnofen.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.profile.anchor.AnchorFansListActivity;
import com.yy.mobile.ui.profile.personal.FavorSongActivity;
import com.yy.mobile.ui.profile.personal.RecordActivity;
import com.yy.mobile.ui.profile.subscribe.SubscribeActivity;
import com.yy.mobile.ui.profile.subscribe.SubscribeYFriendActivity;
import com.yy.mobile.ui.profile.user.CommonPointActivity;
import com.yy.mobile.ui.profile.user.MyFansActivity;
import com.yy.mobile.ui.setting.BlackListSettingActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists take the screen's height and show their served rows whole (their status layout had shared the height with them, so
 * their served rows were cut at mid-screen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsShowServedRowsWholeTest {
    /**
     * Four rows per list: its length sets how many rows each screen is fed, the ids 100 to 103,
     * and which list positions the assertion treats as served rows.
     */
    private static final String[] NAMES = {"小一", "小二", "小三", "小四"};
    /** Signed in as 42, with the app's cores put back after, as ControlsShownWholeAndLabelledTest's screens are. */
    private final ControlsShownWholeAndLabelledTest signedIn = new ControlsShownWholeAndLabelledTest();

    @Before
    public void startApp() throws Exception {
        signedIn.startApp();
    }

    @After
    public void close() throws Exception {
        signedIn.close();
    }

    /**
     * The list takes the screen's height under what stands above it, and its served rows (below its headers) stand
     * whole, but for one that runs on past the screen's foot, where the list scrolls on.
     */
    private static void assertServedRowsWhole(Activity screen, int listId, String png) throws Exception {
        // The rows were fed just before this call, so the screen settles before any view is
        // measured or pictured.
        ControlsShownWholeAndLabelledTest.settle();
        View found = screen.getWindow().getDecorView().findViewById(listId);
        // A PullToRefreshListView wraps its ListView, and the inner list is the one whose headers
        // and children are counted. Any other view is cast straight to ListView, so an id naming
        // something else throws ClassCastException.
        ListView list = found instanceof PullToRefreshListView ? ((PullToRefreshListView) found).getRefreshableView() : (ListView) found;
        // The picture is taken before any assertion, so a list that fails still leaves its image.
        ProfileAndGalleryControlsShowTheirContentTest.png(list, png);
        View content = screen.findViewById(android.R.id.content);
        int[] listAt = new int[2];
        int[] contentAt = new int[2];
        list.getLocationInWindow(listAt);
        content.getLocationInWindow(contentAt);
        // Compares bottoms in window coordinates. For example, content at y 0 and 800 high, and a
        // list at y 150 and 650 high, both end at 800 and pass; a list only 400 high would end at
        // 550 and fail.
        assertEquals(png + ": the list ends above the screen's foot", contentAt[1] + content.getHeight(), listAt[1] + list.getHeight());
        // Adapter position is the first visible position plus the child index, so header rows come
        // first and are skipped.
        int headers = list.getHeaderViewsCount();
        int whole = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getFirstVisiblePosition() + i;
            View row = list.getChildAt(i);
            // With one header and the list scrolled to the top, children 1 to 4 are served rows 0
            // to 3. Rows past those four (footers) are not checked.
            if (position >= headers && position < headers + NAMES.length) {
                assertTrue(png + ": served row " + (position - headers) + " is cut",
                        ControlsShownWholeAndLabelledTest.whole(row) || row.getBottom() > list.getHeight());
                whole += ControlsShownWholeAndLabelledTest.whole(row) ? 1 : 0;
            }
        }
        // Needs at least two whole rows, so a list too short to show any row cannot pass by
        // excusing every row as running past its foot.
        assertTrue(png + ": " + whole + " served rows shown whole", whole >= 2);
    }

    /**
     * Ids 100 to 103 in NAMES order, the same ids users() gives, so the basic-info callback names
     * the rows that were fed by id.
     */
    private static List<Long> uids() {
        List<Long> uids = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            uids.add(100L + i);
        }
        return uids;
    }

    /**
     * One UserInfo per name, with the id at the same index as uids() and the nickname from NAMES.
     */
    private static List<UserInfo> users() {
        List<UserInfo> users = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            UserInfo user = new UserInfo();
            user.userId = 100L + i;
            user.nickName = NAMES[i];
            users.add(user);
        }
        return users;
    }

    /**
     * Each block opens its screen through NavigationUtils before firing that screen's callbacks,
     * so the data reaches a screen that is already open. It then checks that screen's list by its
     * id under its own picture name.
     */
    @Test
    public void eachListShowsItsServedRowsWhole() throws Exception {
        // anchor fans (主播粉丝榜)
        AnchorFansListActivity fans = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toAnchorFansList(host, 77L), AnchorFansListActivity.class);
        // Four string maps with ids 1 to 4, one per name, each with the same score and level
        // strings.
        List<Map<String, String>> fanRows = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            Map<String, String> fan = new HashMap<>();
            fan.put("id", String.valueOf(i + 1));
            fan.put("nick", NAMES[i]);
            fan.put("qinmidu", "100");
            fan.put("lv", "1");
            fanRows.add(fan);
        }
        CoreManager.notifyClients(com.garvato.core.artist.IArtistClient.class, "onAnchorFansList", 0, 77L, fanRows, 4, 20);
        assertServedRowsWhole(fans, R.id.anchor_fans_list_view, "AnchorFans");

        // my fans (粉丝)
        MyFansActivity myFans = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toUserCareOrFans(host, 42L, 1, false), MyFansActivity.class);
        List<Map<Uint32, String>> fanUids = new ArrayList<>();
        for (long uid : uids()) {
            Map<Uint32, String> row = new HashMap<>();
            row.put(ArtistUintConstants.VALUE_1, String.valueOf(uid));
            fanUids.add(row);
        }
        // The fans list gets only user ids here. The next callback supplies the matching users,
        // the same uids() list paired with users(), which name those rows.
        CoreManager.notifyClients(com.garvato.core.artist.IArtistClient.class, "onUserFansListRsp", 0, 42L, fanUids, 1, 4);
        CoreManager.notifyClients(com.garvato.core.user.IUserClient.class, "onRequestBasicUserInfo", uids(), users(), false, null, null);
        assertServedRowsWhole(myFans, R.id.lv_list, "MyFans");

        // subscriptions (我的关注)
        SubscribeActivity subscribe = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toSubscribe(host, 42L), SubscribeActivity.class);
        List<SubscribeInfo> anchors = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            SubscribeInfo anchor = new SubscribeInfo();
            // Anchor ids 100 to 103, matching the ids the other lists use.
            anchor.uid = 100 + i;
            anchor.name = NAMES[i];
            anchors.add(anchor);
        }
        CoreManager.notifyClients(com.garvato.core.subscribe.ISubscribeClient.class, "onGetSubscribeList", 42L, anchors, true);
        assertServedRowsWhole(subscribe, R.id.lv_list, "SubscribeAnchors");

        // followed friends (关注的好友)
        SubscribeYFriendActivity friends = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toSubscribeYFriend(host, 42L), SubscribeYFriendActivity.class);
        List<com.garvato.core.subscribe.AttentionFriendInfo> followed = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            com.garvato.core.subscribe.AttentionFriendInfo friend = new com.garvato.core.subscribe.AttentionFriendInfo();
            friend.uid = 100 + i;
            friend.name = NAMES[i];
            followed.add(friend);
        }
        CoreManager.notifyClients(com.garvato.core.subscribe.IAttentionFriendClient.class, "onQueryAttentionFriendListInfoResult", 42L, followed, 4, 1, true);
        assertServedRowsWhole(friends, R.id.lv_list, "SubscribeFriends");

        // common follows (共同关注)
        CommonPointActivity common = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toCommonPoint(host, 77L), CommonPointActivity.class);
        List<Map<Uint32, String>> commonRows = new ArrayList<>();
        for (long uid : uids()) {
            Map<Uint32, String> row = new HashMap<>();
            row.put(com.garvato.core.subscribe.SubscribeProtocol.SubscribeInfoKey.UID, String.valueOf(uid));
            commonRows.add(row);
        }
        // The common-follows rows carry only ids under the subscribe UID key, so the basic-info
        // callback after them supplies the names.
        CoreManager.notifyClients(com.garvato.core.commonsubscribe.ICommonsubscribeClient.class, "onQueryCommonSubscribeListRsp",
                0, 42L, 77L, 0, 20, commonRows, 4, new HashMap<String, String>());
        CoreManager.notifyClients(com.garvato.core.user.IUserClient.class, "onRequestBasicUserInfo", uids(), users(), false, null, null);
        assertServedRowsWhole(common, R.id.lv_list, "CommonPoint");

        // favourite channels (频道收藏), the records' tab
        RecordActivity records = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toRecordActivity(host, 42L, 0), RecordActivity.class);
        // The records screen holds its lists in a ViewPager, so the favourite channels tab is
        // selected before feeding.
        ViewPager tabs = records.findViewById(R.id.favorViewPager);
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            // Finds the tab by its title rather than by index. If no title matches, the pager
            // stays on the tab it opened with.
            if ("频道收藏".contentEquals(tabs.getAdapter().getPageTitle(i))) {
                // No smooth scroll, so the page is current at once. The settle after this loop
                // lets it lay out before its rows arrive.
                tabs.setCurrentItem(i, false);
            }
        }
        ControlsShownWholeAndLabelledTest.settle();
        List<MyChannelInfo> channels = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            MyChannelInfo channel = new MyChannelInfo();
            channel.setChannelName(NAMES[i]);
            // Top and sub channel ids are both 1000 plus the index, so each row has distinct ids.
            channel.setTopSid(1000 + i);
            channel.setSubSid(1000 + i);
            channels.add(channel);
        }
        CoreManager.notifyClients(com.garvato.core.channel.favor.IFavorChannelClient.class, "onQueryChannelFavor", 0, channels, true);
        assertServedRowsWhole(records, R.id.favorChannellist, "FavorChannels");

        // black list (黑名单), filled by the IM server's answer
        BlackListSettingActivity black = ControlsShownWholeAndLabelledTest.opened(NavigationUtils::toBlackListSetting, BlackListSettingActivity.class);
        // The black list's ids arrive through the IM handler manager rather than a core callback.
        // After a settle, their names come from onRequestImBaseUserInfo with the same four ids.
        com.im.outlet.ImSdkRuntime.getInstance().getHandlerManager().dispatch(42047, 200, 1, new ArrayList<>(uids()));
        ControlsShownWholeAndLabelledTest.settle();
        List<com.garvato.core.im.ImFriendInfo> blocked = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            com.garvato.core.im.ImFriendInfo person = new com.garvato.core.im.ImFriendInfo();
            person.id = 100L + i;
            person.nickName = NAMES[i];
            blocked.add(person);
        }
        CoreManager.notifyClients(com.garvato.core.im.IImFriendClient.class, "onRequestImBaseUserInfo", blocked, new HashMap<Long, String>(), null);
        assertServedRowsWhole(black, R.id.black_list, "BlackList");

        // favourite songs (收藏歌曲)
        Intent songsIntent = new Intent(AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get(), FavorSongActivity.class);
        songsIntent.putExtra("uid", 42L);
        // setup runs the screen's lifecycle through to resumed before its rows are fed.
        FavorSongActivity songs = AppRunner.screen(Robolectric.buildActivity(FavorSongActivity.class, songsIntent)).setup().get();
        ControlsShownWholeAndLabelledTest.settle();
        List<com.garvato.core.shenqu.ShenquDetailMarshall> songRows = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            com.garvato.core.shenqu.ShenquDetailMarshall song = new com.garvato.core.shenqu.ShenquDetailMarshall();
            song.songname = NAMES[i];
            song.resname = NAMES[i];
            songRows.add(song);
        }
        CoreManager.notifyClients(com.garvato.core.shenqu.IShenquClient.class, "onQueryShenquFavorList", 0, songRows, true);
        assertServedRowsWhole(songs, R.id.favorSonglist, "FavorSongs");
    }
}
