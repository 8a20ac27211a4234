/*
 * Opens the swivel chair view's ranking on a Robolectric activity, with ChairServer registered as
 * the network service. ChairServer answers each ranking request by packing its static JSON into
 * the response type, decoding it and notifying IEntClient listeners before send returns, and it
 * counts those requests. setUp swaps the auth and statistics cores for proxies that answer false,
 * zero or null, registers the real turn chair core and resets the count. The tests then compare
 * how often the view asked with what the grid and the no-ranking label show.
 */
package com.yy.mobile.ui.swivelChair;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.turnchair.ITurnChairCore;
import com.garvato.core.turnchair.TurnChairCore;
import com.garvato.core.turnchair.TurnChairProtocols;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Uint16;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * The swivel chair screen's seat ranking: opening it asks the swivel chair core, whose server
 * answer (JSON) is parsed and shown one column per anchor, or as "no ranking".
 */
@RunWith(RobolectricTestRunner.class)
public class SwivelChairViewTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /** The swivel chair server: answers the ranking query with the JSON it holds. */
    public static class ChairServer implements EntService {
        /**
         * Only the class is registered with CoreManager, so static fields are how the test reaches
         * whichever instance gets created; each test sets this before opening the ranking.
         */
        static String ranking;
        /**
         * Counts only ProfileReq requests; any other request is acknowledged with no answer.
         */
        static int queries;

        @Override
        public String send(ProtoHeaderBase request, RetryPolicy retryPolicy) {
            if (request instanceof TurnChairProtocols.ProfileReq) {
                queries++;
                // Builds the answer as it arrives on the wire: the JSON is pushed as one string
                // into a Packer and decoded by AnchorListRsp itself, so the response's own parsing
                // runs.
                Packer packer = new Packer();
                packer.pushString(ranking);
                Bytes bytes = new Bytes();
                bytes.setBytes(packer.toBytes());
                TurnChairProtocols.AnchorListRsp response = new TurnChairProtocols.AnchorListRsp();
                response.decode(bytes);
                // Delivered synchronously, inside the send call that carried the request.
                CoreManager.notifyClients(IEntClient.class, "onReceive", response);
            }
            return "sent";
        }

        @Override
        public String sendRequest(ProtoHeaderBase request) {
            return send(request, null);
        }

        @Override
        public String sendWithOptions(ProtoHeaderBase request, RetryPolicy retryPolicy, Map<Uint16, String> map) {
            return send(request, retryPolicy);
        }

        @Override
        public IEntClient.SvcConnectState getConnectState() {
            return IEntClient.SvcConnectState.STATE_READY;
        }

        @Override
        public void setSessionId(String sessionId) {
        }
    }

    private SwivelChairView view;

    /** A core outside the view under test that only answers "no": nobody signed in, statistics dropped. */
    @SuppressWarnings("unchecked")
    private static void quiet(Class<?> api) throws Exception {
        // Answers every interface method by its return type: false for boolean, 0 for long and
        // int, and null for anything else.
        Object core = Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            Class<?> type = method.getReturnType();
            if (type == boolean.class) return false;
            if (type == long.class) return 0L;
            if (type == int.class) return 0;
            return null;
        });
        // Puts the proxy into CoreManager's private static cores map through reflection, so it is
        // the object stored for that interface.
        Field cores = CoreManager.class.getDeclaredField("cores");
        cores.setAccessible(true);
        ((Map<Class<?>, Object>) cores.get(null)).put(api, core);
        CoreManager.registerCore(api, api);
    }

    @Before
    public void setUp() throws Exception {
        AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        quiet(IAuthCore.class);
        quiet(StatisticApi.class);
        CoreManager.registerCore(EntService.class, ChairServer.class);
        CoreManager.registerCore(ITurnChairCore.class, TurnChairCore.class);
        // Reset because the count is static and would otherwise carry over from earlier tests.
        ChairServer.queries = 0;

        FragmentActivity activity = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        view = new SwivelChairView(activity);
        // Set as the activity's content, so findViewById and clicks reach the view.
        activity.setContentView(view);
    }

    private void openRanking() {
        // Clicks the history area, then drains the main looper so the query, its synchronous
        // answer and any posted UI update have all run before the asserts.
        view.findViewById(R.id.turnchair_history_text_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openingTheRankingShowsOneColumnPerAnchor() {
        // Two anchors with empty photos: the grid gets two items in two columns, one per anchor,
        // and the no-ranking label is GONE.
        ChairServer.ranking = "{\"anchorInfos\":[{\"anchorName\":\"A\",\"anchorPhoto\":\"\",\"multiple\":\"3\"},"
                + "{\"anchorName\":\"B\",\"anchorPhoto\":\"\",\"multiple\":\"2\"}]}";
        openRanking();

        GridView grid = (GridView) view.findViewById(R.id.history_gridview);
        assertEquals(1, ChairServer.queries);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, grid.getNumColumns());
        assertEquals(View.GONE, view.findViewById(R.id.not_history).getVisibility());
    }

    @Test
    public void anEmptyRankingShowsNoRankAndIsNotAskedAgainOnReopen() {
        // An empty anchorInfos list leaves the grid empty and makes the no-ranking label VISIBLE.
        ChairServer.ranking = "{\"anchorInfos\":[]}";
        openRanking();
        assertEquals(View.VISIBLE, view.findViewById(R.id.not_history).getVisibility());

        // Closing and opening again reuses the ranking until the chairs report a change.
        openRanking();
        openRanking();
        // Three clicks in all, yet the count stays at one ProfileReq.
        assertEquals(1, ChairServer.queries);
    }
}
