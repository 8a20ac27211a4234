/*
 * Each test starts a JDK HttpServer on a free loopback port, points both of PayCoreImpl's base
 * URLs at it and sets the reply body, so the pay core's gateway request gets a chosen answer.
 * payByAlipay registers a RechargeScreen, opens an activity, starts the Alipay payment and polls
 * until onRecharge has been heard. PayTask remembers the order it was given, and tearDown resets
 * its answer, deinitializes the HTTP manager, stops the server and closes the screens.
 */
package com.garvato.core.pay;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.http.HttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A recharge order through the pay core: the pay gateway (a server on the loopback) hands out a
 * pending order, the Alipay stand-in answers unpaid, and the core reports the refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCoreImplTest {
    private HttpServer server;
    private String gatewayReply;
    /**
     * Each entry is "payType code callbackId", and awaitRecharge stops once the list is non-empty.
     */
    private final List<String> recharges = new ArrayList<>();

    public class RechargeScreen {
        @CoreEvent(clientClass = IPayClient.class)
        public void onRecharge(IPayCore.PayType payType, int code, String orderId, String callbackId, String callbackInfo) {
            recharges.add(payType + " " + code + " " + callbackId);
        }
    }

    private static void reply(HttpExchange exchange, String body) throws java.io.IOException {
        // The content length is the UTF-8 byte count, which is what sendResponseHeaders needs for
        // a fixed-length body.
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Before
    public void startGateway() throws Exception {
        // Port 0 lets the system choose a free port, which is read back to build the base URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> reply(exchange, gatewayReply));
        server.start();
        PayCoreImpl.payBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        PayCoreImpl.testPayBaseUrl = PayCoreImpl.payBaseUrl;
        // The HTTP manager is initialized here and deinitialized in tearDown, so each test starts
        // with a fresh one.
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication(), "pay-test");
        CoreManager.context = RuntimeEnvironment.getApplication();
        com.yy.mobile.config.AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        CoreManager.registerDefault(IPayCore.class, PayCoreImpl.class);
    }

    @After
    public void stopGateway() {
        HttpManager.getInstance().deInit();
        server.stop(0);
        PayTask.setAnswer(null);
        AppRunner.closeScreens();
    }

    private void awaitRecharge() throws InterruptedException {
        // Waits at most 250 rounds of idling the main looper and sleeping 20 ms, about five
        // seconds, and ends early once a recharge is heard, with the sleep giving work outside the
        // main looper time to finish.
        for (int i = 0; i < 250 && recharges.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void payByAlipay() throws InterruptedException {
        RechargeScreen screen = new RechargeScreen();
        CoreManager.addClient(screen);
        Activity activity = AppRunner.screen(Robolectric.buildActivity(Activity.class)).create().get();
        // Pays 10 CNY for red diamond, and the result comes back only through onRecharge, hence
        // the wait.
        CoreManager.getCore(IPayCore.class).payByAlipay("red diamond", 10, IPayCore.PayUnit.CNY, "return", 1001L, "gift panel", activity);
        awaitRecharge();
        CoreManager.removeClient(screen);
    }

    @Test
    public void anAlipayOrderReachesTheBillingStandInAndIsRefusedAsUnpaid() throws Exception {
        // A CODE_PENDING reply with payUrl order-42 lets the order reach PayTask, and the core
        // then reports code -1 with callback id error_16.
        gatewayReply = "data={\"statusCode\":\"CODE_PENDING\",\"payUrl\":\"order-42\",\"statusMsg\":\"\"}";
        payByAlipay();
        assertEquals("order-42", PayTask.lastOrder());
        assertEquals(List.of("AliAppPay -1 error_16"), recharges);
    }

    @Test
    public void aGatewayReplyThatIsNotPendingNeverReachesBilling() throws Exception {
        // A CODE_FAILED reply is reported as -1 with error_11, and PayTask's last order may be
        // empty or left over from an earlier test, but it must not be order-43.
        gatewayReply = "data={\"statusCode\":\"CODE_FAILED\",\"payUrl\":\"order-43\",\"statusMsg\":\"\"}";
        payByAlipay();
        assertEquals(List.of("AliAppPay -1 error_11"), recharges);
        assertTrue(PayTask.lastOrder() == null || !PayTask.lastOrder().equals("order-43"));
    }
}
