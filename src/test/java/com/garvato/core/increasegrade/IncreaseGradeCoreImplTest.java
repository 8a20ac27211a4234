/*
 * Records outgoing protocol objects into a list, calls stopTeam on the registered core, and reads
 * the first uint32 of the first sent request back as the uid. It then packs a response body of
 * result 5 plus an empty string map. That body is unmarshalled into the class the proto registry
 * holds for the close-team-up ids and handed to the IEntClient onReceive event. Exactly one
 * CloseTeamUpResp is expected on the event bus.
 */
package com.garvato.core.increasegrade;

import static org.junit.Assert.assertEquals;

import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.EventCenter;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** Stopping a team: the request carries the uid, the answer is posted on the app's event bus. */
@RunWith(RobolectricTestRunner.class)
public class IncreaseGradeCoreImplTest {

    @Test
    public void stopRequestGoesOutAndItsAnswerIsPosted() throws Exception {
        List<ProtoHeaderBase> sent = new ArrayList<>();
        com.garvato.core.ent.EntSends.recordInto(sent);
        CoreManager.registerCore(IncreaseGradeCallback.class, IncreaseGradeCoreImpl.class);
        IncreaseGradeCallback core = CoreManager.getCore(IncreaseGradeCallback.class);
        List<IncreaseGradeProtocols.CloseTeamUpResp> posted = new ArrayList<>();
        // Subscribes before stopTeam so the posted answer is caught. The subscription is disposed
        // right after the onReceive notify and posted is checked afterwards, so the post must
        // happen during onReceive.
        Disposable d = EventCenter.getDefault().register(IncreaseGradeProtocols.CloseTeamUpResp.class)
                .subscribe(posted::add);

        core.stopTeam(321);
        Bytes out = new Bytes();
        sent.get(0).marshall(out);
        assertEquals(321, new ProtocolInputStream(out.getBytes()).popUint32().intValue());

        Packer body = new Packer().push(new Uint32(5));
        CollectionPacker.writeStringStringMap(body, new HashMap<String, String>());
        ProtoHeaderBase rsp = ProtoRegistry.getProtoClass(
                IncreaseGradeProtocols.EntServiceIds.increaseGradeServiceId.intValue(),
                IncreaseGradeProtocols.TeamUpCommandIds.closeTeamUpRespCmd.intValue()).newInstance();
        rsp.unmarshall(new Bytes(body.toBytes()));
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);
        d.dispose();

        assertEquals(1, posted.size());
        assertEquals(5, posted.get(0).result.intValue());
    }
}
