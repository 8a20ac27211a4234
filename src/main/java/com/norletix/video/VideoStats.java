/*
 * Builds and sends two statistics packets for the video engine: device info (uid, SDK level,
 * model) and a result carrying a status code and a short message. StatsReporter holds the state:
 * onStarted creates the device packet, reportMessage creates the result packet once, and
 * setEnabled(true) sends whatever is still pending. Each packet goes out through the engine's
 * proto session as a ConfigPacket and is marked sent only when sendRequest returns 0, so an unsent
 * packet is tried again on the next setEnabled(true), and the device packet also on onStarted. The
 * camera, start and encoder flags only feed the status computed when the result packet is created.
 */
package com.norletix.video;

import android.os.Build;

import com.dodola.rocoo.Hack;
import com.bratevik.base.Marshallable;
import com.bratevik.login.LoginManager;
import com.bratevik.outlet.Requests.ConfigPacket;

public class VideoStats {
    public static final int MODULE_TYPE = 2;
    public static final int MODULE_ID = 13;
    /** Command id of the device statistics packet. */
    public static final int STATS_DEVICE_CMD = 3485197;
    /** Command id of the result statistics packet. */
    public static final int STATS_RESULT_CMD = 3485453;

    public VideoStats() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    public static class StatusCodes {
        public static final int LEVEL_NONE = 0; 
        public static final int LEVEL_LOW = 1;
        public static final int LEVEL_MEDIUM = 2;
        public static final int LEVEL_HIGH = 3;
        public static final int LEVEL_MAX = 4;
        
        public static final int CODE_BASE_1000 = 1000;
        public static final int CODE_BASE_2000 = 2000;
        public static final int CODE_BASE_3000 = 3000;
        public static final int CODE_BASE_4000 = 4000;
        /**
         * The 3001 to 3006 codes are the only results computeStatus produces, chosen in a fixed
         * priority order.
         */
        public static final int STATUS_CAMERA_CLOSED = CODE_BASE_3000 + 1;
        public static final int STATUS_NOT_STARTED = CODE_BASE_3000 + 2;
        public static final int STATUS_UNSUPPORTED = CODE_BASE_3000 + 3;
        public static final int STATUS_ENCODER_DISABLED = CODE_BASE_3000 + 4;
        public static final int STATUS_NOT_PREPARED = CODE_BASE_3000 + 5;
        public static final int STATUS_PREPARED = CODE_BASE_3000 + 6; 

        public StatusCodes() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    
    //Statistics packet
 	public static class DeviceStats extends Marshallable {
         /** flag for the packet if it is already sent */
         public boolean sent = false;
         public long uid = 0L;
         /** android sdk version */
 		public int sdkVersion = 0;
         public int result = 0;
         /** Android device model name */
 		public byte[] model = null;

         public DeviceStats() {
             if (Boolean.FALSE) {
                 System.out.println(Hack.class);
             }
         }

         /**
          * Fields are pushed as uid, sdkVersion, result, model before super.marshall() is called,
          * so this order is the layout the receiver reads; reordering the pushes changes the
          * packet.
          */
         @Override
         public byte[] marshall() {
             pushInt(uid);
             pushInt(sdkVersion);
             pushInt(result);
             pushBytes(model);
             return super.marshall();
         }
     }

     public static class ResultStats extends Marshallable {
         /** flag for the packet if it is already sent */
         public boolean sent = false;
 		public long uid = 0L;
         public int result = StatusCodes.STATUS_CAMERA_CLOSED;
         /** Android device model name */
         public byte[] model = null;
         /** Reported message, at most 40 characters */
         public byte[] message = null;

         public ResultStats() {
             if (Boolean.FALSE) {
                 System.out.println(Hack.class);
             }
         }

         /**
          * Same rule as DeviceStats: uid, result, model, message is the wire order.
          */
         @Override
         public byte[] marshall() {
             pushInt(uid);
             pushInt(result);
             pushBytes(model);
             pushBytes(message);
             return super.marshall();
         }
     }
     
     public static class StatsReporter {
        private boolean cameraOpened = false;
        private boolean started = false;
        private boolean enabled = false;
        private boolean encoderReady = false;
        private DeviceStats deviceStats = null;
        private ResultStats resultStats = null;
        
        /**
         * The engine supplies the session used by sendPacket and the channel session read by
         * computeStatus, so it must be non-null before any send or status check.
         */
        private MediaVideoImp engine = null;
        
        public StatsReporter(MediaVideoImp engine) {
        	this.engine = engine;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        
        /**
         * Sends only once onStarted has created the packet, reporting is enabled and no earlier
         * attempt returned 0; uid, SDK level and model are refilled on every attempt, so a retry
         * carries the current login uid.
         */
        private void sendDeviceStats() {
            if (deviceStats != null && enabled && !deviceStats.sent) {
            	deviceStats.uid = LoginManager.getInstance().getUid();
                deviceStats.sdkVersion = android.os.Build.VERSION.SDK_INT;
                deviceStats.model = android.os.Build.MODEL.getBytes();
                int ret = sendPacket(STATS_DEVICE_CMD, deviceStats.marshall());
                // Any non-zero return leaves sent false, so the packet is tried again later.
                deviceStats.sent = ret == 0 ? true : false;
            }
        }

        private void sendResultStats() {
            if (resultStats != null && enabled && !resultStats.sent) {
            	resultStats.uid = LoginManager.getInstance().getUid();
                resultStats.model = android.os.Build.MODEL.getBytes();
                int ret = sendPacket(STATS_RESULT_CMD, resultStats.marshall());
                resultStats.sent = ret == 0 ? true : false;
            }
        }

        /**
         * Every statistics packet uses the "stats" name and the true flag; the session's return
         * code is passed back unchanged and decides the sent flag.
         */
        private int sendPacket(int cmd, byte[] body) {
            ConfigPacket packet = new ConfigPacket("stats", true, cmd, body);
            return engine.getProtoManager().getSession().sendRequest(packet);
        }
        
        /**
         * Checks run from the earliest stage to the last, and the first failing one wins. Example:
         * camera open, started, engine initialized, encoder ready, but no channel session gives
         * 3005; the same with a prepared session gives 3006.
         */
        private int computeStatus() {
        	int result = -1;
            if (!cameraOpened) {
            	result = StatusCodes.STATUS_CAMERA_CLOSED;
            } else if (!started) {
            	result = StatusCodes.STATUS_NOT_STARTED;
            } else if (!MediaVideoImp.isInitialized()) {
            	result = StatusCodes.STATUS_UNSUPPORTED;
            } else if (!encoderReady) {
                result = StatusCodes.STATUS_ENCODER_DISABLED;
            } else {
                if (engine.getChannelSession() != null && engine.getChannelSession().isPrepared()) {
                    result = StatusCodes.STATUS_PREPARED;
                } else {
                    result = StatusCodes.STATUS_NOT_PREPARED;
                }
            }
            return result;
        }

        /**
         * Only the first call acts: later messages are dropped even if the first send failed or
         * reporting was disabled, in which case the packet waits for setEnabled(true). The status
         * is captured now, not at send time. The message must be non-null, and it is cut to 40
         * characters before getBytes() with the default charset, so multi-byte characters can give
         * more than 40 bytes.
         */
        public void reportMessage(String message) {
        	if (resultStats == null) {
        		resultStats = new ResultStats();
                resultStats.result = computeStatus();
                if (message.length() > 40) {
                	resultStats.message = message.substring(0, 40).getBytes();
                } else {
                    resultStats.message = message.getBytes();
                }
                sendResultStats();
        	}
         }

        /**
         * Repeated calls reuse the same DeviceStats, so after one successful send the device
         * packet is never sent again.
         */
        public void onStarted(int result) {
            if (deviceStats == null) {
                deviceStats = new DeviceStats();
            }
            started = true;
            sendDeviceStats();
        }

        /**
         * Enabling flushes both pending packets; disabling only blocks later sends and leaves
         * packets already sent marked as sent.
         */
        public void setEnabled(boolean enabled) {
            if (enabled) {
                this.enabled = true;
                sendDeviceStats();
                sendResultStats();
            } else {
                this.enabled = false;
            }
        }

        /**
         * Read only by computeStatus, so changing this after reportMessage has run does not alter
         * the result already built.
         */
        public void setCameraOpened(boolean open) {
            this.cameraOpened = open;
        }

        public void setEncoderReady(boolean ready) {
            this.encoderReady = ready;
        }
     }

}
