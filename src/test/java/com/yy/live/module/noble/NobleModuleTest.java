package com.yy.live.module.noble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.content.Intent;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.noble.NobleCoreHelper;
import com.garvato.core.noble.OwnNoble;
import com.ixnofen.host.AppRunner;
import com.yy.live.basic.ModuleRegistry;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;
import com.yy.utils.DensityUtils;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The noble module of the multi-mic room: created by the page's live component, its expiry tip shown from the noble card answer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NobleModuleTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theMultiMicRoomCreatesTheNobleModuleWhoseTipShowsTheExpiryTheNobleCardAnswers() throws Exception {
        AppRunner.startApp();
        EntService ent = CoreManager.getEntCore();
        IAuthCore appAuth = CoreManager.getAuthCore();
        // the own user as the test found it: the served noble card below makes it a noble
        OwnNoble appNoble = new OwnNoble();
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        List<ProtoHeaderBase> sent = new ArrayList<>();
        EntSends.recordInto(sent);
        FragmentActivity host = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        DensityUtils.getInstance().init(host);
        // the room with the multi-mic page (template type 6), as an accepted mic invite opens it
        Intent intent = new Intent(host, LiveTemplateActivity.class);
        intent.putExtra(LiveTemplateActivity.KEY_TEMPLATE_TYPE, 6);
        ActivityController<LiveTemplateActivity> room = AppRunner.screen(Robolectric.buildActivity(LiveTemplateActivity.class, intent)).setup();
        try {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            NobleModule module = (NobleModule) ModuleRegistry.getInstance().getModule("com.yy.live.module.noble.NobleModule");
            View tip = module.nobleBottomPresenter.getView();
            assertTrue(tip.getVisibility() != View.VISIBLE);
            boolean asked = false;
            for (ProtoHeaderBase request : sent) {
                asked |= request instanceof NobleCoreHelper.GrowupCardReq && ((NobleCoreHelper.GrowupCardReq) request).uid.longValue() == 42L;
            }
            assertTrue(asked);

            // the noble card answer: a viscount with two days and some hours left, 10% rebate on renewal
            NobleCoreHelper.NobleGrowupCardRsp card = new NobleCoreHelper.NobleGrowupCardRsp();
            card.uid = new Uint32(42);
            card.nobleLevel = new Uint32(3);
            card.expireSeconds = new Uint32(2 * 24 * 3600 + 600);
            card.extend.put("actNobleWarnExp", "1");
            card.extend.put("rebateDeposit", "10");
            CoreManager.notifyClients(IEntClient.class, "onReceive", card);
            // the gift module's level-up panel loops its animation endlessly: run tasks one at a time till the tip shows
            for (int task = 0; task < 20 && tip.getVisibility() != View.VISIBLE; task++) {
                ShadowLooper.runMainLooperOneTask();
            }
            assertEquals(View.VISIBLE, tip.getVisibility());
            assertEquals("您的子爵身份2天后过期，", ((TextView) tip.findViewById(R.id.tv1)).getText().toString());
            assertEquals("续费返利10%红钻券 >", ((TextView) tip.findViewById(R.id.tv2)).getText().toString());
        } finally {
            room.pause().stop().destroy();
            appNoble.giveBack();
            CoreManager.registerCore(EntService.class, ent.getClass());
            // the sandbox's later tests start logged out
            Field cores = CoreManager.class.getDeclaredField("cores");
            cores.setAccessible(true);
            ((Map<Class<?>, Object>) cores.get(null)).put(IAuthCore.class, appAuth);
        }
    }
}
