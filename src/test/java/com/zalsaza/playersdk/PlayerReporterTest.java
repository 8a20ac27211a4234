/*
 * Checks how PlayerReporter builds report events as StatisContent maps of string values. setUp
 * gives a fresh reporter with uid 1001 and the other device and app fields, and each test calls
 * resetPlayId to open a session. The values a play statement sets, such as the play id, bitrate
 * and URL, are then carried into later seek events, while an error event takes its own play id.
 */
package com.zalsaza.playersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.yy.hiidostatis.api.StatisContent;
import com.zalsaza.playersdk.model.DnsInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayerReporterTest {

    private PlayerReporter reporter;
    private final DnsInfo dns = new DnsInfo();

    @Before
    public void setUp() {
        dns.init();
        reporter = new PlayerReporter(RuntimeEnvironment.getApplication());
        reporter.init(PlayerReporter.MODE_FULL, 1001L, "15", "Pixel", "box1", "app7", "2.0", "1.5", "key9");
    }

    @Test
    public void aPlayStatementCarriesTheSessionIntoLaterEvents() {
        // Before a session is opened there is nothing to report a seek against, so the event is
        // null.
        assertNull(reporter.buildSeekEvent(100, 1, null, dns));
        reporter.resetPlayId();

        Map<String, Object> status = new HashMap<String, Object>();
        status.put("bitrate", 800L);
        status.put("videoIP", "10.0.0.8");
        status.put("m3u8CdnCacheHit", true);
        status.put("cdnCacheHit", false);
        status.put("connTime", 35L);
        status.put("connTimeout", 3000);
        // A null URL is reported as an empty string, and numbers from the status map come back as
        // decimal text, such as 800 for the bitrate and 3000 for the timeout.
        StatisContent stat = reporter.buildPlayStatEvent(1, null, "trace1", 5000L, 640, 360, 120, 0, status, dns);

        assertEquals(reporter.getPlayId(), stat.get("playid"));
        assertEquals("1001", stat.get("uid"));
        assertEquals("", stat.get("video_url"));
        assertEquals("800", stat.get("bitrate"));
        // With the m3u8 hit true and the plain hit false the statement carries 2, while the seek
        // below carries 0 for the same field.
        assertEquals("2", stat.get("cdn_cache_hit"));
        assertEquals("35", stat.get("conn_time"));
        assertEquals("3000", stat.get("conn_timeout"));
        // The status map has no round-trip entry, so the event carries 0.
        assertEquals("0", stat.get("rtt_time"));
        assertEquals("2", stat.get("platform"));

        // The seek reuses the statement's play id and bitrate, and its first argument, 250,
        // becomes the buffering time.
        StatisContent seek = reporter.buildSeekEvent(250, 3, null, dns);
        assertEquals("2", seek.get("type"));
        assertEquals(reporter.getPlayId(), seek.get("playid"));
        assertEquals("800", seek.get("bitrate"));
        assertEquals("250", seek.get("seek_buf_time"));
        assertEquals("0", seek.get("cdn_cache_hit"));
    }

    @Test
    public void aStatementWithoutBitrateClearsTheOldOne() {
        reporter.resetPlayId();
        Map<String, Object> status = new HashMap<String, Object>();
        status.put("bitrate", 800L);
        reporter.buildPlayStatEvent(1, "http://v/a.flv", "t", 0L, 1, 1, 0, 0, status, dns);
        // A null status map resets the bitrate to 0 rather than keeping 800, and the new URL is
        // the one later seeks report.
        StatisContent second = reporter.buildPlayStatEvent(1, "http://v/b.flv", "t", 0L, 1, 1, 0, 0, null, dns);
        assertEquals("0", second.get("bitrate"));
        assertEquals("http://v/b.flv", reporter.buildSeekEvent(0, 0, null, dns).get("video_url"));
    }

    @Test
    public void anErrorReportHasItsOwnPlayIdAndDefaultCode() {
        reporter.resetPlayId();
        // An empty status map gives the default error code 30000.
        StatisContent error = reporter.buildPlayErrorEvent("http://v/a.flv", 7L, new HashMap<String, Object>(), dns);
        assertEquals("5", error.get("type"));
        assertEquals("30000", error.get("http_err"));
        assertNotEquals(reporter.getPlayId(), error.get("playid"));
    }
}
