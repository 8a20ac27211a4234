/*
 * Decides whether the media engine uses hardware or software H.264 and H.265 codecs on this
 * device. init stores the context and starts ConfigLoader on its own thread. The loader reads
 * earlier crash timestamps from SharedPreferences and loads a JSON list of device models,
 * downloaded at most once per local day and cached in the files directory. It then sets each
 * static Support value from list membership, a root check and the SDK level. It finishes by
 * calling applyConfigs, which combines those values with each codec class's IsAvailable result and
 * hands the resulting key map to the MediaEngine given through setMediaVideo.
 */
package com.norletix.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.media.H264DecRender;
import com.duowan.mobile.media.H265DecRender;
import com.duowan.mobile.mediaproxy.CameraClient;
import com.duowan.mobile.mediaproxy.H264SurfaceEncoder;
import com.duowan.mobile.mediaproxy.H265SurfaceEncoder;
import com.duowan.mobile.mediaproxy.YVideoViewLayout;
import com.duowan.mobile.utils.Logger;
import com.bratevik.outlet.MediaEngine;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class HwCodecConfig
{
	/**
	 * A three-state verdict per codec. UNCERTAIN is the starting value and the result when no list
	 * names this model. applyConfigs treats UNCERTAIN as allowed for three codecs, but as not
	 * allowed for the h265 encoder.
	 */
	public enum Support {
		SUPPORTED(0), UNSUPPORTED(1), UNCERTAIN(2);
		Support(int val){
			this.value = val;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		private int value;
	}
	private static Support h264DecoderSupport = Support.UNCERTAIN;
	private static Support h264EncoderSupport = Support.UNCERTAIN;
	/**
	 * Set by loadPrevCrash from stored timestamps, independently of the support lists.
	 */
	private static boolean h264DecoderCrashed = false;
	private static boolean h264EncoderCrashed = false;

	private static Support h265DecoderSupport = Support.UNCERTAIN;
	private static Support h265EncoderSupport = Support.UNCERTAIN;
	private static boolean h265EncoderCrashed = false;
	private static boolean h265DecoderCrashed = false;

	private static boolean isRoot = false;
	private static Support surfaceTransformMatrixSupport = Support.UNCERTAIN;
	/**
	 * Stays true until applyConfigs has pushed a map to mediaVideo. If applyConfigs runs before
	 * setMediaVideo, the work is not lost: a later call to applyConfigs still performs it.
	 */
	public static AtomicBoolean configPending = new AtomicBoolean(true); 

	public HwCodecConfig() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static boolean getH264DecoderCrashed() {
		return h264DecoderCrashed;
	}

	public static boolean getH264EncoderCrashed() {
		return h264EncoderCrashed;
	}

	public static Support getH264DecoderSupport() {
		return h264DecoderSupport;
	}

	public static Support getH264EncoderSupport() {
		return h264EncoderSupport;
	}

	public static boolean getH265EncoderCrashed() {
		return h265EncoderCrashed;
	}

	public static boolean getH265DecoderCrashed() {
		return h265DecoderCrashed;
	}

	public static Support getH265DecoderSupport() {
		return h265DecoderSupport;
	}

	public static Support getH265EncoderSupport() {
		return h265EncoderSupport;
	}
	
	public static Support getSurfaceTransformMatrixSupport() {
		return surfaceTransformMatrixSupport;
	}

	/**
	 * Target of applyConfigs and of the is...Enabled queries. While it is null, those queries
	 * return false.
	 */
	private static MediaEngine mediaVideo = null;

	public static void setMediaVideo(MediaEngine mediaVideo) {
		HwCodecConfig.mediaVideo = mediaVideo;
	}

	public static long getH264DecoderCrashTsFirst() {
		return getCrashTs("H264DecRenderCrashTsFirst");
	}

	public static long getH264EncoderCrashTsFirst() {
		return getCrashTs(H264SurfaceEncoder.crashTsFirst);
	}
	public static long getH265DecoderCrashTsFirst() {
		return getCrashTs("H265DecRenderCrashTsFirst");
	}
	/**
	 * Matches the default that getCrashTs returns for a key that was never stored.
	 */
	public static long getDefaultCrashTs() {
		return 0;
	}

	private static String filesDir = null;
	private static Context mCtx = null;

	public static boolean isRootDevice() {
		return isRoot;
	}

	public static Context getContext() {
		return mCtx;
	}

	/**
	 * Pushes a map at most once. If mediaVideo is null, it only logs and leaves configPending set.
	 */
	public static void applyConfigs() {
		if (configPending.get()) {
			if (mediaVideo == null) {
				Logger.error("HwCodecConfig", "mediaVideo is null");
			} else {
				// Keys 302, 316 and 317 are the ones that isH264DecoderEnabled,
				// isH265DecoderEnabled and isH265EncoderEnabled read back. Each key holds 1 for
				// hardware and 0 for software.
				Map<Integer, Integer> conf = new HashMap<Integer, Integer>();
				final int valOn = 1;
				final int valOff = 0;
				boolean h264Decoder = false;
				boolean h264Encoder = false;
				boolean h265Encoder = false;
				//h264 decoder
				if (HwCodecConfig.getH264DecoderSupport() != Support.UNSUPPORTED
						&& H264DecRender.IsAvailable()) {
					// UNCERTAIN passes this test. Hardware is therefore chosen unless a list, root
					// or the SDK check marked the codec UNSUPPORTED, provided the codec class also
					// reports itself available.
					conf.put(302, valOn);
					h264Decoder = true;
					Logger.info("HwCodecConfig", "set h264 hardware decoder");
				} else {
					conf.put(302, valOff);
					Logger.info("HwCodecConfig", "set h264 software decoder");
				}

				//h264 encoder
				if (HwCodecConfig.getH264EncoderSupport() != Support.UNSUPPORTED
						&& H264SurfaceEncoder.IsAvailable()) {
					conf.put(308, valOn);
					Logger.info("HwCodecConfig", "set h264 hardware encoder");
					h264Encoder = true;
				} else {
					conf.put(308, valOff);
					Logger.info("HwCodecConfig", "set h264 software encoder");
				}
				//h265 decoder
				if (HwCodecConfig.getH265DecoderSupport() != Support.UNSUPPORTED
						&& H265DecRender.IsAvailable()) {
					conf.put(316, valOn);
					Logger.info("HwCodecConfig", "set h265 hardware decoder");
				} else {
					conf.put(316, valOff);
					Logger.info("HwCodecConfig", "set h265 software decoder");
				}
				//h265 encoder
				if (HwCodecConfig.getH265EncoderSupport() == Support.SUPPORTED
						&& H265SurfaceEncoder.IsAvailable()) {
					// Unlike the other three keys, this one turns on only when a list marked the
					// model SUPPORTED; UNCERTAIN gives software.
					conf.put(317, valOn);
					h265Encoder = true;
				} else {
					conf.put(317, valOff);
				}
		
				mediaVideo.setConfigs(0, conf);
				mediaVideo.setAudioFlags(h264Decoder, h264Encoder, false, h265Encoder);
				// Cleared only after both engine calls return, so if either throws the flag stays
				// set.
				configPending.set(false);
			}
		}
	}

	public static boolean isH264DecoderEnabled() {
		return mediaVideo != null && mediaVideo.getConfig(302) == 1;
	}

	public static boolean isH265DecoderEnabled() {
		return mediaVideo != null && mediaVideo.getConfig(316) == 1;
	}

	public static boolean isH265EncoderEnabled() {
		return mediaVideo != null && mediaVideo.getConfig(317) == 1;
	}

	/**
	 * Instance fields read by the inner ConfigLoader, which is why init creates the loader from an
	 * instance.
	 */
	String url = "http://config.example/dynamic-shunt-data/type2/109/Hw264Config";
	String filename = "HwCodecConfig";
	/**
	 * Must run before any getCrashTs or setCrashTs call, because those read mCtx without a null
	 * check. The load runs off the calling thread, so the Support getters may still return
	 * UNCERTAIN for a while after this returns.
	 */
	public void init(Context ctx) {
		mCtx = ctx;
		filesDir = ctx.getFilesDir().getAbsolutePath();
		ConfigLoader loadConfig = new ConfigLoader();
		new Thread(loadConfig, "Media_livesdk_HwCodecConfig_Thread").start();
	}

	/**
	 * Returns 0 for a key that was never written.
	 */
	public static long getCrashTs(String key) {
		SharedPreferences sp = mCtx.getSharedPreferences("HwCodecCrashTs", 0);
		return sp.getLong(key, 0);
	}

	/**
	 * apply updates the in-memory preferences at once and writes to disk asynchronously.
	 */
	public static void setCrashTs(String key, long val) {
		SharedPreferences sp = mCtx.getSharedPreferences("HwCodecCrashTs", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, val);
		editor.apply();
	}

	/**
	 * True only if timestamp is strictly after 00:00:00.000 today in the default time zone. For
	 * example, a file modified at 09:15 today passes, while one modified at 23:50 yesterday fails
	 * and triggers a refetch.
	 */
	static boolean InToday(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long zeroStamp = calendar.getTimeInMillis();
		if (timestamp > zeroStamp)
			return true;
		return false;

	}

	/**
	 * Returns the whole response body with line breaks removed, since readLine strips them. The
	 * nested finally makes disconnect run even when close throws. Connection and read failures
	 * propagate as IOException to the caller.
	 */
	static String get(String urltxt) throws IOException {
		URL url;
		url = new URL(urltxt);

		HttpURLConnection connection;
		connection = (HttpURLConnection) url.openConnection();

		BufferedReader reader = null;
		StringBuilder builder;
		builder = new StringBuilder();
		try {
			connection.connect();

			reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));

			while (true) {
				String line;
				line = reader.readLine();

				if (line == null)
					break;

				builder.append(line);
			}
		} finally {
			try {
				if (reader != null)
					reader.close();
			} finally {
				connection.disconnect();
			}
		}

		return builder.toString();
	}
	
	/**
	 * Non-static so it can read url and filename and call checkRoot on the owning instance.
	 */
	class ConfigLoader implements Runnable {

		ConfigLoader() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public void run() 
		{
			// Every path, including the early return on a nonzero code and any exception, passes
			// through the finally into applyConfigs.
			try {
				loadPrevCrash();
				
				// Null when neither download nor cache could be parsed. getInt then throws, the
				// catch logs it, and every Support keeps its current value.
				JSONObject obj = getJsonConfig();

				int retCode = obj.getInt("code");
				if (retCode != 0)
					return;

				// Black is checked before white, so a model on both lists ends up UNSUPPORTED.
				if (isInList(obj, "black")) {
					h264DecoderSupport = Support.UNSUPPORTED;
				} else if (isInList(obj, "white")) {
					h264DecoderSupport = Support.SUPPORTED;
				} else {
					h264DecoderSupport = Support.UNCERTAIN;
				}

				if (isInList(obj, "EncoderBlack")) {
					h264EncoderSupport = Support.UNSUPPORTED;
				} else if (isInList(obj, "EncoderWhite")) {
					h264EncoderSupport = Support.SUPPORTED;
				} else {
					h264EncoderSupport = Support.UNCERTAIN;
				}
				if (isInList(obj, "h265black")) {
					h265DecoderSupport = Support.UNSUPPORTED;
				} else if (isInList(obj, "h265white")) {
					h265DecoderSupport = Support.SUPPORTED;
				} else {
					h265DecoderSupport = Support.UNCERTAIN;
				}
				if (isInList(obj, "EncoderBlack")) {
					h265EncoderSupport = Support.UNSUPPORTED;
				} else if (isInList(obj, "EncoderWhite")) {
					h265EncoderSupport = Support.SUPPORTED;
				} else {
					h265EncoderSupport = Support.UNCERTAIN;
				}
				// No white list is read for this value, so it is never SUPPORTED.
				if (isInList(obj, "SurfaceTextureTransformMatrixBlack")) {
					surfaceTransformMatrixSupport = Support.UNSUPPORTED;
				} else {
					surfaceTransformMatrixSupport = Support.UNCERTAIN;
				}
				// The root and SDK checks run after the lists and override them, so they win over
				// a white-list entry.
				isRoot = checkRoot();
				if (isRoot) {
					h264DecoderSupport = Support.UNSUPPORTED;
					h265DecoderSupport = Support.UNSUPPORTED;
					h264EncoderSupport = Support.UNSUPPORTED;
					h265EncoderSupport = Support.UNSUPPORTED;
					Logger.info("HwCodecConfig", "[Preprocess]HwCodecConfig: LoadThread: system is root");
				}
				// Below API 16 both decoders are disabled. Below 18 both encoders are also
				// disabled and GPU rendering is switched off in CameraClient.
				if (Build.VERSION.SDK_INT < 16) {
					h264DecoderSupport = Support.UNSUPPORTED;
					h265DecoderSupport = Support.UNSUPPORTED;
				}
				if (Build.VERSION.SDK_INT < 18) { // JELLY_BEAN_MR2, API 18, SDK version 4.3
					h264EncoderSupport = Support.UNSUPPORTED;
					h265EncoderSupport = Support.UNSUPPORTED;
					CameraClient.enableGpuRender(false);
				}
				YVideoViewLayout.checkWindowsSurfaceSupport();

				Logger.info("HwCodecConfig", "[Preprocess]HwCodecConfig: version:" + Build.VERSION.SDK_INT
						+ ", h264DecoderSupport:" + String.valueOf(h264DecoderSupport)
						+ ", h264EncoderSupport:" + String.valueOf(h264EncoderSupport)
						+ ", h265DecoderSupport:" + String.valueOf(h265DecoderSupport)
						+ ", h265EncoderSupport:" + String.valueOf(h265EncoderSupport)
						+ ", surface trans matrix suppose:" + String.valueOf(surfaceTransformMatrixSupport));

			} catch (Exception e) {
				Logger.error("HwCodecConfig", "[Preprocess]HwCodecConfig: Load Error " + e.getMessage());
			} finally {
				applyConfigs();
			}
		}
		
		/**
		 * For each codec, "crashed" means the stored first timestamp is later than the second. A
		 * missing second (0) is raised to 1, so any stored first above 1 counts. For example,
		 * first=1700 with second=0 gives 1700>1, true; first=1700 with second=1800 gives false;
		 * both missing gives 0>1, false.
		 */
		void loadPrevCrash() {
			try {
				long decFT = getCrashTs("H264DecRenderCrashTsFirst");
				long decST = getCrashTs("H264DecRenderCrashTsSecond");
				if (decST == 0)
					decST = 1;
				h264DecoderCrashed = decFT > decST;

				long encFT = getCrashTs(H264SurfaceEncoder.crashTsFirst);
				long encST = getCrashTs(H264SurfaceEncoder.crashTsSecond);
				if (encST == 0)
					encST = 1;
				h264EncoderCrashed = encFT > encST;
				h265DecoderCrashed = false;

				decFT = getCrashTs("H265DecRenderCrashTsFirst");
				decST = getCrashTs("H265DecRenderCrashTsSecond");
				if (decST == 0)
					decST = 1;
				h265DecoderCrashed = decFT > decST;
			} catch (Exception e) {
				Logger.error("HwCodecConfig", "[Preprocess]HwCodecConfig: LoadPrevCrash " + e.getMessage());
			}
		}
		
		/**
		 * Uses the cached file when it was modified today; otherwise it downloads, writes the body
		 * to the cache and returns it. If the download or parse fails, it falls back to the
		 * existing cache file whatever its age. If that file is missing or unparsable, it returns
		 * null.
		 */
		JSONObject getJsonConfig() {
			JSONObject configObj = null;
			try {
				File f = new File(filesDir+"/"+filename);
				if (!f.exists() || !InToday(f.lastModified())) {
					try {
						String str = get(url);
						configObj = new JSONObject(str);
						FileWriter fw = new FileWriter(f);
						fw.write(str);
						fw.close();
						return configObj;
					} catch (Exception e) {
						Logger.error("HwCodecConfig", "[Preprocess]HwCodecConfig: getJsonConfig "
								+ e.getMessage());
					}

				}
				FileInputStream is = new FileInputStream(f);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				// read returns -1 at end of file, which ends the loop. Bytes are copied in chunks
				// of up to 1024.
				while ((len = is.read(buffer, 0, 1024)) > 0) {
					bos.write(buffer, 0, len);
				}
				is.close();

				// Decodes the bytes with the platform default charset.
				String str = bos.toString();
				configObj = new JSONObject(str);
			} catch (Exception e) {
				Logger.error("HwCodecConfig", "[Preprocess]HwCodecConfig: getJsonConfig "
						+ e.getMessage());
				configObj = null;
			}
			return configObj;
		}
		
		/**
		 * True if any entry of the named array has a model string exactly equal to Build.MODEL. A
		 * missing key, a non-array value or an entry without model throws inside the try; this
		 * logs, returns false, and stops the scan before any later entries.
		 */
		boolean isInList(JSONObject obj, String listname) {
			boolean ret = false;
			try {
				JSONArray array = obj.getJSONArray(listname);
				if (array == null || array.length() == 0)
					return ret;
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject cell = array.getJSONObject(i);
					String model = cell.getString("model");
					if (Build.MODEL.equals(model)) {
						return !ret;
					}
				}
			} catch (Exception e) {
				Logger.error("HwCodecConfig", "[Preprocess]HwCodecConfig: IsInList "
						+ e.getMessage());
			}
			return ret;
		}	
	}
	
	/**
	 * Counts the device as rooted when an su binary exists and is executable under /system/bin or,
	 * failing that, /system/xbin. Any throwable counts as not rooted.
	 */
	private boolean checkRoot() {
		boolean found = false;
		try {
			File su = new File("/system/bin/su");
			if (su.exists() && isExecutable("/system/bin/su")) {
				found = true;
			} else {
				File sux = new File("/system/xbin/su");
				if (sux.exists() && isExecutable("/system/xbin/su")) {
					found = true;
				} else {
					found = false;
				}
			}
		} catch (Throwable e) {
			found = false;
		}
		Logger.info("HwCodecConfig", "[Preprocess]HwCodecConfig::isRoot: " + found);
		
		return found;
	}
	
	/**
	 * Reads only the first output line of ls -l. 's' is accepted alongside 'x' because ls shows
	 * setuid-with-execute that way. The process is destroyed in finally either way. Only
	 * IOException is caught here; other throwables reach checkRoot's catch.
	 */
	private boolean isExecutable(String path) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("ls -l " + path);
			String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
			Logger.info("HwCodecConfig", "[Preprocess]HwCodecConfig:isExecutable " + line);
			// The fourth char of "ls -l" output is the owner execute bit
			if (line != null && line.length() >= 4) {
				char execCh = line.charAt(3);
				if (execCh == 's' || execCh == 'x')
					return true;
			}
		} catch (IOException e) {
			Logger.info("HwCodecConfig", "[Preprocess]HwCodecConfig: isExecutable failed:" + e.getMessage());
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return false;
	}	

}
