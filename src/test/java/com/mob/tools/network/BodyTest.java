/*
 * Checks that CompositeBody and StringBody become Apache HttpEntity objects with the right content
 * length and bytes, and that a ProgressListener receives the count of bytes read.
 */
package com.mob.tools.network;

import static org.junit.Assert.assertEquals;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicLong;

public class BodyTest {

    @Test
    public void compositeBodyBecomesAnEntityOfItsParts() throws Throwable {
        CompositeBody body = new CompositeBody();
        body.addPart(new StringBody().append("head-"));
        body.addPart(new BufferBody().appendBytes("payload".getBytes("UTF-8")));
        final AtomicLong read = new AtomicLong();
        body.setListener(new ProgressListener() {
            @Override
            public void onBytesRead(long totalbytes) {
                read.set(totalbytes);
            }
        });

        HttpEntity entity = (HttpEntity) body.asHttpEntity();
        // Five bytes of "head-" plus seven of "payload" give 12, which is also the total the
        // listener holds once the entity has been fully read.
        assertEquals(12, entity.getContentLength());
        assertEquals("head-payload", EntityUtils.toString(entity, "UTF-8"));
        assertEquals(12, read.get());
    }

    @Test
    public void offsetIsSkippedAndLeftOutOfTheLength() throws Throwable {
        StringBody body = new StringBody().append("head-payload");
        // An offset of 5 skips "head-", leaving 12 - 5 = 7 bytes for both the length and the
        // content.
        body.setOffset(5);
        HttpEntity entity = (HttpEntity) body.asHttpEntity();
        assertEquals(7, entity.getContentLength());
        assertEquals("payload", EntityUtils.toString(entity, "UTF-8"));
    }
}
