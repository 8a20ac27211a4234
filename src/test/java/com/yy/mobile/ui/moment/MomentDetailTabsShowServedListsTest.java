/*
 * Opens a moment's detail screen through the navigator, then plays the moment service's part by
 * hand. EntSends.recordInto is given the list the test reads outgoing requests from, and serve()
 * answers the last list request of a given type with a response whose packet carries a matching
 * request id. The test serves the comment list first, then clicks the relay and like tabs and
 * serves each of their lists, checking after each answer that the expected text is visible.
 * restore() registers the real EntService implementation again and closes the screens.
 */
package com.yy.mobile.ui.moment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.EntServiceImpl;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.PMobcli;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.ent.v2.ServiceSession;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentProtocol;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** A moment's detail shows the comments, relays and likes the moment service answers, in its tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentDetailTabsShowServedListsTest {

    /**
     * Holds the requests the app sends once recordInto is called; a request's index here gives the
     * id that serve() replies with.
     */
    private final List<ProtoHeaderBase> sent = new ArrayList<>();

    @After
    public void restore() {
        // EntServiceImpl is registered for EntService again, undoing the recording set up during
        // the test.
        CoreManager.registerCore(EntService.class, EntServiceImpl.class);
        AppRunner.closeScreens();
    }

    @Test
    public void servedCommentsRelaysAndLikesShowInTheDetailTabs() throws Exception {
        AppRunner.startApp();
        EntSends.recordInto(sent);
        Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        MomentInfo moment = new MomentInfo();
        moment.mid = "m29";
        moment.uid = 5;
        moment.name = "anchor";
        // An empty message list, so the moment itself carries no content.
        moment.MsgList = new ArrayList<>();
        NavigationUtils.toMomentDetail(caller, moment);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The class to build is read from the started Intent's component, so the test follows
        // whichever activity the navigator targets.
        Activity detail = AppRunner.screen(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent)).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View screen = detail.getWindow().getDecorView();

        // The comment tab, open first, asked for its list (type 1): two comments are served.
        serve(1, "first comment", "second comment");
        assertTrue(AppRunner.onScreen(withText(screen, "first comment")));
        assertTrue(AppRunner.onScreen(withText(screen, "second comment")));

        // Pressing the relay tab should send a type 0 list request, which serve(0) then answers.
        withId(screen, com.duowan.mobile.R.id.ll_send_other_moment).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        serve(0, "relayed it");
        assertTrue(AppRunner.onScreen(withText(screen, "relayed it")));

        withId(screen, com.duowan.mobile.R.id.ll_like).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // A single null text builds one like record with no content. As record i = 0 its name is
        // "fan 2", the text asserted next.
        serve(2, (String) null);
        assertTrue(AppRunner.onScreen(withText(screen, "fan 2")));
    }

    /** The moment service's answer to the last detail list request of this type, one record per text (a like has none). */
    private void serve(int type, String... texts) throws Exception {
        String requestId = null;
        // The whole list is scanned, so the latest matching request wins. For example, if type-1
        // requests sit at indexes 2 and 5, the id becomes request-6.
        for (int i = 0; i < sent.size(); i++) {
            if (sent.get(i) instanceof MomentProtocol.MomentDetailListReq
                    && ((MomentProtocol.MomentDetailListReq) sent.get(i)).type.intValue() == type) {
                // The id is "request-" plus the one-based index, so it has to match the way the
                // recorder numbers requests, or the answer reaches no request.
                requestId = "request-" + (i + 1);
            }
        }
        // Fails with the type in the message when the app never asked for that list.
        assertNotNull("no detail list request of type " + type, requestId);
        MomentProtocol.MomentDetailListRsp answer = new MomentProtocol.MomentDetailListRsp();
        answer.type = new com.yy.mobile.yyprotocol.core.Uint32(type);
        for (int i = 0; i < texts.length; i++) {
            // Each record maps field names to UTF-8 bytes. Record i gets mid "c"+i, uid 10+i and
            // name "fan " + (i+2), so the first record is c0, 10, fan 2.
            Map<String, byte[]> record = new HashMap<>();
            record.put("mid", utf8("c" + i));
            record.put("uid", utf8(String.valueOf(10 + i)));
            record.put("name", utf8("fan " + (i + 2)));
            if (texts[i] != null) {
                // The content is a JSON message list with one txt entry holding the text, and it
                // is built by string concatenation.
                record.put("content", utf8("{\"msgs\":[{\"type\":\"txt\",\"txt\":\"" + texts[i] + "\"}]}"));
            }
            answer.mList.add(record);
        }
        PMobcli.MobPacket packet = new PMobcli.MobPacket();
        // The request id goes into the packet head's extend map under the AppData key; this is
        // what ties the answer to its request.
        packet.head.putExtend(PMobcli.MobHead.KeyEnum.AppData_Key.getValue(), requestId);
        // ServiceSession's first declared constructor is made accessible and called with the
        // packet as its second argument and null for the others.
        Constructor<?> session = ServiceSession.class.getDeclaredConstructors()[0];
        session.setAccessible(true);
        // onReceiveWithContext is called by name on the IEntClient listeners with the answer and
        // that session, as a server reply would arrive.
        CoreManager.notifyClients(IEntClient.class, "onReceiveWithContext", answer,
                session.newInstance(null, packet, null, null));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static View withId(View view, int id) {
        View found = view.findViewById(id);
        assertNotNull(found);
        return found;
    }

    private static View withText(View view, String text) {
        // A match must be a TextView whose text contains the string and that is shown, so text
        // inside a hidden tab is not found.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return view;
        }
        // Depth-first over the children in order; for a view that is not a ViewGroup the loop
        // condition fails at once. Returns the first match, or null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
