/*
 * Each test starts the app, makes sure the moment service core exists, registers a Listener, then
 * hands a QueryMomentsListRsp to IEntClient clients through onReceiveWithContext with a null
 * context. The asserts run only after the main looper is idled, so the idle must come after the
 * notify. A moment record is a map of byte arrays, and each content field is deflate-compressed
 * JSON paired with a field that holds the uncompressed length as decimal text.
 */
package com.garvato.core.moment;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.moment.msgParser.msg.TxtMsg;
import com.ixnofen.host.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

/** A moment list answer, as the ent service hands it in, is parsed by the moment core. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentCoreTest {

    /** Hears the moment core as the moment list screen does. */
    public static class Listener {
        /**
         * result and living start at -1 so that a callback that never fires fails the asserts on 0
         * and 2.
         */
        List<MomentInfo> moments;
        long result = -1;
        int living = -1;

        @CoreEvent(clientClass = IMomentClient.class)
        public void onQueryMomentsListRsp(long result, List<MomentInfo> moments, int livingCount) {
            this.result = result;
            this.moments = moments;
            this.living = livingCount;
        }
    }

    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void aMomentListAnswerIsParsedWithItsInflatedContent() throws Exception {
        AppRunner.startApp();
        // The returned core is unused, and the call is made so the core exists before the answer
        // arrives.
        CoreManager.getCore(MomentService.class);
        CoreManager.addClient(listener);

        // This is the UTF-8 JSON of one txt message, and its uncompressed byte length goes into
        // contentSL.
        byte[] content = utf8("{\"msgs\":[{\"type\":\"txt\",\"txt\":\"good morning\"}]}");
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        // try-with-resources closes the deflater, which finishes the deflate stream, and reading
        // packed before that would give an incomplete stream.
        try (DeflaterOutputStream out = new DeflaterOutputStream(packed)) {
            out.write(content);
        }
        Map<String, byte[]> record = new HashMap<>();
        // All values are UTF-8 text, numbers included: uid 77 is expected as 77L, loveNum as 3,
        // and isMyLove "1" as true.
        record.put("mid", utf8("m1"));
        record.put("uid", utf8("77"));
        record.put("name", utf8("Ada"));
        record.put("loveNum", utf8("3"));
        record.put("isMyLove", utf8("1"));
        record.put("contentSL", utf8(String.valueOf(content.length)));
        record.put("content", packed.toByteArray());
        MomentProtocol.QueryMomentsListRsp answer = new MomentProtocol.QueryMomentsListRsp();
        answer.mlist.add(record);
        // livingCount travels in the answer's extend map and reaches clients as the third
        // argument, 2 here.
        answer.extendInfo.put("livingCount", "2");
        CoreManager.notifyClients(IEntClient.class, "onReceiveWithContext", answer, null);
        // Idling the main looper lets any work the core queued there run before the asserts read
        // the listener.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, listener.result);
        assertEquals(2, listener.living);
        assertEquals(1, listener.moments.size());
        MomentInfo moment = listener.moments.get(0);
        assertEquals("m1", moment.mid);
        assertEquals(77L, moment.uid);
        assertEquals(3, moment.loveNum);
        assertEquals(true, moment.isMyLove);
        assertEquals("good morning", ((TxtMsg) moment.MsgList.get(0)).txt);
    }

    @Test
    public void aSharedMomentKeepsTheReferTextBeforeTheShare() throws Exception {
        AppRunner.startApp();
        CoreManager.getCore(MomentService.class);
        CoreManager.addClient(listener);

        // The refer content is a txt "look" followed by a share holding "@Bo" and "sunset".
        byte[] refer = utf8("{\"msgs\":[{\"type\":\"txt\",\"txt\":\"look\"},{\"type\":\"share\",\"msgs\":"
                + "[{\"type\":\"txt\",\"txt\":\"@Bo\"},{\"type\":\"txt\",\"txt\":\"sunset\"}]}]}");
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(packed)) {
            out.write(refer);
        }
        Map<String, byte[]> record = new HashMap<>();
        record.put("mid", utf8("m2"));
        // Only the refer fields are set, so the record has no content, uid or name.
        record.put("referContentSL", utf8(String.valueOf(refer.length)));
        record.put("referContent", packed.toByteArray());
        MomentProtocol.QueryMomentsListRsp answer = new MomentProtocol.QueryMomentsListRsp();
        answer.mlist.add(record);
        CoreManager.notifyClients(IEntClient.class, "onReceiveWithContext", answer, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        List<?> referMsgs = listener.moments.get(0).referMsgList;
        // The expected refer list is "look" then "sunset", so the share's leading "@Bo" text is
        // not kept and its remaining text follows the refer text.
        assertEquals(2, referMsgs.size());
        assertEquals("look", ((TxtMsg) referMsgs.get(0)).txt);
        assertEquals("sunset", ((TxtMsg) referMsgs.get(1)).txt);
    }
}
