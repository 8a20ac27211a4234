/*
 * Accumulates response-time statistics for one uri and protocol. Each call to add raises the count
 * of one of four latency buckets and also either the success counter or the timeout counter. The
 * nested serializer turns an entity into a JSON object holding the flat counters and a "range"
 * object keyed by bucket label, for use as a Gson JsonSerializer.
 */
package com.garvato.core.qos;

import com.dodola.rocoo.Hack;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlayloadEntity implements Serializable {
    public int protocol;
    public String uri;
    public int succnum;
    public int timeoutnum;
    /**
     * Holds four buckets in ascending order of upper bound. Each entity gets its own fresh list,
     * so counts are never shared between uris.
     */
    public List<RangeBucket> range;

    public PlayloadEntity(int protocol, String uri) {
        this.protocol = protocol;
        this.uri = uri;
        this.range = RangeBucket.createBuckets();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The bucket is chosen independently of the timeout flag. For example, a 6000 ms sample that
     * counts as a success still lands in "5000-".
     */
    public void add(long respTime, boolean isTimeout) {
        this.calcRange(respTime);
        if (isTimeout) {
            ++this.timeoutnum;
        } else {
            ++this.succnum;
        }

    }

    // Counts the response time in the first bucket whose upper bound it does not exceed
    private void calcRange(long respTime) {
        int temp = this.range.size();

        // Each upper bound is inclusive, so 999 goes to "0-999" and 1000 goes to "1000-2999". A
        // negative time lands in the first bucket. A time above Integer.MAX_VALUE matches no
        // bucket, and only the success or timeout counter moves.
        for(int i = 0; i < temp; ++i) {
            RangeBucket rangeBucket = this.range.get(i);
            if (respTime <= (long)rangeBucket.maxMillis) {
                ++rangeBucket.count;
                break;
            }
        }

    }

    static class PlayloadEntitySerializer implements JsonSerializer<PlayloadEntity> {
        PlayloadEntitySerializer() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public JsonElement serialize(PlayloadEntity src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("protocol", src.protocol);
            jsonObject.addProperty("uri", src.uri);
            jsonObject.addProperty("succnum", src.succnum);
            jsonObject.addProperty("timeoutnum", src.timeoutnum);
            JsonObject rangeObject = new JsonObject();

            // Bucket labels become property names in list order, giving for example
            // {"0-999":2,"1000-2999":0,"3000-4999":1,"5000-":0}.
            for(int i = 0; i < src.range.size(); ++i) {
                RangeBucket rangeBucket = src.range.get(i);
                rangeObject.addProperty(rangeBucket.key, rangeBucket.count);
            }

            jsonObject.add("range", rangeObject);
            return jsonObject;
        }
    }

    /**
     * key is the label written to JSON, count is the number of samples, and maxMillis is the
     * inclusive upper bound in milliseconds.
     */
    public static class RangeBucket {
        String key;
        int count;
        int maxMillis;

        public RangeBucket(String key, int count, int maxMillis) {
            this.key = key;
            this.count = count;
            this.maxMillis = maxMillis;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        static List<RangeBucket> createBuckets() {
            List<RangeBucket> ranges = new ArrayList(4);
            ranges.add(new RangeBucket("0-999", 0, 999));
            ranges.add(new RangeBucket("1000-2999", 0, 2999));
            ranges.add(new RangeBucket("3000-4999", 0, 4999));
            ranges.add(new RangeBucket("5000-", 0, Integer.MAX_VALUE));
            return ranges;
        }
    }
}
