package com.privonix.smartdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privonix.smartdns.cache.DnsCache;
import com.privonix.smartdns.dnschannel.HttpDnsRequester;
import com.privonix.smartdns.util.BitUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Resolves through the SDK's HTTP DNS channel against a responder on 127.0.0.1 (its port set as the
 * channel's port); the built-in server list is replaced by that address before the first query.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartDnsLookupTest {
    private HttpServer server;
    /**
     * Counted on the server thread; the tests compare counts before and after a lookup to tell
     * cache hits from network queries.
     */
    private final AtomicInteger queries = new AtomicInteger();
    private volatile String lastBody;

    @Before
    public void startResponder() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dns_query", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] b = new byte[256];
            for (int n; (n = in.read(b)) > 0; ) body.write(b, 0, n);
            lastBody = body.toString("UTF-8");
            queries.incrementAndGet();
            // One record for localhost under ISP_DianXin with ttl 1, which the expiry step of the
            // lookup test waits out.
            byte[] answer = ("{\"seq_id\":0,\"status\":0,\"user_ip\":\"127.0.0.1\",\"user_isp\":\"unknown\","
                    + "\"result_set\":{\"localhost\":{\"status\":0,\"data\":{\"ISP_DianXin\":["
                    + "{\"rtype\":1,\"data\":\"10.20.30.40\",\"ttl\":1,\"weight\":1}]}}}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        // A static field, set before any query so the channel connects to this test's chosen port.
        HttpDnsRequester.httpDnsPort = server.getAddress().getPort();

        SmartDnsImpl impl = SmartDnsImpl.getInstance();
        SmartDns.setContext(RuntimeEnvironment.getApplication());
        // A copy of the key set is passed rather than the live view of infoByIp.
        impl.removeIps(new ArrayList<String>(impl.getHttpSrvManager().infoByIp.keySet()));
        // The second argument matches the ISP key used in the JSON answer.
        SmartDns.setHostList(new ArrayList<String>(Collections.singletonList("127.0.0.1")), "ISP_DianXin");
    }

    @After
    public void stop() {
        SmartDns.release();
        server.stop(0);
    }

    @Test
    public void lookupIsResolvedCachedAndEvicted() throws Exception {
        SmartDns.DnsResult first = SmartDns.lookupHost("localhost", 3000, 0);
        assertTrue(first.errMsg, first.success);
        assertEquals(Collections.singletonList("10.20.30.40"), first.ips);
        assertTrue(BitUtil.bitTest(first.resultCode, 2)); // answered over HTTP
        // The request body names the host as the form field dns=localhost.
        assertEquals("dns=localhost", lastBody);
        int asked = queries.get();

        SmartDns.DnsResult cached = SmartDns.lookupHost("localhost", 3000, 0);
        assertTrue(BitUtil.bitTest(cached.resultCode, 1)); // from the local cache
        assertEquals(first.ips, cached.ips);
        // No new query was made; the count is unchanged since the first lookup.
        assertEquals(asked, queries.get());
        assertTrue(SmartDns.getDebugInfo().contains("10.20.30.40"));

        // signal bit 1 drops the host before looking it up
        SmartDns.DnsResult fresh = SmartDns.lookupHost("localhost", 3000, 1);
        // The fresh answer did not come from the cache, and the rise in the query count shows the
        // server was asked.
        assertFalse(BitUtil.bitTest(fresh.resultCode, 1));
        assertTrue(queries.get() > asked);
        asked = queries.get();

        // the server's ttl is one second: after it the record is gone and the server is asked again
        Thread.sleep(1100);
        // The record disappears by itself once 1100 ms have passed, beyond the one-second ttl.
        assertNull(SmartDnsImpl.getInstance().getCacheManager().getRecords("localhost"));
        SmartDns.DnsResult again = SmartDns.lookupHost("localhost", 3000, 0);
        assertTrue(again.success);
        assertTrue(queries.get() > asked);
    }

    @Test
    public void anAddressAddedWithItsTtlExpiresAfterIt() throws Exception {
        DnsCache cache = new DnsCache(null);
        HashMap<String, Integer> ips = new HashMap<String, Integer>();
        // addIpsWithTtl takes the ttl in milliseconds, so 1000 expires after the same 1100 ms
        // sleep.
        ips.put("10.20.30.50", 1000); // one second, as the CDN channels give it in milliseconds
        cache.addIpsWithTtl("cdn.test", ips, 4);
        assertEquals(1, cache.getRecords("cdn.test").size());
        Thread.sleep(1100);
        assertNull(cache.getRecords("cdn.test"));
    }

    @Test
    public void literalAddressNeedsNoLookup() {
        // An IP literal is answered without any server query, so the count stays 0.
        SmartDns.DnsResult r = SmartDns.lookupHost("127.0.0.1", 3000, 0);
        assertTrue(r.success);
        assertEquals("host_is_ip", r.errMsg);
        assertEquals(0, queries.get());
    }

    @Test
    public void laterHostTtlReplacesTheEarlierOne() {
        // A second evictHost for the same host overwrites its ttl: 60000 followed by 5 leaves 5.
        SmartDns.evictHost("ttl.test", 60000);
        SmartDns.evictHost("ttl.test", 5);
        assertEquals(5, com.privonix.smartdns.cache.CacheManager.getTtl("ttl.test"));
    }

    @Test
    public void releasedSdkRefusesLookups() {
        SmartDnsImpl old = SmartDnsImpl.getInstance();
        // init(null) followed by release; the old instance must then refuse getByName and report
        // status -1.
        old.init(null);
        SmartDns.release();
        SmartDns.DnsResult r = old.getByName("localhost", -1, 3000, 0);
        assertFalse(r.success);
        assertEquals(-1, old.getStatus());
    }
}
