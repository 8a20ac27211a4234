/*
 * Defines the mobile packet format: a MobPacket is a MobHead followed by an opaque byte payload.
 * MobHead carries a service id, a method id and an extend map from 16-bit keys to strings. Each
 * named setter and getter stores or reads one KeyEnum entry in that map as text, so numbers
 * round-trip through String.valueOf and parsing. Marshalling writes serviceId, methodId and the
 * map in that order, then the payload. Unmarshalling reads them back in the same order, so both
 * sides must change together.
 */
package com.garvato.core.ent.protos;

import android.annotation.SuppressLint;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.yyprotocol.core.ByteMarshallable;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.CollectionUnpacker;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.garvato.core.CoreManager;
import com.garvato.core.statistic.StatisticApi;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PMobcli {
    public static final int DEFAULT_PORT = 20000;

    /**
     * Apart from the two fixed ids, every optional header field is an entry in the extend map, so
     * adding a field means adding a KeyEnum value rather than changing the wire layout.
     */
    @SuppressLint("UseSparseArrays")
    public static class MobHead implements Marshallable
    {
        /**
         * Appended by setAppData(false); isAppDataReady treats any AppData ending in it as not
         * ready.
         */
        public static final String DEVICE_SUFFIX = "-T";
        public Uint16 serviceId = new Uint16(0);
        public Uint16 methodId = new Uint16(0);
        /**
         * Keyed by KeyEnum numbers wrapped as Uint16; a second put for the same key replaces the
         * first value.
         */
        public Map<Uint16, String>      extend = new HashMap<Uint16, String>();

        public MobHead()
        {

        }

        @Override
        public void marshall(Packer packer)
        {
            packer.push(serviceId).push(methodId);
            CollectionPacker.writeUint16StringMap(packer, extend);
        }

        @Override
        public void unmarshall(ProtocolInputStream popstream)
        {
            serviceId = popstream.popUint16();
            methodId = popstream.popUint16();
            CollectionUnpacker.readUint16StringMap(popstream, extend);
        }

        /**
         * Each platform's wire value is its ordinal, so declaration order fixes the numbers
         * (Invalid 0, Android 1, IPhone 2, WPhone 3); reordering or inserting constants changes
         * what is sent.
         */
        public static enum PlatformEnum
        {
            Invalid_Platform,
            Android_Platform,
            IPhone_Platform,
            WPhone_Platform;

            public int getValue()
            {
                return this.ordinal();
            }

            /**
             * Clamps out-of-range input instead of throwing: -5 gives Invalid_Platform and 9 gives
             * WPhone_Platform, the last constant.
             */
            public static PlatformEnum getPlatformEnum(int value)
            {
                if(value < 0)
                    value = 0;
                else if (value >= values().length)
                    value = values().length - 1;

                return values()[value];
            }
        }

        public static enum KeyEnum
        {
            Invalid_Key         (0),
            Subcid_Key          (1),
            Platform_Key        (2),
            Deviceid_Key        (3),
            LoginType_Key       (4),
            AppData_Key         (5),
            Version_Key         (6),
            Tag_MobileActName_key  (7),
            Tag_MobileAct_id  (8),
            Tag_MobileJsonp_key  (9),
            // The keys below are the app's own values: no file fixes them.
            MobEchoApp_Key      (10),
            Timeout_Key         (11),
            Timestamp_Key       (12),
            CanRetry_Key        (13),
            Uid_Key             (14),
            Broadcast_Key       (15),


            TestEnv_ToIpPort_Key            (0x0000EA61),
            TestEnv_ToNameGroup_Key         (0x0000EA63),

            Hdid_Key    (0x0000FDF3),
            ;
            private int value       = 0;

            private KeyEnum(int value)
            {
                this.value  = value;
            }

            /**
             * Returns the explicit number, not the ordinal, so the gap before TestEnv_ToIpPort_Key
             * shifts no key.
             */
            public int getValue()
            {
                return value;
            }
        }

        public void setSubcid(long subcid)
        {
            putExtend(KeyEnum.Subcid_Key.getValue(), String.valueOf(subcid));
        }

        /**
         * Returns 0 when the entry is missing or is not a whole number, since both parse failures
         * are swallowed; "42" gives 42.
         */
        public long getSubcid()
        {
            String subcid = getExtend(KeyEnum.Subcid_Key.getValue());
            long val = 0;
            try {
                val = Long.valueOf(subcid);
            }
            catch (Exception e) {
            }

            return val;
        }

        public void setPlatformAndroid()
        {
            putIntExtend(KeyEnum.Platform_Key.getValue(), PlatformEnum.Android_Platform.getValue());
        }

        public void setDeviceId()
        {
            String deviceId = GuidFactory.getInstance().getGuid();
            putExtend(KeyEnum.Deviceid_Key.getValue(), deviceId);
        }

        public void setPlatformIphone()
        {
            putIntExtend(KeyEnum.Platform_Key.getValue(), PlatformEnum.IPhone_Platform.getValue());
        }

        public void setPlatformWphone()
        {
            putIntExtend(KeyEnum.Platform_Key.getValue(), PlatformEnum.WPhone_Platform.getValue());
        }

        /**
         * A missing or non-numeric entry parses as 0 and reads as Invalid_Platform; other numbers
         * go through the same clamping, e.g. "2" gives IPhone_Platform.
         */
        public PlatformEnum getPlatform()
        {
            String platform = getExtend(KeyEnum.Platform_Key.getValue());
            int val = 0;
            try {
                val = Integer.valueOf(platform);
            }
            catch (Exception e) {
            }

            return PlatformEnum.getPlatformEnum(val);
        }

        public String getDeviceId()
        {
            return getExtend(KeyEnum.Deviceid_Key.getValue());
        }

        /**
         * Stored as one "ip:port" string, e.g. ("host", 8080) becomes "host:8080"; the name-group
         * setter below uses the same form.
         */
        public void setTestEnvToIpPort(String ip, int port)
        {
            putExtend(KeyEnum.TestEnv_ToIpPort_Key.getValue(), ip + ":" + port);
        }

        public void setTestEnvToNameGroup(String name, int group)
        {
            putExtend(KeyEnum.TestEnv_ToNameGroup_Key.getValue(), name + ":" + group);
        }

        /**
         * Each call wraps the key in a new Uint16, so getExtend finds the entry only if Uint16
         * compares and hashes by value.
         */
        public void putExtend(int key, String value)
        {
            extend.put(new Uint16(key), value);
        }

        public void putIntExtend(int key, int value)
        {
            putExtend(key, String.valueOf(value));
        }

        public String getExtend(int key)
        {
            return extend.get(new Uint16(key));
        }

        /**
         * A random UUID string never ends with DEVICE_SUFFIX, so isAppDataReady then reports true.
         */
        public void setRandomAppData()
        {
            String val = UUID.randomUUID().toString();
            putExtend(KeyEnum.AppData_Key.getValue(), String.valueOf(val));
        }

        /**
         * With false, DEVICE_SUFFIX is appended to the random UUID, marking the AppData as not
         * ready; with true, the bare UUID is stored.
         */
        public void setAppData(boolean ok)
        {
            StringBuilder buffer = new StringBuilder( UUID.randomUUID().toString() );
            if (!ok)
                buffer.append(DEVICE_SUFFIX);

            putExtend(KeyEnum.AppData_Key.getValue(), buffer.toString());
        }

        /**
         * Precondition: AppData must already be set; with no entry, getAppData returns null and
         * endsWith throws a NullPointerException.
         */
        public boolean isAppDataReady()
        {
            String appData = getAppData();
            return !appData.endsWith(DEVICE_SUFFIX);
        }

        public String getAppData()
        {
            return getExtend(KeyEnum.AppData_Key.getValue());
        }

        /**
         * Returns 0 when the entry is missing or is not a decimal long; the UUID strings set by
         * the methods above never parse, so they also give 0.
         */
        public long getAppDataAsLong()
        {
            long lappData = 0;
            try {
                lappData = Long.parseLong(getExtend(KeyEnum.AppData_Key.getValue()));
            }
            catch (NumberFormatException e) {
            }

            return lappData;
        }

        public void setVersion()
        {
            String version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();

            putExtend(KeyEnum.Version_Key.getValue(), version);
        }

        public String getVersion()
        {
            return getExtend(KeyEnum.Version_Key.getValue());
        }

        /**
         * Does nothing when the StatisticApi core is unavailable, leaving any earlier Hdid entry
         * in place.
         */
        public void setHdid()
        {
            StatisticApi statisticCore = CoreManager.getCore(StatisticApi.class);
            if(statisticCore != null) {
                putExtend(KeyEnum.Hdid_Key.getValue(), statisticCore.getOperatorId());
            }
        }

        /** The server's wait for this request, in milliseconds. */
        public void setTimeout(long timeoutMs)
        {
            putExtend(KeyEnum.Timeout_Key.getValue(), String.valueOf(timeoutMs));
        }

        /**
         * The value is fixed when this is called, so a header that is kept and sent again carries
         * the old time.
         */
        public void initTimestamp()
        {
            putExtend(KeyEnum.Timestamp_Key.getValue(), String.valueOf(System.currentTimeMillis()));
        }

        public void setCanRetry(boolean canRetry)
        {
            putIntExtend(KeyEnum.CanRetry_Key.getValue(), canRetry ? 1 : 0);
        }

        /** The signed-in user's uid (0 when nobody is signed in). */
        public void initUid()
        {
            putExtend(KeyEnum.Uid_Key.getValue(), String.valueOf(CoreManager.getAuthCore().getUserId()));
        }

        /** A packet the server pushed unasked carries Broadcast_Key = 1. */
        public boolean isBroadcast()
        {
            return "1".equals(getExtend(KeyEnum.Broadcast_Key.getValue()));
        }

        public String getHdid()
        {
            return getExtend(KeyEnum.Hdid_Key.getValue());
        }
    }

    /**
     * marshall packs the head and then the payload into one byte array and replaces the buffer's
     * contents with it.
     */
    public static class MobPacket implements ByteMarshallable
    {
        public MobHead      head = new MobHead();
        public byte[]       data = new byte[0];

        public MobPacket()
        {

        }

        @Override
        public void marshall(Bytes buffer)
        {
            Packer packer   = new Packer();

            head.marshall(packer);
            packer.pushBytes(data);
            buffer.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes buffer)
        {
            // Reads the head fields first, then takes the payload as the next byte block,
            // mirroring marshall.
            ProtocolInputStream popstream = new ProtocolInputStream(buffer.getBytes());
            head.unmarshall(popstream);
            data = popstream.popBytes();
        }
    }
}
