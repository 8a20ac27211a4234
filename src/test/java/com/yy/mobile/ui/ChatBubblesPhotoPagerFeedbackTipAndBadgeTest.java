/*
 * Drives chat, photo-pager, feedback and chat-settings screens under Robolectric with native
 * graphics and checks what they show. Message words must sit inside the bubble for their side and
 * read at a contrast of at least 4.5 to 1. Group rows must come in order and be dated today, sent
 * and removed group messages must keep their state when the chat is reopened, and a personal
 * message must show only in its own chat. A chat photo must fit the pager, and an unread digit
 * must be centred in its badge. Incoming IM traffic is simulated by dispatching SDK events through
 * ImSdkRuntime's handler manager and by notifyClients broadcasts, while sign-in and the app-core
 * restore are borrowed from a ControlsShownWholeAndLabelledTest instance.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.im.IIm1v1MsgClient;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImMsgInfo;
import com.garvato.core.im.MineMessageInfo;
import com.garvato.core.im.MineMsgType;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnofen.R;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.im.MyChatActivity;
import com.yy.mobile.ui.im.ImChatListsAndNoticeSwitchesTest;
import com.yy.mobile.ui.im.MyChatSettingActivity;
import com.yy.mobile.ui.im.chat.GroupChatActivity;
import com.yy.mobile.ui.im.chat.PersonalChatActivity;
import com.yy.mobile.ui.im.chat.PhotoViewPagerDisplayActivity;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.setting.suggest.SuggestActivity;
import com.yy.mobile.ui.setting.suggest.SuggestClassifyDetailedFragment;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.photoView.PhotoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The group and personal chats' rows stand in their bubbles (the group chat's under today's time), a chat photo fills the pager,
 * the feedback tip and the chat settings' 关注 read, and the unread badge's digit is centred.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatBubblesPhotoPagerFeedbackTipAndBadgeTest {
    /** Signed in as 42, with the app's cores put back after, as ControlsShownWholeAndLabelledTest's screens are. */
    private final ControlsShownWholeAndLabelledTest signedIn = new ControlsShownWholeAndLabelledTest();

    @Before
    public void startApp() throws Exception {
        // JUnit runs only this class's own @Before methods, so the borrowed instance's setup is
        // called by hand.
        signedIn.startApp();
    }

    @After
    public void close() throws Exception {
        // The borrowed instance's teardown is likewise called by hand, putting the app's cores
        // back.
        signedIn.close();
    }

    private static Rect at(View view) {
        Rect shown = new Rect();
        // Fills the view's visible part in window coordinates, so the bubble and its words can be
        // compared in one frame.
        view.getGlobalVisibleRect(shown);
        return shown;
    }

    /** Whether the text's colour reads at 4.5:1 on the ground the screen shows under the view. */
    private static boolean readable(View ground, int colour, String png) throws Exception {
        // Compares the text colour against the ground sampled under the view in the named
        // screenshot; the pass mark is a ratio of 4.5.
        return TextColourContrastTest.contrast(colour, TextColourContrastTest.backgroundOf(ground, png)) >= 4.5;
    }

    /** A group message as the IM server pushes it (41006), its stamp in microseconds. */
    private static void groupMessage(long from, String text) {
        long now = System.currentTimeMillis();
        // The stamp is passed twice, in whole seconds and in microseconds; for now = 5,000 ms that
        // is 5 and 5,000,000. The sender's uid modulo 1000 fills another int argument, e.g. 7 for
        // sender 7 and 42 for sender 42.
        com.im.outlet.ImSdkRuntime.getInstance().getHandlerManager().dispatch(41006, from, 100, 200, (int) (from % 1000),
                (int) (now / 1000), now * 1000L, text, "小七", 0);
    }

    /** The shown words stand alone in their side's bubble (received on the left, one's own on the right) and read on it. */
    private static void standsInItsBubble(View screen, String text, boolean received, String png) throws Exception {
        // a first message to a friend carries the app's from line under the typed words
        TextView words = (TextView) LoadedIconsAndLinkMicApplyListTest.find(screen, v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().startsWith(text));
        assertNotNull(text + " is not shown", words);
        // The words' direct parent is taken as the bubble, and its id tells which side it was laid
        // out on.
        View bubble = (View) words.getParent();
        assertEquals(text + " stands outside its bubble", received ? R.id.voice_together_left : R.id.voice_mine_right, bubble.getId());
        // The words' visible rectangle must lie wholly inside the bubble's visible rectangle.
        assertTrue(text + " has no bubble", bubble.getBackground() != null && at(bubble).contains(at(words)));
        // The bubble must be exactly its words plus vertical padding, e.g. words 40 tall with 8
        // above and 8 below give 56; any taller bubble holds something else.
        assertTrue(text + ": the bubble holds more than its words",
                bubble.getHeight() == words.getHeight() + bubble.getPaddingTop() + bubble.getPaddingBottom());
        assertTrue(text + " does not read on its bubble", readable(bubble, words.getCurrentTextColor(), png));
    }

    /** The chat list's row that shows the words (the row under the list). */
    private static View rowOf(View words) {
        View row = words;
        // Climbs parents until the next one up is a ListView; the view must sit inside a ListView,
        // or the climb reaches the window root and the cast of a non-View parent throws.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Whether the row shows no time bar, or one of today's HH:mm. */
    private static boolean datedToday(View row) {
        TextView time = row.findViewById(R.id.tv_time);
        // Formats the current time as HH:mm with the Chinese locale; a row whose time bar is not
        // shown passes as well.
        return !time.isShown() || new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()).equals(time.getText().toString());
    }

    /** IM logged in as 42 as ImAndSocialScreensOpenTest's chat test does it (the auth core played with an account, the IM SDK's answer 200). */
    static void imSignedIn() throws Exception {
        // Plays the auth core with user 42, a blank last-login account and empty ticket, cookie
        // and IM password.
        com.garvato.core.PlayedCores.play(com.garvato.core.auth.IAuthCore.class, "getUserId", 42L, "isLogined", true,
                "getLastLoginAccount", new com.garvato.core.auth.LastLoginAccountInfo(), "getTicket", "", "getCookie", "",
                "getImPassword", "");
        // The IM login core's uid is set before the SDK login answer is dispatched, so the answer
        // is handled for user 42.
        CoreManager.getImLoginCore().setLoginUid(42L);
        com.im.outlet.ImSdkRuntime.getInstance().getHandlerManager().dispatch(30001, 200);
        // and the IM store open for the user, as ImChatListsAndNoticeSwitchesTest waits for it
        com.garvato.core.im.ImMsgCore store = com.garvato.core.db.DbManager.getDbCore(com.garvato.core.im.ImMsgCore.class);
        // The condition rebroadcasts onImLoginSucceed for 42 on each check and holds once the IM
        // store's database helper is open on "42.db", the file named after the uid.
        com.yy.mobile.ui.messagenotifycenter.MessageCenterServedTest.await(() -> {
            CoreManager.notifyClients(com.garvato.core.im.IImLoginClient.class, "onImLoginSucceed", 42L);
            com.garvato.core.db.DbHelper helper = ((com.garvato.core.db.AbstractBaseDb) store).getDbHelper();
            return helper != null && "42.db".equals(helper.getDbName());
        });
    }

    @Test
    public void groupChatWordsStandInTheirBubblesUnderTodaysTime() throws Exception {
        imSignedIn();
        try {
            // Opens the group chat for group 100 in folder 200, the ids the pushed messages below
            // also carry.
            GroupChatActivity chat = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toGroupChat(host, 100L, 200L, 0), GroupChatActivity.class);
            groupMessage(7L, "今晚一起听歌吗");
            // Sent from 42, the signed-in uid, so this one counts as one's own message.
            groupMessage(42L, "好的八点见");
            ControlsShownWholeAndLabelledTest.settle();
            View screen = chat.getWindow().getDecorView();

            // one's own typed message to the group one is in (the group core played with it), then the IM server's
            // sent answer (41004) with its stamp in microseconds
            com.garvato.core.im.ImGroupInfo group = new com.garvato.core.im.ImGroupInfo();
            group.groupId = 100L;
            group.folderId = 200L;
            com.garvato.core.PlayedCores.play(com.garvato.core.im.IImGroupCore.class, "getGroup", group);
            ((TextView) chat.findViewById(R.id.et_input)).setText("我带零食");
            chat.findViewById(R.id.btn_send).performClick();
            ControlsShownWholeAndLabelledTest.settle();
            TextView typed = LoadedIconsAndLinkMicApplyListTest.find(screen, v -> v instanceof TextView && v.isShown()
                    && ((TextView) v).getText().toString().startsWith("我带零食"));
            assertNotNull("the typed message is not shown", typed);
            ListView list = (ListView) rowOf(typed).getParent();
            // The list item behind the typed row is the message being sent; its seqId ties the
            // sent answer below to it.
            com.garvato.core.im.ImGroupMsgInfo sending = (com.garvato.core.im.ImGroupMsgInfo) list.getItemAtPosition(list.getPositionForView(typed));
            long now = System.currentTimeMillis();
            com.im.outlet.ImSdkRuntime.getInstance().getHandlerManager().dispatch(41004, 100, 200, sending.seqId, (int) (now / 1000), now * 1000L);
            ControlsShownWholeAndLabelledTest.settle();
            ProfileAndGalleryControlsShowTheirContentTest.png(screen, "GroupChat");
            // The screenshot is taken before the checks so that the contrast checks can sample the
            // bubbles from it.
            assertEquals("the sent answer did not mark the message sent", ImMsgInfo.SENDED, sending.sendType);

            // Pairs of words and the side expected: the friend 7 on the left, and both of user
            // 42's messages on the right.
            String[][] sides = {{"今晚一起听歌吗", "left"}, {"好的八点见", "right"}, {"我带零食", "right"}};
            for (String[] side : sides) {
                standsInItsBubble(screen, side[0], side[1].equals("left"), "GroupChat");
            }
            // the friend's message, first, shows today's time; the later ones stay under it in their order, dated today
            View first = rowOf(TextColourContrastTest.shownText(screen, "今晚一起听歌吗"));
            TextView time = first.findViewById(R.id.tv_time);
            assertTrue("the time bar is hidden", time.isShown());
            assertEquals(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()), time.getText().toString());
            // Starts at -1 so the first row, at position 0, passes; each later row must then stand
            // at a strictly greater position.
            int above = -1;
            for (String[] side : sides) {
                View row = rowOf(LoadedIconsAndLinkMicApplyListTest.find(screen, v -> v instanceof TextView && v.isShown()
                        && ((TextView) v).getText().toString().startsWith(side[0])));
                assertTrue(side[0] + " is out of order", list.getPositionForView(row) > above);
                above = list.getPositionForView(row);
                assertTrue(side[0] + " is not dated today", datedToday(row));
            }

            // the personal chat's rows take the same bubbles: a friend's pulled message on the left, one's own sent one on the right
            PersonalChatActivity personal = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toPersonalChat(host, 7L), PersonalChatActivity.class);
            ImChatListsAndNoticeSwitchesTest.receive(7L, 0, "周末去看展吧");
            ControlsShownWholeAndLabelledTest.settle();
            ((TextView) personal.findViewById(R.id.et_input)).setText("好呀周六见");
            personal.findViewById(R.id.btn_send).performClick();
            ControlsShownWholeAndLabelledTest.settle();
            View personalScreen = personal.getWindow().getDecorView();
            ProfileAndGalleryControlsShowTheirContentTest.png(personalScreen, "PersonalChat");
            standsInItsBubble(personalScreen, "周末去看展吧", true, "PersonalChat");
            standsInItsBubble(personalScreen, "好呀周六见", false, "PersonalChat");
        } finally {
            // Logging out in finally leaves later tests signed out of IM even when an assertion
            // fails.
            CoreManager.getImLoginCore().logout();
            // the app-wide map marks friend 7 as having had the "from" line; a later first message to 7 carries it again
            com.yy.mobile.GarvaToApp.msgFromAppendedMap.remove(7L);
        }
    }

    /** The shown text view of the screen whose words start with the text, or null. */
    private static TextView shownWords(View screen, String text) {
        return LoadedIconsAndLinkMicApplyListTest.find(screen, v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().startsWith(text));
    }

    @Test
    public void aMessageSentToAnotherFriendStaysOutOfTheChatLeftOpenBehind() throws Exception {
        imSignedIn();
        // A one-element array, because the anonymous listener can only capture an effectively
        // final local yet still needs to set the flag.
        final boolean[] sent = {false};
        Object sendListener = new Object() {
            // Marks onSendMsg to receive IIm1v1MsgClient broadcasts once the object is added as a
            // client below.
            @com.garvato.core.CoreEvent(clientClass = IIm1v1MsgClient.class)
            public void onSendMsg(Im1v1MsgInfo info) {
                sent[0] = true;
            }
        };
        CoreManager.addClient(sendListener);
        try {
            // the chat with 7 stays open behind the chat with 8, where the user sends a message
            PersonalChatActivity withSeven = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toPersonalChat(host, 7L), PersonalChatActivity.class);
            PersonalChatActivity withEight = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toPersonalChat(host, 8L), PersonalChatActivity.class);
            ((TextView) withEight.findViewById(R.id.et_input)).setText("只给八号的话");
            // Sent only from the chat with 8, so any copy in the chat with 7 would be misrouted.
            withEight.findViewById(R.id.btn_send).performClick();
            // the IM core tells the screens of the message once it has sent it
            com.yy.mobile.ui.messagenotifycenter.MessageCenterServedTest.await(() -> sent[0]);
            assertTrue("the sent message was not told", sent[0]);
            ControlsShownWholeAndLabelledTest.settle();
            assertNotNull("the message is not shown in its own chat", shownWords(withEight.getWindow().getDecorView(), "只给八号的话"));
            assertEquals("the message shows in the chat with 7", null, shownWords(withSeven.getWindow().getDecorView(), "只给八号的话"));
        } finally {
            // Removing the listener keeps it from hearing sends made by later tests.
            CoreManager.removeClient(sendListener);
            CoreManager.getImLoginCore().logout();
            com.yy.mobile.GarvaToApp.msgFromAppendedMap.remove(8L);
        }
    }

    /** A group message the user removes from its long-press menu stays out of the chat opened again. */
    @Test
    public void aRemovedGroupMessageStaysOutOfTheChatOpenedAgain() throws Exception {
        imSignedIn();
        try {
            GroupChatActivity chat = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toGroupChat(host, 100L, 200L, 0), GroupChatActivity.class);
            groupMessage(7L, "这条消息要删掉");
            groupMessage(8L, "这条消息留着");
            View screen = chat.getWindow().getDecorView();
            com.yy.mobile.ui.messagenotifycenter.MessageCenterServedTest.await(() -> shownWords(screen, "这条消息要删掉") != null);
            View row = rowOf(shownWords(screen, "这条消息要删掉"));
            ListView list = (ListView) row.getParent();
            // Calls the list's long-press listener directly with the row and its position, which
            // is expected to open the menu dialog whose 删除 entry is tapped next.
            list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
            shownWords(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
            ControlsShownWholeAndLabelledTest.settle();
            assertEquals("the removed message still shows", null, shownWords(screen, "这条消息要删掉"));
            // The first screen is finished so that the reopened chat is a new screen that has to
            // load its messages afresh.
            chat.finish();

            GroupChatActivity again = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toGroupChat(host, 100L, 200L, 0), GroupChatActivity.class);
            View reopened = again.getWindow().getDecorView();
            // The kept message appearing shows the reopened chat has loaded, so the absence of the
            // removed one below is meaningful.
            com.yy.mobile.ui.messagenotifycenter.MessageCenterServedTest.await(() -> shownWords(reopened, "这条消息留着") != null);
            assertNotNull("the kept message is not shown", shownWords(reopened, "这条消息留着"));
            assertEquals("the removed message is back", null, shownWords(reopened, "这条消息要删掉"));
        } finally {
            CoreManager.getImLoginCore().logout();
        }
    }

    /** One's own group message, answered sent by the IM server (41004), still shows in the chat opened again. */
    @Test
    public void aSentGroupMessageStaysInTheChatOpenedAgain() throws Exception {
        imSignedIn();
        // Records whether folder 200 was already in the map, so finally removes only an entry this
        // test added.
        boolean fromLineSent = com.yy.mobile.GarvaToApp.msgFromTagFolders.containsKey(200L);
        try {
            GroupChatActivity chat = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toGroupChat(host, 100L, 200L, 0), GroupChatActivity.class);
            groupMessage(8L, "这条消息留着");
            com.garvato.core.im.ImGroupInfo group = new com.garvato.core.im.ImGroupInfo();
            group.groupId = 100L;
            group.folderId = 200L;
            com.garvato.core.PlayedCores.play(com.garvato.core.im.IImGroupCore.class, "getGroup", group);
            ((TextView) chat.findViewById(R.id.et_input)).setText("我带零食");
            chat.findViewById(R.id.btn_send).performClick();
            ControlsShownWholeAndLabelledTest.settle();
            View screen = chat.getWindow().getDecorView();
            TextView typed = shownWords(screen, "我带零食");
            ListView list = (ListView) rowOf(typed).getParent();
            // The seqId of the item behind the typed row, which the sent answer must carry to
            // match this message.
            long seqId = ((com.garvato.core.im.ImGroupMsgInfo) list.getItemAtPosition(list.getPositionForView(typed))).seqId;
            long now = System.currentTimeMillis();
            com.im.outlet.ImSdkRuntime.getInstance().getHandlerManager().dispatch(41004, 100, 200, seqId, (int) (now / 1000), now * 1000L);
            ControlsShownWholeAndLabelledTest.settle();
            chat.finish();
            GroupChatActivity again = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toGroupChat(host, 100L, 200L, 0), GroupChatActivity.class);
            View reopened = again.getWindow().getDecorView();
            com.yy.mobile.ui.messagenotifycenter.MessageCenterServedTest.await(() -> shownWords(reopened, "这条消息留着") != null);
            assertNotNull("the received message is not shown", shownWords(reopened, "这条消息留着"));
            assertNotNull("the sent message is gone", shownWords(reopened, "我带零食"));
        } finally {
            CoreManager.getImLoginCore().logout();
            if (!fromLineSent) {
                com.yy.mobile.GarvaToApp.msgFromTagFolders.remove(200L);
            }
        }
    }

    @Test
    public void aChatPhotoFillsThePager() throws Exception {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "chat_photo.png");
        // A 40 by 30 picture; its width of 40 later shows that the pager has loaded this very
        // bitmap.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 80, 80));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the personal chat's photo tap opens the pager (PersonalChatActivity.openImagePreview), which asks the IM store for the chat's photos
        PhotoViewPagerDisplayActivity pager = ControlsShownWholeAndLabelledTest.opened(
                host -> NavigationUtils.toPhotoViewPager(host, 7L, 0, file.getPath(), 1, 20, null), PhotoViewPagerDisplayActivity.class);
        Im1v1MsgInfo message = new Im1v1MsgInfo();
        message.sendUid = 7L;
        message.peerUid = 7L;
        message.timeStamp = System.currentTimeMillis();
        // Wraps the file path in [dyimg] markers, the form this message text takes to carry an
        // image.
        message.msgText = "[dyimg]" + file.getPath() + "[/dyimg]";
        // Answers the pager's image query for friend 7 with a one-message list, as the IM store's
        // reply would arrive.
        CoreManager.notifyClients(IIm1v1MsgClient.class, "onQueryIm1v1ImageMsgs", 7L, new ArrayList<>(Arrays.asList(message)));
        ControlsShownWholeAndLabelledTest.settle();
        View screen = pager.getWindow().getDecorView();
        // The first PhotoView with any part visible, which is the page currently shown.
        PhotoView photo = LoadedIconsAndLinkMicApplyListTest.find(screen, v -> v instanceof PhotoView && v.getGlobalVisibleRect(new Rect()));
        assertNotNull("no photo page shows", photo);
        LoadedIconsAndLinkMicApplyListTest.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 40);
        ProfileAndGalleryControlsShowTheirContentTest.png(screen, "ChatPhoto");

        View page = pager.findViewById(R.id.pager);
        assertEquals("the photo does not take the page's height", page.getHeight(), photo.getHeight());
        Drawable drawable = photo.getDrawable();
        // Maps the picture's own bounds through the view's image matrix to get where it is drawn;
        // a 40 by 30 picture fitted to a 480-wide page becomes 480 by 360.
        RectF drawn = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        photo.getImageMatrix().mapRect(drawn);
        assertEquals("the photo is not fitted to the page's width", photo.getWidth(), Math.round(drawn.width()));
        // The drawn picture's vertical centre must lie within 1 pixel of half the view's height.
        assertEquals("the photo does not stand in the page's middle", photo.getHeight() / 2f, drawn.centerY(), 1f);
    }

    /** Whether the text's one line stands in the middle of its view, across and down. */
    private static boolean centred(TextView text) {
        Layout line = text.getLayout();
        // Left gap is the left padding plus where the line starts; the right gap is the width less
        // the left padding and where the line ends. With width 24, padding 4 and the line from 3
        // to 13, both gaps come to 7.
        float left = text.getTotalPaddingLeft() + line.getLineLeft(0);
        float right = text.getWidth() - text.getTotalPaddingLeft() - line.getLineRight(0);
        float top = text.getTotalPaddingTop();
        float bottom = text.getHeight() - top - line.getHeight();
        // Both pairs of gaps may differ by at most 1 pixel for the text to count as centred.
        return Math.abs(left - right) <= 1 && Math.abs(top - bottom) <= 1;
    }

    @Test
    public void theFeedbackTipAndTheFollowWordReadAndTheUnreadDigitIsCentred() throws Exception {
        // The server answers every request with the same one-entry question list and ignores the
        // requested address.
        HttpServer server = AnswerServer.start(address ->
                "[{\"question\":\"其他问题\",\"message\":\"，我们会尽快回复你\",\"placeholder\":\"\",\"subQuestions\":[]}]");
        try {
            // Points the feedback config URL at the local server before the screen opens and
            // fetches it.
            UrlConfig.FeedbackConfigUrl = AnswerServer.base(server) + "/feedback/m/android/feedback.json";
            SuggestActivity suggest = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toSuggest(host, "yym"), SuggestActivity.class);
            View decor = suggest.getWindow().getDecorView();
            LoadedIconsAndLinkMicApplyListTest.waitFor(() -> AppRunner.shows(decor, "其他问题"));
            ListView classifies = ((PullToRefreshListView) suggest.findViewById(R.id.list_suggest_classify)).getRefreshableView();
            // Clicks the first real row, which sits just after the list's header views.
            classifies.performItemClick(classifies.getChildAt(classifies.getHeaderViewsCount()), classifies.getHeaderViewsCount(), 0);
            ControlsShownWholeAndLabelledTest.settle();
            View form = AppRunner.shownFragment(suggest.getSupportFragmentManager(), SuggestClassifyDetailedFragment.class).getView();
            TextView tip = form.findViewById(R.id.txt_tips);
            ListView rows = ((PullToRefreshListView) form.findViewById(R.id.list_suggest_classify_detailed)).getRefreshableView();
            // Selects the last row so the list scrolls to its end, where the tip is expected to
            // come into view.
            rows.setSelection(rows.getCount() - 1);
            ControlsShownWholeAndLabelledTest.settle();
            assertTrue("the tip is not on screen", AppRunner.onScreen(tip) && tip.getText().toString().startsWith("请留下你的联系方式"));
            // Takes the colour of the first foreground-colour span covering the tip's first
            // character.
            int highlight = ((Spanned) tip.getText()).getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor();
            assertTrue("请留下 does not read", readable(tip, highlight, "FeedbackTip"));
        } finally {
            // A delay of 0 stops the server at once, in finally so it is stopped even when an
            // assertion fails.
            server.stop(0);
        }

        MyChatSettingActivity settings = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toMyChatSetting(host, 100L), MyChatSettingActivity.class);
        TextView follow = settings.findViewById(R.id.tv_follow);
        assertTrue("关注 is not shown", AppRunner.onScreen(follow) && "关注".contentEquals(follow.getText()));
        assertTrue("关注 does not read on its button", readable(follow, follow.getCurrentTextColor(), "ChatSettings"));

        MyChatActivity chats = ControlsShownWholeAndLabelledTest.opened(NavigationUtils::toMyChat, MyChatActivity.class);
        MineMessageInfo unread = new MineMessageInfo();
        unread.msgType = MineMsgType.FriendMsg;
        unread.senderUid = 7L;
        unread.senderName = "小七";
        unread.msgText = "晚上好";
        unread.sendTime = System.currentTimeMillis();
        unread.unReadCount = 3;
        // Broadcasts a query result holding one friend message with 3 unread, as the message
        // list's answer would arrive.
        CoreManager.notifyClients(IMineMessageClient.class, "onQueryAllMineMessageList", 0, new ArrayList<>(Arrays.asList(unread)));
        ControlsShownWholeAndLabelledTest.settle();
        // Finds the shown text view reading "3", which must be the badge's msg_count view.
        TextView badge = TextColourContrastTest.shownText(chats.getWindow().getDecorView(), "3");
        ProfileAndGalleryControlsShowTheirContentTest.png(chats.getWindow().getDecorView(), "UnreadBadge");
        assertNotNull("the unread count is not shown", badge);
        assertEquals(R.id.msg_count, badge.getId());
        assertTrue("the digit is not in the badge's middle", centred(badge));
    }
}
